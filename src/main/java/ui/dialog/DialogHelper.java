/*
 * Builds and shows an alert dialog with a title, a message and up to three buttons, each wired to
 * a DialogButtonListener. Any failure while building or showing the dialog is printed and
 * swallowed.
 */
package ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

public final class DialogHelper {
    /**
     * Bits 8, 16 and 32 of defaultsMask drop the positive, negative and neutral callbacks; mask 24
     * (8 | 16) keeps only the neutral one.
     */
    public static void showConfirmDialog(Context context, String title, String message, Function0 onPositive, Function0 onNegative, Function0 onNeutral, int defaultsMask) {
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
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message);
            // With cancel off, back presses and outside taps do not close the dialog, so it closes
            // only through its buttons.
            dialogBuilder.setCancelable(false);
            String string = context.getResources().getString(R.string.ok);
            // The OK button is always added, even with a null callback, which listener kind 0
            // accepts.
            DialogButtonListener dialogButtonListener = new DialogButtonListener(onPositive, 0);
            dialogBuilder.setPositiveButton(string, dialogButtonListener);
            // The cancel and retry buttons appear only when they have a callback, since their
            // listener kinds invoke it without a null check.
            if (onNegative != null) {
                String string2 = context.getResources().getString(R.string.cancel);
                DialogButtonListener dialogButtonListener2 = new DialogButtonListener(onNegative, 1);
                dialogBuilder.setNegativeButton(string2, dialogButtonListener2);
            }
            if (onNeutral != null) {
                String string3 = context.getResources().getString(R.string.retry);
                DialogButtonListener dialogButtonListener3 = new DialogButtonListener(onNeutral, 2);
                dialogBuilder.setNeutralButton(string3, dialogButtonListener3);
            }
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
