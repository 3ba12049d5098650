/*
 * Timer task that, on the UI thread, writes the elapsed connection time into the client's duration
 * text, measured from the UDPService or VPNService start time depending on UDP mode.
 */
package app.json;

import android.os.SystemClock;
import android.widget.TextView;

import java.util.TimerTask;

import master.ds.app.activities.OpenVPNClient;
import master.ds.app.service.UDPService;
import master.ds.app.service.VPNService;

import strings.StringHelper;
import core.Notifier;

public class UptimeTimerTask extends TimerTask {
    public final OpenVPNClient client;

    public UptimeTimerTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Notifier.isVisible()) {
                    TextView textView = client.durationText;
                    String uptime;
                    int totalSeconds;
                    int seconds;
                    if (client.settings.isUdpMode()) {
                        // The int cast binds to the millisecond difference, then integer division
                        // drops the fraction of a second.
                        totalSeconds = (int) (SystemClock.elapsedRealtime() - UDPService.startTime) / 1000;
                    } else {
                        totalSeconds = (int) (SystemClock.elapsedRealtime() - VPNService.startTime) / 1000;
                    }
                    // Example: 3725 seconds gives 1 hour (3725 / 3600), 2 minutes (62 % 60) and 5
                    // seconds (3725 % 60), passed in that order to the format string.
                    seconds = totalSeconds % 60;
                    int minutes = totalSeconds / 60 % 60;
                    uptime = String.format(StringHelper.decrypt("", ""), totalSeconds / 3600, minutes, seconds);
                    textView.setText(uptime);
                }
            }
        });
    }
}
