package carousel.decoration;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Bounds depend on alignment. Value 0 takes its own rule, and every other value takes the default
 * branch.
 */
public final class CarouselOffsetCalculator extends CarouselStrategy {
    public final int alignment;
    public final CarouselLayoutManager layoutManager;

    public CarouselOffsetCalculator(int position, CarouselLayoutManager carouselLayoutManager, int alignment) {
        super(position);
        this.alignment = alignment;
        this.layoutManager = carouselLayoutManager;
    }

    /**
     * Alignment 0 subtracts the right padding from the width, so 1000 and 40 give 960. Other
     * alignments return the width.
     */
    public final int getEndBound() {
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        switch (this.alignment) {
            case 0:
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            default:
                return layoutManager.getWidth();
        }
    }

    /**
     * Alignment 0 returns the height unchanged, and other alignments subtract the bottom padding.
     */
    public final int getStartBound() {
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        switch (this.alignment) {
            case 0:
                return layoutManager.getHeight();
            default:
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
        }
    }
}
