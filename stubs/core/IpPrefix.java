/*
 * Stand-in for the VPN engine library's IPv4 prefix (the library is not served by a registry here): parses
 * a dotted address with a prefix length, and tells containment.
 */
package core;

public class IpPrefix {
    /** the network address, host bits cleared */
    public final long network;
    public final int length;
    public final int metric;

    public IpPrefix(String address, int length, int metric) {
        if (length < 0 || length > 32) {
            throw new IllegalArgumentException("prefix length out of range: " + length);
        }
        this.network = parse(address) & mask(length);
        this.length = length;
        this.metric = metric;
    }

    private IpPrefix(long network, int length, int metric) {
        this.network = network;
        this.length = length;
        this.metric = metric;
    }

    static long mask(int length) {
        return length == 0 ? 0 : (0xFFFFFFFFL << (32 - length)) & 0xFFFFFFFFL;
    }

    static long parse(String address) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + address);
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + address);
            }
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }

    public boolean contains(IpPrefix other) {
        return other.length >= length && (other.network & mask(length)) == network;
    }

    /** The two halves of this prefix, one bit longer each. */
    public IpPrefix[] split() {
        long half = 1L << (31 - length);
        return new IpPrefix[]{new IpPrefix(network, length + 1, metric), new IpPrefix(network | half, length + 1, metric)};
    }

    public String address() {
        return (network >> 24) + "." + (network >> 16 & 255) + "." + (network >> 8 & 255) + "." + (network & 255);
    }

    @Override
    public String toString() {
        return address() + "/" + length;
    }
}
