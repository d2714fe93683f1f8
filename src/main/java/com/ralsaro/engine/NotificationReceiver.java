/*
 * Receives a broadcast and shows a notification carrying the message extra, which opens
 * EngineActivity when tapped. The useSound extra picks one of two channels, a sound channel using
 * the raw notification resource or a silent one; the channel is created on every receive before it
 * is used.
 */
package com.ralsaro.engine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralsaro.papertrain.R;

public class NotificationReceiver extends BroadcastReceiver {

	public static final String NotificationMessage = "message";
	
	public static final String NotificationUseSound = "useSound";
	public static final String NotificationSoundName = "soundName";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra(NotificationMessage);
		boolean useSound = intent.getBooleanExtra(NotificationUseSound, false);
		// Resource URI of the raw notification sound, used by both the sound channel and the
		// builder.
		Uri sound = Uri.parse("android.resource://com.ralsaro.papertrain/"+R.raw.notification);

		// Since Android 8 a notification without a channel is dropped, and the channel sets the sound.
		String channel = useSound ? "sound" : "silent";
		// Creating a channel whose id already exists keeps that channel's original sound settings.
		NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_DEFAULT)
				.setName("Paper Train").setSound(useSound ? sound : null, null).build());
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel)
			.setContentTitle("Paper Train")
			.setContentText(msg)
			.setSmallIcon(R.drawable.ic_launcher)
			.setAutoCancel(true);
		
		if(useSound) {
            // The sound is set on the notification too, for systems that ignore channels.
            mBuilder.setSound(sound);
		}
		
		Intent startIntent = new Intent(context, EngineActivity.class);
		// Request code 0 with the same intent means each notification reuses one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(pendingIntent);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id, so each new notification replaces the one still shown.
		notificationManager.notify(123, mBuilder.build());
	}

}
