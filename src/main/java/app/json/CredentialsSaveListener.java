/*
 * Save-button handler for a credentials dialog: reads the username and password fields, rejects
 * the pair with a toast if either is empty, otherwise stores both in AppPreferences and closes the
 * dialog.
 */
package app.json;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import master.ds.app.activities.OpenVPNClient;
import app.settings.AppPreferences;
import strings.StringHelper;

public final class CredentialsSaveListener implements View.OnClickListener {
    public final OpenVPNClient client;
    public final EditText usernameField;
    public final EditText passwordField;
    public final AlertDialog dialog;

    public CredentialsSaveListener(OpenVPNClient client, EditText usernameField, EditText passwordField, AlertDialog dialog) {
        this.client = client;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        // Whitespace counts as content; only a zero-length field is rejected, and the dialog then
        // stays open for correction.
        if (username.isEmpty() || password.isEmpty()) {
            client.showToast(StringHelper.decrypt("", ""));
        } else {
            AppPreferences.editor.putString(StringHelper.decrypt("", ""), username).apply();
            // Each put is applied separately, as two asynchronous writes on the shared editor.
            AppPreferences.editor.putString(StringHelper.decrypt("", ""), password).apply();
            dialog.dismiss();
        }
    }
}
