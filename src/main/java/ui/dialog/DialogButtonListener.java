/*
 * Dialog button handler that dismisses the dialog first and then runs its stored action, so the
 * dialog closes even if the action throws.
 */
package ui.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Function0 action;
    public final int actionType;

    public DialogButtonListener(Function0 callback, int actionType) {
        this.actionType = actionType;
        this.action = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.actionType) {
            // Kind 0 accepts a null action, so it can serve a button with no callback; kinds 1 and
            // 2 call the action without a check and need one.
            case 0:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                Function0 callback = this.action;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            case 1:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                this.action.invoke();
                return;
            default:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                this.action.invoke();
                return;
        }
    }
}
