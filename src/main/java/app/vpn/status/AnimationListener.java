package app.vpn.status;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener of the switch animation; the switch needs no step when it ends.
 */
public final class AnimationListener extends AnimatorListenerAdapter {
    public final VpnStatusFragment fragment;

    public AnimationListener(VpnStatusFragment fragment) {
        // Nothing is overridden, so every animation callback is the adapter's empty one.
        this.fragment = fragment;
    }
}
