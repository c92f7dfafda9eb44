package carousel.decoration;

import androidx.recyclerview.widget.S_2;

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
     * Alignment 0 subtracts D() from n, so n = 1000 and D() = 40 give 960. Other alignments return
     * n.
     */
    public final int getEndBound() {
        S_2 layoutManager = this.layoutManager;
        switch (this.alignment) {
            case 0:
                return layoutManager.n - layoutManager.D();
            default:
                return layoutManager.n;
        }
    }

    /**
     * Alignment 0 returns o unchanged, and other alignments subtract B().
     */
    public final int getStartBound() {
        S_2 layoutManager = this.layoutManager;
        switch (this.alignment) {
            case 0:
                return layoutManager.o;
            default:
                return layoutManager.o - layoutManager.B();
        }
    }
}
