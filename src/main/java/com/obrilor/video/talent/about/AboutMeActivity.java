package com.obrilor.video.talent.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Upgrade;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class AboutMeActivity extends BaseActivity implements IBindData {

    private static final String TAG = "AboutMeActivity";
    private final int DX_DIALOG_SUGGEST_UPDATE = 4;
    private final int DX_DIALOG_FORCE_UPDATE = 5;
    private String url;

    private Upgrade mUpdate;
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int DOWNLOAD_OK = 2;

    private int updateTotalSize = 0;
    private volatile boolean isDownloading = true;
    private File updateDir = null;
    private File updateFile = null;
    private Dialog mCustomDialog = null;
    private Dialog updataDialog = null;
    private ProgressDialog prDialog;
    private String updateInfo;
    private URLDecoder urlDecoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this);
        initTitle();
        iniAboutDialog();
        TextView tv = (TextView) findViewById(R.id.tv_one);
        tv.setText(getString(R.string.aboutversion) + Utils.APP_VERSION);
    }

    private void initTitle() {
        setTitileBarBackgColor(Color.WHITE);
        setLeftButtonBackground(R.drawable.common_live_back_selector);
        setDownloadButtonHide();
        setRightButtonHide();

        setRankBtnHide();
        setFilterHistoryBtnHide();

        setTitleButtonShow();
        setTitleSize();

        setCommentTitleColor(Color.BLACK);
        setCommentTitleShow();
        setCommentTitleText(getString(R.string.about));
    }

    private void showDownFileDialog(Upgrade up) {
        prDialog = new ProgressDialog(this);
        prDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        prDialog.setMessage(getString(R.string.about_downloading));
        if (up.getFlag().equals("force")) {
            prDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            prDialog.setCanceledOnTouchOutside(false);

        } else {
            prDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isDownloading = false;
                    }
                    return false;
                }
            });
            prDialog.setCanceledOnTouchOutside(false);
            prDialog.setButton(getString(R.string.about_cance), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDownloading = false;
                }
            });
        }
        isDownloading = true;
        prDialog.show();
        tartUpdata(up);
    }

    // 启动一个线程来处理下载升级
    private void tartUpdata(Upgrade mUpgrade) {
        if (mUpgrade != null) {
            String upgradeUrl = mUpgrade.getUrl();
            if (upgradeUrl != null) {
                url = URLDecoder.decode(upgradeUrl);
            }
            if (url != null) {
                LogUtil.i(TAG, "url = " + url);
                if (Utils.checkSDCard()) {// 如果SD卡存在,则在存SD卡
                    if (Utils.checkFileDirectory()) {
                        updateDir = new File(Utils.SAVE_FILE_PATH_DIRECTORY);
                        updateFile = new File(updateDir.getPath(), getUrlName());
                        LogUtil.e(TAG, "updateDir = " + updateDir
                                + ", updateFile = " + updateFile);
                        new Thread(new updateRunnable()).start();// 下载文件
                        return;
                    }
                } else {
                    if (!Utils.checkAppFileDirectory(this)) {
                        LogUtil.e(TAG,
                                "--------------Create obrilor folder abnormal----------------");
                    } else {
                        updateDir = new File(Utils.getAppFilesDirByData(this));
                        updateFile = new File(updateDir.getPath(),getUrlName());

                        LogUtil.e(TAG, "updateDir = " + updateDir
                                + ", updateFile = " + updateFile);
                        new Thread(new updateRunnable()).start();// 下载文件
                        return;
                    }
                }
            }
        }
        updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
    }

    class updateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }

                // 下载函数
                long downloadSize = downloadUpdateFile(url, updateFile);
                if (downloadSize > 0 && isDownloading) {
                    updateHandler.sendMessage(message);
                } else if (downloadSize <= 0 && isDownloading) {
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    // 下载文件
    private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int currentSize = 0;
        int totalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream input = null;
        FileOutputStream out = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(5000);
            httpConnection.setReadTimeout(15000);

            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("fail!");
            }
            input = httpConnection.getInputStream();
            out = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = input.read(buffer)) > 0) {
                if (isDownloading) {
                    out.write(buffer, 0, readsize);
                    totalSize += readsize;
                    if (updateTotalSize > 0) {
                        currentSize = (int) (totalSize * 100L / updateTotalSize);
                        prDialog.setProgress(currentSize);
                    }
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("fail!");
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (input != null) {
                input.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return totalSize;
    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    if (checkFileMD5()) {
                        if (prDialog != null) {
                            prDialog.dismiss();
                        }
                        Uri uri = Uri.fromFile(updateFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        ActivityHolder.getInstance().finishAllActivity();
                        Utils.isLogined = true;
                        if (!AboutMeActivity.this.isFinishing()) {
                            AboutMeActivity.this.finish();
                        }
                        break;
                    }
                    // MD5 不符: 同下载失败
                case DOWNLOAD_FAIL:
                    if (prDialog != null) {
                        prDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutMeActivity.this);
                    if (builder != null) {
                        builder.setTitle(getString(R.string.about_updata_tile));
                        builder.setPositiveButton(getString(R.string.player_sure),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        updataDialog.dismiss();
                                    }
                                });
                        builder.setMessage(getString(R.string.base_download_failed));
                    }

                    if (updataDialog == null) {
                        updataDialog = builder.create();
                    }
                    if (updataDialog != null && !updataDialog.isShowing()) {
                        try {
                            updataDialog.show();
                        } catch (Exception e) {
                            updataDialog = null;
                            e.printStackTrace();
                        }
                    }
                    break;
                case DOWNLOAD_OK:
                    if (checkFileMD5()) {
                        Uri uri = Uri.fromFile(updateFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

        private boolean checkFileMD5() {
            boolean sreturn= false;
            if (updateFile!=null && mUpdate!=null) {
                String mStrmd5 = Utils.checkFilemd5(updateFile.toString());
                String netmd5 = mUpdate.getMd5();
                if (netmd5 != null) {
                    netmd5 = URLDecoder.decode(netmd5);
                }
                if(netmd5!=null && mStrmd5!=null){
                    mStrmd5 = mStrmd5.toLowerCase();
                    netmd5 = netmd5.toLowerCase();
                    sreturn = (mStrmd5.equals(netmd5));
                }
            }
            return sreturn;
        }
    };

    private String getUrlName() {
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();
        LogUtil.e(TAG, "fileName = " + fileName);

        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            // fall back to the text after the last '&' when the URL ends with ".apk"
            if (url.lastIndexOf('&') > -1 && url.endsWith(".apk")) {
                fileName = url.substring(url.lastIndexOf('&') + 1);
            }
            LogUtil.e(TAG, "DownLoadService = " + fileName);
        }

        return fileName;
    }

    private void iniAboutDialog() {
        try {

            findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (Utils.isCheckNetAvailable(mBaseActivity)) {
                            mUpdate = new Upgrade();
                            fxHandler.sendEmptyMessage(3);
                            String url = "https://update.vendor.example/update/check_android.php?uid="
                            + Utils.getLocalMacAddress(AboutMeActivity.this)
                            + "&v=" + Utils.APP_VERSION + "&id=" 
                            + "&client=" + "aphone" 
                            + "&os_ver=" + Utils.getOSVersion(AboutMeActivity.this); 
                            new NetWorkTask().execute(AboutMeActivity.this,
                                    19,
                                    url, mUpdate);
                    } else {
                        Toast.makeText(AboutMeActivity.this, R.string.about_not_net,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            TextView mVersion = (TextView) findViewById(R.id.tv_one);
            mVersion.getPaint().setFakeBoldText(true);
            TextView mUpdate = (TextView) findViewById(R.id.btn_update);
            mUpdate.getPaint().setFakeBoldText(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(AboutMeActivity.this).inflate(
                    R.layout.showtextview, null);
            TextView tview = (TextView) layout.findViewById(R.id.showtext);
            tview.setTextColor(Color.GRAY);
            tview.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (mUpdate != null) {
                // '|' in the update info marks a line break
                String info = mUpdate.getInfo().replace('|', '\n');
                tview.setText(info);
            }
            layout.setPadding(27, 0, 27, 0);
            switch (msg.what) {
                case DX_DIALOG_SUGGEST_UPDATE:
                    mCustomDialog = null;
                    AlertDialog.Builder alert = new AlertDialog.Builder(AboutMeActivity.this);
                    alert.setView(layout);
                    alert.setTitle(getString(R.string.about_updata_tile))
                            .setMessage(
                                    getString(R.string.about_find_new) + updateInfo
                                            + getString(R.string.about_update_now_text))
                            .setPositiveButton(getString(R.string.about_update_now_button),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showDownFileDialog(mUpdate);
                                            if (mCustomDialog != null) {
                                                mCustomDialog.dismiss();
                                            }
                                        }
                                    })
                            .setNegativeButton(getString(R.string.player_cance),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mCustomDialog != null) {
                                                mCustomDialog.dismiss();
                                            }
                                        }
                                    });
                    if (mCustomDialog == null) {
                        mCustomDialog = alert.create();
                    }
                    if (mCustomDialog != null) {
                        mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && mCustomDialog != null) {
                                    mCustomDialog.dismiss();
                                }
                                return false;
                            }
                        });
                        if (!mCustomDialog.isShowing()) {
                            mCustomDialog.show();
                        }
                    }
                    break;

                case DX_DIALOG_FORCE_UPDATE:
                    mCustomDialog = null;
                    AlertDialog.Builder forceAlert = new AlertDialog.Builder(AboutMeActivity.this);
                    forceAlert.setView(layout);
                    forceAlert.setTitle(getString(R.string.about_updata_tile))
                    .setMessage(getString(R.string.about_find_new) + updateInfo + getString(R.string.about_update_now_text_force))
                    .setPositiveButton(getString(R.string.about_update_now_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showDownFileDialog(mUpdate);
                                    if (mCustomDialog != null) {
                                        mCustomDialog.dismiss();
                                    }
                                }
                            });
                    if (mCustomDialog == null) {
                        mCustomDialog = forceAlert.create();
                    }
                    if (mCustomDialog != null) {
                        if (!mCustomDialog.isShowing()) {
                            mCustomDialog.show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected View setContentView() {
        return inflater.inflate(R.layout.aboutme_activity, null);
    }

    @Override
    public void bindData(int action, Object message) {
        super.bindData(action, message);
        switch (action) {
            case 19:
                if ((Boolean) message) {
                    if (mUpdate != null) {
                        if ("prompt".equals(mUpdate.getFlag())) {
                            updateInfo = mUpdate.getVersion();
                            LogUtil.e(TAG,
                                    "------------Updates, but non-mandatory update -------------");
                            handler.sendEmptyMessage(DX_DIALOG_SUGGEST_UPDATE);
                        } else if ("force".equals(mUpdate.getFlag())) {
                            updateInfo = mUpdate.getVersion();
                            LogUtil.e(TAG, "-------Update, force an update -------------");
                            handler.sendEmptyMessage(DX_DIALOG_FORCE_UPDATE);
                        } else {
                            Utils.showDialog(null, getString(R.string.player_sure), null,
                                    getString(R.string.about_app_version_new), false);
                        }
                    }
                    fxHandler.sendEmptyMessage(2);
                } else {
                    fxHandler.sendEmptyMessage(2);
                    Utils.showDialog(null, getString(R.string.player_sure), null,
                            getString(R.string.about_app_version_new), false);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaseActivity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ActivityHolder.getInstance().removeActivity(this);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
            flag =  true;
        } else {
            flag =  false;
        }
          return flag;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().removeActivity(this);
        mUpdate = null;
        updateDir = null;
        updateFile = null;
        url = null;
        updateInfo = null;
        mCustomDialog = null;
        prDialog = null;
        updataDialog = null;
        urlDecoder = null;
        super.onDestroy();

    }

    @Override
    protected void onClickLeftButton() {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    protected void onClickRightButton() {

    }

    @Override
    protected void onScreenSlideToLeft() {
    }

    @Override
    protected void onScreenSlideToRight() {
    }

    private void setTitleSize() {
        if (Utils.getWidthPixels(this) == 800) {
            setCommentTitleSize(25);
            setTitleBarHeight(135);
            setLeftButtonMargin(31);
            setTitleWidhtAndHight(220, LayoutParams.WRAP_CONTENT);
        } else if (Utils.getWidthPixels(this) == 720) {
            setCommentTitleSize(21);
            setLeftButtonMargin(31);
            setTitleBarHeight(120);
            setTitleWidhtAndHight(200, LayoutParams.WRAP_CONTENT);
        } else if (Utils.getWidthPixels(this) == 320) {
            setCommentTitleSize(18);
            setLeftButtonMargin(1);
            setTitleBarHeight(55);
        } else {
            setCommentTitleSize(19);
            setLeftButtonMargin(1);
            setTitleBarHeight(80);
        }
    }

}
