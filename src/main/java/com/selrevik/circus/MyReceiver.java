/*
 * Turns an alarm broadcast into a status-bar notification built from the title, message, id and
 * activity-class extras, and returns silently if any string is missing. The class is loaded by
 * name so tapping the notification opens that activity. Failures while loading the class or
 * posting are swallowed. A later broadcast with the same id (default 0) replaces the earlier
 * notification.
 */
package com.selrevik.circus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String unityClass = intent.getStringExtra("unityClass");

		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");

		if (unityClass == null || title == null || message == null) {
			return;
		}

		int id = intent.getIntExtra("id", 0);

		Class<?> cls = null;

		try {
			cls = Class.forName(unityClass);
		} catch (Exception e) {
		}

		if (cls != null) {
			try {
				Intent notificationIntent = new Intent(context, cls);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new Notification(R.drawable.ic_launcher, title,
						System.currentTimeMillis());

				notification.setLatestEventInfo(context, title, message,
						contentIntent);
				notification.defaults |= Notification.DEFAULT_SOUND;
				// Plain assignment leaves auto-cancel as the only flag, so tapping removes the
				// notification.
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notificationManager.notify(id, notification);
			} catch (Exception e) {
			}
		}

	}

}
