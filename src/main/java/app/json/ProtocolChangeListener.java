/*
 * Persists the chosen protocol radio button and toggles the websocket settings section to match.
 */
package app.json;

import android.view.View;
import android.widget.RadioGroup;

import dev.master.mpower.vpn.R;

import master.ds.app.activities.OpenVPNClient;
import strings.StringHelper;

public class ProtocolChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final OpenVPNClient client;

    public ProtocolChangeListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View selected = group.findViewById(checkedId);
        // The stored value is the child index, not the view id, so reordering the group's children
        // changes what saved indexes mean.
        int idx = group.indexOfChild(selected);
        client.prefsEditor.putInt(StringHelper.decrypt("", ""), idx).apply();
        client.websocketLayout.setVisibility(checkedId == R.id.ssl_websocket_btn ? View.VISIBLE : View.GONE);
    }
}
