/*
 * Shows a grid of stills for one media item and pages more in from the server when the user drags
 * to the bottom of the grid. onCreate sets up the title bar, finds the views and then fills the
 * grid from the Intent extras. A drag that ends on the last cell runs onScrollStateChanged, then
 * checkNetWorkloadMoreData, then requestData, which starts a NetWorkTask tagged 44. bindData
 * handles type 44 by refreshing the adapter or rolling the page back. The page counter, the
 * isDataSuccess gate and the shared stillPicture object tie these steps together, and a tap hands
 * that object and the page to BrowseLargePicture.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.Utils;

/**
 * 精彩剧照类
 */
public class StillPictureInfo extends BaseActivity implements AdapterView.OnItemClickListener, IBindData,
        AbsListView.OnScrollListener {

    private static final String TAG = "StillPictureInfo";

    // 精彩剧照列表
    private GridView stillPictureGv = null;

    // 精彩剧照数据
    private StillPicture stillPicture = null;

    /**
     * Page of the latest request: raised before each load and lowered again when a load fails or
     * goes past the last page, so it stays on the last page actually reached.
     */
    private int page = 1;// 加载更多数据的页数

    private int pagesize = 30;// 每页的最大数

    /**
     * Position and screen y of the last cell, recorded on a drag to the bottom;
     * onScrollStateChanged compares against them and resets both to 0 in the other cases.
     */
    private int lastVisiblePosition = 0, lastVisiblePositionY = 0;// 最后的可视项索引

    /**
     * Gate for scroll-triggered loading: requestData clears it when a request goes out, and
     * bindData sets it again when a type 44 result comes in.
     */
    private boolean isDataSuccess = true;// 标記是否获取数据正确

    // 精彩剧照适配器
    private ItemStillPictureInfoAdapter stillPictureAdpter = null;

    private String mid = "";
    /**
     * One Toast reused through setText, so a new message replaces the one showing instead of
     * stacking.
     */
    private Toast mToast = null;

    // 底部加载更多数据的View
    private LinearLayout bottomLoadLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this); // 加入到ActivityHolder
        initTitle();
        // initView must run before getData, because getData sets the adapter on the grid that
        // initView looks up.
        initView();
        getData();
    }

    private void initTitle() {
        title.setSingleLine(true);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
        setTitileBarBackgColor(Color.WHITE);
        setTitlePadding(0, 0, 5, 0);
        setTitleFontColor(Color.BLACK);
        setLeftButtonBackground(R.drawable.common_live_back_selector);
        setLeftButtonText("");
        setRightButtonHide();
        setDownloadButtonHide();
        setFilterHistoryBtnHide();
        // Example: a width of 540 falls in the 480–720 band and gets size 20, height 120, margin
        // 17 and 10 words. A width of 0 or less, or above 800, takes the final branch.
        int width = Utils.getWidthPixels(this);// 取得屏幕宽度
        if (width <= 480 && width > 320) {
            setTitleSize(20f);
            setTitleBarHeight(80);
            setWordsCount(9);
        } else if (width <= 320 && width > 0) {
            setTitleSize(18f);
            setTitleBarHeight(54);
            setWordsCount(9);
        } else if (width <= 720 && width > 480) {
            setTitleSize(20f);
            setTitleBarHeight(120);
            setLeftButtonMargin(17);
            setWordsCount(10);
        } else if (width <= 800 && width > 720) {
            setTitleSize(25f);
            setTitleBarHeight(136);
            setLeftButtonMargin(17);
            setWordsCount(10);
        } else {
            setTitleSize(25f);
            setTitleBarHeight(136);
            setLeftButtonMargin(17);
            setWordsCount(10);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mid = intent.getStringExtra("id");
            stillPicture = (StillPicture) intent.getSerializableExtra("stillPicture");
            String title = intent.getStringExtra("media_name");
            if (title != null && !title.equals("")) {
                setTitleText(title);
            }
            // The adapter is built only when the extra holds at least one item; otherwise it stays
            // null until bindData creates it after the first successful load.
            if (stillPicture != null && stillPicture.getPictureItems() != null
                  && stillPicture.getPictureItems().size() > 0) {
                stillPictureAdpter = new ItemStillPictureInfoAdapter(this, stillPicture.getPictureItems());
                stillPictureGv.setAdapter(stillPictureAdpter);
            }
        }
    }

    private void initView() {
        stillPictureGv = (GridView) findViewById(R.id.stillpicture_info_gv);
        stillPictureGv.setOnItemClickListener(this);
        stillPictureGv.setOnScrollListener(this);
        bottomLoadLayout = (LinearLayout) findViewById(R.id.stillpicture_info_loadlayout);
        bottomLoadLayout.setVisibility(View.GONE);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    @Override
    protected View setContentView() {
        return inflater.inflate(R.layout.stillpicture_info, null);
    }

    @Override
    protected void onClickLeftButton() {
        this.finish();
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

    @Override
    public void bindData(int type, Object obj) {
        if (type == 44) {
            if ((Boolean) obj) {
                if (stillPicture != null) {
                    // Items are read back from the same stillPicture object that requestData
                    // handed to the task.
                    if (stillPictureAdpter == null && stillPictureGv != null) {
                        stillPictureAdpter = new ItemStillPictureInfoAdapter(this, stillPicture.getPictureItems());
                        stillPictureGv.setAdapter(stillPictureAdpter);
                    } else {
                        if (stillPictureAdpter != null && stillPicture.getPictureItems() != null) {
                            stillPictureAdpter.setStillPictureItems(stillPicture.getPictureItems());
                            stillPictureAdpter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (mToast != null && bottomLoadLayout != null) {
                    // Undoes the page++ from checkNetWorkloadMoreData, so a later drag asks for
                    // the same page again.
                    page--;
                    bottomLoadLayout.setVisibility(View.GONE);
                    mToast.setText(R.string.base_reddata_error);
                    mToast.show();
                }
            }
            if (bottomLoadLayout != null) {
                bottomLoadLayout.setVisibility(View.GONE);
            }
            // Reopens scroll loading after success and failure alike.
            isDataSuccess = true;
        }
    }

    /**
     * 分页请求数据
     */
    private void requestData(int cur_page) {
        // With no data yet, a fresh StillPicture is created and the page limit check is skipped,
        // since there is no page count to compare against.
        if (stillPicture == null) {
            stillPicture = new StillPicture();
        } else {
            int maxPage = stillPicture.getPagenum();
            // Example: with a page count of 3 and page already at 3, a drag makes page 4, which
            // fails this test and goes back to 3. isDataSuccess is left false here, and only
            // bindData sets it back, so scroll loading stays off afterwards.
            if (cur_page > maxPage) {
                page--;
                isDataSuccess = false;
                mToast.setText(R.string.havenodata);
                mToast.show();
                return;
            }
        }
        isDataSuccess = false;
        bottomLoadLayout.setVisibility(View.VISIBLE);
        String dataUrl = DataRequestUrl.GET_MEDIA_PICTURES_DATA_URL + "&page=" + String.valueOf(cur_page) + "&pagesize="
              + String.valueOf(pagesize) + "&id=" + mid;
        // The request carries type 44, the type that bindData answers to, and the stillPicture
        // object to be filled.
        new NetWorkTask().execute(this, 44, fxHandler, dataUrl, stillPicture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkNetWorkloadMoreData() {
        if (Utils.isCheckNetAvailable(this)) {
            page++;
            requestData(page);
        } else {
            mToast.setText(R.string.about_not_net);
            mToast.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The else branch covers both a missing stillPicture and no network, and shows the
        // no-network message in either case.
        if (stillPicture != null && Utils.isCheckNetAvailable(this)) {
            Intent intent = new Intent(StillPictureInfo.this, BrowseLargePicture.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(mid));// 剧集id
            bundle.putString("totalNum", String.valueOf(stillPicture.getNum()));// 精彩剧照的总个数
            bundle.putString("position", String.valueOf(position));// 第几个剧照
            bundle.putSerializable("stillPicture", stillPicture);
            bundle.putString("page", String.valueOf(page));
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            mToast.setText(R.string.about_not_net);
            mToast.show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only touch drags count, and only while isDataSuccess is set, so no new load starts while
        // a request is pending.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && isDataSuccess) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // The screen y of the last child tells a drag that moved the grid apart from one
                // that left it resting at the bottom.
                View v = view.getChildAt(view.getChildCount() - 1);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int y = location[1];
                Log.e(TAG, "x=" + location[0] + " y=" + location[1]);
                // Example: 30 cells, last visible 29 at y 1100, with 0/0 stored: both differ, so
                // 29 and 1100 are stored, a load starts, and the return keeps those values. A
                // later drag that ends at 29 and 1100 again loads through the second branch. If
                // only one of the two changed, neither branch runs.
                if (view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y) {// 第一次拖至底部
                    lastVisiblePosition = view.getLastVisiblePosition();
                    lastVisiblePositionY = y;
                    checkNetWorkloadMoreData();
                    return;
                } else if (view.getLastVisiblePosition() == lastVisiblePosition && lastVisiblePositionY == y) {// 第二次拖至底部
                    checkNetWorkloadMoreData();
                }
            }
            // Reached after the second-branch load or a drag that ended elsewhere, so the next
            // drag to the bottom counts as a first one again.
            lastVisiblePosition = 0;
            lastVisiblePositionY = 0;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mToast != null) {
            // Cancels the shared toast so its message does not stay up after the screen is left.
            mToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
