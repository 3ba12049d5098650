/*
 * Reads and writes the server host and UDP mode through PrefsFile, so they are stored encoded, and
 * each new instance replaces the static editor that OpenVPNClient.setSecureMode also writes
 * through.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

// The connection settings, kept in the app's PrefsFile
public class AppPreferences {
    public static final String SERVER = "server";
    public static final String UDP_MODE = "udp_mode";
    public static SharedPreferences.Editor editor;
    public final PrefsFile prefs;

    public AppPreferences(Context context) {
        prefs = new PrefsFile(context);
        editor = prefs.edit();
    }

    public void setServer(String host) {
        editor.putString(SERVER, host).apply();
    }

    // The chosen server's host
    public String getName() {
        // Empty when no server has been set.
        return prefs.getString(SERVER, "");
    }

    public boolean isUdpMode() {
        return prefs.getBoolean(UDP_MODE, false);
    }
}
