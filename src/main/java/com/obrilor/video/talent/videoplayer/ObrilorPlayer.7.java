package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.start.StartActivity;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;

/**
 * Video player screen that tracks first-load, stall and drag buffering results for reporting, and
 * shows the timeout and error dialogs.
 */
@TargetApi(8)
public class ObrilorPlayer extends BaseActivity implements IBindData,LiveAssistInterface {

	private int                       mCurrentPosition       =  0;                          //播放位置
	private VideoView                  mVideoView             = null;
	/**
	 * Static, so the size is shared by every player instance.
	 */
	private static int screenWidth       = 0;
	private static int screenHeight      = 0;
	private RelativeLayout          mVideoBuffer           = null;
	private LinearLayout            mPlayerLoading         = null;
	private VerticalSeekBar           mSeekBarvolume         = null;	
	private TextView                  videoRate              = null;
	private TextView                  mLoadingText           = null; 
	private TextView                  mLoadingBufferingText  = null; 
	private GestureDetector           mGestureDetector       = null;
	private AudioManager              mAudioManager          = null;
	private int                       currentVolume          = 0;
	private boolean                   isLockScreen           = false;
	private boolean                   isPhoneLock            = false;
	private boolean                   isTipOverTime          = false;
	private ImageButton               mPlayerVolume          = null;	
	private boolean                   isControllerShow       = true;
	private boolean                   isPaused               = false;	
	private boolean                   isDragToStuck          = false;	
	private boolean                   isSilent               = false;
	private boolean                   isOnCompletion         = false;
	private boolean 	              isBuffering;
	private int                       mErrorType;
	private Dialog                    erroVideoDialog;
	private Dialog                    dialog                 = null;
	private AlertDialog.Builder       dialogBuilder          = null;
	private AlertDialog.Builder       aler;
	private boolean                   isBack;
	private boolean 	              isDrag;
	private boolean 	              isStuck; 
	private boolean 	              isError;
	private Uri                       uri = null;
	private long                      mBufferStartTime;           //缓冲开始时间
	private int                       firstBufferOk;              //首次加载状态字段
	private int                       dragBufferOk;               //拖动卡顿结果	    
	private int                       stuckBufferOk;              //卡顿结果字段
	private long                      stuckStartTime;             //卡顿开始时间
	private long                      stuckBufferttotalTime;      //总的卡顿时长 单位毫秒
	private long                      stuckBuffertOneTime;   //某一次卡顿持续时长
	private int                       stuckNumber;                  //卡顿次数  
	private boolean                   isPlayerCrashSystem;
	private Uri                       mUriTem;
	private boolean                   isNetAvailable;     //网络是否可用
	private long                      lRate;              //记录流量消耗字节数/sec
	
	Handler  mHandler;
	
	Handler  mReporteMessageHandler;

	
	/** Start buffering */
	private void setStuck()
	{
		// With no buffer view the whole method does nothing, including the stall timing that
		// reportStuck relies on.
		if(mVideoBuffer!=null)
		{
			// The visibility is left unchanged when mUriTem is null.
			if(mUriTem!=null)
			{
				if(Utils.checkUri(ObrilorPlayer.this,mUriTem))
					mVideoBuffer.setVisibility(View.VISIBLE);
				else 
					mVideoBuffer.setVisibility(View.GONE);
			}

			// The start time is taken only on the first buffering-start callback, so repeated
			// callbacks during one stall do not shorten the measured duration.
			if(!isStuck)
			{
				stuckStartTime=Utils.getcurrentTimeMillis();
				isStuck=true;
			}
			
			// A stall that follows a drag is reported once, as a drag result, by reportStuck, and
			// is then neither timed nor counted as an ordinary stall.
			if (isDrag) {
				dragBufferOk = -1;
				isDragToStuck = true;
				isDrag = false;
			}
		}
	}

