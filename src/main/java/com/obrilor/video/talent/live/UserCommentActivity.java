/*
 * Shows the comments on one video and loads more pages as the user scrolls. The first page arrives
 * in the launching Intent as a list of WonderfulComment, whose first element supplies the total
 * count, the page count and the first batch of items. When a touch scroll reaches the last row,
 * onScrollStateChanged starts a NetWorkTask with tag 59 and the shared comment list. bindData then
 * merges the content of every element into one list for the adapter. The flags isFirstConnect and
 * isGetData allow only one request at a time.
 */
package com.obrilor.video.talent.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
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

public class UserCommentActivity extends BaseActivity implements IBindData,AbsListView.OnScrollListener{
	
	private ListView commentListView = null;
	private UserCommentAdapter commentListAdapter = null;
	private ArrayList<WonderfulCommentItem> commentContents;
	private int currentPage = 1;
	/**
	 * The request URL uses a page size of 10 instead of this field.
	 */
	private int pageSize = 16;
	//获取传递过来的数据
	private Intent mIntentContent;
	private ArrayList<WonderfulComment> mWonderfulComment;
	private String titleNum="";
	private String videoId = "";
	private boolean isFirstConnect = true;
	private boolean isGetData = false;
	private int lastItem=0; //最后一项
	private int totalItemCounts;//总的条数
	private String currentUrl;//当前加载数据的Url
	private LinearLayout mCommentlist=null;
	private ImageView mNoDataView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared activity reference is set again in onResume, so it points here whenever this
		// screen is in front.
		BaseActivity.mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		initUserCommentTitle();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Registers this activity as the scroll listener, so onScroll and onScrollStateChanged drive
	 * paging.
	 */
	private void initView(){
		mCommentlist = (LinearLayout) findViewById(R.id.layout_adds);
		commentListView = (ListView) findViewById(R.id.commentListView);
		mNoDataView = (ImageView) findViewById(R.id.program_watchlayout_no_data);
		commentListView.setOnScrollListener(this);
	}
	
