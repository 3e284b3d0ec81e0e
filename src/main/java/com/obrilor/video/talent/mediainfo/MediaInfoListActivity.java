package com.obrilor.video.talent.mediainfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadBroadcastReceiver;
import com.obrilor.video.talent.download.DownloadManager;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaInfoListActivity extends BaseActivity implements IBindData {

    private static final String TAG = "MediaInfoListActivity";

    private boolean isDownload = false;

    private Intent mIntentContent;

    private Media mMedia = null;

    private String mtype = null;
    private final int INITDATA = 1;

    private GridView mGv_episode;
    private ItemGridViewAdapter mItemGridViewAdapter;

    private ListView mLv_episode;
    private ItemListViewAdapter mItemListViewAdapter;
    private static ArrayList<MediaItem> items = null;
    private int mMovie_position = -1;
    private PlayHistoryDao dao = null;
    public String currentLanguage;
    private String condition = "";

    // 下载dao
    private DownloadDao mDownloadDao;
    // 已经下载完成的集
    private HashMap<String, String> mDownloadEpisode;

    private DownloadBroadcastReceiver downBroadcastReceiver;

    private boolean mCanDownload = false;
    private QueryHistoryDataTask queryHistoryDataTask = null;
    public int CurrentPosInMediaIdList;
    // 标识防止快速点击
    private boolean isClicked = false;

    // 是否已经开始加载数据
    public static boolean mIsStartLoadMedia = false;

    // UiHandler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
                isClicked = false;
                break;
            case INITDATA:
                initData();
                break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onResume()------");
        // The flag is static, so a new instance clears any value left by an earlier one.
        mIsStartLoadMedia = false;
        // mBaseActivity is the context used for the network check in the click listener.
        BaseActivity.mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this);
        mIntentContent = getIntent();
        if (mIntentContent != null) {
            mMedia = (Media) mIntentContent.getSerializableExtra("media_key");
            isDownload = mIntentContent.getBooleanExtra("downloadflag", false);
            condition = (String)mIntentContent.getSerializableExtra("condition");
        }
        initTitle();
        // 下载相关
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrilor.video.download");
        downBroadcastReceiver = new DownloadBroadcastReceiver();
        registerReceiver(downBroadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);

        initComponet();
        new InitDataTask().execute();
    };

    /**
     * 初始化剧集列表控件
     */
    private void initComponet() {
        mGv_episode = (GridView) findViewById(R.id.gv_episode);
        mLv_episode = (ListView) findViewById(R.id.lv_episode);
        mLv_episode.setOnItemClickListener(new EpisodeClickListener());
        mGv_episode.setOnItemClickListener(new EpisodeClickListener());
        mGv_episode.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 获取已经下载的集
     */
    private void getDownloadEpisode() {

        if (this.mMedia != null) {
            if (this.mMedia.getName() != null) {
                this.mDownloadDao = new DownloadDao(this);
                this.mDownloadEpisode = mDownloadDao.getDownloadEpisode(mMedia.getName());
            }
        }
    }

    private void initData() {

        if (this.mMedia != null) {
            mtype = mMedia.getMtype();
            // Only the first entry of getYuYanSort picks the episode list, and it must be one of
            // the three known keys.
            if (mMedia.getYuYanSort() != null && mMedia.getYuYanSort().length > 0) {
                // 获取国语or粤语or原声
                currentLanguage = mMedia.getYuYanSort()[0];

                if ("gylang".equals(currentLanguage)) {
                    items = mMedia.getGylang();
                }
                else if ("yslang".equals(currentLanguage)) {
                    items = mMedia.getYslang();
                }
                else if ("yylang".equals(currentLanguage)) {
                    items = mMedia.getYylang();
                }
            }

            // Only tv and cartoon use the grid with downloaded-episode markers; other mtypes
            // besides variety get no adapter.
            if ("tv".equals(mtype) || "cartoon".equals(mtype)) {
                mItemGridViewAdapter = new ItemGridViewAdapter(MediaInfoListActivity.this, items, mMovie_position);
                mItemGridViewAdapter.setDownload(isDownload);
                mItemGridViewAdapter.setEpisode(mDownloadEpisode);
                mGv_episode.setAdapter(mItemGridViewAdapter);
                mGv_episode.setSelection(mMovie_position);
            }
            // 综艺现在默认都只有国语
            else if ("variety".equals(mtype)) {

                items = mMedia.getGylang();
                currentLanguage = "gylang";
                mItemListViewAdapter = new ItemListViewAdapter(MediaInfoListActivity.this, items, mMovie_position);
                mItemListViewAdapter.setDownload(isDownload);
                mLv_episode.setAdapter(mItemListViewAdapter);
                mLv_episode.setSelection(mMovie_position);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the load again on return, so the selected episode reflects play history saved while
        // the activity was stopped.
        new InitDataTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaseActivity = this;
        Utils.isPlayerCrashSystem = false;

        mIsStartLoadMedia = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().removeActivity(this);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downBroadcastReceiver);
        downBroadcastReceiver = null;
        mIntentContent = null;
        mMedia = null;
        mtype = null;
        items = null;
        currentLanguage = null;
        this.mGv_episode = null;
        this.mLv_episode = null;
        this.mItemListViewAdapter = null;
        this.mItemGridViewAdapter = null;
        dao = null;
        this.mDownloadEpisode = null;
        this.downBroadcastReceiver = null;
        // After this the click listener no longer schedules the isClicked reset.
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancelling the pending history query keeps the player from being started after this
        // activity has finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != queryHistoryDataTask) {
                queryHistoryDataTask.cancel(true);
            }
            MediaInfoListActivity.this.finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class EpisodeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // isClicked drops taps that come within 500 ms of the last one. Message 0 on mHandler
            // clears it, and the send is skipped once onDestroy has nulled the handler.
            if (!isClicked) {
                isClicked = true;
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(0, 500);
                MediaItem mediaItem = (MediaItem) parent.getAdapter().getItem(position);
                mediaItem.setMediatype(mMedia.getMtype());
                if (isDownload) {// 下载
                    String fileNameStr = mediaItem.getHashid() + ".mp4";
                    // The report is sent only for the first download of a file, whose name is the
                    // hashid plus ".mp4", e.g. "ab12.mp4".
                    boolean isFirst = Utils.isFirstDownload(MediaInfoListActivity.this, fileNameStr);
                    if (isFirst) {
                        Utils.toUploadReport(MediaInfoListActivity.this, mediaItem, condition, "2");
                    }

                    // For variety rows the receiver updates the inner item_layout; for grid cells
                    // it updates the whole cell.
                    if ("variety".equals(mediaItem.getMediatype())) {
                        downBroadcastReceiver.setView(v.findViewById(R.id.item_layout));
                    }
                    else {
                        downBroadcastReceiver.setView(v);
                    }
                    downBroadcastReceiver.setmType(mMedia.getMtype());
                    downBroadcastReceiver.setmViedoDownload(null);

                    DownloadManager downManager = new DownloadManager();
                    downManager.addDownloadTask(MediaInfoListActivity.this, mediaItem, null, null);
                    // 给以下载的集赋值
                    if (mDownloadEpisode != null) {
                        mDownloadEpisode.put(mediaItem.getTaskname(), mediaItem.getMedianame());
                    }
                    // The download button background is changed only when the item has a download
                    // URL.
                    if (!Utils.isEmpty(mediaItem.getDurl())) {
                        downBroadcastReceiver.setBtnBg();
                    }
                }
                else {// 播放

                    if (!Utils.isCheckNetAvailable(mBaseActivity)) {
                        Toast.makeText(MediaInfoListActivity.this, R.string.netdown, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (!mIsStartLoadMedia) {
                        mIsStartLoadMedia = true;
                    }
                    else {
                        return;
                    }
                    // The download service is stopped before playback starts.
                    stopService(new Intent(MediaInfoListActivity.this, DownService.class));

                    // A purl containing "play" goes straight to the history lookup. Any other item
                    // is first fetched through NetWorkTask with tag 26, and the fetched MediaItem
                    // comes back in bindData.
                    if (mediaItem != null && !Utils.isEmpty(mediaItem.getPurl())
                            && mediaItem.getPurl().indexOf("play") != -1) {

                        CurrentPosInMediaIdList = position;

                        queryHistoryDataTask = new QueryHistoryDataTask(mediaItem);
                        queryHistoryDataTask.execute();
                    }
                    else {
                        Utils.startWaitingDialog(MediaInfoListActivity.this);
                        CurrentPosInMediaIdList = position;
                        new NetWorkTask().execute(MediaInfoListActivity.this, 26, null, mediaItem);
                    }
                }
            }
        }
    }

    @Override
    protected View setContentView() {
        return inflater.inflate(R.layout.mediainfo_list_other, null);
    }

    @Override
    protected void onClickLeftButton() {
        if (null != queryHistoryDataTask) {
            queryHistoryDataTask.cancel(true);
        }
        MediaInfoListActivity.this.finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    protected void onClickRightButton() {
    }

    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        // Tag 26 matches the request sent from the play branch of the click listener. A non-null
        // object is the MediaItem to play, and it goes through the same history lookup as a direct
        // play URL.
        if (tag == 26) {

            if (object != null && !isFinishing()) {
                Utils.closeWaitingDialog();

                queryHistoryDataTask = null;

                queryHistoryDataTask = new QueryHistoryDataTask((MediaItem) object);
                queryHistoryDataTask.execute();
            }
            else {
                Utils.closeWaitingDialog();
                mIsStartLoadMedia = false;
            }
        }
    }

    private class InitDataTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            LogUtil.e(TAG, "InitDataTask onPreExecute()===============");
            super.onPreExecute();
        }

        /**
         * getDownloadEpisode must run before initData, because initData hands mDownloadEpisode to
         * the grid adapter when it builds it.
         */
        @Override
        protected void onPostExecute(Object result) {
            LogUtil.e(TAG, "InitDataTask onPostExecute()===============");
            getDownloadEpisode();
            initData();
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            LogUtil.e(TAG, "InitDataTask doInBackground()===============begin");
            initPosition();
            return null;
        }

    }

    @Override
    protected void onScreenSlideToLeft() {
    }

    @Override
    protected void onScreenSlideToRight() {
        if (null != queryHistoryDataTask) {
            queryHistoryDataTask.cancel(true);
        }
        MediaInfoListActivity.this.finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private class QueryHistoryDataTask extends AsyncTask<Object, Object, Object> {
        private MediaItem mediaItem;

        public QueryHistoryDataTask(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            LogUtil.e(TAG, "QueryHistoryDataTask onPreExecute()===============");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            LogUtil.e(TAG, "QueryHistoryDataTask onPostExecute()===============");
            Utils.startPlayerFirstByMediaInfoList(MediaInfoListActivity.this, mMedia, mediaItem, CurrentPosInMediaIdList, currentLanguage, (PlayHistoryInfo) result, condition);
        }

        @Override
        protected Object doInBackground(Object... params) {
            LogUtil.e(TAG, "QueryHistoryDataTask doInBackground()===============begin");
            // dao is created lazily and is shared with initPosition, which also runs on a
            // background thread.
            if (dao == null) {
                dao = new PlayHistoryDao(MediaInfoListActivity.this);
            }
            return dao.findByHashid(mediaItem.getMid());
        }

    }

    /**
     * mMovie_position stays -1 when the media has no mid or no history row, and -1 is what the
     * adapters and setSelection then receive.
     */
    private void initPosition() {
        String mMid = this.mMedia.getMid();
        if (mMid != null) {
            if (dao == null) {
                dao = new PlayHistoryDao(MediaInfoListActivity.this);
            }
            PlayHistoryInfo pfi = dao.findByHashid(mMid);
            if (pfi != null) {
                mMovie_position = pfi.getMovie_position();
            }
        }
    }

    /**
     * 设置title
     */
    private void initTitle() {

        if (this.mMedia != null) {
            // 有title
            this.setTitleText(this.mMedia.getName());
        }
        // 黑色字体
        this.setTitleFontColor(Color.BLACK);
        // 左侧按钮没字
        this.setLeftButtonText("");
        // 白色背景
        this.setTitileBarBackgColor(Color.WHITE);
        this.setRightButtonHide();
        // filter gone
        this.setFilterHistoryBtnHide();
        // download gone
        this.setDownloadButtonHide();
        if ("variety".equals(this.mMedia.getMtype())) {
            this.setLeftButtonBackground(R.drawable.common_live_back_selector);
        }
        else {
            this.setLeftButtonBackground(R.drawable.ic_close);
        }

        // 根据分辨率对title做适配
        int width = Utils.getWidthPixels(MediaInfoListActivity.this);
        // The title bar is sized by screen width in pixels: for example, 540 px falls in 481–720
        // and gets size 20, height 120 and margin 21. Widths above 800 or of 0 and below take the
        // last branch.
        if (width <= 480 && width > 320) {
            setTitleSize(20f);
            setTitleBarHeight(80);
            setLeftButtonMargin(13);
        }
        else if (width <= 320 && width > 0) {
            setTitleSize(18f);
            setTitleBarHeight(54);
            setLeftButtonMargin(6);
        }
        else if (width <= 720 && width > 480) {
            setTitleSize(20f);
            setTitleBarHeight(120);
            setLeftButtonMargin(21);
        }
        else if (width <= 800 && width > 720) {
            setTitleSize(25f);
            setTitleBarHeight(136);
            setLeftButtonMargin(27);
        }
        else {
            setLeftButtonMargin(27);
            setTitleSize(25f);
            setTitleBarHeight(136);
        }
    }
}
