/*
 * Runs one full start against the local API server and reports the settled screen, both on
 * standard output and as a PNG file. Native graphics mode makes drawing the decor view produce
 * real pixels for the file.
 */
package app.vpn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;
import app.vpn.dialog.StatusSheet;
import app.vpn.status.VpnStatusFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the API server stand-in, then MainActivity in Robolectric; prints what the
 * screen shows once the first start settled and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status fragment is the activity's first fragment.
        VpnStatusFragment fragment = (VpnStatusFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Waits.until(() -> fragment.binding.container.getVisibility() == View.VISIBLE);
        // The sheet may never have been created, and then no text view is looked up.
        TextView status = StatusSheet.dialog == null ? null : StatusSheet.dialog.findViewById(app.vpn.ui.R.id.bottom_sheet_status_text);
        // The sheet text is printed only while the sheet is showing; otherwise the sheet is
        // reported closed.
        System.out.println("status text:   " + (status == null || !StatusSheet.dialog.isShowing() ? "(status sheet closed)" : status.getText()));
        System.out.println("location card: " + fragment.binding.countryName.getText() + " (" + fragment.binding.countryCode.getText() + ")");
        // A thumb moved right of 0 means the switch is on.
        System.out.println("switch:        " + (fragment.binding.switchThumb.getTranslationX() > 0 ? "on" : "off"));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size; opening the file fails if the target
        // directory does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:        target/screen.png");
    }
}
