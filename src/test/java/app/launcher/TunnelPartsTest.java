/*
 * Checks the helpers beneath the tunnel: NetworkHelper's free-port probe and private subnet pick,
 * RouteList's subtraction of excluded prefixes from included ones, and NativeLauncher's start of
 * an external process with OutputReader reading its output. The launch tests build a real
 * UDPService and pass a temporary file's descriptor as the tunnel descriptor. One of them points
 * the native library folder at a shell script that writes its arguments to a file, so the argument
 * list can be read back.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import core.IpPrefix;
import launcher.RouteList;
import listener.TunnelListener;
import master.ds.app.service.UDPService;
import stream.OutputReader;

// Free port and private subnet, the tunnel process launch; and the routes they rest on
@RunWith(RobolectricTestRunner.class)
public class TunnelPartsTest {

    @Test
    public void freePortSkipsAPortInUse() throws Exception {
        int free;
        // Port 0 takes a free ephemeral port. The socket closes at the end of the try block, so
        // the port is free again for the probe.
        try (ServerSocket probe = new ServerSocket(0)) {
            free = probe.getLocalPort();
        }
        // A one-port search starting at a bindable port returns that port.
        assertEquals(free, NetworkHelper.findFreePort(free, 1));
        // While the port is held on loopback, a one-port search finds nothing and returns 0.
        try (ServerSocket used = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertEquals(0, NetworkHelper.findFreePort(used.getLocalPort(), 1));
        }
    }

    @Test
    public void privateSubnetAsWritten() throws Exception {
        boolean ipv4 = false;
        // Scans every interface for a non-loopback IPv4 address, because the expected outcome of
        // pickConfig depends on whether one exists.
        for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
                ipv4 |= addr instanceof Inet4Address && !addr.isLoopbackAddress();
            }
        }
        // the subnets' keys are hidden (empty): they fall into one, which any IPv4 address of this machine removes
        if (ipv4) {
            assertThrows(Exception.class, NetworkHelper::pickConfig);
        } else {
            assertEquals("", NetworkHelper.pickConfig().address);
        }
    }

    @Test
    public void routesAreIncludedLessExcluded() {
        RouteList routes = new RouteList();
        routes.entries.add(new RouteList.Route(new IpPrefix("0.0.0.0", 0, 1), true));
        routes.entries.add(new RouteList.Route(new IpPrefix("10.9.8.7", 8, 1), false));
        routes.entries.add(new RouteList.Route(new IpPrefix("192.168.1.5", 32, 1), false));
        routes.entries.add(new RouteList.Route(new IpPrefix("8.8.8.8", 32, 1), true));
        // collect(true) returns only the two included routes.
        assertEquals(2, routes.collect(true).size());
        assertEquals("10.0.0.0", routes.collect(false).get(0).address());
        Vector<RouteList.Route> result = routes.getRoutes();
        RouteList.Route inside = new RouteList.Route(new IpPrefix("10.1.2.3", 32, 1), true);
        RouteList.Route host = new RouteList.Route(new IpPrefix("192.168.1.5", 32, 1), true);
        RouteList.Route neighbour = new RouteList.Route(new IpPrefix("192.168.1.4", 32, 1), true);
        RouteList.Route far = new RouteList.Route(new IpPrefix("200.1.1.1", 32, 1), true);
        int covering = 0;
        // No resulting route may contain an address from either excluded prefix. The two outside
        // addresses together must be covered exactly twice, one route for each if neither
        // overlaps.
        for (RouteList.Route r : result) {
            assertFalse(r.contains(inside) || r.contains(host));
            if (r.contains(neighbour)) covering++;
            if (r.contains(far)) covering++;
        }
        assertEquals(2, covering);
        // 0/0 less 10/8 gives 8 routes; one of them, 128/1, less a host gives 31; and 8.8.8.8/32
        assertEquals(7 + 31 + 1, result.size());
        // An empty address and an octet of 256 are both rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new IpPrefix("", 32, 1));
        assertThrows(IllegalArgumentException.class, () -> new IpPrefix("1.2.3.256", 32, 1));
    }

    @Test
    public void launchStopsAtHiddenCommandAndLogsIt() throws Exception {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        File tun = File.createTempFile("tun", null);
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        NativeLauncher launcher = new NativeLauncher(service, fd, 1500, "label", "", "", "", "10.0.0.1:8091", true);
        // The listener is set before start, so the launch failure is reported through it.
        launcher.listener = new TunnelListener(service);
        // Clears the log so that only this launch's entries are searched.
        ShadowLog.clear();
        launcher.start();
        // Waits up to 5 s for the launch thread to end after its failure.
        launcher.join(5000);
        // A failed start leaves process null. ProcessBuilder's IOException text, "Cannot run
        // program", must show up in the log.
        assertNull(launcher.process);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= item.msg.contains("Cannot run program");
        assertTrue(logged);
    }

    @Test
    public void launchPassesEachValueAsOneArgument() throws Exception {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        File script = File.createTempFile("tunnel", ".sh");
        // The script prints each argument on its own line into a .tmp file and then renames it, so
        // the .args file appears only once it is complete.
        Files.write(script.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$0.tmp\" && mv \"$0.tmp\" \"$0.args\"\n".getBytes());
        assertTrue(script.setExecutable(true));
        // the binary's path is the library folder joined to hidden (empty) parts: here it is the script
        service.getApplicationInfo().nativeLibraryDir = script.getPath();
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        NativeLauncher launcher = new NativeLauncher(service, fd, 1500, "label", "id", "pass word", "opt", "10.0.0.1:8091", true);
        launcher.start();
        File args = new File(script.getPath() + ".args");
        // Polls up to 250 times at 20 ms (about 5 s) for the script to finish writing.
        for (int i = 0; i < 250 && !args.exists(); i++) Thread.sleep(20);
        launcher.interrupt();
        List<String> lines = Files.readAllLines(args.toPath());
        assertEquals(List.of("label", "id", "pass word", "1500"), lines.subList(0, 4));
        assertEquals(List.of("3", "opt", "10.0.0.1:8091"), lines.subList(6, 9));
    }

    @Test
    public void processOutputLinesAndInterrupt() throws Exception {
        List<String> lines = new ArrayList<>();
        // OutputReader hands each line to the consumer without its newline.
        OutputReader reader = new OutputReader(new ByteArrayInputStream("one\ntwo\n".getBytes()), lines::add);
        reader.start();
        reader.join(2000);
        assertEquals(List.of("one", "two"), lines);
        // This launcher is never started. It only carries the process field that interrupt acts
        // on.
        NativeLauncher launcher = new NativeLauncher(null, null, 1500, "", "", "", null, null, false);
        Process process = new ProcessBuilder("sleep", "30").start();
        launcher.process = process;
        launcher.interrupt();
        // interrupt must end the process within 5 s and clear the process field.
        assertTrue(process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS));
        assertNull(launcher.process);
    }
}
