package com.obrilor.video.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalServer;

/** Network changes: the manifest's receiver tells the screens, which show it. */
@RunWith(RobolectricTestRunner.class)
public class ObrilorBoradcastReceiverTest {

	private LocalServer server;

	@Before
	public void host() {
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
		Utils.CURRENT_STATE = 0;
	}

	/** The device's network becomes type (-1: none), each interface's state with it, and Android says so. */
	private static void change(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		TestHost.network(type);
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean up = t == type;
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.settle(() -> false, 300);
	}

	private static ProgramActivity programme() {
		final StartActivity start = TestHost.launch();
		assertTrue(TestHost.settle(() -> shadowOf(start).peekNextStartedActivity() != null, 10000));
		return TestHost.follow(start);
	}

	@Test
	public void theScreenShowsMobileDataAndALostNetwork() {
		ProgramActivity page = programme();

		change(ConnectivityManager.TYPE_MOBILE);
		assertNotNull(TestHost.dialog(page.getString(R.string.usetip)));
		assertEquals(1, Utils.CURRENT_STATE);

		// the same tip from another app, whose sender does not hold the app's broadcast permission, is not taken
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo sender = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		String[] held = sender.requestedPermissions;
		sender.requestedPermissions = new String[0];
		app.sendBroadcast(new Intent("com.obrilor.video.nettip").putExtra("flag", "netisdown"));
		TestHost.settle(() -> false, 300);
		sender.requestedPermissions = held;
		assertFalse(ShadowToast.showedToast(page.getString(R.string.net_outage_tip)));

		change(-1);
		assertTrue(ShadowToast.showedToast(page.getString(R.string.net_outage_tip)));

		change(ConnectivityManager.TYPE_WIFI);
		assertEquals(2, Utils.CURRENT_STATE);

		// a tablet without a mobile radio has no mobile network at all
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Utils.CURRENT_STATE = 0;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.settle(() -> false, 300);
		assertEquals(2, Utils.CURRENT_STATE);
	}

	@Test
	public void aSpeedRecordSavedOfflineIsReportedOnceTheNetworkIsBack() {
		programme();
		change(-1);
		// what the receiver keeps of a download the drop interrupted
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("downloadreport", Context.MODE_PRIVATE).edit();
		saved.putBoolean("flag", true).putInt("ev", 2).putInt("tm", 30).putInt("drate", 100).putString("ih", "h1002")
				.putString("url", "http://192.168.133.193/play/m1002.mp4").commit();

		change(ConnectivityManager.TYPE_WIFI);
		assertTrue(TestHost.settle(() -> !server.received("stat/rateinfo").isEmpty(), 10000));
		String report = server.received("stat/rateinfo").get(0);
		assertTrue(report, report.startsWith("http://metrics.example/ecom_mobile/rateinfo?dev="));
		assertTrue(report, report.endsWith("&nt=1&ih=h1002&svr=192.168.133.193&type=2&ev=2&tm=30&drate=100&sid=" + SIDConstant.SID));

		// reported once only
		change(ConnectivityManager.TYPE_MOBILE);
		change(ConnectivityManager.TYPE_WIFI);
		List<String> reports = server.received("stat/rateinfo");
		assertEquals(1, reports.size());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("downloadreport", Context.MODE_PRIVATE).getBoolean("flag", true));
	}
}
