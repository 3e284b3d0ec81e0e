/*
 * Opens Settings from the home screen's toolbar and checks its three rows. About starts
 * AboutMeActivity, feedback starts FeedBackActivity with no extras, and share starts a chooser
 * wrapping a plain-text send intent that carries the share message.
 */
package com.obrilor.video.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrilor.video.talent.about.AboutMeActivity;
import com.obrilor.video.talent.feedback.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
	}

	@Test
	public void settingsFromTheHomeScreenOpenAboutFeedbackAndTheShareChooser() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// The settings button acts on touches, so it is pressed; follow then launches the activity
		// the home screen started.
		TestHost.press(main.findViewById(R.id.ll_set));
		SetActivity set = TestHost.follow(main);
		assertEquals(SetActivity.class, set.getClass());

		set.findViewById(R.id.setaboutlayout).performClick();
		assertEquals(AboutMeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		set.findViewById(R.id.setfeedbacklayout).performClick();
		Intent feedback = shadowOf(set).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		// Unlike the hot-app route, which passes hotappurl, this route gives FeedBackActivity no
		// extras at all.
		assertNull(feedback.getExtras());

		set.findViewById(R.id.set_activity_share_layout).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share intent under EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(set.getString(R.string.share_to_friends_content), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
