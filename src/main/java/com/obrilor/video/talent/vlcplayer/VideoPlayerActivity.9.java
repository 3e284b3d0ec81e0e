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
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.string.ProxyUtils;
import java.util.ArrayList;

import org.videolan.vlc.LibVLC;

@TargetApi(Build.VERSION_CODES.FROYO)
public class VideoPlayerActivity extends BaseActivity implements IBindData,
		LiveAssistInterface {
	private Dialog noNetWorkDialog;
	private Dialog dialog;
	private String msUrl;
	private boolean isLoading;
	private LibVLC mLibVLC;
	private PlayData dPlayData;
	private DRdata dRdata;
	private Media mMedia;// 服务器返回的媒体资源信息
    private boolean isSetMErroPos;
    private int mErroPos;//记录播放过程中的异常行为
    private long mBufferStartTime;
    private RelativeLayout mVideoBuffer;//定义缓冲画面
	private TextView mLoadingBufferingText;//buffering update的视图
    private int firstBufferOk;
    private TextView videoRate;//网速
    private long mPreRxBytes;
    private long mPreRateBytes;
    private String currentLanguage;
    private int position;
	
    private long mBufferTotalTrafficRate;//缓冲过程的平均网速
    private SharedPreferences mPreferences;
    
    private ArrayList<Fsps> mArrayFsps;
    private Object liveData;

    private ImageButton mNextButton;
	private boolean mPowerKeyLock;
	private LockReceiver lr;

	private ArrayList<DRdata.DRdataPlayList> drLiveList;
	private String mPlayType = "";
	private int mCurrentPosition;
	private SeekBar mPlayerSeekBar;
	private TextView mEndTime;
	private TextView mCurrentTime;
	private ImageButton mPrevButton;
	private ImageButton mPlayOrPause;
	private RelativeLayout mPlayerFootCtrBar;
	private Intent mIntentContent;
	private int mPositionInLive;
	private View.OnClickListener mListener;

	@Override
	protected View setContentView() {
		LogUtil.e("VideoPlayerActivity", "test setContentView()");

		View contentView = inflater.inflate(
				R.layout.player_obrilor_vlcplayer, null);
		return contentView;
	}

	@Override
	public void handleLiveData() {
		// A TvItem or Fsps is a single live source, so the playback controls are disabled. A list
		// carries a start index ("liveposition") and the demand items, so the controls are
		// enabled.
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
				// The seek bar becomes INVISIBLE and keeps its layout space, while the time labels
				// become GONE and release theirs.
				mPlayerSeekBar.setVisibility(View.INVISIBLE);
			}
		}

	}

	public void setNextEnabled(boolean enabled) {
		if (mNextButton != null) {
			// The button is only clickable once a listener exists, but the drawable follows the
			// requested flag either way.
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

	@Override
	public String getUrl() {
		String url = "";
		if (liveData instanceof TvItem) {
			// "&cli=" is joined with '&', so the stored URL is expected to carry a query string
			// already.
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

				// Only the first URL of the first playlist entry is used, and an empty list throws
				// here. The method returns "" when liveData matches none of the three types.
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
						// If the first entry has empty purl, durl and mpurl, index 0 is not
						// playable and index 1 is the first real item. A two-entry list then holds
						// a single playable item, so both directions are disabled.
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
							// All entries are playable here, so index 0 is the first item and size
							// - 1 is the last.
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
			// Only the "demand" play type can step between items; every other type disables both
			// buttons.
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
		try {
			mPreRxBytes = TrafficStats.getTotalRxBytes();
		} catch (NoClassDefFoundError e) {
			// -1 marks the byte counter as unavailable, for callers that compare against it.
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
		String curRate = "-1B/s";
		try {
			long curRxBytes = TrafficStats.getTotalRxBytes();
			// Bytes received since the previous call, which also moves the baseline forward. 1536
			// bytes gives "1K/s" because of integer division, and 3 * 1024 * 1024 gives "3M/s".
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
			// Checked last so that a zero or negative delta always shows "0B/s", overriding the
			// "B/s" branch above.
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

	private long countBufferTotalTrafficRate(){
		long bufferTotalRate = -1;
		try {
			long curRateBytes = TrafficStats.getTotalRxBytes() - mPreRateBytes;
			mPreRateBytes = curRateBytes;
			LogUtil.v("VideoPlayerActivity", "接收到的总字节数" + curRateBytes);
			// Divides before scaling, so the rate is whole bytes per millisecond times 1000:
			// 500000 bytes over 2000 ms gives 250 * 1000 = 250000 B/s. Zero elapsed time throws
			// ArithmeticException, which the catch below turns into a -1 return.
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
		AlertDialog.Builder noNetWorkBuilder = new AlertDialog.Builder(this);
		noNetWorkBuilder.setTitle(R.string.tip);
		noNetWorkBuilder.setMessage(R.string.net_outage_tip);
		noNetWorkBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isConsume=false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// isBack makes the exit sequence run at most once, shared with the OK
						// button. onKey fires for both key down and key up. The back key is
						// consumed every time, even after the exit has already started.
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
							// Any queued message 8 is removed first, so only one exit message is
							// pending.
							mReporteMessageHandler.removeMessages(8);
							mReporteMessageHandler.sendEmptyMessage(8);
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
				mReporteMessageHandler.removeMessages(8);
				mReporteMessageHandler.sendEmptyMessage(8);

			}
		});
		noNetWorkDialog = noNetWorkBuilder.create();
	}
	
	private void registerReceiver() {
		// The no-argument method calls the Context overload with the LockReceiver and filter.
		IntentFilter intentFilter = new IntentFilter();
		// Only SCREEN_OFF is registered, and the receiver sets mPowerKeyLock when it arrives.
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		lr = new LockReceiver();
		registerReceiver(lr, intentFilter);
	}

	private void upLoadPreFirBuf() {
		if(mPreferences!=null){
			isNotNet = mPreferences.getBoolean("isnotnet", false);
			// The "isnotnet" flag is cleared only when message 6 is actually sent while loading.
			// Otherwise it stays set for a later call.
			if(isNotNet){
				firstBufferOk = -5;
				if (isLoading) {
					mReporteMessageHandler.removeMessages(6);
					mReporteMessageHandler
							.sendEmptyMessage(6);
					SharedPreferences.Editor editor = mPreferences.edit();
					if (editor != null) {
						editor.putBoolean("isnotnet", false);
						editor.commit();
					}
				}
			}
		}
	}

	private void isSetMErroPos() {
		// Evaluated once; later calls keep the first result. mErroPos is 1 only when firstBufferOk
		// is 0 and the position is past 1 * 1000.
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
		if(mPreferences!=null){
			SharedPreferences.Editor editor = mPreferences.edit();
			if(editor!=null){
				// Nothing is written for a position of 0 or less, so an earlier saved position
				// survives. A null language also leaves the stored one unchanged.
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

	private void setRelease(boolean isRelease) {
		// setRelease and setIsClickPreOrNext write to the same "sourcerelease" file. commit()
		// writes synchronously.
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
			// Only one report is sent, with the source chosen in this order: liveData, then
			// dPlayData, then dRdata, then mMedia.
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
			// The player is stopped here on the background thread before the URL is resolved.
			mLibVLC.stop();
			String url = getPlayDataUri();
			//进行重定向
			String[] serverUrl = ProxyUtils.getRedirectUrl(url);
			// The redirect result holds the URL at index 0 and the tunnel status at index 1. With
			// no result, the original URL is used and tunnerok stays "".
			if (serverUrl != null && serverUrl.length > 0) {
				url = serverUrl[0];
				tunnerok = serverUrl[1];
			}
			msUrl = url;
			return url;

		}
	}

	private boolean isStop;
	private boolean isNotNet;
	private Handler mReporteMessageHandler;
	private boolean isBack;

	public class DeleteTrackTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			LogUtil.e("VideoPlayerActivity", "DeleteTrackTask onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.e("VideoPlayerActivity", "DeleteTrackTask onPostExecute()===============");
			finishPlayer();
			LogUtil.e("VideoPlayerActivity", "DeleteTrackTask onPostExecute()===============end");
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			LogUtil.e("VideoPlayerActivity", "DeleteTrackTask doInBackground()===============begin");
			// isStop is false while stopPlayback runs and true only after it returns. finishPlayer
			// then runs on the UI thread in onPostExecute.
			isStop=false;
			stopPlayback();
			isStop = true;
			return null;
		}

	}

	class LockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				mPowerKeyLock = true;
			}
		}

	}

	class NetCheckReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.e("VideoPlayerActivity", "ACTION:"+intent.getAction());
				checkNetworkInfo();
			}
		}

	}
	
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
