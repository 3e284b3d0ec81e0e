/*
 * Plays one media item through LibVLC and reports playback statistics for streamed items. onCreate
 * prepares the window, wake lock, LibVLC and views, getPlayData reads the launching intent, and
 * StartPlayTask resolves the play URL off the UI thread before startPlay hands it to LibVLC; the
 * listeners set in initVideoView then lead to playing(), error retries and the move to the next
 * item. mHandler does the UI work, and mReporteMessageHandler builds the statistics requests and
 * carries the exit chain EXIT_TEXT, EXIT_REPORTE, EXIT, exit(), DeleteTrackTask and finishPlayer.
 * Much of the flow goes through shared fields: firstBufferOk holds the first-buffer outcome, and
 * isBack stops the heartbeat and keeps the exit from running twice. Moving to another item calls
 * Utils.startPlayer or Utils.startPlayerMovie and then posts EXIT_REPORTE or EXIT to end this
 * activity.
 */
package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.DRdata.DRdataPlayList;
import com.obrilor.video.talent.domain.DownloadInfo;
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
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.checkserver.CheckServerConnectionStatusService;
import com.obrilor.video.talent.utils.string.ProxyUtils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.videolan.vlc.LibVLC;
import org.videolan.vlc.LibVlcException;

/**
 * Description: VideoPlayerActivity(视聽播放器, 播放視聽用)
 *
 * Plays media through LibVLC. Message 0 on mHandler is a one-second heartbeat that updates
 * progress, shows download rate and detects stalls. Statistics go out through
 * mReporteMessageHandler. Network reports are built only for streamed playback, that is, when uri
 * is null and isLocalFiel is false.
 *
 * Video player on LibVLC. Results of async requests come back through bindData, keyed by an int
 * tag.
 */
