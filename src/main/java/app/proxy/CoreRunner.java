/*
 * Tracks the last state it reported, so Notifier only hears of changes, and reads service.tunnel
 * afresh each second to choose between connected and connecting before ending with a stopped
 * report.
 */
package app.proxy;

import android.content.Context;

import app.launcher.NativeLauncher;

import core.ConnectionState;
import core.Notifier;

import dev.master.mpower.vpn.R;

import master.ds.app.service.UDPService;

// UDPService's monitor: every second it reports whether the tunnel process runs, and reports
// stopped when it is interrupted
public class CoreRunner extends Thread {
    public final Context context;
    public final UDPService service;

    public CoreRunner(Context context, UDPService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void run() {
        // Null at the start, so the first pass reports whichever state it finds.
        ConnectionState reported = null;
        try {
            while (!isInterrupted()) {
                // Read anew on each pass, so a launcher set or cleared later is picked up; a
                // missing launcher, or one without a process, counts as connecting.
                NativeLauncher tunnel = service.tunnel;
                ConnectionState state = tunnel != null && tunnel.process != null ? ConnectionState.CONNECTED : ConnectionState.CONNECTING;
                if (state != reported) {
                    report(state, state == ConnectionState.CONNECTED ? R.string.connected : R.string.connecting);
                    reported = state;
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // stopped
        }
        report(ConnectionState.STOPPED, R.string.disconnected);
    }

    private void report(ConnectionState state, int message) {
        // The message is a string resource id resolved through context and shown under the
        // "tunnel" tag with the app name.
        Notifier.show("tunnel", context.getString(message), R.string.app_name, state);
    }
}
