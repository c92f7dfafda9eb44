/*
 * Checks that the VPN fragment layout inflates under the app theme, and that the views, strings
 * and a Material dimension the app relies on all resolve. The activity is only created, not set
 * up, so the theme is set by hand before inflating.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.vpn.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void vpnLayoutViewsAndValuesResolve() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(activity).inflate(R.layout.vpn_fragment, null, false);
        assertEquals(LinearLayoutCompat.class, root.getClass());
        Resources res = activity.getResources();
        int[] ids = {R.id.arrowImage, R.id.headerLayout, R.id.circularLoading1, R.id.statusText, R.id.container,
                R.id.countryName, R.id.flagImage, R.id.countryCode, R.id.locationCard, R.id.optionsButton,
                R.id.detailsLayout, R.id.switchButton, R.id.switchThumb, R.id.switchFrame, R.id.switchContainer,
                R.id.switchTrack};
        // Each id must be found in the inflated tree; its entry name is the failure message, so a
        // missing view is named.
        for (int id : ids) {
            assertNotNull(res.getResourceEntryName(id), root.findViewById(id));
        }
        assertEquals("VPN status", res.getString(R.string.vpn_status));
        assertEquals("Not connected", res.getString(R.string.not_connected));
        assertEquals("OK", res.getString(R.string.ok));
        assertEquals("Retry", res.getString(R.string.retry));
        // The keyline width is expected to be 2 dp, that is 2 times the display density in pixels,
        // within 0.01.
        assertEquals(2f * res.getDisplayMetrics().density, res.getDimension(
                com.google.android.material.R.dimen.m3_carousel_debug_keyline_width), 0.01f);
    }
}
