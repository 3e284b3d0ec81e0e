/*
 * Fetches the notification manager from the system before the base onCreate runs, so
 * DownloadService can post notifications.
 */
package com.obrilor.video.talent.download.xj;

import android.app.NotificationManager;

public final class DownloadService_ extends DownloadService {
	private void init_() {
		mNotificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
	}
	@Override
	public void onCreate(){
		init_();
		super.onCreate();
	}
}
