/*
 * Runs the HockeyApp and comScore plugins, backed by the real HockeySDK, with settings read from
 * the build settings asset. setUp sends every AsyncTask into a list, so update checks can be
 * counted but never run. It also clears the default uncaught exception handler, so any handler a
 * test finds was installed by the plugin. crashListener reads HockeySDK's ExceptionHandler
 * listener by reflection. hockeyApp builds a plugin whose settings override chosen keys under one
 * prefix.
 */
package com.evtetec.mobilenetwork.plugins;

import static com.evtetec.mobilenetwork.utils.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evtetec.glendale.launchpadframework.LaunchPadFrameworkActivity;
import com.evtetec.mobilenetwork.utils.AppTestSupport;
import com.evtetec.mobilenetwork.utils.BuildSettings;

import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.ExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The HockeyApp (real SDK) and comScore plugins, as the settings asset names them, on the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Every HockeyApp settings key starts with this prefix, and hockeyApp() puts it in front of
     * each name it is given.
     */
    private static final String HOCKEY = "mobilenetwork.hockeyApp.";
    /** HockeySDK's update checks are queued here and never run: nothing is fetched. */
    private final List<Runnable> updateChecks = new ArrayList<>();
    /**
     * HockeySDK keeps its usage records in this preferences file; the tests look for "startTime"
     * and "usageTime" keys in it.
     */
    private final SharedPreferences hockeyPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("HockeyApp", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // From here on, an executed AsyncTask is only appended to updateChecks, so the list's size
        // counts the update checks started.
        ShadowPausedAsyncTask.overrideExecutor(updateChecks::add);
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    /**
     * Reads the private "listener" field of the current default handler; the cast holds only while
     * that handler is HockeySDK's ExceptionHandler.
     */
    private static CrashManagerListener crashListener() throws Exception {
        Field listener = ExceptionHandler.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (CrashManagerListener) listener.get(Thread.getDefaultUncaughtExceptionHandler());
    }

    /** A HockeyAppPlugin on the asset's settings with the given keys changed. */
    @SuppressWarnings("unchecked")
    private static HockeyAppPlugin hockeyApp(Activity activity, final Object... changes) {
        // The double-brace subclass loads the asset settings first and then overwrites pairs from
        // changes. Even slots are key suffixes and odd slots are values, so ("appID", "") sets
        // "mobilenetwork.hockeyApp.appID" to the empty string.
        BuildSettings settings = new BuildSettings(RuntimeEnvironment.getApplication()) {{
            LoadSettings();
            for (int index = 0; index < changes.length; index += 2) {
                m_keyValueStore.put(HOCKEY + changes[index], changes[index + 1]);
            }
        }};
        HockeyAppPlugin plugin = new HockeyAppPlugin();
        plugin.init(RuntimeEnvironment.getApplication(), settings);
        plugin.setActivity(activity);
        return plugin;
    }

    @Test
    public void hockeyAppReportsCrashesAndTracksUsage() throws Exception {
        ActivityController<LaunchPadFrameworkActivity> controller = Robolectric.buildActivity(LaunchPadFrameworkActivity.class).setup();
        // After setup, crashes are set to upload automatically and a start time is stored under
        // the activity's hash code. No update check was queued, since the asset's checkForUpdates
        // is false.
        assertTrue(crashListener().shouldAutoUploadCrashes());
        assertTrue(hockeyPrefs.contains("startTime" + controller.get().hashCode()));
        assertTrue(updateChecks.isEmpty());
        controller.pause();
        assertTrue(hockeyPrefs.getAll().keySet().stream().anyMatch(key -> key.startsWith("usageTime")));

        // forceCrash's failure surfaces only when the main looper runs, as an
        // IndexOutOfBoundsException thrown from idle().
        HockeyAppPlugin.forceCrash();
        assertThrows(IndexOutOfBoundsException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void hockeyAppSettingsDecideWhatRegisters() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With an empty appID nothing registers, even with update checks on: no crash handler, no
        // queued check and no start time.
        HockeyAppPlugin noAppId = hockeyApp(activity, "appID", "", "checkForUpdates", 1, "trackUsageTime", 0);
        noAppId.onCreate(null);
        noAppId.onResume();
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(updateChecks.isEmpty());
        assertFalse(hockeyPrefs.contains("startTime" + activity.hashCode()));

        // With the asset's appID and checkForUpdates set to 1, onCreate queues exactly one update
        // check.
        hockeyApp(activity, "checkForUpdates", 1).onCreate(null);
        assertEquals(1, updateChecks.size());
        // With autoSendCrashReport set to 0, the handler installed on onResume carries no
        // listener.
        hockeyApp(activity, "autoSendCrashReport", 0).onResume();
        assertNull(crashListener());
    }

    @Test
    public void comScoreGetsSettingsAndForeground() {
        // comScore must receive the package, app name, customer id and secret from settings, then
        // enter and exit the foreground on resume and pause.
        Robolectric.buildActivity(LaunchPadFrameworkActivity.class).setup().pause();
        assertEquals(List.of("setAppContext com.evtetec.glendale", "setAppName LaunchPad", "setCustomerC2 1000001",
                "setPublisherSecret launchpad-secret", "onEnterForeground", "onExitForeground"), logged("comScore"));
    }
}
