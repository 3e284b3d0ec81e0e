package com.obrilor.video.talent.download.xj;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a DownloadEntity to the columns of the "download" table and a row back to a DownloadJob.
 */
public class DownloadEntityDBBuilder {

	public ContentValues deconstruct(DownloadEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put("hashId", entity.getHashid());
		cv.put("media_name", entity.getMedianame());
		cv.put("file_length", entity.getFileSize());
		cv.put("media_mid", entity.getMid());
		cv.put("download_url", entity.getDownloadUrl());
		cv.put("request_downloadInfo_url", entity.getPurl());
		cv.put("media_taskname", entity.getTaskname());
		return cv;
	}

	/**
	 * A finished row ("downloaded" 1) gets its full size as downloaded; otherwise the size of the
	 * partial file on disk is the downloaded size.
	 */
	public DownloadJob build(Cursor c) {
		DownloadEntity entity = new DownloadEntity();
		entity.setHashid(c.getString(c.getColumnIndex("hashId")));
		entity.setMedianame(c.getString(c.getColumnIndex("media_name")));
		entity.setFileSize(c.getLong(c.getColumnIndex("file_length")));
		entity.setMid(c.getString(c.getColumnIndex("media_mid")));
		entity.setDownloadUrl(c.getString(c.getColumnIndex("download_url")));
		entity.setPurl(c.getString(c.getColumnIndex("request_downloadInfo_url")));
		entity.setTaskname(c.getString(c.getColumnIndex("media_taskname")));
		DownloadJob job = new DownloadJob(entity, DownloadHelper.getDownloadPath(), 0);
		job.setmTotalSize(entity.getFileSize());
		if (c.getInt(c.getColumnIndex("downloaded")) == 1) {
			job.setDownloadedSize(entity.getFileSize());
		} else {
			job.setDownloadedSize(DownloadHelper.getDownloadedFileSize(entity));
		}
		return job;
	}
}
