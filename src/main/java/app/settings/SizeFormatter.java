/*
 * Formats byte counts in powers of 1024 through TrafficStats.Meter.humanReadable; formatSize gives
 * the same result.
 */
package app.settings;

public class SizeFormatter {
    public static String format(long bytes) {
        return TrafficStats.Meter.humanReadable(bytes, false);
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }
}
