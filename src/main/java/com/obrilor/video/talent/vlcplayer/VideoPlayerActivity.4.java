package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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

import org.videolan.vlc.LibVLC;

@TargetApi(Build.VERSION_CODES.FROYO)
public class VideoPlayerActivity extends BaseActivity implements IBindData,LiveAssistInterface{

	/** 连续点击时间的间隔 */
	private static long CLICK_INTERVAL = 300;
	private LibVLC mLibVLC;
	private String mPlayType="";
	/** 要播放p列表 */
	private ArrayList<MediaItem> playList = null;
	private ArrayList<PlayData> mMoviePlayList=null;
	private int position;
	
	private int mCurrentPosition;
	private SeekBar mPlayerSeekBar;
	private TextView mCurrentTime;
	/** 音量seekbar */
	private VerticalSeekBar mSeekBarvolume;
	private GestureDetector mGestureDetector;
	/** 当前音量 */
	private int currentVolume;
	private boolean isControllerShow;//true 控制条显示，false,控制条这隐藏
	/**是否要静音 */
	private boolean isSilent;
	
	private  boolean isOnline;//true表示播放完成，可以切下一集
	private boolean isOnCompletion;
	private boolean isLockScreen;
	/**播放历史*/
	private PlayHistoryInfo mPlayHistory;
	private Media mMedia;
	/*
	 * 当前播放语言
	 */
	private String currentLanguage;
	/**
	 * 是否加载完成
	 */
	private boolean isLoading;
	private boolean isPlayed;
	/**
	 * 0 until the first buffer succeeds, and -4 after a failure in buffering handling. Automatic
	 * replays happen only while it is 0.
	 */
	private int firstBufferOk;
	private long dragBufferbpos;
	private AudioManager mAudioManager;
	private boolean isError;
	private boolean isBuffering;
	private boolean isPlaytm;
	/**重新解析*/
	private DRdata dRdata;
	private boolean isRDError;
	/**缓冲页显示*/
	private RelativeLayout mVideoBuffer;
	/**
	 * URL
	 */
	private Uri mUriTem;
	private long lastTimeonSingleTapConfirmed;
	/**
	 * Counts automatic replays across the error and buffering listeners.
	 */
	private int repalyNum;

	private boolean isvlcReplay;
	private boolean isNetAvailable;
	private boolean replayLive;

	private Uri uri;
	protected PlayHistoryDao dao;
	private int mErrorType;
	private Handler mHandler;
	private Handler mReporteMessageHandler;

