/*
 * Wraps the private "settings" SharedPreferences so that keys and string values are stored as
 * Base64 of their UTF-8 bytes. Numbers and booleans are written as their text and parsed back by
 * getInt and getBoolean. Editor encodes on the way in, and the getters decode on the way out.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

// The app's preferences file; keys and values are stored encoded
public class PrefsFile {
    public static final String FILE = "settings";
    public final SharedPreferences delegate;

    public PrefsFile(Context context) {
        delegate = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Standard Base64 of the UTF-8 bytes, used for keys as well as values; "a" becomes "YQ==".
     */
    public static String encode(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reverses encode, and throws IllegalArgumentException if the stored text is not valid Base64.
     */
    static String decodeValue(String value) {
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    public String getString(String key, String defValue) {
        // The raw lookup defaults to null so that a missing key can be told apart from a stored
        // value; the caller's default is returned as given, not decoded.
        String value = delegate.getString(encode(key), null);
        return value == null ? defValue : decodeValue(value);
    }

    public int getInt(String key, int defValue) {
        try {
            // A missing key parses the default's own text; a stored value that is not an integer,
            // such as "1.5", yields defValue.
            return Integer.parseInt(getString(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        // parseBoolean gives true only for "true" in any case, so any other stored text reads as
        // false whatever defValue is.
        return Boolean.parseBoolean(getString(key, String.valueOf(defValue)));
    }

    public Editor edit() {
        return new Editor(delegate.edit());
    }

    public static class Editor implements SharedPreferences.Editor {
        public final SharedPreferences.Editor delegate;

        public Editor(SharedPreferences.Editor delegate) {
            this.delegate = delegate;
        }

        @Override
        public Editor putString(String key, String value) {
            // A null value is passed on as null, which SharedPreferences treats as removing the
            // key.
            delegate.putString(encode(key), value == null ? null : encode(value));
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // Each member is encoded separately, and the set is stored under the encoded key.
            Set<String> encoded = new HashSet<>();
            for (String value : values) encoded.add(encode(value));
            delegate.putStringSet(encode(key), encoded);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            // Numbers and booleans are stored as their decimal or "true"/"false" text, which
            // getInt and getBoolean parse back.
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putLong(String key, long value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putFloat(String key, float value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor remove(String key) {
            delegate.remove(encode(key));
            return this;
        }

        @Override
        public Editor clear() {
            // clear takes no key, so nothing is encoded; it empties the whole file on commit or
            // apply.
            delegate.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return delegate.commit();
        }

        @Override
        public void apply() {
            delegate.apply();
        }
    }
}
