/*
 * Each setVideoURI throws away the current player and prepares a new one asynchronously.
 * mIsPrepared stays false until onPrepared. start, pause, seekTo and the position getters do
 * nothing or return defaults until then. Every MediaPlayer callback goes first to an inner
 * listener, which records size, buffer or prepared state, and then to the caller's listener if one
 * is set.
 */
package com.obrilor.video.talent.videoplayer;

import java.io.IOException;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.obrilor.video.talent.utils.Utils;

/**
 * ObrilorPlayer 的播放视图: a SurfaceView that plays one media through android.media.MediaPlayer
 * and hands the player's callbacks to the listeners set on it.
 * The media is opened as soon as its address is set; the picture is attached whenever the
 * surface exists.
 */
public class VideoView extends SurfaceView {

	/** 视频尺寸变化时回调 */
	public interface MySizeChangeLinstener {
		/**
		 * Called after the new width and height are stored, so getVideoWidth and getVideoHeight
		 * already give the new size.
		 */
		void doMyThings();
	}

	private Uri mUri;
	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed.
	 */
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Set by onPrepared and cleared by release.
	 */
	private boolean mIsPrepared = false;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Reset to 0 on every open, so a new media never shows the previous one's buffering.
	 */
	private int mCurrentBufferPercentage = 0;

	/**
	 * These caller listeners are read when each callback fires, so they may be set before or after
	 * setVideoURI.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered in the constructor so the first surfaceCreated is not missed.
		getHolder().addCallback(mSHCallback);
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * 播放地址后加上本机MAC参数再播放
	 */
	public void setVideoPathAddMac(String path) {
		String mac = Utils.getLocalMacAddress(getContext());
		setVideoURI(Uri.parse(path + (path.contains("?") ? "&" : "?") + "mac=" + mac));
	}

	private void openVideo() {
		if (mUri == null) {
			return;
		}
		// Releasing first keeps at most one player alive per view.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mCurrentBufferPercentage = 0;
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			// 有画面时才挂上, 否则等 surfaceCreated
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Returns at once. Playback controls stay ignored until onPrepared sets mIsPrepared.
			mMediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException ex) {
			// Data-source failures go through the same path as player errors, so the caller's
			// OnErrorListener sees MEDIA_ERROR_UNKNOWN with extra 0.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// mIsPrepared is cleared afterwards even when no player existed.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				// Attaches the picture to a player that was opened before the surface existed.
				mMediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// 画面没了播放器照旧, 回到前台时再挂上
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				// Detaches the display so the player stops drawing into a surface that is going
				// away.
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Set before the caller is notified, so calling start() from the caller's onPrepared
			// works.
			mIsPrepared = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mMySizeChangeLinstener != null) {
				mMySizeChangeLinstener.doMyThings();
			}
			// Width or height 0, for example with audio only, leaves the surface size unchanged.
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			// With no caller listener the error counts as handled, so MediaPlayer does not go on
			// to call onCompletion.
			return true;
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mOnInfoListener != null) {
				return mOnInfoListener.onInfo(mp, what, extra);
			}
			// false means the info was not handled.
			return false;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Stored even without a caller listener so getBufferPercentage stays current.
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	/**
	 * Before preparation this is silently ignored, so callers should start from onPrepared.
	 */
	public void start() {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * The player is stopped and released. A later start needs a new setVideoURI.
	 */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		release();
	}

	public void seekTo(int msec) {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
	}

	/** 未准备好时为 -1 */
	public int getDuration() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getDuration();
		}
		return -1;
	}

	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		// 0 before preparation, whereas getDuration gives -1.
		return 0;
	}

	public int getBufferPercentage() {
		// Gives 0 once the player is released, even though the stored percentage is kept.
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	public int getVideoWidth() {
		// release does not clear the size, so this gives the last media's width until a new size
		// arrives.
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * 设置视图大小(像素)
	 */
	public void setVideoScale(int width, int height) {
		// Changes the view's size only. The surface buffer size is set separately through
		// setFixedSize.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}
