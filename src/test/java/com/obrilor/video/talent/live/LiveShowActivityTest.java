package com.obrilor.video.talent.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.BroadcastsItem;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/** The live-show screen as MainActivity opens it, once its first page has come. */
	static LiveShowActivity liveShows() {
		LiveShowActivity live = Robolectric.buildActivity(LiveShowActivity.class).setup().get();
		final NewGridView grid = live.findViewById(R.id.live_gridview);
		assertTrue(TestHost.settle(() -> grid.getChildCount() == 7, 10000));
		return live;
	}

	/** Taps the row or tile of the show with this name, if the view holds it. */
	static boolean tap(AdapterView<?> view, String name) {
		for (int i = 0; i < view.getCount(); i++) {
			if (name.equals(((BroadcastsItem) view.getItemAtPosition(i)).getName())) {
				return view.performItemClick(view.getChildAt(i - view.getFirstVisiblePosition()), i, i);
			}
		}
		return false;
	}

	/** The finger drags the scroll view up as far as it goes and lets go. */
	private static void dragToEnd(ScrollView scroll) {
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 10, -3000, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, -3000, 0));
	}

	private static boolean waiting() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!(d instanceof AlertDialog) && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void liveNowListPreviewGridWithPagingTvStationsAndAShowOpeningItsPage() {
		LocalServer server = TestHost.server();
		final LiveShowActivity live = liveShows();
		ListView list = live.findViewById(R.id.live_listView);
		final NewGridView grid = live.findViewById(R.id.live_gridview);
		assertEquals(2, list.getChildCount());
		List<String> texts = TestHost.texts(live);
		assertTrue(texts.containsAll(Arrays.asList("星光达人秀 第三季", "好歌连连看", "舞动青春", "麦霸挑战 第6场")));
		assertFalse(texts.contains("喜剧之夜"));
		assertFalse(waiting());

		// 10 a page: a drag at the end of the page brings page 2
		server.clearReceived();
		ScrollView scroll = live.findViewById(R.id.mScrollView);
		dragToEnd(scroll);
		assertFalse(server.received("request").toString().contains("type=program&page=2"));
		dragToEnd(scroll);
		assertTrue(TestHost.settle(() -> grid.getChildCount() == 8, 10000));
		assertTrue(TestHost.texts(live).contains("麦霸挑战 第7场"));
		assertTrue(server.received("request").toString().contains("type=program&page=2&pagesize=10"));

		// the TV tab shows the stations; a station starts the live player with its stream
		live.findViewById(R.id.mRadioTvShow).performClick();
		final NewGridView tv = live.findViewById(R.id.tv_live_gridview);
		assertTrue(TestHost.settle(() -> tv.getChildCount() == 4, 10000));
		assertTrue(TestHost.texts(live).contains("青石巷"));
		tv.performItemClick(tv.getChildAt(1), 1, 1);
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(ObrilorPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("live", play.getStringExtra("playtype"));
		assertTrue(play.getBooleanExtra("liveflag", false));
		assertEquals("http://media.example-video.example/live/tv_jiangnan.m3u8?ch=1", ((TvItem) play.getSerializableExtra("livedata")).getUrl());

		// back on the live tab the lists load again from page 1, and a preview opens its programme page
		live.findViewById(R.id.mRadioLiveShow).performClick();
		assertTrue(TestHost.settle(() -> grid.getChildCount() == 7 && !waiting(), 10000));
		assertTrue(tap(grid, "舞动青春"));
		assertTrue(TestHost.settle(() -> shadowOf(live).peekNextStartedActivity() != null, 10000));
		Intent open = shadowOf(live).getNextStartedActivity();
		assertEquals(ProgramActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("p502", ((ProgramPage) open.getSerializableExtra("programpage")).getProgramid());
		assertFalse(waiting());
	}

	@Test
	public void failedRequestsShowTheirErrorAndTheScreenStaysUsable() {
		final LiveShowActivity live = liveShows();
		final NewGridView grid = live.findViewById(R.id.live_gridview);
		ScrollView scroll = live.findViewById(R.id.mScrollView);
		final String failed = live.getString(R.string.requestfail);

		// page 2 fails while the server is down: its error, no footer, page 1 stays
		TestHost.server().stop();
		try {
			dragToEnd(scroll);
			dragToEnd(scroll);
			assertTrue(TestHost.settle(() -> ShadowToast.showedToast(failed), 20000));
		} finally {
			TestHost.server();
		}
		assertEquals(View.GONE, live.findViewById(R.id.get_more_data_layout).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.program_watchlayout_no_data).getVisibility());
		assertEquals(7, grid.getChildCount());
		// the next drag asks for page 2 again
		dragToEnd(scroll);
		assertTrue(TestHost.settle(() -> grid.getChildCount() == 8, 10000));

		// the server answers an error for this show's page: its error, and no page opens
		ShadowToast.reset();
		assertTrue(tap(grid, "麦霸挑战 第7场"));
		assertTrue(TestHost.settle(() -> ShadowToast.showedToast(failed), 10000));
		assertFalse(waiting());
		assertEquals(null, shadowOf(live).peekNextStartedActivity());
		// another show still opens
		assertTrue(tap((ListView) live.findViewById(R.id.live_listView), "好歌连连看"));
		assertTrue(TestHost.settle(() -> shadowOf(live).peekNextStartedActivity() != null, 10000));
		assertEquals("p503", ((ProgramPage) shadowOf(live).getNextStartedActivity().getSerializableExtra("programpage")).getProgramid());
	}
}
