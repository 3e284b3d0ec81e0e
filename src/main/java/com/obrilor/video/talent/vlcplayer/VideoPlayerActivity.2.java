package com.obrilor.video.talent.vlcplayer;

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
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.checkserver.CheckServerConnectionStatusService;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;

import org.videolan.vlc.LibVLC;

/**
 * Plays media through LibVLC. Message 0 on mHandler is a one-second heartbeat that updates
 * progress, shows download rate and detects stalls. Statistics go out through
 * mReporteMessageHandler. Network reports are built only for streamed playback, that is, when uri
 * is null and isLocalFiel is false.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class VideoPlayerActivity extends BaseActivity implements IBindData, LiveAssistInterface {

	/**
	 * Static, so every instance sees the same value. While it is true, each heartbeat tick pauses
	 * LibVLC again.
	 */
	public static boolean isActivityPause = false;
	//
	private static long CLICK_INTERVAL = 300;
	private long lastTimeOnClick;
	//
	private LibVLC mLibVLC;
	private SurfaceView mVideoView;
	private RelativeLayout mVideoBuffer;
	private LinearLayout mPlayerLoading;
	private PowerManager.WakeLock mWakeLock;
	private Dialog noNetWorkDialog;

	private AudioManager mAudioManager;

	private Uri uri;

	private ArrayList<MediaItem> playList = null;
	private ArrayList<PlayData> mMoviePlayList = null;
	private int position;
	private final int UNSUPPORTED = -1;

	/**
	 * Holds the last heartbeat position in milliseconds, and only positions above 1000 are kept.
	 * The next tick compares against it to detect a stall, and it feeds epos, stkpos and the pos
	 * of the play-failed report.
	 */
	private int mCurrentPosition = 0;
	private SeekBar mPlayerSeekBar = null;
	private LinearLayout seekBarVolumeBar = null;
	private VerticalSeekBar mSeekBarvolume = null;

	private TextView loadrate = null;
	private TextView videoRate = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private TextView mLoadingText = null;
	private TextView mLoadingBufferingText = null;
	private GestureDetector mGestureDetector = null;
	private int currentVolume = 0;

	private ImageButton mPrevButton = null;
	private ImageButton mPlayOrPause = null;
	private ImageButton mNextButton = null;
	private ImageButton mPlayerVolume = null;
	private ImageButton mPlayerPlayList = null;
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private long startPauseTime = 0;
	private long endPauseTime = 0;
	private boolean isTipOverTime = false;
	private boolean isSilent = false;
	private boolean isOnline = false;
	private boolean isOnCompletion = false;
	private boolean isLocalFiel = false;

	private Button mLockSceenButton = null;
	private boolean isDrDataNull = true;
	private boolean isLockScreen = false;
	private boolean isPhoneLock = false;
	private RelativeLayout mPlayerTop = null;
	private Button mPlayerButtonBack = null;
	private TextView mPlayerMediaTitle = null;
	private RelativeLayout mPlayerFootCtrBar = null;
	private PlayHistoryInfo mPlayHistory = null;
	private Media mMedia = null;
	private String videoName = "";
	private String mMtype = null;
	private String currentLanguage = null;
	private String mByPlayHistory = null;
	//
	private boolean isLoading = true;
	private boolean isPlayed = false;
	private boolean isSetMErroPos = false;

	/**
	 * -1 means rate counting has not started. Until it changes, the heartbeat neither computes
	 * curRate nor shows a rate.
	 */
	private long mPreRxBytes = -1;
	private long mfristStartTime = 0;
	private long mBufferStartTime = 0;
	/**
	 * -1 while the first buffer is pending and 0 once it succeeded. It becomes -3 when the user
	 * backs out before success. Reports send it as ok.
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
	private long stkpos = -1;
	private String server = null;
	private long epos = 0;
	private ArrayList<MediaItem> items = null;
	private SharedPreferences mPreferences = null;
	private boolean isError = false;
	private boolean isHttp = false;
	private int mCurrentSize = 0;
	// 当前的版本信息
	private int mversionInt = 0;

	// 记录卡数量
	private int stuckNumber = 0;
	// 记录卡总时间数
	private long stuckBuffertOneTime = 0;
	/**
	 * Sum of all clamped stall durations, sent as tu together with stuckNumber as pn in the
	 * play-time report.
	 */
	private long stuckBufferttotalTime = 0;

	private boolean isBuffering = false;
	private boolean isDrag = false;
	private boolean isStuck = false;
	private boolean isAutoNext = false;
	private boolean isAutoNextSeekbar = true;
	private boolean isPlaytm = true;
	private boolean isDragToStuck = false;

	private boolean isplayercrashsystem = false;
	private DRdata dRdata = null;
	private boolean isRDError = false;

	private PlayData dPlayData = null;
	private boolean downPlayFlag = false;

	private Uri mUriTem = null;
	private int repalyNum = 0;
	private boolean isvlcReplay = false;
	private boolean isfunReplay = false;
	private boolean mPowerKeyLock = false;
	private boolean mPowerKeyStuck = false;

	private boolean isNetAvailable = true;
	private String mPlayType = "";
	private String curRate = "";
	private DRdata liveDrData;
	private Object liveData;
	private int mPositionInLive;
	private ArrayList<Fsps> mArrayFsps;
	private String msUrl;
	private String hid;

	private LockReceiver lr = null;

	// 流中断
	private boolean isStreamNetworkError = false;
	// 缓冲总流量(以B为单位)
	private long mBufferTotalTrafficRate = 0;
	private long mPreRateBytes = 0;
	private long lRate = 0;

	/**
	 * On screen lock during non-"demand" playback with liveData set, this starts the exit report
	 * chain at message 5. removeMessages first leaves at most one message 5 queued.
	 */
	@SuppressWarnings("unused")
	private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("VideoPlayerActivity", "Lock screen received");
			// 锁屏时，非点播则触发退出上报
			if (liveData != null && !"demand".equals(mPlayType)) {
				mReporteMessageHandler.removeMessages(5);
				mReporteMessageHandler.sendEmptyMessage(5);
			}
		}

	};

	private boolean isFull = false;
	private boolean replayLive = false;
	private int mErrorType = 0;

	/**
	 * Handles the player buttons. Any click inside CLICK_INTERVAL of lastTimeOnClick is dropped.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.e("VideoPlayerActivity", "test onClick-----");
			long time = System.currentTimeMillis();
			if (time - lastTimeOnClick >= CLICK_INTERVAL) {
				//
				switch (v.getId()) {
				// 静音 播放
				case R.id.player_button_Volume:
					LogUtil.v("VideoPlayerActivity", "test case R.id.player_button_Volume:");
					if (mAudioManager != null) {
						// Both branches pass the same level to updateVolume, so only the isSilent
						// flag decides mute.
						if (isSilent) {
							isSilent = false;
							updateVolume(currentVolume);
						} else {
							isSilent = true;
							updateVolume(currentVolume);
						}
					}
					break;
				// 返回
				case R.id.player_button_back:
					LogUtil.v("VideoPlayerActivity", "test case  R.id.player_button_back:");
					// isBack lets the exit sequence run once. It also stops the heartbeat, because
					// message 0 returns early when isBack is set.
					if (!isBack) {
						isBack = true;
						
						Utils.isPlayerCrashSystem = false;
						
						// The first buffer never succeeded here. Marking it -3 makes message 5
						// hand the failure to CheckServerConnectionStatusService instead of
						// message 6, and lRate is captured for that intent.
						if (firstBufferOk != 0) {
							firstBufferOk = -3;
							lRate = countBufferTotalTrafficRate();
						}
						mReporteMessageHandler.removeMessages(5);
						mReporteMessageHandler.sendEmptyMessage(5);

					}
					break;
				case R.id.player_lockscreen_button:
					showControllerLockScreem();
					break;
				case R.id.player_play_pause:
					LogUtil.v("VideoPlayerActivity", "case  R.id.player_play_pause:");
					// isPaused still holds the state before this click and is flipped after the
					// branches.
					if (isPaused) {
						mLibVLC.start();
						endPauseTime = Utils.getcurrentTimeMillis();
						mPlayOrPause.setBackgroundResource(R.drawable.pausebtn_bg);
						isBuffering = true;
						cancelDelayHide();
						hideControllerDelay();
						// Resuming restarts the heartbeat at once. removeMessages first keeps only
						// one tick chain running.
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessage(0);

					} else {
						mLibVLC.pause();
						// startPauseTime and endPauseTime let the next stall check allow 500 ms
						// for the pause.
						startPauseTime = Utils.getcurrentTimeMillis();
						if (mWakeLock.isHeld()) {
							mWakeLock.release();
						}

						mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
						cancelDelayHide();
						showController();
						isBuffering = false;
					}
					isPaused = !isPaused;

					break;
				case R.id.player_button_PreVideo:
					setIsClickPreOrNext(true);
					LogUtil.v("VideoPlayerActivity", "test case  R.id.player_button_PreVideo:");
					mByPlayHistory = null;
					// isBack stops this activity's heartbeat while another item is started.
					isBack = true;

					// An empty mMtype skips the on-demand lists, and only the live mArrayFsps
					// branch below can act.
					if (!Utils.isEmpty(mMtype)) {
						if (playList == null && mMoviePlayList == null)
							break;
						isOnline = true;
						// "movie" walks mMoviePlayList; every other type walks playList. When
						// stepping back leaves the range, for example 0 to -1, position resets to
						// 0 and Prev is disabled.
						if ("movie".equals(mMtype)) {
							int n = mMoviePlayList.size();
							position--;
							if (position >= 0 && position < n) {
								isBuffering = false;
								Utils.startPlayerMovie(VideoPlayerActivity.this, mMedia, mPlayHistory, position);
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							} else {
								setPrevEnabled(false);
								setNextEnabled(true);
								position = 0;
							}
						} else {
							int n = playList.size();
							position--;
							if (position >= 0 && position < n) {
								isBuffering = false;
								MediaItem mediaItem = playList.get(position);
								Utils.startWaitingDialog(VideoPlayerActivity.this);
								// A purl containing "play" starts the player directly. Otherwise
								// NetWorkTask 26 fetches the item first.
								if (mediaItem != null && !Utils.isEmpty(mediaItem.getPurl()) && mediaItem.getPurl().indexOf("play") != -1) {
									try {
										new Thread(new Runnable() {

											@Override
											public void run() {
												updateByHashidInitial();
											}
										}).start();
									} catch (Exception e) {
										e.printStackTrace();
									}
									Utils.startPlayer(VideoPlayerActivity.this, mMedia, mediaItem, currentLanguage, position);
									Utils.closeWaitingDialog();
									// Message 4 sends the play-time report and then chains to 8,
									// which calls exit(). This activity therefore closes after
									// starting the new item.
									mReporteMessageHandler.removeMessages(4);
									mReporteMessageHandler.sendEmptyMessage(4);
								} else {
									new NetWorkTask().execute(VideoPlayerActivity.this, 26, null, mediaItem);
								}
							} else {
								setPrevEnabled(false);
								setNextEnabled(true);
								position = 0;
							}
						}
					}
					// get(0) is read unconditionally, so mArrayFsps must not be empty here.
					if (mArrayFsps != null) {
						int n = 0;
						// 第一项没有任何地址时跳过它
						Fsps fsps = mArrayFsps.get(0);
						String durl = fsps.getDurl();
						String purl = fsps.getPurl();
						String mpurl = fsps.getMpurl();
						// The first entry has all three addresses equal to "" in this branch. Live
						// positions then count from 1, and an out-of-range step resets
						// mPositionInLive to 0.
						if ("".equals(durl) && "".equals(purl) && "".equals(mpurl)) {
							n = mArrayFsps.size() - 1;
							mPositionInLive--;
							if (mPositionInLive >= 1 && mPositionInLive < n) {
								isBuffering = false;
								final Fsps preFsps = mArrayFsps.get(mPositionInLive);
								String preMpurl = preFsps.getMpurl();
								liveDrData = new DRdata();
								// NetWorkTask 42 resolves the entry's mpurl into the fresh
								// liveDrData.
								new NetWorkTask().execute(VideoPlayerActivity.this, 42, preMpurl, liveDrData);
							} else {
								setPrevEnabled(false);
								setNextEnabled(true);
								mPositionInLive = 0;
							}
						} else {
							n = mArrayFsps.size();
							mPositionInLive--;
							if (mPositionInLive >= 0 && mPositionInLive < n) {
								isBuffering = false;
								final Fsps preFsps = mArrayFsps.get(mPositionInLive);
								String preMpurl = preFsps.getMpurl();
								liveDrData = new DRdata();
								new NetWorkTask().execute(VideoPlayerActivity.this, 42, preMpurl, liveDrData);
							} else {
								setPrevEnabled(false);
								setNextEnabled(true);
								mPositionInLive = 0;
							}
						}

					}

					cancelDelayHide();
					hideControllerDelay();

					break;
				case R.id.player_button_NextVideo:

					isBack = true;
					LogUtil.v("VideoPlayerActivity", "test case R.id.player_button_NextVideo:");
					mByPlayHistory = null;
					setIsClickPreOrNext(true);
					if (!Utils.isEmpty(mMtype)) {
						if (playList == null && mMoviePlayList == null)
							break;

						if ("movie".equals(mMtype)) {
							LogUtil.v("VideoPlayerActivity", "test 123");
							int n = mMoviePlayList.size();
							isOnline = true;
							position++;
							if (position < n && position >= 0) {
								Utils.startPlayerMovie(VideoPlayerActivity.this, mMedia, mPlayHistory, position);
								isBuffering = false;
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							} else if (position >= n && n > 1) {
								position--;
								setPrevEnabled(true);
								setNextEnabled(false);
							}
						} else {
							LogUtil.v("VideoPlayerActivity", "test 234");
							int n = playList.size();
							isOnline = true;
							position++;
							if (position < n && position >= 0) {
								isBuffering = false;
								MediaItem mediaItem = playList.get(position);
								Utils.startWaitingDialog(VideoPlayerActivity.this);
								if (mediaItem != null && !Utils.isEmpty(mediaItem.getPurl()) && mediaItem.getPurl().indexOf("play") != -1) {
									try {
										new Thread(new Runnable() {

											@Override
											public void run() {
												updateByHashidInitial();

											}
										}).start();
									} catch (Exception e) {
										e.printStackTrace();
									}
									Utils.startPlayer(VideoPlayerActivity.this, mMedia, mediaItem, currentLanguage, position);
									Utils.closeWaitingDialog();
									mReporteMessageHandler.removeMessages(4);
									mReporteMessageHandler.sendEmptyMessage(4);
								} else {
									new NetWorkTask().execute(VideoPlayerActivity.this, 26, null, mediaItem);
								}
							} else if (position >= n && n > 1) {
								position--;
								setPrevEnabled(true);
								setNextEnabled(false);
							}
						}

					}
					// mPositionInLive steps forward through the live list. Past the end of a list
					// with more than one entry, the step is undone and Next is disabled.
					if (mArrayFsps != null) {
						int n = mArrayFsps.size();
						mPositionInLive++;
						if (mPositionInLive < n && mPositionInLive >= 0) {
							isBuffering = false;
							Fsps nextFsps = mArrayFsps.get(mPositionInLive);
							String nextMpurl = nextFsps.getMpurl();
							liveDrData = new DRdata();
							new NetWorkTask().execute(VideoPlayerActivity.this, 42, nextMpurl, liveDrData);
						} else if (mPositionInLive >= n && n > 1) {
							mPositionInLive--;
							setPrevEnabled(true);
							setNextEnabled(false);
						}
					}
					cancelDelayHide();
					hideControllerDelay();
					break;

				}

			}
		}
	};

	private boolean isExited = false;
	private boolean isStop = false;
	private boolean isNotNet = false;

	// play time and buffer report handler
	private Handler mReporteMessageHandler = new Handler() {
		// Report pipeline. Message 5 shows the exit text and sends the first-buffer report, then
		// 4. Message 4 sends the play-time report, then 8. Message 8 may start the
		// connection-check service and always calls exit(). 11 and 12 change volume, 13 reports a
		// stall, 15 a drag buffer, 16 a playback failure, and 18 clears the stored no-network
		// flag.
		@Override
		public void handleMessage(Message msg) {
			LogUtil.e("VideoPlayerActivity", "test handleMessage Handler1");
			switch (msg.what) {
			//上报收听卡顿和时长
			case 4:
				// Local playback sends no report but still goes on to message 8, so the activity
				// still exits.
				if (uri != null || isLocalFiel) {
					LogUtil.i("VideoPlayerActivity", "--播放时长信息上报---不用上报了---是本地文件---");
					mReporteMessageHandler.removeMessages(8);
					mReporteMessageHandler.sendEmptyMessage(8);
					break;
				} 

					// isPlaytm alternates. One call reports and clears it, the next skips the
					// report and sets it again, and both go on to 8.
					if (isPlaytm) {
						LogUtil.i("VideoPlayerActivity", "--播放时长信息上报------");

						// Leaving in the middle of a stall closes it here, so tu and pn include
						// it.
						if (isBack && isStuck) {
							stuckBufferOk = -1;
							stuckBuffertOneTime = System.currentTimeMillis() - stuckStartTime;
							stuckBufferttotalTime += stuckBuffertOneTime;
							stuckNumber += 1;
						}
						long playEndTime = System.currentTimeMillis();
						long playTotalTime = playEndTime - mfristStartTime;
						// vtm is kept in range. A non-positive value becomes 3,600,000 ms (one
						// hour), and anything from 43,200,000 ms (twelve hours) up is capped
						// there.
						if (playTotalTime <= 0) {
							playTotalTime = 60 * 60 * 1000;
						} else if (playTotalTime >= 12 * 60 * 60 * 1000) {
							playTotalTime = 12 * 60 * 60 * 1000;
						}
						// Device descriptor has the form type_osversion_model, reused by every
						// report.
						String device = (new StringBuilder(String.valueOf(Utils
								.getDeviceType(VideoPlayerActivity.this)))
								.append("_")
								.append(Utils.getOSVersion(VideoPlayerActivity.this)))
								.append("_")
								.append(Utils.getDeviceModel()).toString();
						 String mStartAction =
						 (new StringBuilder("http://stats.example/ecom_mobile/playtm?dev="))
						 .append(device)
						 .append("&mac=")
						 .append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
						 .append("&ver=").append(Utils.APP_VERSION).append("_vlc")
						 .append("&nt=")
						 .append(Utils.reportNetType(VideoPlayerActivity.this))
						 .append("&ih=").append(hid)
						 .append("&spos=").append(fristBufferbpos)
						 .append("&epos=").append(epos).append("&vtm=")
						 .append(playTotalTime)
						 .append("&sid=").append(SIDConstant.getSID(VideoPlayerActivity.this))
						 .append("&pn=").append(stuckNumber)
						 .append("&tu=").append(stuckBufferttotalTime).toString();

						LogUtil.i("VideoPlayerActivity", "--播放时长信息上报-"+"hashid==" + hid + "---"+ "服务器地址==" + server + "-播放起始位置(spos)==" +  fristBufferbpos + "---播放结束位置(epos)=="+ epos + "--实际观看时间(vtm)==" + playTotalTime);
						new NetWorkTask().execute(VideoPlayerActivity.this, 33, null, mStartAction);
						isPlaytm = false;
						mReporteMessageHandler.removeMessages(8);
						mReporteMessageHandler.sendEmptyMessage(8);
					} else {
						LogUtil.i("VideoPlayerActivity", "--播放时长信息上报---不用上报了---只---");
						mReporteMessageHandler.removeMessages(8);
						mReporteMessageHandler.sendEmptyMessage(8);
						isPlaytm = true;
					}
				
				break;

			case 5:
				if (isBack && mLoadingText != null && mLoadingBufferingText != null) {
					if (videoRate != null) {
						videoRate.setVisibility(View.GONE);
					}
					mLoadingText.setText("正在退出播放...");
					mLoadingBufferingText.setText("正在退出播放...");
					if (mVideoBuffer != null) {
						mVideoBuffer.setVisibility(View.VISIBLE);
					}
					if (firstBufferOk != 0) {
						// Message 6 sends the normal first-buffer report only when not buffering,
						// firstBufferOk is not -3, and app.getRetType() is neither -7 nor -15.
						// Otherwise the service receives a URL prefix ending at "&svr=" and
						// completes the report itself.
						if (!isBuffering && firstBufferOk != -3
								&& app.getRetType() != -7
								&& app.getRetType() != -15) {
							mReporteMessageHandler.removeMessages(6);
							mReporteMessageHandler.sendEmptyMessage(6);
						} else {
							String device = (new StringBuilder(String.valueOf(Utils
									.getDeviceType(VideoPlayerActivity.this)))
									.append("_")
									.append(Utils.getOSVersion(VideoPlayerActivity.this)))
									.append("_").append(Utils.getDeviceModel()).toString();
							String mStartAction = (new StringBuilder("http://stats.example/ecom_mobile/fbuffer?dev="))
									.append(device)
									.append("&mac=")
									.append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
									.append("&ver=").append(Utils.APP_VERSION)
									.append("&nt=")
									.append(Utils.reportNetType(VideoPlayerActivity.this))
									.append("&ih=").append(hid)
									.append("&svr=").toString();
							String fristBufferbposStr = String
									.valueOf(fristBufferbpos);
							String mFrisBufferttotalTimeStr = String
									.valueOf(System.currentTimeMillis()
											- mfristStartTime);
							Intent intent = new Intent(VideoPlayerActivity.this,
									CheckServerConnectionStatusService.class);
							intent.putExtra("url", msUrl);
							intent.putExtra("bpos", fristBufferbposStr);
							intent.putExtra("btm", mFrisBufferttotalTimeStr);
							intent.putExtra("head", mStartAction);
							intent.putExtra("firstBufferOk",
									String.valueOf(firstBufferOk));
							intent.putExtra("sid",
									SIDConstant
											.getSID(VideoPlayerActivity.this));
							// lRate is sent in kilobytes and only when positive. For example,
							// 51,200 bytes gives 50.
							if (lRate > 0) {
								intent.putExtra("lRate", lRate / 1024);
							}
							startService(intent);
						}
					}
				}
				// This runs whether or not isBack was set, so message 5 always continues down the
				// chain to exit().
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);
				break;
			case 6:
				// Sends only for streamed playback and only while the global
				// Utils.isUploadBfSuccess is false. A success or a failure already reported blocks
				// a repeat.
				if (uri == null && !isLocalFiel && !Utils.isUploadBfSuccess
						&& (!isFristBuffer || firstBufferOk != 0)
						&& (firstBufferOk == 0 || !isFristBufferError)) {
					LogUtil.i("VideoPlayerActivity", "--首次缓冲上报------");
					long fristEndTime = System.currentTimeMillis();
					long mFrisBufferttotalTime = fristEndTime - mfristStartTime;

					if (mFrisBufferttotalTime <= 0) {
						mFrisBufferttotalTime = 180000;
					} else if (mFrisBufferttotalTime > 180000) {
						mFrisBufferttotalTime = 240000;
					}
					// 统计下载速率
					long lRate = countBufferTotalTrafficRate();
					int msok = 0;

					String device = (new StringBuilder(String
							.valueOf(Utils
									.getDeviceType(VideoPlayerActivity.this))).append(
							"_").append(
							Utils.getOSVersion(VideoPlayerActivity.this)))
							.append("_").append(Utils.getDeviceModel()).toString();
					String mStartAction = (new StringBuilder(
							"http://stats.example/ecom_mobile/fbuffer?dev="))
							.append(device)
							.append("&mac=")
							.append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
							.append("&ver=")
							.append(Utils.APP_VERSION).append("_vlc")
							.append("&nt=")
							.append(Utils.reportNetType(VideoPlayerActivity.this))
							.append("&ih=").append(hid)
							.append("&svr=").append(server)
							.append("&ok=").append(firstBufferOk)
							.append("&bpos=").append(fristBufferbpos)
							.append("&btm=")
							.append(mFrisBufferttotalTime).append("&drate=")
							.append(-1)
							.append("&sid=")
							.append(SIDConstant.getSID(VideoPlayerActivity.this))
							.append("&nrate=").append(lRate / 1024).append("&msok=").append(msok).toString();

					LogUtil.i("VideoPlayerActivity", "--首次缓冲上报-" + "-hashid==" + hid + "---"+ "服务器地址==" + server + "---缓冲是否成功(ok)=="+ firstBufferOk + "---当前缓冲起始位置(bpos)==" +  fristBufferbpos + "--缓冲时间(btm)=="+ mFrisBufferttotalTime	+ "--");
					LogUtil.v("VideoPlayerActivity", "----------------------------------------FRIST_BUFFER执行了" + mStartAction);
					new NetWorkTask().execute(VideoPlayerActivity.this, 34, null, mStartAction);
					// These flags and Utils.isUploadBfSuccess keep message 6 from sending a second
					// first-buffer report.
					if (firstBufferOk == 0) {
						isFristBuffer = true;
					}
					if (firstBufferOk != 0) {
						isFristBufferError = true;
					}
					if (!Utils.isUploadBfSuccess) {
						Utils.isUploadBfSuccess = true;
					}

					// 当首次缓冲失败时
					if (firstBufferOk != 0) {
						String erroInfoStr = getEncodeUri(uri) + "," + firstBufferOk;
						saveErroInfo("fbuffer", erroInfoStr);
					}
				}
				break;
			case 8:
				if (isFristBuffer && firstBufferOk != 0) {
					String device = (new StringBuilder(String.valueOf(Utils
							.getDeviceType(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getOSVersion(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getDeviceModel()).toString();
					String mStartAction = (new StringBuilder(
							"http://stats.example/ecom_mobile/fbuffer?dev="))
							.append(device)
							.append("&mac=")
							.append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
							.append("&ver=")
							.append(Utils.APP_VERSION)
							.append("&nt=")
							.append(Utils.reportNetType(VideoPlayerActivity.this))
							.append("&ih=").append(hid)
							.append("&svr=").append(server)
							.append("&ok=").toString();
					String fristBufferbposStr = String
							.valueOf(fristBufferbpos);
					String mFrisBufferttotalTimeStr = String
							.valueOf(System.currentTimeMillis()
									- mfristStartTime);
					
					Intent intent = new Intent(VideoPlayerActivity.this,
							CheckServerConnectionStatusService.class);
					intent.putExtra("url", msUrl);
					intent.putExtra("bpos", fristBufferbposStr);
					intent.putExtra("btm", mFrisBufferttotalTimeStr);
					intent.putExtra("head", mStartAction);
					intent.putExtra("firstBufferOk",
							String.valueOf(firstBufferOk));
					intent.putExtra("sid",
							SIDConstant
									.getSID(VideoPlayerActivity.this));
					long lRate = countBufferTotalTrafficRate();
					if (lRate > 0) {
						intent.putExtra("lRate",
								String.valueOf(lRate / 1024));
					}
					startService(intent);
				}
				// exit() runs whether or not the service was started.
				exit();
				break;

			case 11:
				// Volume up. updateVolume receives a level in 0..15, and a level of 0 also sets
				// isSilent.
				if (currentVolume <= 15) {
					currentVolume++;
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

			case 12:
				// Volume down. Same 0..15 range as message 11, and reaching 0 mutes.
				if (currentVolume >= 1) {
					currentVolume--;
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
			case 13:
				if (uri == null && !isLocalFiel) {
					LogUtil.e("VideoPlayerActivity", "--播放卡上报------");
					// 播放卡上报
					int netrate = 1;
					// stkres is 1 normally and 2 when isfunReplay is set.
					if (isfunReplay) {
						netrate = 2;
					}
					String device = (new StringBuilder(String.valueOf(Utils
							.getDeviceType(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getOSVersion(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getDeviceModel()).toString();
					String mStartAction = (new StringBuilder("http://stats.example/ecom_mobile/stuck?dev="))
							.append(device)
							.append("&mac=")
							.append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
							.append("&ver=").append(Utils.APP_VERSION)
							.append("_vlc").append("&nt=")
							.append(Utils.reportNetType(VideoPlayerActivity.this))
							.append("&ih=").append(hid)
							.append("&svr=").append(server)
							.append("&ok=").append(stuckBufferOk)
							.append("&stkpos=").append(stkpos)
							.append("&stktm=").append(stuckBuffertOneTime)
							.append("&drate=").append(-1)
							.append("&sid=")
							.append(SIDConstant.getSID(VideoPlayerActivity.this))
							.append("&stkres=").append(netrate)
							.toString();
					LogUtil.i("VideoPlayerActivity", "--播放卡上报--"+"hashid==" + hid + "---"+ "服务器地址==" + server + "---是否缓冲完成(ok)=="+ stuckBufferOk + "---本次卡位置(stkpos)==" +  stkpos + "--本次卡时间(stktm)=="+ stuckBufferttotalTime);
					new NetWorkTask().execute(VideoPlayerActivity.this, 36, null, mStartAction);
					// Clearing isStuck lets the next stall record a fresh stuckStartTime.
					isStuck = false;

					// 当播放卡发生时
					String erroInfoStr = getEncodeUri(uri);
					saveErroInfo("stuck", erroInfoStr);

				}
				break;
			case 15:
				if (uri == null && !isLocalFiel) {
					LogUtil.e("VideoPlayerActivity", "--拖动缓冲上报------");
					// 拖动缓冲上报
					long dragEndTime = System.currentTimeMillis();
					long dragBufferttotalTime = dragEndTime - dragStartTime;

					// Drag buffer time is clamped to 1000..300000 ms. A non-positive value becomes
					// 1000.
					if (dragBufferttotalTime <= 0) {
						dragBufferttotalTime = 1000;
					} else if (dragBufferttotalTime > 300000) {
						dragBufferttotalTime = 300000;
					}
					String device = (new StringBuilder(String.valueOf(Utils
							.getDeviceType(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getOSVersion(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getDeviceModel()).toString();
					String mStartAction = (new StringBuilder("http://stats.example/ecom_mobile/dbuffer?dev="))
							.append(device)
							.append("&mac=")
							.append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
							.append("&ver=")
							.append(Utils.APP_VERSION)
							.append("_vlc")
							.append("&nt=")
							.append(Utils.reportNetType(VideoPlayerActivity.this))
							.append("&ih=").append(hid)
							.append("&svr=").append(server)
							.append("&ok=").append(dragBufferOk)
							.append("&dpos=").append(dpos)
							.append("&spos=").append(spos)
							.append("&bpos=").append(dragBufferbpos)
							.append("&btm=")
							.append(dragBufferttotalTime)
							.append("&drate=").append(-1)
							.append("&sid=")
							.append(SIDConstant.getSID(VideoPlayerActivity.this)).toString();
					LogUtil.i("VideoPlayerActivity", "--拖动缓冲上报-----服务器地址==" + server + "是否缓冲完成(ok)=="+ dragBufferOk + "---拖动前缓冲了的位置(dpos)=="+ dpos + "--拖动前播放位置(spos)=="+ spos + "--拖动后缓冲起始位置(bpos)=="+ dragBufferbpos + "--缓冲时间(btm)=="+ dragBufferttotalTime);
					new NetWorkTask().execute(VideoPlayerActivity.this, 35, null, mStartAction);
				}
				break;
			case 16:
				if (uri == null && !isLocalFiel) {
					LogUtil.i("VideoPlayerActivity", "--文件播放不了上报------");
					// 文件播放不了上报
					String device = (new StringBuilder(String.valueOf(Utils
							.getDeviceType(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getOSVersion(VideoPlayerActivity.this)))
							.append("_")
							.append(Utils.getDeviceModel()).toString();
					String mStartAction = (new StringBuilder("http://stats.example/ecom_mobile/playfailed?dev="))
							.append(device)
							.append("&mac=")
							.append(Utils.getLocalMacAddress(VideoPlayerActivity.this))
							.append("&ver=")
							.append(Utils.APP_VERSION)
							.append("_vlc")
							.append("&nt=")
							.append(Utils.reportNetType(VideoPlayerActivity.this))
							.append("&ih=").append(hid)
							.append("&svr=").append(server)
							.append("&pos=").append(mCurrentPosition)
							.append("&err=").append(mErrorType)
							.append("&sid=")
							.append(SIDConstant.getSID(VideoPlayerActivity.this))
							.toString();
					LogUtil.i("VideoPlayerActivity", "--文件播放不了上报--"+"hashid==" + hid + "---"+ "服务器地址==" + server + "---失败位置(pos)=="+ mCurrentPosition + "---失败信息(err)=="+ mErrorType);
					new NetWorkTask().execute(VideoPlayerActivity.this, 37, null, mStartAction);
				}
				break;
			// 取消断网状态
			case 18:
				// Clears the "isnotnet" preference that the heartbeat stores while the first
				// buffer is pending.
				if (mPreferences != null && isNotNet) {
					LogUtil.i("VideoPlayerActivity", "IS_NOT_NET---");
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

	// 页面子View 事件处理--心跳
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Heartbeat. It stops once mLibVLC is null or isBack is set. Otherwise it reschedules
			// itself every 1000 ms at the end of the tick.
			case 0:
				if (mLibVLC == null || isBack) {
					break;
				}

				if (!isNetAvailable) {
					// The no-network state is stored only for HTTP playback, and persisted only
					// while firstBufferOk is still -1.
					if (isHttp) {
						isNotNet = true;
						if (mPreferences != null && firstBufferOk == -1) {
							// 首次缓冲未完成时记录断网
							SharedPreferences.Editor editor = mPreferences.edit();
							if (editor != null) {
								editor.putBoolean("isnotnet",true);
								editor.commit();
							}
						}
					}
				}

				// The dialog replaces the loading and buffer views only while one of them is
				// visible and the dialog is not already showing. isTipOverTime records that it was
				// shown.
				if (!isNetAvailable&& noNetWorkDialog!=null && !noNetWorkDialog.isShowing()
						&& !isError && !isPaused && !isLocalFiel
						&& uri == null
						&& (mPlayerLoading != null && mPlayerLoading.isShown() || mVideoBuffer != null&& mVideoBuffer.isShown())) {

					mPlayerLoading.setVisibility(View.GONE);
					mVideoBuffer.setVisibility(View.GONE);

					noNetWorkDialog.show();
					isTipOverTime = true;
				}
				long total = 0;
				// TrafficStats needs API level 8. total stays 0 below it or before counting
				// starts, and then no rate is shown.
				if (mversionInt >= 8) {
					if (mPreRxBytes != -1) {
						curRate = countCurRate();
						total = TrafficStats.getTotalRxBytes();
					}
				}

				isBufferOverTime();
				if (isActivityPause) {

					if (mLibVLC != null) {
						mLibVLC.pause();
						startPauseTime = Utils.getcurrentTimeMillis();
					}

				}
				final int currentPosition = mLibVLC.getCurrentPosition();

				// 显示当前下载速率
				if (!"-1B/s".equals(curRate) && !isPaused && !isError && !isBack && !isExited && uri == null && !isLocalFiel && total > 0) {
					// 当前速率文字
					if (loadrate != null) {
						loadrate.setText(curRate);
						loadrate.setVisibility(View.VISIBLE);
					}
					if (videoRate != null) {
						videoRate.setText(curRate);
						videoRate.setVisibility(View.VISIBLE);
					}
				}

				// Stall detection runs only after a successful first buffer, past the first
				// second, and only when isfunReplay is set.
				if (uri == null && !isBack && !isPaused && !isError
						&& firstBufferOk == 0 && currentPosition > 1000
						&& !isActivityPause && isfunReplay) {
					int isBuffer = 0;
					// Progress made over one tick. If a pause ended since the last check, 500 ms
					// are added. Example: 10,000 ms last tick and 10,040 ms now gives 40, which
					// counts as a stall. The pause times are reset so the allowance covers one
					// tick only.
					long differ = endPauseTime - startPauseTime;
					if (differ > 0) {
						isBuffer = (int) (currentPosition - mCurrentPosition)+500;
					}else if (differ==0){
						isBuffer = (int) (currentPosition - mCurrentPosition);
					}
					endPauseTime = 0;
					startPauseTime = 0;
					LogUtil.i("VideoPlayerActivity", "---------------------isBuffer--------------"	+ isBuffer);
					// A drag or a power-key lock also counts as a stall. A drag stall ends as a
					// drag-buffer report (15), and a power-key stall is not reported.
					if ((isBuffer > -100 && isBuffer < 100) || isDrag||mPowerKeyLock) {
						// 进度没有前进，视为播放卡
						if (mVideoBuffer != null) {
							if (mUriTem != null){
								if(Utils.checkUri(VideoPlayerActivity.this, mUriTem)){
									mVideoBuffer.setVisibility(View.VISIBLE);
								}else{
									mVideoBuffer.setVisibility(View.GONE);
								}
							}
							
							// The start time is taken only on the first stalled tick, so the
							// duration spans every stalled tick.
							if (!isStuck) {
								stuckStartTime = Utils.getcurrentTimeMillis();
								isStuck = true;
							}
							stuckBufferOk = -1;
							// 拖动的时候产生卡

							if (isDrag) {
								dragBufferOk = -1;
								isDragToStuck = true;
								isDrag = false;
							}
							// 锁屏时卡
							if (mPowerKeyLock) {
								mPowerKeyStuck = true;
								mPowerKeyLock = false;
							}
						}
					} else {

						if (videoRate != null) {
							videoRate.setVisibility(View.GONE);
						}
						if (mVideoBuffer != null) {
							mVideoBuffer.setVisibility(View.GONE);
							if (isStuck && !isDragToStuck && !isActivityPause
									&& !mPowerKeyStuck) {

								// Stall end. The duration is clamped to 1000..300000 ms, so
								// 450,000 becomes 300,000. It is then reported through message 13
								// and counted.
								stuckBuffertOneTime = System
										.currentTimeMillis()
										- stuckStartTime;

								// 把播放卡时间限制在最小值和最大值之间
								if (stuckBuffertOneTime <= 0) {
									stuckBuffertOneTime = 1000;
								} else if (stuckBuffertOneTime > 300000) {
									stuckBuffertOneTime = 300000;
								}

								stuckBufferttotalTime += stuckBuffertOneTime;

								stuckBufferOk = 0;
								mReporteMessageHandler
										.removeMessages(13);
								mReporteMessageHandler
										.sendEmptyMessage(13);
								stuckNumber += 1;
							}
							if (mPowerKeyStuck) {
								mPowerKeyStuck = false;
							}

							// 拖动造成的卡结束，上报拖动缓冲
							if (isDragToStuck) {
								isDragToStuck = false;
								dragBufferOk = 0;
								mReporteMessageHandler
										.removeMessages(15);
								mReporteMessageHandler
										.sendEmptyMessage(15);
							}

							isStuck = false;
							isDrag = false;

						}
					}
				} else {
					if (mVideoBuffer != null) {
						mVideoBuffer.setVisibility(View.GONE);
					}
				}

				// Positions up to 1000 ms are not kept, so early ticks do not overwrite the last
				// real position.
				if (currentPosition > 1000) {
					mCurrentPosition = currentPosition;
				}
				LogUtil.e("VideoPlayerActivity", "当前进度" + currentPosition);

				if (mPlayerSeekBar != null) {
					mPlayerSeekBar.setProgress(currentPosition);
				}
				if (isOnline && dPlayData != null && mVideoView != null) {

					// Watchable limit is duration times the watchable percent, less 7% of the
					// duration when the percent is below 1. Example: 600,000 ms at 0.5 gives
					// 300,000 - 42,000 = 258,000.
					int sbc = (int) (mLibVLC.getDuration() * dPlayData
							.getWatchablePercent());
					if (dPlayData.getWatchablePercent() < 1.0) {
						sbc = (int) (sbc - mLibVLC.getDuration() * 0.07);
					}
					if (mPlayerSeekBar != null) {
						mPlayerSeekBar.setSecondaryProgress(sbc);
					}
				}

				// Shown once when less than 20 s remain and isAutoNext is set. isAutoNextSeekbar
				// latches it off.
				if (mLibVLC != null && (mLibVLC.getDuration() - mLibVLC.getCurrentPosition()) > 0
						&&(mLibVLC.getDuration() - mLibVLC.getCurrentPosition()) <= 20000
						&& isAutoNext
						&& isAutoNextSeekbar) {
					isAutoNextSeekbar = false;
					Utils.showToast(VideoPlayerActivity.this, "即将播放下一个视频",Toast.LENGTH_LONG);
				}
				if (firstBufferOk == 0 && currentPosition > 0) {
					mCurrentTime.setText(stringForTime(currentPosition));
				}
				mEndTime.setText(stringForTime(mLibVLC.getDuration()));
				epos = mCurrentPosition;
				stkpos = mCurrentPosition;
				
				// Passing the watchable limit of a download in progress pauses playback, disables
				// Play and shows the tip. downPlayFlag limits this to once. lp != 0 and cbs > 0
				// keep it from firing at the start or without a limit.
				if (dPlayData != null
						&& !Utils.isEmpty(dPlayData.getSize())
						&& !downPlayFlag) {
					final int lp = mLibVLC.getCurrentPosition();
					int cbs = (int) (mLibVLC.getDuration() * dPlayData
							.getWatchablePercent());
					if (dPlayData.getWatchablePercent() < 1.0) {
						cbs = (int) (cbs - mLibVLC.getDuration() * 0.07);
					}
					if (lp != 0 && cbs > 0 && lp > cbs) {
						mLibVLC.pause();
						startPauseTime = Utils.getcurrentTimeMillis();
						mPlayOrPause.setEnabled(false);
						Toast.makeText(VideoPlayerActivity.this,getString(R.string.play_download_tip),Toast.LENGTH_LONG).show();
						downPlayFlag = true;
					}
				}
				if (mHandler != null) {
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;

			case 3:
				changeSurfaceSize();
				break;
			case 33:
				LogUtil.i("VideoPlayerActivity", "-----------PAUSE------------");
				// A second pause is skipped so startPauseTime keeps its first value.
				if (mLibVLC != null && !isPaused) {
					mLibVLC.pause();
					isPaused = true;
					LogUtil.e("VideoPlayerActivity","影片暂停执行了----------------------------------------------");
					startPauseTime = Utils.getcurrentTimeMillis();
					mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
				}
				break;

			case 20:
				mLockSceenButton.setVisibility(View.GONE);

				break;
			case 23:
				replay();
				break;

			case 111:
				hideController();
				break;
			case 21:
				onStartPlayerSeekBar();
				break;
			case 22:
				onStopPlayerSeekBar();
				break;
			case 9:
				setPauseButtonImage();
				break;
			case 7:
				isBuffering = true;
				break;
			}

		}

	};

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			LogUtil.e("VideoPlayerActivity", "test surfaceChanged" );
			if (mLibVLC != null) {
				// The surface is attached again with the new size on every change.
				mLibVLC.attachSurface(holder.getSurface(), VideoPlayerActivity.this, width, height);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.e("VideoPlayerActivity", "test surfaceCreated" );
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtil.e("VideoPlayerActivity", "test surfaceDestroyed" );
			// Stops and releases LibVLC and nulls it, which also ends the heartbeat. Exceptions
			// are only printed.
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
	};

	/**
	 * Set once the user leaves or switches item. It guards the exit sequence and stops the
	 * heartbeat.
	 */
	private boolean isBack = false;

	private MediaItem mMediaItemTem = null;

	// 当播放错误时的位置
	private int mErroPos = 0;
	private int mErroPosInner = 0;

}
