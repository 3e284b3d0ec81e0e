/*
 * Shows one video channel as a paged grid, or a keyword's results as a list, and lets the user
 * narrow the grid through a two-column filter popup, a recent-filters popup and four sort orders.
 * Every load goes through NetWorkTask with a numeric tag, and the reply comes back in bindData,
 * which branches on that tag: 22 fills the grid, 25 the search list, 23 and 58 open a detail page,
 * 24 stores the filter menu. Grid URLs are rebuilt from shared fields (type, para, filterUrling,
 * page, order, mSiftType), so any path that changes the query resets isPagenum and page before
 * requesting again. The first reply of a multi-page query fetches page 2 at once, guarded by
 * isLinkedTwiceFinished, and later pages come from scroll events. A changed filter is saved to a
 * per-channel history table when the filter popup closes.
 */
package com.obrilor.video.talent.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.FilterHistoryDao;
import com.obrilor.video.talent.domain.FilterHistory;
import com.obrilor.video.talent.domain.HasNum;
import com.obrilor.video.talent.domain.Item;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.domain.MainIndexContent;
import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.SearchItem;
import com.obrilor.video.talent.history.FilterHistoryActivity;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.CommonUpLoadContainer;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.widgets.SearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频界面 与表现层进行交互，处理用户的各种操作
 */
