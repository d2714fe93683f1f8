/*
 * Schedules a notification through EngineActivity and delivers it by firing the shadow alarm. It
 * then checks the title, the text, the channel's sound and the intent that opens the game.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.ralsaro.papertrain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
	/**
	 * Fires the earliest scheduled alarm, idles so the notification can be posted, and reads the
	 * one posted under id 123.
	 */
	private static Notification deliverNextAlarm(Context context) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		GameStart.idle();
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
	}

	@Test
	public void aScheduledNotificationIsPostedAndOpensTheGame() {
		EngineActivity activity = GameStart.start().get();
		long now = System.currentTimeMillis();
		// The delay is in seconds: 60 gives a trigger about now + 60000 ms, checked to within 1000
		// ms.
		EngineActivity.scheduleNotification("Your train is ready", 60, true);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);

		Notification notification = deliverNextAlarm(activity);
		assertEquals("Paper Train", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your train is ready", notification.extras.getString(Notification.EXTRA_TEXT));
		// With sound on, the channel's sound is the raw notification resource, addressed by
		// package name and resource id.
		Uri sound = Uri.parse("android.resource://com.ralsaro.papertrain/" + R.raw.notification);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(sound, manager.getNotificationChannel(notification.getChannelId()).getSound());
		assertEquals(EngineActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// This call turns sound off, so its channel must carry no sound.
		EngineActivity.scheduleNotification("Quiet", 1, false);
		notification = deliverNextAlarm(activity);
		assertEquals("Quiet", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNull(manager.getNotificationChannel(notification.getChannelId()).getSound());
	}
}
