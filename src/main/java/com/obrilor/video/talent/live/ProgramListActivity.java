/*
 * Shows past program entries from the ProgramPage passed in the intent, and on a tap either queues
 * a download or starts playback, depending on the "flag" extra. In play mode, an entry whose durl,
 * mpurl and purl are all "" opens the player in live mode with the entry itself. Otherwise mpurl
 * is sent as request 42 through NetWorkTask, and bindData later opens the player in demand mode
 * with the playlist filled into drData. onItemClick saves the position and names in fields that
 * bindData reads when the response arrives, so those fields carry state between the request and
 * its result.
 */
package com.obrilor.video.talent.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.download.DownloadBroadcastReceiver;
import com.obrilor.video.talent.download.DownloadManager;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;

/**
 * 往期节目
 */
public class ProgramListActivity extends BaseActivity implements AdapterView.OnItemClickListener, IBindData {

	private static final String TAG = "ProgramListActivity";

	private GridView mGridView;
	private ProgramListAdapter mProgramAdapter;
	private DownloadBroadcastReceiver downBroadcastReceiver;
	private ArrayList<Fsps> mdemanFsps;
	private int curPositionInPlayList = 0;
	private Intent mIntent;
	private ProgramPage mProgramPage;
	private ArrayList<Fsps> mArrayFsps;
	private String Flag;
	/** 媒体名称 */
	private String mediaName;
	/** 视频名称 */
	private String mtaskName;
	private DRdata drData;
	private ListView mProgramList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkWlan later reads this static field as its context, so it must be assigned before
		// any tap can reach the network check.
		BaseActivity.mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		// initData must run before initTitle, because initTitle reads mProgramPage for the title
		// text.
		initData();
		initTitle();
		initView();
	}

	private void initData() {
		mProgramList = (ListView) findViewById(R.id.lv_episode);
		mIntent = getIntent();
		Flag = mIntent.getStringExtra("flag");
		// The intent must carry a ProgramPage under "program" whose getPinfos() is non-null, since
		// both are dereferenced without checks.
		mProgramPage = (ProgramPage) mIntent.getSerializableExtra("program");
		mArrayFsps = mProgramPage.getPinfos().getFsps();
		// A null entry list becomes an empty one, so the adapter reports a count of 0 instead of
		// failing.
		if (mArrayFsps == null) {
			mArrayFsps = new ArrayList<Fsps>();
		}
		// The adapter keeps this same list object, so entries it trims in download mode also
		// disappear from mArrayFsps, which bindData later sends to the player.
		mProgramAdapter = new ProgramListAdapter(this, mArrayFsps);
		// Only the exact string "download" switches the adapter to download mode; any other flag,
		// or none, leaves it in normal mode.
		if ("download".equals(Flag)) {
			mProgramAdapter.setDownload(Flag);
		}
		mProgramList.setAdapter(mProgramAdapter);
		mProgramList.setOnItemClickListener(this);
		// A single receiver serves every download tap, and each tap re-points it to the row that
		// was tapped.
		downBroadcastReceiver = new DownloadBroadcastReceiver();
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.mediainfo_list_other, null);
	}

	@Override
	protected void onClickLeftButton() {
		finish();
	}

	@Override
	protected void onClickRightButton() {
	}

	@Override
	protected void onScreenSlideToLeft() {

	}

	@Override
	protected void onScreenSlideToRight() {

	}

	private void initTitle() {
		setTitileBarBackgColor(Color.WHITE);
		setRightButtonHide();
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setLeftButtonText("");
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		setTitleFontColor(Color.BLACK);
		if (mProgramPage != null) {
			String titleText = mProgramPage.getName();
			if (!Utils.isEmpty(titleText)) {
				setTitleText(titleText);
				setTitleMaxLines(2);
			}
		}
		// 设置大小
		int deviceWidthPixels = Utils.getWidthPixels(this);
		// Widths fall into ranges, for example 600px lands in (480, 720] and gets size 20, bar
		// height 120 and a 460x120 title, while widths above 800, or 0 and below, take the last
		// branch.
		if (deviceWidthPixels <= 480 && deviceWidthPixels > 320) {
			setTitleSize(20);
			setTitleBarHeight(80);
			setTitleWidhtAndHight(316, 80);
			setRightButtonMargin(8);
		} else if (deviceWidthPixels <= 320 && deviceWidthPixels > 0) {
			setTitleSize(18);
			setTitleBarHeight(54);
			setTitleWidhtAndHight(208, 54);
		} else if (deviceWidthPixels <= 720 && deviceWidthPixels > 480) {
			setTitleSize(20);
			setTitleBarHeight(120);
			setTitleWidhtAndHight(460, 120);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
		} else if (deviceWidthPixels <= 800 && deviceWidthPixels > 720) {
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);
		} else {
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);
		}
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gv_episode);
		// The grid is hidden, so the list is the only collection this screen shows.
		mGridView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fsps fsps = (Fsps) parent.getAdapter().getItem(position);
		if ("download".equals(Flag)) {
			// A download needs both durl and hashid; if either is empty, only a toast appears and
			// no task is queued.
			if (!Utils.isEmpty(fsps.getDurl()) && !Utils.isEmpty(fsps.getHashid())) {
				MediaItem mediaItem = new MediaItem();
				mediaItem.setDurl(fsps.getDurl());
				mediaItem.setHashid(fsps.getHashid());
				if (!Utils.isEmpty(fsps.getMedianame())) {
					mediaItem.setMedianame(fsps.getMedianame());
				} else {
					// A missing medianame or taskname is replaced by the net_problem text, and a
					// missing mid defaults to "0".
					mediaItem.setMedianame(getString(R.string.net_problem));
				}
				if (!Utils.isEmpty(fsps.getTaskname())) {
					mediaItem.setTaskname(fsps.getTaskname());
				} else {
					mediaItem.setTaskname(getString(R.string.net_problem));
				}
				if (!Utils.isEmpty(fsps.getMid())) {
					mediaItem.setMid(fsps.getMid());
				} else {
					mediaItem.setMid("0");
				}
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.addDownloadTask(this, mediaItem, null, null);
				// After queuing, the receiver is bound to this row's item_layout with type "live",
				// and setBtnBg updates that row.
				RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
				downBroadcastReceiver.setmType("live");
				downBroadcastReceiver.setView(rlLayout);
				downBroadcastReceiver.setBtnBg();
			} else {
				Toast.makeText(this, R.string.netdown, Toast.LENGTH_LONG).show();
			}
		}
		// A flag other than "download" or "play" does nothing here except the transition at the
		// end.
		if ("play".equals(Flag)) {
			if (fsps != null) {
				String Durl = fsps.getDurl();
				String Mpurl = fsps.getMpurl();
				String Purl = fsps.getPurl();
				// Only exact "" values count as empty, so null URLs skip this branch: with Durl
				// null and Mpurl "", control reaches the else branch and shows the
				// player_uri_isnull toast.
				if ("".equals(Durl) && "".equals(Mpurl) && "".equals(Purl)) {
					if (!Utils.isEmpty(fsps.getFsp())) {
						Intent intent = new Intent(this, ObrilorPlayer.class);
						Bundle bundle = new Bundle();
						// 传递值
						bundle.putSerializable("livedata", fsps);
						bundle.putBoolean("liveflag", true);
						intent.putExtras(bundle);
						intent.putExtra("liveflag", true);
						intent.putExtra("playtype", "live");
						startActivity(intent);
					} else {
						Toast.makeText(this, R.string.play_uri_null, Toast.LENGTH_LONG).show();
					}
				} else {
					// These values are kept for bindData, which runs when request 42 finishes; a
					// second tap before then overwrites them.
					curPositionInPlayList = position;
					String mpurl = fsps.getMpurl();
					mediaName = fsps.getMedianame();
					mtaskName = fsps.getTaskname();
					if (!Utils.isEmpty(mpurl)) {
						// Message 3 goes out before the request, and message 2 follows on every
						// outcome: network down, empty mpurl, or the tag-42 response in bindData.
						fxHandler.sendEmptyMessage(3);
						if (checkWlan()) {
							drData = new DRdata();
							// Tag 42 matches the check in bindData, and the task fills this new
							// drData, which bindData then reads.
							new NetWorkTask().execute(this, 42, mpurl, drData);
						} else {
							fxHandler.sendEmptyMessage(2);
							Toast.makeText(this, R.string.net_shutdown, Toast.LENGTH_LONG).show();
						}
					} else {
						fxHandler.sendEmptyMessage(2);
						Toast.makeText(this, R.string.player_uri_isnull, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(this, R.string.loaddatafail, Toast.LENGTH_LONG).show();
			}
		}
		// Runs on every tap, including taps that only show a toast.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 42) {
			fxHandler.sendEmptyMessage(2);
			// The result is null when request 42 failed. The dialog appears only while the network
			// is reachable.
			if (object != null) {
				String videoname = getVideoName(mediaName, mtaskName);
				// The playlist comes from the drData field; object is only tested for null.
				ArrayList<DRdata.DRdataPlayList> drplayList = drData.getPlaylist();
				Bundle bundle = new Bundle();
				bundle.putString("videoname", videoname);
				bundle.putSerializable("livedata", drplayList);
				bundle.putString("playtype", "demand");
				// The full entry list goes with the tapped position so the player can move within
				// it.
				bundle.putSerializable("demandata", mArrayFsps);
				bundle.putInt("liveposition", curPositionInPlayList);
				bundle.putBoolean("liveflag", false);
				Intent intent = new Intent();
				intent.setClass(this, ObrilorPlayer.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// A failed request shows the dialog only while the network is reachable.
				if (Utils.isCheckNetAvailable(this)) {
					Utils.showDialog(getString(R.string.tip), getString(R.string.player_sure), null, getString(R.string.cannotplay), false);
				}
			}
		}
	}

	/***
	 * 获取视频名称
	 * 
	 * @param mediname
	 *            媒体名称
	 * @param taskName
	 *            视频名称
	 */
	private String getVideoName(String mediname, String taskName) {
		// The two parts are joined with no separator: "News" and "Ep1" give "NewsEp1", a single
		// non-empty part is used alone, and if both are empty the result is "".
		String videoname = "";
		if (!Utils.isEmpty(mediname)) {
			if (!Utils.isEmpty(taskName)) {
				videoname = mediname + taskName;
			} else {
				videoname = mediname;
			}
		} else {
			if (!Utils.isEmpty(taskName)) {
				videoname = taskName;
			}
		}
		LogUtil.e(TAG, "媒体名称" + videoname);
		return videoname;
	}

	/***
	 * 检测网络状况
	 */
	private boolean checkWlan() {
		boolean isSuccess = false;
		// Shows its own netdown toast on failure, and onItemClick then adds a net_shutdown toast
		// of its own.
		if (!Utils.isCheckNetAvailable(BaseActivity.mBaseActivity)) {
			Toast.makeText(this, R.string.netdown, Toast.LENGTH_SHORT).show();
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		ActivityHolder.getInstance().removeActivity(this);
	}

	/**
	 * 不同设备大小显示不同
	 */
	private void setTitleSize() {
		// Matches exact widths, unlike the ranges in initTitle, so a 600px screen takes the last
		// branch here.
		if (Utils.getWidthPixels(this) == 800) {
			setCommentTitleSize(27);
			setTitleBarHeight(136);
			setLeftButtonMargin(27);
			setTitleWidhtAndHight(220, LayoutParams.WRAP_CONTENT);
		} else if (Utils.getWidthPixels(this) == 720) {
			setCommentTitleSize(21);
			setLeftButtonMargin(23);
			setTitleBarHeight(120);
			setTitleWidhtAndHight(200, LayoutParams.WRAP_CONTENT);

		} else if (Utils.getWidthPixels(this) == 320) {
			setCommentTitleSize(17);
			setLeftButtonMargin(0);
			setTitleBarHeight(52);
		} else {
			setCommentTitleSize(19);
			setLeftButtonMargin(0);
			setTitleBarHeight(78);
		}
	}
}
