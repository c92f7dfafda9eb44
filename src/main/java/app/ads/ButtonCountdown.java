/*
 * A one-second countdown that shows the remaining whole seconds on the button and hides the ad
 * view when it finishes.
 */
package app.ads;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public final class ButtonCountdown extends CountDownTimer {
    public final Button button;
    public final View view;

    public ButtonCountdown(final Button button, final View adView) {
        super(1000L, 1000L);
        this.button = button;
        this.view = adView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long second = millisUntilFinished / 1000L;
        // Integer division turns 999 ms into 0, which hides the view right away; the timer still
        // calls onFinish itself afterwards.
        if (second == 0L) this.onFinish();
        button.setText(String.valueOf(second));
    }

    @Override
    public final void onFinish() {
        view.setVisibility(View.GONE);
    }
}
