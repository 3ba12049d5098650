/*
 * Dialog button handler that writes two text fields into the client's prefs as encoded entries,
 * one commit per field.
 */
package app.json;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import master.ds.app.activities.OpenVPNClient;
import app.settings.PrefsFile;
import strings.StringHelper;

public class SaveSettingsListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;
    public final EditText keyField;
    public final EditText valueField;

    public SaveSettingsListener(OpenVPNClient client, EditText keyField, EditText valueField) {
        this.client = client;
        this.keyField = keyField;
        this.valueField = valueField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both key and value go through PrefsFile.encode before being stored
        SharedPreferences.Editor editor = client.prefs.edit();
        String key = StringHelper.decrypt("", "");
        String value = keyField.getText().toString();
        // The cast requires client.prefs to hand out a PrefsFile editor so that delegate is
        // reachable; any other editor type throws ClassCastException.
        PrefsFile.Editor prefsEditor = (PrefsFile.Editor) editor;
        // Writing through delegate with pre-encoded strings stores keyField's text under the first
        // key from StringHelper.
        prefsEditor.delegate.putString(PrefsFile.encode(key), PrefsFile.encode(value));
        prefsEditor.commit();
        SharedPreferences.Editor editor2 = client.prefs.edit();
        String key2 = StringHelper.decrypt("", "");
        String value2 = valueField.getText().toString();
        PrefsFile.Editor prefsEditor2 = (PrefsFile.Editor) editor2;
        prefsEditor2.delegate.putString(PrefsFile.encode(key2), PrefsFile.encode(value2));
        // The second entry gets a fresh editor and its own commit, so the first entry is committed
        // before the second is written.
        prefsEditor2.commit();
    }
}
