/*
 * Runs a full-screen video player that takes its source from the launching intent: a direct URI, a
 * downloaded item, a movie or episode list, a variety item, or live data. It resolves the play
 * address on a background task and hands it to the VideoView. Two main-thread handlers drive it.
 * mHandler ticks once a second to refresh progress, network rate and stall detection, and also
 * runs queued UI actions. mReporteMessageHandler builds and sends the first-buffer, stall,
 * drag-buffer, failure and play-duration statistic requests, and runs the exit chain EXIT_TEXT,
 * EXIT_REPORTE, EXIT. The integer firstBufferOk is the state most paths test: it starts at -1,
 * onPrepared sets it to 0, and failure paths write negative codes that the first-buffer report
 * carries.
 */
package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.string.ProxyUtils;
import com.obrilor.video.talent.vlcplayer.VideoPlayerActivity;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Playback activity: registers a connectivity receiver in onCreate, keeps the screen on and full
 * screen, and records traffic and timing figures for reports.
 *
 * Video player screen that tracks first-load, stall and drag buffering results for reporting, and
 * shows the timeout and error dialogs.
 */
@TargetApi(8)
@SuppressWarnings("deprecation")
public class ObrilorPlayer extends BaseActivity implements IBindData, LiveAssistInterface {
	
	/**
	 * Compared against the action in NetCheckReceiver; the receiver is registered for
	 * ConnectivityManager.CONNECTIVITY_ACTION, which carries this same string.
	 */
	public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private NetCheckReceiver mCheckReceiver; // 网络的状态监听
	private static final String TAG = "ObrilorPlayer";
	/**
	 * Message codes for the three handlers below. mHandler, mReporteMessageHandler and
	 * releaseHandler each switch over their own subset, so a code posted to a handler that has no
	 * case for it does nothing.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private static final int PAUSE = 3;
	private static final int EXIT_REPORTE = 4;
	private static final int EXIT_TEXT = 5;
	private static final int FRIST_BUFFER = 6;
	private static final int BUFFERING_TAG = 7 ;
	private static final int STUCK_TAG = 13 ;
	private static final int DRAG_BUFFER = 15 ;
	private static final int ERROER_BUFFER = 16 ;
	private static final int EXIT = 8;
	private static final int SET_PAUSE_BUTTON = 9;
	private static final int IS_PAUSE_BUTTON = 10;
	private static final int KEYCODE_VOLUME_UP = 11;
	private static final int KEYCODE_VOLUME_DOWN = 12;
	private static final int IS_NOT_NET = 19;
	private static final int CONTROL_HIDE_LOCKSCREEN = 20;
	private static final int PLAY_SEERKBAR_START = 21;
	private static final int PLAY_SEERKBAR_STOP = 22;
	private static final int REPLAY = 23;
	private static final int PLAYING = 24;
	private static final int START_TO_VLC = 25;
	/**
	 * Modes passed to setVideoScale. They share numeric values with some message codes, but they
	 * are only used as that method's argument.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/*** 全屏、小屏状态判断 **/
	private  static int screenWidth = 0;
	/**
	 * Static, so one value is shared by every instance. getScreenSize stores the longer display
	 * side in screenWidth and the shorter in screenHeight, so the fitting math in setVideoScale
	 * assumes landscape whatever the current orientation.
	 */
	private  static int screenHeight = 0;
	private static String[] yuYanSort = null;

	/**传递进来的数据*/
	private Intent mIntentContent = null;
	private VerticalSeekBar mSeekBarvolume = null;
	private LinearLayout seekBarVolumeBar = null;
	/**结束时间控件*/
	private TextView mEndTime = null;// 总时间
	private GestureDetector mGestureDetector = null;

	// controler
	/**播放器底部控制工具栏中的上一个按钮*/
	private ImageButton mPrevButton = null;// 上一个
	/**
	 * While true, taps and the back, menu and search keys only blink the lock button instead of
	 * toggling the controller or leaving.
	 */
	private boolean isLockScreen = false; // 是否是锁屏
	/**
	 * Set true in onResume and false in onPause; onConfigurationChanged restarts a buffering,
	 * non-paused video only while it is true.
	 */
	private boolean isPhoneLock = false;
	/**播放器底部控制工具栏中的下一个按钮*/
	private ImageButton mNextButton = null;// 下一个
	private ImageButton mPlayerVolume = null;// 声音
	private ImageButton mPlayerPlayList = null;// 选集
	/**
	 * Tracks whether the controller is on screen; single taps and onResume read it to decide
	 * between showing and hiding.
	 */
	private boolean isControllerShow = true;// VLC OR VideoView controller is
											// show;
	
	// 记录当前是否已经拖拽到卡顿缓冲
	private boolean isDragToStuck = false;
	/**当前视频播放结束或出错表现为停止播放*/
	private boolean isOnCompletion = false;
	private static final int TIME = 6868;// 播放历史时间
	private DRdata drData;// 视频信息数据
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	
	private GetNextOrPreData getNextOrPreData ;
	private ArrayList<DRdata.DRdataPlayList> drPlayList;
	private ArrayList<DRdata.DRdataPlayList> drLiveList;
	private ArrayList<String> drPlayUrl;
	/**
	 * Index into a PlayData list that getPlayDataUri resets to 0 each time it runs, so the first
	 * address of an item is the one played.
	 */
	private int positionURL;
	/**
	 * Copy of position taken in getPlayData; bindData restores position from it when an episode
	 * lookup (tag 26) returns nothing.
	 */
	private int temposition;
	protected PlayHistoryDao dao;
	private AlertDialog.Builder dialogBuilder;
	private int clickCount;
	private long lastTimeonSingleTapConfirmed;
	private Dialog erroVideoDialog;
	private Dialog dialog;
	private AlertDialog.Builder aler;
	private SharedPreferences upLoadBfSuccSp; 
	/**
	 * Debounce window in milliseconds shared by button clicks and single taps; a second event
	 * within 300 ms of the last accepted one is dropped.
	 */
	private static long CLICK_INTERVAL = 300;
	// 电影hashid
	private String hid;
	private long lastTimeOnClick;
	/**
	 * Live or demand payload from the "livedata" extra: a TvItem, an Fsps or an ArrayList. When
	 * non-null it switches button states, address lookup and handoff to their live variants.
	 */
	private Object liveData;
	private DRdata liveDrData;
	@SuppressWarnings({"unused", "rawtypes" })
	private ArrayList<Fsps> mArrayFsps;
	private LinearLayout mPlayerLoading;
	/**
	 * Index of the current entry in mArrayFsps; the previous and next buttons move it and
	 * handlePreOrNext reads it to enable them.
	 */
	private int mPositionInLive;
	private RelativeLayout mVideoBuffer;
	private Dialog noNetWorkDialog;
	/**标识当前视频播放的索引值*/
	private int position;
	private Uri uri;
	// 播放
	private ArrayList<MediaItem> playList = null; // 播放列表
	private ArrayList<PlayData> mMoviePlayList = null; // 电影集播放列表
	/**播放器当前播放的位置*/
	private int mCurrentPosition = 0;// 播放的当前位置
	/**视频播放控件*/
	private VideoView mVideoView = null;
	/**播放器下方进度条*/
	private SeekBar mPlayerSeekBar = null;
	private TextView loadrate = null;
	/**视频播放卡顿显示网速控件*/
	private TextView videoRate = null;
	/**当前播放时间控件*/
	private TextView mCurrentTime = null;
	private TextView mLoadingText = null;
	/**视频buffering提示控件*/
	private TextView mLoadingBufferingText = null;
	private AudioManager mAudioManager = null;
	private int currentVolume = 0;// 当前声音
	/**播放器底部控制工具栏中的播放/暂停按钮*/
	private ImageButton mPlayOrPause = null;// 暂停
	private Button mLockSceenButton = null;// 锁屏
	private boolean isExited = false;
	private boolean isTipOverTime = false;
	private boolean isPaused = false;
	// buffer
	private long startPauseTime = 0;
	private long endPauseTime = 0;
	private boolean isSilent = false;
	// true表示为正在播放在线视频，false表示离线视频播放
	private boolean isOnline = false;
	private final int UNSUPPORTED = -1;
	// 当前的版本
	private int mversionInt = 0;
	// 是否本地文件
	private boolean isLocalFiel = false;
	private String curRate = "";
	/** 播放器类型 **/
	/**播放器当前播放类型*/
	private String mPlayType = "";
	private String historyLanguage = "";

	/** 视频名称 */
	/**当前播放视频的名字*/
	private String videoName = "";

	private ArrayList<MediaItem> items = null;
	private RelativeLayout mPlayerTop = null;
	private Button mPlayerButtonBack = null;
	private TextView mPlayerMediaTitle = null;
	/**播放器下方控制条布局控件*/
	private RelativeLayout mPlayerFootCtrBar = null;
	private PlayHistoryInfo mPlayHistory = null;
	private Media mMedia = null;
	private MediaItem mediaItem = null;
	private String mMtype = null;
	/**当前播放语言*/
	private String currentLanguage = null;
	private String mByPlayHistory = null;
	/**媒体播放前是否处于loading状态*/
	private boolean isLoading = true;
	/**
	 * 记录播放开始时间戳
	 */
	private long mfristStartTime = 0;
	/**主要用于保存播放过程中的播放信息*/
	private SharedPreferences mPreferences = null;
	/**用户是否手动点击返回退出按钮*/
	private boolean isBack = false;
	/**
	 * The MediaPlayer "what" code from the last onError. onErrorInfo maps it to a message and a
	 * failure code, and the playfailed report sends it as err.
	 */
	private int mErrorType = 0;
	/**
	 * True while playback is expected to be moving: set on prepare, on resume and after a seek,
	 * and cleared on pause or completion. Stall detection and the 60-second timeout both test it.
	 */
	private boolean isBuffering = false;
	/**
	 * Set in onStopPlayerSeekBar when a seek ends during play. The next stall that setStuck sees
	 * is then counted as a drag buffer rather than an ordinary stall.
	 */
	private boolean isDrag = false;
	/**
	 * True between setStuck and reportStuck. Dragging clears it, so a stall cut short by a seek is
	 * not reported as a stall.
	 */
	private boolean isStuck = false;
	// 是否可以统计
	private boolean isPlaytm = true;
	private boolean isError = false;
	private boolean isStarted = false;
	/**接收到的总字节数*/
	private long mPreRxBytes = -1;
	/**视频开始缓冲播放的时间*/
	private long startBufferPlayer = 0;
	/**视频卡顿开始的时间，用于精确的统计网速*/
	private long mBufferStartTime = 0;
	/**  卡顿网速 */
	private long mBufferTotalTrafficRate = 0;
	/**计算所需变量*/
	private long mPreRateBytes = 0;
	private long endBufferPlayer = 0;
	private long fc = 0;
	/**
	 * 0 marks first-buffer success; -1 is the starting state and -3 an exit by back before
	 * success.
	 */
	// first buffer
	/**标识视频播放前一次卡顿但还没有播放状态*/
	private int firstBufferOk = -1;
	/**
	 * Start position of this session, taken from the play history when resuming. It is sent as
	 * bpos in the first-buffer report and as spos in the duration report; it stays 0 for a fresh
	 * start.
	 */
	private long fristBufferbpos = 0;
	private boolean isFristBuffer = false;
	private boolean isFristBufferError = false;
	// drag buffer
	private int dragBufferOk = -1;
	// 当前缓冲位置
	private long dpos = -1;
	// 当前播放位置
	private long spos = -1;
	// 拖动定位的位置
	private long dragBufferbpos = -1;
	/**
	 * Time the last user seek ended; the drag-buffer report measures btm from here.
	 */
	private long dragStartTime = 0;
	// stuck buffer
	private int stuckBufferOk = -1;
	//卡顿开始时间
	private long stuckStartTime = 0;
	//总的卡顿时长 单位毫秒
	private long stuckBufferttotalTime = 0;
	//某一次卡顿持续时长
	private long stuckBuffertOneTime = 0;
	//卡顿次数
	private int stuckNumber = 0;
	/**
	 * stkpos and epos are both copied from mCurrentPosition on each progress tick, giving the
	 * stall position and the end position the reports send.
	 */
	private long stkpos = -1;
	/**
	 * Host of the resolved play address, sent as svr in the reports.
	 */
	private String server = null;
	private long epos = -1;
	/**
	 * Result of Utils.checkUri on the current source. The no-network checks and handoff only apply
	 * while it is true.
	 */
	private boolean isHttp = false;
	private long startPlayStarttime = 0;
	/**播放的详细信息用来统计用*/
	private PlayData mPlayData = null;
	private String filePath = null;
	// 历史存储的pos
	private int histroyPosition = 0;
	// 历史存储的uri
	private String histroyUri = null;
	private String[] netUris = null;
	// 拆分histroyUri
	private String[] loacaUris = null;
	private boolean isTrue = false;
	/**
	 * Enables the "next video soon" toast; getPlayData sets it from the list position and type.
	 */
	private boolean isAutoNext = false;
	/**
	 * One-shot latch for that toast. The progress tick clears it after showing, and a user seek
	 * sets it again.
	 */
	private boolean isAutoNextSeekbar = true;
	// Activity是否暂停
	private boolean isActivityPause = false;
	/**
	 * Makes the error handoff to another player happen at most once per instance; onResume retries
	 * the handoff when this is set and the first buffer failed.
	 */
	private boolean isSendURi = false;
	/**标识视频播放前为无网状态*/
	private boolean isNotNet = false;
	private boolean isPlayerCrashSystem = false;
	/**
	 * Set when playback of a partly downloaded file passes its watchable limit, so the pause and
	 * toast on the progress tick happen once. A seek back inside the limit clears it.
	 */
	private boolean downPlayFlag = false;
	/**
	 * Set when handing off without a direct URI; onDestroy then skips restarting DownService.
	 */
	private boolean vlcFlag = false;
	/**
	 * Set in onPause when the activity leaves before the first buffer. onPrepared then skips
	 * start(), and onResume starts playback and clears it.
	 */
	private boolean isPower = false;
	/**
	 * Last URI given to the player; setStuck and the seekbar listener pass it to Utils.checkUri to
	 * decide whether to show the buffer overlay.
	 */
	private Uri mUriTem = null;
	//网络是否可用
	private boolean isNetAvailable = true;
	private String condition = "";
	/** 视频分类信息，全程只上传一次 */
	private boolean isFirstCategoryUpload = false;
	/** 是直播 */
	private boolean isLive = false;
	/** 是综艺 */
	private boolean isEntertainment = false;
	/** VLC播放器用户统计调度缓冲卡顿 */
	private boolean isHistoryBufferProgress = false;
	/** 记录播放历史时player拖动的百分比 */
	private int playHistoryPercent = 0;
	private String msUrl = "";
	//记录流量消耗字节数/sec
	private long lRate = 0;
	/**
	 * Sends the stall URLs that stuckReport replays from preferences.
	 */
	private UploadReportImpl mUploadReportImpl = new UploadReportImpl(this);

	/** 锁屏广播接收器 */
	private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

