package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.VerticalSeekBar;
import java.util.ArrayList;

@TargetApi(8)
@SuppressWarnings("deprecation")
public class ObrilorPlayer extends BaseActivity implements IBindData,LiveAssistInterface {
	private ArrayList<MediaItem> playList = null;
	private ArrayList<PlayData>  mMoviePlayList=null;
	private int mCurrentPosition = 0;
	private VideoView mVideoView = null;
	private SeekBar mPlayerSeekBar = null;
	private VerticalSeekBar mSeekBarvolume = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private GestureDetector mGestureDetector = null;
	
	private long lastTimeonSingleTapConfirmed ;
	/**
	 * Minimum gap in milliseconds between two accepted single taps.
	 */
	private static long CLICK_INTERVAL = 300;
	private AudioManager mAudioManager = null;
	private int currentVolume = 0;
	private boolean isLockScreen = false; // 是否是锁屏
	private boolean isTipOverTime = false;
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private long startPauseTime = 0;
	private long endPauseTime = 0;

	private boolean 	isSilent  = false;
	private boolean isOnline = false;
	private boolean isOnCompletion = false;
	private boolean isLocalFiel;
	private String mPlayType;
	private PlayHistoryInfo mPlayHistory;
	private Media mMedia ;
	private MediaItem mediaItem;
	private String mMtype;
	private String currentLanguage;//语言
	private String mByPlayHistory;
	private boolean isLoading;
	private SharedPreferences mPreferences;
	private boolean isBack;
	private int mErrorType;
	private boolean isBuffering ;
	private boolean isDrag ;
	private boolean isStuck ;
	private boolean isPlaytm ;
	private boolean isError ;
	
	private long startBufferPlayer;
	private long endBufferPlayer;
	private long fc;
	private int firstBufferOk;
	private long fristBufferbpos;
	private long dragBufferbpos;
	private long stuckStartTime;
	private long stkpos;
	private boolean isHttp;
	private long startPlayStarttime;
	private int position;
	private PlayData mPlayData;
	private int histroyPosition;
	private Uri uri; 
	private String histroyUri;
	private String[] netUris;
	private String[] loacaUris;
	private boolean isTrue;
	private boolean isSendURi;
	private boolean isNotNet;
	private boolean isPlayerCrashSystem;
	private boolean isPower; 
	private Uri mUriTem;
	private boolean isNetAvailable;
	private boolean isHistoryBufferProgress;
	private int playHistoryPercent;
	private boolean isStrutUseNew;
	private DRdata drData;
	private int repalyNum;
	private boolean isSeekComplet;
	private boolean isReplay;
	protected PlayHistoryDao dao;
	private Object liveData;
	private LinearLayout mPlayerLoading;
	private RelativeLayout mVideoBuffer;
	Handler mHandler;
	Handler mReporteMessageHandler;

