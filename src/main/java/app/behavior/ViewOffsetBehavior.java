/*
 * Lays out a CoordinatorLayout child normally, then applies a top offset through a
 * ViewOffsetHelper that is created for that child on its first layout. The helper's layout
 * position is read again after every layout, so the offset stays relative to where layout placed
 * the view. A nonzero pendingOffset is applied once and then cleared.
 */
package app.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;


public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {}

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }

        ViewOffsetHelper helper = this.offsetHelper;
        View helperView = helper.view;
        // The position must be read after layout and before applyOffsets, because the offsets are
        // measured from it.
        helper.layoutTop = helperView.getTop();
        helper.layoutLeft = helperView.getLeft();
        this.offsetHelper.applyOffsets();
        if (this.pendingOffset != 0) {
            ViewOffsetHelper pendingHelper = this.offsetHelper;
            if (pendingHelper.targetTopOffset != this.pendingOffset) {
                pendingHelper.targetTopOffset = this.pendingOffset;
                pendingHelper.applyOffsets();
            }
            this.pendingOffset = 0;
        }

        return true;
    }

    /**
     * Subclasses can override this step; by default the parent positions the child.
     */
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public ViewOffsetBehavior(int i) {}
}
