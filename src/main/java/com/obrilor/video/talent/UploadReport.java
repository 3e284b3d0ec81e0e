/*
 * Builds a metrics URL from the report type as path plus device, MAC, app version, network type,
 * caller text and SID, then passes it with stateTag to a NetWorkTask. The caller text follows the
 * network type directly, so it must start with &. Calls from VideoPlayerActivity get _vlc appended
 * to the version.
 */
package com.obrilor.video.talent;

import android.content.Context;

import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.vlcplayer.VideoPlayerActivity;

public class UploadReport {
	public static void doUploadReport(Context context, String uploadTypeStr,
			String uploadContentStr, int stateTag) {
		String device = Utils.getDeviceType(context) + "_"
				+ Utils.getOSVersion(context) + "_" + Utils.getDeviceModel();

		String netStr = "&nt=";
		if (context instanceof VideoPlayerActivity) {
			netStr = "_vlc&nt=";
		}

		String mStartAction = "http://metrics.example/ecom_mobile/"
				+ uploadTypeStr + "?dev=" + device
				+ "&mac="
				+ Utils.getLocalMacAddress(context)
				+ "&ver=" + Utils.APP_VERSION
				+ netStr + Utils.reportNetType(context) + uploadContentStr
				+ "&sid="
				+ SIDConstant.getSID(context);
		new NetWorkTask().execute(context, stateTag, null, mStartAction);
	}
}
