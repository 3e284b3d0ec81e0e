/*
 * Robolectric tests for writing behaviour logs and uploading them when the app exits. Before each
 * test the log directory on mounted external storage is emptied, wifi is on and the local server's
 * record is cleared. The tests write dated logs with chosen modification times, drive the home
 * screen and its exit dialog, and then wait on the server's recorded requests and on the
 * directory's contents. The helpers home, exit, settle and unzip are public static so other tests
 * can reuse them; unzip recovers zip entries from a recorded multipart upload.
 */
package com.obrilor.video.talent.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

/** Usage records and their upload on exit (the device has an SD card, where the logs are kept). */
@RunWith(RobolectricTestRunner.class)
public class UploadLogServiceTest {

	/**
	 * Times in milliseconds; DAY is 86,400,000. log uses DAY both to shift the date in a file name
	 * and to age the file's last-modified time.
	 */
	private static final long HOUR = 3600 * 1000L;
	private static final long DAY = 24 * HOUR;

	private LocalServer server;
	private File dir;

	/**
	 * Clearing the server after getting it makes every count a test reads start at zero. Storage
	 * is set to mounted so the log path can be created and used.
	 */
	@Before
	public void host() {
		server = TestHost.server();
		server.clearReceived();
		TestHost.wifi();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(UploadUtils.LOG_SDCARD_PATH);
		dir.mkdirs();
		// Removes every file so each test sees only the logs it writes itself.
		for (File f : dir.listFiles()) {
			f.delete();
		}
	}

