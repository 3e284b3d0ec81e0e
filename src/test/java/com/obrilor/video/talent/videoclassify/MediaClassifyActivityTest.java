/*
 * Tests for MediaClassifyActivity. The screen is built from facets fetched on the test thread into
 * a MainIndex passed as "filter_key", and it lists one row per facet. Tapping a row starts
 * MediaClassifySelectionActivity for a result, with the row index as request code. pick builds
 * that selection screen itself, taps an option and hands its result code and intent back through
 * receiveResult. The right-hand button then saves the choice, starts MovieActivity with a
 * condition string and finishes.
 */
package com.obrilor.video.talent.videoclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.FilterHistoryDao;
import com.obrilor.video.talent.domain.Item;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.http.DataMode;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.video.MovieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaClassifyActivityTest {

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/** The classify screen with a channel's facets as the server gives them (tag 24). */
	private static MediaClassifyActivity classify(String channel, String type) {
		MainIndex index = new MainIndex();
		// The fetch runs on the calling thread and must return true before the screen is built.
		assertTrue(new DataMode(RuntimeEnvironment.getApplication())
				.getMediaIndexData(DataRequestUrl.GET_MEDIA_INDEX_DATA_URL + channel, index, null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaClassifyActivity.class)
				.putExtra("filter_key", index).putExtra("type", type);
		return Robolectric.buildActivity(MediaClassifyActivity.class, intent).setup().get();
	}

	private static String choice(MediaClassifyActivity classify, int row) {
		ListView list = (ListView) classify.findViewById(R.id.filterlv);
		// The rangetv view of a row shows that facet's current choice; it is "全部" before anything
		// is picked.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.rangetv)).getText().toString();
	}

	/** Taps a category row, picks an option on the selection screen and hands its result back. */
	private static void pick(MediaClassifyActivity classify, int row, int option, String title) {
		ListView list = (ListView) classify.findViewById(R.id.filterlv);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowActivity.IntentForResult asked = shadowOf(classify).getNextStartedActivityForResult();
		// The request code must equal the tapped row, and the "title" extra must be that facet's
		// name.
		assertEquals(row, asked.requestCode);
		assertEquals(title, asked.intent.getStringExtra("title"));
		MediaClassifySelectionActivity selection = Robolectric
				.buildActivity(MediaClassifySelectionActivity.class, asked.intent).setup().get();
		ListView options = (ListView) selection.findViewById(R.id.filterlv);
		View current = options.getAdapter().getView(0, null, options);
		// Position 0 carries the check mark, as expected when the facet still holds its first
		// option.
		assertEquals(View.VISIBLE, current.findViewById(R.id.selectiv).getVisibility());
		// Choosing an option must finish the selection screen with a result.
		options.performItemClick(null, option, option);
		assertTrue(selection.isFinishing());
		// The result is routed back with the request's original intent.
		shadowOf(classify).receiveResult(asked.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
	}

	private static List<String> grid(MovieActivity movie) {
		ListAdapter adapter = ((GridView) movie.findViewById(R.id.movie_gridview)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Item) adapter.getItem(i)).getName());
		}
		return out;
	}

	@Test
	public void choosingAndOkOpensTheChannelListWithThatFilter() {
		MediaClassifyActivity classify = classify("movie", "movie");
		// The movie facets give four rows.
		assertEquals(4, ((ListView) classify.findViewById(R.id.filterlv)).getAdapter().getCount());
		assertEquals("全部", choice(classify, 0));

		pick(classify, 0, 5, "类型");
		pick(classify, 1, 3, "地区");
		assertEquals("科幻", choice(classify, 0));
		assertEquals("美国", choice(classify, 1));

		classify.findViewById(R.id.base_activity_right_button).performClick();
		Intent open = shadowOf(classify).peekNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), open.getComponent().getClassName());
		// The condition joins the facet key-value pairs with "_", and each key with its value by
		// "-". The same choice is saved with hashid "scifiusallall".
		assertEquals("1", open.getStringExtra("flag"));
		assertEquals("cate-scifi_region-us_rdate-all_karma-all", open.getStringExtra("condition"));
		assertTrue(classify.isFinishing());
		assertEquals("scifiusallall", new FilterHistoryDao(classify).findFilterByOrder("desc", "movie").get(0).getHashid());

		// The opened list applies the condition on its first load and shows the joined titles.
		final MovieActivity movie = TestHost.follow(classify);
		assertTrue(TestHost.settle(() -> grid(movie).equals(Arrays.asList("深空轨道")), 10000));
		assertEquals("科幻/美国", ((TextView) movie.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aTypeWithoutHistoryTableStillOpensTheListOnOk() {
		// The variety channel's facets are opened under the type "sport". The screen must still
		// open the list on OK with that type and a two-facet condition.
		MediaClassifyActivity classify = classify("variety", "sport");
		pick(classify, 0, 2, "类型");
		classify.findViewById(R.id.base_activity_right_button).performClick();
		Intent open = shadowOf(classify).peekNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("sport", open.getStringExtra("type"));
		assertEquals("cate-music_region-all", open.getStringExtra("condition"));
		assertTrue(classify.isFinishing());
	}
}
