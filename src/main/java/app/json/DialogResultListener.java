package app.json;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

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
        if (!success) {
            return;
        }
        OpenVPNClient client = this.client;
        Objects.requireNonNull(client);
        AlertDialog.Builder builder = new AlertDialog.Builder(client);
        String title = StringHelper.decrypt("", "");
        AlertController.AlertParams params = builder.P;
        params.e = title;
        params.g = message;
        params.n = false;
        String buttonText = StringHelper.decrypt("", "");
        ResultDialogButtonListener buttonListener = new ResultDialogButtonListener(client);
        AlertController.AlertParams buttonParams = builder.P;
        buttonParams.h = buttonText;
        buttonParams.i = buttonListener;
        builder.b();
    }
}
