package com.obrilor.video.talent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app the way Android does, with Robolectric as the host: the local server stands in
 * for the app's hosts, the launcher activity of the manifest is launched, every activity it opens
 * is launched in turn until the screen settles, then the activity it landed on and its texts are
 * printed. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		TestHost.server();
		TestHost.wifi();
		// the device's media framework plays whatever the app opens: ten minutes, prepared in half a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 500));
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		while (true) {
			final Activity shown = current;
			TestHost.settle(() -> shadowOf(shown).peekNextStartedActivity() != null, 5000);
			Activity next = TestHost.follow(current);
			if (next == null) {
				break;
			}
			current = next;
		}
		TestHost.settle(() -> false, 1500);
		System.out.println("Activity: " + current.getClass().getName());
		for (String text : TestHost.texts(current)) {
			System.out.println("  " + text);
		}
	}
}
