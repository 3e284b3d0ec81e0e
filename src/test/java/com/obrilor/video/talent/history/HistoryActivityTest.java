/*
 * Checks the play-history screen from empty to full and back. While the screen is stopped, watch
 * plays two media in the player and waits until PlayHistoryDao holds each one's position. When the
 * history returns through restart, start and resume, the list is expected to hold both, the one
 * watched later first. A row's button reopens the player at the saved second. The right button
 * empties both the list and the DAO.
 */
package com.obrilor.video.talent.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;
import com.obrilor.video.talent.videoplayer.VideoView;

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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	/**
	 * Runs before each test so every activity built below finds TestHost's server and network
	 * state already in place.
	 */
	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/** Plays the first episode of this media from its detail page for a while, then leaves with back. */
	private static void watch(String mid, final int ms) {
		Media media = TestHost.media(mid);
		TestHost.device(media.getGylang().get(0).getPurl(), 600000);
		// A bare Activity built with setup is enough to launch from; the player is started on
		// episode 0 of the gylang list, and TestHost.next then picks up the activity it started.
		Utils.startPlayerFirstByMediaInfoList(Robolectric.buildActivity(Activity.class).setup().get(), media,
				media.getGylang().get(0), 0, "gylang", null, "");
		final ActivityController<ObrilorPlayer> c = TestHost.next(ObrilorPlayer.class);
		final VideoView video = (VideoView) c.get().findViewById(R.id.video_view);
		// Playing past ms first is what lets the history check at the end expect a stored position
		// of at least ms.
		assertTrue(TestHost.until(() -> video.getCurrentPosition() > ms));
		c.get().findViewById(R.id.player_button_back).performClick();
		// Leaving goes through the player's own back button; the lifecycle after finishing is then
		// driven by hand through pause, stop and destroy.
		assertTrue(TestHost.until(() -> c.get().isFinishing()));
		c.pause().stop().destroy();
		final PlayHistoryDao dao = new PlayHistoryDao(RuntimeEnvironment.getApplication());
		// The null check comes first so that a record not yet written makes the condition false
		// instead of throwing.
		assertTrue(TestHost.until(() -> dao.findByHashid(mid) != null && dao.findByHashid(mid).getPosition() >= ms));
	}

	private static String row(ListView list, int i, int id) {
		// A null convertView makes the adapter build a fresh row, so the text is read without the
		// list having laid out its children.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void playedMediaAreListedNewestFirstAndResumeWhereTheyWereLeftUntilDeleteAll() {
		ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class).setup();
		final HistoryActivity history = c.get();
		final ListView list = (ListView) history.findViewById(R.id.lv_history);
		final TextView none = (TextView) history.findViewById(R.id.nodat_tv);
		assertTrue(TestHost.until(() -> none.isShown()));
		assertEquals(history.getString(R.string.no_playhistory_data), none.getText().toString());
		// With no history the delete-all right button is expected to stay hidden.
		assertFalse(history.rightButton.isShown());

		// The history is paused and stopped while the player runs, as when another activity covers
		// it; the list is expected to show both entries only after restart, start and resume.
		c.pause().stop();
		watch("m1001", 5000);
		watch("t2002", 2000);
		c.restart().start().resume();
		assertTrue(TestHost.until(() -> list.isShown() && list.getAdapter().getCount() == 2));
		assertFalse(none.isShown());
		// t2002 was watched last, so it is row 0 and m1001 is row 1.
		assertTrue(row(list, 0, R.id.rl_itemname).startsWith("都市棱镜"));
		assertTrue(row(list, 1, R.id.rl_itemname).startsWith("长城以北"));
		long left = new PlayHistoryDao(history).findByHashid("m1001").getPosition() / 1000;
		// The position is cut to whole seconds, then split into minutes and seconds; for example,
		// 65400 ms gives left 65, shown as 01:05.
		assertTrue(row(list, 1, R.id.lblHistoryDate).endsWith(String.format("观看至 %02d:%02d", left / 60, left % 60)));

		list.getAdapter().getView(1, null, list).findViewById(R.id.update_episode).performClick();
		ActivityController<ObrilorPlayer> resumed = TestHost.next(ObrilorPlayer.class);
		assertEquals("by_play_history", resumed.get().getIntent().getStringExtra("by_play_histoty_key"));
		final VideoView video = (VideoView) resumed.get().findViewById(R.id.video_view);
		assertTrue(TestHost.until(() -> video.isPlaying()));
		// left * 1000 is the saved position rounded down to a whole second, so a resumed player
		// sits at or past it.
		assertTrue(video.getCurrentPosition() >= left * 1000);
		resumed.pause().stop().destroy();

		assertTrue(history.rightButton.isShown());
		history.rightButton.performClick();
		assertTrue(none.isShown());
		assertFalse(list.isShown());
		assertTrue(new PlayHistoryDao(history).findAll().isEmpty());
	}
}