public class MovieActivity extends BaseActivity implements IBindData,
		OnScrollListener, OnClickListener {
	private static final String TAG="MovieActivity";
	//请求数据的存储的该类型影视的首次过滤信息  URL
	private static final String FIRST_FILTER_DATA_CONFIG="first_filter_data_config";
	/**
	 * Items per page, sent as &pagesize in both channel and search URLs; onScrollStateChanged also
	 * uses it as the distance from the list end at which the next page is requested.
	 */
	private int pagesize = 16;
	/**
	 * One past the index of the last visible row, updated by onScroll; compared with adapter
	 * counts to decide when to load more, and with hasNum's item total to show the no-more-data
	 * toast.
	 */
	private int lastItem = 0;
	/**
	 * Vertical offset in pixels for the channel-switch popup under the title; initTitle changes it
	 * for some screen-width bands.
	 */
	private int mPopYPosition=20;
	/**
	 * Page number of the newest request, starting at 1. It is raised before each next-page
	 * request, lowered again when that request fails, and reset to 1 whenever the query changes.
	 */
	private int isPagenum = 1;
	/**
	 * Set once the final page has been reached on scroll, so that reaching it is logged only one
	 * time.
	 */
	private boolean isLast = false;
	/**
	 * View ids of the eight hot-word buttons; initHotwordLayout fills them by index from hotwords,
	 * so hotwords can hold at most eight entries.
	 */
	private int[] tagId = { R.id.word1, R.id.word2, R.id.word3, R.id.word4,

	R.id.word5, R.id.word6, R.id.word7, R.id.word8, };

	// 最近更新，热门，高分，最新
	private String orderList[] = { "mo", "pl", "ka", "re" };

	// 获取固定的参数
	private String type = "movie";
	/**
	 * String copy of isPagenum used in URLs; getDataUrl reads page rather than isPagenum, so every
	 * raise or reset before a request is copied here.
	 */
	private String page = String.valueOf(isPagenum);
	/**
	 * Current sort key sent as &order; starts as orderList[1], the row that ininVideoTypePopWindow
	 * highlights at start, and is replaced by onClick from one of the four sort rows.
	 */
	private String order = orderList[1];
	private String cate = null;
	private String region = null;
	private String rdate = null;
	private String karma = null;
	private String udate = null;
	private String hotrank = null;
	private String selectdetail = "";
	private String mAftermid;
	/**
	 * Query suffix of the active filter, a run of "&name=key" pairs, or empty for none. Each
	 * right-column click compares the suffix it builds with this value to decide whether a new
	 * request is needed.
	 */
	private String para = "";
	private Toast mToast;
	/** 筛选条件数据 */
	private MainIndex mIndex;
	/**
	 * 各筛选条件当前选择的位置
	 */
	private ArrayList<Integer> mCondPosition;
	/**
	 * Filter columns taken from filterData when the filter popup opens; entry i belongs to column
	 * name mSort[i] and to the chosen row mCondPosition[i].
	 */
	private ArrayList<MainIndexContent> mItemContent;
	/** 请求url */
	private String mContentUrl;
	/** 搜索关键词 */
	private String searchText = null;

	/**
	 * Message codes for mChannelHandler; both show the recent-filters popup, and FilterHistoryTask
	 * sends the first one with a delay when a channel's first-filter flag is set.
	 */
	private static final int FIRST_DELAY_SHOW_FILTER_POP=0;
	private static final int SHOW_FILTER_POP=1;
	/**
	 * Screen width in pixels, read at the start of onCreate; every popup width and text-size rule
	 * in this class compares against it.
	 */
	private int mScreemWidth = 0;
	/** 是否需要上报内容请求 */
	private boolean isContentReported = false;
	// 当前是否正在loading
	private boolean isGetData = false;
	/**
	 * False while the automatic second-page request after a fresh query is still due; bindData
	 * sends that request only while this is false and then sets it true. Every path that starts a
	 * new query sets it back to false.
	 */
	private boolean isLinkedTwiceFinished = false;
	/**
	 * Cleared when a scroll starts a next-page request and set again when its reply reaches
	 * bindData, so another scroll cannot start a second request meanwhile.
	 */
	private boolean isFirstConnect = true;
	private String[] hotwords;
	/**
	 * Start time subtracted from mEndTime to get the duration reported for a failed search while
	 * isContentReported is set.
	 */
	private long mContentStartTime = 0;
	private long mEndTime = 0;
	private ImageView mDataNull = null;
	private FilterHistoryDao filterDao;
	private Intent mIntent = null;

	/** 搜索的结果集 */
	private ListView searchListView = null;
	/**
	 * Search results handed to every tag-25 request and then given to the search adapter.
	 */
	private ArrayList<IPageList> mSearchList;
	/**
	 * Filter menu for the current channel, set from mIndex when a tag-24 reply succeeds;
	 * onClickRightButton opens the filter popup only when this is set and otherwise asks for the
	 * menu again.
	 */
	private MainIndex filterData;
	/**
	 * Paging totals shared by every list request: getPagenum is compared with isPagenum as the
	 * page count, and getNum with lastItem for the end-of-data toast.
	 */
	private HasNum hasNum;
	/** 搜索的结果的适配器 */
	private MovieSearchAdapter serachAdapter = null;
	/** 影视列表中的视频item结果集 */
	private ArrayList<IPageList> mVideoItems;
	// 存放默认过滤的数据的列表
	private ArrayList<MainIndexItem> defaultFilterData;
	/**
	 * Filter parameter names passed in with a non-"2" flag; entry i names the value held at index
	 * i of defaultFilterData.
	 */
	private ArrayList<String> parameter;
	/** 用户最近一次选择的筛选条件 */
	private ArrayList<MainIndexItem> mUserLastSelect;
	/** 影视详情数据 */
	private Media mMedia;
	/** 上报请求的url */
	public String mStartAction;

	/** 影视列表的适配器 */
	private MovieGridAdapter mMovieGridAdapter;
	/** 影视列表的view */
	private GridView mMovieGridView;
	/**
	 * Time the media-detail request started; bindData tag 23 subtracts it to report the response
	 * time.
	 */
	protected long millis;
	/**
	 * Search URL without its page parameter; the first, second and scroll-triggered search
	 * requests each append their own &page.
	 */
	private String url;
	/**
	 * Last URLs used for the first, second and scroll-triggered grid requests; this class writes
	 * and logs them and clears them in onDestroy.
	 */
	public String currentDataUrlTest,secondDataUrlTest,scollDataUrlTest;
	private LinearLayout gridLoadMoreView = null;
	/**
	 * Last visible position and its screen y from the previous touch-scroll during a load;
	 * onScrollStateChanged uses the pair to decide when to show the load-more footer.
	 */
	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	/**
	 * Filter-menu requests sent through requestSiftData() since the last reset; it stops at 3, and
	 * the count returns to 0 when the filter button is tapped or the channel switches.
	 */
	private int mRequestCount = 0;
	private String condition="";
	private LinearLayout ll_title = null;
	private TextView tv_title = null;
	/**
	 * Whether the channel-switch popup is open; title taps toggle it and the popup's dismiss
	 * listener clears it, so the next tap knows whether to show or hide.
	 */
	private boolean ll_title_flag = false;
	private PopupWindow mPopupWindow = null;
	private RelativeLayout rl_movie = null;
	private RelativeLayout rl_tv = null;
	private RelativeLayout rl_ani = null;
	private RelativeLayout rl_re = null;
	private AutoCompleteTextView main_toppart_searchbox = null;
	private ImageView iv_bg = null;
	private LinearLayout mSearchTabLayout = null;	//左侧历史纪录
	private PopupWindow searchPopWindow = null;
	private ListView filterListView = null;			//最近搜索列表
	private TextView mLastSearch;	//  最近搜索文字
	private LinearLayout mVideoTypeTabLayout = null;    //右侧排序
	private TextView mViewKinds; 	//  按照分类查看
	private PopupWindow mVideoTypePopWindow = null;
	private List<FilterHistory> filterByOderList = null;
	private LinearLayout mLatestUpdateLayout=null;  //切换排序--最近更新
	private LinearLayout mHotWelcomeLayout=null;	//切换排序--热门
	private LinearLayout mMostGradeLayout=null;		//切换排序--最高评分排序
	private LinearLayout mLatestLayout=null;		//切换排序--最新影视排序
	private TextView mTabOrderLayout=null;
	// 显示最近搜索popwindow
	private Handler mChannelHandler = new Handler() {
		// Bound to the main thread's looper because the field is created with the activity, so
		// FilterHistoryTask can post a delayed show; both cases anchor the recent-filters popup
		// under its tab and do nothing if either view is missing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FIRST_DELAY_SHOW_FILTER_POP:
				if(searchPopWindow != null && mSearchTabLayout!=null)
				searchPopWindow.showAsDropDown(mSearchTabLayout);
				break;

			case SHOW_FILTER_POP:
				/** 显示最近搜索列表 */
				if (searchPopWindow != null && mSearchTabLayout!=null) {
					searchPopWindow.showAsDropDown(mSearchTabLayout);

				}
				break;

			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Created by the first history load that has rows, then kept and given the new list on later
	 * loads.
	 */
	private ChannelPopAdapter searchTabAdapter;
	/**
	 * Set by pageSwitch so the next filled grid is invalidated instead of just notified; cleared
	 * once used.
	 */
	private boolean mTitleSwitch = false;

	/**
	 * Reads the launch intent: hot words, a channel key, an optional flag with filter arguments
	 * and a search key. Flag "2" brings a ready para and title; any other flag rebuilds para, e.g.
	 * parameter {"cate"} with key "action" gives "&cate=action". Views, adapters and popups are
	 * built before getHttpData, which needs searchListView and mMovieGridAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivityHolder here and removed in onDestroy.
		ActivityHolder.getInstance().addActivity(this);
		mBaseActivity=this;
		if (filterDao == null) {
			filterDao = new FilterHistoryDao(this);
		}
		// Must run before initTitle and initComponent, because the popups built there size
		// themselves from mScreemWidth.
		getScreenPixels();
		initTitle();
		initComponent();
		// Static flag shared through Utils; cleared here and set true only when a grid load
		// finishes without a pending second page.
		Utils.isGetData = false;
		mIntent = this.getIntent();
		if (mIntent != null) {
			if (mIntent.getSerializableExtra("hotWords") != null) {
				hotwords = (String[]) mIntent.getSerializableExtra("hotWords");
				LogUtil.v(TAG, "热门关键词\n" + hotwords.toString());
			}
			if(mIntent.getStringExtra("media_channel_key")!=null){
				this.type = mIntent.getStringExtra("media_channel_key");
				setTitleText(getType(type));
				tv_title.setText(getType(type));
			}
			// Passed on unchanged to the detail page and to the player.
			this.condition=mIntent.getStringExtra("condition");
			// 来自筛选历史(flag 2)或分类筛选(flag 1)：按带来的频道和筛选条件加载
			if (mIntent.getStringExtra("flag") != null) {
				this.type = mIntent.getStringExtra("type");
				// Marks the list as filtered, so getDataUrl adds para to later page requests.
				mSiftType = "sift";
				if ("2".equals(mIntent.getStringExtra("flag"))) {
					para = mIntent.getStringExtra("para");
					tv_title.setText(mIntent.getStringExtra("title"));
				} else {
					defaultFilterData = (ArrayList<MainIndexItem>) mIntent.getSerializableExtra("databyuser");
					parameter = (ArrayList<String>) mIntent.getSerializableExtra("parameter");
					StringBuffer titleBuffer = new StringBuffer();
					try {
						// Reads defaultFilterData with the same index, so it needs at least
						// parameter.size() entries; a key "all" still goes into para but adds
						// nothing to the title.
						for (int i = 0; i < parameter.size(); i++) {
							MainIndexItem item = defaultFilterData.get(i);
							para += "&" + parameter.get(i) + "=" + URLEncoder.encode(item.getKey(), "UTF-8");
							if (!"all".equals(item.getKey()) && !Utils.isEmpty(item.getTitle())) {
								titleBuffer.append(item.getTitle());
								titleBuffer.append("/");
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// If every key was "all" the title text is empty, so setTitle restores the
					// channel name and clears mSiftType, and later pages load without para.
					setTitle(titleBuffer.toString());
				}
			}
		}

		// A search key switches getHttpData into search mode for this activity's whole life, since
		// searchText is otherwise only cleared in onDestroy.
		if(mIntent.getStringExtra("searchKey")!=null){
			searchText = mIntent.getStringExtra("searchKey");
		}

		// showFistFilterPop pops the recent-filters list only when this channel's first-filter
		// flag is set.
		getHttpData();
		showFistFilterPop();
	}
	/*
	 * 获取指定Url的网络数据
	 */
	private void getHttpData(){
		// Posts message 3, the same one showLoadingHandler sends, before the request starts;
		// bindData posts 2 when loading ends.
		fxHandler.sendEmptyMessage(3);
		// Search mode hides the right and filter-history buttons, shows the list instead of the
		// grid and asks for the current page with tag 25; this.url keeps the URL without &page so
		// later requests can append their own.
		if (searchText != null) {
			setRightButtonHide();
			// 标题的实现
			this.setTitleText(searchText);
			this.tv_title.setText(searchText);
			setFilterHistoryBtnHide();
			setTitleWidhtAndHight(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			setWordsCount(7);
			this.searchListView.setVisibility(View.VISIBLE);
			try {
				url = DataRequestUrl.GET_SEARCH_CONTENT_URL + URLEncoder.encode(searchText, "UTF-8")
						+ "&pagesize=" + pagesize;
				NetWorkTask data = new NetWorkTask();
				data.execute(this, 25, url
						+ "&page=" + page, mSearchList, hasNum);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			// Channel mode builds mContentUrl, the base every grid, sort and filter URL starts
			// from. The request goes out only when page is "1", which holds on create and after
			// pageSwitch.
			mContentUrl = DataRequestUrl.GET_CONTENT_DATA_URL + type
					+ "&pagesize=" + pagesize;
			// 请求频道的时候
			if("1".equals(page)){
				getCustomHttpData();
			}
		}
	}
	
	/**
	 * 获取频道的数据
	 */
	private void getCustomHttpData(){
		// Sends tag 22 with the list and paging holder the grid reads, using getDataUrl: mode
		// "sift" adds para, the history marker uses filterUrling, anything else the plain channel
		// URL.
		NetWorkTask task = new NetWorkTask();
		task.execute(this, 22,
				fxHandler, mVideoItems, hasNum, getDataUrl(mSiftType));
		currentDataUrlTest=getDataUrl(mSiftType);
		LogUtil.v(TAG, "普通列表请求数据"+currentDataUrlTest);
	}
	/**
	 * Requests a grid page from a recent-filter URL plus the current page and order;
	 * startLasterSearch has already cleared mVideoItems and reset paging.
	 */
	private void getHttpDataFromFilter(String fiilterUrl){
		NetWorkTask request = new NetWorkTask();
		request.execute(this, 22, fxHandler,
				mVideoItems, hasNum, fiilterUrl
						+ "&page=" + page + "&order="
						+ order);
		currentDataUrlTest=fiilterUrl
				+ "&page=" + page + "&order="
				+ order;
		LogUtil.v(TAG, "请求最近检索Url"+currentDataUrlTest);
	}
	
	/**
	 * Starts a new filtered query: the list is cleared and the grid invalidated first so old items
	 * do not show next to the new result, and isLinkedTwiceFinished is reset so bindData fetches
	 * page 2 when more pages exist. The URL arrives complete with page and order.
	 */
	private void getSiftResult(String fiilterUrl){
		mSiftType="sift";
		isLinkedTwiceFinished=false;
		if (mVideoItems!= null && mVideoItems.size() > 0) {
			mVideoItems.clear();
			LogUtil.e(TAG, "mVideoItems Size-------"+mVideoItems.size());
		} 
		mMovieGridAdapter.notifyDataSetInvalidated();
		NetWorkTask task = new NetWorkTask();
		task.execute(this, 22, fxHandler,
				mVideoItems, hasNum,fiilterUrl);
	}
	/**
	 * 初始化title
	 */
	private void initTitle() {
		// Picks title size, bar height, title box, button margins and max ems by width band:
		// 1–320, 321–480, 481–720, 721–800 and the rest, so zero or wider screens take the last
		// branch. E.g. 720 pixels gives a 120-pixel bar and popup offset 34.
		int deviceWidthPixels = Utils.getWidthPixels(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		if (deviceWidthPixels <= 480 && deviceWidthPixels > 320) {
			setTitleSize(20);
			setTitleBarHeight(80);
			setTitleWidhtAndHight(316, 80);
			setRightButtonMargin(8);
			tv_title.setMaxEms(6);
		} else if (deviceWidthPixels <= 320 && deviceWidthPixels > 0) {
			setTitleSize(18);
			setTitleBarHeight(54);
			setTitleWidhtAndHight(208, 54);
			tv_title.setMaxEms(6);
		} else if (deviceWidthPixels <= 720 && deviceWidthPixels > 480) {
			setTitleSize(20);
			setTitleBarHeight(120);
			setTitleWidhtAndHight(460, 120);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			tv_title.setMaxEms(7);
			mPopYPosition=34;
		} else if (deviceWidthPixels <= 800 && deviceWidthPixels > 720) {
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(24);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);
			tv_title.setMaxEms(8);
			mPopYPosition=29;
		} else {
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			tv_title.setMaxEms(8);
			setTitleWidhtAndHight(500, 136);
		}
		setTitileBarBackgColor(Color.WHITE);
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setLeftButtonText("");
		setTitleHide();
		setRightButtonText(R.string.fenlei);
		setRightButtonBackground(R.drawable.new_button_press_selector);
		setRightButtonWidhtAndHight(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setRightButtonMargin(15);
		// fastEnterPopupWindow sizes its views from mScreemWidth, one more reason getScreenPixels
		// runs before initTitle.
		fastEnterPopupWindow();
		// 标题栏
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);
		ll_title.setOnClickListener(this);
		ll_title.setBackgroundResource(R.drawable.title_click_selector);
	}

	/**
	 * 初始化热词
	 */
	private void initHotwordLayout() {
		// Shows one button per non-empty hot word and hides the button at a null or empty slot;
		// buttons past hotwords.length keep the visibility the layout gives them.
		Button[] buttons = new Button[tagId.length];
		if (hotwords != null && hotwords.length > 0) {
			for (int i = 0; i < hotwords.length; i++) {
				if(hotwords[i]!=null  && !"".equals(hotwords[i])){
				buttons[i] = (Button) findViewById(tagId[i]);
				buttons[i].setText(hotwords[i]);
				buttons[i].setOnClickListener(this);
				buttons[i].setVisibility(View.VISIBLE);
				}else{
					
				((Button) findViewById(tagId[i])).setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Maps a channel key to its title string id; an unknown key gives 0, which setTitle and
	 * setTitleStr check before using it.
	 */
	private int getType(String type) {
		int movie = 0;
		if ("movie".equals(type)) {
			movie = R.string.navi_text_film;
		} else if ("tv".equals(type)) {
			movie = R.string.navi_text_tv;
		} else if ("cartoon".equals(type)) {
			movie = R.string.navi_text_catton;
		} else if ("variety".equals(type)) {
			movie = R.string.navi_text_variety;
		}
		return movie;
	}

	private void initComponent() {
		// Preferences file holding one boolean per channel type, the first-filter flag read by
		// isFirstFilterData.
		mFitlerSharePreferences=getSharedPreferences(FIRST_FILTER_DATA_CONFIG, Context.MODE_PRIVATE);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mMovieGridView = (GridView) findViewById(R.id.movie_gridview);
		gridLoadMoreView = (LinearLayout) findViewById(R.id.main_movie_activity_loadmore_layout);
		gridLoadMoreView.setVisibility(View.GONE);
		mDataNull = ((ImageView) findViewById(R.id.main_movie_nodata_layout));
		mDataNull.setVisibility(View.GONE);
		mCheckNetLayout=(LinearLayout) findViewById(R.id.main_movie_activity_new_checkwlanlayout);
		mCheckNetLayout.setVisibility(View.GONE);
		mLastSearch=(TextView) findViewById(R.id.last_search);
		mViewKinds=(TextView) findViewById(R.id.channel_tab_right_order_layou);
		// Models are created before swithView so the grid adapter is bound to this mVideoItems
		// list; later loads clear and refill it when it exists instead of replacing it.
		mMedia = new Media();
		hasNum = new HasNum();
		mIndex = new MainIndex();
		mVideoItems = new ArrayList<IPageList>();
		mSearchList = new ArrayList<IPageList>();
		// Order matters: swithView needs mVideoItems, initTabView sets mTabOrderLayout before
		// ininVideoTypePopWindow writes to it, and mLastSearch and mViewKinds, resized by that
		// popup setup, are found above.
		swithView();
		initSearchView();
		initTabView();
		ininVideoTypePopWindow();
		ininSearchPopWindow();
		initSiftPopupWindow();

	}
	/** 筛选的左侧适配器 */
	private SiftLeftPopAdapter mLeftPopAdapter;
	/** 筛选的右侧列表的适配器 */
	private SiftRightPopAdapter mRightPopAdapter;
	/**
	 * Filter column selected on the left and the row last tapped on the right; pageSwitch resets
	 * both to 0.
	 */
	private int mSiftTypePosition;
	private int mSiftConditionPosition;
	/** 左边筛选条件值 */
	private String[] mSort;
	/** 筛选类条目的显示列表---左侧滑列表 */
	private ListView msiftLeftListView;
	/** 筛选类条目的显示列表----右侧滑列表 */
	private ListView msiftRighListView;
	/** 筛选的视图-----PopupWindow视图 */
	private PopupWindow msiftPopWindow;
	/**
	 * Filter popup width in dp; initSiftPopupWindow converts it to pixels into popViewWidth, and
	 * onClickRightButton places the popup at screen width minus that value.
	 */
	private  final int CURRENT_WIDTH_DIP=194;
	private int popViewWidth=291;
	/**
	 * Cleared when a grid request fails, so the next right-column click resends an unchanged
	 * filter instead of skipping it.
	 */
	private boolean isGetSift = true; // 获取数据
	/**
	 * Set when a right-column click produces a new para; the popup's dismiss listener saves
	 * history only while it is set and clears it on its worker thread.
	 */
	private boolean isChange = false; // 改变的分类标志位
	private SharedPreferences mFitlerSharePreferences=null;
	private LinearLayout mCheckNetLayout=null;
	/**
	 * 初始化筛选列表的视图-----页面初始化调用
	 */
	private void initSiftPopupWindow() {
		// mCondPosition starts empty; onClickRightButton adds one zero per mSort entry the first
		// time the popup opens.
		mSort = new String[] {};
		mSiftTypePosition = 0;
		mSiftConditionPosition = 0;
		mCondPosition = new ArrayList<Integer>();
		// 初始化视图
		View popView = inflater.inflate(R.layout.sift_popwindow, null);
		LogUtil.e(TAG, "当前分辨率下的dip值" + CURRENT_WIDTH_DIP);
		popViewWidth = Utils.dip2px(this, CURRENT_WIDTH_DIP);
		LogUtil.e(TAG, "当前分辨率下的宽度" + popViewWidth);
		msiftPopWindow = new PopupWindow(popView, popViewWidth,
				LayoutParams.FILL_PARENT);
		msiftPopWindow.setFocusable(true);// 点击空白后消失
		// 下面这句一缺，点击空白不会消失
		msiftPopWindow.setBackgroundDrawable(new BitmapDrawable());
		msiftPopWindow.setOutsideTouchable(true);
		msiftPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				LogUtil.e(TAG, "onDismiss执行了--------------------------------------------------------------");
				// 设置消失时(点击空白处，或者按返回键)的背景
				title.setBackgroundResource(R.color.transparent);
				if (!isChange) {
					return;
				}

				// History is saved on a background thread when the filter popup closes after a change. A choice
				// that is empty or "all" in every column is not saved. The loop reads
				// mCondPosition and mItemContent at every index below mSort.length, so both need
				// at least that many entries.
				new Thread() {
					public void run() {
						FilterHistory filter = new FilterHistory();
						// getSQL chooses the insert for the channel's history table; the movie
						// table has clarity columns the other three lack.
						String sql = getSQL(type);
						LogUtil.e(
								TAG,
								"类型" + type + "sql " + sql);
						if (mCondPosition != null && mItemContent != null
								&& mSort != null) {
							ArrayList<MainIndexContent> list = mItemContent;
							ArrayList<Integer> condPosition = mCondPosition;

							/**
							 * 筛选历史记录的保存逻辑实现
							 */
							mUserLastSelect = new ArrayList<MainIndexItem>();
							int columnIndex = 0;
							for (int index = 0; index < mSort.length; index++) {

								// condPosition holds the row chosen in each column, e.g. {2,0}
								// picks row 2 of the first column and row 0 of the second.
								columnIndex = condPosition.get(index);
								MainIndexContent indexContent = mItemContent
										.get(index);
								if (indexContent != null) {
									ArrayList<MainIndexItem> item = indexContent
											.getList();
									if (item != null) {
										MainIndexItem userSelectItem = item
												.get(columnIndex);
										if (userSelectItem != null) {
											LogUtil.e(
													TAG,
													"用户选择的第"
															+ index
															+ "个筛选条件"
															+ userSelectItem
																	.getKey());
											mUserLastSelect
													.add(userSelectItem);
										}
									}

								}

							}
							if (mUserLastSelect != null) {
								// Starts true and turns false at the first key that is neither
								// empty nor "all"; null items are skipped.
								boolean isSelectAll = true;
								for (int i = 0; i < mUserLastSelect.size(); i++) {
									MainIndexItem item = mUserLastSelect
											.get(i);
									if (item != null) {
										String key = item.getKey();
										if (Utils.isEmpty(key)
												|| "all".equals(key)) {

										} else {
											isSelectAll = false;
											break;
										}
									}

								}

								if (!isSelectAll) {

									// Builds the row identity by joining the chosen keys of the
									// known column names in mSort order, e.g. cate "action" then
									// region "all" gives "actionall", and copies each column's key
									// and title into the matching filter fields. It reads
									// mUserLastSelect by the mSort index, so each column needs a
									// selected item there.
									StringBuffer hashid = new StringBuffer();
									for (int index = 0; index < mSort.length; index++) {
										if (mSort[index].equals("cate")) {
											filter.setCateKey(mUserLastSelect
													.get(index).getKey());
											filter.setCateTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());
										} else if (mSort[index]
												.equals("region")) {
											filter.setRegionKey(mUserLastSelect
													.get(index).getKey());
											filter.setRegionTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());
										} else if (mSort[index]
												.equals("rdate")) {
											filter.setRdateKey(mUserLastSelect
													.get(index).getKey());
											filter.setRdateTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());
										} else if (mSort[index]
												.equals("karma")) {
											filter.setKarmaKey(mUserLastSelect
													.get(index).getKey());
											filter.setKarmaTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());
										} else if (mSort[index]
												.equals("clarity")) {
											filter.setClarityKey(mUserLastSelect
													.get(index).getKey());
											filter.setClarityTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());
										} else if (mSort[index]
												.equals("udate")) {
											filter.setUdateKey(mUserLastSelect
													.get(index).getKey());
											filter.setUdateTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());

										} else if (mSort[index]
												.equals("hotrank")) {
											filter.setHotrankKey(mUserLastSelect
													.get(index).getKey());
											filter.setHotrankTitle(mUserLastSelect
													.get(index).getTitle());
											hashid.append(mUserLastSelect
													.get(index).getKey());
										}
									}
									LogUtil.e(
											TAG,
											"插入数据库的唯一标示 "
													+ hashid.toString());
									filter.setHashid(hashid.toString());
									filter.setCurrentInsertTime(System
											.currentTimeMillis());
									// The row is written with the statement from getSQL and then
									// updated by its hashid, both for the same channel type.
									filterDao.insert(filter, sql, type);
									filterDao.updateDataByHashid(filter, type);

									// The first saved filter of a channel creates its preference
									// key as true, which makes showFistFilterPop and
									// FilterHistoryTask pop the history once; FilterHistoryTask
									// then writes false, and since contains() stays true this line
									// never sets it again.
									if(!isExitFilterDataValue(type)){
										modifyFirstFilterData(type, true);
									
									}
									// Reports the chosen columns through CommonUpLoadContainer
									// after the history write.
									CommonUpLoadContainer.upLoadFilterStr(
											MovieActivity.this, mSort,
											mUserLastSelect, type);
									LogUtil.e(
											TAG,
											"筛选条件上报执行了-----------------------------------------------------------");
								}
							}

						}

						// Cleared at the end of each changed-filter dismissal, including when
						// nothing was saved because every column was "all".
						isChange = false;
					};
				}.start();
			}
		});
		// 初始化左右筛选列表适配器
		msiftLeftListView = (ListView) popView.findViewById(R.id.sifttype);
		// Both lists share one listener, which tells them apart by comparing the clicked list's
		// adapter with the two popup adapters.
		msiftLeftListView.setOnItemClickListener(new MyOnItemClickListener());
		msiftRighListView = (ListView) popView
				.findViewById(R.id.siftcondition);
		msiftRighListView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/** 筛选的左右listView的item的点击监听 */
	public class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Needs the adapters built by onClickRightButton. A left click moves the right column
			// to that column's items and restores the row kept for it in mCondPosition; a right
			// click stores the row, rebuilds the query and requests only when it differs from para
			// or the last load failed.
			if(Utils.isCheckNetAvailable(MovieActivity.this)){
				// Taken from the right adapter on each click, so the positions used here are the
				// ones the adapter shows.
				mCondPosition = mRightPopAdapter.getmCondPosition();
				LogUtil.e(TAG, ""+mCondPosition.toString());
				if (parent.getAdapter().equals(mLeftPopAdapter)) {
					// 点击左侧筛选类型
					mSiftTypePosition = position;
					mLeftPopAdapter.setmSiftTypePosition(position);
					mLeftPopAdapter.notifyDataSetChanged();
					// 左侧改变右侧跟着变
					mRightPopAdapter.setmSiftLeftPostion(mSiftTypePosition);
					// 获得右侧选择适配器数据的位置
					int rightPosition = mCondPosition.get(mSiftTypePosition);
					mRightPopAdapter.setmSiftRightPosition(rightPosition);
					// 构建右侧的条目选择对象变化
					if (mItemContent != null) {
						MainIndexContent maindexContent = mItemContent
								.get(position);
						if (maindexContent != null) {
							ArrayList<MainIndexItem> selectData = maindexContent
									.getList();
							mRightPopAdapter.setmSelectData(selectData);
						}
					} 
					
					mRightPopAdapter.setmMainIndex(filterData);
					mRightPopAdapter.notifyDataSetChanged();
				}
				if (parent.getAdapter().equals(mRightPopAdapter)) {
					// 点击右侧筛选条件
					mSiftConditionPosition = position;
					mRightPopAdapter.setmSiftLeftPostion(mSiftTypePosition);
					mRightPopAdapter.setmSiftRightPosition(position);
					mRightPopAdapter.notifyDataSetChanged();
					if(mCondPosition!=null){
					// 将右侧条件的位置加入到列表中去
					mCondPosition.set(mSiftTypePosition, position);
					LogUtil.e(TAG, "点击右侧按钮"+mCondPosition.toString());
					mRightPopAdapter.setmCondPosition(mCondPosition);
					}
					if(mSort!=null && mItemContent!=null){
					StringBuffer requestBuffer = new StringBuffer();
					StringBuffer titleBuffer = new StringBuffer();
					// Builds one "&name=key" pair per filter column, taking the name from mSort
					// and the row from mCondPosition. With mSort {"cate","region"}, positions
					// {2,0} and keys "action" and "all", the query is "&cate=action&region=all".
					// The title gets only the first column's title plus "/", because "all" keys
					// and empty titles are left out. mSort and mItemContent need at least
					// mCondPosition.size() entries.
					for (int index = 0; index < mCondPosition.size(); index++) {
						String requestTag = mSort[index];
						int condPosition = mCondPosition.get(index);

						if (!Utils.isEmpty(requestTag)) {
							requestBuffer.append("&");
							requestBuffer.append(requestTag);
							requestBuffer.append("=");
						}
						// 获得到筛选条件的请求参数类型则获得其值
						MainIndexContent content = mItemContent.get(index);
						if (content != null) {
							ArrayList<MainIndexItem> mainIndexItemList = content
									.getList();
							if (mainIndexItemList != null) {
								MainIndexItem mainIndexItem = mainIndexItemList
										.get(condPosition);
								if (mainIndexItem != null
										&& !Utils.isEmpty(mainIndexItem
												.getKey())) {
									try {
										LogUtil.e(TAG,
												"用户选择的条件-------"
														+ mainIndexItem.getKey());
										String condKey = URLEncoder.encode(
												mainIndexItem.getKey(),
												"UTF-8");
										String condTitle = mainIndexItem
												.getTitle();
										requestBuffer.append(condKey);
										if ("all".equals(condKey)
												|| Utils.isEmpty(condTitle)) {
										} else {
											titleBuffer.append(condTitle);
											titleBuffer.append("/");
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}

							}
						}
					}
					// para holds the last requested suffix, so re-tapping the current combination
					// sends nothing unless isGetSift was cleared by a failed load.
					if (!para.equals(requestBuffer.toString())) {
						// 执行网络请求操作
						isChange = true;
						requestSiftData(requestBuffer);
						if (titleBuffer != null) {
							LogUtil.e(TAG,
									"筛选时的标题"
											+ titleBuffer.toString());
							// An all-"all" choice gives an empty title, and setTitle then restores
							// the channel name and clears mSiftType.
							setTitle(titleBuffer.toString());
						}
					} else {
						// 不实现网络请求操作
						if (!isGetSift) {
							isGetSift = true;
							requestSiftData(requestBuffer);
						}
					}
					}
				}
			} else {
				if(mToast!=null){
					mToast.setText(R.string.net_shutdown);
					mToast.show();
				}
			}
		}
	}
	
	/**
	 * 根据筛选条件设置标题
	 * @param titleBuffer
	 */
	private void setTitle(String titleBuffer) {
		// Drops the last "/" and what follows, e.g. "Action/Europe/" shows "Action/Europe". An
		// empty argument restores the channel title and clears mSiftType, so later pages no longer
		// carry para.
		if (tv_title != null) {
			String title="";
			if (!Utils.isEmpty(titleBuffer)) {
				// 实现标题截取
				title = titleBuffer.substring(0, titleBuffer.lastIndexOf("/"));
			} else {
				// 恢复标题
				setmSiftType("");
				int titleId = getType(type);
				if (titleId != 0) {
					title = getString(titleId);
				}
			}
			tv_title.setText(title);
		}

	}
	/**
	 * 请求筛选数据
	 */
	private void requestSiftData(StringBuffer requestBuffer) {
		// Stores the new suffix before requesting so later pages and sort changes reuse it, and
		// restarts at page 1; e.g. para "&cate=action" with the default order gives mContentUrl +
		// "&cate=action&page=1&order=pl".
		this.para = requestBuffer.toString();
		isPagenum = 1;
		page = String.valueOf(isPagenum);
		String siftUrl=mContentUrl + para
				+ "&page=" + page + "&order=" + order;
		LogUtil.e(TAG, "用户点击的筛选条件"+siftUrl);
		getSiftResult(siftUrl);
	}
	private void ininVideoTypePopWindow(){
		  //初始化popuwindow
		  //初始化视图
		  View rightTabView = inflater.inflate(R.layout.channel_tab_right_pop, null);
			  // Width is half the screen plus 3 up to 480 pixels wide, else plus 2; e.g. 720 gives
			  // 362.
			  if(mScreemWidth<=480){
				  mVideoTypePopWindow = new PopupWindow(rightTabView, mScreemWidth/2+3, LayoutParams.WRAP_CONTENT);
			  }else {
				  mVideoTypePopWindow = new PopupWindow(rightTabView, mScreemWidth/2+2, LayoutParams.WRAP_CONTENT);
				}
			  mVideoTypePopWindow.setFocusable(true);
			  mVideoTypePopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.channel_tab_right_pop_bg));
				mVideoTypePopWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						//设置消失时(点击空白处，或者按返回键)的背景
						mVideoTypeTabLayout.setBackgroundResource(R.color.transparent);
					}
				});
			//做排序操作
			mLatestUpdateLayout=(LinearLayout) rightTabView.findViewById(R.id.channel_tab_right_update_layout);
			mHotWelcomeLayout=(LinearLayout) rightTabView.findViewById(R.id.channel_tab_right_hot_layout);
			mMostGradeLayout=(LinearLayout) rightTabView.findViewById(R.id.channel_tab_right_grade_layout);
			mLatestLayout=(LinearLayout) rightTabView.findViewById(R.id.channel_tab_right_latest_layout);
			//设置背景
			mLatestUpdateLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mHotWelcomeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_press);
			mMostGradeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mLatestLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mTabOrderLayout.setText(((TextView)mHotWelcomeLayout.getChildAt(0)).getText().toString());
			//设置监听
			mLatestUpdateLayout.setOnClickListener(this);
			mHotWelcomeLayout.setOnClickListener(this);
			mMostGradeLayout.setOnClickListener(this);
			mLatestLayout.setOnClickListener(this);
			adjustTextSize(rightTabView);
			return ;
	  }
	  
	private void ininSearchPopWindow(){
		  // Width is half the screen plus 4 up to 480 pixels wide, else plus 3; e.g. 480 gives
		  // 244.
		  int screemWidth = Utils.getWidthPixels(this);
		  //初始化popuwindow
		  //初始化视图
		  View searchView = inflater.inflate(R.layout.channel_tab_left_pop, null);
		  if(mScreemWidth<=480){
			  searchPopWindow = new PopupWindow(searchView, screemWidth/2+4, LayoutParams.WRAP_CONTENT);

		  }else {
		  searchPopWindow = new PopupWindow(searchView, screemWidth/2+3, LayoutParams.WRAP_CONTENT);
		  }
		  searchPopWindow.setFocusable(true);
		  searchPopWindow.setBackgroundDrawable(new BitmapDrawable());
		  searchPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mSearchTabLayout.setBackgroundResource(R.color.transparent);

			}
		});
		filterListView=(ListView) searchView.findViewById(R.id.channel_tab_type_pop_listview);
		filterListView.setBackgroundResource(R.drawable.channel_tab_left_pop_bg);
		filterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Offline taps show a toast and close the popup; online taps load that history row
				// and then take the title from its text.
				if(Utils.isCheckNetAvailable(MovieActivity.this)){
				startLasterSearch(arg2);
				setTitleStr(view);
				}else {
					mToast.setText(R.string.about_not_net);
					mToast.show();
					searchPopWindow.dismiss();
				}
			}
		});
	  }
	/**
	 * 隐藏筛选PopupWindow
	 */
	private void setSiftPopHide(){
		if(msiftPopWindow!=null 
				&& msiftPopWindow.isShowing()){
			msiftPopWindow.dismiss();
		}
	}
	
	/**
	 * 隐藏最近搜索popwindow
	 */
	private void setSearchPopShowHide(){
		if(searchPopWindow!=null && searchPopWindow.isShowing()){
			searchPopWindow.dismiss();
		}
	}
	
	/**
	 * 隐藏排序popwindow
	 */
	private void setVideoTypePopHide(){
		if(mVideoTypePopWindow!=null && mVideoTypePopWindow.isShowing()){
			mVideoTypePopWindow.dismiss();
		}
	}

	/**
	 * 根据listview的item设置标题
	 * @param v
	 */
	private void setTitleStr(View v) {
		// Copies the tapped row's label into the title; the "all" row instead restores the channel
		// name and clears mSiftType. Because this runs after startLasterSearch, later pages for
		// the "all" row use the plain channel URL instead of filterUrling.
		if(v!=null){
			TextView tv = (TextView) v.findViewById(R.id.channel_tab_left_adapter_tv);
			String titleStr="";
			if(tv!=null){
				titleStr=tv.getText().toString();
			}
			if(!getString(R.string.all).equals(titleStr)){
				tv_title.setText(titleStr);
			} else{

				// 恢复标题
				setmSiftType("");
				int titleId = getType(type);
				if (titleId != 0) {
					tv_title.setText(titleId);
				}
			
			}
		
		}
		
	}

	/**
	 * 选择最近搜索条件
	 * @param arg2		项的位置
	 */
	protected void startLasterSearch(int arg2) {
		// Rebuilds a query from the stored keys of the chosen history row in fixed order (cate,
		// clarity, region, rdate, karma, udate, hotrank), skipping null keys; e.g. cate "action"
		// and region "us" give "&cate=action&region=us". arg2 indexes filterByOderList, the same
		// list the popup adapter shows, including its final all-"all" row.
		if(filterByOderList!=null && filterByOderList.size()>0){
			try {
				StringBuffer urlStringBuffer=new StringBuffer();

					FilterHistory filterHistory = filterByOderList.get(arg2);
					if (filterHistory != null) {
						filterUrling="";
						// 类型
						if (filterHistory.getCateKey() != null) {
							String cateKey = URLEncoder.encode(
									filterHistory.getCateKey(), "UTF-8");
							urlStringBuffer.append("&cate=");
							urlStringBuffer.append(cateKey);
						}

						if (filterHistory.getClarityKey() != null) {
							String clarityKey = URLEncoder.encode(
									filterHistory.getClarityKey(), "UTF-8");
							urlStringBuffer.append("&clarity=");
							urlStringBuffer.append(clarityKey);
						}

						if (filterHistory.getRegionKey() != null) {
							String regionKey = URLEncoder.encode(
									filterHistory.getRegionKey(), "UTF-8");
							urlStringBuffer.append("&region=");
							urlStringBuffer.append(regionKey);
						}

						if (filterHistory.getRdateKey() != null) {
							String rdateKey = URLEncoder.encode(
									filterHistory.getRdateKey(), "UTF-8");
							urlStringBuffer.append("&rdate=");
							urlStringBuffer.append(rdateKey);
						}

						if (filterHistory.getKarmaKey() != null) {
							String karmaKey = URLEncoder.encode(
									filterHistory.getKarmaKey(), "UTF-8");
							urlStringBuffer.append("&karma=");
							urlStringBuffer.append(karmaKey);
						}

						if (filterHistory.getUdateKey() != null) {
							String udateKey = URLEncoder.encode(
									filterHistory.getUdateKey(), "UTF-8");
							urlStringBuffer.append("&udate=");
							urlStringBuffer.append(udateKey);
						}

						if (filterHistory.getHotrankKey() != null) {
							String hotrankKey = URLEncoder.encode(
									filterHistory.getHotrankKey(), "UTF-8");
							urlStringBuffer.append("&hotrank=");
							urlStringBuffer.append(hotrankKey);
						}
						if(urlStringBuffer!=null)
						{ 
							// Reset so the reply fetches the automatic second page when more pages
							// exist.
							isLinkedTwiceFinished=false;
							isFirstLoadingEnd=false;
							// 执行网络请求
							isPagenum = 1;
							page = String.valueOf(isPagenum);
							searchPopWindow.dismiss();
							fxHandler.sendEmptyMessage(3);
							if (mVideoItems == null) {
								mVideoItems = new ArrayList<IPageList>();
							} else {
								mVideoItems.clear();
							}
							filterUrling=mContentUrl+urlStringBuffer.toString();
							// Marks the list as coming from history, so getDataUrl and
							// checkOrderData build on filterUrling.
							mSiftType=mLatestSearchUrl;
							getHttpDataFromFilter(filterUrling);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

		}
		
	}

	private void initTabView() {
		mTabOrderLayout=(TextView) findViewById(R.id.channel_tab_right_order_layou);
		mSearchTabLayout=(LinearLayout) findViewById(R.id.channel_tab_search_layout);
		mVideoTypeTabLayout=(LinearLayout) findViewById(R.id.channel_tab_welcome_layout);
		mVideoTypeTabLayout.setOnClickListener(this);
		mSearchTabLayout.setOnClickListener(this);
		//ListView 最近浏览记录初始化
		filterByOderList=new ArrayList<FilterHistory>();
	}

	/**
	 * 初始化点击搜索条界面
	 */
	private void initSearchView() {
		this.searchListView = (ListView) findViewById(R.id.main_movie_activity_listview);
		this.searchListView.setVisibility(View.GONE);
		searchListView.setOnItemClickListener(itemClickListener);
		searchListView.setOnScrollListener(this);

	}

	/**
	 * Binds the grid to mVideoItems once; later loads refill that list and notify the adapter.
	 */
	private void swithView() {
		mMovieGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMovieGridView.setOnItemClickListener(itemClickListener);
		mMovieGridView.setOnScrollListener(this);
		mMovieGridAdapter = new MovieGridAdapter(this, mVideoItems);
		mMovieGridAdapter.setScreenPixels(mScreemWidth);
		mMovieGridView.setAdapter(mMovieGridAdapter);
	}

	protected void onResume() {
		super.onResume();
		// Requests the filter menu with tag 24 on every resume so filterData follows the current
		// type; the reply replaces filterData only on success.
		mBaseActivity=this;
		isFirstLoadingEnd=false;
		if(!Utils.isEmpty(type)){
			String mIndexUrl=DataRequestUrl.GET_MEDIA_INDEX_DATA_URL + type;
			NetWorkTask netWorkTask = new NetWorkTask();
			netWorkTask.execute(this,
					24, fxHandler, mIndex,
					mIndexUrl);
		}

	}

	/**
	 * Removes any queued 3 before posting, so repeated taps leave a single loading message in the
	 * queue.
	 */
	private void showLoadingHandler() {
		fxHandler.removeMessages(3);
		fxHandler.sendEmptyMessage(3);
	}

	private void dissmissLoadAndTip() {
		fxHandler.sendEmptyMessage(2);
		if (mToast != null) {
			mToast.setText(R.string.loaddatafail);
			mToast.show();
		}
	}

	/**
	 * 筛选数据请求失败时重新请求，最多请求3次
	 */
	private void requestSiftData() {
		// Runs only online, with a type, and while fewer than three requests have gone out since
		// mRequestCount was reset; a failed tag-24 reply calls this again, so retries stop at that
		// limit.
		if (Utils.isCheckNetAvailable(this) && !Utils.isEmpty(type)
				&& mRequestCount < 3) {
			mRequestCount++;
			String mIndexUrl = DataRequestUrl.GET_MEDIA_INDEX_DATA_URL + type;
			NetWorkTask netWorkTask = new NetWorkTask();
			netWorkTask.execute(this, 24, fxHandler, mIndex, mIndexUrl);
		}
	}

	/**
	 * Shared by the grid and the search list; items are Item or SearchItem, compared by exact
	 * class. program_type "0" or empty loads media details with tag 23, any other type loads a
	 * program page with tag 58, and a missing item or mid ends loading with an error toast.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(Utils.isCheckNetAvailable(MovieActivity.this)){
			Object mItem = parent.getAdapter().getItem(position);
			String mid = null;
			String program_type = "";
			MovieActivity.this.showLoadingHandler();
			if (mItem != null) {
				if (mItem.getClass().equals(new Item().getClass())) {
					mid = ((Item) mItem).getMid();
					program_type = ((Item) mItem).getProgram_type();
				} else if (mItem.getClass()
						.equals(new SearchItem().getClass())) {
					mid = ((SearchItem) mItem).getMid();
					program_type = ((SearchItem) mItem).getProgram_type();
				}

				if (!Utils.isEmpty(program_type)) {
					if (!Utils.isEmpty(mid)) {
						// Kept so the tag-23 reply opens details only when the returned media has
						// this id, which ignores replies for an earlier tap.
						mAftermid = mid;
						if ("0".equals(program_type)) {
							mMedia = new Media();
							String url = DataRequestUrl.GET_MEDIA_DATA_URL
									+ mid;
							millis = System.currentTimeMillis();
							NetWorkTask getMedia = new NetWorkTask();
							getMedia.execute(MovieActivity.this,
									23, fxHandler,
									mMedia, url);
						} else {
							/** 跳转到节目页的逻辑 */
							programPage = new ProgramPage();
							String requestProgramPageUrl = DataRequestUrl.GET_PRGRAM_PAGE_URL
									+ "&mediaid=" + mid;
							LogUtil.v(TAG, "请求节目页数据的url"
									+ requestProgramPageUrl);
							new NetWorkTask().execute(MovieActivity.this,
									58,
									mHandler, programPage, requestProgramPageUrl);
						}

					} else {
						// 如果mid为空，则取消显示进度条
						MovieActivity.this.dissmissLoadAndTip();
					}

				} else {
					// 如果单点类型为空，则默认当成电影请求
					if (!Utils.isEmpty(mid)) {
						mAftermid = mid;
						mMedia = new Media();
						String url = DataRequestUrl.GET_MEDIA_DATA_URL + mid;
						millis = System.currentTimeMillis();
						NetWorkTask getMedia = new NetWorkTask();
						getMedia.execute(MovieActivity.this,
								23, fxHandler,
								mMedia, url);
					} else {
						MovieActivity.this.dissmissLoadAndTip();
					}

				}
			} else {
				// 如果当前的item为空，则直接关闭loading dialog
				MovieActivity.this.dissmissLoadAndTip();
			}

			}else {
				mToast.setText(R.string.netdown);
				mToast.show();
			}
		}
	};
	/** 节目页数据 */
	private ProgramPage programPage;

	/**
	 * 记录当前可见的最后一项位置
	 * */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// E.g. first visible item 8 with 8 rows on screen gives 16.
		lastItem = firstVisibleItem + visibleItemCount;
		System.out.println("lastItem:" + lastItem);

	}

	private boolean isFirstLoadingEnd=false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when a touch-scroll starts, pages remain, no scroll request is
		// outstanding and lastItem is within pagesize of the grid's count; e.g. 32 grid items and
		// lastItem 16 qualifies. The page number is raised before sending, and bindData lowers it
		// again if the request fails.
		if (hasNum != null
				&& (hasNum.getPagenum().intValue() != isPagenum)
				&& isFirstConnect
				&& scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

				LogUtil.v(TAG, "获取到数据的总页数"+hasNum.getPagenum());
				LogUtil.v(TAG, "当前页数"+isPagenum);
				if (lastItem >= mMovieGridAdapter.getCount() - pagesize
						&& !isGetData) {
					if(Utils.isCheckNetAvailable(this)){
						if (searchText != null) {
							// Search mode also checks the search adapter's count; that adapter is
							// created by the first non-empty tag-25 reply.
							if (lastItem >= serachAdapter.getCount() - pagesize) {
								doUploadSearchResult(isPagenum, 1);
								isFirstConnect = false;
								isPagenum++;
								page = String.valueOf(isPagenum);
								NetWorkTask Task = new NetWorkTask();

								Task.execute(this, 25,
										this.url + "&page=" + page, mSearchList,hasNum);
								scollDataUrlTest=this.url + "&page=" + page;
								isGetData = true;
							}
						} else {
							isFirstConnect = false;
							isPagenum++;
							page = String.valueOf(isPagenum);
							String url=getDataUrl(mSiftType);
							NetWorkTask task = new NetWorkTask();
							task.execute(this, 22,
									fxHandler, mVideoItems, hasNum, url);
							scollDataUrlTest=url;
							LogUtil.v(TAG, "滚动请求数据的详细参数"+url);
							isGetData = true;
						}
					}else {
						// Offline, the error toast shows only when the list end is on screen.
						if (lastItem >= mMovieGridAdapter.getCount()) {
							Toast.makeText(this, R.string.net_message_erro,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else 
			if (hasNum != null
					&& (hasNum.getPagenum().intValue() != 1)
					&& (hasNum.getPagenum().intValue() == isPagenum)
					&& !isLast) {
					doUploadSearchResult(isPagenum, 1);
					isLast=true;
			}
			
			// During a load with the last row on screen: if both its position and y differ from
			// the saved pair, they are saved and the footer shown; if both match, the footer is
			// shown and the pair reset to 0; any mixed case just resets it.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (isGetData) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int y = location[1];
						LogUtil.e(TAG, "x=" + location[0] + " y=" + location[1]);

						if (view.getLastVisiblePosition() != lastVisiblePosition
								&& lastVisiblePositionY != y) {
							lastVisiblePosition = view
									.getLastVisiblePosition();

							lastVisiblePositionY = y;
							// 设置加载更多可见
							if (!gridLoadMoreView.isShown()) {
								gridLoadMoreView.setVisibility(View.VISIBLE);
							}

							return;
						} else if (view.getLastVisiblePosition() == lastVisiblePosition
								&& lastVisiblePositionY == y) {
							if (!gridLoadMoreView.isShown()) {
								gridLoadMoreView.setVisibility(View.VISIBLE);
							}
						}
					}
					lastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				}
			}
		
		if (hasNum != null) {

			if (lastItem == hasNum.getNum().intValue()) {
				mToast.setText(R.string.havenodata);
				mToast.show();
			}
		}
	}

	/**
	 * Receives each NetWorkTask result by tag; object is a Boolean success flag for 22, 23, 24, 25
	 * and 58 and a MediaItem for 26.
	 */
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 22) {
			// Cleared first so scroll loading can start again whatever the outcome.
			isGetData = false;
			isFirstConnect = true;
			boolean ok = (Boolean) object;
			if (ok) {
				if (mVideoItems != null && mVideoItems.size() > 0) {
					LogUtil.v(TAG, "当前成功获取到数据的大小"+mVideoItems.size());
					gridLoadMoreView.setVisibility(View.GONE);

					// First reply of a multi-page query asks for the next page at once and keeps
					// loading shown; the adapter is notified only when that second reply comes
					// back through the else branch.
					if (hasNum != null
							&& !isLinkedTwiceFinished
							&& (hasNum.getPagenum().intValue() > 1)) {
						LogUtil.v(TAG, "开始二次联网获取");
						isPagenum++;
						page = String.valueOf(isPagenum);
						LogUtil.v(TAG, "当前页数"+isPagenum);
						String url= getDataUrl(mSiftType);
						NetWorkTask task = new NetWorkTask();
						task.execute(this, 22,
								fxHandler, mVideoItems, hasNum, url);
						secondDataUrlTest=url;
						LogUtil.v(TAG, "已经发送二次请求");
						isLinkedTwiceFinished = true;
					} else {
						// 首次过滤开启 网络请求标志
						Utils.isGetData = true;
						fxHandler.sendEmptyMessage(2);
						Utils.setmVideoItems(mVideoItems);
						isLinkedTwiceFinished = true;
						showGridView();
						if (mMovieGridAdapter == null) {
							LogUtil.i(TAG, getString(R.string.initgridview));
							mMovieGridAdapter = new MovieGridAdapter(this,
									mVideoItems);
							mMovieGridView.setAdapter(mMovieGridAdapter);
						} else {
							LogUtil.v(TAG, "求数据完成，数据大小是"+mVideoItems.size());
							mMovieGridAdapter.setList(mVideoItems);
							// A channel switch or a filtered query replaces the whole list, so the
							// adapter is invalidated rather than just told the data changed.
							if(mTitleSwitch){
								mMovieGridAdapter.notifyDataSetInvalidated();
								mTitleSwitch=false;
							} else
							if ("sift".equals(mSiftType)) {
								mMovieGridAdapter.notifyDataSetInvalidated();
							} else {
								mMovieGridAdapter.notifyDataSetChanged();
							}
							LogUtil.i(TAG, getString(R.string.upadtegridview));
						}
					}

				} else {
					// 否则发送消息
					fxHandler.sendEmptyMessage(2);
					LogUtil.i(TAG, getString(R.string.datanotload));
				}
			} else {
				// 设置当前页数
				if (isPagenum > 1) {
					isPagenum--;
				}
				// Lets the filter popup resend an unchanged filter after this failure.
				isGetSift=false;
				gridLoadMoreView.setVisibility(View.GONE);
				Utils.isGetData = false;
				dissmissLoadAndTip();
			}

			// 整个网络请求结束后，先判断集合大小在显示结果
			if (mVideoItems != null && mVideoItems.size() > 0) {

				// Runs after every tag-22 reply, so a failed next page still leaves the earlier
				// items showing; an empty list posts 2 instead.
				showGridView();
			} else {
				fxHandler.sendEmptyMessage(2);
				Utils.isGetData = false;
			}
		} else if (tag == 25) {
			// Search replies follow the grid path: the first reply of a multi-page result requests
			// page 2 at once and the second binds or refreshes the search adapter. An empty result
			// shows the hot-word buttons when some were passed in, else the empty image.
			isFirstConnect = true;
			isGetData = false;
			boolean ok = (Boolean) object;
			if (ok) {
				// 如果返回结果正常
				if (mSearchList != null && mSearchList.size() > 0) {
					//当前集合大小大于0  但只用第一次进行请求
					if (hasNum != null && !isLinkedTwiceFinished && hasNum.getPagenum().intValue() > 1) {
						//第一次请求且页数大于1就请求第二次
						//记录搜索结果
						doUploadSearchResult(isPagenum, 1);
						isPagenum++;
						page = String.valueOf(isPagenum);
						NetWorkTask task = new NetWorkTask();
						task.execute(this,
								25,
								this.url + "&page=" + page, mSearchList,
								hasNum);
						LogUtil.v(TAG, "搜索结果请求数据"+this.url + "&page=" + page);
						isLinkedTwiceFinished = true;
					} else {
						// A single-page result is logged here, since the branch above logs only
						// the first reply of a multi-page result.
						if (hasNum.getPagenum().intValue() == 1) {
							doUploadSearchResult(isPagenum, 1);
						}

						// 只有当第二次网络请求结束后再移除loading的显示
						fxHandler.sendEmptyMessage(2);
						Utils.isGetData = false;
						// 标识二次联网完成
						isLinkedTwiceFinished = true;
						mDataNull.setVisibility(View.GONE);
						if (serachAdapter == null) {
							LogUtil.i(TAG, getString(R.string.initgridview));
							serachAdapter = new MovieSearchAdapter(this,
									mSearchList, searchText);
							searchListView.setAdapter(serachAdapter);
						} else {

							 serachAdapter.setItems(mSearchList);
							serachAdapter.notifyDataSetChanged();
							LogUtil.i(TAG, getString(R.string.upadtegridview));
						}
					}
					
				} else {
					if (mSearchList == null || mSearchList.size() == 0) {
						// Only an empty first page is logged as a failed search.
						if(isPagenum==1){	
							doUploadSearchResult(0, 0);
						}
						fxHandler.sendEmptyMessage(2);
						// 显示没有数据
						if (hotwords != null && hotwords.length > 0) {

							if (searchListView != null) {

								searchListView.setVisibility(View.GONE);
							}
							if (mDataNull != null) {

								mDataNull.setVisibility(View.GONE);
							}
							initHotwordLayout();
						} else {

							if (mDataNull != null) {

								mDataNull.setVisibility(View.VISIBLE);
							}

							if (searchListView != null) {

								searchListView.setVisibility(View.GONE);
							}

							for (int i = 0; i < tagId.length; i++) {

								if (((Button) findViewById(tagId[i])) != null) {
									Button b = (Button) findViewById(tagId[i]);

									b.setVisibility(View.GONE);

								}

							}
						}
					}

				}

			} else {

				// 设置当前页数
				if (isPagenum > 1) {
					isPagenum--;
				}
				Utils.isGetData = false;
				// Offline failures show the network layout and log a failed search.
				if(!Utils.isCheckNetAvailable(this)){
					setWlanLayoutShow();
					doUploadSearchResult(0, 0);
				}

				if (mSearchList == null || mSearchList.size() == 0) {
					fxHandler.sendEmptyMessage(2);
					if (hotwords != null && hotwords.length > 0) {

						if (searchListView != null) {

							searchListView.setVisibility(View.GONE);
						}
						if (mDataNull != null) {

							mDataNull.setVisibility(View.GONE);
						}

					} else {
						// 显示没有数据
						if (mDataNull != null) {

							mDataNull.setVisibility(View.VISIBLE);
						}

						if (searchListView != null) {

							searchListView.setVisibility(View.GONE);
						}

						for (int i = 0; i < tagId.length; i++) {

							if (((Button) findViewById(tagId[i])) != null) {
								Button b = (Button) findViewById(tagId[i]);

								b.setVisibility(View.GONE);

							}

						}
					}
				} else if (serachAdapter == null) {
					fxHandler.sendEmptyMessage(2);
					mDataNull.setVisibility(View.GONE);
					serachAdapter = new MovieSearchAdapter(this,
							mSearchList, searchText);
					searchListView.setAdapter(serachAdapter);
				}
				
				if(isContentReported){
					mEndTime = System.currentTimeMillis();
					long mCurrentTime = mEndTime - mContentStartTime; // 持续时间ms		
					String mStartAction = 
							"http://stat.report.example/ecom_mobile/app_nav?cli="+"aphone"+"&pt="+"movie"+"&ty="+"content"+"&uid="+Utils.getLocalMacAddress(this)+
							"&cv="+Utils.APP_VERSION+"&tu="+mCurrentTime+"&rok="+"0"+"&aok="+"0"+"&sid="+SIDConstant.SID;
					new NetWorkTask().execute(this, 28, null, mStartAction);
					isContentReported=false;
					mEndTime=0;
				}
			}
		} else if (tag == 23) {
			// mills is the media request's round trip, reported with ok 1 only when details
			// opened. Details open only when the reply's mid equals mAftermid; in every case
			// loading ends and a tag-34 report goes out.
			long mills = System.currentTimeMillis() - millis;
			boolean media = (Boolean) object;
			int ok=0;
			if (media) {
				if (mMedia != null && !Utils.isEmpty(mAftermid)
						&& !Utils.isEmpty(mMedia.getMid())
						&& mAftermid.equals(mMedia.getMid())) {
					ok=1;
					Intent intent = new Intent(this, MediaInfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("media_key", mMedia);
					mBundle.putString("condition", condition);
					mBundle.putString("type", type);
					intent.putExtras(mBundle);
					fxHandler.sendEmptyMessage(2);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

			}
			if (ok == 0) {
				fxHandler.sendEmptyMessage(2);
			}
			
			//上报
			String device = Utils.getDeviceType(this)+"_"+Utils.getOSVersion(this)+"_"+Utils.getDeviceModel();
			mStartAction = "http://stat.report.example/ecom_mobile/jsonferesp?" +
					"dev="+device+"&mac="+ Utils.getLocalMacAddress(this)+
					"&ver="+Utils.APP_VERSION+"&nt="+Utils.reportNetType(this)+"&rt="+mills+"&ok="+ok+"&sid="+SIDConstant.getSID(this);
			new NetWorkTask().execute(this, 34, null, mStartAction);
		} else if(tag==26){
			if (object != null) {
				// Starts playback of the returned item with the current media and the condition
				// from the launch intent.
				Utils.startPlayerFirst(this, mMedia, (MediaItem) object, condition);
				fxHandler.sendEmptyMessage(2);
			}
		}else if (tag == 24) {
			// Success makes filterData point at mIndex; any failure retries through
			// requestSiftData() until its limit.
			boolean ok = (Boolean) object;
			if (ok) {
				if (mIndex != null) {
					filterData = mIndex;
				} else {
					requestSiftData();
				}
			} else {
				requestSiftData();
			}

		}else if(tag==58){
			// Opens the program page only on success with a model; a failure ends loading and
			// shows the failure toast only when the network is up.
			if((Boolean)object){
				if(programPage!=null){
				Intent intent = new Intent(this,ProgramActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("programpage", programPage);
			intent.putExtras(bundle);
			fxHandler.sendEmptyMessage(2);
			startActivity(intent);
			}
			}
			else {
				fxHandler.sendEmptyMessage(2);
				
				if (Utils.isCheckNetAvailable(this))
				{
					dissmissLoadAndTip();
				}
			}
		}
		

	}


	/**
	 * Hides both lists and shows the network layout when offline, otherwise the empty image.
	 */
	private void hideGridView() {
		if (mMovieGridView != null && mMovieGridView.isShown()) {
			mMovieGridView.setVisibility(View.GONE);
		}

		if (searchListView != null) {
			searchListView.setVisibility(View.GONE);
		}
		if (!Utils.isCheckNetAvailable(this)) {
			if (mCheckNetLayout!=null && !mCheckNetLayout.isShown()) {
				mCheckNetLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (mDataNull!=null && !mDataNull.isShown()) {
				mDataNull.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Hides the empty image, the footer and the network layout, then shows the grid; each change
	 * is skipped when the view is already in that state.
	 */
	private void showGridView() {
		if (mDataNull != null && mDataNull.isShown()) {
			mDataNull.setVisibility(View.GONE);
		}
		if (gridLoadMoreView != null && gridLoadMoreView.isShown()) {
			gridLoadMoreView.setVisibility(View.GONE);
		}
		if (mCheckNetLayout != null && mCheckNetLayout.isShown()) {
			mCheckNetLayout.setVisibility(View.GONE);
		}

		if (mMovieGridView != null && !mMovieGridView.isShown()) {
			mMovieGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 记录搜索记录
	 * 
	 * @param pageNum
	 *            当前页数
	 * @param result
	 *            1成功 0失败
	 */
	private void doUploadSearchResult(int pageNum, int result) {
		
		String s = "&keyword=" + searchText + "&page=" + pageNum + "&result="
				+ result;
		// Writes one comma-separated offline record: the "ubsearch" header, the keyword, the page,
		// the 1 or 0 result and the SID.
		UploadUtils.writeOfflineData(UploadUtils.offlineDataHeader("ubsearch")+","+searchText+","+pageNum+","+result+","+SIDConstant.SID, "ub_aphone_");
		
	}
	/**
	 * url编码
	 */
	private void requesDataEncoder() {
		// URL-encodes type and page in place; if encoding throws, both keep their old values.
		try {
			type = URLEncoder.encode(type, "UTF-8");
			page = URLEncoder.encode(page, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The sort and recent-filters popups are dismissed when the activity leaves the
		// foreground.
		if(mVideoTypePopWindow!=null){
		mVideoTypePopWindow.dismiss();
		}
		if(searchPopWindow!=null){
		searchPopWindow.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifHandled = false;
		// Only the first back event finishes; repeats from a held key return false and are left to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			ifHandled = true;
		}
		return ifHandled;
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		// Cancels the shared toast so it does not stay over the next screen.
		if (mToast != null) {
			mToast.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		LogUtil.v(TAG, "------------------onDestroy()------------");
		ActivityHolder.getInstance().removeActivity(this);
		orderList = null;
		mContentUrl = null;
		url = null;
		type = null;
		page = null;
		order = null;
		cate = null;
		region = null;
		rdate = null;
		karma = null;
		udate = null;
		hotrank = null;
		selectdetail = null;
		para = null;
		searchText = null;
		currentDataUrlTest=null;
		secondDataUrlTest=null;
		scollDataUrlTest=null;
		mVideoItems = null;
		defaultFilterData = null;
		parameter = null;
		mSearchList = null;
		mDataNull = null;
		mIndex = null;
		filterData = null;
		mMovieGridView = null;
		mMovieGridAdapter = null;
		mMedia = null;
		hasNum = null;
		mIntent = null;
		super.onDestroy();

	}

	@Override
	protected View setContentView() {
		// Inflates the page layout for the base class.
		return inflater.inflate(R.layout.main_movie_activity_new, null);
	}

	@Override
	protected void onClickLeftButton() {
		finish();
	}

	@Override
	protected void onClickRightButton() {
		// Opens the filter popup from filterData, or asks for the menu again when it is missing.
		// On the first open mCondPosition gets one zero per mSort entry; later opens take the
		// positions kept by the previous right adapter, so earlier choices reappear. A new right
		// adapter is built every time from filterData and those positions.
		if(Utils.isCheckNetAvailable(this)){
			Utils.upLoadHomeBtn(R.id.base_activity_right_button, mBaseActivity);
		setSearchPopShowHide();
		setVideoTypePopHide();
		mRequestCount = 0;
		// 点击判断网络请求是否从成功
		if (filterData != null) {
			mItemContent = filterData.getContentList();
			if (filterData.getSort() != null) {
				mSort = filterData.getSort();
			}

			if (mItemContent != null) {
				mLeftPopAdapter = new SiftLeftPopAdapter(this, mItemContent,
						mSiftTypePosition);

			}
			if (mRightPopAdapter == null) {

				int index = 0;
				if (mSort != null) {
					for (index = 0; index < mSort.length; index++) {
						mCondPosition.add(Integer.valueOf(0));
					}

				}

			} else {
				// 再次激活PopupWindow时保持上次移动值
				mCondPosition = mRightPopAdapter.getmCondPosition();
				LogUtil.e(TAG, "OnClickRightButton"+mCondPosition.toString());

			}
			mRightPopAdapter = new SiftRightPopAdapter(this,
					filterData, mSiftTypePosition,
					getmSiftConditionPosition(), mCondPosition);
			if (msiftLeftListView != null && msiftRighListView != null) {
				msiftLeftListView.setAdapter(mLeftPopAdapter);
				msiftRighListView.setAdapter(mRightPopAdapter);
				// The x offset puts the popup's left edge at screen width minus its width,
				// aligning it to the right side under the title bar.
				msiftPopWindow.showAsDropDown(titlebar, Utils.getWidthPixels(this)
						- popViewWidth, 0);

			}
		} else {

			requestSiftData();
		}
		} else {
			if(mToast!=null){
				mToast.setText(R.string.net_shutdown);
				mToast.show();
			}
		}
	}

	@Override
	protected void onScreenSlideToLeft() {

	}

	@Override
	protected void onScreenSlideToRight() {

	}
	
	@Override
	public void onClickFilterHistoryButton() {
		super.onClickFilterHistoryButton();
		Utils.upLoadHomeBtn(R.id.base_activity_filter_history_btn, mBaseActivity);
		Intent intent = new Intent(this, FilterHistoryActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishes only when this screen was opened without a channel key.
		if (mIntent != null
				&& mIntent.getStringExtra("media_channel_key") == null)
			finish();
	}
	
	
	@Override
	public void onClick(View v) {
		// One handler for the title, hot words, sort rows, tabs and channel-switch popup, chosen
		// by view id.
		switch (v.getId()) {
		case R.id.ll_title:
			if (ll_title_flag==false) {
				mPopupWindow.showAsDropDown(v,0,mPopYPosition);
				ll_title_flag=true;
			} else {
				ll_title_flag=false;
				mPopupWindow.dismiss();
			}
			break;
		case R.id.word1:
		case R.id.word2:
		case R.id.word3:
		case R.id.word4:
		case R.id.word5:
		case R.id.word6:
		case R.id.word7:
		case R.id.word8:
			// Restarts this activity in search mode with the tapped word and the same hot words,
			// and finishes the current one.
			try {
			Button b = (Button) findViewById(v.getId());
			String serachText = b.getText().toString();
			LogUtil.v(TAG, "用户点击的热词"+serachText);
			Intent intent = new Intent();
			intent.setClass(this, MovieActivity.class);
			intent.putExtra("searchKey", serachText);

			if (hotwords != null && hotwords.length > 0) {
				Bundle bundle = new Bundle();
				bundle.putStringArray("hotWords", hotwords);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// 以下是排序切换
		case R.id.channel_tab_right_update_layout:
			mTabOrderLayout.setText(((TextView)mLatestUpdateLayout.getChildAt(0)).getText().toString());
			mVideoTypePopWindow.dismiss();
			SetFocusPicture(R.id.channel_tab_right_update_layout);
			// Each sort row sets order from orderList by position (update 0, hot 1, grade 2,
			// latest 3) and reloads page 1 through checkOrderData.
			order=orderList[0];		
			checkOrderData(order);
			break;
		case R.id.channel_tab_right_hot_layout:
			mTabOrderLayout.setText(((TextView)mHotWelcomeLayout.getChildAt(0)).getText().toString());
			mVideoTypePopWindow.dismiss();
			SetFocusPicture(R.id.channel_tab_right_hot_layout);
			order=orderList[1];	
			checkOrderData(order);
			break;
		case R.id.channel_tab_right_grade_layout:
			mTabOrderLayout.setText(((TextView)mMostGradeLayout.getChildAt(0)).getText().toString());
			mVideoTypePopWindow.dismiss();
			SetFocusPicture(R.id.channel_tab_right_grade_layout);
			order=orderList[2];		
			checkOrderData(order);
			break;
		case R.id.channel_tab_right_latest_layout:
			mTabOrderLayout.setText(((TextView)mLatestLayout.getChildAt(0)).getText().toString());
			mVideoTypePopWindow.dismiss();
			SetFocusPicture(R.id.channel_tab_right_latest_layout);
			order=orderList[3];
			checkOrderData(order);
			break;
		case R.id.channel_tab_search_layout:		//最近搜索
			Utils.upLoadHomeBtn(v.getId(), mBaseActivity);
			mVideoTypePopWindow.dismiss();
			mSearchTabLayout.setBackgroundResource(R.drawable.channel_left_presstab);
			mVideoTypeTabLayout.setBackgroundResource(R.color.transparent);
			// History is read from the database on a worker thread, and the popup is shown when
			// the task finishes.
			FilterHistoryTask historyTask = new FilterHistoryTask();
			historyTask.execute(type);
			break;
			
		case R.id.channel_tab_welcome_layout:		//右侧排序
			searchPopWindow.dismiss();
			mVideoTypePopWindow.showAsDropDown(mVideoTypeTabLayout);
			mSearchTabLayout.setBackgroundResource(R.color.transparent);
			mVideoTypeTabLayout.setBackgroundResource(R.drawable.channel_right_presstab);
			break;
		case R.id.main_toppart_searchbox:
			ll_title_flag=false;
			mPopupWindow.dismiss();
			startActivity(new Intent(this,SearchActivity.class));
			overridePendingTransition(R.anim.push_bottom_in, R.anim.hold);
			break;
		case R.id.rl_movie:
			pageSwitch("movie");
			break;
		case R.id.rl_tv:
			pageSwitch("tv");
			break;
		case R.id.rl_ani:
			pageSwitch("cartoon");
			break;
		case R.id.rl_re:
			pageSwitch("variety");
			break;
		case R.id.iv_bg:
			ll_title_flag=false;
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 标题切换
	 * @param movie 频道类型
	 */
	private void pageSwitch(String movie){

		// Tapping the current channel only closes the popup. A new channel resets paging, clears
		// the list, filter suffix, history URL and kept positions, loads page 1 and asks for the
		// new channel's filter menu.
		mPopupWindow.dismiss();	
		if(!type.equals(movie)){
		
		type=movie;
		isLinkedTwiceFinished=false;
		isFirstLoadingEnd=false;
		isPagenum = 1;
		page = String.valueOf(isPagenum);
		mTitleSwitch=true;
		// 标题的切换----需要进行筛选项的更新
		setTitleText(getType(movie));
		this.tv_title.setText(getType(movie));
		if (mVideoItems != null) {
			mVideoItems.clear();
		} else {
			mVideoItems = new ArrayList<IPageList>();
		}
		filterUrling="";
		setmSiftType("");
		// 新频道的筛选项不同，上次的筛选位置和条件不再沿用
		para = "";
		mRightPopAdapter = null;
		mCondPosition.clear();
		mSiftTypePosition = 0;
		mSiftConditionPosition = 0;
		getHttpData();
		showFistFilterPop();
		//刷新左右过滤信息----发送网络请求
		if (mIndex!= null) {
			// A fresh MainIndex goes to the tag-24 request so the old channel's menu is not
			// refilled; filterData keeps pointing at the old one until the reply succeeds.
			mIndex=null;
			mIndex =new MainIndex();
			mRequestCount = 0;
			requestSiftData();
		} else {
			//首次请求要不要加载数据
			mIndex =new MainIndex();
			mRequestCount = 0;
			requestSiftData();
		}
		
		
		}
	}
	/**
	 * （频道或者搜索）---针对搜索和频道当前获栏情况而改变
	 */
	private void checkOrderData(String order) {
		// Restarts at page 1 in whichever mode the list is in: filtered adds para, history uses
		// filterUrling, otherwise the plain channel URL; orderForCustom appends the order last.
		isLinkedTwiceFinished=false;
		isFirstLoadingEnd=false;
		isPagenum=1;
		if(mSiftType.equals("sift")){
			//频道筛选之后---请求排序但Title是筛选的结果
			String filterUrl = mContentUrl + para
					+ "&page=" + "1" + "&order=";
			orderForCustom(filterUrl,order);
		// 来自最近搜索
		}else if(mSiftType.equals(mLatestSearchUrl)){
			String filterUrl = filterUrling
					+ "&page=" + "1" + "&order=";
			orderForCustom(filterUrl,order);
		
		} else {
			//频道默认---当前接口请求的url
			String lastRequestUrl=mContentUrl+
				"&page=" + "1" + "&order=";
			orderForCustom(lastRequestUrl, order);
		}
	}
	

	/**
	 * 自定义的切换排序焦点效果方法
	 * @param id	当前点击的排序layout的id
	 */
	private void SetFocusPicture(int id) {
		// Marks the tapped sort row's icon pressed and the other three normal; any other id
		// changes nothing.
		switch (id) {
		case R.id.channel_tab_right_update_layout:
			mLatestUpdateLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_press);
			mHotWelcomeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mMostGradeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mLatestLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			break;
		case R.id.channel_tab_right_hot_layout:
			mLatestUpdateLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mHotWelcomeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_press);
			mMostGradeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mLatestLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			break;
		case R.id.channel_tab_right_grade_layout:
			mLatestUpdateLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mHotWelcomeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mMostGradeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_press);
			mLatestLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			break;
		case R.id.channel_tab_right_latest_layout:
			mLatestUpdateLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mHotWelcomeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mMostGradeLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_normal);
			mLatestLayout.getChildAt(1).setBackgroundResource(R.drawable.channel_tab_right_icon_press);
			break;
		}
		
	}
	/**
	 * 自定义的排序方法
	 * @param mContentUrl		当前界面已经请求的url
	 * @param order 		排序参数
	 */
	private void orderForCustom(String mContentUrl, String order) {
		// The parameter hides the field of the same name and already holds the full URL up to
		// "&order="; the list is cleared before requesting so the reply is the only content.
		fxHandler.sendEmptyMessage(3);
		String requestOrderUrl=mContentUrl+order;
		LogUtil.e(TAG, "排序请求数据url----------"+requestOrderUrl);
		Utils.upLoadOrderInfo(order);
		if (mVideoItems != null) {
			mVideoItems.clear();
		} else {
			mVideoItems = new ArrayList<IPageList>();
		}
		getOrderHttpData(requestOrderUrl);
	
	}
	
	private void getOrderHttpData(String requestOrderUrl){
		NetWorkTask task = new NetWorkTask();
		task.execute(this, 22, fxHandler,
				mVideoItems, hasNum, requestOrderUrl);
		LogUtil.v(TAG, "点击排序的相关按钮时详细请求参数字符串"+requestOrderUrl);
		// Invalidated right after sending so the emptied list shows at once instead of old items.
		mMovieGridAdapter.notifyDataSetInvalidated();
	}
	private void fastEnterPopupWindow() {
		// 初始化视图
		View popupWindow = inflater.inflate(R.layout.movie_activity_popupwindow, null);
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);// 点击空白后消失

		// 下面这句一缺，点击空白不会消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		main_toppart_searchbox=(AutoCompleteTextView) popupWindow.findViewById(R.id.main_toppart_searchbox);
		rl_movie=(RelativeLayout) popupWindow.findViewById(R.id.rl_movie);
		rl_tv=(RelativeLayout) popupWindow.findViewById(R.id.rl_tv);
		rl_ani=(RelativeLayout) popupWindow.findViewById(R.id.rl_ani);
		rl_re=(RelativeLayout) popupWindow.findViewById(R.id.rl_re);
		iv_bg=(ImageView) popupWindow.findViewById(R.id.iv_bg);
		main_toppart_searchbox.setOnClickListener(this);
		rl_movie.setOnClickListener(this);
		rl_tv.setOnClickListener(this);
		rl_ani.setOnClickListener(this);
		rl_re.setOnClickListener(this);
		iv_bg.setOnClickListener(this);
		// Keeps ll_title_flag in step when the popup closes without a title tap.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ll_title_flag=false;
			}
		});
		adjustTitlePopWindowSize();
		adjustListTextSize();
	}
	/**
	 * 调整频道列表的TextView文字大小
	 */
	private void adjustListTextSize(){
		// Above 480 pixels scales a base of 20 by width/800; e.g. 720 gives 18 and 1080 gives 27.
		if(mScreemWidth>480){
			float ratio=(float)mScreemWidth;
			float textSizeDefault=20;
			float res=textSizeDefault;
			res=ratio*textSizeDefault/800;
			TextView tv=(TextView) rl_tv.findViewById(R.id.tv_tv);
			TextView ani=(TextView) rl_ani.findViewById(R.id.tv_ani);
			TextView re=(TextView) rl_re.findViewById(R.id.tv_re);
			TextView movie=(TextView) rl_movie.findViewById(R.id.tv_movie);
			ani.setTextSize(res);
			tv.setTextSize(res);
			movie.setTextSize(res);
			re.setTextSize(res);
		}
	}
	/**
	 * 调整过滤的PopwindowSize大小
	 */
	private void adjustTitlePopWindowSize(){
		if(mScreemWidth>480){
			setTitlePopWindowSize();
		}
		
		
	}
	/**
	 * 设置大分辨率下的列表
	 */
	private void setTitlePopWindowSize(){
		// Sizes scale with width against an 800-pixel base: search box 101, text 18, rows 117;
		// e.g. 720 gives a 90-pixel box, text 16.2 and 105-pixel rows.
		float lineHeightRatio = 101;
		float textSizeRadio=18;
		float linHeightRatio=117;
		float tempHeight=(float)mScreemWidth*lineHeightRatio/800;
		float textSize=(float)mScreemWidth*textSizeRadio/800;
		float listLineHeight=(float)mScreemWidth*linHeightRatio/800;
		main_toppart_searchbox.setHeight((int)tempHeight);
		main_toppart_searchbox.setTextSize(textSize);
		rl_ani.setMinimumHeight((int)listLineHeight);
		rl_movie.setMinimumHeight((int)listLineHeight);
		rl_re.setMinimumHeight((int)listLineHeight);
		rl_tv.setMinimumHeight((int)listLineHeight);
	}
	
	/**
	 * 获取到最近的数据搜索记录
	 * @param type
	 */
	private void getFilterHistoryByOrder(String type) {
		if(filterDao==null){
			filterDao = new FilterHistoryDao(MovieActivity.this);
		}
		// Runs on the AsyncTask's worker thread. Trims the channel's history with
		// autoDeleteData(5, type), reads it newest first and always appends a final row whose keys
		// are all "all", so the popup has at least one entry.
		filterDao.autoDeleteData(5, type);
		filterByOderList.clear();
		filterByOderList = filterDao.findFilterByOrder("desc",type);
		FilterHistory allFilter=new FilterHistory();
		allFilter.setCateKey("all");
		allFilter.setClarityKey("all");
		allFilter.setHotrankKey("all");
		allFilter.setUdateKey("all");
		allFilter.setRegionKey("all");
		allFilter.setKarmaKey("all");
		allFilter.setRdateKey("all");
		if(filterByOderList==null){
			filterByOderList=new ArrayList<FilterHistory>();
		}
		filterByOderList.add(allFilter);
	}

	/**
	 * 获取筛选条件的选择位置
	 */
	public int getmSiftConditionPosition() {
		return mSiftConditionPosition;
	}

	public void setmSiftConditionPosition(int mSiftConditionPosition) {
		this.mSiftConditionPosition = mSiftConditionPosition;
	}
	/** 是否根据最近搜索记录去搜索数据 */

	private String mLatestSearchUrl="latestSearch";
	/** 最近搜索记录的请求地址 */
	private String filterUrling="";
	
	/**
	 * 获取相应的请求数据的URL上
	 * @param type
	 * @return
	 */
	private String getDataUrl(String type){
		// The parameter is the list mode, not the channel type. E.g. mode "sift", para
		// "&cate=action", page "2" and order "pl" give mContentUrl +
		// "&cate=action&page=2&order=pl"; history mode starts from filterUrling, which already
		// holds mContentUrl and the history keys.
		String requstUrl="";
		if(type.equals("sift")){
			
			requstUrl=mContentUrl+para
					+"&page="+page+"&order="+order;
			LogUtil.e(TAG, "请求筛选的url---------"+requstUrl);
		} else if(type.equals(mLatestSearchUrl)){
			requstUrl=filterUrling+
					"&page="+page+"&order="+order;
			LogUtil.e(TAG, "请求最近检索的url---------"+requstUrl);
		} else  {
			requstUrl=mContentUrl+
					"&page="+page+"&order="+order;
			LogUtil.e(TAG, "频道请求的Url---------"+requstUrl);
		}
		return requstUrl;
	}

	/**获取配置类型的SQL语句*/
	private String getSQL(String type) {
		// Movie inserts 16 values including clarity; tv, cartoon and variety insert 14 without
		// clarity; any other type gives an empty string.
		String	 sql="";
		if (type.equals("movie")) {

			sql = "insert into moviefilterhistory (hashid,_inserttime,"
					+ "filter_cate_key,filter_cate_title," + "" +
					"filter_region_key,filter_region_title,"
					+ "filter_rdate_key,filter_rdate_title," +
							"filter_karma_key,filter_karma_title,"
					+ "filter_clarity_key,filter_clarity_title," +
							"filter_udate_key,filter_udate_title,"
					+ "filter_hotrank_key,filter_hotrank_title "
					+ ")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		} 
		if ("tv".equals(type)) {

			sql = "insert into tvfilterhistory (hashid,_inserttime,"
					+ "filter_cate_key ,filter_cate_title ,"
					+ "filter_region_key ,filter_region_title ,"
					+ "filter_rdate_key ,filter_rdate_title ,"
					+ "filter_karma_key ,filter_karma_title,"
					+ " filter_udate_key ,filter_udate_title ,"
					+ "filter_hotrank_key ,filter_hotrank_title "
					+ ")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		} 
		if ("cartoon".equals(type)) {
			sql = "insert into cartoonfilterhistory (hashid,_inserttime,"
					+ "filter_cate_key ,filter_cate_title ,"
					+ "filter_region_key ,filter_region_title ,"
					+ "filter_rdate_key ,filter_rdate_title ,"
					+ "filter_karma_key ,filter_karma_title,"
					+ " filter_udate_key ,filter_udate_title ,"
					+ "filter_hotrank_key ,filter_hotrank_title "
					+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		} 
		if ("variety".equals(type)) {

			sql = "insert into varietyfilterhistory (hashid,_inserttime,"
					+ "filter_cate_key ,filter_cate_title ,"
					+ "filter_region_key ,filter_region_title ,"
					+ "filter_rdate_key ,filter_rdate_title ,"
					+ "filter_karma_key ,filter_karma_title,"
					+ " filter_udate_key ,filter_udate_title ,"
					+ "filter_hotrank_key ,filter_hotrank_title "
					+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		return sql;

	
	}

	/**
	 * 上屏显示首次过滤选项
	 */
	private void showFistFilterPop() {
		// Loads history and pops its list only when the channel's preference flag is true;
		// FilterHistoryTask sets it back to false after showing.
		if(isFirstFilterData(type)){
			FilterHistoryTask historyTask = new FilterHistoryTask();
			historyTask.execute();
		}
		
	}

	/**
	 * 更新该频道类型是否首次过滤的标志
	 * @param type 频道类型
	 * @param flag 是否首次过滤
	 */
	private void modifyFirstFilterData(String type,boolean flag) {

		// commit writes at once; it is called from the dismiss worker thread and from
		// onPostExecute.
		SharedPreferences.Editor firstFilterData = mFitlerSharePreferences.edit();
		firstFilterData.putBoolean(type,flag);
		firstFilterData.commit();
	
	}
    /**
     * 判断是否是首次过滤搜索
     * @return
     */
	private boolean isFirstFilterData(String type){
		// A channel with no stored key counts as false.
		return mFitlerSharePreferences.getBoolean(type, false);
	}
	/**
	 * 判断用户是否数据是否含有对应的键值
	 * @param type
	 * @return
	 */
	private boolean isExitFilterDataValue(String type){
		return mFitlerSharePreferences.contains(type);
	}
	
	private void getScreenPixels() {
		mScreemWidth=Utils.getWidthPixels(this);
	}
	
	
	private String mSiftType="";
	
	public void setmSiftType(String mSiftType) {
		this.mSiftType = mSiftType;
	}
	/**
	 * Text size and row height by width: over 720 gives 19 and 101, exactly 540 gives 18 and 60,
	 * other widths from 481 to 720 give 18 and 101; 480 and below keep the layout's sizes.
	 */
	private void adjustTextSize(View view){
		TextView mLastestUpdate=(TextView) view.findViewById(R.id.channel_tab_update);
		TextView mWelcome=(TextView) view.findViewById(R.id.channel_tab_type_adapter_tv);
		TextView mHighestGrade=(TextView) view.findViewById(R.id.channel_tab_grade);
		TextView mLastastMovie=(TextView) view.findViewById(R.id.channel_tab_lastest);
		if(mScreemWidth > 720){
			setTextSize(mLastestUpdate, mWelcome, mHighestGrade,
					mLastastMovie,19);
			setPopItemSize(101);
		}else if(mScreemWidth ==540){
			setTextSize(mLastestUpdate, mWelcome,
					mHighestGrade, mLastastMovie, 18);
			setPopItemSize(60);
		}else if(mScreemWidth > 480&& mScreemWidth < 540 || mScreemWidth>540 && mScreemWidth<=720){
			setTextSize(mLastestUpdate, mWelcome,
					mHighestGrade, mLastastMovie, 18);
			setPopItemSize(101);
		}
	}
	private void setPopItemSize(int height) {
		mLatestUpdateLayout.setMinimumHeight(height);
		mHotWelcomeLayout.setMinimumHeight(height);
		mMostGradeLayout.setMinimumHeight(height);
		mLatestLayout.setMinimumHeight(height);
	}
	/**
	 * Also resizes the two tab labels found in initComponent, so they must be looked up before
	 * this runs.
	 */
	private void setTextSize(TextView tv1,TextView tv2,TextView tv3,TextView tv4,int size){
		tv1.setTextSize(size);
		tv2.setTextSize(size);
		tv3.setTextSize(size);
		tv4.setTextSize(size);
		mLastSearch.setTextSize(size);
		mViewKinds.setTextSize(size);
	}
	/**
	 * Reads history on a worker thread and returns type. onPostExecute creates or refreshes the
	 * popup adapter, then shows the popup: when the channel's first-filter flag is set it clears
	 * the flag, closes the filter popup and shows after 500 ms, otherwise at once.
	 */
	public class FilterHistoryTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
		}
		@Override
		protected void onPostExecute(Object result) {
			
			if(searchTabAdapter==null ){
				if(filterByOderList!=null  && filterByOderList.size() > 0) {
					
					searchTabAdapter = new ChannelPopAdapter(MovieActivity.this,filterByOderList , type);
					searchTabAdapter.setScreenPixels(mScreemWidth);
					filterListView.setAdapter(searchTabAdapter);
					if(isFirstFilterData(type)){
						modifyFirstFilterData(type, false);
						setSiftPopHide();
						mChannelHandler.sendEmptyMessageDelayed(FIRST_DELAY_SHOW_FILTER_POP, 500);
					}else {
						mChannelHandler.sendEmptyMessage(SHOW_FILTER_POP);
					}
				}
			}else{
			
				if(filterByOderList!=null  && filterByOderList.size() > 0) {
					searchTabAdapter.setFilterLists(filterByOderList);
					searchTabAdapter.notifyDataSetChanged();
					if(isFirstFilterData(type)){
						// result is the type returned by doInBackground, so this clears the same
						// channel's flag as the first branch.
						modifyFirstFilterData((String)result, false);
						setSiftPopHide();
						mChannelHandler.sendEmptyMessageDelayed(FIRST_DELAY_SHOW_FILTER_POP, 500);
					}else {
						mChannelHandler.sendEmptyMessage(SHOW_FILTER_POP);
					}
				}
			}
		}

	
		@Override
		protected Object doInBackground(Object... params) {
			// Reads the field type, not the execute arguments, so execute() and execute(type)
			// behave the same.
			getFilterHistoryByOrder(type);
			return type;
		}

	}
    
    
    
}
