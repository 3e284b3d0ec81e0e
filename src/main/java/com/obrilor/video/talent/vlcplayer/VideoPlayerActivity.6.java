package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.LogUtil;

import org.videolan.vlc.LibVLC;

@TargetApi(8)
public class VideoPlayerActivity extends BaseActivity implements IBindData, LiveAssistInterface {

    /* 是否在播放 */
    private boolean isPlaytm;
    protected PlayHistoryDao dao;
    private boolean isOnCompletion;

    private LinearLayout seekBarVolumeBar;
    private boolean isControllerShow;
    private boolean isLoading;
    private TextView mLoadingText;// 加载时显示的字
    private TextView mLoadingBufferingText;// buffering时显示的字
    private int position;
    private int mCurrentPosition;
    private int firstBufferOk;
    private LibVLC mLibVLC;
    private boolean isBack;
    private boolean isLocalFiel;
    private PlayHistoryInfo mPlayHistory;
    private PlayData dPlayData;
    private String mPlayType = "";
    private Object liveData;
    private String mMtype;// 节目类型
    private Uri uri;
    private String currentLanguage;
    private boolean isBuffering;
    private boolean isError;
    private LinearLayout mPlayerLoading;
    private RelativeLayout mVideoBuffer;
    private Button mLockSceenButton;
    private RelativeLayout mPlayerTop;
    private RelativeLayout mPlayerFootCtrBar;
    private Dialog erroVideoDialog;
    private AlertDialog.Builder aler;
    private BroadcastReceiver mLockScreenReceiver;
    private boolean isLockScreen;
    private boolean isPhoneLock;
    /**
     * Static, so all instances and other classes share this one value; onResume clears it.
     */
    public static boolean isActivityPause = false;
    private int mErrorType;
    private boolean isExited; // 退出魔影

