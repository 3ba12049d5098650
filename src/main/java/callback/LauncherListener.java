package callback;

import app.launcher.NativeLauncher;

import master.ds.app.service.UDPService;

// Passes the native launcher's messages to its service's log
public class LauncherListener implements NativeLauncher.StatusListener {
    public final UDPService service;

    public LauncherListener(UDPService service) {
        this.service = service;
    }
}
