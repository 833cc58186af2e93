/*
 * Gives static access to the single SharedPreferences instance that App.onCreate stores in
 * preferences. getPreferences throws a RuntimeException on any read or write made before that
 * assignment. Writes go through apply, so the in-memory value changes at once and the disk write
 * happens in the background. Builder only carries the file settings that App.onCreate reads.
 */
package app.obbefen.roman.lib;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    public static SharedPreferences preferences;

    public static SharedPreferences getPreferences() {
        if (preferences != null) {
            return preferences;
        }
        throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean2(String key, boolean def) {
        SharedPreferences pre = getPreferences();
        return pre.getBoolean(key, def);
    }

    public static int getInt2(String key, int def) {
        SharedPreferences pre = getPreferences();
        return pre.getInt(key, def);
    }


    /**
     * Unlike the other getters, this one has a fixed default: a missing key yields "" rather than
     * null.
     */
    public static String getString2(String key) {
        SharedPreferences pre = getPreferences();
        return pre.getString(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences pre = getPreferences();
        String item = pre.getString(key, defaultValue);
        return item;
    }

    public static final class Builder {
        public String fileName;
        public Context context;
        /**
         * -1 marks the mode as unset; App.onCreate replaces it with MODE_PRIVATE.
         */
        public int mode = -1;
        public boolean appendSuffix = false;
    }


}
