package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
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
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;

import org.videolan.vlc.LibVLC;

@TargetApi(Build.VERSION_CODES.FROYO)
public class VideoPlayerActivity extends BaseActivity implements IBindData,
        LiveAssistInterface {
    private LibVLC mLibVLC;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mVideoView;
    private ArrayList<MediaItem> playList = null;
    private int currentVolume;
    private int position, positiontem;
    private Button mPlayerButtonBack;
    private TextView mPlayerMediaTitle;
    private RelativeLayout mPlayerFootCtrBar;
    private ImageButton mPlayOrPause;
    private SeekBar mPlayerSeekBar;
    private LinearLayout seekBarVolumeBar;
    private VerticalSeekBar mSeekBarvolume;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private ImageButton mPrevButton;
    private ImageButton mNextButton;
    private ImageButton mPlayerVolume;
    private ImageButton mPlayerPlayList;
    private boolean isPaused;
    private long startPauseTime;
    private long spos;
    private boolean isTipOverTime;
    private boolean isOnline;
    private LinearLayout mPlayerLoading;
    private RelativeLayout mVideoBuffer;
    private TextView loadrate;
    private TextView videoRate;
    private boolean isOnCompletion;
    private TextView mLoadingText;
    private TextView mLoadingBufferingText;
    /**
     * These are static, so they are shared by every instance of this activity.
     */
    private static int screenWidth = 0, screenHeight = 0;
    private boolean isLocalFiel;
    private Button mLockSceenButton;
    private RelativeLayout mPlayerTop;
    protected PlayHistoryDao dao;
    private PlayHistoryInfo mPlayHistory;
    private Media mMedia;
    private String videoName;
    private String mMtype, mPlayType = "";
    private String currentLanguage;
    private ArrayList<PlayData> mMoviePlayList = null;

    private String mByPlayHistory;
    private boolean isLoading;
    private int firstBufferOk;
    private long fristBufferbpos;
    private int dragBufferOk;
    private long dragBufferbpos;
    private long dragStartTime;
    private SharedPreferences mPreferences;
    private boolean isBuffering;
    private boolean isDrag;
    private boolean isAutoNext, isAutoNextSeekbar;
    private boolean isplayercrashsystem;
    private DRdata dRdata;
    private String hid;
    private PlayData dPlayData;
    private boolean downPlayFlag;
    private Object liveData;
    private Dialog dialog;
    private View.OnClickListener mListener;
    private Handler mHandler;
    private Handler mReporteMessageHandler;
    private SurfaceHolder.Callback mSurfaceCallback;

    private void onStartPlayerSeekBar() {
        LogUtil.e("VideoPlayerActivity", "test onStartPlayerSeekBar()");
        try {

            cancelDelayHide();

            // The pre-drag position is recorded only for online playback. Cancelling the delayed
            // hide keeps the controls visible while dragging.
            if (isOnline) {
                if (mLibVLC != null) {
                    spos = mLibVLC.getCurrentPosition();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStopPlayerSeekBar() {
        try {
            LogUtil.e("VideoPlayerActivity", "test onStopPlayerSeekBar()");

            if (dPlayData != null && mLibVLC != null) {
                // Only URLs containing "sdcard" are checked against the watchable percentage.
                // Every other source seeks straight to the dragged position.
                if (dPlayData.getUrl().indexOf("sdcard") != -1) {
                    int dfottime =
                            (int) (mLibVLC.getDuration() * dPlayData.getWatchablePercent());
                    if (dPlayData.getWatchablePercent() < 1) {
                        // For a partial download, 7% of the total duration is held back from the
                        // playable limit. Example: a 600000 ms video at 0.5 watchable gives 300000
                        // - 42000 = 258000 ms.
                        dfottime -= mLibVLC.getDuration() * 0.07;
                    }
                    // A drag past the downloaded limit is clamped to that limit and playback is
                    // paused. The play button stays disabled until a later drag lands inside the
                    // limit.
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
            // The buffering watch after a drag is armed only when there is no direct URI and
            // playback is not paused. Removing message 7 first keeps a single pending check, which
            // runs one second after the latest drag.
            if (uri == null) {
                if (!isPaused) {
                    dragStartTime = System.currentTimeMillis();
                    isBuffering = false;
                    isDrag = true;
                    isAutoNextSeekbar = true;
                    mHandler.removeMessages(7);
                    mHandler.sendEmptyMessageDelayed(7, 1000);
                }
            }
            cancelDelayHide();
            hideControllerDelay();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void retryDialog() {
        LogUtil.e("VideoPlayerActivity", "test retryDialog()");
        // The builder is shared, so each call replaces the title, message and buttons set by the
        // previous one.
        dialogBuilder = getBuilderInstance();
        if (dialogBuilder != null) {
            dialogBuilder.setTitle(R.string.tip);
            dialogBuilder.setMessage(R.string.playretry);
            // Retry resets the replay counter. When no handler exists, it replays directly instead
            // of posting message 23.
            dialogBuilder.setPositiveButton(R.string.retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            repalyNum = 0;
                            if (mHandler != null) {
                                mHandler.removeMessages(23);
                                mHandler.sendEmptyMessage(23);
                            } else {
                                replay();
                            }

                        }
                    });
            dialogBuilder.setNegativeButton(R.string.player_exit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The isBack guard sends exit report 4 at most once, even if the exit
                            // button is pressed again.
                            if (!isBack) {
                                isBack = true;
                                Utils.isPlayerCrashSystem = false;
                                mReporteMessageHandler.removeMessages(4);
                                mReporteMessageHandler.sendEmptyMessage(4);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            dialogBuilder.create().show();
        }
    }

    public AlertDialog.Builder dialogBuilder;

    /**
     * The builder is created lazily and bound to the BaseActivity.mBaseActivity context that
     * exists at the first call.
     */
    public AlertDialog.Builder getBuilderInstance() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(BaseActivity.mBaseActivity);
        }
        return dialogBuilder;
    }

    private Intent mIntentContent;
    private Uri uri;
    private boolean isfunReplay;
    private boolean isBack;

    // 点播获取跳转的intent传递的数据，并将信息进行初始化的工作
    private void getPlayData() {
        LogUtil.e("VideoPlayerActivity", "test getPlayData()");
        mIntentContent = this.getIntent();
        if (mIntentContent != null) {
            // Live data is handled before the on-demand extras are read, because the enable logic
            // below checks mPlayType.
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
                    // A stored crash flag marks the first buffer as failed with -6, so
                    // setPauseButtonImage stops updating until playing() resets it to 0. The flag
                    // is reported and cleared only while loading; otherwise it stays set for the
                    // next start.
                    firstBufferOk = -6;
                    if (isLoading) {
                        mReporteMessageHandler.removeMessages(6);
                        mReporteMessageHandler.sendEmptyMessage(6);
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
                    // Opening from play history also restores the saved play list and hash id. The
                    // language choice is the same in both branches.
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
                        // A language other than these three leaves playList null.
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
                    // For episodes, the saved position is resumed only when the same episode index
                    // is being opened and the file is not local. For movies, any nonzero saved
                    // position is resumed.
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
                // Prev, next and auto-next follow the position in the list: the first item has no
                // prev, and the last has no next and no auto-next. A non-null but empty list
                // matches none of the first three branches, so the buttons keep their earlier
                // state.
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

    public void setPauseButtonImage() {
        LogUtil.e("VideoPlayerActivity", "setPauseButtonImage()=============");
        if (mLibVLC != null) {
            try {
                // The button image is not updated until the first buffer has succeeded.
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

    private void initView() {
        LogUtil.e("VideoPlayerActivity", "test initView()");

        mVideoView = (SurfaceView) findViewById(R.id.video_view);
        mSurfaceHolder = mVideoView.getHolder();
        // The surface format and callback are set before any surface is created, so the callback
        // receives its creation.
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
        // A volume of zero or less shows the mute icon. The volume bar range is 0 to 15.
        if (currentVolume <= 0) {
            mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.volume_btn_bg_mute));
        } else {
            mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.volume_btn_bg));
        }

        // The screen width threshold only changes the thumb offsets; both branches use the same
        // ranges.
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
        // The footer starts hidden once all the views and listeners are bound.
        hideFoot();
    }

    private void playing() {
        LogUtil.i("VideoPlayerActivity", "----startPlayer()-- 缓冲成功了----");
        isLoading = false;
        isPaused = false;
        isBuffering = true;
        Utils.isPlayerCrashSystem = false;
        int i = mLibVLC.getDuration();
        LogUtil.i("VideoPlayerActivity", "当前影片总长度" + i);
        // The seek bar range switches from the initial 1000 to the duration reported by LibVLC, so
        // progress and seek positions share one unit.
        mPlayerSeekBar.setMax(i);
        // Live playback, except in "demand" mode, starts with the controller shown. Everything
        // else starts hidden and follows the usual delayed hide.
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
        // A value of 0 means the first buffer succeeded; setPauseButtonImage only acts in this
        // state.
        firstBufferOk = 0;
        // Message 9 is sent only when there is no live data.
        if (liveData == null) {
            mHandler.removeMessages(9);
            mHandler.sendEmptyMessage(9);
        }
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
        mReporteMessageHandler.removeMessages(6);
        mReporteMessageHandler.sendEmptyMessage(6);
        // The drag report (message 15) is sent once per drag, and then the drag state is reset.
        if (isDrag) {
            isDrag = false;
            dragBufferOk = 0;
            mReporteMessageHandler.removeMessages(15);
            mReporteMessageHandler.sendEmptyMessage(15);
        }
    }

    private void setVideoScale(int flag) {
        LogUtil.e("VideoPlayerActivity", "test setVideoScale(int flag)---");
        if (mLibVLC != null) {
            // Only flag 1 changes anything. Any other value leaves the surface as it is.
            switch (flag) {
                case 1:
                    // the longer side of the video is treated as its width
                    int vWidht, vHeight;
                    int vWidthtem = mLibVLC.getVideoHeight();
                    int vHeightem = mLibVLC.getVideoWidth();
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
                    // 25 pixels are reserved from the screen height.
                    int dstHeight = VideoPlayerActivity.screenHeight - 25;

                    // A zero or negative video size skips the fit, and the surface then takes the
                    // full destination size.
                    if (vHeight > 0 && vWidht > 0) {
                        // This fits the video inside the destination box while keeping its aspect
                        // ratio, using integer math. Example: a 1280x720 video on an 800x480
                        // screen gives dstHeight 455. Since 720*800 < 1280*455, dstHeight becomes
                        // 800*720/1280 = 450, so the surface is 800x450.
                        if (vHeight * dstWidth > dstHeight * vWidht) {
                            dstWidth = dstHeight * vWidht / vHeight;
                        } else if (vHeight * dstWidth < vWidht * dstHeight) {
                            dstHeight = dstWidth * vHeight / vWidht;
                        }
                    }
                    setSurfaceSize(dstWidth, dstHeight);
                    // The full-screen flag is cleared and then added again, so it ends up set
                    // either way.
                    this.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    break;
            }

        }

    }

    public void setPlayListEnabled(boolean enabled) {
        LogUtil.e("VideoPlayerActivity", "test setPlayListEnabled");
        if (mPlayerPlayList != null) {
            // The play list button stays disabled as long as no click listener is set.
            mPlayerPlayList.setEnabled(enabled && (mListener != null));
        }
    }

    private void hideControllerDelay() {
        LogUtil.e("VideoPlayerActivity", "test hideControllerDelay");
        // Removing the pending message restarts the countdown, so the controls hide 6868 ms after
        // the last call rather than the first one.
        mHandler.removeMessages(111);
        mHandler.sendEmptyMessageDelayed(111, 6868);
    }

    private void hideTop() {
        LogUtil.e("VideoPlayerActivity", "test hideTop()--");
        mPlayerTop.setVisibility(View.GONE);
    }

    private void hideFoot() {
        LogUtil.v("VideoPlayerActivity", "test hideFoot");
        mPlayerFootCtrBar.setVisibility(View.GONE);
    }

    private int repalyNum;

}
