/*
 * Receives the outcome of a ConfigFetchTask and, on success, shows a non-cancelable alert with the
 * returned message whose positive button is handled by ResultDialogButtonListener.
 */
package app.json;

import androidx.appcompat.app.AlertDialog;

import master.ds.app.activities.OpenVPNClient;
import app.settings.ConfigFetchTask;
import strings.StringHelper;

public class DialogResultListener implements ConfigFetchTask.ConfigListener {
    public final OpenVPNClient client;

    public DialogResultListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void showResult(boolean success, String message) {
        // A failed fetch is ignored silently; no dialog or message appears.
        if (!success) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(client);
        builder.setTitle(StringHelper.decrypt("", ""));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(StringHelper.decrypt("", ""), new ResultDialogButtonListener(client));
        builder.show();
    }
}
