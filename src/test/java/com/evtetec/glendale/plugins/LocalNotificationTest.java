/*
 * Walks a local notification through its life on Robolectric's alarm and notification shadows. The
 * plugin schedules alarms, and the test fires one and inspects the posted notification and the
 * stacked-message counters in the package-named shared preferences. It then fires the
 * notification's content intent to check the click is recorded and the launcher activity starts.
 * alarmFor finds an alarm by its PendingIntent request code, which the test expects to equal the
 * notification id. deliver sends an intent and idles the main looper so receivers have run before
 * the asserts.
 */
package com.evtetec.glendale.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.glendale.R;
import com.evtetec.glendale.launchpadframework.LaunchPadFrameworkActivity;
import com.evtetec.mobilenetwork.utils.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notifications: schedule an alarm, post the notification it fires, and open the app on a click. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent request code matches, or null when
     * none does.
     */
    private PendingIntent alarmFor(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm.operation;
            }
        }
        return null;
    }

    /**
     * send() only queues the broadcast, so the main looper is idled to run the receiver before the
     * caller checks what it did.
     */
    private static void deliver(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsPostedClickOpensAppAndCancelRemoves() throws Exception {
        LocalNotificationPlugin plugin = LocalNotificationPlugin.getInstance();
        long before = System.currentTimeMillis();
        plugin.scheduleLocalNotification(60, "first", "Title");
        // Scheduling id 42 twice must replace its alarm rather than add one, so two alarms exist
        // in all, and the later text and title are the ones posted.
        plugin.scheduleLocalNotification(42, 60, "old", "Title");
        plugin.scheduleLocalNotification(42, 60, "Come back", "Play");
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The delay argument is in seconds: 60 must put the alarm at least 60,000 ms after the
        // clock was read.
        assertTrue(alarms.getNextScheduledAlarm().triggerAtTime >= before + 60_000);

        PendingIntent alarm = alarmFor(42);
        // Firing the same alarm twice must leave the stacked count at 2 while the stored stacked
        // text stays a single "Come back".
        deliver(alarm);
        deliver(alarm);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
        assertEquals(R.drawable.ui_notification_icon, notification.getSmallIcon().getResId());
        assertEquals("Play", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // Inflates the custom RemoteViews into a throwaway parent so its text and image views can
        // be read back.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Come back", ((TextView) content.findViewById(R.id.notification_text)).getText().toString());
        assertNotNull(((ImageView) content.findViewById(R.id.notification_image)).getDrawable());
        assertEquals(2, prefs().getInt("LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES", 0));
        assertEquals("Come back", prefs().getString("LOCAL_PUSH_NOTE_STACKED_MESSAGES", null));

        // A click must store the notification id under LOCAL_PUSH_NOTE_CLICKED, reset the stack
        // count to 0 and the text to empty, and start LaunchPadFrameworkActivity.
        deliver(notification.contentIntent);
        assertEquals(42, prefs().getInt("LOCAL_PUSH_NOTE_CLICKED", 0));
        assertEquals(0, prefs().getInt("LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES", -1));
        assertEquals("", prefs().getString("LOCAL_PUSH_NOTE_STACKED_MESSAGES", null));
        assertEquals(LaunchPadFrameworkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The no-argument cancel leaves one of the two alarms. Cancelling id 42 then leaves none,
        // so the survivor was the id-42 alarm.
        plugin.cancelLocalNotification();
        assertEquals(1, alarms.getScheduledAlarms().size());
        plugin.cancelLocalNotification(42);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void clickWithoutExtrasIsIgnored() {
        // A click intent with no extras must neither start an activity nor write any preference.
        new LocalNotificationClickedReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs().getAll().isEmpty());
    }
}
