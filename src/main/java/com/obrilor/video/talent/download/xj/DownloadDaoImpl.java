/*
 * Inert DownloadDao: add reports false, getAllDownloadJobs returns null, and the other two methods
 * do nothing.
 */
package com.obrilor.video.talent.download.xj;

import java.util.ArrayList;

public class DownloadDaoImpl implements DownloadDao{

	@Override
	public boolean add(DownloadEntity entry) {
		return false;
	}

	@Override
	public void setStatus(DownloadEntity entry, boolean downloaded) {
	}

	@Override
	public ArrayList<DownloadJob> getAllDownloadJobs() {
		return null;
	}

	@Override
	public void remove(DownloadJob job) {
	}
}
