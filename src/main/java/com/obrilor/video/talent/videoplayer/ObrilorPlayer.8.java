package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;
import java.util.List;

@TargetApi(8)
public class ObrilorPlayer extends BaseActivity implements IBindData,
		LiveAssistInterface {
	private ArrayList<MediaItem> playList = null; // 播放列表
	private ArrayList<PlayData> mMoviePlayList = null; // 电影集播放列表
	protected PlayHistoryDao dao;
	private int mCurrentPosition = 0; // 记录暂停或退出时的播放位置
	private VideoView mVideoView = null;
	private static String[] yuYanSort = null;
	private SeekBar mPlayerSeekBar = null;
	private VerticalSeekBar mSeekBarvolume = null;
	private LinearLayout seekBarVolumeBar = null;
	private TextView mEndTime = null, mCurrentTime = null;
	private GestureDetector mGestureDetector = null;
	private Intent mIntentContent;
	private ArrayList<MediaItem> items;
	private RelativeLayout mPlayerTop;
	private Media mMedia;
	private Dialog erroVideoDialog;
	private int position;
	private int temposition;
	private Object liveData;
	private DRdata liveDrData;
	private ArrayList<Fsps> mArrayFsps;
	private int mPositionInLive;
	private RelativeLayout mVideoBuffer;
	private GetNextOrPreData getNextOrPreData;
	private boolean isExited = false;
	private boolean isLockScreen = false;
	private boolean isPhoneLock = false;
	private boolean isControllerShow = true;
	private boolean isDragToStuck = false;
	private boolean isOnCompletion = false;
	private boolean isLocalFiel;
	private String mPlayType;
	private PlayHistoryInfo mPlayHistory;
	private String mMtype;
	private String currentLanguage;
	private boolean isLoading;
	private boolean isBack;
	private boolean isBuffering;
	private boolean isStuck;
	private boolean isError;
	private int firstBufferOk;
	private int dragBufferOk;
	private int stuckBufferOk;
	private PlayData mPlayData;
	private String[] netUris;
	private String[] loacaUris;
	private boolean isActivityPause;
	private boolean isSendURi;
	private boolean isNotNet;
	private boolean isPlayerCrashSystem;
	private boolean vlcFlag;
	private boolean isPower;
	private Uri mUriTem;
	private long lRate;
	private BroadcastReceiver mLockScreenReceiver;
	private boolean isNotGoToVLC;
	Handler mHandler;

	/**
	 * 停止播放并关闭播放器的任务
	 */
	public class DeleteTrackTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			finishPlayer();
			super.onPostExecute(result);

		}

		@Override
		protected Object doInBackground(Object... arg0) {

			isStop = false;
			stopPlayback();
			isStop = true;
			return null;
		}
	}

	/**
	 * 退出播放器
	 */
	private void exit() {
		// isExited makes a second exit() a no-op until onResume clears the flag, so only one
		// DeleteTrackTask runs per exit.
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

			// Only stops when firstBufferOk is 0; in any other state the view is left as is.
			// Exceptions are swallowed so the task still reaches finishPlayer().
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

		// The report below runs only while the first buffer is still loading (firstBufferOk == -1)
		// and no back press, error, rebuffer or isNotGoToVLC applies.
		if (isError || isBack || !isLoading || isBuffering
				|| firstBufferOk != -1 || isNotGoToVLC) {
		} else {
			firstBufferOk = -7;
			app.setRetType(-7);
			// This local shadows the lRate field. The rate is reported in units of 1024, so 5120
			// is sent as 5; zero or negative rates are not reported.
			long lRate = countBufferTotalTrafficRate();
			if (lRate > 0) {
				app.setMsreport(lRate / 1024);
			}
			// Once set, onResume calls mVideoView.start() and clears the flag.
			if (!isPower && firstBufferOk == -7) {
				isPower = true;
			}
		}

		isPhoneLock = false;

		if (mHandler != null) {
			// Removing first keeps at most one message 3 queued.
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessage(3);
		}
		// History is written on a worker thread so database work stays off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ObrilorPlayer.this.updateByHashid();
				ObrilorPlayer.this.savePlayPosition();
			}
		}).start();
		super.onPause();
	}

	protected void updateByHashid() {
		// Fields are copied to locals because this runs on a worker thread while the activity may
		// keep changing them.
		String mCurrentLanguage = currentLanguage;
		int CurrentPosition = mCurrentPosition;
		int mPosition = position;
		if ("movie".equals(this.mMtype)) {
			// A position of 1000 or less, or a finished play, leaves the stored history unchanged.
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

			// Local-file playback writes the time and position again whether or not a branch above
			// already wrote them.
			if (mPlayData != null && isLocalFiel) {
				long playedtime = System.currentTimeMillis();
				mPlayHistory.setPlayedtime(playedtime);
				mPlayHistory.setPosition(CurrentPosition);
				dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
			}
		}
	}

	/**
	 * Resets the stored position to 0 before another item starts; non-movie types also record the
	 * new item index.
	 */
	private void updateByHashidInitial() {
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
		// Menu callbacks report the menu as handled without showing anything.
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
		isActivityPause = false;
		// Clearing isExited lets exit() run again after the activity comes back.
		isExited = false;
		isBack = false;
		LogUtil.e("ObrilorPlayer", "onResume()----");
		mBaseActivity = this;

		isPhoneLock = true;
		LogUtil.e("ObrilorPlayer", "**********************************" + isPower);
		if (isPower) {
			mVideoView.start();
			isPower = false;
		}
		// For non-"demand" playback that has finished its first buffer, playback is restarted and
		// pausing is disabled.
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
				// Hiding then showing restarts the controller's auto-hide timer.
				hideController();
				showController();
				cancelDelayHide();
				hideControllerDelay();
			}
		}
		// Restarts the VLC path only when the first buffer is neither pending (-1) nor done (0),
		// and never on the "ZTE-T+U880" model.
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
		// The receiver registered in onStart is unregistered here rather than in onStop.
		unregisterReceiver(mLockScreenReceiver);
		ActivityHolder.getInstance().removeActivity(this);

		Utils.isPlayerCrashSystem = false;
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		unregisterListenerNet();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Restarts DownService if any download thread has tempId 100, but only when
				// vlcFlag is false.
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
		// release() runs after the handler messages are removed; fields it nulls must not be used
		// by later callbacks.
		release();
		super.onDestroy();

	}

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

		IntentFilter f = new IntentFilter();
		f.addAction("android.intent.action.SCREEN_OFF");
		// Listens for the screen turning off while the activity is visible.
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

			// The play-duration report (4) is sent only when counting is allowed, the first buffer
			// is done and the user did not press back.
			if (!isBack && isPlaytm && firstBufferOk == 0) {
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);
			}

			Log.v("HttpAgent", "isBack isStuck fristBufferOk" + isBack + " "
					+ isStuck + " " + firstBufferOk);
			// Leaving during a stall marks stuckBufferOk as -1 before the stall report (13) is
			// queued.
			if (isBack && isStuck && firstBufferOk == 0) {
				stuckBufferOk = -1;
				mReporteMessageHandler.removeMessages(13);
				mReporteMessageHandler.sendEmptyMessage(13);

			}

			// Same for a stall after a seek: dragBufferOk becomes -1 before report 15.
			if (isDragToStuck && firstBufferOk == 0) {
				dragBufferOk = -1;
				mReporteMessageHandler.removeMessages(15);
				mReporteMessageHandler.sendEmptyMessage(15);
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
		boolean isSuper = true;
		// While the screen is locked, back, menu and search only flash the lock button and are
		// consumed.
		if (isLockScreen
				&& (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)) {

			blinkShowLockCreemBtn();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// isBack lets only the first back press send report 5; a back press before the first
			// buffer is done marks firstBufferOk as -3 and stores the traffic rate.
			if (!isBack) {
				isBack = true;
				Utils.isPlayerCrashSystem = false;
				if (firstBufferOk != 0) {
					firstBufferOk = -3;
					lRate = countBufferTotalTrafficRate();
				}
				mReporteMessageHandler.removeMessages(5);
				mReporteMessageHandler.sendEmptyMessage(5);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			mReporteMessageHandler
					.removeMessages(12);
			mReporteMessageHandler
					.sendEmptyMessage(12);

			LogUtil.v("ObrilorPlayer", "KEYCODE_VOLUME_DOWN()");
			// Volume keys send their report, then go to super so the volume still changes.
			isSuper = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			LogUtil.v("ObrilorPlayer", "KEYCODE_VOLUME_UP()");
			mReporteMessageHandler
					.removeMessages(11);
			mReporteMessageHandler
					.sendEmptyMessage(11);

			isSuper = super.onKeyDown(keyCode, event);
		} else {
			// Any other key is reported as not handled.
			isSuper = false;
		}

		return isSuper;
	}

	private View player_funshionplayer;
	private boolean isPlaytm; // 是否可以统计

	@Override
	protected View setContentView() {
		// The layout is inflated once and the same view is returned on later calls.
		if (player_funshionplayer == null) {
			player_funshionplayer = inflater.inflate(
					R.layout.player_funshionplayer, null);
		}
		return player_funshionplayer;
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 26) {
			// With no item or media, the item index falls back to temposition instead of starting
			// the player.
			if (object != null && mMedia != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						ObrilorPlayer.this.updateByHashidInitial();
					}
				}).start();
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);

				Utils.startPlayer(this, mMedia, (MediaItem) object,
						currentLanguage, position);
			} else {
				position = temposition;
			}
			Utils.closeWaitingDialog();

		} else if (tag == 34) {
			// On a successful first-buffer report, a no-network state is reported as 19; otherwise
			// a stored player-crash flag is cleared.
			if ((Boolean) object) {

				Utils.isPlayerCrashSystem = false;
				if (isNotNet) {
					mReporteMessageHandler
							.removeMessages(19);
					mReporteMessageHandler
							.sendEmptyMessage(19);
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
			// Tag 42 starts live playback from mPositionInLive in the live playlist.
			if (liveDrData != null) {
				ArrayList<DRdata.DRdataPlayList> liveDrPlayList = liveDrData
						.getPlaylist();

				getNextOrPreData = new GetNextOrPreData(this, mArrayFsps,
						liveDrPlayList, mPositionInLive);
				getNextOrPreData.StartToPlayer();
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);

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
	 * 处理上报消息的Handler
	 */
	Handler mReporteMessageHandler;

}