	private boolean isBack;
	private Object liveData;
	private String mMtype;
	
	
	/**
	 * 初始化view，设置监听
	 */
	private void initVideoView() {
		LogUtil.e("VideoPlayerActivity", "test initVideoView()==");
		
		mLibVLC.setOnErrorListener(new LibVLC.OnErrorListener() {

			@Override
			public void onError(int what, int extra) {
				// Live streams (liveData set and type not "demand") retry differently from
				// on-demand and carousel playback. While replayLive is set, further errors are
				// ignored until buffering reaches 100 and clears it.
				if (liveData != null
						&& !"demand".equals(mPlayType)) {
					/**
					 * 直播 online 地址
					 */
					if ( replayLive) {
						return;
					}
					if (firstBufferOk == 0 && repalyNum < 3 && !replayLive) {
						replayLive = true;

						repalyNum++;

						replay();
					} else {
						// Once the retry dialog has been shown, later errors are dropped, so the
						// dialog never stacks.
						if (isvlcReplay) {
							return;
						}
						// Saving runs on its own thread so the player callback does not wait for
						// the database.
						new Thread(new Runnable() {

							@Override
							public void run() {
								updateByHashid();
								savePlayPosition();
							}
						}).start();

						LogUtil.e("VideoPlayerActivity", "VedeoPlayerActivity__Error: " + what
								+ "," + extra);
						dismissBufferDialog();
						// isError makes this block run only once per activity, however many errors
						// the player reports.
						if (!isError) {
							isError = true;
							if (isError && mVideoBuffer != null) {

								mVideoBuffer.setVisibility(View.GONE);
							}
							mErrorType = what;
							
							if ( isNetAvailable) {
								onErrorInfo(mErrorType);
							}
							LogUtil.e("VideoPlayerActivity", "---uri============"
									+ String.valueOf(uri) + "----mErrorType==="
									+ mErrorType);
							// Error recovery escalates on each call. The first time, with no uri,
							// the play URL is re-resolved through request 42. Once isRDError is
							// set, dRDataPlayer() is used instead. If there is no play URL to
							// re-resolve, the error dialog shows and message 16 is reported.
							if (uri != null && !isRDError) {

								errorsInformationDialog();
							} else {
								if (!isRDError) {
									isRDError = true;
									if (mPlayHistory != null && !Utils.isEmpty(mPlayHistory.getMpurl())) {
										dRdata = new DRdata();
										new NetWorkTask().execute(
												VideoPlayerActivity.this, 42,
												mPlayHistory.getMpurl(),
												dRdata);

									} else {
										errorsInformationDialog();
										mReporteMessageHandler.removeMessages(16);
										mReporteMessageHandler.sendEmptyMessage(16);
									}
								} else {

									dRDataPlayer();
								}
							}
							// Message 9 is removed before sending so only one is pending.
							mHandler.removeMessages(9);
							mHandler.sendEmptyMessage(9);

						}

						if (firstBufferOk == 0 && !isvlcReplay) {

							isvlcReplay = true;

							retryDialog();
						}
					}
				} else {
					/**
					 * 点播和轮播
					 */

					if (firstBufferOk == 0 && repalyNum < 3
							&& mCurrentPosition > 1000) {
						repalyNum++;
						replay();
					} else {
						if (isvlcReplay) {
							return;
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								updateByHashid();
								savePlayPosition();
							}
						}).start();
						LogUtil.e("VideoPlayerActivity", "VedeoPlayerActivity__Error: " + what
								+ "," + extra);
						dismissBufferDialog();
						if (!isError) {
							isError = true;
							if (isError && mVideoBuffer != null) {

								mVideoBuffer.setVisibility(View.GONE);
							}

							mErrorType = what;
							if (isNetAvailable) {
								onErrorInfo(mErrorType);
							}
							LogUtil.e("VideoPlayerActivity", "---uri============"
									+ String.valueOf(uri) + "----mErrorType==="
									+ mErrorType);
							if (uri != null && !isRDError) {

								errorsInformationDialog();
							} else {
								if (!isRDError) {

									isRDError = true;
									if (mPlayHistory != null && !Utils.isEmpty(mPlayHistory.getMpurl())) {
										dRdata = new DRdata();
										new NetWorkTask().execute(
												VideoPlayerActivity.this, 42,
												mPlayHistory.getMpurl(),
												dRdata);
									} else {
										errorsInformationDialog();
										mReporteMessageHandler.removeMessages(16);
										mReporteMessageHandler.sendEmptyMessage(16);
									}

								} else {

									dRDataPlayer();
								}

							}
							mHandler.removeMessages(9);
							mHandler.sendEmptyMessage(9);

						}

						if (firstBufferOk == 0 && !isvlcReplay
								&& mCurrentPosition > 1000) {

							isvlcReplay = true;

							retryDialog();
						}
					}
				}

			}
		});
		/** 3.监听音视频何时缓冲完毕 */
		mLibVLC.setOnBufferingUpdateListener(new LibVLC.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(float percent) {
				try {
					if (mLibVLC == null) {
						return;
					}
					LogUtil.i("VideoPlayerActivity", "----onBufferingUpdate()-- ----" + percent);
					if (firstBufferOk == 0 && liveData != null
							&& !"demand".equals(mPlayType)) {

						LogUtil.i("VideoPlayerActivity", "----onBufferingUpdate()-- -ffffff---"
								+ percent);

						if (percent >= 0 && percent < 100) {
							LogUtil.i("VideoPlayerActivity",
									"----onBufferingUpdate()-- -dddddd---"
											+ percent);
							if (mUriTem != null) {
								
								if(Utils.checkUri(VideoPlayerActivity.this, mUriTem)){
									
									
									mVideoBuffer.setVisibility(View.VISIBLE);
								}else{
									
									mVideoBuffer.setVisibility(View.GONE);
								}
							}

						} else if (percent >= 100) {
							mVideoBuffer.setVisibility(View.GONE);
						}
						if (mLibVLC.isPlaying() && mVideoBuffer != null) {

							mVideoBuffer.setVisibility(View.GONE);
						}
					}
					
					//只有直播处理
					if (percent == -100.0 && liveData != null
							&& !"demand".equals(mPlayType)) {
						if (replayLive) {
							return;
						}
						if (firstBufferOk == 0 && repalyNum < 10
								&& !replayLive) {
							replayLive = true;
							repalyNum++;
							replay();
							return;

						} else {
							if (isvlcReplay) {
								return;
							}
							if (firstBufferOk == 0 && !isvlcReplay) {

								isvlcReplay = true;

								retryDialog();
								return;
							}

						}
					}else if (percent >= 100 && liveData != null
							&& !"demand".equals(mPlayType)) {
						// Reaching full buffer ends the pending live replay, so a later failure
						// can trigger a new replay.
						replayLive = false;
					}
					// isPlayed makes playing() run only once, on the first update where the player
					// reports it is playing.
					if (mLibVLC.isPlaying() && !isPlayed) {
						isPlayed = true;
						playing();
					}

				} catch (Exception e) {
					// Any failure in buffering handling marks the first buffer as failed (-4).
					// Messages 6 and 4 are each removed before sending, so at most one of each is
					// queued.
					firstBufferOk = -4;
					if (isLoading && !isOnCompletion) {
						mReporteMessageHandler.removeMessages(6);
						mReporteMessageHandler.sendEmptyMessage(6);
					
					}
					if (!isBack && isPlaytm && !isOnCompletion) {
						mReporteMessageHandler.removeMessages(4);
						mReporteMessageHandler.sendEmptyMessage(4);
					}
					e.printStackTrace();
				}

			}
		});
		/** 4.监听SeekBar的拖动 */
		mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				 if (fromUser) {// 只有用户才能拖动，系统不能拖动
					 try {
					 LogUtil.e("VideoPlayerActivity", "test onProgressChanged()---");
					 // The dragged value is kept in dragBufferbpos and shown as time. Messages 21
					 // and 22 mark the start and end of a drag.
					 dragBufferbpos = progress;
					
					 mCurrentTime.setText(stringForTime(dragBufferbpos));
					 LogUtil.v("VideoPlayerActivity", "用户拖动的时间" +dragBufferbpos);
					 cancelDelayHide();
				 
					 } catch (Exception e) {
					 e.printStackTrace();
					 }
				 }
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				LogUtil.e("VideoPlayerActivity", "test onStartTrackingTouch()");
				if (mHandler != null) {
					// 21: 开始拖动进度条
					mHandler.removeMessages(21);
					mHandler.sendEmptyMessage(21);

				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				LogUtil.e("VideoPlayerActivity", "test onStopTrackingTouch()");
				if (mHandler != null) {
					// 22: 结束拖动进度条
					mHandler.removeMessages(22);
					mHandler.sendEmptyMessage(22);
				}
			}
		});
		/*** 调节音量的SeekBar */
		mSeekBarvolume
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekbar) {
						LogUtil.e("VideoPlayerActivity", "test onStopTrackingTouch()");
						cancelDelayHide();
						hideControllerDelay();
					}

					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekbar) {
						LogUtil.e("VideoPlayerActivity", "test onStartTrackingTouch()");
					}

					@Override
					public void onProgressChanged(VerticalSeekBar seekbar,
							int progress, boolean fromUser) {
						// currentVolume holds the stream volume from before this change is
						// applied.
						currentVolume = mAudioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						LogUtil.e("VideoPlayerActivity", "progress：" + progress + "---fromUser="
								+ fromUser + "------currentVolume="
								+ currentVolume);
						// The slider is clamped to stream volume 0..15, and 0 mutes. For example,
						// progress 20 sets volume 15.
						if (progress >= 15) {
							isSilent = false;
							updateVolume(15);
						} else if (progress <= 0) {
							// 静音
							isSilent = true;
							updateVolume(0);
						} else {
							isSilent = false;
							updateVolume(progress);

						}

					}
				});

		/** 6.手势识别 */
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						LogUtil.e("VideoPlayerActivity", "test onDoubleTap");
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {

						LogUtil.e("VideoPlayerActivity", "test onSingleTapConfirmed()");
						long currentTime = System.currentTimeMillis();
						// Taps within CLICK_INTERVAL (300 ms, compared with currentTimeMillis) of
						// the last accepted tap are ignored. The first tap always passes because
						// the last time starts at 0.
						if (currentTime - lastTimeonSingleTapConfirmed >= CLICK_INTERVAL) {
							lastTimeonSingleTapConfirmed = currentTime;
							// 避免多次点击
							if (isLockScreen) {

								// While the screen is locked, a tap only shows the lock button and
								// never toggles the controller.
								cancleDelayHideLockScreenBtn();
								blinkShowLockCreemBtn();
							} else {

								if (!isControllerShow) {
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
		mLibVLC.setOnCompletionListener(new LibVLC.OnCompletionListener() {

			@Override
			public void onCompletion() {
				LogUtil.e("VideoPlayerActivity",
						"onCompletion()=============播放完成了===="
								+ isOnCompletion);
				int playPos = mLibVLC.getCurrentPosition();
				LogUtil.e("VideoPlayerActivity", "当前播放进度" + playPos);
				int totaltime = mLibVLC.getDuration();
				LogUtil.e("VideoPlayerActivity", "当前播总时长" + totaltime);
				// 在视频结束时调用下一条视频
				if (!isOnCompletion && playPos > 1000) {
					isOnCompletion = true;
					isBuffering = false;

					// When a uri is set, completion shows the error dialog instead of moving to
					// the next item.
					if (uri != null) {

						errorsInformationDialog();
					} else {
						// Without network, the position is saved and the retry dialog is shown at
						// most once, before any first buffer.
						if (!isNetAvailable) {
							if (isvlcReplay) {
								return;
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									updateByHashid();
								}
							}).start();
							if (firstBufferOk == 0 && !isvlcReplay) {

								isvlcReplay = true;

								retryDialog();
								return;
							}
						}

						if("movie".equals(mMtype)){
							int playListSize = 0;
							if (mMoviePlayList != null && mMoviePlayList.size() > 0) {
								playListSize = mMoviePlayList.size();
							}
							isOnline = true;// 播放完成，可以播放下一集
							
							// The saved position is reset to 0 so a finished item starts from the
							// beginning next time.
							if (mPlayHistory != null
									&& mPlayHistory.getHashid() != null && isOnCompletion) {
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
							}
							
							// position is advanced before the bounds check. For example, with
							// position 2 and 3 items it becomes 3, which is not below 3, so the
							// controller is shown instead of a next item.
							if (++position < playListSize) {
								
								mReporteMessageHandler.sendEmptyMessage(4);
								Utils.startSoftdecoderPlayerMovie(VideoPlayerActivity.this,mMedia,  mPlayHistory, position);// 播放下一条

							} else {
								showController();
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							}
						
						} else {
							int playListSize = 0;
							if (playList != null && playList.size() > 0) {
								playListSize = playList.size();
							}
							isOnline = true;// 播放完成，可以播放下一集

							if (mPlayHistory != null
									&& mPlayHistory.getMid() != null && isOnCompletion) {
								// The index saved here is the one that just finished, taken before
								// the increment below.
								mPlayHistory.setMovie_position(position);
								mPlayHistory.setPosition(0);
								dao.updateByHashid(mPlayHistory.getMid(), mPlayHistory);
							}
							if (++position < playListSize) {
								
								MediaItem mMediaItem = playList.get(position);
								
									Utils.startWaitingDialog(VideoPlayerActivity.this);
									// A play URL containing "play" starts directly. Otherwise the
									// item is resolved first through request 26.
									if (mMediaItem != null && !Utils.isEmpty(mMediaItem.getPurl()) && mMediaItem.getPurl().indexOf("play") != -1) {
										try {
											new Thread(new Runnable() {

												@Override
												public void run() {
													updateByHashidInitial();
												}
											}).start();
										} catch (Exception e) {
											e.printStackTrace();
										}
										setIsClickPreOrNext(true);
										Utils.startPlayer(VideoPlayerActivity.this,
												mMedia, mMediaItem,
												currentLanguage, position);
										Utils.closeWaitingDialog();
										mReporteMessageHandler.removeMessages(8);
										mReporteMessageHandler.sendEmptyMessage(8);
									} else {
										new NetWorkTask().execute(
												VideoPlayerActivity.this, 26, null,
												mMediaItem);

									}

							} else {
								showController();
								mReporteMessageHandler.removeMessages(4);
								mReporteMessageHandler.sendEmptyMessage(4);
							}
						}
					}
				}

			}

		});

		// The hardware volume keys then act on the music stream, the same stream the volume slider
		// changes.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
}
