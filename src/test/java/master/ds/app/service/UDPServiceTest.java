/*
 * Robolectric tests for UDPService in tunnel mode. The first test drives one service through a
 * start that fails, a start that works, a second start while running, and destroy. Along the way
 * it checks the connection states that Notifier passes to a test listener, the single foreground
 * notification, the traffic counter and the replacement of the worker threads. The second test
 * runs a CoreRunner monitor against a live host process and checks the states it reports.
 */
package master.ds.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.launcher.NativeLauncher;
import app.proxy.CoreRunner;
import core.ConnectionState;
import core.Notifier;

// The tunnel mode service, its monitor and its notification
@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {

    /**
     * Registers a listener that is never removed from Notifier's static list, so listeners from
     * earlier tests keep receiving states. Each call returns a fresh list, so each test reads only
     * its own states. The list is copy-on-write because states arrive from the service's worker
     * threads while the test thread reads them.
     */
    static List<ConnectionState> listen() {
        List<ConnectionState> states = new CopyOnWriteArrayList<>();
        Notifier.addStateListener((state, message) -> states.add(state));
        return states;
    }

    /**
     * Polls up to 150 times at 20 ms, about 3 s, and returns quietly on timeout. The caller's next
     * assertion is what fails.
     */
    static void await(List<ConnectionState> states, ConnectionState state) throws InterruptedException {
        for (int i = 0; i < 150 && !states.contains(state); i++) Thread.sleep(20);
    }

    @Test
    public void startAndStopWithMonitorAndNotification() throws Exception {
        List<ConnectionState> states = listen();
        ServiceController<UDPService> controller = Robolectric.buildService(UDPService.class, new Intent()).create();
        UDPService service = controller.get();
        // onCreate asks for the notification service by a hidden (empty) name and gets none: start stops there
        assertNull(service.notificationManager);
        assertThrows(NullPointerException.class, () -> controller.startCommand(0, 1));
        // STARTING is reported before the null manager is used, so it is still the first state
        // this test's listener saw.
        assertEquals(ConnectionState.STARTING, states.get(0));

        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // Gives the service Robolectric's shadowed manager so that the next start can post its
        // notification.
        service.notificationManager = notifications;
        controller.startCommand(0, 2);
        assertTrue(UDPService.isRunning);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        await(states, ConnectionState.CONNECTING);
        assertTrue(states.contains(ConnectionState.CONNECTING));

        long rx = service.counter.rxBytes;
        service.updateNotification();
        ShadowTrafficStats.setTotalRxBytes(500_000);
        service.updateNotification();
        assertTrue(service.counter.rxBytes > rx);
        // Both updates replace the one notification instead of adding more. The counter's rxBytes
        // follows the total Robolectric's TrafficStats reports, so it grows once the total is
        // raised to 500,000.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // a start while running replaces the earlier start's loop, monitor and descriptor
        Thread loop = service.loopThread;
        CoreRunner monitor = service.monitor;
        // A read-write descriptor over a temp file is put in tunnelFd so the test can see whether
        // the next start closes it.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        service.tunnelFd = fd;
        controller.startCommand(0, 3);
        loop.join(2000);
        monitor.join(2000);
        assertFalse(loop.isAlive() || monitor.isAlive());
        // ParcelFileDescriptor.getFd throws IllegalStateException once the descriptor is closed.
        // This shows that the third start closed it.
        assertThrows(IllegalStateException.class, fd::getFd);

        controller.destroy();
        // loopThread now holds the loop made by the third start.
        service.loopThread.join(2000);
        assertFalse(service.loopThread.isAlive());
        assertFalse(UDPService.isRunning);
        await(states, ConnectionState.STOPPED);
        assertTrue(states.contains(ConnectionState.STOPPING));
        assertTrue(states.contains(ConnectionState.STOPPED));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void monitorReportsTunnelProcess() throws Exception {
        List<ConnectionState> states = listen();
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        // A `sleep 5` host process is given to the launcher so the monitor sees a live tunnel
        // process. The test needs `sleep` on the host PATH.
        service.tunnel = new NativeLauncher(service, null, 1500, "", "", "", null, null, false);
        service.tunnel.process = new ProcessBuilder("sleep", "5").start();
        CoreRunner monitor = new CoreRunner(service, service);
        monitor.start();
        await(states, ConnectionState.CONNECTED);
        assertEquals(ConnectionState.CONNECTED, states.get(0));
        service.tunnel.interrupt();
        monitor.interrupt();
        monitor.join(2000);
        assertEquals(ConnectionState.STOPPED, states.get(states.size() - 1));
    }
}
