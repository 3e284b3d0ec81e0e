package com.obrilor.video.talent.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadActivity extends BaseActivity {
	private static final String TAG = "DownloadActivity";
	private ObrilorAndroidApp app;

	private ListView lvDownload;

	private ArrayList<DownloadInfo> aList;
	private ArrayList<DownloadThread> tList;
	private Long lastUpdatedTime = 0L;
	private DownloadAdapter daAdapter;
	private DataReceiver dataReceiver;
	private LinearLayout tv_downitem_none;
	private RelativeLayout size_view;
	private DownloadManager downManager;
	private ContainSizeManager csManager;
	public static ContainSizeManager mSizeManager = null;
	private DownloadDao dao = null;
	public String mStartAction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.getInstance().addActivity(this);
		mBaseActivity = this;
		initDownloadTitle();
		app = (ObrilorAndroidApp) getApplication();
		aList = app.getDownList();
		dao = new DownloadDao(this);
		csManager = new ContainSizeManager(this);
		mSizeManager = csManager;
		// With no list in the application yet, loading runs on a background task; otherwise the
		// shared list already exists and only its byte counts are re-synced from the files on
		// disk.
		if (aList == null) {// 如果为空，则从数据库读取所有的下载数据
			new TakeTimeTask().execute();
		} else {// 否则根据本地文件恢复进度信息
			recoverProgress();
		}
		// This runs before the background task finishes, so the adapter may start with a null
		// list; onPostExecute hands it the loaded list.
		iniDownloadListView();
	}

	/**
	 * 初始化title标题
	 */
	private void initDownloadTitle() {
		setTitleText(R.string.player_download);
		setTitleFontColor(Color.BLACK);
		setTitileBarBackgColor(Color.WHITE);
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setLeftButtonText("");
		setRightButtonText(getString(R.string.down_btn_edit));
		setRightButtonBackground(R.drawable.new_button_press_selector);
		setRightButtonMargin(15);
		setRightButtonHide();
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		int widthpixes = Utils.getWidthPixels(this);// 获取屏幕的宽度
		// Title size and bar height are chosen by screen width in pixels. Width 0 or anything
		// above 800 falls through to the last branch.
		if (widthpixes <= 480 && widthpixes > 320) {
			setTitleSize(20);
			setTitleBarHeight(80);
		} else if (widthpixes <= 320 && widthpixes > 0) {
			setTitleSize(18);
			setTitleBarHeight(54);
		} else if (widthpixes <= 720 && widthpixes > 480) {
			setTitleSize(20);
			setTitleBarHeight(120);
			// 设置左右按钮的边距
			setLeftButtonMargin(17);
			setRightButtonMargin(20);
		} else if (widthpixes <= 800 && widthpixes > 720) {
			setTitleSize(25);
			setTitleBarHeight(136);
			// 设置左右按钮的边距
			setLeftButtonMargin(17);
			setRightButtonMargin(20);
		} else {
			setRightButtonMargin(20);
			setTitleSize(25);
			setTitleBarHeight(136);
		}
	}

	/**
	 * 初始化注册广播
	 */
	private void iniBroadcastReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter it = new IntentFilter();
		it.addAction("com.obrilor.video.download");
		it.addAction("com.obrilor.video.nettip");
		registerReceiver(dataReceiver, it, Constants.BROADCAST_PERMISSION, null);
	}

	/**
	 * 初始化下载列表
	 */
	private void iniDownloadListView() {
		tv_downitem_none = (LinearLayout) findViewById(R.id.tv_downitem_none);
		size_view = (RelativeLayout) findViewById(R.id.sizeView);
		downManager = new DownloadManager();
		daAdapter = new DownloadAdapter(this, aList);
		lvDownload = (ListView) findViewById(R.id.lv_download);
		lvDownload.setAdapter(daAdapter);
		lvDownload.setOnItemClickListener(downItemClickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start because the application's list can be replaced through
		// setDownList while this screen is stopped.
		aList = app.getDownList();
		// Registered here and unregistered in onStop, so only one receiver is registered while the
		// screen is visible.
		iniBroadcastReceiver();
		if (daAdapter != null) {
			daAdapter.setDelete(false);
		}
		setRightButtonText(getString(R.string.down_btn_edit));
		daAdapter.notifyDataSetChanged();
		csManager.ansynHandlerSdcardSize();
		setDefaultBg();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(dataReceiver);
		if (aList != null) {
			// Saves each task's current state when the screen leaves view.
			dao.updateDownloadState(aList);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().removeActivity(this);
		aList = null;
		app = null;
		lvDownload = null;
		daAdapter = null;
		dataReceiver = null;
		lastUpdatedTime = null;
		tv_downitem_none = null;
		size_view = null;
		downManager = null;
		dao = null;
		mSizeManager = null;
		mStartAction = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e("DownloadActivity", "onKeyDown()---");
		// A repeat count of 0 makes a held back key act only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 如果存在主界面,则关闭当前Activity,否则就返回主界面
			if (!Utils.isExistMainActivity(this)) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.hold,
						R.anim.push_bottom_out);
			}
			return true;
		}

		return false;
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.download_activity, null);
	}

	@Override
	protected void onClickLeftButton() {
		if (!Utils.isExistMainActivity(this)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.hold,
					R.anim.push_bottom_out);
		}
	}

	@Override
	protected void onClickRightButton() {
		if (daAdapter != null) {
			// The right button toggles delete mode, and its label shows the action that will come
			// next.
			if (daAdapter.getDelete()) {
				daAdapter.setDelete(false);
				setRightButtonText(getString(R.string.down_btn_edit));
				daAdapter.notifyDataSetChanged();
			} else {
				daAdapter.setDelete(true);
				setRightButtonText(getString(R.string.down_btn_ok));
				daAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onScreenSlideToLeft() {
	}

	@Override
	protected void onScreenSlideToRight() {
	}

	/**
	 * 清空记录下载数量的偏好
	 */
	private void clearDownCount() {
		SharedPreferences sp = this.getSharedPreferences("downloadcount",
				Context.MODE_PRIVATE);
		if (sp == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		if (editor == null) {
			return;
		}
		editor.putInt("addedCount", 0);
		editor.commit();
	}

	/**
	 * 根据下载任务是否为空，设置默认的背景图和按钮状态
	 */
	private void setDefaultBg() {
		if (aList == null || aList.size() == 0) {// 列表信息为空，显示默认背景
			if (tv_downitem_none != null) {
				tv_downitem_none.setVisibility(View.VISIBLE);
			}
			if (size_view != null) {
				size_view.setVisibility(View.GONE);
			}
			setRightButtonHide();
		} else {// 隐藏默认背景
			if (tv_downitem_none != null) {
				tv_downitem_none.setVisibility(View.GONE);
			}
			if (size_view != null) {
				size_view.setVisibility(View.VISIBLE);
			}
			setRightButtonShow();
		}

	}

	/**
	 * 从数据库取出保存的下载任务，为每条任务创建下载线程，然后根据本地文件恢复进度
	 */
	private void iniDownloadReference() {
		tList = new ArrayList<DownloadThread>();
		app.setDownList(aList);
		if (aList != null) {
			for (int i = 0; i < aList.size(); i++) {
				// The thread's index is the task's position in aList, so both lists must keep the
				// same order.
				DownloadThread dt = new DownloadThread(this, i);
				dt.setState(aList.get(i).getState());
				dt.setNotifyId(aList.get(i).getFileLength());
				tList.add(dt);
			}
		}
		app.setThreadList(tList);
		recoverProgress();
	}

	/**
	 * 根据本地文件的实际大小更新各任务的已下载量
	 */
	private void recoverProgress() {
		try {
			File fileOfDir;
			DownloadInfo downinfo = null;
			if (aList != null) {
				fileOfDir = new File(Utils.FINAL_SAVE_MEDIA_PATH);
				// If the directory does not exist, listFiles returns null. files.length then
				// throws inside the try, and every task keeps its stored amount.
				File[] files = fileOfDir.listFiles();
				for (int i = 0; i < aList.size(); i++) {
					downinfo = aList.get(i);
					for (int j = 0; j < files.length; j++) {
						File f = files[j];
						// Files are named mediaName + taskName + ".mp4". The play URL in the item
						// click listener is built the same way.
						if (f.getName().equals(
								downinfo.mediaName + downinfo.taskName + ".mp4")
								&& f.length() != 0) {
							if (downinfo.getAmount() != f.length()) {
								downinfo.amount = (int) f.length();
								LogUtil.i("down", downinfo.mediaName
										+ downinfo.taskName + " -- "
										+ f.length());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广播监听器同步udate界面
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && daAdapter != null) {
				String stateType = intent.getStringExtra("downState");
				String networkflag = intent.getStringExtra("flag");
				if (networkflag != null && networkflag.equals("netisdown")) {
					daAdapter.notifyDataSetChanged();
				}
				String isChange = intent.getStringExtra("stateChange");
				if ("stateChange".equals(isChange)) { // 接收到广播时，刷新状态
					daAdapter.notifyDataSetChanged();
				}
				// The string must match the sender's "pause" exactly.
				if ("pause".equals(stateType)) {
					Toast.makeText(DownloadActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
				if ("complete".equals(stateType)) {//下载完成,同步状态
					if (csManager != null) {
						csManager.ansynHandlerSdcardSize();
					}
				} else if ("deleteDone".equals(stateType)) {
					Utils.closeWaitingDialog();
					String name = intent.getStringExtra("displayname");
					Toast.makeText(DownloadActivity.this, name + " 删除成功",
							Toast.LENGTH_SHORT).show();
					daAdapter.notifyDataSetChanged();
					csManager.ansynHandlerSdcardSize();
				} else {
					// Progress broadcasts refresh the list at most once per 1500 ms. For example,
					// broadcasts at 10000, 10500 and 11600 ms after a refresh at 10000 only redraw
					// again at 11600.
					if (System.currentTimeMillis() - lastUpdatedTime > 1500) {
						daAdapter.notifyDataSetChanged();
						lastUpdatedTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * 从数据库读取下载数据并刷新列表
	 */
	private class TakeTimeTask extends AsyncTask {
		private final DownloadDao taskDao = dao;

		@Override
		protected Object doInBackground(Object... params) {
			// doInBackground runs off the UI thread, so work reaches the screen only through the
			// handler: message 3 before loading and 2 afterwards.
			fxHandler.sendEmptyMessage(3);
			return taskDao.findDownloadInfos();
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			fxHandler.sendEmptyMessage(2);
			if (app == null) {
				return;
			}
			aList = (ArrayList<DownloadInfo>) result;
			iniDownloadReference();
			if (daAdapter == null && lvDownload != null) {
				daAdapter = new DownloadAdapter(DownloadActivity.this, aList);
				lvDownload.setAdapter(daAdapter);
			} else if (daAdapter != null) {
				daAdapter.setaList(aList);
				daAdapter.notifyDataSetChanged();
			}
			csManager.ansynHandlerSdcardSize();
			// Once the list has loaded, the stored addedCount is reset to 0.
			clearDownCount();
			setDefaultBg();
			super.onPostExecute(result);
		}
	}

	AdapterView.OnItemClickListener downItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (aList != null) {
				DownloadInfo dInfo = aList.get(position);
				if (dInfo != null) {
					// Double division, for example 4 MB of 40 MB gives 0.1, which is playable. A
					// zero file length gives Infinity when amount > 0, which passes the check. It
					// gives NaN when amount is also 0, which fails the check and shows the toast.
					double percent = (double) dInfo.getAmount()
							/ dInfo.getFileLength();
					// The 10% threshold is the one stated in the toast text.
					if (percent >= 0.1) {
						String url = "file://" + Utils.FINAL_SAVE_MEDIA_PATH
								+ "/" + dInfo.mediaName + dInfo.taskName
								+ ".mp4";
						String title = "";
						// Only the media name is used when it equals the task name, so the title
						// is not doubled.
						if (!dInfo.getMediaName().equals(dInfo.getTaskName())) {
							title = dInfo.getMediaName() + dInfo.getTaskName();
						} else {
							title = dInfo.getMediaName();
						}
						String fileSize = dInfo.getFileLength() + "";
						DecimalFormat df = new DecimalFormat();
						// The percentage is reported with exactly two decimals, for example 0.125
						// becomes "12.50".
						df.setMinimumFractionDigits(2);
						df.setMaximumFractionDigits(2);
						String data = UploadUtils
								.offlineDataHeader("ublocalplay")
								+ ","
								+ df.format(percent * 100)
								+ ",-1,"
								+ SIDConstant.SID;
						UploadUtils
								.writeOfflineData(data, "ub_aphone_");
						downManager.playVideo(DownloadActivity.this, url,
								title, fileSize, percent, dInfo);
					} else {
						Toast.makeText(DownloadActivity.this,
								"下完10%即可播放", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

}
