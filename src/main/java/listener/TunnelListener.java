package listener;

import callback.LauncherListener;

import master.ds.app.service.UDPService;

// The tunnel process launcher's listener
public class TunnelListener extends LauncherListener {
    public TunnelListener(UDPService service) {
        super(service);
    }
}
