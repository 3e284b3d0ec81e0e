/*
 * Checks crash capture end to end under Robolectric. A thread dies with an uncaught exception. The
 * default handler writes it to the day's crash log and to obrilor.txt in the app's files
 * directory, flags it in the reported_error preferences and finishes the start screen. A second
 * launch then sends the stat/apperror report and the zipped crash log to the local server, and a
 * third launch sends neither. The steps must run in order, because each launch reads what the
 * steps before it left behind.
 */
package com.obrilor.video.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obrilor.video.talent.report.UploadLogServiceTest;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

/** Crash capture: the handler ObrilorAndroidApp installs writes the crash log, which the next start reports and sends. */
@RunWith(RobolectricTestRunner.class)
public class HandlerErrorTest {

	private LocalServer server;
	private File crashLog;

	@Before
	public void host() throws Exception {
		// TestHost.server also clears the handler's chained handler when it points back to the
		// handler itself. The clearReceived call drops requests kept from earlier tests, so the
		// counts checked below start from zero.
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The log directory is emptied, so the crash log starts absent and the startsWith checks
		// see only this test's crashes.
		File dir = new File(UploadUtils.LOG_SDCARD_PATH);
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		// The file name comes from UploadUtils.logFileName for the crash kind; the later same-day
		// crash is expected in this same file.
		crashLog = new File(dir, UploadUtils.logFileName(UploadUtils.CRASH_INFO));
	}

	private static void crash(final RuntimeException e) {
		// The exception is thrown on a thread of its own, so it reaches the default
		// uncaught-exception handler instead of failing the test thread.
		new Thread(() -> {
			throw e;
		}, "worker").start();
	}

	private static String read(File f) {
		try {
			// A missing or unreadable file reads as empty, so settle can poll before the handler
			// has written anything.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
		} catch (Exception e) {
			return "";
		}
	}

	private String crashText() {
		return read(crashLog);
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashLogAndSentAtTheNextStart() throws Exception {
		StartActivity start = TestHost.launch();
		assertSame(HandlerError.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		// a player was running: the crash is marked as the player's for the next start
		Utils.isPlayerCrashSystem = true;
		crash(new IllegalStateException("first failure", new ArithmeticException("its cause")));
		// The handler writes from the dying thread, so settle polls for the cause's message for up
		// to 10 s.
		assertTrue(TestHost.settle(() -> crashText().contains("its cause"), 10000));
		assertTrue(crashText().startsWith("java.lang.IllegalStateException: first failure"));
		assertTrue(crashText().contains("at com.obrilor.video.talent.HandlerErrorTest"));
		SharedPreferences reported = RuntimeEnvironment.getApplication().getSharedPreferences("reported_error", Context.MODE_PRIVATE);
		assertTrue(TestHost.settle(() -> reported.getBoolean("error", false), 5000));
		assertTrue(reported.getBoolean("isplayercrashsystem", false));
		// The player flag is carried into the preferences and then cleared in memory, so it marks
		// only this crash.
		assertFalse(Utils.isPlayerCrashSystem);
		assertTrue(TestHost.settle(start::isFinishing, 5000));

		// a later crash of the same day is added to the same log
		crash(new IllegalArgumentException("second failure"));
		assertTrue(TestHost.settle(() -> crashText().contains("IllegalArgumentException: second failure"), 10000));
		// The first crash still leads the file, which shows the second crash was appended rather
		// than written over it.
		assertTrue(crashText().startsWith("java.lang.IllegalStateException: first failure"));

		final String written = crashText();
		File last = new File(Utils.getAppFilesDir(RuntimeEnvironment.getApplication()), "obrilor.txt");
		// obrilor.txt holds just the latest crash, so it now starts with the second one; the next
		// start's report is compared against it.
		assertTrue(TestHost.settle(() -> read(last).startsWith("java.lang.IllegalArgumentException: second failure"), 5000));

		// the next start reports the last crash's text and sends the crash log
		TestHost.launch();
		assertTrue(TestHost.settle(() -> server.received("stat/apperror").size() == 1 && server.received("upload/crash").size() == 1, 20000));
		String report = server.received("stat/apperror").get(0);
		// The crashlog parameter is cut out between "&crashlog=" (10 characters skipped) and
		// "&sid=", then URL-decoded.
		String crashlog = URLDecoder.decode(report.substring(report.indexOf("&crashlog=") + 10, report.indexOf("&sid=")), "UTF-8");
		// its first 440 characters, blanks sent as "-"
		assertTrue(crashlog, crashlog.startsWith(read(last).substring(0, 440).replaceAll("\\s", "-")) && crashlog.length() < 445);
		// The first entry of the uploaded zip must equal the log file's name, a newline, then the
		// log's contents as they were before this launch.
		assertEquals(crashLog.getName() + "\n" + written, UploadLogServiceTest.unzip(server.received("upload/crash").get(0)).get(0));
		// The error flag reads false after sending; the launch below checks that nothing goes out
		// a second time.
		assertFalse(reported.getBoolean("error", true));

		// and the start after that sends neither
		server.clearReceived();
		TestHost.launch();
		// A condition that is never true makes settle simply run the looper and services for 1 s,
		// so any late send would have reached the server.
		TestHost.settle(() -> false, 1000);
		assertTrue(server.received("stat/apperror").isEmpty());
		assertTrue(server.received("upload/crash").isEmpty());
	}
}
