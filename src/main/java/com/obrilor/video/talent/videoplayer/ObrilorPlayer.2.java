package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ObrilorPlayer extends BaseActivity implements IBindData,
		LiveAssistInterface {
	private static long CLICK_INTERVAL = 300;
	private String hid;
	private long lastTimeOnClick;
	private Object liveData;
	private DRdata liveDrData;
	private ArrayList<Fsps> mArrayFsps;
	private LinearLayout mPlayerLoading;
	private int mPositionInLive;
	private RelativeLayout mVideoBuffer;
	private Dialog noNetWorkDialog;
	private int position;
	private Uri uri;
	private ArrayList<MediaItem> playList = null;
	private ArrayList<PlayData> mMoviePlayList = null;
	private int mCurrentPosition = 0;
	private VideoView mVideoView = null;
	private SeekBar mPlayerSeekBar = null;
	private TextView loadrate = null;
	private TextView videoRate = null;
	private TextView mCurrentTime = null;
	private TextView mLoadingText = null;
	private TextView mLoadingBufferingText = null;
	private AudioManager mAudioManager = null;
	private int currentVolume = 0;
	private ImageButton mPlayOrPause = null;
	private Button mLockSceenButton = null;
	private boolean isExited = false;
	private boolean isTipOverTime = false;
	private boolean isPaused = false;
	private long startPauseTime = 0;
	private long endPauseTime = 0;
	private boolean isSilent = false;
	private boolean isOnline = false;
	private final int UNSUPPORTED = -1;
	private int mversionInt = 0;
	private boolean isLocalFiel = false;
	private String curRate = "";
	private String mPlayType = "";
	private String historyLanguage = "";

	/** 视频名称 */
	private String videoName = "";

	private ArrayList<MediaItem> items = null;
	private RelativeLayout mPlayerTop = null;
	private Button mPlayerButtonBack = null;
	private TextView mPlayerMediaTitle = null;
	private RelativeLayout mPlayerFootCtrBar = null;
	private PlayHistoryInfo mPlayHistory = null;
	private Media mMedia = null;
	private MediaItem mediaItem = null;
	private String mMtype = null;
	private String currentLanguage = null;
	private String mByPlayHistory = null;
	private boolean isLoading = true;
	/**
	 * 记录播放开始时间戳
	 */
	private long mfristStartTime = 0;
	private SharedPreferences mPreferences = null;
	private boolean isBack = false;
	private int mErrorType = 0;
	private boolean isBuffering = false;
	private boolean isDrag = false;
	private boolean isStuck = false;
	private boolean isPlaytm = true;
	private boolean isError = false;
	private boolean isStarted = false;
	/**
	 * -1 means no received-bytes sample has been taken yet.
	 */
	private long mPreRxBytes = -1;
	private long startBufferPlayer = 0;
	private long mBufferStartTime = 0;
	private long mBufferTotalTrafficRate = 0;
	private long mPreRateBytes = 0;
	private long endBufferPlayer = 0;
	private long fc = 0;
	/**
	 * 0 marks first-buffer success; -1 is the starting state and -3 an exit by back before
	 * success.
	 */
	private int firstBufferOk = -1;
	private long fristBufferbpos = 0;
	private boolean isFristBuffer = false;
	private boolean isFristBufferError = false;
	private int dragBufferOk = -1;
	private long dpos = -1;
	private long spos = -1;
	private long dragBufferbpos = -1;
	private long dragStartTime = 0;
	private int stuckBufferOk = -1;
	private long stuckStartTime = 0;
	private long stuckBufferttotalTime = 0;
	private long stuckBuffertOneTime = 0;
	private int stuckNumber = 0;
	private long stkpos = -1;
	private String server = null;
	private long epos = -1;
	private boolean isHttp = false;
	private long startPlayStarttime = 0;
	private PlayData mPlayData = null;
	private String filePath = null;
	private int histroyPosition = 0;
	private String histroyUri = null;
	private String[] netUris = null;
	private String[] loacaUris = null;
	private boolean isTrue = false;
	private boolean isAutoNext = false;
	private boolean isAutoNextSeekbar = true;
	private boolean isActivityPause = false;
	private boolean isSendURi = false;
	private boolean isNotNet = false;
	private boolean isPlayerCrashSystem = false;
	private boolean downPlayFlag = false;
	private boolean vlcFlag = false;
	private boolean isPower = false;
	private Uri mUriTem = null;
	private boolean isNetAvailable = true;
	private String condition = "";
	private boolean isFirstCategoryUpload = false;
	private boolean isLive = false;
	private boolean isEntertainment = false;
	private boolean isHistoryBufferProgress = false;
	private int playHistoryPercent = 0;
	private String msUrl = "";
	private long lRate = 0;
	private UploadReportImpl mUploadReportImpl = new UploadReportImpl(this);

	/** 锁屏广播接收器 */
	private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听到锁屏广播后通过上报直播状态信息
			LogUtil.e("ObrilorPlayer", "Lock screen received");
			// On lock screen, live playback other than "demand" posts message 5, which runs into
			// the play-time report (4) and then message 8, so locking the screen exits the player.
			if (null != liveData) {
				if (!"demand".equals(mPlayType)) {
					mReporteMessageHandler.removeMessages(5);
					mReporteMessageHandler.sendEmptyMessage(5);
				}
			}
		}
	};
	private boolean isStrutUseNew = true;

	private boolean isFull = false;
	private int repalyNum = 0;

	private boolean isSeekComplet = false;
	private boolean isReplay = false;
	private boolean isNotGoToVLC = false;

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View mContext) {
			long time = System.currentTimeMillis();
			// Only clicks at least CLICK_INTERVAL ms after lastTimeOnClick are handled. With
			// lastTimeOnClick at 1000, a click at 1250 is ignored and one at 1300 is handled.
			if (time - lastTimeOnClick >= CLICK_INTERVAL) {
				switch (mContext.getId()) {
				case R.id.player_button_back:
					// isBack makes the exit sequence run once; later back presses fall through.
					if (!isBack) {
						isBack = true;
						Utils.isPlayerCrashSystem = false;
						// 播放时长上报
						if (firstBufferOk != 0) {
							// 异常退出播放时长进行上报
							firstBufferOk = -3;
							lRate = countBufferTotalTrafficRate();
						}
						// With isBack set, message 5 shows the exit text and then posts 4, whose
						// path ends in exit(). Removing first keeps a single pending request.
						mReporteMessageHandler.removeMessages(5);
						mReporteMessageHandler.sendEmptyMessage(5);
					}
					break;
				case R.id.player_button_PreVideo:
					mByPlayHistory = null;
					if (!Utils.isEmpty(mMtype)) {
						if (playList == null && mMoviePlayList == null) {
							break;
						}
						isOnline = true;
						if ("movie".equals(mMtype)) {
							if (mMoviePlayList == null || mMedia == null) {
								break;
							}
							int n = mMoviePlayList.size();
							// The index is decremented before the range check. Stepping below the
							// start resets it to 0 and leaves only "next" enabled.
							position--;
							if ((position >= 0) && (position < n)) {
								Utils.startPlayerMovie(ObrilorPlayer.this, mMedia,
										mPlayHistory, position);
								isBuffering = false;
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							} else {
								setPrevEnabled(false);
								setNextEnabled(true);
								position = 0;
							}
						} else {
							if (playList == null || mMedia == null) {
								break;
							}
							int n = playList.size();
							position--;
							if ((position >= 0) && (position < n)) {
								isBuffering = false;
								MediaItem mediaItem = playList.get(position);
								Utils.startWaitingDialog(ObrilorPlayer.this);
								if (null != mediaItem
										&& (!Utils.isEmpty(mediaItem.getPurl()) && mediaItem
												.getPurl().indexOf("play") != -1)) {
									// updateByHashidInitial runs on its own thread; startPlayer is
									// called without waiting for it.
									new Thread(new Runnable() {

										@Override
										public void run() {
											updateByHashidInitial();
										}
									}).start();
									Utils.startPlayer(ObrilorPlayer.this, mMedia,
											mediaItem, currentLanguage, position);
									Utils.closeWaitingDialog();
									mReporteMessageHandler.removeMessages(4);
									mReporteMessageHandler.sendEmptyMessage(4);
								} else {
									// Items whose purl lacks "play" are resolved through
									// NetWorkTask request 26 instead of starting directly.
									new NetWorkTask().execute(ObrilorPlayer.this,
											26, null,
											mediaItem);
								}
							} else {
								setPrevEnabled(false);
								setNextEnabled(true);
								position = 0;
							}
						}
					}
					// 直播节目列表切换
					if(mArrayFsps != null){
						Fsps fsps = mArrayFsps.get(0);
						String	durl	= fsps.getDurl();
						String	purl	= fsps.getPurl();
						String	mpurl	= fsps.getMpurl();
						int size = mArrayFsps.size();
						int range = 0;
						// When the first live entry has all three URLs empty, index 0 is excluded
						// and size is reduced by one. With 5 entries, only indices 1 to 3 are
						// accepted.
						if("".equals(durl)&&"".equals(purl)&&"".equals(mpurl)){
							range = 1;
							size--;
						}
						else{
							range = 0;
						}
						mPositionInLive--;
						if ((mPositionInLive >= range)&& (mPositionInLive < size)) {
							isBuffering = false;
							fsps = mArrayFsps.get(mPositionInLive);
							String MpUrl = fsps.getMpurl();
							liveDrData = new DRdata();
							new NetWorkTask().execute(ObrilorPlayer.this,
									42, MpUrl, liveDrData);
						} else {
							setPrevEnabled(false);
							setNextEnabled(true);
							mPositionInLive = 0;
						}
					}
					cancelDelayHide();
					hideControllerDelay();
					break;
				/* 下一个 视频 */
				case R.id.player_button_NextVideo:
					mByPlayHistory = null;
					if (!Utils.isEmpty(mMtype)) {
						if (playList == null && mMoviePlayList == null) {
							break;
						}
						if ("movie".equals(mMtype)) {
							if (mMoviePlayList == null || mMedia == null) {
								break;
							}
							int n = mMoviePlayList.size();
							isOnline = true;
							position++;
							if ((position < n) && (position >= 0)) {
								Utils.startPlayerMovie(ObrilorPlayer.this, mMedia,
										mPlayHistory, position);
								isBuffering = false;
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							} else if (position >= n && n > 1) {
								position--;
								setPrevEnabled(true);
								setNextEnabled(false);
							}
						} else {
							if (playList == null || mMedia == null) {
								break;
							}
							int n = playList.size();
							isOnline = true;
							position++;
							if ((position < n) && (position >= 0)) {
								isBuffering = false;
								MediaItem mediaItem = playList.get(position);
								Utils.startWaitingDialog(ObrilorPlayer.this);
								if (null != mediaItem
										&& (!Utils.isEmpty(mediaItem.getPurl()) && mediaItem
												.getPurl().indexOf("play") != -1)) {
									new Thread(new Runnable() {

										@Override
										public void run() {
											updateByHashidInitial();
										}
									}).start();
									Utils.startPlayer(ObrilorPlayer.this, mMedia,
											mediaItem, currentLanguage, position);
									Utils.closeWaitingDialog();
									mReporteMessageHandler.removeMessages(4);
									mReporteMessageHandler.sendEmptyMessage(4);
								} else {
									new NetWorkTask().execute(ObrilorPlayer.this,
											26, null,
											mediaItem);
								}
							} else if (position >= n && n > 1) {
								position--;
								setPrevEnabled(true);
								setNextEnabled(false);
							}
						}
					}
					// 直播节目列表切换
					if(mArrayFsps != null){
						int size = mArrayFsps.size();
						mPositionInLive++;
						if ((mPositionInLive < size)&& (mPositionInLive >= 0)) {
							isBuffering = false;
							Fsps	fsps	= mArrayFsps.get(mPositionInLive);
							String MpUrl = fsps.getMpurl();
							liveDrData = new DRdata();
							new NetWorkTask().execute(ObrilorPlayer.this,
									42, MpUrl, liveDrData);
						} else if (mPositionInLive >= size) {
							// For live lists of 0 or 1 entries, the index stays past the end and
							// the buttons are left unchanged.
							if(size == 0 || size == 1){
								//什么都不做
							}else{
								mPositionInLive--;
								setPrevEnabled(true);
								setNextEnabled(false);
							}
						}
					}
					cancelDelayHide();
					hideControllerDelay();
					break;
				case R.id.player_button_Volume:
					if (mAudioManager != null) {
						// Both branches pass the same stored level; only isSilent changes between
						// them.
						if (isSilent) {
							isSilent = false;
							updateVolume(currentVolume);
						} else {
							isSilent = true;
							updateVolume(currentVolume);
						}
					}
					break;
				/* 播放或暂停 */
				case R.id.player_play_pause:
					// Play/pause goes through message 10. Removing first collapses quick repeated
					// taps into one pending toggle.
					mHandler.removeMessages(10);
					mHandler.sendEmptyMessage(10);
					break;
				case R.id.player_play_list:
					mByPlayHistory = null;
					if ("movie".equals(mMtype)) {

					}
					break;
				/* 锁屏屏锁 */
				case R.id.player_lockscreen_button:
					showControllerLockScreem();
					break;
				}
			}
		}
	};

	private boolean isPlayUseVLCPlayer = false;

	/**
	 * 播放器播放 卡住的消息处理更新UI
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新播放进度
			case 0:

				if (mVideoView == null) {
					return;
				}
				// Losing the network during HTTP playback before first-buffer success stores
				// "isnotnet" = true. Message 19 clears it.
				if (!isNetAvailable && isHttp) {
					isNotNet = true;
					if (mPreferences != null && firstBufferOk != 0) {
						SharedPreferences.Editor editor = mPreferences.edit();
						if (editor != null) {
							editor.putBoolean("isnotnet", true);
							editor.commit();
						}
					}
				}
				if (!isNetAvailable && noNetWorkDialog != null
						&& !noNetWorkDialog.isShowing()) {
					// The no-network dialog only replaces a visible loading or buffer view for a
					// streamed video that is neither paused nor in error.
					if (!isError && !isPaused && !isLocalFiel && uri == null) {
						if ((mPlayerLoading != null && mPlayerLoading
								.isShown()) || (mVideoBuffer != null && mVideoBuffer.isShown())) {
							mPlayerLoading.setVisibility(View.GONE);
							mVideoBuffer.setVisibility(View.GONE);
							noNetWorkDialog.show();
							isTipOverTime = true;
						}
					}
				}

				long toltalTrafficStats = 0;
				// While mPreRxBytes is -1 no rate is computed and the total stays 0, which keeps
				// the rate labels from being shown below.
				if (mversionInt >= Build.VERSION_CODES.FROYO) {
					if (mPreRxBytes != -1) {
						curRate = countCurRate();
						toltalTrafficStats = TrafficStats.getTotalRxBytes();
					}
				}

				isBufferOverTime();
				int i = mVideoView.getCurrentPosition();
				LogUtil.v("ObrilorPlayer", "Progress Change 获得的当前时间"
						+ i);
				LogUtil.e("ObrilorPlayer", "--isBack="+isBack+"--isBuffering="+isBuffering+"---isPaused=="+isPaused+"---isError=="+isError+"--fristBufferOk=="+firstBufferOk);
				// "-1B/s" is the rate string that is never displayed.
				if (!"-1B/s".equals(curRate) && !isPaused && !isError
						&& !isBack && !isExited && uri == null
						&& !isLocalFiel && toltalTrafficStats > 0) {
					if (loadrate != null) {
						loadrate.setText(curRate);
						loadrate.setVisibility(View.VISIBLE);
					}
					if (videoRate != null) {
						videoRate.setText(curRate);
						videoRate.setVisibility(View.VISIBLE);
					}
				}
				// On API 9 and up with isStrutUseNew set, stall detection is skipped and the
				// buffer view is only hidden while paused. Otherwise positions are compared each
				// tick.
				if(isStrutUseNew){
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
						if(isPaused){
							if(mVideoBuffer != null){
								mVideoBuffer.setVisibility(View.GONE);
							}
						}
					}else{
						// 判断是否卡住
						judgeStuck(i);
					}
				}else{
					judgeStuck(i);
				}

				// mCurrentPosition only advances once playback passes 1000 ms, and it is updated
				// after judgeStuck. The stall check therefore compares this tick against the
				// previous one.
				if (i > 1000) {
					mCurrentPosition = i;
				}

				mPlayerSeekBar.setProgress(i);
				LogUtil.v("ObrilorPlayer", "mPlayerSeekBar set之后的时间"
						+ i);
				if (mVideoView != null) {
					// The warning is shown once, when auto-next is on and 0 < remaining ≤ 20000
					// ms; isAutoNextSeekbar is then cleared.
					if (mVideoView.getDuration()
							- mVideoView.getCurrentPosition() > 0
							&& mVideoView.getDuration()
									- mVideoView.getCurrentPosition() <= 20000
							&& isAutoNext && isAutoNextSeekbar) {
						isAutoNextSeekbar = false;
						Utils.showToast(ObrilorPlayer.this, "即将播放下一个视频",
								Toast.LENGTH_LONG);
					}
				}

				if (isOnline) {
					if (mPlayData != null && mVideoView != null) {
						// Secondary progress shows the watchable limit: duration × watchable
						// percent, minus 7% of duration when the percent is below 1. For 100000 ms
						// at 0.5, that is 50000 − 7000 = 43000.
						int watchableTime = (int) (mVideoView.getDuration() * mPlayData
								.getWatchablePercent());

						if (mPlayData.getWatchablePercent() < 1.0) {
							watchableTime = (int) (watchableTime - (mVideoView
									.getDuration() * 0.07));
						}
						mPlayerSeekBar.setSecondaryProgress(watchableTime);
					} else {
						// Without play data, secondary progress is the buffer percentage scaled to
						// the bar; max 60000 at 40% gives 24000.
						int j = mVideoView.getBufferPercentage();
						int setSecondaryProgress = mPlayerSeekBar.getMax() * j
								/ 100;
						mPlayerSeekBar.setSecondaryProgress(setSecondaryProgress);
					}
				} else {
					mPlayerSeekBar.setSecondaryProgress(0);
				}

				if (i > 0) {
					mCurrentTime.setText(stringForTime(i));
				}

				epos = mCurrentPosition;
				stkpos = mCurrentPosition;
				if (null != mPlayData && !Utils.isEmpty(mPlayData.getSize())
						&& !downPlayFlag) {
					int cTime = mVideoView.getCurrentPosition();

					int watchableTime = (int) (mVideoView.getDuration() * mPlayData
							.getWatchablePercent());

					if (mPlayData.getWatchablePercent() < 1.0) {
						watchableTime = (int) (watchableTime - (mVideoView
								.getDuration() * 0.07));
					}
					// Passing the watchable limit pauses playback, disables play/pause and sets
					// downPlayFlag, so this check does not fire again for this playback.
					if (cTime != 0 && watchableTime > 0 && cTime > watchableTime) {
						mVideoView.pause();
						isPaused = !isPaused;
						mPlayOrPause.setEnabled(false);
						Toast.makeText(ObrilorPlayer.this,
								getString(R.string.play_download_tip), 1)
								.show();
						downPlayFlag = true;
					}
				}

				// 触发下一次更新
				if (mHandler != null) {
					// The tick reschedules itself every 1000 ms. Removing first keeps only one
					// loop running.
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}

				break;
			case 1:
				hideController();
				break;
			case 3:
				if (mVideoView != null) {
					if (!isPaused) {
						mVideoView.pause();
						isPaused = true;
						mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
					}
				}
				break;
			case 7:
				isBuffering = true;
				break;
			case 9:
				if (liveData == null) {
					setPauseButtonImage();
				}
				break;
			// 播放或暂停
			case 10:
				if (mVideoView == null) {
					return;
				}
				if (isPaused) {
					mVideoView.start();
					endPauseTime = Utils.getcurrentTimeMillis();
					mPlayOrPause
							.setBackgroundResource(R.drawable.pausebtn_bg);
					// While playing, isBuffering is set so the stall check can run; it is cleared
					// on pause so a pause never counts as a stall.
					isBuffering = true;
					cancelDelayHide();
					hideControllerDelay();
				} else {
					mVideoView.pause();
					startPauseTime = Utils.getcurrentTimeMillis();
					mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
					cancelDelayHide();
					showController();
					//暂停后设为false
					isBuffering = false;
				}
				// isPaused flips after either branch, so it records the state just entered.
				isPaused = !isPaused;
				break;
			case 20:
				mLockSceenButton.setVisibility(View.GONE);
				break;
			case 21:
				// 开始滑动
				onStartPlayerSeekBar();
				break;
			case 22:
				onStopPlayerSeekBar();
				break;
			case 23:
				replay();
				break;
			case 24:
				if (mVideoView == null) {
					return;
				}
				if(mVideoView.isPlaying()){
					showController();
				}else{
					// Message 24 reposts itself until the video is playing, then shows the
					// controller.
					mHandler.sendEmptyMessage(24);
				}
				break;
			}
			super.handleMessage(msg);
		}

		// Stall check, run on each progress tick. It applies only to a streamed video whose first
		// buffer succeeded, past the first second, while buffering and not paused. Progress within
		// 100 ms either way of the last stored position (or any drag) counts as stuck; anything
		// else is reported. Example: i=5050 and mCurrentPosition=5000 give 50, which counts as
		// stuck. If a pause just ended, 200 is added, so the same numbers give 250 and are
		// reported instead.
		private void judgeStuck(int i){
			// 播放器判断是否卡住
			// 当缓冲的时候都需要进行卡顿的判断
			if (uri == null && !isBack && isBuffering && !isPaused && !isError
					&& firstBufferOk == 0 && i > 1000) {
				long pauseTime = endPauseTime - startPauseTime;
				int isBuffer = 0;
				if (pauseTime > 0) {
					isBuffer = i - mCurrentPosition + 200;
				} else if(pauseTime == 0){
					isBuffer = i - mCurrentPosition;
				}
				// Pause timestamps are cleared on every check, so the 200 ms allowance applies to
				// one tick only.
				endPauseTime = 0;
				startPauseTime = 0;
				LogUtil.i("ObrilorPlayer", "-----------==当前播放位置="
						+ i);
				LogUtil.i("ObrilorPlayer", "-----------==isBuffer="
						+ isBuffer);
				if((isBuffer > -100 && isBuffer < 100) || isDrag){
					setStuck();
				}else{
					reportStuck();
				}
			} else {
				if (mVideoBuffer != null) {
					mVideoBuffer.setVisibility(View.GONE);
					LogUtil.i("ObrilorPlayer",
									"---------------- pause--------------");
				}
			}
		}
	};

	/**
	 * 播放器播放 上报接口的消息处理
	 */
	Handler mReporteMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 播放时长上报
			case 4:
				// The play-time report applies only to streams whose first buffer succeeded. Every
				// branch ends by posting 8, which calls exit(), so sending 4 always closes the
				// player.
				if (uri == null && !isLocalFiel && firstBufferOk == 0) {
					// isPlaytm alternates. A report clears it, and a pass that skips the report
					// sets it again.
					if (isPlaytm) {
						LogUtil
								.i("ObrilorPlayer",
										"--Playback duration information reported -----");
						// 回退时结束卡顿处理
						if (isBack && isStuck) {
							stuckBufferOk = -1;
							stuckBuffertOneTime = System.currentTimeMillis()
									- stuckStartTime;
							stuckBufferttotalTime = stuckBufferttotalTime
									+ stuckBuffertOneTime;
							stuckNumber = stuckNumber + 1;
						}
						// 播放时长需要用当前时间减去刚开始的时间
						long playEndTime = System.currentTimeMillis();
						long playTotalTime = playEndTime - mfristStartTime;

						// Non-positive elapsed time is reported as one hour. Anything from 12
						// hours up is capped at 43,200,000 ms.
						if (playTotalTime <= 0) {
							playTotalTime = 3600 * 1000;
						} else if (playTotalTime >= 3600 * 12 * 1000) {
							playTotalTime = 3600 * 12 * 1000;
						}

						String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
						String playTmUrl = "http://stat.video-stats.example/ecom_mobile/playtm?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&spos="+fristBufferbpos+"&epos="+epos+"&vtm="+playTotalTime+"&sid="+SIDConstant.getSID(ObrilorPlayer.this)+"&pn="+stuckNumber+"&tu="+stuckBufferttotalTime;

						LogUtil
								.i("ObrilorPlayer",
										"--Playback duration information reported --hashid=="+hid +"---server=="+server+"-(spos)=="+fristBufferbpos+"---(epos)=="+epos+"--(vtm)=="+playTotalTime);
						isPlaytm = false;
						mReporteMessageHandler.removeMessages(8);
						mReporteMessageHandler.sendEmptyMessage(8);

					} else {
						LogUtil
								.i("ObrilorPlayer",
										"--Playback duration information reported --- --- just not reported---");
						mReporteMessageHandler.removeMessages(8);
						mReporteMessageHandler.sendEmptyMessage(8);
						isPlaytm = true;
					}
				} else {

					LogUtil
							.i("ObrilorPlayer",
									"--Playback duration information reported --- not submitted --- local file --");
					mReporteMessageHandler.removeMessages(8);
					mReporteMessageHandler.sendEmptyMessage(8);
				}
				break;
			case 5:
				if (isBack) {
					mLoadingText.setText(getString(R.string.player_exit_text));
					mLoadingBufferingText.setText(getString(R.string.player_exit_text));
					if (videoRate != null) {
						videoRate.setVisibility(View.GONE);
					}
					if (mVideoBuffer != null) {
						mVideoBuffer.setVisibility(View.VISIBLE);
					}

				}
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);
				break;
			// 第一次缓冲上报
			case 6:
				// 缓冲长度是用当前时间-第一次进入加载界面的时间
				if (uri == null && !isLocalFiel && !Utils.isUploadBfSuccess) {
					// The first-buffer report goes out at most once. The success or failure flags
					// block repeats here, and Utils.isUploadBfSuccess blocks it at app level.
					if (isFristBuffer && firstBufferOk == 0) {
						return;
					} else if (firstBufferOk != 0 && isFristBufferError) {
						return;
					}

					LogUtil.i("ObrilorPlayer",
							"--First buffer reported------");
					long fristEndTime = System.currentTimeMillis();
					long mFrisBufferttotalTime = fristEndTime - mfristStartTime;
					// Non-positive buffer time becomes 180000 ms. Anything above 180000 ms is
					// reported as 240000 ms, e.g. 200000 becomes 240000.
					if (mFrisBufferttotalTime <= 0) {
						mFrisBufferttotalTime = 1800 * 100;
					} else if (mFrisBufferttotalTime > 1800 * 100) {
						mFrisBufferttotalTime = 2400 * 100;
					}

					//计算第一次缓冲比特率
					long lRate = countBufferTotalTrafficRate();
					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					String mStartAction = "http://stat.video-stats.example/ecom_mobile/fbuffer?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&ok="+firstBufferOk+"&bpos="+fristBufferbpos+"&btm="+mFrisBufferttotalTime+"&drate=-1"+"&sid="+SIDConstant.getSID(ObrilorPlayer.this)+"&nrate="+(lRate/1024)+"&msok="+0;
					LogUtil
							.i("ObrilorPlayer",
									"--First buffer reported--hashid=="+hid+"---serverIp=="+server+"---Buffer whether successful(ok)=="+firstBufferOk+"---The current buffer starting position(bpos)=="+fristBufferbpos+"--Buffer time(btm)=="+mFrisBufferttotalTime+"--");
					LogUtil
							.v("ObrilorPlayer", "-------------------------------FRIST_BUFFER执行了"
									+ mStartAction);
					if (firstBufferOk == 0) {
						isFristBuffer = true;
					}
					if (firstBufferOk != 0) {
						isFristBufferError = true;
					}
					if (!Utils.isUploadBfSuccess) {
						Utils.isUploadBfSuccess = true;
					}
					// 记录第一次缓冲错误的url
					if (firstBufferOk != 0 && mediaItem != null) {
						String erroInfoStr = mediaItem.getPurl() + "," + firstBufferOk;
						saveErroInfo("fbuffer", erroInfoStr);
					}
				}
				break;
			// 退出播放器
			case 8:
				exit();
				break;
			// 音量加
			case 11:
				// Results at or above 15 are sent as 15. Reaching 0 marks the player silent; any
				// level in between clears silence.
				if (currentVolume <= 15) {
					currentVolume = currentVolume + 1;
				}
				if (currentVolume >= 15) {
					isSilent = false;
					updateVolume(15);
				} else if (currentVolume <= 0) {
					isSilent = true;
					updateVolume(0);
				} else {
					isSilent = false;
					updateVolume(currentVolume);
				}
				break;
			// 音量减
			case 12:
				if (currentVolume >= 1) {
					currentVolume = currentVolume - 1;
				}
				if (currentVolume >= 15) {
					isSilent = false;
					updateVolume(15);
				} else if (currentVolume <= 0) {
					isSilent = true;
					updateVolume(0);
				} else {
					isSilent = false;
					updateVolume(currentVolume);
				}
				break;
			// 需要发送的卡顿数据
			case 13:
				// 卡顿时长
				if (uri == null && !isLocalFiel && firstBufferOk == 0) {
					LogUtil.i("ObrilorPlayer",
							"-Play cards reported------");
					// A single stall time is reported as 1000 ms when non-positive and capped at
					// 300000 ms (5 minutes).
					if (stuckBuffertOneTime <= 0) {
						stuckBuffertOneTime = 1000;
					} else if (stuckBuffertOneTime > 5 * 60 * 1000) {
						stuckBuffertOneTime = 5 * 60 * 1000;
					}

					int netrate	= 0;
					// stkres is -2 after a replay and -1 otherwise.
					if(isReplay){
						netrate = -2;
					}
					else{
						netrate =-1;
					}

					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					String stuckUrl = "http://stat.video-stats.example/ecom_mobile/stuck?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&ok="+stuckBufferOk+"&stkpos="+stkpos+"&stktm="+stuckBuffertOneTime+"&drate=-1"+"&sid="+SIDConstant.getSID(ObrilorPlayer.this)+"&stkres="+netrate;
					LogUtil.i("ObrilorPlayer",
					"--Play cards reported--hashid=="+hid+"---server=="+server+"---(ok)=="+stuckBufferOk+"---(stkpos)=="+stkpos+"--(stktm)=="+stuckBufferttotalTime);
					isStuck = false;
					// 记录卡顿错误的url
					if (mediaItem != null) {
						String erroInfoStr = mediaItem.getPurl();
						saveErroInfo("stuck", erroInfoStr);
					}
				}
				break;
			// 拖动缓冲上报
			case 15:
				if (uri == null && !isLocalFiel) {

					LogUtil.i("ObrilorPlayer",
							"--Drag the buffer reported------");

					long dragEndTime = System.currentTimeMillis();
					long dragBufferttotalTime = dragEndTime - dragStartTime;

					// Drag buffer time uses the same bounds: 1000 ms when non-positive, capped at
					// 300000 ms.
					if (dragBufferttotalTime <= 0) {
						dragBufferttotalTime = 100 * 10;
					} else if (dragBufferttotalTime > 5 * 60 * 1000) {
						dragBufferttotalTime = 5 * 60 * 1000;
					}

					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					String dragBufferUrl = "http://stat.video-stats.example/ecom_mobile/dbuffer?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&ok="+dragBufferOk+"&dpos="+dpos+"&spos="+spos+"&bpos="+dragBufferbpos+"&btm="+dragBufferttotalTime+"&drate=-1" + "&sid=" + SIDConstant.getSID(ObrilorPlayer.this);
					LogUtil.i("ObrilorPlayer","--Drag the buffer reported-----server=="+server+"(ok)=="+
					dragBufferOk+"---(dpos)=="+dpos+"--(spos)=="+spos+"--(bpos)=="+dragBufferbpos+"--(btm)=="+dragBufferttotalTime);
					isSeekComplet = true;
				}
				break;
			case 16:
				// 需要发送的播放失败数据
				if (uri == null && !isLocalFiel) {
					LogUtil.i("ObrilorPlayer","--File playback can not be reported------");

					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					String playFailedUrl = "http://stat.video-stats.example/ecom_mobile/playfailed?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&pos="+mCurrentPosition+"&err="+mErrorType + "&sid=" + SIDConstant.getSID(ObrilorPlayer.this);
					LogUtil.i("ObrilorPlayer","--File playback can not be reported--hashid=="+hid+
					"---serverIp=="+server+"---Failure location(pos)=="+mCurrentPosition+"---(err)=="+mErrorType);
				}
				break;
			case 19:
				// Clears the "isnotnet" flag written by the progress tick, only if this session
				// set it.
				if (mPreferences != null && isNotNet) {
					SharedPreferences.Editor editor = mPreferences.edit();
					if (editor != null) {
						editor.putBoolean("isnotnet", false);
						editor.commit();
					}
					isNotNet = false;
				}
				break;
			}
		}
	};

	private boolean isStop = false;
	private View player_funshionplayer = null;

	Handler releaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 25:
				// Polls getIsRelease every 1000 ms and starts the VLC player once it returns true.
				if (getIsRelease()) {
					startObrilorVLCPlayer();
					releaseHandler.removeMessages(25);
				} else {
					if (releaseHandler != null) {
						releaseHandler.removeMessages(25);
						releaseHandler.sendEmptyMessageDelayed(
								25, 1000);
					}
				}
				break;
			}
		}
	};
}
