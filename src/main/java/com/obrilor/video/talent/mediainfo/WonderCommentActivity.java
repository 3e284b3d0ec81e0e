/*
 * Lists comments for one media item, filling the first page from the Intent and loading later
 * pages as the user drags past the end of the list. initData takes a list of WonderfulComment
 * pages from the "comment" extra, and element 0 supplies the total count, the page count and the
 * first comments. onScroll records whether the last row is on screen. onScrollStateChanged then
 * starts a NetWorkTask tagged 45 with that same list, and bindData with type 45 merges the
 * contents of every element into one list for the adapter. isFirstConnect and isGetData mark a
 * request in flight, and currentPage tracks the page asked for, going back by one when a load
 * fails.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.WonderfulComment;
import com.obrilor.video.talent.domain.WonderfulCommentItem;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;

public class WonderCommentActivity extends BaseActivity implements IBindData, AbsListView.OnScrollListener {
    private ListView commentListView = null;// 评论列表
    private ArrayList<WonderfulCommentItem> commentContents;// 评论的内容
    private ArrayList<WonderfulComment> mWonderfulComment;
    private Intent mIntentContent;// 获取前一页面所传的数据
    private CommentListViewAdapter commentListAdapter = null;// 评论列表适配器
    /**
     * Page last requested: starts at 1 for the page passed in, is raised before each request and
     * lowered when bindData sees a failure.
     */
    private int currentPage = 1;// 当前的页数
    private int pageSize = 16;// 分页数
    private String mid = "";
    /**
     * totalItemCounts and lastItem are written by onScroll and compared in onScrollStateChanged to
     * detect that the last row is on screen.
     */
    private int totalItemCounts;// 总项目数
    private int lastItem = 0;// 当前列表的最后一项
    private String titleNum = "";// 总评论数
    /**
     * isFirstConnect true together with isGetData false means no request is pending;
     * onScrollStateChanged flips both when it starts one, and bindData restores them.
     */
    private boolean isFirstConnect = true;
    private boolean isGetData = false;// 标记是否获取数据

    private String currentUrl;

    /**
     * Layout shown while a page request runs; bindData hides it as soon as a type 45 result
     * arrives.
     */
    private LinearLayout mCommentlist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.mBaseActivity = this;
        ActivityHolder.getInstance().addActivity(this); // 加入到ActivityHolder
        setLeftButtonText(R.string.back);
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        setTitleFontColor(Color.BLACK);
        setLeftButtonText("");
        setTitileBarBackgColor(Color.WHITE);
        setLeftButtonBackground(R.drawable.common_live_back_selector);

        setRightButtonHide();
        setFilterHistoryBtnHide();
        setDownloadButtonHide();

        // Example: 540 pixels gives size 20, height 120 and margin 17. Above 800, unlike the
        // 720–800 band, no left margin is set.
        int width = Utils.getWidthPixels(this);// 取得屏幕宽度
        if (width <= 480 && width > 320) {
            setTitleSize(20f);
            setTitleBarHeight(80);
        } else if (width <= 320 && width > 0) {
            setTitleSize(18f);
            setTitleBarHeight(54);
        } else if (width <= 720 && width > 480) {
            setTitleSize(20f);
            setTitleBarHeight(120);
            setLeftButtonMargin(17);
        } else if (width <= 800 && width > 720) {
            setTitleSize(25f);
            setTitleBarHeight(136);
            setLeftButtonMargin(17);
        } else {
            setTitleSize(25f);
            setTitleBarHeight(136);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        mCommentlist = (LinearLayout) findViewById(R.id.layout_adds);
        commentListView = (ListView) findViewById(R.id.commentListView);
        commentListView.setOnScrollListener(this);
    }

    private void initData() {
        mIntentContent = getIntent();
        if (mIntentContent != null) {
            mWonderfulComment = (ArrayList<WonderfulComment>) mIntentContent.getSerializableExtra("comment");
            mid = mIntentContent.getStringExtra("mid");
            if (mWonderfulComment != null && mWonderfulComment.size() != 0) {
                // 设置Title标题
                titleNum = mWonderfulComment.get(0).getNum();
                setTitleText(getString(R.string.mwondercomment) + "(" + titleNum + ")");
                commentContents = mWonderfulComment.get(0).getContent();
                if (commentContents != null && commentContents.size() != 0) {
                    commentListAdapter = new CommentListViewAdapter(this, commentContents);
                    commentListView.setAdapter(commentListAdapter);
                } else {
                    // An empty first page hides the list and calls setWlanLayoutShow in its place.
                    commentListView.setVisibility(View.GONE);
                    setWlanLayoutShow();
                }
            } else {
                // A missing or empty extra is handled the same way, plus an error toast.
                commentListView.setVisibility(View.GONE);
                setWlanLayoutShow();
                Toast.makeText(this, R.string.base_reddata_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared static BaseActivity.mBaseActivity back at this activity each time it
        // returns to the foreground, as onCreate did.
        BaseActivity.mBaseActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().removeActivity(this);
        // Drops the references to the Intent and the list view before the base class tears down.
        mIntentContent = null;
        commentListView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes; held-key repeats go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View setContentView() {
        return inflater.inflate(R.layout.commentlistview, null);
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
        // The base class sees every result first; only type 45 is handled here.
        super.bindData(type, obj);
        if (type == 45) {
            // Hides the loading layout whether the load succeeded or not.
            mCommentlist.setVisibility(View.GONE);
            if ((Boolean) obj) {
                // Element 0 is the first page from the Intent, so at least two elements are
                // needed; a list of one means no new page arrived and counts as a failed load.
                if (mWonderfulComment != null && mWonderfulComment.size() != 0 && mWonderfulComment.size() != 1) {
                    // Stores the value currentPage already holds, so the page just asked for
                    // stands as current.
                    setCurrentPage(currentPage);// 设置当前加载的页数
                    ArrayList<WonderfulCommentItem> mAllCommentList = new ArrayList<WonderfulCommentItem>();
                    // The contents of all elements are joined in list order; for example, two
                    // pages of 16 give a merged list of 32 for the adapter.
                    for (int i = 0; i < mWonderfulComment.size(); i++) {
                        ArrayList<WonderfulCommentItem> mCommentList = mWonderfulComment.get(i).getContent();
                        if (mCommentList != null && mCommentList.size() != 0) {
                            // A non-empty last element clears the in-flight flags. An empty
                            // element at any index also clears them and shows a failure toast,
                            // once per empty element.
                            if (i == mWonderfulComment.size() - 1) {
                                isFirstConnect = true;
                                isGetData = false;
                            }
                            for (int j = 0; j < mCommentList.size(); j++) {
                                mAllCommentList.add(mCommentList.get(j));
                            }
                        } else {
                            isFirstConnect = true;
                            isGetData = false;

                            Toast.makeText(this, R.string.loaddatafail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Replacing commentContents with the merged list lets onScrollStateChanged
                    // compare the full loaded count with the total.
                    setCommentContents(mAllCommentList);
                    if (null != mAllCommentList) {
                        if (commentListAdapter == null) {
                            commentListAdapter = new CommentListViewAdapter(this, mAllCommentList);
                            commentListView.setAdapter(commentListAdapter);
                        } else {
                            System.out.println("**************" + mAllCommentList.size());
                        	// An existing adapter gets the merged list in place of its old one
                        	// rather than having items appended.
                        	commentListAdapter.setList(mAllCommentList);
                            commentListAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // A result with too few elements, or a failure, undoes the page increment from
                    // onScrollStateChanged, so the next drag asks for the same page again.
                    currentPage -= 1;
                    isFirstConnect = true;
                    isGetData = false;
                    Toast.makeText(this, R.string.loaddatafail, Toast.LENGTH_SHORT).show();
                }
            } else {
                currentPage -= 1;
                isFirstConnect = true;
                isGetData = false;
                Toast.makeText(this, R.string.loaddatafail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 当前最后一项的索引：显示的总项目数
        lastItem = firstVisibleItem + visibleItemCount;
        System.out.println("lastItem:" + lastItem);
        System.out.println("firstVisibleItem:" + firstVisibleItem);
        System.out.println("visibleItemCount:" + visibleItemCount);
        System.out.println("totalItemCount" + totalItemCount);
        System.out.println("ssssssssssssssss" + currentPage);
        // Example: first row 10 with 6 rows visible gives lastItem 16; when the list has 16 rows
        // this equals totalItemCounts, and onScrollStateChanged treats the end as reached.
        totalItemCounts = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Goes on only for a touch drag with the last row shown and no more comments loaded than
        // the total. The total is element 0's num text, and Integer.parseInt throws
        // NumberFormatException if that text is not a number.
        if (commentContents.size() <= Integer.parseInt(mWonderfulComment.get(0).getNum())
              && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastItem == totalItemCounts) {
            if (isFirstConnect) {
                if (!isGetData) {
                    // Equal counts mean every comment is loaded, so only the end-of-data toast is
                    // shown.
                    if (commentContents.size() == Integer.parseInt(mWonderfulComment.get(0).getNum())) {
                        Toast.makeText(WonderCommentActivity.this, R.string.loaddataend, Toast.LENGTH_SHORT).show();
                    } else {
                        int pagenum = Integer.parseInt(mWonderfulComment.get(0).getPagenum());
                        // Example: with pagenum 3 and currentPage 1, the page becomes 2 and the
                        // URL ends in "&page=2&pagesize=16"; at currentPage 3 the end toast shows
                        // instead. A pagenum of 0 never loads.
                        if (pagenum != 0 && currentPage < pagenum) {
                            isFirstConnect = false;// 标记为在加载更多数据，即在连接
                            currentPage++;
                            String commentUrl = DataRequestUrl.GET_MEDIA_COMMENT_DATA_URL + "&id=" + mid + "&page="
                                  + currentPage + "&pagesize=" + pageSize;
                            setCurrentUrl(commentUrl);
                            mCommentlist.setVisibility(View.VISIBLE);
                            // The whole mWonderfulComment list goes to the task with type 45, the
                            // type that bindData merges.
                            new NetWorkTask().execute(this, 45, fxHandler,
                                  mWonderfulComment, commentUrl);
                            isGetData = true;// 标记为正在加载
                        } else {
                            Toast.makeText(WonderCommentActivity.this, R.string.loaddataend, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        }

    }

    /**
     * currentUrl is written only by setCurrentUrl in onScrollStateChanged and read only through
     * this getter.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<WonderfulCommentItem> getCommentContents() {
        return commentContents;
    }

    public void setCommentContents(ArrayList<WonderfulCommentItem> commentContents) {
        this.commentContents = commentContents;
    }



}