	/** End buffering */
	private void reportStuck()
	{
		if(videoRate!=null)
		{
			videoRate.setVisibility(View.GONE);
		}
		if(mVideoBuffer!=null)
		{
			mVideoBuffer.setVisibility(View.GONE);
		}

		// Ordinary stalls only; drag stalls are handled below so that one buffering episode never
		// produces both reports.
		if(isStuck&&!isDragToStuck)
		{
			long stuckEndTime=System.currentTimeMillis();   
			// A single stall is clamped to between 1000 and 300000 ms, so a clock step back or a
			// stall of 450000 ms adds 1000 or 300000 ms to the total instead.
			stuckBuffertOneTime=stuckEndTime-stuckStartTime;  
			if(stuckBuffertOneTime<=0)
				stuckBuffertOneTime=1000;
			else if(stuckBuffertOneTime>300000)
				stuckBuffertOneTime=300000;
			stuckBufferttotalTime+=stuckBuffertOneTime;
			stuckBufferOk = 0;
			
			//卡顿次数		   
			mReporteMessageHandler.removeMessages(13);
			mReporteMessageHandler.sendEmptyMessage(13);
			stuckNumber++;
		}

		if(isDragToStuck)
		{
			isDragToStuck = false;
			dragBufferOk = 0;		
			mReporteMessageHandler.removeMessages(15);
			mReporteMessageHandler.sendEmptyMessage(15);
		}	

		// Both flags are cleared on every end of buffering, so a drag that finished without
		// stalling does not mark the next stall as a drag stall.
		isDrag = false;
		isStuck=false;
	}

