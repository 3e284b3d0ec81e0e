/*
 * Tests the second downloader's single add-to-download path: an intent with a DownloadEntity is
 * handed to DownloadService_, the provider queues the entity, and the test waits until the queue
 * is empty again. The notification with id 667668 first shows the add and is then replaced by the
 * completion notification. The saved file is checked against the bytes the server sends for the
 * URL. A new DownloadManager then reads download.db back to check that the finished job is no
 * longer queued.
 */
package com.obrilor.video.talent.download.xj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The second downloader: DownloadService_ takes a DownloadEntity, DownloadTask fetches it, the
 * notifications tell of its start and end, and the provider keeps it in download.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private static final String FILE = "http://media.example-video.example/play/m1002.mp4";

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
		// Deletes the previous run's output before each test, so the byte comparison sees only
		// this run's file.
		new File(DownloadHelper.getDownloadPath(), "雾都来信.mp4").delete();
	}

	@Test
	public void addToDownloadFetchesTheEntityNotifiesItsStartAndEndAndRecordsIt() throws Exception {
		ObrilorAndroidApp app = (ObrilorAndroidApp) RuntimeEnvironment.getApplication();
		DownloadEntity entity = new DownloadEntity();
		entity.setHashid("h1002");
		entity.setMid("m1002");
		entity.setMedianame("雾都来信");
		entity.setTaskname("雾都来信.mp4");
		entity.setDownloadUrl(FILE);
		Intent intent = new Intent(app, DownloadService_.class).setAction(DownloadService.ACTION_ADD_TO_DOWNLOAD)
				.putExtra(DownloadService.EXTRA_MEDIAITEM_ENTRY, entity);
		// Android delivers the start to the service; the task ends only through the main looper
		DownloadService_ service = Robolectric.buildService(DownloadService_.class, intent).create().get();
		// Calls onStartCommand directly with start id 1, because building the service runs only
		// onCreate.
		service.onStartCommand(intent, 0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification started = shadowOf(nm).getNotification(667668);
		assertEquals("雾都来信" + app.getString(R.string.add_download_notification), started.tickerText);
		DownloadProvider provider = app.getDownloadManager().getProvider();
		// Right after the start command, exactly one job is queued.
		assertEquals(1, provider.getQueuedDownloads().size());

		assertTrue(TestHost.settle(() -> provider.getQueuedDownloads().isEmpty(), 10000));
		// Reading the same id again now gives the completion notification; its ticker is the task
		// name rather than the media name.
		Notification ended = shadowOf(nm).getNotification(667668);
		assertEquals("雾都来信.mp4", ended.tickerText);
		assertEquals(app.getString(R.string.download_complete), shadowOf(ended).getContentTitle());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL(FILE).openStream()) {
			in.transferTo(served);
		}
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(new File(DownloadHelper.getDownloadPath(), "雾都来信.mp4").toPath()));
		// read back from download.db, it is a finished job, not a queued one
		assertTrue(new DownloadManager(app).getQueuedDownloads().isEmpty());
	}
}
