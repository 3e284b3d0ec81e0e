/*
 * Sends statistics reports through NetWorkTask in one of two ways. One overload builds a stat URL
 * from device, network and session details; the other fires a URL the caller has already built.
 */
package com.obrilor.video.talent.report;

import android.content.Context;

import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

public class UploadReportImpl implements UploadReport {

    private Context context;

    public UploadReportImpl(Context context) {
        this.context = context;
    }

    @Override
    public void doUploadReport(String uploadTypeStr, String uploadContentStr, int stateTag) {
        String device = Utils.getDeviceType(context) + "_" + Utils.getOSVersion(context) + "_"
                + Utils.getDeviceModel();
        // uploadContentStr is spliced in raw between nt and sid and is not encoded here, so it
        // must start with "&". dev joins the device type, OS version and model with underscores.
        String mStartAction = "http://stat.example/ecom_mobile/" + uploadTypeStr + "?dev=" + device + "&mac="
                + Utils.getLocalMacAddress(context) + "&ver=" + Utils.APP_VERSION + "&nt="
                + Utils.reportNetType(context) + uploadContentStr + "&sid=" + SIDConstant.getSID(context);
        new NetWorkTask().execute(context, stateTag, null, mStartAction);
    }

    @Override
    public void doUploadReport(String uploadStr, int stateTag) {
        // Null or empty URLs are dropped without sending anything.
        if (uploadStr != null && !"".equals(uploadStr)) {
            new NetWorkTask().execute(context, stateTag, null, uploadStr);
        }
    }

}
