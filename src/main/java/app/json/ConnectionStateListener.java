/*
 * Receives Notifier's connection state changes and hands each state and its message to the
 * client's uiHandler, wrapped in a ConnectionStateRunnable, so the screen handles them on the main
 * looper.
 */
package app.json;

import core.ConnectionState;
import core.Notifier;

import master.ds.app.activities.OpenVPNClient;

public class ConnectionStateListener implements Notifier.StateListener {
    public final OpenVPNClient client;

    public ConnectionStateListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onStateChanged(ConnectionState state, String message) {
        client.uiHandler.post(new ConnectionStateRunnable(this, state, message));
    }
}
