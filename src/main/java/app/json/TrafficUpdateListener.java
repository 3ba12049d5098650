/*
 * Turns traffic statistics callbacks into download and upload text on the client, posting the work
 * to uiHandler so the views are updated on that handler's thread. In UDP mode the byte counts come
 * from the shared Meter instead of the callback arguments.
 */
package app.json;

import master.ds.app.activities.OpenVPNClient;

import app.settings.SizeFormatter;
import app.settings.TrafficStats;
import core.Notifier;

public class TrafficUpdateListener implements Notifier.StatsListener {
    public final OpenVPNClient client;
    public final TrafficStats.Meter counters;

    public TrafficUpdateListener(OpenVPNClient client, TrafficStats.Meter counters) {
        this.client = client;
        this.counters = counters;
    }

    @Override
    public void onStats(long downBytes, long upBytes, long downPackets, long upPackets) {
        client.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // When Notifier.isVisible is false the update is dropped; stats are not buffered
                // for later.
                if (Notifier.isVisible()) {
                    if (client.settings.isUdpMode()) {
                        long rxBytes;
                        // Each counter is read under the Meter's lock, so rx and tx are two
                        // separate reads and may come from different moments.
                        synchronized (counters) {
                            rxBytes = counters.rxBytes;
                        }
                        client.downloadText.setText(counters.humanReadable(rxBytes, false));
                        long txBytes;
                        synchronized (counters) {
                            txBytes = counters.txBytes;
                        }
                        client.uploadText.setText(counters.humanReadable(txBytes, false));
                    } else {
                        client.downloadText.setText(SizeFormatter.format(downBytes));
                        client.uploadText.setText(SizeFormatter.format(upBytes));
                    }
                }
            }
        });
    }
}
