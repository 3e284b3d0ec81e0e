package com.obrilor.video.talent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.live.ProgramActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	@Test
	public void launcherOpensTheProgrammePageWithItsLiveStateAndBackAsksToExit() {
		final StartActivity start = TestHost.launch();
		assertTrue(TestHost.settle(() -> shadowOf(start).peekNextStartedActivity() != null, 10000));
		ProgramActivity page = TestHost.follow(start);
		assertTrue(start.isFinishing());

		ProgramPage programPage = (ProgramPage) page.getIntent().getSerializableExtra("programpage");
		assertFalse(programPage.getName().isEmpty());
		final View live = page.findViewById(R.id.isplaying);
		assertTrue(TestHost.settle(() -> live.getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, page.findViewById(R.id.countdownlayout).getVisibility());
		assertTrue(TestHost.texts(page).contains(programPage.getName()));
		assertEquals(programPage.getFlowernum(), ((TextView) page.findViewById(R.id.flowercount)).getText().toString());
		assertEquals(programPage.getEggnum(), ((TextView) page.findViewById(R.id.eggcount)).getText().toString());
		// the page's update check goes over TLS
		assertTrue(TestHost.settle(() -> TestHost.server().received("request").stream()
				.anyMatch(r -> r.startsWith("GET https://update.example/update/check_android.php?uid=")), 5000));

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestHost.dialog(page.getString(R.string.ensureexit)).isShowing());
	}

	@Test
	public void serverDownKeepsTheStartScreenWithTheLoadFailedToast() {
		TestHost.server().stop();
		try {
			final StartActivity start = TestHost.launch();
			final String failed = start.getString(R.string.loaddatafailed);
			assertTrue(TestHost.settle(() -> ShadowToast.showedToast(failed), 20000));
			assertNull(shadowOf(start).peekNextStartedActivity());
			assertFalse(start.isFinishing());
		} finally {
			TestHost.server();
		}
	}

	@Test
	public void mobileDataAsksFirstAndOkLoadsTheProgramme() {
		TestHost.network(ConnectivityManager.TYPE_MOBILE);
		final StartActivity start = TestHost.launch();
		AlertDialog ask = TestHost.dialog(start.getString(R.string.usetip));
		assertFalse(TestHost.settle(() -> shadowOf(start).peekNextStartedActivity() != null, 1000));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestHost.settle(() -> shadowOf(start).peekNextStartedActivity() != null, 10000));
		assertNotNull(TestHost.follow(start));
	}

	@Test
	public void noNetworkOffersTheSettings() {
		TestHost.network(-1);
		StartActivity start = TestHost.launch();
		AlertDialog ask = TestHost.dialog(start.getString(R.string.nowlantip));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(() -> false, 100);
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
	}

	@Test
	public void aLaunchReportsWhichListedCompetitorsAreInstalledOnceADay() {
		PackageInfo second = new PackageInfo();
		second.packageName = "com.example.tvlive";
		second.applicationInfo = new ApplicationInfo();
		second.applicationInfo.packageName = second.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(second);
		final LocalServer server = TestHost.server();
		server.clearReceived();
		TestHost.launch();
		assertTrue(TestHost.settle(() -> server.received("stat/competappname").size() == 1, 10000));
		assertTrue(server.received("stat/competappname").get(0).contains("&installinfo=010&"));

		TestHost.launch();
		TestHost.settle(() -> false, 1000);
		assertEquals(1, server.received("stat/competappname").size());

		// a new day reports again
		RuntimeEnvironment.getApplication().getSharedPreferences("competitor", 0).edit().putString("curTime", "00-01-01").commit();
		TestHost.launch();
		assertTrue(TestHost.settle(() -> server.received("stat/competappname").size() == 2, 10000));
	}
}
