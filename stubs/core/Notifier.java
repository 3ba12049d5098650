/*
 * Stand-in for the VPN engine library's notifier (the library is not served by a registry here): it hands each
 * state and traffic report of a VPN service on to the listeners that registered for them.
 */
package core;

import java.util.ArrayList;
import java.util.List;

public class Notifier {

    public interface StatsListener {
        void onStats(long in, long out, long inRate, long outRate);
    }

    public interface StateListener {
        void onStateChanged(ConnectionState state, String message);
    }

    public static final List<StatsListener> statsListeners = new ArrayList<>();
    public static final List<StateListener> stateListeners = new ArrayList<>();
    private static ConnectionState state;
    private static long lastIn, lastOut;

    public static synchronized void addListener(StatsListener listener) {
        statsListeners.add(listener);
    }

    public static synchronized void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    /** Reports a service's new state; resId names the service. */
    public static void show(String tag, String message, int resId, ConnectionState newState) {
        List<StateListener> listeners;
        synchronized (Notifier.class) {
            state = newState;
            listeners = new ArrayList<>(stateListeners);
        }
        for (StateListener listener : listeners) {
            listener.onStateChanged(newState, message);
        }
    }

    /** Reports traffic: in and out bytes, with the change since the last report as rates. */
    public static void reportStats(long in, long out) {
        List<StatsListener> listeners;
        long inRate, outRate;
        synchronized (Notifier.class) {
            inRate = Math.max(0, in - lastIn);
            outRate = Math.max(0, out - lastOut);
            lastIn = in;
            lastOut = out;
            listeners = new ArrayList<>(statsListeners);
        }
        for (StatsListener listener : listeners) {
            listener.onStats(in, out, inRate, outRate);
        }
    }

    /** Whether the last reported state is of a VPN starting or up. */
    public static synchronized boolean isVisible() {
        return state != null && state.isActive();
    }
}
