/*
 * Stand-in for the VPN engine library's connection states (the library is not served by a registry here).
 */
package core;

public enum ConnectionState {
    STARTING, WAITING, CONNECTING, CONNECTED, STOPPING, STOPPED, DISCONNECTED, DISABLED;

    /** Whether a VPN is starting, up or on its way up. */
    public boolean isActive() {
        return this != STOPPING && this != STOPPED && this != DISCONNECTED && this != DISABLED;
    }
}
