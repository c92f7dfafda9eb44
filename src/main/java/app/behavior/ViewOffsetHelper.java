/*
 * Moves a view so its top sits targetTopOffset below its recorded layout top and its left returns
 * to its recorded layout left.
 */
package app.behavior;

import android.view.View;

public final class ViewOffsetHelper {
    public final View view;
    public int targetTopOffset;
    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        int topOffset = targetTopOffset;
        int currentTop = view.getTop();
        // Example: layoutTop 50, current top 60 and target 20 give 20 - 10 = 10, which moves the
        // top to 70.
        int offsetTB = topOffset - (currentTop - layoutTop);
        view.offsetTopAndBottom(offsetTB);
        int currentLeft = view.getLeft();
        int offsetLR = 0 - (currentLeft - layoutLeft);
        view.offsetLeftAndRight(offsetLR);
    }
}
