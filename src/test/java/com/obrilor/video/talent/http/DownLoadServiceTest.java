/*
 * Tests DownLoadService as it is started with a Url extra. A shadow of NotificationManager records
 * the progress value of every posted notification in a static list, and host clears that list
 * before each test. When the server has the file, the test expects it in the app folder at 204800
 * bytes. The progress should run from 0 through some middle value to 100, and an install intent
 * for the file should both start and sit behind the final notification. When the server lacks the
 * file, only the failed text should show and no activity should start.
 */
package com.obrilor.video.talent.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the recording shadow, so every NotificationManager in these tests goes through
 * PostedNotifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownLoadServiceTest.PostedNotifications.class)
public class DownLoadServiceTest {

	/** Keeps the progress of every notification posted (the builder reuses one Notification). */
	@Implements(NotificationManager.class)
	public static class PostedNotifications extends ShadowNotificationManager {
		/**
		 * The list is static so tests can read it without reaching the shadow instance, which is
		 * why host clears it. It is synchronized so notifications posted from other threads append
		 * without races.
		 */
		static final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			// Bundle.getInt returns 0 when the extra is missing, so a notification posted without
			// progress is recorded as 0.
			progress.add(notification.extras.getInt(Notification.EXTRA_PROGRESS));
			// Calling super keeps the normal shadow's record, which shown() relies on to find the
			// notification by id.
			super.notify(tag, id, notification);
		}
	}

	private Application app;

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
		app = RuntimeEnvironment.getApplication();
		PostedNotifications.progress.clear();
	}

	/** As MainActivity, ProgramActivity and FeedBackActivity start it. */
	private void download(String url) {
		Intent intent = new Intent(app, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url", url);
		intent.putExtras(bundle);
		app.startService(intent);
	}

	private Notification shown() {
		// Looks up the notification posted under the id R.string.about_downloading, with no tag.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.about_downloading);
	}

	@Test
	public void givenAUrlItDownloadsToTheAppFolderWithProgressInItsNotificationAndOpensTheInstaller() {
		// The expected folder depends on whether Utils.checkSDCard reports storage: the save
		// directory if it does, the app's files directory if not.
		File apk = new File(Utils.checkSDCard() ? Utils.SAVE_FILE_PATH_DIRECTORY : Utils.getAppFilesDirByData(app), "ObrilorTalent_2.0.1.0.apk");
		// Deleting first makes the length check below measure this run's download, not an earlier
		// one.
		apk.delete();
		download("http://update.example-video.example/app/ObrilorTalent_2.0.1.0.apk");
		assertTrue(TestHost.settle(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// 204800 bytes is 200 KiB, the size the file is expected to have.
		assertEquals(204800, apk.length());

		List<Integer> progress = PostedNotifications.progress;
		assertEquals(Integer.valueOf(0), progress.get(0));
		// The list is printed on failure; any value strictly between 0 and 100 counts as the
		// middle step.
		assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100) && progress.contains(100));
		Notification done = shown();
		assertEquals(app.getString(R.string.str_click_install), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content intent carries the same data URI as the install intent, so
		// tapping it opens the same file.
		assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
	}

	@Test
	public void aFileTheServerDoesNotHaveEndsInTheFailedNotificationWithoutTheInstaller() {
		download("http://update.example-video.example/app/Missing_9.9.9.apk");
		final String failed = app.getString(R.string.base_download_failed);
		assertTrue(TestHost.settle(() -> shown() != null
				&& failed.equals(String.valueOf(shown().extras.getCharSequence(Notification.EXTRA_TEXT))), 15000));
		// A failed download must not start the installer.
		assertNull(shadowOf(app).peekNextStartedActivity());
	}
}
