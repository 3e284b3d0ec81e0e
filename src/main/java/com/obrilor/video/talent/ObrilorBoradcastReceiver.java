/*
 * Reacts to broadcasts: boot and client-start actions start the push service unless it already
 * runs, and a no-space action shows a toast. Every other action is treated as a network change. It
 * reads the app's download threads and sends nettip broadcasts, restarts a download when Wi-Fi is
 * up, and stores a speed record when the network drops. When the network returns, it sends that
 * record through DownService. The record passes between these two calls in the downloadreport
 * preferences.
 */
package com.obrilor.video.talent;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.push.ServiceManager;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import java.net.InetAddress;
import java.util.List;

public class ObrilorBoradcastReceiver extends BroadcastReceiver {
	private static final String TAG = "ObrilorBoradcastReceiver";
	private ObrilorAndroidApp app;
	private List<DownloadThread> tList;

	public void onReceive(Context context, Intent intent) {
		if (intent == null || context == null) {
			return;
		}

		String action = intent.getAction();
		// Boot and client-start broadcasts start the push service.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			startPushService(context);
			return;
		}

		if ("com.obrilor.video.mobile.clientstart".equals(action)) {
			startPushService(context);
			return;
		}

		// 没有空间的提示,broadcast 传值 通知显示toast
		if ("com.obrilor.video.nospacetip".equals(action)) {
			Toast.makeText(context, R.string.no_space_tip, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Every other action falls through to here; the thread list read now is used by all three
		// network checks below.
		app = (ObrilorAndroidApp) context.getApplicationContext();
		tList = app.getThreadList();
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Mobile data up with Wi-Fi down: if any thread is downloading, a 3gisconnected tip is
		// sent and onReceive returns at once, skipping the Wi-Fi and offline checks; otherwise a
		// wifito3g tip is sent and processing continues.
		if (gprs != null && gprs.isConnected() && !wifi.isConnected() && tList != null) {

			// 发一个广播 并且通知用户正在3g状态
			int i = 0;
			for (i = 0; i < tList.size(); i++) {
				DownloadThread tempThread = tList.get(i);
				if (tempThread.isdownloading()) {
					Intent gprsIntent = new Intent();
					gprsIntent.setAction("com.obrilor.video.nettip");
					gprsIntent.putExtra("flag", "3gisconnected");
					context.sendBroadcast(gprsIntent);
					return;
				}
			}
			LogUtil.v(TAG, "gprs is connected");

			Intent wifiIntent = new Intent();
			wifiIntent.setAction("com.obrilor.video.nettip");
			wifiIntent.putExtra("flag", "wifito3g");
			context.sendBroadcast(wifiIntent);
		}

		// 如果是wifi网络都接状态
		if (wifi.isConnected() && tList != null) {
			Utils.CURRENT_STATE = 2; // 网络
										// 是否ok
										// 标志
			LogUtil.v(TAG, "wifi is connected");

			// 获取断点 此处需要断点继续下载
			if (tList != null) {
				// Only the first downloading thread is paused, reset and started again with
				// doDownLoad; the loop breaks after it.
				for (int i = 0; i < tList.size(); i++) {
					DownloadThread tempThread = tList.get(i);
					if (tempThread.isdownloading()) {
						tempThread.getDownloadInfos(null, null, null, null,
								null, null, null);
						tempThread.pause();
						tempThread.reset();
						tempThread.doDownLoad();
						break;
					}
				}
			}
		}
		// Offline: after the tip broadcast, a speed record is written for each downloading thread,
		// but every write uses the same keys, so only the last downloading thread's record
		// survives.
		if (!Utils.isCheckNetAvailable(context)) {
			// 网络OFF
			Intent netDownIntent = new Intent();
			netDownIntent.setAction("com.obrilor.video.nettip");
			netDownIntent.putExtra("flag", "netisdown");
			context.sendBroadcast(netDownIntent);
			if (tList != null) {
				int i = 0;
				for (i = 0; i < tList.size(); i++) {
					DownloadThread tempThread = (DownloadThread) tList
							.get(i);
					if (tempThread.isdownloading()) {
						DownloadInfo info = tempThread.getDownloadInfos(null,
								null, null, null, null, null, null);
						int reportEv = 2;
						// Seconds since the thread started. drate is bytes gained per second
						// divided by 1024: with getAmount minus getStartAmount at 5,242,880 and tm
						// 10, it is 524,288 / 1024 = 512; a tm of 0 leaves drate at 0 and avoids
						// dividing by zero.
						int reportTm = (int) ((System.currentTimeMillis() - tempThread
								.getStartTime()) / 1000);
						int reportDrate = 0;
						if (reportTm > 0) {
							reportDrate = (info.getAmount() - tempThread
									.getStartAmount())
									/ reportTm / 1024;
						}
						String reportIh = info.getHashId();
						String url = info.getUrl();
						SharedPreferences settings = context
								.getSharedPreferences("downloadreport",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("flag", true);
						editor.putInt("ev", reportEv);
						editor.putInt("tm", reportTm);
						editor.putInt("drate", reportDrate);
						editor.putString("ih", reportIh);
						editor.putString("url", url);
						editor.commit();
					}
				}
			}
		} else {
			SharedPreferences settings = context.getSharedPreferences(
					"downloadreport", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Online again: a stored record is reported once, because flag is cleared and
			// committed before the report goes out.
			if (settings.getBoolean("flag", false)) {
				editor.putBoolean("flag", false);
				int ev = settings.getInt("ev", 0);
				int tm = settings.getInt("tm", 0);
				int drate = settings.getInt("drate", 0);
				String ih = settings.getString("ih", "***");
				String url = settings.getString("url", "***");
				editor.commit();
				downloadSpeedReport(ev, tm, drate, ih, url, context);
			}
		}
	}
	
/*
 * 从网络恢复时,记录下载日志
 */
	private void downloadSpeedReport(int ev,int tm,int drate,String ih,String url,Context mContext){
		// Device, MAC and network fields come from the static BaseActivity.mBaseActivity, which
		// SetActivity sets to itself, not from the mContext parameter; mContext only starts
		// DownService, which gets the whole query URL as the mStartAction extra.
		String device = Utils.getDeviceType(BaseActivity.mBaseActivity) + "_" + Utils.getOSVersion(BaseActivity.mBaseActivity) + "_" + Utils.getDeviceModel();
		String mStartAction = "http://metrics.example/ecom_mobile/rateinfo?dev=" + device
				+ "&mac="
				+ Utils.getLocalMacAddress(BaseActivity.mBaseActivity)
				+ "&ver=" + Utils.APP_VERSION
				+ "&nt="
				+ Utils.reportNetType(BaseActivity.mBaseActivity)
				+ "&ih=" + ih
				+ "&svr="
				+ getUrlServerIp(url)
				+ "&type=2&ev=" + ev
				+ "&tm=" + tm
				+ "&drate=" + drate
				+ "&sid=" + SIDConstant.SID;
		
		LogUtil.i("down","dev = "+device);
		LogUtil.i("down","mac = "+Utils.getLocalMacAddress(BaseActivity.mBaseActivity));
		LogUtil.i("down","ver = "+Utils.APP_VERSION);
		LogUtil.i("down","nt = "+Utils.reportNetType(BaseActivity.mBaseActivity));
		LogUtil.i("down","ih = "+ih);
		LogUtil.i("down","svr = "+getUrlServerIp(url));
		LogUtil.i("down","type = 2");
		LogUtil.i("down","ev = "+ev);
		LogUtil.i("down","tm = "+tm);
		LogUtil.i("down","drate = "+drate+"KB/s");
		Intent mReportIntent = new Intent(mContext, DownService.class);
		mReportIntent.putExtra("mStartAction", mStartAction);
		mContext.startService(mReportIntent);
	}
	
	/**
	 * Resolves the URL's host to a numeric address with a blocking DNS lookup; if the lookup fails
	 * the host name is returned, and a URL with no host gives null.
	 */
	private String getUrlServerIp(String url) {
		Uri uri = Uri.parse(url);
		String server = uri.getHost();
		if (server != null) {
			InetAddress address;
			try {
				address = InetAddress.getByName(server);
				if (address != null) {
					server = address.getHostAddress();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return server;
	}

	/**
	 * Looks through at most 30 running services for NotificationService; if it is running a toast
	 * is shown and nothing is started, otherwise ServiceManager starts it.
	 */
	private void startPushService(Context context) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);

		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.obrilor.video.talent.push.NotificationService")) {
				Toast.makeText(context, "PushService已开启", Toast.LENGTH_LONG)
						.show();
				return;
			}
		}

		ServiceManager serviceManager = ServiceManager.getInstance(context);
		serviceManager.startService();
		return;
	}
}
