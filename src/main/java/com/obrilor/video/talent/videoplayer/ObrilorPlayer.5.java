package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.obrilor.video.talent.vlcplayer.VideoPlayerActivity;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ObrilorPlayer extends BaseActivity implements IBindData,LiveAssistInterface {
	
	protected PlayHistoryDao dao;
	private ArrayList<MediaItem> playList = null;
	private ArrayList<PlayData> mMoviePlayList = null;
	private Intent mIntentContent;
	private VideoView mVideoView = null;
	private SeekBar mPlayerSeekBar = null;
	private TextView mLoadingText = null;
	private ImageButton mPlayOrPause = null;
	private ImageButton mPlayerPlayList = null;
	private LinearLayout mPlayerLoading;
	private boolean isPaused = false;
	private boolean isOnline = false;
	private boolean isOnCompletion = false;
	private AlertDialog.Builder dialogBuilder;
	private Dialog dialog;
	// 是否本地文件
	private boolean isLocalFiel;
	// 电影hashid
	private String hid;
	private String mPlayType;

	/**
	 * Records the play and buffer positions when a drag starts, but only for online playback with
	 * a video view.
	 */
	public void onStartPlayerSeekBar() {
		try {
			if (isOnline && mVideoView != null) {
				spos = mVideoView.getCurrentPosition();
				int percent = mVideoView.getBufferPercentage();
				// Buffered percent scaled to the seek bar range, multiplied before dividing so
				// integer division keeps precision. Example: 40 percent with a max of 1000 gives
				// 400.
				dpos = percent * mPlayerSeekBar.getMax() / 100;
				LogUtil.i("ObrilorPlayer", "---------------------Normal buffer time ---- play the current position=="
						 + spos
						+ "--- The current buffer position==" + dpos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onStopPlayerSeekBar() {
		try {
			if (mPlayData != null && mVideoView != null&& mPlayData.getUrl().indexOf("sdcard")!= -1) {
				// Only a local path containing "sdcard" is limited to its watchable part. Example:
				// a 100000 ms duration at 0.5 gives 50000.
				int browsable = (int) ((int) mVideoView.getDuration() * mPlayData.getWatchablePercent());
				// A partly downloaded file keeps back another 7 percent of the duration, so 50000
				// becomes 43000.
				if(mPlayData.getWatchablePercent()<1.0){
					browsable = (int) (browsable - mVideoView.getDuration()*0.07);
				}
				// A drag past the watchable point stops there, pauses and disables play until more
				// is available.
				if (dragBufferbpos > browsable) {
					Toast.makeText(this,getString(R.string.play_download_tip),Toast.LENGTH_LONG).show();
					mVideoView.seekTo(browsable);
					mVideoView.pause();
					isPaused = true;
					mPlayOrPause.setEnabled(false);
				} else {
					// A drag inside the watchable part seeks normally and re-enables the play
					// button.
					mVideoView.seekTo((int) dragBufferbpos);
					mPlayOrPause.setEnabled(true);
					downPlayFlag = false;
				}
			}else{
				// Other sources seek to the dragged position with no limit.
				if (mVideoView != null) {
					mVideoView.seekTo((int) dragBufferbpos);
				}
				LogUtil.v("ObrilorPlayer", "当前定位的时间"+dragBufferbpos);
			}
			// Only a player started without a data uri that is not paused records the drag time
			// and schedules message 7.
			if (uri == null) {
				if (!isPaused) {
					dragStartTime = System.currentTimeMillis();
					isDrag = true;
					isAutoNextSeekbar = true;

					if (mVideoBuffer != null && mPlayData != null&& mPlayData.getUrl() != null) {
						mPlayData.getUrl().indexOf("sdcard");
					}
					// Removing before sending keeps at most one message 7 pending. Message 9 below
					// follows the same rule.
					mHandler.removeMessages(7);
					mHandler.sendEmptyMessage(7);
				}
			}
			mHandler.removeMessages(9);
			mHandler.sendEmptyMessage(9);
			hideControllerDelay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean isLoading;
	private RelativeLayout mVideoBuffer;
	private String mByPlayHistory;
	private String currentLanguage;
	private int position;
	private int temposition;
	private boolean isNetAvailable;
	private SharedPreferences mPreferences;
	private boolean isBack;
	private boolean isDrag;
	private int firstBufferOk;
	private long fristBufferbpos;
	// 当前缓冲位置
	private long dpos;
	// 当前播放位置
	private long spos;
	// 拖动定位的位置
	private long dragBufferbpos;
	private long dragStartTime;
	private boolean isHttp;
	private boolean isNotNet;
	private boolean vlcFlag;
	private PlayData mPlayData;
	private String videoName;
	// 历史存储的uri
	private String histroyUri;
	// 历史存储的pos
	private int histroyPosition;
	// 拆分histroyUri
	private String[] loacaUris;
	private boolean isAutoNext;
	private boolean isAutoNextSeekbar;
	private boolean isActivityPause;
	private PlayHistoryInfo mPlayHistory;
	private boolean isNotGoToVLC;
	private boolean isPlayerCrashSystem;
	private boolean downPlayFlag;
	private DRdata drData;
	private Uri uri;
	private TextView mPlayerMediaTitle;
	private Media mMedia;
	private MediaItem mediaItem;
	private String mMtype;
	private boolean isLive;
	private String condition;
	private boolean isEntertainment;
	private Object liveData;
	public void getPlayData() {
		try {
			mIntentContent = getIntent();
			if (mIntentContent != null) {
				handleLiveData();
				condition=(String)mIntentContent.getSerializableExtra("condition");
				// A missing condition becomes an empty string, so later use never sees null.
				condition=condition==null?"":condition;
				isEntertainment=mIntentContent.getBooleanExtra("entertainment", false);
				uri = mIntentContent.getData();
				isLive=mIntentContent.getBooleanExtra("liveflag", false);
				LogUtil.e("ObrilorPlayer", "isLive-----------"+isLive);
				mMedia = (Media) mIntentContent.getSerializableExtra("media_key");
				mediaItem=(MediaItem) mIntentContent.getSerializableExtra("media_item");
				mPlayData = (PlayData) mIntentContent.getSerializableExtra("download_key");
				drData=(DRdata)mIntentContent.getSerializableExtra("entertainment_drdata");
				if(mPlayData != null){
					mPlayerPlayList.setVisibility(View.GONE);
					mPlayerMediaTitle.setText(mPlayData.getName());
					isLocalFiel=mPlayData.isLocalFiel();
				}
				mPlayHistory = (PlayHistoryInfo) mIntentContent
						.getSerializableExtra("play_history_info_key");
				mPreferences = getApplicationContext().getSharedPreferences("play_loading", Context.MODE_PRIVATE);
				SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("reported_error", Context.MODE_PRIVATE);
				if(sharedPreferences != null){
					Editor editor;
					isPlayerCrashSystem=sharedPreferences.getBoolean("isplayercrashsystem", false);
					// firstBufferOk is set to -6 after a recorded player crash. The stored flag is
					// cleared only when isLoading is set, once message 6 has been queued.
					if(isPlayerCrashSystem){
						firstBufferOk = -6;
						if (isLoading) {
							mReporteMessageHandler.removeMessages(6);
							mReporteMessageHandler.sendEmptyMessage(6);
							editor=sharedPreferences.edit();
							if(editor != null){
								editor.putBoolean("isplayercrashsystem",false);
								editor.commit();
							}
						}
					}
				}
				
				// Titles and play lists are read only when both the media and the play history are
				// present.
				if (mMedia != null && mPlayHistory != null) {								
					mMtype = mMedia.getMtype();
					mByPlayHistory=mIntentContent.getStringExtra("by_play_histoty_key");
					if ("movie".equals(mMtype)) {
						mPlayerMediaTitle.setText(mPlayHistory.getMedianame());
					}else{
						mPlayerMediaTitle.setText(mPlayHistory.getMedianame()+" "+mPlayHistory.getTaskname());
						LogUtil.v("ObrilorPlayer", "media name = "+mPlayHistory.getMedianame()+" "+mPlayHistory.getTaskname());
					}	
				if("movie".equals(mMtype)){
				hid = mPlayHistory.getHashid();
				if (mPlayHistory != null) {
				mMoviePlayList = mPlayHistory.getPlayList();
				}
				position = mIntentContent.getIntExtra("position", 0);
				temposition=position;
				}else{
				currentLanguage = mIntentContent.getStringExtra("isLanguage");
				position = mIntentContent.getIntExtra("position", 0);
				temposition=position;
				if("by_play_history".equals(mByPlayHistory)){
				mMoviePlayList = mPlayHistory.getPlayList();
				hid = mPlayHistory.getHashid();
				// Only the three known language keys choose a list. Any other value leaves
				// playList null.
				if("gylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getGylang();
				}
				}else if("yslang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYslang();
				}
				}else if("yylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYylang();
				}
				}
				}else {
				if("gylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getGylang();
				}
				}else if("yslang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYslang();
				}
				}else if("yylang".equals(currentLanguage)){
				if (mMedia != null) {
				playList = mMedia.getYylang();
				}
				}
				}						  				
				}						
				}
				// A movie resumes from its saved position when that position is nonzero. Other
				// types resume only for a non-local file whose index matches the saved episode
				// index.
				if("movie".equals(mMtype)){
				if (mPlayHistory != null &&dao != null) {
				long pos = mPlayHistory.getPosition();
				if (pos != 0) {
				fristBufferbpos
				= pos;
				}
				}

				}
				else{
				if (mPlayHistory != null && dao != null && !isLocalFiel) {
				long pos = mPlayHistory.getPosition();
				if (pos != 0 && position == mPlayHistory.getMovie_position()) {
				fristBufferbpos
				= pos;
				}
				}
				}
				if (mPlayData != null && mPreferences != null) {
					histroyUri = mPreferences.getString("histroyUri", null);
					histroyPosition = mPreferences.getInt("CurrentPosition", 0);
					// The saved uri is split at every "?". For example, "a?b" gives {"a", "b"}.
					if (histroyUri != null) {
						String newUri = histroyUri.replace("?",
								"yangguangfu");
						if (newUri != null) {
							loacaUris = newUri.split("yangguangfu");
						}
					}

				}
				// Movies and single-item lists disable previous, next and the list. For longer
				// lists, previous is off on the first item and next is off on the last.
				// Auto-advance is on except on the last item.
				if("movie".equals(mMtype)){
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
					isAutoNext=false;
				}else if(playList != null&&playList.size()==1){
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
					isAutoNext=false;
				}else if (playList != null && playList.size()>1) {
					setPlayListEnabled(true);
					if (position == 0) {
						setPrevEnabled(false);
						setNextEnabled(true);
						isAutoNext=true;
					} else if (position == playList.size() - 1) {
						setPrevEnabled(true);
						setNextEnabled(false);
						isAutoNext=false;
					} else {
						setPrevEnabled(true);
						setNextEnabled(true);
						isAutoNext=true;
					}
				} else if(playList == null && Utils.isEmpty(mPlayType)){
					setNextEnabled(false);
					setPrevEnabled(false);
					setPlayListEnabled(false);
					isAutoNext=false;
				}else if(!Utils.isEmpty(mPlayType)){
					isAutoNext=false;
					handlePreOrNext();	
				}
				isOnCompletion = false;
				if("movie".equals(mMtype)){
					if (mPlayHistory != null &&dao != null) {
						long pos = mPlayHistory.getPosition();
						if (pos != 0) {
							mLoadingText.setText(getString(R.string.player_loading_text));
						}
					}
				}else{
					if (mPlayHistory != null && dao != null && !isLocalFiel) {
						long pos = mPlayHistory.getPosition();
						if (pos != 0 && position == mPlayHistory.getMovie_position()) {
							mLoadingText.setText(getString(R.string.player_loading_text));
						}
					}
				}
				if (mPlayHistory != null && dao != null && mPlayData != null && isLocalFiel) {
					long pos = mPlayHistory.getPosition();
					if (pos != 0) {
						mLoadingText.setText(getString(R.string.player_loading_text));
					}
				}
			}
			
			// uri,media,playhistory等都为空的时候隐藏 loading
			
			if((uri == null && mMedia == null && mPlayHistory == null&&drData==null&&mPlayData==null&&liveData==null)){
				mPlayerLoading.setVisibility(View.GONE);
			}
			String s = mIntentContent.getStringExtra("videoname");
			if (s != null) {
				videoName = mIntentContent.getStringExtra("videoname");
				mPlayerMediaTitle.setText(videoName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any uri containing "http" counts, including "https".
	 */
	private boolean isWaitDialog(String uri){
		if(uri != null&&uri.contains("http")){
			return true;
		}
		return false;
	}
	Handler mHandler;
	Handler mReporteMessageHandler;
	/**
	 * 重播Dialog提示对话框
	 */
	private void retryDialog() {
		dialogBuilder = getBuilderInstance();
		if (dialogBuilder != null) {
			dialogBuilder.setTitle(R.string.tip);
			if (!isNetAvailable) {
				dialogBuilder.setMessage(R.string.playretry_net_error);
			}else {
			dialogBuilder.setMessage(R.string.playretry);
			}
			dialogBuilder.setPositiveButton(R.string.retry,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// Retry resets the replay count first. It goes through message 23 when
							// the handler exists and calls replay directly otherwise.
							repalyNum = 0;
							if(mHandler != null){
								mHandler.removeMessages(23);
								mHandler.sendEmptyMessage(23);
							}else{
								replay();
							}
						}
					});
			dialogBuilder.setNegativeButton(R.string.player_exit,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// isBack makes the exit message 4 go out only once, even if exit is
							// pressed again.
							if (!isBack) {
								isBack = true;
								Utils.isPlayerCrashSystem=false;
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
	/**
	 * One builder is created lazily and reused. retryDialog sets its title, message and buttons
	 * again each time.
	 */
	public AlertDialog.Builder getBuilderInstance() {
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(this);
		}
		return dialogBuilder;
	}


	private int repalyNum;
	private void startObrilorVLCPlayer() {
		if (isActivityPause || isBack||isNotGoToVLC) {
			// 如果退出页面 或已跳转过  return;
		    return;
		}else {
			// The flag is set before any launch, so a second call returns early and the soft
			// player starts at most once.
			isNotGoToVLC=true;
			if (uri != null) {
				Intent intent = new Intent(this,VideoPlayerActivity.class);
				intent.setData(uri);
				startActivity(intent);
				overridePendingTransition(R.anim.fade,R.anim.hold);
			}else{
				vlcFlag=true;
				Utils.isPlayerCrashSystem=false;
				// With no network and an http source, the error dialog is shown once and no player
				// starts. Because isNotGoToVLC is already set, later calls also return early.
				if(!isNetAvailable&&isHttp&&!isNotNet){
					isNotNet=true;
					errorsInformationDialog();
					return;
				}else {
				// 判断跳转类型
				if("movie".equals(mMtype)){			
					// Launch targets are tried in order: movie, play history, entertainment data,
					// download data, live data, then the default media launch.
					Utils.startSoftdecoderPlayerFirst(ObrilorPlayer.this,mMedia,mPlayHistory,currentLanguage,position);
				}else{
					if("by_play_history".equals(mByPlayHistory)){
						Utils.startGoSoftdecoderPlayerByPlayHistory(ObrilorPlayer.this,mMedia,mPlayHistory);
					}else{
					if(drData != null){
						Intent intent = new Intent(this,VideoPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("entertainment_drdata",drData);
						if(videoName != null){
							bundle.putString("videoname", videoName);
						}
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.fade,R.anim.hold);
					}else if(mPlayData != null){
						Intent intent = new Intent(this,VideoPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("download_key",mPlayData);
						if(mPlayHistory != null){
							bundle.putSerializable("play_history_info_key",mPlayHistory);
						}
						intent.putExtras(bundle);
						if(isEntertainment){
							intent.putExtra("entertainment",isEntertainment);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.fade,R.anim.hold);
					}else if(liveData != null){
						startToVlc();
					}else{
					Utils.startSoftdecoderPlayerFirst(ObrilorPlayer.this,mMedia,mPlayHistory,currentLanguage,position);
				}
				}
				}
				
			}
		   }
			// Message 8 is sent after every launch, including the data-uri path.
			mReporteMessageHandler.removeMessages(8);
			mReporteMessageHandler.sendEmptyMessage(8);
		}
		
	}
	/**
	 * Set the Pause,Start button image 设置播放暂停按钮
	 */
	private void setPauseButtonImage() {
		// The pause image shows while the video is playing, the play image otherwise.
		if(mVideoView != null){
			LogUtil.i("ObrilorPlayer", "setPauseButtonImage()=============");
			try {
				if (mVideoView.isPlaying()) {
					mPlayOrPause.setBackgroundResource(R.drawable.pausebtn_bg);
				} else {
					mPlayOrPause.setBackgroundResource(R.drawable.playbtn_bg);
				}
			} catch (Exception  ex) {
				ex.printStackTrace();
			}
		}
	}

}
