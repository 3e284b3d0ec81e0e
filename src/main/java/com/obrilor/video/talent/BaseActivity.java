package com.obrilor.video.talent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadActivity;
import com.obrilor.video.talent.download.DownloadManager;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.http.DataMode;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.push.PushUtils;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.video.MovieActivity;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;
import com.obrilor.video.talent.vlcplayer.VideoPlayerActivity;

import java.net.InetAddress;
import java.util.List;

public abstract class BaseActivity extends Activity implements IBindData {
	private static final String TAG = "BaseActivity";

	public static FxHandler mHandler = null;

	public static BaseActivity mBaseActivity = null;
	private AlertDialog.Builder aler ;
	private Dialog mErrorDialog ;
	private AlertDialog.Builder getInstance() {
		if (mNetWorkChangeBuilder == null) {
			mNetWorkChangeBuilder = new AlertDialog.Builder(mBaseActivity);
		}
		return mNetWorkChangeBuilder;
	}

	protected abstract void onClickLeftButton();

	protected abstract void onClickRightButton();

	protected abstract void onScreenSlideToLeft();

	protected abstract void onScreenSlideToRight();

	protected abstract View setContentView();

	/**
	 * 接收从其他activity那来的广播消息
	 * 
	 */
	class ExitListenerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e(TAG, this + "---Receive the broadcast out of the---");
			((Activity) context).finish();
		}
	}

	private void regListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.obrilor.video.phone.exit");
		registerReceiver(exitre, intentfilter, Constants.BROADCAST_PERMISSION, null);
	}

	private void unregisterListener() {
		if (exitre != null) {
			unregisterReceiver(exitre);
		}
	}

	protected ObrilorAndroidApp app = null;
	protected DataMode dataMode = null;
	protected LayoutInflater inflater = null;
	private LinearLayout.LayoutParams layoutParams = null;
	protected RelativeLayout titlebar = null;
	private View centerView = null;
	private Button leftButton = null;
	private Button filterHistoryButton = null;
	private RelativeLayout tab_live_Rel = null;
	public Button downButton = null;
	protected TextView title = null;
	private TextView comment_title = null;
	public Button rightButton = null;
	private Button rankButton = null;
	private LinearLayout subclassCententView = null;
	private LinearLayout WlanLinearLayout = null;
	private ExitListenerReceiver exitre = null;
	private boolean receiverFlag = false;
	private List<DownloadThread> tList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setWindowTitle();
		super.onCreate(savedInstanceState);
		LogUtil.v(TAG, "sid" + SIDConstant.getSID(getApplicationContext()));
		Utils.getAppVersionName();
		setContentView(R.layout.base_activity);
		regListener();
		initParent();
		init();
		iniNetReceiver();
	}

	private void initParent() {
		dataMode = new DataMode(this);
		inflater = LayoutInflater.from(this);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		app = (ObrilorAndroidApp) getApplicationContext();
		tList = app.getThreadList();
	}

	private void init() {
		WlanLinearLayout = (LinearLayout) findViewById(R.id.checkwlanlayout);
		tab_live_Rel = (RelativeLayout) findViewById(R.id.base_activity_Tab_live);
		titlebar = (RelativeLayout) findViewById(R.id.base_activity_titlebar);
		leftButton = (Button) findViewById(R.id.base_activity_left_button);
		filterHistoryButton = (Button) findViewById(R.id.base_activity_filter_history_btn);
		title = (TextView) findViewById(R.id.base_activity_title);
		comment_title = (TextView) findViewById(R.id.base_activity_comment_title);
		rightButton = (Button) findViewById(R.id.base_activity_right_button);
		rankButton = (Button) findViewById(R.id.base_activity_rank_button);
		downButton = (Button) findViewById(R.id.base_activity_down_button);
		subclassCententView = (LinearLayout) findViewById(R.id.subclass_center_view);

		centerView = setContentView();
		if (centerView != null) {
			subclassCententView.addView(centerView, layoutParams);
		}
		leftButton.setOnClickListener(onClicklistener);
		rightButton.setOnClickListener(onClicklistener);
		downButton.setOnClickListener(onClicklistener);
		rankButton.setOnClickListener(onClicklistener);
		filterHistoryButton.setOnClickListener(onClicklistener);
		mHandler = new FxHandler();
		download_tip = (TextView) findViewById(R.id.download_tip);
        new_download_tip = (TextView) findViewById(R.id.new_download_tip);
	}

	/**
	 * 设置底部wlan提示那一栏顶部隐藏
	 */
	public void setWlanLayoutHide() {
		WlanLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置底部wlan提示那一栏顶部显示
	 */
	public void setWlanLayoutShow() {
		WlanLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置头部标题条顶部隐藏
	 */
	protected void setTitleBarHide() {
		if (titlebar != null) {
			titlebar.setVisibility(View.GONE);
		}
	}

	protected void setTitileBarBackground(int id) {
		if (titlebar != null) {
			titlebar.setBackgroundResource(id);
		}
	}

	protected void setTitileBarBackgColor(int color) {
		if (titlebar != null) {
			titlebar.setBackgroundColor(color);
		}
	}

	/**
	 * 设置头部标题条顶部显示
	 */
	protected void setTitleBarShow() {
		titlebar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置过滤历史按钮字体大小的接口
	 * 
	 * @param size
	 *            传入的字体大小
	 */
	protected void setFilterHistoryBtnTextSize(float size) {
		filterHistoryButton.setTextSize(size);
	}

	/**
	 * 设置过滤历史按钮的字体颜色的接口
	 * 
	 * @param size
	 *            传入的字体颜色
	 */
	protected void setFilterHistoryBtnTextColor(int size) {
		filterHistoryButton.setTextColor(size);
	}

	/**
	 * 设置过滤历史按钮显示的方法
	 */
	protected void setFilterHistoryBtnShow() {
		filterHistoryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置过滤历史按钮隐藏的方法
	 */
	protected void setFilterHistoryBtnHide() {
		filterHistoryButton.setVisibility(View.GONE);
	}

	/**
	 * 设置排行榜按钮显示的方法
	 */
	protected void setRankBtnShow() {
		rankButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置排行榜按钮隐藏的方法
	 */
	protected void setRankBtnHide() {
		rankButton.setVisibility(View.GONE);
	}

	/**
	 * 设置过滤历史按钮的文字
	 * 
	 * @param text
	 *            传入的字符串
	 */
	protected void setFilterHistoryText(String text) {
		filterHistoryButton.setText(text);
	}

	/**
	 * 设置过滤历史按钮的文字
	 * 
	 * @param text
	 *            传入的字符串资源id
	 */
	protected void setFilterHistoryText(int text) {
		filterHistoryButton.setText(text);
	}

	/**
	 * 设置刷选历史按钮的背景样式
	 * 
	 * @param resid
	 *            传入的样式文件 id
	 */
	protected void setFilterHistoryBackground(int resid) {
		filterHistoryButton.setBackgroundResource(resid);
	}

	/**
	 * 设置无标题栏的提供
	 */
	protected void setWindowTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 设置左边按钮隐藏
	 */
	protected void setLeftButtonHide() {
		leftButton.setVisibility(View.GONE);
	}

	/**
	 * 设置左边按钮显示
	 */
	protected void setLeftButtonShow() {
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边按钮背景
	 */
	protected void setLeftButtonBackground(int resid) {
		leftButton.setBackgroundResource(resid);
	}

	/**
	 * 设置首页底部Tab显示
	 */
	protected void setTabShow() {
		tab_live_Rel.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边按钮显示内容
	 * 
	 * @param resid字符串资源id
	 */
	protected void setLeftButtonText(int resid) {
		leftButton.setText(resid);
	}

	/**
	 * 设置左边按钮显示内容
	 * 
	 * @param text字符串
	 */
	protected void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	/**
	 * 设置左边按钮距离左边距离
	 * 
	 * @param leftMargin左边距
	 */
	protected void setLeftButtonMargin(int leftMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftButton
				.getLayoutParams();
		lp.leftMargin = leftMargin;
		leftButton.setLayoutParams(lp);
	}

	protected void setCommentTitleHide() {
		comment_title.setVisibility(View.GONE);
	}

	protected void setCommentTitleShow() {
		comment_title.setVisibility(View.VISIBLE);
	}

	protected void setCommentTitleText(String text) {
		comment_title.setText(text);
	}

	protected void setCommentTitleColor(int id) {
		this.comment_title.setTextColor(id);
	}

	protected void setCommentTitleSize(float size) {
		this.comment_title.setTextSize(size);
	}

	protected void setTitleHide() {
		title.setVisibility(View.GONE);
	}
	
	protected void setTitlePadding(int topPadding, int bottonPading, int leftpading, int rightPading) {
		title.setPadding(leftpading, topPadding, rightPading, bottonPading);
	}
	protected void setTitleWidth(int pixels) {
		title.setWidth(pixels);
	}

	protected void setTitleButtonShow() {
		title.setVisibility(View.VISIBLE);
	}

	protected void setTitleButtonBackground(int resid) {
		title.setBackgroundResource(resid);
	}

	/**
	 * 设置标题字体颜色
	 * 
	 * @param color
	 */
	protected void setTitleFontColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param resid
	 */
	protected void setTitleText(int resid) {
		title.setText(resid);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	protected void setTitleText(String text) {
		title.setText(text);
	}

	/**
	 * 设置标题字体最大行数
	 * 
	 * @param linenumber
	 */
	protected void setTitleMaxLines(int linenumber) {
		title.setMaxLines(linenumber);
	}

	/**
	 * 隐藏标题方法
	 */
	protected void setTitleTextHide() {
		title.setVisibility(View.GONE);
	}

	/**
	 * 设置标题显示大小的方法
	 * 
	 * @param size
	 *            传入的大小
	 */
	protected void setTitleSize(float size) {

		title.setTextSize(size);

	}

	/**
	 * 设置标题的高度和宽度
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	protected void setTitleWidhtAndHight(int width, int height) {
		title.setWidth(width);
		title.setHeight(height);
	}

	protected void setRightButtonWidhtAndHight(int width, int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightButton
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		rightButton.setLayoutParams(lp);
	}

	protected void setWordsCount(int wordsCount) {

		title.setMaxEms(wordsCount);

	}

	protected void setRightButtonHide() {

		rightButton.setVisibility(View.GONE);

	}

	protected void setRightButtonShow() {

		rightButton.setVisibility(View.VISIBLE);

	}

	protected void setRightButtonBackground(int resid) {

		rightButton.setBackgroundResource(resid);

	}

	protected void setDownloadButtonHide() {
		downButton.setVisibility(View.GONE);
	}

	protected void setDownloadButtonShow() {
		downButton.setVisibility(View.VISIBLE);
	}

	protected void setDownloadButtonText(int resid) {
		downButton.setText(resid);
	}

	protected void setDownloadButtonText(String text) {
		downButton.setText(text);
	}

	protected void setRankButtonText(int resid) {

		rankButton.setText(resid);

	}

	protected void setRankButtonBackground(int resid) {

		rankButton.setBackgroundResource(resid);

	}

	/**
	 * set rankbutton text content
	 * 
	 * @param text
	 */
	protected void setRankButtonText(String text) {

		rankButton.setText(text);

	}

	protected void setRankButtonColor(int resid) {

		rankButton.setTextColor(resid);

	}

	protected void setRightButtonText(int resid) {

		rightButton.setText(resid);

	}

	protected void setRightButtonMargin(int rightMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightButton
				.getLayoutParams();
		lp.rightMargin = rightMargin;
		rightButton.setLayoutParams(lp);
	}

	protected void setRightSize(float size) {

		rightButton.setTextSize(size);

	}

	protected void setRightButtonColor(int resid) {

		rightButton.setTextColor(resid);

	}

	protected void setRightButtonText(String text) {

		rightButton.setText(text);

	}

	public void handleProgressbar() {
	}

	public void startErrorsDialog(String message) {
		try{
			final String mes = message;
			if(aler == null){
				aler = new AlertDialog.Builder(mBaseActivity);
			}
			if(aler!=null){
				aler.setTitle(getString(R.string.tip));
				aler.setPositiveButton(getString(R.string.setnet), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mErrorDialog.dismiss();
						mErrorDialog = null;
						aler = null;
						closeWationDialog();
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

					}
				});
				aler.setNegativeButton(getString(R.string.visitlocal), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mErrorDialog.dismiss();
						mErrorDialog = null;
						aler = null;
						closeWationDialog();
						Intent intent = new Intent(BaseActivity.this,DownloadActivity.class);
						intent.putExtra("flag", "BaseActivity");
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					}
				});

				if (null != mes) {
					aler.setMessage(mes);
				}
			}
			if(mErrorDialog == null || !mErrorDialog.isShowing()){
				mErrorDialog = aler.create();
			}
			if(mErrorDialog != null && !mErrorDialog.isShowing()){
				try {
					mErrorDialog.show();	
				} catch (Exception e) {
					aler = null;
					mErrorDialog = null;
					e.printStackTrace();
				}	
			}
		}catch (Exception e) {
				e.printStackTrace();
		}		
	}
	
	
	private void closeErrorDialog() {
		 try {
			if (null != mErrorDialog) {
				mErrorDialog.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}private Dialog wationDialog;

	private void startWationDialog() {
		try {
			synchronized("synchronized"){
				if (wationDialog == null) {
					wationDialog = new Dialog(BaseActivity.this,R.style.waiting);
					wationDialog.setContentView(R.layout.waiting);
					wationDialog.setCanceledOnTouchOutside(false);
					wationDialog.show();
				}else if (wationDialog != null && !wationDialog.isShowing()) {
					wationDialog.show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeWationDialog() {
		try {
			if (wationDialog != null) {
				wationDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener onClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.base_activity_left_button:
				onClickLeftButton();
				break;
			case R.id.base_activity_right_button:
				onClickRightButton();
				break;
			case R.id.base_activity_filter_history_btn:
				onClickFilterHistoryButton();
				break;
			case R.id.base_activity_down_button:
				onClickDownloadButton();
				break;
			case R.id.base_activity_rank_button:
				onClickRankButton();
				break;
			default:
				break;
			}
		}
	};


	protected void onClickDownloadButton() {
	}

	protected void onClickRankButton() {
	}

	public void onClickFilterHistoryButton() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {	
		super.onResume();
		Utils.getAppVersionName();
		if(mBaseActivity instanceof MovieActivity || mBaseActivity instanceof MediaInfoActivity){
			if (Utils.reportNetType(mBaseActivity) == 1) {
				Utils.isWIFISTATE = true;
				Utils.is2Gor3G = false;
			} else if (Utils.reportNetType(mBaseActivity) == 2) {
				Utils.isWIFISTATE = false;
				Utils.is2Gor3G = true;
			} 
		}  
		if (app != null){
			tList = app.getThreadList();
		}
		if (tList != null){
			for (int i = 0; i < tList.size(); i++) {
				DownloadThread tempThread = tList.get(i);
				if (tempThread.isdownloading()) {
					isAppForeground();
					return;
				}
			}
			stopService(new Intent(this, DownService.class));
		}
		isAppForeground();
	}

	public void WlanTip(Context context) {

		int netStateType = Utils.reportNetType(context);
		mNetWorkChangeBuilder = BaseActivity.this.getInstance();
		if (netStateType == 2 && Utils.isWIFISTATE) {
			if (!Utils.is2Gor3G) {
				mNetWorkChangeBuilder
						.setTitle(R.string.about_updata_tile)
						.setMessage(R.string.usetip)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
				Utils.isWIFISTATE = false;
				Utils.is2Gor3G = true;
			}
		}
		if (netStateType == 1) {
			Utils.isWIFISTATE = true;
			Utils.is2Gor3G = false;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		receiverFlag = false;
		if(mBaseActivity == null || !(mBaseActivity instanceof ObrilorPlayer)&& !(mBaseActivity instanceof VideoPlayerActivity)){
			registerReceiver(netTipReceiver, filter, Constants.BROADCAST_PERMISSION, null);
			receiverFlag = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiverFlag) {
			unregisterReceiver(netTipReceiver);
			receiverFlag = false;
		}
		isAppForeground();
	}

	@Override
	protected void onDestroy() {
		unregisterListener();
		app = null;
		dataMode = null;
		inflater = null;
		layoutParams = null;
		titlebar = null;
		centerView = null;
		leftButton = null;
		filterHistoryButton = null;
		downButton = null;
		title = null;
		rightButton = null;
		rankButton = null;
		subclassCententView = null;
		WlanLinearLayout = null;
		exitre = null;
		tList = null;
		mNetWorkChangeBuilder = null;
		download_tip=null;
		netTipReceiver = null;
		filter = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void bindData(int tag, Object object) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new NetWorkTask().cancelTask();
			LogUtil.i(TAG, "Activity cancelTasK()......");
			result = true;
		}
		return result;
	}
	
	IntentFilter filter;
	protected NetTipReceiver netTipReceiver;

	
	private AlertDialog.Builder mNetWorkChangeBuilder;

	
	private TextView download_tip;
    private TextView new_download_tip;
	private class NetTipReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra("flag");
			if ("wifito3g".equals(flag)) {
				if(Utils.CURRENT_STATE != 1){
				mNetWorkChangeBuilder = BaseActivity.this.getInstance();
				mNetWorkChangeBuilder
						.setTitle(R.string.about_updata_tile)
						.setMessage(R.string.usetip)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
				Utils.CURRENT_STATE = 1;
				}
			} else if ("3gisconnected".equals(flag)) {
				new AlertDialog.Builder(BaseActivity.this)
						.setTitle(BaseActivity.this
								.getString(R.string.about_updata_tile))
						.setMessage(
								BaseActivity.this.getString(R.string.usetip))
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										List<DownloadThread> tList = app
												.getThreadList();
										for (int i = 0; i < tList.size(); i++) {
											DownloadThread tempThread = tList
													.get(i);
											if (tempThread.isdownloading()) {
												tempThread.pause();
											} else if (tempThread.isWaiting()) {
												tempThread.pause();
											}
										}

										Intent intent = new Intent();
										intent.setAction("com.obrilor.video.download");
										intent.putExtra("stateChange",
												"stateChange");
										BaseActivity.this.sendBroadcast(intent);
									}
								})

						.setPositiveButton(
								BaseActivity.this
										.getString(R.string.continue_download),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										for (int i = 0; i < tList.size(); i++) {
											DownloadThread tempThread = tList
													.get(i);
											if (tempThread.isdownloading()) {
												tempThread.getDownloadInfos(
														null, null, null, null,
														null, null, null);
												tempThread.pause();
												tempThread.reset();
												tempThread.doDownLoad();
												break;
											}
										}

									}
								})
						.setNegativeButton(
								BaseActivity.this
										.getString(R.string.pause_download),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										List<DownloadThread> tList = app
												.getThreadList();
										for (int i = 0; i < tList.size(); i++) {
											DownloadThread tempThread = tList
													.get(i);
											if (tempThread.isdownloading()) {
												tempThread.pause();
											} else if (tempThread.isWaiting()) {
												tempThread.pause();
											}
										}

										Intent intent = new Intent();
										intent.setAction("com.obrilor.video.download");
										intent.putExtra("stateChange",
												"stateChange");
										BaseActivity.this.sendBroadcast(intent);
										dialog.dismiss();
									}
								}).create().show();
			} else if ("complete".equals(flag)) {
				setDownloadCount();
			} else if ("netisdown".equals(flag)) {
				Toast.makeText(context, R.string.net_outage_tip,
						Toast.LENGTH_SHORT).show();
			} else if ("notfound".equals(flag)) {
				Utils.showDialog(BaseActivity.this
						.getString(R.string.about_updata_tile), null,
						BaseActivity.this.getString(R.string.ok),
						BaseActivity.this
								.getString(R.string.download_failure_reason),
						true);

			} else if ("downloadreport".equals(flag)) {
				int reportEv = intent.getIntExtra("ev", 0);
				int reportTm = intent.getIntExtra("tm", 0);
				int reportDrate = intent.getIntExtra("drate", 0);
				String reportIh = intent.getStringExtra("ih");
				String url = intent.getStringExtra("url");	
				downloadSpeedReport(reportEv, reportTm, reportDrate, reportIh, url);
			}
		}
	}

	public void iniNetReceiver() {
		netTipReceiver = new NetTipReceiver();
		filter = new IntentFilter();
		filter.addAction("com.obrilor.video.nettip");
		filter.addAction("com.obrilor.video.download");
	}

	public void setDownloadCount() {
		DownloadManager dManager = new DownloadManager();
		int uncompleteCount = dManager.getUncompletedCount(this);
		if (download_tip != null) {
			if (uncompleteCount > 0) {
				download_tip.setVisibility(View.VISIBLE);
				download_tip.setText(uncompleteCount + "");
			} else {
				download_tip.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 速度上报
	 * @param ev
	 * @param tm
	 * @param drate
	 * @param ih
	 * @param url
	 */
	private void downloadSpeedReport(int ev, int tm, int drate, String ih, String url){
		String device = Utils.getDeviceType(this)+"_"+Utils.getOSVersion(this)+"_"+Utils.getDeviceModel();
		String mStartAction = "http://stat.video.example/ecom_mobile/rateinfo?dev=" + device+  "&mac=" + Utils.getLocalMacAddress(this)+  "&ver=" + Utils.APP_VERSION+  "&nt=" + Utils.reportNetType(this)+  "&ih=" + ih+  "&svr=" + getUrlServerIp(url)+  "&type=" + 2+  "&ev=" + ev+  "&tm=" + tm+  "&drate=" + drate+  "&sid=" + SIDConstant.SID;
		LogUtil.i("down","dev = " + device);
		LogUtil.i("down","mac = " + Utils.getLocalMacAddress(this));
		LogUtil.i("down","ver = " + Utils.APP_VERSION);
		LogUtil.i("down","nt = " + Utils.reportNetType(this));
		LogUtil.i("down","ih = " + ih);
		LogUtil.i("down","svr = " + getUrlServerIp(url));
		LogUtil.i("down","type = " + 2);
		LogUtil.i("down","ev = " + ev);
		LogUtil.i("down","tm = " + tm);
		LogUtil.i("down","drate = " + drate +"KB/s");
		new NetWorkTask().execute(this, 28, null, mStartAction);
	}
	/**
	 * 获取服务器端IP
	 * @param url
	 * @return
	 */
	private String  getUrlServerIp(String url) {
		Uri uri = Uri.parse(url);
		String server = uri.getHost();
		if (server != null) {
			try {
				InetAddress address = InetAddress.getByName(server);
				if (address != null) {
					server = address.getHostAddress();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return server;
	}
	public Handler fxHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();
			switch (what) {
			case 0:
				handleProgressbar();
				break;
			case 2:
				closeWationDialog();
				break;
			case 3:
				startWationDialog();
				break;
			case 4:
				closeWationDialog();
				Utils.closeWaitingDialog();
				Bundle bundles = null;
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					boolean isFeatured = bundle.getBoolean("isFeatured");
					bundles = new Bundle();
					bundles.putString("errorMessage", errMessage);
					bundles.putBoolean("isFeatured", isFeatured);
				}
				Message msgs = new Message();
				msgs.what = 6;
				msgs.setData(bundles);
				mHandler.sendMessage(msgs);
				break;
			case 8:
				closeWationDialog();
				Utils.closeWaitingDialog();
				Toast.makeText(BaseActivity.this, R.string.base_reddata_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	public class FxHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Bundle bundle = msg.getData();
			switch (what) {
			case 6:
				Utils.closeWaitingDialog();
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					bundle.getBoolean("isFeatured");
					if (errMessage != null && !errMessage.contains("html")) {
						Toast.makeText(BaseActivity.this, errMessage,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BaseActivity.this,
								R.string.base_reddata_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(BaseActivity.this,
							R.string.base_reddata_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case 4:
				Bundle bundles = null;
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					bundles = new Bundle();
					bundles.putString("errorMessage", errMessage);
				}
				Message msgs = new Message();
				msgs.what = 4;
				msgs.setData(bundles);
				fxHandler.sendMessage(msgs);
				break;

			case 8:
				BaseActivity.this.closeWationDialog();
				Utils.closeWaitingDialog();
				Toast.makeText(BaseActivity.this, R.string.base_reddata_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * AppForeground判断的方法
	 */
	private void isAppForeground(){
		if(("0").equals(PushUtils.getUifs(this))){			
			if(app.isUsedFgFlag()){
				LogUtil.i("down","应用在前台显示");
				app.setUsedFgFlag(false);
				app.setUsedBgFlag(true);
			}	
			
		}else{	
			if(app.isUsedBgFlag()){
				LogUtil.i("down","应用转入后台");
				app.setUsedBgFlag(false);	
				app.setUsedFgFlag(true);
			}	
		}
	}
	
	/**
	 * 设置头部标题条高度
	 */
	public void setTitleBarHeight(int highdip) {
		if (titlebar != null) {
			RelativeLayout.LayoutParams parma = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, highdip);
			titlebar.setLayoutParams(parma);
		}
	}
	
}
