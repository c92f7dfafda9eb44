package app.widget.scroll;

import android.view.animation.AnimationUtils;

/**
 * The speed ramp of an auto scroll: up over rampUpDuration after start, down over
 * effectiveRampDown after stopTime; deltaX/deltaY are the pixels since the last computeScrollDelta.
 */
public final class ScrollState {
    public int rampUpDuration;
    public int rampDownDuration;
    public int effectiveRampDown;
    public float targetVelocityX;
    public float targetVelocityY;
    public float stopValue;
    /**
     * Until start runs, getValueAt is 0 for any real time.
     */
    public long startTime = Long.MIN_VALUE;
    /**
     * -1 means no stop yet; isFinished and getValueAt both test for a stop at or below 0.
     */
    public long stopTime = -1L;
    public long deltaTime;
    public int deltaX;
    public int deltaY;

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        stopTime = -1L;
        deltaTime = startTime;
        // The ramp-down begins at 0.5, where the ramp-up ends, so the speed has no jump.
        stopValue = 0.5F;
        deltaX = 0;
        deltaY = 0;
    }

    public boolean isFinished() {
        return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + effectiveRampDown;
    }

    /** The ramp at time now: up to 0.5 while running, then from stopValue towards 1 after the stop. */
    public float getValueAt(long now) {
        if (now < startTime) {
            return 0F;
        }
        if (stopTime < 0 || now < stopTime) {
            return 0.5F * AutoScroller.clamp((now - startTime) / (float) rampUpDuration, 0F, 1F);
        }
        return (1F - stopValue) + stopValue * AutoScroller.clamp((now - stopTime) / (float) effectiveRampDown, 0F, 1F);
    }

    public void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = getValueAt(now);
        // 4v(1 - v): 0 at v = 0, 1 at v = 0.5, 0 again at v = 1; v = 0.25 gives 0.75.
        float scale = -4F * value * value + 4F * value;
        long elapsed = now - deltaTime;
        deltaTime = now;
        // For example, 16 ms at scale 1 and velocity 0.5 give 8 pixels; the cast truncates towards
        // zero.
        deltaX = (int) (elapsed * scale * targetVelocityX);
        deltaY = (int) (elapsed * scale * targetVelocityY);
    }
}
