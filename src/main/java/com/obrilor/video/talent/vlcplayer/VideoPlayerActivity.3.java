package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import org.videolan.vlc.LibVLC;
import org.videolan.vlc.LibVlcException;

@TargetApi(Build.VERSION_CODES.FROYO)
public class VideoPlayerActivity extends BaseActivity implements
		IBindData, LiveAssistInterface {
	/** 用来计时 **/
	private long mfristStartTime;
	/** 界面是否处于后台 **/
	public static boolean isActivityPause = false;

	/** 视频开始加载的时间 **/
	private long mBufferStartTime;

	/** 表示第一次开始播放是卡顿还是初始化error */
	private int firstBufferOk;

	private int mversionInt;
	/** 缓冲时的流量值 **/
	private long mBufferTotalTrafficRate;
	/** 用于流量计算，保存前一次缓冲时的流量 **/
	private long mPreRateBytes;
	/** 是否全屏显示的标志位 */
	private boolean isFull;

	/** 用于播放遇到问题时启动的消息 */
	private Handler mReporteMessageHandler;

	private boolean isNetAvailable;
	private boolean isLocalFiel;
	private NetCheckReceiver mCheckReceiver;

	private Uri uri;

	private AudioManager mAudioManager;
	private int currentVolume;

	private PowerManager.WakeLock mWakeLock;

	private LibVLC mLibVLC;

	private SharedPreferences upLoadBfSuccSp;

	private LockReceiver lr;

	private boolean isOnCompletion;
	protected PlayHistoryDao dao;
	private boolean isPlaytm;
	/** 判断广播所走的方法，是否是点击返回键 */
	private boolean isBack, isLoading;

	class NetCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.e("VideoPlayerActivity", "ACTION:" + intent.getAction());
				checkNetworkInfo();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.e("VideoPlayerActivity", "test onCreate");
		super.onCreate(savedInstanceState);
		setRelease(false);
		setIsClickPreOrNext(false);
		try {
			ActivityHolder.getInstance().addActivity(this);
			dao = new PlayHistoryDao(VideoPlayerActivity.this);
			upLoadBfSuccSp = getSharedPreferences("isUploadBfSuccess", 0);
			Utils.intCPUInfo();
			setTitleBarHide();
			regListenerNet();

			// This static flag is shared across instances. It is reset here because a newly
			// created screen starts in the foreground.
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
			// TrafficStats exists from API level 8 on. Build.VERSION.SDK is a string, so it is
			// parsed before the compare.
			if (mversionInt >= 8) {
				/** 获取从开机到视频加载时统计流量情况 **/
				getPreRxByte();
				mBufferTotalTrafficRate = 0;
				// Baseline of received bytes since boot. Later traffic is measured as the
				// difference from this total.
				mPreRateBytes = TrafficStats.getTotalRxBytes();
			}

			mfristStartTime = Utils.getcurrentTimeMillis();

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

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

			// A LibVLC failure is caught here so the rest of onCreate still runs, with mLibVLC
			// left null.
			try {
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
			// Any exception during setup records -4 as the first-buffer result. It then queues
			// message 6 or message 4, depending on the loading, back and completion flags. Calling
			// removeMessages first means this path never leaves more than one of each pending.
			firstBufferOk = -4;
			if (isLoading && !isOnCompletion) {
				mReporteMessageHandler.removeMessages(6);
				mReporteMessageHandler.sendEmptyMessage(6);

			}
			if (!isBack && isPlaytm && !isOnCompletion) {
				mReporteMessageHandler.removeMessages(4);
				mReporteMessageHandler.sendEmptyMessage(4);
			}
		}
	}

	private void regListenerNet() {
		mCheckReceiver = new NetCheckReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mCheckReceiver, intentfilter);
	}

	private void unregisterListenerNet() {
		// Each receiver is unregistered only if it was created.
		if (mCheckReceiver != null) {
			unregisterReceiver(mCheckReceiver);
		}

		if (lr != null) {
			unregisterReceiver(lr);// 解锁待机状态
		}
	}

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

		// Mobile is checked before WiFi and returns early, so while mobile is connected or
		// connecting the WiFi state is never read. CONNECTING counts as available in both checks.
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			isNetAvailable = true;
			// The toasts are shown only when no uri is set and the source is not a local file.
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
		// Does nothing unless isFull is set. Enabling adds FLAG_FULLSCREEN and
		// FLAG_LAYOUT_NO_LIMITS, and disabling clears both.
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

}
