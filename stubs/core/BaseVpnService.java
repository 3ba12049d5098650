/*
 * Stand-in for the VPN engine library's base service (the library is not served by a registry here). Started,
 * its engine thread goes through connecting and connected, calling onStatusChanged and onStarted and reporting
 * each state to Notifier, then reports the app's traffic since the start every second; stopped, it reports
 * disconnected and calls onStopped. It moves no traffic itself.
 */
package core;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;

public abstract class BaseVpnService extends VpnService {
    private Thread engine;

    public abstract void onStatusChanged(ConnectionState state, Intent intent);

    public abstract void onStarted();

    public abstract void onStopped();

    private void report(ConnectionState state, Intent intent) {
        Notifier.show("engine", state.name(), 0, state);
        onStatusChanged(state, intent);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (engine != null) {
            engine.interrupt();
        }
        engine = new Thread(new Runnable() {
            @Override
            public void run() {
                long rx = TrafficStats.getTotalRxBytes(), tx = TrafficStats.getTotalTxBytes();
                report(ConnectionState.CONNECTING, intent);
                report(ConnectionState.CONNECTED, intent);
                onStarted();
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        Thread.sleep(1000);
                        Notifier.reportStats(TrafficStats.getTotalRxBytes() - rx, TrafficStats.getTotalTxBytes() - tx);
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, "engine");
        engine.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (engine != null) {
            engine.interrupt();
            engine = null;
        }
        report(ConnectionState.DISCONNECTED, null);
        onStopped();
        super.onDestroy();
    }
}
