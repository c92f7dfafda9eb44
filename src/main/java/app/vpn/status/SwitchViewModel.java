/*
 * Holds the switch thumb's horizontal offset; VpnStatusFragment gets it from the activity's
 * ViewModelProvider.
 */
package app.vpn.status;

import androidx.lifecycle.ViewModel;

public final class SwitchViewModel extends ViewModel {
   public int offset;
}
