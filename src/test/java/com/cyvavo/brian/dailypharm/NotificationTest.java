/*
 * Robolectric tests of the repeating alarm and the notification its receiver posts. Setting up
 * MainActivity schedules the alarm. fireAlarm finds that alarm through the shadow alarm manager
 * and checks that it repeats daily and targets NotificationHelper. It then hands the saved
 * broadcast to the receiver and returns the posted notifications. The tests check the title, text
 * and tap intent. They also check that the enableNotifications and date preferences can suppress
 * posting, and that the interval preference changes the wording.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Starts the app, then delivers the alarm that it set to the declared receiver and returns what is posted. */
    static List<Notification> fireAlarm() throws Exception {
        // Each call sets up MainActivity again, so preferences changed between calls in one test
        // are seen by the next alarm.
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationHelper.class.getName(), broadcast.getComponent().getClassName());
        // getReceiverInfo throws NameNotFoundException when the component is not declared as a
        // receiver, so this call fails the test if the declaration is absent.
        app.getPackageManager().getReceiverInfo(broadcast.getComponent(), 0);
        // The receiver is called directly with the saved intent, in place of the alarm going off.
        new NotificationHelper().onReceive(app, broadcast);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmPostsTheNewFactNotification() throws Exception {
        List<Notification> posted = fireAlarm();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New Fact!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to view your new Daily Fact.", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // When a pending intent holds several intents, the last one is the activity that opens, so
        // that is the one checked.
        Intent open = opens[opens.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The tap must open MainActivity with callFact set to true.
        assertTrue(open.getBooleanExtra("callFact", false));
    }

    @Test
    public void notificationFollowsTheSettings() throws Exception {
        prefs().edit().putBoolean("enableNotifications", false).commit();
        assertTrue(fireAlarm().isEmpty());

        // With notifications on but date set to the current time, nothing is posted. Resetting
        // date to 0 below lets the post through.
        prefs().edit().putBoolean("enableNotifications", true).putLong("date", System.currentTimeMillis()).commit();
        assertTrue(fireAlarm().isEmpty());

        // An interval of 1 changes the text from Daily to Weekly.
        prefs().edit().putInt("interval", 1).putLong("date", 0).commit();
        assertEquals("Tap to view your new Weekly Fact.",
                fireAlarm().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
