/*
 * Keeps routes as IpPrefix entries marked included or excluded, and getRoutes turns the included
 * ones into prefixes that avoid every excluded route by splitting them.
 */
package launcher;

import core.IpPrefix;

import java.util.Vector;

// The VPN's routes, each included or excluded
public class RouteList {
    public final Vector<Route> entries = new Vector<>();

    public static class Route {
        public final IpPrefix ip;
        public final int prefix;
        public final boolean included;

        public Route(IpPrefix ip, boolean included) {
            this.ip = ip;
            this.prefix = ip.length;
            this.included = included;
        }

        public String address() {
            return ip.address();
        }

        public boolean contains(Route other) {
            return ip.contains(other.ip);
        }

        @Override
        public String toString() {
            return ip + (included ? " included" : " excluded");
        }
    }

    /**
     * Filters entries by the flag, keeping their order.
     */
    public Vector<Route> collect(boolean included) {
        Vector<Route> routes = new Vector<>();
        for (Route route : entries) {
            if (route.included == included) {
                routes.add(route);
            }
        }
        return routes;
    }

    // The included routes less the excluded ones: an included route that holds an excluded one is split
    // into halves until none does
    public Vector<Route> getRoutes() {
        Vector<Route> excluded = collect(false);
        Vector<Route> result = new Vector<>();
        Vector<Route> pending = collect(true);
        while (!pending.isEmpty()) {
            // Works as a queue: halves go to the end and are checked again, so splitting repeats
            // until each piece overlaps no excluded route or lies inside one.
            Route route = pending.remove(0);
            boolean whole = true;
            for (Route ex : excluded) {
                // An included route inside an excluded one is dropped entirely.
                if (ex.contains(route)) {
                    whole = false;
                    break;
                }
                if (route.contains(ex)) {
                    for (IpPrefix half : route.ip.split()) {
                        pending.add(new Route(half, true));
                    }
                    whole = false;
                    break;
                }
            }
            // Only pieces where neither side contains the other, for every excluded route, reach
            // the result.
            if (whole) {
                result.add(route);
            }
        }
        return result;
    }
}
