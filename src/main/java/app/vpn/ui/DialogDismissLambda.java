/*
 * Supplies shared no-argument actions that dismiss the status sheet dialog held in
 * StatusSheet.dialog, one action per case index. Index 0 does nothing. Every other index,
 * including any value outside 0 to 4, dismisses that dialog if one is set, and prints any
 * exception from the dismissal instead of passing it on. The five static instances cover indices 0
 * through 4, so callers can pass them without building new objects.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;

import app.vpn.dialog.StatusSheet;

public final class DialogDismissLambda extends Lambda implements Function0 {

    public static final DialogDismissLambda DISMISS_CASE_0 = new DialogDismissLambda(0);

    public static final DialogDismissLambda DISMISS_CASE_1 = new DialogDismissLambda(1);

    public static final DialogDismissLambda DISMISS_CASE_2 = new DialogDismissLambda(2);

    public static final DialogDismissLambda DISMISS_CASE_3 = new DialogDismissLambda(3);

    public static final DialogDismissLambda DISMISS_CASE_4 = new DialogDismissLambda(4);

    /**
     * Selects the branch taken in runCase; it is fixed at construction.
     */
    public final int caseIndex;

    public DialogDismissLambda(int i) {
        super(0);
        this.caseIndex = i;
    }

    /**
     * Every branch delegates to runCase and returns Unit, so the result never depends on the
     * index.
     */
    public final Object invoke() {
        Unit defaultObject = Unit.INSTANCE;

        switch (this.caseIndex) {
            case 0:
                runCase();
                return defaultObject;
            case 1:
                runCase();
                return defaultObject;
            case 2:
                runCase();
                return defaultObject;
            case 3:
                runCase();
                return defaultObject;
            default:
                runCase();
                return defaultObject;
        }
    }

    /**
     * StatusSheet.dialog is read when the action runs, not when it is built, so the dialog
     * dismissed is whichever one is current at that moment; a null dialog is skipped.
     */
    public final void runCase() {
        switch (this.caseIndex) {
            // Index 0 leaves any dialog that is showing open.
            case 0:

                break;
            case 1:
                try {
                    Dialog alertDialog = StatusSheet.dialog;
                    if (alertDialog != null) {

                        alertDialog.dismiss();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    Dialog alertDialog = StatusSheet.dialog;
                    if (alertDialog != null) {

                        alertDialog.dismiss();
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                break;
            case 3:
                try {
                    Dialog alertDialog = StatusSheet.dialog;

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                try {
                    Dialog alertDialog = StatusSheet.dialog;

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
