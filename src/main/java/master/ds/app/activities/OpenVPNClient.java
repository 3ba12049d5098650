/*
 * Main activity: it fills the server and network pickers from the config stored by
 * ConfigFetchTask, starts a new fetch on each create, and starts or stops the VPN service. The
 * secure checkbox picks the secure or plain server list and saves UDP mode, which decides whether
 * UDPService or VPNService is started. Connection state and traffic arrive through Notifier
 * listeners registered in onCreate and removed in onDestroy, and a one-second timer runs
 * UptimeTimerTask.
 */
package master.ds.app.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.json.AdapterToggleListener;
import app.json.ClearDataListener;
import app.json.ConnectionStateListener;
import app.json.CredentialsSaveListener;
import app.json.DialogResultListener;
import app.json.ProtocolChangeListener;
import app.json.SaveSettingsListener;
import app.json.ServerSelectListener;
import app.json.StartClickListener;
import app.json.TrafficUpdateListener;
import app.json.UptimeTimerTask;
import app.servers.ServerAdapter;
import app.settings.AppPreferences;
import app.settings.ConfigFetchTask;
import app.settings.PrefsFile;
import app.settings.SizeFormatter;
import app.settings.TrafficStats;

import core.Notifier;

import dev.master.mpower.vpn.R;

import master.ds.app.fragment.GraphFragment;
import master.ds.app.service.UDPService;
import master.ds.app.service.VPNService;

// The main screen
public class OpenVPNClient extends Activity {
    /**
     * Request code for the VPN consent activity, matched in onActivityResult.
     */
    public static final int VPN_CONSENT = 1;
    public CheckBox secureCheckBox;
    public Spinner serverSpinner;
    public Spinner networkSpinner;
    public Button startButton;
    public RadioGroup protocolGroup;
    public PrefsFile prefs;
    public PrefsFile.Editor prefsEditor;
    public AppPreferences settings;
    /**
     * Points at secureServers or plainServers, as set by setSecureMode.
     */
    public List<String[]> servers;
    /**
     * Final and filled in place by loadConfig, so the adapters built over these lists show new
     * entries after notifyDataSetChanged.
     */
    public final ArrayList<String[]> secureServers = new ArrayList<>();
    public final ArrayList<String[]> plainServers = new ArrayList<>();
    /**
     * Each network is kept as its whole JSON object.
     */
    public final List<JSONObject> networks = new ArrayList<>();
    public ServerAdapter secureAdapter;
    public ServerAdapter plainAdapter;
    public ServerAdapter networkAdapter;
    public TextView statusText;
    public TextView downloadText;
    public TextView uploadText;
    public TextView durationText;
    public View websocketLayout;
    public View serverOptionsLayout;
    /**
     * Main-looper handler that ConnectionStateListener posts state changes to.
     */
    public Handler uiHandler;
    public ConnectionStateListener stateListener;
    public TrafficUpdateListener trafficListener;
    /**
     * Cancelled in onDestroy.
     */
    public Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Set before stateListener is registered, since its callbacks post to this handler.
        uiHandler = new Handler(Looper.getMainLooper());
        // Opening AppPreferences also replaces its static editor, which setSecureMode writes
        // through.
        settings = new AppPreferences(this);
        prefs = settings.prefs;
        prefsEditor = prefs.edit();
        statusText = findViewById(R.id.status_text);
        downloadText = findViewById(R.id.download_text);
        uploadText = findViewById(R.id.upload_text);
        durationText = findViewById(R.id.duration_text);
        secureCheckBox = findViewById(R.id.secure_check);
        serverSpinner = findViewById(R.id.server_spinner);
        networkSpinner = findViewById(R.id.network_spinner);
        serverOptionsLayout = findViewById(R.id.server_options);
        protocolGroup = findViewById(R.id.protocol_group);
        websocketLayout = findViewById(R.id.websocket_options);
        startButton = findViewById(R.id.start_button);

