/*
 * Checks the search flow across three screens: the search screen opened from the home screen's
 * search box, its tip list, and SearchResultActivity. On the results screen it covers page
 * loading, scroll paging, the empty-result hot words and refusing blank text. Each test clears the
 * server's received log first, so searches() counts only that test's /search/ requests. HOT is the
 * exact, ordered hot-word list the screens are expected to show and pass along.
 */
package com.obrilor.video.talent.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.SearchItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * The order matters: tips are compared list-equal, and the word2 button must carry the second
	 * entry.
	 */
	private static final String[] HOT = { "星光达人秀", "长城以北", "青石巷", "小熊快跑", "周末厨房", "深空轨道", "舞动青春", "雾都来信" };

	private LocalServer server;

	@Before
	public void host() {
		server = TestHost.server();
		// Clearing here keeps request counts from earlier tests out of searches().
		server.clearReceived();
		TestHost.wifi();
	}

	/** The results screen as SearchActivity opens it. */
	private static SearchResultActivity results(String key, String[] hotWords) {
		// Builds the results screen directly with the extras SearchActivity would pass; hotWords
		// may be null.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("searchKey", key).putExtra("hotWords", hotWords);
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	/** The search screen as the home screen's search box opens it. */
	private static SearchActivity search() {
		// Opens the home screen, clicks its search box, and follows the activity that click
		// starts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.main_toppart_searchbox).performClick();
		return TestHost.follow(main);
	}

	private static List<String> rows(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		// A null adapter gives an empty list. Each SearchItem is read by its cname and any other
		// item is cast to String.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			out.add(item instanceof SearchItem ? ((SearchItem) item).getCname() : (String) item);
		}
		return out;
	}

	private static List<String> found(SearchResultActivity result) {
		return rows(((ListView) result.findViewById(R.id.search_result_listview)).getAdapter());
	}

	private int searches() {
		int n = 0;
		for (String r : server.received("request")) {
			// Only requests whose text contains /search/? are counted.
			n += r.contains("/search/?") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void typedTextShowsTipsAndATipOpensItsResults() {
		final SearchActivity search = search();
		final ListView tips = (ListView) search.findViewById(R.id.lv_search_activity);
		// the empty box shows the hot words first
		assertTrue(TestHost.settle(() -> rows(tips.getAdapter()).equals(Arrays.asList(HOT)), 10000));

		((AutoCompleteTextView) search.findViewById(R.id.toppart_searchbox)).setText("长城");
		// Typing narrows the tips down to the single matching entry.
		assertTrue(TestHost.settle(() -> rows(tips.getAdapter()).equals(Arrays.asList("长城以北")), 10000));
		tips.performItemClick(null, 0, 0);
		// peek leaves the started intent queued, so TestHost.follow can still start it afterwards.
		Intent next = shadowOf(search).peekNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("长城以北", next.getStringExtra("searchKey"));
		assertArrayEquals(HOT, next.getStringArrayExtra("hotWords"));

		final SearchResultActivity result = TestHost.follow(search);
		assertTrue(TestHost.settle(() -> found(result).equals(Arrays.asList("长城以北")), 10000));
		assertTrue(TestHost.texts(result).contains("长城以北"));
	}

	@Test
	public void resultsLoadTwoPagesThenTheNextOnScroll() {
		final SearchResultActivity result = results("萤火虫", HOT);
		final ListView list = (ListView) result.findViewById(R.id.search_result_listview);
		// Worked case: the first open loads two pages, 32 rows in total, from two search requests.
		assertTrue(TestHost.settle(() -> found(result).size() == 32, 10000));
		assertEquals("萤火虫童话 01", found(result).get(0));
		assertEquals(2, searches());

		// First visible 20 plus 12 visible equals the total of 32, so the list is at its end. The
		// scroll-state change then loads a third page, bringing the rows to 36 and the request
		// count to 3.
		result.onScroll(list, 20, 12, 32);
		result.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertTrue(TestHost.settle(() -> found(result).size() == 36, 10000));
		assertEquals("萤火虫童话 36", found(result).get(35));
		assertEquals(3, searches());
	}

	@Test
	public void anEmptyResultShowsTheHotWordsAndOneSearchesForIt() {
		final SearchResultActivity result = results("没有这个节目", HOT);
		final View hot = result.findViewById(R.id.hotwordlayout);
		// A result with no matches shows the hot-word layout. word8 being visible shows that all
		// eight words get a button.
		assertTrue(TestHost.settle(() -> hot.getVisibility() == View.VISIBLE, 10000));
		Button second = (Button) result.findViewById(R.id.word2);
		assertEquals("长城以北", second.getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.word8).getVisibility());
		second.performClick();
		// Clicking a hot word starts a new results screen for that word and finishes the current
		// one.
		Intent next = shadowOf(result).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("长城以北", next.getStringExtra("searchKey"));
		assertTrue(result.isFinishing());

		// without hot words the screen says nothing was found
		final SearchResultActivity bare = results("没有这个节目", null);
		final View none = bare.findViewById(R.id.havanodata_layout);
		assertTrue(TestHost.settle(() -> none.getVisibility() == View.VISIBLE, 10000));
		// With null hot words, the no-data layout shows the canfindresult text instead.
		assertEquals(bare.getString(R.string.canfindresult), ((TextView) bare.findViewById(R.id.nodat_tv)).getText().toString());
	}

	@Test
	public void blankTextIsRefusedAndDoneSearchesAgainFromPageOne() {
		SearchActivity search = search();
		((AutoCompleteTextView) search.findViewById(R.id.toppart_searchbox)).setText("   ");
		// Text of only spaces is refused like empty text: a search_text toast appears and no
		// activity starts.
		search.findViewById(R.id.start_search).performClick();
		assertTrue(ShadowToast.showedToast(search.getString(R.string.search_text)));
		assertNull(shadowOf(search).getNextStartedActivity());

		final SearchResultActivity result = results("长城", HOT);
		assertTrue(TestHost.settle(() -> found(result).equals(Arrays.asList("长城以北")), 10000));
		AutoCompleteTextView box = (AutoCompleteTextView) result.findViewById(R.id.toppart_searchbox);
		// The toast history is reset, so the next check sees only the toast from the empty-box
		// click.
		ShadowToast.reset();
		box.setText("");
		result.findViewById(R.id.start_search).performClick();
		// The result is ignored because the condition never holds; the call only gives the click
		// time to act before the checks.
		TestHost.settle(() -> false, 300);
		assertTrue(ShadowToast.showedToast(result.getString(R.string.search_text)));
		// The refused search sends no request: the count stays at the single one made for 长城, and
		// the earlier results stay listed.
		assertEquals(1, searches());
		assertFalse(found(result).isEmpty());

		box.setText("萤火虫");
		// The Done action searches again from page one, so two more page requests bring the count
		// from 1 to 3.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(TestHost.settle(() -> found(result).size() == 32, 10000));
		assertEquals(3, searches());
	}
}
