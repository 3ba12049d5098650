/*
 * Exercises the main screen's server spinner, secure checkbox, protocol group, adapters, menu
 * dialogs and PrefsFile by calling the listeners attached to the views. Each test starts with two
 * secure servers and one plain server. select() calls the spinner's item listener directly with a
 * position, so a position beyond the list can also be tried. The dialog tests open a menu item,
 * take the latest AlertDialog and press its positive button. The stored result is then read back
 * through PrefsFile, which keeps keys and values encoded in the SharedPreferences it exposes as
 * delegate.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.servers.ServerAdapter;
import app.settings.AppPreferences;
import app.settings.PrefsFile;
import dev.master.mpower.vpn.R;
import master.ds.app.activities.OpenVPNClient;

// The main screen's controls, run through the listeners the screen joins to its views
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Built anew for each test, so the lists added in start() never pile up across tests.
     */
    OpenVPNClient client;

    @Before
    public void start() {
        client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        // Runs the work posted during setup before the lists are touched.
        shadowOf(Looper.getMainLooper()).idle();
        // servers added after the screen is laid out: a server row stops at its hidden colour (see rows test)
        client.secureServers.add(new String[]{"us1.vpn.test"});
        client.secureServers.add(new String[]{"de1.vpn.test"});
        // The plain list gets a single entry, so the mode switch test can tell the two lists apart
        // by reference.
        client.plainServers.add(new String[]{"fr1.vpn.test"});
    }

    /**
     * Passes no row view and uses the position as the id too, which is all the listener is given
     * here.
     */
    void select(int position) {
        client.serverSpinner.getOnItemSelectedListener().onItemSelected(client.serverSpinner, null, position, position);
    }

    @Test
    public void pickServerKeepsHostAndShowsOptionsForSecondOnly() {
        // Position 1 stores de1's host as the server name and shows the extra options. Position 0
        // stores us1's host and hides them again.
        select(1);
        assertEquals("de1.vpn.test", client.settings.getName());
        assertEquals(View.VISIBLE, client.serverOptionsLayout.getVisibility());
        select(0);
        assertEquals("us1.vpn.test", client.settings.getName());
        assertEquals(View.GONE, client.serverOptionsLayout.getVisibility());
    }

    @Test
    public void pickedServerOutOfListKeepsHostButStillSetsOptions() {
        select(0);
        // Position 5 lies past the two-entry list: the name stays us1 from the earlier pick, but
        // the options layout is still set to GONE.
        select(5);
        assertEquals("us1.vpn.test", client.settings.getName());
        assertEquals(View.GONE, client.serverOptionsLayout.getVisibility());
    }

    @Test
    public void secureModeSwitchesListsModeAndBringsBackKeptPosition() {
        // By default the screen is in secure mode: the box is checked, the secure adapter is on
        // the spinner and UDP mode is off.
        assertTrue(client.secureCheckBox.isChecked());
        assertSame(client.secureAdapter, client.serverSpinner.getAdapter());
        assertFalse(client.settings.isUdpMode());
        // Picks position 1 before switching, so the test can check that this position comes back.
        select(1);
        // Switching to plain swaps the spinner's adapter, points servers at the plain list and
        // turns UDP mode on.
        client.secureCheckBox.performClick();
        assertSame(client.plainAdapter, client.serverSpinner.getAdapter());
        assertSame(client.plainServers, client.servers);
        assertTrue(client.settings.isUdpMode());
        client.secureCheckBox.performClick();
        assertSame(client.secureAdapter, client.serverSpinner.getAdapter());
        assertSame(client.secureServers, client.servers);
        // Coming back to secure mode restores position 1, picked before the switch.
        assertEquals(1, client.serverSpinner.getSelectedItemPosition());
        assertFalse(client.settings.isUdpMode());
    }

    @Test
    public void pickProtocolKeepsIndexAndShowsWebsocketOptions() {
        // Checking a radio button fires the group's listener. The websocket button stores index 1
        // and shows the websocket options, and the ssl button stores 0 and hides them. The default
        // of -1 tells a missing value apart from a stored index.
        client.protocolGroup.check(R.id.ssl_websocket_btn);
        assertEquals(View.VISIBLE, client.websocketLayout.getVisibility());
        assertEquals(1, new PrefsFile(client).getInt("", -1));
        client.protocolGroup.check(R.id.ssl_btn);
        assertEquals(View.GONE, client.websocketLayout.getVisibility());
        assertEquals(0, new PrefsFile(client).getInt("", -1));
    }

    @Test
    public void serverAndNetworkRows() throws Exception {
        FrameLayout parent = new FrameLayout(client);
        // The adapter count follows the two secure servers added in start(), and each item is the
        // String[] row whose first element is the host.
        assertEquals(2, client.secureAdapter.getCount());
        assertEquals("de1.vpn.test", ((String[]) client.secureAdapter.getItem(1))[0]);
        // a server row stops at its type colour, Color.parseColor of a hidden (empty) string
        assertThrows(StringIndexOutOfBoundsException.class, () -> client.secureAdapter.getView(0, null, parent));

        // A network entry is a JSONObject with name and info. The network spinner's adapter shows
        // it without being rebuilt.
        client.networks.add(new JSONObject("{\"name\":\"Wi-Fi\",\"info\":\"any network\"}"));
        ServerAdapter networks = (ServerAdapter) client.networkSpinner.getAdapter();
        assertEquals(1, networks.getCount());
        // A row inflated for a network holds an icon view and two text views.
        View row = networks.getView(0, null, parent);
        assertTrue(row.findViewById(R.id.network_icon) instanceof ImageView);
        assertTrue(row.findViewById(R.id.network_textview) instanceof TextView);
        assertTrue(row.findViewById(R.id.networks) instanceof TextView);
        // getPosition finds the very object that was added, at index 0.
        assertEquals(0, networks.getPosition(client.networks.get(0)));
    }

    @Test
    public void saveCredentialsRefusesEmptyField() {
        // The credentials menu item opens a dialog with a user field and a password field.
        shadowOf(client).clickMenuItem(R.string.credentials);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText user = dialog.findViewById(R.id.first_field);
        EditText password = dialog.findViewById(R.id.second_field);
        user.setText("alice");
        // Records the toast count before the click, so exactly one new toast can be asserted.
        int toasts = ShadowToast.shownToastCount();
        // With the password still empty, the positive button leaves the dialog open and shows one
        // toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        password.setText("secret");
        // Once both fields are filled, the same button closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // both are kept under the same hidden (empty) key: the password is the one that stays
        assertEquals("secret", new PrefsFile(client).getString("", null));
    }

    @Test
    public void saveSettingsStoresBothFieldsEncoded() {
        shadowOf(client).clickMenuItem(R.string.settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.first_field)).setText("first");
        ((EditText) dialog.findViewById(R.id.second_field)).setText("second");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the save posted before PrefsFile is read.
        shadowOf(Looper.getMainLooper()).idle();
        PrefsFile prefs = new PrefsFile(client);
        // both keys are hidden (empty), so the second field's value is the one kept
        assertEquals("second", prefs.getString("", null));
        // Reads the underlying store raw: the stored value equals PrefsFile.encode of the plain
        // text, under the encoded key.
        assertEquals(PrefsFile.encode("second"), prefs.delegate.getString(PrefsFile.encode(""), null));
    }

    @Test
    public void prefsFileReadsBackWhatWasStored() {
        PrefsFile prefs = new PrefsFile(client);
        // Puts an int, a boolean and a non-ASCII string through one chained editor, committed
        // together.
        prefs.edit().putInt("port", 8091).putBoolean("on", true).putString("host", "ü.test").commit();
        assertEquals(8091, prefs.getInt("port", 0));
        assertTrue(prefs.getBoolean("on", false));
        assertEquals("ü.test", prefs.getString("host", null));
        // The raw stored value differs from the plain text, so values are encoded before they are
        // stored.
        assertNotEquals("ü.test", prefs.delegate.getString(PrefsFile.encode("host"), null));
        // Asking for an int under a key that holds a string gives the default 7 instead of
        // failing.
        assertEquals(7, prefs.getInt("host", 7));
        prefs.edit().remove("port").commit();
        // A removed key reads back as the given default.
        assertEquals(3, prefs.getInt("port", 3));
        // AppPreferences.editor writes the same store that settings.getName reads, under the
        // SERVER key.
        AppPreferences.editor.putString(AppPreferences.SERVER, "h.test").commit();
        assertEquals("h.test", client.settings.getName());
    }

    @Test
    public void clearDataAsksFirstThenRunsClearDataListener() {
        // Stores a value first, so the test can see whether clearing removes it.
        new PrefsFile(client).edit().putString("host", "h.test").commit();
        shadowOf(client).clickMenuItem(R.string.clear_data);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The menu item first shows a confirmation with the clear_data_confirm text instead of
        // clearing at once.
        assertEquals(client.getString(R.string.clear_data_confirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // the activity service's name is hidden (empty): ClearDataListener gets no service and nothing is cleared
        assertEquals("h.test", new PrefsFile(client).getString("host", null));
    }
}
