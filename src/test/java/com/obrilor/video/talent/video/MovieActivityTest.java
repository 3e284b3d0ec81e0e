/*
 * Tests for MovieActivity's channel grid: paging with page size 16, sort orders, the filter popup
 * built from a channel's facets, recent filters kept through FilterHistoryDao, item taps opening a
 * detail or programme page, and a search with no results showing hot words. The helpers read names
 * from the grid adapter and reduce the server's recorded list requests to their query tails. They
 * also read private fields by reflection and reach popups through the shadow application's latest
 * popup window.
 */
package com.obrilor.video.talent.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.FilterHistoryDao;
import com.obrilor.video.talent.domain.FilterHistory;
import com.obrilor.video.talent.domain.Item;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

	private LocalServer server;

	@Before
	public void host() {
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
	}

	/** A channel as MainActivity's tiles open it. */
	static MovieActivity channel(String type) {
		// The channel key goes in "media_channel_key", and setup runs the full lifecycle.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class)
				.putExtra("media_channel_key", type);
		return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
	}

	/** The names the grid shows, in order. */
	static List<String> names(MovieActivity movie) {
		// Casts each adapter item to Item, so any other item type fails with ClassCastException.
		ListAdapter adapter = ((GridView) movie.findViewById(R.id.movie_gridview)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Item) adapter.getItem(i)).getName());
		}
		return out;
	}

	static String title(MovieActivity movie) {
		return ((TextView) movie.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Waits until the grid shows these names. */
	static void shows(final MovieActivity movie, String... expected) {
		// The whole list must match in order. The failure message is built once, before waiting,
		// so it shows the grid as it was at the call.
		final List<String> want = Arrays.asList(expected);
		assertTrue("grid " + names(movie), TestHost.settle(() -> want.equals(names(movie)), 10000));
	}

	/** The list requests (tag 22) the server received, each as its query. */
	private List<String> listRequests() {
		List<String> out = new ArrayList<String>();
		for (String r : server.received("request")) {
			if (r.contains("/list/?")) {
				// Keeps the text from "&type=" onward so assertions ignore host and path. A list
				// request without "&type=" makes substring throw.
				out.add(r.substring(r.indexOf("&type=")));
			}
		}
		return out;
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at MovieActivity itself, not at its superclasses.
			// Reflection failures become IllegalStateException so the test fails at once.
			Field f = MovieActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static PopupWindow popup() {
		// The most recently shown popup in the app; null before any has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the filter popup once the channel's facets (tag 24) have come. */
	private static PopupWindow openFilter(final MovieActivity movie, final Object before) {
		// Waits for filterData to be set and to be a different object from before. After a channel
		// switch this waits for the new facets rather than passing on the old ones.
		assertTrue(TestHost.settle(() -> field(movie, "filterData") != null && field(movie, "filterData") != before, 10000));
		movie.findViewById(R.id.base_activity_right_button).performClick();
		assertTrue(popup().isShowing());
		return popup();
	}

	private static void choose(PopupWindow filter, int column, int row) {
		ListView left = (ListView) filter.getContentView().findViewById(R.id.sifttype);
		ListView right = (ListView) filter.getContentView().findViewById(R.id.siftcondition);
		// The left list's position picks the facet column and the right list's position picks its
		// value. A null view is enough for these clicks.
		left.performItemClick(null, column, column);
		right.performItemClick(null, row, row);
	}

	@Test
	public void channelLoadsTwoPagesThenTheNextOnScroll() {
		final MovieActivity movie = channel("cartoon");
		final GridView grid = (GridView) movie.findViewById(R.id.movie_gridview);
		// 32 items means two full pages of 16, both requested with order=pl.
		assertTrue(TestHost.settle(() -> grid.getAdapter().getCount() == 32, 10000));
		assertEquals("小熊快跑", names(movie).get(0));
		assertEquals(Arrays.asList("&type=cartoon&pagesize=16&page=1&order=pl", "&type=cartoon&pagesize=16&page=2&order=pl"),
				listRequests());

		// First visible 20 and 12 visible out of 32 means positions 20 to 31, the last item, are
		// on screen. The touch-scroll state then leads to the page 3 request.
		movie.onScroll(grid, 20, 12, 32);
		movie.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// 38 minus 32 means page 3 held 6 items.
		assertTrue(TestHost.settle(() -> grid.getAdapter().getCount() == 38, 10000));
		assertEquals("&type=cartoon&pagesize=16&page=3&order=pl", listRequests().get(2));

		// the last page: no further request, and the end is told
		movie.onScroll(grid, 30, 8, 38);
		movie.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		TestHost.settle(() -> false, 300);
		assertEquals(3, listRequests().size());
		assertTrue(ShadowToast.showedToast(movie.getString(R.string.havenodata)));
	}

	@Test
	public void sortReloadsFromPageOneInTheChosenOrder() {
		MovieActivity movie = channel("movie");
		shows(movie, "深空轨道", "长城以北", "雾都来信");
		assertEquals("电影", title(movie));

		// The order tab opens a popup; choosing grade reloads page 1 with order=ka, which is the
		// second list request.
		movie.findViewById(R.id.channel_tab_welcome_layout).performClick();
		popup().getContentView().findViewById(R.id.channel_tab_right_grade_layout).performClick();
		shows(movie, "长城以北", "深空轨道", "雾都来信");
		assertEquals("&type=movie&pagesize=16&page=1&order=ka", listRequests().get(1));
		TextView grade = (TextView) popup().getContentView().findViewById(R.id.channel_tab_grade);
		// The order tab's label must take the chosen option's text.
		assertEquals(grade.getText().toString(),
				((TextView) movie.findViewById(R.id.channel_tab_right_order_layou)).getText().toString());
	}

	@Test
	public void filterPopupQueriesFromTheFacetsSavesTheChoiceAndReportsIt() {
		MovieActivity movie = channel("movie");
		shows(movie, "深空轨道", "长城以北", "雾都来信");
		PopupWindow filter = openFilter(movie, null);
		// Column 0 row 5 and column 1 row 3. The title joins the chosen value titles with "/", and
		// facets left unchosen are sent as "all".
		choose(filter, 0, 5); // 类型: 科幻
		shows(movie, "深空轨道");
		choose(filter, 1, 3); // 地区: 美国
		shows(movie, "深空轨道");
		assertEquals("科幻/美国", title(movie));
		List<String> lists = listRequests();
		assertEquals("&type=movie&pagesize=16&cate=scifi&region=us&rdate=all&karma=all&page=1&order=pl", lists.get(lists.size() - 1));

		filter.dismiss();
		// Dismissing the popup sends the ubfilterstr stat and saves one history row. Its hashid
		// joins the four keys: scifi + us + all + all gives "scifiusallall".
		assertTrue(TestHost.settle(() -> !server.received("stat/ubfilterstr").isEmpty(), 10000));
		assertTrue(server.received("stat/ubfilterstr").get(0).contains("&channel=movie&condition=cate-scifi_region-us_rdate-all_karma-all"));
		List<FilterHistory> saved = new FilterHistoryDao(movie).findFilterByOrder("desc", "movie");
		assertEquals(1, saved.size());
		assertEquals("scifiusallall", saved.get(0).getHashid());
		assertEquals("科幻", saved.get(0).getCateTitle());
		assertEquals("美国", saved.get(0).getRegionTitle());

		// sorting keeps the filter
		movie.findViewById(R.id.channel_tab_welcome_layout).performClick();
		// Sorting reloads with the same filter parameters and the new order=re.
		popup().getContentView().findViewById(R.id.channel_tab_right_latest_layout).performClick();
		shows(movie, "深空轨道");
		lists = listRequests();
		assertEquals("&type=movie&pagesize=16&cate=scifi&region=us&rdate=all&karma=all&page=1&order=re", lists.get(lists.size() - 1));

		// another channel has other facets: its filter starts afresh
		Object movieFacets = field(movie, "filterData");
		movie.findViewById(R.id.ll_title).performClick();
		popup().getContentView().findViewById(R.id.rl_ani).performClick();
		assertTrue(TestHost.settle(() -> names(movie).size() == 32, 10000));
		assertEquals("动漫", title(movie));
		choose(openFilter(movie, movieFacets), 0, 2); // 类型: 科幻
		shows(movie, "星际信使");
		lists = listRequests();
		assertEquals("&type=cartoon&pagesize=16&cate=scifi&region=all&page=1&order=re", lists.get(lists.size() - 1));
	}

	@Test
	public void recentFiltersListTheLastFiveAndReloadWithOne() {
		FilterHistoryDao dao = new FilterHistoryDao(RuntimeEnvironment.getApplication());
		String[][] saved = { { "drama", "剧情", "cn", "内地" }, { "costume", "古装", "all", "全部" }, { "urban", "都市", "tw", "台湾" },
				{ "drama", "剧情", "tw", "台湾" }, { "all", "全部", "cn", "内地" }, { "costume", "古装", "cn", "内地" },
				{ "urban", "都市", "all", "全部" } };
		// Seven rows with insert times 1000 to 7000 ms. Each hashid is category + region + "all",
		// for example "dramacnall", and all seven are distinct.
		String sql = "insert into tvfilterhistory (hashid,_inserttime,filter_cate_key ,filter_cate_title ,filter_region_key ,"
				+ "filter_region_title ,filter_rdate_key ,filter_rdate_title ,filter_karma_key ,filter_karma_title, filter_udate_key ,"
				+ "filter_udate_title ,filter_hotrank_key ,filter_hotrank_title )values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		for (int i = 0; i < saved.length; i++) {
			FilterHistory f = new FilterHistory();
			f.setCateKey(saved[i][0]);
			f.setCateTitle(saved[i][1]);
			f.setRegionKey(saved[i][2]);
			f.setRegionTitle(saved[i][3]);
			f.setRdateKey("all");
			f.setRdateTitle("全部");
			f.setHashid(saved[i][0] + saved[i][2] + "all");
			f.setCurrentInsertTime(1000L * (i + 1));
			dao.insert(f, sql, "tv");
			dao.updateDataByHashid(f, "tv");
		}

		MovieActivity movie = channel("tv");
		shows(movie, "青石巷", "都市棱镜");
		movie.findViewById(R.id.channel_tab_search_layout).performClick();
		assertTrue(TestHost.settle(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.channel_tab_type_pop_listview) != null, 10000));
		ListView recent = (ListView) popup().getContentView().findViewById(R.id.channel_tab_type_pop_listview);
		// Six rows: the five newest filters, newest first, followed by "全部". The two oldest are
		// not listed. Parts whose key is "all" are left out of a label; "都市" is urban with all
		// regions. Spaces are stripped before comparing.
		assertEquals(6, recent.getAdapter().getCount());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			rows.add(((TextView) recent.getAdapter().getView(i, null, recent).findViewById(R.id.channel_tab_left_adapter_tv))
					.getText().toString().replace(" ", ""));
		}
		assertEquals(Arrays.asList("都市", "古装/内地", "内地", "剧情/台湾", "都市/台湾", "全部"), rows);
		// The table holds five rows once the list has been shown, although seven were inserted.
		assertEquals(5, dao.findDataCount("tv"));

		// Row 1 is costume/cn. Facets that were not stored go out as empty values and rdate as
		// "all". The title puts spaces around the slash.
		recent.performItemClick(recent.getAdapter().getView(1, null, recent), 1, 1);
		shows(movie, "青石巷");
		assertEquals("古装 / 内地", title(movie).trim());
		List<String> lists = listRequests();
		assertEquals("&type=tv&pagesize=16&cate=costume&clarity=&region=cn&rdate=all&karma=&udate=&hotrank=&page=1&order=pl",
				lists.get(lists.size() - 1));

		// The last row clears the filter, and the title returns to the channel's name.
		recent.performItemClick(recent.getAdapter().getView(5, null, recent), 5, 5);
		shows(movie, "青石巷", "都市棱镜");
		assertEquals("电视剧", title(movie));
	}

	@Test
	public void anItemOpensItsMediaDetailOrItsProgrammePage() {
		final MovieActivity movie = channel("movie");
		shows(movie, "深空轨道", "长城以北", "雾都来信");
		GridView grid = (GridView) movie.findViewById(R.id.movie_gridview);
		// Position 1 of the movie grid opens MediaInfoActivity with that Media (mid m1001) and the
		// channel type, and sends a jsonferesp stat with ok=1.
		grid.performItemClick(null, 1, 1);
		assertTrue(TestHost.settle(() -> shadowOf(movie).peekNextStartedActivity() != null, 10000));
		Intent detail = shadowOf(movie).getNextStartedActivity();
		assertEquals(MediaInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m1001", ((Media) detail.getSerializableExtra("media_key")).getMid());
		assertEquals("movie", detail.getStringExtra("type"));
		assertTrue(TestHost.settle(() -> !server.received("stat/jsonferesp").isEmpty(), 5000));
		assertTrue(server.received("stat/jsonferesp").get(0).contains("&ok=1"));

		final MovieActivity variety = channel("variety");
		assertTrue(TestHost.settle(() -> names(variety).size() == 6, 10000));
		assertEquals("星光达人秀 第三季", names(variety).get(0));
		((GridView) variety.findViewById(R.id.movie_gridview)).performItemClick(null, 0, 0);
		assertTrue(TestHost.settle(() -> shadowOf(variety).peekNextStartedActivity() != null, 10000));
		Intent programme = shadowOf(variety).getNextStartedActivity();
		assertEquals(ProgramActivity.class.getName(), programme.getComponent().getClassName());
		assertEquals("p501", ((ProgramPage) programme.getSerializableExtra("programpage")).getProgramid());
	}

	@Test
	public void aHomeSearchWithoutResultsOffersTheHotWords() {
		// Built without an intent; the 1 s wait lets the home data arrive before the search.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.settle(() -> false, 1000);
		TextView box = (TextView) home.findViewById(R.id.main_toppart_searchbox);
		box.setText("无此节目");
		home.findViewById(R.id.main_start_search).performClick();
		assertTrue(TestHost.settle(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));
		final MovieActivity search = TestHost.follow(home);
		final TextView word = (TextView) search.findViewById(R.id.word1);
		// With no results, word1 becomes visible and shows the first hot word.
		assertTrue(TestHost.settle(() -> word.getVisibility() == android.view.View.VISIBLE, 10000));
		assertEquals("星光达人秀", word.getText().toString());
	}
}