	/** The home screen, reached after the launcher has set up the app (download lists and all). */
	public static MainActivity home() {
		// The start screen runs first, so the home screen is set up after the launcher's work;
		// setup drives the activity through its full lifecycle.
		TestHost.launch();
		return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	/** Back, then the exit dialog's OK. */
	public static void exit(MainActivity main) {
		// Back opens the confirmation dialog whose message is R.string.ensureexit, and its
		// positive button confirms the exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestHost.dialog(main.getString(R.string.ensureexit)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** TestHost.settle, past BaseActivity's exit receiver, which Robolectric hands a ContextImpl, not its activity. */
	public static boolean settle(BooleanSupplier done, long timeoutMs) {
		// Retries only when the ClassCastException's top stack frame is in a class ending
		// "$ExitListenerReceiver"; any other exception is rethrown. Each retry starts a new full
		// timeoutMs, so the total wait can exceed it.
		while (true) {
			try {
				return TestHost.settle(done, timeoutMs);
			} catch (ClassCastException e) {
				if (!e.getStackTrace()[0].getClassName().endsWith("$ExitListenerReceiver")) {
					throw e;
				}
			}
		}
	}

	/** A behaviour log of daysAgo's date, last changed age ms ago. */
	private File log(int daysAgo, long age, String text) throws Exception {
		// Takes today's behaviour log name and replaces today's yyyyMMdd with the date daysAgo
		// days back; for example, daysAgo 1 gives yesterday's name. If the name does not contain
		// today's date in that form, replace leaves it unchanged.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		String name = UploadUtils.logFileName(UploadUtils.UB_BEHAVIOR).replace(day.format(new Date()),
				day.format(new Date(System.currentTimeMillis() - daysAgo * DAY)));
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		// The file's age is set separately from the date in its name, so a test can place a file
		// on either side of an age limit.
		f.setLastModified(System.currentTimeMillis() - age);
		return f;
	}

	/**
	 * Returns "" on any failure, including a file that does not exist yet, so settle conditions
	 * built on contains keep waiting instead of throwing.
	 */
	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Keeps the recorded "request" entries that contain part anywhere in their text.
	 */
	private List<String> requests(String part) {
		List<String> out = new ArrayList<String>();
		for (String r : server.received("request")) {
			if (r.contains(part)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The zip entries an upload carried: name → text. */
	public static List<String> unzip(String upload) throws Exception {
		// Skips past the part header and its blank line. The 28 is the length of
		// "application/octet-stream" (24) plus "\r\n\r\n" (4).
		String body = upload.substring(upload.indexOf("application/octet-stream\r\n\r\n") + 28);
		// Cuts at the last CRLF followed by "--", which is the closing boundary. ISO-8859-1 maps
		// each char from 0 to 255 to one byte of the same value, so the zip bytes come back
		// unchanged.
		byte[] zip = body.substring(0, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		List<String> out = new ArrayList<String>();
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end of each entry, which ends this loop; getNextEntry then
			// moves on to the next entry.
			for (int n = in.read(b); n > 0; n = in.read(b)) {
				text.write(b, 0, n);
			}
			// Each result is "name\ntext", which is the form the assertions match against.
			out.add(e.getName() + "\n" + text.toString("UTF-8"));
		}
		return out;
	}

	@Test
	public void exitUploadsTheOlderLogsKeepsTodaysAndDeletesThoseOverSevenDays() throws Exception {
		// The ages are 1 day, 7 days 23 hours and 8 days 1 hour. The test expects the first two to
		// be uploaded and the third to be deleted, so the age cutoff lies between the last two.
		File yesterday = log(1, DAY, "bootstrap,yesterday\n");
		File weekOld = log(7, 7 * DAY + 23 * HOUR, "bootstrap,a week ago\n");
		File expired = log(8, 8 * DAY + HOUR, "bootstrap,expired\n");
		final MainActivity main = home();
		View history = main.findViewById(R.id.ll_history);
		// Pressing the history tile records a "ubbutton" entry in today's log.
		TestHost.press(history);

		exit(main);
		// Two uploads, and one file left, which is today's log.
		assertTrue(settle(() -> server.received("upload/ub").size() == 2 && dir.listFiles().length == 1, 20000));

		// Exactly one config request with this client version is expected for the exit.
		assertEquals(1, requests("GET http://update.example/app/config/?client=aphone&ver=" + Utils.APP_VERSION).size());
		List<String> sent = new ArrayList<String>();
		for (String upload : server.received("upload/ub")) {
			// Each recorded upload begins with its target URL, typed as "ub", on the first line.
			assertTrue(upload.startsWith("http://log-service.example/app/index.php?type=ub\n"));
			sent.addAll(unzip(upload));
		}
		assertTrue(sent.contains(yesterday.getName() + "\nbootstrap,yesterday\n"));
		assertTrue(sent.contains(weekOld.getName() + "\nbootstrap,a week ago\n"));
		assertFalse(expired.exists());

		// what is left is today's log, with the home screen's record, for the next day
		File today = new File(dir, UploadUtils.logFileName(UploadUtils.UB_BEHAVIOR));
		// The record holds the pressed view's numeric id between commas.
		assertTrue(read(today).contains("ubbutton,"));
		assertTrue(read(today).contains("," + R.id.ll_history + ","));
	}

	@Test
	public void aStickyRestartWithoutAnIntentStopsTheService() {
		// A null intent stands in for the system restarting a sticky service; the service is
		// expected to stop itself.
		UploadLogService service = Robolectric.buildService(UploadLogService.class).create().get();
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void offlineTheExitIsRecordedAndNothingIsAskedOrSent() throws Exception {
		final MainActivity main = home();
		// Network type -1 is taken to mean no network at all.
		TestHost.network(-1);
		exit(main);
		final File today = new File(dir, UploadUtils.logFileName(UploadUtils.UB_BEHAVIOR));
		// The leading "\n" lets "exit," match at the start of any line, including the first.
		assertTrue(settle(() -> ("\n" + read(today)).contains("\nexit,"), 10000));
		assertTrue(requests("/app/config").isEmpty());

		// online again with only today's log: nothing older to send, so the flag is not asked
		TestHost.wifi();
		exit(home());
		// A condition that is always false makes settle a plain 1000 ms wait.
		settle(() -> false, 1000);
		assertTrue(requests("/app/config").isEmpty());
		assertTrue(server.received("upload").isEmpty());
		assertTrue(today.exists());
	}
}
