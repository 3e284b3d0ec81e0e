/*
 * Shows search results for a keyword that arrives in the intent or is typed into the autocomplete
 * box, fetching 16 items per page through NetWorkTask and handling every asynchronous reply in
 * bindData, which branches on the integer tag passed to execute. A new search resets the page
 * counter and result list and requests page 1. When that reply reports more than one page, page 2
 * is requested at once, before the list is shown. Later pages are requested from
 * onScrollStateChanged when the user drags near the end. Typing requests suggestion words for the
 * dropdown, and tapping a result fetches its media or program page and opens the matching screen.
 * An empty result shows hot-word buttons that relaunch this activity with the chosen word.
 */
package com.obrilor.video.talent.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.HasNum;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.SearchItem;
import com.obrilor.video.talent.domain.SearchKey;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.video.MovieSearchAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 
 * 搜索结果列表
 * 
 */
public class SearchResultActivity extends BaseActivity implements IBindData,
		OnScrollListener, OnClickListener {
	private static final String TAG = "SearchResult";

	private LinearLayout serchTitleLinearLayout;
	private ImageView mDelineImage;
	private InputMethodManager inputMethodManager;
	private ListView searchListView = null; // 影片集列表
	private MovieSearchAdapter serachAdapter = null;
	private LinearLayout hotwordsLinearLayout;// 头部热门词根布局
	/**
	 * The eight hot-word button ids, matched by index to the hotwords array in initHotwordLayout
	 * and hidden as a group in showNoSearchResultView.
	 */
	private int[] tagId = { R.id.word1, R.id.word2, R.id.word3, R.id.word4,
			R.id.word5, R.id.word6, R.id.word7, R.id.word8 };// 存放的控件id

	private String searchText = null; // 搜索的内容
	/**
	 * Sent as the pagesize parameter of each request, and also used as the scroll threshold: a new
	 * page is requested once the last visible row comes within 16 rows of the end.
	 */
	private int pagesize = 16;// 每页的影片/集数
	/**
	 * Passed to each tag 25 request as the list the task fills; startSearch swaps in a fresh list
	 * so a new keyword does not start with old rows.
	 */
	private ArrayList<IPageList> mSearchList = null;
	/**
	 * One-based number of the page last requested; it is stepped back by one when a request fails,
	 * so the next scroll asks for the same page again.
	 */
	private int pageNum = 1;
	private Media mMedia;
	/**
	 * Filled by each search request; getPagenum() is the total page count and getNum() is compared
	 * with lastItem to show the end-of-data toast.
	 */
	private HasNum hasNum;
	/**
	 * Set true by every tag 25 reply and false when a scroll requests a page, so only one
	 * scroll-triggered request is outstanding at a time.
	 */
	private boolean isFirstConnect = true;
	/**
	 * True while a scroll-triggered page request is outstanding; it also drives the load-more row
	 * in onScrollStateChanged.
	 */
	private boolean isGetData = false;
	/**
	 * False until the automatic page-2 request after the first page has been sent; reset by
	 * startSearch for each new keyword.
	 */
	private boolean isLinkedTwiceFinished = false;
	private LinearLayout mNoDataLayout = null; // 无结果显示的控件
	private ImageView mDelImage = null;
	private ImageView mSearchImage = null;
	/**
	 * Start time of the latest media request; tag 23 in bindData subtracts it to report the
	 * response time.
	 */
	protected long millis;
	private String[] listTips;// 搜索词加结果数和最后更新时间
	private AutoCompleteTextView mAutoTextView;
	protected ArrayAdapter<String> mSearchKeyadapter = null;
	private ArrayList<SearchKey> mSearchKeys; // 搜索联想词
	private TextView nodata = null;
	private boolean isContentReported = false;
	private long mEndTime = 0;
	private long mContentStartTime = 0;
	private String[] hotwords;
	/**
	 * Index one past the last visible list row, updated by onScroll.
	 */
	private int lastItem = 0;
	/**
	 * Makes the last-page upload in onScrollStateChanged happen once per search.
	 */
	private boolean isLast = false;
	private LinearLayout mLoadMoreView = null;
	/**
	 * Last visible position and its screen y, kept between scroll-state changes to tell whether
	 * the bottom row moved.
	 */
	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	private ProgramPage programPage;
	private Toast mToast = null;
	/**
	 * Becomes true on the first tap of the search box, when the soft keyboard is toggled; it also
	 * gates clearing and showing the suggestion dropdown.
	 */
	private Boolean open = false;
	/**
	 * Set by startSearch so the next result reply builds a new adapter with the new keyword
	 * instead of updating the old one.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		// Views must be looked up before setListener attaches to them, and initData comes last
		// because its setText fires the TextWatcher.
		initTitle();
		initView();
		setListener();
		initData();
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.search_result, null);
	}

	private void setListener() {
		mDelImage.setOnClickListener(this);
		mSearchImage.setOnClickListener(this);
		mAutoTextView.setOnClickListener(this);
		// 点击软键盘上搜索
		mAutoTextView.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Accepts either the IME done action or an Enter key-down; null makes startSearch
				// read the box text, and returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
					handled = true;
					startSearch(SearchResultActivity.this, null);
				}
				return handled;
			}
		});
		mAutoTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入框内容改变时请求联想词
				if (s != null && s.toString() != null) {
					// Non-empty text requests suggestions for exactly that text under tag 27.
					if (!"".equals(s.toString())) {

						mDelImage.setVisibility(View.VISIBLE);
						// Each keystroke gets its own list so tag
						// 27 in bindData reads only the entries of the latest request.
						mSearchKeys = new ArrayList<SearchKey>();
						new NetWorkTask()
								.execute(SearchResultActivity.this,
										27,
										null, s.toString(), mSearchKeys);
					} else if (s.toString().length() == 0 && open) {
						// Empty text clears searchText, so a later tap on the box closes the
						// dropdown instead of showing stale suggestions.
						mDelImage.setVisibility(View.INVISIBLE);
						searchText = "";
						mAutoTextView.dismissDropDown();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mAutoTextView.setThreshold(0);
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		setTitleWidhtAndHight(-2, -2);
		setLeftButtonText(R.string.back);
		setRightButtonHide();
		setWordsCount(7);
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		setTitleBarHide();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		serchTitleLinearLayout = (LinearLayout) findViewById(R.id.search_title_default);
		mDelineImage = (ImageView) findViewById(R.id.rs_shadow_divider);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchListView = (ListView) findViewById(R.id.search_result_listview);
		searchListView.setOnItemClickListener(itemClickListener);
		searchListView.setOnScrollListener(this);
		hotwordsLinearLayout = (LinearLayout) findViewById(R.id.hotwordlayout);
		mLoadMoreView = (LinearLayout) findViewById(R.id.search_result_loadmore_layout);
		mLoadMoreView.setVisibility(View.GONE);
		mNoDataLayout = (LinearLayout) findViewById(R.id.havanodata_layout);
		nodata = (TextView) findViewById(R.id.nodat_tv);
		mDelImage = (ImageView) findViewById(R.id.imageview_searchDelete);
		mSearchImage = (ImageView) findViewById(R.id.start_search);
		mAutoTextView = (AutoCompleteTextView) findViewById(R.id.toppart_searchbox);
		// The box starts unfocusable so the keyboard does not open with the screen; the first tap
		// on it enables focus and toggles the keyboard.
		mAutoTextView.setFocusable(false);
		// A single Toast whose text is swapped, so repeated messages replace one another; onPause
		// cancels it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// mSearchKeys is set before setText below, although setText fires the TextWatcher,
		// which replaces this list and requests suggestions.
		mSearchKeys = new ArrayList<SearchKey>();
		Intent mIntent = getIntent();
		hasNum = new HasNum();
		mSearchList = new ArrayList<IPageList>();

		if (mIntent != null) {
			// The hot words arrive as a serializable String array; onClick passes the same array
			// on when relaunching, so they survive a hot-word search.
			searchText = mIntent.getStringExtra("searchKey");
			// 接受搜索热词
			if (mIntent.getSerializableExtra("hotWords") != null) {
				hotwords = (String[]) mIntent.getSerializableExtra("hotWords");
				if (hotwords != null) {
					// 传入热词测试
					LogUtil.v(TAG, "热门关键词\n" + hotwords.toString());
				}
			}
			// A search starts only for a non-empty key; otherwise the screen waits for input.
			if (searchText != null && !"".equals(searchText)) {
				setTitleText(searchText);
				mAutoTextView.setText(searchText);
				fxHandler.sendEmptyMessage(3);
				// 获取搜索结果
				getSearchData(searchText, pageNum);
			}
		}// end if
	}

	/**
	 * 获取搜索数据
	 * 
	 * @param searchWords
	 * @param searchPage
	 */
	private void getSearchData(String searchWords, int searchPage) {
		try {
			// The keyword comes from the searchText field, URL-encoded as UTF-8, and searchPage
			// fills the page parameter; for page 2 the URL ends with "&pagesize=16&page=2". The
			// reply arrives in bindData under tag 25 after the task fills mSearchList and hasNum.
			String url = DataRequestUrl.GET_SEARCH_CONTENT_URL
					+ URLEncoder.encode(searchText, "UTF-8") + "&pagesize="
					+ pagesize + "&page=" + String.valueOf(searchPage);
			new NetWorkTask().execute(this,
					25, url, mSearchList,
					hasNum);
			LogUtil.v(TAG, "搜索结果请求数据  url=" + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行搜索
	 * 
	 * @param context
	 * @param txt
	 */
	protected void startSearch(Context context, String txt) {
		if (mAutoTextView != null) {
			// An explicit text argument wins; otherwise the trimmed box text is used.
			if (!Utils.isEmpty(txt)) {
				searchText = txt;
			} else {
				searchText = mAutoTextView.getText().toString().trim();
			}
			try {
				byte[] utf8 = null;
				utf8 = searchText.getBytes("UTF-8");
				searchText = new String(utf8);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// A keyword that is empty after trimming shows a prompt and sends no request.
			if (context != null && (searchText != null)
					&& ("".equals(searchText.trim()))
					|| (context != null)
					&& (searchText.trim() == null)) {
				Toast.makeText(context, context.getString(R.string.search_text),
						Toast.LENGTH_SHORT).show();
			} else {
				fxHandler.sendEmptyMessage(3);
				// A new search restarts at page 1 and clears the prefetch and last-page flags, so
				// the two-page start and the final-page upload run again for the new keyword.
				pageNum = 1;
				isSearch = true;
				// 新的搜索重新做两页预取和末页上报
				isLinkedTwiceFinished = false;
				isLast = false;
				mSearchList = new ArrayList<IPageList>();
				getSearchData(searchText, pageNum);
			}
		}
	}

	@Override
	protected void onClickLeftButton() {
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
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any visible toast so it does not stay over the next screen.
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHolder.getInstance().removeActivity(this);
		mToast = null; // 置空
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word1:
		case R.id.word2:
		case R.id.word3:
		case R.id.word4:
		case R.id.word5:
		case R.id.word6:
		case R.id.word7:
		case R.id.word8:
			try {
				// A hot-word tap relaunches this activity with the word and the same hot-word
				// array, then finishes this one, so Back does not return to the empty result
				// screen.
				Button button = (Button) findViewById(v.getId());
				String serachText = button.getText().toString();
				LogUtil.v(TAG, "用户点击的热词" + serachText);
				Intent intent = new Intent();
				intent.setClass(SearchResultActivity.this,
						SearchResultActivity.class);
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
		case R.id.toppart_searchbox:
			// 有联想词 显示
			if (!mAutoTextView.isPopupShowing()
					&& mAutoTextView.getAdapter() != null
					&& mAutoTextView.getAdapter().getCount() > 0) {
				mAutoTextView.showDropDown(); // 手动显示下拉列表
			}
			if ("".equals(searchText)) {
				mAutoTextView.dismissDropDown();
			}
			if (!mAutoTextView.isFocusableInTouchMode()) {
				mAutoTextView.setFocusableInTouchMode(true);
				mAutoTextView.requestFocus();
			}
			// toggleSoftInput flips the keyboard state, so the open flag limits it to the first
			// tap; a second toggle would hide the keyboard again.
			if (!open) {
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				open = true;
			}// end if
			break;
		case R.id.start_search:// 搜索按钮
			Utils.upLoadHomeBtn(v.getId(), mBaseActivity);
			startSearch(this, null);
			break;
		// 删除按钮
		case R.id.imageview_searchDelete:
			if (mAutoTextView != null) { // 有EditText存在
				// 清除文字编辑框的内容,并让其获取焦点
				mAutoTextView.setText("");
				mAutoTextView.setFocusable(true);
				mAutoTextView.setFocusableInTouchMode(true);
				mAutoTextView.requestFocus();
				mAutoTextView.dismissDropDown();
			}
			searchText = "";
			mDelImage.setVisibility(View.GONE);
		default:
			break;
		}
	}

	// 异步接受数据
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		switch (tag) {
		// For every tag handled here, object is the task's Boolean success flag.
		case 25:// 搜索结果
			// Resetting these flags first lets the next scroll request another page once this
			// reply is in.
			isFirstConnect = true;
			isGetData = false;

			mLoadMoreView.setVisibility(View.GONE);
			if ((Boolean) object) {
				// 得到有效TEXT 隐藏headbar的下边框,显示搜索结果的列表
				if (mSearchList != null && mSearchList.size() > 0) {
					// First page of a multi-page result: the page-1 upload is recorded and page 2
					// is requested at once. The list is shown when that reply arrives. For
					// example, with 5 pages, page 2 is fetched and its reply takes the else branch
					// because isLinkedTwiceFinished is now true.
					if ((hasNum != null) && !isLinkedTwiceFinished
							&& (hasNum.getPagenum() > 1)) {
						// 上传搜索结果--------有结果--------
						doUploadSearchResult(pageNum, 1);
						pageNum += 1; // 2
						getSearchData(searchText, pageNum);
						isLinkedTwiceFinished = true;
					} else {
						// A single-page result is uploaded here, because the prefetch branch above
						// did not run for it.
						if (hasNum.getPagenum() == 1) {
							// 上传搜索结果--------有结果--------
							doUploadSearchResult(pageNum, 1);
						}
						isLinkedTwiceFinished = true;
						showSearchResultView();
						// A new adapter is built for the first result or after a new search,
						// because it takes the keyword; otherwise the current list is pushed into
						// the existing adapter.
						if (serachAdapter == null) {
							serachAdapter = new MovieSearchAdapter(this,
									mSearchList, searchText);
							searchListView.setAdapter(serachAdapter);
							isSearch = false;
						} else {
							if (isSearch) {
								serachAdapter = new MovieSearchAdapter(this,
										mSearchList, searchText);
								searchListView.setAdapter(serachAdapter);
								isSearch = false;
							}
							serachAdapter.setItems(mSearchList);
							serachAdapter.notifyDataSetChanged();
						}
					}
				} else if (mSearchList == null || mSearchList.size() == 0) {
					// No rows on page 1 are recorded as page 0 with result 0.
					if (pageNum == 1) {
						// 上传搜索结果--------无结果--------
						doUploadSearchResult(0, 0);
					}
					// 显示无结果提示
					showNoSearchResultView();
				}
			} else {
				// On failure the page number is rolled back. When offline, the network layout is
				// shown and nothing else runs. Otherwise the rows already held are kept on screen.
				if (pageNum > 1) {
					pageNum--;
				}
				if (!Utils.isCheckNetAvailable(this)) {
					setWlanLayoutShow();
					break;
				}
				if (mSearchList == null || mSearchList.size() == 0) {
					// 显示无结果提示
					showNoSearchResultView();
				} else if (serachAdapter == null || isSearch) {
					showSearchResultView();
					serachAdapter = new MovieSearchAdapter(this,
							mSearchList, searchText);
					searchListView.setAdapter(serachAdapter);
					isSearch = false;
				}
				// When the flag is set, sends the elapsed time since mContentStartTime under tag
				// 28, then clears the flag so the report goes out once.
				if (isContentReported) {
					mEndTime = System.currentTimeMillis();
					long mCurrentTime = mEndTime - mContentStartTime;
					String mStartAction = "http://stat.example/ecom_mobile/app_nav?cli=aphone&pt=movie&ty=content&uid="
							+ Utils.getLocalMacAddress(this)
							+ "&cv="
							+ Utils.APP_VERSION
							+ "&tu="
							+ mCurrentTime
							+ "&rok=0&aok=0&sid="
							+ SIDConstant.SID;
					new NetWorkTask().execute(this,
							28, null,
							mStartAction);

					isContentReported = false;
					mEndTime = 0;
				}

			}

			break;
		case 27:// 搜索联想词
			// Null keys become empty strings so the adapter gets no null entries.
			if ((Boolean) object && mSearchKeys != null && mSearchKeys.size() > 0) {
				listTips = new String[mSearchKeys.size()];
				for (int i = 0; i < mSearchKeys.size(); i++) {
					if (mSearchKeys.get(i).getKey() != null) {
						listTips[i] = mSearchKeys.get(i).getKey();
					} else {
						listTips[i] = "";
					}
				}
				// With the box empty, an entry of more than six space-separated parts is
				// relabelled from parts 0, 2, 4 and 6; "a b c d e f g" becomes "a(c/e/g)".
				if ("".equals(mAutoTextView.getText().toString().trim())) {
					for (int i = 0; i < listTips.length; i++) {
						String[] mSplit = listTips[i].split(" ");
						if (mSplit != null && mSplit.length > 6) {
							listTips[i] = mSplit[0] + "(" + mSplit[2] + "/"
									+ mSplit[4] + "/" + mSplit[6] + ")";
						}
					}
					if (open) {
						mAutoTextView.showDropDown();
					}
				}
				// A new adapter replaces the previous suggestions on each reply.
				mSearchKeyadapter = new ArrayAdapter<String>(this,
						R.layout.item_search_autocomplete, listTips);
				mAutoTextView.setAdapter(mSearchKeyadapter);
				mSearchKeyadapter.notifyDataSetChanged();
			}// if end
			break;
		case 23:
			// Time since the item tap set millis. ok is 1 only when the request succeeded and
			// mMedia exists. The tag 34 timing report is sent whether or not the request
			// succeeded.
			long mills = System.currentTimeMillis() - millis;
			int ok = 0;
			if ((Boolean) object) {
				if (mMedia != null) {
					ok = 1;
					Intent intent = new Intent(this, MediaInfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("media_key", mMedia);
					intent.putExtras(mBundle);
					fxHandler.sendEmptyMessage(2);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			} else {
				if (Utils.isCheckNetAvailable(this)) {
					if (mToast != null) {
						mToast.setText(R.string.base_reddata_error);
						mToast.show();
					}
				} else {
					mToast.setText(R.string.net_message_erro);
					mToast.show();
				}
			}
			String device = Utils.getDeviceType(this) + "_"
					+ Utils.getOSVersion(this) + "_" + Utils.getDeviceModel();
			String mStartAction = "http://stat.example/ecom_mobile/jsonferesp?dev="
					+ device
					+ "&mac="
					+ Utils.getLocalMacAddress(this)
					+ "&ver="
					+ Utils.APP_VERSION
					+ "&nt="
					+ Utils.reportNetType(this)
					+ "&rt="
					+ mills
					+ "&ok="
					+ ok
					+ "&sid=" + SIDConstant.getSID(this);
			new NetWorkTask().execute(this,
					34, null, mStartAction);
			break;
		case 58:
			// The message the code's own comments use to close the loading view is sent before
			// either outcome of the program-page request.
			fxHandler.sendEmptyMessage(2);
			if ((Boolean) object) {
				if (programPage != null) {
					Intent intent = new Intent(this, ProgramActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("programpage", programPage);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			} else {
				if (Utils.isCheckNetAvailable(this)) {
					if (mToast != null) {
						mToast.setText(R.string.base_reddata_error);
						mToast.show();
					}
				} else {
					mToast.setText(R.string.net_message_erro);
					mToast.show();
				}
			}
			break;
		}

	}

	/**
	 * 显示搜索结果列表: closes the loading dialog and shows the list in place of the no-result
	 * and hot-word views.
	 */
	private void showSearchResultView() {
		// 关闭loading
		fxHandler.sendEmptyMessage(2);
		mNoDataLayout.setVisibility(View.GONE);
		serchTitleLinearLayout.setVisibility(View.VISIBLE);
		mDelineImage.setVisibility(View.VISIBLE);
		if (hotwordsLinearLayout != null) {
			hotwordsLinearLayout.setVisibility(View.GONE);
		}
		if (searchListView != null) {
			searchListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示无结果总的view
	 */
	private void showNoSearchResultView() {
		// Runs initView again, which looks the views up anew, hides the load-more row, reattaches
		// the list listeners and makes the box unfocusable again.
		initView();
		// 关闭loading
		fxHandler.sendEmptyMessage(2);
		// 没有数据展示热门关键词
		if (hotwords != null && hotwords.length > 0) {
			if (searchListView != null) {
				searchListView.setVisibility(View.GONE);
			}
			if (mNoDataLayout != null) {
				mNoDataLayout.setVisibility(View.GONE);
			}
			if (hotwordsLinearLayout != null) {
				hotwordsLinearLayout.setVisibility(View.VISIBLE);
			}

			if (serchTitleLinearLayout != null) {
				serchTitleLinearLayout.setVisibility(View.VISIBLE);
				mDelineImage.setVisibility(View.GONE);
			}
			initHotwordLayout();
		} else {
			if (Utils.isAvailable(this)) {
				// 显示网络连接正常,但是搜索不到结果
				if (mNoDataLayout != null) {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				if (nodata != null) {
					nodata.setText(R.string.canfindresult);
				}

				if (searchListView != null) {
					searchListView.setVisibility(View.GONE);
				}
				for (int i = 0; i < tagId.length; i++) {
					if (findViewById(tagId[i]) != null) {
						Button button = (Button) findViewById(tagId[i]);
						button.setVisibility(View.GONE);
					}
				}
			} else {
				setWlanLayoutShow();
			}// end if
		}
	}

	/**
	 * 填充热词布局中各控件
	 */
	private void initHotwordLayout() {
		if (hotwords == null || hotwords.length <= 0) {
		} else {
			// Word i goes to button tagId[i]; words past the eighth are ignored and empty words
			// hide their button. With 5 words, buttons 1 to 5 are set and buttons 6 to 8 are left
			// as they were.
			for (int i = 0; i < hotwords.length; i++) {
				if (i >= 0 && i < tagId.length) {
					if (hotwords[i] == null || "".equals(hotwords[i])) {
						((Button) findViewById(tagId[i]))
								.setVisibility(View.GONE);
					} else {
						Button button = (Button) findViewById(tagId[i]);
						button.setText(hotwords[i]);
						button.setOnClickListener(this);
						button.setVisibility(View.VISIBLE);
					}
				}
			}// end for
		}// end if
	}

	/**
	 * 数据上传
	 */
	private void doUploadSearchResult(int pageNum, int result) {
		// The record is the header, keyword, page, result and SID joined by commas; page 2 with
		// results gives "...,keyword,2,1,SID".
		StringBuilder buffer = new StringBuilder();
		String s = "&keyword=" + searchText + "&page=" + pageNum + "&result="
				+ result;
		buffer.append(UploadUtils.offlineDataHeader("ubsearch")).append(",")
				.append(searchText).append(",").append(pageNum).append(",")
				.append(result).append("," + SIDConstant.SID);

		UploadUtils.writeOfflineData(buffer.toString(),
				"ub_aphone_");
	}

	/**
	 * 移除加载动画，显示失败提示
	 */
	private void dissmissLoadAndTip() {
		fxHandler.sendEmptyMessage(2);
		mToast.setText(R.string.base_reddata_error);
		mToast.show();
	}

	/**
	 * 
	 * 搜索结果listview的点击监听
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Connectivity is checked before anything, so an offline tap shows only the network
			// message.
			if (!Utils.isCheckNetAvailable(SearchResultActivity.this)) {
				mToast.setText(R.string.net_message_erro);
				mToast.show();
			} else {
				SearchItem mItem = (SearchItem) parent.getAdapter()
						.getItem(position);
				fxHandler.sendEmptyMessage(3);
				if (mItem != null) {
					String mid = mItem.getMid();
					String program_type = mItem.getProgram_type();
					// A program_type of "0", or an empty one, fetches media under tag 23 with
					// fxHandler. Any other type fetches a program page under tag 58 with mHandler.
					// A missing mid or item closes the loading view and shows the error.
					if (!Utils.isEmpty(program_type)) {
						if (!Utils.isEmpty(mid)) {
							if ("0".equals(program_type)) {
								mMedia = new Media();
								// Timestamp for the response-time report sent when tag 23 replies.
								millis = System.currentTimeMillis();
								String url = DataRequestUrl.GET_MEDIA_DATA_URL
										+ mid;
								new NetWorkTask().execute(
										SearchResultActivity.this,
										23,
										fxHandler, mMedia, url);
							} else {
								programPage = new ProgramPage();
								String url = DataRequestUrl.GET_PRGRAM_PAGE_URL
										+ "&mediaid=" + mid;
								LogUtil.v(TAG, "请求节目页数据的url" + url);
								new NetWorkTask().execute(
										SearchResultActivity.this,
										58,
										mHandler, programPage, url);
							}
						} else {
							dissmissLoadAndTip();
						}
					} else {
						if (!Utils.isEmpty(mid)) {
							mMedia = new Media();
							millis = System.currentTimeMillis();
							String url = DataRequestUrl.GET_MEDIA_DATA_URL
									+ mid;
							new NetWorkTask().execute(
									SearchResultActivity.this,
									23, fxHandler,
									mMedia, url);
						} else {
							dissmissLoadAndTip();
						}
					}
				} else {
					dissmissLoadAndTip();
				}
			}// end if

		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With the first visible row at 10 and 6 rows visible, lastItem is 16.
		lastItem = firstVisibleItem + visibleItemCount;
		Log.i(TAG, "lastItem:" + lastItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When pages remain and no scroll request is out, a touch drag within pagesize rows of the
		// end uploads the current page and requests the next one. With 32 rows loaded, this
		// happens once lastItem reaches 16.
		if (hasNum.getPagenum() != pageNum && isFirstConnect) {
			if (scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				
			LogUtil.v(TAG, "获取到数据的总页数" + hasNum.getPagenum());
			LogUtil.v(TAG, "当前页数" + pageNum);
			if (lastItem >= searchListView.getCount() - pagesize && !isGetData) {
				if (Utils.isCheckNetAvailable(this)) {
					if (searchText != null
							&& lastItem >= serachAdapter.getCount() - pagesize) {
						doUploadSearchResult(pageNum, 1);
						isFirstConnect = false;
						pageNum++;
						isGetData = true;
						getSearchData(searchText, pageNum);
					}
				} else {
					mToast.setText(R.string.net_message_erro);
					mToast.show();
				}
			}
			}
		} else if (hasNum.getPagenum() != 1
				&& hasNum.getPagenum() == pageNum && !isLast) {
			doUploadSearchResult(pageNum, 1);
			isLast = true;
		}

		// While a page request is outstanding and the bottom row is visible, the load-more row is
		// shown. The first drag stores the row's position and y and returns; an identical position
		// and y on a later drag shows the row again. Other cases clear the stored values.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& isGetData) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
				int x = location[0]; // x坐标
				int y = location[1]; // y坐标
				LogUtil.e(TAG, "x=" + x + " y=" + y);

				if ((view.getLastVisiblePosition() != lastVisiblePosition)
						&& lastVisiblePositionY != y) {
					lastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					if (!mLoadMoreView.isShown()) {
						mLoadMoreView.setVisibility(View.VISIBLE);
					}
					return;
				} else if ((view.getLastVisiblePosition() == lastVisiblePosition)
						&& lastVisiblePositionY == y) {
					if (!mLoadMoreView.isShown()) {
						mLoadMoreView.setVisibility(View.VISIBLE);
					}
				}
			}
			lastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}

		// When lastItem equals the total count in hasNum, the no-more-data toast is shown.
		if (lastItem == hasNum.getNum()) {
			mToast.setText(R.string.havenodata);
			mToast.show();
		}
	}
}
