package util;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class StringHelper {
    private static long lastRx = -1;
    private static long lastTx = -1;

    // The app's strings are kept hidden: decode hands back what it is given
    public static String decode(String value, String key) {
        return value;
    }

    public static String s(String value, String key) {
        return decode(value, key);
    }

    // Bytes received and sent by the device since the last call, [rx, tx]; the first call gives zeros
    public static synchronized List<Long> readStats() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        ArrayList<Long> stats = new ArrayList<>();
        stats.add(lastRx < 0 ? 0L : Math.max(0L, rx - lastRx));
        stats.add(lastTx < 0 ? 0L : Math.max(0L, tx - lastTx));
        lastRx = rx;
        lastTx = tx;
        return stats;
    }
}
