package com.evtetec.mobilenetwork.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON text and flattens an object's top-level keys into a map.
 */
public class JsonHelper {

    /**
     * Returns null when the text is null or does not parse as a JSON object.
     */
    public static JSONObject parseJson(String json) {
        // Null text is not an error here and prints nothing.
        if (json == null) {
            return null;
        }

        try {
            // Valid JSON that is not an object, such as "[1]", also throws and so yields null.
            return new JSONObject(json);
        } catch (JSONException e) {
            // The error is printed, not rethrown, so callers only ever see the null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each top-level key maps to its value as org.json holds it, so whole numbers stay Integer.
     * A null object, as parseJson gives for bad text, throws.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("No JSON object to convert");
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // Every key comes from the object itself, so get below cannot miss; a JSON null arrives as
        // JSONObject.NULL, never as Java null.
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }

        return map;
    }
}
