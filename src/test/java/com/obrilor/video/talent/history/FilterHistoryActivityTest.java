/*
 * Tests how filters saved on a channel page turn into filter-history rows. On the TV channel, a
 * filter is chosen in the popup, the grid narrows, and closing the popup sends a stat/ubfilterstr
 * report. The filter-history screen then lists the saved filter as one row, and tapping that row
 * opens a new MovieActivity with the filter's flag, type and title while the history screen
 * finishes. The last list request the server received must carry the chosen category in its query.
 * A channel with no saved filter shows the no-data layout instead.
 */
package com.obrilor.video.talent.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.Item;
import com.obrilor.video.talent.video.MovieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FilterHistoryActivityTest {

	private LocalServer server;

	@Before
	public void host() {
		// The received log is cleared so that the ubfilterstr report and the last list request
		// come from this test only.
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
	}

	private static MovieActivity channel(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class)
				.putExtra("media_channel_key", type);
		return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
	}

	/**
	 * Lists the grid's item names in adapter order, so equals checks both which items are shown
	 * and their order.
	 */
	private static List<String> grid(MovieActivity movie) {
		ListAdapter adapter = ((GridView) movie.findViewById(R.id.movie_gridview)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Item) adapter.getItem(i)).getName());
		}
		return out;
	}

	/**
	 * Reads the private filterData field through reflection; a non-null value means the popup's
	 * filter choices have arrived, and only then is the popup opened.
	 */
	private static boolean hasFacets(MovieActivity movie) {
		try {
			Field f = MovieActivity.class.getDeclaredField("filterData");
			f.setAccessible(true);
			return f.get(movie) != null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void listsTheSavedFiltersOfTheChannelAndOneOpensItsList() {
		// a TV filter chosen in the channel's popup is saved when the popup closes
		final MovieActivity tv = channel("tv");
		assertTrue(TestHost.settle(() -> grid(tv).size() == 2 && hasFacets(tv), 10000));
		tv.findViewById(R.id.base_activity_right_button).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) filter.getContentView().findViewById(R.id.siftcondition)).performItemClick(null, 2, 2); // 类型: 古装
		assertTrue(TestHost.settle(() -> grid(tv).equals(Arrays.asList("青石巷")), 10000));
		filter.dismiss();
		// Closing the popup is what sends the filter to the server, so the test waits for that
		// report before it opens the history.
		assertTrue(TestHost.settle(() -> !server.received("stat/ubfilterstr").isEmpty(), 10000));

		tv.findViewById(R.id.base_activity_filter_history_btn).performClick();
		assertEquals("tv", shadowOf(tv).peekNextStartedActivity().getStringExtra("type"));
		final FilterHistoryActivity history = TestHost.follow(tv);
		// Opening the history leaves the channel page running, but choosing a row finishes the
		// history screen.
		assertFalse(tv.isFinishing());
		final ListView rows = (ListView) history.findViewById(R.id.filterlv);
		assertTrue(TestHost.settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
		assertTrue(TestHost.texts(history).contains("古装"));

		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(history).peekNextStartedActivity();
		assertEquals("2", open.getStringExtra("flag"));
		assertEquals("tv", open.getStringExtra("type"));
		assertEquals("古装", open.getStringExtra("title"));
		assertTrue(history.isFinishing());
		final MovieActivity filtered = TestHost.follow(history);
		assertTrue(TestHost.settle(() -> grid(filtered).equals(Arrays.asList("青石巷")), 10000));
		assertEquals("古装", ((TextView) filtered.findViewById(R.id.tv_title)).getText().toString());
		String last = "";
		// Keeps the last request whose text contains "/list/?", which is the list request made by
		// the filtered page.
		for (String r : server.received("request")) {
			last = r.contains("/list/?") ? r : last;
		}
		assertTrue(last, last.endsWith("&type=tv&pagesize=16&cate=costume&region=all&rdate=all&karma=&udate=&hotrank=&page=1&order=pl"));
	}

	@Test
	public void aChannelWithoutSavedFiltersSaysSo() {
		// "cartoon" has no saved filter in this test, so the history screen must show its no-data
		// layout and the filterhistorynull text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterHistoryActivity.class).putExtra("type", "cartoon");
		final FilterHistoryActivity history = Robolectric.buildActivity(FilterHistoryActivity.class, intent).setup().get();
		final View none = history.findViewById(R.id.havanodata_layout);
		assertTrue(TestHost.settle(() -> none.getVisibility() == View.VISIBLE, 10000));
		assertEquals(history.getString(R.string.filterhistorynull), ((TextView) history.findViewById(R.id.nodat_tv)).getText().toString());
	}
}
