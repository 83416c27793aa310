// Stand-in for the MoPub ad SDK's video player activity (no video player here): a plain activity
// that is started with the prepared VAST configuration in its intent.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mopub.mobileads.util.vast.VastVideoConfiguration;

public class MraidVideoPlayerActivity extends Activity {
    public static final String VAST_VIDEO_CONFIGURATION_KEY = "Vast-Video-Configuration";

    public static void startVast(Context context, VastVideoConfiguration vastVideoConfiguration, long broadcastIdentifier) {
        Intent intent = new Intent(context, MraidVideoPlayerActivity.class);
        intent.putExtra(VAST_VIDEO_CONFIGURATION_KEY, vastVideoConfiguration);
        intent.putExtra(ResponseBodyInterstitial.BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
