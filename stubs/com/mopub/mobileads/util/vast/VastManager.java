// Stand-in for the MoPub ad SDK's VAST processor (no video download here): reads the MediaFile URL
// from the VAST XML and calls back on the main thread.
package com.mopub.mobileads.util.vast;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.mopub.common.logging.MoPubLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class VastManager {

    public interface VastManagerListener {
        void onVastVideoConfigurationPrepared(VastVideoConfiguration vastVideoConfiguration);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingCallback;

    /**
     * Calls back with null when the XML names no media file or does not parse.
     */
    public void prepareVastVideoConfiguration(String vastXml, final VastManagerListener listener) {
        // Parsed at once on the calling thread, with only the callback posted; the SDK's manager
        // does its work in the background.
        final VastVideoConfiguration vastVideoConfiguration = readMediaFile(vastXml);

        cancel();
        mPendingCallback = new Runnable() {
            @Override
            public void run() {
                mPendingCallback = null;
                listener.onVastVideoConfigurationPrepared(vastVideoConfiguration);
            }
        };
        mHandler.post(mPendingCallback);
    }

    public void cancel() {
        if (mPendingCallback != null) {
            mHandler.removeCallbacks(mPendingCallback);
            mPendingCallback = null;
        }
    }

    private static VastVideoConfiguration readMediaFile(String vastXml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vastXml));

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "MediaFile".equals(parser.getName())) {
                    String url = parser.nextText().trim();
                    if (!url.isEmpty()) {
                        return new VastVideoConfiguration(url);
                    }
                }
            }
        } catch (Exception e) {
            MoPubLog.d("Could not read the VAST XML: " + e.getMessage());
        }

        return null;
    }
}
