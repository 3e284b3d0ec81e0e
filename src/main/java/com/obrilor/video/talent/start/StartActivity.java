/*
 * Acts as the launch screen: on creation it works out how it was started, reloads the saved
 * download queue and restarts the first active download, sends a start broadcast, schedules a
 * report of which listed apps are installed (at most once per day once it has run) and, when a
 * crash flag is set, uploads the crash log. Each onResume checks the network; if it is not the
 * mobile type it requests program data at once, otherwise a dialog lets the user open system
 * settings, continue, or broadcast an exit action. Requests go through NetWorkTask with an integer
 * code (28, 47 or 58) that comes back to bindData, where a successful 58 opens ProgramActivity and
 * finishes this screen. Work is posted to the inner handler so it runs in the main thread's
 * message queue, and a background task adds a launcher shortcut unless one is already recorded or
 * found.
 */
package com.obrilor.video.talent.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.appinfo.UserAppInfo;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.report.UploadLogService;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.FileHelper;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartActivity extends BaseActivity implements IBindData{
	private static final String TAG = "StartActivity";
	
	/**
	 * Message codes for the inner handler; each must stay distinct because handleMessage switches
	 * on them and onDestroy removes the close codes by value.
	 */
	private static final int SEND_MESSAGE_AND_CLOSE_WINDOW = 1;
	private static final int MSG_ID_CLOSE = 2;
	private static final int REPORTED_MESSAGE = 3;
	private static final int REPORTED_COMPETITOR_IST = 4;	// 上报竞品
	private static final int REPORTED_CRASH_INFO = 5;		// 上报崩溃信息
	
	private AlertDialog.Builder aler; 
	private Dialog checkNetDialog;
	private int appStart = -1;
	/**
	 * Launch type worked out in onCreate: 2 when the intent flags equal 2, 1 for a launcher
	 * category (also the default), 0 when there is no category.
	 */
	private int btype = 1;
	/**
	 * startTime and appStartTime get the same value in onCreate; startTime goes to MainActivity
	 * from closeWindow and appStartTime to ProgramActivity from bindData.
	 */
	private long	startTime =0;
	private boolean isOnActivityResult = false;
	private boolean isNoWlan = false;
	private int state = 0; //程序安装状态
	private long appStartTime = 0;
	
	
	/**
	 * Parallel lists: threadList.get(i) is built for downList.get(i), and restartDownloading
	 * depends on that index match.
	 */
	ArrayList<DownloadInfo> downList;
	List<DownloadThread> threadList;
	
	/**
	 * Built when the activity object is created, so it is bound to the main thread's looper and
	 * every case below runs on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MESSAGE_AND_CLOSE_WINDOW:
				closeWindow();
				break;
			case MSG_ID_CLOSE:
				StartActivity.this.finish();
				StartActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case REPORTED_COMPETITOR_IST:	// 上报竞品信息
				upLoadCompetInfo();
				break;
			case REPORTED_CRASH_INFO:	// 上报崩溃信息
				Intent service = new Intent(StartActivity.this, UploadLogService.class);
				// The service intent's flags field carries the value 5 (REPORTED_CRASH_INFO)
				// rather than a standard Intent flag constant.
				service.setFlags(REPORTED_CRASH_INFO);
				startService(service);
				break;		
			}
			super.handleMessage(msg);
		}
	};
	
	private String[] competitorname;
	private String date;
	private SharedPreferences competitor;
	
	/**
	 * 获取当前日期
	 */
	private String getCurDate() {
		// Day granularity matters: getCompetitorResource compares this string with the saved one,
		// so a new report is due once the day changes.
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		LogUtil.v(TAG, "系统当前日期" + formatter.format(curDate));
		
		return formatter.format(curDate);
	}
	
	/**
	 * 上报竞品信息
	 */
	private void upLoadCompetInfo() {
		// Appends the checkAPP result for each listed name in array order, so if three names
		// return 1, 0 and 1 the string is "101"; an empty array sends an empty string.
		StringBuffer stringBuffer= new StringBuffer();
		int installNum = -1;
		for (int i = 0; i < competitorname.length; i++) {
			 installNum = UserAppInfo.checkAPP(this, competitorname[i]);
			stringBuffer = stringBuffer.append(installNum);
		}
		// 上报
		UpLoadData(stringBuffer.toString());
		
		// The reported flag and day are saved as soon as the request has been started, before
		// bindData learns whether code 28 succeeded, so a failed upload is not retried until the
		// day changes.
		SharedPreferences.Editor editor = competitor.edit();
		editor.putString("curTime", date);
		editor.putBoolean("isReported", true);
		editor.commit();
		
		LogUtil.v(TAG, "用户安装的app信息" + stringBuffer.toString());
	}
	
	/**
	 * 上报安装的竞品info(拼接url)
	 * @param installinfo
	 */
	private void UpLoadData(String installinfo) {
		// Device part is type, OS version and model joined by underscores; no value is URL-encoded
		// before being put into the query.
		String deviceinfo = Utils.getDeviceType(this) + "_"+ Utils.getOSVersion(this) + "_" + Utils.getDeviceModel();
		String startAction = "http://stat.example/ecom_mobile/competappname" + "?dev="
				+ deviceinfo + "&mac=" + Utils.getLocalMacAddress(this)
				+ "&ver=" + Utils.APP_VERSION + "&nt="
				+ Utils.reportNetType(this) + "&installinfo=" + installinfo + "&sid=" + SIDConstant.getSID(this);
		LogUtil.e(TAG, "上报竞品信息的详细Url" + startAction);
		// Code 28 routes the outcome back to bindData, where it is only logged; no handler is
		// passed.
		new NetWorkTask().execute(this, 28, null, startAction);
	}
	
	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.login_activity, null);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreate() ----------");
		BaseActivity.mBaseActivity = this;
		super.onCreate(savedInstanceState);
		 
		startTime = System.currentTimeMillis(); 
		appStartTime =  System.currentTimeMillis();
		ActivityHolder.getInstance().addActivity(this);
		setTitleBarHide();//gone掉标题栏
		
		// The holder count already includes this activity, added just above, so the app start time
		// is reset only when no other tracked activity exists.
		if(ActivityHolder.getInstance().getActivityNumber() < 2)
			Utils.mAPPstatTime = Utils.getcurrentTimeMillis();
		
		Utils.isLogined = true;
		isOnActivityResult = false;
		try{
			mIntent = getIntent();
			if(mIntent != null){
				Set<String> Categories = mIntent.getCategories();
				String category = null;
				// Only the first category returned by the iterator is examined; any further
				// categories are ignored.
				if(Categories != null && Categories.size()>0){
					Iterator<String> miterator = Categories.iterator();
					if(miterator != null && miterator.hasNext()){
						category = miterator.next()	;
					}
				}
				// Flags equal to 2 win over the category; a non-launcher category with other flags
				// leaves btype at its default of 1.
				if(mIntent.getFlags() == 2){
					btype = getIntent().getFlags();
				}else if( mIntent.getFlags() != 2 && Intent.CATEGORY_LAUNCHER.equals(category)){
					btype = 1;
				}else if( mIntent.getFlags() != 2 && category == null){
					btype = 0;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Order matters here: the download lists must be placed in the application before
		// restartDownloading reads them back.
		getAppInfo();
		iniDownloadReference();
		restartDownloading();
		startPushServiceByBoradcast();
		getCompetitorResource();
		// The crash flag is cleared inside upLoadCrashInfo whether or not a log was read, so each
		// crash is attempted once.
		if (getSharedPreferences("reported_error", MODE_PRIVATE).getBoolean("error", false)) {
			getCrashInfo();
			upLoadCrashInfo();
			handler.sendEmptyMessage(REPORTED_CRASH_INFO);
		}
		
		new takeTimeTask().execute();

	}
	
	/**
	 * 替换空白字符
	 */
	private String replaceBlank(String str){ 
		// Each whitespace character becomes "-", and the empty match of "$" at the end of input
		// adds one more, so "a b" becomes "a-b-".
		Pattern p = Pattern.compile("\\s|\t|\r|\n|$"); 
		Matcher m = p.matcher(str); 
		return m.replaceAll("-"); 
	} 
	
	/**
	 * 读取崩溃日志文件
	 */
	private void getCrashInfo(){
		try{
			String filepath =  "obrilor.txt";
			File f = new File(Utils.getAppFilesDir(this),filepath);
			// 440 is passed as the length argument to FileHelper.ReadCrashStringFromFile.
			int len = 440;
			if(f != null){
				crashError = FileHelper.ReadCrashStringFromFile(f.toString(),len); 
				LogUtil.v(TAG, ""+crashError);
				// Blanks are replaced and the text URL-encoded so the log can go straight into the
				// crashlog query parameter.
				crashError =  replaceBlank(crashError);
				crashError = URLEncoder.encode(crashError, "UTF-8");
				LogUtil.v(TAG, "处理后的字符串" + crashError);
			}
		}catch(Exception e){
			// Any failure leaves crashError as it was, null on the first pass, which
			// upLoadCrashInfo treats as nothing to send.
			e.printStackTrace();
		}	
	}
	
	private String crashError;
	/**
	 * 上报崩溃日志信息
	 */
	private void upLoadCrashInfo(){
		SharedPreferences  sp = this.getSharedPreferences("reported_error", MODE_PRIVATE);
		// With no log text only the flag is cleared and no request is made.
		if(Utils.isEmpty(crashError)){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("error", false);
			editor.commit();
			return;
		}	
		String deviceinfo = Utils.getDeviceType(this) + "_"+ Utils.getOSVersion(this) + "_" + Utils.getDeviceModel();
		String startAction = "http://stat.example/ecom_mobile/apperror" + "?dev="
				+ deviceinfo + "&mac=" + Utils.getLocalMacAddress(this)
				+ "&ver=" + Utils.APP_VERSION + "&nt="
				+ Utils.reportNetType(this) + "&crashlog=" + crashError
				+"&sid="
				+ SIDConstant.SID;
		// Code 47 brings the result back to bindData, where it is only logged.
		new NetWorkTask().execute(this, 47, null, startAction);
		LogUtil.v(TAG, "崩溃日志上报字符串"+"    " + startAction);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("error", false);
		editor.commit();
	}	

	private void getAppInfo() {
		String obrilorAppStr = "com.obrilor.video.mobile";
		// The result is stored in state and handed to ProgramActivity by bindData.
		state = UserAppInfo.checkAPP(this, obrilorAppStr);
	}
	
	/**
	 * 读取竞争对手信息资源文件
	 */
	private void getCompetitorResource() {
		if(getResources().getStringArray(R.array.competitorapp) != null) {
			competitorname = getResources().getStringArray(R.array.competitorapp);  
			date = getCurDate();
			competitor = this.getSharedPreferences("competitor", MODE_PRIVATE); 
			// The saved day defaults to today, so on the very first run only the missing
			// isReported flag triggers the report.
			String curTime = competitor.getString("curTime", date);
			boolean isReported = competitor.getBoolean("isReported", false);
			// 如果没上报
			if (!isReported || !date.equalsIgnoreCase(curTime)) {
				// Posting through the handler lets the install checks and upload run after
				// onCreate has returned rather than inside it.
				handler.sendEmptyMessage(REPORTED_COMPETITOR_IST);
			}
		}			
	}
	
	/**
	 * 获取频道ID
	 * @return
	 */
	public int getChannelId() {
		int sid = -1;
		try {
			InputStream input = getAssets().open("config");

			ByteArrayOutputStream baot = new ByteArrayOutputStream();
			int lenght = 0;
			byte[] data = new byte[10];
			// Copies the asset in 10-byte chunks until read returns -1.
			while ((lenght = input.read(data)) != -1) {
				baot.write(data, 0, lenght);
			}
			data = baot.toByteArray();

			String s = new String(data);
			// Only the first CRLF-separated line is used; the value is everything after its first
			// "=", so "sid=12" gives 12, and a line without "=" is used whole because indexOf
			// returns -1.
			String temps[] = s.split("\r\n");
			int n = temps[0].indexOf("=");
			// SID is assigned before parsing, so it keeps the raw text even if parseInt then
			// throws; only IOException is caught here.
			SIDConstant.SID = temps[0].substring(n+1, temps[0].length());
			baot.close();
			input.close();
			sid = Integer.parseInt(SIDConstant.SID);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sid;
	}
	
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	StartActivity.this.finish();
        	 // Back closes this screen and every activity the holder tracks.
        	 ActivityHolder.getInstance().finishAllActivity();
            break;
        }       
        // True is returned for every key code, so all key events are consumed here and none reach
        // the superclass.
        return	true;
    }
	
	private void checkNetStartApp() {//检测网络是否可用
		
		if(Utils.isCheckNetAvailable(this)){
			// Type 2 is handled as a mobile connection (is2Gor3G set) and must be confirmed in the
			// dialog before data loads; type 1 marks Wi-Fi, and any other connected type loads
			// directly.
			if (Utils.reportNetType(this) == 2) {
				Utils.isWIFISTATE = false;
				Utils.is2Gor3G = true ;
				isNoWlan = false;
				check3GnetInformationDialog();//判断是否是3G网
			} else{
				if(Utils.reportNetType(this) == 1){
					Utils.isWIFISTATE = true ;
				}else{
					Utils.isWIFISTATE = false ;
				}
				getProgramData();
			}
		}else{
			// No network at all reuses the same dialog in its no-network mode.
			isNoWlan = true;
			check3GnetInformationDialog();
		}
	
	}
	
	@Override
	protected void onResume() {
		BaseActivity.mBaseActivity = this;
		// Runs on every resume, so coming back from the settings screen opened by the dialog
		// repeats the check.
		checkNetStartApp();
		LogUtil.i(TAG, "onResume()----------");
		
		super.onResume();
		
	}
	
	private ProgramPage programPage;
		
	private void getProgramData(){//取得节目的数据
		// The request code 58 and this fresh programPage pair with the branch in bindData, which
		// bundles this same instance for ProgramActivity.
		String url = DataRequestUrl.GET_PRGRAM_PAGE_URL + "&mediaid="+  "104127";
		programPage = new ProgramPage();
		new NetWorkTask().execute(this, 58, mHandler, programPage, url);	
	}
	
	

	@Override
	protected void onStart() {
		LogUtil.i(TAG, "onStart() ----------");
		super.onStart();
	}

	
	@Override
	protected void onRestart() {
		LogUtil.i(TAG, "onRestart() ----------");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		LogUtil.i(TAG, "onPause() ----------");
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.i(TAG, "onStop() ----------");
		super.onStop();
	}

	private void check3GnetInformationDialog(){
		String tipstr = "";
		String canceltipstr = "";
		String oktipstr = "";
		
		// isNoWlan must be set by the caller before this runs; it picks both the text and what the
		// buttons do.
		if(isNoWlan){
			tipstr = getString(R.string.nowlantip);
			oktipstr = getString(R.string.ok);
			canceltipstr= getString(R.string.player_cance);
		}else{
			tipstr = getString(R.string.usetip);
			oktipstr = getString(R.string.setnet);
			canceltipstr = getString(R.string.ok);
		}
		// A new builder and dialog are made on each call and checkNetDialog is replaced by the
		// newest one.
		aler = new AlertDialog.Builder(this);
		isOnActivityResult = false;
		if (null != aler) {
			aler.setTitle(R.string.tip);
			aler.setMessage(tipstr);
			aler.setPositiveButton(oktipstr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int witch) {
							if (checkNetDialog != null)
								checkNetDialog.dismiss();
							// Opens the system settings; the resulting onResume runs
							// checkNetStartApp again.
							isOnActivityResult = true;
							StartActivity.this
									.startActivity(new Intent(
											Settings.ACTION_SETTINGS));
						}
					});
			aler.setNegativeButton(canceltipstr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int witch) {
							if (checkNetDialog != null)
								checkNetDialog.dismiss();
							isOnActivityResult = false;
							// In no-network mode the negative button broadcasts the exit action;
							// in mobile mode it accepts the network and loads the program data.
							if(isNoWlan){
								Intent exitimt = new Intent("com.obrilor.video.phone.exit");
								sendBroadcast(exitimt);
							}else{
								getProgramData();
							}
								
						}
					});
			aler.setOnKeyListener(new  DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first back press (repeat count 0) dismisses and broadcasts exit;
					// returning false leaves the key event unconsumed.
					if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
						dialog.dismiss();
						Intent exitimt = new Intent("com.obrilor.video.phone.exit");
						sendBroadcast(exitimt);
					}
					return false;
				}

			});
		}
		checkNetDialog = aler.create();
		checkNetDialog.show();
	}

	
	
	@Override
	protected void onClickRightButton() {

	}

	@Override
	protected void onClickLeftButton() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {


		// Every touch is reported as handled, so none passes to the superclass.
		return true;
	}

	/**
	 * Target chosen by closeWindow, its class, and the flag choosing between reopening a screen
	 * and closing everything.
	 */
	private Intent intent = null;
	private Class class1 = null;
	private boolean isBack = false;
	
	/**
	 * Resumes the top tracked activity, or the one beneath it when a ObrilorPlayer is on top.
	 * With nothing usable, MainActivity is opened with the start time and cover flow items.
	 */
	private void closeWindow() {
		LogUtil.v(TAG, "closeWindow()");
		if(!isBack){
			// The holder's last entry may be this activity itself, in which case MainActivity is
			// opened instead.
			BaseActivity base = ActivityHolder.getInstance().getLastActivity();
			if(base!= null){
				class1 =  base.getClass();
				if(base instanceof ObrilorPlayer){//如果是播放界面
					base =  ActivityHolder.getInstance().getPenultimatetActivity();
					if(base != null){
						if(!class1.equals(StartActivity.class))
							intent = new Intent(StartActivity.this,base.getClass());
						else{
							intent = new Intent(StartActivity.this,MainActivity.class);
							intent.putExtra("startTime",startTime);
							intent.putExtra("mBussinissCoverFlowItems", mBussinissCoverFlowItems);
						}
					}else{
						if(class1 != null && !class1.equals(StartActivity.class)){
							intent = new Intent(StartActivity.this,class1);
						}else{
							intent = new Intent(StartActivity.this,MainActivity.class);
							intent.putExtra("startTime",startTime);
							intent.putExtra("mBussinissCoverFlowItems", mBussinissCoverFlowItems);
						}
					}
						
					
				}else{
					if(!class1.equals(StartActivity.class))
						intent = new Intent(StartActivity.this,base.getClass());
					else{
						intent = new Intent(StartActivity.this,MainActivity.class);
						intent.putExtra("startTime",startTime);
						intent.putExtra("mBussinissCoverFlowItems", mBussinissCoverFlowItems);
					}
				}
			}else{
				intent = new Intent(StartActivity.this,MainActivity.class);
				intent.putExtra("startTime",startTime);
				intent.putExtra("mBussinissCoverFlowItems", mBussinissCoverFlowItems);
			}
			StartActivity.this.startActivity(intent);
			StartActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			
			// Finishing goes through the handler so it happens in a later message, after
			// startActivity and the transition have been requested.
			handler.sendEmptyMessage(MSG_ID_CLOSE);
	
		}else{
			//关闭程序
			ActivityHolder.getInstance().finishAllActivity();
			StartActivity.this.finish();
			handler.sendEmptyMessage(MSG_ID_CLOSE);
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items added means no option items appear and any selection is
		// treated as handled.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}
	
	private Intent  mIntent;
	
	@Override
	protected void onScreenSlideToLeft() {
		
	}
	
	@Override
	protected void onScreenSlideToRight() {
	}
	
	
	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "onDestroy() ----------");
		
		// Must leave the holder, or getLastActivity could later return this destroyed instance.
		ActivityHolder.getInstance().removeActivity(StartActivity.this);
		
		// Drops queued close messages so the handler cannot call finish on this activity after it
		// is destroyed.
		handler.removeMessages(SEND_MESSAGE_AND_CLOSE_WINDOW);
        handler.removeMessages(MSG_ID_CLOSE);
        mIntent = null;
    	
        downList = null;
        threadList = null;
        
		super.onDestroy();
	}
	

	@Override
	public void bindData(int msgType, Object object) {
		// object must be a non-null Boolean for every code handled here, since it is unboxed
		// directly.
		if(msgType == 58){
			if((Boolean)object){
				if (programPage == null) {
					programPage = new ProgramPage();
					}
				Intent intent = new Intent(this, ProgramActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("programpage", programPage);
				// state is the install check of com.obrilor.video.mobile made in getAppInfo.
				bundle.putInt("state", state);
				bundle.putLong("appstarttime", appStartTime);
				intent.putExtras(bundle);
				startActivity(intent);
				StartActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
				// On success the launch screen finishes; on failure it stays and only shows a
				// toast.
				finish();
			
			}else{
				Toast.makeText(this,R.string.loaddatafailed,Toast.LENGTH_SHORT).show();
			}
		}
		if(msgType == 28){
			if((Boolean)object){
				LogUtil.v(TAG, "竞品信息上报成功！");
			}else{			
				LogUtil.v(TAG, "竞品信息上报失败！");
			}
		}
		if(msgType == 47){
			if((Boolean)object){
				LogUtil.v(TAG, "崩溃日志上报成功！");
			}else{			
				LogUtil.v(TAG, "崩溃日志上报失败！");
			}
		}			
	}
	
	//下载部分
	private void iniDownloadReference() {
		// The lists are kept in the application object so other screens can reach the same queue
		// after this activity ends.
		ObrilorAndroidApp app = (ObrilorAndroidApp) getApplication();
		// 放入全局变量，封存界面参照值
		downList = new ArrayList<DownloadInfo>();
		threadList = new ArrayList<DownloadThread>();
		
		DownloadDao dao = new DownloadDao(this);
		// If the DAO returns null, threadList stays empty and the application holds a null
		// download list.
		downList = dao.findDownloadInfos();
		app.setDownList(downList);
				

		if(this.downList!=null){
			for(int i =0; i<downList.size();i++){
				// Each thread gets the index of its entry and copies that entry's state, with the
				// file length used as its notify id.
				DownloadThread newThread = new DownloadThread(this,i);
				newThread.setState(this.downList.get(i).getState());
				newThread.setNotifyId(this.downList.get(i).getFileLength());
				threadList.add(newThread);
			}
		}
		
		app.setThreadList(threadList);
	}

	private void restartDownloading() {
		ObrilorAndroidApp app = (ObrilorAndroidApp)getApplication();
		List<DownloadThread> tList = app.getThreadList();
		ArrayList<DownloadInfo> aList = app.getDownList();
		
		int state = -1;
		if(aList!=null){
			for(int i =0; i<aList.size();i++){
				// tList.get(i) assumes the thread list has at least as many items as the info
				// list, as iniDownloadReference builds it.
				DownloadThread newThread = tList.get(i);
				state =  newThread.getState();
				if(DownloadThread.DOWNLOADING==state){					
					newThread.getDownloadInfos(null,null,null , null, null, null, null);
					newThread.reset();
					newThread.doDownLoad();
					// Stops at the first thread in the downloading state, so at most one download
					// is restarted.
					break;
				}
			}
		}
	}
	
	private void  createShortCut(){
		// Shortcut install broadcast: duplicate false asks the launcher not to add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");           
		shortcut.putExtra("duplicate", false);//不允许重复创建   
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,  getString(R.string.app_name));               
		Parcelable  icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.app);              
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);                   
   
		// The shortcut opens this activity with ACTION_MAIN and the launcher category, so onCreate
		// sets btype to 1 for launches from it.
		Intent enterIntent = new  Intent(getApplicationContext(), StartActivity.class);               
		enterIntent.setAction(Intent.ACTION_MAIN);
		enterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, enterIntent);                     
		sendBroadcast(shortcut); 
		
		// Recorded so later checks in hasShortcut find it without querying the launcher.
		SharedPreferences.Editor editor = this.getSharedPreferences("creater_shortcut_config", MODE_PRIVATE).edit();
		editor.putBoolean("already_creater_shortcut",true);
		editor.commit();
		
	}
	
	private boolean hasShortcut() {    
		boolean isInstallShortcut =false;    
		
		// The saved flag is checked first; the launcher query runs only when it is false.
		if(isCreateShortcutSuccess()){
			isInstallShortcut = true;
		}else{
		final ContentResolver cr =   getContentResolver();  
		Cursor c = null;    
		try{     
			PackageManager manager =  getPackageManager();     
			String name = manager.getApplicationLabel(manager.getApplicationInfo(getPackageName(),  PackageManager.GET_META_DATA)).toString();                
			// Finds the launcher's favorites provider through its read permission, then looks for
			// a row whose title equals the app label.
			String permission = getAuthorityFromPermission("com.android.launcher.permission.READ_SETTINGS");      
			if(permission != null){
			final  Uri CONTENT_URI = Uri.parse("content://" + permission + "/favorites?notify=true");                 
			c = cr.query(CONTENT_URI, new String[] { "_id" , "title" , "iconResource" }, "title=?",  
					new String[] { name }, null);       
    
			if (c != null && c.getCount() > 0) {            
				c.close();          
				isInstallShortcut = true;                              
			}           
			}else if(isCreateShortcutSuccess()){
				isInstallShortcut = true;
			}
		}catch(Exception e){    
			// Any failure during the lookup gives false, which leads to a new shortcut attempt.
			e.printStackTrace();   
		} finally{     
			if(c != null){            
				c.close();          
			}    
		}  
		}
		return isInstallShortcut;
	}  
	
	private boolean isCreateShortcutSuccess(){
		SharedPreferences sp =  this.getSharedPreferences("creater_shortcut_config", MODE_PRIVATE);
		return sp.getBoolean("already_creater_shortcut", false);
	}
	
	/**
	   * 获取Launcher的authority
	   * @param permission
	   * @return String
	   */ 
	  
	  private String getAuthorityFromPermission(String permission){
	        // Scans every installed package's providers and returns the first authority whose read
	        // permission equals the argument, or null when none matches; permission must not be
	        // null.
	        List<PackageInfo> packsInfos = getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
	        if(packsInfos != null){
	            for(PackageInfo info : packsInfos){
	                ProviderInfo[] providers = info.providers;
	                if(providers != null){
	                    for(ProviderInfo provider : providers){
	                        String readPermission = provider.readPermission;
	                        if(readPermission != null && permission.equals(readPermission)){
	                            return provider.authority;
	                        }
	                    }
	                }
	            }
	        }
	        return null;
	    }
	
	
	public void pauseDownloadAtExit(){
		ObrilorAndroidApp app = (ObrilorAndroidApp)getApplication();
		List<DownloadThread> tList = app.getThreadList();
		ArrayList<DownloadInfo> aList = app.getDownList();
		DownloadDao dlDao = new DownloadDao(this);
		// State and amounts are saved for the whole list before anything is paused.
		dlDao.updateDownloadState(aList);
		dlDao.updateDownloadAmount(aList);
		int len = tList.size();
		for(int i =0; i< len;i++){
			DownloadThread thread =  tList.get(i);
			// Only the first thread found downloading is paused; the loop ends there.
			if(thread.isdownloading()){
				thread.pause();
				break;
			}
			
		}
	}
	
	/**
	 * Runs the shortcut check and creation off the main thread, since they query installed
	 * packages and a content provider.
	 */
	public class takeTimeTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			if(!hasShortcut()){
				createShortCut();
			}
			return null;
		}
		
	}
	
	 private void startPushServiceByBoradcast() {
				Intent i = new Intent();
				// Implicit broadcast with no extras; nothing here waits for a reply.
				i.setAction("com.obrilor.video.mobile.clientstart");
				sendBroadcast(i);
				
	}
	
	/**
	 * Passed to MainActivity by closeWindow; nothing in this class assigns it.
	 */
	private ArrayList<IPageList> mBussinissCoverFlowItems;
}
