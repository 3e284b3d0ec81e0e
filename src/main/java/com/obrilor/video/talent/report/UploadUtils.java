/*
 * Keeps user-behaviour actions in a static in-memory buffer and flushes them in batches to a dated
 * log file. It also supplies the helpers the upload service uses: choosing the log directory,
 * naming files, zipping a single file and building a comma-separated header for offline records.
 * The buffer, the counter and the file names are static state shared across threads; writes to
 * them happen in methods synchronized on this class or in blocks locked on UploadUtils.class. A
 * JSON array of stutter report requests is kept in shared preferences.
 */
package com.obrilor.video.talent.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.utils.FileHelper;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadUtils {
	
	 public static final boolean FILE_UPLOAD_STYLE = true;//上报方式
	 public static final String CRASH_INFO = "crash_aphone_";
	 public static final String UB_BEHAVIOR = "ub_aphone_";
	
	 public static final String LOG_SDCARD_PATH = Utils.SAVE_FILE_PATH_DIRECTORY+"/log";
	 public static final String LOG_MEMORY_PATH = "/data/data/com.obrilor.video.talent/log";
	 /**
	  * Set as a side effect by isLogFolderExist and by UploadLogService.checkLogFile, and null
	  * until one of them runs.
	  */
	 public static String LOG_PATH;
	 /**
	  * Sets the batch size for the buffer; writeOfflineData shows the exact number of lines per
	  * batch.
	  */
	 private static final int NUM = 30;
	 public static StringBuffer mUploadStr =null;
	 private static int count =0;
	 private static String mLogFileName = null;
	 private static String mCurFileName = null;
	   private static JSONArray mJsonArray = new JSONArray();//缓存卡顿上报请求
	 private static String getDate() {
		 SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		 return sDateFormat.format(new Date());
    }
	
	/**
	 * Loads the stored array, appends a non-empty request and saves the whole array back. If the
	 * stored text does not parse, the static array already held is kept and extended instead.
	 */
	public static void saveStuckDada(Context context, String request) {
		String stuckUrl = context.getSharedPreferences("stuckreport", Context.MODE_PRIVATE).getString(
				"stuckreport", null);
		if (stuckUrl == null) {
			stuckUrl = "";
		}
		LogUtil.e("==============preference=============", stuckUrl);
		try {
			mJsonArray = new JSONArray(stuckUrl);
			LogUtil.e("======================mJsonArray===============",
					mJsonArray + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (request != null && !"".equals(request)) {
			mJsonArray.put(request);
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"stuckreport", 0).edit();
		editor.putString("stuckreport", mJsonArray.toString());
		editor.commit();
	}

	
    /**
     * 文件名
     * @return
     */
    public static String logFileName(String type) {
        // Builds the name from the prefix, the app version, the MAC without colons, the yyyyMMdd
        // date and "_0.log". For example: "ub_aphone_" + version + "_AABBCC_" + date + "_0.log". A
        // new date yields a new name, which is how writeOfflineData detects a change of day.
        String mac = Utils.getLocalMacAddress(BaseActivity.mBaseActivity);
        if (null != mac)
            mac = mac.replace(":", "");
        String date = getDate();
        return type + Utils.APP_VERSION + "_" + mac + "_" + date + "_"
                + 0 + ".log";
    }
    
	/**
	 * Writes one entry named after the file's base name and copies the data in 4096-byte chunks.
	 * It then deletes the source if it exists, whether or not it was a regular file, so zipping
	 * consumes the original.
	 */
	private static void ZipFiles(String srcFile, ZipOutputStream zipOutputSteam)
			throws Exception {
		if (zipOutputSteam == null) {
			return;
		}
		File file = new File(srcFile);
		if (file.isFile()) { // 判断是不是文件
			ZipEntry zipEntry = new ZipEntry(file.getName());
			FileInputStream inputStream = new FileInputStream(file);
			try {
				zipOutputSteam.putNextEntry(zipEntry);
				int len = 0;
				byte[] buffer = new byte[4096];
				while ((len = inputStream.read(buffer)) != -1) {
					zipOutputSteam.write(buffer, 0, len);
				}
				zipOutputSteam.closeEntry();
			} finally {
				inputStream.close();
			}
		}
		if (file.exists())
			file.delete();
	}

	/**
	 * The zip stream is closed in finally even if copying throws; ZipFiles removes the source
	 * file.
	 */
	public static void zipFile(String srcFileString, String zipFileString)
			throws Exception {
		// 创建Zip包
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFileString));
		try {
			// 创建文件
			File file = new File(srcFileString);
			// 压缩
			ZipFiles(srcFileString, outZip);
			// 完成和关闭
			outZip.finish();
		} finally {
			outZip.close();
		}
	}

    /**
     * Reads the address low byte first; for example, 0x0100A8C0 gives 192.168.0.1.
     */
    private static String intToIp(int ip) {
        return new StringBuilder()
                .append(ip & 0xFF).append(".")
                .append((ip >> 8) & 0xFF).append(".")
                .append((ip >> 16) & 0xFF).append(".")
                .append(ip >> 24 & 0xFF).toString();
    }

    private static String getDeviceIP(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiinfo.getIpAddress();
        return intToIp(ipAddress);
    }
    
    /**
     * 离线数据header
     * 
     * @return
     */
    public static String offlineDataHeader(String actionid) {
        // The fields are comma-separated in this order: action id, current time, Wi-Fi IP,
        // type_os_model, MAC, app version and network type. Every device lookup uses
        // BaseActivity.mBaseActivity, so it must be set.
        return actionid + ","
                + Utils.getcurrentTimeMillis() + ","
                + getDeviceIP(BaseActivity.mBaseActivity) + "," 
                + Utils.getDeviceType(BaseActivity.mBaseActivity) + "_" 
                + Utils.getOSVersion(BaseActivity.mBaseActivity) + "_"
                + Utils.getDeviceModel() + ","
                + Utils.getLocalMacAddress(BaseActivity.mBaseActivity) + "," 
                + Utils.APP_VERSION + ","
                + Utils.reportNetType(BaseActivity.mBaseActivity);
    }
    
    /**
     * Picks external storage when it is present, stores the choice in LOG_PATH and creates only
     * the last directory level with mkdir. Returns true when the folder exists afterwards.
     */
    public static boolean isLogFolderExist(){
        boolean ret = false;
        if(Utils.isSDcardExist()){
            LOG_PATH = LOG_SDCARD_PATH;
            File file = new File(LOG_SDCARD_PATH);
            if(file.exists())
                ret = true;
            else
                ret = file.mkdir();
        }else{
            LOG_PATH = LOG_MEMORY_PATH;
            File file = new File(LOG_MEMORY_PATH);
            if(file.exists())
                ret = true;
            else
                ret = file.mkdir();
        }
        return ret;
    }
    
    /**
     * 把缓存的埋点数据追加写入日志文件，并清空缓存
     */
    public static synchronized void startWrite(String action, String type) {
        // Appends to the file named by mLogFileName, not to one derived from type. It then empties
        // the buffer and resets count even when the write was skipped or threw. mUploadStr must
        // already exist when this is called.
        try {
            if (null != action && !"".equals(action) && isLogFolderExist()) {
                File filePath = new File(LOG_PATH, mLogFileName);
                String fileName = filePath.toString();
                FileHelper.WriteStringToFile(action, fileName, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUploadStr.delete(0, mUploadStr.length());
        count = 0;
    }
    
    public static synchronized void writeOfflineData(final String action, final String type) {
        // The first name seen becomes the active file; each call recomputes today's name to
        // compare against it.
        if (null == mLogFileName)
            mLogFileName = logFileName(UB_BEHAVIOR);
        mCurFileName = logFileName(UB_BEHAVIOR);
        // The first action creates the buffer without counting it. After that, up to NUM more
        // actions are appended while the day is unchanged, so the first batch holds 31 lines
        // before the next call flushes it.
        if (null == mUploadStr) {
            mUploadStr = new StringBuffer();
            mUploadStr.append(action + "\n");
        } else if (count < NUM && (mLogFileName.contains(mCurFileName))) {
            mUploadStr.append(action + "\n");
            count++;
        } else if (mLogFileName.contains(mCurFileName)) {
            new Thread() {
                public void run() {
                    synchronized (UploadUtils.class) {
                        mUploadStr.append(action + "\n");
                        UploadUtils.startWrite(mUploadStr.toString(), type);
                        mUploadStr.delete(0, mUploadStr.length());
                        count = 0;
                    }
                }
            }.start();
        } else {
            // When the day or MAC has changed, the old buffer goes to the old file. The new name
            // then becomes active, and the buffer restarts with this action and count 1.
            new Thread() {
                public void run() {
                    synchronized (UploadUtils.class) {
                        UploadUtils.startWrite(mUploadStr.toString(), type);
                        mLogFileName = mCurFileName;
                        mUploadStr.delete(0, mUploadStr.length());
                        mUploadStr.append(action + "\n");
                        count = 1;
                    }
                }
            }.start();
        }
    }
    
}
