package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;
import java.util.Formatter;

@TargetApi(8)
public class ObrilorPlayer extends BaseActivity implements IBindData, LiveAssistInterface {
	
	/**
	 * The standard Android connectivity-change broadcast action string.
	 */
	public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Kept as a field because unregisterReceiver needs the same receiver instance that was
	 * registered.
	 */
	private NetCheckReceiver mCheckReceiver;
	/** Re-checks the network state whenever connectivity changes. */
	class NetCheckReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the system connectivity-change broadcast triggers a network re-check; any other
			// action delivered to this receiver is ignored.
			if(action.equals(netACTION)){
				LogUtil.e(TAG, "ACTION:"+intent.getAction());
				checkNetworkInfo();
		   }
		}
	}
	private static final String TAG = "ObrilorPlayer";
	/**
	 * Message codes compared by value, so a new code must not reuse any number already in this
	 * list.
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
	/**
	 * These are private message codes, not the android KeyEvent volume key constants.
	 */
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
	 * Screen modes, a separate set of values from the message codes above even where the numbers
	 * coincide.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * Static, so the size is shared by every player instance and survives when the activity is
	 * recreated.
	 */
	private  static int screenWidth = 0;
	private  static int screenHeight = 0;
	/**
	 * Static and not final, so changing it at runtime affects every instance.
	 */
	private static long CLICK_INTERVAL = 300L;
	// 播放
	private ArrayList<MediaItem> playList = null;
	/**
	 * Static, so the array is shared by all player instances rather than held per activity.
	 */
	private static String[] yuYanSort = null;
	private ArrayList<PlayData> mMoviePlayList = null;

	private Intent mIntentContent = null;
	private int mCurrentPosition = 0;// 播放的当前位置
	private VideoView mVideoView = null;
	private SeekBar mPlayerSeekBar = null;
	private VerticalSeekBar mSeekBarvolume = null;
	private LinearLayout seekBarVolumeBar = null;
	private TextView loadrate = null;
	private TextView videoRate = null;
	private TextView mEndTime = null;// 总时间
	private TextView mCurrentTime = null;
	private TextView mLoadingText = null;
	private TextView mLoadingBufferingText = null;
	private LinearLayout mPlayerLoading = null;
	private RelativeLayout mVideoBuffer = null;
	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;
	
	private int currentVolume = 0;// 当前声音

	// controler
	private ImageButton mPrevButton = null;// 上一个
	private ImageButton mPlayOrPause = null;// 暂停
	private Button mLockSceenButton = null;// 锁屏
	private boolean isExited = false;
	private boolean isLockScreen = false;
	private boolean isPhoneLock = false;
	private boolean isTipOverTime = false;
	private ImageButton mNextButton = null;// 下一个
	private ImageButton mPlayerVolume = null;// 声音
	private ImageButton mPlayerPlayList = null;// 选集
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private Object liveData;
	// buffer
	private long startPauseTime = 0;
	private long endPauseTime = 0;
	
	// 记录当前是否已经拖拽到卡顿缓冲
	private boolean isDragToStuck = false;
	private boolean isSilent = false;
	// true表示为正在播放在线视频，false表示离线视频播放
	private boolean isOnline = false;
	private boolean isOnCompletion = false;
	private static final int TIME = 6868;// 播放历史时间
	private DRdata drData;// 视频信息数据
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * Blank final with no initializer, so every constructor must assign it exactly once or the
	 * class will not compile.
	 */
	private final int UNSUPPORTED;
	private String mMtype; 
	private PlayHistoryInfo mPlayHistory = null;
	
	private GetNextOrPreData getNextOrPreData ;
	private int mversionInt;
	private String mByPlayHistory;
	private boolean isLocalFiel;
	private boolean isLoading;
	private ArrayList<DRdata.DRdataPlayList> drPlayList;
	private ArrayList<DRdata.DRdataPlayList> drLiveList;
	private ArrayList<String> drPlayUrl;
	private MediaItem mediaItem;
	private ArrayList<MediaItem> items;
	private int position;
	private int positionURL;
	private int temposition;
	private int mPositionInLive;
	/**
	 * Protected, so subclasses and classes in this package can reach the history DAO directly.
	 */
	protected PlayHistoryDao dao;
	private String server;
	private RelativeLayout mPlayerTop;
	private Button mPlayerButtonBack;
	private TextView mPlayerMediaTitle;
	private RelativeLayout mPlayerFootCtrBar;
	private AlertDialog.Builder dialogBuilder;
	private boolean isFristBufferError;
	private boolean isHttp;
	/** 播放器类型 **/
	private String mPlayType;
	private String curRate;
	private String condition;
	private String historyLanguage;
	private String videoName;
	private Media mMedia;
	private String currentLanguage;
	private Uri uri;
	private ArrayList<Fsps> mArrayFsps;
	private int clickCount;
	private long lastTimeOnClick;
	private long lastTimeonSingleTapConfirmed;
	private long mfristStartTime;
	private long mBufferStartTime;
	private long mBufferTotalTrafficRate;
	private long lRate;
	private long mPreRxBytes;
	private long mPreRateBytes;
	private SharedPreferences mPreferences;
	private boolean isBack;
	private int mErrorType;
	private boolean isBuffering;
	private boolean isDrag;
	private boolean isStuck;
	private boolean isPlaytm;
	private boolean isError;
	private boolean isStarted;
	private long startBufferPlayer;
	private long endBufferPlayer;
	private long fc;
	// first buffer
	private int firstBufferOk;
	private long fristBufferbpos;
	private boolean isFristBuffer;
	// drag buffer
	private int dragBufferOk;
	private long dpos;
	private long spos;
	private long dragBufferbpos;
	private long dragStartTime;
	// stuck buffer
	private int stuckBufferOk;
	private long stuckStartTime;
	private long stuckBufferttotalTime;
	private long stuckBuffertOneTime;
	private int stuckNumber;
	private long stkpos;
	private long epos;
	private long startPlayStarttime;
	private PlayData mPlayData;
	private DRdata liveDrData;
	private String msUrl;
	private String filePath;
	private Dialog erroVideoDialog;
	private Dialog dialog;
	private Dialog noNetWorkDialog;
	private AlertDialog.Builder aler;
	private int histroyPosition;
	private String histroyUri;
	private String[] netUris;
	private String[] loacaUris;
	private boolean isTrue;
	private boolean isAutoNext;
	private boolean isAutoNextSeekbar;
	private boolean isActivityPause;
	private boolean isSendURi;
	private boolean isNotNet;
	private boolean isPlayerCrashSystem;
	private boolean downPlayFlag;
	private boolean vlcFlag;
	private boolean isPower;
	private String hid;
	private SharedPreferences upLoadBfSuccSp; 
	private UploadReportImpl mUploadReportImpl;
	private Uri mUriTem;
	private boolean isNetAvailable;
	/** 视频分类信息，全程只上传一次 */
	private boolean isFirstCategoryUpload;
	/** 是直播 */
	private boolean isLive;
	/** 是综艺 */
	private boolean isEntertainment;
	/** VLC播放器用户统计调度缓冲卡顿 */
	private boolean isHistoryBufferProgress;
	/** 记录播放历史时player拖动的百分比 */
	private int playHistoryPercent;
	private View.OnClickListener mListener;
	private BroadcastReceiver mLockScreenReceiver;
	private boolean isStrutUseNew;
	private boolean isFull;
	private int repalyNum;
	private boolean isSeekComplet;
	private boolean isReplay;
	private boolean isNotGoToVLC;
	private boolean isPlayUseVLCPlayer;
	/**
	 * Package-private handlers, reachable from other classes in this package as well as from the
	 * inner receiver.
	 */
	Handler mHandler;
	Handler mReporteMessageHandler;
	private boolean isStop;
	private View player_funshionplayer;
	Handler releaseHandler;
	
}
