/*
 * Each test feeds a response body to DisneyVastVideoInterstitial through the stub base class's
 * loadInterstitial, idles the main looper so callbacks posted there run, and checks the listener
 * results gathered in reports. A body holding a VAST element must load and then show through
 * MraidVideoPlayerActivity, and other HTML must be rewritten and shown through MoPubActivity, both
 * carrying broadcast identifier 9 into the started intent.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.evtetec.mobilenetwork.utils.AppTestSupport;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The interstitial, driven by the SDK's load call, plays a VAST body as video and shows any other body as HTML. */
@RunWith(RobolectricTestRunner.class)
public class DisneyVastVideoInterstitialTest {
    private static final String VAST = "<vast version=\"2.0\"><Ad><MediaFile><![CDATA[ https://cdn.example/ad.mp4 ]]></MediaFile></Ad></vast>";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DisneyVastVideoInterstitial ad = new DisneyVastVideoInterstitial();
    /**
     * Holds the string loaded or a MoPubErrorCode per callback, in arrival order, so tests check
     * both which results came and their order.
     */
    private final List<Object> reports = new ArrayList<>();
    private final ResponseBodyInterstitial.CustomEventInterstitialListener listener = new ResponseBodyInterstitial.CustomEventInterstitialListener() {
        public void onInterstitialLoaded() { reports.add("loaded"); }
        public void onInterstitialFailed(MoPubErrorCode errorCode) { reports.add(errorCode); }
    };

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    /**
     * extras are key/value pairs in turn, so (Scrollable, TRUE) adds Scrollable=TRUE, and an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private void load(Context context, String body, String... extras) {
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("Html-Response-Body", body);
        for (int index = 0; index < extras.length; index += 2) {
            serverExtras.put(extras[index], extras[index + 1]);
        }
        Map<String, Object> localExtras = new HashMap<>();
        // Must be a Long: the stub base keeps it only when it is an instance of Long, so an int 9
        // would become identifier 0.
        localExtras.put(ResponseBodyInterstitial.BROADCAST_IDENTIFIER_KEY, 9L);
        ad.loadInterstitial(context, listener, localExtras, serverExtras);
        // The stub VastManager posts its callback to the main looper, so without this idle a VAST
        // load reports nothing yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vastBodyIsPreparedAndPlayed() {
        load(app, "<html>" + VAST + "</html>");
        // The html wrapper is expected to be stripped, leaving only the vast element.
        assertEquals(VAST, ad.getVastResponse());
        assertEquals(List.of("loaded"), reports);

        ad.showInterstitial();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(MraidVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        VastVideoConfiguration video = (VastVideoConfiguration) player.getSerializableExtra(MraidVideoPlayerActivity.VAST_VIDEO_CONFIGURATION_KEY);
        assertEquals("https://cdn.example/ad.mp4", video.getNetworkMediaFileUrl());
        assertEquals(9L, player.getLongExtra(ResponseBodyInterstitial.BROADCAST_IDENTIFIER_KEY, 0));
    }

    @Test
    public void vastFailuresAreReportedAndInvalidationCancels() {
        // No MediaFile, so the stub VastManager prepares null, which is expected as
        // VIDEO_DOWNLOAD_ERROR.
        load(app, "<VAST><Ad></Ad></VAST>");
        // A null cache dir makes the stub CacheService.initializeDiskCache return false, which is
        // expected as VIDEO_CACHE_ERROR.
        load(new ContextWrapper(app) {
            @Override
            public File getCacheDir() {
                return null;
            }
        }, VAST);
        assertEquals(List.of(MoPubErrorCode.VIDEO_DOWNLOAD_ERROR, MoPubErrorCode.VIDEO_CACHE_ERROR), reports);

        // No idle before onInvalidate, so the callback is still queued; the size staying at 2
        // requires that invalidation keep it from ever reaching the listener.
        ad.loadInterstitial(app, listener, new HashMap<>(), Map.of("Html-Response-Body", VAST));
        ad.onInvalidate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reports.size());
    }

    @Test
    public void htmlBodyIsRewrittenAndShown() {
        // Negative margins center a 768 by 1024 creative; the expected output replaces the whole
        // rule with auto margins, sizes the div to 100% and adds height=device-height to the
        // viewport meta.
        String style = ".mp_center { position: fixed; top: 50%; left: 50%; margin-left: -384px !important; margin-top: -512px !important; }";
        load(app, "<style>" + style + " </style><meta content=\"width=device-width, initial-scale=1.0\"><div width=\"768\" height=\"1024\">",
                "Scrollable", "TRUE", "Redirect-Url", "https://redirect.example", "Clickthrough-Url", "https://click.example");
        assertEquals(List.of("loaded"), reports);

        ad.showInterstitial();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MoPubActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("<style>.mp_center {margin:auto auto;text-align:center;} </style>"
                        + "<meta content=\"width=device-width, height=device-height, initial-scale=1.0\"><div width=\"100%\" height=\"100%\">",
                shown.getStringExtra(MoPubActivity.HTML_RESPONSE_BODY_KEY));
        // TRUE in upper case is expected to read as true.
        assertTrue(shown.getBooleanExtra(MoPubActivity.SCROLLABLE_KEY, false));
        assertEquals("https://redirect.example", shown.getStringExtra(MoPubActivity.REDIRECT_URL_KEY));
        assertEquals("https://click.example", shown.getStringExtra(MoPubActivity.CLICKTHROUGH_URL_KEY));
        assertEquals(9L, shown.getLongExtra(ResponseBodyInterstitial.BROADCAST_IDENTIFIER_KEY, 0));
    }
}
