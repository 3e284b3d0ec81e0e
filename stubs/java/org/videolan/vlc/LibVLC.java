/*
 * Stand-in for LibVLC, the native VLC player library (org.videolan.vlc with its JNI part), which
 * can't be had here. It holds only the members VideoPlayerActivity calls.
 *
 * It is a plain Java model of a player, without a decoder and without any output: it keeps the
 * media location, whether it plays, and a position that advances with the clock while playing
 * (SystemClock.uptimeMillis, the clock the main looper runs on). Callbacks come on the main looper:
 * - buffering 100 each time playback starts running (the activity counts the first buffer then);
 * - completion when the position reaches the duration;
 * - error (MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) when readMedia gets an empty or invalid location.
 * Without a decoder it cannot know a media's length: the duration in ms is read from the system
 * property "libvlc.duration" when a media is read. 0 (the default) means unknown, as for a live
 * stream: the position runs on and no completion comes. The video size is unknown too (0 x 0).
 */
package org.videolan.vlc;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.utils.Utils;

public class LibVLC {

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		/** 0-100; -100 when a stream breaks */
		void onBufferingUpdate(float percent);
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	private static LibVLC sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnErrorListener mOnErrorListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;

	private String mLocation;
	private boolean mPlaying = false;
	private long mDuration = 0;
	/** position in ms at mStartTime */
	private long mPosition = 0;
	private long mStartTime = 0;

	private LibVLC() {
	}

	/** Hardware decoding on or off: the model has no decoder of either kind. */
	public static void useIOMX(boolean enable) {
	}

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null) {
			sInstance = new LibVLC();
		}
		return sInstance;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/** The model draws no picture, so the surface is not kept. */
	public void attachSurface(Surface surface, Object player, int width, int height) {
	}

	public void detachSurface() {
	}

	/**
	 * Loads a location (scheme://... or an absolute path) to be played by play().
	 */
	public void readMedia(String location) {
		stop();
		if (location == null || !(location.contains("://") || location.startsWith("/"))) {
			mLocation = null;
			mHandler.post(mError);
			return;
		}
		mLocation = location;
		mDuration = Long.getLong("libvlc.duration", 0);
	}

	/** Loads the location with the device MAC added as the "mac" parameter. */
	public void readMediaAddMac(String location) {
		String mac = Utils.getLocalMacAddress(BaseActivity.mBaseActivity);
		readMedia(location + (location.contains("?") ? "&" : "?") + "mac=" + mac);
	}

	public void play() {
		if (mLocation == null || mPlaying) {
			return;
		}
		if (mDuration > 0 && mPosition >= mDuration) {
			mPosition = 0;
		}
		mPlaying = true;
		mStartTime = SystemClock.uptimeMillis();
		mHandler.post(mBuffered);
		scheduleCompletion();
	}

	public void start() {
		play();
	}

	public void pause() {
		if (mPlaying) {
			mPosition = getCurrentPosition();
			mPlaying = false;
			mHandler.removeCallbacks(mCompletion);
		}
	}

	public void stop() {
		mPlaying = false;
		mPosition = 0;
		mHandler.removeCallbacks(mBuffered);
		mHandler.removeCallbacks(mCompletion);
	}

	/** Frees the player: the next getInstance() makes a new one. */
	public void destroy() {
		stop();
		mHandler.removeCallbacks(mError);
		mLocation = null;
		mOnErrorListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		synchronized (LibVLC.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public int getCurrentPosition() {
		long pos = mPosition;
		if (mPlaying) {
			pos += SystemClock.uptimeMillis() - mStartTime;
		}
		if (mDuration > 0 && pos > mDuration) {
			pos = mDuration;
		}
		return (int) pos;
	}

	/** in ms, 0 when unknown */
	public int getDuration() {
		return (int) mDuration;
	}

	public void seekTo(int msec) {
		setTime(msec);
	}

	public void setTime(long time) {
		if (time < 0) {
			time = 0;
		} else if (mDuration > 0 && time > mDuration) {
			time = mDuration;
		}
		mPosition = time;
		if (mPlaying) {
			mStartTime = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletion);
		if (mDuration > 0) {
			mHandler.postDelayed(mCompletion, mDuration - mPosition);
		}
	}

	private final Runnable mBuffered = new Runnable() {
		public void run() {
			if (mPlaying && mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(100f);
			}
		}
	};

	private final Runnable mCompletion = new Runnable() {
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion();
			}
		}
	};

	private final Runnable mError = new Runnable() {
		public void run() {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	};
}
