/*
 * Drives the home screen under Robolectric against the local server. MainActivity is opened with a
 * bare intent and the test waits for the promote gallery to load. Each gallery item, channel tile,
 * the search box and each toolbar button must then start the expected activity with the expected
 * extras. Views that act on touches get TestHost.press (finger down and up), the search box gets
 * performClick. The last test drops the network after the gallery has loaded: the talent tile must
 * still open the programme screen, marked offline, and the direct-play item must only show a
 * toast.
 */
package com.obrilor.video.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.download.DownloadActivity;
import com.obrilor.video.talent.featured.ObrilorGallery;
import com.obrilor.video.talent.feedback.FeedBackActivity;
import com.obrilor.video.talent.history.HistoryActivity;
import com.obrilor.video.talent.live.LiveShowActivity;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.video.MovieActivity;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;
import com.obrilor.video.talent.widgets.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void host() {
		// These run before each test: the server answers the app's requests, and Wi-Fi makes the
		// app's network checks pass.
		TestHost.server();
		TestHost.wifi();
	}

	/** The home screen as DownloadActivity's Back opens it: no startTime, no cover-flow items. */
	private static MainActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// setup takes the activity through create, start and resume to visible, so the screen has
		// already begun its requests when this returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The activity the home screen starts next, once its request (if any) has come back. */
	private static Intent next(final MainActivity main) {
		// The peek leaves the intent in place so the get below can take it; after 10 s the
		// assertion fails instead of returning null.
		assertTrue(TestHost.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		// getNextStartedActivity removes the intent, so each call to next sees only what was
		// started after the previous call.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void opensWithoutExtrasAndEachGalleryItemOpensWhatItIs() {
		final MainActivity main = open();
		final ObrilorGallery gallery = (ObrilorGallery) main.findViewById(R.id.main_gl_feature);
		final RadioGroup dots = (RadioGroup) main.findViewById(R.id.mainRadioGallery);
		// An adapter plus five indicator dots shows the promote list has come back with its five
		// items.
		assertTrue(TestHost.settle(() -> gallery.getAdapter() != null && dots.getChildCount() == 5, 10000));

		// promote strip: m1001 (media), 104127 (programme), g7001 (purl), g7002 (mpurl), g7003 (notice)
		gallery.performItemClick(null, 0, 0);
		// A media item opens the detail screen, with the Media passed under media_key.
		Intent detail = next(main);
		assertEquals(MediaInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m1001", ((Media) detail.getSerializableExtra("media_key")).getMid());

		// The main looper's clock moves on 2 s before each further click, so work posted by the
		// previous click has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		gallery.performItemClick(null, 1, 0);
		Intent programme = next(main);
		assertEquals(ProgramActivity.class.getName(), programme.getComponent().getClassName());
		assertEquals("星光达人秀 第三季", ((ProgramPage) programme.getSerializableExtra("programpage")).getName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		gallery.performItemClick(null, 2, 0);
		Intent direct = next(main);
		// A purl item plays its address directly, passed to the player as PlayData under
		// download_key.
		assertEquals(ObrilorPlayer.class.getName(), direct.getComponent().getClassName());
		assertEquals("http://media.example-video.example/play/promo_g7001.mp4?f=d",
				((PlayData) direct.getSerializableExtra("download_key")).getUrl());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		gallery.performItemClick(null, 3, 0);
		Intent resolved = next(main);
		// For an mpurl item, next waits until the request has come back; the player then gets the
		// entertainment flag and the play list as DRdata.
		assertEquals(ObrilorPlayer.class.getName(), resolved.getComponent().getClassName());
		assertTrue(resolved.getBooleanExtra("entertainment", false));
		DRdata dr = (DRdata) resolved.getSerializableExtra("entertainment_drdata");
		assertEquals("http://media.example-video.example/play/promo_g7002.mp4?f=z", dr.getPlaylist().get(0).getUrls().get(0));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		gallery.performItemClick(null, 4, 0);
		Intent browser = next(main);
		// A notice item leaves the app: a VIEW intent whose data is the notice page.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example-video.example/notice/g7003.html", browser.getDataString());
	}

	@Test
	public void tilesSearchBoxAndToolbarOpenTheirScreens() {
		final MainActivity main = open();
		// Each row pairs the channel key the movie screen should receive with the tile's view id,
		// kept as text so one array holds both.
		String[][] channels = { { "movie", "" + R.id.ll_movie }, { "tv", "" + R.id.ll_tv },
				{ "variety", "" + R.id.ll_variety }, { "cartoon", "" + R.id.ll_cartoon } };
		for (String[] c : channels) {
			// These tiles act on touches, not clicks, so they are pressed.
			TestHost.press(main.findViewById(Integer.parseInt(c[1])));
			Intent movie = next(main);
			assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
			assertEquals(c[0], movie.getStringExtra("media_channel_key"));
		}
		TestHost.press(main.findViewById(R.id.liveLayout));
		assertEquals(LiveShowActivity.class.getName(), next(main).getComponent().getClassName());
		TestHost.press(main.findViewById(R.id.ll_talent_show));
		Intent talent = next(main);
		assertEquals(ProgramActivity.class.getName(), talent.getComponent().getClassName());
		// The talent tile passes a ProgramPage whose programme id, p501, comes from the server's
		// data.
		assertEquals("p501", ((ProgramPage) talent.getSerializableExtra("programpage")).getProgramid());

		// The search box reacts to clicks, so performClick is enough.
		main.findViewById(R.id.main_toppart_searchbox).performClick();
		assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());

		TestHost.press(main.findViewById(R.id.rl_download));
		assertEquals(DownloadActivity.class.getName(), next(main).getComponent().getClassName());
		TestHost.press(main.findViewById(R.id.ll_history));
		assertEquals(HistoryActivity.class.getName(), next(main).getComponent().getClassName());
		TestHost.press(main.findViewById(R.id.ll_set));
		assertEquals(SetActivity.class.getName(), next(main).getComponent().getClassName());

		// the hot-app tile shows when the server's switch is "1" and opens its page
		final View hotApp = main.findViewById(R.id.ll_hotapp);
		// The hot-app tile stays hidden until the switch request returns, so the test waits up to
		// 5 s.
		assertTrue(TestHost.settle(() -> hotApp.getVisibility() == View.VISIBLE, 5000));
		TestHost.press(main.findViewById(R.id.ll_hotapp));
		Intent hot = next(main);
		assertEquals(FeedBackActivity.class.getName(), hot.getComponent().getClassName());
		// The hot-app page opens in FeedBackActivity, which receives its address under hotappurl.
		assertEquals("http://www.example-video.example/hotapp/", hot.getStringExtra("hotappurl"));
	}

	@Test
	public void offlineTheTalentTileOpensTheProgrammeScreenWithoutDataAndThePlayerAsksForTheNetwork() {
		final MainActivity main = open();
		final ObrilorGallery gallery = (ObrilorGallery) main.findViewById(R.id.main_gl_feature);
		// The gallery must finish loading while online; only after that is the network dropped.
		assertTrue(TestHost.settle(() -> gallery.getAdapter() != null, 10000));
		// Passing -1 clears the active network, so the app sees no connection.
		TestHost.network(-1);

		TestHost.press(main.findViewById(R.id.ll_talent_show));
		// No wait is needed here: the tile starts its screen at once, with isnet set to "1".
		Intent talent = shadowOf(main).getNextStartedActivity();
		assertEquals(ProgramActivity.class.getName(), talent.getComponent().getClassName());
		assertEquals("1", talent.getStringExtra("isnet"));

		gallery.performItemClick(null, 2, 0);
		// The direct-play item shows the netdown toast instead of starting the player.
		assertTrue(ShadowToast.showedToast(main.getString(R.string.netdown)));
		TestHost.settle(() -> false, 300);
		// Even after 300 ms of settling, no activity has been started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
