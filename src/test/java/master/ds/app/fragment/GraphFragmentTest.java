/*
 * Seeds TrafficStats2's history before the activity starts and checks that the chart holds two
 * data sets, one per history. It then changes the other history, waits and idles the looper to see
 * GraphLoader's refresh update the fragment's entries.
 */
package master.ds.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.TrafficStats2;
import dev.master.mpower.vpn.R;
import master.ds.app.activities.OpenVPNClient;

// The traffic graph on the main screen, built from TrafficStats2's histories and refreshed by GraphLoader
@RunWith(RobolectricTestRunner.class)
public class GraphFragmentTest {

    @Test
    public void graphBuiltFromHistoriesAndRefreshedWhileShown() throws Exception {
        // init comes first, so the history already has WINDOW slots and index WINDOW - 1 exists.
        TrafficStats2.init();
        TrafficStats2.rxHistory.set(TrafficStats2.WINDOW - 1, 4096L);
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GraphFragment graph = (GraphFragment) client.getFragmentManager().findFragmentById(R.id.graph_container);
        LineData data = graph.chart.getData();
        assertEquals(2, data.getDataSetCount());
        // 4096 bytes shows as 4.0, so the chart plots values divided by 1024, and likewise 2048
        // shows as 2.0 below.
        assertEquals(4.0f, data.getYMax(), 0.0f);

        TrafficStats2.txHistory.set(TrafficStats2.WINDOW - 1, 2048L);
        // Gives the refresh running on its own timing time to act before the looper is idled.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TrafficStats2.WINDOW, graph.txEntries.size());
        assertTrue(graph.txEntries.stream().anyMatch(entry -> entry.getY() == 2.0f));
        // updateChart stops at Color.parseColor of a hidden (empty) colour, and the refresh with it
        assertFalse(graph.chartReady);
    }
}
