/*
 * Builds download locations under SAVE_FILE_PATH_DIRECTORY + "/download", where each entity's file
 * is named by its task name.
 */
package com.obrilor.video.talent.download.xj;

import com.obrilor.video.talent.utils.Utils;

import java.io.File;

public class DownloadHelper {

	public static String getDownloadPath() {
		return Utils.SAVE_FILE_PATH_DIRECTORY
				+ "/download";
	}
	
	public static String getAbsolutePath(DownloadEntity entity,String path)
	{
		return path + "/" +entity.getTaskname();
	}
	
	public static long getDownloadedFileSize(DownloadEntity entity)
	{
		String path = getAbsolutePath(entity,getDownloadPath());
		File file = new File(path);
		// File.length gives 0 when the file does not exist.
		return file.length();
	}
	
}
