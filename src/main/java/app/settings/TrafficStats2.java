/*
 * Static store of per-second rx and tx samples for the graph; init refills both histories with
 * WINDOW zeros and sets ready.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

// The last minute of per-second traffic samples, for the graph
public class TrafficStats2 {
    public static final int WINDOW = 60;
    public static boolean ready = false;
    public static final List<Long> rxHistory = new ArrayList<>();
    public static final List<Long> txHistory = new ArrayList<>();
    /**
     * Boxed Longs start at zero; init resets neither these nor the totals.
     */
    public static Long lastRx = 0L;
    public static Long lastTx = 0L;
    public static Long rxTotal = 0L;
    public static Long txTotal = 0L;

    public static synchronized void init() {
        rxHistory.clear();
        txHistory.clear();
        for (int i = 0; i < WINDOW; i++) {
            rxHistory.add(0L);
            txHistory.add(0L);
        }
        ready = true;
    }
}
