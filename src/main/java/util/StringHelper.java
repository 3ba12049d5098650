package util;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class StringHelper {
    private static boolean started = false;
    private static long lastRx;
    private static long lastTx;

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
        stats.add(started ? Math.max(0L, rx - lastRx) : 0L);
        stats.add(started ? Math.max(0L, tx - lastTx) : 0L);
        started = true;
        lastRx = rx;
        lastTx = tx;
        return stats;
    }
}
