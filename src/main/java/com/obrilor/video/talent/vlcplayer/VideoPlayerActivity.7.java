package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.videolan.vlc.LibVLC;

@TargetApi(8)
public class VideoPlayerActivity extends BaseActivity implements IBindData, LiveAssistInterface {
	private Object liveData;
	public  static boolean isActivityPause = false;
	private ArrayList<MediaItem> playList = null;
	private SurfaceView mVideoView;
	private SurfaceHolder mSurfaceHolder;
	private int mVideoHeight;
	private int mVideoWidth;

	private SeekBar mPlayerSeekBar;
	private VerticalSeekBar mSeekBarvolume;
	private TextView mEndTime;
	private TextView mCurrentTime;
	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private LinearLayout seekBarVolumeBar;
	private int currentVolume;
	private AudioManager mAudioManager;

	private ImageButton mPlayerVolume;
	private GestureDetector mGestureDetector;

	private PowerManager.WakeLock mWakeLock;
	private Intent mIntentContent;
	private ArrayList<MediaItem> items;

	private int mCurrentPosition;
	private boolean isControllerShow;
	private boolean isPaused;// 暂停
	private long startPauseTime;// 退软件或切到后台时间
	private long endPauseTime;

	private boolean isTipOverTime;// 缓冲时间耗时60秒提示框是否已经显示
	private boolean isSilent;// 是否为静音状态

	private boolean isOnCompletion;

	private boolean isLockScreen;// 屏幕锁状态
	private boolean isPhoneLock;// 手机屏幕锁

	private RelativeLayout mPlayerTop;
	private PlayHistoryInfo mPlayHistory;

	private Media mMedia;
	private ArrayList<PlayData> mMoviePlayList = null;// 当前视频

	private boolean isLoading;// 是否正在播放见面loading(统计缓冲失败率)
	private int mCurrentSize;
	private AlertDialog.Builder aler;
	private int firstBufferOk;// 初始失败型
	private int dragBufferOk;// 拖拽失败型
	private int stuckBufferOk;// 播放卡住型
	private long mBufferStartTime;// 播放缓冲开始耗时
	private boolean isError;
	private boolean isHttp;
	private Dialog erroVideoDialog;
	private boolean isBuffering;// 是否正在缓冲
	private boolean isStuck;// 是否发生卡顿
	private boolean isPlaytm;
	private boolean isDragToStuck;// 拖拽是否导致卡住
	private boolean isBack;// 是否返回
	private Uri mUriTem;
	public AlertDialog.Builder dialogBuilder;
	private Dialog dialog;
	private int position;
	private int positiontem;
	private boolean isNetAvailable;
	private long lRate;
	private BroadcastReceiver mLockScreenReceiver;
	private boolean isExited;
	private Handler mHandler;
	private Handler mReporteMessageHandler;

