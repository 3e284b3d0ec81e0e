/*
 * Receives the DownloadManager through onDownloadChanged when its downloads change.
 */
package com.obrilor.video.talent.download.xj;

public interface DownloadObserver {
	void onDownloadChanged(DownloadManager manager);
}
