/*
 * Turns user download actions into Intents for DownService, each marked by a "state" extra ("add",
 * "start", "pause" or "delete") and carrying the file name, position or ids the service needs.
 * addDownloadTask first checks the media item and its download URL, normalizes the task name, and
 * skips files already in the list. playVideo loads the play history in a background task and then
 * opens ObrilorPlayer on the local file. The count methods read the app's shared download list and
 * cache it in aList and app.
 */
package com.obrilor.video.talent.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;

/**
 * 下载任务管理类。
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";

	private ArrayList<DownloadInfo> aList = null;
	private ObrilorAndroidApp app;

	/**
	 * 将request请求添加到相应的List集合里
	 * 
	 * @param media
	 * @param picture
	 * @param yyFlag
	 */
	public void addDownloadTask(Context context, MediaItem media,
			String picture, String yyFlag) {

		// A null media item ends the call with a failure toast, and no service request is sent.
		if (media == null) {
			Toast.makeText(context,
					context.getString(R.string.movie_add_fail1), Toast.LENGTH_SHORT).show();
			LogUtil.i("down", "return -- media == " + media);
			return;
		}

		String itemmid = media.getMid();

		String itemhashid = media.getHashid();

		String itemfilename = itemhashid + ".mp4";
		String itemmedianame = media.getMedianame();
		String itemtaskname = media.getTaskname();
		String itempic = picture;
		String itemyyflag = yyFlag;
		String itemdurl = media.getDurl();
		String itemmtype = media.getMediatype();

		// A download URL gets the device MAC address added as a query parameter. Without a URL,
		// the waiting dialog is closed and the call stops.
		if (!Utils.isEmpty(itemdurl)) {
			itemdurl = itemdurl
					+ "&mac="
					+ Utils.getLocalMacAddress(BaseActivity.mBaseActivity);
		} else {
			// 未取得下载地址
			Utils.closeWaitingDialog();
			Toast.makeText(context, "下载失败 未请求到数据", Toast.LENGTH_LONG).show();
			return;
		}

		// A task name equal to the media name becomes empty. Only otherwise does a "yylang" flag
		// add a language marker, so the equality check wins when both apply.
		if (itemmedianame != null && itemtaskname != null
				&& itemmedianame.equals(itemtaskname)) {
			itemtaskname = "";
		} else if (!Utils.isEmpty(itemyyflag) && "yylang".equals(itemyyflag)) {
			itemtaskname = (itemtaskname == null ? "" : itemtaskname) + "（粤）";
		}
		/**
		 * 判断所添加的影片是否已经在列表中， 不在列表中的话生成新的下载任务的添加到列表中
		 * 在的话，提示用户不要重复添加影片到下载列表中
		 */
		if (Utils.isFirstDownload(context, itemfilename)) {

			// The file is named by hashid plus ".mp4", and that file name is what isFirstDownload
			// uses to detect duplicates.
			Intent service = new Intent(context, DownService.class);
			service.putExtra("state", "add");
			service.putExtra("filename", itemfilename);
			service.putExtra("medianame", itemmedianame);
			service.putExtra("taskname", itemtaskname);
			service.putExtra("picture", itempic);
			service.putExtra("durl", itemdurl);
			service.putExtra("mid", itemmid);
			service.putExtra("hashid", itemhashid);
			service.putExtra("mtype", itemmtype);

			context.startService(service);
		} else {

			// The file is already in the list, so the dialog is closed and the user is told it was
			// already added.
			Utils.closeWaitingDialog();
			Toast.makeText(context, itemmedianame + itemtaskname + " 已添加",
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * 开始下载任务
	 * 
	 * @param position
	 *            位置
	 */
	public void startDownload(Context context, int position, DownloadInfo dInfo) {
		if (null != dInfo && null != context) {
			String filename = dInfo.getFileName();

			Intent service = new Intent(context, DownService.class);
			// A start request names the task by both its file name and its list position.
			service.putExtra("state", "start");
			service.putExtra("filename", filename);
			service.putExtra("position", position);
			context.startService(service);
		}
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param postion
	 *            位置
	 */
	public void pauseDownload(Context context, int postion) {
		if (null != context) {
			Intent service = new Intent(context, DownService.class);
			// A pause request carries only the position, so it relies on the service's list order
			// matching the caller's.
			service.putExtra("state", "pause");
			service.putExtra("position", postion);
			context.startService(service);
		}
	}

	/***
	 * 删除下载任务
	 */
	public void deleteDownload(Context context, int position, DownloadInfo dInfo) {
		// A delete request adds the mid and hashid to the file name and position, and nothing is
		// sent when dInfo is null.
		if (null != context && null != dInfo) {
			String filename = dInfo.getFileName();

			Intent service = new Intent(context, DownService.class);
			service.putExtra("mid", dInfo.getMid());
			service.putExtra("state", "delete");
			service.putExtra("hashid", dInfo.hashId);
			service.putExtra("filename", filename);
			service.putExtra("position", position);
			context.startService(service);
		}
	}

	// 播放
	public boolean playVideo(Context context, String path, String name,
			String size, double percent, DownloadInfo downInfo) {
		// The result is false only for a null context. True means the task was queued, not that
		// playback started.
		boolean isSuccess = true;
		if (null != context) {
			PlayData data = new PlayData();
			data.setUrl(path);
			data.setName(name);
			data.setSize(size);
			data.setWatchablePercent(percent);
			data.setLocalFiel(true);

			// The argument order here must match the index checks in doInBackground.
			new PlayVideoTask().execute(context, path, size, percent, downInfo,
					data);
		} else {
			isSuccess = false;
		}
		return isSuccess;

	}

	/**
	 * Copies the task's ids, names and type plus the given path, size and percent into the history
	 * record, and logs each value. The call does nothing if either object is null.
	 */
	public static void setHistoryInfo(DownloadInfo downloadInfo,
			PlayHistoryInfo playHistoryInfo, String path, String size,
			double percent) {
		if (downloadInfo != null && playHistoryInfo != null) {
			playHistoryInfo.setMid(downloadInfo.getMid());
			LogUtil.v(TAG, "媒体ID" + downloadInfo.getMid());
			playHistoryInfo.setMedianame(downloadInfo.getMediaName());
			LogUtil.v(TAG, "媒体名称" + downloadInfo.getMediaName());
			playHistoryInfo.setHashid(downloadInfo.getHashId());
			LogUtil.v(TAG, "HashId" + downloadInfo.getHashId());
			playHistoryInfo.setTaskname(downloadInfo.getTaskName());
			LogUtil.v(TAG, "任务名称" + downloadInfo.getTaskName());
			playHistoryInfo.setMediatype(downloadInfo.getmType());
			LogUtil.v(TAG, "媒体类型" + downloadInfo.getmType());
			playHistoryInfo.setPurl(path);
			LogUtil.v(TAG, "播放路径" + path);
			playHistoryInfo.setSize(size);
			LogUtil.v(TAG, "文件大小" + size);
			playHistoryInfo.setPercent(percent + "");
			LogUtil.v(TAG, "文件下载百分比" + percent);
		}
	}

	/**
	 * The history lookup runs in doInBackground, off the main thread, and the player is then
	 * started from onPostExecute on the main thread.
	 */
	public class PlayVideoTask extends AsyncTask<Object, android.R.integer, Object> {

		private PlayHistoryInfo historyInfo;
		private PlayData data;
		private boolean isSendLocalHistory;
		private Context context;
		private String path;
		private String size;
		private double percent;
		private DownloadInfo downInfo;

		@Override
		protected Object doInBackground(Object... params) {

			// Parameters are read by position, and an argument of the wrong type leaves its field
			// at its default.
			if (params[0] instanceof Context) {
				context = (Context) params[0];
			}
			if (params[1] instanceof String) {
				path = (String) params[1];
			}
			if (params[2] instanceof String) {
				size = (String) params[2];
			}
			if (params[3] instanceof Double) {
				percent = (Double) params[3];
			}
			if (params[4] instanceof DownloadInfo) {
				downInfo = (DownloadInfo) params[4];
			}
			if (params[5] instanceof PlayData) {
				data = (PlayData) params[5];
			}

			/**
			 * 根据mid来查询播放记录，如果为该mid下载的媒资，则记录播放历史
			 */
			PlayHistoryDao localPlayDao = new PlayHistoryDao(context);
			// History is attached to the player only when the task has a non-empty mid.
			if (null != downInfo.getMid() && !"".equals(downInfo.getMid())) {
				isSendLocalHistory = true;
			} else {
				isSendLocalHistory = false;
			}

			// The record is looked up with the mid through findByHashid. If the found record's
			// hashid differs from this file's, its saved position is reset to 0 so playback starts
			// from the beginning.
			historyInfo = localPlayDao.findByHashid(downInfo.getMid());
			if (historyInfo == null) {
				historyInfo = new PlayHistoryInfo();
			} else if (!historyInfo.getHashid().equals(downInfo.getHashId())) {
				historyInfo.setPosition(0L);
			}

			setHistoryInfo(downInfo, historyInfo, path, size, percent);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Intent i = new Intent(context, ObrilorPlayer.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("download_key", data);
			if (isSendLocalHistory) {
				mBundle.putSerializable("play_history_info_key", historyInfo);
			}
			i.putExtras(mBundle);
			context.startActivity(i);
		}

	}

	/***
	 * 获取未完成下载项个数
	 * 
	 * @return
	 */
	public int getUncompletedCount(Context context) {
		// Counts the entries whose state is not COMPLETE and returns 0 when the app has no list.
		// As a side effect it caches app and aList.
		int count = 0;
		app = (ObrilorAndroidApp) context.getApplicationContext();
		aList = app.getDownList();
		if (null != aList) {
			for (int i = 0; i < aList.size(); i++) {
				if (DownloadThread.COMPLETE != aList.get(i).getState()) {
					count++;
				}
			}
		}
		return count;

	}

	/**
	 * 获取下载任务总数
	 * 
	 * @return
	 */
	public int getTotalCount(Context context) {
		// Returns the size of the app's download list, or 0 when that list is null.
		int count = 0;
		app = (ObrilorAndroidApp) context.getApplicationContext();
		aList = app.getDownList();
		if (null != aList) {
			count = aList.size();
		}
		return count;

	}

}
