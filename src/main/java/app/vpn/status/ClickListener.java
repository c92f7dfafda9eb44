/*
 * One listener class whose caseIndex selects its behaviour. Index 1 opens the server picker, using
 * the view model's cached servers or loading them through startVpnSession with ActionCallback case
 * 1, which passes the list on to showServerPicker.
 */
package app.vpn.status;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioGroup;

import java.util.List;

import app.vpn.ui.R;
import my.about.ui.AboutActivity;
import ui.dialog.ThemeModeChangeListener;

/**
 * 0: the options button's menu (Theme, About); 1: the location card opens the server picker,
 * loading the servers first when none are cached.
 */
public final class ClickListener implements View.OnClickListener {
    public final VpnStatusFragment fragment;
    public final int caseIndex;

    public ClickListener(VpnStatusFragment fragment, int caseIndex) {
        this.fragment = fragment;
        this.caseIndex = caseIndex;
    }

    @Override
    public final void onClick(View view) {
        // Every index other than 1 shows the options menu.
        if (this.caseIndex == 1) {
            List servers = this.fragment.getViewModel().servers;
            if (servers != null && !servers.isEmpty()) {
                this.fragment.showServerPicker(servers);
            } else {
                // With no cached list, the picker opens only once the session delivers the servers
                // to the callback.
                this.fragment.startVpnSession(new ActionCallback(this.fragment, 1));
            }
            return;
        }
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        // The string ids double as item ids, so the click handler matches items against the same
        // constants.
        menu.getMenu().add(0, R.string.theme, 0, R.string.theme);
        menu.getMenu().add(0, R.string.about, 1, R.string.about);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.string.theme) {
                AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.theme)
                        .setView(R.layout.theme_dialog)
                        .create();
                // findViewById on the dialog comes after show(), since an AlertDialog only
                // installs its content view when it is first shown.
                dialog.show();
                ((RadioGroup) dialog.findViewById(R.id.themeGroup)).setOnCheckedChangeListener(new ThemeModeChangeListener(dialog));
            } else {
                view.getContext().startActivity(new Intent(view.getContext(), AboutActivity.class));
            }
            // Both items report the click as handled.
            return true;
        });
        menu.show();
    }
}
