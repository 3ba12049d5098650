/*
 * Builds the main activity and checks its first state: the Disconnected status, the listener type
 * on each control, the graph fragment in its container and the state listener registered with
 * Notifier. It then walks the window's view tree and prints each visible piece of text, which
 * gives a readable dump of the screen in the test output.
 */
package master.ds.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.json.AdapterToggleListener;
import app.json.ProtocolChangeListener;
import app.json.ServerSelectListener;
import app.json.StartClickListener;
import app.servers.ServerAdapter;
import core.Notifier;
import master.ds.app.fragment.GraphFragment;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {

    // The start: the main screen shows, with every listener joined; prints what it shows
    @Test
    public void startShowsMainScreen() {
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disconnected", client.statusText.getText().toString());
        assertTrue(shadowOf(client.secureCheckBox).getOnClickListener() instanceof AdapterToggleListener);
        assertTrue(shadowOf(client.startButton).getOnClickListener() instanceof StartClickListener);
        assertTrue(client.serverSpinner.getOnItemSelectedListener() instanceof ServerSelectListener);
        assertTrue(client.networkSpinner.getAdapter() instanceof ServerAdapter);
        // The fragment is looked up by its container id, both for presence and for type.
        assertNotNull(client.getFragmentManager().findFragmentById(dev.master.mpower.vpn.R.id.graph_container));
        assertTrue(client.getFragmentManager().findFragmentById(dev.master.mpower.vpn.R.id.graph_container) instanceof GraphFragment);
        // The activity's state listener must be in Notifier's listener collection for states to
        // reach the screen.
        assertTrue(Notifier.stateListeners.contains(client.stateListener));
        StringBuilder screen = new StringBuilder();
        print(client.getWindow().getDecorView(), screen);
        System.out.println("Main screen of " + client.getTitle() + ":\n" + screen);
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped along with all its
     * children, and only non-empty text is written, tagged with the view's simple class name.
     * Buttons and checkboxes extend TextView, so their labels appear too.
     */
    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
