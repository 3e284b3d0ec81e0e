/*
 * Drives ObrilorPlayer under Robolectric the way the app's screens start it: from a movie detail
 * page, a series episode list, a programme's clip list, a TV station, the download list and a clip
 * helper. Each test first gives TestHost.device the media address and its length in milliseconds.
 * It then starts playback through the same utility the app calls, picks up the launched player
 * with TestHost.next, and waits on asynchronous playback with TestHost.until. Checks cover the
 * VideoView position, which controls are enabled or shown, the stat reports the local server
 * receives, and the rows PlayHistoryDao holds. Tests that stop the server restart it in a finally
 * block, so later tests still find it running.
 */
package com.obrilor.video.talent.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.download.DownloadManager;
import com.obrilor.video.talent.http.DataMode;
import com.obrilor.video.talent.live.ProgramListActivity;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ObrilorPlayerTest {

	/**
	 * Base address that series and programme clip file names are appended to when registering them
	 * with TestHost.device.
	 */
	private static final String MEDIA = "http://media.example-video.example/play/";

	/**
	 * Runs before every test, so each one starts with the host's server up and a wifi connection
	 * reported.
	 */
	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	// ------------------------------------------------------------------ the host's part

	// ------------------------------------------------------------------ data as the callers have it

	private static Activity caller() {
		// A plain, fully set-up Activity that serves as the launching context for Utils,
		// DownloadManager and GetNextOrPreData; TestHost.next then follows the intent it starts.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		// The cast throws ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// Only VISIBLE counts as shown, so both INVISIBLE and GONE read as false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void movieFromItsDetailPagePlaysPausesSeeksAndSavesItsPositionOnBack() {
		// The movie's first gylang item is registered as 600000 ms long, so half the seek bar
		// later maps to 300000 ms.
		Media media = TestHost.media("m1001");
		MediaItem item = media.getGylang().get(0);
		TestHost.device(item.getPurl(), 600000);
		Utils.startPlayerFirst(caller(), media, item, "cate=all");
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final ObrilorPlayer player = c.get();
		final VideoView video = (VideoView) player.findViewById(R.id.video_view);

		assertTrue(TestHost.until(() -> video.getCurrentPosition() > 3000));
		assertEquals(media.getName(), text(player, R.id.player_media_title));
		// While playing, the foot control bar is expected hidden; after the pause click it must be
		// shown.
		assertFalse(shown(player, R.id.player_Foot_control_bar));
		assertTrue(TestHost.until(() -> TestHost.reported("fbuffer", "ih=h1001&svr=media.example-video.example&ok=0")));

		player.findViewById(R.id.player_play_pause).performClick();
		assertTrue(TestHost.until(() -> !video.isPlaying()));
		assertTrue(shown(player, R.id.player_Foot_control_bar));
		// The paused position must stay exactly the same across 2000 ms of run time, which proves
		// playback really stopped.
		int paused = video.getCurrentPosition();
		TestHost.run(2000);
		assertEquals(paused, video.getCurrentPosition());
		player.findViewById(R.id.player_play_pause).performClick();
		assertTrue(TestHost.until(() -> video.isPlaying()));

		// Worked case: dragging to 0.5 of 600000 ms seeks to 300000, and once playback resumes it
		// must keep advancing to at least 303000.
		TestHost.drag((SeekBar) player.findViewById(R.id.seekBar), 0.5f);
		TestHost.run(500);
		assertTrue(video.getCurrentPosition() >= 300000);
		assertTrue(TestHost.until(() -> video.getCurrentPosition() >= 303000));

		player.findViewById(R.id.player_button_back).performClick();
		TestHost.ended(c);
		// Leaving through the back button must send a playtm report with this exact start and end
		// position pair.
		assertTrue(TestHost.until(() -> TestHost.reported("playtm", "ih=h1001&spos=0&epos=30")));
		final PlayHistoryDao dao = new PlayHistoryDao(player);
		// The history row is polled rather than read once because the save lands some time after
		// the back press.
		assertTrue(TestHost.until(() -> dao.findByHashid("m1001").getPosition() >= 300000));
		PlayHistoryInfo saved = dao.findByHashid("m1001");
		// The row is looked up by the mid m1001, yet it stores the hashid h1001, the movie type
		// and the played item's address as the first play list entry.
		assertEquals("h1001", saved.getHashid());
		assertEquals("movie", saved.getMediatype());
		assertEquals(item.getPurl(), saved.getPlayList().get(0).getUrl());
	}

	@Test
	public void seriesNextEpisodeWithoutAnAddressIsResolvedThroughItsPlayList() {
		// Episode index 1 is the second episode, and it is started at list position 1 so that both
		// Pre and Next have a neighbour.
		Media media = TestHost.media("t2001");
		ArrayList<MediaItem> episodes = media.getGylang();
		TestHost.device(episodes.get(1).getPurl(), 600000);
		// The third episode is registered under this address. The request check near the end
		// confirms it was reached through a play-list lookup for its id.
		TestHost.device(MEDIA + "t2001_e03a.mp4?f=fsp", 600000);
		Utils.startPlayerFirstByMediaInfoList(caller(), media, episodes.get(1), 1, "gylang", null, "cate=all");
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final ObrilorPlayer second = c.get();
		final VideoView video = (VideoView) second.findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video.getCurrentPosition() > 2000));
		assertEquals("青石巷 第2集", text(second, R.id.player_media_title));
		assertTrue(second.findViewById(R.id.player_button_PreVideo).isEnabled());
		assertTrue(second.findViewById(R.id.player_button_NextVideo).isEnabled());

		// Next finishes this player and starts a new player activity rather than switching sources
		// in place.
		second.findViewById(R.id.player_button_NextVideo).performClick();
		assertTrue(TestHost.until(() -> second.isFinishing()));
		ActivityController<ObrilorPlayer> c3 = TestHost.next(ObrilorPlayer.class);
		TestHost.ended(c);
		final ObrilorPlayer third = c3.get();
		final VideoView video3 = (VideoView) third.findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video3.getCurrentPosition() > 1000));
		assertEquals("青石巷 第3集", text(third, R.id.player_media_title));
		// On the last episode Next is disabled while Pre stays enabled.
		assertFalse(third.findViewById(R.id.player_button_NextVideo).isEnabled());
		assertTrue(third.findViewById(R.id.player_button_PreVideo).isEnabled());
		assertTrue(TestHost.server().received("request").stream().anyMatch(r -> r.contains("/playlist/?id=h2001e03")));
		// movie_position is the index in the episode list: the third episode is index 2.
		assertTrue(TestHost.until(() -> new PlayHistoryDao(third).findByHashid("t2001").getMovie_position() == 2));
	}

	@Test
	public void programmeClipsStepToTheNextClipAndAClipThatCannotBeFetchedKeepsTheCurrentOne() {
		// The programme list screen is opened with flag play, and clicking list position 1 starts
		// the player on the first period's clip.
		Intent open = new Intent().putExtra("program", TestHost.programme("104127")).putExtra("flag", "play");
		ProgramListActivity list = Robolectric.buildActivity(ProgramListActivity.class, open).setup().get();
		TestHost.device(MEDIA + "xgdr_e01.mp4?f=d", 600000);
		TestHost.device(MEDIA + "xgdr_e02.mp4?f=z", 600000);
		ListView clips = (ListView) list.findViewById(R.id.lv_episode);
		clips.performItemClick(clips.getAdapter().getView(1, null, clips), 1, 1);
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final ObrilorPlayer first = c.get();
		final VideoView video = (VideoView) first.findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video.getCurrentPosition() > 2000));
		assertEquals("星光达人秀 第三季第1期", text(first, R.id.player_media_title));
		// The first clip has no predecessor, so Pre must be disabled.
		assertFalse(first.findViewById(R.id.player_button_PreVideo).isEnabled());

		first.findViewById(R.id.player_button_NextVideo).performClick();
		assertTrue(TestHost.until(() -> first.isFinishing()));
		ActivityController<ObrilorPlayer> c2 = TestHost.next(ObrilorPlayer.class);
		TestHost.ended(c);
		final ObrilorPlayer second = c2.get();
		final VideoView video2 = (VideoView) second.findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video2.getCurrentPosition() > 2000));
		assertEquals("星光达人秀 第三季第2期", text(second, R.id.player_media_title));
		assertFalse(second.findViewById(R.id.player_button_NextVideo).isEnabled());

		// With the server down, the Pre click cannot fetch its clip. The current player must keep
		// playing more than 5000 ms past the click, must not finish, and must start no activity.
		TestHost.server().stop();
		try {
			second.findViewById(R.id.player_button_PreVideo).performClick();
			final int at = video2.getCurrentPosition();
			assertTrue(TestHost.until(() -> video2.getCurrentPosition() > at + 5000));
			assertFalse(second.isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			// Calling server() again restarts the server for the tests that follow, even if an
			// assertion failed.
			TestHost.server();
		}
	}

	@Test
	public void tvStationPlaysLiveWithItsControlsLockedUntilTheScreenGoesOff() {
		ArrayList<IPageList> stations = new ArrayList<IPageList>();
		// getTvData fills the list from GET_TV_URL and returns true on success; the first station
		// is played.
		assertTrue(new DataMode(RuntimeEnvironment.getApplication()).getTvData(null, DataRequestUrl.GET_TV_URL, stations));
		TvItem tv = (TvItem) stations.get(0);
		// The station's address plus &cli=aphone is registered with a 24 h length (24*3600*1000 =
		// 86400000 ms).
		TestHost.device(tv.getUrl() + "&cli=aphone", 24 * 3600 * 1000);
		Intent live = new Intent(RuntimeEnvironment.getApplication(), ObrilorPlayer.class).putExtra("liveflag", true)
				.putExtra("playtype", "live").putExtra("livedata", tv);
		ActivityController<ObrilorPlayer> c = Robolectric.buildActivity(ObrilorPlayer.class, live).setup();
		final ObrilorPlayer player = c.get();
		final VideoView video = (VideoView) player.findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video.getCurrentPosition() > 4000));
		// Live playback keeps the foot bar visible, but the seek bar is hidden and disabled and
		// play/pause, Next and Pre are all disabled.
		assertTrue(shown(player, R.id.player_Foot_control_bar));
		assertFalse(player.findViewById(R.id.seekBar).isEnabled());
		assertFalse(shown(player, R.id.seekBar));
		assertFalse(player.findViewById(R.id.player_play_pause).isEnabled());
		assertFalse(player.findViewById(R.id.player_button_NextVideo).isEnabled());
		assertFalse(player.findViewById(R.id.player_button_PreVideo).isEnabled());

		// A screen-off broadcast is expected to end the live player.
		player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestHost.ended(c);
	}

	/** The download list's play (DownloadActivity → DownloadManager.playVideo) of a finished download. */
	private static void playDownload(double percent) {
		// The file path joins mediaName and taskName, giving 雾都来信雾都来信.mp4; that is why the
		// download tests register exactly that address. percent is the downloaded fraction handed
		// to playVideo.
		DownloadInfo info = new DownloadInfo();
		info.mid = "m1002";
		info.hashId = "h1002";
		info.mediaName = "雾都来信";
		info.taskName = "雾都来信";
		info.mType = "movie";
		String url = "file://" + Utils.FINAL_SAVE_MEDIA_PATH + "/" + info.mediaName + info.taskName + ".mp4";
		new DownloadManager().playVideo(caller(), url, info.mediaName, "393216", percent, info);
	}

	@Test
	public void downloadedFilePlaysFromTheDownloadListAndResumesWhereItWasLeft() {
		// Registered as a complete 600000 ms file, and played with percent 1.0.
		TestHost.device("file://" + Utils.FINAL_SAVE_MEDIA_PATH + "/雾都来信雾都来信.mp4", 600000);
		playDownload(1.0);
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final VideoView video = (VideoView) c.get().findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video.getCurrentPosition() > 4000));
		assertEquals("雾都来信", text(c.get(), R.id.player_media_title));
		c.get().findViewById(R.id.player_button_back).performClick();
		assertTrue(TestHost.until(() -> c.get().isFinishing()));
		// onPause writes the position on a worker thread; Android destroys the finished player
		// (which drops its play data) only once the next screen shows, well after that write.
		c.pause();
		final PlayHistoryDao dao = new PlayHistoryDao(c.get());
		assertTrue(TestHost.until(() -> dao.findByHashid("m1002") != null && dao.findByHashid("m1002").getPosition() >= 4000));
		c.stop().destroy();
		// The saved position is read once the first player is destroyed. The second play must
		// start at or past it, which shows it resumed.
		final long left = dao.findByHashid("m1002").getPosition();

		playDownload(1.0);
		ActivityController<ObrilorPlayer> again = TestHost.next(ObrilorPlayer.class);
		final VideoView video2 = (VideoView) again.get().findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video2.isPlaying()));
		assertTrue(video2.getCurrentPosition() >= left);
	}

	@Test
	public void partlyDownloadedFileStopsWhereTheDownloadEnds() {
		// A 100000 ms file played with only half of it downloaded.
		TestHost.device("file://" + Utils.FINAL_SAVE_MEDIA_PATH + "/雾都来信雾都来信.mp4", 100000);
		playDownload(0.5);
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final VideoView video = (VideoView) c.get().findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video.getCurrentPosition() > 1000 && !video.isPlaying()));
		int stop = video.getCurrentPosition();
		// Playback must stop by itself between 43000 and 45000 ms, with play/pause disabled and
		// the play_download_tip toast shown.
		assertTrue(stop > 43000 && stop < 45000);
		assertFalse(c.get().findViewById(R.id.player_play_pause).isEnabled());
		assertEquals(c.get().getString(R.string.play_download_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipWithoutAPlayAddressShowsThePlayersDialog() {
		ArrayList<Fsps> clips = TestHost.programme("104127").getPinfos().getFsps();
		// StartToPlayer launches the player for the clip at index 2, which has no play address.
		new GetNextOrPreData(caller(), clips, null, 2).StartToPlayer();
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final String invalid = c.get().getString(R.string.player_uri_isnull);
		// The player must show its player_uri_isnull dialog and still title the clip.
		assertTrue(TestHost.until(() -> TestHost.dialog(invalid) != null));
		assertTrue(TestHost.dialog(invalid).isShowing());
		assertEquals("星光达人秀 第三季第2期", text(c.get(), R.id.player_media_title));
	}

	@Test
	public void firstBufferRateCountsOnlyTheBytesSinceTheLastCount() {
		Media media = TestHost.media("m1002");
		MediaItem item = media.getGylang().get(0);
		// Robolectric's MediaInfo takes a 600000 ms duration and a 5000 ms preparation delay, so
		// playback is still loading when the pause comes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getPurl()), new ShadowMediaPlayer.MediaInfo(600000, 5000));
		// Worked case: the received-byte counter reads 1000000000 at start, 1000001000 at pause
		// and 1000002000 after resume. Only the last 1000 bytes follow the last count, so the
		// reported rate must be at least 0 and below 1000.
		ShadowTrafficStats.setTotalRxBytes(1000000000);
		Utils.startPlayerFirst(caller(), media, item, "");
		ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final VideoView video = (VideoView) c.get().findViewById(R.id.video_view);
		// Home pressed while it still loads, and back: the rate so far is counted on pause.
		ShadowTrafficStats.setTotalRxBytes(1000001000);
		c.pause().resume();
		ShadowTrafficStats.setTotalRxBytes(1000002000);
		assertTrue(TestHost.until(() -> video.isPlaying()));
		assertTrue(TestHost.until(() -> TestHost.reported("fbuffer", "ih=h1002")));
		for (String url : TestHost.server().received("stat/fbuffer")) {
			if (url.contains("ih=h1002")) {
				// The pattern accepts a minus sign, so a negative rate still parses and then fails
				// the range check instead of throwing.
				long nrate = Long.parseLong(url.replaceAll(".*&nrate=(-?\\d+).*", "$1"));
				assertTrue("nrate " + nrate, nrate >= 0 && nrate < 1000);
			}
		}
	}
}