	/**
	 * Registers every player, seek bar and gesture listener. mPlayerSeekBar, mSeekBarvolume,
	 * mCurrentTime and the handlers must already be set. Nothing happens when mVideoView is null.
	 */
	public void initVideoView(){
		if (mVideoView!=null)
		{
			mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// While the resume point is still buffering on network playback the overlay
					// stays up; any other seek hides it and marks the seek as finished.
					if(isHistoryBufferProgress&&!isLocalFiel){
						if(mVideoBuffer!=null&&!mVideoBuffer.isShown()){
							mVideoBuffer.setVisibility(View.VISIBLE);
						}
					}else{
						mVideoBuffer.setVisibility(View.GONE);
						isSeekComplet = true;
					}
				}
			});
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what,final int extra) {
					//视频播放有错误弹出错误信息dialog
					isError = true;
					if(firstBufferOk==0){
						Utils.isUploadBfSuccess = true;
					}
					// A failure after a position past 1 s is retried by replaying; each retry adds
					// one to repalyNum, so after three retries the full error path below runs.
					if(firstBufferOk==0&&repalyNum<3&&mCurrentPosition>1000){
						repalyNum ++;
						replay();
					}else{
					dismissBufferDialog();
					// Run on a separate thread so the error callback returns without waiting for
					// them.
					new Thread(new Runnable() {
						public void run() {
							updateByHashid();
							savePlayPosition();
						}
					}).start();
					if(isError){
						if (mVideoBuffer!=null) {
							mVideoBuffer.setVisibility(View.GONE);
						}
					}
					mErrorType = what;
					LogUtil.e("ObrilorPlayer", "ObrilorPlayer__Error: " + what + "," + extra);
					if(isNetAvailable){
						onErrorInfo(mErrorType);
					}
					LogUtil.e("ObrilorPlayer", "---uri===========" + uri+"----mErrorType=="+mErrorType+"---fristBufferOk="+firstBufferOk);
					if(uri!=null){
						// isSendURi lets the switch to the VLC player or the error dialog happen
						// at most once for this activity.
						if(!isSendURi){
							isSendURi = true;
							LogUtil.e("ObrilorPlayer", "---goto--FunshionPlayer============");
							if("ZTE-T+U880".equals(Utils.getDeviceModel())){
								errorsInformationDialog();
							}else{
								startObrilorVLCPlayer();
							}
						}
					}else if(uri ==null ){
						if(!isSendURi){
							isSendURi = true;
							LogUtil.e("ObrilorPlayer", "---goto--FunshionPlayer============");
							if("ZTE-T+U880".equals(Utils.getDeviceModel())){
								errorsInformationDialog();
							}else{
								// For the stream case the replay flag and stall time and position
								// are stored on app before switching players.
								app.setIsReplay(isReplay);
								app.setStktime(stuckStartTime);
								app.setStkpos(stkpos);
								startObrilorVLCPlayer();
							}
						}
					}
					mHandler.removeMessages(9);
					mHandler.sendEmptyMessage(9);
					}
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call the completion listener.
					return true;				
				}
				
		    });
			
			mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {					
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if(isHistoryBufferProgress&&!isLocalFiel&&uri==null){
						// The chain covers every offset from -10 to +10, so the overlay hides once
						// the buffered percent is within 10 points of the resume point: with
						// playHistoryPercent 42 it hides at any percent from 32 to 52.
						if(percent+10==playHistoryPercent||percent-8==playHistoryPercent||percent+8==playHistoryPercent||percent-9==playHistoryPercent||percent+9==playHistoryPercent||percent-10==playHistoryPercent||
								percent+7==playHistoryPercent||percent-7==playHistoryPercent||percent-6==playHistoryPercent||percent+6==playHistoryPercent||percent-5==playHistoryPercent||
								percent+5==playHistoryPercent||percent-4==playHistoryPercent||percent+4==playHistoryPercent||percent-3==playHistoryPercent||percent+3==playHistoryPercent||
								percent-2==playHistoryPercent||percent-1==playHistoryPercent||percent==playHistoryPercent||percent+1==playHistoryPercent||percent+2==playHistoryPercent){
							if (mVideoBuffer!=null) {
								mVideoBuffer.setVisibility(View.GONE);
							}
							isHistoryBufferProgress =false;
						}
					}
				}
			});

			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_BAD_INTERLEAVING--");
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						LogUtil.e("ObrilorPlayer", "--结束缓冲---MEDIA_INFO_BUFFERING_END----");
						setBufferLoadingDiss();
						//结束卡顿
						if(isStrutUseNew&&uri==null&&!isBack&&!isPaused&&!isError&&firstBufferOk==0&&mCurrentPosition>1000&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
							reportStuck();
						}
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						LogUtil.e("ObrilorPlayer", "-开始缓冲----MEDIA_INFO_BUFFERING_START---");
                        //开始卡顿
						if(isStrutUseNew&&uri==null&&!isBack&&(isBuffering&&!isPaused&&!isError&&firstBufferOk==0&&mCurrentPosition>1000&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)||isDrag){
							// A nonzero stkpoint means a pause span was recorded, so this
							// buffering is counted as a pause rather than a stall; both times are
							// zeroed so each pause is consumed once.
							long stkpoint=endPauseTime -startPauseTime;
							endPauseTime = 0;
							startPauseTime = 0;
							LogUtil.i("ObrilorPlayer", "-----------==当前播放位置=");
							if(stkpoint==0||isDrag){
								setStuck();
							}
						}
						break;
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_METADATA_UPDATE--");
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_NOT_SEEKABLE--");
						break;
					case MediaPlayer.MEDIA_INFO_UNKNOWN:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_UNKNOWN--");
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						setBufferLoadingDiss();
						LogUtil.e("ObrilorPlayer", "--MEDIA_INFO_VIDEO_TRACK_LAGGING--");
						break;
					default:
						setBufferLoadingDiss();
						break;
					}
					return true;
				}
			});			
			mVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
				@Override
				public void doMyThings() {
					setVideoScale(1);
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@SuppressWarnings("unused")
				public void onPrepared(MediaPlayer arg0) {
					try {
						if(mVideoView!=null) {
							mPlayerLoading.setVisibility(View.VISIBLE);
							isControllerShow = false;
							isLoading=false;
							Utils.isPlayerCrashSystem = false;
							isBuffering = true;
							setVideoScale(1);
							final int i = mVideoView.getDuration();
							mPlayerSeekBar.setMax(i);
							mEndTime.setText(stringForTime(i));
							long playedtime = System.currentTimeMillis();
							// When firstBufferOk is 0 and mCurrentPosition is past 1 s, playback
							// resumes there and every history lookup below is skipped.
							if(firstBufferOk==0&&mCurrentPosition>1000){
								
								mVideoView.seekTo(mCurrentPosition);
							}else{
								if("movie".equals(mMtype)&&mPlayData==null){
									if (mPlayHistory!=null&&dao!=null) {
										mPlayHistory.setPlayedtime(playedtime);
										mPlayHistory.setMediatype(mMtype);
										mPlayHistory.setLanguage(currentLanguage);
										long played = mPlayHistory.getPosition();
										if(played !=0){
											fristBufferbpos = played;
											mVideoView.seekTo((int) played);
										}
									}
								}else if(mPlayData==null&&!"movie".equals(mMtype)){
									if (mPlayHistory!=null&&dao!=null) {
										mPlayHistory.setPlayedtime(playedtime);
										mPlayHistory.setMediatype(mMtype);
										mPlayHistory.setLanguage(currentLanguage);
										LogUtil.i("ObrilorPlayer", "onPrepared--position:"+position);
										LogUtil.i("ObrilorPlayer", "onPrepared--isLanguage:"+currentLanguage);
										long played = mPlayHistory.getPosition();
										//如果是本集的播放位置。seek到指定的位置
										if(played !=0&&position==mPlayHistory.getMovie_position()){//播放历史中有数据
											fristBufferbpos = played;
											mVideoView.seekTo((int) played);//从中断点开始播放
										}
									}
								}else if(mPlayData!=null&&isLocalFiel){
									if (mPlayHistory!=null&&dao!=null) {
										mPlayHistory.setPlayedtime(playedtime);
										long played = mPlayHistory.getPosition();
										if(played !=0){
											mVideoView.seekTo((int) played);
										}
									}
								}else if (mPlayData!=null&&uri!=null) {
									String netUri = uri.toString();
									LogUtil.i("ObrilorPlayer", "urill==="+netUri);
									String loacaUri = histroyUri;
									LogUtil.i("ObrilorPlayer", "his==="+loacaUri);
									isTrue = false;
									if(uri!=null&&loacaUri!=null){
										if(isHttp){
											// Matching goes from strictest to loosest: the whole
											// URI, then the first two parts, then the first part;
											// isTrue stops at the first match. Positions of 1000
											// ms or less are never restored.
											if(!isTrue&&netUri.equals(loacaUri)){ 
												isTrue = true;
												if(histroyPosition>1000){
													mVideoView.seekTo(histroyPosition);
												}
											}
											if(netUris!=null){
												if (!isTrue&&netUris[0].equals(loacaUris[0])&&netUris[1].equals(loacaUris[1])){
													isTrue = true;
													if(histroyPosition>1000){
														mVideoView.seekTo(histroyPosition);
													}
												}
												if (!isTrue&&netUris[0].equals(loacaUris[0])){
													isTrue = true;
													if(histroyPosition>1000){
														mVideoView.seekTo(histroyPosition);
													}
												}
											}
										}else{
											if(!isTrue&&netUri.equals(loacaUri)){ 
												isTrue = true;
												if(histroyPosition>1000){
													mVideoView.seekTo(histroyPosition);
												}
											}
										}
									}
								}
								// The history row is written on a separate thread and only when no
								// URI is set.
								if (mPlayHistory!=null&&dao!=null&&uri==null) {
									new Thread() {
										public void run() {
											dao.insert(mPlayHistory);
										}
									}.start();
								}
							}
							// Read after the seeks above, so a value above zero means a resume
							// point was applied; for network playback the overlay then stays until
							// buffering nears that point.
							int historyPositon = mVideoView.getCurrentPosition();
							if(!isLocalFiel&&uri==null){
								if(historyPositon>0){
									isHistoryBufferProgress = true;
									// Resume point as a rounded-up percent of the duration: 125000
									// ms of 600000 ms gives 20.83, stored as 21.
									playHistoryPercent = (int) Math.ceil((double) historyPositon / i * 100);
									LogUtil.e("ObrilorPlayer", "playHistoryPercent="+playHistoryPercent+","+ (double) historyPositon / i * 100);
								}
							}
							// When isPower is set the player is prepared but not started.
							if(!isPower){
								mVideoView.start();
							}
							// 0 marks a successful prepare; the catch below sets -4 instead.
							firstBufferOk = 0;
							long startpayer = System.currentTimeMillis() - startPlayStarttime;
							LogUtil.i("ObrilorPlayer", "Playback buffer time=="+startpayer);
							endBufferPlayer = System.currentTimeMillis();
							// fc is the time from startBufferPlayer until the player became ready.
							fc = endBufferPlayer - startBufferPlayer;
							// Live playback (liveData set and play type not "demand") schedules
							// message 24 after 3 s; on-demand playback hides the controller
							// instead.
							if((liveData!=null&& !"demand".equals(mPlayType))){//直播
								if (mVideoView.isPlaying()) {
									mHandler.sendEmptyMessageDelayed(24, 3000L);
								}else{                          
									mHandler.sendEmptyMessageDelayed(24, 3000L);
								}
							}else{//点播
								hideController();
						}
							isOnCompletion = false;
							if(mVideoBuffer!=null&&mVideoBuffer.isShown()){
								mVideoBuffer.setVisibility(View.GONE);
							}
							dismissBufferDialog();
							isTipOverTime = true;
							// Each message is removed before it is sent, so at most one of that
							// kind is ever queued from here.
							mHandler.removeMessages(9);
							mHandler.sendEmptyMessage(9);
							cancelDelayHide();
							hideControllerDelay();
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessage(0);
							mReporteMessageHandler.removeMessages(6);
							mReporteMessageHandler.sendEmptyMessage(6);
							}
					    }catch(Exception e){
					    	//视频初始化异常为-4
					        firstBufferOk = -4;
					        e.printStackTrace();
					        if(isLoading&&!isOnCompletion){
					        	mReporteMessageHandler.removeMessages(6);
					        	mReporteMessageHandler.sendEmptyMessage(6);
					        }
					        if(!isBack&&isPlaytm&&!isOnCompletion){
					        	mReporteMessageHandler.removeMessages(4);
					        	mReporteMessageHandler.sendEmptyMessage(4);
					        }
					    }
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@SuppressWarnings("unused")
				public void onCompletion(MediaPlayer arg0) {
					LogUtil.e("ObrilorPlayer", "onCompletion()=============Player to complete ===="+isOnCompletion);
					// Repeated completion callbacks are ignored until onPrepared clears
					// isOnCompletion for the next item.
					if(!isOnCompletion){
						isOnCompletion = true;
						isBuffering = false;
						if (uri!=null) {
							if(mPreferences!=null&&(mPlayData!=null||drData!=null)){
								SharedPreferences.Editor  editor = mPreferences.edit();
								if(editor!=null){
									// Both branches store position 0 and the URI, so a finished
									// stream starts from the beginning next time.
									if(mCurrentPosition>0){
										editor.putInt("CurrentPosition", 0);
										if(uri!=null){
											editor.putString("histroyUri", uri.toString());
										}
									}else{
										editor.putInt("CurrentPosition", 0);//播放的位置
										if(uri!=null){
											editor.putString("histroyUri", uri.toString());
										}
									}
									editor.commit();
								}
								// The activity closes only when preferences exist and mPlayData or
								// drData is set.
								finish();
							}
							if (uri!=null&&mPlayData ==null&&drData ==null&&!isNotNet) {
								errorsInformationDialog();
							}
						}else if ("movie".equals(mMtype)) {
							int n = 0;
							if (mMoviePlayList!=null && mMoviePlayList.size()>0) {
								n = mMoviePlayList.size();
							}
							isOnline = true;
							if (mPlayHistory!=null&& mPlayHistory.getHashid() != null&&isOnCompletion) {
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(),mPlayHistory);
							}
							// position moves to the next item; message 4 is sent whether or not
							// one remains.
							if( ++ position < n){
								mReporteMessageHandler.sendEmptyMessage(4);
							}else {
								showController();
								//视频一播放完也要记录日志
								mReporteMessageHandler.sendEmptyMessage(4);
							}
						}else{
							mByPlayHistory = null;
							int n = 0;
							if (playList!=null && playList.size()>0) {
								n = playList.size();
							}
							isOnline = true;
							if (mPlayHistory!=null && mPlayHistory.getMid() != null&&isOnCompletion) {
								mPlayHistory.setMovie_position(position);
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(),mPlayHistory);
							}
							if( ++position < n){
								if (playList!=null&& mMedia!=null) {
										MediaItem item = playList.get(position);
										Utils.startWaitingDialog(ObrilorPlayer.this);
										// Items whose purl contains "play" start at once; any
										// other item goes through NetWorkTask with code 26.
										if (item!=null&&!Utils.isEmpty(item.getPurl())&&item.getPurl().indexOf("play")!=-1) {
											new Thread(new Runnable() {
												public void run() {
													updateByHashidInitial();
												}
											}).start();
											Utils.startPlayer(ObrilorPlayer.this,mMedia,item,currentLanguage, position);
											Utils.closeWaitingDialog();
										}else{
											new NetWorkTask().execute(ObrilorPlayer.this,Integer.valueOf(26),null,item);
										}
									}
							}else {
								showController();
								mReporteMessageHandler.sendEmptyMessage(4);
							}
						}
					}
				}
		   });
			
			mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			    @Override
			    public void onProgressChanged(SeekBar seekbar, int progress,boolean fromUser) {
				    // A drag only moves the time label and the bar; the seek itself is requested
				    // in onStopTrackingTouch through message 22.
				    if (fromUser) {
					    isStuck = false;
				    	isSeekComplet = false;
					    dragBufferbpos=progress;
				    	mCurrentTime.setText(stringForTime(dragBufferbpos));
					    LogUtil.v("ObrilorPlayer", "用户拖动的时间"+progress);
					    mPlayerSeekBar.setProgress((int)dragBufferbpos);
				  	    cancelDelayHide();
				     }
			    }
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					isStuck = false;
					if(mHandler!=null) {
                        mHandler.removeMessages(21);
                        mHandler.sendEmptyMessage(21);
					}
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					isStuck = false;
					isSeekComplet = false;
					if(mHandler!=null) {
						// The buffering overlay is shown only when checkUri accepts mUriTem.
						if (Utils.checkUri(ObrilorPlayer.this, mUriTem)) {
							mVideoBuffer.setVisibility(View.VISIBLE);
						}else{
							mVideoBuffer.setVisibility(View.GONE);
						}
                        mHandler.removeMessages(22);
						mHandler.sendEmptyMessage(22);
					}
				}
			});
			
			mSeekBarvolume.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
					cancelDelayHide();
					hideControllerDelay();
				}
				
				@Override
				public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
					
				}
				
				@Override
				public void onProgressChanged(VerticalSeekBar VerticalSeekBar,
						int progress, boolean fromUser) {
					// currentVolume is read here only for the log line.
					currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

					LogUtil.i("ObrilorPlayer", "progress："+progress+"---fromUser="+fromUser+"------currentVolume="+currentVolume);
					
					// Volume is clamped to 0..15: progress 20 sets 15, and 0 or less mutes.
					if (progress >=  15) {
						isSilent = false;
						updateVolume(15);
					}else if(progress<=0){
						isSilent = true;
						updateVolume(0);
					}else{
						isSilent = false;
						updateVolume(progress);
					}
				}
			});
			mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent e) {
				}				
				@Override
				public boolean onDoubleTap(MotionEvent e) {			
					return true;
				}
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					//连击的时候会连续触发用时间戳的方法屏蔽掉一部分
					long timeOnSingleTapConfirmed = System.currentTimeMillis(); 
					// Taps less than CLICK_INTERVAL after the last accepted tap are dropped: taps
					// at 1000 ms and 1250 ms toggle once.
					if((timeOnSingleTapConfirmed - lastTimeonSingleTapConfirmed) >= CLICK_INTERVAL){
						lastTimeonSingleTapConfirmed = timeOnSingleTapConfirmed;
						if (isLockScreen) {
							cancleDelayHideLockScreenBtn();
							blinkShowLockCreemBtn();	
						}else{
							if (!isControllerShow){
								showController();
								cancelDelayHide();
								hideControllerDelay();
							} else {
								hideController();
								cancelDelayHide();
							}
						}
					}				
					return true;
				}
			});
		}
	}
}
