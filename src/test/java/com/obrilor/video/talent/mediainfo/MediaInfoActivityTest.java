/*
 * Tests the media detail page under Robolectric against the local test server that TestHost sets
 * up, opening it with the same extras the channel grid sends. Each check waits with
 * TestHost.settle until the page's requests have filled its views. Helpers build the intent, open
 * the page, read text views, and tell a loaded picture from its placeholder by the cache file it
 * was decoded from, named after the MD5 of its URL. The tests cover the fields of a movie, a
 * series and a variety show, sharing, the plot page, the play and download buttons and the stills
 * page. The download test calls downloadLists first, so the application holds download and thread
 * lists as it would after start-up.
 */
package com.obrilor.video.talent.mediainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.http.DataMode;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoActivityTest {

	/**
	 * Base of every picture URL in the fixture media; poster and still URLs append a path and the
	 * mid to it.
	 */
	private static final String IMG = "http://img.example-video.example/";

	/**
	 * Runs before each test so the page's requests reach the local server and its network checks
	 * see wifi.
	 */
	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	/**
	 * The detail page as the channel grid opens it: the media fetched with its tag 23 request
	 * (DataMode.getMediaData), then put in the extras MovieActivity sends.
	 */
	static Intent detail(String mid) {
		// TestHost fetches the media the same way the grid does, so the page gets the same
		// serialized fields.
		Media media = TestHost.media(mid);
		Bundle extras = new Bundle();
		extras.putSerializable("media_key", media);
		// The condition travels on to the player and to the stat report; the play and download
		// tests check that it comes back as cate=all, or cate%3Dall once URL-encoded.
		extras.putString("condition", "cate=all");
		// The type is the media's own mtype, so movie, tv and variety pages each lay out their own
		// rows.
		extras.putString("type", media.getMtype());
		return new Intent(RuntimeEnvironment.getApplication(), MediaInfoActivity.class).putExtras(extras);
	}

	/** The download lists the app keeps, as StartActivity.iniDownloadReference sets them up at the app's start. */
	static void downloadLists() {
		ObrilorAndroidApp app = (ObrilorAndroidApp) RuntimeEnvironment.getApplication();
		// Loads the downloads already stored in the database, so lists built later in a test
		// include earlier downloads.
		app.setDownList(new DownloadDao(app).findDownloadInfos());
		// An empty thread list means no download is running yet.
		app.setThreadList(new ArrayList<DownloadThread>());
	}

	static MediaInfoActivity open(String mid) {
		// setup() runs create, start and resume and makes the window visible, so findViewById
		// works straight after.
		return Robolectric.buildActivity(MediaInfoActivity.class, detail(mid)).setup().get();
	}

	private static String text(MediaInfoActivity a, int id) {
		// Casts to TextView, so an id of any other view type throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The image view shows the picture downloaded from url (ImageLoader's cache file of it), not its placeholder. */
	private static boolean shows(MediaInfoActivity a, int id, String url) {
		// A placeholder is not a BitmapDrawable, so this stays false until the download arrives;
		// for the poster of m1001 the path must end in "/" plus the MD5 of IMG+"poster/m1001.jpg"
		// plus ".dat".
		ImageView iv = (ImageView) a.findViewById(id);
		// String.valueOf turns a missing path into "null", which fails endsWith instead of
		// throwing.
		return iv.getDrawable() instanceof BitmapDrawable && String.valueOf(shadowOf(((BitmapDrawable) iv.getDrawable())
				.getBitmap()).getCreatedFromPath()).endsWith("/" + Utils.getMD5Str(url) + ".dat");
	}

	/**
	 * The four still views in screen order; index i must show still number i+1.
	 */
	private static final int[] STILLS = { R.id.mediainfo_activity_cutphotoiv0, R.id.mediainfo_activity_cutphotoiv1,
			R.id.mediainfo_activity_cutphotoiv2, R.id.mediainfo_activity_cutphotoiv3 };
	/**
	 * Name and content views of the three review preview slots, matched by index.
	 */
	private static final int[] NAMES = { R.id.itemname1, R.id.itemname2, R.id.itemname3 };
	private static final int[] CONTENTS = { R.id.contenttv1, R.id.contenttv2, R.id.contenttv3 };

	/** Poster, the first four stills and three review previews, once the page's requests are answered. */
	private static void assertPictureAndPreviews(final MediaInfoActivity page, final String mid, String total,
			String[] unames, String[] contents) {
		// Polls for up to 10000 ms; item3 visible means the third review preview has been filled
		// in.
		assertTrue(TestHost.settle(() -> {
			boolean all = shows(page, R.id.videoCover, IMG + "poster/" + mid + ".jpg")
					&& page.findViewById(R.id.item3).getVisibility() == View.VISIBLE;
			for (int i = 0; i < 4; i++) {
				// The &= keeps all four stills in the check; for i=0 and m1001 the URL is
				// IMG+"still/m1001/1_s.jpg", the small size.
				all &= shows(page, STILLS[i], IMG + "still/" + mid + "/" + (i + 1) + "_s.jpg");
			}
			return all;
		}, 10000));
		// These checks run only after the wait above, when the loading spinner must be hidden and
		// the stills row shown.
		assertEquals(View.GONE, page.findViewById(R.id.progressLoading).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.stillphotolayout).getVisibility());
		// The total is the review count the server reports, e.g. "3" gives 共3条点评, and not the
		// three previews shown.
		assertEquals("共" + total + "条点评", text(page, R.id.txt_wonderNum));
		for (int i = 0; i < 3; i++) {
			assertEquals(unames[i], text(page, NAMES[i]));
			assertEquals(contents[i], text(page, CONTENTS[i]));
		}
		// The load-failed view stays hidden when every request succeeded.
		assertEquals(View.GONE, page.findViewById(R.id.loadfailde).getVisibility());
	}

	@Test
	public void movieShowsItsFieldsPictureStillsAndReviewsSharesAndOpensThePlot() {
		MediaInfoActivity page = open("m1001");
		assertPictureAndPreviews(page, "m1001", "3", new String[] { "雪夜行者", "老城南", "影迷小周" },
				new String[] { "雪原的镜头太美了，动作戏干净利落。", "故事节奏稍慢，但结尾的反转值得等待。", "年度最佳国产动作片之一。" });
		assertEquals("长城以北", text(page, R.id.base_activity_title));
		// The score 8.6 is split over two views: the whole part "8" and the fraction ".6".
		assertEquals("8", text(page, R.id.videoScore));
		assertEquals(".6", text(page, R.id.videoSmallScore));
		assertEquals("12873", text(page, R.id.videoVotenum));
		assertEquals("导演：", text(page, R.id.videoDirectorTag));
		// Director names each end with a space, while this movie's actor row is joined without a
		// trailing one.
		assertEquals("高远 ", text(page, R.id.videoDirectorContent));
		assertEquals("林峰 苏晴 马骁", text(page, R.id.videoActorContent));
		assertEquals("动作 冒险 ", text(page, R.id.videoTypeContent));
		assertEquals("2012年1月1日 内地上映", text(page, R.id.videoYearContent));
		assertEquals("北境之墙", text(page, R.id.biemingcontent));
		assertEquals("戍边小队在长城以北的雪原上追寻一支失踪的商队，却发现了尘封百年的秘密。全片在零下三十度的雪原实景拍摄。",
				text(page, R.id.juqinghuaxucontent));
		// Rating of the third review preview.
		assertEquals(5f, ((RatingBar) page.findViewById(R.id.ratingbar3)).getRating(), 0);

		// The title bar's right button shares: it must start a chooser wrapping a plain-text
		// ACTION_SEND.
		page.findViewById(R.id.base_activity_right_button).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("分享节目", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我正在看《长城以北》！观看地址:http://www.example-video.example/media/m1001/。更多精彩节目，尽在手机客户端。",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// TestHost.follow builds the activity the tap started, here the plot page.
		page.findViewById(R.id.contentandarrow).performClick();
		MediaInfoDetailActivity plot = TestHost.follow(page);
		assertEquals("长城以北", ((TextView) plot.findViewById(R.id.base_activity_title)).getText().toString());
		// The plot page splits the one text shown on the detail page into its plot part and its
		// production note.
		assertEquals("戍边小队在长城以北的雪原上追寻一支失踪的商队，却发现了尘封百年的秘密。",
				((TextView) plot.findViewById(R.id.tv_juqing_content)).getText().toString());
		assertEquals("全片在零下三十度的雪原实景拍摄。", ((TextView) plot.findViewById(R.id.tv_huaxu_content)).getText().toString());
	}

	@Test
	public void tvSeriesShowsItsDirectorActorsStillsAndReviews() {
		MediaInfoActivity page = open("t2001");
		assertPictureAndPreviews(page, "t2001", "3", new String[] { "巷口的猫", "南风", "青青子衿" },
				new String[] { "第一集就哭了，年代感做得很好。", "粤语版更有味道。", "中段有点拖，但演员都很用心。" });
		assertEquals("青石巷", text(page, R.id.base_activity_title));
		assertEquals("8", text(page, R.id.videoScore));
		assertEquals(".8", text(page, R.id.videoSmallScore));
		assertEquals("许南山 ", text(page, R.id.videoDirectorContent));
		// A series labels its actor row; the variety test below expects that row hidden.
		assertEquals("主演：", text(page, R.id.videoActorTag));
		assertEquals("何婉 沈一舟 乔木 ", text(page, R.id.videoActorContent));
		assertEquals("青石老巷", text(page, R.id.biemingcontent));
		assertEquals("江南小镇一条青石巷里，三户人家跨越三十年的悲欢离合。粤语版由原班演员配音。", text(page, R.id.juqinghuaxucontent));
	}

	@Test
	public void varietyShowsItsHostsInsteadOfDirectorAndActors() {
		MediaInfoActivity page = open("v4001");
		assertPictureAndPreviews(page, "v4001", "20", new String[] { "小厨迷", "爱做饭的猫", "周末食客" },
				new String[] { "第1条：跟着做了一遍，家里人都说好吃。", "第2条：主持人配合得很默契。", "第3条：每期的菜都很家常，学得会。" });
		assertEquals("周末厨房", text(page, R.id.base_activity_title));
		// For a variety show the director row holds the hosts under a hosts label.
		assertEquals("主持人：", text(page, R.id.videoDirectorTag));
		assertEquals("刘小厨 王甜甜 ", text(page, R.id.videoDirectorContent));
		assertEquals(View.GONE, page.findViewById(R.id.videoActorTag).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.videoActorContent).getVisibility());
		// The variety show has no alternate-name row.
		assertEquals(View.GONE, page.findViewById(R.id.bieming).getVisibility());
		assertEquals("每周一道家常菜，请观众走进厨房一起动手。", text(page, R.id.juqinghuaxucontent));
	}

	@Test
	public void playingAMovieStartsThePlayerWithTheExtrasItReads() {
		MediaInfoActivity page = open("m1001");
		// For this movie the player starts straight away, with none of the episode picker the
		// series tests open.
		TestHost.press(page.findViewById(R.id.playmedia));
		Intent player = shadowOf(page).getNextStartedActivity();
		assertEquals(ObrilorPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("m1001", ((Media) player.getSerializableExtra("media_key")).getMid());
		MediaItem item = (MediaItem) player.getSerializableExtra("media_item");
		assertEquals("h1001", item.getHashid());
		assertEquals("movie", item.getMediatype());
		PlayHistoryInfo history = (PlayHistoryInfo) player.getSerializableExtra("play_history_info_key");
		assertEquals("m1001", history.getMid());
		assertEquals("h1001", history.getHashid());
		assertEquals("长城以北", history.getMedianame());
		// The history's first play-list entry carries the movie's playable URL.
		assertEquals("http://media.example-video.example/play/m1001.mp4?f=d", history.getPlayList().get(0).getUrl());
		// Position 0: the movie's only item.
		assertEquals(0, player.getIntExtra("position", -1));
		assertEquals("gylang", player.getStringExtra("isLanguage"));
		assertEquals("cate=all", player.getSerializableExtra("condition"));
	}

	@Test
	public void playRefusesAMovieWithoutAPlayAddressOrWithoutNetwork() {
		// m1003 has no play address in the fixture data.
		MediaInfoActivity page = open("m1003");
		TestHost.press(page.findViewById(R.id.playmedia));
		// The condition is never true, so this just lets queued work run for 100 ms.
		TestHost.settle(() -> false, 100);
		AlertDialog said = TestHost.dialog(page.getString(R.string.player_uri_isnull));
		assertTrue(said.isShowing());
		// the waiting dialog the tap opened is gone: only the message is left
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue(d == said || !d.isShowing());
		}
		// No player starts for a media without an address.
		assertNull(shadowOf(page).getNextStartedActivity());

		// without a network only a toast
		TestHost.network(-1);
		// A new page opened after the network change, so it starts out offline.
		MediaInfoActivity offline = open("m1001");
		TestHost.press(offline.findViewById(R.id.playmedia));
		assertNull(shadowOf(offline).getNextStartedActivity());
		assertEquals(offline.getString(R.string.netdown), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadingAMovieQueuesItInTheDownloadService() {
		downloadLists();
		MediaInfoActivity page = open("m1001");
		// Counts the stat reports so far; the one the tap causes will then sit at this index.
		final int reports = TestHost.server().received("stat/mediaop").size();
		TestHost.press(page.findViewById(R.id.downloadmedia));
		// peek leaves the start queued so that TestHost.services can still run it.
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(DownService.class.getName(), add.getComponent().getClassName());
		assertEquals("add", add.getStringExtra("state"));
		// The file name is the hashid plus ".mp4".
		assertEquals("h1001.mp4", add.getStringExtra("filename"));
		assertEquals("m1001", add.getStringExtra("mid"));
		assertEquals("h1001", add.getStringExtra("hashid"));
		assertEquals("movie", add.getStringExtra("mtype"));
		assertEquals("长城以北", add.getStringExtra("medianame"));
		// Only the prefix is compared because the mac parameter depends on the device.
		assertTrue(add.getStringExtra("durl").startsWith("http://api.example-video.example/download/?hashid=h1001&mac="));
		// Runs the queued service start, after which the download is expected in the database and
		// the app's list.
		TestHost.services();
		assertFalse(new DownloadDao(page).isFirst("h1001.mp4"));
		DownloadInfo queued = ((ObrilorAndroidApp) RuntimeEnvironment.getApplication()).getDownList().get(0);
		assertEquals("h1001", queued.getHashId());
		// Waits up to 5000 ms for a report beyond those counted before the tap.
		assertTrue(TestHost.settle(() -> TestHost.server().received("stat/mediaop").size() > reports, 5000));
		String report = TestHost.server().received("stat/mediaop").get(reports);
		// Type 2 with the mid, the hashid as ih and the condition URL-encoded, so cate=all appears
		// as cate%3Dall.
		assertTrue(report, report.contains("&type=2&mid=m1001&ih=h1001&condition=cate%3Dall"));
	}

	@Test
	public void tappingTheStillsOpensTheStillsPage() {
		final MediaInfoActivity page = open("m1001");
		// The stills row becomes visible only once the stills have been loaded.
		assertTrue(TestHost.settle(() -> page.findViewById(R.id.stillphotolayout).getVisibility() == View.VISIBLE, 10000));
		TestHost.press(page.findViewById(R.id.stillphotolayout));
		// After the tap the page's shapelayout is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.shapelayout).getVisibility());
		Intent intent = shadowOf(page).peekNextStartedActivity();
		assertEquals("m1001", intent.getStringExtra("id"));
		assertEquals("长城以北", intent.getStringExtra("media_name"));
		StillPicture stills = (StillPicture) intent.getSerializableExtra("stillPicture");
		// Four stills; the passed object holds the middle-size URLs (_m.jpg), not the small
		// thumbnails.
		assertEquals(4, stills.getNum());
		assertEquals(IMG + "still/m1001/1_m.jpg", stills.getPictureItems().get(0).getMiddle_pic());
		StillPictureInfo grid = TestHost.follow(page);
		assertEquals("长城以北", ((TextView) grid.findViewById(R.id.base_activity_title)).getText().toString());
		// The stills page's grid has one cell per still.
		assertEquals(4, ((GridView) grid.findViewById(R.id.stillpicture_info_gv)).getAdapter().getCount());
	}
}
