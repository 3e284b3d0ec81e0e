/*
 * Disk cache for bitmaps on external storage. getImage decodes a cached file and refreshes its
 * time, saveBmpToSd writes PNGs when enough space is free, and the constructor trims the folder
 * once by deleting the least recently used files. getDirectory returns an empty string when
 * external storage is not mounted, which getImage checks before building a path. Sizes and free
 * space are compared in whole megabytes.
 */
package com.obrilor.video.talent.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.string.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File cache under obrilor/imgfiles on external storage. Names are a 16-character MD5 slice plus
 * ".cache", and getImage refreshes lastModified on each hit.
 */
public class ImageFileCache {
    /**
     * In MB; the folder's .cache files may total up to this before removeCache trims it.
     */
    private static final int CACHE_SIZE = 10;
    private static final String WHOLESALE_CONV = ".cache"; // 缓存格式
    private static final String CACHDIR = "obrilor/imgfiles"; // 路径
    private int MB = 1024 * 1024;
    /**
     * In MB; saving is skipped, and trimming is triggered, while free external space is below
     * this.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
    /**
     * 7 days times 24 hours times 3,600,000 ms gives 604,800,000 ms; the long literal makes the
     * last multiplication use long arithmetic.
     */
    private static final long mTimeDiff = 60 * 60 * 1000 * 24 * 7l; // 一周

    public ImageFileCache() {
        // 清理文件缓存
        removeCache(getDirectory());
    }

    public Bitmap getImage(String url) {
        if (!StringUtils.isEmpty(getDirectory())) {

            final String path = getDirectory() + "/" + convertUrlToFileName(url);
            final File file = new File(path);
            if (file.exists()) {
                try {
                    final Bitmap bmp = BitmapFactory.decodeFile(path);
                    // A file that exists but fails to decode is deleted, so the next lookup falls
                    // through to the network. An OutOfMemoryError leaves the file in place and
                    // returns null.
                    if (bmp != null) {
                        updateFileTime(path);
                        return bmp;
                    } else {
                        file.delete();
                    }
                } catch (OutOfMemoryError e) {
                    if (LogUtil.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    public boolean deleteImage(String url) {
        String path = getDirectory() + "/" + convertUrlToFileName(url);
        File file = new File(path);
        if (file.exists()) { return file.delete(); }
        return false;
    }

    public void saveBmpToSd(Bitmap bm, String url) {
        // Returns without writing when fewer than FREE_SD_SPACE_NEEDED_TO_CACHE MB are free, so a
        // nearly full card gets no new entry.
        if (bm == null) { return; }
        // 判断sdcard上的空间
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            return;
        }

        String filename = convertUrlToFileName(url);
        String dir = getDirectory();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dir + "/" + filename);
        try {
            file.createNewFile();
            // The try-with-resources block closes the stream even when compress fails; errors are
            // logged only in debug builds.
            try (OutputStream outStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            }
        } catch (FileNotFoundException e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean removeCache(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        boolean res = true;
        if (files != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Only names containing ".cache" count toward the size, so other files in the
                // folder never trigger trimming.
                int dirSize = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().contains(WHOLESALE_CONV)) {
                        dirSize += files[i].length();
                    }
                }

                if (dirSize > MB * CACHE_SIZE || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
                    // Deletes 40 percent plus one of all entries, oldest first, so 10 files give
                    // 5. Math.min covers an empty folder, where the factor is 1 but the array is
                    // empty. Non-cache names in the range are skipped, not replaced.
                    int removeFactor = (int) ((0.4 * files.length) + 1);
                    Arrays.sort(files, new FileLastModifSort());
                    for (int i = 0; i < Math.min(removeFactor, files.length); i++) {
                        if (files[i].getName().contains(WHOLESALE_CONV)) {
                            files[i].delete();
                        }
                    }
                    if (LogUtil.DEBUG) {
                        LogUtil.i("ImageFileCache", "清理缓存文件");
                    }
                }

                // Returns false when storage is unmounted or free space is still under the margin
                // after trimming; a missing folder, where listFiles gives null, returns true.
                if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
                    res = false;
                }
            } else {
                res = false;
            }
        }
        return res;
    }

    public void removeExpiredCache(String dirPath, String filename) {
        File file = new File(dirPath, filename);
        // A missing file reports lastModified 0, so the difference is huge and delete runs on
        // nothing.
        long difftime = System.currentTimeMillis() - file.lastModified();
        if (difftime > mTimeDiff) {
            if (LogUtil.DEBUG) {
                LogUtil.i("ImageFileCache", "删除过期文件");
            }
            file.delete();
        }
    }

    public void updateFileTime(String path) {
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }

    @SuppressWarnings("deprecation")
    private int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes are divided by MB and truncated, so 2,560 free blocks of 4,096 bytes give 10.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    private String convertUrlToFileName(String url) {
        return getMD5Str(url) + WHOLESALE_CONV;
    }

    public static String getMD5Str(String str) {
        String md5StrValue = null;

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return md5StrValue;
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();
        final int size = byteArray.length;
        for (int i = 0; i < size; i++) {
            // Each byte is masked to 0-255 and written as two hex digits, with a leading zero
            // before single digits, giving 32 characters for the 16-byte digest. substring then
            // keeps characters 8 to 23, which are the middle eight bytes.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        md5StrValue = md5StrBuff.substring(8, 24).toString().toUpperCase();

        return md5StrValue;
    }

    private String getDirectory() {
        String dir = "";
        if (!StringUtils.isEmpty(getSDPath())) {
            dir = getSDPath() + "/" + CACHDIR;
            // dir always ends with "/obrilor/imgfiles", so substring(0, 4) is in range. replace
            // removes every "/mnt" in the path, not only the leading one.
            if (dir.substring(0, 4).equals("/mnt")) {
                dir = dir.replace("/mnt", "");
            }
        }
        return dir;
    }

    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        // Returns an empty string when external storage is not mounted, which getDirectory treats
        // as having no cache folder.
        if (sdDir != null) { return sdDir.toString(); }
        return "";
    }

    /**
     * Sorts by ascending modification time, so the least recently read or written files come
     * first.
     */
    private class FileLastModifSort implements Comparator<File> {
        @Override
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