	/**
	 * Hides the buffering views without touching the stall statistics, unlike reportStuck.
	 */
	private void setBufferLoadingDiss()
	{
		if(videoRate!=null)
		{
			videoRate.setVisibility(View.GONE);
		}

		if(mVideoBuffer!=null)
		{
			mVideoBuffer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dismiss the buffer timeout dialog
	 * 
	 */
	private void dismissBufferDialog(){
		if (dialog != null)
			dialog.dismiss();
	}  
	/**
	 * Judge whether buffering exceeds 60 seconds
	 * 
	 */
	private void isBufferOverTime(){
		// The tip appears only after 60000 ms measured from mBufferStartTime, and never while
		// paused, in error, or with a tip already pending.
		if( System.currentTimeMillis() - mBufferStartTime >= 60 * 1000 
				&& !isBuffering 
				&& !isTipOverTime 
				&& !isError
				&&!isPaused)
		{
			// Set before the dialog is shown so the tip appears once; only the OK button clears it
			// and restarts the 60-second window.
			isTipOverTime = true;

			dismissBufferDialog();

			dialogBuilder = getBuilderInstance();
			dialogBuilder.setTitle(R.string.tip);

			if(!isNetAvailable)
				dialogBuilder.setMessage(R.string.first_buffer_net_error);
			else
				dialogBuilder.setMessage(R.string.bufferovertime);

			dialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					mBufferStartTime = System.currentTimeMillis();
					isTipOverTime = false;
					if (dialog != null) 
					{
						dialog.dismiss();										
					}
				}
			});
			dialogBuilder.setNegativeButton(R.string.player_exit,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					// isBack makes the exit report go out once, however often the button is
					// pressed.
					if(!isBack)
					{
						isBack = true;							
						Utils.isPlayerCrashSystem=false;
						isTipOverTime = true;
                       
                       // Zero means the first buffer already succeeded, and that result is kept;
                       // otherwise the load is recorded as abandoned, with its traffic rate.
                       if(firstBufferOk!=0)
                        {                               	
                            firstBufferOk = -15;
                            lRate = countBufferTotalTrafficRate();                              
                        }
                       mReporteMessageHandler.removeMessages(5);
                       mReporteMessageHandler.sendEmptyMessage(5); 
					}
					
					if (dialog != null) 
					{
						dialog.dismiss();										
					}
				}
			});

			if (dialogBuilder != null)
			{
				dialog = dialogBuilder.create();
				if (dialog != null)
				{
					dialog.show();
				}
			}
		}
	}
	
	/**
	 * 保存异常信息
	 * 
	 * @param string_error
	 */
	private void saveErroInfo(String string_error, String error) {
		// One comma-separated record: header, CPU info, width*height in pixels, then the error
		// text, written under the "ub_aphone_" prefix.
		String outStr = UploadUtils.offlineDataHeader(string_error);
		UploadUtils.writeOfflineData(
				new StringBuilder(String.valueOf(outStr))
						.append(",").append(Utils.getDeviceCPUInfo())
						.append(",").append(Utils.getWidthPixels(this)).append("*").append(Utils.getHeightPixels(this))
						.append(",").append(error).toString(),
				"ub_aphone_");
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		if(mGestureDetector == null)
		{

			LogUtil.e("ObrilorPlayer", "onTouchEvent===============mGestureDetector null!");
			result = super.onTouchEvent(event);
		}
		else
		{
			// The gesture detector gets the event first; the activity's default handling runs only
			// when the detector does not consume it or does not exist.
			result = mGestureDetector.onTouchEvent(event);
			if (!result) {
				int action = event.getAction();
				result = super.onTouchEvent(event);
			}
		}
		return result;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("ObrilorPlayer", " onConfigurationChanged()");

		/*
		 *Open after buffering the screen should suspend or continue buffering
		 **/
		if (mVideoView != null  && mCurrentPosition > 1000
				&& firstBufferOk==0 && isBuffering)
		{
			if (isPaused) 
			{
				mVideoView.pause();
			}
			else if(isPhoneLock)	
			{				
				mVideoView.start();
			}
		}

		/**Lock screen does not show the controller*/
		if( !isLockScreen && isControllerShow)
		{
			// Hiding and showing again rebuilds the controller for the new configuration, and the
			// auto-hide timer is then restarted from now.
			hideController();		
			showController();

			cancelDelayHide();
			hideControllerDelay();
		}
		
		mHandler.removeMessages(9);
		mHandler.sendEmptyMessage(9);
		// Called last, after the player and controller have been adjusted.
		super.onConfigurationChanged(newConfig);
	}

	private void updateVolume(int index) {
		LogUtil.i("ObrilorPlayer", "updateVolume Sound：" + index + "----------currentVolume=" +  currentVolume);

		if (mAudioManager != null) {
			// Muting sets the stream to 0 but still records index as currentVolume, so the level
			// can be restored when sound is turned back on.
			if (isSilent){
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				mSeekBarvolume.setProgress(0);				
				mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_btn_bg_mute));
			}
			else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
				mSeekBarvolume.setProgress(index);				
				// A level of 0 or below shows the mute icon even when not muted.
				if (index<=0)
				{
					mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_btn_bg_mute));
				}
				else
				{
					mPlayerVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_btn_bg));
				}
			}	

			currentVolume = index;
		}
	}    

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();		
		int screen_height=display. getHeight();
		int screen_width=display.getWidth();
		// The larger side is always stored as the width; a 720x1280 portrait display gives
		// screenWidth 1280 and screenHeight 720.
		if(screen_height>screen_width)
		{
			screenHeight = screen_width;
			screenWidth = screen_height ;
		}
		else if(screen_height<screen_width)
		{
			screenHeight = screen_height;
			screenWidth = screen_width ;
		}
		else
		{
			screenHeight = screen_height;
			screenWidth = screen_width ;
		}
	}

	private void errorsInformationDialog()
	{
		try {
			aler = new AlertDialog.Builder(this);
			if (aler != null) {
				aler.setTitle(getString(R.string.tip));
				if(uri!=null)
				{
                     if(isOnCompletion)
                     {
						aler.setPositiveButton(getString(R.string.player_exit),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {														    	   
								mLoadingBufferingText.setText(getString(R.string.player_exit_text));

								if( mVideoBuffer != null)
								{
									mVideoBuffer.setVisibility(View.VISIBLE);
								}

								if ( erroVideoDialog != null)
								{
									erroVideoDialog.dismiss();
								}
								erroVideoDialog = null;
								
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							}
						});
                     }
                     else
                     {
						aler.setPositiveButton(getString(R.string.player_exit),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {														    	   
								if(isError)
								{
									mLoadingText.setText(getString(R.string.player_exit_text));

									if( mPlayerLoading != null)
									{
										mPlayerLoading.setVisibility(View.VISIBLE);
									}
								}

								if ( erroVideoDialog != null)
								{
									erroVideoDialog.dismiss();
								}
								erroVideoDialog = null;
								
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							}
						});
                     }

				}
				else
				{
					onErrorInfo(mErrorType);
					aler.setPositiveButton(getString(R.string.player_sure),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							if(isError)
							{
								mLoadingText.setText(getString(R.string.player_exit_text));

								if( mPlayerLoading != null)
								{
									mPlayerLoading.setVisibility(View.VISIBLE);
								}
							}

							if ( erroVideoDialog != null)
							{
								erroVideoDialog.dismiss();
							}

							erroVideoDialog = null;    
							// Clearing isError here lets the same message handling run again for a
							// later error.
							isError = false;
							mReporteMessageHandler.removeMessages(4);
							mReporteMessageHandler.sendEmptyMessage(4);
						}
					});
				}

				if(uri!=null)
				{
                     if(isOnCompletion)
                     {
						aler.setMessage(getString(R.string.player_completionr_text));
						aler.setNegativeButton(getString(R.string.player_sure_enter),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if(uri!=null)
								{			
									if ( erroVideoDialog != null)
									{
										erroVideoDialog.dismiss();
									}
									erroVideoDialog = null;
									isError = false;

									Intent intent=new Intent();									
									intent.setClass(ObrilorPlayer.this,StartActivity.class);
									intent.setFlags(2);
									startActivity(intent);
									ObrilorPlayer.this.finish();
								}
							}
						});
                     }
                     else
                     {
						aler.setMessage(getString(R.string.player_error_completionr_text));
						aler.setNegativeButton(getString(R.string.player_sure_enter),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if(uri!=null)
								{			
									if ( erroVideoDialog != null)
									{
										erroVideoDialog.dismiss();
									}
									erroVideoDialog = null;
									isError = false;

									Intent intent=new Intent();
									intent.setFlags(2);
									intent.setClass(ObrilorPlayer.this,StartActivity.class);
									startActivity(intent);
									ObrilorPlayer.this.finish();
								}
								else
								{
									mLoadingText.setText(getString(R.string.player_exit_text));
									mLoadingBufferingText.setText(getString(R.string.player_exit_text));

									if ( erroVideoDialog != null)
									{
										erroVideoDialog.dismiss();
									}
									erroVideoDialog = null;
									mPlayerLoading.setVisibility(View.GONE);

									mReporteMessageHandler.removeMessages(4);
									mReporteMessageHandler.sendEmptyMessage(4);
								}
							}
						});
                     }

				}
			}
			// An existing dialog is reused as is, so the buttons set above take effect only when
			// no dialog is held.
			if (erroVideoDialog == null) {
				erroVideoDialog = aler.create();
			}
			if (!erroVideoDialog.isShowing()) {
				try {
					erroVideoDialog.show();
				} catch (Exception e) {
					// Both are dropped after a failed show so that the next call builds a fresh
					// dialog.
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
	 * Sets the dialog message for an error type and maps it to a first-buffer code: 1 to -2, 100
	 * to -8, 200 to -9, 800 to -10, 700 to -11, 801 to -12, 802 to -13, any other to -100.
	 */
	private void onErrorInfo(int errorType)
	{
		switch ( errorType) {
		case 1:
			if (aler != null) {		
				// Once the first buffer succeeded (0), every error type shows the same generic
				// media message.
				if(firstBufferOk==0)
				{
					aler.setMessage("媒体出错...");  
					LogUtil.e("ObrilorPlayer", "---uri======媒体出错..======" + uri+ "----mErrorType==="+errorType);
				}
				else if (!isNetAvailable) {
					LogUtil.e("ObrilorPlayer", "---uri======网络断开,缓冲失败..======" + uri+ "----mErrorType==="+errorType);
					aler.setMessage("网络断开,缓冲失败");
				}
				else
				{
					aler.setMessage("视频加载失败，看看其他的吧");
					LogUtil.e("ObrilorPlayer", "---uri======视频加载失败，看看其他的吧..======" + uri+ "----mErrorType==="+errorType);
				}
			}

			// The first-buffer code changes only while it is still -1, so the first error seen
			// decides the reported code and later errors do not overwrite it.
			if(firstBufferOk==-1)
			{
				firstBufferOk=-2;
			}		    	
			break;
		case  200: //The video cannot be dragged
			if (aler != null) {		
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  
				else
					aler.setMessage("抱歉，该视频无法拖动！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-9;
			}
			break;
		case  700:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，解码时出现");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-11;
			}
			break;
		case  801:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，解码时出现");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-12;
			}
			break;
		case  800: //This video file format errors
			if (aler != null) {
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");
				else
					aler.setMessage("抱歉，该视频文件格式错误！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-10;
			}
			break;
		case  802:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，解码时出现");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-13;
			}
			break;
		case  100:
			if (aler != null) {
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  				
				else
					aler.setMessage("抱歉，播放器出错了！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-8;
			}
			break;
		default:
			if (aler != null) {			
				if(firstBufferOk==0)
					aler.setMessage("媒体出错...");  
				else
					aler.setMessage("抱歉，该视频无法播放！");
			}

			if(firstBufferOk==-1)
			{
				firstBufferOk=-100;
			}
			break;
		}
	}	
}
