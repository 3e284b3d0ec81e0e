/*
 * Static helpers used across the app: network and device queries, storage paths, hashing, dialogs
 * and toasts, launching the two player activities, and behaviour reports. Methods that take a
 * Context pass it through getContext, which falls back to the application instance when it is
 * null. The storage path constants are computed once during class initialisation, so
 * FINAL_SAVE_MEDIA_PATH reflects whether a writable external card existed at that moment. Player
 * launches put serialised media, item and play history into a Bundle under fixed keys and start
 * ObrilorPlayer or VideoPlayerActivity through one startActivity helper. A report goes out as a
 * GET when a network is up and is otherwise stored as a comma-separated offline record.
 */
package com.obrilor.video.talent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;
import com.obrilor.video.talent.vlcplayer.VideoPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具类（全部为静态成员）：网络和设备信息、提示框、文件和目录、播放器跳转、统计上报
 */
public class Utils {
	private static final String TAG = "Utils";
	/**
	 * Bytes per MB, used to turn free SD card space from bytes into whole megabytes.
	 */
	private static final int MB = 1024 * 1024;
	/**
	 * Connect and read timeout in milliseconds for getImageFromNet.
	 */
	private static final int TIME_OUT = 30 * 1000;

	/** 应用版本号（来自清单的 versionName），由 getAppVersionName() 设置 */
	public static String APP_VERSION = "";
	/** 首页"新内容"的个数 */
	public static int NUM = 0;
	/** 1 表示已经提示过正在使用移动网络，2 表示已切换到Wi-Fi */
	public static int CURRENT_STATE = 0;
	/** 应用启动时间 */
	public static long mAPPstatTime = 0;
	public static boolean isWIFISTATE = false;
	public static boolean is2Gor3G = false;
	public static boolean isLogined = false;
	/** 播放器运行中为true，HandlerError 据此记录是否是播放器崩溃 */
	public static boolean isPlayerCrashSystem = false;
	/** 首次缓冲结果已上报 */
	public static boolean isUploadBfSuccess = false;
	public static boolean isGetData = false;
	/** 列表请求（getContentData）之前为true，之后不再提示筛选请求的错误 */
	public static boolean isTipFilter = true;

	/** SD卡根目录 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();
	/** 外置SD卡根目录（SECONDARY_STORAGE 的第一个路径），没有时为null */
	private static final String EXTERNAL_SDCARD_ROOT = getExternalSDCardRoot();
	/** 应用在SD卡上的目录，日志、升级包、图片都在它下面 */
	public static final String SAVE_FILE_PATH_DIRECTORY = SDCARD_ROOT + "/obrilor";
	/** 外置SD卡上的下载目录；没有外置SD卡时和 SAVE_FILE_PATH_DIRECTORY 相同 */
	public static final String EXTERNAL_OBRILOR_PATH = EXTERNAL_SDCARD_ROOT != null ? EXTERNAL_SDCARD_ROOT
			+ "/obrilor" : SAVE_FILE_PATH_DIRECTORY;
	/**
	 * 下载的视频所在目录。DownloadThread 有外置SD卡时写到 EXTERNAL_OBRILOR_PATH，否则写到
	 * SAVE_FILE_PATH_DIRECTORY，这里选同一个目录，续传、播放和删除才能找到文件。
	 */
	public static final String FINAL_SAVE_MEDIA_PATH = isExternalSDCardExist() ? EXTERNAL_OBRILOR_PATH
			: SAVE_FILE_PATH_DIRECTORY;

	private static String HTTPCODE;
	private static String userFilterInfo;
	private static ArrayList<IPageList> mVideoItems;
	private static boolean isExistMainActivity = false;
	/**
	 * Stays null until intCPUInfo runs; getDeviceCPUInfo fills it on first use.
	 */
	private static String cpuInfo;
	/**
	 * The single waiting dialog shared by startWaitingDialog and closeWaitingDialog; it is null
	 * when none is shown.
	 */
	private static Dialog mWaitingDialog;

