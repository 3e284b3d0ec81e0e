/*
 * Launches ObrilorPlayer for an on-demand item and passes the live play list along with it, so the
 * player gets both sets of data. The constructor stores the context, both lists and the selected
 * position. StartToPlayer then builds a display name from the chosen item and packs everything
 * into the intent's extras.
 */
package com.obrilor.video.talent.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;

/**
 * 功能简述:方便点播进直播时处理点播的数据和直播的数据
 */
public class GetNextOrPreData {

	private static final String TAG = "GetNextOrPreData";

	private Context context;
	private int position;
	private ArrayList<DRdata.DRdataPlayList> dpPlayList;

	private ArrayList<Fsps> fsps;

	public GetNextOrPreData(Context context, ArrayList<Fsps> fsps,
			ArrayList<DRdata.DRdataPlayList> dpPlayList, int position) {
		this.context = context;
		this.fsps = fsps;
		this.dpPlayList = dpPlayList;
		this.position = position;
	}

	public void StartToPlayer() {

		if (fsps != null) {

			// position must be a valid index into fsps. A null fsps skips the launch entirely.
			Fsps fsp = fsps.get(position);
			String mediaName = fsp.getMedianame();
			String taskName = fsp.getTaskname();
			String videoName = getVideoName(mediaName, taskName);
			Bundle bundle = new Bundle();
			bundle.putString("videoname", videoName);
			bundle.putSerializable("livedata", dpPlayList);
			bundle.putString("playtype", "demand");
			bundle.putSerializable("demandata", fsps);
			bundle.putInt("liveposition", position);
			Intent intent = new Intent();
			intent.setClass(context, ObrilorPlayer.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			// The transition is applied through BaseActivity.mBaseActivity, not through the passed
			// context.
			BaseActivity.mBaseActivity.overridePendingTransition(R.anim.fade,
					R.anim.hold);
		}
	}

	/**
	 * 功能简述:视频播放名称问题
	 * 
	 * @param mediaName
	 *            媒资名称
	 * @param taskName
	 *            内容名称
	 */
	private String getVideoName(String mediaName, String taskName) {
		// Joins the media and task names when both are non-empty, otherwise uses whichever one is
		// present, otherwise returns an empty string; "Show" and "Ep1" give "ShowEp1".
		String videoName = "";
		if (!Utils.isEmpty(mediaName)) {
			if (!Utils.isEmpty(taskName)) {
				videoName = mediaName + taskName;
			} else {
				videoName = mediaName;
			}
		} else {
			if (!Utils.isEmpty(taskName)) {
				videoName = taskName;
			}
		}
		LogUtil.e(TAG, "媒体名称" + videoName);
		return videoName;
	}
}
