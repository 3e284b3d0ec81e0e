/*
 * Receives notice when a DownloadJob starts and when it ends.
 */
package com.obrilor.video.talent.download.xj;

public interface DownloadJobListener {
	void downloadStarted(DownloadJob downloadJob);
	void downloadEnded(DownloadJob downloadJob);
}
