/*
 * Checks start-up in order. By the time the test body runs, the manifest's application has already
 * built the EnvironmentManager with the GOOGLEPLAY SKU and a plugin manifest naming
 * ComScorePlugin, and each of the three plugins has logged its initialization. The test then
 * brings up LaunchPadFrameworkActivity and checks that it registered itself as the static
 * instance. It calls init() as Unity would and expects both exit markers plus exactly one
 * EmailManager line.
 */
package com.evtetec.glendale.launchpadframework;

import static com.evtetec.mobilenetwork.utils.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtetec.glendale.plugins.LocalNotificationPlugin;
import com.evtetec.mobilenetwork.utils.AppTestSupport;
import com.evtetec.mobilenetwork.utils.EnvironmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's application decrypts its settings and builds its plugins, then the launcher activity comes up and Unity calls init(). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    @Test
    public void appStartsFromManifestAndInitRuns() {
        EnvironmentManager environment = EnvironmentManager.getInstance();
        assertEquals("GOOGLEPLAY", environment.getSKU());
        assertTrue(environment.getSKUPluginManifestJson().contains("ComScorePlugin"));
        assertNotNull(LocalNotificationPlugin.getInstance());
        // Each plugin logs under its own class name as tag, so a missing "=== Initializing" line
        // names the plugin that was not built.
        for (String plugin : new String[] {"LocalNotificationPlugin", "HockeyAppPlugin", "ComScorePlugin"}) {
            assertTrue(plugin, logged(plugin).contains("=== Initializing " + plugin));
        }

        LaunchPadFrameworkActivity activity = Robolectric.setupActivity(LaunchPadFrameworkActivity.class);
        assertSame(activity, LaunchPadFrameworkActivity.getInstance());
        activity.init();

        assertTrue(logged("LaunchPadFrameworkApplication").contains("====================== Exit LaunchPadFrameworkApplication init!"));
        assertTrue(logged("LaunchPadFrameworkActivity").contains("====================== Exit LaunchPadFrameworkActivity init!"));
        // EmailManager.init logs one info line per call, so a count of one shows the activity's
        // init ran it exactly once.
        assertEquals(1, logged("EmailManager").size());
    }
}
