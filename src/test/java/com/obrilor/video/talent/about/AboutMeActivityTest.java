package com.obrilor.video.talent.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.SetActivity;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.domain.Upgrade;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {
	/** The server's newest version (catalog.json "upgrade"); below "force_below" 1.0.0.0 it forces. */
	private static final String NEWEST = "2.0.1.0";
	private static final String APK = "ObrilorTalent_2.0.1.0.apk";

	private Application app;

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
		app = RuntimeEnvironment.getApplication();
	}

	/** The app installed as this version, opened at Settings → About. */
	private AboutMeActivity about(String version) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
		SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent(app, SetActivity.class)).setup().get();
		set.findViewById(R.id.setaboutlayout).performClick();
		return TestHost.follow(set);
	}

	private AlertDialog checkForUpdate(AboutMeActivity about, final String message) {
		about.findViewById(R.id.btn_update).performClick();
		assertTrue(TestHost.settle(() -> TestHost.dialog(message) != null, 10000));
		return TestHost.dialog(message);
	}

	private File apk() {
		return new File(Utils.checkSDCard() ? Utils.SAVE_FILE_PATH_DIRECTORY : Utils.getAppFilesDirByData(app), APK);
	}

	@Test
	public void newerVersionPromptsAndUpdateNowDownloadsChecksTheMd5AndOpensTheInstaller() {
		AboutMeActivity about = about("1.0.0.0");
		assertEquals(about.getString(R.string.aboutversion) + "1.0.0.0", ((TextView) about.findViewById(R.id.tv_one)).getText().toString());
		apk().delete();

		AlertDialog prompt = checkForUpdate(about, about.getString(R.string.about_find_new) + NEWEST + about.getString(R.string.about_update_now_text));
		assertTrue(TestHost.server().received("request").stream().anyMatch(r -> r.startsWith("GET https://update.vendor.example/update/check_android.php?") && r.contains("&v=1.0.0.0&")));
		assertEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(TestHost.settle(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk().getPath(), install.getData().getPath());
		assertEquals(204800, apk().length());
		assertTrue(about.isFinishing());
	}

	@Test
	public void belowTheForceVersionOnlyUpdateNowIsOfferedAtTheNewestItIsUpToDateAndOfflineItSaysSo() {
		AboutMeActivity about = about("0.9.0.0");
		AlertDialog force = checkForUpdate(about, about.getString(R.string.about_find_new) + NEWEST + about.getString(R.string.about_update_now_text_force));
		assertEquals(View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(about.getString(R.string.about_update_now_button), force.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		about = about(NEWEST);
		checkForUpdate(about, about.getString(R.string.about_app_version_new));
		assertNull(shadowOf(app).peekNextStartedActivity());

		TestHost.network(-1);
		about.findViewById(R.id.btn_update).performClick();
		assertEquals(about.getString(R.string.about_not_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadWhoseMd5DiffersSaysItFailedAndDoesNotInstall() throws Exception {
		AboutMeActivity about = about("1.0.0.0");
		AlertDialog prompt = checkForUpdate(about, about.getString(R.string.about_find_new) + NEWEST + about.getString(R.string.about_update_now_text));
		// the upgrade the server announced, with an md5 the file will not have
		Field upgrade = AboutMeActivity.class.getDeclaredField("mUpdate");
		upgrade.setAccessible(true);
		((Upgrade) upgrade.get(about)).setMd5("0123456789abcdef0123456789abcdef");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		final String failed = about.getString(R.string.base_download_failed);
		assertTrue(TestHost.settle(() -> TestHost.dialog(failed) != null, 15000));
		assertEquals(204800, apk().length());
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertFalse(about.isFinishing());
	}
}
