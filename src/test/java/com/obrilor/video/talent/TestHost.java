package com.obrilor.video.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.http.DataMode;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.DataRequestUrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * The host's part, shared by the start and the tests: the local server that stands in for the
 * app's hosts, the device's network, and Android's launching of the activities the app starts.
 */
public class TestHost {

	public static LocalServer server() {
		freshProcess();
		return LocalServer.start(Integer.getInteger("http.proxyPort", 18765));
	}

	/**
	 * A process installs the crash handler once; Robolectric keeps statics between tests, so each
	 * test's application installs it again and it would hand a crash on to itself.
	 */
	private static void freshProcess() {
		try {
			Field chained = HandlerError.class.getDeclaredField("mDefaultHandler");
			chained.setAccessible(true);
			if (chained.get(HandlerError.getInstance()) == HandlerError.getInstance()) {
				chained.set(HandlerError.getInstance(), null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device is on Wi-Fi (Robolectric's default network is mobile data). */
	public static void wifi() {
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** The device's active network is of this type, or none for -1. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The app started from its launcher icon, as Android starts it. */
	public static StartActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	/** Runs the main looper, letting background tasks reach the server, until done or timeout. */
	public static boolean settle(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			services();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		ShadowLooper.idleMainLooper();
		return done.getAsBoolean();
	}

	private static Object owner;
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();

	/** Runs the services the app started and stops those it stopped, as Android would. */
	@SuppressWarnings("unchecked")
	public static void services() {
		if (owner != RuntimeEnvironment.getApplication()) {
			owner = RuntimeEnvironment.getApplication();
			running.clear();
		}
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = running.remove(intent.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		while ((intent = app.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> c = running.get(name);
			if (c == null) {
				try {
					c = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				running.put(name, c);
			}
			c.withIntent(intent).startCommand(0, 1);
		}
	}

	/** The device's media framework opens this address: it lasts durationMs and takes 500 ms to prepare. */
	public static void device(String url, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 500));
	}

	/** The device runs until done: its clock moves on 100 ms a step while background tasks run in real time. */
	public static boolean until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(100);
		}
		return true;
	}

	/** The device runs for ms of its clock, 100 ms a step. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			services();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The activity the app started last, launched as Android would. */
	public static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Android ends an activity that finished itself. */
	public static void ended(ActivityController<?> c) {
		assertTrue(until(() -> c.get().isFinishing()));
		c.pause().stop().destroy();
	}

	/** A media as its detail page has it: fetched from the server by tag 23. */
	public static Media media(String mid) {
		Media media = new Media();
		assertTrue(new DataMode(RuntimeEnvironment.getApplication()).getMediaData(RuntimeEnvironment.getApplication(),
				DataRequestUrl.GET_MEDIA_DATA_URL + mid, media, null));
		return media;
	}

	/** A programme page as the programme screen has it: fetched from the server by tag 58. */
	public static ProgramPage programme(String mediaid) {
		ProgramPage page = new ProgramPage();
		assertTrue(new DataMode(RuntimeEnvironment.getApplication()).getProgramPage(DataRequestUrl.GET_PRGRAM_PAGE_URL
				+ "&mediaid=" + mediaid, page, null));
		return page;
	}

	/** A finger on the view and off again, as the screens that act on touches (not clicks) get it. */
	public static void press(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The user drags the seek bar to this fraction of its length. */
	public static void drag(SeekBar bar, float fraction) {
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	/** Whether the server received a stats report of this kind whose URL holds part. */
	public static boolean reported(String stat, String part) {
		for (String url : server().received("stat/" + stat)) {
			if (url.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** The activity that {@code from} started, launched as Android would, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The alert dialog shown in this test with this message, or null. */
	public static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
					&& message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The texts the activity shows. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
