/*
 * Tests the programme page and the screens it opens, each reached the way a user reaches it.
 * programme builds the live-show screen through LiveShowActivityTest, taps the show in its list or
 * grid, and waits until a start is recorded. It then opens the next screen and lets the page's own
 * requests finish. open rebuilds every started activity from a parcelled copy of its intent, and
 * tasksDone waits for requests queued on AsyncTask's serial executor. The tests follow each
 * screen's paging, the intents it starts for the player, and its error toasts and dialogs.
 */
package com.obrilor.video.talent.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.mediainfo.BrowseLargePicture;
import com.obrilor.video.talent.mediainfo.StillPictureInfo;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The programme page and the screens it opens: countdown, episodes, detail and stills, highlights, comments. */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {

	/**
	 * Runs before each test, so TestHost's server and network state are set up before any activity
	 * is built.
	 */
	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/** The programme page of this show, opened from the live-show screen, once its own requests are done. */
	private static ProgramActivity programme(String name) throws InterruptedException {
		LiveShowActivity live = LiveShowActivityTest.liveShows();
		// The show is looked for in the list first; only the grid lookup is asserted, so a name
		// found in neither fails there.
		if (!LiveShowActivityTest.tap((ListView) live.findViewById(R.id.live_listView), name)) {
			assertTrue(LiveShowActivityTest.tap((AdapterView<?>) live.findViewById(R.id.live_gridview), name));
		}
		// The page opens only after its request, so this waits until the start is recorded; it
		// peeks, so the intent is still there for open to take.
		started(live);
		ProgramActivity page = open(live);
		tasksDone();
		// tasksDone runs the background work, and idling the main looper then delivers the results
		// to the views.
		ShadowLooper.idleMainLooper();
		return page;
	}

	/** The highlights of this show, opened from its programme page's first menu row. */
	private static ProgramWatchFocusActivity highlights(String name) throws InterruptedException {
		ProgramActivity page = programme(name);
		// Menu row 0 is the highlights row.
		click((ListView) page.findViewById(R.id.itemlistview), 0);
		return open(page);
	}

	/** Waits until the app's requests so far have run: NetWorkTasks run one after another on AsyncTask's serial executor. */
	private static void tasksDone() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time, so this runnable counts down only after
		// every task queued before it. Tasks queued after this point are not covered.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	/** The activity that from started, launched as Android does: the intent goes through a Parcel, so the extras come as copies. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		// The read position must go back to 0 before createFromParcel, or the copy would read from
		// the end of what was written.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		try {
			// The class is taken from the copied intent's component; the cast to T relies on the
			// caller naming the right type.
			return Robolectric.buildActivity((Class<T>) Class.forName(copy.getComponent().getClassName()), copy).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Row i of the list, scrolled into view. */
	private static View row(AbsListView list, int i) {
		list.setSelection(i);
		ShadowLooper.idleMainLooper();
		// Children are indexed from the first visible row; for example, i = 29 with 24 first
		// visible is child 5.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** The request has run but its result has not reached the screen yet: the list is laid out again a pixel shorter, as when a footer shows under it. */
	private static void resizedBeforeTheResult(View list) throws InterruptedException {
		tasksDone();
		// The main looper is not idled between these steps, so the result is still queued when the
		// new layout happens.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
	}

	private static void click(AbsListView list, int i) {
		// Position and id are both passed as i.
		list.performItemClick(row(list, i), i, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next activity a starts, once its request is done (left for open()). */
	private static Intent started(final Activity a) {
		assertTrue(TestHost.settle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void countdownBeforeTheShowThenLiveAndShare() throws InterruptedException {
		ProgramActivity page = programme("舞动青春");
		final View countdown = page.findViewById(R.id.countdownlayout);
		View live = page.findViewById(R.id.isplaying);
		assertTrue(TestHost.settle(() -> countdown.getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, live.getVisibility());
		assertEquals(page.getString(R.string.countdown), text(page, R.id.countdown_title));
		// The pattern accepts "1小时…分…秒" or "2小时0分…秒"; for example, "1小时59分30秒" matches.
		assertTrue(text(page, R.id.countdowntime), text(page, R.id.countdowntime).matches("(1小时\\d+|2小时0)分\\d+秒"));

		TestHost.press(page.findViewById(R.id.downloadlive));
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
		Intent send = (Intent) shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("《舞动青春》"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.example-video.example/live/p502/"));

		// two hours on, the show has started
		ShadowLooper.idleMainLooper(7201, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, live.getVisibility());
		assertEquals(View.GONE, countdown.getVisibility());
	}

	@Test
	public void episodeListPlaysTheLiveRowAndResolvesADemandRow() throws InterruptedException {
		ProgramActivity page = programme("星光达人秀 第三季");
		TestHost.press(page.findViewById(R.id.playlive));
		ProgramListActivity episodes = open(page);
		ListView rows = episodes.findViewById(R.id.lv_episode);
		assertEquals(3, rows.getCount());

		click(rows, 0);
		// The live row starts the player right away, with no request, so the intent is taken
		// directly.
		Intent live = shadowOf(episodes).getNextStartedActivity();
		assertEquals(ObrilorPlayer.class.getName(), live.getComponent().getClassName());
		assertEquals("live", live.getStringExtra("playtype"));
		assertTrue(live.getBooleanExtra("liveflag", false));
		assertEquals("http://media.example-video.example/live/p501.m3u8?ch=hd", ((Fsps) live.getSerializableExtra("livedata")).getFsp());

		click(rows, 1);
		// A demand row needs a request first, so this waits for the start.
		Intent demand = started(episodes);
		assertEquals(ObrilorPlayer.class.getName(), demand.getComponent().getClassName());
		assertEquals("demand", demand.getStringExtra("playtype"));
		assertFalse(demand.getBooleanExtra("liveflag", true));
		assertEquals("星光达人秀 第三季第1期", demand.getStringExtra("videoname"));
		// liveposition matches the row that was clicked.
		assertEquals(1, demand.getIntExtra("liveposition", -1));
		assertEquals(3, ((List<?>) demand.getSerializableExtra("demandata")).size());
		// For a demand row, livedata holds DRdataPlayList entries whose URLs the player uses.
		DRdata.DRdataPlayList bits = (DRdata.DRdataPlayList) ((List<?>) demand.getSerializableExtra("livedata")).get(0);
		assertEquals("http://media.example-video.example/play/xgdr_e01.mp4?f=d", bits.getUrls().get(0));
	}

	@Test
	public void detailStillsAndTheLargePictureWithPagingAndSaving() throws InterruptedException {
		ProgramActivity page = programme("好歌连连看");
		// the two-row menu: highlights with their count, and the detail
		assertTrue(TestHost.texts(page).containsAll(Arrays.asList("节目看点", "6", "节目详情")));
		click((ListView) page.findViewById(R.id.itemlistview), 1);
		ProgramDetailActivity detail = open(page);
		assertEquals("好歌连连看", text(detail, R.id.tv_name));
		assertEquals("安然 ", text(detail, R.id.tv_compere));
		assertEquals("音乐 ", text(detail, R.id.tv_mtype));
		assertEquals("每晚7点 直播", text(detail, R.id.tv_rinfo));
		assertEquals("听前奏猜歌名的音乐竞猜节目。每期邀请两位歌手现场助阵。", text(detail, R.id.tv_plotandbehind));
		for (int id : new int[] {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4}) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}

		detail.findViewById(R.id.ll_juzhao).performClick();
		started(detail);
		StillPictureInfo stills = open(detail);
		final GridView grid = stills.findViewById(R.id.stillpicture_info_gv);
		// 30 stills form the first page.
		assertEquals(30, grid.getCount());
		assertTrue(TestHost.texts(stills).contains("好歌连连看"));

		// the last still of the page opens the large picture, which fetches the next page itself
		click(grid, 29);
		BrowseLargePicture large = open(stills);
		final Gallery gallery = large.findViewById(R.id.browse_large_picture_gally);
		// The title counts from 1, so position 29 shows as 30 out of 33 in all.
		assertEquals("30/33", text(large, R.id.browse_large_picture_title_tv));
		assertTrue(TestHost.settle(() -> gallery.getCount() == 33, 10000));
		gallery.setSelection(32);
		ShadowLooper.idleMainLooper();
		assertEquals("33/33", text(large, R.id.browse_large_picture_title_tv));

		// saving puts the large picture into the app's folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering stats for the parent of the save directory gives StatFs lookups on that path
		// non-zero numbers.
		ShadowStatFs.registerStats(new File(Utils.SAVE_FILE_PATH_DIRECTORY).getParent(), 10000, 10000, 10000);
		large.findViewById(R.id.browse_large_picture_btn_download).performClick();
		// The file name is the MD5 of the large picture's URL plus .jpg, in the save subfolder.
		final File saved = new File(Utils.SAVE_FILE_PATH_DIRECTORY + "/save/", Utils.getMD5Str("http://img.example-video.example/still/p503/33_l.jpg") + ".jpg");
		assertTrue(TestHost.settle(() -> ShadowToast.showedToast("图片成功保存到(" + saved.getAbsolutePath() + ")"), 10000));
		assertTrue(saved.length() > 0);

		// back in the still grid, a drag at its end brings the next page there too
		row(grid, 29);
		// Scrolling to row 29 first puts the end in view; the touch-scroll state is then sent as
		// the start of a drag would send it.
		stills.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertTrue(TestHost.settle(() -> grid.getCount() == 33, 10000));
	}

	@Test
	public void highlightsPageByTagAndPlay() throws InterruptedException {
		ProgramWatchFocusActivity focus = highlights("好歌连连看");
		final ListView clips = focus.findViewById(R.id.program_watch_layout_main_listview);
		// 5 highlights form the first page.
		assertEquals(5, clips.getCount());
		assertTrue(TestHost.texts(focus).contains("选手三秒内猜出十首老歌。"));
		assertTrue(TestHost.texts(focus).contains("12条"));

		// the tag list drops down by itself
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.dismiss();
		// 5 highlights a page: the end of the list brings the next page
		focus.onScrollListener.onScroll(clips, 0, 5, 5);
		focus.onScrollListener.onScrollStateChanged(clips, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		resizedBeforeTheResult(clips);
		assertTrue(TestHost.settle(() -> clips.getCount() == 6, 10000));

		// the tags, 3 a page after "所有", page on at the end of the drop-down; a tag shows its own highlights
		focus.findViewById(R.id.program_top_layout).performClick();
		assertTrue(pop.isShowing());
		final ListView tags = pop.getContentView().findViewById(R.id.program_watch_layout_popwindow_listview);
		// 4 rows: "所有" plus the first 3 tags.
		assertEquals(4, tags.getCount());
		focus.onScrollListener.onScroll(tags, 0, 4, 4);
		focus.onScrollListener.onScrollStateChanged(tags, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		resizedBeforeTheResult(tags);
		assertTrue(TestHost.settle(() -> tags.getCount() == 5, 10000));
		// Row 1 is the first real tag, after "所有"; choosing it closes the drop-down and reloads
		// the highlights.
		click(tags, 1);
		resizedBeforeTheResult(clips);
		assertTrue(TestHost.settle(() -> clips.getCount() == 3, 10000));
		assertFalse(pop.isShowing());
		assertEquals("前奏挑战", text(focus, R.id.program_watch_type_tv));

		// a highlight with its own address plays it; one with a play list address resolves it first (42)
		row(clips, 0).findViewById(R.id.program_watch_main_adapter_play_btn).performClick();
		// A highlight with its own address starts the player with no request, carrying a PlayData
		// under download_key.
		Intent direct = shadowOf(focus).getNextStartedActivity();
		assertEquals(ObrilorPlayer.class.getName(), direct.getComponent().getClassName());
		PlayData data = (PlayData) direct.getSerializableExtra("download_key");
		assertEquals("http://media.example-video.example/play/clip_v9001.mp4?f=d&v=v9101", data.getUrl());
		assertEquals("前奏挑战：三秒猜歌", data.getName());
		row(clips, 1).findViewById(R.id.program_watch_main_adapter_play_btn).performClick();
		// The play-list address is resolved by a request first, so this waits for the start.
		Intent resolved = started(focus);
		assertEquals(ObrilorPlayer.class.getName(), resolved.getComponent().getClassName());
		assertTrue(resolved.getBooleanExtra("entertainment", false));
		assertEquals("前奏挑战：一个音符", resolved.getStringExtra("videoname"));
		DRdata drData = (DRdata) resolved.getSerializableExtra("entertainment_drdata");
		assertEquals("http://media.example-video.example/play/clip_v9002.mp4?f=z&v=v9102", drData.getPlaylist().get(0).getUrls().get(0));
	}

	@Test
	public void commentsOfAHighlightOpenAndPage() throws InterruptedException {
		LocalServer server = TestHost.server();
		ProgramWatchFocusActivity focus = highlights("好歌连连看");
		ListView clips = focus.findViewById(R.id.program_watch_layout_main_listview);
		row(clips, 0).findViewById(R.id.program_watch_main_adapter_comment_layout).performClick();
		started(focus);
		UserCommentActivity comments = open(focus);
		assertTrue(TestHost.texts(comments).contains("用户评论(12)"));
		final ListView list = comments.findViewById(R.id.commentListView);
		// 10 comments form the first page, of 12 in all.
		assertEquals(10, list.getCount());
		assertTrue(TestHost.texts(comments).contains("第1条：三秒就猜出来了！"));

		// a touch scroll at the end of the list brings page 2
		row(list, 9);
		comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertTrue(TestHost.settle(() -> list.getCount() == 12, 10000));
		// The page 2 request is made with row 0's video id.
		assertTrue(server.received("request").toString().contains("videoid=v9101&page=2&pagesize=10"));
		row(list, 11);
		assertTrue(TestHost.texts(comments).contains("第12条：下期还要看。"));
	}

	@Test
	public void playListRequestsThatFailShowTheirErrorAndStartNoPlayer() throws InterruptedException {
		ProgramActivity page = programme("好歌连连看");
		TestHost.press(page.findViewById(R.id.playlive));
		ProgramListActivity episodes = open(page);
		ListView rows = episodes.findViewById(R.id.lv_episode);
		// the server has no play address for this episode
		click(rows, 1);
		tasksDone();
		ShadowLooper.idleMainLooper();
		// The server's error message is shown as a toast word for word.
		assertTrue(ShadowToast.showedToast("no play address for h104300e01"));
		// Looks up the alert dialog by its cannotplay text.
		AlertDialog cannot = TestHost.dialog(episodes.getString(R.string.cannotplay));
		assertNotNull(cannot);
		assertNull(shadowOf(episodes).peekNextStartedActivity());
		// The positive button closes the dialog, and the live row can still be played after it.
		cannot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(cannot.isShowing());
		click(rows, 0);
		assertEquals("live", shadowOf(episodes).getNextStartedActivity().getStringExtra("playtype"));

		// a highlight without a play address after one that played: its error, and no player
		click((ListView) page.findViewById(R.id.itemlistview), 0);
		ProgramWatchFocusActivity focus = open(page);
		ListView clips = focus.findViewById(R.id.program_watch_layout_main_listview);
		row(clips, 1).findViewById(R.id.program_watch_main_adapter_play_btn).performClick();
		assertNotNull(started(focus));
		// Taking row 1's intent clears the way, so the null check below sees only what row 3
		// starts.
		shadowOf(focus).getNextStartedActivity();
		row(clips, 3).findViewById(R.id.program_watch_main_adapter_play_btn).performClick();
		tasksDone();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("no play address for v9104"));
		// Both the server's message and the app's data-error text are expected.
		assertTrue(ShadowToast.showedToast(focus.getString(R.string.base_reddata_error)));
		assertNull(shadowOf(focus).peekNextStartedActivity());
	}
}
