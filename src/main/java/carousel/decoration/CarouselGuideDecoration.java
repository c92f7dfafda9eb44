/*
 * Draws debug guide lines over a carousel RecyclerView after its items are drawn. For each entry
 * in dividers, onDrawOver sets the paint's width and color. It then draws one line along an edge
 * of the view: a vertical line at x = 0 when the layout manager is horizontal, otherwise a
 * horizontal line at y = 0. Each line's ends come from a CarouselOffsetCalculator built fresh from
 * the layout manager's size and padding. The layout manager is cast to CarouselLayoutManager, so
 * the decoration must be attached to a RecyclerView that uses one.
 */
package carousel.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselGuideDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint is shared by every draw call and changed in place on each pass, so its width and
     * color are whatever onDrawOver last set.
     */
    public final Paint paint;
    /**
     * Wrapped as unmodifiable at construction, so no entries can be added through this reference.
     */
    public final List dividers;

    public CarouselGuideDecoration() {
        Paint paint = new Paint();
        this.paint = paint;
        this.dividers = Collections.unmodifiableList(new ArrayList());
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        Paint paint = this.paint;
        // The width comes from the Material dimension resource in pixels, so lines drawn here use
        // it rather than the 5.0f set in the constructor.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(com.google.android.material.R.dimen.m3_carousel_debug_keyline_width));
        for (Object divider : (List<Object>) this.dividers) {
            // Calling getClass throws NullPointerException on a null entry, which ends the draw
            // pass.
            divider.getClass();
            // Each channel blends the two color constants with weights 0 and 1, so the result
            // equals the channels of the second constant.
            paint.setColor(Color.argb((int) ((Color.alpha(-16776961) * 0.0f) + (1.0f * Color.alpha(-65281))), (int) ((Color.red(-16776961) * 0.0f) + (Color.red(-65281) * 1.0f)), (int) ((Color.green(-16776961) * 0.0f) + (Color.green(-65281) * 1.0f)), (int) ((Color.blue(-16776961) * 0.0f) + (Color.blue(-65281) * 1.0f))));
            int start = 0;
            // This branch draws along x = 0 from start to the start bound. Start stays 0 for
            // alignment 0, and any other alignment starts at the top padding.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
                CarouselOffsetCalculator carouselOffsetCalculator = orientationHelper(recyclerView);
                switch (carouselOffsetCalculator.alignment) {
                    case 0:
                        break;
                    default:
                        start = carouselOffsetCalculator.layoutManager.getPaddingTop();
                        break;
                }
                canvas.drawLine(0.0f, start, 0.0f, orientationHelper(recyclerView).getStartBound(), paint);
                continue;
            }
            // This branch draws along y = 0 up to the end bound. Start is the left padding only for alignment
            // 0, otherwise 0.
            CarouselOffsetCalculator carouselOffsetCalculator2 = orientationHelper(recyclerView);
            switch (carouselOffsetCalculator2.alignment) {
                case 0:
                    start = carouselOffsetCalculator2.layoutManager.getPaddingLeft();
                    break;
                default:
                    break;
            }
            canvas.drawLine(start, 0.0f, orientationHelper(recyclerView).getEndBound(), 0.0f, paint);
        }
    }

    /** The bounds of the carousel's layout manager, for its orientation. */
    private static CarouselOffsetCalculator orientationHelper(RecyclerView recyclerView) {
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        // The orientation is passed as both position and alignment, so the alignment switches in
        // onDrawOver and in the bound methods branch on the layout manager's orientation.
        return new CarouselOffsetCalculator(layoutManager.getOrientation(), layoutManager, layoutManager.getOrientation());
    }
}
