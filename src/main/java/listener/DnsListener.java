/*
 * The DNS proxy's LauncherListener; DnsProxy logs through its service field.
 */
package listener;

import callback.LauncherListener;

import master.ds.app.service.UDPService;

// The DNS proxy's listener
public class DnsListener extends LauncherListener {
    public DnsListener(UDPService service) {
        super(service);
    }
}
