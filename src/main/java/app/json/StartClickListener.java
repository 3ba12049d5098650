/*
 * Forwards any click on its view to the static OpenVPNClient.onStartButtonClick with the client it
 * holds.
 */
package app.json;

import android.view.View;

import master.ds.app.activities.OpenVPNClient;

public class StartClickListener implements View.OnClickListener {
    public final OpenVPNClient client;

    public StartClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(View view) {
        OpenVPNClient.onStartButtonClick(client);
    }
}
