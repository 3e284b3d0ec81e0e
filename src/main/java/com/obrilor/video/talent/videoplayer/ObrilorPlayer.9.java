package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.string.ProxyUtils;
import com.obrilor.video.talent.vlcplayer.VideoPlayerActivity;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ObrilorPlayer extends BaseActivity implements IBindData,
		LiveAssistInterface {

	/**播放器当前播放的位置*/
	private int mCurrentPosition = 0;
	/**视频播放控件*/
	private VideoView mVideoView = null;
	/**播放器下方进度条*/
	private SeekBar mPlayerSeekBar = null;
	/**视频播放卡顿显示网速控件*/
	private TextView videoRate = null;
	/**结束时间控件*/
	private TextView mEndTime = null;
	/**当前播放时间控件*/
	private TextView mCurrentTime = null;
	/**视频buffering提示控件*/
	private TextView mLoadingBufferingText = null;
	/**播放器底部控制工具栏中的上一个按钮*/
	private ImageButton mPrevButton = null;
	/**播放器底部控制工具栏中的播放/暂停按钮*/
	private ImageButton mPlayOrPause = null;
	/**播放器底部控制工具栏中的下一个按钮*/
	private ImageButton mNextButton = null;
	/**当前视频播放结束或出错表现为停止播放*/
	private boolean isOnCompletion = false;
	/**播放器当前播放类型*/
	private String mPlayType;
	/**当前播放视频的名字*/
	private String videoName;
	/**播放器下方控制条布局控件*/
    private RelativeLayout mPlayerFootCtrBar;
    /**当前播放语言*/
    private String currentLanguage;
    /**媒体播放前是否处于loading状态*/
    private boolean isLoading;
    /**主要用于保存播放过程中的播放信息*/
    private SharedPreferences mPreferences;
    /**用户是否手动点击返回退出按钮*/
    private boolean isBack;
    private boolean isStarted;
    /**接收到的总字节数*/
    private long mPreRxBytes;
    /**视频开始缓冲播放的时间*/
    private long startBufferPlayer;
    /**视频卡顿开始的时间，用于精确的统计网速*/
    private long mBufferStartTime;
    
    /**  卡顿网速 */
    private long mBufferTotalTrafficRate;
    
    /**计算所需变量*/
    private long mPreRateBytes;
    /**标识视频播放前一次卡顿但还没有播放状态*/
    private int firstBufferOk;
    /**播放的详细信息用来统计用*/
    private PlayData mPlayData;
    /**标识视频播放前为无网状态*/
    private boolean isNotNet;
    private boolean isPlayerCrashSystem;
    
    private String msUrl;
    private RelativeLayout mVideoBuffer;
	@SuppressWarnings({"unused", "rawtypes" })
	private ArrayList<Fsps> mArrayFsps;
	/**传递进来的数据*/
	private Intent mIntentContent;
	
	/**标识当前视频播放的索引值*/
	private int position;
    private Dialog noNetWorkDialog;
    private Dialog dialog;
    private View.OnClickListener mListener;
    private int mPositionInLive;
    Handler mReporteMessageHandler;
    private Object liveData;
    private ArrayList<DRdata.DRdataPlayList> drLiveList;
    /**播放是否已停止*/
    private boolean isStop;

	private Uri uri;
	
	/**
	 * 获取实时网速
	 */
	private String countCurRate() {
		String curRate = "-1B/s";
		try { 
			long curRxBytes = TrafficStats.getTotalRxBytes();  //当前播放流量统计
			LogUtil.v("ObrilorPlayer", "接收到的总字节数"+curRxBytes);
			// The delta covers everything received since the previous call, not a fixed second. On
			// the first call the baseline is 0, so it is the device's whole received total.
			long curRateBytes = (curRxBytes - mPreRxBytes); //总共流量-开始流量
			mPreRxBytes = curRxBytes;
			if(curRateBytes < 1024){
				LogUtil.v("ObrilorPlayer", "当前网速"+curRateBytes+"B/s");
				curRate = curRateBytes+"B/s";
			}
			// Integer division truncates: 1536 bytes gives "1K/s", and 2,500,000 bytes gives
			// "2M/s".
			if(curRateBytes >= 1024 && curRateBytes < 1024*1024){
				LogUtil.v("ObrilorPlayer", "当前网速"+curRateBytes/1024+"K/s");
				curRate = curRateBytes/1024+"K/s";
			}
			if(curRateBytes >= 1024*1024){
				LogUtil.v("ObrilorPlayer", "当前网速"+curRateBytes/1024/1024+"M/s");
				curRate = curRateBytes/1024/1024+"M/s";
			}
			// This check runs last, so a zero or negative delta always shows as "0B/s", even
			// though the first branch already matched it.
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
			// The rate is bytes divided by seconds since mBufferStartTime. For example, 500,000
			// bytes over 2,000 ms gives 250,000.
			curNetworkTraffic = TrafficStats.getTotalRxBytes()-mPreRateBytes;
			mPreRateBytes = curNetworkTraffic;
			// If no time has passed, the division gives Infinity or NaN. The int cast then turns
			// these into Integer.MAX_VALUE or 0.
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

					// isBack makes the exit run only once, even if back and OK are both pressed.
					// The back key is consumed even after that.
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
						// The pending message 8 is removed before sending, so only one exit
						// message is ever queued.
						mReporteMessageHandler.removeMessages(8);
						mReporteMessageHandler.sendEmptyMessage(8);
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

						// This does the same exit steps as the back-key path, so both ways of
						// leaving the dialog behave alike.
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
							mReporteMessageHandler.removeMessages(8);
							mReporteMessageHandler.sendEmptyMessage(8);
						}
					}
				});
		noNetWorkDialog = noNetWorkBuilder.create();
	}
	
	@SuppressWarnings("unused")
	private void upLoadPreFirBuf() {
		if(mPreferences != null){
			isNotNet = mPreferences.getBoolean("isnotnet", false);
			// The stored no-network flag is cleared only when loading was in progress. Otherwise
			// it stays set for a later check.
			if(isNotNet){
				firstBufferOk = -5;
				if(isLoading){
					mReporteMessageHandler.removeMessages(6);
					mReporteMessageHandler.sendEmptyMessage(6);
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
    	// This first write happens only before completion and only when firstBufferOk is 0.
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

    	// This second write ignores completion and buffer state and needs only a positive
    	// position. A position of 0 is never saved, and the commit then writes nothing new.
    	if(mPreferences != null){
			SharedPreferences.Editor editor = mPreferences.edit();
			if(editor != null){
				if(mCurrentPosition > 0){
					editor.putInt("CurrentPosition", mCurrentPosition);
					editor.putInt("position", position);
					if(currentLanguage != null){
						editor.putString("currentLanguage", currentLanguage);
					}
					// Here the history URI is kept only when play data exists, unlike in the first
					// write.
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
		// mIntentContent must be set before this runs. Single live items (TvItem, Fsps) lock the
		// controls. A demand list, or no live data at all, unlocks them.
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
     * Every control is switched together, so the bar never shows a mix of enabled and disabled
     * parts.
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
        	// The button responds only when a click listener exists, but its drawable follows the
        	// flag alone.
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
	/**
	 * Both setPlayEnable and setPauseEnable set mPlayOrPause, so whichever runs last decides its
	 * state and image.
	 */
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
		if(liveData instanceof TvItem){
    		// The suffix begins with '&', so the live URL is expected to already contain a query
    		// string.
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
    			// Only the first play list and its first URL are used. An empty list or empty URL
    			// list throws IndexOutOfBoundsException. If no type matches, the result is the
    			// empty string.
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
		
		// The extras use the same keys that handleLiveData reads: "livedata", "playtype",
		// "demandata" and "liveposition".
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
		// Prev and next stay enabled only for "demand" play. Every other type disables both.
		if("demand".equals(mPlayType)){
			if(mArrayFsps != null){
				// With a single entry the play list is disabled too. An empty list leaves the
				// buttons unchanged.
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
						// When the first entry has no purl, durl or mpurl, index 0 is skipped. The
						// first usable position is then 1, and two entries leave only one to play.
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
							// Here every entry counts, so position 0 is the first and size-1 is
							// the last.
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
		// This reads the separate "sourcerelease" file, not mPreferences. The local name hides the
		// field.
		SharedPreferences mPreferences = getSharedPreferences("sourcerelease", MODE_PRIVATE);
		
		boolean isRelease = mPreferences.getBoolean("isRelease", false);
		return isRelease;
	}
	
	/**
	 * 读取用户是否点击了前进、后退按钮的标志
	 * @return
	 */
	private boolean getIsClickPreOrNextBtn() {
		SharedPreferences mPreferences = getSharedPreferences("sourcerelease", MODE_PRIVATE);
		boolean isClick = mPreferences.getBoolean("isClickPreOrNext", false);
		return isClick;
	}
	
	@SuppressWarnings("rawtypes")
	public class DeleteTrackTask extends AsyncTask {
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
		/**
		 * isStop becomes true only after stopPlayback returns. onPostExecute then calls
		 * finishPlayer on the UI thread once the stop has finished.
		 */
		@Override
		protected Object doInBackground(Object... params) 
		{
			isStop = false;
			stopPlayback();
			isStop = true;
			return null;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public class StartPlayTask extends AsyncTask {
		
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
			// This time is the start point used to measure how long the video takes to begin
			// playing.
			startBufferPlayer = System.currentTimeMillis();  //用来计算视频播放开始时间
			// Earlier playback is stopped only if playing had already started, before a new
			// address is fetched.
			if(mVideoView != null && isStarted){
            	mVideoView.stopPlayback();
            }
			String url = getPlayDataUri();

            String[] strarray = ProxyUtils.getRedirectUrl(url);
            
            // A non-empty array is read as the address plus a second value, so it must hold at
            // least two entries.
            if (strarray != null && strarray.length>0) {
            	url = strarray[0];
            	tunnerok = strarray[1];
            }
            // msUrl keeps the address after redirect, which onPostExecute passes to startPlay.
            msUrl = url;
            
			return url;
		}
	}
	
	class NetCheckReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity-change broadcasts trigger a network check. Other actions are
			// ignored.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.e("ObrilorPlayer", "ACTION:" + intent.getAction());
				checkNetworkInfo();
			}
		}
	}

}
