// Stand-in for the MoPub ad SDK's prepared VAST video (no video download here): the media file's
// URL that the VAST XML names.
package com.mopub.mobileads.util.vast;

import java.io.Serializable;

public class VastVideoConfiguration implements Serializable {
    private final String mNetworkMediaFileUrl;

    public VastVideoConfiguration(String networkMediaFileUrl) {
        mNetworkMediaFileUrl = networkMediaFileUrl;
    }

    public String getNetworkMediaFileUrl() {
        return mNetworkMediaFileUrl;
    }
}
