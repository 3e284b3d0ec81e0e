package com.obrilor.video.talent.push;

import android.content.Context;
import android.content.Intent;

import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

/**
 * Lazily created singleton that starts and stops NotificationService. The context from the first
 * getInstance call is kept and later arguments are ignored.
 */
public class ServiceManager {
private static ServiceManager instance;
	
	public static ServiceManager getInstance(Context c){
		if(instance==null){
			instance=new ServiceManager(c);
		}
		return instance;
	}
		
	private Context context = null;
	
	public ServiceManager(Context c){
		context=c;
	}
	
	/**
	 * 使用线程的方式开启NotificationService
	 */
	public void startService(){
		// The URL is built and startService is called on a new thread, so this method returns
		// before the service is even requested.
		Thread serviceThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, NotificationService.class);
				// The URL ends in "&ps=", so LoginClientImpl appends the command parameter as the
				// ps value.
				String pushUrl = "http://192.168.16.112:3337/push?cli=" + "aphone" + "&mac=" + Utils.getLocalMacAddress(context) + "&sid=" + SIDConstant.getSID(context) + "&ver=" + Utils.APP_VERSION + "&ps=";
				LogUtil.i("down", pushUrl);
				intent.putExtra("url", pushUrl);
				context.startService(intent);
			}
		});
		serviceThread.start();
		LogUtil.i("down", "startService");		
	}
	
	/**
	 * 停止該service
	 */
	public void stopService(){
		Intent intent = new Intent(context, NotificationService.class);
		// NotificationService.onDestroy starts the service again, so this call does not leave it
		// stopped.
		context.stopService(intent);
		LogUtil.i("down", "stopService");
	}

}
