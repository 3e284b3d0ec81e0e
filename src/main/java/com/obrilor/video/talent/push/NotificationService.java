/*
 * Background service that runs the push login loop and turns fetched push data into status-bar
 * notifications. onCreate publishes the static instance and prepares one reusable Notification.
 * onStartCommand reads the push URL, then builds a LoginClient, a LoginClientImpl and a
 * LoginManager and starts them. A push command leads to a fetch into the shared pushInfos list,
 * and bindData then dispatches on the item's type. "long" and "live" start a second fetch whose
 * result (tag 23 or 58) builds the intent and shows the notification, while other types show it at
 * once. onDestroy stops the login and starts the service again with the last URL.
 */
package com.obrilor.video.talent.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.PushInfo;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;

public class NotificationService extends Service implements IBindData {
	
	/**
	 * getIntent builds an Intent that carries only this action string.
	 */
	public static final String SERVICE_NAME = "com.obrilor.video.mobile.push.NotificationService.class";
	
	LoginManager loginManager = null;
	/**
	 * Shared with LoginClientImpl, which clears it before each fetch, so index 0 holds the latest
	 * push.
	 */
	ArrayList<PushInfo> pushInfos = null;
	String pushUrl = null;
	private static NotificationService instance;
	private NotificationManager nm = null;
	/**
	 * One Notification reused for every push and posted under the same id, so each new push
	 * replaces the previous one in the status bar.
	 */
	private Notification n = null;
	private Intent pIntent = null;
	private PendingIntent contentIntent = null;
	
	/**
	 * mMedia and mMediaPushInfo hold the pending "long" request until tag 23 returns; the next
	 * "long" push overwrites them.
	 */
	private Media mMedia = null;
	private ProgramPage programPage = null;
	private PushInfo mMediaPushInfo = null;
	private PushInfo mProgramPushInfo = null;
	
