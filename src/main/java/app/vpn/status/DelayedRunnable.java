/*
 * Applies the VPN switch's state to a VpnStatusFragment once run is called, using the fragment's
 * binding and switchViewModel directly. Any exception is printed and swallowed, so run never
 * throws.
 */
package app.vpn.status;

import app.vpn.VpnConnector;

/**
 * Runs after layout: 2 measures the thumb's travel and shows the recorded state, 1 turns the
 * switch on, 0 turns it off.
 */
public final class DelayedRunnable implements Runnable {
    public final VpnStatusFragment fragment;
    public final int mode;

    public DelayedRunnable(VpnStatusFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            switch (this.mode) {
                case 2:
                    // Thumb travel is track width minus thumb width, which is only known after
                    // layout: a 120 px track and a 48 px thumb give 72.
                    this.fragment.switchViewModel.offset = this.fragment.binding.switchTrack.getWidth() - this.fragment.binding.switchThumb.getWidth();
                    this.fragment.applySwitchState(VpnConnector.connected);
                    break;
                case 1:
                    this.fragment.applySwitchState(true);
                    break;
                // Any mode other than 1 or 2 also turns the switch off.
                default:
                    this.fragment.applySwitchState(false);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