        // The adapters exist before loadConfig, which notifies them after refilling the lists.
        secureAdapter = new ServerAdapter(this, secureServers);
        plainAdapter = new ServerAdapter(this, plainServers);
        networkAdapter = new ServerAdapter(this, networks);
        // Shows the config kept from the last successful fetch, or empty lists when none is
        // stored; fetchConfig at the end refreshes it.
        loadConfig();
        networkSpinner.setAdapter(networkAdapter);
        AdapterToggleListener toggle = new AdapterToggleListener(this, secureAdapter, plainAdapter);
        secureCheckBox.setOnClickListener(toggle);
        // Checked means secure, so the stored UDP mode is inverted.
        secureCheckBox.setChecked(!settings.isUdpMode());
        // setChecked does not fire the click listener, so the toggle is run once by hand to apply
        // the restored mode.
        toggle.onClick(secureCheckBox);
        serverSpinner.setOnItemSelectedListener(new ServerSelectListener(this));
        protocolGroup.setOnCheckedChangeListener(new ProtocolChangeListener(this));
        startButton.setOnClickListener(new StartClickListener(this));

        stateListener = new ConnectionStateListener(this);
        Notifier.addStateListener(stateListener);
        trafficListener = new TrafficUpdateListener(this, TrafficStats.getInstance().meter);
        Notifier.addListener(trafficListener);
        timer = new Timer();
        timer.schedule(new UptimeTimerTask(this), 1000, 1000);
        getFragmentManager().beginTransaction().add(R.id.graph_container, new GraphFragment()).commit();
        // Runs on its own thread; the result comes back on the main looper.
        fetchConfig();
    }

    @Override
    protected void onDestroy() {
        // Stops the uptime task so it no longer runs for this destroyed activity.
        timer.cancel();
        // Both listeners are removed from Notifier's lists while holding the Notifier class lock,
        // so this activity stops receiving updates.
        synchronized (Notifier.class) {
            Notifier.stateListeners.remove(stateListener);
            Notifier.statsListeners.remove(trafficListener);
        }
        super.onDestroy();
    }

    // Shows the lists of the config kept from the last fetch
    public void loadConfig() {
        secureServers.clear();
        plainServers.clear();
        networks.clear();
        try {
            // A missing config reads as "{}", giving empty lists; optJSONArray returns null for
            // absent keys, which the loops treat as empty.
            JSONObject config = new JSONObject(prefs.getString(ConfigFetchTask.CONFIG, "{}"));
            readServers(config.optJSONArray("secure"), secureServers);
            readServers(config.optJSONArray("plain"), plainServers);
            JSONArray list = config.optJSONArray("networks");
            for (int i = 0; list != null && i < list.length(); i++) {
                networks.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing but keeps what was read so far, and the adapters are
            // still notified below.
            showToast(e.getMessage());
        }
        secureAdapter.notifyDataSetChanged();
        plainAdapter.notifyDataSetChanged();
        networkAdapter.notifyDataSetChanged();
    }

    /**
     * Each server is a JSON array whose elements are copied as strings; getString coerces
     * non-string elements to text, and an entry that is not an array throws.
     */
    private static void readServers(JSONArray list, List<String[]> into) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONArray entry = list.getJSONArray(i);
            String[] server = new String[entry.length()];
            for (int j = 0; j < server.length; j++) {
                server[j] = entry.getString(j);
            }
            into.add(server);
        }
    }

    public void fetchConfig() {
        // Each call starts a new thread; the address comes from the config_url resource.
        new ConfigFetchTask(this, getString(R.string.config_url), new DialogResultListener(this)).start();
    }

    /**
     * servers switches at once, while UDP_MODE is saved as the opposite of secure with apply and
     * read back by serviceClass.
     */
    public void setSecureMode(boolean secure) {
        servers = secure ? secureServers : plainServers;
        AppPreferences.editor.putBoolean(AppPreferences.UDP_MODE, !secure).apply();
    }

    /**
     * false locks the pickers and protocol buttons and labels the button stop; true does the
     * reverse.
     */
    public void setControlsEnabled(boolean enabled) {
        secureCheckBox.setEnabled(enabled);
        serverSpinner.setEnabled(enabled);
        networkSpinner.setEnabled(enabled);
        // Each radio button is switched on its own, since setEnabled on the group does not reach
        // its children.
        for (int i = 0; i < protocolGroup.getChildCount(); i++) {
            protocolGroup.getChildAt(i).setEnabled(enabled);
        }
        startButton.setText(enabled ? R.string.start : R.string.stop);
    }

    // A new connection counts its traffic from zero on screen
    public void onConnected() {
        downloadText.setText(SizeFormatter.format(0));
        uploadText.setText(SizeFormatter.format(0));
    }

    // The service's status message asks for the user's credentials
    public void handleStatusMessage() {
        showCredentialsDialog();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public static void onStartButtonClick(OpenVPNClient client) {
        // When Notifier.isVisible() is true, the click stops the service class for the current
        // mode instead of starting one.
        if (Notifier.isVisible()) {
            client.stopService(new Intent(client, client.serviceClass()));
            return;
        }
        // prepare returns null once VPN permission has been granted, so the consent result is
        // passed straight to onActivityResult.
        Intent consent = VpnService.prepare(client);
        if (consent != null) {
            client.startActivityForResult(consent, VPN_CONSENT);
        } else {
            client.onActivityResult(VPN_CONSENT, RESULT_OK, null);
        }
    }

    public Class<?> serviceClass() {
        // The stored setting is read on each call: UDP mode picks UDPService, otherwise
        // VPNService.
        return settings.isUdpMode() ? UDPService.class : VPNService.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VPN_CONSENT && resultCode == RESULT_OK) {
            startService(new Intent(this, serviceClass()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // String ids double as item ids, so onOptionsItemSelected compares against the same
        // R.string values.
        menu.add(0, R.string.credentials, 0, R.string.credentials);
        menu.add(0, R.string.settings, 0, R.string.settings);
        menu.add(0, R.string.clear_data, 0, R.string.clear_data);
        menu.add(0, R.string.update_config, 0, R.string.update_config);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.string.credentials) {
            showCredentialsDialog();
        } else if (id == R.string.settings) {
            // The same two-field layout as the credentials dialog; SaveSettingsListener is given
            // both fields.
            View fields = getLayoutInflater().inflate(R.layout.fields, null);
            new android.app.AlertDialog.Builder(this).setTitle(R.string.settings).setView(fields)
                    .setPositiveButton(R.string.ok, new SaveSettingsListener(this,
                            fields.findViewById(R.id.first_field), fields.findViewById(R.id.second_field)))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (id == R.string.clear_data) {
            // Data is cleared only through ClearDataListener, after the user confirms.
            new android.app.AlertDialog.Builder(this).setTitle(R.string.clear_data).setMessage(R.string.clear_data_confirm)
                    .setPositiveButton(R.string.ok, new ClearDataListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (id == R.string.update_config) {
            fetchConfig();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public AlertDialog showCredentialsDialog() {
        View fields = getLayoutInflater().inflate(R.layout.fields, null);
        EditText username = fields.findViewById(R.id.first_field);
        EditText password = fields.findViewById(R.id.second_field);
        username.setHint(R.string.username);
        password.setHint(R.string.password);
        AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.credentials);
        dialog.setView(fields);
        // The listener is left null here and set on the button after show, because getButton gives
        // no button before the dialog is shown; a listener set on the button itself keeps the
        // dialog open after a click unless CredentialsSaveListener, which receives the dialog,
        // closes it.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), (DialogInterface.OnClickListener) null);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CredentialsSaveListener(this, username, password, dialog));
        return dialog;
    }
}
