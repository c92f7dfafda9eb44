package ui.dialog;

import android.content.Context;

import actions.SecondaryAction;

import compat.DialogBuilder;
import compat.DialogParams;

import functions.Callback;

public final class DialogHelper {
    /**
     * Bits of defaultsMask clear callbacks: 8 positive, 16 negative, 32 neutral. A mask of 24
     * clears positive and negative.
     */
    public static void showConfirmDialog(Context context, String title, String message, Callback onPositive, SecondaryAction onNegative, Callback onNeutral, int defaultsMask) {
        if ((defaultsMask & 8) != 0) {
            onPositive = null;
        }
        if ((defaultsMask & 16) != 0) {
            onNegative = null;
        }
        if ((defaultsMask & 32) != 0) {
            onNeutral = null;
        }
        try {
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            DialogParams dialogParams = (DialogParams) dialogBuilder.params;
            dialogParams.title = title;
            dialogParams.message = message;
            // The dialog is not cancelable, so only a button closes it.
            dialogParams.cancelable = false;
            String string = context.getResources().getString(2131952241);
            // The positive button is always shown. With a null callback, its type-0 listener just
            // dismisses.
            DialogButtonListener dialogButtonListener = new DialogButtonListener(onPositive, 0);
            dialogParams.positiveText = string;
            dialogParams.positiveListener = dialogButtonListener;
            // Negative and neutral buttons appear only when a callback is given.
            if (onNegative != null) {
                String string2 = context.getResources().getString(2131951806);
                DialogButtonListener dialogButtonListener2 = new DialogButtonListener(onNegative, 1);
                dialogParams.negativeText = string2;
                dialogParams.negativeListener = dialogButtonListener2;
            }
            if (onNeutral != null) {
                String string3 = context.getResources().getString(2131952328);
                DialogButtonListener dialogButtonListener3 = new DialogButtonListener(onNeutral, 2);
                dialogParams.neutralText = string3;
                dialogParams.neutralListener = dialogButtonListener3;
            }
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
