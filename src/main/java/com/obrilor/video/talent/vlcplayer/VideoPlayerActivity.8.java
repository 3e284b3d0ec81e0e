package com.obrilor.video.talent.vlcplayer;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.DRdata.DRdataPlayList;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.utils.GetNextOrPreData;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.LibVLC;

/**
 * Video player on LibVLC. Results of async requests come back through bindData, keyed by an int
 * tag.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class VideoPlayerActivity extends BaseActivity implements IBindData,LiveAssistInterface{
	
	private ArrayList<MediaItem> playList = null;  //播放器播放地址列表
	private SurfaceView mVideoView;  //视频视图变量
	private ArrayList<PlayData> mMoviePlayList=null;
	private LinearLayout mPlayerLoading; //播放视图加载中进度
	private RelativeLayout mVideoBuffer;
	private int mCurrentPosition;
	private SeekBar mPlayerSeekBar; //播放进度条
	private boolean isOnline; //是否在线
	private int position; //在列表中位置
	protected PlayHistoryDao dao;
	private boolean isLocalFiel;
	private boolean isDrDataNull;
	private boolean isLockScreen; //是否锁屏
	private Uri uri;
	/**
	 * Previous list position, restored on back or when fetching a new episode fails.
	 */
	private int positiontem;
	private PlayHistoryInfo mPlayHistory;//播放历史
	private Media mMedia;
	private MediaItem mMediaItemTem;
	private String mMtype;
	private String currentLanguage;//播放列表语言
	private String mByPlayHistory;//通过历史播放
	private boolean isLoading;//是否加载完
	private String hid;//视频id
	private int positionURL;//url位置
	private boolean isPlayed;//为开始播放，用于点击锁屏时候
	private boolean isSetMErroPos;
	/**
	 * Codes set in this class: -1 (stop before reload), -3 (left by back), -14 (dr list
	 * exhausted).
	 */
	private int firstBufferOk;//首次缓存状态变量
	private long fristBufferbpos;//首次缓存b托点
	private boolean isFristBuffer;//是否首次缓存
	private boolean isFristBufferError;
	private String server;//网络地址服务器地址
	private boolean isError;//是否播放错误
	private boolean isHttp;
	private boolean isBuffering;//是否缓存中
	private ArrayList<DRdata.DRdataPlayList> drPlayList;//大融聚播放列表
	private ArrayList<String> drPlayUrl;//大融聚播放地址列表
	private boolean isDrag;//是否拖动播放点
	private boolean isplayercrashsystem;//播放器是否崩溃
	private DRdata dRdata;//大融聚列表
	private DRdata liveDrData;//只适用LIVE直播dr
	private Object liveData;//只适用LIVE直播dInfo
	private ArrayList<Fsps> mArrayFsps;
	private int mPositionInLive;
	private boolean isRDError;//获取大融聚
	private PlayData dPlayData;//文件播放列表
	private Uri mUriTem;//获得播放地址
	private boolean isvlcReplay;//vlc重新播放
	private boolean isfunReplay;//fun重新播放
	private long lRate;//编码率
	private boolean isNotNet;//网络
	private Handler mHandler;
	private Handler mReporteMessageHandler;
	private boolean isBack;
	private LibVLC mLibVLC;
	private PowerManager.WakeLock mWakeLock;
	private int mErroPos;//大融聚播放列表出错位置
	private int mErroPosInner;//大融聚地址列表出错位置


	/**
	 * 控制键的按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDowned = true;
		LogUtil.e("VideoPlayerActivity","test onKeyDown");
		// While locked, back, menu and search are consumed (returning true) and only flash the
		// unlock button.
		if(isLockScreen&&(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_MENU||keyCode==KeyEvent.KEYCODE_SEARCH)){
			blinkShowLockCreemBtn();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// isBack stays true after the first press, so the back-out report (message 5) is sent
			// once.
			if (!isBack) {// 防止多次点击重复启动任务
				isBack = true;
				position=positiontem;//将位置换个位置
				Utils.isPlayerCrashSystem=false;
				// On back, -3 marks the first buffer as interrupted, and the traffic rate is
				// computed before the report is sent.
				if(firstBufferOk!=0){
					firstBufferOk=-3;
					lRate=countBufferTotalTrafficRate();
				}
				// Removing before sending keeps at most one pending message of each code in the
				// queue.
				mReporteMessageHandler.removeMessages(5);
				mReporteMessageHandler.sendEmptyMessage(5);
			}
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mReporteMessageHandler.removeMessages(12);
			mReporteMessageHandler.sendEmptyMessage(12);
			LogUtil.e("VideoPlayerActivity","KEYCODE_VOLUME_DOWN()");
			keyDowned = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			LogUtil.e("VideoPlayerActivity","KEYCODE_VOLUME_UP()");
			mReporteMessageHandler.removeMessages(11);
			mReporteMessageHandler.sendEmptyMessage(11);
			keyDowned = super.onKeyDown(keyCode, event);
		} else {
			// Returning false lets the system handle every other key.
			keyDowned = false;
		}
		return keyDowned;
	}

	
	/**
	 * 创建-跳跃到制定位置
	 */
	private void seekToHistory() {
		long lPosition=0;
		if(mPlayHistory!=null){
			lPosition = mPlayHistory.getPosition();
		}
		LogUtil.e("VideoPlayerActivity","seekToHistory()");
		// Resumes at mCurrentPosition (over 1s) only when there is no saved history position.
		// Otherwise the saved position is applied below.
		if(firstBufferOk==0&&mCurrentPosition>1000&&lPosition==0){
			mLibVLC.seekTo(mCurrentPosition);
		}else{
		if ("movie".equals(mMtype)) {
			//查询播放历史
			if(mPlayHistory!=null&&dao!=null){
				long playedtime=mPlayHistory.getPosition();
				if(playedtime!=0){
					fristBufferbpos=playedtime;
					if(mLibVLC!=null){
						mLibVLC.setTime(playedtime);
					}
				}
			}
		} else {
			if(mPlayHistory!=null&&dao!=null){
				long playedtime=mPlayHistory.getPosition();
				// For episodes the saved time is used only if it belongs to the episode now at
				// position.
				if(playedtime!=0&&position ==mPlayHistory.getMovie_position()){
					fristBufferbpos=playedtime;
					if(mLibVLC!=null){
						mLibVLC.setTime(playedtime);
					}
				}
			}
		}
		// Runs after the type branch, so for a local file the saved time is applied last and wins,
		// even when it is 0.
		if(mPlayHistory!=null&&dao!=null&&dPlayData!=null&&isLocalFiel){
			long playedtime=mPlayHistory.getPosition();
			if(mLibVLC!=null){
			mLibVLC.setTime(playedtime);
			}
		}
		}
	}

	
	/**
	 * 写入播放历史
	 */
	private void writeHistory() {
		LogUtil.e("VideoPlayerActivity","writeHistory()");
		// Stores the wall-clock time the item was played, not the playback position.
		long playedtime=System.currentTimeMillis();
		if ("movie".equals(mMtype)) {//电影
			if(mPlayHistory!=null&&dao!=null){
				mPlayHistory.setPlayedtime(playedtime);
				mPlayHistory.setMediatype(mMtype);
				mPlayHistory.setLanguage(currentLanguage);
				dao.insert(mPlayHistory);
			}
		} else {//剧集
			if (mMtype!=null&&!"".equals(mMtype)&&mPlayHistory!=null&&dao!=null) {
				mPlayHistory.setPlayedtime(playedtime);
				mPlayHistory.setMediatype(mMtype);
				mPlayHistory.setLanguage(currentLanguage);
				LogUtil.i("VideoPlayerActivity","onPrepared--position:" + position);
				LogUtil.i("VideoPlayerActivity","onPrepared--isLanguage:" + currentLanguage);
				dao.insert(mPlayHistory);
			} 
		}
		// A local file can be inserted a second time here. Only the played time is refreshed in
		// that case.
		if(dPlayData!=null&&isLocalFiel){
			if(mPlayHistory!=null&&dao!=null){
				mPlayHistory.setPlayedtime(playedtime);
				dao.insert(mPlayHistory);
			}
		}
	}
	
	/**
	 * 唤醒锁
	 */
	private void wakeLock() {
		LogUtil.v("VideoPlayerActivity","test wakeLock()");
		// WakeLock is reference-counted by default, so acquiring only when not held keeps a single
		// hold.
		if (mWakeLock.isHeld() == false) {
			mWakeLock.acquire();
		}
	}

	/**
	 * 获得播放地址
	 */
	private String getPlayDataUri() {
		LogUtil.e("VideoPlayerActivity","getPlayDataUri()");
		String playDataUri = null;
		// Episodes not opened from history take the first URL of playList[position]. When position
		// is out of range, the source is chosen in order: dr data, then a local file, then live.
		// Returns null when none of them applies.
		if (!"movie".equals(mMtype)&&!"by_play_history".equals(mByPlayHistory)) {//既不是电影也不是通过历史播放
			if (playList != null&&position<playList.size()) {
				MediaItem mItem = playList.get(position);
				if (mItem != null) {
					hid = mItem.getHashid();
					ArrayList<PlayData> mArrayData = mItem.getPlayList();
					if (mArrayData != null && mArrayData.size() > 0) {
						positionURL = 0;
						PlayData mData = mArrayData.get(positionURL);
						if (mData != null) {
							playDataUri = mData.getUrl();
						}
					}
				}
			}else {
				if(dRdata!=null){
					isRDError=true;
					drPlayList=dRdata.getPlaylist();
					if(drPlayList!=null){
						DRdataPlayList mDrdataPlayList=drPlayList.get(0);
						if(mDrdataPlayList!=null){
							drPlayUrl = mDrdataPlayList.getUrls();
							if (drPlayUrl != null) {
								playDataUri =drPlayUrl.get(0);
							}
						}
					}
				}else if(dPlayData!=null){
					if(dPlayData.getUrl()!=null){
						playDataUri=dPlayData.getUrl();
						if (playDataUri != null) {
							Uri mUri=Uri.parse(playDataUri);
							String playDataUri1=getEncodeUri(mUri);
							if(playDataUri1!=null){
								playDataUri=playDataUri1;
							}
						}
					}
				}else if(liveData!=null){
					playDataUri=getUrl();
				}
			}
		} else {//否则
			if (mMoviePlayList != null&&mMoviePlayList.size()>0) {
				positionURL = 0;
				PlayData mData = mMoviePlayList.get(positionURL);
				if (mData != null) {
					playDataUri = mData.getUrl();
				}
			}
			
		}
		return playDataUri;
	}

	/**
	 * 开始播放
	 * @param playNetUrl 服务器返回的播放地址，未设置本地uri时使用
	 */
	private void startPlay(String playNetUrl) {
		LogUtil.v("VideoPlayerActivity","test startPlay()");
		if(uri!=null && mVideoView != null && mLibVLC != null){
			if(mVideoBuffer!=null){
				mVideoBuffer.setVisibility(View.GONE);
			}
			// -1 means a previous attempt is loaded, so it is stopped before new media is read.
			if (firstBufferOk == -1){
				mLibVLC.stop();
				LogUtil.e("VideoPlayerActivity","--播放地址-：fristBufferOk != 0 &&repalyNum<3&&mCurrentPosition <= 0-----------"+uri);
			}
			LogUtil.e("VideoPlayerActivity","--播放地址-："+uri);
			isHttp=Utils.checkUri(this, uri);
			mUriTem=uri;
			String encodeUri=getEncodeUri(uri);
			// Addresses on these hosts are opened through readMediaAddMac; all others use
			// readMedia.
			if (encodeUri != null&&(encodeUri.contains("jobsfe.stream.example")||encodeUri.toString().contains("p.stream.example"))) {
				mLibVLC.readMediaAddMac(encodeUri);
			}else {
				mLibVLC.readMedia(encodeUri);
			}
			play();
			writeHistory();
			LogUtil.e("VideoPlayerActivity","mLibVLC.getDuration()"+mLibVLC.getDuration());
			mPlayerSeekBar.setMax(mLibVLC.getDuration());
			wakeLock();
			isOnline = true;
			setNextEnabled(false);
		}else if (mVideoView != null && position!=-1) {
			isOnline = true;
			if (Utils.isEmpty(playNetUrl)) {
				Utils.showDialog(null, "确定", null, "播放地址为空！", true);
				// Returns before message 0 is posted, so the refresh loop does not start.
				return;
			}
			Uri mUri=Uri.parse(playNetUrl);
			server=mUri.getHost();
			mUriTem=mUri;
			isHttp=Utils.checkUri(this, mUri);
			upLoadPreFirBuf();
			LogUtil.e("VideoPlayerActivity","---播放地址：----"+playNetUrl);
			if (firstBufferOk == -1){
				mLibVLC.stop();
				LogUtil.e("VideoPlayerActivity","--播放地址-：fristBufferOk != 0 &&repalyNum<3&&mCurrentPosition <= 0-----------"+mUri);
            }
			if (playNetUrl != null&&(playNetUrl.toString().contains("jobsfe.stream.example")||playNetUrl.toString().contains("p.stream.example"))) {
				mLibVLC.readMediaAddMac(playNetUrl.toString());
			}else {
				mLibVLC.readMedia(playNetUrl);
			}
			play();
			writeHistory();
			LogUtil.e("VideoPlayerActivity","mLibVLC.getDuration()"+mLibVLC.getDuration());
			mPlayerSeekBar.setMax(mLibVLC.getDuration());
			wakeLock();
		}
		// Posted on every path except an empty network URL, even when nothing was loaded.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 对sdcard路径后的文件名进行编码，其他地址原样返回
	 */
	private String getEncodeUri(Uri mUri) {
		String playDataUri1=null;
		if(mUri==null)return playDataUri1;
		String playDataUri;
		try {
			playDataUri = mUri.toString();
			String playUri=null;
			if(mUri.toString().contains("sdcard")){
				String[] playUrinatyl =new String[]{};
				if (playDataUri != null) {
					playUrinatyl=playDataUri.split("sdcard/");
				}
				if(playUrinatyl!=null&&playUrinatyl.length>1){
					// A '%' in the part after "sdcard/" is taken to mean it is already encoded,
					// which prevents double-encoding.
					boolean isencode=playUrinatyl[1].contains("%");
					if(!isencode){
						playUri = URLEncoder.encode(playUrinatyl[1],"UTF-8");
					}else {
						playUri =playUrinatyl[1];
					}
				}
				LogUtil.e("VideoPlayerActivity","---播放地址encodeUri："+playUri);
				if(playUri!=null){
					playDataUri1=playUrinatyl[0]+"sdcard/"+playUri;
				}
			}else {
				playDataUri1=mUri.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playDataUri1;
	}
	
	
	/**
	 * 重新播放
	 */
	private void replay() {
		LogUtil.e("VideoPlayerActivity","replay()--------------");
		isLoading=true;//是否加载中
		isBuffering=true;
		isPlayed=false;
		// Marks this retry as app-driven rather than player-driven. The reload itself runs in
		// StartPlayTask.
		isvlcReplay=false;
		isfunReplay=true;
		showTop();
		if(mVideoBuffer!=null){
			mVideoBuffer.setVisibility(View.GONE);
		}
		if(mPlayerLoading!=null){
			mPlayerLoading.setVisibility(View.VISIBLE);
		}
		new StartPlayTask().execute();
	}


	@Override
	public void bindData(int tag, Object data) {
		LogUtil.e("VideoPlayerActivity","test bindData()--------------");
		// Tag 26 means the episode's address was fetched. On null the list position falls back to
		// positiontem, and the waiting dialog closes in both cases.
		if (26 == tag) {
			if(data!=null){
			LogUtil.e("VideoPlayerActivity","--获得播放地址----成功了----");
			mMediaItemTem = (MediaItem) data;
			Utils.startPlayer(this, mMedia, mMediaItemTem, currentLanguage, position);
			mReporteMessageHandler.removeMessages(4);
			mReporteMessageHandler.sendEmptyMessage(4);
			}else {
				position=positiontem;
			}
			Utils.closeWaitingDialog();
		} else if (34 == tag) {
			// Tags 34, 37, 33, 35 and 36 need a non-null Boolean in data; unboxing null throws.
			boolean resultBufFir = (Boolean) data;
			if (resultBufFir) {
				Utils.isPlayerCrashSystem=false;
				if(isNotNet){
					mReporteMessageHandler.removeMessages(18);
					mReporteMessageHandler.sendEmptyMessage(18);
				}else {
					// A successful first-buffer report clears the stored crash flag, so it is
					// reported only once.
					if(isplayercrashsystem){
						isplayercrashsystem=false;
						SharedPreferences sp = getApplicationContext().getSharedPreferences("reported_error", MODE_PRIVATE);
						SharedPreferences.Editor mEditor = sp.edit();
						if (mEditor != null) {
							mEditor.putBoolean("isplayercrashsystem", false);
							mEditor.commit();
						}
						}
				}
				LogUtil.e("VideoPlayerActivity","--首次缓冲上报----成功了----");
				
			} else {
				LogUtil.e("VideoPlayerActivity","--首次缓冲上报------失败了----");
			}
			
		} else if (42 == tag) {
			// Non-null data means a dr list arrived. Live playback steps through the live list,
			// and anything else tries the next dr address.
			if(data!=null){
				if(liveDrData!=null&&mArrayFsps!=null){
					ArrayList<DRdataPlayList> mDrPlaylist=liveDrData.getPlaylist();
					getNextOrPreData=new GetNextOrPreData(this, mArrayFsps, mDrPlaylist, mPositionInLive);
					getNextOrPreData.StartToPlayer();
					mReporteMessageHandler.removeMessages(4);
					mReporteMessageHandler.sendEmptyMessage(4);
				}else {
				dRDataPlayer();
				}
			}else {
			mReporteMessageHandler.removeMessages(16);
			mReporteMessageHandler.sendEmptyMessage(16);
			// An error dialog and report (message 6) appear only if the network is up, the user is
			// not leaving, isError and isDrDataNull are set, and no first-buffer error or pending
			// first buffer exists.
			if(!isNotNet&&!isFristBufferError&&!isBack){
				if(!isError){
					return;
				}
				if(!isDrDataNull){
					return;
				}
				if(!isFristBuffer){
					errorsInformationDialog();
					mReporteMessageHandler.removeMessages(6);
					mReporteMessageHandler.sendEmptyMessage(6);
				}
			}
			}
		} else if (37 == tag) {
			boolean resultBufFir = (Boolean) data;
			if (resultBufFir) {
				LogUtil.e("VideoPlayerActivity","--文件播放不了上报------成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--文件播放不了上报------失败了----");
			}
		} else if (33 == tag) {
			boolean resultDruration = (Boolean) data;
			if (resultDruration) {
				LogUtil.e("VideoPlayerActivity","--播放时长信息上报------成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--播放时长信息上报------失败了----");
			}
		} else if (35 == tag) {
			boolean resultDragBuf = (Boolean) data;
			if (resultDragBuf) {
				isDrag=false;
				LogUtil.e("VideoPlayerActivity","--拖动缓冲上报------成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--拖动缓冲上报------失败了----");
			}
		} else if (36 == tag) {
			boolean resultReportPlayUp = (Boolean) data;
			if (resultReportPlayUp) {
				LogUtil.e("VideoPlayerActivity","--播放卡上报----成功了----");
			} else {
				LogUtil.e("VideoPlayerActivity","--播放卡上报-------失败了----");
			}
		}
	}

	
	
	/**
	 * 大融聚播放地址
	 */
	private void dRDataPlayer() {
		LogUtil.e("VideoPlayerActivity","test dRDataPlayer()");
		isSetMErroPos();
		if(dRdata!=null){
			ArrayList<DRdataPlayList> mDrPlaylist=dRdata.getPlaylist();
			if(mDrPlaylist!=null&&mDrPlaylist.size()>0&&mErroPos<mDrPlaylist.size()){
				DRdataPlayList mDPL=mDrPlaylist.get(mErroPos);
				if(mDPL!=null){//元素列表
					ArrayList<String> mDurls=mDPL.getUrls();
					if(mDurls!=null&&mDurls.size()>0&&mErroPosInner<mDurls.size()){
						String rUri=mDurls.get(mErroPosInner);
						// Two-level cursor: mErroPos picks the playlist and mErroPosInner the URL
						// inside it, so each call tries the next URL. For playlists [[a,b],[c]],
						// successive calls play a, b, c, and the fourth call reports the failure.
						mErroPosInner=mErroPosInner+1;
						if(mLibVLC!=null&&rUri!=null&&!"".equals(rUri)){
							isDrDataNull=false;
							mLibVLC.stop();
							if ((rUri != null&&(rUri.contains("jobsfe.stream.example")||rUri.toString().contains("p.stream.example")))) {
								mLibVLC.readMediaAddMac(rUri);
							}else {
								mLibVLC.readMedia(rUri);
							}
							play();
							isError=false;
							writeHistory();
							mPlayerSeekBar.setMax(mLibVLC.getDuration());
							wakeLock();
						}
					}else {
							// This playlist's URLs are used up, so the next playlist is tried from
							// its first URL. Recursion depth is bounded by the number of
							// playlists.
							mErroPos=mErroPos+1;
							mErroPosInner=0;
							dRDataPlayer();
					}
				}
			}else if(!isNotNet){
				errorsInformationDialog();
				mReporteMessageHandler.removeMessages(16);
				mReporteMessageHandler.sendEmptyMessage(16);
				// -14 is reported only when an address from this list had started playing
				// (isDrDataNull false). If none had, the report goes out with firstBufferOk
				// unchanged.
				if(!isBack&&!isDrDataNull&&!isFristBufferError&&!isFristBuffer){
					firstBufferOk=-14;
					mReporteMessageHandler.removeMessages(6);
					mReporteMessageHandler.sendEmptyMessage(6);
				}
				if(!isBack&&isDrDataNull&&!isFristBufferError&&!isFristBuffer){
					mReporteMessageHandler.removeMessages(6);
					mReporteMessageHandler.sendEmptyMessage(6);
				}
				}
		}
	}
	
	/**
	 * 初始化下载对象
	 */
	private void iniDownloadReference(ObrilorAndroidApp mObrilorAndroidApp, List<DownloadThread> threadList) {
		ArrayList<DownloadInfo> infoList =new ArrayList<DownloadInfo>();
		// The parameter is replaced, so the caller's list is not filled. The new list reaches the
		// app only through setThreadList.
		threadList =new ArrayList<DownloadThread>();
		int i;
		DownloadThread thread;
		DownloadDao mDownloadDao=new DownloadDao(this);
		infoList = mDownloadDao.findDownloadInfos();
		mObrilorAndroidApp.setDownList(infoList);
		if (infoList != null) {
			for (i = 0; i < infoList.size(); i++) {
				// Thread i is paired with infoList entry i; the second loop relies on that order.
				thread = new DownloadThread(this, i);
				thread.setState(infoList.get(i).getState());
				thread.setNotifyId(infoList.get(i).getFileLength());
				threadList.add(thread);
			}
		}
		mObrilorAndroidApp.setThreadList(threadList);
		if (infoList != null) {
			for (i = 0; i < infoList.size(); i++) {
				thread = threadList.get(i);
				// Only the first thread in state 2 is restarted (break).
				if (2 == thread.getState()) {
					thread.getDownloadInfos(null, null, null, null, null,null, null);
					thread.reset();
					thread.doDownLoad();
					break;
				}
			}
		}
	}
	
	
}
