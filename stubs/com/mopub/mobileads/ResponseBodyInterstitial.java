// Stand-in for the MoPub ad SDK's base of custom interstitials that take their ad from the
// response body (the ad service is not here). loadInterstitial is the call by which the SDK drives
// such an interstitial.
package com.mopub.mobileads;

import android.content.Context;

import com.mopub.common.AdReport;

import java.util.Map;

public abstract class ResponseBodyInterstitial {
    public static final String AD_REPORT_KEY = "Ad-Report";
    public static final String BROADCAST_IDENTIFIER_KEY = "Broadcast-Identifier";

    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(MoPubErrorCode errorCode);
    }

    protected Context mContext;
    protected AdReport mAdReport;
    protected long mBroadcastIdentifier;

    public void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                 Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mContext = context;
        mAdReport = (AdReport) localExtras.get(AD_REPORT_KEY);
        Object broadcastIdentifier = localExtras.get(BROADCAST_IDENTIFIER_KEY);
        mBroadcastIdentifier = broadcastIdentifier instanceof Long ? (Long) broadcastIdentifier : 0L;

        extractExtras(serverExtras);
        preRenderHtml(listener);
    }

    protected abstract void extractExtras(Map<String, String> serverExtras);

    protected abstract void preRenderHtml(CustomEventInterstitialListener listener);

    public abstract void showInterstitial();

    /**
     * Empty here; the SDK's version unregisters the ad's broadcast receiver.
     */
    public void onInvalidate() {
    }
}
