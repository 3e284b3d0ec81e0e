/*
 * Acts on only one server command. When cmd_type is 3, cmd_param is appended to the push URL and
 * push data is fetched into a list shared with NotificationService. The other callbacks do nothing
 * and return 0.
 */
package com.obrilor.video.talent.push;

import com.obrilor.video.talent.domain.PushInfo;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.LogUtil;

import java.util.ArrayList;

public class LoginClientImpl implements LoginClient.LoginServerCallBack {
	
	/**
	 * The same list object as NotificationService.pushInfos, so the fetch fills the list that
	 * bindData reads.
	 */
	ArrayList<PushInfo> pushInfos = null;
	private String mPushUrl = null;
	
	public LoginClientImpl(ArrayList<PushInfo> pinfos, String url) {
		pushInfos = pinfos;
		this.mPushUrl = url;
	}
	
	@Override
	public int execute_cmd(int cmd_type, int dif_time, String cmd_param) {
		LogUtil.i("down", "cmd == " + cmd_type + " dif_time == " + dif_time + " cmd_str == " + cmd_param);
		if(3 == cmd_type) {
			// The URL built in ServiceManager ends in "&ps=", so cmd_param becomes the value of
			// ps.
			sendPushRequest(this.mPushUrl + cmd_param);
		}
		return 0;
	}

	@Override
	public int set_location(int location) {
		return 0;
	}

	@Override
	public int notify_task_state(int task_state) {
		return 0;
	}

	@Override
	public int labin_report(int type, int ivalue, long pvalue, int uivalue, int uuvalue) {
		return 0;
	}
	
	private void sendPushRequest(String url) {
		LogUtil.i("down", "发送请求mPushUrl == " + url);
		// 每条推送重新取，bindData 读的是 pushInfos.get(0)
		pushInfos.clear();
		// Passes the service and the tag GET_PUSH_NOTIFICATION_DATA, which is the tag that
		// NotificationService.bindData checks.
		new NetWorkTask().execute(NotificationService.getInstance(),PushUtils.GET_PUSH_NOTIFICATION_DATA, url, pushInfos);
	}
}
