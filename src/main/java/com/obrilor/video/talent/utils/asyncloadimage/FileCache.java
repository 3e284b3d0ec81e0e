/*
 * Keeps downloaded image files in an "imgfiles" folder, each named by an MD5 of its URL plus
 * ".dat", and trims the folder by age. getFile both locates an entry and refreshes its
 * modification time on a hit, so the oldest timestamp marks the least recently used file. clear
 * sorts by that timestamp and deletes the oldest 40 percent of files when the folder is over its
 * limit.
 */
package com.obrilor.video.talent.utils.asyncloadimage;

import android.content.Context;

import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileCache {
    private File cacheDir;
    private final int MB = 1024 * 1024;
    /** 最小缓存空间，单位 MB **/
    private final int CACHE_SIZE = 3;
    /** SD卡用于缓存，单位 MB **/
    private final int SD_CACHE_SIZE = 10;

    /**
     * 有SD卡且空间足够时缓存到SD卡，否则缓存到应用缓存目录
     *
     * @param context
     */
    public FileCache(Context context) {
        // External storage is used only when a card is present and reports at least CACHE_SIZE
        // available; otherwise the app's internal cache directory is used, and the choice is fixed
        // for the life of this instance.
        if (Utils.isSDcardExist() && Utils.getAvailableExternalMemory() >= CACHE_SIZE) {
            cacheDir = new File(Utils.getAppFilesDirBySDCard(context) + "/imgfiles/");
        } else {
            cacheDir = new File(context.getCacheDir() + "/imgfiles/");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        String filename = Utils.getMD5Str(url) + ".dat";
        File f = new File(cacheDir, filename);
        if (f.exists()) {
            f.setLastModified(System.currentTimeMillis());
        }
        return f;
    }

    public synchronized void clear() {
        try {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                Arrays.sort(files, new FileLastModifSort());
                int cacheSize = 0;
                double freeSpaceOnSd = Utils.getAvailableExternalMemory();
                for (int i = 0; i < files.length; i++) {
                    cacheSize += files[i].length();
                }
                // Truncates toward zero, so 7 files give 2 deletions and fewer than 3 files give
                // none at all.
                int removeFactor = (int) (0.4 * files.length);
                // With a card, the oldest files go when the folder holds 10 MB or more, or when
                // free space falls below CACHE_SIZE; without a card the limit is 3 MB instead.
                if ((Utils.isSDcardExist() && (cacheSize >= SD_CACHE_SIZE * MB || freeSpaceOnSd < CACHE_SIZE))) {
                    for (int i = 0; i < removeFactor; i++) {
                        files[i].delete();
                    }
                }

                if (!Utils.isSDcardExist() && cacheSize >= 3 * MB) {
                    for (int i = 0; i < removeFactor; i++) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders files by ascending modification time, so index 0 after sorting is the file touched
     * longest ago.
     */
    private class FileLastModifSort implements Comparator<File> {
        @Override
        public int compare(File arg0, File arg1) {
            long diff = arg0.lastModified() - arg1.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