	/**
	 * Stops playback off the UI thread, then finishes the activity from onPostExecute on the UI
	 * thread. isStop is false while stopPlayback runs and true once it returns.
	 */
	public class DeleteTrackTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
					"DeleteTrackTask onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
					"DeleteTrackTask onPostExecute()===============");
			finishPlayer();
			LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
					"DeleteTrackTask onPostExecute()===============end");
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
					"DeleteTrackTask doInBackground()===============begin");
			isStop = false;
			stopPlayback();
			isStop = true;
			return null;
		}
	}

	/**
	 * Maps a player error code to the dialog text. The failure code is written only while
	 * firstBufferOk is still -1, so the first error decides it and later errors change only the
	 * message. If aler is null, only the code is recorded.
	 */
	private void onErrorInfo(int mErrorType) {

		LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
				"onErrorInfo(int mErrorType)===============" + mErrorType);
		switch (mErrorType) {
		case 0:
			// "未知错误";
			if (aler != null) {
				if (isHttp) {
					// A value of 0 here means the first buffer had already succeeded.
					if (firstBufferOk==0) {
						aler.setMessage("媒体出错...");
					} else if(!isNetAvailable){
						aler.setMessage("网络断开,缓冲失败");
					}else {
						aler.setMessage("视频加载失败，看看其他的吧");
					}
				} else {
					aler.setMessage(getString(R.string.player_media_error_unkonw));
				}
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -2;// 未知错误
			}
			break;
		case 1:
			if (aler != null) {
				aler.setMessage(getString(R.string.player_media_error_unkonw));
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -2;// 未知错误
			}
			break;
		case 100:
			// "播放服务器挂了";
			if (aler != null) {
				aler.setMessage(getString(R.string.player_media_error_server_died));
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -8;
			}
			break;
		case 200:
			// "播放格式不能满足渐进播放的要求";
			if (aler != null) {
				aler.setMessage(getString(R.string.player_media_error_not_valid_for_progressive_playback));
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -9;
			}
			break;
		case 800:
			// "视频交叉格式错误";
			if (aler != null) {
				aler.setMessage(getString(R.string.player_media_info_bad_interleaving));
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -10;
			}
			break;
		case 700:
			// "视频缓冲不足";
			if (aler != null) {
				aler.setMessage(getString(R.string.player_media_info_video_track_lagging));
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -11;
			}
			break;
		case 801:
			if (aler != null) {
				aler.setMessage("抱歉，解码时出现");
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -12;
			}
			break;
		case 802:
			if (aler != null) {
				aler.setMessage("抱歉，解码时出现");
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -13;
			}
			break;
		default:
			if (aler != null) {
				aler.setMessage("抱歉，该视频无法播放！");// 未知错误
			}
			if (firstBufferOk == -1) {
				firstBufferOk = -100;// 未知错误
			}
			break;
		}
	}

	/**
	 * isExited makes this run once; later calls do nothing, so only one DeleteTrackTask is ever
	 * started.
	 */
	private void exit() {
		if (!isExited) {
			isExited = true;
			LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
					"exit()===============");
			DeleteTrackTask mDeleteTrackTask = new DeleteTrackTask();
			mDeleteTrackTask.execute();
		}
	}

	private LibVLC mLibVLC = null;

	private void stopPlayback() {
		LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
				"stopPlayback()===============");
		// A changed position selects the initial-record update instead of the normal one.
		if (position != positiontem) {
			updateByHashidInitial();
		} else {
			updateByHashid();
		}
		// The isHeld check comes first because releasing a reference-counted wake lock that is not
		// held throws.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		// Any exception is swallowed. If stop or destroy throws, mLibVLC stays non-null.
		try {
			if (mLibVLC != null) {
				mLibVLC.stop();
				mLibVLC.destroy();
				mLibVLC.detachSurface();
				mLibVLC = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 结束Activity
	private void finishPlayer() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void onPause() {
		isActivityPause = true;
		LogUtil.e(this.getClass().getSimpleName(), "test onPause-----------");
		isPhoneLock = false;

		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		// isActivityPause was just set, so that test always passes. -7 is recorded only while the
		// first buffer is still pending, with no error, back press or rebuffering.
		if (isActivityPause && !isError && !isBack && isLoading && !isBuffering && firstBufferOk == -1) {
			firstBufferOk = -7;
			app.setRetType(-7);
			// This local shadows the lRate field. The rate is divided by 1024 and reported only
			// when positive.
			long lRate = countBufferTotalTrafficRate();
			if (lRate > 0) {
				app.setMsreport(lRate / 1024);
			}
		}
		if (mHandler != null) {
			// Removing before sending keeps at most one message 33 queued.
			mHandler.removeMessages(33);
			mHandler.sendEmptyMessage(33);
		}
		
		// Saving runs on its own thread so onPause does not wait for it; it may finish after the
		// activity has moved on.
		new Thread(new Runnable() {
			@Override
			public void run() {
					 updateByHashid();
					 savePlayPosition();
			}
		}).start();

		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.e(this.getClass().getSimpleName(), " onStop()---");

		isActivityPause = true;
		if (!isBack) {
			if (isPlaytm && !isOnCompletion) {
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);
			}
		}

		if (isBack) {
			// Stuck and drag reports count only after the first buffer succeeded (0) and before
			// playback completed.
			if (isStuck && !isOnCompletion && firstBufferOk == 0) {
				stuckBufferOk = -1;
				mReporteMessageHandler.removeMessages(13);
				mReporteMessageHandler.sendEmptyMessage(13);
			}
		}

		if (isDragToStuck && !isOnCompletion && firstBufferOk == 0) {
			dragBufferOk = -1;
			mReporteMessageHandler.removeMessages(15);
			mReporteMessageHandler.sendEmptyMessage(15);
		}

		if (mLibVLC != null) {
			mLibVLC.pause();
			startPauseTime = Utils.getcurrentTimeMillis();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.e(this.getClass().getSimpleName(), "test onDestroy---------");
		ActivityHolder.getInstance().removeActivity(this);
		Utils.isPlayerCrashSystem = false;
		unregisterReceiver(mLockScreenReceiver);

		unregisterListenerNet();

		ObrilorAndroidApp app = (ObrilorAndroidApp) getApplication();
		List<DownloadThread> tList = app.getThreadList();

		if (tList != null) {
			for (int i = 0; i < tList.size(); i++) {
				DownloadThread tempThread = tList.get(i);
				// Only the first matching thread is acted on. Temp id 100 restarts the download
				// service; a thread in state 2 is reset and restarted.
				if (tempThread.getTempId() == 100) {
					this.startService(new Intent(this, DownService.class));
					break;
				}

				if (2 == tempThread.getState()) {
					tempThread.getDownloadInfos(null, null, null, null, null, null,
							null);
					tempThread.pause();
					tempThread.reset();
					tempThread.doDownLoad();
					break;
				}
			}
		} else {
			this.iniDownloadReference(app, tList);
		}

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (mLibVLC != null) {
			try {
				mLibVLC.stop();
				mLibVLC.destroy();
				mLibVLC.detachSurface();
				mLibVLC = null;
			} catch (Exception e) {
				e.printStackTrace();
				// If stop throws, destroy and detach are tried again without stop.
				try {
					mLibVLC.destroy();
					mLibVLC.detachSurface();
					mLibVLC = null;
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		release();

		super.onDestroy();
		// Called after super.onDestroy, once every reference above is already cleared.
		setRelease(true);
	}

	/**
	 * Drops view and data references; mMedia is cleared twice, which is harmless.
	 */
	private void release() {
		if (playList != null) {
			playList.clear();
			playList = null;
		}
		mVideoView = null;
		mMoviePlayList = null;
		mMedia = null;
		mPlayerSeekBar = null;
		mSeekBarvolume = null;
		seekBarVolumeBar = null;
		mEndTime = null;
		mCurrentTime = null;
		mGestureDetector = null;
		mIntentContent = null;
		items = null;
		mPlayerTop = null;
		mPlayHistory = null;
		mMedia = null;
		erroVideoDialog = null;
		mLibVLC = null;
		mUriTem = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.e(this.getClass().getSimpleName(),
				"test onConfigurationChanged-----------");

		setSurfaceSize(mVideoWidth, mVideoHeight);
		if (mLibVLC != null) {
			// Pause or resume is reapplied only after more than one second of playback.
			if (mCurrentPosition > 1000) {
				if (isPaused) {
					mLibVLC.pause();
					startPauseTime = Utils.getcurrentTimeMillis();
				} else {
					if (isPhoneLock) {
						if (mLibVLC != null) {
							mLibVLC.play();
						}
						endPauseTime = Utils.getcurrentTimeMillis();
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}

		if (!isLockScreen) {
			if (isControllerShow) {
				hideController();
				showController();
				cancelDelayHide();
				hideControllerDelay();
			}
		}

		if (!isOnCompletion) {
			// Message 9 is sent only for non-live playback that has not completed.
			if (liveData == null) {
				mHandler.removeMessages(9);
				mHandler.sendEmptyMessage(9);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	public void setSurfaceSize(int width, int height) {
		LogUtil.v(this.getClass().getSimpleName(), "test setSurfaceSize");
		mVideoHeight = height;
		mVideoWidth = width;

		Message msg = mHandler.obtainMessage(3);
		mHandler.sendMessage(msg);
	}

	private void updateVolume(int index) {
		LogUtil.v(this.getClass().getSimpleName(), "test updateVolume");
		LogUtil.i(this.getClass().getSimpleName(), "updateVolume声音大小--："
						+ index + "----------currentVolume=" + currentVolume);
		if (mAudioManager != null) {
			// While muted the stream is forced to 0, but currentVolume still stores index, so
			// unmuting can restore it.
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				mSeekBarvolume.setProgress(0);
				mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.volume_btn_bg_mute));
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
				mSeekBarvolume.setProgress(index);
				if (index <= 0) {
					mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_btn_bg_mute));
				} else {
					mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.volume_btn_bg));
				}
			}
			currentVolume = index;
		}
	}

	// 获取屏幕的分辨率

	private void getScreenSize() {
		LogUtil.v(this.getClass().getSimpleName(), "test getScreenSize");
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeights = display.getHeight();
		int screenWidths = display.getWidth();

		// screenWidth always holds the longer side, whatever the current orientation. A 720x1280
		// portrait display gives width 1280 and height 720.
		if (screenHeights > screenWidths) {
			screenHeight = screenWidths;
			screenWidth = screenHeights;
		} else if (screenHeights < screenWidths) {
			screenHeight = screenHeights;
			screenWidth = screenWidths;
		} else {
			screenHeight = screenHeights;
			screenWidth = screenWidths;
		}

		// stringForTime depends on this formatter, so this method must run before any time is
		// formatted.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	}

	private void isBufferOverTime() {
		// 60000 ms is 60 s of buffering. The tip shows once; OK restarts the 60 s window, while
		// Exit leaves isTipOverTime true so it never shows again.
		if (System.currentTimeMillis() - mBufferStartTime >= 60000
				&& !isBuffering && !isTipOverTime && !isError && !isPaused) {
			isTipOverTime = true;
			dismissBufferDialog();
			dialogBuilder = getBuilderInstance();
			dialogBuilder.setTitle(R.string.tip);

			if (!isNetAvailable) {
				dialogBuilder.setMessage(R.string.first_buffer_net_error);
			}else {
				dialogBuilder.setMessage(R.string.bufferovertime);
			}

			dialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBufferStartTime = System.currentTimeMillis();
							isTipOverTime = false;
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});

			dialogBuilder.setNegativeButton(R.string.player_exit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isTipOverTime = true;
							if (!isBack) {
								isBack = true;
								// A nonzero value means the first buffer never succeeded, so
								// leaving here is recorded as -15.
								if (firstBufferOk != 0) {
									firstBufferOk = -15;
									lRate = countBufferTotalTrafficRate();
								}
								Utils.isPlayerCrashSystem = false;
								mReporteMessageHandler.removeMessages(5);
								mReporteMessageHandler.sendEmptyMessage(5);
							}
							if (dialog != null) {
								dialog.dismiss();
							}

						}
					});

			if (dialogBuilder != null) {
				dialog = dialogBuilder.create();
				if (dialog != null) {
					dialog.show();
				}
			}
		}
	}

	private void dismissBufferDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * set the size of Video view according to video's size.
	 */
	private void changeSurfaceSize() {
		LogUtil.e(this.getClass().getSimpleName(), "test changeSurfaceSize----");
		if (mSurfaceHolder != null) {
			int dw = getWindowManager().getDefaultDisplay().getWidth();
			int dh = getWindowManager().getDefaultDisplay().getHeight();

			// calculate aspect ratio
			double ar = (double) mVideoWidth / (double) mVideoHeight;
			// calculate display aspect ratio
			double dar = (double) dw / (double) dh;

			switch (mCurrentSize) {
			case 0: {
				// best fit
				if (dar < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}
				break;
			}

			// Case 4 forces 16:9 and case 5 forces 4:3. Case 1 fits width, 2 fits height, 3 fills
			// the display and 6 keeps the native size. Any other value also leaves the display
			// size.
			case 4: {
				ar = 16.0 / 9.0;
				if (dar < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}
				break;
			}

			case 1: {
				dh = (int) (dw / ar);
				break;
			}
			case 2: {
				dw = (int) (dh * ar);
				break;
			}

			case 3: {
				break;
			}
			case 5: {
				ar = 4.0 / 3.0;
				if (dar < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}

				break;
			}

			case 6: {
				dh = mVideoHeight;
				dw = mVideoWidth;
				break;
			}
			}
			// The buffer stays at the video's native size; only the layout params below scale the
			// view.
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			
			ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
			lp.width = dw;
			lp.height = dh;
			mVideoView.setLayoutParams(lp);
			mVideoView.invalidate();
		}
	}

	private String stringForTime(int timeMs) {
		// 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Formatter appends to the shared builder, so it is cleared before each use.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	private String stringForTime(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	private void saveErroInfo(String title, String infoDetail) {
		UploadUtils.writeOfflineData(
				UploadUtils.offlineDataHeader(title) + "," + Utils.getDeviceCPUInfo() + ","
						+ Utils.getWidthPixels(this) + "*"
						+ Utils.getHeightPixels(this) + ","
						+ infoDetail, "ub_aphone_");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// release() nulls the detector, so later touches fall back to the default handling.
		if (mGestureDetector == null) {
			LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
					"onTouchEvent===============mGestureDetector null!");
			result = super.onTouchEvent(event);
		} else {
			result = mGestureDetector.onTouchEvent(event);
			if (!result) {
				result = super.onTouchEvent(event);
			}
		}
		return result;
	}

	private void play() {
		LogUtil.e(this.getClass().getSimpleName(), "test play");
		if (mLibVLC != null) {
			mLibVLC.play();
		}
		endPauseTime = Utils.getcurrentTimeMillis();
		setVideoScale(1);
		seekToHistory();
		// The wake lock is reference-counted, so acquiring again while held would require an extra
		// release.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}
}
