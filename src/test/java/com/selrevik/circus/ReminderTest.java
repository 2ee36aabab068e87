/*
 * Sets the device clock to fixed local times, calls MainActivity.SetNotification and checks the
 * repeating alarm it schedules through Robolectric's alarm shadow. The tests then feed the alarm's
 * saved broadcast to MyReceiver and check the notification it posts. halfHoursAhead turns a
 * trigger time into whole half hours from now. Reminder 2 is expected every 72 hours, reminder 1
 * daily at eight, and other ids not at all.
 */
package com.selrevik.circus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private static final long HOUR = AlarmManager.INTERVAL_HOUR;

	private MainActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Sets the device clock to the given local time, asks for reminder id and gives the alarm it set, if any. */
	private ShadowAlarmManager.ScheduledAlarm schedule(int id, int hour, int minute) {
		Calendar day = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so each start time is exact.
		day.clear();
		day.set(2000, Calendar.JANUARY, 2, hour, minute);
		// halfHoursAhead measures against System.currentTimeMillis, which under Robolectric
		// follows this clock.
		SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
		activity.SetNotification(id, "Come back");
		// getNextScheduledAlarm removes the alarm it returns, so each call sees only the alarm
		// just set, or null if there is none.
		return alarms.getNextScheduledAlarm();
	}

	private static long halfHoursAhead(ShadowAlarmManager.ScheduledAlarm alarm) {
		// Rounding absorbs small drift; for example, 7:00 to 8:00 is 2, and 8:30 to the next day's
		// 8:00 is 23.5 hours, or 47.
		return Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / (HOUR / 2.0));
	}

	@Test
	public void reminderEveryThreeDaysIsPostedByMyReceiver() {
		ShadowAlarmManager.ScheduledAlarm alarm = schedule(2, 12, 0);
		// 3 × 48 half hours is 72 hours after noon.
		assertEquals(3 * 48, halfHoursAhead(alarm));
		assertEquals(72 * HOUR, alarm.interval);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		new MyReceiver().onReceive(activity, broadcast);
		Notification shown = notifications.getNotification(2);
		// The message passed to SetNotification shows as the notification text.
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Haunted Circus", shown.tickerText.toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void dailyReminderIsSetForTheNextEightOClockAndOtherIdsForNothing() {
		ShadowAlarmManager.ScheduledAlarm early = schedule(1, 7, 0);
		assertEquals(2, halfHoursAhead(early));
		assertEquals(AlarmManager.INTERVAL_DAY, early.interval);
		assertEquals(47, halfHoursAhead(schedule(1, 8, 30)));
		assertNull(schedule(3, 9, 0));
	}

	@Test
	public void receiverShowsNothingForAnIncompleteIntent() {
		for (String missing : new String[] { "title", "message", "unityClass" }) {
			Intent intent = new Intent().putExtra("title", "t").putExtra("message", "m")
					.putExtra("unityClass", MainActivity.class.getName());
			// Each round nulls one of the three extras, leaving the other two set.
			new MyReceiver().onReceive(activity, intent.putExtra(missing, (String) null));
		}
		new MyReceiver().onReceive(activity, new Intent().putExtra("title", "t").putExtra("message", "m")
				.putExtra("unityClass", "com.selrevik.circus.NoSuchActivity"));
		// Neither a missing extra nor an unknown activity class may post anything.
		assertEquals(0, notifications.size());
	}
}
