/*
 * Posts a reminder notification when a new fact is due. On each broadcast, onReceive loads the
 * default shared preferences into the settings field and maps the stored "interval" number to a
 * FactOfDay.Interval. If "enableNotifications" is on and isUpdateTime finds the saved "date" in an
 * earlier day, week or month, it builds a notification whose tap opens MainActivity with the
 * "callFact" extra. isUpdateTime reads the settings field, so it depends on onReceive having set
 * it first.
 */
package com.cyvavo.brian.dailypharm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

public class NotificationHelper extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive and null before that, so isUpdateTime must not run on a
     * receiver whose onReceive has not been called.
     */
    private SharedPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        settings = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing "interval" reads as 0, which intToInterval maps to DAY.
        FactOfDay.Interval interval = intToInterval(settings.getInt("interval", 0));
        // Stays empty only for an interval other than DAY, WEEK and MONTH, and intToInterval never
        // returns one.
        String stringInterval = "";

        if(interval == FactOfDay.Interval.DAY) {
            stringInterval = "Daily";
        } else if (interval == FactOfDay.Interval.WEEK) {
            stringInterval = "Weekly";
        } else if (interval == FactOfDay.Interval.MONTH) {
            stringInterval = "Monthly";
        }

        // Notifications default to on; only a saved false turns them off.
        if(settings.getBoolean("enableNotifications", true)) {
            if(isUpdateTime(interval)) {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                Intent notificationIntent = new Intent(context, MainActivity.class);
                // This boolean extra reaches MainActivity through the PendingIntent built below.
                notificationIntent.putExtra("callFact", true);

                mBuilder.setSmallIcon(R.drawable.pill);
                mBuilder.setContentTitle("New Fact!");
                mBuilder.setContentText("Tap to view your new " + stringInterval + " Fact.");
                mBuilder.setAutoCancel(true);
                stackBuilder.addNextIntent(notificationIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                // broadcasts and replaces its extras, rather than creating a new one each time.
                PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(notificationPendingIntent);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes a later notification replace one that is still showing,
                // instead of adding a second.
                notificationManager.notify(1, mBuilder.build());
            }
        }
    }

    /**
     * Maps the stored setting to an interval: 0 to DAY, 1 to WEEK and 2 to MONTH. Any other value,
     * such as 5 or -1, falls back to DAY.
     */
    public static FactOfDay.Interval intToInterval(int num) {
        FactOfDay.Interval interval;

        switch (num) {
            case 0 : interval = FactOfDay.Interval.DAY;
                break;
            case 1 : interval = FactOfDay.Interval.WEEK;
                break;
            case 2 : interval = FactOfDay.Interval.MONTH;
                break;
            default : interval = FactOfDay.Interval.DAY;
                break;
        }

        return interval;
    }

    /**
     * A fact is due when the saved "date" falls in a different calendar day, week or month from
     * now, using the device's local calendar. The year must match too, because DAY_OF_YEAR,
     * WEEK_OF_YEAR and MONTH repeat every year; a week takes the year of its first day. A missing
     * "date" reads as 0, the epoch, so a fact counts as due. This method only reads "date" and
     * never updates it.
     */
    public boolean isUpdateTime(FactOfDay.Interval interval) {
        boolean newFact = false;

        long savedLongDate = settings.getLong("date", 0);
        Date savedDate = new Date(savedLongDate);
        Date currentDate = new Date();
        Calendar savedCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        savedCal.setTime(savedDate);
        currentCal.setTime(currentDate);

        if(interval == FactOfDay.Interval.DAY) {
            // Day 40 of one year against day 40 of the next gives an equal DAY_OF_YEAR but a
            // different YEAR, so a fact is due.
            if(savedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) && savedCal.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR)) {
                newFact = false;
            } else {
                newFact = true;
            }
        } else if (interval == FactOfDay.Interval.WEEK) {
            // Both dates move to the first day of their week, so a week across New Year has one year.
            savedCal.set(Calendar.DAY_OF_WEEK, savedCal.getFirstDayOfWeek());
            currentCal.set(Calendar.DAY_OF_WEEK, currentCal.getFirstDayOfWeek());
            if(savedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) && savedCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR)) {
                newFact = false;
            } else {
                newFact = true;
            }
        } else if (interval == FactOfDay.Interval.MONTH) {
            // Calendar.MONTH is zero-based, which does not matter here because only equality is
            // tested.
            if(savedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) && savedCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)) {
                newFact = false;
            } else {
                newFact = true;
            }
        }

        // An interval other than the three above leaves this false, so no notification is posted.
        return newFact;
    }
}
