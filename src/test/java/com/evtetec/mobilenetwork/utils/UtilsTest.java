/*
 * Checks the utilities the plugins and the environment rest on: BuildSettings getters and their
 * fallbacks, AesCipher behind Cryptographer, Logger's bit-flag levels, and AssetHelper's
 * whole-file loading. The settings come from the asset that EnvironmentManager loads at start.
 */
package com.evtetec.mobilenetwork.utils;

import static com.evtetec.mobilenetwork.utils.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** What the jobs rest on: settings getters, AES, the logger's flags and asset loading. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    @Test
    public void settingsGettersFallBackToDefaults() {
        BuildSettings settings = EnvironmentManager.getInstance().getBuildSettings();
        // Present keys return their stored values, while missing keys return the default passed
        // in.
        assertEquals(15, settings.getInt("mobilenetwork.logger.logLevel", 0));
        assertEquals(7, settings.getInt("missing", 7));
        assertEquals("LaunchPad", settings.getString("mobilenetwork.comScore.appName", "none"));
        assertEquals("none", settings.getString("missing", "none"));
        assertFalse(settings.getBool("mobilenetwork.hockeyApp.checkForUpdates", true));
        assertTrue(settings.getBool("mobilenetwork.hockeyApp.trackUsageTime", false));
        assertFalse(settings.getBool("missing", false));
        // The one-argument getBool must return a stored false as false.
        settings.m_keyValueStore.put("off", false);
        assertFalse(settings.getBool("off"));
    }

    @Test
    public void aesRoundTripsAndRefusesOtherPassword() {
        // A 32-byte salt with one nonzero byte; AesCipher is built with it and 10 as its third
        // argument.
        byte[] salt = new byte[32];
        salt[0] = 1;
        Cryptographer cryptographer = new Cryptographer(new AesCipher("password", salt, 10));
        byte[] encrypted = cryptographer.encrypt("héllo");
        // Encrypting this short text must give 32 bytes, and two encryptions of the same text must
        // differ, yet both decrypt back.
        assertEquals(32, encrypted.length);
        assertFalse(Arrays.equals(encrypted, cryptographer.encrypt("héllo")));
        assertEquals("héllo", cryptographer.decrypt(encrypted));
        // A different password, or a 16-byte salt, must throw AssertionError rather than return
        // text.
        assertThrows(AssertionError.class, () -> new AesCipher("other", salt, 10).decrypt(encrypted));
        assertThrows(AssertionError.class, () -> new AesCipher("password", new byte[16], 10));
    }

    @Test
    public void loggerPassesOnlySetFlags() {
        Logger logger = new Logger();
        logger.setTag("Flags");
        // The level is a bit set: ERROR | INFO lets error and info through and blocks warn and
        // debug.
        logger.setLogLevel(Logger.ERROR | Logger.INFO);
        logger.logError("error");
        logger.logWarn("warn");
        logger.logInfo("info");
        logger.logDebug("debug");
        logger.disableLogLevel(Logger.INFO | Logger.WARN);
        logger.logInfo("still info");
        logger.disableLogLevel(Logger.INFO);
        logger.enableLogLevel(Logger.DEBUG);
        logger.logInfo("no info");
        logger.logDebug("debug now");
        assertEquals(List.of("error", "info", "still info", "debug now"), logged("Flags"));
    }

    @Test
    public void assetsLoadWholeOrNull() {
        Application app = RuntimeEnvironment.getApplication();
        String text = AssetHelper.loadTextFromAsset(app, "BuildSettings.txt");
        // The text and byte loaders must return the same whole file, and a missing asset must give
        // null from both rather than throw.
        assertEquals(text, new String(AssetHelper.loadByteArrayFromAsset(app, "BuildSettings.txt")));
        assertTrue(text.length() > 0 && text.trim().length() % 4 == 0);
        assertNull(AssetHelper.loadTextFromAsset(app, "missing.txt"));
        assertNull(AssetHelper.loadByteArrayFromAsset(app, "missing.txt"));
    }
}
