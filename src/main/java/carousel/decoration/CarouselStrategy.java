/*
 * Base type holding one integer position, fixed at construction.
 */
package carousel.decoration;

public abstract class CarouselStrategy {
    public final int position;

    public CarouselStrategy(int position) {
        this.position = position;
    }
}
