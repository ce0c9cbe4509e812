/*
 * Follows the reminder from scheduling to the main screen. Starting MainActivity must schedule an
 * RTC_WAKEUP alarm, and firing that alarm's PendingIntent posts a notification on channel "chan".
 * Sending the notification's content intent opens NotificationChanger, which starts MainActivity
 * and finishes in onCreate.
 */
package com.dordeto.ultrabatterylifehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void reminderAlarmPostsNotificationThatLeadsToMainScreen() throws Exception {
        // Taken before the start, so the measured delay also covers the startup time.
        long before = System.currentTimeMillis();
        MainActivity activity = App.start().get();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long ahead = alarm.getTriggerAtMs() - before;
        // 17 h 15 min is 62,100,000 ms and 22 h 23 min is 80,580,000 ms. The window allows 1 s
        // below and 1 min above, for clock time spent in the test. On failure, the message shows
        // the delay in ms.
        assertTrue(ahead + " ms", ahead >= (17 * 60 + 15) * 60000L - 1000 && ahead <= (22 * 60 + 23) * 60000L + 60000);

        // Sending the alarm's PendingIntent directly fires it without advancing the clock.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("chan"));
        // The first posted notification is read; if none was posted, get(0) throws.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.theapp), shadowOf(notification).getContentTitle());
        assertEquals(activity.getString(R.string.notshortmessage), shadowOf(notification).getContentText());
        assertEquals("chan", notification.getChannelId());
        // Auto-cancel makes a tap on the notification remove it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationChanger.class.getName(), opened.getComponent().getClassName());
        // create is enough, since NotificationChanger starts MainActivity and calls finish in
        // onCreate.
        NotificationChanger changer = Robolectric.buildActivity(NotificationChanger.class, opened).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(changer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(changer.isFinishing());
    }
}