		// Receives SCREEN_OFF, registered in onStart.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听到锁屏广播后通过上报直播状态信息
			LogUtil.e("ObrilorPlayer", "Lock screen received");
			// For live content that is not "demand", turning the screen off starts the exit chain
			// (EXIT_TEXT, then EXIT_REPORTE, then EXIT), which reports and closes the player.
			if (null != liveData) {
				if (!"demand".equals(mPlayType)) {
					mReporteMessageHandler.removeMessages(EXIT_TEXT);
					mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT);
				}
			}
		}
	};
	/**
	 * Chooses the stall detector. When true on API 9 and above, stalls come from MediaPlayer
	 * buffering info events; otherwise judgeStuck compares positions on each progress tick.
	 */
	private boolean isStrutUseNew = true;

	/**
	 * full() changes window flags only while this is true.
	 */
	private boolean isFull = false;
	/**
	 * Count of automatic replays after an error, capped at 3 in onError. The retry dialog resets
	 * it to 0.
	 */
	private int repalyNum = 0;

	/**
	 * Cleared when the user drags; set by onSeekComplete or after the drag-buffer report is sent.
	 */
	private boolean isSeekComplet = false;
	/***loading界面控制****/
	private boolean isReplay = false;
	/**
	 * One-shot latch for startObrilorVLCPlayer, so the handoff launches at most one other player.
	 * onPause also reads it to skip recording the -7 code.
	 */
	private boolean isNotGoToVLC = false;

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View mContext) {
			// uptimeMillis is used for the debounce. Example: a click accepted at 1000 ms followed
			// by one at 1200 ms gives 200 < 300, so the second is ignored.
			long time = SystemClock.uptimeMillis();
			if (time - lastTimeOnClick >= CLICK_INTERVAL) {
				lastTimeOnClick = time;
				switch (mContext.getId()) {
				case R.id.player_button_back:
					// Back button: the first press marks the exit. If the first buffer has not yet
					// succeeded it records -3 and samples the average traffic rate, then EXIT_TEXT
					// starts the report-and-exit chain.
					if (!isBack) {
						isBack = true;
						Utils.isPlayerCrashSystem = false;
						// 播放时长上报
						if (firstBufferOk != 0) {
							// 异常退出播放时长进行上报
							firstBufferOk = -3;
							lRate = countBufferTotalTrafficRate();
						}
						mReporteMessageHandler.removeMessages(EXIT_TEXT);
						mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT);
					}
					break;
				// Previous item. Movies and series step position down and relaunch through Utils
				// for the new index; live demand lists step mPositionInLive. In each case the
				// controller's hide timer is restarted afterwards.
				case R.id.player_button_PreVideo:
					mByPlayHistory = null;
					if (!Utils.isEmpty(mMtype)) {
						if (playList == null && mMoviePlayList == null) {
							break;
						}
						isOnline = true;
						// Movie: relaunch with the lower index, then EXIT_REPORTE sends the
						// duration report and closes this instance. Going below 0 resets position
						// to 0 and greys out previous.
						if ("movie".equals(mMtype)) {
							if (mMoviePlayList == null || mMedia == null) {
								break;
							}
							// Example: at position 0, position-- gives -1, which fails the range
							// test, so position returns to 0 and only next stays enabled.
							int n = mMoviePlayList.size();
							position--;
							if ((position >= 0) && (position < n)) {
								Utils.startPlayerMovie(ObrilorPlayer.this, mMedia,
										mPlayHistory, position);
								isBuffering = false;
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
								// An item whose purl contains "play" is launched directly after
								// resetting its history position on a worker thread. Other items
								// go through NetWorkTask with tag 26, and bindData launches them
								// when the lookup returns.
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
									mReporteMessageHandler.removeMessages(EXIT_REPORTE);
									mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
								} else {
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
						// A first entry with empty durl, purl and mpurl is treated as a header.
						// The lower bound becomes 1 and size drops by one. Example: five entries
						// with such a header give range 1 and size 4, so indexes 1 to 3 pass.
						Fsps fsps = mArrayFsps.get(0);
						String	durl	= fsps.getDurl();
						String	purl	= fsps.getPurl();
						String	mpurl	= fsps.getMpurl();
						int size = mArrayFsps.size();
						int range = 0;
						if("".equals(durl)&&"".equals(purl)&&"".equals(mpurl)){
							range = 1;
							size--;
						}
						else{
							range = 0;
						}
						// NetWorkTask tag 42 fills liveDrData from the entry's mpurl; bindData tag
						// 42 then starts that entry through GetNextOrPreData.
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
					// Removing the pending hide first means the controller stays up the full delay
					// counted from this click.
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
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
									mReporteMessageHandler.removeMessages(EXIT_REPORTE);
									mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
							// A live list of 0 or 1 entries leaves the buttons as they are when
							// stepping past the end.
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
						// currentVolume is passed in both branches. When isSilent is set,
						// updateVolume writes 0 to the stream but stores the same currentVolume
						// back, so unmuting restores the level held before muting.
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
					// The toggle runs through IS_PAUSE_BUTTON; removing a pending one first means
					// rapid taps queue at most one toggle.
					mHandler.removeMessages(IS_PAUSE_BUTTON);
					mHandler.sendEmptyMessage(IS_PAUSE_BUTTON);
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

	// 是否使用VLC播放
	private boolean isPlayUseVLCPlayer = false;

	/**
	 * 播放器播放 卡住的消息处理更新UI
	 */
	Handler mHandler = new Handler() {
		// Handles UI work on the main thread: the 1 s progress tick, controller hiding, pause,
		// play/pause toggling, seek start and stop, replay and the live "wait until playing" poll.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新播放进度
			case PROGRESS_CHANGED:

				if (mVideoView == null) {
					return;
				}
				// Losing the network during HTTP playback marks isNotNet. While the first buffer
				// has not succeeded, it also persists "isnotnet" so upLoadPreFirBuf can report
				// code -5 on the next start.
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
				// The no-network dialog appears only for network sources without a direct URI, and
				// only while the loading or buffer overlay is visible.
				if (!isNetAvailable && noNetWorkDialog != null
						&& !noNetWorkDialog.isShowing()) {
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

				// toltalTrafficStats stays 0 when TrafficStats failed earlier (mPreRxBytes is -1),
				// and that 0 keeps the rate text below from being shown.
				long toltalTrafficStats = 0;
				if (mversionInt >= Build.VERSION_CODES.FROYO) {
					if (mPreRxBytes != -1) {
						curRate = countCurRate();
						toltalTrafficStats = TrafficStats.getTotalRxBytes();
					}
				}

				// Checks the 60-second timeout on each tick.
				isBufferOverTime();
				int i = mVideoView.getCurrentPosition();
				LogUtil.v("ObrilorPlayer", "Progress Change 获得的当前时间"
						+ i);
				LogUtil.e("ObrilorPlayer", "--isBack="+isBack+"--isBuffering="+isBuffering+"---isPaused=="+isPaused+"---isError=="+isError+"--fristBufferOk=="+firstBufferOk);
				// The rate appears only for an active network stream; "-1B/s" is what countCurRate
				// returns when TrafficStats fails.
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
				// Below API 9 no buffering info events are used, so judgeStuck compares positions
				// instead. Above it this branch only hides the buffer overlay while paused.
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

				// Positions of one second or less are not stored, so mCurrentPosition keeps the
				// last position past the first second. Later checks use > 1000 to mean playback
				// really started.
				if (i > 1000) {
					mCurrentPosition = i;
				}

				mPlayerSeekBar.setProgress(i);
				LogUtil.v("ObrilorPlayer", "mPlayerSeekBar set之后的时间"
						+ i);
				if (mVideoView != null) {
					// Shows the auto-next toast once when between 0 and 20 s remain. Example:
					// duration 600000 and position 585000 leave 15000, so it fires.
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

				// For downloaded data the secondary bar marks the watchable part. That part is
				// duration times the watchable percent, less 7 % of the duration when the download
				// is incomplete. Example: 100000 ms at 0.5 gives 50000 - 7000 = 43000.
				if (isOnline) {
					if (mPlayData != null && mVideoView != null) {
						int watchableTime = (int) (mVideoView.getDuration() * mPlayData
								.getWatchablePercent());

						if (mPlayData.getWatchablePercent() < 1.0) {
							watchableTime = (int) (watchableTime - (mVideoView
									.getDuration() * 0.07));
						}
						mPlayerSeekBar.setSecondaryProgress(watchableTime);
					} else {
						// Otherwise the buffer percentage is scaled to the bar maximum, which
						// onPrepared sets to the duration.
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
				// For a partly downloaded item, passing the watchable limit pauses playback, flips
				// isPaused, disables play and toasts once; downPlayFlag prevents repeats.
				if (null != mPlayData && !Utils.isEmpty(mPlayData.getSize())
						&& !downPlayFlag) {
					int cTime = mVideoView.getCurrentPosition();

					int watchableTime = (int) (mVideoView.getDuration() * mPlayData
							.getWatchablePercent());

					if (mPlayData.getWatchablePercent() < 1.0) {
						watchableTime = (int) (watchableTime - (mVideoView
								.getDuration() * 0.07));
					}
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
					// Removing first keeps a single pending tick, so callers that send
					// PROGRESS_CHANGED never start a second 1 s chain.
					mHandler.removeMessages(PROGRESS_CHANGED);
					mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				}

				break;
			case HIDE_CONTROLER:
				hideController();
				break;
			// Sent by onPause; it pauses only if not already paused, so the button image is not
			// flipped twice.
			case PAUSE:
				if (mVideoView != null) {
					if (!isPaused) {
						mVideoView.pause();
						isPaused = true;
						mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
					}
				}
				break;
			case BUFFERING_TAG:
				isBuffering = true;
				break;
			// Live playback keeps the image set by setPauseEnable, so the play/pause image is not
			// refreshed for it.
			case SET_PAUSE_BUTTON:
				if (liveData == null) {
					setPauseButtonImage();
				}
				break;
			// 播放或暂停
			case IS_PAUSE_BUTTON:
				if (mVideoView == null) {
					return;
				}
				// Resuming stamps endPauseTime and pausing stamps startPauseTime. judgeStuck and
				// the buffering-start listener use their difference to tell a pause/resume apart
				// from a stall. Clearing isBuffering on pause stops stall detection while paused.
				if (isPaused) {
					mVideoView.start();
					endPauseTime = Utils.getcurrentTimeMillis();
					mPlayOrPause
							.setBackgroundResource(R.drawable.pausebtn_bg);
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
				isPaused = !isPaused;
				break;
			case CONTROL_HIDE_LOCKSCREEN:
				mLockSceenButton.setVisibility(View.GONE);
				break;
			case PLAY_SEERKBAR_START:
				// 开始滑动
				onStartPlayerSeekBar();
				break;
			case PLAY_SEERKBAR_STOP:
				onStopPlayerSeekBar();
				break;
			case REPLAY:
				replay();
				break;
			case PLAYING:
				if (mVideoView == null) {
					return;
				}
				if(mVideoView.isPlaying()){
					showController();
				}else{
					// Reposts itself with no delay until the video reports playing, then shows the
					// controller.
					mHandler.sendEmptyMessage(PLAYING);
				}
				break;
			}
			super.handleMessage(msg);
		}

		// Stall check for the position-polling mode. It runs only on a network source after the
		// first buffer, while playing and past the first second.
		private void judgeStuck(int i){
			// 播放器判断是否卡住
			// 当缓冲的时候都需要进行卡顿的判断
			if (uri == null && !isBack && isBuffering && !isPaused && !isError
					&& firstBufferOk == 0 && i > 1000) {
				// Ticks are 1 s apart, so a moving video advances about 1000 ms per tick. If a
				// pause/resume happened since the last tick (pauseTime > 0), 200 ms are added to
				// the measured advance. A negative difference leaves isBuffer at 0, which counts
				// as stalled.
				long pauseTime = endPauseTime - startPauseTime;
				int isBuffer = 0;
				if (pauseTime > 0) {
					isBuffer = i - mCurrentPosition + 200;
				} else if(pauseTime == 0){
					isBuffer = i - mCurrentPosition;
				}
				endPauseTime = 0;
				startPauseTime = 0;
				LogUtil.i("ObrilorPlayer", "-----------==当前播放位置="
						+ i);
				LogUtil.i("ObrilorPlayer", "-----------==isBuffer="
						+ isBuffer);
				// An advance within ±100 ms, or a pending drag, starts a stall. Example: previous
				// 50000, now 50050 gives 50, so setStuck runs. Now 51000 gives 1000, so
				// reportStuck ends any stall in progress.
				if((isBuffer > -100 && isBuffer < 100) || isDrag){
					setStuck();
				}else{
					reportStuck();
				}
			} else {
				// Outside the conditions above the buffer overlay is hidden.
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
	/**
	 * 处理上报消息的Handler
	 */
	Handler mReporteMessageHandler = new Handler() {
		// Builds and sends the statistics requests on the main thread, runs the exit chain and
		// applies the volume keys. Each report reads the shared counters at the time the message
		// is handled.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 播放时长上报
			case EXIT_REPORTE:
				// Duration is reported only for network streams whose first buffer succeeded;
				// every branch then sends EXIT, so this message also closes the player.
				if (uri == null && !isLocalFiel && firstBufferOk == 0) {
					// isPlaytm alternates. The first EXIT_REPORTE sends the report and clears it;
					// a later one skips sending and sets it again.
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

						// Duration runs from the onCreate timestamp, so it includes loading. A
						// non-positive value is sent as one hour, and anything from 12 hours up is
						// capped at 12 hours.
						if (playTotalTime <= 0) {
							playTotalTime = 3600 * 1000;
						} else if (playTotalTime >= 3600 * 12 * 1000) {
							playTotalTime = 3600 * 12 * 1000;
						}

						String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
						String playTmUrl = "http://stat.video-stats.example/ecom_mobile/playtm?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&spos="+fristBufferbpos+"&epos="+epos+"&vtm="+playTotalTime+"&sid="+SIDConstant.getSID(ObrilorPlayer.this)+"&pn="+stuckNumber+"&tu="+stuckBufferttotalTime;
						// Tag 33 routes the request result to bindData, which only logs it.
						new NetWorkTask().execute(ObrilorPlayer.this, 33, null, playTmUrl);

						LogUtil
								.i("ObrilorPlayer",
										"--Playback duration information reported --hashid=="+hid +"---server=="+server+"-(spos)=="+fristBufferbpos+"---(epos)=="+epos+"--(vtm)=="+playTotalTime);
						isPlaytm = false;
						mReporteMessageHandler.removeMessages(EXIT);
						mReporteMessageHandler.sendEmptyMessage(EXIT);

					} else {
						LogUtil
								.i("ObrilorPlayer",
										"--Playback duration information reported --- --- just not reported---");
						mReporteMessageHandler.removeMessages(EXIT);
						mReporteMessageHandler.sendEmptyMessage(EXIT);
						isPlaytm = true;
					}
				} else {

					LogUtil
							.i("ObrilorPlayer",
									"--Playback duration information reported --- not submitted --- local file --");
					mReporteMessageHandler.removeMessages(EXIT);
					mReporteMessageHandler.sendEmptyMessage(EXIT);
				}
				break;
			case EXIT_TEXT:
				// On a user exit the loading texts show the exit message and the buffer overlay
				// stays visible while the report and stop run.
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
				mReporteMessageHandler.removeMessages(EXIT_REPORTE);
				mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
				break;
			// 第一次缓冲上报
			case FRIST_BUFFER:
				// 缓冲长度是用当前时间-第一次进入加载界面的时间
				if (uri == null && !isLocalFiel && !Utils.isUploadBfSuccess) {
					// These latches drop a repeated success or a repeated failure report.
					if (isFristBuffer && firstBufferOk == 0) {
						return;
					} else if (firstBufferOk != 0 && isFristBufferError) {
						return;
					}

					LogUtil.i("ObrilorPlayer",
							"--First buffer reported------");
					long fristEndTime = System.currentTimeMillis();
					long mFrisBufferttotalTime = fristEndTime - mfristStartTime;
					// Non-positive durations are sent as 180000 ms; durations above 180000 are
					// sent as 240000. Example: 200000 ms measured becomes 240000.
					if (mFrisBufferttotalTime <= 0) {
						mFrisBufferttotalTime = 1800 * 100;
					} else if (mFrisBufferttotalTime > 1800 * 100) {
						mFrisBufferttotalTime = 2400 * 100;
					}

					//计算第一次缓冲比特率
					long lRate = countBufferTotalTrafficRate();
					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					String mStartAction = "http://stat.video-stats.example/ecom_mobile/fbuffer?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&ok="+firstBufferOk+"&bpos="+fristBufferbpos+"&btm="+mFrisBufferttotalTime+"&drate=-1"+"&sid="+SIDConstant.getSID(ObrilorPlayer.this)+"&nrate="+(lRate/1024)+"&msok="+0;
					new NetWorkTask().execute(ObrilorPlayer.this, 34, null, mStartAction);
					LogUtil
							.i("ObrilorPlayer",
									"--First buffer reported--hashid=="+hid+"---serverIp=="+server+"---Buffer whether successful(ok)=="+firstBufferOk+"---The current buffer starting position(bpos)=="+fristBufferbpos+"--Buffer time(btm)=="+mFrisBufferttotalTime+"--");
					LogUtil
							.v("ObrilorPlayer", "-------------------------------FRIST_BUFFER执行了"
									+ mStartAction);
					// Record which outcome was sent so the latches above stop a repeat.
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
			case EXIT:
				exit();
				break;
			// 音量加
			case KEYCODE_VOLUME_UP:
				// currentVolume stays in 0..15, matching the volume bar maximum. Example: at 15 it
				// becomes 16, the second test clamps it, and updateVolume(15) stores 15 back.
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
			case KEYCODE_VOLUME_DOWN:
				// At 0 the value stays 0 and the stream is muted.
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
			case STUCK_TAG:
				// 卡顿时长
				if (uri == null && !isLocalFiel && firstBufferOk == 0) {
					LogUtil.i("ObrilorPlayer",
							"-Play cards reported------");
					// One stall is clamped to 1 s..5 min, the same range reportStuck applies.
					if (stuckBuffertOneTime <= 0) {
						stuckBuffertOneTime = 1000;
					} else if (stuckBuffertOneTime > 5 * 60 * 1000) {
						stuckBuffertOneTime = 5 * 60 * 1000;
					}

					int netrate	= 0;
					// stkres tells stalls after a replay (-2) from the rest (-1).
					if(isReplay){
						netrate = -2;
					}
					else{
						netrate =-1;
					}

					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					// ok is stuckBufferOk: 0 when the stall ended normally, -1 when the user left
					// during it.
					String stuckUrl = "http://stat.video-stats.example/ecom_mobile/stuck?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&ok="+stuckBufferOk+"&stkpos="+stkpos+"&stktm="+stuckBuffertOneTime+"&drate=-1"+"&sid="+SIDConstant.getSID(ObrilorPlayer.this)+"&stkres="+netrate;
					new NetWorkTask().execute(ObrilorPlayer.this, 36, null, stuckUrl);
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
			case DRAG_BUFFER:
				// Drag-buffer reports cover network streams only.
				if (uri == null && !isLocalFiel) {

					LogUtil.i("ObrilorPlayer",
							"--Drag the buffer reported------");

					long dragEndTime = System.currentTimeMillis();
					// Measured from the end of the drag; non-positive becomes 1000 ms and the
					// value is capped at 5 minutes.
					long dragBufferttotalTime = dragEndTime - dragStartTime;

					if (dragBufferttotalTime <= 0) {
						dragBufferttotalTime = 100 * 10;
					} else if (dragBufferttotalTime > 5 * 60 * 1000) {
						dragBufferttotalTime = 5 * 60 * 1000;
					}

					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					// dpos and spos are the buffered and played positions captured when the drag
					// began, and bpos is the drag target.
					String dragBufferUrl = "http://stat.video-stats.example/ecom_mobile/dbuffer?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&ok="+dragBufferOk+"&dpos="+dpos+"&spos="+spos+"&bpos="+dragBufferbpos+"&btm="+dragBufferttotalTime+"&drate=-1" + "&sid=" + SIDConstant.getSID(ObrilorPlayer.this);
					new NetWorkTask().execute(ObrilorPlayer.this, 35, null, dragBufferUrl);
					LogUtil.i("ObrilorPlayer","--Drag the buffer reported-----server=="+server+"(ok)=="+
					dragBufferOk+"---(dpos)=="+dpos+"--(spos)=="+spos+"--(bpos)=="+dragBufferbpos+"--(btm)=="+dragBufferttotalTime);
					isSeekComplet = true;
				}
				break;
			// Reports a failed playback with the last position past one second and the error code.
			case ERROER_BUFFER:
				// 需要发送的播放失败数据
				if (uri == null && !isLocalFiel) {
					LogUtil.i("ObrilorPlayer","--File playback can not be reported------");

					String devString = Utils.getDeviceType(ObrilorPlayer.this)+"_"+Utils.getOSVersion(ObrilorPlayer.this)+"_"+Utils.getDeviceModel();
					String playFailedUrl = "http://stat.video-stats.example/ecom_mobile/playfailed?dev="+ devString+"&mac="+Utils.getLocalMacAddress(ObrilorPlayer.this)+"&ver="+ Utils.APP_VERSION+"&nt="+Utils.reportNetType(ObrilorPlayer.this)+"&ih="+hid+"&svr="+server+"&pos="+mCurrentPosition+"&err="+mErrorType + "&sid=" + SIDConstant.getSID(ObrilorPlayer.this);
					new NetWorkTask().execute(ObrilorPlayer.this, 37, null, playFailedUrl);
					LogUtil.i("ObrilorPlayer","--File playback can not be reported--hashid=="+hid+
					"---serverIp=="+server+"---Failure location(pos)=="+mCurrentPosition+"---(err)=="+mErrorType);
				}
				break;
			case IS_NOT_NET:
				// After a successful first-buffer report, the persisted no-network flag is
				// cleared.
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

	/**播放是否已停止*/
	private boolean isStop = false;
	private View player_funshionplayer = null;

	/**
	 * Delays the handoff to another player until the "sourcerelease" preference says the previous
	 * player has released its resources.
	 */
	Handler releaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_TO_VLC:
				// Polls once a second until isRelease is true, then hands off.
				if (getIsRelease()) {
					startObrilorVLCPlayer();
					releaseHandler.removeMessages(START_TO_VLC);
				} else {
					if (releaseHandler != null) {
						releaseHandler.removeMessages(START_TO_VLC);
						releaseHandler.sendEmptyMessageDelayed(
								START_TO_VLC, 1000);
					}
				}
				break;
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        // Order matters. The timestamp is taken first for the duration and first-buffer reports;
        // views are bound before getPlayData writes to them; listeners need the bound views; and
        // the address is resolved last on a background task.
        super.onCreate(savedInstanceState);
        try {
                // BaseActivity is given this instance; onResume sets it again.
                mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this);
        mfristStartTime = Utils.getcurrentTimeMillis(); // 获取当前时间
        isActivityPause = false;
        downPlayFlag = false;
        // Stays true until onPrepared, the back key or an exit clears it.
        Utils.isPlayerCrashSystem = true;
        Utils.isUploadBfSuccess = false;
        LogUtil.v("ObrilorPlayer", "OnCreate--------------------------------执行了");
        setTitleBarHide();
        regListenerNet();
        // Parses the SDK level from Build.VERSION.SDK; TrafficStats calls are gated on FROYO
        // below.
        mversionInt = Integer.valueOf(android.os.Build.VERSION.SDK)
                .intValue(); // 获取当前sdk版本
        LogUtil.v("ObrilorPlayer", "用户当前SDK版本-" + mversionInt);
        dao = new PlayHistoryDao(ObrilorPlayer.this);

        // Two traffic baselines: mPreRxBytes for the per-second rate shown on screen, and
        // mPreRateBytes with mBufferStartTime for the average rate that reports send.
        if (mversionInt >= Build.VERSION_CODES.FROYO) {
            getPreRxByte();// 获得流量
            mBufferTotalTrafficRate = 0;
            mPreRateBytes = TrafficStats.getTotalRxBytes();// 设备启动以来接收的总流量
        }
        // Also starts the 60-second buffering timeout.
        mBufferStartTime = System.currentTimeMillis(); // 获取当前时间
        
        // 全屏并保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Reads the music stream level before initView, which uses it for the volume bar and the
        // mute icon.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前系统音量
        LogUtil.e("ObrilorPlayer", "onCreate()--------------");
        LogUtil.v("ObrilorPlayer", getIntent().toString());
        LogUtil.v("ObrilorPlayer", "The main thread id = "
                + Thread.currentThread().getId() + "\n");
       long initViewStarttime = System.currentTimeMillis();
        initView();
        long longTime = System.currentTimeMillis() - initViewStarttime;
        LogUtil.i("ObrilorPlayer", "initview()--time ==" + longTime);
        // getPlayData must follow initView because it sets titles and button states on the bound
        // views.
        getPlayData();
        getScreenSize();
        // Needs initView's views and getPlayData's state for its listeners.
        initVideoView();
        boolean isopen=false;
        if(isopen){
            stuckReport();
         }
        startPlayStarttime = System.currentTimeMillis();
        // The address lookup can block, so it runs on a background thread; onPostExecute calls
        // startPlay on the main thread.
        StartPlayTask playtask = new StartPlayTask();
        playtask.execute();
        long startPlaylongTime = System.currentTimeMillis() - startPlayStarttime;
        LogUtil.i("ObrilorPlayer", "startPlay()--time ==" + startPlaylongTime);
        // The dialog is created here but shown later by the progress tick.
        initNoNetAvailableDialog();
        }catch (Exception e) {
            e.printStackTrace();
            // -4 marks an exception during setup. The first-buffer and duration reports are still
            // queued so the failure is counted.
            firstBufferOk = -4;
            
            if (isLoading && !isOnCompletion) {
                mReporteMessageHandler.removeMessages(FRIST_BUFFER);
                mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
            }
            if (!isBack && isPlaytm && !isOnCompletion) {
                mReporteMessageHandler.removeMessages(EXIT_REPORTE);
                mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
            }                       
        }
    }
    
    /**
     * Replays stall URLs stored as a JSON array under "stuckreport", sends each through
     * UploadReportImpl with tag 36, then clears the store. A missing value becomes "", which makes
     * JSONArray throw and leaves the store as it was.
     */
    private void stuckReport() {
        if(Utils.isCheckNetAvailable(this)){
            SharedPreferences stuckInfo = getSharedPreferences("stuckreport", Context.MODE_PRIVATE);
            String  stuckUrl = stuckInfo.getString("stuckreport", null);
            if(stuckUrl==null){
                stuckUrl = "";
            }
            try {
               JSONArray mJsonArray = new JSONArray(stuckUrl);
               if(mJsonArray !=null && mJsonArray.length() !=0){
                   
                   for(int i=0;i<mJsonArray.length();i++){
                       String stuckStr = mJsonArray.getString(i);
                       if(stuckStr!=null && !"".equals(stuckStr)){
                           mUploadReportImpl.doUploadReport(stuckStr, 36);
                       }
                    }
                    SharedPreferences.Editor editor = stuckInfo.edit();
                    editor.clear();
                    editor.commit();
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Registered in onCreate and unregistered in onDestroy; NetCheckReceiver calls
     * checkNetworkInfo on each connectivity change.
     */
    private void regListenerNet(){ //注册网络监听
        mCheckReceiver = new NetCheckReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mCheckReceiver, intentfilter);
    }
    private void unregisterListenerNet(){ //注销网络监听
        if(mCheckReceiver!=null){
            unregisterReceiver(mCheckReceiver);
        }
    }

    /**
     * Sets isNetAvailable from the mobile and Wi-Fi states. Connected or connecting counts as
     * available.
     */
    private void checkNetworkInfo(){//检查网络是否可用,true/false
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, as on a device without that radio, gives a null state and counts as
        // not connected.
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Mobile is tested first, so having both shows the mobile-data toast; the toasts appear
        // only for network sources without a direct URI.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) { //3g
            isNetAvailable = true;
            if(uri == null && !isLocalFiel){
                Toast.makeText(this, getString(R.string.net_3g), Toast.LENGTH_LONG).show();
            }
        }
        else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING ) { //wifi
            isNetAvailable = true;
        }else {  //未连接
            isNetAvailable = false;
            if(!isLocalFiel&&uri==null){
                Toast.makeText(this, getString(R.string.net_outage_tip),Toast.LENGTH_LONG).show();
            }
        }
      }
   
    /**
     * -1 marks TrafficStats as unavailable; the progress tick then skips the rate.
     * NoClassDefFoundError is caught for platforms lacking the class.
     */
    private void getPreRxByte() {
        try {
            mPreRxBytes = TrafficStats.getTotalRxBytes();// 设备启动以来接收的总流量
        } catch (NoClassDefFoundError e) {
            mPreRxBytes = -1;
            e.printStackTrace();
        } catch (Exception e) {
            mPreRxBytes = -1;
            e.printStackTrace();
        }
    }

    /**
     * true sets full screen and no layout limits, false clears both.
     */
    private void full(boolean enable) {
        if (isFull) {
            if (enable) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

	/**
	 * Registers the player, seekbar, volume and gesture listeners; these are the entry points for
	 * prepare, error, completion, buffering and seek events.
	 */
	public void initVideoView(){
		if (mVideoView!=null)
		{
			mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// While a history resume is still buffering, the overlay stays until
					// onBufferingUpdate sees the buffer reach the resume point.
					if(isHistoryBufferProgress&&!isLocalFiel){
						if(mVideoBuffer!=null&&!mVideoBuffer.isShown()){
							mVideoBuffer.setVisibility(View.VISIBLE);
						}
					}else{
						mVideoBuffer.setVisibility(View.GONE);
						isSeekComplet = true;
					}
				}
			});
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what,final int extra) {
					//视频播放有错误弹出错误信息dialog
					isError = true;
					// An error after a successful start marks the first-buffer report as done, so
					// the error cannot produce one.
					if(firstBufferOk==0){
						Utils.isUploadBfSuccess = true;
					}
					// Errors after playback passed one second are retried up to three times by
					// replay(), which seeks back to mCurrentPosition in onPrepared.
					if(firstBufferOk==0&&repalyNum<3&&mCurrentPosition>1000){
						repalyNum ++;
						replay();
					}else{
					// Otherwise the history and saved position are written on a worker thread and
					// the error is shown or handed off.
					dismissBufferDialog();
					new Thread(new Runnable() {
						public void run() {
							updateByHashid();
							savePlayPosition();
						}
					}).start();
					if(isError){
						if (mVideoBuffer!=null) {
							mVideoBuffer.setVisibility(View.GONE);
						}
					}
					mErrorType = what;
					LogUtil.e("ObrilorPlayer", "ObrilorPlayer__Error: " + what + "," + extra);
					// onErrorInfo both sets the dialog text and turns firstBufferOk into a failure
					// code, and it runs only while the network is up.
					if(isNetAvailable){
						onErrorInfo(mErrorType);
					}
					LogUtil.e("ObrilorPlayer", "---uri===========" + uri+"----mErrorType=="+mErrorType+"---fristBufferOk="+firstBufferOk);
					// A direct URI goes to VideoPlayerActivity; one device model gets the error
					// dialog instead. isSendURi makes this happen once.
					if(uri!=null){
						if(!isSendURi){
							isSendURi = true;
							LogUtil.e("ObrilorPlayer", "---goto--FunshionPlayer============");
							if("ZTE-T+U880".equals(Utils.getDeviceModel())){
								errorsInformationDialog();
							}else{
								startObrilorVLCPlayer();
							}
						}
					}else if(uri ==null ){
						if(!isSendURi){
							isSendURi = true;
							LogUtil.e("ObrilorPlayer", "---goto--FunshionPlayer============");
							if("ZTE-T+U880".equals(Utils.getDeviceModel())){
								errorsInformationDialog();
							}else{
								// For addressed content, the replay flag and the stall time and
								// position are stored on the app object before handing off.
								app.setIsReplay(isReplay);
								app.setStktime(stuckStartTime);
								app.setStkpos(stkpos);
								startObrilorVLCPlayer();
							}
						}
					}
					mHandler.removeMessages(SET_PAUSE_BUTTON);
					mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
					}
					return true;				
				}
				
		    });
			
			mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {					
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// During a history resume the overlay is hidden once the buffered percent is
					// within ±10 of the resume percent. Example: resuming at 40 % hides it for any
					// value from 30 to 50.
					if(isHistoryBufferProgress&&!isLocalFiel&&uri==null){
						if(percent+10==playHistoryPercent||percent-8==playHistoryPercent||percent+8==playHistoryPercent||percent-9==playHistoryPercent||percent+9==playHistoryPercent||percent-10==playHistoryPercent||
								percent+7==playHistoryPercent||percent-7==playHistoryPercent||percent-6==playHistoryPercent||percent+6==playHistoryPercent||percent-5==playHistoryPercent||
								percent+5==playHistoryPercent||percent-4==playHistoryPercent||percent+4==playHistoryPercent||percent-3==playHistoryPercent||percent+3==playHistoryPercent||
								percent-2==playHistoryPercent||percent-1==playHistoryPercent||percent==playHistoryPercent||percent+1==playHistoryPercent||percent+2==playHistoryPercent){
							if (mVideoBuffer!=null) {
								mVideoBuffer.setVisibility(View.GONE);
							}
							isHistoryBufferProgress =false;
						}
					}
				}
			});

			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Most info codes just hide the buffer overlay and rate; the two buffering
					// codes also end or start a stall.
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_BAD_INTERLEAVING--");
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						LogUtil.e("ObrilorPlayer", "--结束缓冲---MEDIA_INFO_BUFFERING_END----");
						// Buffering end closes a stall in the event-driven mode.
						setBufferLoadingDiss();
						//结束卡顿
						if(isStrutUseNew&&uri==null&&!isBack&&!isPaused&&!isError&&firstBufferOk==0&&mCurrentPosition>1000&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
							reportStuck();
						}
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						LogUtil.e("ObrilorPlayer", "-开始缓冲----MEDIA_INFO_BUFFERING_START---");
                        //开始卡顿
						if(isStrutUseNew&&uri==null&&!isBack&&(isBuffering&&!isPaused&&!isError&&firstBufferOk==0&&mCurrentPosition>1000&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)||isDrag){
							// A zero difference means no pause/resume since the last reset, so the
							// buffering is a real stall.
							long stkpoint=endPauseTime -startPauseTime;
							endPauseTime = 0;
							startPauseTime = 0;
							LogUtil.i("ObrilorPlayer", "-----------==当前播放位置=");
							if(stkpoint==0||isDrag){
								setStuck();
							}
						}
						break;
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_METADATA_UPDATE--");
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_NOT_SEEKABLE--");
						break;
					case MediaPlayer.MEDIA_INFO_UNKNOWN:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_UNKNOWN--");
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_VIDEO_TRACK_LAGGING--");
						break;
					default:
						setBufferLoadingDiss();
						break;
					}
					return true;
				}
			});			
			// Refit the picture whenever the video size changes.
			mVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
				@Override
				public void doMyThings() {
					setVideoScale(SCREEN_DEFAULT);
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@SuppressWarnings("unused")
				public void onPrepared(MediaPlayer arg0) {
					// Runs when the source is ready. It sets the bar maximum to the duration and
					// picks a resume point. It then starts playback, sets firstBufferOk to 0 and
					// sends the first-buffer report.
					try {
						if(mVideoView!=null) {
							mPlayerLoading.setVisibility(View.VISIBLE);
							isControllerShow = false;
							isLoading=false;
							Utils.isPlayerCrashSystem = false;
							isBuffering = true;
							setVideoScale(SCREEN_DEFAULT);
							final int i = mVideoView.getDuration();
							mPlayerSeekBar.setMax(i);
							mEndTime.setText(stringForTime(i));
							long playedtime = System.currentTimeMillis();
							// A replay after playback started resumes at the last position;
							// otherwise the resume point comes from history.
							if(firstBufferOk==0&&mCurrentPosition>1000){
								
								mVideoView.seekTo(mCurrentPosition);
							}else{
								// Movie: resume from the stored history position.
								if("movie".equals(mMtype)&&mPlayData==null){
									if (mPlayHistory!=null&&dao!=null) {
										mPlayHistory.setPlayedtime(playedtime);
										mPlayHistory.setMediatype(mMtype);
										mPlayHistory.setLanguage(currentLanguage);
										long played = mPlayHistory.getPosition();
										if(played !=0){
											fristBufferbpos = played;
											mVideoView.seekTo((int) played);
										}
									}
								}else if(mPlayData==null&&!"movie".equals(mMtype)){
									// Series: resume only if the history refers to the same
									// episode index.
									if (mPlayHistory!=null&&dao!=null) {
										mPlayHistory.setPlayedtime(playedtime);
										mPlayHistory.setMediatype(mMtype);
										mPlayHistory.setLanguage(currentLanguage);
										LogUtil.i("ObrilorPlayer", "onPrepared--position:"+position);
										LogUtil.i("ObrilorPlayer", "onPrepared--isLanguage:"+currentLanguage);
										long played = mPlayHistory.getPosition();
										//如果是本集的播放位置。seek到指定的位置
										if(played !=0&&position==mPlayHistory.getMovie_position()){//播放历史中有数据
											fristBufferbpos = played;
											mVideoView.seekTo((int) played);//从中断点开始播放
										}
									}
								}else if(mPlayData!=null&&isLocalFiel){
									// Local download: resume from the history position.
									if (mPlayHistory!=null&&dao!=null) {
										mPlayHistory.setPlayedtime(playedtime);
										long played = mPlayHistory.getPosition();
										if(played !=0){
											mVideoView.seekTo((int) played);
										}
									}
								}else if (mPlayData!=null&&uri!=null) {
									// Direct URI with download data: compare with the URI saved in
									// preferences and resume from histroyPosition if it is past
									// one second.
									String netUri = uri.toString();
									LogUtil.i("ObrilorPlayer", "urill==="+netUri);
									String loacaUri = histroyUri;
									LogUtil.i("ObrilorPlayer", "his==="+loacaUri);
									isTrue = false;
									if(uri!=null&&loacaUri!=null){
										if(isHttp){
											// First an exact match is tried.
											if(!isTrue&&netUri.equals(loacaUri)){ 
												isTrue = true;
												if(histroyPosition>1000){
													mVideoView.seekTo(histroyPosition);
												}
											}
											// Replacing '?' with a marker and splitting on it
											// gives the path in [0] and the query in [1]. A match
											// of path and query, then of path alone, still
											// resumes.
											netUris = netUri.replace("?", "yangguangfu").split("yangguangfu");
											if(netUris!=null&&loacaUris!=null&&netUris.length>0&&loacaUris.length>0){
												if (!isTrue&&netUris.length>1&&loacaUris.length>1&&netUris[0].equals(loacaUris[0])&&netUris[1].equals(loacaUris[1])){
													isTrue = true;
													if(histroyPosition>1000){
														mVideoView.seekTo(histroyPosition);
													}
												}
												if (!isTrue&&netUris[0].equals(loacaUris[0])){
													isTrue = true;
													if(histroyPosition>1000){
														mVideoView.seekTo(histroyPosition);
													}
												}
											}
										}else{
											if(!isTrue&&netUri.equals(loacaUri)){ 
												isTrue = true;
												if(histroyPosition>1000){
													mVideoView.seekTo(histroyPosition);
												}
											}
										}
									}
								}
								// The history row is inserted on a worker thread to keep the
								// database off the main thread.
								if (mPlayHistory!=null&&dao!=null&&uri==null) {
									new Thread() {
										public void run() {
											dao.insert(mPlayHistory);
										}
									}.start();
								}
							}
							// After a history seek, the resume percent is rounded up from position
							// over duration. Example: 125000 of 600000 gives 20.83, so 21.
							int historyPositon = mVideoView.getCurrentPosition();
							if(!isLocalFiel&&uri==null){
								if(historyPositon>0){
									isHistoryBufferProgress = true;
									playHistoryPercent = (int) Math.ceil((double) historyPositon / i * 100);
									LogUtil.e("ObrilorPlayer", "playHistoryPercent="+playHistoryPercent+","+ (double) historyPositon / i * 100);
								}
							}
							// If the activity was left before prepare (isPower), start waits for
							// onResume.
							if(!isPower){
								mVideoView.start();
							}
							// From here on stall, duration and drag reports are allowed.
							firstBufferOk = 0;
							long startpayer = System.currentTimeMillis() - startPlayStarttime;
							LogUtil.i("ObrilorPlayer", "Playback buffer time=="+startpayer);
							endBufferPlayer = System.currentTimeMillis();
							// fc is the time from the address task starting to prepare.
							fc = endBufferPlayer - startBufferPlayer;
							// Live shows the controller once the video is playing (polled after 3
							// s); on demand hides it.
							if((liveData!=null&& !"demand".equals(mPlayType))){//直播
								if (mVideoView.isPlaying()) {
									mHandler.sendEmptyMessageDelayed(PLAYING, 3000L);
								}else{                          
									mHandler.sendEmptyMessageDelayed(PLAYING, 3000L);
								}
							}else{//点播
								hideController();
						}
							isOnCompletion = false;
							if(mVideoBuffer!=null&&mVideoBuffer.isShown()){
								mVideoBuffer.setVisibility(View.GONE);
							}
							dismissBufferDialog();
							isTipOverTime = true;
							mHandler.removeMessages(SET_PAUSE_BUTTON);
							mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
							cancelDelayHide();
							hideControllerDelay();
							mHandler.removeMessages(PROGRESS_CHANGED);
							mHandler.sendEmptyMessage(PROGRESS_CHANGED);
							// Sends the first-buffer success report.
							mReporteMessageHandler.removeMessages(FRIST_BUFFER);
							mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
							}
					    }catch(Exception e){
					    	//视频初始化异常为-4
					        firstBufferOk = -4;
					        e.printStackTrace();
					        // -4 marks an exception while handling prepare; the first-buffer and
					        // duration reports are still queued.
					        if(isLoading&&!isOnCompletion){
					        	mReporteMessageHandler.removeMessages(FRIST_BUFFER);
					        	mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
					        }
					        if(!isBack&&isPlaytm&&!isOnCompletion){
					        	mReporteMessageHandler.removeMessages(EXIT_REPORTE);
					        	mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
					        }
					    }
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@SuppressWarnings("unused")
				public void onCompletion(MediaPlayer arg0) {
					LogUtil.e("ObrilorPlayer", "onCompletion()=============Player to complete ===="+isOnCompletion);
					// Guarded so repeated completion callbacks act once.
					if(!isOnCompletion){
						isOnCompletion = true;
						isBuffering = false;
						if (uri!=null) {
							// Direct URI with download data: the saved position is set to 0 in
							// both branches, so the next open starts from the beginning, and the
							// player closes.
							if(mPreferences!=null&&(mPlayData!=null||drData!=null)){
								SharedPreferences.Editor  editor = mPreferences.edit();
								if(editor!=null){
									if(mCurrentPosition>0){
										editor.putInt("CurrentPosition", 0);
										if(uri!=null){
											editor.putString("histroyUri", uri.toString());
										}
									}else{
										editor.putInt("CurrentPosition", 0);//播放的位置
										if(uri!=null){
											editor.putString("histroyUri", uri.toString());
										}
									}
									editor.commit();
								}
								finish();
							}
							// A direct URI with no metadata and a working network shows the
							// completion dialog.
							if (uri!=null&&mPlayData ==null&&drData ==null&&!isNotNet) {
								errorsInformationDialog();
							}
						}else if ("movie".equals(mMtype)) {
							int n = 0;
							if (mMoviePlayList!=null && mMoviePlayList.size()>0) {
								n = mMoviePlayList.size();
							}
							isOnline = true;
							// Movie: history position returns to 0 and position moves on; both
							// branches send EXIT_REPORTE to report and close.
							if (mPlayHistory!=null&& mPlayHistory.getHashid() != null&&isOnCompletion) {
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(),mPlayHistory);
							}
							if( ++ position < n){
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}else {
								showController();
								//视频一播放完也要记录日志
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}
						}else{
							mByPlayHistory = null;
							int n = 0;
							if (playList!=null && playList.size()>0) {
								n = playList.size();
							}
							isOnline = true;
							// Series: the history keeps the finished episode index with position 0
							// before moving to the next item.
							if (mPlayHistory!=null && mPlayHistory.getMid() != null&&isOnCompletion) {
								mPlayHistory.setMovie_position(position);
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(),mPlayHistory);
							}
							// Next item: launched directly when its purl contains "play",
							// otherwise through NetWorkTask tag 26. At the end of the list the
							// controller shows and the player reports and closes.
							if( ++position < n){
								if (playList!=null&& mMedia!=null) {
										MediaItem item = playList.get(position);
										Utils.startWaitingDialog(ObrilorPlayer.this);
										if (item!=null&&!Utils.isEmpty(item.getPurl())&&item.getPurl().indexOf("play")!=-1) {
											new Thread(new Runnable() {
												public void run() {
													updateByHashidInitial();
												}
											}).start();
											Utils.startPlayer(ObrilorPlayer.this,mMedia,item,currentLanguage, position);
											Utils.closeWaitingDialog();
										}else{
											new NetWorkTask().execute(ObrilorPlayer.this,Integer.valueOf(26),null,item);
										}
									}
							}else {
								showController();
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}
						}
					}
				}
		   });
			
			mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			    @Override
			    public void onProgressChanged(SeekBar seekbar, int progress,boolean fromUser) {
				    // While the user drags, the target and time label follow the finger. Clearing
				    // isStuck keeps a stall in progress from being reported.
				    if (fromUser) {
					    isStuck = false;
				    	isSeekComplet = false;
					    dragBufferbpos=progress;
				    	mCurrentTime.setText(stringForTime(dragBufferbpos));
					    LogUtil.v("ObrilorPlayer", "用户拖动的时间"+progress);
					    mPlayerSeekBar.setProgress((int)dragBufferbpos);
				  	    cancelDelayHide();
				     }
			    }
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					// PLAY_SEERKBAR_START records the positions used by the drag-buffer report.
					isStuck = false;
					if(mHandler!=null) {
                        mHandler.removeMessages(PLAY_SEERKBAR_START);
                        mHandler.sendEmptyMessage(PLAY_SEERKBAR_START);
					}
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					isStuck = false;
					isSeekComplet = false;
					if(mHandler!=null) {
						// The buffer overlay is shown only for network sources; the seek itself
						// runs from PLAY_SEERKBAR_STOP.
						if (Utils.checkUri(ObrilorPlayer.this, mUriTem)) {
							mVideoBuffer.setVisibility(View.VISIBLE);
						}else{
							mVideoBuffer.setVisibility(View.GONE);
						}
                        mHandler.removeMessages(PLAY_SEERKBAR_STOP);
						mHandler.sendEmptyMessage(PLAY_SEERKBAR_STOP);
					}
				}
			});
			
			mSeekBarvolume.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
					cancelDelayHide();
					hideControllerDelay();
				}
				
				@Override
				public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
					
				}
				
				@Override
				public void onProgressChanged(VerticalSeekBar VerticalSeekBar,
						int progress, boolean fromUser) {
					// Refreshes currentVolume from the stream before applying the bar value.
					currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

					LogUtil.i("ObrilorPlayer", "progress："+progress+"---fromUser="+fromUser+"------currentVolume="+currentVolume);
					
					// Bar values are clamped to 0..15; 0 mutes.
					if (progress >=  15) {
						isSilent = false;
						updateVolume(15);
					}else if(progress<=0){
						isSilent = true;
						updateVolume(0);
					}else{
						isSilent = false;
						updateVolume(progress);
					}
				}
			});
			mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent e) {
				}				
				@Override
				public boolean onDoubleTap(MotionEvent e) {			
					return true;
				}
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					//连击的时候会连续触发用时间戳的方法屏蔽掉一部分
					long timeOnSingleTapConfirmed = System.currentTimeMillis(); 
					// Repeated taps within 300 ms are dropped. While locked a tap blinks the lock
					// button; otherwise it toggles the controller and restarts the hide timer.
					if((timeOnSingleTapConfirmed - lastTimeonSingleTapConfirmed) >= CLICK_INTERVAL){
						lastTimeonSingleTapConfirmed = timeOnSingleTapConfirmed;
						if (isLockScreen) {
							cancleDelayHideLockScreenBtn();
							blinkShowLockCreemBtn();	
						}else{
							if (!isControllerShow){
								showController();
								cancelDelayHide();
								hideControllerDelay();
							} else {
								hideController();
								cancelDelayHide();
							}
						}
					}				
					return true;
				}
			});
		}
	}

	public void onStartPlayerSeekBar() {
		try {
			// Records the playing position and the buffered position at the start of a drag.
			// Example: 30 % buffered with a bar maximum of 600000 gives dpos 180000.
			if (isOnline && mVideoView != null) {
				spos = mVideoView.getCurrentPosition();
				int percent = mVideoView.getBufferPercentage();
				dpos = percent * mPlayerSeekBar.getMax() / 100;
				LogUtil.i("ObrilorPlayer", "---------------------Normal buffer time ---- play the current position=="
						 + spos
						+ "--- The current buffer position==" + dpos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onStopPlayerSeekBar() {
		try {
			// For a downloaded file on the SD card, a drag past the watchable limit is clamped to
			// the limit, pauses playback and disables play. A drag inside the limit seeks normally
			// and re-enables play.
			if (mPlayData != null && mVideoView != null&& mPlayData.getUrl().indexOf("sdcard")!= -1) {
				// Same watchable limit as the progress tick: duration times percent, less 7 % of
				// the duration when incomplete.
				int browsable = (int) (mVideoView.getDuration() * mPlayData.getWatchablePercent());
				if(mPlayData.getWatchablePercent()<1.0){
					browsable = (int) (browsable - mVideoView.getDuration()*0.07);
				}
				if (dragBufferbpos > browsable) {
					Toast.makeText(this,getString(R.string.play_download_tip),Toast.LENGTH_LONG).show();
					mVideoView.seekTo(browsable);
					mVideoView.pause();
					isPaused = true;
					mPlayOrPause.setEnabled(false);
				} else {
					mVideoView.seekTo((int) dragBufferbpos);
					mPlayOrPause.setEnabled(true);
					downPlayFlag = false;
				}
			}else{
				// Any other source seeks straight to the drag target.
				if (mVideoView != null) {
					mVideoView.seekTo((int) dragBufferbpos);
				}
				LogUtil.v("ObrilorPlayer", "当前定位的时间"+dragBufferbpos);
			}
			// A seek on an addressed stream during play starts the drag timer, marks isDrag,
			// re-arms the auto-next toast and resumes stall detection.
			if (uri == null) {
				if (!isPaused) {
					dragStartTime = System.currentTimeMillis();
					isDrag = true;
					isAutoNextSeekbar = true;

					if (mVideoBuffer != null && mPlayData != null&& mPlayData.getUrl() != null) {
						mPlayData.getUrl().indexOf("sdcard");
					}
					mHandler.removeMessages(BUFFERING_TAG);
					mHandler.sendEmptyMessage(BUFFERING_TAG);
				}
			}
			mHandler.removeMessages(SET_PAUSE_BUTTON);
			mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
			hideControllerDelay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the launch intent into player state, chooses the playlist and start position, sets the
	 * navigation buttons and auto-next, and sets the loading text for resumes. Exceptions are
	 * printed and leave the state as far as it got.
	 */
	public void getPlayData() {
		try {
			mIntentContent = getIntent();
			if (mIntentContent != null) {
				// Live data is read first because the button logic below depends on mPlayType.
				handleLiveData();
				condition=(String)mIntentContent.getSerializableExtra("condition");
				condition=condition==null?"":condition;
				isEntertainment=mIntentContent.getBooleanExtra("entertainment", false);
				// A non-null data URI selects direct-URI playback throughout.
				uri = mIntentContent.getData();
				isLive=mIntentContent.getBooleanExtra("liveflag", false);
				LogUtil.e("ObrilorPlayer", "isLive-----------"+isLive);
				mMedia = (Media) mIntentContent.getSerializableExtra("media_key");
				mediaItem=(MediaItem) mIntentContent.getSerializableExtra("media_item");
				mPlayData = (PlayData) mIntentContent.getSerializableExtra("download_key");
				drData=(DRdata)mIntentContent.getSerializableExtra("entertainment_drdata");
				// Downloaded data hides the playlist button and sets the local-file flag.
				if(mPlayData != null){
					mPlayerPlayList.setVisibility(View.GONE);
					mPlayerMediaTitle.setText(mPlayData.getName());
					isLocalFiel=mPlayData.isLocalFiel();
				}
				mPlayHistory = (PlayHistoryInfo) mIntentContent
						.getSerializableExtra("play_history_info_key");
				mPreferences = getApplicationContext().getSharedPreferences("play_loading", Context.MODE_PRIVATE);
				SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("reported_error", Context.MODE_PRIVATE);
				if(sharedPreferences != null){
					Editor editor;
					// A stored crash flag is reported as first-buffer code -6 and then cleared.
					isPlayerCrashSystem=sharedPreferences.getBoolean("isplayercrashsystem", false);
					if(isPlayerCrashSystem){
						firstBufferOk = -6;
						if (isLoading) {
							mReporteMessageHandler.removeMessages(FRIST_BUFFER);
							mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
							editor=sharedPreferences.edit();
							if(editor != null){
								editor.putBoolean("isplayercrashsystem",false);
								editor.commit();
							}
						}
					}
				}
				
				// Titles, type and list come from the media and its history entry.
				if (mMedia != null && mPlayHistory != null) {								
					mMtype = mMedia.getMtype();
					mByPlayHistory=mIntentContent.getStringExtra("by_play_histoty_key");
					if ("movie".equals(mMtype)) {
						mPlayerMediaTitle.setText(mPlayHistory.getMedianame());
					}else{
						mPlayerMediaTitle.setText(mPlayHistory.getMedianame()+" "+mPlayHistory.getTaskname());
						LogUtil.v("ObrilorPlayer", "media name = "+mPlayHistory.getMedianame()+" "+mPlayHistory.getTaskname());
					}	
				if("movie".equals(mMtype)){
				hid = mPlayHistory.getHashid();
				if (mPlayHistory != null) {
				mMoviePlayList = mPlayHistory.getPlayList();
				}
				position = mIntentContent.getIntExtra("position", 0);
				temposition=position;
				}else{
				currentLanguage = mIntentContent.getStringExtra("isLanguage");
				position = mIntentContent.getIntExtra("position", 0);
				temposition=position;
				// Entering from history uses the history's own play list and hash id; otherwise
				// the language code picks gylang, yslang or yylang.
				if("by_play_history".equals(mByPlayHistory)){
				mMoviePlayList = mPlayHistory.getPlayList();
				hid = mPlayHistory.getHashid();
				if("gylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getGylang();
				}
				}else if("yslang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYslang();
				}
				}else if("yylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYylang();
				}
				}
				}else {
				if("gylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getGylang();
				}
				}else if("yslang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYslang();
				}
				}else if("yylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYylang();
				}
				}
				}						  				
				}						
				}
				// The resume position becomes the reported start position, the same rule
				// onPrepared uses for seeking.
				if("movie".equals(mMtype)){
				if (mPlayHistory != null &&dao != null) {
				long pos = mPlayHistory.getPosition();
				if (pos != 0) {
				fristBufferbpos
				= pos;
				}
				}

				}
				else{
				if (mPlayHistory != null && dao != null && !isLocalFiel) {
				long pos = mPlayHistory.getPosition();
				if (pos != 0 && position == mPlayHistory.getMovie_position()) {
				fristBufferbpos
				= pos;
				}
				}
				}
				// For download data, the saved URI is split at '?' here so onPrepared can compare
				// it by path and query.
				if (mPlayData != null && mPreferences != null) {
					histroyUri = mPreferences.getString("histroyUri", null);
					histroyPosition = mPreferences.getInt("CurrentPosition", 0);
					if (histroyUri != null) {
						String newUri = histroyUri.replace("?",
								"yangguangfu");
						if (newUri != null) {
							loacaUris = newUri.split("yangguangfu");
						}
					}

				}
				if("movie".equals(mMtype)){
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
					isAutoNext=false;
				}else if(playList != null&&playList.size()==1){
					// Movies and single-item lists disable both navigation buttons and auto-next.
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
					isAutoNext=false;
				}else if (playList != null && playList.size()>1) {
					// Example with five items: position 0 disables previous and keeps auto-next,
					// position 4 disables next and auto-next, and positions between enable both.
					setPlayListEnabled(true);
					if (position == 0) {
						setPrevEnabled(false);
						setNextEnabled(true);
						isAutoNext=true;
					} else if (position == playList.size() - 1) {
						setPrevEnabled(true);
						setNextEnabled(false);
						isAutoNext=false;
					} else {
						setPrevEnabled(true);
						setNextEnabled(true);
						isAutoNext=true;
					}
				} else if(playList == null && Utils.isEmpty(mPlayType)){
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
					isAutoNext=false;
				}else if(!Utils.isEmpty(mPlayType)){
					// Live content sets its buttons from the demand list.
					isAutoNext=false;
					handlePreOrNext();	
				}
				isOnCompletion = false;
				// A resumable history changes the loading text to the resume message.
				if("movie".equals(mMtype)){
					if (mPlayHistory != null &&dao != null) {
						long pos = mPlayHistory.getPosition();
						if (pos != 0) {
							mLoadingText.setText(getString(R.string.player_loading_text));
						}
					}
				}else{
					if (mPlayHistory != null && dao != null && !isLocalFiel) {
						long pos = mPlayHistory.getPosition();
						if (pos != 0 && position == mPlayHistory.getMovie_position()) {
							mLoadingText.setText(getString(R.string.player_loading_text));
						}
					}
				}
				if (mPlayHistory != null && dao != null && mPlayData != null && isLocalFiel) {
					long pos = mPlayHistory.getPosition();
					if (pos != 0) {
						mLoadingText.setText(getString(R.string.player_loading_text));
					}
				}
			}
			
			// uri,media,playhistory等都为空的时候隐藏 loading
			
			if((uri == null && mMedia == null && mPlayHistory == null&&drData==null&&mPlayData==null&&liveData==null)){
				// With nothing to play the loading panel is hidden.
				mPlayerLoading.setVisibility(View.GONE);
			}
			String s = mIntentContent.getStringExtra("videoname");
			if (s != null) {
				videoName = mIntentContent.getStringExtra("videoname");
				mPlayerMediaTitle.setText(videoName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True for a non-null string containing "http".
	 */
	private boolean isWaitDialog(String uri){
		if(uri != null&&uri.contains("http")){
			return true;
		}
		return false;
	}
	/**
	 * 重播Dialog提示对话框
	 */
	private void retryDialog() {
		// Reuses the shared builder, so its title, message and buttons replace whatever an earlier
		// dialog set.
		dialogBuilder = getBuilderInstance();
		if (dialogBuilder != null) {
			dialogBuilder.setTitle(R.string.tip);
			if (!isNetAvailable) {
				dialogBuilder.setMessage(R.string.playretry_net_error);
			}else {
			dialogBuilder.setMessage(R.string.playretry);
			}
			dialogBuilder.setPositiveButton(R.string.retry,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// Retry resets the auto-replay count and replays through the handler.
							repalyNum = 0;
							if(mHandler != null){
								mHandler.removeMessages(REPLAY);
								mHandler.sendEmptyMessage(REPLAY);
							}else{
								replay();
							}
						}
					});
			dialogBuilder.setNegativeButton(R.string.player_exit,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// Exit goes straight to EXIT_REPORTE, skipping the EXIT_TEXT overlay.
							if (!isBack) {
								isBack = true;
								Utils.isPlayerCrashSystem=false;
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}							
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			dialogBuilder.create().show();
		}
	}
	public AlertDialog.Builder getBuilderInstance() {
		// Lazily creates one builder shared by retryDialog and isBufferOverTime.
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(this);
		}
		return dialogBuilder;
	}
	private void startObrilorVLCPlayer() {
		// Hands playback to another player once and then closes this one. It is skipped while
		// paused, after a user exit, or once already done.
		if (isActivityPause || isBack||isNotGoToVLC) {
			// 如果退出页面 或已跳转过  return;
		    return;
		}else {
			isNotGoToVLC=true;
			// A direct URI is passed as the intent data.
			if (uri != null) {
				Intent intent = new Intent(this,VideoPlayerActivity.class);
				intent.setData(uri);
				startActivity(intent);
				overridePendingTransition(R.anim.fade,R.anim.hold);
			}else{
				vlcFlag=true;
				Utils.isPlayerCrashSystem=false;
				// Offline on an HTTP source: shows the error dialog and returns without closing,
				// on the first such call.
				if(!isNetAvailable&&isHttp&&!isNotNet){
					isNotNet=true;
					errorsInformationDialog();
					return;
				}else {
				// 判断跳转类型
				if("movie".equals(mMtype)){			
					// The target is chosen by content: movie, history entry, variety data,
					// download data, live, or the default.
					Utils.startSoftdecoderPlayerFirst(ObrilorPlayer.this,mMedia,mPlayHistory,currentLanguage,position);
				}else{
					if("by_play_history".equals(mByPlayHistory)){
						Utils.startGoSoftdecoderPlayerByPlayHistory(ObrilorPlayer.this,mMedia,mPlayHistory);
					}else{
					if(drData != null){
						Intent intent = new Intent(this,VideoPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("entertainment_drdata",drData);
						if(videoName != null){
							bundle.putString("videoname", videoName);
						}
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.fade,R.anim.hold);
					}else if(mPlayData != null){
						Intent intent = new Intent(this,VideoPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("download_key",mPlayData);
						if(mPlayHistory != null){
							bundle.putSerializable("play_history_info_key",mPlayHistory);
						}
						intent.putExtras(bundle);
						if(isEntertainment){
							intent.putExtra("entertainment",isEntertainment);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.fade,R.anim.hold);
					}else if(liveData != null){
						startToVlc();
					}else{
					Utils.startSoftdecoderPlayerFirst(ObrilorPlayer.this,mMedia,mPlayHistory,currentLanguage,position);
				}
				}
				}
				
			}
		   }
			// Closing through EXIT stops playback and finishes this activity.
			mReporteMessageHandler.removeMessages(EXIT);
			mReporteMessageHandler.sendEmptyMessage(EXIT);
		}
		
	}
	/**
	 * Set the Pause,Start button image 设置播放暂停按钮
	 */
	private void setPauseButtonImage() {
		// Image follows the player's real state rather than isPaused.
		if(mVideoView != null){
			LogUtil.i("ObrilorPlayer", "setPauseButtonImage()=============");
			try {
				if (mVideoView.isPlaying()) {
					mPlayOrPause.setBackgroundResource(R.drawable.pausebtn_bg);
				} else {
					mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
				}
			} catch (Exception  ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Binds views, sets bar ranges and click listeners, and prepares the shared time formatter.
	 */
	public void initView() {
		mPlayerLoading = (LinearLayout) findViewById(R.id.player_loading);
		mVideoBuffer = (RelativeLayout) findViewById(R.id.bufferandrate);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		/** progress bar init */
		loadrate = (TextView) findViewById(R.id.loadrate);
		mLoadingText = (TextView) findViewById(R.id.loading_text);
		mLoadingBufferingText = (TextView) findViewById(R.id.loading_buffering_text);

		mPlayerTop = (RelativeLayout) findViewById(R.id.player_top);
		mPlayerButtonBack = (Button) findViewById(R.id.player_button_back);
		mLockSceenButton = (Button) findViewById(R.id.player_lockscreen_button);
		videoRate = (TextView) findViewById(R.id.bufferratetext);
		/** progress bar end */

		mPlayerMediaTitle = (TextView) findViewById(R.id.player_media_title);
		mPlayerFootCtrBar = (RelativeLayout) findViewById(R.id.player_Foot_control_bar);
		mPlayerSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBarvolume = (VerticalSeekBar) findViewById(R.id.seekBar_volume);
		seekBarVolumeBar = (LinearLayout) findViewById(R.id.seekBar_volume_bar);
		/** 显示进度 **/
		mCurrentTime = (TextView) findViewById(R.id.player_mCurrentTime);
		mEndTime = (TextView) findViewById(R.id.player_mEndTime);
		/** 前进，后退，播放暂停 **/
		mPrevButton = (ImageButton) findViewById(R.id.player_button_PreVideo);
		mPlayOrPause = (ImageButton) findViewById(R.id.player_play_pause);
		mNextButton = (ImageButton) findViewById(R.id.player_button_NextVideo);
		mPlayerVolume = (ImageButton) findViewById(R.id.player_button_Volume);
		mPlayerPlayList = (ImageButton) findViewById(R.id.player_play_list);
		// The mute icon reflects the volume read in onCreate.
		if (currentVolume <= 0) {
			mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.volume_btn_bg_mute));
		} else {
			mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.volume_btn_bg));
		}
		/** 适配大屏和小屏 **/
		if ((Utils.getWidthPixels(ObrilorPlayer.this) <= 480)) {
			// Both branches set the progress maximum to 1000 until onPrepared replaces it with the
			// duration, and the volume maximum to 15; only the thumb offsets differ for screens up
			// to 480 px wide.
			mPlayerSeekBar.setThumbOffset(5);
			mPlayerSeekBar.setMax(1000);
			mPlayerSeekBar.setSecondaryProgress(0);
			/** 竖直方向的音量调节的进度条 **/
			mSeekBarvolume.setThumbOffset(10);
			mSeekBarvolume.setMax(15);
			mSeekBarvolume.setProgress(currentVolume);
		} else {
			mPlayerSeekBar.setThumbOffset(8);
			mPlayerSeekBar.setMax(1000);
			mPlayerSeekBar.setSecondaryProgress(0);
			/** 竖直方向的音量调节的进度条 **/
			mSeekBarvolume.setThumbOffset(15);
			mSeekBarvolume.setMax(15);
			mSeekBarvolume.setProgress(currentVolume);
		}
		if (mPlayHistory != null) {
			mPlayerMediaTitle.setText(mPlayHistory.getMedianame()); // 设置终端片名
		}
		// add Event;
		mPlayerButtonBack.setOnClickListener(mListener);
		// One listener serves every button; it switches on the view id.
		mPlayOrPause.setOnClickListener(mListener);
		mLockSceenButton.setOnClickListener(mListener);
		mPrevButton.setOnClickListener(mListener);
		mNextButton.setOnClickListener(mListener);
		mPlayerPlayList.setOnClickListener(mListener);
		mPlayerVolume.setOnClickListener(mListener);
		hideFoot();
		// Reused by both stringForTime overloads, which clear the buffer before each format.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	private String stringForTime(int timeMs) {
		// Example: 3725000 ms gives 3725 s, so "1:02:05"; 65000 ms gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Same formatting for long values such as dragBufferbpos.
	 */
	private String stringForTime(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 在线电影播放的地址
	 */
	private String getPlayDataUri() {
		// Picks the play address by priority: a movie list or history entry, the series item at
		// position, variety data, download data, then live data. Returns null when none applies;
		// it runs on StartPlayTask's background thread.
		String tep = null;
		// 电影播放列表
		if ("movie".equals(mMtype) || "by_play_history".equals(mByPlayHistory)) {
			// Movie lists use their first entry.
			if (mMoviePlayList != null && mMoviePlayList.size() > 0) {

				positionURL = 0;
				PlayData playData = mMoviePlayList.get(positionURL);
				if (playData != null) {
					tep = playData.getUrl();
				}
			}
		} else if (playList != null && position < playList.size()) {// 电视剧
																	// / 综艺列表
			MediaItem mediaItem = playList.get(position);
			if (mediaItem != null) {
				// Series items also set hid for the reports.
				hid = mediaItem.getHashid();
				ArrayList<PlayData> tempArrayList = mediaItem.getPlayList();
				if (tempArrayList != null && tempArrayList.size() > 0) {
					positionURL = 0;// 解析第一个
					PlayData playData = tempArrayList.get(positionURL);
					if (playData != null) {
						tep = playData.getUrl();
					}
				}
			}
		} else if(drData != null){	//点播播放列表
			// Variety data: the first URL of the first playlist.
			drPlayList = drData.getPlaylist();
			if(drPlayList != null && drPlayList.size() > 0){
				DRdata.DRdataPlayList playList = drPlayList.get(0);
				if(playList != null){
					drPlayUrl = playList.getUrls();
					if(drPlayUrl != null && drPlayUrl.size() > 0){
						tep = drPlayUrl.get(0);
					}
				}
			}
		}else if(mPlayData != null){	//大TV 播放列表
			if(mPlayData.getUrl() != null){
				tep = mPlayData.getUrl();
				LogUtil.e("ObrilorPlayer", "--得到的播放地址为--" + tep);
			}
		}else if(liveData != null){	//直播
			// Live: see getUrl.
			tep = getUrl();
		}
		return tep;
	}

	/**
	 * 开始播放
	 */
	public void startPlay(String mSrcurl) {
		// Starts playback on the main thread and then the progress tick. A direct URI is played as
		// given; otherwise the resolved address is parsed and its host kept for reports.
		if (uri != null && mVideoView != null) {
			if (mVideoBuffer != null) {
				mVideoBuffer.setVisibility(View.GONE);
			}
			LogUtil.e("ObrilorPlayer", "play_uri===：" + uri);
			// 检测视频是否是在线还是离线
			isHttp = Utils.checkUri(this, uri);
			// mUriTem drives the buffer overlay checks.
			mUriTem = uri;
			// When the alternate player is enabled, playback is handed off instead of started
			// here.
			if (isPlayUseVLCPlayer && !"ZTE-T+U880".equals(Utils.getDeviceModel())) {
				startObrilorVLCPlayer();
			} else if(uri != null && (uri.toString().contains("jobsfe.obrilor.com") || uri.toString().contains("p.obrilor.com")))
			{
				// Two specific hosts go through setVideoPathAddMac; other sources use setVideoURI.
				isStarted = true;
				mVideoView.setVideoPathAddMac(uri.toString());
			}else{
				isStarted = true;
				mVideoView.setVideoURI(uri);
			}
			isOnline = true;
			// Direct URIs have no next item.
			setNextEnabled(false);
		} else if (mVideoView != null && position != -1) {
			isOnline = true;
			// An empty address shows a dialog and returns before the progress tick starts.
			if (Utils.isEmpty(mSrcurl)) {
				Utils.showDialog(null, getString(R.string.player_sure), null,
						getString(R.string.player_uri_isnull), true);
				return;
			}
			// This local uri shadows the field, which stays null and keeps the non-direct paths in
			// force elsewhere.
			Uri uri = Uri.parse(mSrcurl);
			server = uri.getHost();
			mUriTem = uri;
			/* 获取播放速度和视频大小 */
			upLoadPreFirBuf();
			// Reads a persisted no-network flag before playback so a previous offline failure is
			// reported.
			isHttp = Utils.checkUri(this, uri);
			LogUtil.e("ObrilorPlayer", "---播放地址--play_uri===：" + mSrcurl);
			if (isPlayUseVLCPlayer && !"ZTE-T+U880".equals(Utils.getDeviceModel())) {
				// After a previous/next click the handoff waits on releaseHandler until the old
				// player is released.
				if(!getIsClickPreOrNextBtn()){
					startObrilorVLCPlayer();
				} else {
					releaseHandler.removeMessages(START_TO_VLC);
					releaseHandler.sendEmptyMessage(START_TO_VLC);
				}
			} else if(uri != null && (uri.toString().contains("jobsfe.obrilor.com") || uri.toString().contains("p.obrilor.com")))
			{
				isStarted = true;
				mVideoView.setVideoPathAddMac(uri.toString());
			}else{
				isStarted = true;
				mVideoView.setVideoURI(uri);
			}
		}
		// Replacing any pending tick keeps one 1 s progress chain.
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
	}

	/**
	 * 修正uri中的中文路径
	 */
	private String getEncodeUri(Uri uri) {
		String encodeUri = null;
		if (uri == null) {
			return null;
		}
		try {
			String contentStr = uri.toString();
			if (uri.toString().contains("sdcard")) {
				String[] content = new String[0];
				if (contentStr != null) {
					content = contentStr.split("sdcard/");
				}
				if (content != null && content.length > 1) {
					if (!content[1].contains("%")) {
						encodeUri = URLEncoder.encode(content[1], "UTF-8");
					} else {
						encodeUri = content[1];
					}
				}
				LogUtil.e("ObrilorPlayer", "---播放地址encodeUri："
						+ encodeUri);
				if (encodeUri != null) {
					encodeUri = content[0] + "sdcard/" + encodeUri;
				}
			} else {
				encodeUri = uri.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeUri;
	}

	private void replay() {
		LogUtil.e("ObrilorPlayer", "replay()--------------");
		// Puts the screen back in the loading state and reruns StartPlayTask, which stops the
		// current playback first.
		isLoading = true;
		isBuffering = true;
		isError = false;
		// isReplay marks later stall reports with stkres -2.
		isReplay = true;
		showTop();
		if (mVideoBuffer != null) {
			mVideoBuffer.setVisibility(View.GONE);
		}
		if (mPlayerLoading != null) {
			mPlayerLoading.setVisibility(View.VISIBLE);
		}
		new StartPlayTask().execute();
	}

	private void setPlayListEnabled(boolean enabled) {
		if (mPlayerPlayList != null) {
			mPlayerPlayList.setEnabled(enabled && mListener != null);
		}
	}

	/**
	 * 大小屏的切换
	 */
	private void setVideoScale(int flag) {
		// Sizes the video surface. SCREEN_FULL fills the screen; SCREEN_DEFAULT fits the video
		// inside the screen minus 25 px, keeping its aspect ratio.
		if (mVideoView != null) {
			switch (flag) {
			case SCREEN_FULL:
				Log.d("ObrilorPlayer", "screenWidth: " + screenWidth
						+ " screenHeight: " + screenHeight);
				mVideoView.setVideoScale(screenWidth, screenHeight);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case SCREEN_DEFAULT:
				int surfaceHeight = mVideoView.getVideoHeight();
				int surfaceWidth = mVideoView.getVideoWidth();
				int temp = 0;
				// 交换高和宽。
				if (surfaceHeight > surfaceWidth) {
					// Portrait video sizes are swapped so the fit treats them as landscape.
					temp = surfaceWidth;
					surfaceWidth = surfaceHeight;
					surfaceHeight = temp;
				}
				int mHeight = screenHeight - 25;
				int mWidth = screenWidth;
				if (surfaceWidth > 0 && surfaceHeight > 0) {
					// Example: an 800x480 screen gives an 800x455 area. A 640x360 video compares
					// 640*455 = 291200 with 800*360 = 288000, so it is wider, and the height
					// becomes 800*360/640 = 450, giving 800x450. Zero video sizes keep the full
					// area.
					if (surfaceWidth * mHeight > mWidth * surfaceHeight) {
						mHeight = mWidth * surfaceHeight / surfaceWidth;
					} else if (surfaceWidth * mHeight < mWidth * surfaceHeight) {
						mWidth = mHeight * surfaceWidth / surfaceHeight;
					}
				}
				mVideoView.setVideoScale(mWidth, mHeight);
				// Clearing then adding reapplies the full-screen flag.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			}
		}
	}

	private void hideControllerDelay() {
		// 消息1：隐藏控制台
		mHandler.removeMessages(HIDE_CONTROLER);
		// Auto-hide after 6868 ms; removing first keeps one pending hide.
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 6868);
	}

	private void hideTop() {
		mPlayerTop.setVisibility(View.GONE);
	}

	private void showTop() {
		if (mPlayerTop != null) {
			mPlayerTop.setVisibility(View.VISIBLE);
		}
	}

	private void hideFoot() {
		mPlayerFootCtrBar.setVisibility(View.GONE);
	}

	private void hideController() {
		// While loading, the top bar and loading panel stay visible and only the controls hide.
		// isControllerShow is cleared only when mPlayerTop exists.
		setTitleBarHide();
		full(true);
		if (mPlayerTop != null) {
			if (isLoading) {
				if (mPlayerTop != null) {
					mPlayerTop.setVisibility(View.VISIBLE);
				}
				if (mPlayerLoading != null) {
					mPlayerLoading.setVisibility(View.VISIBLE);
				}
				if (mPlayerFootCtrBar != null) {
					mPlayerFootCtrBar.setVisibility(View.GONE);// 隐藏控制条
				}
				if (seekBarVolumeBar != null) {
					seekBarVolumeBar.setVisibility(View.GONE);
				}
				if (!isLockScreen && mLockSceenButton != null) {
					mLockSceenButton.setVisibility(View.GONE);// 隐藏解锁屏幕
				}
			} else {
				if (!isLoading) {
					if (mPlayerTop != null) {
						mPlayerTop.setVisibility(View.GONE);
					}
					if (mPlayerLoading != null) {
						mPlayerLoading.setVisibility(View.GONE);
					}
					if (mPlayerFootCtrBar != null) {
						mPlayerFootCtrBar.setVisibility(View.GONE);// 隐藏控制条
					}
					if (seekBarVolumeBar != null) {
						seekBarVolumeBar.setVisibility(View.GONE);
					}
					if (!isLockScreen && mLockSceenButton != null) {
						mLockSceenButton.setVisibility(View.GONE);// 隐藏解锁屏幕
					}
				}
			}
			isControllerShow = false;
		}
	}

	private void cancelDelayHide() {
		mHandler.removeMessages(HIDE_CONTROLER);
	}

	private void showController() {
		// While loading only the top bar and loading panel show. After loading it shows the full
		// controller, and for downloaded files it warns if the last drag target is past the
		// watchable limit.
		if (isLoading) {
			full(true);
			if (mPlayerTop != null) {
				mPlayerTop.setVisibility(View.VISIBLE);
			}
			if (mPlayerLoading != null) {
				mPlayerLoading.setVisibility(View.VISIBLE);
			}
			if (mPlayerFootCtrBar != null) {
				mPlayerFootCtrBar.setVisibility(View.GONE);// 隐藏控制条
			}
			if (seekBarVolumeBar != null) {
				seekBarVolumeBar.setVisibility(View.GONE);
			}
			if (mLockSceenButton != null) {
				mLockSceenButton.setVisibility(View.GONE);// 隐藏解锁屏幕
			}
		} else {
			if (!isLoading) {
				// 本地文件拖动超出可观看部分时提示
				if (mPlayData != null && mVideoView != null
						&& mPlayData.getUrl().indexOf("sdcard") != -1) {
					int watchableTime = (int) (mVideoView.getDuration() * mPlayData.getWatchablePercent());
					if (mPlayData.getWatchablePercent() < 1.0) {
						watchableTime = (int) (watchableTime - mVideoView.getDuration() * 0.07);
					}
					if (dragBufferbpos > watchableTime) {
						Toast.makeText(this, getString(R.string.play_download_tip),
								Toast.LENGTH_LONG).show();
					}
				}
				full(false);
				if (seekBarVolumeBar != null) {
					seekBarVolumeBar.setVisibility(View.VISIBLE);
				}
				if (mPlayerLoading != null) {
					mPlayerLoading.setVisibility(View.GONE);
				}
				if (mPlayerTop != null) {
					mPlayerTop.setVisibility(View.VISIBLE);
				}
				if (mPlayerFootCtrBar != null) {
					mPlayerFootCtrBar.setVisibility(View.VISIBLE);// 显示控制条
				}
				if (mLockSceenButton != null) {
					mLockSceenButton.setVisibility(View.VISIBLE);// 显示解锁屏幕
				}
			}
		}
		isControllerShow = true;
	}

	private void showControllerLockScreem() {
		// Locking hides the controller and shows the lock icon for 3 s. Unlocking shows the
		// controller and restarts its hide timer.
		if (!isLockScreen) {
			cancleDelayHideLockScreenBtn();
			isLockScreen = true;
			hideController();
			mLockSceenButton.setBackgroundResource(R.drawable.player_lock_selector);
			delayHideLockScreenBtn();
		} else {
			cancleDelayHideLockScreenBtn();
			mLockSceenButton.setBackgroundResource(R.drawable.player_unlock_selector);
			
			showController();
			hideControllerDelay();
			isLockScreen = false;
		}
	}
	
	private void cancleDelayHideLockScreenBtn(){
		// 消息20：隐藏锁屏按钮
		mHandler.removeMessages(CONTROL_HIDE_LOCKSCREEN);
	}

	/**
	 * Hides the lock button after 3 s.
	 */
	private void delayHideLockScreenBtn() {
		mHandler.removeMessages(CONTROL_HIDE_LOCKSCREEN);
		mHandler.sendEmptyMessageDelayed(CONTROL_HIDE_LOCKSCREEN, 3000);
	}

	private void blinkShowLockCreemBtn() {
		// The button is disabled while it blinks and hides 3 s after the blink ends.
		Animation alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.blink_alpha);
		mLockSceenButton.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mLockSceenButton.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				mLockSceenButton.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLockSceenButton.setEnabled(true);
				delayHideLockScreenBtn();
			}
		});
		mLockSceenButton.startAnimation(alphaAnimation);
		mLockSceenButton.setVisibility(View.VISIBLE);
	}

	
	/** Start buffering */
	private void setStuck()
	{
		// Starts a stall. The overlay shows only for network URIs, and the start time is taken
		// once per stall.
		if(mVideoBuffer!=null)
		{
			if(mUriTem!=null)
			{
				if(Utils.checkUri(ObrilorPlayer.this,mUriTem))
					mVideoBuffer.setVisibility(View.VISIBLE);
				else 
					mVideoBuffer.setVisibility(View.GONE);
			}

			if(!isStuck)
			{
				stuckStartTime=Utils.getcurrentTimeMillis();
				isStuck=true;
			}
			
			// A stall that follows a drag becomes a drag buffer with ok -1 until reportStuck
			// closes it.
			if (isDrag) {
				dragBufferOk = -1;
				isDragToStuck = true;
				isDrag = false;
			}
		}
	}

	/** End buffering */
	private void reportStuck()
	{
		// Ends a stall: hides the overlay and sends either a stall report or a drag-buffer report.
		if(videoRate!=null)
		{
			videoRate.setVisibility(View.GONE);
		}
		if(mVideoBuffer!=null)
		{
			mVideoBuffer.setVisibility(View.GONE);
		}

		if(isStuck&&!isDragToStuck)
		{
			// Example: a stall from 1000 to 4500 ms lasts 3500 ms; values are clamped to 1 s..300
			// s and added to the total.
			long stuckEndTime=System.currentTimeMillis();   
			stuckBuffertOneTime=stuckEndTime-stuckStartTime;  
			if(stuckBuffertOneTime<=0)
				stuckBuffertOneTime=1000;
			else if(stuckBuffertOneTime>300000)
				stuckBuffertOneTime=300000;
			stuckBufferttotalTime+=stuckBuffertOneTime;
			stuckBufferOk = 0;
			
			//卡顿次数		   
			mReporteMessageHandler.removeMessages(STUCK_TAG);
			// The report is handled after this method returns, so the values it reads are set
			// before sending.
			mReporteMessageHandler.sendEmptyMessage(STUCK_TAG);
			stuckNumber++;
		}

		// A stall after a drag is sent as a drag buffer with ok 0.
		if(isDragToStuck)
		{
			isDragToStuck = false;
			dragBufferOk = 0;		
			mReporteMessageHandler.removeMessages(DRAG_BUFFER);
			mReporteMessageHandler.sendEmptyMessage(DRAG_BUFFER);
		}	

		// Both flags are cleared so the next stall starts fresh.
		isDrag = false;
		isStuck=false;
	}

	private void setBufferLoadingDiss()
	{
		if(videoRate!=null)
		{
			videoRate.setVisibility(View.GONE);
		}

		if(mVideoBuffer!=null)
		{
			mVideoBuffer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dismiss the buffer timeout dialog
	 * 
	 */
	private void dismissBufferDialog(){
		if (dialog != null)
			dialog.dismiss();
	}  
	/**
	 * Judge whether buffering exceeds 60 seconds
	 * 
	 */
	private void isBufferOverTime(){
		// Shows the timeout dialog once 60 s have passed since mBufferStartTime while isBuffering
		// is false and nothing is paused or failed. isTipOverTime stops it from repeating.
		if( System.currentTimeMillis() - mBufferStartTime >= 60 * 1000 
				&& !isBuffering 
				&& !isTipOverTime 
				&& !isError
				&&!isPaused)
		{
			isTipOverTime = true;

			dismissBufferDialog();

			dialogBuilder = getBuilderInstance();
			dialogBuilder.setTitle(R.string.tip);

			if(!isNetAvailable)
				dialogBuilder.setMessage(R.string.first_buffer_net_error);
			else
				dialogBuilder.setMessage(R.string.bufferovertime);

			dialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// OK restarts the 60 s timer and allows the dialog again.
					mBufferStartTime = System.currentTimeMillis();
					isTipOverTime = false;
					if (dialog != null) 
					{
						dialog.dismiss();										
					}
				}
			});
			dialogBuilder.setNegativeButton(R.string.player_exit,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					if(!isBack)
					{
						isBack = true;							
						Utils.isPlayerCrashSystem=false;
						isTipOverTime = true;
                       
                       // Leaving from this dialog before the first buffer records -15 and samples
                       // the traffic rate, then starts the exit chain.
                       if(firstBufferOk!=0)
                        {                               	
                            firstBufferOk = -15;
                            lRate = countBufferTotalTrafficRate();                              
                        }
                       mReporteMessageHandler.removeMessages(EXIT_TEXT);
                       mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT); 
					}
					
					if (dialog != null) 
					{
						dialog.dismiss();										
					}
				}
			});

			if (dialogBuilder != null)
			{
				dialog = dialogBuilder.create();
				if (dialog != null)
				{
					dialog.show();
				}
			}
		}
	}
	
	/**
	 * 保存异常信息
	 * 
	 * @param string_error
	 */
	private void saveErroInfo(String string_error, String error) {
		// Writes one comma-separated offline record: header, CPU info, screen size as
		// width*height, then the error text.
		String outStr = UploadUtils.offlineDataHeader(string_error);
		UploadUtils.writeOfflineData(
				new StringBuilder(String.valueOf(outStr))
						.append(",").append(Utils.getDeviceCPUInfo())
						.append(",").append(Utils.getWidthPixels(this)).append("*").append(Utils.getHeightPixels(this))
						.append(",").append(error).toString(),
				"ub_aphone_");
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		if(mGestureDetector == null)
		{

			LogUtil.e("ObrilorPlayer", "onTouchEvent===============mGestureDetector null!");
			result = super.onTouchEvent(event);
		}
		else
		{
			// Events the gesture detector does not consume go to the default handler.
			result = mGestureDetector.onTouchEvent(event);
			if (!result) {
				int action = event.getAction();
				result = super.onTouchEvent(event);
			}
		}
		return result;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("ObrilorPlayer", " onConfigurationChanged()");

		/*
		 *Open after buffering the screen should suspend or continue buffering
		 **/
		if (mVideoView != null  && mCurrentPosition > 1000
				&& firstBufferOk==0 && isBuffering)
		{
			// On rotation after the first buffer, a paused video stays paused; otherwise it is
			// restarted while the activity is resumed.
			if (isPaused) 
			{
				mVideoView.pause();
			}
			else if(isPhoneLock)	
			{				
				mVideoView.start();
			}
		}

		/**Lock screen does not show the controller*/
		if( !isLockScreen && isControllerShow)
		{
			// Hide then show redraws the controller for the new layout.
			hideController();		
			showController();

			cancelDelayHide();
			hideControllerDelay();
		}
		
		mHandler.removeMessages(SET_PAUSE_BUTTON);
		mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Applies a 0..15 level to the music stream, the volume bar and the icon. When isSilent is set
	 * the stream goes to 0 but currentVolume still stores index.
	 */
	private void updateVolume(int index) {
		LogUtil.i("ObrilorPlayer", "updateVolume Sound：" + index + "----------currentVolume=" +  currentVolume);

		if (mAudioManager != null) {
			if (isSilent){
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				mSeekBarvolume.setProgress(0);				
				mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_btn_bg_mute));
			}
			else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
				mSeekBarvolume.setProgress(index);				
				if (index<=0)
				{
					mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_btn_bg_mute));
				}
				else
				{
					mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_btn_bg));
				}
			}	

			currentVolume = index;
		}
	}    

	private void getScreenSize() {
		// Example: a 480x800 portrait display stores width 800 and height 480.
		Display display = getWindowManager().getDefaultDisplay();		
		int screen_height=display. getHeight();
		int screen_width=display.getWidth();
		if(screen_height>screen_width)
		{
			screenHeight = screen_width;
			screenWidth = screen_height ;
		}
		else if(screen_height<screen_width)
		{
			screenHeight = screen_height;
			screenWidth = screen_width ;
		}
		else
		{
			screenHeight = screen_height;
			screenWidth = screen_width ;
		}
	}

	private void errorsInformationDialog()
	{
		try {
			// Builds a new dialog for the current case. With a direct URI it offers exit or a
			// return to StartActivity, with a message for completion or error; otherwise
			// onErrorInfo sets the message and confirming reports and exits.
			aler = new AlertDialog.Builder(this);
			if (aler != null) {
				aler.setTitle(getString(R.string.tip));
				if(uri!=null)
				{
                     if(isOnCompletion)
                     {
						aler.setPositiveButton(getString(R.string.player_exit),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {														    	   
								mLoadingBufferingText.setText(getString(R.string.player_exit_text));

								if( mVideoBuffer != null)
								{
									mVideoBuffer.setVisibility(View.VISIBLE);
								}

								if ( erroVideoDialog != null)
								{
									erroVideoDialog.dismiss();
								}
								erroVideoDialog = null;
								
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}
						});
                     }
                     else
                     {
						aler.setPositiveButton(getString(R.string.player_exit),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {														    	   
								if(isError)
								{
									mLoadingText.setText(getString(R.string.player_exit_text));

									if( mPlayerLoading != null)
									{
										mPlayerLoading.setVisibility(View.VISIBLE);
									}
								}

								if ( erroVideoDialog != null)
								{
									erroVideoDialog.dismiss();
								}
								erroVideoDialog = null;
								
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}
						});
                     }

				}
				else
				{
					onErrorInfo(mErrorType);
					aler.setPositiveButton(getString(R.string.player_sure),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							if(isError)
							{
								mLoadingText.setText(getString(R.string.player_exit_text));

								if( mPlayerLoading != null)
								{
									mPlayerLoading.setVisibility(View.VISIBLE);
								}
							}

							if ( erroVideoDialog != null)
							{
								erroVideoDialog.dismiss();
							}

							erroVideoDialog = null;    
							isError = false;
							mReporteMessageHandler.removeMessages(EXIT_REPORTE);
							mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
						}
					});
				}

				if(uri!=null)
				{
                     if(isOnCompletion)
                     {
						aler.setMessage(getString(R.string.player_completionr_text));
						aler.setNegativeButton(getString(R.string.player_sure_enter),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if(uri!=null)
								{			
									if ( erroVideoDialog != null)
									{
										erroVideoDialog.dismiss();
									}
									erroVideoDialog = null;
									isError = false;

									Intent intent=new Intent();									
									intent.setClass(ObrilorPlayer.this,StartActivity.class);
									intent.setFlags(2);
									startActivity(intent);
									ObrilorPlayer.this.finish();
								}
							}
						});
                     }
                     else
                     {
						aler.setMessage(getString(R.string.player_error_completionr_text));
						aler.setNegativeButton(getString(R.string.player_sure_enter),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if(uri!=null)
								{			
									if ( erroVideoDialog != null)
									{
										erroVideoDialog.dismiss();
									}
									erroVideoDialog = null;
									isError = false;

									Intent intent=new Intent();
									intent.setFlags(2);
									intent.setClass(ObrilorPlayer.this,StartActivity.class);
									startActivity(intent);
									ObrilorPlayer.this.finish();
								}
								else
								{
									mLoadingText.setText(getString(R.string.player_exit_text));
									mLoadingBufferingText.setText(getString(R.string.player_exit_text));

									if ( erroVideoDialog != null)
									{
										erroVideoDialog.dismiss();
									}
									erroVideoDialog = null;
									mPlayerLoading.setVisibility(View.GONE);

									mReporteMessageHandler.removeMessages(EXIT_REPORTE);
									mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
								}
							}
						});
                     }

				}
			}
			// An existing dialog is reused; if show() fails the references are dropped so the next
			// call rebuilds.
			if (erroVideoDialog == null) {
				erroVideoDialog = aler.create();
			}
			if (!erroVideoDialog.isShowing()) {
				try {
					erroVideoDialog.show();
				} catch (Exception e) {
					aler = null;
					erroVideoDialog = null;	
					e.printStackTrace();
				}

			}

		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	private void onErrorInfo(int errorType)
	{
		// Maps the error code to a message and, while firstBufferOk is still -1, to a failure
		// code: 1 to -2, 200 to -9, 700 to -11, 801 to -12, 800 to -10, 802 to -13, 100 to -8 and
		// anything else to -100. After a successful start the message is the generic media error.
		switch ( errorType) {
		case 1:
			if (aler != null) {		
				if(firstBufferOk==0)
				{
					aler.setMessage("媒体出错...");  
					LogUtil.e("ObrilorPlayer", "---uri======媒体出错..======" + uri+ "----mErrorType==="+errorType);
				}
				else if (!isNetAvailable) {
					LogUtil.e("ObrilorPlayer", "---uri======网络断开,缓冲失败..======" + uri+ "----mErrorType==="+errorType);
					aler.setMessage("网络断开,缓冲失败");
				}
				else
				{
					aler.setMessage("视频加载失败，看看其他的吧");
					LogUtil.e("ObrilorPlayer", "---uri======视频加载失败，看看其他的吧..======" + uri+ "----mErrorType==="+errorType);
				}
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-2;
			}		    	
			break;
		case  200: //The video cannot be dragged
			if (aler != null) {		
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  
				else
					aler.setMessage("抱歉，该视频无法拖动！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-9;
			}
			break;
		case  700:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，解码时出现");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-11;
			}
			break;
		case  801:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，解码时出现");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-12;
			}
			break;
		case  800: //This video file format errors
			if (aler != null) {
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");
				else
					aler.setMessage("抱歉，该视频文件格式错误！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-10;
			}
			break;
		case  802:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，解码时出现");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-13;
			}
			break;
		case  100:
			if (aler != null) {
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，播放器出错了！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-8;
			}
			break;
		default:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  
				else
					aler.setMessage("抱歉，该视频无法播放！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-100;
			}
			break;
		}
	}	

	/**
	 * 退出播放器
	 */
	private void exit() {
		// Runs once until onResume clears isExited. Stopping happens on a background task, which
		// then finishes the activity.
		if (!isExited) {
			isExited = true;
			LogUtil.e("ObrilorPlayer", "exit()===============");
			DeleteTrackTask mDeleteTrackTask = new DeleteTrackTask();
			mDeleteTrackTask.execute();

		}
	}

	/**
	 * 停止播放
	 */
	private void stopPlayback() {
		LogUtil.e("ObrilorPlayer", "stopPlayback()===============");
		try {

			// Playback is stopped only after a successful prepare.
			if ((mVideoView != null) && firstBufferOk == 0) {
				mVideoView.stopPlayback();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 关闭播放器
	 */
	private void finishPlayer() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void onPause() {
		Log.e("ObrilorPlayer", " onPause()----------------------------------------------------------------------------------------------------");

		// Leaving while still loading, with no error, exit or handoff, records -7 and the traffic
		// rate on the app object and sets isPower so prepare waits for onResume.
		if (isError || isBack || !isLoading || isBuffering
				|| firstBufferOk != -1 || isNotGoToVLC) {
		} else {
			firstBufferOk = -7;
			app.setRetType(-7);
			long lRate = countBufferTotalTrafficRate();
			if (lRate > 0) {
				app.setMsreport(lRate / 1024);
			}
			if (!isPower && firstBufferOk == -7) {
				isPower = true;
			}
		}

		// Marks the activity as paused, which blocks handoffs.
		isPhoneLock = false;
		isActivityPause = true;

		if (mHandler != null) {
			mHandler.removeMessages(PAUSE);
			mHandler.sendEmptyMessage(PAUSE);
		}
		// History and saved position are written on a worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ObrilorPlayer.this.updateByHashid();
				ObrilorPlayer.this.savePlayPosition();
			}
		}).start();
		super.onPause();
	}

	protected synchronized void updateByHashid() {
		// Synchronized and copies fields to locals first, because worker threads call it while the
		// main thread changes them. Positions of one second or less are not saved.
		String mCurrentLanguage = currentLanguage;
		int CurrentPosition = mCurrentPosition;
		int mPosition = position;
		if ("movie".equals(this.mMtype)) {
			if ((this.mPlayHistory != null)
					&& (this.mPlayHistory.getMid() != null) && !isOnCompletion
					&& CurrentPosition > 1000) {
				long playedtime = System.currentTimeMillis();
				this.mPlayHistory.setPlayedtime(playedtime);
				this.mPlayHistory.setPosition(CurrentPosition);
				this.dao.updateByHashid(this.mPlayHistory.getMid(),
						this.mPlayHistory);
			}
		} else if ((this.mPlayHistory != null)
				&& (this.mPlayHistory.getMid() != null) && !isOnCompletion
				&& CurrentPosition > 1000 && mCurrentLanguage != null) {
			// Series entries also need a language and store the episode index.
			LogUtil.i("ObrilorPlayer", "updateByHashid--position:" + mPosition);
			LogUtil.i("ObrilorPlayer", "updateByHashid--currentLanguage:"
					+ mCurrentLanguage);
			long playedtime = System.currentTimeMillis();
			this.mPlayHistory.setPlayedtime(playedtime);
			this.mPlayHistory.setMovie_position(mPosition);
			this.mPlayHistory.setPosition(CurrentPosition);
			this.mPlayHistory.setLanguage(mCurrentLanguage);
			this.dao.updateByHashid(this.mPlayHistory.getMid(),
					this.mPlayHistory);
		}

		if (mPlayHistory != null && mPlayHistory.getMid() != null
				&& !isOnCompletion && CurrentPosition > 1000) {

			// Downloaded local files update their history row too.
			if (mPlayData != null && isLocalFiel) {
				long playedtime = System.currentTimeMillis();
				mPlayHistory.setPlayedtime(playedtime);
				mPlayHistory.setPosition(CurrentPosition);
				dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
			}
		}
	}

	private synchronized void updateByHashidInitial() {
		// Resets the history position to 0, and for series stores the new index, before another
		// item starts.
		if ("movie".equals(this.mMtype)) {
			if ((this.mPlayHistory != null)
					&& (this.mPlayHistory.getMid() != null) && !isOnCompletion) {
				LogUtil.i("ObrilorPlayer", "movie updateByHashidInitial--position:"
						+ position);
				LogUtil.i("ObrilorPlayer", "movie updateByHashidInitial--currentLanguage:"
						+ currentLanguage);
				this.mPlayHistory.setPosition(0L);
				this.dao.updateByHashid(this.mPlayHistory.getMid(),
						this.mPlayHistory);
			}
		} else if ((this.mPlayHistory != null)
				&& (this.mPlayHistory.getMid() != null) && !isOnCompletion) {
			LogUtil.i("ObrilorPlayer", "updateByHashidInitial--position:" + position);
			LogUtil.i("ObrilorPlayer", "updateByHashidInitial--currentLanguage:"
					+ currentLanguage);

			this.mPlayHistory.setMovie_position(position);
			this.mPlayHistory.setPosition(0L);
			this.dao.updateByHashid(this.mPlayHistory.getMid(),
					this.mPlayHistory);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		// Clears the exit flags so exit and the back key work again after returning.
		isActivityPause = false;
		isExited = false;
		isBack = false;
		LogUtil.e("ObrilorPlayer", "onResume()----");
		mBaseActivity = this;

		isPhoneLock = true;
		LogUtil.e("ObrilorPlayer", "**********************************" + isPower);
		// Starts a video whose prepare finished while the activity was away.
		if (isPower) {
			mVideoView.start();
			isPower = false;
		}
		// Live playback restarts and its pause button stays disabled.
		if (liveData != null && !"demand".equals(mPlayType)
				&& firstBufferOk == 0) {
			if (mVideoView != null) {
				mVideoView.start();
			}
			setPauseButtonImage();
			setPauseEnable(false);
		}

		if (!isLockScreen) {
			if (isControllerShow) {
				hideController();
				showController();
				cancelDelayHide();
				hideControllerDelay();
			}
		}
		// If a handoff was attempted and the first buffer failed, the handoff is retried; one
		// device model is excluded.
		if (isSendURi && (firstBufferOk != -1)
				&& (firstBufferOk != 0)) {
			LogUtil.e("ObrilorPlayer",
					"onResume()----startObrilorPlayer()---注意了啊-----");
			if ("ZTE-T+U880".equals(Utils.getDeviceModel())) {

			} else {
				startObrilorVLCPlayer();
			}
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LogUtil.v("ObrilorPlayer", " onDestroy()");
		// Pairs with registration in onStart.
		unregisterReceiver(mLockScreenReceiver);
		ActivityHolder.getInstance().removeActivity(this);

		Utils.isPlayerCrashSystem = false;
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.removeMessages(HIDE_CONTROLER);
		unregisterListenerNet();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unless playback was handed off, DownService is restarted when any download
				// thread has temp id 100.
				if (!vlcFlag) {
					ObrilorAndroidApp app = (ObrilorAndroidApp) getApplication();
					List<DownloadThread> tList = app.getThreadList();
					if (tList != null) {
						for (int i = 0; i < tList.size(); i++) {
							DownloadThread tempThread = tList.get(i);
							if (tempThread.getTempId() == 100) {
								startService(new Intent(ObrilorPlayer.this,
										DownService.class));

								break;
							}
						}
					}
					vlcFlag = false;
				}
			}

		}).start();
		release();
		super.onDestroy();

	}

	private void release() {

		// Drops references to lists, views and dialogs at destroy.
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

		mMedia = null;
		yuYanSort = null;
		erroVideoDialog = null;
		mPlayData = null;
		netUris = null;
		loacaUris = null;
		mUriTem = null;

		System.gc();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.e("ObrilorPlayer", " onRestart()----");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.e("ObrilorPlayer", "onSaveInstanceState()-----");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// SCREEN_OFF is sent to mLockScreenReceiver.
		IntentFilter f = new IntentFilter();
		f.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(mLockScreenReceiver, new IntentFilter(f));
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e("ObrilorPlayer", "onStop()-----");
		if (mReporteMessageHandler != null) {
			if (mVideoBuffer != null) {
				mVideoBuffer.setVisibility(View.GONE);
			}

			// Leaving without back after a successful start sends the duration report.
			if (!isBack && isPlaytm && firstBufferOk == 0) {
				mReporteMessageHandler.removeMessages(EXIT_REPORTE);
				mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
			}

			Log.v("HttpAgent", "isBack isStuck fristBufferOk" + isBack + " "
					+ isStuck + " " + firstBufferOk);
			// A stall open when the user left is reported with ok -1, and a pending drag buffer
			// with ok -1.
			if (isBack && isStuck && firstBufferOk == 0) {
				stuckBufferOk = -1;
				mReporteMessageHandler.removeMessages(STUCK_TAG);
				mReporteMessageHandler.sendEmptyMessage(STUCK_TAG);

			}

			if (isDragToStuck && firstBufferOk == 0) {
				dragBufferOk = -1;
				mReporteMessageHandler.removeMessages(DRAG_BUFFER);
				mReporteMessageHandler.sendEmptyMessage(DRAG_BUFFER);
			}

		}
	}

	/**
	 * 返回键和音量键通过Handler发送上报消息
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e("ObrilorPlayer",
				"onKeyDown()----keyCode=" + keyCode + "---event.getRepeatCount()=="
						+ event.getRepeatCount());
		// While locked, back, menu and search only blink the lock button; returning true consumes
		// them.
		boolean isSuper = true;
		if (isLockScreen
				&& (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)) {

			blinkShowLockCreemBtn();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// The first back press starts the exit chain; before the first buffer succeeds it
			// records -3 and the traffic rate.
			if (!isBack) {
				isBack = true;
				Utils.isPlayerCrashSystem = false;
				if (firstBufferOk != 0) {
					firstBufferOk = -3;
					lRate = countBufferTotalTrafficRate();
				}
				mReporteMessageHandler.removeMessages(EXIT_TEXT);
				mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			mReporteMessageHandler
					.removeMessages(KEYCODE_VOLUME_DOWN);
			mReporteMessageHandler
					.sendEmptyMessage(KEYCODE_VOLUME_DOWN);

			LogUtil.v("ObrilorPlayer", "KEYCODE_VOLUME_DOWN()");
			// Volume keys update the bar through the handler and are also passed on to the default
			// handling.
			isSuper = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			LogUtil.v("ObrilorPlayer", "KEYCODE_VOLUME_UP()");
			mReporteMessageHandler
					.removeMessages(KEYCODE_VOLUME_UP);
			mReporteMessageHandler
					.sendEmptyMessage(KEYCODE_VOLUME_UP);

			isSuper = super.onKeyDown(keyCode, event);
		} else {
			// Other keys return false so they reach the system.
			isSuper = false;
		}

		return isSuper;
	}

	@Override
	protected View setContentView() {
		// Inflated once and reused.
		if (player_funshionplayer == null) {
			player_funshionplayer = inflater.inflate(
					R.layout.player_funshionplayer, null);
		}
		return player_funshionplayer;
	}

	@Override
	public void bindData(int tag, Object object) {
		// Receives NetWorkTask results by tag. 26 is an episode lookup, 34 the first-buffer
		// report, 42 a live entry, and the rest are logged.
		if (tag == 26) {
			// A found episode is launched after resetting history, and this instance reports and
			// closes. Otherwise position is restored.
			if (object != null && mMedia != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						ObrilorPlayer.this.updateByHashidInitial();
					}
				}).start();
				mReporteMessageHandler.removeMessages(EXIT_REPORTE);
				mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);

				Utils.startPlayer(this, mMedia, (MediaItem) object,
						currentLanguage, position);
			} else {
				position = temposition;
			}
			Utils.closeWaitingDialog();

		} else if (tag == 34) {
			// A successful first-buffer report clears the persisted no-network or crash flag.
			if ((Boolean) object) {

				Utils.isPlayerCrashSystem = false;
				if (isNotNet) {
					mReporteMessageHandler
							.removeMessages(IS_NOT_NET);
					mReporteMessageHandler
							.sendEmptyMessage(IS_NOT_NET);
				} else {
					if (isPlayerCrashSystem) {
						isPlayerCrashSystem = false;
						SharedPreferences sp = getApplicationContext()
								.getSharedPreferences(
										"reported_error",
										0);
						SharedPreferences.Editor editor = sp.edit();
						if (editor != null) {
							editor.putBoolean("isplayercrashsystem", false);
							editor.commit();
						}
					}
				}
				LogUtil.i("ObrilorPlayer", "---首次缓冲上报----成功了----");

			} else {
				LogUtil.i("ObrilorPlayer", "---首次缓冲上报------失败了----");
			}
		} else if (tag == 37) {
			if ((Boolean) object) {
				LogUtil.i("ObrilorPlayer", "---文件播放不了上报------成功了----");
			} else {
				LogUtil.i("ObrilorPlayer", "---文件播放不了上报------失败了----");
			}
		} else if (tag == 33) {
			if ((Boolean) object) {
				LogUtil.i("ObrilorPlayer", "---播放时长信息上报------成功了----");
			} else {
				LogUtil.i("ObrilorPlayer", "---播放时长信息上报------失败了----");
			}
		} else if (tag == 35) {
			if ((Boolean) object) {
				LogUtil.i("ObrilorPlayer", "---拖动缓冲上报------成功了----");
			} else {
				LogUtil.i("ObrilorPlayer", "---拖动缓冲上报------失败了----");
			}
		} else if (tag == 36) {
			if ((Boolean) object) {
				LogUtil.i("ObrilorPlayer", "---播放卡上报----成功了----");
			} else {
				LogUtil.i("ObrilorPlayer", "---播放卡上报-------失败了----");
			}
		} else if (tag == 42) {
			if (object != null) {
				ArrayList<DRdata.DRdataPlayList> liveDrPlayList = liveDrData
						.getPlaylist();

				// Starts the chosen live entry and then reports and closes this instance.
				getNextOrPreData = new GetNextOrPreData(this, mArrayFsps,
						liveDrPlayList, mPositionInLive);
				getNextOrPreData.StartToPlayer();
				mReporteMessageHandler.removeMessages(EXIT_REPORTE);
				mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);

			}

		}

	}

	@Override
	protected void onClickLeftButton() {

	}

	@Override
	protected void onClickRightButton() {

	}

	@Override
	protected void onScreenSlideToLeft() {

	}

	@Override
	protected void onScreenSlideToRight() {

	}
	
	/**
	 * 获取实时网速
	 */
	private String countCurRate() {
		// Per-tick rate text. Example: baseline 5000000 bytes, now 5300000, gives 300000, so
		// "292K/s". Values of 0 or less give "0B/s", and a failure sets mPreRxBytes to -1 and
		// returns "-1B/s".
		String curRate = "-1B/s";
		try { 
			long curRxBytes = TrafficStats.getTotalRxBytes();  //当前播放流量统计
			LogUtil.v("ObrilorPlayer", "接收到的总字节数"+curRxBytes);
			long curRateBytes = (curRxBytes - mPreRxBytes); //总共流量-开始流量
			// Moving the baseline makes the next call count only new bytes.
			mPreRxBytes = curRxBytes;
			if(curRateBytes < 1024){
				LogUtil.v("ObrilorPlayer", "当前网速"+curRateBytes+"B/s");
				curRate = curRateBytes+"B/s";
			}
			if(curRateBytes >= 1024 && curRateBytes < 1024*1024){
				LogUtil.v("ObrilorPlayer", "当前网速"+curRateBytes/1024+"K/s");
				curRate = curRateBytes/1024+"K/s";
			}
			if(curRateBytes >= 1024*1024){
				LogUtil.v("ObrilorPlayer", "当前网速"+curRateBytes/1024/1024+"M/s");
				curRate = curRateBytes/1024/1024+"M/s";
			}
			if(curRateBytes <= 0){
				curRate = "0B/s";
			}
		} catch (NoClassDefFoundError e) {
			mPreRxBytes = -1;
			e.printStackTrace();
			curRate = "-1B/s";
		} catch (Exception e) {
			mPreRxBytes = -1;
			e.printStackTrace();
			curRate = "-1B/s";
		}
		return curRate;
	}
	
	/**
	 * 精确获取实时网速
	 */
	private long countBufferTotalTrafficRate() {
		long curNetworkTraffic=-1;
		try {
			// Bytes since the last call divided by seconds since mBufferStartTime. Example:
			// 2048000 bytes over 8000 ms gives 256000 B/s, which reports send as 250. The byte
			// baseline moves forward but the time base does not.
			curNetworkTraffic = TrafficStats.getTotalRxBytes()-mPreRateBytes;
			mPreRateBytes += curNetworkTraffic;
			double loadingTime = System.currentTimeMillis()-mBufferStartTime;
			double loadingTimes = loadingTime/1000;
			double result = curNetworkTraffic/loadingTimes;
			mBufferTotalTrafficRate = (int) result;
			return mBufferTotalTrafficRate;
		} catch (NoClassDefFoundError e) {
			mPreRateBytes = -1;
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			mPreRateBytes = -1;
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 初始化无网络提示框
	 */
	protected void initNoNetAvailableDialog() {
		// Built at startup and shown by the progress tick. Back or OK closes the player straight
		// through EXIT, skipping the duration report.
		AlertDialog.Builder noNetWorkBuilder = new AlertDialog.Builder(this);
		noNetWorkBuilder.setTitle(R.string.tip);
		noNetWorkBuilder.setMessage(R.string.net_outage_tip);
		noNetWorkBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean processed = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					if(!isBack){
						isBack = true;
						Utils.isPlayerCrashSystem = false;
						dialog.dismiss();
						if(mLoadingBufferingText != null){
							mLoadingBufferingText.setText(getString(R.string.player_exit_text));
						}
						if(videoRate != null){
							videoRate.setVisibility(View.GONE);
						}
						if(mVideoBuffer != null){
							mVideoBuffer.setVisibility(View.VISIBLE);
						}
						mReporteMessageHandler.removeMessages(EXIT);
						mReporteMessageHandler.sendEmptyMessage(EXIT);
					}
					
					processed = true;
					break;
				default:
					break;
				}
				return processed;
			}
		});
		noNetWorkBuilder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {

						if(!isBack){
							isBack = true;
							Utils.isPlayerCrashSystem = false;
							if(mLoadingBufferingText != null){
								mLoadingBufferingText.setText(getString(R.string.player_exit_text));
							}
							if(videoRate != null){
								videoRate.setVisibility(View.GONE);
							}
							if(mVideoBuffer != null){
								mVideoBuffer.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
							mReporteMessageHandler.removeMessages(EXIT);
							mReporteMessageHandler.sendEmptyMessage(EXIT);
						}
					}
				});
		noNetWorkDialog = noNetWorkBuilder.create();
	}
	
	@SuppressWarnings("unused")
	private void upLoadPreFirBuf() {
		// A no-network flag left by a previous session is reported now as code -5 and then
		// cleared.
		if(mPreferences != null){
			isNotNet = mPreferences.getBoolean("isnotnet", false);
			if(isNotNet){
				firstBufferOk = -5;
				if(isLoading){
					mReporteMessageHandler.removeMessages(FRIST_BUFFER);
					mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
					SharedPreferences.Editor editor = mPreferences.edit();
					if(editor != null){
						editor.putBoolean("isnotnet", false);
						editor.commit();
					}
				}
			}
		}
	}
	
	/**
     * 保存当前播放位置等信息
     */
    private void savePlayPosition(){
    	// After a successful start with a direct URI, the position and URI are saved.
    	if((mPreferences != null) && (!isOnCompletion && firstBufferOk == 0)){
			SharedPreferences.Editor editor = mPreferences.edit();
			if(editor != null){
				if(mCurrentPosition > 0 && uri != null) {
					editor.putInt("CurrentPosition", mCurrentPosition);
					editor.putString("histroyUri", uri.toString());
				}
				editor.commit();
			}
		}

    	// Also saves position, list index and language, plus the URI for download data.
    	if(mPreferences != null){
			SharedPreferences.Editor editor = mPreferences.edit();
			if(editor != null){
				if(mCurrentPosition > 0){
					editor.putInt("CurrentPosition", mCurrentPosition);
					editor.putInt("position", position);
					if(currentLanguage != null){
						editor.putString("currentLanguage", currentLanguage);
					}
					if((mPlayData != null) && uri != null) {
						editor.putString("histroyUri", uri.toString());
					}
				}
				editor.commit();
			}
		}
    }
    
    /**
     * 根据传入的直播数据设置控制按钮是否可用
     */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void handleLiveData() {
		// TvItem and Fsps are live channels, so navigation, pause and seek are disabled. An
		// ArrayList is a demand list with its own position and entries.
		if(mIntentContent.getSerializableExtra("livedata") != null){
    		liveData = mIntentContent.getSerializableExtra("livedata");
    		mPlayType = mIntentContent.getStringExtra("playtype");
    		if(liveData != null){
    			if(liveData instanceof TvItem){
    				setButtonEnable(false);
    			}
    			if(liveData instanceof Fsps){
    				setButtonEnable(false);
    			}
    			if(liveData instanceof ArrayList){
    				mPositionInLive =  mIntentContent.getIntExtra("liveposition", 0);
    				mArrayFsps = (ArrayList) mIntentContent.getSerializableExtra("demandata");
    				setButtonEnable(true);
    			}
    		}
    	}else{
    		setButtonEnable(true);
    	}
	}
    
    /**
     * Applies one enabled state to navigation, pause, seekbar and footer.
     */
    private void setButtonEnable(boolean flag){
    	setNextEnabled(flag);
		setPrevEnabled(flag);
		setPauseEnable(flag);
		setPlaySeekBarEnable(flag);
		setFootBarEnable(flag);
    }
    
	/**
	 * 设置播放器底部指示播放进度的seekbar是否can enable
	 * @param flag
	 */
	private void setPlaySeekBarEnable(boolean flag){
		// Disabling also hides the time labels and makes the bar invisible.
		if(mPlayerSeekBar != null){
			mPlayerSeekBar.setEnabled(flag);
			if(flag){
				if(mCurrentTime != null){
					mCurrentTime.setVisibility(View.VISIBLE);
				}
				if(mEndTime != null){
					mEndTime.setVisibility(View.VISIBLE);
				}
				mPlayerSeekBar.setVisibility(View.VISIBLE);
			}else{
				if(mCurrentTime != null){
					mCurrentTime.setVisibility(View.GONE);
				}
				if(mEndTime != null){
					mEndTime.setVisibility(View.GONE);
				}
				mPlayerSeekBar.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setFootBarEnable(boolean flag){
		if(mPlayerFootCtrBar != null){
			mPlayerFootCtrBar.setEnabled(flag);
		}
	}
	
	
	public void setNextEnabled(boolean enabled) {
        if (mNextButton != null){
        	mNextButton.setEnabled(enabled && mListener != null);
        	if(enabled){
        		mNextButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.videonextbtn_bg));
        	}else{
        		mNextButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.video_next_gray));
        	}
        }
    }
	
	public void setPrevEnabled(boolean enabled) {
        if (mPrevButton != null){
        	mPrevButton.setEnabled(enabled && mListener != null);
        	if(enabled){
        		mPrevButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.videoprebtn_bg));
        	}else{
        		mPrevButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.video_pre_gray));
        	}
        }
    }
	
	public void setPlayEnable(boolean enable){
		if(mPlayOrPause != null){
			mPlayOrPause.setEnabled(enable&&mListener != null);
			if(enable){
				mPlayOrPause.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.playbtn_bg));
			}else{
				mPlayOrPause.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.im_play_op));
			}
		}
	}
	public void setPauseEnable(boolean enable){
		if(mPlayOrPause != null){
			mPlayOrPause.setEnabled(enable&&mListener != null);
			if(enable){
				mPlayOrPause.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pausebtn_bg));
			}else{
				mPlayOrPause.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.im_stop_op));
			}
		}
	}
	
	/**
	 * 获取直播播放地址
	 */
