/*
 * Dialog button handler that wipes the app's user data through the system ActivityManager service
 * looked up on the client.
 */
package app.json;

import android.app.ActivityManager;
import android.content.DialogInterface;

import master.ds.app.activities.OpenVPNClient;
import strings.StringHelper;

public class ClearDataListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;

    public ClearDataListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ((ActivityManager) client.getSystemService(StringHelper.decrypt("", ""))).clearApplicationUserData();
        } catch (Exception e) {
            // Failures are only printed, so the click never throws.
            e.printStackTrace();
        }
    }
}
