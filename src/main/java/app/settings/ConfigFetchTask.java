/*
 * Runs on its own thread: it downloads the text at address and checks that it parses as a JSON
 * object with secure, plain and networks arrays and a message string. Only after that check is the
 * whole text stored under CONFIG. An IOException or JSONException leaves the stored config as it
 * was and reports the exception text in place of the message, and either result is posted to the
 * main looper for the listener.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// Fetches the app's config (server and network lists, and a message), keeps it in PrefsFile
// and reports the result on the UI thread
public class ConfigFetchTask extends Thread {
    public static final String CONFIG = "config";
    public final Context context;
    public final String address;
    public final ConfigListener listener;

    public interface ConfigListener {
        void showResult(boolean success, String message);
    }

    public ConfigFetchTask(Context context, String address, ConfigListener listener) {
        this.context = context;
        this.address = address;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean success;
        String message;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Five seconds each for connecting and reading, so a stalled server ends in an
            // IOException instead of blocking this thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            } finally {
                // Runs whether reading succeeded or threw.
                connection.disconnect();
            }
            JSONObject config = new JSONObject(body.toString());
            // The three arrays are fetched only so that a missing or non-array list throws
            // JSONException and rejects the config before it is stored.
            config.getJSONArray("secure");
            config.getJSONArray("plain");
            config.getJSONArray("networks");
            message = config.getString("message");
            // commit writes synchronously on this worker thread, so the config is on disk before
            // the listener hears of success.
            new PrefsFile(context).edit().putString(CONFIG, body.toString()).commit();
            success = true;
        } catch (IOException | JSONException e) {
            success = false;
            message = e.toString();
        }
        final boolean result = success;
        final String text = message;
        // Posted so that showResult runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.showResult(result, text);
            }
        });
    }
}
