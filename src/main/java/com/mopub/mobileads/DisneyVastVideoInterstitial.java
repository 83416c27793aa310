/*
 * Loads an interstitial from a server-supplied response body and decides once, in extractExtras,
 * whether to treat it as VAST video or as HTML; that choice, kept in isVast, steers preRenderHtml
 * and showInterstitial. For VAST, preRenderHtml needs the disk cache, then hands the trimmed XML
 * to a VastManager whose callback stores the prepared configuration and reports loaded or failed
 * to the saved listener. For HTML, the body is rewritten to stretch to the screen and passed with
 * scroll and URL extras to MoPubActivity. onInvalidate cancels any pending VAST preparation.
 */
package com.mopub.mobileads;

import com.mopub.common.CacheService;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.factories.VastManagerFactory;
import com.mopub.mobileads.util.vast.VastManager;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.util.Map;

/**
 * Interstitial that plays the response body as a VAST video when it holds VAST XML, and shows it
 * as an HTML ad in {@code MoPubActivity} otherwise.
 */

class DisneyVastVideoInterstitial extends ResponseBodyInterstitial implements VastManager.VastManagerListener{
    private boolean mIsScrollable;
    private String mVastResponse;
    private String mRedirectUrl;
    private String mClickthroughUrl;
    private VastManager mVastManager;
    private VastVideoConfiguration mVastVideoConfiguration;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    /**
     * Set only in extractExtras, which must run before preRenderHtml and showInterstitial because
     * both branch on it.
     */
    private boolean isVast = false;

    @Override
    protected void extractExtras(Map<String, String> serverExtras) {
        // Server extras are sent back to the client as all String objects, so we can do the
        // translation right here.
        mVastResponse = serverExtras.get("Html-Response-Body");
        // Only all-upper or all-lower "vast" selects this branch. If no complete <vast>…</vast>
        // element follows, isVast stays false and the body is treated as HTML below.
        if(mVastResponse.contains("VAST") || mVastResponse.contains("vast")){
            // This tag search is case-insensitive, unlike the outer contains checks.
            int indexofVastOpenTag = mVastResponse.toLowerCase().indexOf("<vast");
            if(indexofVastOpenTag != -1) {
                String vastResponse = mVastResponse.substring(indexofVastOpenTag);
                int indexofVastCloseTag = vastResponse.toLowerCase().indexOf("</vast>");
                if(indexofVastCloseTag != -1) {
                    // Keeps the text from the open tag through the end of the first close tag and
                    // drops anything around it; for example "x<vast>a</vast>y" becomes
                    // "<vast>a</vast>".
                    mVastResponse = vastResponse.substring(0, indexofVastCloseTag + "</vast>".length());
                    isVast = true;
                }
            }
        }
        if(!isVast) {
            String fixedPositionStyleString = ".mp_center { position: fixed; top: 50%; left: 50%; margin-left: -384px !important; margin-top: -512px !important; }";
            if(mVastResponse.contains(fixedPositionStyleString)) {
                String fixedPositionStyle = ".mp_center {margin:auto auto;text-align:center;} ";
                // The search text includes a trailing space, so the rule is replaced only where a
                // space follows it.
                mVastResponse = mVastResponse.replace(fixedPositionStyleString + " ", fixedPositionStyle);
            }
            String viewportDeviceWidthString = "width=device-width, initial-scale=1.0";
            if(mVastResponse.contains(viewportDeviceWidthString)){
                String viewportDeviceSizeString = "width=device-width, height=device-height, initial-scale=1.0";
                // Adds device-height to the viewport so the page is sized to both screen
                // dimensions.
                mVastResponse = mVastResponse.replace(viewportDeviceWidthString, viewportDeviceSizeString);
            }

            String viewportWidthTag = "width=\"768\"";
            if (mVastResponse.contains(viewportWidthTag)) {
                MoPubLog.d("found width tag");
                // Every occurrence of this fixed width attribute becomes 100%, so the content
                // stretches to the view.
                mVastResponse = mVastResponse.replace(viewportWidthTag, "width=\"100%\"");
            }

            String viewportHeightTag = "height=\"1024\"";
            if (mVastResponse.contains(viewportHeightTag)) {
                MoPubLog.d("found height tag");
                mVastResponse = mVastResponse.replace(viewportHeightTag, "height=\"100%\"");
            }

            // Boolean.valueOf yields false for null and for any text other than a case-insensitive
            // "true".
            mIsScrollable = Boolean.valueOf(serverExtras.get("Scrollable"));
            mRedirectUrl = serverExtras.get("Redirect-Url");
            mClickthroughUrl = serverExtras.get("Clickthrough-Url");
        }
    }

    @Override
    protected void preRenderHtml(final CustomEventInterstitialListener customEventInterstitialListener) {
        if(isVast) {
            // Stored because the VAST result arrives later through
            // onVastVideoConfigurationPrepared, which reports to this listener.
            mCustomEventInterstitialListener = customEventInterstitialListener;
            // Video preparation depends on the disk cache; if it cannot be initialized, the load
            // fails at once and no VastManager is created.
            if (!CacheService.initializeDiskCache(mContext)) {
                mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_CACHE_ERROR);
            } else {
                //Now we just instantiate VastManager here and kick off the xml processing
                mVastManager = VastManagerFactory.create(mContext);
                mVastManager.prepareVastVideoConfiguration(mVastResponse, this);
            }
        } else {
            MoPubActivity.preRenderHtml(
                    mContext, mAdReport, customEventInterstitialListener, mVastResponse);
        }
    }

    @Override
    public void showInterstitial() {
        if(isVast) {
            // Uses the configuration stored by the callback, which stays null until preparation
            // succeeds.
            MraidVideoPlayerActivity.startVast(mContext, mVastVideoConfiguration, mBroadcastIdentifier);
        } else {
               MoPubActivity.start(mContext,
                mVastResponse,
                mAdReport,
                mIsScrollable,
                mRedirectUrl,
                mClickthroughUrl,
                mBroadcastIdentifier);
        }
    }

    @Override
    public void onInvalidate() {
        if (mVastManager != null) {
            // Cancels any preparation still running before delegating to the base class.
            mVastManager.cancel();
        }

        super.onInvalidate();
    }

    /**
     * Returns the processed body: the trimmed XML for VAST, or the rewritten HTML otherwise.
     */
    @Deprecated
    String getVastResponse() {
        return mVastResponse;
    }

    @Deprecated
    void setVastManager(final VastManager vastManager) {
        mVastManager = vastManager;
    }

    @Override
    public void onVastVideoConfigurationPrepared(VastVideoConfiguration vastVideoConfiguration) {

        // A null configuration is reported as a download error; otherwise the configuration is
        // kept for showInterstitial before the listener is told the ad loaded.
        if(vastVideoConfiguration==null) {
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_DOWNLOAD_ERROR);
        } else {
            mVastVideoConfiguration = vastVideoConfiguration;
            mCustomEventInterstitialListener.onInterstitialLoaded();
        }
    }
}
