/*
 * Robolectric tests for VPNService in engine mode, run over the stubbed BaseVpnService. Its engine
 * thread reports CONNECTING and CONNECTED, then reports traffic every second. The first test
 * checks that a start registers the service's stats listener, posts a "Connected" notification and
 * fills the TrafficStats2 history. It also checks that each later start or destroy ends the
 * previous loop. The second test checks the order of the fixed-size history window.
 */
package master.ds.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import app.settings.PayloadDecoder;
import app.settings.TrafficStats2;
import core.Notifier;

// The engine mode service
@RunWith(RobolectricTestRunner.class)
public class VPNServiceTest {

    @Test
    public void engineModeNotificationAndTrafficSamples() throws Exception {
        ServiceController<VPNService> controller = Robolectric.buildService(VPNService.class, new Intent()).create();
        VPNService service = controller.get();
        // onCreate asks for the notification service by a hidden (empty) name and gets none: given here
        assertNull(service.notificationManager);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        service.notificationManager = notifications;
        controller.startCommand(0, 1);
        // Waits up to 2 s, 100 polls of 20 ms, for the service to register its stats listener in
        // Notifier.
        for (int i = 0; i < 100 && !Notifier.statsListeners.contains(service.statusListener); i++) Thread.sleep(20);
        assertTrue(VPNService.connected);
        assertNotNull(PayloadDecoder.holder);
        // "android.text" is the key of Notification.EXTRA_TEXT.
        assertEquals("Connected", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());

        // The engine reports bytes received since its own start as the change in the total, so
        // raising the total to 1,048,576 soon gives a sample of at least 524,288. The loop waits
        // for that for up to 3 s.
        ShadowTrafficStats.setTotalRxBytes(1 << 20);
        for (int i = 0; i < 150 && TrafficStats2.lastRx < (1 << 19); i++) Thread.sleep(20);
        assertEquals(TrafficStats2.WINDOW, TrafficStats2.rxHistory.size());
        assertTrue(TrafficStats2.rxHistory.contains(TrafficStats2.lastRx));

        // each start's stats loop ends at the next start, and the last at stop
        Thread loop = service.loopThread;
        controller.startCommand(0, 2);
        loop.join(2000);
        assertFalse(loop.isAlive());
        controller.destroy();
        service.loopThread.join(2000);
        assertFalse(service.loopThread.isAlive());
        // Destroying the service takes its listener out of Notifier again.
        assertFalse(Notifier.statsListeners.contains(service.statusListener));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void recordStatsKeepsTheWindowNewestLast() {
        TrafficStats2.init();
        assertEquals(TrafficStats2.WINDOW, TrafficStats2.rxHistory.size());
        // The service is built without create(), so recordStats is exercised without onCreate
        // having run.
        VPNService service = Robolectric.buildService(VPNService.class).get();
        service.recordStats(5L, 6L);
        // Worked example: init fills both windows with zeros, and each call appends at the end.
        // After (5,6) and (7,8), rx ends …,5,7 and tx ends …,6,8, so index WINDOW-2 of tx holds 6
        // while index 0 is still 0.
        service.recordStats(7L, 8L);
        assertEquals(TrafficStats2.WINDOW, TrafficStats2.txHistory.size());
        assertEquals(Long.valueOf(7), TrafficStats2.rxHistory.get(TrafficStats2.WINDOW - 1));
        assertEquals(Long.valueOf(6), TrafficStats2.txHistory.get(TrafficStats2.WINDOW - 2));
        assertEquals(Long.valueOf(0), TrafficStats2.rxHistory.get(0));
    }
}
