/*
 * Detail screen that shows a Media's plot text and behind-the-scenes text, with the Media read
 * from the intent extra "mMedia". onCreate registers the activity, finds the two text views, fills
 * them, and then sets up the title bar sized by screen width. That order is required: initData
 * writes to the views found by initView, and initDownloadTitle reads the mMedia set by initData.
 * The back key and the left title button both finish the screen, and onDestroy unregisters it from
 * ActivityHolder.
 */
package com.obrilor.video.talent.mediainfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.Utils;

/**
 * 电视剧详情
 * 
 * 
 */
public class MediaInfoDetailActivity extends BaseActivity implements IBindData {
    private TextView tv_juqing_content;
    private TextView tv_huaxu_content;
    private Media mMedia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static BaseActivity.mBaseActivity is pointed here, and onResume sets it again so it
        // names this screen whenever it returns to the front.
        BaseActivity.mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this);
        initView();
        // Must run before initDownloadTitle, which reads mMedia for the title; reversed, mMedia
        // would still be null.
        initData();
        initDownloadTitle();

    }

    private void initView() {
        tv_juqing_content = (TextView) findViewById(R.id.tv_juqing_content);
        tv_huaxu_content = (TextView) findViewById(R.id.tv_huaxu_content);

    }

    /**
     * 初始化标题栏
     */
    private void initDownloadTitle() {
        setTitleMaxLines(2);
        setTitleFontColor(Color.BLACK);
        setLeftButtonText("");
        setTitileBarBackgColor(Color.WHITE);
        setLeftButtonBackground(R.drawable.common_live_back_selector);
        setRightButtonHide();
        setFilterHistoryBtnHide();
        setDownloadButtonHide();
        setRankBtnHide();
        int deviceWidthPixels = Utils.getWidthPixels(this);
        // Width bands: (320, 480], (0, 320], (480, 720], (720, 800], and everything else, which
        // repeats the 800 case. Example: 540 falls in the third band, giving title size 20, bar
        // height 120, title 460 by 120 and a left margin of 17.
        if ((deviceWidthPixels <= 480) && (deviceWidthPixels > 320)) {
            setTitleSize(20);
            setTitleWidhtAndHight(316, 80);
            setTitleBarHeight(80);

        } else if ((deviceWidthPixels <= 320) && (deviceWidthPixels > 0)) {
            setTitleSize(18);
            setTitleWidhtAndHight(208, 54);
            setTitleBarHeight(54);
        } else if ((deviceWidthPixels <= 720) && (deviceWidthPixels > 480)) {
            setTitleSize(20);
            setTitleBarHeight(120);
            setTitleWidhtAndHight(460, 120);
            setLeftButtonMargin(17);

        } else if ((deviceWidthPixels <= 800) && (deviceWidthPixels > 720)) {
            setTitleSize(25);
            setTitleBarHeight(136);
            setTitleWidhtAndHight(500, 136);
            setLeftButtonMargin(17);
        } else {
            setTitleSize(25);
            setTitleBarHeight(136);
            setTitleWidhtAndHight(500, 136);
            setLeftButtonMargin(17);
        }
        // An empty or missing name shows an empty title rather than leaving the previous text.
        if (!Utils.isEmpty(mMedia.getName())) {
            setTitleText(mMedia.getName());
        } else {
            setTitleText("");
        }

    }

    public void initData() {
        // The extra must be present: with no "mMedia" extra, mMedia is null and the next line
        // throws.
        mMedia = (Media) getIntent().getSerializableExtra("mMedia");
        // Each field falls back to the zanwu string resource when Utils.isEmpty reports it empty.
        if (Utils.isEmpty(mMedia.getPlots())) {
            tv_juqing_content.setText(R.string.zanwu);
        } else {
            tv_juqing_content.setText(mMedia.getPlots());
        }
        if (Utils.isEmpty(mMedia.getBehind())) {
            tv_huaxu_content.setText(R.string.zanwu);
        } else {
            tv_huaxu_content.setText(mMedia.getBehind());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaseActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removed from ActivityHolder before the base class tears down, matching the addActivity
        // call in onCreate.
        ActivityHolder.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes the screen; repeated key events go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View setContentView() {
        // Supplies the content view the base class shows, inflated with the inflater field from
        // BaseActivity.
        return inflater.inflate(R.layout.mediainfo_juqing_and_huaxu, null);
    }

    /**
     * Screen slides and the right button do nothing on this screen.
     */
    @Override
    protected void onScreenSlideToLeft() {

    }

    @Override
    protected void onScreenSlideToRight() {
    }

    @Override
    protected void onClickRightButton() {
    }

    @Override
    protected void onClickLeftButton() {
        finish();
    }
}
