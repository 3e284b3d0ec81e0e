/*
 * Turns a JSON payload of start, server and end times into a live-status countdown that is
 * broadcast about once per second. onStartCommand passes each non-null start intent to
 * handleTimeData. handleTimeData computes how long is left before the start and during the live
 * window, then posts message 0 (countdown), 1 (live) or 2 (ended) to updateTimeHandler. Messages 0
 * and 1 broadcast once and schedule message 3, which first ticks timing down to zero and then
 * timeLiving, rescheduling itself each time. All state lives in the long fields shared by the
 * parser and the handler.
 */
package com.obrilor.video.talent.live;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obrilor.video.talent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 获取时间 
 *               1.根据服务器时间与最终时间判断是否直播结束显示直播结束 
 *               2.根据服务器时间和开始时间判断是否开始直播显示已经开始还是距离开始 
 */
public class LiveTimeService extends Service {
	/**
	 * Ticks left until the start; message 3 lowers it by one on each delayed tick while it is
	 * positive.
	 */
	private long timing = 0;
	/**
	 * Ticks left in the live window; message 3 lowers it only after timing has reached zero.
	 */
	private long timeLiving;
	private long timeOver =  0;
	private long gameStartTime = 0;
	private long servertime = 0;
	private long endtime = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Drops the pending tick before the handler reference is cleared; the null checks in
		// handleMessage skip rescheduling after this point.
		updateTimeHandler.removeMessages(3);
		updateTimeHandler = null;
        super.onDestroy();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			handleTimeData(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	static void stopservice(Context context) {
		Intent iService = new Intent(context,LiveTimeService.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.stopService(iService);
    }
	
	/**
	 * 解析数据
	 * @param intent
	 */
	private void handleTimeData(Intent intent){
		String mDataStr = intent.getStringExtra("data");
		try {
			// On a JSONException the time fields keep their previous values (zero on a first
			// start), and the branch below still runs on them.
			JSONObject mJson = new JSONObject(mDataStr);
			gameStartTime = mJson.getLong("starttime");
			servertime = mJson.getLong("servertime");
			
			endtime = mJson.getLong("endtime");
			// Example: starttime 100, servertime 150 and endtime 200 give timeOver 50 and
			// timeLiving 100. Since timing is then -50, the else branch below replaces timeLiving
			// with 50, the time actually left.
			timeOver = endtime - servertime;
			timeLiving = endtime - gameStartTime;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		timing = gameStartTime - servertime;
		Message msg = new Message();
		// 0 means counting down, 1 means live, 2 means ended. 0 and 1 start the per-second tick.
		// Removing pending messages of the same kind first keeps a repeated start from queuing
		// duplicates.
		if (timing > 0) {
			msg.what = 0;
			updateTimeHandler.removeMessages(msg.what);
			updateTimeHandler.sendMessage(msg);
		} else if (timing == 0) {
			msg.what = 1;
			updateTimeHandler.removeMessages(msg.what);
			updateTimeHandler.sendMessage(msg);
		} else {
			if (timeOver > 0) {
				timeLiving = timeOver;
				msg.what = 1;
				updateTimeHandler.removeMessages(msg.what);
				updateTimeHandler.sendMessage(msg);
			} else {
				msg.what = 2;
				updateTimeHandler.removeMessages(msg.what);
				updateTimeHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Every broadcast uses the action com.obrilor.video.mobile.countdown and carries a string
	 * resource id as time_title and the current timing as time_remain.
	 */
	Handler updateTimeHandler = new Handler(){
		public void handleMessage(Message msg) {
			Intent intent  = new Intent();
			intent.setAction("com.obrilor.video.mobile.countdown");
			switch (msg.what) {
			case 0:
				intent.putExtra("time_title",R.string.countdown);
				intent.putExtra("time_remain",timing);
				sendBroadcast(intent);
				if (updateTimeHandler != null) {
					updateTimeHandler.removeMessages(3);
					updateTimeHandler.sendEmptyMessageDelayed(3, 1000);
				}
				break;

			case 1:
				intent.putExtra("time_title", R.string.living);
				intent.putExtra("time_remain", timing);
				sendBroadcast(intent);
				if (updateTimeHandler != null) {
					updateTimeHandler.removeMessages(3);
					updateTimeHandler.sendEmptyMessageDelayed(3, 1000);
				}
				break;

			case 2:
				intent.putExtra("time_title", R.string.live_end);
				intent.putExtra("time_remain", timing);
				sendBroadcast(intent);
				break;
				
			// Each tick counts timing down first, then counts timeLiving down under the living
			// title. After both reach zero it keeps sending the end title every second, because
			// that branch also reschedules.
			case 3:
				if(timing>0){
					timing = timing - 1;
					intent.putExtra("time_title",R.string.countdown);
					intent.putExtra("time_remain",timing);
					if (updateTimeHandler != null) {
						updateTimeHandler.removeMessages(3);
						updateTimeHandler.sendEmptyMessageDelayed(3, 1000);
					}
				}else{
					if(timeLiving>0){
						intent.putExtra("time_title", R.string.living);
						intent.putExtra("time_remain", timing);
						if (updateTimeHandler != null) {
							updateTimeHandler.removeMessages(3);
							updateTimeHandler.sendEmptyMessageDelayed(3, 1000);
						}
						timeLiving = timeLiving - 1;
					}else{
						intent.putExtra("time_title", R.string.live_end);
						intent.putExtra("time_remain", timing);
						if (updateTimeHandler != null) {
							updateTimeHandler.removeMessages(3);
							updateTimeHandler.sendEmptyMessageDelayed(3, 1000);
						}
					}
				}
				sendBroadcast(intent);
				break;
			}
		}
	};

}
