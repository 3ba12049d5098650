/*
 * Applies one connection-state change to the client's UI, setting the status text, its colour and
 * whether controls are enabled. Connected states also toast and call onConnected, and a separate
 * check on the message can show a toast and call handleStatusMessage.
 */
package app.json;

import android.widget.Toast;

import dev.master.mpower.vpn.R;

import master.ds.app.activities.OpenVPNClient;
import strings.StringHelper;
import core.ConnectionState;

public class ConnectionStateRunnable implements Runnable {
    public final ConnectionStateListener outer;
    public final ConnectionState state;
    public final String message;

    public ConnectionStateRunnable(ConnectionStateListener outer, ConnectionState state, String message) {
        this.outer = outer;
        this.state = state;
        this.message = message;
    }

    @Override
    public void run() {
        OpenVPNClient openVPNClient = this.outer.client;
        ConnectionState connectionState = this.state;
        // WAITING and CONNECTING only change the text and lock the controls; the colour is left as
        // an earlier state set it.
        if (connectionState == ConnectionState.WAITING) {
            openVPNClient.statusText.setText(openVPNClient.getString(R.string.wait));
            openVPNClient.setControlsEnabled(false);
        } else if (connectionState == ConnectionState.CONNECTING) {
            openVPNClient.statusText.setText(openVPNClient.getString(R.string.connecting));
            openVPNClient.setControlsEnabled(false);
        } else if (connectionState == ConnectionState.CONNECTED) {
            openVPNClient.statusText.setText(openVPNClient.getString(R.string.connected));
            openVPNClient.setControlsEnabled(false);
            openVPNClient.statusText.setTextColor(openVPNClient.getResources().getColor(R.color.master_stop_bg));
            Toast.makeText(openVPNClient, StringHelper.decrypt("", ""), Toast.LENGTH_SHORT).show();
            // onConnected runs after the toast, once the text and colour already show the
            // connected state.
            openVPNClient.onConnected();
        } else if (connectionState == ConnectionState.DISCONNECTED || connectionState == ConnectionState.STOPPED) {
            openVPNClient.statusText.setText(openVPNClient.getString(R.string.disconnected));
            openVPNClient.setControlsEnabled(true);
            openVPNClient.statusText.setTextColor(openVPNClient.getResources().getColor(R.color.master_start_bg));
        }
        // This check runs for every state, independent of the branch above; message must not be
        // null or equals throws.
        if (this.message.equals(StringHelper.decrypt("", ""))) {
            Toast.makeText(this.outer.client, StringHelper.decrypt("", ""), Toast.LENGTH_SHORT).show();
            this.outer.client.handleStatusMessage();
        }
    }
}
