/*
 * Static helpers for UTF-8 text files, the external storage state, multipart file upload and quiet
 * closing. ReadCrashStringFromFile signals failure only by returning what it managed to read.
 * WriteStringToFile and uploadFile throw IOException to the caller. uploadFile streams the file
 * straight into the request body between boundary lines that it builds itself.
 */
package com.obrilor.video.talent.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件读写和上传
 */
public class FileHelper {
	private static final String TAG = "FileHelper";
	private static final int TIME_OUT = 30 * 1000;

	/**
	 * 功能简述:读取文件的前maxChars个字符，文件不存在或读取失败时返回""
	 * 
	 * @param path
	 *            文件路径
	 * @param maxChars
	 *            最多读取的字符数
	 */
	public static String ReadCrashStringFromFile(String path, int maxChars) {
		StringBuilder sb = new StringBuilder();
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
			char[] buffer = new char[512];
			int len;
			// Each read asks for no more than the remaining allowance, so the result never exceeds
			// maxChars; for example, with 700 it reads 512, then at most 188. A maxChars of 0 or
			// less reads nothing.
			while (sb.length() < maxChars
					&& (len = reader.read(buffer, 0, Math.min(buffer.length, maxChars - sb.length()))) != -1) {
				sb.append(buffer, 0, len);
			}
		} catch (IOException e) {
			// A missing file throws FileNotFoundException, an IOException, so it ends here and the
			// method returns whatever was read so far, which is empty in that case.
			LogUtil.e(TAG, "" + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 功能简述:把字符串写入文件(UTF-8)
	 * 
	 * @param text
	 *            内容
	 * @param fileName
	 *            文件路径
	 * @param append
	 *            true追加到文件末尾，false覆盖
	 */
	public static void WriteStringToFile(String text, String fileName, boolean append) throws IOException {
		// append false truncates the file. The writer is created before the try, so a failure to
		// open it throws with nothing left to close.
		Writer writer = new OutputStreamWriter(new FileOutputStream(fileName, append), "UTF-8");
		try {
			writer.write(text == null ? "" : text);
			writer.flush();
		} finally {
			writer.close();
		}
	}

	/**
	 * 功能简述:SD卡是否已挂载
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 功能简述:以 multipart/form-data 方式 POST 上传文件（字段名 file）
	 * 
	 * @param filePath
	 *            本地文件
	 * @param url
	 *            上传地址
	 * @return 服务器返回200时为true
	 */
	public static boolean uploadFile(String filePath, String url) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		// The boundary carries the current time, which makes it unlikely to appear inside the file
		// bytes.
		String boundary = "----obrilor" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\n");
			// The file name is written as UTF-8 bytes; writeBytes on the other lines keeps only
			// the low byte of each char, which is enough for their ASCII text.
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
					.getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The closing delimiter is the boundary followed by --, and it must follow the CRLF
			// that ends the file part.
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();
			// Reading the response code sends the finished body and waits for the reply; only 200
			// counts as success.
			int code = conn.getResponseCode();
			LogUtil.i(TAG, "uploadFile " + file.getName() + " code=" + code);
			return code == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Closes c when it is not null. A failure to close is logged, not thrown, so it can sit in a
	 * finally block after the real error.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtil.v(TAG, "close " + e.toString());
			}
		}
	}
}
