/*
 * Runs the same start-up flows as the hard-decoder tests, but first makes the media address
 * undecodable for MediaPlayer. ObrilorPlayer then hands playback to VideoPlayerActivity, which
 * plays through LibVLC. The tests check the extras passed across that hand-off, LibVLC's playing
 * state and position, the stat reports, history saving and how Next and Back behave when the
 * server is down. The libvlc.duration property is set before each test and cleared after it, so it
 * does not carry over into other test classes in the same JVM.
 */
package com.obrilor.video.talent.vlcplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.live.ProgramListActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videolan.vlc.LibVLC;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
		// The LibVLC stand-in learns a media's length from the host.
		System.setProperty("libvlc.duration", "600000");
	}

	@After
	public void unhost() {
		// Clearing the property keeps the 600000 ms length from leaking into later tests.
		System.clearProperty("libvlc.duration");
	}

	// ------------------------------------------------------------------ the host's part

	/** The device's media framework cannot decode this address: MediaPlayer reports an error. */
	private static void undecodable(String url) {
		// Registers an IOException for this data source, so Robolectric's MediaPlayer fails when
		// preparing that address.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("no decoder for " + url));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void movieTheMediaPlayerCannotPlayGoesToTheSoftDecoderWhichPlaysPausesSeeksAndSaves() throws Exception {
		Media media = TestHost.media("m1001");
		MediaItem item = media.getGylang().get(0);
		undecodable(item.getPurl());
		Utils.startPlayerFirst(Robolectric.buildActivity(Activity.class).setup().get(), media, item, "cate=all");
		// The hard-decoder player starts first and must have ended once the soft-decoder player
		// has been launched.
		ActivityController<ObrilorPlayer> hard = TestHost.next(ObrilorPlayer.class);
		ActivityController<VideoPlayerActivity> c = TestHost.next(VideoPlayerActivity.class);
		TestHost.ended(hard);
		Intent handed = c.get().getIntent();
		assertEquals("m1001", ((Media) handed.getSerializableExtra("media_key")).getMid());
		assertEquals("h1001", ((PlayHistoryInfo) handed.getSerializableExtra("play_history_info_key")).getHashid());
		// getIntExtra's default of -1 would expose a missing position; a start from the detail
		// page must pass 0.
		assertEquals(0, handed.getIntExtra("position", -1));

		final VideoPlayerActivity player = c.get();
		final LibVLC vlc = LibVLC.getInstance();
		assertTrue(TestHost.until(() -> TestHost.reported("fbuffer", "_vlc&nt=1&ih=h1001&svr=media.example-video.example&ok=0")));
		assertTrue(vlc.isPlaying());
		assertEquals(media.getName(), text(player, R.id.player_media_title));
		assertTrue(TestHost.until(() -> vlc.getCurrentPosition() > 3000));

		// a double tap pauses once: the second tap inside CLICK_INTERVAL is dropped
		player.findViewById(R.id.player_play_pause).performClick();
		player.findViewById(R.id.player_play_pause).performClick();
		// The pause is checked right after the clicks without waiting, so LibVLC's state must
		// already have changed by the time performClick returns.
		assertFalse(vlc.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_Foot_control_bar).getVisibility());
		int paused = vlc.getCurrentPosition();
		TestHost.run(2000);
		assertEquals(paused, vlc.getCurrentPosition());
		player.findViewById(R.id.player_play_pause).performClick();
		assertTrue(vlc.isPlaying());

		// With the 600000 ms duration from the system property, half the seek bar is 300000 ms.
		// The seek must also produce a dbuffer report carrying a dpos value.
		TestHost.drag((SeekBar) player.findViewById(R.id.seekBar), 0.5f);
		TestHost.run(500);
		assertTrue(vlc.getCurrentPosition() >= 300000);
		assertTrue(TestHost.until(() -> TestHost.reported("dbuffer", "ih=h1001&svr=media.example-video.example&ok=0&dpos=")));

		// Back is sent as a key event rather than a button click, and the playtm report must
		// already be there once the activity has ended.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestHost.ended(c);
		assertTrue(TestHost.reported("playtm", "_vlc&nt=1&ih=h1001"));
		final PlayHistoryDao dao = new PlayHistoryDao(player);
		assertTrue(TestHost.until(() -> dao.findByHashid("m1001") != null && dao.findByHashid("m1001").getPosition() >= 300000));
	}

	@Test
	public void clipStepThatCannotBeFetchedLeavesTheSoftDecoderPlayingAndBackWorking() {
		ProgramPage page = TestHost.programme("104127");
		// Only the first clip's address is made undecodable, so the clip opened from the list goes
		// to the soft decoder.
		undecodable("http://media.example-video.example/play/xgdr_e01.mp4?f=d");
		Intent open = new Intent().putExtra("program", page).putExtra("flag", "play");
		ProgramListActivity list = Robolectric.buildActivity(ProgramListActivity.class, open).setup().get();
		ListView clips = (ListView) list.findViewById(R.id.lv_episode);
		clips.performItemClick(clips.getAdapter().getView(1, null, clips), 1, 1);
		ActivityController<ObrilorPlayer> hard = TestHost.next(ObrilorPlayer.class);
		ActivityController<VideoPlayerActivity> c = TestHost.next(VideoPlayerActivity.class);
		TestHost.ended(hard);
		final VideoPlayerActivity player = c.get();
		assertEquals("demand", player.getIntent().getStringExtra("playtype"));
		// The hand-off keeps the on-demand play type and the clip's list position 1.
		assertEquals(1, player.getIntent().getIntExtra("liveposition", -1));
		final TextView time = (TextView) player.findViewById(R.id.player_mCurrentTime);
		// The current-time label reaching 00:03 shows that playback has started.
		assertTrue(TestHost.until(() -> time.getText().toString().equals("00:03")));
		assertTrue(player.findViewById(R.id.player_button_NextVideo).isEnabled());

		TestHost.server().stop();
		try {
			// With the server down, Next cannot fetch its clip. The label moving on to 00:08 shows
			// the current clip kept playing, and Back must still finish the activity.
			player.findViewById(R.id.player_button_NextVideo).performClick();
			assertTrue(TestHost.until(() -> time.getText().toString().equals("00:08")));
			assertFalse(player.isFinishing());
			player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(TestHost.until(() -> player.isFinishing()));
		} finally {
			TestHost.server();
		}
	}
}
