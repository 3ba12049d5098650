/*
 * Spinner selection handler that looks up the chosen server, saves its position and sets its
 * address on the client settings, then shows server options only for position 1.
 */
package app.json;

import android.view.View;
import android.widget.AdapterView;

import master.ds.app.activities.OpenVPNClient;
import app.settings.AppPreferences;
import strings.StringHelper;

public class ServerSelectListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient client;

    public ServerSelectListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position or any other failure skips saving and setServer without notice,
        // but the visibility update below still runs.
        try {
            String serverIP = client.servers.get(position)[0];
            AppPreferences.editor.putInt(StringHelper.decrypt("", ""), position).apply();
            client.settings.setServer(serverIP);
        } catch (Exception e) {
        }
        client.serverOptionsLayout.setVisibility(position != 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
