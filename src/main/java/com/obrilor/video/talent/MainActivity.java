package com.obrilor.video.talent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.BussinissFlowItem;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.FlowItem;
import com.obrilor.video.talent.domain.HotApp;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.SearchKey;
import com.obrilor.video.talent.domain.Upgrade;
import com.obrilor.video.talent.download.DownloadActivity;
import com.obrilor.video.talent.download.DownloadManager;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.featured.ObrilorGallery;
import com.obrilor.video.talent.featured.GalleryImageAdapter;
import com.obrilor.video.talent.feedback.FeedBackActivity;
import com.obrilor.video.talent.history.HistoryActivity;
import com.obrilor.video.talent.http.DownLoadService;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.live.LiveShowActivity;
import com.obrilor.video.talent.live.ProgramActivity;
import com.obrilor.video.talent.mediainfo.MediaInfoActivity;
import com.obrilor.video.talent.report.UploadLogService;
import com.obrilor.video.talent.report.UploadReportImpl;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.SearchKeytHolder;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.video.MovieActivity;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;
import com.obrilor.video.talent.widgets.SearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity implements IBindData {

	public long millis;
	private static final String TAG = "MainActivity";
	
	public static int diff = 0;
	// 获取HOT应用的URL地址
	private HotApp mHotApp;
	public static final int CHANGE_BANNER = 1;
	private static MainActivity mMainActivity;
	private static HashMap<String, String> midHash = null;

	private InputMethodManager inputMethodManager;
	private ExecutorService exeus;

	// 主界面顶部自动播放的轮播图
	private ObrilorGallery mGlleryFeature;
	private GalleryImageAdapter mImageAdapter;
	private ArrayList<SearchKey> mSearchKeys;
	private ArrayList<SearchKey> mhotKeys;
	protected static String searchText;

	private static final int VOICE_SEARCH_REQUEST_CODE = 0x0339;
	private String Url;

	public Upgrade mUpdate;
	private Media mMedia;
	private String mAftermid;
	private DRdata drData;

	public ProgramPage programPage;
	public Boolean see = false;

	private LinearLayout downloadlayout;
	private RelativeLayout download_new;
	private String[] hotWords = new String[0];

	// AutoComplete
	protected ArrayAdapter<String> mSearchKeyadapter = null;
	// voiceSearch
	protected ArrayAdapter<String> voiceSearchResult = null;

	private RadioGroup mRadioGroupGallery;
	private int pagesize=6;
	private RadioButton mRadioButton;
	private int mSelectIndex = 0;
	private boolean mIsFirstTouch = false;
	private int mPages;
	private ArrayList<IPageList> mCoverFlowItems;
	private ArrayList<IPageList> mBussinissCoverFlowItems;

	private static int FLINGINTERNAL = 2000;

	//**************new_download_tip**************
	private TextView new_download_tip;
	private RelativeLayout update_tip_layout;
	private TextView update_tip;
	//**************liveshow**************
	private RelativeLayout liveShowLayout = null;
	
	private RelativeLayout featuredchoiceness = null;
	private RelativeLayout featuredmovie = null;
	private RelativeLayout featuredtv = null;
	private RelativeLayout featuredcartoon = null;
	private RelativeLayout featuredvariety = null;
	private RelativeLayout featuredrank = null;
	private RelativeLayout entertainment = null;
	private RelativeLayout talentShow = null;
	private RelativeLayout hotApp = null;
	private RelativeLayout featuresport = null;

	private RelativeLayout seehistory = null;
	private RelativeLayout setbtn = null;
	private RelativeLayout seeDownload = null;
	private ImageView main_start_search;
	private ImageView main_imageview_searchDelete;
	private Boolean open = false;

	private ImageView voiceSearch;
	private String startAction;

	// 是否处于主页面前台，用于控制轮播图自动翻页
	private boolean isOnMainActivity = false;

	private String mainActivity = "MainActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		setTitleText(getString(R.string.app_name));
		setTitleBarHide();
		app = (ObrilorAndroidApp) getApplication();
		
		if (app.getStart() == 0) {
			app.setStart(1);
			checkUpdate();
		}
		mhotKeys=new ArrayList<SearchKey>();
		getHotWord();
		// 去头部title和底部的主导航栏
		setLeftButtonHide();
		setRightButtonHide();
		setFilterHistoryBtnHide();
		iniSearchBox();
		initButton();
		getInitData();
		uploadStartAppReport();
		setMainActivityInstance();
		 // 获得热框框
		getHotAppInfo();
		     if (mBussinissCoverFlowItems != null&&mBussinissCoverFlowItems.size()>0) {
		    	 MainActivity.this.showMainTop();
			}else{
				if(mBussinissCoverFlowItems==null){
					mBussinissCoverFlowItems=new ArrayList<IPageList>();
				}
				initBusinessData();
			}
		    exeus = Executors.newSingleThreadExecutor();
	        exeus.submit(new Runnable() {
				
				@Override
				public void run() {
					while(true){
						try {
							Thread.sleep(MainActivity.FLINGINTERNAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
						if(MainActivity.this.isOnMainActivity&&ObrilorGallery.ISAUTOFLING){
							MainActivity.this.mHandler.sendEmptyMessage(CHANGE_BANNER);
							FLINGINTERNAL=2000;
						}else{
							FLINGINTERNAL=5000;
							ObrilorGallery.ISAUTOFLING=true;
						}
					}
				}
			});
		
	}
	
	

	private void initBusinessData() {

		if (mBussinissCoverFlowItems != null&&mBussinissCoverFlowItems.size()==0) {

			new NetWorkTask().execute(MainActivity.this, 60, null,
					mBussinissCoverFlowItems);

		}

	}

	private void getInitData() {
		Intent intent = getIntent();
		startTime = intent.getLongExtra("startTime", Utils.mAPPstatTime);
		mBussinissCoverFlowItems = (ArrayList<IPageList>) intent
				.getSerializableExtra("mBussinissCoverFlowItems");

	}

	private long startTime;

	private void uploadStartAppReport() {
		// 统计启动时间 单位为：毫秒
		long currentTime = System.currentTimeMillis();
		long btime = Long.valueOf(currentTime - startTime);
		if (btime <= 0) {
			btime = 1000;
		} else if (btime > 300000) {
			btime = 300000;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("&btype=");
		sb.append(1);
		sb.append("&");
		sb.append("btime=");
		sb.append(btime);
		sb.append("&");
		sb.append("ok=");
		sb.append(1); // 启动成功
		sb.append("&");
		sb.append("sr=");
		sb.append(Utils.getWidthPixels(this)); // 屏幕分辨率
		sb.append("*");
		sb.append(Utils.getHeightPixels(this));
		sb.append("&");
		sb.append("mem=");
		sb.append(Utils.getTotalInternalMemory()); // 内存总大小
		sb.append("&");
		sb.append("tdisk=");
		sb.append(Utils.getDeviceMemory(this)); // 磁盘总大小
		sb.append("&");
		sb.append("fdisk=");
		sb.append(Utils.getDeviceAvailableMemory(this)); // 磁盘可以使用的大小

		String content = sb.toString();

		String btype = "bootstrap"; // 统计信息上报的类型

		UploadReportImpl mUploadReportImpl = new UploadReportImpl(this);

		// 获取缓存的启动统计信息
		SharedPreferences mSharedPreferences = getSharedPreferences("bootstrap",
				MODE_PRIVATE);
		String startInfo = mSharedPreferences.getString(btype, null);
		if (startInfo == null) {
			startInfo = "";
		}
		JSONArray mJsonArray = new JSONArray();

		if (startInfo != null && !"".equals(startInfo)) {

			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(startInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jsonArray != null) {
				mJsonArray = jsonArray;
			}
		}

		if (Utils.isCheckNetAvailable(this)) {

			String startAction = "";
			if (mJsonArray != null && mJsonArray.length() != 0) {

				for (int i = 0; i < mJsonArray.length(); i++) {

					try {
						startAction = mJsonArray.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (startAction == null || "".equals(startAction)) {

						// 啥也不做
					} else {

						// 上报前台启动缓存
						mUploadReportImpl.doUploadReport(btype, startAction, 38);
					}
				}

				SharedPreferences.Editor mUploadEditor = mSharedPreferences
						.edit();
				mUploadEditor.clear();
				mUploadEditor.commit();
			}

			// 上报本次的启动信息
			mUploadReportImpl.doUploadReport(btype, content, 38);
		} else {

			if (mJsonArray != null) {
				mJsonArray.put(content);
			}

			SharedPreferences mResetSharedPreferences = this
					.getSharedPreferences("bootstrap", MODE_PRIVATE);

			SharedPreferences.Editor mEditor = mResetSharedPreferences.edit();
			mEditor.putString(btype, mJsonArray.toString());
			mEditor.commit();
			saveStartData(1, btime, 1);
		}

	}

	private void initData() {
		mCoverFlowItems = new ArrayList<IPageList>();
		new NetWorkTask().execute(MainActivity.this, 20, null,
				mCoverFlowItems);
	}

	private void checkWlan() {
		if (!Utils.isCheckNetAvailable(mBaseActivity)) {
			Utils.showDialog(getString(R.string.about_updata_tile), null, getString(R.string.ok),
					getString(R.string.netdown), true);
		}
	}

	private void initButton() {
		
		featuredchoiceness = (RelativeLayout) findViewById(R.id.ll_choiceness);
	
		final ImageView iconShadow1 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_choiceness);
		featuredchoiceness.setTag(iconShadow1);
		featuredchoiceness.setOnTouchListener(hotAreaTouch);

		featuresport = (RelativeLayout) findViewById(R.id.ll_sport);
		
		final ImageView iconShadow2 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_sport);
		featuresport.setTag(iconShadow2);
		featuresport.setOnTouchListener(hotAreaTouch);

		featuredmovie = (RelativeLayout) findViewById(R.id.ll_movie);
		final ImageView iconShadow3 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_movie);
		featuredmovie.setTag(iconShadow3);
		featuredmovie.setOnTouchListener(hotAreaTouch);

		featuredtv = (RelativeLayout) findViewById(R.id.ll_tv);
		final ImageView iconShadow4 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_tv);
		featuredtv.setTag(iconShadow4);
		featuredtv.setOnTouchListener(hotAreaTouch);

		featuredcartoon = (RelativeLayout) findViewById(R.id.ll_cartoon);
		final ImageView iconShadow5 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_cartoon);
		featuredcartoon.setTag(iconShadow5);
		featuredcartoon.setOnTouchListener(hotAreaTouch);

		featuredvariety = (RelativeLayout) findViewById(R.id.ll_variety);
		final ImageView iconShadow6 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_variety);
		featuredvariety.setTag(iconShadow6);
		featuredvariety.setOnTouchListener(hotAreaTouch);

		featuredrank = (RelativeLayout) findViewById(R.id.ll_rank);
		final ImageView iconShadow7 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_rank);
		featuredrank.setTag(iconShadow7);
		featuredrank.setOnTouchListener(hotAreaTouch);

		entertainment = (RelativeLayout) findViewById(R.id.ll_entertainment);
		final ImageView iconShadow8 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_entertainment);
		entertainment.setTag(iconShadow8);
		entertainment.setOnTouchListener(hotAreaTouch);

		talentShow = (RelativeLayout) findViewById(R.id.ll_talent_show);
		final ImageView iconShadow13 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_talent_show);
		talentShow.setTag(iconShadow13);
		talentShow.setOnTouchListener(hotAreaTouch);


		hotApp = (RelativeLayout) findViewById(R.id.ll_hotapp);
		final ImageView iconShadow14 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_ll_hotapp);
		hotApp.setTag(iconShadow14);
		hotApp.setOnTouchListener(hotAreaTouch);
		
		//liveshow
		liveShowLayout = (RelativeLayout) findViewById(R.id.liveLayout);
		final ImageView iconShadow9 = (ImageView) findViewById(R.id.main_new_hotarea_shadow_liveLayout);
		liveShowLayout.setTag(iconShadow9);
		liveShowLayout.setOnTouchListener(hotAreaTouch);
		
		setbtn = (RelativeLayout) findViewById(R.id.ll_set);
		final  ImageView iconShadow10 = (ImageView)findViewById(R.id.setbtn);
		setbtn.setTag(iconShadow10);
		setbtn.setOnTouchListener(hotAreaTouch);

		seehistory = (RelativeLayout) findViewById(R.id.ll_history);
		final ImageView iconShadow11 = (ImageView) findViewById(R.id.historybtn);
		seehistory.setTag(iconShadow11);
		seehistory.setOnTouchListener(hotAreaTouch);

		seeDownload = (RelativeLayout) findViewById(R.id.rl_download);
		new_download_tip = (TextView) findViewById(R.id.new_download_tip);
		final ImageView iconShadow12 = (ImageView) findViewById(R.id.downloadbtn);
		seeDownload.setTag(iconShadow12);
		seeDownload.setOnTouchListener(hotAreaTouch);
		
		update_tip_layout=(RelativeLayout) findViewById(R.id.update_tip_layout);
		update_tip=(TextView) findViewById(R.id.update_tip);
		update_tip_layout.setVisibility(View.INVISIBLE);


		ScrollView mScrollView =(ScrollView) findViewById(R.id.main_scroll);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
				switch(action){
				case MotionEvent.ACTION_DOWN:
					
					break;
				case MotionEvent.ACTION_MOVE:
					 if(iconShadow1.isShown()) {
						 iconShadow1.setVisibility(View.GONE);
						}
						if(iconShadow2.isShown()) {
							iconShadow2.setVisibility(View.GONE);
						}
						if(iconShadow3.isShown()) {
							iconShadow3.setVisibility(View.GONE);
						}
						if(iconShadow4.isShown()) {
							iconShadow4.setVisibility(View.GONE);
						}
						if(iconShadow5.isShown()) {
							iconShadow5.setVisibility(View.GONE);
						}
						if(iconShadow6.isShown()) {
							iconShadow6.setVisibility(View.GONE);
						}
						if(iconShadow7.isShown()) {
							iconShadow7.setVisibility(View.GONE);
						}
						if(iconShadow8.isShown()) {
							iconShadow8.setVisibility(View.GONE);
						}
						if(iconShadow9.isShown()) {
							iconShadow9.setVisibility(View.GONE);
						}
						
						if(iconShadow13.isShown()) {
							iconShadow13.setVisibility(View.GONE);
						}
						if(iconShadow14.isShown()) {
							iconShadow14.setVisibility(View.GONE);
						}
					break;
				case MotionEvent.ACTION_UP:
					 if(iconShadow1.isShown()) {
						 iconShadow1.setVisibility(View.GONE);
						}
						if(iconShadow2.isShown()) {
							iconShadow2.setVisibility(View.GONE);
						}
						if(iconShadow3.isShown()) {
							iconShadow3.setVisibility(View.GONE);
						}
						if(iconShadow4.isShown()) {
							iconShadow4.setVisibility(View.GONE);
						}
						if(iconShadow5.isShown()) {
							iconShadow5.setVisibility(View.GONE);
						}
						if(iconShadow6.isShown()) {
							iconShadow6.setVisibility(View.GONE);
						}
						if(iconShadow7.isShown()) {
							iconShadow7.setVisibility(View.GONE);
						}
						if(iconShadow8.isShown()) {
							iconShadow8.setVisibility(View.GONE);
						}
					
						
						if(iconShadow9.isShown()) {
							iconShadow9.setVisibility(View.GONE);
						}
						if(iconShadow13.isShown()) {
							iconShadow13.setVisibility(View.GONE);
						}
						if(iconShadow14.isShown()) {
							iconShadow14.setVisibility(View.GONE);
						}
					break;
				}
				return false;
			}
		});


		mGlleryFeature = (ObrilorGallery) findViewById(R.id.main_gl_feature);
		mRadioGroupGallery = (RadioGroup) findViewById(R.id.mainRadioGallery);
		mGlleryFeature.setOnItemClickListener(new GallaryClick());
		mGlleryFeature.setOnItemSelectedListener(new GallarySelect());
		mBussinissCoverFlowItems = new ArrayList<IPageList>();
		mMedia = new Media();
	}

	protected void iniSearchBox() {

		mSearchKeys = new ArrayList<SearchKey>();
		searchBox = (AutoCompleteTextView) findViewById(R.id.main_toppart_searchbox);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		main_imageview_searchDelete = (ImageView) findViewById(R.id.main_imageview_searchDelete);
		main_start_search = (ImageView) findViewById(R.id.main_start_search);

		searchBox.setOnItemClickListener(mSearchItemClickListener);
		searchBox.setOnClickListener(onClickListener);
		main_imageview_searchDelete.setOnClickListener(onClickListener);
		main_imageview_searchDelete.setVisibility(View.GONE);
		main_start_search.setOnClickListener(onClickListener);
		// 软键盘的问题
		inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				LogUtil.e("DGX", "actionId=" + actionId+" event="+event);

				if (actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					startSearch(MainActivity.this);
					return true;
				} else {
					return false;
				}
			}
		});
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.toString() != null) {
					if (!"".equals(s.toString())) {
						main_imageview_searchDelete.setVisibility(View.VISIBLE);
					}

					mSearchKeys = new ArrayList<SearchKey>();
					new NetWorkTask().execute(
							MainActivity.this,
							27, null,
							s.toString(), mSearchKeys);

				}
				if (s != null && s.toString() != null
						&& s.toString().length() == 0) {
					if (open) {
						main_imageview_searchDelete.setVisibility(View.INVISIBLE);
						searchText = "";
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
		searchBox.setThreshold(0);

	}

	/*
	 * 触发开始搜索
	 */
	protected void startSearch(Context context) {

		if (searchBox != null) {
			searchText = searchBox.getText().toString().trim();
			try {
				byte bb [] =searchText.getBytes("UTF-8");
				 searchText = new String(bb);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 
			if (context != null && searchText != null
					&& "".equals(searchText.trim()) || context != null
					&& searchText.trim() == null) {
				Toast.makeText(context, context.getString(R.string.search_text),Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(this, MovieActivity.class);
				i.putExtra("searchKey", searchText);
				Bundle bundle = new Bundle();
				bundle.putStringArray("hotWords", hotWords);
				i.putExtras(bundle);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	private View.OnKeyListener onKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {

					startSearch(MainActivity.this);
					return true;
			} else {
				return false;
			}
		}
	};

	private AdapterView.OnItemClickListener mSearchItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startSearch(MainActivity.this);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			 Utils.upLoadHomeBtn(view.getId(), mBaseActivity);
			switch (view.getId()) {
			case R.id.main_imageview_searchDelete:
				if (searchBox != null) {
					searchBox.setText("");
					searchBox.setFocusable(true);
					searchBox.setFocusableInTouchMode(true);
					searchBox.requestFocus();
					searchBox.dismissDropDown();
				}
				break;
			case R.id.main_start_search:
				startSearch(MainActivity.this);
				break;
			case R.id.main_toppart_searchbox:
				Intent itt = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(itt);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.hold);
				break;
			}
		}
	};

	private  AutoCompleteTextView searchBox = null;
	private ArrayList<IPageList> mItems = new ArrayList<IPageList>();
	private boolean isClicked = false;

	public void doGoNextActivity(String keyStr, String valueStr,
			Activity mActivity) {
		Intent intent = new Intent(this, mActivity.getClass());
		intent.putExtra(keyStr, valueStr);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void doDiff(ArrayList<IPageList> mCacheItems) {
		if (midHash == null) {
			midHash = new HashMap<String, String>();
		}
		if (mCacheItems != null && mCacheItems.size() > 0) {
			for (int i = 0; i < mCacheItems.size(); i++) {
				FlowItem mCacheFlowItem = (FlowItem) mCacheItems.get(i);
				midHash.put(mCacheFlowItem.getMid(), null);
			}
		}

		ArrayList<IPageList> mNewItems = new ArrayList<IPageList>();

		if (mItems != null && mItems.size() > 0) {

			for (int i = 0; i < mItems.size(); i++) {
				FlowItem mFlowItem = (FlowItem) mItems.get(i);
				if (!midHash.containsKey(mFlowItem.getMid())) {
					mNewItems.add(mFlowItem);
				}
			}
		}

		Utils.NUM=mNewItems.size();
		if (midHash.size() == 0) {
			Utils.NUM = 0;
		}
		midHash.clear();
		for (int i = 0; i < mItems.size(); i++) {
			FlowItem mFlowItem = (FlowItem) mItems.get(i);
			midHash.put(mFlowItem.getMid(), null);
		}
		
		if (mNewItems.size()>0&&mCacheItems!=null) {
			mCacheItems.clear();
			new UpdateCacheTask().execute(mNewItems,mItems);
			
		}
		if (Utils.NUM!=0) {
			update_tip_layout.setVisibility(View.VISIBLE);
			update_tip.setText(Utils.NUM+"");
		}
	}

	private boolean isExist() {
		return false;
	}

	/**
	 * 统计本次拉取的数据中与上次相比新增的条目数（最多10），网络类型为1时不比较
	 * 
	 * @param mCoverFlowItems
	 * @return
	 */
	private int diff(ArrayList<IPageList> mCoverFlowItems) {

		mItems = mCoverFlowItems;
			if (Utils.reportNetType(this) == 1) {
				
			}else {
				if (midHash == null) {
					midHash = new HashMap<String, String>();
				}
					 if (!isExist()) {
						 for (int i = 0; i < mCoverFlowItems.size(); i++) {
							 FlowItem mFlowItem = (FlowItem) mCoverFlowItems.get(i);
							 if (!midHash.containsKey(mFlowItem.getMid())) {
								 if (Utils.NUM<10) {
									 Utils.NUM++;
								 }else {
									 Utils.NUM=10;
								 }
							
							 }
						 }
						 if (Utils.NUM==0&&midHash.size()!=mCoverFlowItems.size()) {
							 Utils.NUM=midHash.size()-mCoverFlowItems.size();
						 }
						 if (midHash.size()==0) {
							 Utils.NUM=0;
						 }
						 midHash.clear();
						 for (int i = 0; i < mCoverFlowItems.size(); i++) {
							 FlowItem mFlowItem = (FlowItem) mCoverFlowItems.get(i);
							
							 midHash.put(mFlowItem.getMid(), null);
						 }
						 
						if (!see&&Utils.NUM==0&&diff>0) {
							return diff;
						}
						
					}
			}
		
			return Utils.NUM;
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);

		if (27 == tag) {
			if ((Boolean) object) {

				if (mSearchKeys != null && mSearchKeys.size() > 0) {
					String[] listTips = new String[mSearchKeys.size()];
					for (int i = 0; i < mSearchKeys.size(); ++i) {
						if (mSearchKeys.get(i).getKey() != null) {
							listTips[i] = mSearchKeys.get(i).getKey();
						} else {
							listTips[i] = "";
						}
					}
					if("".equals(searchBox.getText().toString().trim())){
						for (int i = 0; i < listTips.length; i++) {
							String []mSplit=listTips[i].split(" ");
							if (mSplit!=null&mSplit.length>6) {
								listTips[i]=mSplit[0]+"("+mSplit[2]+"/"+mSplit[4]+"/"+mSplit[6]+")";
							}
						}
						
						if (open) {
							searchBox.showDropDown();
						}
					}
					mSearchKeyadapter = new ArrayAdapter<String>(MainActivity.this, R.layout.item_search_autocomplete, listTips);
					searchBox.setAdapter(mSearchKeyadapter);
					mSearchKeyadapter.notifyDataSetChanged();
				}

			}
		}else if (46 == tag) {
			if ((Boolean) object) {
				
				if (mhotKeys != null && mhotKeys.size() > 0) {
					hotWords = new String[mhotKeys.size()];
					for (int i = 0; i < mhotKeys.size(); ++i) {
						if (mhotKeys.get(i).getKey() != null) {
							hotWords[i] = mhotKeys.get(i).getKey();
						} else {
							hotWords[i] = "";
						}
					}
					if("".equals(searchBox.getText().toString().trim())){
						for (int i = 0; i < hotWords.length; i++) {
							String []mSplit=hotWords[i].split(" ");
							if (mSplit!=null&mSplit.length>6) {
								hotWords[i]=mSplit[0]+"("+mSplit[2]+"/"+mSplit[4]+"/"+mSplit[6]+")";
							}
						}
					}
					
				}

			}
		}else if (20 == tag) {
			if ((Boolean) object) {
				if (mCoverFlowItems!=null&&(mCoverFlowItems.size()!=0)) {
					int diff=diff(mCoverFlowItems);
					 if (diff!=0) {
						 update_tip_layout.setVisibility(View.VISIBLE);
							update_tip.setText(diff+"");
					}
				}

			}
		}else if (39 == tag) {
			
			if ((Boolean) object && mUpdate != null) {

				if (mUpdate.getFlag() != null && !"none".equals(mUpdate.getFlag())) {

					Url = mUpdate.getUrl();
					if (Url!=null) {
						Url=URLDecoder.decode(Url);
					}
					updataDialog();
				}
			}
		}else if (28 == tag) {
			if ((Boolean) object) {
				Log.v(TAG, "上报的信信息" + startAction + "成功");

			} else {

				Log.v(TAG, "上报的信息失失败");
			}
		}else if (60 == tag) {
			if ((Boolean) object) {
				if (mBussinissCoverFlowItems!=null&&mBussinissCoverFlowItems.size()!=0) {
					showMainTop();
				}

			}
		}else if (tag == 23) {
			fxHandler.sendEmptyMessage(2);

			if ((Boolean) object && mMedia != null) {
				Intent intent = new Intent(MainActivity.this, MediaInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("media_key", mMedia);
				intent.putExtras(mBundle);			
				
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
			}
		}else if (tag == 42) {
			fxHandler.sendEmptyMessage(2);
			if (drData != null) {
				if (drData.getPlaylist() != null)
				{
					
					ArrayList<DRdata.DRdataPlayList> playList = drData.getPlaylist();
					if (!playList.isEmpty() && playList.get(0)!=null)
					{
						DRdata.DRdataPlayList drPlayList= playList.get(0);
						if (drPlayList.getUrls()!=null)	{
							ArrayList<String> Urls=drPlayList.getUrls();
							if(!Urls.isEmpty()&&Urls.get(0)!=null&&!"".equals(Urls.get(0)))
							{
								Intent intent = new Intent(MainActivity.this, ObrilorPlayer.class);
								Bundle bundle = new Bundle();
						        bundle.putSerializable("entertainment_drdata", drData);
						        intent.putExtra("entertainment", true);
								intent.putExtras(bundle);			
								startActivity(intent);
							}
							else 
							{
								if (Utils.isCheckNetAvailable(this))		
									Utils.showDialog(getString(R.string.tip),getString(R.string.player_sure),null, getString(R.string.cannotplay), false);
							}
						}
						else 
						{
							if (Utils.isCheckNetAvailable(this))		
								Utils.showDialog(getString(R.string.tip),getString(R.string.player_sure),null, getString(R.string.cannotplay), false);
						}
					}
					else 
					{
						if (Utils.isCheckNetAvailable(this))		
							Utils.showDialog(getString(R.string.tip),getString(R.string.player_sure),null, getString(R.string.cannotplay), false);
					}
				}
				else 
				{
					if (Utils.isCheckNetAvailable(this))		
						Utils.showDialog(getString(R.string.tip),getString(R.string.player_sure),null, getString(R.string.cannotplay), false);
				}
			}
			else 
			{
				if (Utils.isCheckNetAvailable(this))		
					Utils.showDialog(getString(R.string.tip),getString(R.string.player_sure),null, getString(R.string.cannotplay), false);
			}
		}else if (61 == tag) {
			if ((Boolean) object) {
				if (mHotApp.getState()!=null) {
					isShowHotApp(mHotApp.getState());
				}

			}
		}
		
		else if (tag == 58) {
			if ((Boolean) object) {
				if (programPage != null) {
					Intent intent = new Intent(MainActivity.this, ProgramActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("programpage", programPage);
					intent.putExtras(bundle);
					fxHandler.sendEmptyMessage(2);
					startActivity(intent);
				} else {
					fxHandler.sendEmptyMessage(2);
					Toast.makeText(this,getString(R.string.base_reddata_error), Toast.LENGTH_SHORT).show();
				}
			}else {
				fxHandler.sendEmptyMessage(2);
				if (Utils.isCheckNetAvailable(this))		
					Utils.showDialog(getString(R.string.tip),getString(R.string.player_sure),null, getString(R.string.loaddatafail), false);
			}
		}

	}

	private void showMainTop() {
		fxHandler.sendEmptyMessage(2);
		mImageAdapter = new GalleryImageAdapter(this, mBussinissCoverFlowItems,mainActivity);
		mGlleryFeature.setAdapter(mImageAdapter);
		if (mBussinissCoverFlowItems.size() > 0) {
			pagesize = mBussinissCoverFlowItems.size();
		}

		ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(convertDipOrPx(this, 15), ViewGroup.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < pagesize; i++) {
			mRadioButton = new RadioButton(this);
			mRadioButton.setButtonDrawable(R.drawable.feature_radio_selector);
			mRadioButton.setBackgroundColor(Color.TRANSPARENT);
			mRadioButton.setWidth(convertDipOrPx(this, 15));

			mRadioButton.setTag(i);
			mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
		}

		if (mRadioButton != null) {
			mRadioButton.setChecked(true);

		}
		mGlleryFeature.setSelection(pagesize * 300000);
	}

	private int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}
	
	public class UpdateCacheTask extends AsyncTask{

		@Override
		protected void onPreExecute() {
			LogUtil.e(TAG, "StartPlayTask onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.e(TAG, "StartPlayTask onPostExecute()===============");
			
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... args) {
			LogUtil.e(TAG, "StartPlayTask doInBackground()===============begin");
			ArrayList<IPageList> mNewItems=(ArrayList<IPageList>) args[0];
			ArrayList<IPageList> mItems=(ArrayList<IPageList>) args[1];
			for (int i = 0; i < mNewItems.size(); i++) {
				FlowItem mFlowItem = (FlowItem) mNewItems.get(i);
			}
						
			return null;
		}
		

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isClicked = false;
				break;
			case CHANGE_BANNER:
				mGlleryFeature.setSoundEffectsEnabled(false);
				mGlleryFeature.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			}

		}
	};

	class GallaryClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!isClicked) {
				isClicked = true;
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(0, 2000);
				}
				BussinissFlowItem flowItem = (BussinissFlowItem) mImageAdapter
						.getItem(position);
				if ("mobile_media".equals(flowItem.getType())) {
					mAftermid = flowItem.getMid();
					// 调用详情

					if ("0".equals(flowItem.getProgram_type())) {
						String url = DataRequestUrl.GET_MEDIA_DATA_URL+ flowItem.getMid();
						fxHandler.sendEmptyMessage(3);
						millis = System.currentTimeMillis();
						new NetWorkTask().execute(MainActivity.this,23, fxHandler, mMedia, url);
					} else {
						programPage = new ProgramPage();
						fxHandler.sendEmptyMessage(3);
						String requestProgramPageUrl = DataRequestUrl.GET_PRGRAM_PAGE_URL+"&mediaid="+flowItem.getMid();
						LogUtil.v(TAG, "请求节目页数据的url" + requestProgramPageUrl);
						new NetWorkTask().execute(MainActivity.this,58, mHandler, programPage,requestProgramPageUrl);
					}
					 
				} else if ("mobile_video".equals(flowItem
						.getType())) 
					{
						
					if (checkWlan1()) {
						
						if (flowItem != null) {
							String clipId = flowItem.getMid();
							String purl = flowItem.getpUrl();
							if (purl != null && !"".equals(purl.trim())) {
								 PlayData data = new PlayData();
								 data.setUrl(purl);
								 Intent intent = new Intent(MainActivity.this, ObrilorPlayer.class);
								 Bundle bundle = new Bundle();
								 bundle.putSerializable("download_key", data);
								 intent.putExtras(bundle);
								 startActivity(intent);
							} else
								if (!Utils.isEmpty(flowItem.getmPurl())) {
									if (checkWlan1()) {
										fxHandler.sendEmptyMessage(3);
										drData = new DRdata();
										new NetWorkTask().execute(MainActivity.this, 42, flowItem.getmPurl(), drData);
									}
								}else {
									Toast.makeText(MainActivity.this, 
											R.string.loaddatafail, Toast.LENGTH_SHORT).show();
								}
						}
					}
				} else if ("mobile_notice".equals(flowItem
						.getType())) {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(flowItem.getdUrl()));
					startActivity(intent);
				} else if ("mobile_mediaspecial".equals(flowItem
						.getType())) {

				} else if ("mobile_videospecial".equals(flowItem
						.getType())) {

				}
			}
		}
	}

	class GallarySelect implements AdapterView.OnItemSelectedListener {

		int maxPage = 0;
		int minPage = 0;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			mRadioButton = (RadioButton) mRadioGroupGallery.getChildAt(position
					% pagesize);
			mRadioButton.setChecked(true);
			mSelectIndex = position % pagesize;
			if (!mIsFirstTouch) {
				maxPage = position;
				minPage = position;
				mIsFirstTouch = true;
			} else {
				maxPage = maxPage > position ? maxPage : position;
				minPage = minPage < position ? minPage : position;
			}
			mPages = maxPage - minPage + 1;
			mPages = mPages < pagesize?mPages:pagesize;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	
	// 临时需要伪造的数据
	private void makeFakeDatas(ArrayList<IPageList> flowItems) {
		for (int i = 0; i < 3; i++) {
			((BussinissFlowItem) flowItems.get(i))
					.setType("mobile_media");

		}
		
		((BussinissFlowItem) flowItems.get(3))
				.setType("mobile_video");
		String mPurl="http://jobsfe.videoapp.example/query/v1/mp4/50047fe8abcbefecb2863ba6c9dff1fed0fd63d6.json?file=gansidui2.mp4&f=z";
		((BussinissFlowItem) flowItems.get(3)).setmPurl(mPurl);

		((BussinissFlowItem) flowItems.get(4))
				.setType("mobile_video");
		String purl="http://p.videoapp.example/videos/2012-07-27/32381751_1343378763_912.mp4";
		((BussinissFlowItem) flowItems.get(4)).setpUrl(purl);
		
		((BussinissFlowItem) flowItems.get(5))
				.setType("mobile_notice");
		((BussinissFlowItem) flowItems.get(5)).setdUrl("http://www.hao123.com/");
		((BussinissFlowItem) flowItems.get(6))
				.setType("mobile_notice");
		((BussinissFlowItem) flowItems.get(6)).setdUrl("http://www.ifeng.com");
	}
	
	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.main_activity_new_new, null);
	}

	private void checkUpdate() {
		if (Utils.isCheckNetAvailable(this)) {
			mUpdate = new Upgrade();
			String url = "https://update.videoapp.example/update/check_android.php?"
					+ "uid=" + Utils.getLocalMacAddress(this) + "&v="
					+ Utils.APP_VERSION + "&id=" + "&client=" + "aphone&os_ver="
					+ Utils.getOSVersion(this);
			new NetWorkTask().execute(this, 39, url,
					mUpdate);
		}
	}

	/**
	 * start upgrade
	 */
	private void startUpdata() {
		Intent updateIntent = new Intent(this, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url", Url);
		updateIntent.putExtras(bundle);
		startService(updateIntent);
	}

	/**
	 * dialog
	 */
	private void updataDialog() {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		customBuilder.setTitle(getString(R.string.str_update));
		customBuilder.setMessage(getString(R.string.str_new_version) + "("
				+ mUpdate.getVersion() + ")");
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.showtextview, null);
		TextView tview = (TextView) layout.findViewById(R.id.showtext);
		tview.setTextColor(Color.GRAY);
		tview.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (mUpdate != null) {
			String info = mUpdate.getInfo();
			info = info.replace('|', '\n');
			tview.setText(info);
		}
		/*INFO： 升级说明(新增功能)
		prompt
		提示升级，不强制用户下载
		force
		强制升级*/
		layout.setPadding(27, 0, 27, 0);
		customBuilder.setView(layout);
		if (mUpdate != null && "prompt".equals(mUpdate.getFlag())
                && getPreference()) {
            customBuilder.setPositiveButton(getString(R.string.now_upgrade),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startUpdata();
                        }
                    });
            customBuilder.setNegativeButton(getString(R.string.next_upgrade),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences info = getSharedPreferences("upgrade_info", Context.MODE_PRIVATE);
                            info.edit()
                                    .putLong("time", Calendar.getInstance().getTimeInMillis())
                                    .commit();
                            info.edit().putString("version", Utils.APP_VERSION).commit();
                            dialog.dismiss();
                        }
                    });
            customBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        SharedPreferences info = getSharedPreferences("upgrade_info", Context.MODE_PRIVATE);
                        info.edit()
                                .putLong("time", Calendar.getInstance().getTimeInMillis())
                                .commit();
                        info.edit().putString("version", Utils.APP_VERSION).commit();
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            customBuilder.create().show();
        }else if (mUpdate != null && "force".equals(mUpdate.getFlag())) {
			customBuilder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startUpdata();
						}
					});

			customBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						app.setStart(0);
						dialog.dismiss();
						ActivityHolder.getInstance().finishAllActivity();
					}
					return true;
				}
			});
			customBuilder.setCancelable(true);
			customBuilder.create().show();
		}
	}
	
	// 版本变化或距上次选择"下次升级"已满5天时才再次提示
	private boolean getPreference() {
        SharedPreferences info = getSharedPreferences("upgrade_info", Context.MODE_PRIVATE);
        long time = info.getLong("time", 0);
        String version = info.getString("version", "1.0.0.0");
        if (!Utils.APP_VERSION.equals(version)) {
            return true;

        } else if (Calendar.getInstance().getTimeInMillis() - time >= 432000000L) {

            return true;
        }
        return false;
    }

	@Override
	protected void onResume() {
		super.onResume();
			 mBaseActivity = this;
		      searchBox.setFocusable(false);
		      searchBox.setText("");
		     open = false;
			if (Utils.reportNetType(this) != 1) {
				initData();
			}else if (isCacheOverdue()) {
				initData();
			}
			
			showDownloadTip();
			
			if (!Utils.isExistMainActivity(this)) {
				Utils.setIsExistMainActivity(this,true);
			}
			
			isOnMainActivity = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK &&
				event.getRepeatCount() == 0) {
			searchBox.setFocusable(false);
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
			customBuilder.setTitle(getString(R.string.tip))
					.setMessage(getString(R.string.ensureexit))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									new Thread() {
										public void run() {
											pauseDownloadAtExit();

										}
									}.start();

									LogUtil.i(TAG, "--Program exit on-----");
									long appExitCurrent = System
											.currentTimeMillis();
									long usetm = Long.valueOf(appExitCurrent
											- Utils.mAPPstatTime);
									if (usetm <= 0) {
										usetm = 60000;
									} else if (usetm >= 86400000) {
										usetm = 86400000;
									}
									if (Utils.isAvailable(mBaseActivity)) {
										StringBuffer queryBuffer = new StringBuffer();
										queryBuffer.append("http://stat.videoapp.example/ecom_mobile/exit?dev=");
										queryBuffer.append(Utils.getDeviceType(MainActivity.this)
												+ "_" + Utils.getOSVersion(MainActivity.this) + "_"
												+ Utils.getDeviceModel());
										queryBuffer.append("&mac=");
										queryBuffer.append(Utils.getLocalMacAddress(MainActivity.this));
										queryBuffer.append("&ver=");
										queryBuffer.append(Utils.APP_VERSION);
										queryBuffer.append("&nt=" +
												Utils.reportNetType(MainActivity.this));
										queryBuffer.append("&usetm=");
										queryBuffer.append(usetm);
										queryBuffer.append("&tn=-1");
										queryBuffer.append("&sid=");
										queryBuffer.append(SIDConstant.getSID(MainActivity.this));
										new NetWorkTask().execute(MainActivity.this, 28, null,
												queryBuffer.toString());
									} else {
											String exitMsg = UploadUtils.offlineDataHeader("exit") 
													+ "," + usetm + "," + "-1"
													+  "," + SIDConstant.getSID(MainActivity.this);
										UploadUtils.writeOfflineData(exitMsg, "ub_aphone_");
									}
									dialog.dismiss();
									//退出
									Intent intent = new Intent("com.obrilor.video.phone.exit");
									sendBroadcast(intent);
									app.setStart(0);
									
									SearchKeytHolder.getInstance().removeSearchKeyList();
									ActivityHolder.getInstance().finishAllActivity();
									Utils.isLogined = true;
									if (!isFinishing()) {
										finish();
									}
									overridePendingTransition(R.anim.fade, R.anim.hold);
									uploadService();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

			customBuilder.create().show();

		}

		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setDownloadCount();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().removeActivity(this);
		Utils.setIsExistMainActivity(this,false);

		featuredchoiceness = null;

		featuredmovie = null;
		featuredtv = null;
		featuredcartoon = null;
		featuredvariety = null;
		featuredrank = null;
		entertainment = null;
		featuresport = null;

		
		seehistory = null;
		setbtn = null;
		seeDownload = null;
		main_imageview_searchDelete = null;
		main_start_search = null;

		this.downloadlayout = null;
		inputMethodManager = null;
		isOnMainActivity = false;
		if (exeus != null) {
			exeus.shutdownNow();
		}
		if (mMainActivity == this) {
			mMainActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onClickLeftButton() {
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

	private View.OnTouchListener hotAreaTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int atcion = event.getAction();
			final ImageView iconShadow = (ImageView) v.getTag();

			switch (atcion) {
			case MotionEvent.ACTION_DOWN:
				
                if(iconShadow.getId()==R.id.downloadbtn){
                	
                	iconShadow.setBackgroundResource(R.drawable.main_toolbar_download_press);
                }else if(iconShadow.getId()==R.id.historybtn){
                  	iconShadow.setBackgroundResource(R.drawable.main_toolbar_history_press);
                }else if(iconShadow.getId()==R.id.setbtn){
                  	iconShadow.setBackgroundResource(R.drawable.main_toolbar_set_press);

                }else{
                	iconShadow.setVisibility(View.VISIBLE);
                	
                }
				break;
			case MotionEvent.ACTION_UP:
				shadowOnClick(v);
				if(iconShadow.getId()==R.id.downloadbtn){
	                	
	                	iconShadow.setBackgroundResource(R.drawable.main_toolbar_download);
	                }else if(iconShadow.getId()==R.id.historybtn){
	                  	iconShadow.setBackgroundResource(R.drawable.main_toolbar_history);
	                }else if(iconShadow.getId()==R.id.setbtn){
	                  	iconShadow.setBackgroundResource(R.drawable.main_toolbar_set);

	                }else{
	                	iconShadow.setVisibility(View.GONE);
	                	
	                }
				break;

			default:
				break;
			}

			return true;
		}
	};
	
	@Override
	protected void onPause() {
		isOnMainActivity = false;
		super.onPause();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	public void pauseDownloadAtExit() {
		ObrilorAndroidApp app = (ObrilorAndroidApp) getApplication();
		List<DownloadThread> tList = app.getThreadList();
		ArrayList<DownloadInfo> aList = app.getDownList();
		DownloadDao dlDao = new DownloadDao(this);
		dlDao.updateDownloadState(aList);
		dlDao.updateDownloadAmount(aList);
		// 数据库记录数与内存中的下载列表不一致时重建
		if (aList != null && aList.size() != dlDao.totalCount()) {
			dlDao.clearData();
			dlDao.iniDownloadInfos(aList);
		}
		// 暂停第一个正在下载的任务
		for (int i = 0; tList != null && i < tList.size(); i++) {
			if (tList.get(i).isdownloading()) {
				tList.get(i).pause();
				break;
			}
		}
	}

	private void getHotWord() {
		new NetWorkTask().execute(MainActivity.this,  46, null, "", mhotKeys);

	}

	/**
	 * 离线保存启动统计：启动类型、启动耗时、启动标志、分辨率、内存、磁盘总大小、磁盘可用大小
	 */
	private void saveStartData(int btype, long currentTime, int appStart) {
		String content = UploadUtils.offlineDataHeader("bootstrap") + ","
				+ btype + "," + currentTime + "," + appStart + ","
				+ Utils.getWidthPixels(this) + "*"
				+ Utils.getHeightPixels(this) + ","
				+ Utils.getTotalInternalMemory() + ","
				+ Utils.getDeviceMemory(this) + ","
				+ Utils.getDeviceAvailableMemory(this);
		UploadUtils.writeOfflineData(content, "ub_aphone_");

	}

	public boolean isCacheOverdue() {
		return false;
	}

	private void showDownloadTip()
	{
		if (new_download_tip!=null)
		{
			int uncompleteCount = new DownloadManager().getUncompletedCount(this);
			if (uncompleteCount >0)
			{
				new_download_tip.setVisibility(View.VISIBLE);
				new_download_tip.setText(""+uncompleteCount);
			}
			else
			{
				new_download_tip.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * upload log service
	 */
	private void uploadService() {
		Intent intent = new Intent(MainActivity.this, UploadLogService.class);
		intent.setAction("com.obrilor.video.mobile.report.UploadLogService");
		startService(intent);
	}
	
	private void setMainActivityInstance() {
		mMainActivity = this;
	}

	public static MainActivity getMainInstance() {
		return mMainActivity;
	}
	
	private void shadowOnClick(View v) {

		 Utils.upLoadHomeBtn(v.getId(), mBaseActivity);

		switch (v.getId()) {

		case R.id.rl_download:
			Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.hold);
			break;
			
		case R.id.ll_history:
			Intent intent2 = new Intent(MainActivity.this, HistoryActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.hold);
			break;
			
		case R.id.ll_set:
			final Intent intent3 = new Intent(MainActivity.this, SetActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.hold);
			break;
			
		case R.id.ll_choiceness:
			this.update_tip_layout.setVisibility(View.INVISIBLE);
			see = true;
			diff=0;
			Utils.NUM=0;
			break;
			
		case R.id.ll_movie:
			
			MainActivity.this.doGoNextActivity("media_channel_key","movie", new MovieActivity());
			
			break;

		case R.id.ll_tv:
			
			MainActivity.this.doGoNextActivity("media_channel_key","tv", new MovieActivity());
			
			break;
		case R.id.liveLayout:
			MainActivity.this.doGoNextActivity("", "", new LiveShowActivity());
			
			break;
		case R.id.ll_variety:

			MainActivity.this.doGoNextActivity("media_channel_key", "variety", new MovieActivity());

			break;
		case R.id.ll_cartoon:
			
			MainActivity.this.doGoNextActivity("media_channel_key","cartoon", new MovieActivity());
			break;
			

		case R.id.ll_talent_show:

			if (Utils.isAvailable(this)) {
				String requestProgramPageUrl = DataRequestUrl.GET_PRGRAM_PAGE_URL
						+ "&mediaid=" + "104127";
				programPage = new ProgramPage();
				new NetWorkTask().execute(MainActivity.this,
						58, mHandler,
						programPage, requestProgramPageUrl);
				fxHandler.sendEmptyMessage(3);
			} else {
				Intent intent1 = new Intent(this, ProgramActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("isnet", "1");
				intent1.putExtras(bundle1);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);	
			}
			break;
		case R.id.ll_hotapp:

			if (Utils.isAvailable(this)) {
				if (mHotApp.getHotAppUrl() != null && mHotApp.getState() != null &&"1".equals(mHotApp.getState())&&!"".equals(mHotApp.getHotAppUrl())){
						
						Intent intent_talent = new Intent(MainActivity.this, FeedBackActivity.class);
						intent_talent.putExtra("hotappurl", mHotApp.getHotAppUrl());
						intent_talent.putExtra("state", mHotApp.getState());
						startActivity(intent_talent);
						
				}else {
					
					Toast.makeText(this, R.string.loaddatafail, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.net_outage_tip, Toast.LENGTH_SHORT).show();
			}
			break;
				
		default:
			break;

		}
	}
	private void getHotAppInfo() {
		mHotApp =new HotApp();
		new NetWorkTask().execute(MainActivity.this,61, mHandler, mHotApp,DataRequestUrl.GET_HOTAPP_URL);
	}
	private boolean isShowHotApp(String state) {
		boolean notShowhotapp=false;
		if ("1".equals(state)) {
			hotApp.setVisibility(View.VISIBLE);
		}else {
			hotApp.setVisibility(View.INVISIBLE);
			notShowhotapp=true;
		}
		return notShowhotapp;
	}
	private boolean checkWlan1() {
		boolean iscan = false;
		if (!Utils.isCheckNetAvailable(BaseActivity.mBaseActivity)) {
			Toast.makeText(this, R.string.netdown, Toast.LENGTH_SHORT).show();
		} else {
			iscan = true;
		}
		return iscan;
	}
	
}
