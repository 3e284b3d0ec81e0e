/*
 * Tests paging of the full review list that the detail page of v4001, which has 20 reviews, opens
 * from its comment area. The first page holds 16 reviews; dragAtTheEnd scrolls to the last row and
 * pulls upward, and the page answers by asking for page 2 while layout_adds shows. A drag with the
 * server stopped must toast the load-failure string and leave 16 rows, a drag with the server back
 * must bring the count to 20, and a last drag must only toast the end-of-data string.
 */
package com.obrilor.video.talent.mediainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.WonderfulCommentItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WonderCommentActivityTest {

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/** Scrolls the list to its end, then drags it on up with a finger, as the user asks for more. */
	private static void dragAtTheEnd(ListView list) {
		// Selecting the last row puts the list at its end before the drag.
		list.setSelection(list.getCount() - 1);
		// Lets the selection's layout pass run before touching.
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// The drag starts in the middle of the list.
		int x = list.getWidth() / 2, y = list.getHeight() / 2;
		// Down, two moves of 60 px upward 20 ms apart, then up: the finger travels 120 px toward
		// the top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - 120, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 120, 0));
	}

	@Test
	public void reviewsArePagedSixteenAtATime() {
		final MediaInfoActivity page = MediaInfoActivityTest.open("v4001");
		// item1 visible means the detail page's review previews have loaded.
		assertTrue(TestHost.settle(() -> page.findViewById(R.id.item1).getVisibility() == View.VISIBLE, 10000));
		page.findViewById(R.id.areaComment).performClick();
		WonderCommentActivity reviews = TestHost.follow(page);
		assertEquals("精彩点评(20)", ((TextView) reviews.findViewById(R.id.base_activity_title)).getText().toString());
		final ListView list = (ListView) reviews.findViewById(R.id.commentListView);
		// The first page holds 16 of the 20 reviews.
		assertEquals(16, list.getAdapter().getCount());

		// with the server away, the drag fails and leaves the page where it was
		TestHost.server().stop();
		try {
			dragAtTheEnd(list);
			final String failed = reviews.getString(R.string.loaddatafail);
			assertTrue(TestHost.settle(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			// In finally so the server is back even if the wait above fails.
			TestHost.server();
		}
		// After the failure the loading footer is hidden again.
		assertEquals(View.GONE, reviews.findViewById(R.id.layout_adds).getVisibility());
		assertEquals(16, list.getAdapter().getCount());

		dragAtTheEnd(list);
		// Right after the drag the loading footer shows until page 2 arrives.
		assertEquals(View.VISIBLE, reviews.findViewById(R.id.layout_adds).getVisibility());
		// 16 plus the 4 remaining reviews of page 2 gives 20.
		assertTrue(TestHost.settle(() -> list.getAdapter().getCount() == 20, 10000));
		assertEquals(View.GONE, reviews.findViewById(R.id.layout_adds).getVisibility());
		// Index 16 is the 17th review, the first one of page 2.
		assertEquals("第17条：嘉宾有点少。", ((WonderfulCommentItem) list.getAdapter().getItem(16)).getContent());
		assertEquals("第20条：全家一起看的节目。", ((WonderfulCommentItem) list.getAdapter().getItem(19)).getContent());
		// The request asked for page 2 with the same page size of 16.
		assertTrue(TestHost.server().received("request").stream().anyMatch(r -> r.contains("votetype=mediawonder&id=v4001&page=2&pagesize=16")));

		// all 20 are there: the next drag only says so
		dragAtTheEnd(list);
		assertEquals(reviews.getString(R.string.loaddataend), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, reviews.findViewById(R.id.layout_adds).getVisibility());
	}
}
