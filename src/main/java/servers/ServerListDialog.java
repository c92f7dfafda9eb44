/*
 * Shows a list dialog of servers and passes the tapped server to the callback. Each row is
 * labelled by the server's country name or, when that is null or empty, by its country code. The
 * list and callback come only from the three-argument constructor. The no-argument constructor
 * leaves both null, and onCreateDialog then hides and dismisses the dialog at once.
 */
package servers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;
import my.models.VpnServerDto;

/**
 * The server picker: one row per server; choosing one hands it to the callback.
 */
public class ServerListDialog extends DialogFragment {
    private final List<VpnServerDto> servers;
    private final Function1 callback;

    public ServerListDialog() {
        this(null, null, null);
    }

    /**
     * The context argument is not kept; the dialog takes its context from requireContext() when it
     * is built.
     */
    public ServerListDialog(Context context, List<VpnServerDto> servers, Function1 callback) {
        this.servers = servers;
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (servers == null) {
            // Re-created by the system without its list: nothing to pick from.
            setShowsDialog(false);
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        String[] rows = new String[servers.size()];
        for (int i = 0; i < rows.length; i++) {
            VpnServerDto server = servers.get(i);
            String name = server.getCountryName();
            // String.valueOf turns a null code into the text "null" rather than throwing.
            rows[i] = name == null || name.isEmpty() ? String.valueOf(server.getCountryCode()) : name;
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(rows, (dialog, which) -> callback.invoke(servers.get(which)))
                .create();
    }
}
