/*
 * Sets up LaunchPadFrameworkActivity before each test and drives the EnvironmentManager singleton
 * as Unity would. The tests check its direct answers and the messages it sends back, which are
 * read from the "UnityPlayer" log tag. idle runs work posted to the main looper, so dialogs and
 * messages posted there exist before the asserts. lastUnityMessage takes the newest such message.
 * Some answers are driven through Robolectric shadows: audio, disk stats, user restrictions,
 * headset broadcasts, alert dialogs and permission grants.
 */
package com.evtetec.mobilenetwork.utils;

import static com.evtetec.mobilenetwork.utils.AppTestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.UserManager;
import android.view.View;

import com.evtetec.glendale.launchpadframework.LaunchPadFrameworkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** What Unity asks of the EnvironmentManager, and what it sends back. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentManagerTest {
    private LaunchPadFrameworkActivity activity;
    private EnvironmentManager environment;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(LaunchPadFrameworkActivity.class);
        environment = EnvironmentManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * get(size - 1) throws when no Unity message has been logged yet.
     */
    private static String lastUnityMessage() {
        List<String> unity = unityMessages();
        return unity.get(unity.size() - 1);
    }

    @Test
    public void answersEnvironmentQueries() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        audio.setWiredHeadsetOn(true);
        // Registers 1000 total, 600 free and 512 available blocks. The expected megabytes, 512 ×
        // 4096 / 1024 / 1024 = 2, show that the available count is the one used, at 4096 bytes a
        // block.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 512);

        assertEquals(Locale.getDefault().toString(), environment.getLocale());
        assertEquals(Locale.getDefault().getLanguage(), environment.getDeviceLanguage());
        assertEquals("com.evtetec.glendale", environment.getBundleIdentifier());
        assertEquals("1.0", environment.getBundleVersion());
        assertTrue(environment.isSKU("GOOGLEPLAY"));
        // The SKU check is case-sensitive: "GOOGLEPLAY" matches but lowercase does not, even
        // though the settings JSON holds "googleplay".
        assertFalse(environment.isSKU("googleplay"));
        assertTrue(environment.getSKUPluginManifestJson().startsWith("{\"Plugins\":["));
        assertTrue(environment.getBuildSettingsJson().contains("\"mobilenetwork.sku\": \"googleplay\""));
        assertEquals(35, environment.getAPILevel());
        assertEquals(512L * 4096 / 1024 / 1024, environment.getDiskSpaceFreeMegabytes());
        assertFalse(environment.isTablet());
        // Although the shadow reports music active, getIsMusicPlaying must stay false until
        // requestAudioFocus has run.
        assertFalse(environment.getIsMusicPlaying());
        environment.requestAudioFocus();
        assertTrue(environment.getIsMusicPlaying());
        assertTrue(environment.getAreHeadphonesConnected());
        // External links count as unrestricted until the package's restrictions bundle sets
        // "externalLinks" true. Setting it afterwards changes the answer, so the value is read on
        // each call.
        assertFalse(environment.getIsExternalLinksRestricted());
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("externalLinks", true);
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setApplicationRestrictions(app.getPackageName(), restrictions);
        assertTrue(environment.getIsExternalLinksRestricted());
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void tabletByShorterSide() {
        assertTrue(environment.isTablet());
    }

    @Test
    public void headphoneBroadcastsAfterTheFirstReachUnity() {
        environment.listenForHeadphonesConnected();
        // Four plug events with states 1, 0, 1 and 2 must produce exactly two messages, false then
        // true: the first broadcast is not passed on and state 2 adds nothing.
        for (int state : new int[] {1, 0, 1, 2}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        }
        idle();

        assertEquals(List.of("EnvironmentManager.OnHeadphonesConnected: false", "EnvironmentManager.OnHeadphonesConnected: true"),
                unityMessages().stream().filter(message -> message.contains("Headphones")).collect(Collectors.toList()));
    }

    @Test
    public void alertButtonsReportToUnity() {
        // The positive button reports 1, while cancelling the dialog or pressing the negative
        // button reports 0.
        environment.showAlert("Title", "Message", "View", "Cancel");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("EnvironmentManager.OnAlertViewDismissed: 1", lastUnityMessage());
        environment.showAlert("Title", "Message", "View", "Cancel");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("EnvironmentManager.OnAlertViewDismissed: 0", lastUnityMessage());

        // An empty positive label must hide the positive button, leaving the negative one, which
        // reports 0.
        environment.showAlert("Title", "Message", "", "Cancel");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("EnvironmentManager.OnAlertViewDismissed: 0", lastUnityMessage());
    }

    @Test
    public void permissionResultsReachUnity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An already granted permission is answered at once with true, before any request is made.
        environment.requestPermission(Manifest.permission.CAMERA);
        assertEquals("EnvironmentManager.OnAndroidPermission: android.permission.CAMERA,true", lastUnityMessage());

        environment.requestPermission(Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permission requests are expected under request code 0, which the result calls below pass
        // back.
        assertEquals(0, request.requestCode);
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("EnvironmentManager.OnAndroidPermission: android.permission.RECORD_AUDIO,true", lastUnityMessage());
        // A later result for the same request sends a new message, so the denial replaces the
        // earlier grant as the newest message.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("EnvironmentManager.OnAndroidPermission: android.permission.RECORD_AUDIO,false", lastUnityMessage());
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // After a repeated grant and a result with no permissions at all, the newest message must
        // still read RECORD_AUDIO with false.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("EnvironmentManager.OnAndroidPermission: android.permission.RECORD_AUDIO,false", lastUnityMessage());
    }
}
