/*
 * Hosts the VPN status fragment in the activity's content view.
 */
package app.vpn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.vpn.status.VpnStatusFragment;

/**
 * The launcher screen: hosts the VPN status fragment.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VpnStatusFragment()).commit();
        }
    }
}
