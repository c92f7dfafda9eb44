package app.vpn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.vpn.ui.R;

/**
 * The status bottom sheet: at most one is open, and its text shows the latest status.
 */
public final class StatusSheet {
    /** The open sheet, or null. */
    public static Dialog dialog;

    private StatusSheet() {
    }

    public static void show(Activity activity) {
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            // The activity's sheet is shown again with its last text.
            dialog.show();
            return;
        }
        // Another activity's sheet is dismissed first, so at most one stays open.
        if (dialog != null) {
            dialog.dismiss();
        }
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setOwnerActivity(activity);
        sheet.setContentView(R.layout.status_sheet);
        // Back and outside taps do not close it; only dismiss does.
        sheet.setCancelable(false);
        sheet.show();
        dialog = sheet;
    }

    public static void show(Activity activity, String message) {
        show(activity);
        // show(activity) always leaves dialog set; if the layout lacks the text view, the message
        // is not shown.
        TextView text = dialog.findViewById(R.id.bottom_sheet_status_text);
        if (text != null) {
            text.setText(message);
        }
    }
}