@TargetApi(8)
public class VideoPlayerActivity extends BaseActivity implements IBindData,
        LiveAssistInterface {
    /**
     * Log tag; only NetCheckReceiver uses it, and the other log calls pass the class name as a
     * literal.
     */
    private static final String TAG = "VideoPlayerActivity";
    /**
     * 全屏
     */
    private final static int SCREEN_FULL = 0;
    /**
     * 默认
     */
    private final static int SCREEN_DEFAULT = 1;
    /**
     * 显示精度设置
     */
    private final static int SURFACE_BEST_FIT = 0;
    /**
     * Display modes for changeSurfaceSize, selected through mCurrentSize; each mode decides how
     * the display width and height are trimmed to an aspect ratio, as worked through in that
     * method.
     */
    private final static int SURFACE_FIT_HORIZONTAL = 1;
    private final static int SURFACE_FIT_VERTICAL = 2;
    private final static int SURFACE_FILL = 3;
    private final static int SURFACE_16_9 = 4;
    private final static int SURFACE_4_3 = 5;
    private final static int SURFACE_ORIGINAL = 6;
    /**
     * Landscape screen size in pixels: getScreenSize stores the longer display side as the width
     * and the shorter as the height, and setVideoScale fits the video into it. They are static, so
     * every instance shares them until getScreenSize runs again.
     */
    private static int screenWidth = 0, screenHeight = 0;

    /**
     * Error dialog built by errorsInformationDialog; it is created only while null, and each of
     * its button handlers sets it back to null, so the next error builds a fresh one.
     */
    private Dialog erroVideoDialog;
    /**
     * The same action string that NetCheckReceiver compares against; regListenerNet registers for
     * ConnectivityManager.CONNECTIVITY_ACTION, which carries this value.
     */
    public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Intent that started the activity, read by getPlayData and by handleLiveData; handleLiveData
     * dereferences it directly, so it must be set before that call.
     */
    private Intent mIntentContent;
    /**
     * positiontem keeps the list index the activity started with; stopPlayback compares it with
     * position to choose between saving progress and resetting the history, and the back key and a
     * failed item lookup copy it back into position. positionURL is set to 0 before each use, so
     * the first PlayData entry is played.
     */
    private int positionURL, positiontem;
    //大融聚播放列表
    private ArrayList<DRdata.DRdataPlayList> drLiveList, drPlayList;
    /**
     * URL list of the first play-list entry of dRdata, filled by getPlayDataUri when no list item
     * can be played.
     */
    private ArrayList<String> drPlayUrl;//大融聚播放地址列表
    private SurfaceHolder mSurfaceHolder;
    /**
     * Buffer and formatter reused by both stringForTime overloads; both are created in
     * getScreenSize, which onCreate calls before StartPlayTask can start the heartbeat.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Time of the last accepted single tap; taps less than CLICK_INTERVAL after it are ignored.
     */
    private long lastTimeonSingleTapConfirmed;
    /**
     * 11 and 12 are the message codes onKeyDown posts to mReporteMessageHandler for the volume
     * keys; that handler's switch uses the literal numbers, so changing these constants alone
     * changes nothing.
     */
    private final static int KEYCODE_VOLUME_UP = 11;
    private final static int KEYCODE_VOLUME_DOWN = 12;
    /**
     * video width and height
     */
    private int mVideoHeight;
    /**
     * Size last stored by setSurfaceSize; changeSurfaceSize and onConfigurationChanged read it
     * back. It holds the screen-fitted size from setVideoScale rather than the raw video size.
     */
    private int mVideoWidth;
    /**
     * History store; updates and inserts go through it from the UI thread and from the background
     * threads started in onPause, the error listeners and the completion listener.
     */
    protected PlayHistoryDao dao;

    /**
     * the handle constants
     */
    private static final int PROGRESS_CHANGED = 0;
    /**
     * Message codes. mHandler and mReporteMessageHandler keep separate switches, so a code only
     * means something on the handler whose switch lists it; EXIT_REPORTE and FADE_OUT_INFO share
     * the value 4, and EXIT_REPORTE is handled on mReporteMessageHandler.
     */
    private static final int FADE_OUT_INFO = 4;
    private static final int EXIT_REPORTE = 4;
    private static final int EXIT_TEXT = 5;
    private static final int EXIT = 8;
    private static final int SET_PAUSE_BUTTON = 9;
    private static final int BUFFERING_TAG = 7;
    /**
     * FRIST_BUFFER, DRAG_BUFFER, STUCK_TAG and ERROER_BUFFER each make mReporteMessageHandler
     * build and send one statistics request; callers remove a pending copy before sending, so only
     * one of each is queued.
     */
    private static final int FRIST_BUFFER = 6;
    private static final int DRAG_BUFFER = 15;
    private static final int ERROER_BUFFER = 16;
    private static final int CONTROL_HIDE_LOCKSCREEN = 20;
    private static final int IS_NOT_NET = 18;
    private static final int HIDE_CONTROLER = 111;
    private static final int SURFACE_SIZE = 3;
    /**
     * TIME holds the same 6868 ms that hideControllerDelay passes as a literal.
     */
    private static final int TIME = 6868;
    private static final int STUCK_TAG = 13;
    /**
     * Seek-bar touches are posted as these two codes so that the seek work runs on mHandler and
     * not inside the listener.
     */
    private static final int PLAY_SEERKBAR_START = 21;
    private static final int PLAY_SEERKBAR_STOP = 22;
    /**
     * REPLAY lets the retry dialog run replay() through mHandler.
     */
    private static final int REPLAY = 23;

    /**
     * PAUSE is posted by onPause; the handler pauses LibVLC only when it is not already paused.
     */
    private static final int PAUSE = 33;

    /**
     * Builder for the error dialog; onErrorInfo writes its message into it only when it is not
     * null, which is why errorsInformationDialog creates it before mapping the error.
     */
    private AlertDialog.Builder aler;
    /**
     * Shared builder from getBuilderInstance; retryDialog and isBufferOverTime both reuse it, so
     * each call overwrites the title, message and buttons left by the other.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Connectivity receiver, registered in onCreate through regListenerNet and removed in
     * onDestroy.
     */
    private NetCheckReceiver mCheckReceiver;
    /**
     * Buffer-overtime dialog created by isBufferOverTime; dismissBufferDialog closes it when
     * playback starts or an error is shown.
     */
    private Dialog dialog;
    /**
     * Helper that plays the chosen entry of the live list once bindData tag 42 has its data.
     */
    private GetNextOrPreData getNextOrPreData;
    private SharedPreferences upLoadBfSuccSp;

	/** 界面是否处于后台 **/
	public static boolean isActivityPause = false;
	//
	/** 连续点击时间的间隔 */
	private static long CLICK_INTERVAL = 300;
	/**
	 * Uptime of the last accepted button click, for the CLICK_INTERVAL check in mListener.
	 * Example: after a click accepted at 1000 ms, one at 1200 ms is ignored and one at 1300 ms is
	 * accepted.
	 */
	private long lastTimeOnClick;
	//
	/**
	 * the content of LibVlc
	 */
	private LibVLC mLibVLC;
	/**
	 * surface view
	 */
	private SurfaceView mVideoView;  //视频视图变量
	/**缓冲页显示*/
	private RelativeLayout mVideoBuffer;//定义缓冲画面
	/**
	 * Loading view shown before the first frame; the no-network dialog and the error buttons also
	 * hide or show it.
	 */
	private LinearLayout mPlayerLoading; //播放视图加载中进度
	/**
	 * Description: PowerManager
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Dialog built once in initNoNetAvailableDialog and shown by the heartbeat when the network is
	 * lost while loading.
	 */
	private Dialog noNetWorkDialog;

	/** Description: VolumeStatus */
	private AudioManager mAudioManager;

	/**
	 * Data URI of the launching intent. When it is set the item plays directly from it and every
	 * statistics report is skipped; when it is null the URL comes from getPlayDataUri.
	 */
	private Uri uri;

	/** 要播放p列表 */
	private ArrayList<MediaItem> playList = null;  //播放器播放地址列表
	/**
	 * Play entries for movies and for items opened from history; getPlayDataUri plays its first
	 * entry, and its size bounds previous and next for movies.
	 */
	private ArrayList<PlayData> mMoviePlayList = null;// 当前视频
	/**
	 * Index of the current item in playList or mMoviePlayList; previous, next and completion
	 * change it before starting the neighbouring item.
	 */
	private int position; //在列表中位置
	private final int UNSUPPORTED = -1;

	/**
	 * variable
	 */
	private int mCurrentPosition = 0;
	/** player */
	private SeekBar mPlayerSeekBar = null;
	/**
	 * Container of the vertical volume bar; it is shown with the controller only after loading.
	 */
	private LinearLayout seekBarVolumeBar = null;
	/** 音量seekbar */
	private VerticalSeekBar mSeekBarvolume = null;

	/**
	 * video rate
	 */
	private TextView loadrate = null;
	//网速
	private TextView videoRate = null;
	private TextView mEndTime = null;
	/**
	 * the text of playing
	 */
	private TextView mCurrentTime = null;
	// 加载时显示的字
	private TextView mLoadingText = null;
	// buffering时显示的字
	private TextView mLoadingBufferingText = null;
	/**
	 * Recognises taps on the activity; onTouchEvent forwards events here and falls back to the
	 * default handling when it returns false.
	 */
	private GestureDetector mGestureDetector = null;
	/** 当前音量 */
	private int currentVolume = 0;

	private ImageButton mPrevButton = null;
	private ImageButton mPlayOrPause = null;
	private ImageButton mNextButton = null;
	private ImageButton mPlayerVolume = null;
	private ImageButton mPlayerPlayList = null;
	//true 控制条显示，false,控制条这隐藏
	private boolean isControllerShow = true;
	// 暂停
	private boolean isPaused = false;
	// 退软件或切到后台时间
	private long startPauseTime = 0;
	/**
	 * startPauseTime and endPauseTime are stamped on each pause and resume; the heartbeat uses
	 * their difference to allow 500 ms of lost progress on the first tick after a resume, then
	 * zeroes both.
	 */
	private long endPauseTime = 0;
	// 缓冲时间耗时60秒提示框是否已经显示
	private boolean isTipOverTime = false;
	/**是否要静音 */
	private boolean isSilent = false;
	//true表示播放完成，可以切下一集
	private boolean isOnline = false;
	/**
	 * Set once the completion listener has handled the end of the item, so that handling runs once
	 * and the history saves in updateByHashid stop.
	 */
	private boolean isOnCompletion = false;
	/**
	 * True for a locally stored file, taken from PlayData.isLocalFiel; like a set uri it turns off
	 * reports and network notices.
	 */
	private boolean isLocalFiel = false;

	/**
	 * Toggles the screen lock; while locked, taps and the back, menu and search keys only flash
	 * this button.
	 */
	private Button mLockSceenButton = null;
	/**
	 * player lock
	 **/
	private boolean isDrDataNull = true;
	// 屏幕锁状态
	private boolean isLockScreen = false;
	// 手机屏幕锁
	private boolean isPhoneLock = false;
	/**
	 * top
	 **/
	private RelativeLayout mPlayerTop = null;
	private Button mPlayerButtonBack = null;
	private TextView mPlayerMediaTitle = null;
	/**
	 * player bottom
	 **/
	private RelativeLayout mPlayerFootCtrBar = null;
	/**播放历史*/
	private PlayHistoryInfo mPlayHistory = null;
	// 服务器返回的媒体资源信息
	private Media mMedia = null;
	private String videoName = "";
	// 节目类型
	private String mMtype = null;
	/*
	 * 当前播放语言
	 */
	private String currentLanguage = null;
	//通过历史播放
	private String mByPlayHistory = null;
	//
	/**
	 * 是否加载完成
	 */
	private boolean isLoading = true;
	//为开始播放，用于点击锁屏时候
	private boolean isPlayed = false;
	/**
	 * Makes isSetMErroPos choose the starting entry for dRDataPlayer only once per activity.
	 */
	private boolean isSetMErroPos = false;

	/**
	 * Received-byte counter at the previous rate sample; -1 means TrafficStats could not be read,
	 * and then the heartbeat stops computing the rate.
	 */
	private long mPreRxBytes = -1;
	/** 用来计时 **/
	private long mfristStartTime = 0;
	/** 视频开始加载的时间 **/
	private long mBufferStartTime = 0;
	/** 表示第一次开始播放是卡顿还是初始化error */
	private int firstBufferOk = -1;
	//首次缓存b托点
	private long fristBufferbpos = 0;
	//是否首次缓存
	private boolean isFristBuffer = false;
	/**
	 * isFristBuffer is set after a first-buffer report with firstBufferOk 0 and this flag after
	 * one with a failure code; FRIST_BUFFER refuses a second report of either kind. firstBufferOk
	 * is -1 while pending, 0 once playing() ran, otherwise a failure code: -2, -8 to -13 or -100
	 * from onErrorInfo, -3 for leaving before the first frame, -4 for a caught exception, -5 and
	 * -6 from a previous run, -7 for pausing while loading, -14 for exhausted alternates and -15
	 * for leaving from the overtime dialog.
	 */
	private boolean isFristBufferError = false;
	// 拖拽失败型
	private int dragBufferOk = -1;
	/**
	 * dpos, spos, dragBufferbpos and dragStartTime feed the DRAG_BUFFER report: spos is the
	 * position when the drag starts, dragBufferbpos the target in milliseconds and dragStartTime
	 * the moment the seek was issued.
	 */
	private long dpos = -1;
	private long spos = -1;
	private long dragBufferbpos = -1;
	private long dragStartTime = 0;
	// 播放卡住型
	private int stuckBufferOk = -1;
	/**
	 * Start of the stall being tracked; it is set only when a stall begins, so a long stall keeps
	 * its first timestamp.
	 */
	private long stuckStartTime = 0;
	/**
	 * Position sent with a stall report; copied from mCurrentPosition on every heartbeat.
	 */
	private long stkpos = -1;
	//网络地址服务器地址
	private String server = null;
	/**
	 * Last stored position, sent as the end position in the play-time report.
	 */
	private long epos = 0;
	private ArrayList<MediaItem> items = null;
	/**
	 * Preferences file that carries the no-network flag from one run to the next and holds the
	 * position written by savePlayPosition.
	 */
	private SharedPreferences mPreferences = null;
	//是否播放错误
	private boolean isError = false;
	/**
	 * Result of Utils.checkUri for the URI being played; the heartbeat records outages only when
	 * it is true, and onErrorInfo words the unknown-error message by it.
	 */
	private boolean isHttp = false;
	/**
	 * Display mode read by changeSurfaceSize; it starts at SURFACE_BEST_FIT.
	 */
	private int mCurrentSize = SURFACE_BEST_FIT;
	// 当前的版本信息
	private int mversionInt = 0;

	// 记录卡数量
	private int stuckNumber = 0;
	// 记录卡总时间数
	private long stuckBuffertOneTime = 0;
	/**
	 * Stall count and total stall time for the play-time report; each resolved stall adds its
	 * clamped duration, and a stall still open when the user leaves is added unclamped by
	 * EXIT_REPORTE.
	 */
	private long stuckBufferttotalTime = 0;

	// 是否正在缓冲
	private boolean isBuffering = false;
	//是否拖动播放点
	private boolean isDrag = false;
	// 是否发生卡顿
	private boolean isStuck = false;
	/**
	 * isAutoNext allows the next-video toast near the end; isAutoNextSeekbar makes that toast
	 * appear once and is re-armed after a drag.
	 */
	private boolean isAutoNext = false;
	private boolean isAutoNextSeekbar = true;
	/* 是否在播放 */
	private boolean isPlaytm = true;
	// 拖拽是否导致卡住
	private boolean isDragToStuck = false;

	//播放器是否崩溃
	private boolean isplayercrashsystem = false;
	/**重新解析*/
	private DRdata dRdata = null;
	//获取大融聚
	private boolean isRDError = false;

	//文件播放列表
	private PlayData dPlayData = null;
	/**
	 * Set when the heartbeat pauses a downloaded item at its watchable limit, so the pause and
	 * toast happen once; a seek back inside the limit clears it.
	 */
	private boolean downPlayFlag = false;

	/**
	 * URL
	 */
	private Uri mUriTem = null;
	/**
	 * Count of automatic replays after an error; the retry button resets it to 0. Errors allow 3
	 * replays and the live buffering failure allows 10.
	 */
	private int repalyNum = 0;
	//vlc重新播放
	private boolean isvlcReplay = false;
	//fun重新播放
	private boolean isfunReplay = false;
	/**
	 * mPowerKeyLock is set by LockReceiver when the screen turns off; the heartbeat then treats
	 * its next check as a stall and moves the flag to mPowerKeyStuck, so the stall that ends after
	 * unlocking is not reported.
	 */
	private boolean mPowerKeyLock = false;
	private boolean mPowerKeyStuck = false;

	/**
	 * Network state from checkNetworkInfo; it stays true until a connectivity broadcast says
	 * otherwise.
	 */
	private boolean isNetAvailable = true;
	/**
	 * Play type from the intent; "demand" marks an on-demand entry of a live list, and any other
	 * value with liveData set is handled as live.
	 */
	private String mPlayType = "";
	/**
	 * Text of the last rate sample, "-1B/s" when the rate could not be measured.
	 */
	private String curRate = "";
	/**
	 * Alternate-URL data fetched through tag 42 for the previous or next entry of the live list.
	 */
	private DRdata liveDrData;//只适用LIVE直播dr
	/**
	 * Live item from the intent: a TvItem, an Fsps or a list of play-list entries; getUrl picks
	 * the play URL by its type.
	 */
	private Object liveData;//只适用LIVE直播dInfo
	/**
	 * Index of the current entry in mArrayFsps; previous and next move it, and handlePreOrNext
	 * sets the buttons from it.
	 */
	private int mPositionInLive;
	private ArrayList<Fsps> mArrayFsps;
	/**
	 * Play URL after redirection, stored by StartPlayTask and passed to
	 * CheckServerConnectionStatusService with failure reports.
	 */
	private String msUrl;
	/**
	 * 播放 点播 使用
	 **/
	private String hid;//视频id

	/**
	 * Screen-off receiver registered in onCreate; unregisterListenerNet removes it.
	 */
	private LockReceiver lr = null;

	// 流中断
	private boolean isStreamNetworkError = false;
	// 缓冲总流量(以B为单位)
	/** 缓冲时的流量值 **/
	private long mBufferTotalTrafficRate = 0;
	/** 用于流量计算，保存前一次缓冲时的流量 **/
	private long mPreRateBytes = 0;
	//编码率
	private long lRate = 0;

	/**
	 * Registered for screen-off in onStart and unregistered in onDestroy.
	 */
	@SuppressWarnings("unused")
	private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("VideoPlayerActivity", "Lock screen received");
			// 锁屏时，非点播则触发退出上报
			if (liveData != null && !"demand".equals(mPlayType)) {
				// isBack is not set here, so EXIT_TEXT skips its exit text and first-buffer work
				// and goes straight on to EXIT_REPORTE, EXIT and exit(); turning the screen off
				// therefore ends live playback.
				mReporteMessageHandler.removeMessages(EXIT_TEXT);
				mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT);
			}
		}

	};

	/** 是否全屏显示的标志位 */
	private boolean isFull = false;
	/**
	 * Set while a live replay after an error or a buffering failure is running, so repeated
	 * callbacks start no more replays; a buffering update of 100 or more clears it.
	 */
	private boolean replayLive = false;
	/**
	 * LibVLC error code of the last error, mapped by onErrorInfo and sent in the play-failed
	 * report.
	 */
	private int mErrorType = 0;

	/**
	 * Handles the player buttons. Clicks less than CLICK_INTERVAL apart are dropped, so a double
	 * tap cannot start the same action twice.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.e("VideoPlayerActivity", "test onClick-----");
			long time = SystemClock.uptimeMillis();
			if (time - lastTimeOnClick >= CLICK_INTERVAL) {
				lastTimeOnClick = time;
				switch (v.getId()) {
				// 静音 播放
				case R.id.player_button_Volume:
					LogUtil.v("VideoPlayerActivity", "test case R.id.player_button_Volume:");
					// Toggles mute. updateVolume still stores currentVolume, so unmuting brings
					// back the level set before; muting only sets the stream to 0.
					if (mAudioManager != null) {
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
					// isBack makes repeated presses start the exit once and also stops the
					// heartbeat. If the first frame never came, the outcome becomes -3 and the
					// average rate so far is kept for the failure report.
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
					break;
				case R.id.player_lockscreen_button:
					showControllerLockScreem();
					break;
				case R.id.player_play_pause:
					LogUtil.v("VideoPlayerActivity", "case  R.id.player_play_pause:");
					// Resume: endPauseTime lets the heartbeat allow 500 ms of lost progress on its
					// next tick, and the heartbeat runs at once instead of waiting for its next
					// second.
					if (isPaused) {
						mLibVLC.start();
						endPauseTime = Utils.getcurrentTimeMillis();
						mPlayOrPause.setBackgroundResource(R.drawable.pausebtn_bg);
						isBuffering = true;
						cancelDelayHide();
						hideControllerDelay();
						mHandler.removeMessages(PROGRESS_CHANGED);
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);

					} else {
						// Pause: the wake lock is released and the controller stays visible with
						// no auto-hide; with isBuffering false, updateByHashid saves a movie
						// position without the 1000 ms floor.
						mLibVLC.pause();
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
					// isBack stops the heartbeat while the other item is prepared; when a lookup
					// through tag 26 returns nothing, bindData clears it and restarts the
					// heartbeat.
					setIsClickPreOrNext(true);
					LogUtil.v("VideoPlayerActivity", "test case  R.id.player_button_PreVideo:");
					mByPlayHistory = null;
					isBack = true;

					// Nothing happens without a media type, and the step is dropped when neither
					// list was loaded.
					if (!Utils.isEmpty(mMtype)) {
						if (playList == null && mMoviePlayList == null)
							break;
						isOnline = true;
						if ("movie".equals(mMtype)) {
							int n = mMoviePlayList.size();
							// Going below the first item puts position back to 0 and disables
							// previous. Example: position 0 becomes -1, fails the range check and
							// returns to 0.
							position--;
							if (position >= 0 && position < n) {
								isBuffering = false;
								// Starting the other item and then posting EXIT_REPORTE sends the
								// play-time report for this one and finishes this activity through
								// EXIT.
								Utils.startPlayerMovie(VideoPlayerActivity.this, mMedia, mPlayHistory, position);
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
								// An item whose play URL contains "play" is started directly, with
								// its history position reset on a background thread; otherwise
								// NetWorkTask with tag 26 fetches the item first and bindData
								// starts it.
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
									mReporteMessageHandler.removeMessages(EXIT_REPORTE);
									mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
					// Previous within a live list. A first entry with all three URLs empty is a
					// header, so valid indices start at 1. Example: with four entries and a header
					// n is 3; stepping back from 2 to 1 is accepted, while from 1 to 0 it is
					// rejected and mPositionInLive becomes 0.
					if (mArrayFsps != null) {
						int n = 0;
						// 第一项没有任何地址时跳过它
						Fsps fsps = mArrayFsps.get(0);
						String durl = fsps.getDurl();
						String purl = fsps.getPurl();
						String mpurl = fsps.getMpurl();
						if ("".equals(durl) && "".equals(purl) && "".equals(mpurl)) {
							n = mArrayFsps.size() - 1;
							mPositionInLive--;
							if (mPositionInLive >= 1 && mPositionInLive < n) {
								isBuffering = false;
								final Fsps preFsps = mArrayFsps.get(mPositionInLive);
								String preMpurl = preFsps.getMpurl();
								liveDrData = new DRdata();
								// Tag 42 fetches the alternate data of the chosen entry into
								// liveDrData; bindData then plays it through GetNextOrPreData.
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
							// Moving past the last item steps back and disables next, but only
							// when the list has more than one item. Example: with three items,
							// position 2 becomes 3, fails the range check and returns to 2.
							position++;
							if (position < n && position >= 0) {
								Utils.startPlayerMovie(VideoPlayerActivity.this, mMedia, mPlayHistory, position);
								isBuffering = false;
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
									mReporteMessageHandler.removeMessages(EXIT_REPORTE);
									mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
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
					if (mArrayFsps != null) {
						int n = mArrayFsps.size();
						// Next within a live list bounds the index by the full size, with no
						// header adjustment.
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
					// Restarting the hide timer keeps the controller up for its full delay after
					// the click.
					cancelDelayHide();
					hideControllerDelay();
					break;

				}

			}
		}
	};

	// 退出魔影
	private boolean isExited = false;
	private boolean isStop = false;
	//网络
	private boolean isNotNet = false;

	// play time and buffer report handler
	/** 用于播放遇到问题时启动的消息 */
	private Handler mReporteMessageHandler = new Handler() {
		// Builds and sends statistics requests and carries the exit chain: EXIT_TEXT leads to
		// EXIT_REPORTE, which leads to EXIT, which calls exit(). Messages 11 and 12 change the
		// volume. Each request carries the device, network type, version, item hash and session id
		// as query parameters, and NetWorkTask hands its result to bindData under the tag passed
		// with it.
		@Override
		public void handleMessage(Message msg) {
			LogUtil.e("VideoPlayerActivity", "test handleMessage Handler1");
			switch (msg.what) {
			//上报收听卡顿和时长
			case EXIT_REPORTE:
				// Direct URI and local playback send no play-time report and go straight to EXIT.
				if (uri != null || isLocalFiel) {
					LogUtil.i("VideoPlayerActivity", "--播放时长信息上报---不用上报了---是本地文件---");
					mReporteMessageHandler.removeMessages(EXIT);
					mReporteMessageHandler.sendEmptyMessage(EXIT);
					break;
				} 

					if (isPlaytm) {
						LogUtil.i("VideoPlayerActivity", "--播放时长信息上报------");

						// A stall still open when the user leaves is closed here, its duration
						// measured from stuckStartTime and counted.
						if (isBack && isStuck) {
							stuckBufferOk = -1;
							stuckBuffertOneTime = System.currentTimeMillis() - stuckStartTime;
							stuckBufferttotalTime += stuckBuffertOneTime;
							stuckNumber += 1;
						}
						long playEndTime = System.currentTimeMillis();
						long playTotalTime = playEndTime - mfristStartTime;
						// Clamps the viewing time: zero or negative becomes one hour, and 12 hours
						// or more becomes 12 hours. Example: 13 hours elapsed is reported as
						// 43200000 ms.
						if (playTotalTime <= 0) {
							playTotalTime = 60 * 60 * 1000;
						} else if (playTotalTime >= 12 * 60 * 60 * 1000) {
							playTotalTime = 12 * 60 * 60 * 1000;
						}
						// Device label of the form type_os_model, built the same way in every
						// report.
						String device = (new StringBuilder(String.valueOf(Utils
								.getDeviceType(VideoPlayerActivity.this)))
								.append("_")
								.append(Utils.getOSVersion(VideoPlayerActivity.this)))
								.append("_")
								.append(Utils.getDeviceModel()).toString();
						 // Query values: spos is the resume position, epos the last position, vtm
						 // the viewing time, pn the stall count and tu the total stall time.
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
						// isPlaytm alternates: this send clears it and the next EXIT_REPORTE only
						// sets it again, so two quick exits give one report. Both branches post
						// EXIT, and exit() does its work once.
						isPlaytm = false;
						mReporteMessageHandler.removeMessages(EXIT);
						mReporteMessageHandler.sendEmptyMessage(EXIT);
					} else {
						LogUtil.i("VideoPlayerActivity", "--播放时长信息上报---不用上报了---只---");
						mReporteMessageHandler.removeMessages(EXIT);
						mReporteMessageHandler.sendEmptyMessage(EXIT);
						isPlaytm = true;
					}
				
				break;

			case EXIT_TEXT:
				// Only a user exit shows the exit text and settles the first-buffer outcome. A
				// pending first buffer goes to FRIST_BUFFER unless isBuffering is set, the outcome
				// is -3, or the application records -7 or -15; then
				// CheckServerConnectionStatusService gets the URL, position, elapsed time, code
				// and average rate with a request prefix ending at the server parameter.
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
						if (!isBuffering && firstBufferOk != -3
								&& app.getRetType() != -7
								&& app.getRetType() != -15) {
							mReporteMessageHandler.removeMessages(FRIST_BUFFER);
							mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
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
							if (lRate > 0) {
								// Bytes per second become KB/s by dividing by 1024. Example:
								// 300000 is sent as 292.
								intent.putExtra("lRate", lRate / 1024);
							}
							startService(intent);
						}
					}
				}
				// Every EXIT_TEXT, user exit or not, continues to EXIT_REPORTE.
				mReporteMessageHandler.removeMessages(EXIT_REPORTE);
				mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
				break;
			case FRIST_BUFFER:
				// Sends no first-buffer report for URI or local playback, none while the static
				// Utils.isUploadBfSuccess is set, and never a second success or a second failure
				// report.
				if (uri == null && !isLocalFiel && !Utils.isUploadBfSuccess
						&& (!isFristBuffer || firstBufferOk != 0)
						&& (firstBufferOk == 0 || !isFristBufferError)) {
					LogUtil.i("VideoPlayerActivity", "--首次缓冲上报------");
					long fristEndTime = System.currentTimeMillis();
					long mFrisBufferttotalTime = fristEndTime - mfristStartTime;

					// Clamps the buffering time: zero or negative becomes 180000 ms and anything
					// above 180000 becomes 240000. Example: 200 s of waiting is reported as
					// 240000.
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
					// Query values: ok is firstBufferOk, bpos the resume position, btm the clamped
					// time and nrate the average rate in KB/s from countBufferTotalTrafficRate,
					// which also moves its byte baseline forward; drate is always -1 and msok
					// always 0.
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
					// Records which kind of report went out, so FRIST_BUFFER will not send that
					// kind again.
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
						// A failure is also written to the offline log with the played URI and the
						// code.
						String erroInfoStr = getEncodeUri(uri) + "," + firstBufferOk;
						saveErroInfo("fbuffer", erroInfoStr);
					}
				}
				break;
			case EXIT:
				// Runs only when a success report was sent and firstBufferOk later became a
				// failure code, such as -4 from a caught exception; the service gets the same
				// fields as in EXIT_TEXT. exit() follows in every case.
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
					long lRate = countBufferTotalTrafficRate();
					if (lRate > 0) {
						intent.putExtra("lRate", lRate / 1024);
					}
					startService(intent);
				}
				exit();
				break;

			case 11:
				// Volume up in steps of one on a 0 to 15 scale. The increment can reach 16, which
				// is clamped by calling updateVolume(15), and updateVolume then stores 15.
				// Example: 15 becomes 16 and is saved as 15.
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
				// Volume down stops at 0, and 0 switches to mute so that the mute icon shows.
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
			case STUCK_TAG:
				// Stall report: stkres is 1, or 2 once a replay has happened; stktm is the
				// duration of this one stall. The URI is also written to the offline log under
				// "stuck".
				if (uri == null && !isLocalFiel) {
					LogUtil.e("VideoPlayerActivity", "--播放卡上报------");
					// 播放卡上报
					int netrate = 1;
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
					isStuck = false;

					// 当播放卡发生时
					String erroInfoStr = getEncodeUri(uri);
					saveErroInfo("stuck", erroInfoStr);

				}
				break;
			case DRAG_BUFFER:
				// Drag report with the buffering time clamped: zero or negative becomes 1000 ms
				// and above 300000 becomes 300000. Example: a 4200 ms wait is sent unchanged.
				if (uri == null && !isLocalFiel) {
					LogUtil.e("VideoPlayerActivity", "--拖动缓冲上报------");
					// 拖动缓冲上报
					long dragEndTime = System.currentTimeMillis();
					long dragBufferttotalTime = dragEndTime - dragStartTime;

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
			case ERROER_BUFFER:
				// Play-failed report with the last stored position and the LibVLC error code.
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
			case IS_NOT_NET:
				// Posted from bindData after a successful first-buffer report, so the stored
				// outage flag causes no further -5 report on the next launch.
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
	/**
	 * the handler for the delay action
	 */
	private Handler mHandler = new Handler() {

		// Does the UI work. PROGRESS_CHANGED is the heartbeat and reschedules itself every second
		// until LibVLC is gone or isBack is set; the other codes hide the controller or the lock
		// button, resize the surface, pause, replay, or run the seek-bar start and stop work.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Breaking here skips the reschedule, so the heartbeat stays stopped until
				// PROGRESS_CHANGED is posted again, as bindData does after a failed item lookup.
				if (mLibVLC == null || isBack) {
					break;
				}

				if (!isNetAvailable) {
					if (isHttp) {
						isNotNet = true;
						// Recording the outage while the first buffer is still pending lets
						// upLoadPreFirBuf report it as -5 on a later start.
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

				// The no-network dialog appears only for streamed playback that is loading or
				// buffering and not paused or failed; setting isTipOverTime keeps the 60-second
				// dialog from appearing as well.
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
				// countCurRate measures bytes since its previous call, and this runs once a
				// second, so the text is a per-second rate; total stays 0 when TrafficStats could
				// not be read, and the rate is then not shown. The rate is shown only for streamed
				// playback running without pause or error.
				if (mversionInt >= Build.VERSION_CODES.FROYO) {
					if (mPreRxBytes != -1) {
						curRate = countCurRate();
						total = TrafficStats.getTotalRxBytes();
					}
				}

				isBufferOverTime();
				// While the activity is in the background, each tick pauses LibVLC again.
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
				// second.
				if (uri == null && !isBack && !isPaused && !isError
						&& firstBufferOk == 0 && currentPosition > 1000
						&& !isActivityPause) {
					// isBuffer is the progress since the last tick in ms, about 1000 during normal
					// playback. After a resume (differ > 0) 500 ms are added; a negative differ
					// leaves it at 0. Example: 9950 to 10000 gives 50, a stall, but 550 after a
					// resume.
					int isBuffer = 0;
					long differ = endPauseTime - startPauseTime;
					if (differ > 0) {
						isBuffer = currentPosition - mCurrentPosition + 500;
					}else if (differ==0){
						isBuffer = currentPosition - mCurrentPosition;
					}
					// Zeroing both times limits the allowance to the first tick after a resume.
					endPauseTime = 0;
					startPauseTime = 0;
					LogUtil.i("VideoPlayerActivity", "---------------------isBuffer--------------"	+ isBuffer);
					// Progress within 100 ms either way counts as a stall; a drag or a screen-off
					// lock forces this branch once so that the wait after it is tracked.
					if ((isBuffer > -100 && isBuffer < 100) || isDrag||mPowerKeyLock) {
						// 进度没有前进，视为播放卡
						if (mVideoBuffer != null) {
							// The overlay is shown only when Utils.checkUri accepts the URI being
							// played.
							if (mUriTem != null){
								if(Utils.checkUri(VideoPlayerActivity.this, mUriTem)){
									mVideoBuffer.setVisibility(View.VISIBLE);
								}else{
									mVideoBuffer.setVisibility(View.GONE);
								}
							}
							
							if (!isStuck) {
								stuckStartTime = Utils.getcurrentTimeMillis();
								isStuck = true;
							}
							stuckBufferOk = -1;
							// 拖动的时候产生卡

							if (isDrag) {
								// A drag that runs into a stall is reported as drag buffering when
								// progress resumes, not as a stall.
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
							// A stall ends here and is reported with its clamped duration unless
							// it came from a drag, a screen-off lock or background time. Example:
							// a stall that began 4500 ms ago adds 4500 to the total, raises the
							// count by one and is reported with ok 0.
							if (isStuck && !isDragToStuck && !isActivityPause
									&& !mPowerKeyStuck) {

								stuckBuffertOneTime = System
										.currentTimeMillis()
										- stuckStartTime;

								// 把播放卡时间限制在最小值和最大值之间
								if (stuckBuffertOneTime <= 0) {
									// Zero or negative becomes 1000 ms and anything above 300000
									// becomes 300000.
									stuckBuffertOneTime = 1000;
								} else if (stuckBuffertOneTime > 300000) {
									stuckBuffertOneTime = 300000;
								}

								stuckBufferttotalTime += stuckBuffertOneTime;

								stuckBufferOk = 0;
								mReporteMessageHandler
										.removeMessages(STUCK_TAG);
								mReporteMessageHandler
										.sendEmptyMessage(STUCK_TAG);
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
										.removeMessages(DRAG_BUFFER);
								mReporteMessageHandler
										.sendEmptyMessage(DRAG_BUFFER);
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

				// Positions of one second or less are not stored, so the start of an item does not
				// overwrite a position that seekToHistory or the error handling may need.
				if (currentPosition > 1000) {
					mCurrentPosition = currentPosition;
				}
				LogUtil.e("VideoPlayerActivity", "当前进度" + currentPosition);

				if (mPlayerSeekBar != null) {
					mPlayerSeekBar.setProgress(currentPosition);
				}
				if (isOnline && dPlayData != null && mVideoView != null) {

					// Secondary progress marks how far a partly downloaded item may play: duration
					// times the watchable fraction, less 7% of the duration when the fraction is
					// below 1. Example: 600000 ms at 0.5 gives 300000 - 42000 = 258000.
					int sbc = (int) (mLibVLC.getDuration() * dPlayData
							.getWatchablePercent());
					if (dPlayData.getWatchablePercent() < 1.0) {
						sbc = (int) (sbc - mLibVLC.getDuration() * 0.07);
					}
					if (mPlayerSeekBar != null) {
						mPlayerSeekBar.setSecondaryProgress(sbc);
					}
				}

				// The next-video toast appears once when 20 s or less remain.
				if (mLibVLC != null && (mLibVLC.getDuration() - mLibVLC.getCurrentPosition()) > 0
						&&(mLibVLC.getDuration() - mLibVLC.getCurrentPosition()) <= 20000
						&& isAutoNext
						&& isAutoNextSeekbar) {
					isAutoNextSeekbar = false;
					Utils.showToast(VideoPlayerActivity.this, "即将播放下一个视频",Toast.LENGTH_LONG);
				}
				// Elapsed time is written only once the first frame has arrived.
				if (firstBufferOk == 0 && currentPosition > 0) {
					mCurrentTime.setText(stringForTime(currentPosition));
				}
				mEndTime.setText(stringForTime(mLibVLC.getDuration()));
				// The end position for the play-time report and the stall position both follow
				// mCurrentPosition.
				epos = mCurrentPosition;
				stkpos = mCurrentPosition;
				
				// Downloaded items stop at the same watchable limit: once the position passes it,
				// playback pauses, play is disabled and downPlayFlag keeps this from repeating.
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
				// removeMessages first keeps a single heartbeat pending even when other code posts
				// PROGRESS_CHANGED directly.
				if (mHandler != null) {
					mHandler.removeMessages(PROGRESS_CHANGED);
					mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				}
				break;

			case SURFACE_SIZE:
				changeSurfaceSize();
				break;
			case PAUSE:
				LogUtil.i("VideoPlayerActivity", "-----------PAUSE------------");
				if (mLibVLC != null && !isPaused) {
					mLibVLC.pause();
					isPaused = true;
					LogUtil.e("VideoPlayerActivity","影片暂停执行了----------------------------------------------");
					startPauseTime = Utils.getcurrentTimeMillis();
					mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
				}
				break;

			case CONTROL_HIDE_LOCKSCREEN:
				mLockSceenButton.setVisibility(View.GONE);

				break;
			case REPLAY:
				replay();
				break;

			case HIDE_CONTROLER:
				hideController();
				break;
			case PLAY_SEERKBAR_START:
				onStartPlayerSeekBar();
				break;
			case PLAY_SEERKBAR_STOP:
				onStopPlayerSeekBar();
				break;
			case SET_PAUSE_BUTTON:
				setPauseButtonImage();
				break;
			// isBuffering is true once playback is running: playing(), a resume and replay() set
			// it, a pause and the end of a drag clear it, and this message sets it again one
			// second after the drag.
			case BUFFERING_TAG:
				isBuffering = true;
				break;
			}

		}

	};

	/**
	 * surfaceChanged attaches the surface with its new size; surfaceDestroyed stops and frees
	 * LibVLC and nulls the field, after which the heartbeat and the null-checked calls leave it
	 * alone.
	 */
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			LogUtil.e("VideoPlayerActivity", "test surfaceChanged" );
			if (mLibVLC != null) {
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

	/** 判断广播所走的方法，是否是点击返回键 */
	private boolean isBack = false;

	/**
	 * Item returned through tag 26, kept while the next player is started.
	 */
	private MediaItem mMediaItemTem = null;

	// 当播放错误时的位置
	private int mErroPos = 0;
	//大融聚地址列表出错位置
	private int mErroPosInner = 0;

	/**
	 * Order matters: the traffic baselines and start times are taken before playback, initView
	 * must run before getPlayData because that writes the title, getScreenSize must run before the
	 * heartbeat uses the formatter, and the LibVLC listeners are set before StartPlayTask starts
	 * loading. Any exception is recorded as -4 and sent as a first-buffer and a play-time report.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.e("VideoPlayerActivity", "test onCreate");
		super.onCreate(savedInstanceState);
		// Marks resources as in use in the "sourcerelease" preferences; onDestroy sets the flag
		// back to true.
		setRelease(false);
		setIsClickPreOrNext(false);
		try {
			ActivityHolder.getInstance().addActivity(this);
			dao = new PlayHistoryDao(VideoPlayerActivity.this);
			upLoadBfSuccSp = getSharedPreferences("isUploadBfSuccess", MODE_PRIVATE);
			Utils.intCPUInfo();
			setTitleBarHide();
			regListenerNet();

			// The flag is static, so it is cleared here; Utils.isPlayerCrashSystem, set just
			// below, stays true until the first frame, a user exit or onDestroy clears it.
			isActivityPause = false;
			/**
			 * 获取视频开始加载的时间
			 */
			this.mBufferStartTime = System.currentTimeMillis();
			/**
			 * 初始化系统崩溃信息
			 */
			Utils.isPlayerCrashSystem = true;

			mversionInt = Integer.parseInt(Build.VERSION.SDK);
			LogUtil.v("VideoPlayerActivity", "用户当前SDK版本-" + mversionInt);
			// TrafficStats exists from API 8 (FROYO), so rate measurement is only set up from that
			// version on.
			if (mversionInt >= Build.VERSION_CODES.FROYO) {
				/** 获取从开机到视频加载时统计流量情况 **/
				getPreRxByte();
				mBufferTotalTrafficRate = 0;
				mPreRateBytes = TrafficStats.getTotalRxBytes();
			}

			mfristStartTime = Utils.getcurrentTimeMillis();

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Later dialogs from getBuilderInstance use this activity as their context.
			BaseActivity.mBaseActivity = VideoPlayerActivity.this;

			// 全屏，隐藏状态栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// 使视频保持常亮，不进行休眠
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"VideoPlayerActivity");

			try {
				// If getInstance throws, mLibVLC stays null and the first call in initVideoView
				// fails, which ends in the catch below with code -4.
				LibVLC.useIOMX(true);
				LogUtil.v("VideoPlayerActivity", "test LibVLC.getInstance();");
				mLibVLC = LibVLC.getInstance();
			} catch (LibVlcException e) {
				e.printStackTrace();
			}

			initView();

			LogUtil.v("VideoPlayerActivity", getIntent().toString());

			getPlayData();
			getScreenSize();

			initVideoView();

			new StartPlayTask().execute();

			registerReceiver();
			initNoNetAvailableDialog();
		} catch (final Exception e) {
			e.printStackTrace();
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
	 * Watches connectivity changes; each broadcast runs checkNetworkInfo again.
	 */
	private void regListenerNet() {
		mCheckReceiver = new NetCheckReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mCheckReceiver, intentfilter);
	}

	/**
	 * Removes both receivers registered in onCreate.
	 */
	private void unregisterListenerNet() {
		if (mCheckReceiver != null) {
			unregisterReceiver(mCheckReceiver);
		}

		if (lr != null) {
			unregisterReceiver(lr);// 解锁待机状态
		}
	}

	/**
	 * A connected or connecting mobile network counts as available and, for streamed playback,
	 * shows the mobile-network notice; otherwise the Wi-Fi state decides. A null state matches
	 * neither check and so counts as no network.
	 */
	private void checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 没有移动网络或 WiFi 的设备上 getNetworkInfo 返回 null
		NetworkInfo mobileInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState()
				: null;

		NetworkInfo wifiInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			isNetAvailable = true;
			if (uri == null && !isLocalFiel) {
				Toast.makeText(this, getString(R.string.net_3g),
						Toast.LENGTH_LONG).show();
			}
			return;
		}

		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			isNetAvailable = true;
		} else {
			isNetAvailable = false;
			if (!isLocalFiel && uri == null) {
				Toast.makeText(this, getString(R.string.net_outage_tip),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	/** 是否全屏 */
	private void full(boolean enable) {
		LogUtil.e("VideoPlayerActivity", "test full(boolean enable)==" + enable);
		// Acts only while isFull is true: enabling adds the full-screen and no-limits flags,
		// disabling clears them.
		if (isFull) {
			if (enable) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(lp);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				WindowManager.LayoutParams attr = getWindow().getAttributes();
				attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attr);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}

		}
	}
	
	
	/**
	 * 初始化view，设置监听
	 */
	private void initVideoView() {
		LogUtil.e("VideoPlayerActivity", "test initVideoView()==");
		
		// Live items with a successful first buffer get up to three replays, with replayLive
		// blocking overlapping ones. Otherwise the position is saved on a background thread; the
		// first error of a streamed item fetches alternates for the history item through tag 42,
		// and later errors try the next alternate through dRDataPlayer. A retry dialog follows
		// once if the first buffer had succeeded.
		mLibVLC.setOnErrorListener(new LibVLC.OnErrorListener() {

			@Override
			public void onError(int what, int extra) {
				if (liveData != null
						&& !"demand".equals(mPlayType)) {
					/**
					 * 直播 online 地址
					 */
					if ( replayLive) {
						return;
					}
					if (firstBufferOk == 0 && repalyNum < 3 && !replayLive) {
						replayLive = true;

						repalyNum++;

						replay();
					} else {
						// Once the retry dialog has been shown, further errors are ignored until
						// replay() clears isvlcReplay.
						if (isvlcReplay) {
							return;
						}
						new Thread(new Runnable() {

							@Override
							public void run() {
								updateByHashid();
								savePlayPosition();
							}
						}).start();

						LogUtil.e("VideoPlayerActivity", "VedeoPlayerActivity__Error: " + what
								+ "," + extra);
						dismissBufferDialog();
						// isError makes the error UI run once; dRDataPlayer clears it when it
						// starts an alternate, so the next failure is handled again.
						if (!isError) {
							isError = true;
							if (isError && mVideoBuffer != null) {

								mVideoBuffer.setVisibility(View.GONE);
							}
							mErrorType = what;
							
							// The message mapping runs only with a network; onErrorInfo also sets
							// the failure code.
							if ( isNetAvailable) {
								onErrorInfo(mErrorType);
							}
							LogUtil.e("VideoPlayerActivity", "---uri============"
									+ String.valueOf(uri) + "----mErrorType==="
									+ mErrorType);
							// A direct URI has no alternates, so its error dialog appears at once.
							// The first streamed error sets isRDError and fetches alternates; once
							// it is set, each error moves on to the next alternate.
							if (uri != null && !isRDError) {

								errorsInformationDialog();
							} else {
								if (!isRDError) {
									isRDError = true;
									if (mPlayHistory != null && !Utils.isEmpty(mPlayHistory.getMpurl())) {
										dRdata = new DRdata();
										new NetWorkTask().execute(
												VideoPlayerActivity.this, 42,
												mPlayHistory.getMpurl(),
												dRdata);

									} else {
										errorsInformationDialog();
										mReporteMessageHandler.removeMessages(ERROER_BUFFER);
										mReporteMessageHandler.sendEmptyMessage(ERROER_BUFFER);
									}
								} else {

									dRDataPlayer();
								}
							}
							mHandler.removeMessages(SET_PAUSE_BUTTON);
							mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);

						}

						if (firstBufferOk == 0 && !isvlcReplay) {

							isvlcReplay = true;

							retryDialog();
						}
					}
				} else {
					/**
					 * 点播和轮播
					 */

					if (firstBufferOk == 0 && repalyNum < 3
							&& mCurrentPosition > 1000) {
						// On-demand and carousel items replay only after the first buffer
						// succeeded and more than one second had played.
						repalyNum++;
						replay();
					} else {
						if (isvlcReplay) {
							return;
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								updateByHashid();
								savePlayPosition();
							}
						}).start();
						LogUtil.e("VideoPlayerActivity", "VedeoPlayerActivity__Error: " + what
								+ "," + extra);
						dismissBufferDialog();
						if (!isError) {
							isError = true;
							if (isError && mVideoBuffer != null) {

								mVideoBuffer.setVisibility(View.GONE);
							}

							mErrorType = what;
							if (isNetAvailable) {
								onErrorInfo(mErrorType);
							}
							LogUtil.e("VideoPlayerActivity", "---uri============"
									+ String.valueOf(uri) + "----mErrorType==="
									+ mErrorType);
							if (uri != null && !isRDError) {

								errorsInformationDialog();
							} else {
								if (!isRDError) {

									isRDError = true;
									if (mPlayHistory != null && !Utils.isEmpty(mPlayHistory.getMpurl())) {
										dRdata = new DRdata();
										new NetWorkTask().execute(
												VideoPlayerActivity.this, 42,
												mPlayHistory.getMpurl(),
												dRdata);
									} else {
										errorsInformationDialog();
										mReporteMessageHandler.removeMessages(ERROER_BUFFER);
										mReporteMessageHandler.sendEmptyMessage(ERROER_BUFFER);
									}

								} else {

									dRDataPlayer();
								}

							}
							mHandler.removeMessages(SET_PAUSE_BUTTON);
							mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);

						}

						if (firstBufferOk == 0 && !isvlcReplay
								&& mCurrentPosition > 1000) {

							isvlcReplay = true;

							retryDialog();
						}
					}
				}

			}
		});
		/** 3.监听音视频何时缓冲完毕 */
		mLibVLC.setOnBufferingUpdateListener(new LibVLC.OnBufferingUpdateListener() {

			// For live items the buffer overlay shows while the percentage is from 0 up to 100 and
			// hides at 100 or once LibVLC reports playing; a value of exactly -100.0 starts up to
			// ten replays after a successful first buffer, then the retry dialog. For every item,
			// the first update while LibVLC is playing runs playing() once.
			@Override
			public void onBufferingUpdate(float percent) {
				try {
					if (mLibVLC == null) {
						return;
					}
					LogUtil.i("VideoPlayerActivity", "----onBufferingUpdate()-- ----" + percent);
					if (firstBufferOk == 0 && liveData != null
							&& !"demand".equals(mPlayType)) {

						LogUtil.i("VideoPlayerActivity", "----onBufferingUpdate()-- -ffffff---"
								+ percent);

						if (percent >= 0 && percent < 100) {
							LogUtil.i("VideoPlayerActivity",
									"----onBufferingUpdate()-- -dddddd---"
											+ percent);
							if (mUriTem != null) {
								
								if(Utils.checkUri(VideoPlayerActivity.this, mUriTem)){
									
									
									mVideoBuffer.setVisibility(View.VISIBLE);
								}else{
									
									mVideoBuffer.setVisibility(View.GONE);
								}
							}

						} else if (percent >= 100) {
							mVideoBuffer.setVisibility(View.GONE);
						}
						if (mLibVLC.isPlaying() && mVideoBuffer != null) {

							mVideoBuffer.setVisibility(View.GONE);
						}
					}
					
					//只有直播处理
					if (percent == -100.0 && liveData != null
							&& !"demand".equals(mPlayType)) {
						if (replayLive) {
							return;
						}
						if (firstBufferOk == 0 && repalyNum < 10
								&& !replayLive) {
							replayLive = true;
							repalyNum++;
							replay();
							return;

						} else {
							if (isvlcReplay) {
								return;
							}
							if (firstBufferOk == 0 && !isvlcReplay) {

								isvlcReplay = true;

								retryDialog();
								return;
							}

						}
					}else if (percent >= 100 && liveData != null
							&& !"demand".equals(mPlayType)) {
						replayLive = false;
					}
					if (mLibVLC.isPlaying() && !isPlayed) {
						isPlayed = true;
						playing();
					}

				} catch (Exception e) {
					// Any exception here ends as a -4 first-buffer report and a play-time report.
					firstBufferOk = -4;
					if (isLoading && !isOnCompletion) {
						mReporteMessageHandler.removeMessages(FRIST_BUFFER);
						mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
					
					}
					if (!isBack && isPlaytm && !isOnCompletion) {
						mReporteMessageHandler.removeMessages(EXIT_REPORTE);
						mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
					}
					e.printStackTrace();
				}

			}
		});
		/** 4.监听SeekBar的拖动 */
		mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				 // Only user drags move the target. The bar's maximum is the duration, so progress
				 // is in milliseconds and is shown as the time the seek will go to.
				 if (fromUser) {// 只有用户才能拖动，系统不能拖动
					 try {
					 LogUtil.e("VideoPlayerActivity", "test onProgressChanged()---");
					 dragBufferbpos = progress;
					
					 mCurrentTime.setText(stringForTime(dragBufferbpos));
					 LogUtil.v("VideoPlayerActivity", "用户拖动的时间" +dragBufferbpos);
					 cancelDelayHide();
				 
					 } catch (Exception e) {
					 e.printStackTrace();
					 }
				 }
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				LogUtil.e("VideoPlayerActivity", "test onStartTrackingTouch()");
				// The seek work runs on mHandler through PLAY_SEERKBAR_START and
				// PLAY_SEERKBAR_STOP.
				if (mHandler != null) {
					// 21: 开始拖动进度条
					mHandler.removeMessages(PLAY_SEERKBAR_START);
					mHandler.sendEmptyMessage(PLAY_SEERKBAR_START);

				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				LogUtil.e("VideoPlayerActivity", "test onStopTrackingTouch()");
				if (mHandler != null) {
					// 22: 结束拖动进度条
					mHandler.removeMessages(PLAY_SEERKBAR_STOP);
					mHandler.sendEmptyMessage(PLAY_SEERKBAR_STOP);
				}
			}
		});
		/*** 调节音量的SeekBar */
		mSeekBarvolume
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekbar) {
						LogUtil.e("VideoPlayerActivity", "test onStopTrackingTouch()");
						cancelDelayHide();
						hideControllerDelay();
					}

					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekbar) {
						LogUtil.e("VideoPlayerActivity", "test onStartTrackingTouch()");
					}

					@Override
					public void onProgressChanged(VerticalSeekBar seekbar,
							int progress, boolean fromUser) {
						// The bar runs from 0 to 15; 0 mutes and 15 or more is clamped to 15.
						// currentVolume is first read from the stream, so the log shows the level
						// before the change.
						currentVolume = mAudioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						LogUtil.e("VideoPlayerActivity", "progress：" + progress + "---fromUser="
								+ fromUser + "------currentVolume="
								+ currentVolume);
						if (progress >= 15) {
							isSilent = false;
							updateVolume(15);
						} else if (progress <= 0) {
							// 静音
							isSilent = true;
							updateVolume(0);
						} else {
							isSilent = false;
							updateVolume(progress);

						}

					}
				});

		/** 6.手势识别 */
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						LogUtil.e("VideoPlayerActivity", "test onDoubleTap");
						return true;
					}

					// Single taps toggle the controller and restart the hide timer when it is
					// shown; while the screen is locked they only flash the lock button. Taps less
					// than CLICK_INTERVAL apart are ignored.
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {

						LogUtil.e("VideoPlayerActivity", "test onSingleTapConfirmed()");
						long currentTime = System.currentTimeMillis();
						if (currentTime - lastTimeonSingleTapConfirmed >= CLICK_INTERVAL) {
							lastTimeonSingleTapConfirmed = currentTime;
							// 避免多次点击
							if (isLockScreen) {

								cancleDelayHideLockScreenBtn();
								blinkShowLockCreemBtn();
							} else {

								if (!isControllerShow) {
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
		// Handles the end of an item once, and only past the first second. A direct URI shows the
		// completion dialog. Without network, updateByHashid runs in the background and the retry
		// dialog is shown if the first buffer had succeeded. Otherwise the history position goes
		// back to 0 and the next item starts, or when there is none the controller is shown and
		// the play-time report ends the activity.
		mLibVLC.setOnCompletionListener(new LibVLC.OnCompletionListener() {

			@Override
			public void onCompletion() {
				LogUtil.e("VideoPlayerActivity",
						"onCompletion()=============播放完成了===="
								+ isOnCompletion);
				int playPos = mLibVLC.getCurrentPosition();
				LogUtil.e("VideoPlayerActivity", "当前播放进度" + playPos);
				int totaltime = mLibVLC.getDuration();
				LogUtil.e("VideoPlayerActivity", "当前播总时长" + totaltime);
				// 在视频结束时调用下一条视频
				if (!isOnCompletion && playPos > 1000) {
					isOnCompletion = true;
					isBuffering = false;

					if (uri != null) {

						errorsInformationDialog();
					} else {
						if (!isNetAvailable) {
							if (isvlcReplay) {
								return;
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									updateByHashid();
								}
							}).start();
							if (firstBufferOk == 0 && !isvlcReplay) {

								isvlcReplay = true;

								retryDialog();
								return;
							}
						}

						if("movie".equals(mMtype)){
							int playListSize = 0;
							if (mMoviePlayList != null && mMoviePlayList.size() > 0) {
								playListSize = mMoviePlayList.size();
							}
							isOnline = true;// 播放完成，可以播放下一集
							
							if (mPlayHistory != null
									&& mPlayHistory.getHashid() != null && isOnCompletion) {
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
							}
							
							// Pre-increment: position moves to the next index before the size
							// check. Example: index 2 of 3 becomes 3, fails the check, and the
							// activity ends with a play-time report.
							if (++position < playListSize) {
								
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
								Utils.startSoftdecoderPlayerMovie(VideoPlayerActivity.this,mMedia,  mPlayHistory, position);// 播放下一条

							} else {
								showController();
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}
						
						} else {
							int playListSize = 0;
							if (playList != null && playList.size() > 0) {
								playListSize = playList.size();
							}
							isOnline = true;// 播放完成，可以播放下一集

							if (mPlayHistory != null
									&& mPlayHistory.getMid() != null && isOnCompletion) {
								mPlayHistory.setMovie_position(position);
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
							}
							if (++position < playListSize) {
								
								MediaItem mMediaItem = playList.get(position);
								
									Utils.startWaitingDialog(VideoPlayerActivity.this);
									if (mMediaItem != null && !Utils.isEmpty(mMediaItem.getPurl()) && mMediaItem.getPurl().indexOf("play") != -1) {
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
										setIsClickPreOrNext(true);
										Utils.startPlayer(VideoPlayerActivity.this,
												mMedia, mMediaItem,
												currentLanguage, position);
										Utils.closeWaitingDialog();
										// EXIT is posted directly here, so no play-time report is
										// sent for this item.
										mReporteMessageHandler.removeMessages(EXIT);
										mReporteMessageHandler.sendEmptyMessage(EXIT);
									} else {
										new NetWorkTask().execute(
												VideoPlayerActivity.this, 26, null,
												mMediaItem);

									}

							} else {
								showController();
								mReporteMessageHandler.removeMessages(EXIT_REPORTE);
								mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
							}
						}
					}
				}

			}

		});

		// The hardware volume keys then act on the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

    /**
     * Keeps the position at the start of a drag as spos for the drag report.
     */
    private void onStartPlayerSeekBar() {
        LogUtil.e("VideoPlayerActivity", "test onStartPlayerSeekBar()");
        try {

            cancelDelayHide();

            if (isOnline) {
                if (mLibVLC != null) {
                    spos = mLibVLC.getCurrentPosition();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks to the dragged target. For a downloaded file under sdcard the target is clamped to the
     * watchable limit. Example: 600000 ms at fraction 0.5 gives 258000, so a drag to 400000 seeks
     * to 258000, pauses and disables play. For streamed playback that is not paused, the drag is
     * tracked and BUFFERING_TAG sets isBuffering again one second later.
     */
    private void onStopPlayerSeekBar() {
        try {
            LogUtil.e("VideoPlayerActivity", "test onStopPlayerSeekBar()");

            if (dPlayData != null && mLibVLC != null) {
                if (dPlayData.getUrl().indexOf("sdcard") != -1) {
                    int dfottime =
                            (int) (mLibVLC.getDuration() * dPlayData.getWatchablePercent());
                    if (dPlayData.getWatchablePercent() < 1) {
                        dfottime -= mLibVLC.getDuration() * 0.07;
                    }
                    if (dragBufferbpos > dfottime) {
                        Toast.makeText(this, getString(R.string.play_download_tip),
                                Toast.LENGTH_LONG).show();
                        mLibVLC.seekTo(dfottime);
                        mLibVLC.pause();
                        startPauseTime = Utils.getcurrentTimeMillis();
                        isPaused = true;
                        mPlayOrPause.setEnabled(false);
                    } else {
                        mLibVLC.seekTo((int) dragBufferbpos);
                        mPlayOrPause.setEnabled(true);
                        downPlayFlag = false;
                    }
                } else {
                    mLibVLC.seekTo((int) dragBufferbpos);
                }
            } else {
                mLibVLC.seekTo((int) dragBufferbpos);
            }
            LogUtil.v("VideoPlayerActivity", "test onStopTrackingTouch");
            if (uri == null) {
                if (!isPaused) {
                    dragStartTime = System.currentTimeMillis();
                    isBuffering = false;
                    isDrag = true;
                    isAutoNextSeekbar = true;
                    mHandler.removeMessages(BUFFERING_TAG);
                    mHandler.sendEmptyMessageDelayed(BUFFERING_TAG, 1000);
                }
            }
            cancelDelayHide();
            hideControllerDelay();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Retry resets the replay count and replays through mHandler; exit sets isBack and posts
     * EXIT_REPORTE directly, skipping the exit text and first-buffer work of EXIT_TEXT.
     */
    private void retryDialog() {
        LogUtil.e("VideoPlayerActivity", "test retryDialog()");
        dialogBuilder = getBuilderInstance();
        if (dialogBuilder != null) {
            dialogBuilder.setTitle(R.string.tip);
            dialogBuilder.setMessage(R.string.playretry);
            dialogBuilder.setPositiveButton(R.string.retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            repalyNum = 0;
                            if (mHandler != null) {
                                mHandler.removeMessages(REPLAY);
                                mHandler.sendEmptyMessage(REPLAY);
                            } else {
                                replay();
                            }

                        }
                    });
            dialogBuilder.setNegativeButton(R.string.player_exit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isBack) {
                                isBack = true;
                                Utils.isPlayerCrashSystem = false;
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

    /**
     * Creates the builder once with BaseActivity.mBaseActivity as its context and returns that
     * same builder afterwards.
     */
    public AlertDialog.Builder getBuilderInstance() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(BaseActivity.mBaseActivity);
        }
        return dialogBuilder;
    }

    // 点播获取跳转的intent传递的数据，并将信息进行初始化的工作
    private void getPlayData() {
        // Reads the intent in a fixed order: live data first, then the downloaded item, URI,
        // media, history and alternates. A crash flag left by a previous run is reported as -6 and
        // cleared. The language key picks one of the media's three lists, a history position is
        // reused only for movies or for the same episode index, and the buttons follow the index.
        // Example: five items at index 4 turn previous on and next and auto-next off.
        LogUtil.e("VideoPlayerActivity", "test getPlayData()");
        mIntentContent = this.getIntent();
        if (mIntentContent != null) {
            handleLiveData();
            dPlayData = (PlayData) mIntentContent.getSerializableExtra("download_key");
            LogUtil.v("VideoPlayerActivity", "test if (mIntentContent != null) {");
            uri = mIntentContent.getData();
            mMedia = (Media) mIntentContent.getSerializableExtra("media_key");
            mPlayHistory =
                    (PlayHistoryInfo) mIntentContent
                            .getSerializableExtra("play_history_info_key");
            dRdata = (DRdata) mIntentContent.getSerializableExtra("entertainment_drdata");
            mPreferences =
                    this.getApplicationContext().getSharedPreferences("play_loading", MODE_PRIVATE);

            if (dPlayData != null) {
                isLocalFiel = dPlayData.isLocalFiel();
            }
            // isfunReplay comes from the application, so a stall report from a restarted player
            // carries stkres 2.
            isfunReplay = app.getIsReplay();
            if (mIntentContent.getStringExtra("videoname") != null) {
                videoName = mIntentContent.getStringExtra("videoname");
                mPlayerMediaTitle.setText(videoName);
            }
            SharedPreferences sp =
                    this.getApplicationContext().getSharedPreferences("reported_error",
                            MODE_PRIVATE);
            if (sp != null) {
                isplayercrashsystem = sp.getBoolean("isplayercrashsystem", false);
                if (isplayercrashsystem) {
                    firstBufferOk = -6;
                    if (isLoading) {
                        mReporteMessageHandler.removeMessages(FRIST_BUFFER);
                        mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
                        SharedPreferences.Editor editor = sp.edit();
                        if (editor != null) {
                            editor.putBoolean("isplayercrashsystem", false);
                            editor.commit();
                        }
                    }
                }
            }
            if (mMedia != null && mPlayHistory != null) {
                mMtype = mMedia.getMtype();
                mByPlayHistory = mIntentContent.getStringExtra("by_play_histoty_key");
                if ("movie".equals(mMtype)) {
                    mPlayerMediaTitle.setText(mPlayHistory.getMedianame());
                } else {
                    mPlayerMediaTitle.setText(mPlayHistory.getMedianame() + " "
                            + mPlayHistory.getTaskname());
                }
                if ("movie".equals(mMtype)) {
                    hid = mPlayHistory.getHashid();
                    if (mPlayHistory != null) {
                        mMoviePlayList = mPlayHistory.getPlayList();
                    }

                    position = mIntentContent.getIntExtra("position", 0);
                    positiontem = position;
                } else {
                    currentLanguage = mIntentContent.getStringExtra("isLanguage");
                    position = mIntentContent.getIntExtra("position", 0);
                    positiontem = position;
                    if ("by_play_history".equals(mByPlayHistory)) {
                        mMoviePlayList = mPlayHistory.getPlayList();
                        hid = mPlayHistory.getHashid();
                        if ("gylang".equals(currentLanguage)) {
                            if (mMedia != null) {
                                playList = mMedia.getGylang();
                            }
                        } else if ("yslang".equals(currentLanguage)) {
                            if (mMedia != null) {
                                playList = mMedia.getYslang();
                            }
                        } else if ("yylang".equals(currentLanguage)) {
                            if (mMedia != null) {
                                playList = mMedia.getYylang();
                            }
                        }
                    } else {
                        if ("gylang".equals(currentLanguage)) {
                            if (mMedia != null) {
                                playList = mMedia.getGylang();
                            }
                        } else if ("yslang".equals(currentLanguage)) {
                            if (mMedia != null) {
                                playList = mMedia.getYslang();
                            }
                        } else if ("yylang".equals(currentLanguage)) {
                            if (mMedia != null) {
                                playList = mMedia.getYylang();
                            }
                        }
                    }
                }
            }
            if ("movie".equals(mMtype)) {
                if (mPlayHistory != null && dao != null) {
                    long postion = mPlayHistory.getPosition();
                    if (postion != 0L) {
                        fristBufferbpos = postion;
                    }
                }
            } else {
                if (mPlayHistory != null && dao != null && !isLocalFiel) {
                    long postion = mPlayHistory.getPosition();
                    // Resuming from history applies only when the stored episode index matches the
                    // one being opened.
                    if (postion != 0L && position == mPlayHistory.getMovie_position()) {
                        fristBufferbpos = postion;
                    }
                }
            }
            if ("movie".equals(mMtype)) {
                setNextEnabled(false);
                setPrevEnabled(false);
                setPlayListEnabled(false);
                isAutoNext = false;
            } else {
                // One item disables all navigation; the first item disables previous; the last
                // disables next and auto-next; without a list, a set play type hands the buttons
                // to the live rules in handlePreOrNext.
                if (playList != null && playList.size() == 1) {
                    setNextEnabled(false);
                    setPrevEnabled(false);
                    setPlayListEnabled(false);
                    isAutoNext = false;
                } else if (playList != null && playList.size() > 1) {
                    setPlayListEnabled(true);
                    if (position == 0) {
                        setPrevEnabled(false);
                        setNextEnabled(true);
                        isAutoNext = true;

                    } else if (position == (playList.size() - 1)) {
                        setPrevEnabled(true);
                        setNextEnabled(false);
                        isAutoNext = false;
                    } else {
                        setPrevEnabled(true);
                        setNextEnabled(true);
                        isAutoNext = true;
                    }
                } else if (playList == null && Utils.isEmpty(mPlayType)) {
                    setNextEnabled(false);
                    setPrevEnabled(false);
                    setPlayListEnabled(false);
                    isAutoNext = false;
                } else if (!Utils.isEmpty(mPlayType)) {
                    isAutoNext = false;
                    handlePreOrNext();
                }
            }
            isOnCompletion = false;
            if ("movie".equals(mMtype)) {
                if (mPlayHistory != null && dao != null) {
                    long postion = mPlayHistory.getPosition();
                    if (postion != 0L) {
                        mLoadingText.setText(R.string.player_loading_text);
                    }
                }
            } else {
                if (mPlayHistory != null && dao != null && !isLocalFiel) {
                    long postion = mPlayHistory.getPosition();
                    if (postion != 0L && position == mPlayHistory.getMovie_position()) {
                        mLoadingText.setText(R.string.player_loading_text);
                    }
                }
            }
            if (mPlayHistory != null && dao != null && dPlayData != null) {
                if (isLocalFiel) {
                    long postion = mPlayHistory.getPosition();
                    if (postion != 0L) {
                        mLoadingText.setText(getString(R.string.player_loading_text));
                    }
                }
            }
        }
        if (uri != null && mMedia == null && mPlayHistory == null) {
            LogUtil.e("VideoPlayerActivity", "test if(uri==null&&mMedia==null&&mPlayHistory==null){");
        }
    }

    /**
     * Only after the first frame does the play/pause image follow LibVLC's playing state.
     */
    public void setPauseButtonImage() {
        LogUtil.e("VideoPlayerActivity", "setPauseButtonImage()=============");
        if (mLibVLC != null) {
            try {
                if (firstBufferOk == 0) {
                    if (mLibVLC.isPlaying()) {
                        mPlayOrPause.setBackgroundResource(R.drawable.pausebtn_bg);
                    } else {
                        mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds the views, sets the surface pixel format and callback, and sets up both bars; the seek
     * bar keeps 1000 as its maximum until playing() sets the duration. The volume bar uses the 0
     * to 15 scale that the volume handlers clamp to, and screens 480 px wide or less get smaller
     * thumb offsets. currentVolume must be read before this runs.
     */
    private void initView() {
        LogUtil.e("VideoPlayerActivity", "test initView()");

        mVideoView = (SurfaceView) findViewById(R.id.video_view);
        mSurfaceHolder = mVideoView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mPlayerLoading = (LinearLayout) findViewById(R.id.player_loading);
        mLockSceenButton = (Button) findViewById(R.id.player_lockscreen_button);
        mVideoBuffer = (RelativeLayout) findViewById(R.id.bufferandrate);
        loadrate = (TextView) findViewById(R.id.loadrate);
        videoRate = (TextView) findViewById(R.id.bufferratetext);
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mLoadingBufferingText = (TextView) findViewById(R.id.loading_buffering_text);
        mPlayerTop = (RelativeLayout) findViewById(R.id.player_top);
        mPlayerButtonBack = (Button) findViewById(R.id.player_button_back);
        mPlayerMediaTitle = (TextView) findViewById(R.id.player_media_title);
        mPlayerFootCtrBar = (RelativeLayout) findViewById(R.id.player_Foot_control_bar);
        mPlayerSeekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBarVolumeBar = (LinearLayout) findViewById(R.id.seekBar_volume_bar);
        mSeekBarvolume = (VerticalSeekBar) findViewById(R.id.seekBar_volume);
        mCurrentTime = (TextView) findViewById(R.id.player_mCurrentTime);
        mEndTime = (TextView) findViewById(R.id.player_mEndTime);
        mPrevButton = (ImageButton) findViewById(R.id.player_button_PreVideo);
        mPlayOrPause = (ImageButton) findViewById(R.id.player_play_pause);
        mNextButton = (ImageButton) findViewById(R.id.player_button_NextVideo);
        mPlayerVolume = (ImageButton) findViewById(R.id.player_button_Volume);
        mPlayerPlayList = (ImageButton) findViewById(R.id.player_play_list);
        if (currentVolume <= 0) {
            mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.volume_btn_bg_mute));
        } else {
            mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.volume_btn_bg));
        }

        if (Utils.getWidthPixels(this) <= 480) {
            mPlayerSeekBar.setThumbOffset(5);
            mPlayerSeekBar.setMax(1000);
            mPlayerSeekBar.setSecondaryProgress(0);
            mSeekBarvolume.setThumbOffset(10);
            mSeekBarvolume.setMax(15);
            mSeekBarvolume.setProgress(currentVolume);
        } else {
            mPlayerSeekBar.setThumbOffset(8);
            mPlayerSeekBar.setMax(1000);
            mPlayerSeekBar.setSecondaryProgress(0);
            mSeekBarvolume.setThumbOffset(15);
            mSeekBarvolume.setMax(15);
            mSeekBarvolume.setProgress(currentVolume);
        }
        if (mPlayHistory != null) {
            mPlayerMediaTitle.setText(mPlayHistory.getMedianame());
        }

        mPlayerButtonBack.setOnClickListener(mListener);
        mPlayOrPause.setOnClickListener(mListener);
        mLockSceenButton.setOnClickListener(mListener);
        mPrevButton.setOnClickListener(mListener);
        mNextButton.setOnClickListener(mListener);
        mPlayerPlayList.setOnClickListener(mListener);
        mPlayerVolume.setOnClickListener(mListener);
        hideFoot();
    }

    /**
     * Runs once per start, when LibVLC first reports playing: marks loading done, sets the seek
     * range to the duration, shows the controller for live items and hides it for others, sets
     * firstBufferOk to 0, starts the heartbeat, sends the first-buffer report and sends a pending
     * drag report.
     */
    private void playing() {
        LogUtil.i("VideoPlayerActivity", "----startPlayer()-- 缓冲成功了----");
        isLoading = false;
        isPaused = false;
        isBuffering = true;
        Utils.isPlayerCrashSystem = false;
        int i = mLibVLC.getDuration();
        LogUtil.i("VideoPlayerActivity", "当前影片总长度" + i);
        mPlayerSeekBar.setMax(i);
        if (liveData != null && !"demand".equals(mPlayType)) {
            showController();
        } else {
            hideController();
        }
        cancelDelayHide();
        hideControllerDelay();
        mVideoBuffer.setVisibility(View.GONE);
        dismissBufferDialog();
        isTipOverTime = true;
        firstBufferOk = 0;
        if (liveData == null) {
            mHandler.removeMessages(SET_PAUSE_BUTTON);
            mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
        }
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        mReporteMessageHandler.removeMessages(FRIST_BUFFER);
        mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
        if (isDrag) {
            isDrag = false;
            dragBufferOk = 0;
            mReporteMessageHandler.removeMessages(DRAG_BUFFER);
            mReporteMessageHandler.sendEmptyMessage(DRAG_BUFFER);
        }
    }

    /**
     * Fits the video into the stored screen size with 25 px taken off the height, treating the
     * longer video side as its width. Example: 1280x720 on an 800x480 screen starts at 800x455;
     * 720*800 is below 1280*455, so the height becomes 800*720/1280 = 450. A zero dimension leaves
     * the screen size as it is.
     */
    private void setVideoScale(int flag) {
        LogUtil.e("VideoPlayerActivity", "test setVideoScale(int flag)---");
        if (mLibVLC != null) {
            switch (flag) {
                case SCREEN_DEFAULT:
                    // the longer side of the video is treated as its width
                    int vWidht, vHeight;
                    int vWidthtem = mLibVLC.getVideoWidth();
                    int vHeightem = mLibVLC.getVideoHeight();
                    if (vWidthtem > vHeightem) {
                        vHeight = vHeightem;
                        vWidht = vWidthtem;
                    } else if (vWidthtem < vHeightem) {
                        vHeight = vWidthtem;
                        vWidht = vHeightem;
                    } else {
                        vWidht = vWidthtem;
                        vHeight = vHeightem;
                    }

                    int dstWidth = VideoPlayerActivity.screenWidth;
                    int dstHeight = VideoPlayerActivity.screenHeight - 25;

                    if (vHeight > 0 && vWidht > 0) {
                        if (vHeight * dstWidth > dstHeight * vWidht) {
                            dstWidth = dstHeight * vWidht / vHeight;
                        } else if (vHeight * dstWidth < vWidht * dstHeight) {
                            dstHeight = dstWidth * vHeight / vWidht;
                        }
                    }
                    setSurfaceSize(dstWidth, dstHeight);
                    this.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    break;
            }

        }

    }

    /**
     * Enabled only when mListener exists.
     */
    public void setPlayListEnabled(boolean enabled) {
        LogUtil.e("VideoPlayerActivity", "test setPlayListEnabled");
        if (mPlayerPlayList != null) {
            mPlayerPlayList.setEnabled(enabled && (mListener != null));
        }
    }

    /**
     * Replaces any pending hide, so the controller hides 6868 ms after the last call.
     */
    private void hideControllerDelay() {
        LogUtil.e("VideoPlayerActivity", "test hideControllerDelay");
        mHandler.removeMessages(HIDE_CONTROLER);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 6868);
    }

    private void hideTop() {
        LogUtil.e("VideoPlayerActivity", "test hideTop()--");
        mPlayerTop.setVisibility(View.GONE);
    }

    private void hideFoot() {
        LogUtil.v("VideoPlayerActivity", "test hideFoot");
        mPlayerFootCtrBar.setVisibility(View.GONE);
    }

    
    /**
     * 隐藏
     */
    private void hideController() {
            // While loading, the top bar and loading view stay visible; afterwards everything
            // hides. The lock button stays visible while the screen is locked.
            LogUtil.e("VideoPlayerActivity", "test hideController()---");
            full(true);
            if (isLoading) {
                if (mPlayerTop != null) {
                    mPlayerTop.setVisibility(View.VISIBLE);
                }
                if (mPlayerLoading != null) {
                    mPlayerLoading.setVisibility(View.VISIBLE);
                }
                if (mPlayerFootCtrBar != null) {
                    mPlayerFootCtrBar.setVisibility(View.GONE);
                }
                if (seekBarVolumeBar != null) {
                    seekBarVolumeBar.setVisibility(View.GONE);
                }
                if (!isLockScreen) {
                    mLockSceenButton.setVisibility(View.GONE);
                }
            } else if (!isLoading) {
                if (mPlayerTop != null) {
                    mPlayerTop.setVisibility(View.GONE);
                }
                if (mPlayerLoading != null) {
                    mPlayerLoading.setVisibility(View.GONE);
                }
                if (mPlayerFootCtrBar != null) {
                    mPlayerFootCtrBar.setVisibility(View.GONE);
                }
                if (seekBarVolumeBar != null) {
                    seekBarVolumeBar.setVisibility(View.GONE);
                }
                if (!isLockScreen) {
                    mLockSceenButton.setVisibility(View.GONE);
                }
            }
            isControllerShow = false;
    }
    /**
     * 取消任务隐藏非锁定界面和对应的按钮
     */
    private void cancelDelayHide() {
            mHandler.removeMessages(HIDE_CONTROLER);
    }

    private void showTop() {
        LogUtil.e("VideoPlayerActivity", "test showTop()---");
        if (mPlayerTop != null) {
            mPlayerTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示控制条
     */
    private void showController() {
            // While loading only the top bar and loading view show; afterwards the top bar, volume
            // bar, control bar and lock button appear.
            LogUtil.e("VideoPlayerActivity", "test showController()---");
            if (isLoading) {
                full(true);
                if (seekBarVolumeBar != null) {
                    seekBarVolumeBar.setVisibility(View.GONE);
                }
                if (mPlayerTop != null) {
                    mPlayerTop.setVisibility(View.VISIBLE);
                }
                if (mPlayerLoading != null) {
                    mPlayerLoading.setVisibility(View.VISIBLE);
                }
                if (mPlayerFootCtrBar != null) {
                    mPlayerFootCtrBar.setVisibility(View.GONE);
                }
                if (mLockSceenButton != null) {
                    mLockSceenButton.setVisibility(View.GONE);
                }
            } else if (!isLoading) {
				full(false);
				if (seekBarVolumeBar != null) {
					seekBarVolumeBar.setVisibility(View.VISIBLE);
				}
				if (mPlayerTop != null) {
					mPlayerTop.setVisibility(View.VISIBLE);
				}
				if (mPlayerLoading != null) {
					mPlayerLoading.setVisibility(View.GONE);
				}
				if (mPlayerFootCtrBar != null) {
					mPlayerFootCtrBar.setVisibility(View.VISIBLE);
				}
				if (mLockSceenButton != null) {
					mLockSceenButton.setVisibility(View.VISIBLE);
				}
            }
            isControllerShow = true;
    }

    /**
     * Locking hides the controller and hides the lock button after three seconds; unlocking shows
     * the controller with its normal auto-hide.
     */
    private void showControllerLockScreem() {
		LogUtil.e("VideoPlayerActivity", "test showControllerLockScreem()---");
		if (!isLockScreen) {
			cancleDelayHideLockScreenBtn();
			isLockScreen = true;
			hideController();
			mLockSceenButton
					.setBackgroundResource(R.drawable.player_lock_selector);
			delayHideLockScreenBtn();
		} else {
			cancleDelayHideLockScreenBtn();
			mLockSceenButton
					.setBackgroundResource(R.drawable.player_unlock_selector);
			showController();
			hideControllerDelay();
			isLockScreen = false;
		}
    }

    private void cancleDelayHideLockScreenBtn() {
        mHandler.removeMessages(CONTROL_HIDE_LOCKSCREEN);
    }

    private void delayHideLockScreenBtn() {
        mHandler.removeMessages(CONTROL_HIDE_LOCKSCREEN);
        mHandler.sendEmptyMessageDelayed(
                CONTROL_HIDE_LOCKSCREEN, 3000L);
    }

    /**
     * The button is disabled while it blinks, and its hide timer restarts when the animation ends.
     */
    private void blinkShowLockCreemBtn() {
        LogUtil.e("VideoPlayerActivity", "test blinkShowLockCreemBtn()---");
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

    
    /**
     * Saves progress to the history store; it runs on background threads, so the fields are copied
     * to locals first. Nothing is saved after completion or before the first frame. Movies save a
     * position above 1000 ms when isBuffering is set and any position otherwise; episodes also
     * save index and language and need more than 1000 ms either way; local files save the position
     * again.
     */
    protected void updateByHashid() {
        LogUtil.e("VideoPlayerActivity", "test updateByHashid()---");
        String mCurrentLanguage = currentLanguage;
        int CurrentPosition = mCurrentPosition;
        int mPosition = position;
        if ("movie".equals(mMtype) && firstBufferOk == 0) {
            LogUtil.v("VideoPlayerActivity", "test 345");
            if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion && CurrentPosition > 1000
                    && isBuffering) {
                long playedtime = System.currentTimeMillis();
                mPlayHistory.setPlayedtime(playedtime);
                mPlayHistory.setPosition(CurrentPosition);
                dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
            } else if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion && !isBuffering) {
                long playedtime = System.currentTimeMillis();
                mPlayHistory.setPlayedtime(playedtime);
                mPlayHistory.setPosition(CurrentPosition);
                dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
            }
        } else if (mMtype != null) {
            LogUtil.v("VideoPlayerActivity", "test if(sp != null) }else{");
            if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion && CurrentPosition > 1000
                    && isBuffering && firstBufferOk == 0) {
                LogUtil.i("VideoPlayerActivity", "updateByHashid--position:"+ position);
                LogUtil.i("VideoPlayerActivity", "updateByHashid--currentLanguage:"+ mCurrentLanguage);
                long playedtime = System.currentTimeMillis();
                mPlayHistory.setPlayedtime(playedtime);
                mPlayHistory.setMovie_position(mPosition);
                mPlayHistory.setPosition(CurrentPosition);
                mPlayHistory.setLanguage(mCurrentLanguage);
                dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
            } else if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion && !isBuffering && CurrentPosition > 1000 && firstBufferOk == 0) {
                LogUtil.v("VideoPlayerActivity","test mPlayHistory!=null&&mPlayHistory.getMid()!=null&&!isOnCompletion&&!isBuffering");
                long playedtime = System.currentTimeMillis();
                mPlayHistory.setPlayedtime(playedtime);
                mPlayHistory.setMovie_position(mPosition);
                mPlayHistory.setPosition(CurrentPosition);
                mPlayHistory.setLanguage(mCurrentLanguage);
                dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
            }
        }
        // 对于本地的处理
        if (mPlayHistory != null && mPlayHistory.getMid() != null
                && !isOnCompletion && CurrentPosition > 1000 && firstBufferOk == 0 && isLocalFiel && dPlayData != null) {
            long playedtime = System.currentTimeMillis();
            mPlayHistory.setPlayedtime(playedtime);
            mPlayHistory.setPosition(CurrentPosition);
            dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
        }
    }

    /**
     * Puts the stored position back to 0, and for episodes stores the current index, so the item
     * starts from the beginning next time.
     */
    private void updateByHashidInitial() {
        LogUtil.e("VideoPlayerActivity", "test updateByHashidInitial()---");
        // 更新进度
        if ("movie".equals(mMtype)) {
            if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion) {
                LogUtil.i("VideoPlayerActivity", "movie updateByHashidInitial--position:"+ position);
                LogUtil.i("VideoPlayerActivity", "movie updateByHashidInitial--currentLanguage:"+ currentLanguage);
                mPlayHistory.setPosition(0L);
                dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
            }
        } else {
            if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion) {
                LogUtil.i("VideoPlayerActivity", "updateByHashidInitial--position:"+ position);
                LogUtil.i("VideoPlayerActivity", "updateByHashidInitial--currentLanguage:"+ currentLanguage);
                mPlayHistory.setMovie_position(position);
                mPlayHistory.setPosition(0L);
                dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
            }
        }
    }
    
    /**
     * The menu callbacks return true without adding or handling any item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogUtil.e("VideoPlayerActivity", "test onCreateOptionsMenu");
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LogUtil.e("VideoPlayerActivity", "test onPrepareOptionsMenu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.e("VideoPlayerActivity", "test onOptionsItemSelected");
        return true;
    }

    /**
     * Registered here and removed in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mLockScreenReceiver, new IntentFilter(f));
    }

    /**
     * Live items with a successful first buffer resume LibVLC and show a disabled pause button. A
     * visible controller is hidden and shown again to refresh its layout and restart the hide
     * timer. Exceptions are reported as -4.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("VideoPlayerActivity", "onResume()------");
        try {
            BaseActivity.mBaseActivity = VideoPlayerActivity.this;
            isActivityPause = false;
            isExited = false;
            isBack = false;
            isPhoneLock = true;
            if (liveData != null) {
				if (!"demand".equals(mPlayType)) {
					if (firstBufferOk == 0 && mLibVLC != null) {
						mLibVLC.start();
						setPauseButtonImage();// 调整播放按钮的状态
						setPauseEnable(false);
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
        } catch (Exception e) {
            e.printStackTrace();
            // 立即停止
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
     * 暂停播放
     */
    private void pause() {
        LogUtil.e("VideoPlayerActivity", "--pause()===============");
        if (mLibVLC != null)
            mLibVLC.pause();

    }

    // show错误信息
    private void errorsInformationDialog() {
        // Builds and shows the error or completion dialog. For a direct URI the positive button
        // ends through EXIT_REPORTE and the negative one opens StartActivity and finishes; for
        // streamed playback onErrorInfo supplies the message and the single button clears isError
        // and ends through EXIT_REPORTE. If showing fails, both the builder and the dialog are
        // dropped.
        LogUtil.e("VideoPlayerActivity", "errorsInformationDialog()=============");
        try {
            aler = new AlertDialog.Builder(this);
            if (aler != null) {
                aler.setTitle(getString(R.string.tip));
                if (uri != null) {
                    if (isOnCompletion) {
                        aler.setPositiveButton(
                                getString(R.string.player_exit),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        mLoadingBufferingText
                                                .setText(getString(
                                                        R.string.player_exit_text));
                                        if (mVideoBuffer != null) {
                                            mVideoBuffer
                                                    .setVisibility(View.VISIBLE);
                                        }

                                        if (erroVideoDialog != null) {
                                            erroVideoDialog.dismiss();
                                        }
                                        erroVideoDialog = null;
                                        isBack = true;

                                        mReporteMessageHandler
                                                .removeMessages(EXIT_REPORTE);
                                        mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
                                    }
                                });
                    } else {
                        aler.setPositiveButton(
                                getString(R.string.player_exit),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (isError) {
                                            mLoadingText
                                                    .setText(getString(
                                                            R.string.player_exit_text));
                                            if (mPlayerLoading != null) {
                                                mPlayerLoading
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        }
                                        if (erroVideoDialog != null) {
                                            erroVideoDialog.dismiss();
                                        }
                                        erroVideoDialog = null;
                                        isBack = true;

                                        mReporteMessageHandler
                                                .removeMessages(EXIT_REPORTE);
                                        mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
                                    }
                                });
                    }
                } else {
                    onErrorInfo(mErrorType);
                    aler.setPositiveButton(getString(R.string.player_sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (isError) {
                                        mLoadingText
                                                .setText(getString(
                                                        R.string.player_exit_text));

                                        if (mPlayerLoading != null) {
                                            mPlayerLoading
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (erroVideoDialog != null) {
                                        erroVideoDialog.dismiss();
                                    }
                                    erroVideoDialog = null;
                                    isError = false;
                                    isBack = true;

                                    mReporteMessageHandler.removeMessages(EXIT_REPORTE);
                                    mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
                                }
                            });
                }
                if (uri != null) {
                    if (isOnCompletion) {
                        aler.setMessage(getString(R.string.player_completionr_text));
                        aler.setNegativeButton(
                                getString(R.string.player_sure_enter),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (uri != null) {// 网络播放视频异常
                                            if (erroVideoDialog != null) {
                                                erroVideoDialog.dismiss();
                                            }
                                            erroVideoDialog = null;// 释放
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    VideoPlayerActivity.this,
                                                    StartActivity.class);
                                            intent.setFlags(
                                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            startActivity(intent);
                                            isBack = true;

                                            finish();
                                        }
                                    }
                                });
                    } else {
                        aler.setMessage(getString(R.string.player_error_completionr_text));
                        aler.setNegativeButton(
                                getString(R.string.player_sure_enter),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                        if (uri != null) {// 网络播放视频异常
                                            if (erroVideoDialog != null) {
                                                erroVideoDialog.dismiss();
                                            }
                                            erroVideoDialog = null;// 释放
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            intent.setClass(VideoPlayerActivity.this,
                                                            StartActivity.class);
                                            startActivity(intent);
                                            isBack = true;

                                            finish();
                                        } else {// 点击异常对话框返回
                                            mLoadingText.setText(getString(R.string.player_exit_text));
                                            mLoadingBufferingText.setText(getString(R.string.player_exit_text));

                                            if (erroVideoDialog != null) {
                                                erroVideoDialog.dismiss();
                                            }
                                            erroVideoDialog = null;// 释放
                                            mPlayerLoading.setVisibility(View.GONE);
                                            isBack = true;

                                            mReporteMessageHandler.removeMessages(EXIT_REPORTE);
                                            mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
                                        }
                                    }
                                });
                    }
                }
            }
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

	/**
	 * Stops playback and saves progress on a background thread, then finishes on the UI thread;
	 * exit() starts it.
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
	 * Sets the dialog message for a LibVLC error code and, only while the outcome is still -1, a
	 * failure code: 0 and 1 give -2, 100 gives -8, 200 -9, 800 -10, 700 -11, 801 -12, 802 -13, any
	 * other -100. For code 0 over HTTP the message depends on whether the first frame arrived and
	 * whether the network is up.
	 */
	private void onErrorInfo(int mErrorType) {

		LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
				"onErrorInfo(int mErrorType)===============" + mErrorType);
		switch (mErrorType) {
		case 0:
			// "未知错误";
			if (aler != null) {
				if (isHttp) {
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
	 * isExited lets only the first call start DeleteTrackTask; onResume clears it.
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

	/**
	 * If the user moved to another item the history is reset, otherwise the current position is
	 * saved; then the wake lock is released and LibVLC stopped and freed. Runs on the background
	 * thread of DeleteTrackTask.
	 */
	private void stopPlayback() {
		LogUtil.e(VideoPlayerActivity.class.getSimpleName(),
				"stopPlayback()===============");
		if (position != positiontem) {
			updateByHashidInitial();
		} else {
			updateByHashid();
		}
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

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

	/**
	 * Leaving while still loading, with no error and no user exit, records -7 here and in the
	 * application together with the average rate. PAUSE is posted instead of pausing directly, and
	 * progress is saved on a background thread.
	 */
	@Override
	protected void onPause() {
		isActivityPause = true;
		LogUtil.e(this.getClass().getSimpleName(), "test onPause-----------");
		isPhoneLock = false;

		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (isActivityPause && !isError && !isBack && isLoading && !isBuffering && firstBufferOk == -1) {
			firstBufferOk = -7;
			app.setRetType(-7);
			long lRate = countBufferTotalTrafficRate();
			if (lRate > 0) {
				app.setMsreport(lRate / 1024);
			}
		}
		if (mHandler != null) {
			mHandler.removeMessages(PAUSE);
			mHandler.sendEmptyMessage(PAUSE);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
					 updateByHashid();
					 savePlayPosition();
			}
		}).start();

		super.onPause();
	}

	/**
	 * Without a user exit the play-time report is sent; with one, an open stall is reported as
	 * failed. An open drag stall is reported as failed either way, and LibVLC is paused.
	 */
	@Override
	protected void onStop() {
		LogUtil.e(this.getClass().getSimpleName(), " onStop()---");

		isActivityPause = true;
		if (!isBack) {
			if (isPlaytm && !isOnCompletion) {
				mReporteMessageHandler.removeMessages(EXIT_REPORTE);
				mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
			}
		}

		if (isBack) {
			if (isStuck && !isOnCompletion && firstBufferOk == 0) {
				stuckBufferOk = -1;
				mReporteMessageHandler.removeMessages(STUCK_TAG);
				mReporteMessageHandler.sendEmptyMessage(STUCK_TAG);
			}
		}

		if (isDragToStuck && !isOnCompletion && firstBufferOk == 0) {
			dragBufferOk = -1;
			mReporteMessageHandler.removeMessages(DRAG_BUFFER);
			mReporteMessageHandler.sendEmptyMessage(DRAG_BUFFER);
		}

		if (mLibVLC != null) {
			mLibVLC.pause();
			startPauseTime = Utils.getcurrentTimeMillis();
		}
		super.onStop();
	}

	/**
	 * Receivers are removed, then the download threads are checked in order and the first with
	 * temp id 100 or state 2 decides: the former starts DownService, the latter is restarted.
	 * Without a thread list, one is rebuilt from the database. LibVLC is then freed, with a second
	 * destroy attempt if stopping throws.
	 */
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
		setRelease(true);
	}

	/**
	 * Drops references and clears playList so the views and data can be collected after destroy.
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

	/**
	 * Re-applies the last stored size, keeps a paused item paused or resumes playback while
	 * isPhoneLock is set by onResume, refreshes a visible controller, and refreshes the play/pause
	 * image for non-live items.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.e(this.getClass().getSimpleName(),
				"test onConfigurationChanged-----------");

		setSurfaceSize(mVideoWidth, mVideoHeight);
		if (mLibVLC != null) {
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
						mHandler.removeMessages(PROGRESS_CHANGED);
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);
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
			if (liveData == null) {
				mHandler.removeMessages(SET_PAUSE_BUTTON);
				mHandler.sendEmptyMessage(SET_PAUSE_BUTTON);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Stores the size and leaves the resizing to mHandler through SURFACE_SIZE.
	 */
	public void setSurfaceSize(int width, int height) {
		LogUtil.v(this.getClass().getSimpleName(), "test setSurfaceSize");
		mVideoHeight = height;
		mVideoWidth = width;

		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	/**
	 * Mute sets the stream to 0 but still stores index as currentVolume, so unmuting restores it;
	 * otherwise the stream, the bar and the icon follow index.
	 */
	private void updateVolume(int index) {
		LogUtil.v(this.getClass().getSimpleName(), "test updateVolume");
		LogUtil.i(this.getClass().getSimpleName(), "updateVolume声音大小--："
						+ index + "----------currentVolume=" + currentVolume);
		if (mAudioManager != null) {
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
		// The longer side becomes the width whatever the orientation. Example: a 480x800 portrait
		// display gives width 800 and height 480.
		LogUtil.v(this.getClass().getSimpleName(), "test getScreenSize");
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeights = display.getHeight();
		int screenWidths = display.getWidth();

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

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	}

	/**
	 * Runs on every heartbeat. After 60 s without playback running, a dialog offers waiting or
	 * exit: OK restarts the 60 s window, exit records -15 with the average rate and starts
	 * EXIT_TEXT. isTipOverTime keeps the dialog from repeating.
	 */
	private void isBufferOverTime() {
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
								if (firstBufferOk != 0) {
									firstBufferOk = -15;
									lRate = countBufferTotalTrafficRate();
								}
								Utils.isPlayerCrashSystem = false;
								mReporteMessageHandler.removeMessages(EXIT_TEXT);
								mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT);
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
		// Sizes the view from the display and the stored size. Best-fit example: a 1280x720
		// display (ratio 1.78) with a stored 4:3 size keeps the height and sets the width to
		// 720*1.333 = 960. The holder gets the stored size and the view the trimmed display size.
		LogUtil.e(this.getClass().getSimpleName(), "test changeSurfaceSize----");
		if (mSurfaceHolder != null) {
			int dw = getWindowManager().getDefaultDisplay().getWidth();
			int dh = getWindowManager().getDefaultDisplay().getHeight();

			// calculate aspect ratio
			double ar = (double) mVideoWidth / (double) mVideoHeight;
			// calculate display aspect ratio
			double dar = (double) dw / (double) dh;

			switch (mCurrentSize) {
			case SURFACE_BEST_FIT: {
				// best fit
				if (dar < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}
				break;
			}

			case SURFACE_16_9: {
				ar = 16.0 / 9.0;
				if (dar < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}
				break;
			}

			case SURFACE_FIT_HORIZONTAL: {
				dh = (int) (dw / ar);
				break;
			}
			case SURFACE_FIT_VERTICAL: {
				dw = (int) (dh * ar);
				break;
			}

			case SURFACE_FILL: {
				break;
			}
			case SURFACE_4_3: {
				ar = 4.0 / 3.0;
				if (dar < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}

				break;
			}

			case SURFACE_ORIGINAL: {
				dh = mVideoHeight;
				dw = mVideoWidth;
				break;
			}
			}
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			
			ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
			lp.width = dw;
			lp.height = dh;
			mVideoView.setLayoutParams(lp);
			mVideoView.invalidate();
		}
	}

	/**
	 * Formats milliseconds as h:mm:ss, or mm:ss below an hour. Example: 3725000 gives 1:02:05 and
	 * 125000 gives 02:05.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	/**
	 * Same formatting for long values.
	 */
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

	/**
	 * Appends a line of header, CPU info, screen size and detail to the offline log under the
	 * "ub_aphone_" prefix.
	 */
	private void saveErroInfo(String title, String infoDetail) {
		UploadUtils.writeOfflineData(
				UploadUtils.offlineDataHeader(title) + "," + Utils.getDeviceCPUInfo() + ","
						+ Utils.getWidthPixels(this) + "*"
						+ Utils.getHeightPixels(this) + ","
						+ infoDetail, "ub_aphone_");
	}

	/**
	 * Gestures come first; with no detector or an unhandled event the default handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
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

	/**
	 * Starts LibVLC, stamps the resume time, sizes the surface, seeks to the saved position and
	 * holds the wake lock. LibVLC may still report a zero video size here, and setVideoScale then
	 * keeps the screen size.
	 */
	private void play() {
		LogUtil.e(this.getClass().getSimpleName(), "test play");
		if (mLibVLC != null) {
			mLibVLC.play();
		}
		endPauseTime = Utils.getcurrentTimeMillis();
		setVideoScale(SCREEN_DEFAULT);
		seekToHistory();
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}


	/**
	 * 控制键的按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While locked, back, menu and search only flash the lock button. Back starts the exit
		// once and restores position, so stopPlayback saves progress instead of resetting it. The
		// volume keys post 11 or 12 and also pass the key to the superclass. Other keys return
		// false.
		boolean keyDowned = true;
		LogUtil.e("VideoPlayerActivity","test onKeyDown");
		if(isLockScreen&&(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_MENU||keyCode==KeyEvent.KEYCODE_SEARCH)){
			blinkShowLockCreemBtn();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isBack) {// 防止多次点击重复启动任务
				isBack = true;
				position=positiontem;//将位置换个位置
				Utils.isPlayerCrashSystem=false;
				if(firstBufferOk!=0){
					firstBufferOk=-3;
					lRate=countBufferTotalTrafficRate();
				}
				mReporteMessageHandler.removeMessages(EXIT_TEXT);
				mReporteMessageHandler.sendEmptyMessage(EXIT_TEXT);
			}
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mReporteMessageHandler.removeMessages(12);
			mReporteMessageHandler.sendEmptyMessage(12);
			LogUtil.e("VideoPlayerActivity","KEYCODE_VOLUME_DOWN()");
			keyDowned = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			LogUtil.e("VideoPlayerActivity","KEYCODE_VOLUME_UP()");
			mReporteMessageHandler.removeMessages(11);
			mReporteMessageHandler.sendEmptyMessage(11);
			keyDowned = super.onKeyDown(keyCode, event);
		} else {
			keyDowned = false;
		}
		return keyDowned;
	}

	
	/**
	 * 创建-跳跃到制定位置
	 */
	private void seekToHistory() {
		// After a replay with progress and no saved history position, playback returns to
		// mCurrentPosition. Otherwise movies resume from their history position, episodes only for
		// the same index, and local files always.
		long lPosition=0;
		if(mPlayHistory!=null){
			lPosition = mPlayHistory.getPosition();
		}
		LogUtil.e("VideoPlayerActivity","seekToHistory()");
		if(firstBufferOk==0&&mCurrentPosition>1000&&lPosition==0){
			mLibVLC.seekTo(mCurrentPosition);
		}else{
		if ("movie".equals(mMtype)) {
			//查询播放历史
			if(mPlayHistory!=null&&dao!=null){
				long playedtime=mPlayHistory.getPosition();
				if(playedtime!=0){
					fristBufferbpos=playedtime;
					if(mLibVLC!=null){
						mLibVLC.setTime(playedtime);
					}
				}
			}
		} else {
			if(mPlayHistory!=null&&dao!=null){
				long playedtime=mPlayHistory.getPosition();
				if(playedtime!=0&&position ==mPlayHistory.getMovie_position()){
					fristBufferbpos=playedtime;
					if(mLibVLC!=null){
						mLibVLC.setTime(playedtime);
					}
				}
			}
		}
		if(mPlayHistory!=null&&dao!=null&&dPlayData!=null&&isLocalFiel){
			long playedtime=mPlayHistory.getPosition();
			if(mLibVLC!=null){
			mLibVLC.setTime(playedtime);
			}
		}
		}
	}

	
	/**
	 * 写入播放历史
	 */
	private void writeHistory() {
		// Inserts the history record with the current time, media type and language; local files
		// insert again with only the time updated.
		LogUtil.e("VideoPlayerActivity","writeHistory()");
		long playedtime=System.currentTimeMillis();
		if ("movie".equals(mMtype)) {//电影
			if(mPlayHistory!=null&&dao!=null){
				mPlayHistory.setPlayedtime(playedtime);
				mPlayHistory.setMediatype(mMtype);
				mPlayHistory.setLanguage(currentLanguage);
				dao.insert(mPlayHistory);
			}
		} else {//剧集
			if (mMtype!=null&&!"".equals(mMtype)&&mPlayHistory!=null&&dao!=null) {
				mPlayHistory.setPlayedtime(playedtime);
				mPlayHistory.setMediatype(mMtype);
				mPlayHistory.setLanguage(currentLanguage);
				LogUtil.i("VideoPlayerActivity","onPrepared--position:" + position);
				LogUtil.i("VideoPlayerActivity","onPrepared--isLanguage:" + currentLanguage);
				dao.insert(mPlayHistory);
			} 
		}
		if(dPlayData!=null&&isLocalFiel){
			if(mPlayHistory!=null&&dao!=null){
				mPlayHistory.setPlayedtime(playedtime);
				dao.insert(mPlayHistory);
			}
		}
	}
	
	/**
	 * 唤醒锁
	 */
	private void wakeLock() {
		LogUtil.v("VideoPlayerActivity","test wakeLock()");
		if (mWakeLock.isHeld() == false) {
			mWakeLock.acquire();
		}
	}

	/**
	 * 获得播放地址
	 */
	private String getPlayDataUri() {
		// Chooses the URL. An episode opened directly uses the first PlayData of its item and sets
		// hid; with no such item, the alternates, a downloaded file and the live URL are tried in
		// that order. Movies and history items use the first entry of mMoviePlayList.
		LogUtil.e("VideoPlayerActivity","getPlayDataUri()");
		String playDataUri = null;
		if (!"movie".equals(mMtype)&&!"by_play_history".equals(mByPlayHistory)) {//既不是电影也不是通过历史播放
			if (playList != null&&position<playList.size()) {
				MediaItem mItem = playList.get(position);
				if (mItem != null) {
					hid = mItem.getHashid();
					ArrayList<PlayData> mArrayData = mItem.getPlayList();
					if (mArrayData != null && mArrayData.size() > 0) {
						positionURL = 0;
						PlayData mData = mArrayData.get(positionURL);
						if (mData != null) {
							playDataUri = mData.getUrl();
						}
					}
				}
			}else {
				if(dRdata!=null){
					// isRDError sends the first error straight to the next alternate in
					// dRDataPlayer.
					isRDError=true;
					drPlayList=dRdata.getPlaylist();
					if(drPlayList!=null){
						DRdataPlayList mDrdataPlayList=drPlayList.get(0);
						if(mDrdataPlayList!=null){
							drPlayUrl = mDrdataPlayList.getUrls();
							if (drPlayUrl != null) {
								playDataUri =drPlayUrl.get(0);
							}
						}
					}
				}else if(dPlayData!=null){
					if(dPlayData.getUrl()!=null){
						playDataUri=dPlayData.getUrl();
						if (playDataUri != null) {
							Uri mUri=Uri.parse(playDataUri);
							String playDataUri1=getEncodeUri(mUri);
							if(playDataUri1!=null){
								playDataUri=playDataUri1;
							}
						}
					}
				}else if(liveData!=null){
					playDataUri=getUrl();
				}
			}
		} else {//否则
			if (mMoviePlayList != null&&mMoviePlayList.size()>0) {
				positionURL = 0;
				PlayData mData = mMoviePlayList.get(positionURL);
				if (mData != null) {
					playDataUri = mData.getUrl();
				}
			}
			
		}
		return playDataUri;
	}

	/**
	 * 开始播放
	 * @param playNetUrl 服务器返回的播放地址，未设置本地uri时使用
	 */
	private void startPlay(String playNetUrl) {
		// Loads a URL into LibVLC and starts it. A direct URI is encoded and played with next
		// disabled; otherwise the given URL is used, its host kept as server, and an outage stored
		// by an earlier run is reported. URLs containing either of two stream host names go
		// through readMediaAddMac. The heartbeat starts afterwards unless the URL was empty.
		LogUtil.v("VideoPlayerActivity","test startPlay()");
		if(uri!=null && mVideoView != null && mLibVLC != null){
			if(mVideoBuffer!=null){
				mVideoBuffer.setVisibility(View.GONE);
			}
			// LibVLC is stopped first only while the first buffer is still pending.
			if (firstBufferOk == -1){
				mLibVLC.stop();
				LogUtil.e("VideoPlayerActivity","--播放地址-：fristBufferOk != 0 &&repalyNum<3&&mCurrentPosition <= 0-----------"+uri);
			}
			LogUtil.e("VideoPlayerActivity","--播放地址-："+uri);
			isHttp=Utils.checkUri(this, uri);
			mUriTem=uri;
			String encodeUri=getEncodeUri(uri);
			if (encodeUri != null&&(encodeUri.contains("jobsfe.stream.example")||encodeUri.toString().contains("p.stream.example"))) {
				mLibVLC.readMediaAddMac(encodeUri);
			}else {
				mLibVLC.readMedia(encodeUri);
			}
			play();
			writeHistory();
			LogUtil.e("VideoPlayerActivity","mLibVLC.getDuration()"+mLibVLC.getDuration());
			mPlayerSeekBar.setMax(mLibVLC.getDuration());
			wakeLock();
			isOnline = true;
			setNextEnabled(false);
		}else if (mVideoView != null && position!=-1) {
			isOnline = true;
			if (Utils.isEmpty(playNetUrl)) {
				Utils.showDialog(null, "确定", null, "播放地址为空！", true);
				return;
			}
			Uri mUri=Uri.parse(playNetUrl);
			server=mUri.getHost();
			mUriTem=mUri;
			isHttp=Utils.checkUri(this, mUri);
			upLoadPreFirBuf();
			LogUtil.e("VideoPlayerActivity","---播放地址：----"+playNetUrl);
			if (firstBufferOk == -1){
				mLibVLC.stop();
				LogUtil.e("VideoPlayerActivity","--播放地址-：fristBufferOk != 0 &&repalyNum<3&&mCurrentPosition <= 0-----------"+mUri);
            }
			if (playNetUrl != null&&(playNetUrl.toString().contains("jobsfe.stream.example")||playNetUrl.toString().contains("p.stream.example"))) {
				mLibVLC.readMediaAddMac(playNetUrl.toString());
			}else {
				mLibVLC.readMedia(playNetUrl);
			}
			play();
			writeHistory();
			LogUtil.e("VideoPlayerActivity","mLibVLC.getDuration()"+mLibVLC.getDuration());
			mPlayerSeekBar.setMax(mLibVLC.getDuration());
			wakeLock();
		}
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
	}

	/**
	 * 对sdcard路径后的文件名进行编码，其他地址原样返回
	 */
	private String getEncodeUri(Uri mUri) {
		String playDataUri1=null;
		if(mUri==null)return playDataUri1;
		String playDataUri;
		try {
			playDataUri = mUri.toString();
			String playUri=null;
			if(mUri.toString().contains("sdcard")){
				String[] playUrinatyl =new String[]{};
				if (playDataUri != null) {
					playUrinatyl=playDataUri.split("sdcard/");
				}
				if(playUrinatyl!=null&&playUrinatyl.length>1){
					boolean isencode=playUrinatyl[1].contains("%");
					if(!isencode){
						playUri = URLEncoder.encode(playUrinatyl[1],"UTF-8");
					}else {
						playUri =playUrinatyl[1];
					}
				}
				LogUtil.e("VideoPlayerActivity","---播放地址encodeUri："+playUri);
				if(playUri!=null){
					playDataUri1=playUrinatyl[0]+"sdcard/"+playUri;
				}
			}else {
				playDataUri1=mUri.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playDataUri1;
	}
	
	
	/**
	 * 重新播放
	 */
	private void replay() {
		// Resets the loading state, marks the item as replayed for the stall report, shows the
		// loading view and resolves and starts the URL again through StartPlayTask.
		LogUtil.e("VideoPlayerActivity","replay()--------------");
		isLoading=true;//是否加载中
		isBuffering=true;
		isPlayed=false;
		isvlcReplay=false;
		isfunReplay=true;
		showTop();
		if(mVideoBuffer!=null){
			mVideoBuffer.setVisibility(View.GONE);
		}
		if(mPlayerLoading!=null){
			mPlayerLoading.setVisibility(View.VISIBLE);
		}
		new StartPlayTask().execute();
	}


	/**
	 * Receives NetWorkTask results by tag: 26 an item lookup, 34 the first-buffer report, 42
	 * alternate data, and 33, 35, 36 and 37 the other reports. The boolean tags cast data to
	 * Boolean, so those tasks must deliver one.
	 */
	@Override
	public void bindData(int tag, Object data) {
		LogUtil.e("VideoPlayerActivity","test bindData()--------------");
		if (26 == tag) {
			if(data!=null){
			LogUtil.e("VideoPlayerActivity","--获得播放地址----成功了----");
			mMediaItemTem = (MediaItem) data;
			Utils.startPlayer(this, mMedia, mMediaItemTem, currentLanguage, position);
			mReporteMessageHandler.removeMessages(EXIT_REPORTE);
			mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
			}else {
				position=positiontem;
				// Prev/Next set isBack; the item did not change, so back and the heartbeat work again.
				isBack=false;
				mHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
			Utils.closeWaitingDialog();
		} else if (34 == tag) {
			// A delivered first-buffer report clears the stored outage flag, or else the stored
			// crash flag.
			boolean resultBufFir = (Boolean) data;
			if (resultBufFir) {
				Utils.isPlayerCrashSystem=false;
				if(isNotNet){
					mReporteMessageHandler.removeMessages(IS_NOT_NET);
					mReporteMessageHandler.sendEmptyMessage(IS_NOT_NET);
				}else {
					if(isplayercrashsystem){
						isplayercrashsystem=false;
						SharedPreferences sp = getApplicationContext().getSharedPreferences("reported_error", MODE_PRIVATE);
						SharedPreferences.Editor mEditor = sp.edit();
						if (mEditor != null) {
							mEditor.putBoolean("isplayercrashsystem", false);
							mEditor.commit();
						}
						}
				}
				LogUtil.e("VideoPlayerActivity","--首次缓冲上报----成功了----");
				
			} else {
				LogUtil.e("VideoPlayerActivity","--首次缓冲上报------失败了----");
			}
			
		} else if (42 == tag) {
			// Data for a live-list entry is played through GetNextOrPreData and this activity
			// ends; other data goes to dRDataPlayer.
			if(data!=null){
				if(liveDrData!=null&&mArrayFsps!=null){
					ArrayList<DRdataPlayList> mDrPlaylist=liveDrData.getPlaylist();
					getNextOrPreData=new GetNextOrPreData(this, mArrayFsps, mDrPlaylist, mPositionInLive);
					getNextOrPreData.StartToPlayer();
					mReporteMessageHandler.removeMessages(EXIT_REPORTE);
					mReporteMessageHandler.sendEmptyMessage(EXIT_REPORTE);
				}else {
				dRDataPlayer();
				}
			}else {
			// On failure the play-failed report is sent; the dialog and first-buffer report follow
			// only for an error with no alternate started and no first buffer yet.
			if(liveDrData!=null){
				isBack=false;
				mHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
			mReporteMessageHandler.removeMessages(ERROER_BUFFER);
			mReporteMessageHandler.sendEmptyMessage(ERROER_BUFFER);
			if(!isNotNet&&!isFristBufferError&&!isBack){
				if(!isError){
					return;
				}
				if(!isDrDataNull){
					return;
				}
				if(!isFristBuffer){
					errorsInformationDialog();
					mReporteMessageHandler.removeMessages(FRIST_BUFFER);
					mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
				}
			}
			}
		} else if (37 == tag) {
			boolean resultBufFir = (Boolean) data;
			if (resultBufFir) {
				LogUtil.e("VideoPlayerActivity","--文件播放不了上报------成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--文件播放不了上报------失败了----");
			}
		} else if (33 == tag) {
			boolean resultDruration = (Boolean) data;
			if (resultDruration) {
				LogUtil.e("VideoPlayerActivity","--播放时长信息上报------成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--播放时长信息上报------失败了----");
			}
		} else if (35 == tag) {
			boolean resultDragBuf = (Boolean) data;
			if (resultDragBuf) {
				isDrag=false;
				LogUtil.e("VideoPlayerActivity","--拖动缓冲上报------成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--拖动缓冲上报------失败了----");
			}
		} else if (36 == tag) {
			boolean resultReportPlayUp = (Boolean) data;
			if (resultReportPlayUp) {
				LogUtil.e("VideoPlayerActivity","--播放卡上报----成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--播放卡上报-------失败了----");
			}
		}
	}

	
	
	/**
	 * 大融聚播放地址
	 */
	private void dRDataPlayer() {
		// Tries the alternates in order: each call plays the next URL of entry mErroPos and
		// advances mErroPosInner, moving to the next entry when one runs out. Example: entries [a,
		// b] and [c] play a, then b, then c, and a fourth call shows the error dialog and sends
		// the play-failed report. The first-buffer failure is -14 once any alternate was started.
		LogUtil.e("VideoPlayerActivity","test dRDataPlayer()");
		isSetMErroPos();
		if(dRdata!=null){
			ArrayList<DRdataPlayList> mDrPlaylist=dRdata.getPlaylist();
			if(mDrPlaylist!=null&&mDrPlaylist.size()>0&&mErroPos<mDrPlaylist.size()){
				DRdataPlayList mDPL=mDrPlaylist.get(mErroPos);
				if(mDPL!=null){//元素列表
					ArrayList<String> mDurls=mDPL.getUrls();
					if(mDurls!=null&&mDurls.size()>0&&mErroPosInner<mDurls.size()){
						String rUri=mDurls.get(mErroPosInner);
						mErroPosInner=mErroPosInner+1;
						// An empty URL only advances the index; nothing plays until the next call.
						if(mLibVLC!=null&&rUri!=null&&!"".equals(rUri)){
							isDrDataNull=false;
							mLibVLC.stop();
							if ((rUri != null&&(rUri.contains("jobsfe.stream.example")||rUri.toString().contains("p.stream.example")))) {
								mLibVLC.readMediaAddMac(rUri);
							}else {
								mLibVLC.readMedia(rUri);
							}
							play();
							isError=false;
							writeHistory();
							mPlayerSeekBar.setMax(mLibVLC.getDuration());
							wakeLock();
						}
					}else {
							mErroPos=mErroPos+1;
							mErroPosInner=0;
							dRDataPlayer();
					}
				}
			}else if(!isNotNet){
				errorsInformationDialog();
				mReporteMessageHandler.removeMessages(ERROER_BUFFER);
				mReporteMessageHandler.sendEmptyMessage(ERROER_BUFFER);
				if(!isBack&&!isDrDataNull&&!isFristBufferError&&!isFristBuffer){
					firstBufferOk=-14;
					mReporteMessageHandler.removeMessages(FRIST_BUFFER);
					mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
				}
				if(!isBack&&isDrDataNull&&!isFristBufferError&&!isFristBuffer){
					mReporteMessageHandler.removeMessages(FRIST_BUFFER);
					mReporteMessageHandler.sendEmptyMessage(FRIST_BUFFER);
				}
				}
		}
	}
	
	/**
	 * 初始化下载对象
	 */
	private void iniDownloadReference(ObrilorAndroidApp mObrilorAndroidApp, List<DownloadThread> threadList) {
		// Rebuilds the download threads from the database, stores them in the application and
		// restarts the first one whose state is 2.
		ArrayList<DownloadInfo> infoList =new ArrayList<DownloadInfo>();
		threadList =new ArrayList<DownloadThread>();
		int i;
		DownloadThread thread;
		DownloadDao mDownloadDao=new DownloadDao(this);
		infoList = mDownloadDao.findDownloadInfos();
		mObrilorAndroidApp.setDownList(infoList);
		if (infoList != null) {
			for (i = 0; i < infoList.size(); i++) {
				thread = new DownloadThread(this, i);
				thread.setState(infoList.get(i).getState());
				thread.setNotifyId(infoList.get(i).getFileLength());
				threadList.add(thread);
			}
		}
		mObrilorAndroidApp.setThreadList(threadList);
		if (infoList != null) {
			for (i = 0; i < infoList.size(); i++) {
				thread = threadList.get(i);
				if (2 == thread.getState()) {
					thread.getDownloadInfos(null, null, null, null, null,null, null);
					thread.reset();
					thread.doDownLoad();
					break;
				}
			}
		}
	}

	/**
	 * Layout that BaseActivity uses as the content of this activity.
	 */
	@Override
	protected View setContentView() {
		LogUtil.e("VideoPlayerActivity", "test setContentView()");

		View contentView = inflater.inflate(
				R.layout.player_obrilor_vlcplayer, null);
		return contentView;
	}

	/**
	 * A TvItem or Fsps disables navigation, pause, the control bar and seeking; a list enables
	 * them and reads its position and entries; no live data enables them.
	 */
	@Override
	public void handleLiveData() {
		if (mIntentContent.getSerializableExtra("livedata") != null) {

			liveData = mIntentContent.getSerializableExtra("livedata");

			mPlayType = mIntentContent.getStringExtra("playtype");
			if (liveData != null) {
				if (liveData instanceof TvItem) {
					setButtonEnable(false);
				}
				if (liveData instanceof Fsps) {
					setButtonEnable(false);
				}
				if (liveData instanceof ArrayList) {

					mPositionInLive = mIntentContent.getIntExtra(
							"liveposition", 0);
					mArrayFsps = (ArrayList<Fsps>) mIntentContent
							.getSerializableExtra("demandata");
					setButtonEnable(true);
				}

			}
		} else {
			setButtonEnable(true);
		}
	}

	private void setButtonEnable(boolean flag) {
		setNextEnabled(flag);
		setPrevEnabled(flag);
		setPauseEnable(flag);
		setFootBarEnable(flag);
		setPlaySeekBarEnable(flag);
	}

	private void setFootBarEnable(boolean flag) {
		if (mPlayerFootCtrBar != null) {
			mPlayerFootCtrBar.setEnabled(flag);
		}

	}

	/**
	 * The time texts use GONE while the seek bar uses INVISIBLE, which keeps its space in the
	 * layout.
	 */
	private void setPlaySeekBarEnable(boolean flag) {
		if (mPlayerSeekBar != null) {
			mPlayerSeekBar.setEnabled(flag);
			if (flag) {
				if (mCurrentTime != null) {
					mCurrentTime.setVisibility(View.VISIBLE);
				}
				if (mEndTime != null) {
					mEndTime.setVisibility(View.VISIBLE);
				}
				mPlayerSeekBar.setVisibility(View.VISIBLE);
			} else {
				if (mCurrentTime != null) {
					mCurrentTime.setVisibility(View.GONE);
				}
				if (mEndTime != null) {
					mEndTime.setVisibility(View.GONE);
				}
				mPlayerSeekBar.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Enabling needs mListener; the image switches between the normal and the grey version.
	 */
	public void setNextEnabled(boolean enabled) {
		if (mNextButton != null) {
			mNextButton.setEnabled(enabled && mListener != null);
			if (enabled) {
				mNextButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.videonextbtn_bg));
			} else {
				mNextButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_next_gray));
			}
		}

	}

	public void setPrevEnabled(boolean enabled) {
		if (mPrevButton != null) {
			mPrevButton.setEnabled(enabled && mListener != null);
			if (enabled) {
				mPrevButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.videoprebtn_bg));
			} else {
				mPrevButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_pre_gray));
			}
		}

	}

	public void setPlayEnable(boolean enable) {
		if (mPlayOrPause != null) {
			mPlayOrPause.setEnabled(enable && mListener != null);
			if (enable) {
				mPlayOrPause.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.playbtn_bg));
			} else {
				mPlayOrPause.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.im_play_op));
			}
		}
	}

	public void setPauseEnable(boolean enable) {
		if (mPlayOrPause != null) {
			mPlayOrPause.setEnabled(enable && mListener != null);
			if (enable) {
				mPlayOrPause.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pausebtn_bg));
			} else {
				mPlayOrPause.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.im_stop_op));
			}
		}
	}

	/**
	 * A TvItem or Fsps URL gets "&cli=aphone" appended; a list gives the first URL of its first
	 * entry. Any other type gives an empty string.
	 */
	@Override
	public String getUrl() {
		String url = "";
		if (liveData instanceof TvItem) {
			url = ((TvItem) liveData).getUrl() + "&cli=" + "aphone";
			LogUtil.e("VideoPlayerActivity", "直播电视地址" + url);
		}
		if (liveData instanceof Fsps) {
			url = ((Fsps) liveData).getFsp() + "&cli=" + "aphone";
			LogUtil.e("VideoPlayerActivity", "直播节目地址" + url);
		}

		if (liveData instanceof ArrayList) {
			drLiveList = (ArrayList<DRdata.DRdataPlayList>) liveData;
			if (drLiveList != null) {

				DRdata.DRdataPlayList drDataPlayLits = drLiveList.get(0);
				if (drDataPlayLits != null) {
					ArrayList<String> urls = drDataPlayLits.getUrls();
					if (urls != null) {
						url = urls.get(0);
						LogUtil.e("VideoPlayerActivity", "获得的直播中点播的地址" + url);
					}
				}

			}

		}
		return url;
	}

	@Override
	public void startToVlc() {
	}

	/**
	 * For "demand" lists, sets previous and next from mPositionInLive, counting a first entry with
	 * no URLs as a header. Example: five entries with a header, index 1 turns previous off and
	 * next on, index 4 the reverse. Any other play type disables both.
	 */
	@Override
	public void handlePreOrNext() {
		if ("demand".equals(mPlayType)) {
			if (mArrayFsps != null) {
				if (mArrayFsps.size() == 1) {
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
				}
				if (mArrayFsps.size() > 1) {
					if (mArrayFsps.get(0) != null) {
						Fsps fsps = mArrayFsps.get(0);
						String purl = fsps.getPurl();
						String durl = fsps.getDurl();
						String mpurl = fsps.getMpurl();
						if ("".equals(purl) && "".equals(durl)
								&& "".equals(mpurl)) {
							if (mArrayFsps.size() == 2) {
								setPrevEnabled(false);
								setNextEnabled(false);
							}
							if (mArrayFsps.size() > 2) {
								if (mPositionInLive == 1) {
									setPrevEnabled(false);
									setNextEnabled(true);
								} else if (mPositionInLive == mArrayFsps.size() - 1) {
									setPrevEnabled(true);
									setNextEnabled(false);
								} else {
									setPrevEnabled(true);
									setNextEnabled(true);
								}
							}
						} else {
							if (mPositionInLive == 0) {
								setPrevEnabled(false);
								setNextEnabled(true);
							} else if (mPositionInLive == mArrayFsps.size() - 1) {
								setPrevEnabled(true);
								setNextEnabled(false);
							} else {
								setPrevEnabled(true);
								setNextEnabled(true);
							}
						}
					}
				}
			}
		} else {
			setPrevEnabled(false);
			setNextEnabled(false);
		}
	}

	@Override
	protected void onClickRightButton() {
	}

	@Override
	protected void onScreenSlideToRight() {
	}

	@Override
	protected void onClickLeftButton() {
	}

	@Override
	protected void onScreenSlideToLeft() {
	}

	/********************************************************************************
	 * 功能描述: 网速统计
	 */
	private void getPreRxByte() {
		// -1 means TrafficStats could not be read and turns off the rate display.
		try {
			mPreRxBytes = TrafficStats.getTotalRxBytes();
		} catch (NoClassDefFoundError e) {
			mPreRxBytes = -1;
			e.printStackTrace();
		} catch (Exception e) {
			mPreRxBytes = -1;
			e.printStackTrace();
		}
	}
	
	/********************************************************************************
	 * 功能描述: 计算目前网速，并返回。
	 */
	private String countCurRate() {
		// Bytes received since the previous call, written as B/s, K/s or M/s with integer
		// division. Example: 150000 bytes gives 146K/s. Zero or negative gives 0B/s; a failure
		// gives -1B/s and stops further sampling.
		String curRate = "-1B/s";
		try {
			long curRxBytes = TrafficStats.getTotalRxBytes();
			long curRateBytes = curRxBytes - mPreRxBytes;
			mPreRxBytes = curRxBytes;
			if (curRateBytes < 1024) {
				curRate = curRateBytes + "B/s";
			}
			if ((curRateBytes >= 1024) && (curRateBytes < 1024 * 1024)) {
				curRate = (curRateBytes / 1024) + "K/s";
			}
			if (curRateBytes >= 1024 * 1024) {
				curRate = (curRateBytes / (1024 * 1024)) + "M/s";
			}
			if (curRateBytes <= 0) {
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
	 * Average rate in B/s: bytes since the previous call divided by the milliseconds since loading
	 * began, times 1000. The division comes first, so fewer bytes than milliseconds gives 0.
	 * Example: 3000000 bytes after 10000 ms gives 300000. A failure, including zero elapsed time,
	 * returns -1.
	 */
	private long countBufferTotalTrafficRate(){
		long bufferTotalRate = -1;
		try {
			long curRateBytes = TrafficStats.getTotalRxBytes() - mPreRateBytes;
			mPreRateBytes += curRateBytes;
			LogUtil.v("VideoPlayerActivity", "接收到的总字节数" + curRateBytes);
			mBufferTotalTrafficRate = (int) (curRateBytes / (System.currentTimeMillis() - mBufferStartTime) * 1000L);
			bufferTotalRate = mBufferTotalTrafficRate;
			LogUtil.v("VideoPlayerActivity", "缓冲过程的平均网速：" + mBufferTotalTrafficRate + "B/s");

		} catch (NoClassDefFoundError e) {
			mPreRateBytes = -1;
			e.printStackTrace();
		} catch (Exception e) {
			mPreRateBytes = -1;
			e.printStackTrace();
		}
		return bufferTotalRate;
	}
	
	// 弹出无网提示框
	protected void initNoNetAvailableDialog() {
		// Back or OK in this dialog shows the exit text and posts EXIT directly, skipping the
		// first-buffer and play-time work; isBack makes this happen once.
		AlertDialog.Builder noNetWorkBuilder = new AlertDialog.Builder(this);
		noNetWorkBuilder.setTitle(R.string.tip);
		noNetWorkBuilder.setMessage(R.string.net_outage_tip);
		noNetWorkBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isConsume=false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if(false == isBack){
							isBack=true;
							Utils.isPlayerCrashSystem = false;
							if (mLoadingBufferingText != null) {
								mLoadingBufferingText.setText(getString(R.string.player_exit_text));
							}
							if (videoRate != null) {
								videoRate.setVisibility(View.GONE);
							}
							if (mVideoBuffer != null) {
								mVideoBuffer.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
							mReporteMessageHandler.removeMessages(EXIT);
							mReporteMessageHandler.sendEmptyMessage(EXIT);
						}
					isConsume=true;
				}
				return isConsume;
			}
		});
		noNetWorkBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
				public void onClick(DialogInterface dialog, int which) {
					if(false == isBack)
					{
						isBack=true;
					} else{
						return;
					}
				Utils.isPlayerCrashSystem = false;
				if (mLoadingBufferingText != null) {
					mLoadingBufferingText.setText(getString(R.string.player_exit_text));
				}
				if (videoRate != null) {
					videoRate.setVisibility(View.GONE);
				}
				if (mVideoBuffer != null) {
					mVideoBuffer.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
				mReporteMessageHandler.removeMessages(EXIT);
				mReporteMessageHandler.sendEmptyMessage(EXIT);

			}
		});
		noNetWorkDialog = noNetWorkBuilder.create();
	}
	
	/**
	 * Registers LockReceiver for screen-off.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		lr = new LockReceiver();
		registerReceiver(lr, intentFilter);
	}

	/**
	 * An outage stored by an earlier run is reported once as -5 and then cleared.
	 */
	private void upLoadPreFirBuf() {
		if(mPreferences!=null){
			isNotNet = mPreferences.getBoolean("isnotnet", false);
			if(isNotNet){
				firstBufferOk = -5;
				if (isLoading) {
					mReporteMessageHandler.removeMessages(FRIST_BUFFER);
					mReporteMessageHandler
							.sendEmptyMessage(FRIST_BUFFER);
					SharedPreferences.Editor editor = mPreferences.edit();
					if (editor != null) {
						editor.putBoolean("isnotnet", false);
						editor.commit();
					}
				}
			}
		}
	}

	/**
	 * Starting entry for dRDataPlayer: 1 if playback had got past its first second, otherwise 0,
	 * chosen only once.
	 */
	private void isSetMErroPos() {
		if (!isSetMErroPos) {
			if (firstBufferOk == 0 && mCurrentPosition > 1 * 1000) {
				mErroPos = 1;
			} else {
				mErroPos = 0;// 表示没有发生过播放中断抖动
			}
			isSetMErroPos = true;
		}
	}

	/**
	 * @功能描述:保存播放数据
	 */
	private void savePlayPosition() {
		// Stores position, index and language only when a position is known; the commit runs
		// either way.
		if(mPreferences!=null){
			SharedPreferences.Editor editor = mPreferences.edit();
			if(editor!=null){
				if(mCurrentPosition>0){
					LogUtil.e("VideoPlayerActivity", "暂停时影片的播放进度"+mCurrentPosition);
					editor.putInt("CurrentPosition",mCurrentPosition);
					editor.putInt("position",position);
					if(null!=currentLanguage)
						editor.putString("currentLanguage", currentLanguage);
				}								
				editor.commit();								
			}							
		}
	}

	/**
	 * Flag in "sourcerelease": false while this activity runs and true after onDestroy.
	 */
	private void setRelease(boolean isRelease) {
		SharedPreferences preferences = getSharedPreferences("sourcerelease",
				MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putBoolean("isRelease", isRelease);
				editor.commit();
			}
		}
	}

	/**
	 * Stored true when previous or next is used, false at creation.
	 */
	private void setIsClickPreOrNext(boolean isClickPreOrNext) {
		SharedPreferences preferences = getSharedPreferences("sourcerelease",
				MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putBoolean("isClickPreOrNext", isClickPreOrNext);
				editor.commit();
			}
		}
	}
	/**
	 * In the background it stops LibVLC, picks the URL and swaps in the redirect result when
	 * ProxyUtils returns one, keeping its second element for the view report. On the UI thread it
	 * starts playback and sends one view report with type and id from the first source that is
	 * set.
	 */
	public class StartPlayTask extends AsyncTask {
		private String tunnerok = "";

		@Override
		protected void onPreExecute() {
			LogUtil.e("VideoPlayerActivity", "StartPlayTask onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.e("VideoPlayerActivity", "StartPlayTask onPostExecute()===============");
			startPlay((String) result);
			if (liveData != null) {
				Utils.mediaViewReported(VideoPlayerActivity.this, "", "", 1, tunnerok);
			} else if (dPlayData != null) {
				Utils.mediaViewReported(VideoPlayerActivity.this, dPlayData.getVideotype(), dPlayData.getMid(), 1, tunnerok);
			} else if (dRdata != null) {
				Utils.mediaViewReported(VideoPlayerActivity.this, dRdata.getVideotype(), dRdata.getMid(), 1, tunnerok);
			} else if (mMedia != null) {
				Utils.mediaViewReported(VideoPlayerActivity.this, mMedia.getMtype(), mMedia.getMid(), 1, tunnerok);
			} 
			
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			LogUtil.e("VideoPlayerActivity", "StartPlayTask doInBackground()===============begin");
			mLibVLC.stop();
			String url = getPlayDataUri();
			//进行重定向
			String[] serverUrl = ProxyUtils.getRedirectUrl(url);
			if (serverUrl != null && serverUrl.length > 0) {
				url = serverUrl[0];
				tunnerok = serverUrl[1];
			}
			msUrl = url;
			return url;

		}
	}

    /**
     * 锁屏监听: 屏幕关闭时记录电源键锁屏
     */
    class LockReceiver extends BroadcastReceiver {
        /**
         * Sets mPowerKeyLock when the screen turns off.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                mPowerKeyLock = true;
            }
        }
    }

    /**
     * 监测网络 用
     */
    class NetCheckReceiver extends BroadcastReceiver {

        /**
         * Checks the network again on each connectivity change.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                LogUtil.e(TAG, "ACTION:" + intent.getAction());
                checkNetworkInfo();
            }
        }
    }
	
	/**
	 * Each step only logs; doInBackground returns null.
	 */
	public class UpdataTask extends AsyncTask{

		@Override
		protected void onPreExecute() {
			LogUtil.e("VideoPlayerActivity", "UpdataTask onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.e("VideoPlayerActivity", "UpdataTask onPostExecute()===============");
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			LogUtil.e("VideoPlayerActivity", "UpdataTask doInBackground()===============begin");
			return null;
		}
		
	}
}
