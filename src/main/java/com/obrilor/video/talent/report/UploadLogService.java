/*
 * Runs as a started service that uploads stored log files and then stops itself. An intent whose
 * flags equal REPORTED_CRASH_INFO takes the crash path: on a worker thread, checkLogFile prunes
 * old files and, when the network is up, upLoadCrashLog zips and posts crash logs. Any other
 * intent takes the behaviour path: buffered actions are flushed to disk, a config request goes out
 * through NetWorkTask with tag 52, and bindData runs uploadLog only when that tag delivers "1".
 * Both upload loops list the shared static UploadUtils.LOG_PATH, which checkLogFile sets, so
 * checkLogFile must run before either loop.
 */
package com.obrilor.video.talent.report;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.FileHelper;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.util.Date;

public class UploadLogService extends Service implements IBindData {

    private static final String TAG = "UploadLogService";
    /**
     * This value is compared with the raw intent flags, not with an extra, so a caller must start
     * the service with exactly this flags value to request a crash upload.
     */
    private final int REPORTED_CRASH_INFO = 5;
    // 上报路径
    private String mCommonUpLoadUrl = "http://log-service.example/app/index.php?type=";
    /**
     * Holds the last value received for tag 52 in bindData; "1" enables the behaviour-log upload.
     */
    private String mUploadFlag = "0";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no request, for example when the system restarts a sticky service,
        // so the service stops itself at once.
        if (null == intent) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        int flag = intent.getFlags();
        if (REPORTED_CRASH_INFO == flag) {
            LogUtil.e(TAG, "上报路径" + mCommonUpLoadUrl + "crash");
            upLoadCrashInfo();
        } else {
            LogUtil.e(TAG, "上报路径" + mCommonUpLoadUrl + "ub");
            getUploadMsg();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void upLoadCrashInfo() {
        new Thread() {
            @Override
            public void run() {
                // checkLogFile runs first because it sets UploadUtils.LOG_PATH, which
                // upLoadCrashLog then lists. It is true when any unexpired crash or behaviour file
                // other than today's behaviour log remains.
                boolean isLogFile = checkLogFile();
                LogUtil.e(TAG, "当前崩溃日志是否过期-----------------------" + isLogFile);
                if (Utils.isCheckNetAvailable(UploadLogService.this) && isLogFile) {
                    upLoadCrashLog();
                } else {
                    stopSelf();
                }
            }

        }.start();
    }

    /**
     * 获取上报的信息
     */
    private void getUploadMsg() {
        new Thread() {
            @Override
            public void run() {

                // Taking the UploadUtils class lock keeps writeOfflineData's flush threads out
                // while pending in-memory actions are written to today's behaviour file. This puts
                // them on disk before the service decides whether to upload.
                synchronized (UploadUtils.class) {
                    if (null != UploadUtils.mUploadStr) {
                        UploadUtils.startWrite(UploadUtils.mUploadStr.toString(), UploadUtils.UB_BEHAVIOR);
                    }
                }
                String url = "http://update.example/app/config/?client=aphone&ver=" + Utils.APP_VERSION
                        + "&sid=" + SIDConstant.SID + "&mac="
                        + Utils.getLocalMacAddress(BaseActivity.mBaseActivity);
                if (Utils.isAvailable(UploadLogService.this) && checkLogFile()) {
                    // This service is passed as the callback target with tag 52; bindData acts on
                    // that tag.
                    new NetWorkTask().execute(UploadLogService.this, 52, null, url);
                } else {
                    stopSelf();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Each crash .log is zipped next to itself, and the zip step deletes the source. The zip is
     * deleted only if the upload reports success, so a zip whose upload failed stays for a later
     * run. Crash .zip files left that way are posted again and deleted whatever the upload
     * returns. For example, crash_aphone_x.log becomes crash_aphone_x.log.zip.
     */
    private void upLoadCrashLog() {
        File file = new File(UploadUtils.LOG_PATH);
        if (null == file || !file.exists())
            return;
        File logFile[] = file.listFiles();
        if (null == logFile || logFile.length <= 0)
            return;
        for (int i = 0; i < logFile.length; i++) {
            boolean isCrashLog = isCrashLog(logFile[i].getName(), ".log");
            boolean isZipCrashLog = isCrashLog(logFile[i].getName(), ".zip");
            if (isCrashLog) {
                String zipfile = UploadUtils.LOG_PATH + "/" + logFile[i].getName() + ".zip";
                String srcfile = UploadUtils.LOG_PATH + "/" + logFile[i].getName();
                try {
                    UploadUtils.zipFile(srcfile, zipfile);
                    boolean ret = FileHelper.uploadFile(zipfile, mCommonUpLoadUrl + "crash");
                    if (ret) {
                        LogUtil.e(TAG, "delete upload data " + logFile[i].getName());
                        File delfile = new File(zipfile);
                        if (delfile.exists())
                            delfile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isZipCrashLog) {
                try {
                    String zipfile = UploadUtils.LOG_PATH + "/" + logFile[i].getName();
                    FileHelper.uploadFile(zipfile, mCommonUpLoadUrl + "crash");
                    File delfile = new File(zipfile);
                    if (delfile.exists())
                        delfile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        stopSelf();
    }

    /**
     * Uses the same zip, upload and delete flow as upLoadCrashLog, but covers both crash and
     * behaviour files and posts them with the ub type. It relies on LOG_PATH having been set by
     * checkLogFile in getUploadMsg.
     */
    private void uploadLog() {
        File file = new File(UploadUtils.LOG_PATH);
        if (file.exists()) {
            File logFile[] = file.listFiles();
            if (null != logFile && logFile.length > 0) {
                for (int i = 0; i < logFile.length; i++) {
                    boolean isLog = isObrilorLog(logFile[i].getName(), ".log");
                    boolean isZipLog = isObrilorLog(logFile[i].getName(), ".zip");
                    if (isLog) {
                        String zipfile = UploadUtils.LOG_PATH + "/" + logFile[i].getName() + ".zip";
                        String srcfile = UploadUtils.LOG_PATH + "/" + logFile[i].getName();
                        // Today's behaviour file is skipped because writeOfflineData may still be
                        // appending to it.
                        if (!srcfile.contains(UploadUtils.logFileName(UploadUtils.UB_BEHAVIOR)))
                            try {
                                UploadUtils.zipFile(srcfile, zipfile);
                                boolean ret = FileHelper.uploadFile(zipfile, mCommonUpLoadUrl + "ub");
                                if (ret) {
                                    LogUtil.e(TAG, "delete upload data " + logFile[i].getName());
                                    File delfile = new File(zipfile);
                                    if (delfile.exists())
                                        delfile.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else if (isZipLog) {
                        try {
                            String zipfile = UploadUtils.LOG_PATH + "/" + logFile[i].getName();
                            FileHelper.uploadFile(zipfile, mCommonUpLoadUrl + "ub");
                            File delfile = new File(zipfile);
                            if (delfile.exists())
                                delfile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        stopSelf();
    }

    /**
     * As a side effect, stores the external or internal log directory in the shared LOG_PATH. It
     * then deletes expired crash or behaviour files while looking for one that is worth uploading.
     */
    private boolean checkLogFile() {
        boolean ret = false;
        if (Utils.isSDcardExist()) {
            UploadUtils.LOG_PATH = UploadUtils.LOG_SDCARD_PATH;
        } else {
            UploadUtils.LOG_PATH = UploadUtils.LOG_MEMORY_PATH;
        }
        File file = new File(UploadUtils.LOG_PATH);
        if (file.exists()) {
            File logFile[] = file.listFiles();
            if (null == logFile || logFile.length <= 0)
                return ret;
            for (int i = 0; i < logFile.length; i++) {
                boolean isLogFile = isObrilorLog(logFile[i].getName(), ".log");
                boolean isLogZipFile = isObrilorLog(logFile[i].getName(), ".zip");
                if (isLogFile || isLogZipFile) {
                    LogUtil.v(TAG, "log name " + logFile[i]);
                    Date olddate = new Date(logFile[i].lastModified());
                    Date curdate = new Date();
                    // Counts whole days since the last modification, truncated: a file 7.9 days
                    // old gives 7 and is kept, while one 8 days old gives 8 and is deleted. A
                    // modification time in the future fails the second test, so that file is
                    // deleted too.
                    long dif = (curdate.getTime() - olddate.getTime()) / 86400000;
                    if (dif <= 7 && curdate.getTime() >= olddate.getTime()) {
                        // Today's behaviour file does not count as pending, so on its own it never
                        // makes the result true.
                        if (!logFile[i].getName().contains(UploadUtils.logFileName(UploadUtils.UB_BEHAVIOR))) {
                            ret = true;
                        }
                    } else {
                        logFile[i].delete();
                        LogUtil.e(TAG, "delete expired data " + logFile[i].getName());
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void bindData(int tag, Object object) {
        if (52 == tag) {
            mUploadFlag = (String) object;
            if ("1".equals(mUploadFlag)) {
                new AsyncTask<Object, Void, String>() {

                    @Override
                    protected String doInBackground(Object... params) {
                        uploadLog();
                        return null;
                    }
                }.execute();
            } else {
                stopSelf();
            }
        }
    }

    /**
     * True for names that carry the crash prefix and the given suffix, for example
     * crash_aphone_a.log when the suffix is ".log".
     */
    private boolean isCrashLog(String fileName, String suffix) {
        boolean ret = false;
        if (fileName.startsWith(UploadUtils.CRASH_INFO) && fileName.endsWith(suffix)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Accepts either the behaviour prefix or the crash prefix, so uploadLog and checkLogFile treat
     * both kinds alike.
     */
    private boolean isObrilorLog(String fileName, String suffix) {
        boolean ret = false;
        if ((fileName.startsWith(UploadUtils.UB_BEHAVIOR) || fileName.startsWith(UploadUtils.CRASH_INFO))
                && fileName.endsWith(suffix)) {
            ret = true;
        }
        return ret;
    }
}
