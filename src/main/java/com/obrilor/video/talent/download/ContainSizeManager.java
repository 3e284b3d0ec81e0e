package com.obrilor.video.talent.download;

import android.app.Activity;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载页面底部的空间显示: the size of the downloaded files and the free space of the storage,
 * both in MB, shown in R.id.sizeShow with the format R.string.sizeShow.
 */
public class ContainSizeManager {
	private Activity mActivity;
	private DecimalFormat df = new DecimalFormat("0.##");

	public ContainSizeManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 在后台线程统计大小，然后在界面线程显示
	 */
	public void ansynHandlerSdcardSize() {
		new Thread() {
			@Override
			public void run() {
				double free = Utils.getAvailableExternalMemory();
				final String text = mActivity.getString(R.string.sizeShow,
						df.format(getDownloadedSize()), df.format(free));
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView sizeShow = (TextView) mActivity.findViewById(R.id.sizeShow);
						sizeShow.setText(text);
					}
				});
			}
		}.start();
	}

	/**
	 * 已下载文件的总大小 (MB)
	 */
	private double getDownloadedSize() {
		long size = 0;
		File[] files = new File(Utils.FINAL_SAVE_MEDIA_PATH).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					size += f.length();
				}
			}
		}
		return (double) size / (1024 * 1024);
	}
}
