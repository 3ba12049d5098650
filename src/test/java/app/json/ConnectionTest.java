/*
 * Drives the main activity under Robolectric and checks how it reacts to connection states pushed
 * through the static Notifier.show: which service a start click launches or stops, the VPN consent
 * round trip, the status text, colours and button labels, and when the traffic and uptime fields
 * change. Each test pushes a state and then idles the main looper before asserting, because the
 * screen picks up those states from posted work. No service really runs. ShadowApplication records
 * each start and stop intent, and nextStarted reads them back in order.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;

import app.settings.SizeFormatter;
import app.settings.TrafficStats;
import core.ConnectionState;
import core.Notifier;
import dev.master.mpower.vpn.R;
import master.ds.app.activities.OpenVPNClient;
import master.ds.app.service.UDPService;
import master.ds.app.service.VPNService;

// Start and stop, the connection state, traffic and uptime on screen
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * A fresh activity is built for each test, so no view or listener is shared between tests.
     */
    OpenVPNClient client;
    ShadowApplication app;

    @Before
    public void start() {
        // Notifier is called statically, so @Before pushes DISCONNECTED before building the
        // activity and every test starts from the same state.
        Notifier.show("test", "reset", 0, ConnectionState.DISCONNECTED);
        ShadowVpnService.setPrepareResult(null); // VPN consent given
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are attached before any click.
        client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        app = shadowOf(client.getApplication());
        // Flushes UI work posted while the activity was set up.
        idle();
    }

    /**
     * Runs every message queued on the main looper, so updates posted from Notifier reach the
     * views before an assertion reads them.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call pops one recorded start intent, so repeated calls step through the starts in
     * order. It returns null once none are left.
     */
    String nextStarted() {
        Intent intent = app.getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startAndStopInBothModes() {
        // The state is DISCONNECTED and the secure box is checked by default, so the first click
        // starts VPNService.
        client.startButton.performClick();
        assertEquals(VPNService.class.getName(), nextStarted());
        // With the state CONNECTED, the next click acts as stop rather than start.
        Notifier.show("engine", "CONNECTED", 0, ConnectionState.CONNECTED);
        client.startButton.performClick();
        assertEquals(VPNService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // The stop click must not start any service as well.
        assertNull(nextStarted());

        Notifier.show("engine", "DISCONNECTED", 0, ConnectionState.DISCONNECTED);
        // Unchecking the secure box switches the screen to UDP mode, so the next start launches
        // UDPService instead.
        client.secureCheckBox.performClick();
        client.startButton.performClick();
        assertEquals(UDPService.class.getName(), nextStarted());
    }

    @Test
    public void startAsksForVpnConsentFirst() {
        Intent consent = new Intent("consent");
        // A non-null prepare result means the system still has to ask for consent, so the click
        // must launch that intent and hold the service back.
        ShadowVpnService.setPrepareResult(consent);
        client.startButton.performClick();
        assertNull(nextStarted());
        Intent asked = shadowOf(client).getNextStartedActivityForResult().intent;
        assertEquals("consent", asked.getAction());
        // A cancelled consent result still starts nothing.
        shadowOf(client).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
        client.startButton.performClick();
        // A second click asks again, and only RESULT_OK lets VPNService start.
        shadowOf(client).receiveResult(shadowOf(client).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(VPNService.class.getName(), nextStarted());
    }

    @Test
    public void connectionStateOnScreen() {
        Notifier.show("engine", "WAITING", 0, ConnectionState.WAITING);
        idle();
        assertEquals("Waiting…", client.statusText.getText().toString());
        Notifier.show("engine", "CONNECTING", 0, ConnectionState.CONNECTING);
        idle();
        assertEquals("Connecting…", client.statusText.getText().toString());
        // While connecting, the server spinner is locked and the start button offers Stop.
        assertFalse(client.serverSpinner.isEnabled());
        assertEquals("Stop", client.startButton.getText().toString());
        Notifier.show("engine", "CONNECTED", 0, ConnectionState.CONNECTED);
        idle();
        assertEquals("Connected", client.statusText.getText().toString());
        // While connected, the status colour is the one from master_stop_bg. After disconnecting
        // it switches to master_start_bg.
        assertEquals(client.getColor(R.color.master_stop_bg), client.statusText.getCurrentTextColor());
        // No traffic has been reported yet, so the download field shows zero bytes as
        // SizeFormatter renders it.
        assertEquals("0 B", client.downloadText.getText().toString());
        Notifier.show("engine", "DISCONNECTED", 0, ConnectionState.DISCONNECTED);
        idle();
        assertEquals("Disconnected", client.statusText.getText().toString());
        assertTrue(client.secureCheckBox.isEnabled());
        assertEquals("Start", client.startButton.getText().toString());
        assertEquals(client.getColor(R.color.master_start_bg), client.statusText.getCurrentTextColor());
    }

    @Test
    public void emptyStatusMessageAsksForCredentials() {
        // Clears the dialogs recorded by earlier tests, so the latest dialog is the one this state
        // produced.
        ShadowAlertDialog.reset();
        // An empty name and message, with a string resource and STARTING, must open the dialog
        // that holds the credentials fields.
        Notifier.show("", "", R.string.app_name, ConnectionState.STARTING);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.findViewById(R.id.first_field));
    }

    @Test
    public void engineStartShowsConnectingOnScreen() throws Exception {
        // Creates a real VPNService and delivers one start command with start id 1.
        VPNService service = Robolectric.buildService(VPNService.class, new Intent()).create().startCommand(0, 1).get();
        // The engine reports from its own thread, so this polls up to 100 times at 20 ms (about 2
        // s) until Notifier becomes visible.
        for (int i = 0; i < 100 && !Notifier.isVisible(); i++) Thread.sleep(20);
        idle();
        // the engine goes no further: VPNService's notification service name is hidden (empty)
        assertEquals("Connecting…", client.statusText.getText().toString());
        service.loopThread.interrupt(); // ends its stats loop
    }

    @Test
    public void trafficAndUptimeShowOnlyWhileActive() {
        // Seeds both fields with "-" so that a field the update leaves untouched can be told
        // apart.
        client.downloadText.setText("-");
        client.durationText.setText("-");
        // The state is still DISCONNECTED from @Before, so neither these stats nor the uptime task
        // may change the screen.
        Notifier.reportStats(2048, 1024);
        // Runs the timer task body directly on the test thread, with no Timer involved.
        new UptimeTimerTask(client).run();
        idle();
        assertEquals("-", client.downloadText.getText().toString());
        assertEquals("-", client.durationText.getText().toString());

        Notifier.show("engine", "CONNECTED", 0, ConnectionState.CONNECTED);
        Notifier.reportStats(2048, 1024);
        new UptimeTimerTask(client).run();
        idle();
        // The first reportStats argument is the download count: 2048 shows as 2.0 KiB, and the
        // second, 1024, shows as the upload 1.0 KiB.
        assertEquals("2.0 KiB", client.downloadText.getText().toString());
        assertEquals("1.0 KiB", client.uploadText.getText().toString());
        // the uptime format is hidden (empty)
        assertEquals("", client.durationText.getText().toString());

        // In plain mode the shown figures come from TrafficStats' meter, not from the reported
        // values, so reportStats(1, 1) still shows the meter's totals.
        client.secureCheckBox.performClick();
        TrafficStats.Meter meter = TrafficStats.getInstance().meter;
        // 3 << 20 adds 3 MiB (3145728 bytes) to the meter's received count.
        meter.addRx(3 << 20);
        Notifier.reportStats(1, 1);
        idle();
        assertEquals(SizeFormatter.format(meter.rxBytes), client.downloadText.getText().toString());
        assertEquals(SizeFormatter.format(meter.txBytes), client.uploadText.getText().toString());
    }
}
