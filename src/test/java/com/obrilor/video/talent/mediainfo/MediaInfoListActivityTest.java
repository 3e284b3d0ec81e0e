/*
 * Tests the episode picker that the detail page opens from its play or download button, for a
 * series and for a variety show. picker opens the detail page with MediaInfoActivityTest.open,
 * taps the button and returns the picker intent. episodes waits until the list has laid out the
 * expected number of children, tap clicks by position, marked reads which drawable resource a
 * cell's background came from, and player waits for the player intent and takes it off the queue.
 * The play test stores a history record itself and takes the picker through a stop and restart
 * before it looks for the mark. The download test needs MediaInfoActivityTest.downloadLists first.
 */
package com.obrilor.video.talent.mediainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoListActivityTest {

	/**
	 * Base of the fixture play URLs; each file name and query are appended to it.
	 */
	private static final String MEDIA = "http://media.example-video.example/play/";

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/** The episode picker the detail page of mid opens from its play or download button. */
	private static Intent picker(String mid, int button) {
		MediaInfoActivity page = MediaInfoActivityTest.open(mid);
		TestHost.press(page.findViewById(button));
		// get, rather than peek, takes the intent off the queue so later checks see only newer
		// starts.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(MediaInfoListActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The episode cells (or rows) once the picker has loaded them. */
	private static AbsListView episodes(final MediaInfoListActivity list, int id, final int count) {
		final AbsListView view = (AbsListView) list.findViewById(id);
		// getChildCount counts laid-out views, so count must equal the visible entries: 3 episodes
		// for t2001, 2 issues for v4001.
		assertTrue(TestHost.settle(() -> view.getAdapter() != null && view.getChildCount() == count, 5000));
		return view;
	}

	private static void tap(AbsListView view, int position) {
		// The same number serves as both the position and the id.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	/** The cell has the "played" (pressed) background. */
	private static boolean marked(View cell) {
		// Either pressed variant counts, left or right cell background alike.
		int bg = shadowOf(cell.getBackground()).getCreatedFromResId();
		return bg == R.drawable.btn_left_episode_press_new || bg == R.drawable.btn_right_episode_press_new;
	}

	private static Intent player(final MediaInfoListActivity list) {
		// Waits up to 10 s, because the player may start only after a request, as for episode 3
		// below.
		assertTrue(TestHost.settle(() -> shadowOf(list).peekNextStartedActivity() != null, 10000));
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals(ObrilorPlayer.class.getName(), player.getComponent().getClassName());
		return player;
	}

	@Test
	public void aSeriesMarksTheLastPlayedEpisodeAndPlaysTheChosenOne() {
		// The controller is kept so the test can take the picker through its lifecycle later.
		ActivityController<MediaInfoListActivity> controller = Robolectric.buildActivity(MediaInfoListActivity.class,
				picker("t2001", R.id.playmedia)).setup();
		MediaInfoListActivity list = controller.get();
		AbsListView grid = episodes(list, R.id.gv_episode, 3);
		// Cells are labelled from 1 while positions start at 0.
		assertEquals("1", ((TextView) grid.getChildAt(0)).getText().toString());
		// Nothing has been played yet, so the second cell is not marked.
		assertFalse(marked(grid.getChildAt(1)));

		tap(grid, 1);
		Intent player = player(list);
		// Position is zero-based: tapping the second cell gives 1.
		assertEquals(1, player.getIntExtra("position", -1));
		assertEquals("gylang", player.getStringExtra("isLanguage"));
		assertEquals("cate=all", player.getSerializableExtra("condition"));
		assertEquals("h2001e02", ((MediaItem) player.getSerializableExtra("media_item")).getHashid());
		assertEquals("http://api.example-video.example/query/v1/mp4/h2001e02.json?file=t2001_e02.mp4&f=z",
				((MediaItem) player.getSerializableExtra("media_item")).getMpurl());
		assertEquals("t2001", ((Media) player.getSerializableExtra("media_key")).getMid());
		PlayHistoryInfo history = (PlayHistoryInfo) player.getSerializableExtra("play_history_info_key");
		assertEquals("t2001", history.getMid());
		assertEquals("h2001e02", history.getHashid());
		// The task name follows the episode number, here 第2集 for position 1.
		assertEquals("第2集", history.getTaskname());
		assertEquals(1, history.getMovie_position());
		assertEquals(MEDIA + "t2001_e02.mp4?f=d", history.getPlayList().get(0).getUrl());

		// the player records what it plays (ObrilorPlayer: dao.insert on prepared); back from it the episode is marked
		new PlayHistoryDao(list).insert(history);
		// Leaving and coming back as when the player closes; after resume the stored history
		// should mark cell 1.
		controller.pause().stop().restart().start().resume();
		assertTrue(TestHost.settle(() -> marked(grid.getChildAt(1)), 5000));
		// Only the played episode is marked.
		assertFalse(marked(grid.getChildAt(0)));
		assertFalse(marked(grid.getChildAt(2)));

		// a second later, episode 3, which has no play address: its play list comes through its fsp (tag 26)
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tap(grid, 2);
		player = player(list);
		assertEquals(2, player.getIntExtra("position", -1));
		MediaItem third = ((Media) player.getSerializableExtra("media_key")).getGylang().get(2);
		// Episode 3's play list has two parts, both fetched from its fsp.
		assertEquals(2, third.getPlayList().size());
		assertEquals(MEDIA + "t2001_e03a.mp4?f=fsp", third.getPlayList().get(0).getUrl());
		assertEquals(MEDIA + "t2001_e03b.mp4?f=fsp", third.getPlayList().get(1).getUrl());
		history = (PlayHistoryInfo) player.getSerializableExtra("play_history_info_key");
		assertEquals("h2001e03", history.getHashid());
		assertEquals(1, history.getMovie_position());
		// A playlist request for hashid h2001e03 from the aphone client must have reached the
		// server.
		assertTrue(TestHost.server().received("request").stream()
				.anyMatch(r -> r.startsWith("GET http://api.example-video.example/playlist/?id=h2001e03&cli=aphone")));
	}

	@Test
	public void aSeriesDownloadQueuesTheChosenEpisodeAndGreysThoseDownloaded() {
		MediaInfoActivityTest.downloadLists();
		Intent intent = picker("t2001", R.id.downloadmedia);
		// The download button opens the picker with downloadflag set.
		assertTrue(intent.getBooleanExtra("downloadflag", false));
		MediaInfoListActivity list = Robolectric.buildActivity(MediaInfoListActivity.class, intent).setup().get();
		AbsListView grid = episodes(list, R.id.gv_episode, 3);
		// An episode not yet downloaded starts out enabled.
		assertTrue(grid.getChildAt(0).isEnabled());

		tap(grid, 0);
		// Tapping disables the cell at once, before the service has run.
		assertFalse(grid.getChildAt(0).isEnabled());
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(DownService.class.getName(), add.getComponent().getClassName());
		assertEquals("add", add.getStringExtra("state"));
		// The file name is the episode's hashid plus ".mp4".
		assertEquals("h2001e01.mp4", add.getStringExtra("filename"));
		assertEquals("青石巷", add.getStringExtra("medianame"));
		assertEquals("第1集", add.getStringExtra("taskname"));
		assertEquals("tv", add.getStringExtra("mtype"));
		// Runs the queued service start so the download is stored before the picker is reopened.
		TestHost.services();

		// opened again, the picker greys the episode already downloaded
		list = Robolectric.buildActivity(MediaInfoListActivity.class, intent).setup().get();
		grid = episodes(list, R.id.gv_episode, 3);
		assertFalse(grid.getChildAt(0).isEnabled());
		// A greyed cell has white text, an available one black.
		assertEquals(Color.WHITE, ((TextView) grid.getChildAt(0)).getCurrentTextColor());
		assertTrue(grid.getChildAt(1).isEnabled());
		assertEquals(Color.BLACK, ((TextView) grid.getChildAt(1)).getCurrentTextColor());

		// a variety show lists its issues, and greys those downloaded the same way
		list = Robolectric.buildActivity(MediaInfoListActivity.class, picker("v4001", R.id.downloadmedia)).setup().get();
		// A variety show uses the row list lv_episode instead of the grid, with two issues.
		AbsListView rows = episodes(list, R.id.lv_episode, 2);
		assertEquals("第1期 红烧肉", ((TextView) rows.getChildAt(0).findViewById(R.id.livedata)).getText().toString());
		tap(rows, 1);
		// For rows the disabled view is item_layout inside the row, not the row itself.
		assertFalse(rows.getChildAt(1).findViewById(R.id.item_layout).isEnabled());
		TestHost.services();
		list = Robolectric.buildActivity(MediaInfoListActivity.class, picker("v4001", R.id.downloadmedia)).setup().get();
		rows = episodes(list, R.id.lv_episode, 2);
		// The first issue was never downloaded in this test, so it stays enabled.
		assertTrue(rows.getChildAt(0).findViewById(R.id.item_layout).isEnabled());
		assertFalse(rows.getChildAt(1).findViewById(R.id.item_layout).isEnabled());
	}
}
