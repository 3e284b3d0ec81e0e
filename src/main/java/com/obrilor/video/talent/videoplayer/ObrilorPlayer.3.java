package com.obrilor.video.talent.videoplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.interfaces.LiveAssistInterface;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Playback activity: registers a connectivity receiver in onCreate, keeps the screen on and full
 * screen, and records traffic and timing figures for reports.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class ObrilorPlayer extends BaseActivity implements IBindData,
        LiveAssistInterface {

    private AudioManager mAudioManager = null;
    private int currentVolume = 0; // 音量
    private boolean isOnCompletion = false;

    private int mversionInt; // 当前的版本

    private boolean isLocalFiel; // 是否是本地的
    private boolean isLoading;
    protected PlayHistoryDao dao;

    private long mfristStartTime; // 播放器启动的时间

    private boolean isBack; // 用户是否点击了返回键
    private boolean isPlaytm;

    private Uri uri;

    private long mPreRxBytes; // 流量统计字段

    private long mBufferStartTime; // 缓冲开始时间

    private long mBufferTotalTrafficRate; // 缓冲时间内的总的速率

    private long mPreRateBytes; // 流量统计字段

    private int firstBufferOk;
    private long startPlayStarttime;
    private boolean isActivityPause; // Activity是否暂停
    private boolean downPlayFlag;
    private boolean isNetAvailable;
    private NetCheckReceiver mCheckReceiver; // 网络的状态监听
    private UploadReportImpl mUploadReportImpl;
    private boolean isFull;
    Handler mReporteMessageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        try {
                mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this);
        mfristStartTime = Utils.getcurrentTimeMillis(); // 获取当前时间
        isActivityPause = false;
        downPlayFlag = false;
        Utils.isPlayerCrashSystem = true;
        Utils.isUploadBfSuccess = false;
        LogUtil.v("ObrilorPlayer", "OnCreate--------------------------------执行了");
        setTitleBarHide();
        regListenerNet();
        // Build.VERSION.SDK is a string, so it is parsed to an int to compare against 8.
        mversionInt = Integer.valueOf(android.os.Build.VERSION.SDK)
                .intValue(); // 获取当前sdk版本
        LogUtil.v("ObrilorPlayer", "用户当前SDK版本-" + mversionInt);
        dao = new PlayHistoryDao(ObrilorPlayer.this);

        // TrafficStats was added in API level 8, so the byte counters are read only from 8 up.
        // Below that, mPreRxBytes and mPreRateBytes stay 0.
        if (mversionInt >= 8) {
            getPreRxByte();// 获得流量
            mBufferTotalTrafficRate = 0;
            // This is the baseline of bytes received since boot. Later traffic is the difference
            // from this value.
            mPreRateBytes = TrafficStats.getTotalRxBytes();// 设备启动以来接收的总流量
        }
        mBufferStartTime = System.currentTimeMillis(); // 获取当前时间
        
        // 全屏并保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前系统音量
        LogUtil.e("ObrilorPlayer", "onCreate()--------------");
        LogUtil.v("ObrilorPlayer", getIntent().toString());
        LogUtil.v("ObrilorPlayer", "The main thread id = "
                + Thread.currentThread().getId() + "\n");
       long initViewStarttime = System.currentTimeMillis();
        initView();
        long longTime = System.currentTimeMillis() - initViewStarttime;
        LogUtil.i("ObrilorPlayer", "initview()--time ==" + longTime);
        getPlayData();
        getScreenSize();
        initVideoView();
        boolean isopen=false;
        if(isopen){
            stuckReport();
         }
        startPlayStarttime = System.currentTimeMillis();
        StartPlayTask playtask = new StartPlayTask();
        playtask.execute();
        long startPlaylongTime = System.currentTimeMillis() - startPlayStarttime;
        LogUtil.i("ObrilorPlayer", "startPlay()--time ==" + startPlaylongTime);
        initNoNetAvailableDialog();
        }catch (Exception e) {
            e.printStackTrace();
            // -4 in firstBufferOk records that startup threw.
            firstBufferOk = -4;
            
            if (isLoading && !isOnCompletion) {
                // The pending message is removed before sending, so at most one report 6 is
                // queued.
                mReporteMessageHandler.removeMessages(6);
                mReporteMessageHandler.sendEmptyMessage(6);
            }
            if (!isBack && isPlaytm && !isOnCompletion) {
                // Same rule as above for report 4: remove the pending one, then send.
                mReporteMessageHandler.removeMessages(4);
                mReporteMessageHandler.sendEmptyMessage(4);
            }                       
        }
    }
    
    private void stuckReport() {
        if(Utils.isCheckNetAvailable(this)){
            SharedPreferences stuckInfo = getSharedPreferences("stuckreport", Context.MODE_PRIVATE);
            // A missing key becomes "". new JSONArray("") throws JSONException, so nothing is
            // uploaded and the store is left as is.
            String  stuckUrl = stuckInfo.getString("stuckreport", null);
            if(stuckUrl==null){
                stuckUrl = "";
            }
            try {
               JSONArray mJsonArray = new JSONArray(stuckUrl);
               if(mJsonArray !=null && mJsonArray.length() !=0){
                   
                   for(int i=0;i<mJsonArray.length();i++){
                       String stuckStr = mJsonArray.getString(i);
                       if(stuckStr!=null && !"".equals(stuckStr)){
                           // Each non-empty entry is sent with report type 36. Empty or null
                           // entries are skipped.
                           mUploadReportImpl.doUploadReport(stuckStr, 36);
                       }
                    }
                    SharedPreferences.Editor editor = stuckInfo.edit();
                    // This clears every key in the "stuckreport" file, not just the one read. It
                    // runs only after the whole loop, so an exception mid-loop keeps all entries
                    // for the next run.
                    editor.clear();
                    editor.commit();
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class NetCheckReceiver extends BroadcastReceiver { // 监听网络状态的变化
          @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtil.e("ObrilorPlayer", "ACTION:" + intent.getAction());
                checkNetworkInfo();
            }
        }

    }
    
    private void regListenerNet(){ //注册网络监听
        mCheckReceiver = new NetCheckReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mCheckReceiver, intentfilter);
    }
    private void unregisterListenerNet(){ //注销网络监听
        // Only unregisters a receiver that regListenerNet created.
        if(mCheckReceiver!=null){
            unregisterReceiver(mCheckReceiver);
        }
    }

    private void checkNetworkInfo(){//检查网络是否可用,true/false
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when the device lacks that network type. A null state
        // counts as not connected.
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Mobile is checked before wifi, and CONNECTING already counts as available. With both up,
        // the 3G branch wins.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) { //3g
            isNetAvailable = true;
            // The warning is shown only for streamed playback, that is, no uri and not a local
            // file.
            if(uri == null && !isLocalFiel){
                Toast.makeText(this, getString(R.string.net_3g), Toast.LENGTH_LONG).show();
            }
        }
        else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING ) { //wifi
            isNetAvailable = true;
        }else {  //未连接
            isNetAvailable = false;
            // Same rule as the 3G warning: no toast for local files or uri playback.
            if(!isLocalFiel&&uri==null){
                Toast.makeText(this, getString(R.string.net_outage_tip),Toast.LENGTH_LONG).show();
            }
        }
      }
   
    /**
     * Sets -1 when TrafficStats cannot be read. NoClassDefFoundError is an Error, not an
     * Exception, so it needs its own catch to cover systems where the class is missing.
     */
    private void getPreRxByte() {
        try {
            mPreRxBytes = TrafficStats.getTotalRxBytes();// 设备启动以来接收的总流量
        } catch (NoClassDefFoundError e) {
            mPreRxBytes = -1;
            e.printStackTrace();
        } catch (Exception e) {
            mPreRxBytes = -1;
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless isFull is set. enable sets FULLSCREEN plus LAYOUT_NO_LIMITS, and false
     * clears both.
     */
    private void full(boolean enable) {
        if (isFull) {
            if (enable) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                // The bitwise AND with the inverse clears only FULLSCREEN and leaves the other
                // window flags intact.
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attr);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }
}
