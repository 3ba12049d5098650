/*
 * Switches the server spinner between two adapters when the secure checkbox is clicked, after
 * passing the checkbox state to the client's setSecureMode.
 */
package app.json;

import android.view.View;
import android.widget.ArrayAdapter;

import master.ds.app.activities.OpenVPNClient;
import strings.StringHelper;

public class AdapterToggleListener implements View.OnClickListener {
    public final OpenVPNClient client;
    public final ArrayAdapter secureAdapter;
    public final ArrayAdapter plainAdapter;

    public AdapterToggleListener(OpenVPNClient client, ArrayAdapter secureAdapter, ArrayAdapter plainAdapter) {
        this.client = client;
        this.secureAdapter = secureAdapter;
        this.plainAdapter = plainAdapter;
    }

    @Override
    public void onClick(View v) {
        OpenVPNClient client = this.client;
        client.setSecureMode(client.secureCheckBox.isChecked());
        if (client.secureCheckBox.isChecked()) {
            client.serverSpinner.setAdapter(secureAdapter);
            // Only the secure list gets a saved position restored from prefs; the default of 0
            // selects the first entry when nothing is stored.
            client.serverSpinner.setSelection(client.prefs.getInt(StringHelper.decrypt("", ""), 0));
        } else {
            client.serverSpinner.setAdapter(plainAdapter);
        }
    }
}
