package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedLayoutViewsAndValuesResolveByNumber() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.setTheme(app.vpn.ui.R.style.AppTheme);
        View root = LayoutInflater.from(activity).inflate(2131558469, null, false);
        assertEquals(LinearLayoutCompat.class, root.getClass());
        int[] ids = {2131361944, 2131361964, 2131361992, 2131362004, 2131362006, 2131362014, 2131362093, 2131362143,
                2131362165, 2131362366, 2131362408, 2131362418, 2131362461, 2131362462, 2131362472, 2131362475};
        for (int id : ids) {
            assertNotNull(Integer.toString(id), root.findViewById(id));
        }
        Resources res = activity.getResources();
        assertEquals("VPN status", res.getString(2131952393));
        assertEquals("Not connected", res.getString(2131952481));
        assertEquals("OK", res.getString(2131952241));
        assertEquals("Retry", res.getString(2131952328));
        assertEquals("switch_track_on", res.getResourceEntryName(2131099800));
        assertEquals("bottom_sheet_status_text", res.getResourceEntryName(2131362163));
        assertEquals("about_container", res.getResourceEntryName(2131362097));
        assertEquals("servers", res.getResourceEntryName(2131886084));
        assertEquals(2f * res.getDisplayMetrics().density, res.getDimension(2131166243), 0.01f);
    }
}
