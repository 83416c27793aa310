/*
 * Drives LaunchPadFrameworkActivity through a full lifecycle and checks several outcomes. Each
 * plugin named in the settings must log every callback, and Unity must get orientation, focus and
 * low-memory messages. Destroy must reach the plugins in reverse order before the application's
 * shutdown marker. A second test builds a PluginManager by hand from a class name that does not
 * exist, a plugin that claims every activity result, and ComScorePlugin. The missing class must be
 * skipped, and result dispatch must stop at the first plugin that returns true.
 */
package com.evtetec.mobilenetwork.utils;

import static com.evtetec.mobilenetwork.utils.AppTestSupport.logged;
import static com.evtetec.mobilenetwork.utils.AppTestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.glendale.launchpadframework.LaunchPadFrameworkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The activity hands its lifecycle on to the plugins that the settings name, and tells Unity of orientation, focus and low memory. */
@RunWith(RobolectricTestRunner.class)
public class MobileNetworkActivityTest {
    /**
     * These are the tags and names the plugins log under; pluginsCalled matches each against "===
     * <name> <callback>".
     */
    private static final String[] PLUGINS = {"LocalNotificationPlugin", "HockeyAppPlugin", "ComScorePlugin"};

    /** Handles every activity result, so the plugins after it are never asked. */
    public static class HandlingPlugin extends Plugin {
        /**
         * Calls super first so the base class logs the callback, then returns true to end
         * dispatch.
         */
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            return true;
        }
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    /** The plugins that logged a callback, in the order they logged it. */
    private static List<String> pluginsCalled(String callback) {
        List<String> plugins = new ArrayList<>();
        // Scans every tag, so the result keeps the global log order across plugins.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String plugin : PLUGINS) {
                if (item.msg.equals("=== " + plugin + " " + callback)) {
                    plugins.add(plugin);
                }
            }
        }
        return plugins;
    }

    @Test
    public void lifecycleReachesPluginsAndUnityAndExitFinishes() {
        ActivityController<LaunchPadFrameworkActivity> controller = Robolectric.buildActivity(LaunchPadFrameworkActivity.class).setup();
        LaunchPadFrameworkActivity activity = controller.get();
        // setup already ran start and resume once, so this chain makes some callbacks log twice
        // and adds onRestart.
        controller.pause().stop().restart().start().resume();
        controller.windowFocusChanged(false);
        activity.onLowMemory();
        // Switching to landscape must make the last Unity message the LANDSCAPE orientation
        // change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.exitApp();
        assertTrue(activity.isFinishing());

        for (String callback : new String[] {"onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onWindowFocusChanged", "onLowMemory", "onConfigurationChanged", "onActivityResult"}) {
            // containsAll rather than equals, because a plugin may log the same callback more than
            // once here.
            assertTrue(callback, pluginsCalled(callback).containsAll(List.of(PLUGINS)));
        }
        List<String> unity = unityMessages();
        assertTrue(unity.contains("AppController.DeviceOrientationChange: PORTRAIT"));
        assertEquals("AppController.DeviceOrientationChange: LANDSCAPE", unity.get(unity.size() - 1));
        assertTrue(unity.contains("EnvironmentManager.OnFocusChanged: 0"));
        // The low-memory message carries an empty payload after the colon and space.
        assertTrue(unity.contains("EnvironmentManager.OnLowMemory: "));

        controller.destroy();
        // onDestroy must reach the plugins in exactly the reverse of their initialization order.
        assertEquals(List.of("ComScorePlugin", "HockeyAppPlugin", "LocalNotificationPlugin"), pluginsCalled("onDestroy"));
        List<String> application = logged("LaunchPadFrameworkApplication");
        assertEquals("====================== Exit LaunchPadFrameworkApplication shutdown!!", application.get(application.size() - 1));
    }

    @Test
    public void badPluginIsSkippedAndFirstThatHandlesActivityResultWins() {
        PluginManager manager = new PluginManager(RuntimeEnvironment.getApplication(), EnvironmentManager.getInstance().getBuildSettings());
        ShadowLog.clear();
        // The missing class comes first in the list, and initialization must go on past it to the
        // two real plugins.
        manager.initPlugins("{\"Plugins\":[\"com.example.Missing\",\"" + HandlingPlugin.class.getName() + "\",\"com.evtetec.mobilenetwork.plugins.ComScorePlugin\"]}");

        // The handling plugin returns true, so ComScorePlugin never logs onActivityResult and has
        // only its init line.
        assertTrue(manager.onActivityResult(1, Activity.RESULT_OK, null));
        assertEquals(List.of("=== Initializing HandlingPlugin", "=== HandlingPlugin onActivityResult"), logged("HandlingPlugin"));
        assertEquals(List.of("=== Initializing ComScorePlugin"), logged("ComScorePlugin"));
    }
}
