/*
 * Watches a directory with FileObserver and, when a file there is deleted or moved out, pauses the
 * matching download, resets its stored progress, and restarts DownService with "sd_mounted" if any
 * download thread is still running. A "stateChange" broadcast follows each such event. downList
 * and tList are parallel lists, so index i of each must describe the same download.
 */
package com.obrilor.video.talent.download;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SDCardListener extends FileObserver{
	private Context context = null;
	private ArrayList<DownloadInfo> downList = null;
	private List<DownloadThread> tList = null;
	Intent stateChangeIntent = null;
	public SDCardListener(Context context,ArrayList<DownloadInfo> downList,List<DownloadThread> tList,String path) {
		super(path);
		this.context = context;
		this.downList = downList;
		this.tList = tList;
		stateChangeIntent = new Intent();
		stateChangeIntent.setAction("com.obrilor.video.download");
		stateChangeIntent.putExtra("stateChange", "stateChange");
	}
	
	@Override
	public void onEvent(int event, String path) {
		switch(event){
		case FileObserver.MOVED_FROM:
		case FileObserver.DELETE:
			LogUtil.i("down", "删除:"+path);
			if(context!=null&&downList!=null&&tList!=null){
				ObrilorAndroidApp app = (ObrilorAndroidApp) context
						.getApplicationContext();
				DownloadDao fdao = new DownloadDao(context);
				for(int i=0;i<downList.size();i++){
					DownloadInfo info = downList.get(i);
					DownloadThread dThread = tList.get(i);
					
					// Files are named media name + task name + ".mp4", so the observed path, which
					// is relative to the watched directory, is compared with that name.
					String str = info.getMediaName()+info.getTaskName()+".mp4";
					if(path.equals(str)){
						info.setState(DownloadThread.PAUSE);
						info.setAmount(0);
						path = info.getFileName();
						dThread.pause();
						// 初始化
						if (!fdao.isFirst(path)) {
							fdao.resetData(path);
							fdao.updateState(info);
							downList = fdao.findDownloadInfos();
							app.setDownList(downList);
							break;
						}
					}
				}
				
				boolean isDown = false;
				for (int i = 0; i < downList.size(); i++) {
					DownloadThread dThread = tList.get(i);
					if (dThread.isdownloading()) {
						isDown = true;
						break;
					}
				}
				// DownService is restarted only when at least one thread still reports downloading
				// after the pause.
				if(isDown){
					Intent intent = new Intent(context, DownService.class);
					intent.putExtra("state", "sd_mounted");
					context.startService(intent);
				}
				
			}
			context.sendBroadcast(stateChangeIntent);
			break;
		}
	}
}
