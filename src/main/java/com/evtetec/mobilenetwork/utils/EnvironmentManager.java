/*
 * Bridges Android device state and events to the Unity game object named EnvironmentManager.
 * createInstance builds the single instance once, loading build settings and caching the SKU and
 * plugin manifest; getInstance returns null until then. Locale, version, storage, screen, audio
 * and restriction queries answer directly. Alerts, permission results, focus, low memory and
 * headphone changes go back through UnityPlayer.UnitySendMessage with string arguments. Methods
 * that show UI, register receivers or request permissions use the activity, so setActivity must be
 * called before them.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class EnvironmentManager {

    private static EnvironmentManager sInstance = null;

    private final String BUILD_SETTING_SKU = "mobilenetwork.sku";
    private final String BUILD_SETTING_PLUGINS_MANIFEST_JSON = "mobilenetwork.pluginManifestJson";

    private Application mApplication = null;
    private Activity mActivity = null;
    private BuildSettings mBuildSettings = null;
    private String mSKU = "SKU_NEVER_SET_IN_PLAYER_PREFS";
    private String mSKUPluginManifest = "{ \"Plugins\" : [] }";

    private static MusicIntentReceiver mMusicIntentReceiver = null;
    private boolean mIsSystemMusicPlaying = false; // Set only in requestAudioFocus, may be out of date at other times
    private String mRequestedPermission = "";

    public static EnvironmentManager getInstance() {
        return sInstance;
    }

    /**
     * Only the first call builds the instance; later calls ignore their argument and return the
     * existing one.
     */
    public static EnvironmentManager createInstance(Application application) {
        if (sInstance == null)
            sInstance = new EnvironmentManager(application);

        return sInstance;
    }

    private EnvironmentManager() { }

    private EnvironmentManager(Application application) {
        mApplication = application;

        mBuildSettings = new BuildSettings(mApplication);
        mBuildSettings.LoadSettings();

        // Both keys must exist in the settings. The SKU is stored upper-cased, so with a stored
        // demo, isSKU("DEMO") is true and isSKU("demo") is false.
        mSKU = mBuildSettings.getString(BUILD_SETTING_SKU).toUpperCase();
        mSKUPluginManifest = mBuildSettings.getString(BUILD_SETTING_PLUGINS_MANIFEST_JSON);
    }

    /**
     * Each call creates and registers a new receiver in the static field. ACTION_HEADSET_PLUG is a
     * sticky broadcast, so registering delivers the current state at once, which the receiver
     * skips.
     */
    public void listenForHeadphonesConnected() {
        mMusicIntentReceiver = new MusicIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mActivity.registerReceiver(mMusicIntentReceiver, filter);
    }

    // --- Accessors

    public void setActivity(Activity activity) { mActivity = activity; }

    public BuildSettings getBuildSettings() { return mBuildSettings; }

    /**
     * Locale.toString joins language and country, such as en_US, while getDeviceLanguage returns
     * only the language code, such as en.
     */
    public String getLocale() { return Locale.getDefault().toString(); }

    public String getDeviceLanguage() { return Locale.getDefault().getLanguage(); }

    public String getBundleIdentifier() { return mApplication.getPackageName(); }

    public String getSKU() { return mSKU; }

    public String getSKUPluginManifestJson() { return mSKUPluginManifest; }

    public String getBuildSettingsJson() { return mBuildSettings.GetSettingsFileContents(); }

    public boolean isSKU(String sku) { return mSKU.equals(sku); }

    /**
     * Returns an empty string when the package info cannot be read, logging the error instead of
     * throwing.
     */
    public String getBundleVersion() {
        String version = "";

        try {
            version = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("EnvironmentManager", "No package info for package named " + mApplication.getPackageName() +
                    ". Error getBundleVersion() " + e.toString());
        } catch (Exception e) {
            Log.e("EnvironmentManager", "Error getBundleVersion() " + e.toString());
        }

        return version;
    }

    public int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Measures the data partition, which holds the app's storage. The block size is widened to
     * long before multiplying, so the byte count cannot overflow int; for example, 4096 bytes times
     * 500000 blocks, divided by 1024 twice, gives 1953 MB.
     */
    public int getDiskSpaceFreeMegabytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        int availableBlocks = statFs.getAvailableBlocks();

        return (int) (((long) statFs.getBlockSize()) * availableBlocks / 1024 / 1024);
    }

    /**
     * Threshold in dp for the shorter screen side, used by isTablet.
     */
    public static final int TABLET_MIN_DP_WEIGHT = 450;

    public void onFocusChanged(boolean focus) {
        if (focus) {
            UnityPlayer.UnitySendMessage("EnvironmentManager", "OnFocusChanged", "1");
        } else {
            UnityPlayer.UnitySendMessage("EnvironmentManager", "OnFocusChanged", "0");
        }
    }

    /**
     * Measuring the shorter side keeps the answer the same in either orientation: 1080 by 1920
     * pixels at density 3.0 is 360 dp and not a tablet, while 1200 by 1920 at density 2.0 is 600
     * dp and a tablet.
     */
    public boolean isTablet() {
        DisplayMetrics metrics = mApplication.getResources().getDisplayMetrics();
        int dpWidth;

        if (metrics.widthPixels < metrics.heightPixels) {
            dpWidth = (int) (metrics.widthPixels / metrics.density);
        } else {
            dpWidth = (int) (metrics.heightPixels / metrics.density);
        }

        return dpWidth >= TABLET_MIN_DP_WEIGHT;
    }

    /**
     * Reads isMusicActive once; getIsMusicPlaying returns this cached value until the next call.
     */
    public void requestAudioFocus() {
        mIsSystemMusicPlaying = ((AudioManager)mApplication.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
    }

    public boolean getIsMusicPlaying() {
        return mIsSystemMusicPlaying;
    }

    public boolean getAreHeadphonesConnected() {
        return ((AudioManager)mApplication.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }

    public boolean getIsExternalLinksRestricted() {
        boolean shouldRestrictLinks = false;

        // Application restrictions are only read on API level 17 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            UserManager userManager = (UserManager)mApplication.getSystemService(Context.USER_SERVICE);
            Bundle restrictions = userManager.getApplicationRestrictions(mApplication.getPackageName());

            // The restriction applies only when the key is present and set to true; below API
            // level 17 the result is always false.
            shouldRestrictLinks = restrictions.containsKey("externalLinks") && restrictions.getBoolean("externalLinks", false);
        }

        return shouldRestrictLinks;
    }

    // --- Callbacks

    public void onLowMemory() {
        Log.w("EnvironmentManager", "OnMemoryLow!");
        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnLowMemory", "");
    }

    // --- Alerts

    public void showAlert(final String title, final String message, final String viewButtonText, final String cancelButtonText) {
        // Dialogs must be built on the UI thread, so the work is posted there. The button texts
        // must be non-null, since isEmpty is called on both.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int item) {
                        // Reports 1 for the view button and 0 for cancel.
                        switch (item) {
                            case DialogInterface.BUTTON_POSITIVE:
                                onAlertViewDismissed("1");
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                onAlertViewDismissed("0");
                                break;
                        }
                    }
                };

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                // Closing the dialog with back or a tap outside reports 0, as cancel does.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        onAlertViewDismissed("0");
                    }
                });

                // An empty cancel text leaves its button hidden. When neither text is given,
                // nothing is shown and no callback fires.
                if (!viewButtonText.isEmpty()) {
                    alertDialog
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(viewButtonText, clickListener)
                            .setNegativeButton(cancelButtonText, clickListener)
                            .show();
                } else if (!cancelButtonText.isEmpty()) {
                    alertDialog
                            .setTitle(title)
                            .setMessage(message)
                            .setNegativeButton(cancelButtonText, clickListener)
                            .show();
                }
            }
        });
    }

    /**
     * Prints the result to standard output and forwards it to Unity's OnAlertViewDismissed.
     */
    protected static void onAlertViewDismissed(String unityCallbackResult) {
        System.out.println("onalertviewdismissed: " + unityCallbackResult);
        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnAlertViewDismissed", unityCallbackResult);
    }

    /**
     * Request code 0 ties the system's answer to onRequestPermissionsResult, which the activity
     * must forward here. mRequestedPermission keeps the name in case the result arrives with empty
     * arrays.
     */
    public void requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // A request from Unity for a specific permission string
            mRequestedPermission = permission;
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, 0);
        } else {
            // Already granted
            doPermissionCallback(permission, true);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String [] permissions,
                                           int grantResults[]) {

        // Only request code 0, the one requestPermission uses, is handled; other codes are
        // ignored.
        if (requestCode == 0) {
            // Empty arrays, as from a cancelled request, are reported as a denial of the permission
            // last requested.
            String permission = permissions.length > 0 ? permissions[0] : mRequestedPermission;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPermissionCallback(permission, true);
            } else {
                doPermissionCallback(permission, false);
            }
        }
    }

    private void doPermissionCallback(String permission, boolean granted) {
        // The message joins the permission and the result with a comma, such as
        // android.permission.CAMERA,false.
        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnAndroidPermission", permission + "," + granted);
    }

    /**
     * Reports wired headset plug changes to Unity as true or false. The first broadcast after
     * registering is dropped, since the sticky broadcast replays the current state rather than a
     * change.
     */
    private static class MusicIntentReceiver extends android.content.BroadcastReceiver {

        private boolean m_didPassInitialOnReceive = false;

        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (!m_didPassInitialOnReceive) {
                m_didPassInitialOnReceive = true;
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing state extra yields -1, which, like any value other than 0 or 1, sends
                // nothing.
                int state = intent.getIntExtra("state", -1);

                switch (state) {
                    case 0:
                        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnHeadphonesConnected", "false");
                        break;
                    case 1:
                        UnityPlayer.UnitySendMessage("EnvironmentManager", "OnHeadphonesConnected", "true");
                        break;
                }
            }
        }
    }
}
