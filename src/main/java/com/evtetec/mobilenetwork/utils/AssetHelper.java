/*
 * Reads a file from the app's bundled assets, as UTF-8 text or as raw bytes. Both methods size the
 * buffer from available() and return null when the asset cannot be opened or read, printing the
 * stack trace instead of throwing.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {

    public static String loadTextFromAsset(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);

            if (is != null) {
                // available() gives the expected size, and readFully reads until the buffer is full.
                int size = is.available();
                byte[] buffer = new byte[size];

                new DataInputStream(is).readFully(buffer);
                is.close();

                return new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * BuildSettings decodes this result, so a missing asset reaches it as null.
     */
    public static byte[] loadByteArrayFromAsset(Context context, String filename) {
        byte[] buffer = null;

        try {
            InputStream is = context.getAssets().open(filename);

            if (is != null) {
                int size = is.available();
                buffer = new byte[size];

                new DataInputStream(is).readFully(buffer);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }
}