	public static NotificationService getInstance(){
		return instance;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	@Override
	public int onStartCommand(Intent intent, final int flags, final int startId) {
		// When the system restarts the service with a null intent, pushUrl keeps its earlier
		// value, which is null on a fresh instance.
		getIntentData(intent);
		startPushMode();
		LogUtil.i("down", "NotificationService - start");
		super.onStartCommand(intent, flags, startId);
		// Asks the system to redeliver the last intent if the process is killed, so the URL extra
		// comes back.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		stopPushMode();
		LogUtil.i("down", "NotificationService - stop");
		super.onDestroy();
		// Starts itself again with the last URL, so a stopService call through ServiceManager also
		// ends in a new start.
		Intent i=new Intent(this, NotificationService.class); 
		i.putExtra("url", pushUrl);
		startService(i);
	}

	public static Intent getIntent() {
		return new Intent(SERVICE_NAME);
	}
	
	private void init() {
		instance = this;
		pushInfos = new ArrayList<PushInfo>();		
		initPushNotification();
	}
	
	/**
	 * 从intent中获取传递过来的信息
	 * @param itt 传递过来的intent
	 */
	private void getIntentData(Intent itt) {
		// 系统重启服务时intent可能为空
		if (itt != null) {
			pushUrl = itt.getStringExtra("url");
		}
	}
	
	private void startPushMode() {
		// The constructor reads the static instance, which init has already set in onCreate.
		LoginClient loginClient = new LoginClient();
		LoginClientImpl loginClientImpl = new LoginClientImpl(pushInfos, pushUrl);
		// The callback is set before Start, so events from the running login are not dropped.
		loginClient.setcallback(loginClientImpl);
		// A second start command stops and releases the earlier manager before replacing it.
		if (loginManager != null) {
			stopPushMode();
		}
		loginManager = new LoginManager(loginClient);
		loginManager.Initialize();
		loginManager.Start();
		LogUtil.i("down", "startPushMode");
	}
	
	private void stopPushMode() {
		// Null before the first start command.
		if(loginManager != null){
			loginManager.Stop();
			loginManager.Release();
		}
		LogUtil.i("down", "stopPushMode");
	}

	@Override
	public void bindData(int tag, Object object) {
		if(tag == PushUtils.GET_PUSH_NOTIFICATION_DATA){
			// For all three tags the object is a Boolean success flag; any other type fails the
			// cast.
			if((Boolean)object){
				LogUtil.i("down", "发送推送请求返回了");
				LogUtil.i("down", "object == " + object);
				LogUtil.i("down", "pushInfos == " + pushInfos);
				// Reads index 0 without a size check, so a true result with an empty list throws
				// IndexOutOfBoundsException.
				LogUtil.i("down", "title == " + pushInfos.get(0).getTitle());
				LogUtil.i("down", "content == " + pushInfos.get(0).getContent());
				LogUtil.i("down", "picture == " + pushInfos.get(0).getPicture());
				LogUtil.i("down", "flag == " + pushInfos.get(0).getFlag());
				LogUtil.i("down", "type == " + pushInfos.get(0).getType());
				LogUtil.i("down", "url == " + pushInfos.get(0).getUrl());
				
				String type = pushInfos.get(0).getType();
				// "long" and "live" post their notification only after their own fetch returns.
				// "short" and "browser" set the content intent first. Any other type is shown with
				// whatever content intent was last set, which is null before any has been set.
				if("long".equals(type)){
					openMediaInfoActivity(this, pushInfos.get(0));
				}else if("live".equals(type)){
					openLiveProgramActivity(this, pushInfos.get(0));
				}else{
					if("short".equals(type)){
						playFromNotification(this, pushInfos.get(0));
					}else if("browser".equals(type)){
						openBrowser(pushInfos.get(0));
					}
					showPushNotification(pushInfos.get(0).getTitle(), pushInfos.get(0).getContent());
				}
			}else{
				LogUtil.i("down", "contentServer data error");
			}
		}else if(tag == 23){
    		if((Boolean)object){
    			if(mMedia != null && !Utils.isEmpty(mMedia.getMid())){
	    			String type = mMedia.getMtype();
	    			Intent intent = new Intent(this, MediaInfoActivity.class);
	        		Bundle mBundle = new Bundle();
	        		mBundle.putSerializable("media_key", mMedia);
	        		mBundle.putString("type", type);
	        		intent.putExtras(mBundle);
	        		upgradeIntent(intent);
	        		showPushNotification(mMediaPushInfo.getTitle(), mMediaPushInfo.getContent());
    			}
    		}else{
    			LogUtil.i("down", "get media by server - data error");
    		}
    	}else if(tag == 58){
    		if((Boolean)object){
    			if(programPage != null && !Utils.isEmpty(programPage.getProgramid())){
	    			Intent intent = new Intent(this, ProgramActivity.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putSerializable("programpage", programPage);
	        		intent.putExtras(bundle);
	        		upgradeIntent(intent);
	        		showPushNotification(mProgramPushInfo.getTitle(), mProgramPushInfo.getContent());
    			}
    		}else{
    			LogUtil.i("down", "get program page data - data error");
    		}
    	}
	}
	
	/**
	 * 初始化通知栏
	 */
	private void initPushNotification() {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		n = new Notification();
		n.icon = R.drawable.notification_app;
		// Auto-cancel removes the notification when it is tapped; each post plays the default
		// sound.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_SOUND;
	}
	
	private void upgradeIntent(Intent intent) {
		pIntent = intent;
		// NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses an
		// existing instance of that activity in its task.
		pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same request code and FLAG_UPDATE_CURRENT make the system update the extras of the
		// existing PendingIntent instead of adding another.
		contentIntent = PendingIntent.getActivity(this, R.string.app_name, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = contentIntent;
	}
	
	/**
	 * 显示Notification
	 * @param title
	 * @param content
	 */
	private void showPushNotification(String title, String content) {
		// Uses the contentIntent stored by the latest upgradeIntent call, which may belong to an
		// earlier push.
		n.setLatestEventInfo(this, title, content, contentIntent);
		nm.notify(R.string.app_name, n);
	}
	
	
	private void openMediaInfoActivity(Context context, PushInfo pInfo) {
		mMedia = new Media();
		mMediaPushInfo = pInfo;
		// Assumes the push URL already has a query string: "...?id=1" becomes
		// "...?id=1&cli=aphone&ver=<APP_VERSION>&sid=<SID>".
		String url = pInfo.getUrl() + "&cli=" + "aphone" + "&ver=" + Utils.APP_VERSION + "&sid=" + SIDConstant.SID;
		// The URL goes in the last argument here, with null third, unlike the call in
		// LoginClientImpl.sendPushRequest.
		new NetWorkTask().execute(context, 23, null,  mMedia, url);
	}
	
	
	private void openLiveProgramActivity(Context context, PushInfo pInfo) {
		programPage = new ProgramPage();
		mProgramPushInfo = pInfo;
		// Same query parameters as the media request, plus "&src=program".
		String requestProgramPageUrl = pInfo.getUrl() + "&cli=" + "aphone" + "&ver=" + Utils.APP_VERSION + "&sid=" + SIDConstant.SID + "&src=program";
		new NetWorkTask().execute(context, 58, null, programPage, requestProgramPageUrl);
	}
	
	private void playFromNotification(Context context, PushInfo pInfo) {
		String purl = pInfo.getUrl();
		String videoName = pInfo.getTitle();
		String videoType = pInfo.getType();
		PlayData data = new PlayData();
		data.setUrl(purl);
		data.setName(videoName);
		data.setVideotype(videoType);
		Intent intent = new Intent(context, ObrilorPlayer.class);
		Bundle bundle = new Bundle();
		// The player receives the push URL, title and type in a PlayData under "download_key".
		bundle.putSerializable("download_key", data);
		intent.putExtras(bundle);
		upgradeIntent(intent);
	}
	
	private void openBrowser(PushInfo pInfo) {
		String url = pInfo.getUrl();
		Intent intent = new Intent();
		// A VIEW intent for the parsed push URL, so the system chooses the app that opens it.
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse(url);   
		intent.setData(content_url);
		upgradeIntent(intent);
	}
}
