package com.obrilor.video.talent.live;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.ProgramWatchFocus;
import com.obrilor.video.talent.domain.ProgramWatchFocusTag;
import com.obrilor.video.talent.domain.Upgrade;
import com.obrilor.video.talent.http.DownLoadService;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SearchKeytHolder;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.net.URLDecoder;
import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目页
 * 
 */
public class ProgramActivity extends BaseActivity implements IBindData {
	public static final String TAG = "ProgramActivity";
	private ProgramActivityAdapter adapter;
	private String[] selectItem;// 详情数组

	private String focusnum = "0";// 看点数量
	// 鸡蛋数量
	private String eggnum = "-1";
	// 鲜花数量
	private String flowernum = "-1";
	// 收看人数
	private String viewernum = "-1";

	private Media mMedia; // 节目详情 -- 视频
	private ProgramWatchFocusTag watchFocusTag = null;// 观看情况对象
	private ProgramWatchFocus watchFocus = null;// 看点对象

	private Toast mToast = null;// 提示toast
	private boolean flag = false;
	private boolean isNetDown = false;// 是否断网
	// 页面状态
	private int state = -1;
	private long startTime = 0L;
	private long appStartTime = 0L;

	// 处理右上角分享
	private void programShare() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.program_share));
		if(programPage != null) {
			if(programPage.getName() != null && !programPage.getName().equals("")) {
				sb.append("《");
				sb.append(programPage.getName());
				sb.append("》！");
			}
			if(programPage.getShareurl() != null) {
				sb.append(getString(R.string.program_watch_address));
				sb.append(":");
				sb.append(programPage.getShareurl());
				sb.append("。");
			}
		}
		
		sb.append(getString(R.string.app_download_address));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.program_share_title));
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(Intent.createChooser(intent, getTitle()));	
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * get program rank tag object
	 */
	private void getFocusTagData() {
		if (programPage.getProgramid() != null) {
			watchFocusTag = new ProgramWatchFocusTag();
			String watchFocusTagUrl = DataRequestUrl.GET_PROGRAM_WATCH_FOCUSTAG_URL
					+ programPage.getProgramid() + "&page=" + 1 + "&pagesize=" + 3;
			new NetWorkTask().execute(this, Integer.valueOf(53),  
					mHandler, watchFocusTagUrl, watchFocusTag);
		}
	}
	/**
	 * get program rank object
	 */
	private void getFocusData() {
		if (programPage.getProgramid() != null) {
			watchFocus = new ProgramWatchFocus();
			String wacthFocusUrl = DataRequestUrl.GET_PROGRAM_WATCH_FOCUS_URL
					+ programPage.getProgramid() + "&tid=" + "&page="
					+ 1 + "&pagesize=" + 5;
			new NetWorkTask().execute(this, Integer.valueOf(54), 
					mHandler, wacthFocusUrl, watchFocus);
		}
	}
	/**
	 * 获得和处理时间广播数据
	 */
	private class TimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int time_title = (Integer) intent
						.getSerializableExtra("time_title");
				long time_remain = (Long) intent
						.getSerializableExtra("time_remain");
				switch (time_title) {
				case R.string.countdown:
					setCountDownTitleVisible(true);
					setIsPlayingVisible(false);
					timeTitle_txt.setText(getString(R.string.countdown));
					timeRemian_txt.setText(getTimeChanged(time_remain));
					break;
				case R.string.living:
					setCountDownTitleVisible(false);
					setIsPlayingVisible(true);
					break;
				case R.string.live_end:
					setCountDownTitleVisible(false);
					setIsPlayingVisible(false);
					if (liveshdow != null)
						liveshdow.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		}
	}

	public ScrollView scrollView;// 底层容器

	// 初始化标题
	private void initTitle() {
		setTitileBarBackgColor(Color.WHITE);//背景颜色
		setRightButtonHide();// 右侧分享按钮
		setLeftButtonHide();// 隐藏返回按钮
		setFilterHistoryBtnHide();// 隐藏筛选、回到顶部按钮
		setDownloadButtonHide();// 隐藏更多功能
		setTitleFontColor(Color.BLACK);
		if(programPage != null) {
			String titleText = programPage.getName();
			if (!Utils.isEmpty(titleText)) {
				this.setTitleText(titleText);
				this.setTitleMaxLines(2);
			}
		}
		
		int deviceWidthPixels = Utils.getWidthPixels(this);
		if(deviceWidthPixels <= 480 && deviceWidthPixels >320) {
			setTitleSize(20);
			this.setTitleBarHeight(80);
			this.setTitleWidhtAndHight(316, 80);
			this.setRightButtonMargin(8);
		} else if(deviceWidthPixels <= 320 && deviceWidthPixels > 0) {
			setTitleSize(18);
			this.setTitleBarHeight(54);
			this.setTitleWidhtAndHight(208, 54);
		} else if(deviceWidthPixels <= 720 && deviceWidthPixels > 480){
			setTitleSize(20);
			this.setTitleBarHeight(120);
			this.setTitleWidhtAndHight(460, 120);
			this.setLeftButtonMargin(17);
			this.setRightButtonMargin(7);
		} else if(deviceWidthPixels <= 800 && deviceWidthPixels > 720){
			setTitleSize(25);
			this.setTitleBarHeight(136);
			this.setLeftButtonMargin(17);
			this.setRightButtonMargin(7);
			this.setTitleWidhtAndHight(500, 136);
		} else {
			setTitleSize(25);
			this.setTitleBarHeight(136);
			this.setLeftButtonMargin(17);
			this.setRightButtonMargin(7);
			this.setTitleWidhtAndHight(500, 136);
		}
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.program_page_live, null);
	}

	// 初始化空间--节目
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.prolivescroll);
		if (scrollView != null) {
			scrollView.smoothScrollTo(0, 0);
		}
		
		mToast = Toast.makeText(ProgramActivity.this, "", Toast.LENGTH_SHORT);
		// 倒计时
		mcountDownLayout = (LinearLayout) findViewById(R.id.countdownlayout);
		// 正在直播
		misPlayingLayout = (LinearLayout) findViewById(R.id.isplaying);
		timing_ll = (LinearLayout) findViewById(R.id.countdownlayout);
		timeRemian_txt = (TextView) findViewById(R.id.countdowntime);
		timeTitle_txt = (TextView) findViewById(R.id.countdown_title);
		playliveicon = (ImageView) findViewById(R.id.liveplayiv);// play
		// icon
		playlivetv = (TextView) findViewById(R.id.liveplaytv);// play text
		liveshdow = (ImageView) findViewById(R.id.liveshadow);
		playLive = (RelativeLayout) findViewById(R.id.playlive);
		if (playLive != null) {
			playLive.setOnTouchListener(mOnTouchListener);
		}
		// 底部播放按钮下的progressBar
		ProgressBar pb = new ProgressBar(this);
		pb.setVisibility(View.GONE);//隐藏播放按钮处的进度条
		//节目的图片
		programpicture = (ImageView) findViewById(R.id.programpicture);
		
		programpicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 加载图片
		imageLoader = new ImageLoader(this, R.drawable.progr);
		try {
			if (programpicture != null && (programPage.getPic() != null) && (!"".equals(programPage.getPic()))
					&& imageLoader != null) {
				imageLoader.DisplayImage(programPage.getPic(), programpicture, pb, 230400);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "加载节目图片错误" + e.toString());
		}

		//播放按钮下的分享Layout、Icon、Text及事件处理
		downLoadIcon = (ImageView) findViewById(R.id.livedownloadiv);
		downLoadTv = (TextView) findViewById(R.id.livedownloadtv);
		downLoadLive = (RelativeLayout) findViewById(R.id.downloadlive);
		if (downLoadLive != null) {
			downLoadLive.setOnTouchListener(mOnTouchListener);
		}
		
		//播放按钮下的订阅Layout、Icon、Text及事件处理
		dingYueIcon = (ImageView) findViewById(R.id.dingyueiv);
		dingYueTv = (TextView) findViewById(R.id.dingyuetv);
		dingYueLive = (RelativeLayout) findViewById(R.id.dingyuelive);
		if (dingYueLive != null) {
			dingYueLive.setOnTouchListener(mOnTouchListener);
		}
		
		// 收看人数
		viewer = (ImageView) findViewById(R.id.vieweriv);//人竖着的图标
		viewerTv = (TextView) findViewById(R.id.viewercount);//显示的数量
		if (viewerTv != null && !"-1".equals(viewernum)) {
			viewerTv.setText(viewernum);
		} else {
			if (viewer != null) {
				viewer.setVisibility(View.GONE);//隐藏收看人数显示
			}
			viewerTv.setVisibility(View.GONE);
		}
		// 鲜花数量
		flower = (ImageView) findViewById(R.id.floweriv);
		flowerTv = (TextView) findViewById(R.id.flowercount);
		if (flowerTv != null && !"-1".equals(flowernum)) {
			flowerTv.setText(flowernum);
		} else {
			flowerTv.setText("0");
		}
		// 鸡蛋数量
		egg = (ImageView) findViewById(R.id.eggiv);
		eggTv = (TextView) findViewById(R.id.eggcount);
		if (eggTv != null && !"-1".equals(eggnum)) {
			eggTv.setText(eggnum);
		} else {
			eggTv.setText("0");
		}
		// 下方列表初始化
		selectItemListView = (ListView) findViewById(R.id.itemlistview);
		adapter = new ProgramActivityAdapter(this, selectItem, focusnum);
		if (selectItemListView != null && adapter != null) {
			selectItemListView.setCacheColorHint(Color.TRANSPARENT);
			Utility.setListViewHeightBasedOnChildren(selectItemListView);
			selectItemListView.setOnItemClickListener(mOnItemClickListener);
			selectItemListView.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(selectItemListView);
		}
	}
	
	// 广播接收器
	private TimeReceiver timeReceiver;
	// 时间布局
	private LinearLayout timing_ll;
	private TextView timeRemian_txt;
	private TextView timeTitle_txt;
	// 播放的图标和文字
	private ImageView playliveicon;
	private TextView playlivetv;
	// 下载图标与文本
	private ImageView downLoadIcon;
	private TextView downLoadTv;
	// 订阅图标与文本
	private ImageView dingYueIcon;
	private TextView dingYueTv;

	private RelativeLayout playLive;// 点播
	private RelativeLayout downLoadLive;// 下载
	private RelativeLayout dingYueLive;// 订阅
	
	// 倒计时层
	private LinearLayout mcountDownLayout;
	// 正在直播层
	private LinearLayout misPlayingLayout;
	// 直播阴影
	private ImageView liveshdow;
	// 加载图片
	private ImageLoader imageLoader;
	// 底层图片以及加载圆圈
	private ImageView programpicture;// 播放的图片
	// 收看人数图标与文字
	private ImageView viewer;
	private TextView viewerTv;
	// 鲜花数量图标与文本
	private ImageView flower;
	private TextView flowerTv;
	// 鸡蛋数量图标与文本
	private ImageView egg;
	private TextView eggTv;
	// 列表
	private ListView selectItemListView;

	// 传递过来的对象
	private ProgramPage programPage;
	

	private JSONObject json;
	private Intent mServiceIntent;
	//Launcher过来的无网络的界面
	private LinearLayout mNetDownLayout;
	//Body
	private ScrollView mBodyScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.getInstance().addActivity(this);
		// 初始化无网界面的控件及事件处理函数
		intWlanAndDataLayout();
		// 获得国际字符串
		getStringResource();
		// 获得PorgramPageObj对象
		getProgramPageObj();
		//启动时间
		getLastStartTime();

		if (!isNetDown) {
			initProgramTitle();
			initView();
			getFocusTagData();
			getFocusData();
			getProgramDetailData();
			setBodyVisible(true);
			setWlanLayoutVisible(false);
		} else {
			setBodyVisible(false);
			setWlanLayoutVisible(true);
		}
		if (state == 0) {
			checkUpdate();
		}
		uploadStartAppReport();
	}
	
	/**
	 * 上报启动耗时及设备信息
	 */
	private void uploadStartAppReport() {
		long currentTime = System.currentTimeMillis() - appStartTime;
		
		if (currentTime <= 0) {
			currentTime = 1 * 1000;
		} else if (currentTime > 5 * 60 * 1000) {
			currentTime = 5 * 60 * 1000;
		}
		
		String uploadContentStr = "&btype=" + "1" + "&btime=" + currentTime
				+ "&ok=" + "1" + "&sr=" + Utils.getWidthPixels(this) + "*"
				+ Utils.getHeightPixels(this) + "&mem="
				+ Utils.getTotalInternalMemory() + "&tdisk"
				+ "=" + Utils.getDeviceMemory(this) + "&fdisk=" + Utils.getDeviceAvailableMemory(this) ;
		String uploadTypeStr = "bootstrap";
		new UploadReportImpl(this).doUploadReport(uploadTypeStr,
				uploadContentStr, 38);
	}
	
	private void getLastStartTime() {
		SharedPreferences starttimeInfo = getSharedPreferences("starttime",
				Context.MODE_PRIVATE);
		startTime = starttimeInfo.getLong("starttime", 0L);
		if (startTime == 0L) {
			SharedPreferences.Editor editor = starttimeInfo.edit();
			editor.putLong("starttime", System.currentTimeMillis());
			editor.commit();
		}
	}
	
	private void checkUpdate() {
		if (Utils.isCheckNetAvailable(this)) {	
			mUpdate = new Upgrade();
			String url = "https://update.example/update/check_android.php?uid="
					+ Utils.getLocalMacAddress(this) + "&v=" + Utils.APP_VERSION
					+ "&id=&client=aphone&os_ver=" + Utils.getOSVersion(this);
			new NetWorkTask().execute(this, Integer.valueOf(39),  
			 		url, mUpdate);
		}
	}
	
	private boolean isShowDialog(long lastStartTime) {
		long currenttime = System.currentTimeMillis();
		Date startDate = new Date(lastStartTime);
		Date currentDate = new Date(currenttime);
		if (!currentDate.toString().equals(startDate.toString())) {
			SharedPreferences starttimeInfo = getSharedPreferences("starttime",
					Context.MODE_PRIVATE);
			if (starttimeInfo != null) {
				SharedPreferences.Editor editor = starttimeInfo.edit();
				editor.putLong("starttime", System.currentTimeMillis());
				editor.commit();
			}
			return true;
		}
		
		return false;
	}
	
	private Upgrade mUpdate;
	private String url;
	
	/**
	 * 无网界面控件初始化及事件处理函数
	 */
	private void intWlanAndDataLayout() {
		mBodyScrollView = (ScrollView) findViewById(R.id.prolivescroll);
		mNetDownLayout = (LinearLayout) findViewById(R.id.checkwlanlayout);
	}
	
	/**
     * 更新base的layout
     * @param flag
     */
    private void setWlanLayoutVisible(Boolean flag) {
		if (flag) {
			if (mNetDownLayout != null) {
				mNetDownLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNetDownLayout != null) {
				mNetDownLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
     * 更新base的Body
     * @param flag
     */
    private void setBodyVisible(Boolean flag) {
		if (flag) {
			if (mBodyScrollView != null) {
				mBodyScrollView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mBodyScrollView != null) {
				mBodyScrollView.setVisibility(View.GONE);
			}
		}
	}
    
    private void getProgramPageObj() {
    	Intent intent = getIntent();
    	if (intent != null) {
    		if (intent.getSerializableExtra("programpage") != null) {
    			programPage = (ProgramPage) intent.getSerializableExtra("programpage");
    			state = 	intent.getIntExtra("state", 0);
    			appStartTime = intent.getLongExtra("appstarttime", 0L);
    			initTimeData();
    		}
    		String net = null;
    		if ((String) intent.getSerializableExtra("isnet") != null) {
    			net = (String) intent.getSerializableExtra("isnet");
    			if ("1".equals(net)) {
    				isNetDown = true;
    				setTitleText(getString(R.string.navi_text_talent_show));
    				initTitle();
    			}
    		}
    	}
    }

	private void initTimeData() {
		if (programPage != null) {
			JSONObject mJson = new JSONObject();
			try {
				mJson.put("starttime", programPage.getStarttime());
				mJson.put("servertime", programPage.getServertime());
				mJson.put("endtime", programPage.getEndtime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mServiceIntent = new Intent(this, LiveTimeService.class);
			mServiceIntent.putExtra("data", mJson.toString());
			startService(mServiceIntent);
		} else {
			if (mcountDownLayout != null) {
				mcountDownLayout.setVisibility(View.GONE);
			}
			if (misPlayingLayout != null) {
				misPlayingLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置倒计时显示布局
	 * 
	 * @param flag
	 */
	private void setCountDownTitleVisible(boolean flag) {
		if (flag && mcountDownLayout != null) {
			mcountDownLayout.setVisibility(View.VISIBLE);
		} else {
			mcountDownLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置正在播放布局
	 * 
	 * @param flag
	 */
	private void setIsPlayingVisible(boolean flag) {
		if (flag && misPlayingLayout != null) {
			misPlayingLayout.setVisibility(View.VISIBLE);
		} else {
			misPlayingLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * 將long類型轉換成字符串類型
	 * 
	 * @return
	 */
	private String getTimeChanged(long time) {
		String timeStr = null;
		long date = time / (3600 * 24), hour = (time % (3600 * 24)) / 3600, minute = (time % 3600) / 60, seconds = (time % 60);
		if (date > 0) {
			timeStr = date + "天" + hour + "小时" + minute + "分" + seconds + "秒";
		} else if (hour > 0) {
			timeStr = hour + "小时" + minute + "分" + seconds + "秒";
		} else if (minute > 0) {
			timeStr = minute + "分" + seconds + "秒";
		} else {
			timeStr = seconds + "秒";
		}
		return timeStr;
	}
	/**
	 * 国际资源化内容获得
	 */
	private void getStringResource() {
		selectItem = getResources().getStringArray(R.array.selectitem);
	}

	/**
	 * 获得节目页左上角内容
	 */
	private void initProgramTitle() {
		ActivityHolder.getInstance().addActivity(this);
		BaseActivity.mBaseActivity = this;
		if (programPage != null) {
			if (programPage.getName() != null) {
				setTitleText(programPage.getName());
			} else {
				setTitleText(getString(R.string.navi_text_talent_show));
			}
			// 获得节目页筛选简介中点击数量
			if (programPage.getFoucusnum() != null) {
				focusnum = programPage.getFoucusnum();
			} else {
				focusnum = "";
			}
			// get egg quantity 
			if (programPage.getEggnum() != null) {
				eggnum = programPage.getEggnum();
			} else {
				eggnum = "";
			}
			// 鲜花数量
			if (programPage.getFlowernum() != null) {
				flowernum = programPage.getFlowernum();
			} else {
				flowernum = "";
			}
			
		}
		initTitle();
	}

	@Override
	protected void onClickLeftButton() {
		if(mToast != null)
			mToast.cancel();
	}

	@Override
	protected void onClickRightButton() {
		programShare();
	}

	// OnTouchListener
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.equals(playLive)) {
				switchMotionEvent(event, playlivetv, playliveicon,
						R.drawable.ic_play_normal, R.drawable.ic_play_down,
						playLive);
			}
			if (v.equals(downLoadLive)) {
				switchMotionEvent(event, downLoadTv, downLoadIcon,
						R.drawable.share_normal, R.drawable.share_press,
						downLoadLive);
			}
			if (v.equals(dingYueLive)) {
				switchMotionEvent(event, dingYueTv, dingYueIcon,
						R.drawable.ic_sub_normal, R.drawable.ic_sub_down,
						dingYueLive);
			}
			return true;// 消耗掉此次触屏事件
		}
	};

	// Listener
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			clickProgramListView(selectItem[position]);
		}

	};

	protected void clickProgramListView(String programItem) {
		if (programItem.equals("节目看点")) {
			if(focusnum == null || "0".equals(focusnum) || "".equals(focusnum)) {
				mToast.setText(R.string.datazanwu);//"暂无数据"
				mToast.show();
			} else {
				Intent intent = new Intent(ProgramActivity.this, ProgramWatchFocusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("watch_focus_tag", watchFocusTag);
				bundle.putSerializable("watch_focus", watchFocus);
				bundle.putString("program_id", programPage.getProgramid());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} else if ("节目详情".equals(programItem)) {
			if(mToast != null) {
				mToast.cancel();
			}
			if(mMedia != null) {
				if(Utils.isEmpty(mMedia.getName())) {
					if(Utils.isCheckNetAvailable(this)) {
						flag = true;
						programDetailButton();
					} else {
						mToast.setText(R.string.datazanwu);//"暂无数据"
						mToast.show();
					}
				} else {
					Intent intent = new Intent(ProgramActivity.this, ProgramDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("media_key", mMedia);
					mBundle.putString("program_id", programPage.getProgramid());
					intent.putExtras(mBundle);
					startActivity(intent);

				}
			} else {
				mToast.setText(R.string.nodata);//"暂无数据"
				mToast.show();
			}
		}
	}

	private void switchMotionEvent(MotionEvent event, TextView targetTv,
			ImageView targetIv, int ivBgIdUp, int ivBgIdDown,
			RelativeLayout targetLayout) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setColor(targetTv, R.color.livestringpress, targetIv, ivBgIdDown, targetLayout, R.color.liveclickbg);
			LogUtil.e(TAG, "ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			setColor(targetTv, R.color.livestring, targetIv, ivBgIdUp, targetLayout, R.color.white);
			LogUtil.e(TAG, "ACTION_UP");
			clickview(ivBgIdDown);
			break;
		case MotionEvent.ACTION_CANCEL:
			setColor(targetTv, R.color.livestring, targetIv, ivBgIdUp, targetLayout, R.color.white);
			LogUtil.e(TAG, "ACTION_CANCEL");
			break;
		}
	}

	private void setColor(TextView targetTv, int colorId, ImageView targetIv, int ivBgId, RelativeLayout targetLayout, int layoutColorId) {
		setTextColor(colorId, targetTv);
		if (targetIv != null) {
			// icon
			targetIv.setBackgroundResource(ivBgId);
		}
		if (targetLayout != null) {
			// block
			targetLayout.setBackgroundResource(layoutColorId);
		}
	}

	private void setTextColor(int id, TextView textView) {
		Resources resource = getBaseContext().getResources();
		ColorStateList csl = resource.getColorStateList(id);
		if (csl != null && textView != null) {
			textView.setTextColor(csl);
		}
	}

	/**
	 * 初始化广播接收器
	 */
	private void iniBroadcastReceiver() {
		timeReceiver = new TimeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obrilor.video.live");
		filter.addAction("com.obrilor.video.mobile.countdown");
		registerReceiver(timeReceiver, filter, Constants.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onStart() {
		iniBroadcastReceiver();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(timeReceiver);
		if (!isNetDown) {
			timeRemian_txt.setText("");
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		if (!isNetDown) {
			stopService(mServiceIntent);	
		}
		super.onDestroy();
		ActivityHolder.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onScreenSlideToLeft() {
		
	}

	@Override
	protected void onScreenSlideToRight() {
		
	}

	/** 解析数据，跳转ProgramDetailActivity */
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 55 && flag) {
			fxHandler.sendEmptyMessage(2);
			if((Boolean) object) {
				if(mMedia.getName() != null) {
					Intent intent = new Intent(ProgramActivity.this, ProgramDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("media_key", mMedia);
					mBundle.putString("program_id", programPage.getProgramid());
					intent.putExtras(mBundle);
					startActivity(intent);
					flag = false;
				} else {
					Toast.makeText(this, getString(R.string.base_reddata_error), Toast.LENGTH_LONG).show();
				}
				
			} 
		} else if (tag == 39) {
			if ((Boolean) object) {
				if ((mUpdate != null) && (mUpdate.getFlag() != null) && (!"none".equals(mUpdate.getFlag()))) {
					url = mUpdate.getUrl();
					if(url != null) {
						url = URLDecoder.decode(url);
						// 每天只提示一次升级
						if (isShowDialog(startTime)) {
							updataDialog();
						} 
					} 
				} 
			}
		}
		
	}

	private void updataDialog() {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		customBuilder.setTitle(getString(R.string.str_update));
		customBuilder.setMessage(getString(R.string.str_new_version));
		customBuilder.setPositiveButton(getString(R.string.now_upgrade),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdata();
					}
				});
		customBuilder.setNegativeButton(getString(R.string.next_upgrade),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null)
							dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	private void startUpdata() {
		Intent updateIntent = new Intent(this, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url", url);
		updateIntent.putExtras(bundle);
		startService(updateIntent);
	}
	
	/** 响应返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mToast != null)
			mToast.cancel();
		//响应“返回键”
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
			customBuilder
					.setTitle(getString(R.string.tip))
					.setMessage(getString(R.string.ensureexit))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
									Intent intent = new Intent("com.obrilor.video.phone.exit");
									sendBroadcast(intent);
									SearchKeytHolder.getInstance().removeSearchKeyList();
									ActivityHolder.getInstance().finishAllActivity();
									Utils.isLogined = true;
									if (!isFinishing()) {
										finish();									
									}
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(dialog != null)
										dialog.dismiss();
								}
							});
			customBuilder.create().show();
		}
		return false;
	}
	
	/** 传详情按钮 */
	private void programDetailButton() {
		fxHandler.sendEmptyMessage(3);       
		String mid = null;
        if(programPage.getPinfos() != null && programPage.getPinfos().getFsps() != null
        		&& !programPage.getPinfos().getFsps().isEmpty()
        		&& !Utils.isEmpty(programPage.getPinfos().getFsps().get(0).getMid())) {
        	mid = programPage.getPinfos().getFsps().get(0).getMid();
        } else {
        	 mid = "12345";
        }
        mMedia.setMid(mid);
        String url = DataRequestUrl.GET_PROGRRAM_DETAIL_URL+ programPage.getProgramid();
        new NetWorkTask().execute(this, Integer.valueOf(55), null, mMedia, url);
	}
	
	// 点击了字符按钮
	private void clickview(int id) {
		switch (id) {
		// 点击了播放
		case R.drawable.ic_play_down:
			if (programPage != null 
					&& programPage.getPinfos() != null 
					&& programPage.getPinfos().getFsps() != null) {
				Intent intent = new Intent(ProgramActivity.this,
						ProgramListActivity.class);
				intent.putExtra("program", programPage);
				intent.putExtra("flag", "play");
				startActivity(intent);
			} else {
				Toast.makeText(ProgramActivity.this, R.string.base_reddata_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.drawable.share_press:
			programShare();
			break;
		}
	}

	
	/**
	 * 获取节目详情数据
	 */
	private void getProgramDetailData() {
		if (programPage.getProgramid() != null) {
			mMedia = new Media();
			String mid = null;
	        if(programPage.getPinfos() != null && programPage.getPinfos().getFsps() != null
	        		&& !programPage.getPinfos().getFsps().isEmpty()
	        		&& !Utils.isEmpty(programPage.getPinfos().getFsps().get(0).getMid())) {
	        	mid = programPage.getPinfos().getFsps().get(0).getMid();
	        } else {
	        	 mid = "12345";
	        }
	        mMedia.setMid(mid);
	        String url = DataRequestUrl.GET_PROGRRAM_DETAIL_URL+ programPage.getProgramid();
	        new NetWorkTask().execute(this, Integer.valueOf(55), null, mMedia, url);
		}
	}
}
