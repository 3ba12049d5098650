/*
 * Stand-in for androidx.appcompat's AlertController: only the parameters that AlertDialog.Builder reads.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {

    public static class AlertParams {
        /** title */
        public CharSequence e;
        /** message */
        public CharSequence g;
        /** cancelable */
        public boolean n = true;
        /** positive button text */
        public CharSequence h;
        /** positive button listener */
        public DialogInterface.OnClickListener i;
    }
}
