/*
 * Stand-in for androidx.appcompat's AlertDialog (no registry here serves AppCompat): a real dialog on top of
 * android.app.AlertDialog, with the Builder members that the app calls.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final AlertController.AlertParams P = new AlertController.AlertParams();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Builds the dialog from P, shows it and returns it. */
        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(P.e);
            dialog.setMessage(P.g);
            dialog.setCancelable(P.n);
            if (P.h != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, P.h, P.i);
            }
            dialog.show();
            return dialog;
        }
    }
}
