// Stand-in for the MoPub ad SDK's VastManager factory (the ad service is not here).
package com.mopub.mobileads.factories;

import android.content.Context;

import com.mopub.mobileads.util.vast.VastManager;

public class VastManagerFactory {

    public static VastManager create(Context context) {
        return new VastManager();
    }
}
