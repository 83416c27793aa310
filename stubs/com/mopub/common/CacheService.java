// Stand-in for the MoPub ad SDK's disk cache (the ad service is not here): makes the cache folder
// in the app's cache dir.
package com.mopub.common;

import android.content.Context;

import java.io.File;

public class CacheService {

    public static boolean initializeDiskCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return false;
        }

        File diskCache = new File(cacheDir, "mopub-cache");
        return diskCache.isDirectory() || diskCache.mkdirs();
    }
}
