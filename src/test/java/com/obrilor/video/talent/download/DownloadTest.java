package com.obrilor.video.talent.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoListActivity;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The download list (DownService, DownloadThread, DownloadActivity): adding from the media pages,
 * the queue, pause and resume, delete, offline play, the start of the app, and the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static final String FILES = "http://media.example-video.example";

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Utils.FINAL_SAVE_MEDIA_PATH);
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	@After
	public void stop() {
		// as when Android stops it: the service lets go of its receivers and its folder watch
		app().stopService(new Intent(app(), DownService.class));
		TestHost.services();
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		f.delete();
	}

	/** The card is taken out, and with it the app's folder. */
	private static void cardOut() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		delete(new File(Utils.FINAL_SAVE_MEDIA_PATH));
	}

	/** A card without the app's folder comes in. */
	private static void cardIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(Utils.FINAL_SAVE_MEDIA_PATH).getParentFile())));
	}

	private static ObrilorAndroidApp app() {
		return (ObrilorAndroidApp) RuntimeEnvironment.getApplication();
	}

	/** The media detail page, as a channel list opens it with the media the server sent. */
	private static MediaInfoActivity detail(String mid) {
		Media media = TestHost.media(mid);
		Intent intent = new Intent(app(), MediaInfoActivity.class);
		intent.putExtra("media_key", media);
		intent.putExtra("condition", "");
		return Robolectric.buildActivity(MediaInfoActivity.class, intent).setup().get();
	}

	/**
	 * The download screen as the main screen opens it, once it has loaded the list. Its loading
	 * task runs after the app's earlier background tasks (one at a time), which can include a
	 * previous test's speed reports.
	 */
	private static DownloadActivity downloads() {
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertTrue(TestHost.settle(() -> app().getDownList() != null, 20000));
		return screen;
	}

	/**
	 * The first download is resolved: the reply has restarted it, which shows its progress
	 * notification (its id is the file's length).
	 */
	private static boolean resolved() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		int length = app().getDownList().get(0).getFileLength();
		return length > 0 && shadowOf(nm).getNotification(length) != null;
	}

	/** Row i of the download list, laid out as shown. */
	private static View row(DownloadActivity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.lv_download);
		TestHost.settle(() -> list.getChildCount() > i, 2000);
		return list.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The bytes the server sends for this media file. */
	private static byte[] served(String path) throws IOException {
		try (InputStream in = new URL(FILES + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static File saved(String name) {
		return new File(Utils.FINAL_SAVE_MEDIA_PATH, name + ".mp4");
	}

	private static int state(int i) {
		ArrayList<DownloadInfo> list = app().getDownList();
		return list != null && list.size() > i ? list.get(i).getState() : -1;
	}

	/** A download the app saved earlier: its row, and the bytes it has on disk (all when complete). */
	private static void savedDownload(String hashid, String name, String path, int state, int onDisk) throws IOException {
		byte[] file = served(path);
		if (state == DownloadThread.COMPLETE) {
			onDisk = file.length;
		}
		DownloadInfo info = new DownloadInfo();
		info.fileName = hashid + ".mp4";
		info.mediaName = name;
		info.taskName = "";
		info.mid = "m" + hashid.substring(1);
		info.hashId = hashid;
		info.mType = "movie";
		info.state = state;
		info.fileLength = file.length;
		info.amount = onDisk;
		info.setUrl(FILES + path);
		info.setDurl("http://api.example-video.example/download/?hashid=" + hashid);
		new DownloadDao(app()).insertDownloadInfo(info);
		Files.write(saved(name).toPath(), Arrays.copyOf(file, onDisk));
	}

	/** Where the server got the first (or last) request holding part, counting all its requests. */
	private static int request(String part, boolean last) {
		List<String> all = TestHost.server().received("request");
		int at = -1;
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).contains(part) && (at < 0 || last)) {
				at = i;
			}
		}
		return at;
	}

	@Test
	public void addedDownloadsWaitTheirTurnAndRunOnceTheCardIsBack() throws Exception {
		cardOut();
		DownloadActivity screen = downloads();
		TestHost.server().clearReceived();
		// a movie from its detail page, an episode from the episode picker
		TestHost.press(detail("m1002").findViewById(R.id.downloadmedia));
		MediaInfoActivity tv = detail("t2002");
		TestHost.press(tv.findViewById(R.id.downloadmedia));
		MediaInfoListActivity picker = TestHost.follow(tv);
		GridView episodes = (GridView) picker.findViewById(R.id.gv_episode);
		assertTrue(TestHost.settle(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() > 0, 5000));
		episodes.performItemClick(episodes.getAdapter().getView(0, null, episodes), 0, 0);
		TestHost.services();
		assertTrue(ShadowToast.showedToast(app().getString(R.string.movie_add_success)));
		assertEquals(DownloadThread.DOWNLOADING, state(0));
		assertEquals(DownloadThread.WAITING, state(1));
		assertTrue(TestHost.settle(DownloadTest::resolved, 5000));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		int id = app().getDownList().get(0).getFileLength();
		assertTrue((shadowOf(nm).getNotification(id).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		String noCard = app().getString(R.string.no_sdcard_added);
		assertTrue(TestHost.settle(() -> noCard.equals(text(row(screen, 0), R.id.tv_download_speed)), 3000));
		assertFalse(saved("雾都来信").exists());

		// a card without the app's folder comes in
		assertFalse(new File(Utils.FINAL_SAVE_MEDIA_PATH).exists());
		cardIn();
		assertTrue(TestHost.settle(() -> state(0) == DownloadThread.COMPLETE && state(1) == DownloadThread.COMPLETE, 20000));
		// the episode was resolved only once the movie had come in
		assertTrue(request("/play/m1002.mp4", true) < request("/download/?hashid=h2002e01", false));
		assertArrayEquals(served("/play/m1002.mp4"), Files.readAllBytes(saved("雾都来信").toPath()));
		assertArrayEquals(served("/play/t2002_e01.mp4"), Files.readAllBytes(saved("都市棱镜第1集").toPath()));
		assertTrue(TestHost.settle(() -> app().getString(R.string.down_btn_ok).equals(text(row(screen, 1), R.id.tv_download_speed)), 3000));
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.btnPlay).getVisibility());

		// each finished download's notification opens the player on its file
		Set<String> done = new HashSet<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (String.valueOf(n.tickerText).endsWith(app().getString(R.string.download_complete))) {
				Intent play = shadowOf(n.contentIntent).getSavedIntent();
				assertEquals(ObrilorPlayer.class.getName(), play.getComponent().getClassName());
				done.add(((PlayData) play.getSerializableExtra("download_key")).getName());
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("雾都来信", "都市棱镜第1集")), done);
		// a finished file is not reported as failed
		for (String report : TestHost.server().received("stat/rateinfo")) {
			assertFalse(report, report.contains("&ev=2"));
		}
	}

	@Test
	public void theHomeScreenBadgeCountsTheUnfinishedDownloads() {
		// the card is out: the two downloads wait
		cardOut();
		TestHost.launch();
		TestHost.press(detail("m1002").findViewById(R.id.downloadmedia));
		TestHost.press(detail("m1003").findViewById(R.id.downloadmedia));
		TestHost.services();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
		TextView badge = (TextView) home.get().findViewById(R.id.new_download_tip);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		// the running one is resolved before the card comes back
		assertTrue(TestHost.settle(DownloadTest::resolved, 5000));

		cardIn();
		assertTrue(TestHost.settle(() -> state(0) == DownloadThread.COMPLETE && state(1) == DownloadThread.COMPLETE, 20000));
		home.pause().resume();
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void pausedDownloadResumesFromTheBytesOnDisk() throws Exception {
		savedDownload("h1001", "长城以北", "/play/m1001.mp4", DownloadThread.PAUSE, 200000);
		DownloadActivity screen = downloads();
		View row = row(screen, 0);
		assertEquals(app().getString(R.string.down_state_pause), text(row, R.id.tv_download_speed));
		assertEquals(200000, ((ProgressBar) row.findViewById(R.id.ProgressBarDown)).getProgress());

		TestHost.press(row.findViewById(R.id.btnControl));
		assertTrue(TestHost.settle(() -> state(0) == DownloadThread.COMPLETE, 10000));
		assertArrayEquals(served("/play/m1001.mp4"), Files.readAllBytes(saved("长城以北").toPath()));
	}

	@Test
	public void deleteRemovesTheDownloadWithItsFileAndShowsTheSpaceLeft() throws Exception {
		// 2048 MB free on the card
		ShadowStatFs.registerStats(new File(Utils.SAVE_FILE_PATH_DIRECTORY).getParentFile(), 1048576, 524288, 524288);
		savedDownload("h1001", "长城以北", "/play/m1001.mp4", DownloadThread.COMPLETE, 0);
		savedDownload("h1002", "雾都来信", "/play/m1002.mp4", DownloadThread.COMPLETE, 0);
		DownloadActivity screen = downloads();
		TextView space = (TextView) screen.findViewById(R.id.sizeShow);
		DecimalFormat mb = new DecimalFormat("0.##");
		long kept = saved("雾都来信").length();
		String before = app().getString(R.string.sizeShow, mb.format((saved("长城以北").length() + kept) / 1048576.0), "2048");
		assertTrue(space.getText().toString(), TestHost.settle(() -> before.equals(space.getText().toString()), 3000));

		screen.rightButton.performClick();
		TestHost.press(row(screen, 0).findViewById(R.id.btnDelete));
		assertTrue(TestHost.settle(() -> ShadowToast.showedToast("长城以北 删除成功"), 5000));
		assertFalse(saved("长城以北").exists());
		assertTrue(saved("雾都来信").exists());
		assertEquals(1, app().getDownList().size());
		List<DownloadInfo> rows = new DownloadDao(app()).findDownloadInfos();
		assertEquals(1, rows.size());
		assertEquals("h1002.mp4", rows.get(0).getFileName());
		String after = app().getString(R.string.sizeShow, mb.format(kept / 1048576.0), "2048");
		assertTrue(space.getText().toString(), TestHost.settle(() -> after.equals(space.getText().toString()), 3000));
	}

	@Test
	public void finishedDownloadPlaysTheLocalFileAndAnEarlyOneWaitsForTenPercent() throws Exception {
		savedDownload("h1001", "长城以北", "/play/m1001.mp4", DownloadThread.COMPLETE, 0);
		savedDownload("h1002", "雾都来信", "/play/m1002.mp4", DownloadThread.PAUSE, 20000);
		DownloadActivity screen = downloads();
		ListView list = (ListView) screen.findViewById(R.id.lv_download);
		list.performItemClick(row(screen, 1), 1, 1);
		assertTrue(ShadowToast.showedToast("下完10%即可播放"));

		TestHost.press(row(screen, 0).findViewById(R.id.btnPlay));
		assertTrue(TestHost.settle(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(ObrilorPlayer.class.getName(), play.getComponent().getClassName());
		PlayData data = (PlayData) play.getSerializableExtra("download_key");
		assertTrue(data.isLocalFiel());
		assertEquals("长城以北", data.getName());
		assertEquals(saved("长城以北").getCanonicalFile(), new File(Uri.parse(data.getUrl()).getPath()).getCanonicalFile());
	}

	@Test
	public void appStartLoadsTheSavedDownloadsResumesTheInterruptedOneAndTakesNewOnes() throws Exception {
		savedDownload("h1001", "长城以北", "/play/m1001.mp4", DownloadThread.COMPLETE, 0);
		savedDownload("h1002", "雾都来信", "/play/m1002.mp4", DownloadThread.DOWNLOADING, 100000);
		TestHost.launch();
		assertEquals(2, app().getDownList().size());
		assertTrue(TestHost.settle(() -> state(1) == DownloadThread.COMPLETE, 10000));
		assertArrayEquals(served("/play/m1002.mp4"), Files.readAllBytes(saved("雾都来信").toPath()));

		TestHost.press(detail("m1003").findViewById(R.id.downloadmedia));
		assertTrue(TestHost.settle(() -> state(2) == DownloadThread.COMPLETE, 10000));
		assertEquals(app().getDownList().get(0).getFileLength(), saved("长城以北").length());
		assertArrayEquals(served("/play/m1003.mp4"), Files.readAllBytes(saved("深空轨道").toPath()));
	}

	@Test
	public void requestFailureShowsItsMessageAndTheDownloadCanBeResumed() throws Exception {
		DownloadActivity screen = downloads();
		MediaInfoActivity movie = detail("m1002");
		TestHost.server().stop();
		try {
			TestHost.press(movie.findViewById(R.id.downloadmedia));
			assertTrue(TestHost.settle(() -> ShadowToast.showedToast(app().getString(R.string.requestfail)), 10000));
		} finally {
			TestHost.server();
		}
		assertEquals(1, app().getDownList().size());
		// pause, then start again
		TestHost.press(row(screen, 0).findViewById(R.id.btnControl));
		String paused = app().getString(R.string.down_state_pause);
		assertTrue(TestHost.settle(() -> paused.equals(text(row(screen, 0), R.id.tv_download_speed)), 3000));
		TestHost.press(row(screen, 0).findViewById(R.id.btnControl));
		assertTrue(TestHost.settle(() -> state(0) == DownloadThread.COMPLETE, 10000));
		assertArrayEquals(served("/play/m1002.mp4"), Files.readAllBytes(saved("雾都来信").toPath()));
	}

	@Test
	public void shutdownSavesTheRunningDownloadForTheNextStart() throws Exception {
		DownloadActivity screen = downloads();
		MediaInfoActivity movie = detail("m1002");
		TestHost.network(-1);
		TestHost.press(movie.findViewById(R.id.downloadmedia));
		TestHost.services();
		assertEquals(DownloadThread.DOWNLOADING, state(0));
		String offline = app().getString(R.string.offline_added);
		assertTrue(TestHost.settle(() -> offline.equals(text(row(screen, 0), R.id.tv_already_download)), 3000));

		app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		assertTrue(TestHost.settle(() -> state(0) == DownloadThread.PAUSE, 2000));
		assertEquals(DownloadThread.DOWNLOADING, new DownloadDao(app()).findDownloadInfos().get(0).getState());
	}
}
