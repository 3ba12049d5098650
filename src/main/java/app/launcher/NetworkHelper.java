/*
 * Offers two static helpers. findFreePort scans a range of local ports for one that refuses a
 * connection. pickConfig chooses one of four preset address configurations that are not excluded
 * by the IPv4 addresses on the device's network interfaces. The static initializer runs its decode
 * and Pattern.compile calls once, when the class loads.
 */
package app.launcher;

import util.StringHelper;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

public class NetworkHelper {
    static {
        StringHelper.decode("", "");
        StringHelper.decode("", "");
        Pattern.compile(StringHelper.decode("", ""));
        Pattern.compile(StringHelper.decode("", ""));
        Pattern.compile(StringHelper.decode("", ""));
    }

    /**
     * Tries ports startPortRange to startPortRange + maxAttempts - 1, so start 8000 with 3
     * attempts probes 8000, 8001 and 8002; it returns 0 if none qualifies or if maxAttempts is not
     * positive.
     */
    public static int findFreePort(int startPortRange, int maxAttempts) {
        for (int p = startPortRange; p < startPortRange + maxAttempts; p++) {
            Socket s = new Socket();
            SocketAddress sa = new InetSocketAddress(StringHelper.decode("", ""), p);
            boolean bindSucceeded = false;
            try {
                // A completed connection means something is listening, so the port is skipped;
                // only a non-timeout IOException, such as a refusal, marks it free.
                s.connect(sa, 1000);
            } catch (SocketTimeoutException e) {
                // a timeout does not count as a free port
            } catch (IOException e) {
                bindSucceeded = true;
            } finally {
                try {
                    s.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (bindSucceeded) {
                return p;
            }
        }
        return 0;
    }

    /**
     * Immutable holder for one candidate's address, netmask, prefix length and label.
     */
    public static class Config {
        public final String address, netmask;
        public final int prefixLength;
        public final String label;
        public Config(String address, String netmask, int prefixLength, String label) {
            this.address = address;
            this.netmask = netmask;
            this.prefixLength = prefixLength;
            this.label = label;
        }
    }

    public static Config pickConfig() throws Exception {
        HashMap<String, Config> autoConfigs = new HashMap<>();
        // The four candidates have prefix lengths 8, 12, 16 and 24, each stored under its own key,
        // which the removals below refer to.
        autoConfigs.put(StringHelper.decode("", ""), new Config(StringHelper.decode("", ""),StringHelper.decode("", ""), 8, StringHelper.decode("", "")));
        autoConfigs.put(StringHelper.decode("", ""), new Config(StringHelper.decode("", ""), StringHelper.decode("", ""), 12, StringHelper.decode("", "")));
        autoConfigs.put(StringHelper.decode("", ""), new Config(StringHelper.decode("", ""), StringHelper.decode("", ""), 16, StringHelper.decode("", "")));
        autoConfigs.put(StringHelper.decode("", ""), new Config(StringHelper.decode("", ""), StringHelper.decode("", ""), 24, StringHelper.decode("", "")));
        Enumeration<NetworkInterface> ifaces;
        try{
            ifaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
            throw new Exception(StringHelper.decode("", ""), e);
        }

        // Enumerate NetworkInterfaces and remove the Config matching any assigned IP
        for (NetworkInterface iface : Collections.list(ifaces)) {
            for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
                // Only non-loopback IPv4 addresses are checked, and each one removes at most one
                // candidate through the first branch that matches.
                if (addr.isLoopbackAddress()) continue;
                if (addr instanceof Inet4Address) {
                    final String address = addr.getHostAddress();
                    final String firstTwoBytes;
                    if (address.startsWith(StringHelper.decode("", ""))) {
                        autoConfigs.remove(StringHelper.decode("", ""));
                    } else if (address.length() >= 6 && (firstTwoBytes = address.substring(0, 6)).compareTo(StringHelper.decode("", "")) >= 0 && firstTwoBytes.compareTo(StringHelper.decode("", "")) <= 0) {
                        autoConfigs.remove(StringHelper.decode("", ""));
                    } else if (address.startsWith(StringHelper.decode("", ""))) {
                        autoConfigs.remove(StringHelper.decode("", ""));
                    }
                }
            }
        }
        if (autoConfigs.size() > 0) {
            // HashMap iteration order is unspecified, so when several candidates remain, the one
            // returned is not chosen by insertion order.
            return autoConfigs.values().iterator().next();
        } else {
            throw new Exception(StringHelper.decode("", ""));
        }
    }

}
