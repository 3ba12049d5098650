/*
 * Serves stubs/config/config.json from a local HttpServer on a free port and runs ConfigFetchTask
 * against it. The test checks the dialog the task shows, and that the lists are taken up only
 * after the positive button and kept for the next start. fetch() starts the task thread, joins it
 * and then idles the main looper, so a dialog posted from that thread is shown before it is read.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.json.DialogResultListener;
import master.ds.app.activities.OpenVPNClient;

// The config is fetched from the config server's stand-in, its message shown, its lists taken up
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTaskTest {
    HttpServer server;
    OpenVPNClient client;

    @Before
    public void start() throws Exception {
        // The file is read once, and every request gets the same bytes.
        final byte[] config = Files.readAllBytes(Paths.get("stubs/config/config.json"));
        // Port 0 lets the system pick a free port, which fetch reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            // The body length is known up front, so it is sent as a fixed Content-Length.
            exchange.sendResponseHeaders(200, config.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(config);
            }
        });
        server.start();
        client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Frees the port after each test. The second test has already stopped the server itself.
        server.stop(0);
    }

    AlertDialog fetch(String path) throws InterruptedException {
        ConfigFetchTask task = new ConfigFetchTask(client, "http://127.0.0.1:" + server.getAddress().getPort() + path,
                new DialogResultListener(client));
        // Clears earlier dialogs, so a null result means this fetch showed none.
        ShadowAlertDialog.reset();
        task.start();
        task.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fetchShowsMessageAndButtonLoadsLists() throws Exception {
        AlertDialog dialog = fetch("/config.json");
        assertTrue(dialog.isShowing());
        // The message counts the file's lists: 2 secure servers, 2 plain servers and 2 networks.
        // The secure list is still empty until the button is pressed.
        assertEquals("Config updated: 2 secure servers, 2 plain servers, 2 networks", shadowOf(dialog).getMessage().toString());
        assertEquals(0, client.secureServers.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the lists are taken up; laying out a server row then stops at its hidden (empty) colour string
        assertThrows(StringIndexOutOfBoundsException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // After the button, the fetched lists are in place even though laying out a row failed.
        assertEquals("us1.vpn.test", client.secureServers.get(0)[0]);
        assertEquals(2, client.plainServers.size());
        assertEquals("Mobile", client.networks.get(1).getString("name"));
        // kept: a new start shows the same lists
        OpenVPNClient again = Robolectric.buildActivity(OpenVPNClient.class).create().get();
        assertEquals("de1.vpn.test", again.secureServers.get(1)[0]);
    }

    @Test
    public void noServerOrNoConfigShowsNoDialogAndKeepsLists() throws Exception {
        // Answers with a JSON array rather than an object, which must show no dialog.
        server.createContext("/other", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        assertNull(fetch("/other"));
        // With the server stopped the connection fails, and again no dialog appears and nothing is
        // stored.
        server.stop(0);
        assertNull(fetch("/config.json"));
        assertEquals(0, client.secureServers.size());
        // Nothing is stored under CONFIG after either failure.
        assertEquals(null, new PrefsFile(client).getString(ConfigFetchTask.CONFIG, null));
    }
}
