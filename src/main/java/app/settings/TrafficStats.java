/*
 * Holds one lazily created Meter per process that adds up received and sent bytes, and renders
 * byte counts as text.
 */
package app.settings;

import java.util.Locale;

// The tunnel mode's traffic counters
public class TrafficStats {
    private static TrafficStats instance;
    public final Meter meter = new Meter();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TrafficStats getInstance() {
        if (instance == null) {
            instance = new TrafficStats();
        }
        return instance;
    }

    public static class Meter {
        public long rxBytes;
        public long txBytes;

        public synchronized void addRx(long bytes) {
            rxBytes += bytes;
        }

        public synchronized void addTx(long bytes) {
            txBytes += bytes;
        }

        // A byte count in units of 1000 (si) or 1024
        public static String humanReadable(long bytes, boolean si) {
            int unit = si ? 1000 : 1024;
            if (bytes < unit) {
                return bytes + " B";
            }
            int exp = 0;
            double value = bytes;
            while (value >= unit && exp < 6) {
                value /= unit;
                exp++;
            }
            // Trace: 1536 with si false divides once to 1.5, so exp is 1, the letter is 'K' and
            // the text is "1.5 KiB"; the exp cap of 6 stops at E.
            return String.format(Locale.US, "%.1f %s%sB", value, (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1), si ? "" : "i");
        }
    }
}
