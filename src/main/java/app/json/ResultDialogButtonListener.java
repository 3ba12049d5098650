package app.json;

import android.content.DialogInterface;

import master.ds.app.activities.OpenVPNClient;

// The config dialog's button: the screen takes up the fetched lists
public class ResultDialogButtonListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;

    public ResultDialogButtonListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        client.loadConfig();
    }
}
