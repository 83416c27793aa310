package com.evtetec.mobilenetwork.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole assets as text or bytes. Both methods return null when opening or reading fails.
 */
public class AssetHelper {

    public static String loadTextFromAsset(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);

            if (is != null) {
                // available() gives the expected size, and a single read call fills the buffer.
                // This assumes the stream delivers all its bytes in one read.
                int size = is.available();
                byte[] buffer = new byte[size];

                is.read(buffer);
                is.close();

                return new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] loadByteArrayFromAsset(Context context, String filename) {
        byte[] buffer = null;

        try {
            InputStream is = context.getAssets().open(filename);

            if (is != null) {
                int size = is.available();
                buffer = new byte[size];

                is.read(buffer);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }
}
