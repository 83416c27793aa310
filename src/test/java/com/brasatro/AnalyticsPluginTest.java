/*
 * Drives the AnalyticsPlugin singleton on a Robolectric activity and reads the "DMOAnalytics" log
 * to see which calls are passed on, which are dropped and which log an error. Each test starts
 * from a fresh instance. After init, each call is expected to log one message, in call order. JSON
 * payloads that are not objects are expected to log an error. Before init, event calls log nothing
 * while the settings calls log errors.
 */
package com.brasatro;

import static com.evtetec.mobilenetwork.utils.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.evtetec.mobilenetwork.utils.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The game's analytics calls reach DMO analytics once init has run. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {
    private AnalyticsPlugin analytics;

    @Before
    public void setUp() {
        // Clearing the static field makes instance() build a new plugin, so no earlier test's init
        // counts as done here.
        AnalyticsPlugin.instance = null;
        analytics = AnalyticsPlugin.instance();
        analytics.setContext(Robolectric.setupActivity(Activity.class));
        // Clearing the log after setup leaves only what each test's own calls log for the
        // assertions to see.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    /**
     * Counts only error-level entries under the tag, so a rejected call can be told apart from a
     * forwarded one.
     */
    private static long errors() {
        return ShadowLog.getLogsForTag("DMOAnalytics").stream().filter(item -> item.type == Log.ERROR).count();
    }

    @Test
    public void callsReachAnalytics() {
        analytics.init("app-id", "token");
        // The expected list below has a single init line, so this second init with other ids must
        // log nothing.
        analytics.init("other-id", "other-token");
        analytics.dmoAnalyticsLogEvent("level_up");
        analytics.dmoAnalyticsLogEventWithContext("purchase", "{\"coins\":5}");
        analytics.dmoAnalyticsLogGameAction("{\"action\":\"jump\"}");
        analytics.dmoAnalyticsLogMoneyAction("{\"amount\":1}");
        analytics.dmoAnalyticsSetDebugLogging(true);
        analytics.dmoAnalyticsSetCanUseNetwork(false);
        analytics.dmoAnalyticsflushAnalyticsQueue();

        assertEquals(List.of("init app-id token", "logAnalyticsEvent level_up",
                "logAnalyticsEventWithContext purchase {\"coins\":5}", "logGameAction {\"action\":\"jump\"}",
                "logMoneyAction {\"amount\":1}", "setDebugLogging true", "setCanUseNetwork false", "flushAnalyticsQueue"), logged("DMOAnalytics"));
    }

    @Test
    public void malformedJsonIsLoggedAndDropped() {
        analytics.init("app-id", "token");
        ShadowLog.clear();
        // Three payloads that are not JSON objects: a truncated object, plain text and an array.
        // Together they must log exactly three lines, all of them errors.
        analytics.dmoAnalyticsLogEventWithContext("purchase", "{coins:");
        analytics.dmoAnalyticsLogGameAction("not json");
        analytics.dmoAnalyticsLogMoneyAction("[1]");

        assertEquals(3, errors());
        assertEquals(3, logged("DMOAnalytics").size());
    }

    @Test
    public void callsBeforeInitDoNothing() {
        // Before init, event and app-start calls must log nothing at all, while the three settings
        // calls below each log one error and nothing else.
        analytics.dmoAnalyticsLogEvent("level_up");
        analytics.dmoAnalyticsLogEventWithContext("purchase", "{}");
        analytics.dmoAnalyticsLogAppStart();
        assertTrue(logged("DMOAnalytics").isEmpty());

        analytics.dmoAnalyticsSetDebugLogging(true);
        analytics.dmoAnalyticsSetCanUseNetwork(true);
        analytics.dmoAnalyticsflushAnalyticsQueue();
        assertEquals(3, errors());
        assertEquals(3, logged("DMOAnalytics").size());
    }
}