    private Handler mHandler;
    private android.os.Handler mReporteMessageHandler;

    
    /**
     * 隐藏
     */
    private void hideController() {
            LogUtil.e("VideoPlayerActivity", "test hideController()---");
            full(true);
            // While loading, the top bar and loading view stay visible and only the playback
            // controls are hidden.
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
                // While the screen is locked, the lock button is left as it is, so it stays
                // reachable.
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
            // This removes only the pending message 111; views already hidden are not shown again.
            mHandler.removeMessages(111);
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
            LogUtil.e("VideoPlayerActivity", "test showController()---");
            // During loading, the controls stay hidden even when asked to show; only the top bar
            // and loading view appear.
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

    private void showControllerLockScreem() {
		LogUtil.e("VideoPlayerActivity", "test showControllerLockScreem()---");
		// Locking hides the controls and hides the lock button after 3000 ms. Unlocking shows the
		// controls again and arms their delayed hide.
		if (!isLockScreen) {
			cancleDelayHideLockScreenBtn();
			// The flag is set before hideController so that hideController leaves the lock button
			// showing.
			isLockScreen = true;
			hideController();
			mLockSceenButton
					.setBackgroundResource(R.drawable.player_lock_selector);
			delayHideLockScreenBtn();
		} else {
			cancleDelayHideLockScreenBtn();
			mLockSceenButton
					.setBackgroundResource(R.drawable.player_unlock_selector);
			// showController runs while isLockScreen is still true; the flag is cleared only after
			// the delayed hide has been armed.
			showController();
			hideControllerDelay();
			isLockScreen = false;
		}
    }

    private void cancleDelayHideLockScreenBtn() {
        mHandler.removeMessages(20);
    }

    private void delayHideLockScreenBtn() {
        // Clearing message 20 first keeps at most one pending hide, so each call restarts the 3000
        // ms countdown instead of adding a second one.
        mHandler.removeMessages(20);
        mHandler.sendEmptyMessageDelayed(
                20, 3000L);
    }

    private void blinkShowLockCreemBtn() {
        LogUtil.e("VideoPlayerActivity", "test blinkShowLockCreemBtn()---");
        Animation alphaAnimation = AnimationUtils.loadAnimation(this,
                R.anim.blink_alpha);
        mLockSceenButton.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button is disabled while it blinks, so taps are ignored during the
                // animation.
                mLockSceenButton.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mLockSceenButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button is re-enabled only when the blink ends, and the 3000 ms hide is
                // counted from that moment.
                mLockSceenButton.setEnabled(true);
                delayHideLockScreenBtn();
            }
        });
        mLockSceenButton.startAnimation(alphaAnimation);
        mLockSceenButton.setVisibility(View.VISIBLE);
    }

    
    protected void updateByHashid() {
        LogUtil.e("VideoPlayerActivity", "test updateByHashid()---");
        // Fields are copied to locals first so every branch below writes one consistent set of
        // values.
        String mCurrentLanguage = currentLanguage;
        int CurrentPosition = mCurrentPosition;
        int mPosition = position;
        // Movie progress is saved only while firstBufferOk is 0. While buffering, the position
        // must be above 1000 to be saved. When not buffering, any position, even 0, overwrites the
        // stored one.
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

    private void updateByHashidInitial() {
        LogUtil.e("VideoPlayerActivity", "test updateByHashidInitial()---");
        // 更新进度
        if ("movie".equals(mMtype)) {
            if (mPlayHistory != null && mPlayHistory.getMid() != null
                    && !isOnCompletion) {
                LogUtil.i("VideoPlayerActivity", "movie updateByHashidInitial--position:"+ position);
                LogUtil.i("VideoPlayerActivity", "movie updateByHashidInitial--currentLanguage:"+ currentLanguage);
                // The saved position is reset to 0 without checking firstBufferOk or the current
                // position.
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
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogUtil.e("VideoPlayerActivity", "test onCreateOptionsMenu");
        // Returns true without adding items, so the menu stays empty.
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

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on every onStart and listens for screen-off broadcasts only.
        registerReceiver(mLockScreenReceiver, new IntentFilter(f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("VideoPlayerActivity", "onResume()------");
        try {
            BaseActivity.mBaseActivity = VideoPlayerActivity.this;
            // These flags are reset on every resume, so state left by an exit dialog or a pause
            // does not carry over.
            isActivityPause = false;
            isExited = false;
            isBack = false;
            isPhoneLock = true;
            if (liveData != null) {
				if (!"demand".equals(mPlayType)) {
					// Only non-"demand" playback with live data is restarted, and only if
					// firstBufferOk is still 0.
					if (firstBufferOk == 0 && mLibVLC != null) {
						mLibVLC.start();
						setPauseButtonImage();// 调整播放按钮的状态
						setPauseEnable(false);
					}
				}
			}
            if (!isLockScreen) {
                // Hiding then showing reapplies the layout for the current loading state; the
                // auto-hide timer is then restarted from zero.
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
            // Message 6 is posted only while still loading, and message 4 only if playback was
            // running and the user has not left. Both are skipped once the video has finished.
            if (isLoading && !isOnCompletion) {
                // removeMessages before each send leaves at most one of that message queued.
                mReporteMessageHandler.removeMessages(6);
                mReporteMessageHandler.sendEmptyMessage(6);
            }
            if (!isBack && isPlaytm && !isOnCompletion) {
                mReporteMessageHandler.removeMessages(4);
                mReporteMessageHandler.sendEmptyMessage(4);
            }
            
            }
        }

    /**
     * 暂停播放
     */
    private void pause() {
        LogUtil.e("VideoPlayerActivity", "--pause()===============");
        // Does nothing when no player exists.
        if (mLibVLC != null)
            mLibVLC.pause();

    }

    // show错误信息
    private void errorsInformationDialog() {
        LogUtil.e("VideoPlayerActivity", "errorsInformationDialog()=============");
        try {
            // A new builder is made on every call, but it becomes a dialog only when
            // erroVideoDialog is null; an existing dialog is shown as it was first built.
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
                                        // Each button handler drops the dialog reference so the
                                        // next error builds a fresh dialog.
                                        erroVideoDialog = null;
                                        isBack = true;

                                        mReporteMessageHandler
                                                .removeMessages(4);
                                        mReporteMessageHandler.sendEmptyMessage(4);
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
                                                .removeMessages(4);
                                        mReporteMessageHandler.sendEmptyMessage(4);
                                    }
                                });
                    }
                } else {
                    // Without a uri, onErrorInfo runs first with the last error type, and only the
                    // confirm button is offered.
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
                                    // Only this path clears isError; the other handlers leave it
                                    // set.
                                    isError = false;
                                    isBack = true;

                                    mReporteMessageHandler.removeMessages(4);
                                    mReporteMessageHandler.sendEmptyMessage(4);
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
                                        // uri is read again at click time, not when the dialog was
                                        // built.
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

                                            mReporteMessageHandler.removeMessages(4);
                                            mReporteMessageHandler.sendEmptyMessage(4);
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
                    // If show fails, both references are dropped so the next call rebuilds from
                    // scratch.
                    aler = null;
                    erroVideoDialog = null;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
