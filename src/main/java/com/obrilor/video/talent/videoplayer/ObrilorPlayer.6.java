package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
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
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ObrilorPlayer extends BaseActivity implements IBindData, LiveAssistInterface {
	private Uri uri;
	private int position;
	private int positionURL;
	private String hid;
	private VideoView mVideoView = null;
	private SeekBar mPlayerSeekBar = null;
	private VerticalSeekBar mSeekBarvolume = null;
	private LinearLayout seekBarVolumeBar = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private int currentVolume = 0; // volume
	/** --------footControlBar Button start--------- **/
	private ImageButton mPrevButton = null;
	private ImageButton mPlayOrPause = null;
	private ImageButton mNextButton = null;
	private ImageButton mPlayerVolume = null;
	private ImageButton mPlayerPlayList = null;
	/** --------footControlBar Button end--------- **/

	private boolean isOnline = false;
	private boolean isLoading;
	private boolean isError;

	private boolean isHttp;
	private Uri mUriTem;
	private long dragBufferbpos;
	private String server;
	private boolean isStarted;
	/***loading界面控制****/
	private boolean isReplay = false;
	// 是否使用VLC播放
	private boolean isPlayUseVLCPlayer;

	Handler mHandler;
	Handler releaseHandler;
	private ArrayList<MediaItem> playList = null;
	private ArrayList<PlayData> mMoviePlayList = null;
	private String mMtype;
	private PlayHistoryInfo mPlayHistory;
	private String mByPlayHistory;
	private MediaItem mediaItem;
	/*** 全屏、小屏状态判断 **/
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	private DRdata drData;
	private ArrayList<DRdata.DRdataPlayList> drPlayList;
	private ArrayList<String> drPlayUrl;
	private Object liveData;

	/** Foot title fullscreen lock start */
	private RelativeLayout mPlayerTop;
	private RelativeLayout mPlayerFootCtrBar;
	private Button mPlayerButtonBack;
	private Button mLockSceenButton = null;// 解锁屏幕
	private boolean isLockScreen = false;
	private TextView mPlayerMediaTitle;
	/** Foot title fullscreen lock end */
	/** progress bar strat **/
	private TextView loadrate = null;
	private TextView videoRate = null;
	private TextView mLoadingText = null;
	private TextView mLoadingBufferingText = null;
	private LinearLayout mPlayerLoading;
	private RelativeLayout mVideoBuffer;

	/** progress bar end **/
	private boolean isControllerShow = true;// VLC OR VideoView controller is
											// show;

	private boolean isBuffering = false;

	private PlayData mPlayData;

	private View.OnClickListener mListener;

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
		// A volume of 0 or less shows the mute icon.
		if (currentVolume <= 0) {
			mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.volume_btn_bg_mute));
		} else {
			mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.volume_btn_bg));
		}
		/** 适配大屏和小屏 **/
		if ((Utils.getWidthPixels(ObrilorPlayer.this) <= 480)) {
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
		mPlayOrPause.setOnClickListener(mListener);
		mLockSceenButton.setOnClickListener(mListener);
		mPrevButton.setOnClickListener(mListener);
		mNextButton.setOnClickListener(mListener);
		mPlayerPlayList.setOnClickListener(mListener);
		mPlayerVolume.setOnClickListener(mListener);
		// The foot control bar starts hidden.
		hideFoot();
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	/**
	 * Formats milliseconds as m:ss with two-digit minutes, adding hours only when nonzero; 125000
	 * ms gives "02:05" and 3725000 ms gives "1:02:05". mFormatBuilder and mFormatter are created
	 * in initView, so that must run first.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The Formatter appends to the shared builder, so clearing it here keeps the previous
		// result out of this one.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Same as the int version, for durations kept as long.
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
		String tep = null;
		// 电影播放列表
		if ("movie".equals(mMtype) || "by_play_history".equals(mByPlayHistory)) {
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
			tep = getUrl();
		}
		return tep;
	}

	/**
	 * 开始播放
	 */
	public void startPlay(String mSrcurl) {
		if (uri != null && mVideoView != null) {
			if (mVideoBuffer != null) {
				mVideoBuffer.setVisibility(View.GONE);
			}
			LogUtil.e("ObrilorPlayer", "play_uri===：" + uri);
			// 检测视频是否是在线还是离线
			isHttp = Utils.checkUri(this, uri);
			mUriTem = uri;
			// This device model never takes the VLC path, even when VLC is chosen.
			if (isPlayUseVLCPlayer && !"ZTE-T+U880".equals(Utils.getDeviceModel())) {
				startObrilorVLCPlayer();
			} else if(uri != null && (uri.toString().contains("jobsfe.obrilor.com") || uri.toString().contains("p.obrilor.com")))
			{
				isStarted = true;
				mVideoView.setVideoPathAddMac(uri.toString());
			}else{
				isStarted = true;
				mVideoView.setVideoURI(uri);
			}
			isOnline = true;
			setNextEnabled(false);
		} else if (mVideoView != null && position != -1) {
			isOnline = true;
			if (Utils.isEmpty(mSrcurl)) {
				Utils.showDialog(null, getString(R.string.player_sure), null,
						getString(R.string.player_uri_isnull), true);
				return;
			}
			Uri uri = Uri.parse(mSrcurl);
			server = uri.getHost();
			mUriTem = uri;
			/* 获取播放速度和视频大小 */
			upLoadPreFirBuf();
			isHttp = Utils.checkUri(this, uri);
			LogUtil.e("ObrilorPlayer", "---播放地址--play_uri===：" + mSrcurl);
			if (isPlayUseVLCPlayer && !"ZTE-T+U880".equals(Utils.getDeviceModel())) {
				// After a previous/next click, VLC start goes through message 25 on
				// releaseHandler. Removing it first keeps a single pending start.
				if(!getIsClickPreOrNextBtn()){
					startObrilorVLCPlayer();
				} else {
					releaseHandler.removeMessages(25);
					releaseHandler.sendEmptyMessage(25);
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
		// Removing before sending keeps only one message 0 queued however often playback starts.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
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

	/**
	 * The loading flags are set before the task starts, so the controller shows the loading state
	 * until playback begins.
	 */
	private void replay() {
		LogUtil.e("ObrilorPlayer", "replay()--------------");
		isLoading = true;
		isBuffering = true;
		isError = false;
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
			// The button stays disabled while no click listener exists, whatever is requested.
			mPlayerPlayList.setEnabled(enabled && mListener != null);
		}
	}

	/**
	 * 大小屏的切换
	 */
	private void setVideoScale(int flag) {
		if (mVideoView != null) {
			switch (flag) {
			case 0:
				Log.d("ObrilorPlayer", "screenWidth: " + screenWidth
						+ " screenHeight: " + screenHeight);
				mVideoView.setVideoScale(screenWidth, screenHeight);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case 1:
				int surfaceHeight = mVideoView.getVideoHeight();
				int surfaceWidth = mVideoView.getVideoWidth();
				int temp = 0;
				// 交换高和宽。
				if (surfaceHeight > surfaceWidth) {
					temp = surfaceWidth;
					surfaceWidth = surfaceHeight;
					surfaceHeight = temp;
				}
				int mHeight = screenHeight - 25;
				int mWidth = screenWidth;
				// Example: a 640x360 video on 800x480 gives an area of 800x455. 640*455 > 800*360,
				// so height becomes 800*360/640 = 450. Zero video sizes keep the whole area.
				if (surfaceWidth > 0 && surfaceHeight > 0) {
					if (surfaceWidth * mHeight > mWidth * surfaceHeight) {
						mHeight = mWidth * surfaceHeight / surfaceWidth;
					} else if (surfaceWidth * mHeight < mWidth * surfaceHeight) {
						mWidth = mHeight * surfaceWidth / surfaceHeight;
					}
				}
				mVideoView.setVideoScale(mWidth, mHeight);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			}
		}
	}

	/**
	 * Message 1 hides the controller after 6868 ms. Removing it first restarts the countdown
	 * instead of stacking hides.
	 */
	private void hideControllerDelay() {
		// 消息1：隐藏控制台
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 6868);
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
		setTitleBarHide();
		full(true);
		if (mPlayerTop != null) {
			// While loading, the top bar and loading view stay visible, so the title and progress
			// remain on screen.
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
				// The lock button stays visible in locked mode so the user can unlock.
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
			// Only updated when the top bar exists.
			isControllerShow = false;
		}
	}

	private void cancelDelayHide() {
		mHandler.removeMessages(1);
	}

	private void showController() {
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

	/**
	 * Toggles lock mode. Locking hides the controller and hides the lock button after 3 s.
	 * Unlocking shows the controller and schedules its auto-hide.
	 */
	private void showControllerLockScreem() {
		if (!isLockScreen) {
			cancleDelayHideLockScreenBtn();
			// Must be true before hideController so the lock button is left visible.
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
		mHandler.removeMessages(20);
	}

	/**
	 * Message 20 hides the lock button after 3000 ms. Rescheduling replaces any pending one.
	 */
	private void delayHideLockScreenBtn() {
		mHandler.removeMessages(20);
		mHandler.sendEmptyMessageDelayed(20, 3000);
	}

	private void blinkShowLockCreemBtn() {
		Animation alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.blink_alpha);
		mLockSceenButton.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The button ignores taps while blinking, so lock mode cannot flip mid-animation.
				mLockSceenButton.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				mLockSceenButton.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The 3 s hide countdown starts only once the blink ends.
				mLockSceenButton.setEnabled(true);
				delayHideLockScreenBtn();
			}
		});
		mLockSceenButton.startAnimation(alphaAnimation);
		mLockSceenButton.setVisibility(View.VISIBLE);
	}
}
