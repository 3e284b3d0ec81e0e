/*
 * Shows a program's focus items in a paged list, with a dropdown popup of tags that filters that
 * list. Tags and items come from intent extras when present. Anything missing is fetched through
 * NetWorkTask, and the result returns to bindData under tag 53 for tags or 54 for items. bindData
 * also handles tag 42, which opens the player from drData, and tag 59, which opens the comment
 * screen with comment. Both lists share one scroll listener: stopping at the bottom calls
 * loadMoreData, which pages the tags while the popup is open and the items otherwise. Page
 * counters and the isLoadIng flags are the state shared by requests, scrolling and clicks.
 */
package com.obrilor.video.talent.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.ProgramWatchFocus;
import com.obrilor.video.talent.domain.ProgramWatchFocusItem;
import com.obrilor.video.talent.domain.ProgramWatchFocusTag;
import com.obrilor.video.talent.domain.ProgramWatchFocusTagItem;
import com.obrilor.video.talent.domain.WonderfulComment;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;
import java.util.List;

public class ProgramWatchFocusActivity extends BaseActivity implements IBindData{
	
	/**
	 * Popup that lists the tags under the top bar. onDestroy sets it to null, which is why most
	 * users check it first.
	 */
	private PopupWindow typePopWindow = null;
	private RelativeLayout topLayout = null;
	private ListView popListView = null;
	private ListView mainListView = null;
	/**
	 * Backs the popup adapter; once tags exist, its first entry is the added 所有 item.
	 */
	private ProgramWatchFocusTag watchFocusTag = null;
	/**
	 * Backs the main adapter and supplies the page count that loadMoreData compares against.
	 */
	private ProgramWatchFocus watchFocus = null;
	private ProgramWatchContentAdapter watchMainAdapter = null;
	private ProgramWatchPopAdatper programWatchPopAdatper = null;
	private TextView choiceTypeTv = null;
	private ImageView tagImageIcon = null;
	/**
	 * One-based page counters. loadMoreData moves them forward before a request, and bindData
	 * moves them back when a later page fails.
	 */
	private int watchFocusPage = 1;
	private int watchFocusPageSize = 5;
	private int watchFocusTagPage = 1;
	private int watchFocusTagPageSize = 3;
	private String mProgramId = "";
	/**
	 * True while the last row of whichever list was scrolled is visible; both lists write to this
	 * one flag.
	 */
	private boolean isRefreshFoot = false;
	/**
	 * Goes into every item URL. It is empty until a tag is picked, and picking the 所有 item sets it
	 * back to empty.
	 */
	private String tid = "";
	/**
	 * Starts true, so tag clicks and scroll loads are ignored until items come from the intent or
	 * the first request finishes.
	 */
	private boolean isLoadIngData = true;
	private  boolean isLoadIngTagData = true;
	/**
	 * Exists only between onResume and onPause, so every show checks it for null first.
	 */
	private Toast mToast = null;
	private ImageView noDataImageBg = null;
	private LinearLayout noNetLayout = null;
	private LinearLayout loadMoreLayout;
	private static final int  DELAY_SHOW_POPWINDOW = 0;
	private static final int MODIFY_POPWINDOW_HEIGHT = 1;
	private LinearLayout popWindowAlphLayout = null;
	private View popWindowView = null;
	/**
	 * One instance, handed to the content adapter and read by bindData case 42.
	 */
	private DRdata drData = null;
	/**
	 * Passed to the content adapter and sent to UserCommentActivity in case 59.
	 */
	private ArrayList<WonderfulComment> comment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		// The order matters: initData uses the views from initView and the popup list from
		// ininPopWindow.
		initProgramTitle();
		initView();
		ininPopWindow();
		initData();
	}
	
	/**
	 * Sets up the title bar, sized by the device width.
	 */
	private void initProgramTitle(){
		setTitleText(R.string.program_watch_focus);
		setTitleFontColor(Color.BLACK);
		setLeftButtonText("");
		setTitileBarBackgColor(Color.WHITE);
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setRightButtonHide();
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		// For example, a 600 px width falls in the 480–720 band, giving title size 20, bar height
		// 120 and margin 17. A 1080 px width reaches the final branch, giving 25 and 136 with no
		// margin.
		int deviceWidthPixels = Utils.getWidthPixels(this);
		if(deviceWidthPixels <= 480 && deviceWidthPixels >320){
			setTitleSize(20);
			setTitleBarHeight(80);
		}else if(deviceWidthPixels <= 320 && deviceWidthPixels >0){
			setTitleSize(18);
			setTitleBarHeight(54);
		}else if(deviceWidthPixels <= 720 && deviceWidthPixels > 480){
			setTitleSize(20);
			setTitleBarHeight(120);
			setLeftButtonMargin(17);
		}else if(deviceWidthPixels <=800 && deviceWidthPixels >720){
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
		}else{
			setTitleSize(25);
			setTitleBarHeight(136);
		}
	}
	
	private void initView(){
		topLayout = (RelativeLayout) findViewById(R.id.program_top_layout);
		popWindowAlphLayout = (LinearLayout) findViewById(R.id.program_watch_layout_alph);
		// Alpha 100 out of 255 makes this a translucent dim layer, shown only while the tag popup
		// is open.
		popWindowAlphLayout.getBackground().setAlpha(100);
		popWindowAlphLayout.setVisibility(View.GONE);
		choiceTypeTv = (TextView) findViewById(R.id.program_watch_type_tv);
		tagImageIcon = (ImageView) findViewById(R.id.program_watch_focus_tag_type_image);
		tagImageIcon.setBackgroundResource(R.drawable.program_watch_focus_open);
		mainListView = (ListView) findViewById(R.id.program_watch_layout_main_listview);
		mainListView.setOnScrollListener(onScrollListener);
		loadMoreLayout = (LinearLayout) findViewById(R.id.program_focus_loadmore_layout);
		loadMoreLayout.setVisibility(View.GONE);
		noDataImageBg = (ImageView) findViewById(R.id.program_watchlayout_main_no_data);
		noDataImageBg.setVisibility(View.GONE);
		noNetLayout = (LinearLayout) findViewById(R.id.program_watchlayout_checkwlanlayout);
		noNetLayout.setVisibility(View.GONE);
		topLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(typePopWindow != null){
					typePopWindow.showAsDropDown(v);
					loadMoreLayout.setVisibility(View.GONE);
					// The dim layer and the close icon appear only when there are tags to show; an
					// empty popup still opens without them.
					if(watchFocusTag != null && watchFocusTag.getTagLists() != null && watchFocusTag.getTagLists().size() > 0){
						popWindowAlphLayout.setVisibility(View.VISIBLE);
						tagImageIcon.setBackgroundResource(R.drawable.program_watch_focus_dismiss);
					}
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void ininPopWindow(){
		popWindowView = inflater.inflate(R.layout.program_watch_popview_layout, null);
		typePopWindow = new  PopupWindow(popWindowView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		typePopWindow.setFocusable(true);
		// A background drawable together with focus lets a touch outside the popup, or the back
		// key, dismiss it. The dismiss listener then undoes the dim layer and icon.
		typePopWindow.setBackgroundDrawable(new BitmapDrawable());
		typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				popWindowAlphLayout.setVisibility(View.GONE);
				tagImageIcon.setBackgroundResource(R.drawable.program_watch_focus_open);
				
			}
		});
		popListView = (ListView) popWindowView.findViewById(R.id.program_watch_layout_popwindow_listview);
		// The same listener as the main list, so scrolling the tags to the bottom pages in more
		// tags.
		popListView.setOnScrollListener(onScrollListener);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProgramWatchFocusTagItem programWatchFocusTag = (ProgramWatchFocusTagItem) parent.getItemAtPosition(position);
				// A click while items are loading does nothing, so two item requests never overlap
				// from here.
				if(programWatchFocusTag != null && !isLoadIngData) {
					choiceTypeTv.setText(programWatchFocusTag.getName());
					tid = programWatchFocusTag.getTid();
					if(typePopWindow.isShowing()){
						typePopWindow.dismiss();
						tagImageIcon.setBackgroundResource(R.drawable.program_watch_focus_open);
					}
					fxHandler.sendEmptyMessage(3);
					// Resetting to page 1 and starting a new, empty list makes the chosen tag's
					// results replace the old list instead of being appended to it.
					watchFocusPage = 1;
					if(watchFocus != null && watchFocus.getWatchFocousLists() != null){
						watchFocus.setWatchFocousLists(new ArrayList<ProgramWatchFocusItem>());
					}	
					getFocusData();
				}
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		drData = new DRdata();
		if(intent != null){
			// A tag list that arrives with entries skips the tag request; an empty or absent one
			// is replaced and fetched.
			watchFocusTag =(ProgramWatchFocusTag) intent.getSerializableExtra("watch_focus_tag");
			watchFocus = (ProgramWatchFocus) intent.getSerializableExtra("watch_focus");
			mProgramId = intent.getStringExtra("program_id");
			if(watchFocusTag != null && watchFocusTag.getTagLists() != null && watchFocusTag.getTagLists().size() > 0 ){
				isLoadIngTagData = false;
				ProgramWatchFocusTagItem tagItem = new ProgramWatchFocusTagItem();
				tagItem.setTid("");
				tagItem.setName("所有");
				// Index 0 gets an item labelled 所有 with an empty tid. Case 53 adds the same item
				// only when no adapter exists yet, so the list holds it at most once.
				watchFocusTag.getTagLists().add(0, tagItem);
				choiceTypeTv.setText("所有");
				if(programWatchPopAdatper == null){
					programWatchPopAdatper = new ProgramWatchPopAdatper(this, watchFocusTag.getTagLists());
					popListView.setAdapter(programWatchPopAdatper);
					// The 300 ms delay means the popup is shown after onCreate has returned, not
					// while the layout is still being built.
					mProgramHandler.sendEmptyMessageDelayed(DELAY_SHOW_POPWINDOW, 300);
				}
			}else{
				watchFocusTag = new ProgramWatchFocusTag();
				getFocusTagData();
			}
			if(watchFocus != null && watchFocus.getWatchFocousLists() != null && watchFocus.getWatchFocousLists().size() >0){
				// Items from the intent count as a finished load, so clicks and scroll loads work
				// at once.
				isLoadIngData = false;
				createCommmentList();
				watchMainAdapter = new ProgramWatchContentAdapter(this, watchFocus.getWatchFocousLists(),comment,fxHandler,drData);
				mainListView.setAdapter(watchMainAdapter);
			}else{
				// fxHandler gets message 3 before an item request here and in onItemClick, and
				// message 2 when bindData receives a result.
				fxHandler.sendEmptyMessage(3);
				watchFocus = new ProgramWatchFocus();
				getFocusData();
			}
		}
	}
	
	private void getFocusTagData(){
		isLoadIngTagData = true;
		// For example, tag page 2 appends "&page=2&pagesize=3" after the program id.
		String watchFocusTagUrl = DataRequestUrl.GET_PROGRAM_WATCH_FOCUSTAG_URL + mProgramId+"&page="+watchFocusTagPage+"&pagesize="+watchFocusTagPageSize;
		// The task appends on its thread to a copy; the list view gets it, notified, in bindData.
		watchFocusTag.setTagLists(new ArrayList<ProgramWatchFocusTagItem>(watchFocusTag.getTagLists()));
		new NetWorkTask().execute(this, 53,mHandler,watchFocusTagUrl,watchFocusTag);
	}

	private void getFocusData(){
		isLoadIngData = true;
		// For example, tid 7 on page 2 appends "&tid=7&page=2&pagesize=5". An empty tid leaves
		// "&tid=" with nothing after it.
		String wacthFocusUrl = DataRequestUrl.GET_PROGRAM_WATCH_FOCUS_URL + mProgramId+"&tid="+tid+"&page="+watchFocusPage+"&pagesize="+watchFocusPageSize;
		// The task appends on its thread to a copy; the list view gets it, notified, in bindData.
		watchFocus.setWatchFocousLists(new ArrayList<ProgramWatchFocusItem>(watchFocus.getWatchFocousLists()));
		new NetWorkTask().execute(this, 54, mHandler, wacthFocusUrl, watchFocus);
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.program_watch_layout, null);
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
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Clears the comment list on every resume while keeping the same object that the adapter
		// holds.
		createCommmentList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing the popup here also runs its dismiss listener, which hides the dim layer.
		if(typePopWindow != null && typePopWindow.isShowing()){
			typePopWindow.dismiss();
		}
		if(mToast != null){
			mToast.cancel();
		}
		mToast = null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(loadMoreLayout != null){
			loadMoreLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHolder.getInstance().removeActivity(this);
		typePopWindow = null;
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		switch (tag) {
		case 53:
			isLoadIngTagData = false;
			// For tags 53, 54 and 59 the result is a Boolean success flag, and the data itself is
			// already in the model object passed to the task.
			if((Boolean)object){
				if(watchFocusTag != null){
					 List<ProgramWatchFocusTagItem> watchFocusTagLists = watchFocusTag.getTagLists();
					 if(watchFocusTagLists != null){
						 int tagSize = watchFocusTagLists.size();
						 // The first tag page creates the adapter and shows the popup at once.
						 // Later pages only swap in the longer list and notify.
						 if(null == programWatchPopAdatper){
							 if(tagSize > 0){
								 ProgramWatchFocusTagItem tagItem = new ProgramWatchFocusTagItem();
								 tagItem.setTid("");
								 tagItem.setName("所有");
								 watchFocusTag.getTagLists().add(0, tagItem);
								 choiceTypeTv.setText("所有");
								 programWatchPopAdatper = new ProgramWatchPopAdatper(ProgramWatchFocusActivity.this,watchFocusTagLists);
								 popListView.setAdapter(programWatchPopAdatper);
								 mProgramHandler.sendEmptyMessage(DELAY_SHOW_POPWINDOW);
							 }
						 }else{
							 programWatchPopAdatper.setProgramFocusTagLists(watchFocusTagLists);
							 programWatchPopAdatper.notifyDataSetChanged();
						 }
					 }
				}
			}else{
				// Stepping the page back means the next scroll to the bottom asks for the same tag
				// page again.
				if(watchFocusTagPage > 1){
					watchFocusTagPage--;
				}
			}
			break;
		case 54:
			isLoadIngData = false;
			fxHandler.sendEmptyMessage(2);
			// Any item result, good or bad, hides the footer that loadMoreData showed.
			loadMoreLayout.setVisibility(View.GONE);
			if((Boolean)object){
				if(watchFocus != null){
					 List<ProgramWatchFocusItem> programLists = watchFocus.getWatchFocousLists();
					 if(programLists != null){
						 noNetLayout.setVisibility(View.GONE);
						 // An empty result shows the no-data image and empties any existing adapter.
						 if(0 == programLists.size()){
							noDataImageBg.setVisibility(View.VISIBLE);
							if(watchMainAdapter != null){
								watchMainAdapter.setProgramLists(programLists);
								watchMainAdapter.notifyDataSetChanged();
							}
						 }else if(watchMainAdapter == null){
							noDataImageBg.setVisibility(View.GONE);
							createCommmentList();
						 	watchMainAdapter = new ProgramWatchContentAdapter(ProgramWatchFocusActivity.this,programLists,comment,fxHandler,drData);
							mainListView.setAdapter(watchMainAdapter);
						 }else{
							noDataImageBg.setVisibility(View.GONE);
							watchMainAdapter.setProgramLists(programLists);
							watchMainAdapter.notifyDataSetChanged();
						 }
					 }
				}
			}else{
				// A first-page failure shows the no-network layout when the network is down and
				// the no-data image when it is up. A later page instead steps back and toasts.
				if(watchFocusPage == 1 && !Utils.isCheckNetAvailable(this)){
					noNetLayout.setVisibility(View.VISIBLE);
				}
				if(watchFocusPage ==1 && Utils.isCheckNetAvailable(this)){
					noDataImageBg.setVisibility(View.VISIBLE);
				}else if (watchFocusPage > 1){
					// For example, if page 3 fails, watchFocusPage returns to 2, so the next
					// scroll retries page 3.
					watchFocusPage--;
					if(mToast != null){
						mToast.setText(R.string.base_reddata_error);
						mToast.show();
					}
				}
			}
			break;
		case 42:
			fxHandler.sendEmptyMessage(2);
			// A failed request 42 gives null; drData itself is the one object shared by every click.
			if(object != null && Utils.isCheckNetAvailable(this)){
				if(drData.getPlaylist() != null){
					ArrayList<DRdata.DRdataPlayList> playList = drData.getPlaylist();
					if(!playList.isEmpty() && playList.get(0) != null){
						DRdata.DRdataPlayList drPlayList = playList.get(0);
						if(drPlayList.getUrls() != null){
							ArrayList<String> Urls = drPlayList.getUrls();
							// Playback starts only when every link from the playlist down to its
							// first URL is present and that URL is non-empty; any gap shows the
							// same error toast.
							if(!Urls.isEmpty() && Urls.get(0) != null && !"".equals(Urls.get(0))){
								Intent intent = new Intent(this, ObrilorPlayer.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("entertainment_drdata", drData);
								if(drData.getVideoTitle() != null){
									bundle.putString("videoname", drData.getVideoTitle());
								}
								// The player gets the whole drData in the bundle and the title
								// only when it is not null.
								intent.putExtra("entertainment", true);
								intent.putExtras(bundle);
								startActivity(intent);
							}else{
								if(mToast != null){
									mToast.setText(R.string.base_reddata_error);
									mToast.show();
								}
							}
						}else{
							if(mToast != null){
								mToast.setText(R.string.base_reddata_error);
								mToast.show();
							}
						}
					}else{
						if(mToast != null){
							mToast.setText(R.string.base_reddata_error);
							mToast.show();
						}
					}
				}else{
					if(mToast != null){
						mToast.setText(R.string.base_reddata_error);
						mToast.show();
					}
				}
			}else if(!Utils.isCheckNetAvailable(this)){
				if(mToast != null){
					mToast.setText(R.string.about_not_net);
					mToast.show();
				}
			}else{
				if(mToast != null){
					mToast.setText(R.string.base_reddata_error);
					mToast.show();
				}
			}
		    break;
		case 59:
			fxHandler.sendEmptyMessage(2);
			if((Boolean)object){
				// A successful request that leaves comment empty is treated as an error and does
				// not open the screen.
				if (comment.size() != 0) {
					Intent intent = new Intent(ProgramWatchFocusActivity.this,UserCommentActivity.class);
					intent.putExtra("comment", comment);
					// Uses watchMainAdapter without a null check, so this case relies on the
					// adapter already existing.
					intent.putExtra("videoid", watchMainAdapter.getVideoID());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else{
					if(mToast != null){
						mToast.setText(R.string.base_reddata_error);
						mToast.show();
					}
				}
			}else{
				if(!Utils.isCheckNetAvailable(this)){
					if(mToast != null){
						mToast.setText(R.string.about_not_net);
						mToast.show();
					}
				}else{
					if(mToast != null){
						mToast.setText(R.string.base_reddata_error);
						mToast.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}
     
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when scrolling has stopped, the last row is visible, and no item request
			// is running; the tag branch in loadMoreData checks its own flag.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot && !isLoadIngData){
				if(Utils.isCheckNetAvailable(ProgramWatchFocusActivity.this)){
					loadMoreData();
				}else{
					if(mToast != null){
						mToast.setText(R.string.net_message_erro);
						mToast.show();
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			 // For example, first row 10 with 5 visible out of 15 gives 10 + 5 = 15, so the flag
			 // is set. An empty list also sets it, because 0 + 0 = 0.
			 if(firstVisibleItem + visibleItemCount == totalItemCount){
				isRefreshFoot = true;
			 }else{
				isRefreshFoot = false;
			 }
		}
	};
	
	/**
	 * Loads the next page of tags while the popup is showing, otherwise the next page of focus items.
	 */
	private void loadMoreData(){
		if(typePopWindow.isShowing()){
			// When the tag page count equals the current tag page, nothing happens and no toast is
			// shown. A request already under way also blocks a new one.
			if(watchFocusTag != null && !isLoadIngTagData && watchFocusTag.getPagenum() != watchFocusTagPage){
				watchFocusTagPage++;
				getFocusTagData();
			}
		}else{
			if(watchFocus != null){
				// When the page count equals the current page, a no-more-data toast replaces the
				// request. Otherwise the page moves forward and the footer shows until case 54
				// hides it.
				if(watchFocus.getPagenum() == watchFocusPage){
					if(null != mToast){
						mToast.setText(R.string.havenodata);
						mToast.show();
					}
				}else{
					watchFocusPage++;
					loadMoreLayout.setVisibility(View.VISIBLE);
					getFocusData();
				}
			}
		}
	}
	
	/**
	 * Clearing rather than replacing keeps the one list object that the adapter and the comment
	 * screen were given.
	 */
	private void createCommmentList(){
		if(null == comment){
			comment = new ArrayList<WonderfulComment>();
		}else{
			comment.clear();
		}
	}
	
	private android.os.Handler mProgramHandler = new android.os.Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_SHOW_POPWINDOW:
				// Does the same work as the top bar click, but anchored to topLayout, for the
				// first automatic showing.
				if(null != typePopWindow && null != topLayout){
					 typePopWindow.showAsDropDown(topLayout);
					 loadMoreLayout.setVisibility(View.GONE);
					 if(watchFocusTag != null && watchFocusTag.getTagLists() != null && watchFocusTag.getTagLists().size() > 0){
					     popWindowAlphLayout.setVisibility(View.VISIBLE);
					     tagImageIcon.setBackgroundResource(R.drawable.program_watch_focus_dismiss);
					 }
					 // Sent as a separate message so the resize runs on a later handler pass,
					 // after showAsDropDown, rather than inside this one.
					 mProgramHandler.sendEmptyMessage(MODIFY_POPWINDOW_HEIGHT);
					}
				break;
			case MODIFY_POPWINDOW_HEIGHT:
				// fit the popup to the height of its list
				if(null != typePopWindow && null != popListView && null != popWindowView){
					ViewGroup.LayoutParams popWindowLp = popWindowView.getLayoutParams();
					// The list's current height sets both the content view's layout params and the
					// popup window height, and then update applies the change.
					popWindowLp.height = popListView.getHeight();
					typePopWindow.setHeight(popListView.getHeight());
					typePopWindow.update();
					popWindowView.setLayoutParams(popWindowLp);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