	/** Context 为null时（如广播接收器在新进程里收到时 BaseActivity.mBaseActivity 为null）用应用本身 */
	private static Context getContext(Context context) {
		return context != null ? context : ObrilorAndroidApp.getInstance();
	}

	// ----------------------------------------------------------------------------------------
	// 网络

	/**
	 * 功能简述:是否有已连接的网络
	 */
	public static boolean isCheckNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) getContext(context).getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network; both null and a network
		// that is not yet connected count as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 功能简述:是否有已连接的网络（同 isCheckNetAvailable）
	 */
	public static boolean isAvailable(Context context) {
		return isCheckNetAvailable(context);
	}

	/**
	 * 功能简述:上报用的网络类型
	 * 
	 * @return 0 没有网络，1 Wi-Fi，2 移动网络(2G/3G)，3 其他网络
	 */
	public static int reportNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) getContext(context).getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any other connected type, such as Ethernet, falls through to 3.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 3;
	}

	/**
	 * 功能简述:接入方式，取值见 Constants.TYPE_*。移动网络的 wap 接入点要走代理
	 * 
	 * @return TYPE_NET_WORK_DISABLED 没有网络；TYPE_CM_CU_WAP 移动/联通 wap；TYPE_CT_WAP 电信
	 *         wap；其余（Wi-Fi、net 接入点等）为 TYPE_OTHER_NET
	 */
	public static int checkNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) getContext(context).getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return Constants.TYPE_NET_WORK_DISABLED;
		}
		// For mobile connections getExtraInfo holds the APN name. It is null-checked and
		// lower-cased so the prefixes match regardless of case.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
			String apn = info.getExtraInfo().toLowerCase();
			// The CMWAP, UNIWAP and WAP_3G prefixes are tested before CTWAP, so an APN that starts
			// with more than one of them returns TYPE_CM_CU_WAP.
			if (apn.startsWith(Constants.CMWAP) || apn.startsWith(Constants.UNIWAP)
					|| apn.startsWith(Constants.WAP_3G)) {
				return Constants.TYPE_CM_CU_WAP;
			}
			if (apn.startsWith(Constants.CTWAP)) {
				return Constants.TYPE_CT_WAP;
			}
		}
		return Constants.TYPE_OTHER_NET;
	}

	/**
	 * 功能简述:Wi-Fi 网卡的MAC地址，取不到时为""
	 */
	public static String getLocalMacAddress(Context context) {
		// Any null along the way, from the service, the connection info or the address, yields "".
		WifiManager wifi = (WifiManager) getContext(context).getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * 功能简述:本机第一个非回环的IPv4地址，没有时为""
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// The null check covers a missing interface list. The first non-loopback IPv4 address
			// in enumeration order wins, and IPv6 addresses are skipped.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// SocketException and any runtime error are logged and give "".
			LogUtil.e(TAG, "getLocalIpAddress " + e.getMessage());
		}
		return "";
	}

	// ----------------------------------------------------------------------------------------
	// 设备

	/**
	 * 功能简述:客户端类型，上报里 dev=类型_系统版本_机型 的第一段，也作为 cli= 的值
	 */
	public static String getDeviceType(Context context) {
		return "aphone";
	}

	/**
	 * 功能简述:系统版本，如 4.0.4
	 */
	public static String getOSVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 功能简述:机型
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 功能简述:厂商
	 */
	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 功能简述:上报用的设备串：类型_系统版本_机型
	 */
	public static String getDeviceInfo(Context context) {
		// For release 4.0.4 and model X this gives aphone_4.0.4_X.
		return getDeviceType(context) + "_" + getOSVersion(context) + "_" + getDeviceModel();
	}

	/**
	 * 功能简述:读取 /proc/cpuinfo 中的CPU名称（Hardware，或 Processor/model name）保存下来，
	 * 读不到时用 CPU_ABI。逗号换成空格，因为它写在逗号分隔的离线记录里
	 */
	@SuppressWarnings("deprecation")
	public static void intCPUInfo() {
		String hardware = null;
		String processor = null;
		// Reads /proc/cpuinfo whole, with no char limit, and scans it line by line as key: value
		// pairs; lines without a colon are skipped.
		for (String line : FileHelper.ReadCrashStringFromFile("/proc/cpuinfo", Integer.MAX_VALUE).split("\n")) {
			int index = line.indexOf(':');
			if (index < 0) {
				continue;
			}
			String key = line.substring(0, index).trim();
			String value = line.substring(index + 1).trim();
			// Only the first Hardware line and the first Processor or model name line are kept;
			// Hardware wins when both exist.
			if (hardware == null && "Hardware".equals(key)) {
				hardware = value;
			} else if (processor == null && ("Processor".equals(key) || "model name".equals(key))) {
				processor = value;
			}
		}
		String info = hardware != null ? hardware : processor;
		// An empty value after the colon also falls back to Build.CPU_ABI.
		if (isEmpty(info)) {
			info = Build.CPU_ABI;
		}
		// A value such as "A, B" becomes "A  B", so the offline record keeps its field count.
		cpuInfo = info.replace(',', ' ');
	}

	/**
	 * 功能简述:CPU名称，没有读过时先读取
	 */
	public static String getDeviceCPUInfo() {
		// Not synchronized, so two threads may both read the file on first use; each stores the
		// same result.
		if (cpuInfo == null) {
			intCPUInfo();
		}
		return cpuInfo;
	}

	/**
	 * 功能简述:屏幕宽度（像素）
	 */
	public static int getWidthPixels(Context context) {
		return getContext(context).getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 功能简述:屏幕高度（像素）
	 */
	public static int getHeightPixels(Context context) {
		return getContext(context).getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 功能简述:dip 转成像素
	 */
	public static int dip2px(Context context, int dip) {
		float density = getContext(context).getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 11 dip at density
		// 1.5 gives (int) 17.0 = 17.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 功能简述:内存总大小（字节），读取 /proc/meminfo 的 MemTotal，失败时为0
	 */
	public static long getTotalInternalMemory() {
		// Only the first MemTotal line counts; an unreadable file gives an empty string, and the
		// method then returns 0.
		for (String line : FileHelper.ReadCrashStringFromFile("/proc/meminfo", Integer.MAX_VALUE).split("\n")) {
			if (line.startsWith("MemTotal:")) {
				// The line reads "MemTotal:   1024000 kB".
				try {
					// Splitting on whitespace gives ["MemTotal:", "1024000", "kB"], so index 1 is
					// the size in kB, and multiplying by 1024 gives bytes.
					return Long.parseLong(line.split("\\s+")[1]) * 1024;
				} catch (Exception e) {
					LogUtil.e(TAG, "getTotalInternalMemory " + e.getMessage());
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * 功能简述:手机存储（data分区）总大小（字节）
	 */
	@SuppressWarnings("deprecation")
	public static long getDeviceMemory(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Casting to long before multiplying keeps block size times block count from overflowing
		// int on large partitions.
		return (long) stat.getBlockSize() * stat.getBlockCount();
	}

	/**
	 * 功能简述:手机存储（data分区）可用大小（字节）
	 */
	@SuppressWarnings("deprecation")
	public static long getDeviceAvailableMemory(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	/**
	 * 功能简述:SD卡可用空间，单位MB；没有SD卡时为0
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableExternalMemory() {
		if (!isSDcardExist()) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(SDCARD_ROOT);
			// For example, 4096-byte blocks × 51200 free blocks = 209715200 bytes, and dividing by
			// MB gives 200; any partial MB is truncated.
			return (long) stat.getBlockSize() * stat.getAvailableBlocks() / MB;
		} catch (IllegalArgumentException e) {
			// StatFs throws IllegalArgumentException for a path it cannot stat, for example a card
			// removed after the mount check.
			LogUtil.e(TAG, "getAvailableExternalMemory " + e.getMessage());
			return 0;
		}
	}

	// ----------------------------------------------------------------------------------------
	// 应用和状态

	/**
	 * 功能简述:从 PackageManager 读取版本名，设置 APP_VERSION
	 */
	public static String getAppVersionName() {
		// When the application does not exist yet, or the lookup fails, APP_VERSION keeps its
		// previous value, which starts as "".
		ObrilorAndroidApp app = ObrilorAndroidApp.getInstance();
		if (app != null) {
			try {
				PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
				if (info.versionName != null) {
					APP_VERSION = info.versionName;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "getAppVersionName " + e.getMessage());
			}
		}
		return APP_VERSION;
	}

	/**
	 * 功能简述:取字符串资源，可以在工作线程中调用
	 */
	public static String getString(int resId) {
		return ObrilorAndroidApp.getInstance().getString(resId);
	}

	public static long getcurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 功能简述:本进程中 MainActivity 是否存在
	 */
	public static boolean isExistMainActivity(Context context) {
		return isExistMainActivity;
	}

	public static void setIsExistMainActivity(Context context, boolean exist) {
		isExistMainActivity = exist;
	}

	/** 保存列表请求的HTTP状态码 */
	public static void setHTTPCODE(String code) {
		HTTPCODE = code;
	}

	/** 保存最近一次筛选上报的地址 */
	public static void setUserFilterInfo(String info) {
		userFilterInfo = info;
	}

	/** 保存当前的视频列表 */
	public static void setmVideoItems(ArrayList<IPageList> videoItems) {
		mVideoItems = videoItems;
	}

	// ----------------------------------------------------------------------------------------
	// 字符串和文件

	/**
	 * 功能简述:null 或 "" 时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 功能简述:去掉所有空白（空格、制表符、回车、换行）；null 原样返回
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return null;
		}
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * 功能简述:字符串的MD5（32位小写十六进制）
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// MD5 yields 16 bytes, so toHex returns 32 characters; a null str throws
			// NullPointerException.
			return toHex(digest.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Neither exception occurs on a standard Java platform, which must provide MD5 and
			// UTF-8; they are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 功能简述:文件内容的MD5（32位小写十六进制），读取失败时为null
	 */
	public static String checkFilemd5(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			// Hashes 8 KB at a time, so large files are never loaded whole.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			// Any failure, a missing file included, yields null instead of a partial digest.
			LogUtil.e(TAG, "checkFilemd5 " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Two lower-case hex digits per byte; the & 0xF keeps the high nibble of a negative
			// byte in range, so (byte) 0xAB gives "ab".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * 功能简述:SD卡是否已挂载
	 */
	public static boolean isSDcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 功能简述:SD卡是否已挂载（同 isSDcardExist）
	 */
	public static boolean checkSDCard() {
		return isSDcardExist();
	}

	private static String getExternalSDCardRoot() {
		// SECONDARY_STORAGE may list several colon-separated paths and only the first is used; for
		// example, "/storage/sdcard1:/storage/usb" gives "/storage/sdcard1".
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (isEmpty(secondary)) {
			return null;
		}
		return secondary.split(":")[0];
	}

	/**
	 * 功能简述:是否有可写的外置SD卡
	 */
	public static boolean isExternalSDCardExist() {
		// EXTERNAL_SDCARD_ROOT is declared above FINAL_SAVE_MEDIA_PATH, so it is already set when
		// this runs during class initialisation; declared below it, this check would see null.
		return EXTERNAL_SDCARD_ROOT != null && new File(EXTERNAL_SDCARD_ROOT).canWrite();
	}

	/**
	 * 功能简述:建立应用在SD卡上的目录 SAVE_FILE_PATH_DIRECTORY
	 * 
	 * @return 目录存在时为true
	 */
	public static boolean checkFileDirectory() {
		File dir = new File(SAVE_FILE_PATH_DIRECTORY);
		// mkdirs also creates missing parents; false means the directory neither existed nor could
		// be made.
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * 功能简述:建立应用私有的 files 目录
	 * 
	 * @return 目录存在时为true
	 */
	public static boolean checkAppFileDirectory(Context context) {
		File dir = getContext(context).getFilesDir();
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * 功能简述:应用的文件目录：有SD卡时在SD卡上，否则在手机存储中
	 */
	public static String getAppFilesDir(Context context) {
		// Chosen on each call from the current mount state, unlike the static path constants.
		return isSDcardExist() ? getAppFilesDirBySDCard(context) : getAppFilesDirByData(context);
	}

	/**
	 * 功能简述:应用私有的 files 目录（手机存储）
	 */
	public static String getAppFilesDirByData(Context context) {
		return getContext(context).getFilesDir().getPath();
	}

	/**
	 * 功能简述:应用在SD卡上的目录（即 SAVE_FILE_PATH_DIRECTORY），不存在时先建立
	 */
	public static String getAppFilesDirBySDCard(Context context) {
		// The path is returned whatever checkFileDirectory reports.
		checkFileDirectory();
		return SAVE_FILE_PATH_DIRECTORY;
	}

	/**
	 * 功能简述:把输入流写到文件，写完后关闭输入流
	 */
	public static void saveImage(InputStream is, File file) throws IOException {
		// If opening the file throws, the method exits before the finally block and the caller
		// still owns is.
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} finally {
			// The output is closed before the input, on both success and failure.
			os.close();
			is.close();
		}
	}

	/**
	 * 功能简述:下载图片保存到文件，失败时删除不完整的文件并抛出 IOException
	 */
	public static void getImageFromNet(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// getResponseCode performs the request; any status other than 200 becomes an
			// IOException so that the catch below deletes the file.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			saveImage(conn.getInputStream(), file);
		} catch (IOException e) {
			// Deletes the partial file, which does nothing if it was never created, then rethrows
			// the same exception.
			file.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
	}

	// ----------------------------------------------------------------------------------------
	// 界面

	/**
	 * 功能简述:在当前界面（BaseActivity.mBaseActivity）上显示提示框，按钮只关闭提示框
	 * 
	 * @param title
	 *            标题，null 表示没有
	 * @param positiveText
	 *            确定按钮文字，null 表示没有
	 * @param negativeText
	 *            取消按钮文字，null 表示没有
	 * @param message
	 *            内容
	 * @param cancelable
	 *            是否可以用返回键关闭
	 */
	public static void showDialog(String title, String positiveText, String negativeText, String message,
			boolean cancelable) {
		// A dialog needs an Activity window; when none is current or it is finishing, the call
		// does nothing.
		BaseActivity activity = BaseActivity.mBaseActivity;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Both buttons share this one listener, which only dismisses, so clicks never reach the
		// caller.
		DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, dismiss);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, dismiss);
		}
		builder.setCancelable(cancelable);
		builder.create().show();
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		// The application context is used when context is null; like any Toast, this must run on a
		// thread with a Looper.
		Toast.makeText(getContext(context), text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(getContext(context), resId, duration).show();
	}

	/**
	 * 功能简述:显示等待框（全局只有一个，和 BaseActivity 的等待框样式相同）
	 */
	public static void startWaitingDialog(Context context) {
		// Closing first keeps at most one waiting dialog, so a second start replaces the first.
		closeWaitingDialog();
		try {
			// context is used as given, not through getContext, because a Dialog needs an Activity
			// window; failures such as a finished Activity are caught and leave mWaitingDialog
			// null.
			mWaitingDialog = new Dialog(context, R.style.waiting);
			mWaitingDialog.setContentView(R.layout.waiting);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.show();
		} catch (Exception e) {
			LogUtil.e(TAG, "startWaitingDialog " + e.getMessage());
			mWaitingDialog = null;
		}
	}

	/**
	 * 功能简述:关闭等待框
	 */
	public static void closeWaitingDialog() {
		try {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "closeWaitingDialog " + e.getMessage());
		}
		// Cleared even if dismiss threw, so the next start never touches the old dialog.
		mWaitingDialog = null;
	}

	// ----------------------------------------------------------------------------------------
	// 播放器跳转

	/**
	 * 功能简述:检测视频是在线（网络地址）还是离线（本地文件）
	 * 
	 * @return 在线时为true
	 */
	public static boolean checkUri(Context context, Uri uri) {
		// Matching ignores case; a null Uri, a null scheme and file or content Uris all count as
		// offline.
		String scheme = uri == null ? null : uri.getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "rtsp".equalsIgnoreCase(scheme) || "mms".equalsIgnoreCase(scheme);
	}

	/**
	 * 用媒资和分集填写播放记录。播放记录按媒资的 mid 保存和查找
	 */
	private static void fillPlayHistory(PlayHistoryInfo history, Media media, MediaItem item, String language) {
		// Sets only identity, name, URLs, list and language; percent, playedtime, size and
		// movie_position keep whatever the record already holds.
		history.setMid(media.getMid());
		history.setMedianame(item.getMedianame());
		history.setHashid(item.getHashid());
		history.setTaskname(item.getTaskname());
		history.setMediatype(media.getMtype());
		history.setPurl(item.getPurl());
		history.setMpurl(item.getMpurl());
		history.setPlayList(item.getPlayList());
		history.setLanguage(language);
	}

	/**
	 * 复制播放记录，电影分段列表从第 position 段开始（播放器总是播放列表的第一段），进度从0开始
	 */
	private static PlayHistoryInfo copyMoviePlayHistory(PlayHistoryInfo history, int position) {
		PlayHistoryInfo copy = new PlayHistoryInfo();
		copy.setMid(history.getMid());
		copy.setMedianame(history.getMedianame());
		copy.setHashid(history.getHashid());
		copy.setTaskname(history.getTaskname());
		copy.setMediatype(history.getMediatype());
		copy.setPurl(history.getPurl());
		copy.setMpurl(history.getMpurl());
		copy.setSize(history.getSize());
		copy.setPercent(history.getPercent());
		copy.setLanguage(history.getLanguage());
		copy.setMovie_position(history.getMovie_position());
		copy.setPlayedtime(history.getPlayedtime());
		copy.setPosition(0);
		ArrayList<PlayData> list = history.getPlayList();
		// The list is trimmed only when 0 < position < size, so position 2 of 5 segments keeps
		// segments 2, 3 and 4; otherwise the copy shares the source's list.
		if (list != null && position > 0 && position < list.size()) {
			// subList is a view; wrapping it in a new ArrayList gives a separate, serialisable
			// list and leaves the source record's list untouched.
			list = new ArrayList<PlayData>(list.subList(position, list.size()));
		}
		copy.setPlayList(list);
		return copy;
	}

	private static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(bundle);
		// Starting an activity from a non-Activity context, such as the application fallback,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// The fade transition is applied only when an Activity launched the player.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	/**
	 * 功能简述:播放电视剧、综艺等的某一集（上一集、下一集、自动播放下一集）
	 * 
	 * @param media
	 *            媒资
	 * @param item
	 *            要播放的分集
	 * @param language
	 *            语言列表：gylang、yslang 或 yylang
	 * @param position
	 *            分集在语言列表中的位置
	 */
	public static void startPlayer(Context context, Media media, MediaItem item, String language, int position) {
		PlayHistoryInfo history = new PlayHistoryInfo();
		fillPlayHistory(history, media, item, language);
		// playHistoryBundle later passes this value as the position extra when the record is
		// replayed.
		history.setMovie_position(position);
		startActivity(context, ObrilorPlayer.class, itemBundle(media, item, history, position, language));
	}

	/**
	 * 功能简述:从详情页播放（电影播放第一项）
	 * 
	 * @param condition
	 *            进入详情页的条件（上报用）
	 */
	public static void startPlayerFirst(Context context, Media media, MediaItem item, String condition) {
		PlayHistoryInfo history = new PlayHistoryInfo();
		// Always uses the gylang list and position 0, whatever language the item came from.
		fillPlayHistory(history, media, item, "gylang");
		Bundle bundle = itemBundle(media, item, history, 0, "gylang");
		bundle.putSerializable("condition", condition);
		startActivity(context, ObrilorPlayer.class, bundle);
	}

	/**
	 * 功能简述:从分集列表播放。有播放记录时沿用它（同一集时播放器从记录的进度继续），没有时新建
	 * 
	 * @param position
	 *            分集在语言列表中的位置
	 * @param history
	 *            按 mid 查到的播放记录，可以为null
	 */
	public static void startPlayerFirstByMediaInfoList(Context context, Media media, MediaItem item, int position,
			String language, PlayHistoryInfo history, String condition) {
		// Only a new record takes the requested position; an existing record keeps its own
		// movie_position while its media fields are refreshed.
		if (history == null) {
			history = new PlayHistoryInfo();
			history.setMovie_position(position);
		}
		fillPlayHistory(history, media, item, language);
		Bundle bundle = itemBundle(media, item, history, position, language);
		bundle.putSerializable("condition", condition);
		startActivity(context, ObrilorPlayer.class, bundle);
	}

	private static Bundle itemBundle(Media media, MediaItem item, PlayHistoryInfo history, int position,
			String language) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("media_key", media);
		bundle.putSerializable("media_item", item);
		bundle.putSerializable("play_history_info_key", history);
		bundle.putInt("position", position);
		bundle.putString("isLanguage", language);
		return bundle;
	}

	/**
	 * 功能简述:播放电影的第 position 段
	 */
	public static void startPlayerMovie(Context context, Media media, PlayHistoryInfo history, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("media_key", media);
		bundle.putSerializable("play_history_info_key", copyMoviePlayHistory(history, position));
		// 0 because copyMoviePlayHistory already starts the list at the requested segment.
		bundle.putInt("position", 0);
		startActivity(context, ObrilorPlayer.class, bundle);
	}

	/**
	 * 功能简述:用软解播放器播放电影的第 position 段
	 */
	public static void startSoftdecoderPlayerMovie(Context context, Media media, PlayHistoryInfo history,
			int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("media_key", media);
		bundle.putSerializable("play_history_info_key", copyMoviePlayHistory(history, position));
		bundle.putInt("position", 0);
		startActivity(context, VideoPlayerActivity.class, bundle);
	}

	/**
	 * 功能简述:硬解播放失败时，用软解播放器播放同一个内容
	 */
	public static void startSoftdecoderPlayerFirst(Context context, Media media, PlayHistoryInfo history,
			String language, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("media_key", media);
		// Passes the caller's record itself, not a copy, along with the caller's language and
		// position.
		bundle.putSerializable("play_history_info_key", history);
		bundle.putInt("position", position);
		bundle.putString("isLanguage", language);
		startActivity(context, VideoPlayerActivity.class, bundle);
	}

	/**
	 * 功能简述:按播放记录播放（记录里的语言和分集位置），播放历史页面用
	 */
	public static void startGoPlayerByPlayHistory(Context context, Media media, PlayHistoryInfo history) {
		startActivity(context, ObrilorPlayer.class, playHistoryBundle(media, history));
	}

	/**
	 * 功能简述:用软解播放器按播放记录播放（记录里的语言和分集位置）
	 */
	public static void startGoSoftdecoderPlayerByPlayHistory(Context context, Media media, PlayHistoryInfo history) {
		startActivity(context, VideoPlayerActivity.class, playHistoryBundle(media, history));
	}

	private static Bundle playHistoryBundle(Media media, PlayHistoryInfo history) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("media_key", media);
		bundle.putSerializable("play_history_info_key", history);
		// Marks the launch as coming from a saved record, an extra that none of the other bundles
		// set.
		bundle.putString("by_play_histoty_key", "by_play_history");
		bundle.putString("isLanguage", history.getLanguage());
		// The saved movie_position becomes the position extra, so a record saved at episode index
		// 3 reopens index 3.
		bundle.putInt("position", history.getMovie_position());
		return bundle;
	}

	// ----------------------------------------------------------------------------------------
	// 统计上报

	private static String encode(String value) {
		// Null becomes "" so the query carries an empty parameter; the
		// UnsupportedEncodingException branch does not occur, since UTF-8 is always supported.
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 有网络时用 GET 上报（NetWorkTask 28），没有网络时写离线日志
	 * 
	 * @param action
	 *            上报类型
	 * @param query
	 *            以 & 开头的参数
	 * @param offline
	 *            离线记录中 header 之后、sid 之前的部分（逗号分隔）
	 */
	private static void report(Context context, String action, String query, String offline) {
		Context c = getContext(context);
		// The network check chooses the path on each call; an upload that fails later is not
		// written offline here.
		if (isAvailable(c)) {
			// The application context is passed so the answer is not handed to an activity's
			// bindData.
			new UploadReportImpl(c.getApplicationContext()).doUploadReport(action, query, 28);
		} else {
			// An offline record is the header, the caller's fields and then SIDConstant.SID, all
			// joined by commas.
			UploadUtils.writeOfflineData(UploadUtils.offlineDataHeader(action) + "," + offline + ","
					+ SIDConstant.SID, UploadUtils.UB_BEHAVIOR);
		}
	}

	/**
	 * 功能简述:媒资浏览/播放上报
	 * 
	 * @param type
	 *            媒资类型
	 * @param mid
	 *            媒资id
	 * @param state
	 *            0 打开详情页，1 开始播放
	 * @param tunnerok
	 *            播放地址跳转结果（ProxyUtils.getRedirectUrl 的第二项）
	 */
	public static void mediaViewReported(Context context, String type, String mid, int state, String tunnerok) {
		// The query URL-encodes each value while the offline record writes them raw; type tv, mid
		// 42 and state 1 give &mtype=tv&mid=42&state=1&tunnerok=... and tv,42,1,....
		report(context, "mediaview", "&mtype=" + encode(type) + "&mid=" + encode(mid) + "&state=" + state
				+ "&tunnerok=" + encode(tunnerok), type + "," + mid + "," + state + "," + tunnerok);
	}

	/**
	 * 功能简述:媒资操作上报
	 * 
	 * @param condition
	 *            进入详情页的条件
	 * @param type
	 *            操作类型，"2" 为下载
	 */
	public static void toUploadReport(Context context, MediaItem item, String condition, String type) {
		// item must not be null; its mid and hashid feed both the query and the offline record.
		report(context, "mediaop", "&type=" + encode(type) + "&mid=" + encode(item.getMid()) + "&ih="
				+ encode(item.getHashid()) + "&condition=" + encode(condition), type + "," + item.getMid() + ","
				+ item.getHashid() + "," + condition);
	}

	/**
	 * 功能简述:按钮点击（用户行为），写离线日志
	 * 
	 * @param btnId
	 *            按钮的 view id，或 16（详情页下载按钮）
	 */
	public static void upLoadHomeBtn(int btnId, Context context) {
		// Always written offline, whether or not a network is available; context is not used.
		UploadUtils.writeOfflineData(UploadUtils.offlineDataHeader("ubbutton") + "," + btnId + ","
				+ SIDConstant.SID, UploadUtils.UB_BEHAVIOR);
	}

	/**
	 * 功能简述:列表排序（用户行为），写离线日志
	 * 
	 * @param order
	 *            排序参数
	 */
	public static void upLoadOrderInfo(String order) {
		// Written offline like upLoadHomeBtn, with order inserted raw into the record.
		UploadUtils.writeOfflineData(UploadUtils.offlineDataHeader("uborder") + "," + order + ","
				+ SIDConstant.SID, UploadUtils.UB_BEHAVIOR);
	}

	/**
	 * 功能简述:这个文件是否还没有下载过（下载数据库中没有这个文件名）
	 * 
	 * @param fileName
	 *            hashid + ".mp4"
	 */
	public static boolean isFirstDownload(Context context, String fileName) {
		return new DownloadDao(getContext(context)).isFirst(fileName);
	}
}
