/*
 * Checks byte counts rendered by SizeFormatter and TrafficStats.Meter: counts below 1024 stay in
 * bytes, larger ones get one decimal in binary units, and with true the meter uses decimal units
 * of 1000, so 1200 shows as 1.2 kB while 999 stays in bytes.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void sizesInBinaryAndDecimalUnits() {
        assertEquals("0 B", SizeFormatter.format(0));
        assertEquals("1023 B", SizeFormatter.formatSize(1023));
        assertEquals("1.0 KiB", SizeFormatter.format(1024));
        assertEquals("1.5 KiB", TrafficStats.getInstance().meter.humanReadable(1536, false));
        assertEquals("1.0 MiB", SizeFormatter.format(1 << 20));
        assertEquals("2.0 GiB", SizeFormatter.format(2L << 30));
        assertEquals("999 B", TrafficStats.Meter.humanReadable(999, true));
        assertEquals("1.2 kB", TrafficStats.Meter.humanReadable(1200, true));
    }
}
