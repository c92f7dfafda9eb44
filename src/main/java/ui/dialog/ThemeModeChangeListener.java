/*
 * Applies the night mode picked in a radio group, reports it and closes the dialog. The checked id
 * maps to an AppCompatDelegate mode: -1 for system default, 2 for dark and 1 for light, and any
 * other id leaves -1. The mode is set app-wide, then passed to the callback, and then the dialog
 * is dismissed.
 */
package ui.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.app.AlertDialog;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.jvm.functions.Function1;

import theme.ThemeModeCallback;

public final class ThemeModeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final AlertDialog dialog;
    public final Function1 onThemeChanged;

    public ThemeModeChangeListener(AlertDialog dialog) {
        // The callback is always ThemeModeCallback.INSTANCE, because the constructor takes only
        // the dialog.
        this.onThemeChanged = ThemeModeCallback.INSTANCE;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Function1 onThemeChanged = this.onThemeChanged;
        Intrinsics.checkNotNullParameter(onThemeChanged, "$onChangedThemeMode");
        int mode = -1; // Mode mặc định nếu không tìm thấy ID
        if (checkedId == R.id.rbUseSystemDef) {
            mode = -1;
        } else if (checkedId == R.id.rbDarkMode) {
            mode = 2;
        } else if (checkedId == R.id.rbLightMode) {
            mode = 1;

        }
        try {
            // A failure to set the mode is printed, and the callback and the dismissal still run.
            AppCompatDelegate.setDefaultNightMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onThemeChanged.invoke(mode);
        dialog.dismiss();
    }
}
