/*
 * Reads the stream as text lines on its own thread and passes each line to the listener in order
 * until end of stream; an IOException also ends it quietly, and the reader closes the stream
 * either way.
 */
package stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Reads a process's output and hands on each line
public class OutputReader extends Thread {
    public final InputStream stream;
    public final OutputListener listener;

    public interface OutputListener {
        void onOutputLine(String line);
    }

    public OutputReader(InputStream stream, OutputListener listener) {
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Decodes with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                listener.onOutputLine(line);
            }
        } catch (IOException e) {
            // the process ended
        }
    }
}
