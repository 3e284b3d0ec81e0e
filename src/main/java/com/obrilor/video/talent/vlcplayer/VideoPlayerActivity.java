package com.obrilor.video.talent.vlcplayer;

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
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;
import java.util.Formatter;

import org.videolan.vlc.LibVLC;

/**
 * Description: VideoPlayerActivity(视聽播放器, 播放視聽用)
 */
@TargetApi(8)
public class VideoPlayerActivity extends BaseActivity implements IBindData,
        LiveAssistInterface {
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
     * Surface modes run from 0 (SURFACE_BEST_FIT) to 6 in steps of one. A new mode should take the
     * next free value so it does not overlap an existing one.
     */
    private final static int SURFACE_FIT_HORIZONTAL = 1;
    private final static int SURFACE_FIT_VERTICAL = 2;
    private final static int SURFACE_FILL = 3;
    private final static int SURFACE_16_9 = 4;
    private final static int SURFACE_4_3 = 5;
    private final static int SURFACE_ORIGINAL = 6;
    /**
     * These are static, so every instance shares the last measured size. They stay 0 until first
     * assigned, so guard any division by them.
     */
    private static int screenWidth = 0, screenHeight = 0;

    private Dialog erroVideoDialog;
    /**
     * This is the same action string that NetCheckReceiver compares against. Changing one without
     * the other stops the network check from running.
     */
    public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private Uri uri;
    private Intent mIntentContent;
    private int mPositionInLive;
    /**
     * These start as an empty string rather than null, so string methods can be called on them
     * before they are first assigned.
     */
    private String mPlayType = "";
    private String curRate = "";
    private ArrayList<MediaItem> playList = null;
    private ArrayList<PlayData> mMoviePlayList = null;
    private ArrayList<Fsps> mArrayFsps;
    private int position, positionURL, positiontem;
    private String msUrl, videoName, currentLanguage, mByPlayHistory;
    private String mMtype;
    private ArrayList<DRdata.DRdataPlayList> drLiveList, drPlayList;
    private DRdata liveDrData;
    private SharedPreferences mPreferences;
    private Media mMedia;
    private Object liveData;
    private LinearLayout seekBarVolumeBar;
    private ArrayList<String> drPlayUrl;
    private boolean mPowerKeyLock, mPowerKeyStuck;
    private boolean isNetAvailable;
    private SurfaceHolder.Callback mSurfaceCallback;
    /**
     * Static and not final, so changing it at run time changes it for every instance.
     */
    private static long CLICK_INTERVAL = 300;
    // assigned in the constructor
    private final int UNSUPPORTED;

    private LockReceiver lr;

    /**
     * 锁屏监听: 屏幕关闭时记录电源键锁屏
     */
    class LockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only SCREEN_OFF sets the flag. This receiver never sets mPowerKeyLock back to false,
            // so it stays true after the first screen-off until other code clears it.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                mPowerKeyLock = true;
            }
        }
    }

    private BroadcastReceiver mLockScreenReceiver;
    /**
     * the content of LibVlc
     */
    private LibVLC mLibVLC;
    /**
     * Description: PowerManager
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * surface view
     */
    private SurfaceView mVideoView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * video rate
     */
    private TextView loadrate, videoRate;
    /**
     * the text of playing
     */
    private TextView mCurrentTime, mEndTime, mLoadingText,
            mLoadingBufferingText;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /** player */
    private SeekBar mPlayerSeekBar;
    private VerticalSeekBar mSeekBarvolume;
    private long lastTimeOnClick, lastTimeonSingleTapConfirmed;
    private LinearLayout mPlayerLoading;
    private RelativeLayout mVideoBuffer;
    private GestureDetector mGestureDetector;
    /** Description: VolumeStatus */
    private AudioManager mAudioManager;
    private int currentVolume;
    /**
     * These are private message values and differ from KeyEvent.KEYCODE_VOLUME_UP and
     * KEYCODE_VOLUME_DOWN (24 and 25), so they must not be compared with key codes that come from
     * key events.
     */
    private final static int KEYCODE_VOLUME_UP = 11;
    private final static int KEYCODE_VOLUME_DOWN = 12;
    private ImageButton  mPlayerVolume, mPlayerPlayList, mPrevButton,
            mPlayOrPause, mNextButton;
    /**
     * video width and height
     */
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * variable
     */
    private int mCurrentPosition, mCurrentSize, mversionInt;
    private boolean isControllerShow, isPaused, isTipOverTime, isSilent,
            isOnline, isOnCompletion, isLocalFiel;
    private long startPauseTime, endPauseTime;
    /**
     * Public and static, so it is shared by all instances and can be read or written from other
     * classes. The last activity to set it decides its value.
     */
    public static boolean isActivityPause = false;
    /**
     * player bottom
     **/
    private RelativeLayout mPlayerFootCtrBar;
    private Button mLockSceenButton;
    /**
     * player lock
     **/
    private boolean isDrDataNull;
    private boolean isLockScreen, isPhoneLock;
    /**
     * top
     **/
    private RelativeLayout mPlayerTop;
    private Button mPlayerButtonBack;
    private TextView mPlayerMediaTitle;
    private PlayHistoryInfo mPlayHistory;
    protected PlayHistoryDao dao;
    private boolean isLoading, isPlayed;

    /**
     * 播放 点播 使用
     **/
    private String hid, server;
    private ArrayList<MediaItem> items;

    /**
     * the handle constants
     */
    private static final int PROGRESS_CHANGED = 0;
    private static final int FADE_OUT_INFO = 4;
    private static final int EXIT_REPORTE = 4;
    private static final int EXIT_TEXT = 5;
    private static final int EXIT = 8;
    private static final int SET_PAUSE_BUTTON = 9;
    private static final int BUFFERING_TAG = 7;
    private static final int FRIST_BUFFER = 6;
    private long mPreRxBytes;
    private long mfristStartTime, mBufferStartTime;
    private int firstBufferOk;
    private long dpos, fristBufferbpos;
    private boolean isSetMErroPos, isFristBuffer, isFristBufferError;
    private int dragBufferOk;
    private long dragStartTime;
    private long dragBufferbpos;
    private int stuckBufferOk, stuckNumber;
    private long stkpos, stuckStartTime;
    private long stuckBufferttotalTime, stuckBuffertOneTime;
    private long spos, epos;
    private boolean isBuffering, isDrag, isStuck;
    private long mBufferTotalTrafficRate, mPreRateBytes, lRate;

    private int mErroPos, mErroPosInner, repalyNum;
    private boolean isError, isHttp;
    private MediaItem mMediaItemTem;
    private static final int DRAG_BUFFER = 15;
    private static final int ERROER_BUFFER = 16;
    private static final int CONTROL_HIDE_LOCKSCREEN = 20;
    private static final int IS_NOT_NET = 18;
    private static final int HIDE_CONTROLER = 111;
    private static final int SURFACE_SIZE = 3;
    private static final int TIME = 6868;
    private static final int STUCK_TAG = 13;
    private int mErrorType;
    private static final int PLAY_SEERKBAR_START = 21;
    private static final int PLAY_SEERKBAR_STOP = 22;
    private static final int REPLAY = 23;

    private static final int PAUSE = 33;

    private AlertDialog.Builder aler;
    public AlertDialog.Builder dialogBuilder;
    private boolean isFull = false;
    private NetCheckReceiver mCheckReceiver;
    private boolean isAutoNext, isAutoNextSeekbar, isPlaytm, isDragToStuck,
            isplayercrashsystem;
    private Dialog dialog, noNetWorkDialog;
    private boolean isStreamNetworkError;
    private DRdata dRdata;
    private GetNextOrPreData getNextOrPreData;
    private boolean isRDError;
    private PlayData dPlayData;
    private boolean downPlayFlag;
    private Uri mUriTem;
    private boolean isvlcReplay, isfunReplay;
    private SharedPreferences upLoadBfSuccSp;
    private boolean replayLive;
    private boolean isNotNet;
    private View.OnClickListener mListener;

    /**
     * the handler for the delay action
     */
    private Handler mHandler;

    private Handler mReporteMessageHandler;
    private boolean isExited;
    private boolean isStop;
    private boolean isBack;

    /**
     * 监测网络 用
     */
    class NetCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This literal matches netACTION and ConnectivityManager.CONNECTIVITY_ACTION. Keep it
            // in step with netACTION. Other actions are ignored, so checkNetworkInfo runs only on
            // connectivity changes.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                LogUtil.e(TAG, "ACTION:" + intent.getAction());
                checkNetworkInfo();
            }
        }
    }

}
