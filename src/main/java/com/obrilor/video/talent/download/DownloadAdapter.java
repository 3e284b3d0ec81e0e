/*
 * Binds the application's shared download list to list-view rows, one DownloadInfo per row.
 * getView inflates or reuses a row through ViewHolder and fills its progress bar and name. It then
 * calls calDownSpeed, which sets the size, status and speed text from the task state and the
 * current network and SD card checks. The deleteState flag, set with setDelete before the list is
 * redrawn, switches every row between delete mode and control/play mode. Button touches go to
 * TouchListener, which turns them into DownloadManager requests or into playback.
 */
package com.obrilor.video.talent.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 下载列表的adapter
 */
public class DownloadAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<DownloadInfo> aList;
	private Context dContext;
	/**
	 * Holds the time each item was last drawn, used for the speed shown while downloading. The map
	 * is keyed by object identity, so two equal DownloadInfo objects keep separate times.
	 */
	private final Map<DownloadInfo, Long> lastUpdatedTimes = new IdentityHashMap<DownloadInfo, Long>();
	/**
	 * The pattern "0.##" prints at most two decimals and drops trailing zeros: 1.5 prints "1.5"
	 * and 2.0 prints "2".
	 */
	private DecimalFormat df;
	private boolean deleteState = false; // 初始 为非删除状态
	private ObrilorAndroidApp app;

	/**
	 * When context is null, app stays null and getView keeps whatever list this adapter was given.
	 */
	public DownloadAdapter(Context context, ArrayList<DownloadInfo> list) {
		inflater = LayoutInflater.from(context);
		dContext = context;
		this.aList = list;
		df = new DecimalFormat("0.##");// 保留小数位
		if (null != context) {
			app = (ObrilorAndroidApp) context.getApplicationContext();
		}
	}

	public int getCount() {
		return aList == null ? 0 : aList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null != app) {
			// Each call replaces aList with the app's current download list, so the list from the
			// constructor or setaList only lasts until the next row is drawn. getCount then
			// reports the size of that app list.
			aList = app.getDownList();
		}

		if (convertView == null) {
			if (null == inflater && null != dContext) {
				inflater = (LayoutInflater) dContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			convertView = inflater.inflate(R.layout.item_download_listview,
					null);
			viewHolder = new ViewHolder();
			viewHolder.btnControl = (Button) convertView
					.findViewById(R.id.btnControl);// 控制暂停start功能
			viewHolder.btnDelete = (Button) convertView
					.findViewById(R.id.btnDelete);// 删除功能
			viewHolder.btnPlay = (Button) convertView.findViewById(R.id.btnPlay); // 播放功能
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.ProgressBarDown); // 进度条
			viewHolder.pBarParent = (LinearLayout) convertView
					.findViewById(R.id.linearLayProcess);
			viewHolder.tvAmount = (TextView) convertView
					.findViewById(R.id.tv_already_download);// 显示已下载多少M
			viewHolder.tvTotalAmount = (TextView) convertView
					.findViewById(R.id.tv_total_download);// 电影总共大小
			viewHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.lblStatus);// 显示状态文本（已下载、下载中、已暂停等状态）
			viewHolder.tvSpeed = (TextView) convertView
					.findViewById(R.id.tv_download_speed);// 显示下载速度
			viewHolder.tvVideoName = (TextView) convertView
					.findViewById(R.id.lblVideoName);// 电影名称控件

			viewHolder.rlDownLayout = (RelativeLayout) convertView
					.findViewById(R.id.videolayout);
			// The holder is stored on the row so a recycled row skips the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);// setTaged
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (null != aList) {
			// The list can change between getCount and getView, so a position past its end leaves
			// the row as it was.
			if (position < aList.size()) {
				DownloadInfo inf = aList.get(position);
				if (inf == null) {
					convertView = null;
				} else {
					// The bar's maximum is the file length and its progress is the bytes received
					// so far, so both use the same unit.
					viewHolder.progressBar.setMax(inf.fileLength);
					viewHolder.progressBar.setProgress(inf.amount);
					// addDownloadTask sends an empty task name when it equals the media name, so
					// the title here shows that name only once.
					viewHolder.tvVideoName.setText(inf.mediaName + inf.taskName);

					// 计算下载速度
					calDownSpeed(inf, viewHolder);
					// A new listener is made on every bind, so a recycled row always acts on the
					// item it currently shows, not on the one it showed before.
					TouchListener tl = new TouchListener(position, inf);
					// start按钮和play按钮和控制删除按钮的区别
					// 根据下载的任务状态，来控制相应的按钮显示
					if (deleteState) {
						viewHolder.btnControl.setVisibility(View.GONE);
						viewHolder.btnPlay.setVisibility(View.GONE);
						viewHolder.btnDelete.setVisibility(View.VISIBLE);
						viewHolder.btnDelete.setOnTouchListener(tl);
						viewHolder.rlDownLayout
								.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
					} else {
						// A completed task shows the play button, and any other state shows the
						// start/pause control.
						if (inf.getState() == DownloadThread.COMPLETE) {
							viewHolder.btnDelete.setVisibility(View.GONE);
							viewHolder.btnControl.setVisibility(View.GONE);
							viewHolder.btnPlay.setVisibility(View.VISIBLE);
						} else {
							viewHolder.btnDelete.setVisibility(View.GONE);
							viewHolder.btnPlay.setVisibility(View.GONE);
							viewHolder.btnControl.setVisibility(View.VISIBLE);
						}
						// FOCUS_BLOCK_DESCENDANTS keeps the buttons from taking focus away from
						// the row itself.
						viewHolder.rlDownLayout
								.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						viewHolder.btnControl.setOnTouchListener(tl);
						viewHolder.btnPlay.setOnTouchListener(tl);
					}

				}
			}

		}

		return convertView;
	}

	/**
	 * 设置是否为删除状态
	 * 
	 * @param st
	 */
	public void setDelete(boolean st) {
		deleteState = st;
	}

	/**
	 * 获取当前是否为删除状态
	 */
	public boolean getDelete() {
		return deleteState;
	}

	/**
	 * 更新adapter中对应的list
	 */
	public void setaList(ArrayList<DownloadInfo> aList) {
		this.aList = aList;
	}

	/**
	 * 计算当前下载速度
	 */
	private void calDownSpeed(DownloadInfo inf, ViewHolder vh) {
		// Every branch below starts from all three text views visible, because a recycled row may
		// have hidden them for an earlier item.
		if (null != inf && null != vh) {

			vh.tvAmount.setVisibility(View.VISIBLE);
			vh.tvSpeed.setVisibility(View.VISIBLE);
			vh.tvTotalAmount.setVisibility(View.VISIBLE);

			if (inf.amount == 0) {// 未开始下载时显示0M
				vh.tvAmount.setText("0M");
			} else {
				// Bytes become megabytes with decimals: 1572864 bytes gives 1.5, shown as "1.5M".
				double downed = inf.amount / 1024.0 / 1024.0;
				vh.tvAmount.setText(df.format(downed) + "M");
			}

			// Integer division cuts off the fraction, so a 1572864-byte file shows "/1MB" even
			// though the received amount can show "1.5M".
			vh.tvTotalAmount.setText("/" + inf.fileLength / 1024 / 1024 + "MB   ");
			boolean isNetAvailable = Utils.isCheckNetAvailable(dContext);
			boolean isSDcardExist = Utils.checkSDCard();
			// State 0 is handled the same way as PAUSE.
			switch (inf.state) {
			// 显示暂停
			case 0:
			case DownloadThread.PAUSE:
				// A length of 0 means the size is not known yet, so the amount and total are
				// hidden rather than shown as zero.
				if (inf.getFileLength() == 0) {
					vh.tvAmount.setVisibility(View.GONE);
					vh.tvTotalAmount.setVisibility(View.GONE);
				}
				vh.tvSpeed.setText(R.string.down_state_pause);// 暂停
				vh.btnControl
						.setBackgroundResource(R.drawable.download_controlbtn_selector);
				vh.pBarParent.setVisibility(View.VISIBLE);

				break;
			// 显示等待
			case DownloadThread.INIT:
			case DownloadThread.WAITING:
				// Waiting and init tasks use the pause drawable on the control button and hide the
				// progress bar.
				vh.btnControl
						.setBackgroundResource(R.drawable.download_pausebtn_selector);
				vh.pBarParent.setVisibility(View.GONE);
				if (isNetAvailable) {
					if (inf.getFileLength() == 0) {
						vh.tvAmount.setVisibility(View.GONE);
						vh.tvTotalAmount.setVisibility(View.GONE);
					}
					if (isSDcardExist) {
						vh.tvSpeed.setText(R.string.down_state_waiting);// 等待
					} else {
						vh.tvSpeed.setText(R.string.no_sdcard_added);
					}

				} else {
					if (inf.getFileLength() == 0) {
						// When offline and the size is unknown, the amount view is reused for the
						// "added offline" message and the other two views are hidden.
						vh.tvAmount.setText(R.string.offline_added);
						vh.tvSpeed.setVisibility(View.GONE);
						vh.tvTotalAmount.setVisibility(View.GONE);
					} else {
						vh.tvSpeed.setText(R.string.net_shutdown);
					}
				}
				break;
			// 下载中
			case DownloadThread.DOWNLOADING:
				vh.btnControl
						.setBackgroundResource(R.drawable.download_pausebtn_selector);
				vh.pBarParent.setVisibility(View.VISIBLE);
				if (isNetAvailable) {
					if (isSDcardExist) {
						// downSpeed is the number of bytes gained since this item was last drawn.
						// lastSize is moved forward so the next draw measures from here.
						inf.downSpeed = inf.amount - inf.lastSize;
						inf.lastSize = inf.amount;
						// The interval runs from this item's last draw, kept per item like lastSize.
						// On the first draw it runs from 0, giving a speed near 0.
						long now = System.currentTimeMillis();
						Long last = lastUpdatedTimes.get(inf);
						Long time = now - (last == null ? 0L : last);
						lastUpdatedTimes.put(inf, now);
						String s = dContext.getString(R.string.down_state_start);
						// Bytes per millisecond are shown as KB/s: 512000 bytes over 500 ms shows
						// 1024. Math.max stops a division by zero when two draws fall in the same
						// millisecond.
						vh.tvSpeed
								.setText(s + " " + inf.downSpeed / Math.max(time, 1L) + "KB/s");
					} else {
						vh.tvSpeed.setText(R.string.no_sdcard_added);
					}
				} else {
					if (inf.getFileLength() == 0) {
						vh.tvAmount.setText(R.string.offline_added);
						vh.tvSpeed.setVisibility(View.GONE);
						vh.tvTotalAmount.setVisibility(View.GONE);
					} else {
						vh.tvSpeed.setText(R.string.net_shutdown);
					}
				}
				break;
			// 下载完成
			case DownloadThread.COMPLETE:
				vh.tvSpeed.setText(R.string.down_btn_ok);// 已完成
				// For a finished task, the amount view shows the whole file size in truncated
				// megabytes, and the total view is hidden.
				vh.tvAmount
						.setText(inf.fileLength / 1024 / 1024 + "M" + " ");
				vh.btnControl
						.setBackgroundResource(R.drawable.download_playbtn_selector);
				vh.pBarParent.setVisibility(View.GONE);
				vh.tvTotalAmount.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 用于实现实现startbtn deletebtn的触摸监听事件
	 */
	class TouchListener implements View.OnTouchListener {
		int position;
		DownloadInfo downInfo;

		public TouchListener(int pos, DownloadInfo info) {
			position = pos;
			downInfo = info;

		}

		/**
		 * Only ACTION_UP is acted on, and the action is chosen by the id of the touched button.
		 * Returning false leaves the event unconsumed, so the button's own pressed and click
		 * handling still run.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();// 点击的标示
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 抬起时处理点击
				switch (id) {
				case R.id.btnControl:// 点击start或暂停按钮
					// The control button always asks the service to start this task, and only when
					// both the network and the SD card checks pass. Otherwise the touch does
					// nothing.
					DownloadManager downManager = new DownloadManager();
					// 判断当前手机是否联网
					if (Utils.isCheckNetAvailable(dContext)) {
						// 判断当前手机是否存在sd卡或是否可进行写操作
						if (Utils.checkSDCard()) {
							if (null != downManager)
								downManager.startDownload(dContext, position,
										downInfo);
						}
					}
					break;
				case R.id.btnDelete:// 点击删除按钮
					// The waiting dialog is opened before the delete request is sent to the
					// service.
					Utils.startWaitingDialog(dContext);
					new DownloadManager().deleteDownload(dContext, position, downInfo);
					break;
				case R.id.btnPlay:// 点击播放
					DownloadManager manager = new DownloadManager();
					if (downInfo != null) {
						// The play path is a file URI built from the save directory and the media
						// and task names, with ".mp4" added.
						String path = "file://" + Utils.FINAL_SAVE_MEDIA_PATH
								+ "/" + downInfo.mediaName + downInfo.taskName
								+ ".mp4";
						// The media name is used alone when it equals the task name, so it is not
						// shown twice.
						String name = "";
						if (!downInfo.getMediaName().equals(
								downInfo.getTaskName())) {
							name = downInfo.getMediaName()
									+ downInfo.getTaskName();
						} else {
							name = downInfo.getMediaName();
						}
						String size = downInfo.getFileLength() + "";
						// A local-play report line is written before playback, holding the header,
						// "100", -1 and the SID.
						UploadUtils.writeOfflineData(UploadUtils
								.offlineDataHeader("ublocalplay")
								+ ","
								+ df.format(100L)
								+ ",-1," + SIDConstant.SID, "ub_aphone_");
						if (null != manager)
							manager.playVideo(dContext, path, name, size, 1.0,
									downInfo);
					}
					break;
				}
				break;
			}
			return false;
		}
	}

	/**
	 * 成员变量的持有者，这样以后再读取就不用再findviewbyid
	 */
	static class ViewHolder {
		LinearLayout pBarParent;
		ProgressBar progressBar;
		TextView tvVideoName;
		TextView tvSpeed;
		TextView tvAmount;
		TextView tvStatus;
		TextView tvTotalAmount;
		Button btnControl;
		Button btnDelete;
		Button btnPlay;
		RelativeLayout rlDownLayout;
	}
}
