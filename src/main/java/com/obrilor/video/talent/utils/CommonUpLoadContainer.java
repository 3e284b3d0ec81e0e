/*
 * Reports a user's confirmed filter choices. It builds one condition string and always writes it
 * as an offline record. When the network is available, it also sends the same data as a stats
 * request through NetWorkTask.
 */
package com.obrilor.video.talent.utils;

import android.content.Context;

import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.report.UploadUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class CommonUpLoadContainer {

	public static final String TAG = "CommonUpLoadContainer";
	
	
	/**
	 * 功能简述: 上传用户点击筛选确定时的详细请求参数
	 * @param context  上下文
	 * @param sort    条件类型标识 -表示哪个再哪个前面
	 * @param userSelectData 用户选择的筛选条件
	 * @param channel 频道
	 */
	public static void upLoadFilterStr(Context context,String[] sort, ArrayList<MainIndexItem> userSelectData,String channel){
   	    	
 		try {
 			
 			 String  condition = "";
 			 String  devCondition = Utils.getDeviceInfo(context);
 			 // Pairs sort[i] with the URL-encoded key of the i-th selected item, so sorts {a,b}
 			 // with keys x,y give "a-x_b-y". Any exception, such as fewer items than sorts, is
 			 // caught below and nothing is recorded or sent.
 			 for(int i = 0; i < sort.length; i++){
	            	if(i == 0){
	            		    condition = condition + sort[i] + "-" + URLEncoder.encode(userSelectData.get(i).getKey(),"UTF-8");
		 			 }else{
		 				 condition = condition + "_" + sort[i] + "-" + URLEncoder.encode(userSelectData.get(i).getKey(),"UTF-8");
		 			 }
				 }
 			 //本地写离线数据
 			String  devCondition1 = UploadUtils.offlineDataHeader("ubfilterstr") + "," + channel + "," + condition + "," + SIDConstant.SID;
 			// The offline record is written before the network check, so it is kept even when the
 			// device is offline.
 			UploadUtils.writeOfflineData(devCondition1,"ub_aphone_");
 			 if(!Utils.isAvailable(context)) return;
 			String startAction = "http://stats.example-video.example/ecom_mobile/ubfilterstr"
 					+ "?" + "dev=" + devCondition
 					+ "&channel=" + channel
 					+ "&condition=" + condition
 					+ "&sid=" + SIDConstant.SID;
 			
 			LogUtil.v(TAG, "用户点击筛选确定时的详细请求参数" + startAction); 
 			Utils.setUserFilterInfo(startAction);
 			new NetWorkTask().execute(context, 28, null, startAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
