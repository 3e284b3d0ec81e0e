/*
 * Tests for the bootstrap stats report. A start through the launcher is expected to send one
 * report carrying the version, network type, start time, screen size and session id. A start while
 * offline is expected to keep its fields in the "bootstrap" shared preferences and send them with
 * the next online start, which then empties that store.
 */
package com.obrilor.video.talent.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServer;

/** Stats: the bootstrap report of a start reaches the stats server. */
@RunWith(RobolectricTestRunner.class)
public class UploadReportImplTest {

	private LocalServer server;

	@Before
	public void host() {
		// Clearing the record makes get(0) below this test's own report.
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
	}

	@Test
	public void theStartSendsItsBootstrapReport() {
		final StartActivity start = TestHost.launch();
		assertTrue(TestHost.settle(() -> shadowOf(start).peekNextStartedActivity() != null, 10000));
		ProgramActivity page = TestHost.follow(start);
		assertTrue(TestHost.settle(() -> !server.received("stat/bootstrap").isEmpty(), 10000));

		String report = server.received("stat/bootstrap").get(0);
		assertTrue(report, report.startsWith("http://stat.example/ecom_mobile/bootstrap?dev="));
		assertTrue(report, report.contains("&ver=" + Utils.APP_VERSION + "&nt=1&btype=1&btime="));
		assertTrue(report, report.contains("&ok=1&sr=" + Utils.getWidthPixels(page) + "*" + Utils.getHeightPixels(page) + "&mem="));
		assertTrue(report, report.endsWith("&sid=" + SIDConstant.getSID(page)));
		// Takes the digits between "&btime=" and the next "&"; they must fall between 1 and
		// 300,000 ms, which is five minutes.
		long btime = Long.parseLong(report.replaceAll(".*&btime=(\\d+)&.*", "$1"));
		assertTrue(btime >= 1 && btime <= 5 * 60 * 1000);
	}

	@Test
	public void anOfflineStartIsKeptAndReportedWithTheNextOne() {
		TestHost.network(-1);
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		Robolectric.buildActivity(MainActivity.class, home).setup();
		// A fixed 500 ms wait, after which no report is expected.
		TestHost.settle(() -> false, 500);
		assertTrue(server.received("stat/bootstrap").isEmpty());
		String kept = RuntimeEnvironment.getApplication().getSharedPreferences("bootstrap", Context.MODE_PRIVATE).getString("bootstrap", "");
		// The kept value looks like a one-element JSON array of strings that holds a query
		// fragment.
		assertTrue(kept, kept.startsWith("[\"&btype=1&btime="));

		TestHost.wifi();
		Robolectric.buildActivity(MainActivity.class, home).setup();
		assertTrue(TestHost.settle(() -> server.received("stat/bootstrap").size() == 2, 10000));
		List<String> sent = server.received("stat/bootstrap");
		// Drops the two chars at each end, the `["` and the `"]`. For example,
		// `["&btype=1&btime=7"]` becomes `&btype=1&btime=7`.
		String cachedContent = kept.substring(2, kept.length() - 2);
		// The kept fragment must come right after "&nt=1" and before "&sid=" in one of the two
		// reports.
		assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.contains("&nt=1" + cachedContent + "&sid=")));
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("bootstrap", Context.MODE_PRIVATE).getString("bootstrap", ""));
	}
}
