/*
 * Shows a two-tab live screen: a broadcast tab with an "ongoing" list and an "upcoming" grid, and
 * a TV tab with a grid of channels. Requests go out through NetWorkTask, which fills the shared
 * lists mIngItem, mPreItem and mTvItem; bindData then updates the adapters and the visibility of
 * each view, choosing the branch by request tag. Tapping a TV item opens ObrilorPlayer directly.
 * Tapping a broadcast item first fetches its program page (tag 58) and opens ProgramActivity only
 * if the returned id matches the last tap. Releasing a touch near the scroll bottom loads the next
 * broadcast page, guarded by isGetData and pagenum.
 */
package com.obrilor.video.talent.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.BroadcastsItem;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;

/**
 * Implements IBindData so request results arrive in bindData. The click listener serves the two
 * tab buttons, and the touch listener on the scroll view drives paging.
 */
public class LiveShowActivity extends BaseActivity implements  IBindData,View.OnClickListener , View.OnTouchListener{
	private static final String TAG="LiveShowActivity";
	/**
	 * Restored from "liveflag" in onCreate and saved under the same key in onSaveInstanceState.
	 */
	private boolean mBroadcastsShow = true;// 控制是直播秀页面还是电视直播
	private LinearLayout mMoreDataView=null;
	private Button liveShow_btn = null; // 秀直播按钮
	private Button tvShow_btn = null;
	private NewGridView mNewGridView=null;// 秀直播的预告GridView
	private ListView mListView=null;
	private NewGridView mTvGridView=null;
	private ScrollView mScrollView=null; 
	private ImageView mNoDataBackground=null;
	private LinearLayout ll_checkwlan=null;
	private LiveListViewAdapter mLiveListViewAdapter=null;
	private LiveGridViewAdapter mLiveGridViewAdapter=null;
	private TvLiveGridViewAdapter mTvLiveGridViewAdapter=null;
	private ArrayList<IPageList> mTvItem;
	/**
	 * Set false while a next-page request is pending. onTouch pages only when it is true, so a
	 * second release cannot start a duplicate request. bindData tag 57 sets it back to true on
	 * both success and failure.
	 */
	private boolean isGetData = true;
	private int hasNum = 0;
	/**
	 * One-based page of the broadcast list last requested. It is reset to 1 on switching to the
	 * broadcast tab, raised by getMoreData, and lowered again on a failed load, never below 1.
	 */
	private int pagenum = 1;
	private ArrayList<IPageList> mIngItem;// 直播中的节目数据
	private ArrayList<IPageList> mPreItem;// 直播预告的节目数据
	private ProgramPage programPage;
	/**
	 * Program id of the latest tapped broadcast. bindData tag 58 opens the page only when the
	 * response id equals it, so the response from an earlier tap is ignored.
	 */
	private String mprogramidAfter;
	private int mLastY=0;// 上次滚动的位置
	/**
	 * Starts false and is not assigned elsewhere in this class, so onCreate takes the network path
	 * and the offline branches show ll_checkwlan.
	 */
	private boolean isCache = false;
	/**
	 * A single toast reused for messages: cancelling it before setText and show replaces a visible
	 * message instead of stacking a new one.
	 */
	private Toast mtoast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		// Registered here and removed in onDestroy.
		ActivityHolder.getInstance().addActivity(this);
		initTitle();
		setTabShow();
		setFilterHistoryBtnHide();
		setRightButtonHide();
		// initView must run before setListener, which attaches listeners to the views it looks up,
		// and before any request, because it creates the lists the requests fill.
		initView();
		setListener();
		// Created before any tap, because getProgramPageData hands this same object to every
		// program-page request.
		programPage=new ProgramPage();
		if(savedInstanceState != null){
			mBroadcastsShow=savedInstanceState.getBoolean("liveflag", true);
		}
		if(isCache){
			initData();
		} else {
			// The broadcast path leaves the button styles as the layout sets them; only the TV
			// path calls setBtnStyle(false).
			if(mBroadcastsShow){
				getBroadcastsList();
			} else{
				getTvList();
				setBtnStyle(mBroadcastsShow);
			}
		}
	}
	private void initData() {
	}
	private void initTitle() {
		setTitleText(getString(R.string.live_show));
		setTitleFontColor(Color.BLACK);
		setTitileBarBackgColor(Color.WHITE);
		setRightButtonHide();
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setLeftButtonText("");
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		// Picks title metrics by pixel width. For example, width 480 takes the second branch: size
		// 20, bar height 80, title 316x80. Widths of 0 or less, and widths above 800, fall to the
		// last branch, which matches the 720–800 values.
		int width=Utils.getWidthPixels(this);
		
		if(width > 0  && width <= 320){
			setTitleSize(18);
			setTitleBarHeight(54);
			setTitleWidhtAndHight(208, 54);
		
		}else if(width > 320 && width <= 480){
			setTitleSize(20);
			setTitleBarHeight(80);
			setTitleWidhtAndHight(316, 80);
			setRightButtonMargin(8);
			
			
		}else if(width > 480 && width <= 720){
			setTitleSize(20);
			setTitleBarHeight(120);
			setTitleWidhtAndHight(460, 120);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
		
		}else if(width > 720 && width <= 800){
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);
			
		}else{
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume");
		// Reapplies tab visibility on every resume. On the broadcast tab the ongoing list is
		// hidden when it is empty but the upcoming list has items.
		if(mBroadcastsShow){
			mTvGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mNewGridView.setVisibility(View.VISIBLE);
			if(mIngItem.size() == 0 && mPreItem.size() != 0){
				mListView.setVisibility(View.GONE);
			}
		} else {
			mTvGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mNewGridView.setVisibility(View.GONE);
		}
		LogUtil.v(TAG, "onResume");
	}

	private void setListener() {
		liveShow_btn.setOnClickListener(this);
		tvShow_btn.setOnClickListener(this);
		mListView.setOnItemClickListener(mListViewListener);
		mNewGridView.setOnItemClickListener(mListViewListener);
		mTvGridView.setOnItemClickListener(mListViewListener);
	}
    /**
     * One listener serves all three views. It branches on the id of the clicked item view, so each
     * adapter's item layout id decides which case runs.
     */
    private AdapterView.OnItemClickListener mListViewListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// When offline, only the reused toast is shown and nothing is opened.
			if(!Utils.isCheckNetAvailable(LiveShowActivity.this)){
				if(mtoast != null){
					mtoast.cancel();
					mtoast.setText(R.string.net_outage_tip);
					mtoast.show();
				}
				return;
			}
			switch(view.getId()){
			   case R.id.gridview_tv_ll:
				   if(adapter.getAdapter() != null){
					   Object item = adapter.getAdapter().getItem(position);
					   if(item != null){
						   Intent mIntent=new Intent(LiveShowActivity.this,ObrilorPlayer.class);
							Bundle bundle=new Bundle();
							// The TV item is passed as a Serializable under "livedata", together
							// with liveflag true and playtype "live".
							bundle.putSerializable("livedata", (TvItem)item);
							mIntent.putExtra("liveflag", true);
							mIntent.putExtra("playtype", "live");
							mIntent.putExtras(bundle);
							startActivity(mIntent);
							overridePendingTransition(R.anim.fade, R.anim.hold);
					   } else {
						   Toast.makeText(LiveShowActivity.this, R.string.requestfail, Toast.LENGTH_LONG).show();
					   }
				   } else {
					   Toast.makeText(LiveShowActivity.this, R.string.requestfail, Toast.LENGTH_LONG).show();
				   }
				break;
			   // Broadcast items need their program page first; the result comes back through
			   // bindData tag 58.
			   case R.id.gridview_live_ll:
				   getProgramPageData(mPreItem,position);
				break;
			   case R.id.listview_live_ll:
				   getProgramPageData(mIngItem,position);
				break;
			}
			
		}
    	
    };
	/**
	 * Handed to every NetWorkTask. Message 0 rebuilds both broadcast adapters from the current
	 * lists and resets the empty-state views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mIngItem.size() == 0) {
					mListView.setVisibility(View.GONE);
				}
				if (mPreItem.size() == 0) {
					mNewGridView.setVisibility(View.GONE);
				}
				mMoreDataView.setVisibility(View.GONE);
				if(mIngItem.size() == 0 && mPreItem.size() == 0){
					mNoDataBackground.setVisibility(View.VISIBLE);
				} else {
					mNoDataBackground.setVisibility(View.GONE);
				}
				
				mLiveListViewAdapter=new LiveListViewAdapter(LiveShowActivity.this,mIngItem);
				mListView.setAdapter(mLiveListViewAdapter);
				// Called after setAdapter so that it measures the new rows.
				Utility.setListViewHeightBasedOnChildren(mListView);
				mLiveGridViewAdapter =new LiveGridViewAdapter(LiveShowActivity.this,mPreItem);
				mNewGridView.setAdapter(mLiveGridViewAdapter);
				mLiveListViewAdapter.notifyDataSetChanged();
				mLiveGridViewAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);

		}

	};
	
	private void initView() {
		mScrollView=(ScrollView) findViewById(R.id.mScrollView);
		mScrollView.smoothScrollTo(480, 0);
		liveShow_btn = (Button) findViewById(R.id.mRadioLiveShow);
		tvShow_btn = (Button) findViewById(R.id.mRadioTvShow);
		mTvGridView=(NewGridView) findViewById(R.id.tv_live_gridview);
		mTvGridView.setHaveScrollbar(false);
		mTvGridView.setVisibility(View.GONE);
		mListView=(ListView) findViewById(R.id.live_listView);
		mNewGridView=(NewGridView)findViewById(R.id.live_gridview);
		mNewGridView.setHaveScrollbar(false);
		// The lists are created once and shared by reference with the requests and adapters. Later
		// code clears them in place rather than replacing them, so existing adapters keep seeing
		// the same lists.
		mTvItem=new ArrayList<IPageList>();
		mIngItem=new ArrayList<IPageList>();
		mPreItem=new ArrayList<IPageList>();
		mMoreDataView=(LinearLayout) findViewById(R.id.get_more_data_layout);
		mNoDataBackground=(ImageView) findViewById(R.id.program_watchlayout_no_data);
		mNoDataBackground.setVisibility(View.GONE);
		ll_checkwlan=(LinearLayout) findViewById(R.id.no_wlan);
		// Touches on the scroll view reach onTouch, where release events trigger paging.
		mScrollView.setOnTouchListener(this);
		mtoast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to broadcasts always discards both lists and refetches from page 1.
		case R.id.mRadioLiveShow:
			setWlanHide();
			mNoDataBackground.setVisibility(View.GONE);
			mBroadcastsShow=true;
			setBtnStyle(mBroadcastsShow);
			if(mTvGridView != null && mListView != null && mNewGridView != null){
				mTvGridView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mNewGridView.setVisibility(View.VISIBLE);
			}
			mIngItem.clear();
			mPreItem.clear();
			selectChanged(v.getId());
			pagenum = 1;
			getBroadcastsList();
			break;
		case R.id.mRadioTvShow:
			setWlanHide();
			setBtnStyle(false);
			if(mListView != null && mNewGridView != null && mTvGridView != null){
				mListView.setVisibility(View.GONE);
				mNewGridView.setVisibility(View.GONE);
				mTvGridView.setVisibility(View.VISIBLE);
			}
			mNoDataBackground.setVisibility(View.GONE);
			mBroadcastsShow=false;
			// The TV list is fetched only while it is empty; otherwise the items already held are
			// rebound without a request.
			if(mTvItem != null && mTvItem.size() == 0  ){
			   getTvList();
			} else {
				if(mTvLiveGridViewAdapter == null){
					mTvLiveGridViewAdapter=new TvLiveGridViewAdapter(this,mTvItem);
				    mTvGridView.setAdapter(mTvLiveGridViewAdapter);
				} else {
					  mTvLiveGridViewAdapter.notifyDataSetChanged();
				}
				 if(mTvItem.size() == 0){
					 mNoDataBackground.setVisibility(View.VISIBLE);
				 }  else {
					 mNoDataBackground.setVisibility(View.GONE);
				 }
			}
			selectChanged(v.getId());
			break;
		}
	}
	/**
	 * The offline banner is hidden only if the network is available at the moment of the switch.
	 */
	private void setWlanHide() {
		if(Utils.isCheckNetAvailable(this)){
			if(ll_checkwlan.isShown())
				ll_checkwlan.setVisibility(View.GONE);
		}
	}

	private void selectChanged(int id) {
	}
	
	@Override
	public void bindData(int tag, Object object) {
		// 57: 直播秀节目列表, 56: 电视直播列表, 58: 节目页数据
		if (tag == 57) {
			// For tags 57 and 58 the object is a Boolean success flag; tag 56 does not read it.
			if ((Boolean) object) {
				isGetData = true;
				// Adapters are created once; later pages only notify them, because the lists are
				// filled in place.
				if(mLiveListViewAdapter == null){
					mLiveListViewAdapter=new LiveListViewAdapter(this,mIngItem);
					mListView.setAdapter(mLiveListViewAdapter);
					Utility.setListViewHeightBasedOnChildren(mListView);
				}
				if(mLiveGridViewAdapter == null){
					mLiveGridViewAdapter =new LiveGridViewAdapter(this,mPreItem);
					mNewGridView.setAdapter(mLiveGridViewAdapter);
				}
				mLiveListViewAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(mListView);
				Log.v(TAG, "add listview adapter");
				mLiveGridViewAdapter.notifyDataSetChanged();
				// Only one of the two views is hidden here. When both lists are empty, the no-data
				// image below covers the screen instead.
				if (mIngItem.size() == 0) {
					mListView.setVisibility(View.GONE);
				}else if (mPreItem.size() == 0) {
					mNewGridView.setVisibility(View.GONE);
				}
				hasNum = BroadcastsItem.mNum;
				// Message 2 closes the wait box opened by message 3 before the request.
				fxHandler.sendEmptyMessage(2);
				mMoreDataView.setVisibility(View.GONE);
				if(mIngItem.size() == 0 && mPreItem.size() == 0){
					mNoDataBackground.setVisibility(View.VISIBLE);
				} else {
					mNoDataBackground.setVisibility(View.GONE);
				}
			} else {
				// 请求失败: 关闭等待框, 退回 getMoreData 加上的页码, 下次松手重新加载这一页
				isGetData = true;
				if (pagenum > 1) {
					pagenum = pagenum - 1;
				}
				fxHandler.sendEmptyMessage(2);
				mMoreDataView.setVisibility(View.GONE);
				Toast.makeText(this, R.string.requestfail, Toast.LENGTH_LONG).show();
				if(mIngItem.size() == 0 && mPreItem.size() == 0){
					mNoDataBackground.setVisibility(View.VISIBLE);
				}
			}

		} else if(tag == 56){
			  // Each TV response builds a fresh adapter over mTvItem.
			  mTvLiveGridViewAdapter=new TvLiveGridViewAdapter(this,mTvItem);
			   mTvGridView.setAdapter(mTvLiveGridViewAdapter);
			   fxHandler.sendEmptyMessage(2);
			   if(mTvItem.size() == 0){
					 mNoDataBackground.setVisibility(View.VISIBLE);
			   }else {
				 mNoDataBackground.setVisibility(View.GONE);
			   }
		}
		// The program page opens only when both ids are non-empty and equal. A mismatch does
		// nothing, while a missing id shows the failure toast.
		if(tag == 58){
			if((Boolean)object){
				if(programPage != null){
					if(!Utils.isEmpty(mprogramidAfter) && !Utils.isEmpty(programPage.getProgramid())){
						if(mprogramidAfter.equals(programPage.getProgramid())){
							Intent mINtent=new Intent(this,ProgramActivity.class);
							Bundle mBundle=new Bundle();
							mBundle.putSerializable("programpage", programPage);
							mINtent.putExtras(mBundle);
							fxHandler.sendEmptyMessage(2);
							startActivity(mINtent);
						}
					} else {
						dissmissAndTips();
					}
				}  else {
					dissmissAndTips();
				}
			} else {
				fxHandler.sendEmptyMessage(2);
				// The failure toast is shown only when the network is up.
				if(Utils.isCheckNetAvailable(this)){
					Toast.makeText(this, R.string.requestfail, Toast.LENGTH_LONG).show();
				}
				
			}
		}
		super.bindData(tag, object);
	}
	private void dissmissAndTips() {
		fxHandler.sendEmptyMessage(2);
		Toast.makeText(this, R.string.requestfail, Toast.LENGTH_LONG).show();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat cancels the toast and finishes. Other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(mtoast != null){
				mtoast.cancel();
			}
			finish();
			return true;
		}
		return false;
	}
	@Override
	protected View setContentView() {
		// The content layout that BaseActivity places under the title bar.
		return  inflater.inflate(R.layout.live_show_live, null);
	}
	@Override
	protected void onClickLeftButton() {
		if(mtoast != null){
			mtoast.cancel();
		}
		finish();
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
	
	private void getProgramPageData(ArrayList<IPageList> mList,int position) {
		// Message 3 is sent first, so every early return below also sends 2 to close the wait box.
		fxHandler.sendEmptyMessage(3);
		// For example, position 5 in a list of 5 items is out of range and ends here.
		if(position >= mList.size()){
			fxHandler.sendEmptyMessage(2);
			Toast.makeText(this, R.string.requestfail, Toast.LENGTH_LONG).show();
			return;
		}
		// The cast requires the broadcast lists to hold only BroadcastsItem.
		BroadcastsItem mBroadcastsItem=(BroadcastsItem) mList.get(position);
		if(mBroadcastsItem == null){
			fxHandler.sendEmptyMessage(2);
			Toast.makeText(this, R.string.requestfail, Toast.LENGTH_LONG).show();
			return;
		} 
		String mProgramid = mBroadcastsItem.getProgramId();
		mprogramidAfter=mProgramid;
		String url = DataRequestUrl.GET_PRGRAM_PAGE_URL
				+ "&programid=" + mProgramid;
		LogUtil.v(TAG, "请求节目页数据的url    "+url);
		// programPage is filled by the task. Because the same object is reused for every tap,
		// bindData compares its id with mprogramidAfter.
		new NetWorkTask().execute(this, 58,
				mHandler, programPage, url);
	}

	/*
	 * 请求电视直播的数据
	 */
	private void getTvList() {
		if(Utils.isAvailable(this)){
			String url = DataRequestUrl.GET_TV_URL;
			// When an adapter and items already exist, they are rebound and no request is made.
			if(mTvLiveGridViewAdapter != null && mTvItem.size() != 0){
				 mTvGridView.setAdapter(mTvLiveGridViewAdapter);
			} else {
				fxHandler.sendEmptyMessage(3);
				Log.e(TAG,"请求直播秀直播节目url"
						+ url);
				new NetWorkTask().execute(this,
						56, mHandler, url, mTvItem);
			}
		} else {
			if(!isCache){
				ll_checkwlan.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/*
	 * 请求直播秀的数据
	 */
	private void getBroadcastsList() {
		if(Utils.isAvailable(this)){
			// For example, pagenum 1 yields "page=1&pagesize=10".
			String url = DataRequestUrl.GET_PRGRAM_URL + "page="
					+ pagenum + "&pagesize=" + "10";
			Log.e(TAG,"请求直播秀直播节目url"
					+ url);
			fxHandler.sendEmptyMessage(3);
			new NetWorkTask().execute(this,
					57, mHandler, url, mIngItem,mPreItem);
		} else {
			if(!isCache){
				ll_checkwlan.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void getCacheData() {
	}
	
	
	private void getMoreData() {
		if(mBroadcastsShow){
			if(!Utils.isAvailable(this)){
				if(mtoast != null){
					mtoast.cancel();
					mtoast.setText(R.string.net_outage_tip);
					mtoast.show();
				}
				return;
			}
			// For example, with mPageNum 3 and pagenum 3 no request is made: a visible loading
			// footer is hidden, otherwise the "no more data" toast is shown.
			if (pagenum >= BroadcastsItem.mPageNum) {
				if(mMoreDataView.isShown()){
					mMoreDataView.setVisibility(View.GONE);
				} else {
					 Utils.showToast(this, R.string.havenodata, Toast.LENGTH_SHORT);
				}
				return;
			}
			// isGetData is cleared and pagenum raised before the URL is built, so page 2 follows
			// page 1. If the request fails, bindData undoes the increment.
			isGetData = false;
			pagenum = pagenum+1;
			String url = DataRequestUrl.GET_PRGRAM_URL + "page="
					+ pagenum + "&pagesize=" + "10";
			// No message 3 is sent here; the footer shown by onTouch marks progress, and bindData
			// hides it again.
			new NetWorkTask()
					.execute(this, 57,
							mHandler, url, mIngItem,mPreItem);
			LogUtil.v(TAG,"pagenum = " + pagenum + "  BroadcastsItem.mPageNum " + BroadcastsItem.mPageNum);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			break;
		case MotionEvent.ACTION_UP:
			// 滚动到底部时加载下一页
			if(mScrollView.getScrollY()-mLastY < 10
					&& mScrollView.getScrollY()>=mLastY && isGetData
					&& mBroadcastsShow){
				LogUtil.v(TAG, "Scrollview bottom");
				if(Utils.isAvailable(this)){
					mMoreDataView.setVisibility(View.VISIBLE);
				} else {
					mMoreDataView.setVisibility(View.GONE);
				}
				getMoreData();
			}else {
				mLastY=mScrollView.getScrollY();
			}
			break;
		default:
			break;
		}
		// Returning false lets the scroll view handle the touch itself.
		return false;
	}

	 /**
	  * True means the broadcast tab is selected. The active tab's button is disabled, so tapping
	  * it again does nothing, and it is styled newmidgray/black while the other gets
	  * tabcolor/newdarkgray.
	  */
	 private void setBtnStyle(boolean btnflag){
			tvShow_btn.setEnabled(btnflag);
			liveShow_btn.setEnabled(!btnflag);
			if(btnflag){
				liveShow_btn.setBackgroundResource(R.color.newmidgray);
				liveShow_btn.setTextColor(getResources().getColor(R.color.black));
				tvShow_btn.setBackgroundResource(R.color.tabcolor);
				tvShow_btn.setTextColor(getResources().getColor(R.color.newdarkgray));
			} else {
				liveShow_btn.setBackgroundResource(R.color.tabcolor);
				liveShow_btn.setTextColor(getResources().getColor(R.color.newdarkgray));
				tvShow_btn.setBackgroundResource(R.color.newmidgray);
				tvShow_btn.setTextColor(getResources().getColor(R.color.black));
			}
	 }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHolder.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 // Read back under "liveflag" in onCreate so the chosen tab survives recreation.
		 outState.putBoolean("liveflag", mBroadcastsShow);
	}
}
