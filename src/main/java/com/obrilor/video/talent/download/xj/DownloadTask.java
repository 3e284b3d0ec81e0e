/*
 * Downloads one DownloadJob's file on a background thread into the job's destination folder,
 * updating the job's total size, downloaded size and rate as bytes arrive. Before starting, it
 * reports the start, and if the job has no download URL it tries to fill one in and save the
 * entity through the provider, cancelling itself if that fails. It first asks the server to resume
 * after the bytes already on disk. Any answer other than 206 Partial Content switches to a full
 * download over a new connection that rewrites the file from the start. A true result reports the
 * job as ended.
 */
package com.obrilor.video.talent.download.xj;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明 下载线程任务
 * 
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
	DownloadJob mJob;

	public DownloadTask(DownloadJob mJob) {
		this.mJob = mJob;
	}

	@Override
	protected void onPreExecute() {
		mJob.notifyDownloadStarted();
		// On failure the task is cancelled, and both copy loops stop once isCancelled() is true.
		if (!initDownload()) {
			cancel(true);
		} else {
			super.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			mJob.notifyDownloadEnded();
		} else {
			cancel(true);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// An IOException is printed and turned into false, so onPostExecute cancels the task
		// instead of reporting an end.
		boolean res = false;
		try {
			res = download2File(mJob);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	private Boolean download2File(DownloadJob job) throws IOException {
		DownloadEntity mDownloadEntity = job.getEntity();
		URL u = new URL(mDownloadEntity.getDownloadUrl());
		// 打开联接 HttpUrlConnection
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		String mDestination = job.getDestination();
		String taskname = mDownloadEntity.getTaskname();
		try {
			File file = new File(mDestination);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The file name comes from the entity, so the canonical-path check refuses names such as
		// "../x" that would resolve outside the destination.
		final File dfile = new File(mDestination, taskname);
		if (!isInsideDirectory(new File(mDestination), dfile)) {
			return false;
		}
		// Mode "rw" creates the file if missing and keeps existing bytes; its length is the resume
		// offset, e.g. 4096 bytes on disk sends "Range: bytes=4096-".
		final RandomAccessFile raf = new RandomAccessFile(dfile, "rw");
		InputStream in = null;
		try {
       
		// 设置断点下载信息 增加头属性
		c.setRequestProperty("Range", "bytes=" + raf.length() + "-");
		c.connect();
		
		int code = c.getResponseCode();
		Log.i("xj", "----------------" + code);
		
		if (HttpURLConnection.HTTP_PARTIAL != code) { // 处理服务器不支持断点下载的情况
			// The RandomAccessFile opened above is still closed by the finally block after this
			// fallback returns.
			return downloadFile(mJob);
		} else {
			String message = c.getResponseMessage();

			Log.i("xj", "----------------" + code);
			Log.i("xj", "----------------" + message);
			// 取总文件长度
			long mContentLength = c.getContentLength();
			// 设置总文件长度 进度监测使用
			job.setmTotalSize(raf.length() + mContentLength);
			// 设置已下载文件大小 进度监测使用
			job.setDownloadedSize(raf.length());
			
			// The response length covers only the remaining bytes, so every total adds what is
			// already on disk: 4096 on disk plus 10000 remaining gives 14096.
			job.getEntity().setFileSize(raf.length() + mContentLength);
			mDownloadEntity.setFileSize(raf.length() + mContentLength);
			
			in = c.getInputStream();
			if (in != null) {
				final byte data[] = new byte[1024];
				int lenght = -1;
				// Writes go after the existing bytes, matching the offset sent in the Range
				// header.
				raf.seek(raf.length());
				while ((lenght = in.read(data)) > 0 && !isCancelled()) {
					raf.write(data, 0, lenght);
					// 更新已下载文件大小
					job.setDownloadedSize(job.getDownloadedSize() + lenght);
					// 监测并计算下载速度
					job.setRate();
				}
				raf.close();
				in.close();
				return true;
			} else {
				return false;
			}
		}
		} finally {
			raf.close();
			if (in != null) {
				in.close();
			}
		}
	}

	private Boolean downloadFile(DownloadJob job) throws IOException {
		// 服务器不支持断点下载 标记
		job.setSupportBreakPoint(false);
		DownloadEntity mDownloadEntity = job.getEntity();
		URL u = new URL(mDownloadEntity.getDownloadUrl());
		// 打开联接 HttpUrlConnection
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		// 设置为 GET 方式获取 http get 请求需要语义
		c.setRequestMethod("GET");
		// 连接
		c.connect();

		// 取总文件长度
		long mContentLength = c.getContentLength();
		// 设置总文件长度
		job.setmTotalSize(mContentLength);
		job.getEntity().setFileSize(mContentLength);
		
		mDownloadEntity.setFileSize(mContentLength);
		
		String mDestination = job.getDestination();
		String taskname = mDownloadEntity.getTaskname();

		try {
			File file = new File(mDestination);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		File target = new File(mDestination, taskname);
		if (!isInsideDirectory(new File(mDestination), target)) {
			return false;
		}
		// FileOutputStream truncates any partial file, so this path always starts from zero,
		// matching setDownloadedSize(0) below.
		FileOutputStream f = new FileOutputStream(target);
		InputStream in = null;
		try {
		in = c.getInputStream();
		if (in != null) {
			final byte data[] = new byte[1024];
			int lenght = -1;
			job.setDownloadedSize(0);
			while ((lenght = in.read(data)) > 0 && !isCancelled()) {
				f.write(data, 0, lenght);
				// 更新已下载文件大小
				job.setDownloadedSize(job.getDownloadedSize() + lenght);
				// 监测并计算下载速度
				job.setRate();
			}
			f.close();
			return true;
		} else {
			return false;
		}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				f.close();
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the separator is appended
	 * so that a directory /data/dl does not accept /data/dl2/a.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * 
	 * 下载地址为空时根据页面地址请求下载信息
	 */
	private boolean initDownload() {
		// Only entities without a URL are resolved; the first returned URL and the reported size
		// are stored, then persisted through the provider.
		if (mJob.getEntity().getDownloadUrl() == null) {
			DownloadData data = requestDownloadInfo(mJob.getEntity().getPurl());
			if (data == null)
				return false;
			mJob.getEntity().setDownloadUrl(data.getDownloadUrl().get(0));
			mJob.getEntity().setFileSize(data.getFileSize());
			ObrilorAndroidApp.getInstance().getDownloadManager().getProvider().updateDownloadEntity(mJob);
		}
		return true;
	}

	private DownloadData requestDownloadInfo(String purl) {
		return parseDownloadData("");
	}
	
	private DownloadData parseDownloadData(String json) {
		DownloadData mData=null;
		// Expects an object with "return" equal to "succ", an "attr" object holding "size" and
		// "name", and a "urls" array; null comes back for blank or "null" text, any other return
		// value, a first URL that Utils.isEmpty rejects, a size of zero or less, or malformed
		// JSON.
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return mData;
		}
		try {
			JSONObject mContent = new JSONObject(json);
			if ("succ".equals(mContent.optString("return"))) {
				JSONObject nameAndSize = mContent.getJSONObject("attr");
				int fileSize = nameAndSize.getInt("size");
				String fileName = nameAndSize.getString("name");
				JSONArray downUrls = mContent.optJSONArray("urls");
				String url = (String) downUrls.get(0);
				if (Utils.isEmpty(url) || fileSize <= 0) {
					return mData;
				}
				
				if (fileSize > 0) {
					mData = new DownloadData();
					mData.setFileSize(fileSize);
					mData.setName(fileName);
					List <String> urls = new ArrayList<String>();
					for (int i=0;i<downUrls.length();i++){
						urls.add((String) downUrls.get(i));
					}
					mData.setDownloadUrl(urls);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mData;
	}
}
