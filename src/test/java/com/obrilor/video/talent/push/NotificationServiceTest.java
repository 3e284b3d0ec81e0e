/*
 * Tests the push notification service against the local server. Each test sets the push command as
 * the system property "lsv.push" before the service starts; the service requests the message from
 * /push and posts a notification under the id R.string.app_name. Tapping the notification has to
 * open what the message's type names: a live programme, a media detail page, the player or a
 * browser view. Setup clears the server's received log and ServiceManager's static instance by
 * reflection, and teardown clears the property. shown waits for a notification with a given title,
 * and tap sends its content intent and returns the activity it started.
 */
package com.obrilor.video.talent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * Push messages: the stand-in of the native push client (stubs/native/lsv.c) hands the client the
 * command of the system property "lsv.push" when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	/**
	 * Kept so that pushRequests can read the requests this test caused.
	 */
	private LocalServer server;

	@Before
	public void host() throws Exception {
		server = TestHost.server();
		// Clears earlier requests so that pushRequests sees only this test's.
		server.clearReceived();
		TestHost.wifi();
		// ServiceManager keeps the first context it is given: a context of an earlier test's application
		Field instance = ServiceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so set takes a null target.
		instance.set(null, null);
	}

	@After
	public void noPush() {
		// So a later test does not start with a leftover push command.
		System.clearProperty("lsv.push");
	}

	private static Notification shown(final String title) {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for up to 20 s; the result is ignored, since the asserts below report a timeout
		// with a clearer message.
		TestHost.settle(() -> {
			// The notification is posted under the id of the app_name string resource.
			Notification n = shadowOf(nm).getNotification(R.string.app_name);
			return n != null && title.equals(String.valueOf(shadowOf(n).getContentTitle()));
		}, 20000);
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertNotNull(n);
		assertEquals(title, String.valueOf(shadowOf(n).getContentTitle()));
		return n;
	}

	/** Taps the notification: the intent it starts. */
	private static Intent tap(Notification n) throws Exception {
		n.contentIntent.send();
		// Gives the sent intent 50 ms to reach the activity queue.
		TestHost.settle(() -> false, 50);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private List<String> pushRequests() {
		List<String> out = new ArrayList<String>();
		for (String r : server.received("request")) {
			// Keeps only the push fetches among all requests the server logged.
			if (r.contains("/push?")) {
				out.add(r);
			}
		}
		return out;
	}

	@Test
	public void launchStartsThePushServiceAndALivePushOpensTheProgramme() throws Exception {
		System.setProperty("lsv.push", "live");
		// Launching the app starts the push service, which fetches the "live" message.
		StartActivity start = TestHost.launch();

		Notification n = shown("星光达人秀 正在直播");
		assertEquals("第三期导师盲选，马上进入直播间。", String.valueOf(shadowOf(n).getContentText()));
		assertTrue(pushRequests().get(0).startsWith("GET http://192.168.16.112:3337/push?cli=aphone&mac="));
		// The request ends with ps set to the command.
		assertTrue(pushRequests().get(0).endsWith("&ps=live"));

		// The start screen opens its next screen; taking that off the queue keeps it from being
		// the one tap returns.
		TestHost.settle(() -> shadowOf(start).peekNextStartedActivity() != null, 10000);
		shadowOf(start).getNextStartedActivity();
		Intent opened = tap(n);
		assertEquals(ProgramActivity.class.getName(), opened.getComponent().getClassName());
		ProgramPage page = (ProgramPage) opened.getSerializableExtra("programpage");
		ProgramActivity programme = Robolectric.buildActivity(ProgramActivity.class, opened).setup().get();
		// The programme page shows the programme's name from the extras.
		assertTrue(TestHost.texts(programme).contains(page.getName()));
	}

	@Test
	public void eachPushIsFetchedAnewAndOpensWhatItsTypeNames() throws Exception {
		// One manager is reused for all three commands.
		ServiceManager manager = ServiceManager.getInstance(RuntimeEnvironment.getApplication());

		System.setProperty("lsv.push", "long");
		// Each startService call with a new property value has to fetch that command's message.
		manager.startService();
		Intent opened = tap(shown("青石巷 全集上线"));
		assertEquals(MediaInfoActivity.class.getName(), opened.getComponent().getClassName());
		Media media = (Media) opened.getSerializableExtra("media_key");
		assertEquals("t2001", media.getMid());
		MediaInfoActivity detail = Robolectric.buildActivity(MediaInfoActivity.class, opened).setup().get();
		assertTrue(TestHost.texts(detail).toString(), TestHost.texts(detail).contains(media.getName()));

		System.setProperty("lsv.push", "short");
		manager.startService();
		opened = tap(shown("导师点评：声音的力量"));
		assertEquals(ObrilorPlayer.class.getName(), opened.getComponent().getClassName());
		// A short clip push hands the player its PlayData under download_key.
		PlayData play = (PlayData) opened.getSerializableExtra("download_key");
		assertEquals("http://media.example-video.example/play/clip_v9001.mp4?f=push", play.getUrl());
		assertEquals("导师点评：声音的力量", play.getName());

		System.setProperty("lsv.push", "browser");
		manager.startService();
		opened = tap(shown("夏日观影季"));
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// A browser push opens ACTION_VIEW with the event page as its data.
		assertEquals("http://www.example-video.example/event/summer.html", opened.getDataString());

		// each command asks for its own message, not the ones before it appended
		List<String> requests = pushRequests();
		// Exactly one request per command: three in all.
		assertEquals(3, requests.size());
		assertTrue(requests.get(1).endsWith("&ps=short"));
		assertTrue(requests.get(2).endsWith("&ps=browser"));
	}

	@Test
	public void aRunningPushServiceIsNotStartedAgainAndNoSettingSendsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		// Lists the notification service as running in the shadow ActivityManager.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, NotificationService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// The client-start broadcast asks for the push service to be started.
		app.sendBroadcast(new Intent("com.obrilor.video.mobile.clientstart"));
		TestHost.settle(() -> false, 300);
		assertTrue(ShadowToast.showedToast("PushService已开启"));
		// Since it counts as running, no service start is queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		// not running: started, but without a push command nothing is fetched
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		app.sendBroadcast(new Intent("com.obrilor.video.mobile.clientstart"));
		// Waits until the service exists and is bound to this test's application, not an earlier
		// one.
		assertTrue(TestHost.settle(() -> NotificationService.getInstance() != null
				&& NotificationService.getInstance().getApplication() == RuntimeEnvironment.getApplication(), 5000));
		// Gives the service 500 ms in which any fetch would have been made.
		TestHost.settle(() -> false, 500);
		assertTrue(pushRequests().isEmpty());
	}
}