@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public String getUrl() {
		String url = "";
		// Live channels get "&cli=aphone" appended; a demand list plays the first URL of its first
		// playlist. "" is returned when nothing matches.
		if(liveData instanceof TvItem){
    		url = ((TvItem)liveData).getUrl() + "&cli=" +"aphone";
    		LogUtil.e("ObrilorPlayer", "获得的直播播放电视地址"+url);
    	}
    	if(liveData instanceof Fsps){
    		url = ((Fsps)liveData).getFsp() + "&cli=" +"aphone";
    		LogUtil.e("ObrilorPlayer", "获得的直播播放节目的地址"+url);
    	}
    	if(liveData instanceof ArrayList){
    		drLiveList= (ArrayList) liveData;
    		if(drLiveList != null){
    			DRdata.DRdataPlayList drDataPlayLits = drLiveList.get(0);
    			if(drDataPlayLits != null){
    				ArrayList<String> urls = drDataPlayLits.getUrls();
    				if(urls != null){
    					url = urls.get(0);
    					LogUtil.e("ObrilorPlayer", "获得的直播中点播的地址"+url);
    				}
    			}
    		}
    	}
		return url;
	}
	

	@SuppressWarnings("rawtypes")
	@Override
	public void startToVlc() {
		
		// Packs the live payload for VideoPlayerActivity: "live" for channels, or "demand" with
		// the list, entries and position.
		Bundle bundle = new Bundle();
		if(liveData instanceof TvItem){
    		bundle.putSerializable("livedata", (TvItem)liveData);
    		bundle.putString("playtype", "live");
    	}
    	if(liveData instanceof Fsps){
    		bundle.putSerializable("livedata", (Fsps)liveData);
    		bundle.putString("playtype", "live");
    	}
    	if(liveData instanceof ArrayList){
    		bundle.putString("videoname", videoName);
    		bundle.putSerializable("livedata", (ArrayList)liveData);
    		bundle.putString("playtype", "demand");
    		bundle.putSerializable("demandata", mArrayFsps);
    		bundle.putInt("liveposition", mPositionInLive);
    	}
		Intent intent = new Intent(this, VideoPlayerActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void handlePreOrNext() {
		// In demand mode a blank header entry shifts the first playable index to 1; with two
		// entries, one being the header, both buttons are off. Other modes disable both buttons.
		if("demand".equals(mPlayType)){
			if(mArrayFsps != null){
				if(mArrayFsps.size() == 1){
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
				}
				if(mArrayFsps.size() > 1){
					if(mArrayFsps.get(0) != null){
						Fsps fsps = mArrayFsps.get(0);
						String purl = fsps.getPurl();
						String durl = fsps.getDurl();
						String mpurl = fsps.getMpurl();
						if("".equals(purl) && "".equals(durl) && "".equals(mpurl)){
							if(mArrayFsps.size() == 2){
								setPrevEnabled(false);
								setNextEnabled(false);
							}
							if(mArrayFsps.size() > 2){
								if(mPositionInLive == 1){
									setPrevEnabled(false);
									setNextEnabled(true);
								}else if(mPositionInLive == (mArrayFsps.size()-1)){
									setPrevEnabled(true);
									setNextEnabled(false);
								}else{
									setPrevEnabled(true);
									setNextEnabled(true);
								}
							}
						}else{
							if(mPositionInLive == 0){
								setPrevEnabled(false);
								setNextEnabled(true);
							}else if(mPositionInLive == (mArrayFsps.size()-1)){
								setPrevEnabled(true);
								setNextEnabled(false);
							}else{
								setPrevEnabled(true);
								setNextEnabled(true);
							}
						}
					}
				}
			}
		}else{
			setPrevEnabled(false);
			setNextEnabled(false);
		}
	}
	
	/**
	 * 读取资源是否已释放的标志
	 * @return
	 */
	private boolean getIsRelease() {
		// Flag read from the "sourcerelease" preferences; releaseHandler polls it before handing
		// off.
		SharedPreferences mPreferences = getSharedPreferences("sourcerelease", MODE_PRIVATE);
		
		boolean isRelease = mPreferences.getBoolean("isRelease", false);
		return isRelease;
	}
	
	/**
	 * 读取用户是否点击了前进、后退按钮的标志
	 * @return
	 */
	private boolean getIsClickPreOrNextBtn() {
		// Read from the same preferences to decide whether the handoff must wait.
		SharedPreferences mPreferences = getSharedPreferences("sourcerelease", MODE_PRIVATE);
		boolean isClick = mPreferences.getBoolean("isClickPreOrNext", false);
		return isClick;
	}
	
	/**
	 * 停止播放并关闭播放器的任务
	 */
	@SuppressWarnings("rawtypes")
	public class DeleteTrackTask extends AsyncTask {
		/**
		 * Stops playback off the main thread, then finishes the activity on the main thread.
		 */
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) 
		{
			finishPlayer();
			super.onPostExecute(result);
		}
		@Override
		protected Object doInBackground(Object... params) 
		{
			isStop = false;
			stopPlayback();
			isStop = true;
			return null;
		}
	}
	
	/**
	 * Resolves the play address off the main thread and starts playback with it in onPostExecute.
	 */
	@SuppressWarnings("rawtypes")
	public class StartPlayTask extends AsyncTask {
		
		/**
		 * Second element from ProxyUtils.getRedirectUrl, kept alongside the redirected address.
		 */
		private String tunnerok = "";
		
		@Override
		protected void onPreExecute() 
		{
			LogUtil.e("ObrilorPlayer", "StartPlayTask onPreExecute()===============");
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) 
		{
			LogUtil.e("ObrilorPlayer", "StartPlayTask onPostExecute()===============");
			super.onPostExecute(result);
			startPlay((String) result);
		}
		@Override
		protected Object doInBackground(Object... params) 
		{
			LogUtil.e("ObrilorPlayer", "StartPlayTask doInBackground()===============begin");
			// Start of address resolution, used for the fc buffer time.
			startBufferPlayer = System.currentTimeMillis();  //用来计算视频播放开始时间
			// A replay stops the current playback before loading again.
			if(mVideoView != null && isStarted){
            	mVideoView.stopPlayback();
            }
			String url = getPlayDataUri();

            // When a redirect array comes back, its first element replaces the address.
            String[] strarray = ProxyUtils.getRedirectUrl(url);
            
            if (strarray != null && strarray.length>0) {
            	url = strarray[0];
            	tunnerok = strarray[1];
            }
            msUrl = url;
            
			return url;
		}
	}

	/** Re-checks the network state whenever connectivity changes. */
	class NetCheckReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connectivity changes re-check the network state.
			if(action.equals(netACTION)){
				LogUtil.e(TAG, "ACTION:"+intent.getAction());
				checkNetworkInfo();
		   }
		}
	}
}
