/*
 * Stand-in for androidx.appcompat's AlertDialog (no registry here serves AppCompat): a real dialog on top of
 * android.app.AlertDialog, with the Builder members that the app calls.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Extends the framework android.app.AlertDialog, unlike the real class, which extends
 * AppCompatDialog, so no AppCompat theming applies.
 */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private CharSequence positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonListener = listener;
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            if (positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
            }
            dialog.show();
            return dialog;
        }
    }
}