	private void initData(){
		//Intent中获取数据
		mIntentContent = getIntent();
		if(mIntentContent!=null){
			mWonderfulComment = (ArrayList<WonderfulComment>) mIntentContent.getSerializableExtra("comment");
			videoId = mIntentContent.getStringExtra("videoid");
			if(mWonderfulComment!=null&&mWonderfulComment.size()!=0){
				// The first element's num is the total comment count. It fills the title format
				// string and later limits how far paging can go.
				titleNum = mWonderfulComment.get(0).getNum();
				String title=getResources().getString(R.string.user_comment);
				setTitleText(String.format(title, titleNum));
				commentContents = mWonderfulComment.get(0).getContent();
				if(commentContents != null && commentContents.size() != 0){
					commentListAdapter = new UserCommentAdapter( this, commentContents );
					commentListView.setAdapter(commentListAdapter);
				}else{
					// With no comments, the list is hidden. The no-data image shows when the
					// network is available; otherwise the network prompt layout shows.
					commentListView.setVisibility(View.GONE);
					if(Utils.isAvailable(this)){
						mNoDataView.setVisibility(View.VISIBLE);
					}else{
						setWlanLayoutShow();
					}
				}
			}else{
				if(Utils.isAvailable( this )){
					mNoDataView.setVisibility(View.VISIBLE);
				}else{
					setWlanLayoutShow();
				}
				Toast.makeText(this, R.string.base_reddata_error,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.mBaseActivity = this;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Removes this activity from the holder before releasing its references.
		ActivityHolder.getInstance().removeActivity(this);
		mIntentContent = null;
		commentListView = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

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
	protected View setContentView() {
		return inflater.inflate(R.layout.usercommentlistview, null);
	}

	@Override
	protected void onClickLeftButton() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Tag 59 marks the result of the page request started in onScrollStateChanged; object is
		// its success flag. The merge runs only when the shared list holds more than one element,
		// and it flattens every element's content, in order, into one new list.
		if(tag ==59){
			mCommentlist.setVisibility(View.GONE);
			if((Boolean) object && mWonderfulComment!=null&&mWonderfulComment.size()!=0&&mWonderfulComment.size()!=1){
				setCurrentPage(currentPage);
				ArrayList<WonderfulCommentItem> mAllCommentList = new ArrayList<WonderfulCommentItem>();
				for(int i = 0; i < mWonderfulComment.size(); i++){
					ArrayList<WonderfulCommentItem> mCommentList = mWonderfulComment.get(i).getContent();
					if(mCommentList!=null&&mCommentList.size()!=0){
						// The load flags are reset when the last element has content or when any
						// element is empty, which allows the next scroll to request again.
						if(i == (mWonderfulComment.size() - 1)){
							isFirstConnect = true;
							isGetData = false;
						}
						for(int j = 0; j < mCommentList.size(); j++) {
							mAllCommentList.add(mCommentList.get(j));
						}
					} else {
						isFirstConnect = true;
						isGetData = false;
						Toast.makeText(this,R.string.loaddatafail,Toast.LENGTH_SHORT).show();
					}
				}
				
				// Replaces commentContents, so the scroll check then compares the merged count
				// with the total.
				setCommentContents(mAllCommentList);
				if (mAllCommentList != null) {
					if(commentListAdapter == null){
						commentListAdapter = new UserCommentAdapter(this, mAllCommentList);
						commentListView.setAdapter(commentListAdapter );
					} else{
						System.out.println("**************"+mAllCommentList.size());
						commentListAdapter.setList(mAllCommentList);
						commentListAdapter.notifyDataSetChanged();
					}
				}
			} else{
				// On failure the page number goes back by one to undo the increment made before
				// the request, so the same page is requested on the next scroll.
				currentPage -- ;
				isFirstConnect = true;
				isGetData = false;
				Toast.makeText(this,R.string.loaddatafail,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The index just past the last visible row. It equals the total only when the last row is
		// on screen.
		lastItem = firstVisibleItem+visibleItemCount;
		totalItemCounts = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//判断最后项和滚动状态
		if(commentContents.size()<=Integer.parseInt(mWonderfulComment.get(0).getNum())){
			// A new page is requested only on a touch scroll with the last row visible and no
			// request in flight.
			if(isFirstConnect&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL&&lastItem==totalItemCounts&&!isGetData){
				if(commentContents.size() == Integer.parseInt(mWonderfulComment.get(0).getNum())){
					Toast.makeText(this,R.string.loaddataend,Toast.LENGTH_SHORT).show();
				} else {
					int pagenum = Integer.parseInt(mWonderfulComment.get(0).getPagenum());
					// For example, with currentPage 1 and pagenum 3, page 2 is requested. Once
					// currentPage reaches 3, the end toast shows instead.
					if(pagenum != 0 && (currentPage < pagenum)){
						isFirstConnect = false;
						currentPage ++ ;
						String url = DataRequestUrl.GET_USER_COMMENT_URL + "videoid=" + videoId + "&page=" + currentPage +"&pagesize="
										+ 10;
						setCurrentUrl(url);
						// Shows the loading layout, which bindData hides again when the result
						// arrives.
						mCommentlist.setVisibility(View.VISIBLE);
						new NetWorkTask().execute(this, 59, null,url,mWonderfulComment);
						// Set after the request starts, so further scrolls are ignored until
						// bindData clears it.
						isGetData = true;
					} else{
						Toast.makeText(this,R.string.loaddataend,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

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

	public void setCommentContents(
			ArrayList<WonderfulCommentItem> commentContents) {
		this.commentContents = commentContents;
	}
	
	// 设置标题栏
	private void initUserCommentTitle(){
		setTitleFontColor( Color.BLACK );
		setLeftButtonText("");
		setTitileBarBackgColor( Color.WHITE );
		setLeftButtonBackground( R.drawable.common_live_back_selector );
		setRightButtonHide();
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		setRankBtnHide();
		
		// Title size and bar height are chosen by screen width in pixels. For example, a width of
		// 600 gives size 20, height 120 and a left margin of 17. Widths above 800, and any width
		// of 0 or less, fall into the last branch.
		int screenSize = Utils.getWidthPixels(this);
		if(screenSize <= 480&&screenSize>320){
			setTitleSize(20f);
			setTitleBarHeight(80);
		}else if(screenSize <= 320&&screenSize>0){
			setTitleSize(18f);
			setTitleBarHeight(54);
		}else if(screenSize <= 720&&screenSize>480){
			setTitleSize(20f);
			setTitleBarHeight(120);
			setLeftButtonMargin(17);
		}else if(screenSize <= 800&&screenSize>720){
			setTitleSize(25f);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
		}else{
			setLeftButtonMargin(17);
			setTitleSize(25f);
			setTitleBarHeight(136);
		}
	}

}
