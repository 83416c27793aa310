// Stand-in for the MoPub ad SDK's HTML interstitial activity (no ad renderer here): a plain
// activity that is started with the ad's HTML and settings in its intent.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mopub.common.AdReport;

public class MoPubActivity extends Activity {
    public static final String HTML_RESPONSE_BODY_KEY = "Html-Response-Body";
    public static final String SCROLLABLE_KEY = "Scrollable";
    public static final String REDIRECT_URL_KEY = "Redirect-Url";
    public static final String CLICKTHROUGH_URL_KEY = "Clickthrough-Url";

    /**
     * There is no renderer to pre-render with, so the ad counts as loaded.
     */
    public static void preRenderHtml(Context context, AdReport adReport,
                                     ResponseBodyInterstitial.CustomEventInterstitialListener listener, String htmlData) {
        listener.onInterstitialLoaded();
    }

    public static void start(Context context, String htmlData, AdReport adReport, boolean isScrollable,
                             String redirectUrl, String clickthroughUrl, long broadcastIdentifier) {
        Intent intent = new Intent(context, MoPubActivity.class);
        intent.putExtra(HTML_RESPONSE_BODY_KEY, htmlData);
        intent.putExtra(ResponseBodyInterstitial.AD_REPORT_KEY, adReport);
        intent.putExtra(SCROLLABLE_KEY, isScrollable);
        intent.putExtra(REDIRECT_URL_KEY, redirectUrl);
        intent.putExtra(CLICKTHROUGH_URL_KEY, clickthroughUrl);
        intent.putExtra(ResponseBodyInterstitial.BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
