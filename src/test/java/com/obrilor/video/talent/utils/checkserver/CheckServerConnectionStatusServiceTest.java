/*
 * Tests for the service that probes a stream's server after the player fails to get its first
 * buffer. Intent extras carry the stream url, the player's buffer stats, a report prefix and an
 * optional rate. The service sends one fbuffer report: the prefix, then the url's host, the stats
 * echoed back, nrate (0 without a rate) and msok. probe starts the service and returns the first
 * report that appears after the call.
 */
package com.obrilor.video.talent.utils.checkserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.obrilor.video.talent.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The player's first-buffer failure: the service probes the stream's server and reports what it found. */
@RunWith(RobolectricTestRunner.class)
public class CheckServerConnectionStatusServiceTest {

	/**
	 * Passed unchanged as the "head" extra; every expected report begins with it, followed by the
	 * probed server.
	 */
	private static final String HEAD = "http://stats.example/ecom_mobile/fbuffer?dev=x&mac=m&ver=1.0.0.0&nt=1&ih=h1002&svr=";

	private LocalServer server;

	@Before
	public void host() {
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
	}

	/** Started as VideoPlayerActivity starts it when it leaves before the first buffer (its message 5). */
	private String probe(String url, Long lRate) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, CheckServerConnectionStatusService.class);
		intent.putExtra("url", url);
		intent.putExtra("bpos", "0");
		intent.putExtra("btm", "4200");
		intent.putExtra("head", HEAD);
		intent.putExtra("firstBufferOk", "-3");
		intent.putExtra("sid", "7");
		if (lRate != null) {
			intent.putExtra("lRate", lRate.longValue());
		}
		// Counting first lets get(before) return the report this call caused, even after earlier
		// probes in the same test.
		int before = server.received("stat/fbuffer").size();
		app.startService(intent);
		assertTrue(TestHost.settle(() -> server.received("stat/fbuffer").size() > before, 10000));
		return server.received("stat/fbuffer").get(before);
	}

	@Test
	public void aReachableStreamServerIsReported() {
		// Worked example: the host comes from the url, and ok=-3, bpos=0, btm=4200 and sid=7 echo
		// the extras. drate is -1, nrate=50 comes from lRate, and msok=1 means the server
		// answered.
		assertEquals(HEAD + "media.example-video.example&ok=-3&bpos=0&btm=4200&drate=-1&sid=7&nrate=50&msok=1",
				probe("http://media.example-video.example/play/m1002.mp4?f=z", 50L));
	}

	@Test
	public void aFailingOrUnreachableServerAndNoRateAreReportedSo() {
		// Same host with the query id=m9500 gives msok=-1. With no lRate, nrate is 0. A url with
		// no host is reported as given, with msok=-2.
		assertTrue(probe("http://media.example-video.example/play/m1002.mp4?id=m9500", 50L).endsWith("&nrate=50&msok=-1"));
		assertTrue(probe("http://media.example-video.example/play/m1002.mp4?f=z", null).endsWith("&nrate=0&msok=1"));
		assertEquals(HEAD + "no-stream&ok=-3&bpos=0&btm=4200&drate=-1&sid=7&nrate=0&msok=-2", probe("no-stream", null));
	}
}
