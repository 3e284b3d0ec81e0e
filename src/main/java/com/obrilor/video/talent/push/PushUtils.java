/*
 * Static helpers that compute the device and login fields LoginClient reports: IP, peer id,
 * foreground flag, packed version, channel id, hex MAC and received-traffic delta. They also
 * include the byte-packing and hex routines these fields use.
 */
package com.obrilor.video.talent.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import java.util.List;

/**
 * 推送工具类
 */
public class PushUtils {
	
	/**
	 * Tag shared by sendPushRequest and bindData to identify the push-data result.
	 */
	public static final int GET_PUSH_NOTIFICATION_DATA = 0X00000001;
	
	public static String getHostAddr(Context context)
	{
		return Utils.getLocalIpAddress(context);
	}
	

	public static String getPeerId(Context context) {
		// The peer id is the MAC string followed by "000".
		return Utils.getLocalMacAddress(context) + "000";
	}
	
	/**
	 * uifs,用于登录(客户端在前端填0，在后台填1)
	 */
	public static String getUifs(Context context)
	{
		String packageName = "com.obrilor.video.talent";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is checked: "0" when it belongs to this package, "1" when it belongs
		// to another or no task is returned.
		List<ActivityManager.RunningTaskInfo> runningtasks = am.getRunningTasks(1);
		if (runningtasks.size() > 0) {
			String mrunprogram = runningtasks.get(0).topActivity.getPackageName();
			if (packageName.equals(mrunprogram)) {
				return "0";
			}
			else {
				return "1";
			}	
		}
		return "1";
	}
	
	/**
	 * 获取当前版本号
	 */
	public static int getVersion()
	{
		return (int)getStringIpToLong(Utils.APP_VERSION);
	}
	
	/**
	 * 获取当前渠道号
	 */
	public static int getChannelid(Context context)
	{
		// Throws NumberFormatException if the SID is not an integer.
		return Integer.parseInt(SIDConstant.getSID(context));
	}
	
	/**
	 * 获取当前mac地址
	 */
	public static String getMac(Context context)
	{
		// See toHexString; for example "a1:" becomes "61313a".
		return toHexString(Utils.getLocalMacAddress(context));
	}
	
	/**
	 * natType,用户登录上报信息,暂时返回null
	 * @return
	 */
	public static String getNatType() {
		return null;
	}
	
	/**
	 * 获取用户上传流量
	 */
	public static int getUploadFlux() {
		return 0;
	}
	
	/**
	 * 获取自上次统计以来的下载流量(以K为单位),取不到时返回-1
	 */
	@SuppressLint("NewApi")
	public static int getDownFlux(Context context) {
		SharedPreferences sp = context.getSharedPreferences("down_flux",Context.MODE_PRIVATE);
		// A stored 0 means no earlier reading, so the current counter becomes the baseline and the
		// first call returns 0.
		Long oldAmount = sp.getLong("down_flux_amount", 0);
		if(oldAmount == 0){
			oldAmount = TrafficStats.getUidRxBytes(android.os.Process.myUid());
		}
		
		int newAmount = -1;
		Long amount =TrafficStats.getUidRxBytes(android.os.Process.myUid());
		// Example: stored 2048000 bytes and now 3072000 gives (1024000)/1024 = 1000 KB. A negative
		// reading, or a counter lower than the baseline, leaves -1.
		if(amount > 0 && oldAmount > 0){
			if(amount >= oldAmount){
				newAmount = (int)((amount-oldAmount) / 1024);
			}
		}
		// The current reading is stored every time, even a negative one, and becomes the next
		// baseline.
		sp.edit().putLong("down_flux_amount", amount).commit();
		return newAmount;
	}
	
	public static long getStringIpToLong(String ip) {  
	    // Needs at least four dot-separated numbers; fewer throws ArrayIndexOutOfBoundsException,
	    // and parts above 255 spill into the next byte.
	    String[] ips = ip.split("[.]");  
	    long num = 16777216L*Long.parseLong(ips[0])+65536L*Long.parseLong(ips[1])+256*Long.parseLong(ips[2])+Long.parseLong(ips[3]);  
	    int n=(int) num;
		byte[] a = toLH(n);
		return bytes2int(a);
	}
	/**
	 * Little-endian split: the lowest byte goes into b[0].
	 */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}
	/**
	 * Big-endian join: bb[0] ends up in the highest byte, so it undoes a big-endian split, not
	 * toLH.
	 */
	public static int bytes2int(byte[] bb) {
		int res = 0;
		int mask = 0xff;
		for(int i=0;i<4;i++) {
		res <<= 8;
		int temp = bb[i]&mask;
		res |= temp;
		}
		return res;
		}
	public static String toHexString(String s) {  
	    String str="";  
	        for (int i=0;i<s.length();i++) {  
	            int ch = (int)s.charAt(i);  
	            // No zero padding: characters below 0x10 give one digit, so the result cannot
	            // always be split back into characters.
	            String s4 = Integer.toHexString(ch); 
	            str = str + s4;  
	        }  
	    return str;  
	}  
}
