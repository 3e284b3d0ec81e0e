/*
 * Java side of a native login client. Loading the class loads the "loginclient" library and runs
 * native_init once. Each constructor records the running NotificationService as the shared static
 * context and registers the new instance with native_setup through a weak reference. Static
 * getters supply login fields from PushUtils, and instance methods pass server commands and events
 * to the LoginServerCallBack set by setcallback. NotificationService must already be created
 * before construction, and the callback must be set before events arrive, or those events are
 * dropped.
 */
package com.obrilor.video.talent.push;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 客户端流程控制:
 * 1.定时发送登录信息
 * 2.定时发送心跳
 * 3.处理登录信息应答
 * 4.处理服务器回传命令并应答
 * 说明: 所有具体业务信息通过异步回调函数控制业务部完成
 * 使用说明:
 * 1.从mCallBack获取异步回调函数
 * 2.从mloginclient中获取值控制lsv库
 */
public class LoginClient {
    /**
     * Static, so every instance and every static getter share it; each constructor overwrites it,
     * and it stays null until the first construction.
     */
    private static Context mContext = null;
    private boolean mUifschanged = false;
    private long mNativeContext;
    private String mPeerid;
    /**
     * Null until setcallback is called; while null, the four event methods only log and return.
     */
    private LoginServerCallBack mCallBack;
    private static String ClientLibName = "loginclient";
    //加载client库并且调用init函数初始化
    static {
        // The library must be loaded before native_init, because that native method is resolved
        // from it.
        System.loadLibrary(ClientLibName);
        native_init();
    }

    /**
     * LoginManager's constructor reads this value and passes it to Lsv_initialize.
     */
    public long getNativeContext() {
        return mNativeContext;
    }
    /*
     * 与client的异步调用接口
     */
    public interface LoginServerCallBack {
        /**
         * 执行命令
         * @param cmd_type
         * @param dif_time
         * @param cmd_param
         * @return
         */
        int execute_cmd(int cmd_type, int dif_time, String cmd_param);

        /**
         * 设置地理位置
         * @param location
         * @return
         */
        int set_location(int location);

        /**
         * 设置任务状态
         * @param task_state
         * @return
         */
        int notify_task_state(int task_state);

        /**
         *  定位上报
         * @param type
         * @param ivalue
         * @param pvalue
         * @param uivalue
         * @param uuvalue
         * @return
         */
        int labin_report(int type, int ivalue, long pvalue, int uivalue, int uuvalue);
    }

    /**
     * 构造函数
     * 初始化client:
     * 1.获取context
     * 2.调用native_setup得到回调句柄
     */
    public LoginClient() {
        // Returns the static instance that NotificationService sets in onCreate, or null if no
        // service has been created, in which case the getters pass a null context to PushUtils.
        mContext = NotificationService.getInstance();
        // Because only a WeakReference is handed over, the argument by itself does not keep this
        // client reachable.
        native_setup(new WeakReference<LoginClient>(this));
    }

    /**
     * 设置异步回调
     * @param callback
     */
    public void setcallback(LoginServerCallBack callback) {
        mCallBack = callback;
    }

    /**
     * 获取IP地址
     */
    public static String getHostAddr() {
        return PushUtils.getHostAddr(mContext);
    }

    /**
     * 获取peerid,用户登录必要信息
     * @return
     */
    public static String getPeerId() {
        return PushUtils.getPeerId(mContext);
    }

    /**
     * 获取uifs,用于登录(客户端在前端填0，在后台填1)
     */
    public static String getUifs() {
        // Yields "0" when this app's package owns the top running task, and "1" otherwise; see
        // PushUtils.getUifs.
        return PushUtils.getUifs(mContext);
    }

    /**
     * 设置用户前台/后台标记
     * @param isuifs
     */
    public void setisUifs(boolean isuifs) {
        mUifschanged = isuifs;
    }

    /**
     * 用于登录,判断uifs是否发生变化
     * @return
     */
    public static boolean isUifsChanged() {
        return false;
    }

    /**
     * 用于登录,获取当前版本号
     * @return
     */
    public static int getVersion() {
        // A dotted four-part version string is packed into an int with its byte order reversed;
        // see PushUtils.getStringIpToLong.
        return PushUtils.getVersion();
    }

    /**
     * 用于登录,获取客户端类型
     * 0xC6	Android
     */
    public static char getClientType() {
        return 0xc6;
    }

    /**
     * 用于登录,获取当前渠道号
     * @return 当前渠道号
     */
    public static int getChannelId() {
        // Parsed from the SID string, so a non-numeric SID throws NumberFormatException.
        return PushUtils.getChannelid(mContext);
    }

    /**
     * 用于登录,获取当前mac地址
     * @return 当前的MAC地址
     */
    public static String getMac() {
        // Each character of the MAC string is turned into hex digits, not the raw address bytes.
        return PushUtils.getMac(mContext);
    }

    /**
     * 用于登录,获取本地的nat类型
     * @return nat类型
     */
    public static String getNatType() {
        return "0x01";
    }

    /**
     * 用于登录,获取本地的上传流量
     * @return 上传流量(以K为单位)
     */
    public static int getUploadFlux() {
        return 0;
    }

    /**
     * 用于登录,获取本地的下载流量
     * @return 下载流量(以K为单位)
     */
    public static int getDownloadFlux() {
        // Kilobytes received since the previous call, 0 on the first call and -1 when no value can
        // be given.
        return PushUtils.getDownFlux(mContext);
    }
    /*
     *  服务器发送命令post给主控,由主控决定执行
     */
    public void post_execute_cmd(int cmd_type, int dif_time, String cmd_param) {
        // Logged at error level for every command, whether or not a callback is set.
        Log.e("client", "post execute: cmd " + cmd_type + ",dif_time:" + dif_time + ", cmd_param :" + cmd_param);
        if (mCallBack != null)
            mCallBack.execute_cmd(cmd_type, dif_time, cmd_param);
    }

    /*
     * 获取服务器分配的位置
     */
    public int set_location(int location) {
        Log.e("client", "set location " + location);
        if (mCallBack != null)
            mCallBack.set_location(location);
        // Always returns 0; the callback's return value is ignored, and the same holds for the
        // other forwarding methods.
        return 0;
    }

    /**
     *  从服务器获取任务状态
     */
    public int notify_task_state(int task_state) {
        Log.e("client", "notify_task_state " + task_state);
        if (mCallBack != null) {
            mCallBack.notify_task_state(task_state);
        }
        return 0;
    }

    /*
     *  登录时定位信息上报
     */
    public int labin_report(int time, int type, long ip, int count, int reason) {
        // Arguments are forwarded by position, so time arrives as the callback's type, type as
        // ivalue, ip as pvalue, count as uivalue and reason as uuvalue.
        Log.e("client", "labin_report " + "time" + time + "type " + type + "ip " + ip + "count " + count + "reason " + reason);
        if (mCallBack != null)
            mCallBack.labin_report(time, type, ip, count, reason);
        return 0;
    }

    /**
     * Called once from the static block, right after the library loads.
     */
    private static final native void native_init();
    private final native void native_setup(Object clientfuture);
}
