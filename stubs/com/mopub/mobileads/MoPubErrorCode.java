// Stand-in for the MoPub ad SDK's error codes (the ad service is not here).
package com.mopub.mobileads;

/**
 * Only two codes here; the SDK's enum has more, such as NO_FILL.
 */
public enum MoPubErrorCode {
    VIDEO_CACHE_ERROR,
    VIDEO_DOWNLOAD_ERROR
}
