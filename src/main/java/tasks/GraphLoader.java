/*
 * Loops on its own thread while fragment.chartReady holds, waking each second and posting
 * updateChart to the UI thread when the fragment is visible.
 */
package tasks;

import android.app.Activity;
import android.util.Log;

import master.ds.app.fragment.GraphFragment;

// Refreshes the traffic graph every second on the UI thread while it shows
public class GraphLoader implements Runnable {
    public final GraphFragment fragment;

    public GraphLoader(GraphFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            while (fragment.chartReady) {
                Thread.sleep(1000);
                Activity activity = fragment.getActivity();
                // A missing or destroyed activity ends the loop, since there is no UI thread left
                // to post to.
                if (activity == null || activity.isDestroyed()) {
                    break;
                }
                if (!fragment.isVisible()) {
                    // A hidden fragment skips the update but keeps the loop running.
                    continue;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fragment.updateChart();
                        } catch (RuntimeException e) {
                            Log.w("GraphLoader", "graph not updated, refresh stopped", e);
                            // Clearing chartReady ends the loop at its next check.
                            fragment.chartReady = false;
                        }
                    }
                });
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
