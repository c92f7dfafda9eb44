package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;
import app.vpn.status.VpnStatusFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void firstStartLoadsServersAndFillsTheLocationCard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VpnStatusFragment fragment = (VpnStatusFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Waits.until(() -> fragment.binding.container.getVisibility() == View.VISIBLE);
        String code = fragment.binding.countryCode.getText().toString();
        assertTrue(code, code.matches("DE|NL|FR|JP|US"));
        assertEquals(View.VISIBLE, fragment.binding.arrowImage.getVisibility());
        System.out.println(((TextView) fragment.binding.countryName).getText() + " " + code);
    }
}
