/*
 * Loads the app's build-time settings from an encrypted asset and serves typed lookups on them.
 * The asset holds Base64 text; GetSettingsFileContents decodes it and decrypts it with AES under a
 * password built from the package name, yielding JSON. LoadSettings parses that JSON into the map
 * the getters read, so it must succeed before any getter is called.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildSettings {

    // Salt for deriving the settings key; must be 32 bytes
    private byte[] m_saltBytes = new byte[32];
    protected final String SETTINGS_FILE = "BuildSettings.txt";
    protected Map m_keyValueStore;
    protected Context m_context;

    public BuildSettings(Context context) {
        m_context = context;
    }

    /**
     * Each call repeats the asset read and the 1000-iteration key derivation; nothing is cached.
     */
    public String GetSettingsFileContents() {
        String PASSWORD = m_context.getPackageName() + "BuildSettingsKey";

        byte[] fileBytes = AssetHelper.loadByteArrayFromAsset(m_context, SETTINGS_FILE);
        byte[] data = Base64.decode(fileBytes, Base64.DEFAULT);

        AesCipher cipher = new AesCipher(PASSWORD, m_saltBytes, 1000);
        Cryptographer cryptographer = new Cryptographer(cipher);
        String rawConfig = cryptographer.decrypt(data);

        return rawConfig;
    }

    public void LoadSettings() {
        String settingsFileJsonAsString = GetSettingsFileContents();

        // A missing or empty result leaves m_keyValueStore unset, and so does a JSON parse error
        // below.
        if (settingsFileJsonAsString == null || settingsFileJsonAsString.isEmpty()) {
            Log.e("BuildSettings", "Could not find " + SETTINGS_FILE);

            return;
        }

        try {
            JSONObject json = JsonHelper.parseJson(settingsFileJsonAsString);
            m_keyValueStore = JsonHelper.toMap(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key must exist: an absent key gives null from the map and toString throws
     * NullPointerException.
     */
    public String getString(String key) {
        return m_keyValueStore.get(key).toString();
    }

    public String getString(String key, String defaultValue) {
        if (m_keyValueStore.containsKey(key)) {
            return getString(key);
        }

        return defaultValue;
    }

    public int getInt(String key) {
        // The stored value must be an Integer, or the cast throws ClassCastException.
        return (Integer) m_keyValueStore.get(key);
    }

    public int getInt(String key, int defaultValue) {
        if (m_keyValueStore.containsKey(key)) {
            return getInt(key);
        }

        return defaultValue;
    }

    public boolean getBool(String key) {
        // False only for a stored 0 or false; any other value, and an absent key, yields true.
        Object value = m_keyValueStore.get(key);
        return !Integer.valueOf(0).equals(value) && !Boolean.FALSE.equals(value);
    }

    public boolean getBool(String key, boolean defaultValue) {
        if (m_keyValueStore.containsKey(key)) {
            return getBool(key);
        }

        return defaultValue;
    }
}
