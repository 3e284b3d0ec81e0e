/*
 * Storage contract for download tasks: add an entity, set its downloaded flag, list all jobs,
 * remove one.
 */
package com.obrilor.video.talent.download.xj;

import java.util.ArrayList;

public interface DownloadDao {
	boolean add(DownloadEntity entry);
	void setStatus(DownloadEntity entry, boolean downloaded);
	ArrayList<DownloadJob> getAllDownloadJobs();
	void remove(DownloadJob job);
}
