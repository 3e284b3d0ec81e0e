package com.obrilor.video.talent.mediainfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.constants.Constants;
import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.domain.StillPicturesItem;
import com.obrilor.video.talent.domain.WonderfulComment;
import com.obrilor.video.talent.domain.WonderfulCommentItem;
import com.obrilor.video.talent.download.DownService;
import com.obrilor.video.talent.download.DownloadBroadcastReceiver;
import com.obrilor.video.talent.download.DownloadManager;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情页面的实现
 * 
 */
public class MediaInfoActivity extends BaseActivity implements IBindData {
	private static final String TAG = "MediaInfoActivity";
	/**
	 * 意图
	 */
	private Intent mIntentContent = null;
	/**
	 * 影片对象
	 */
	private Media mMedia = null;
	/**
	 * 精彩点评对象
	 */
	private ArrayList<WonderfulComment> mWonderfulComment = null;
	/**
	 * 影片类型
	 */
	private String mMtype = null;

	private ImageView mVideoCovere = null;// 影片海报

	private boolean isFirstSucceed = true;// 判断精彩点评第一页是否加载成功
	private boolean isConnect = false;// 标记是否已经网络连接
	private boolean isFirstConnect = false; // 判断是否第一次连接网络
	private boolean mIsFirstItem = false;
	private MyOnClickListener myOnClickListener;
	private MyOnTouchListener mOnTouchListener;

	private ImageLoader imageLoader = null;
	private StillPicture stillPicture = null;
	private String cNum;// 评论条数
	private String condition = "";
	private boolean rsmFlag = true;

	private TextView mVideoScore = null;
	private TextView mVideoSmallScore = null;
	private TextView mVideoDirectorTag = null;
	private TextView mVideoDirectorContent = null;
	private TextView mVideoActorTag = null;
	private TextView mVideoActorContent = null;
	private TextView mVideoTypeTag = null;
	private TextView mVideoTypeContent = null;
	private TextView mVideoYearTag = null;
	private TextView mVideoYearContent = null;
	private TextView txtLoadFailed = null;
	private TextView juqinghuaxuContent = null;
	private TextView mVideoVotenum = null;
	private TextView mvideoVotenumTag = null;
	private TextView mTxt_commentNum = null;
	private TextView mVideoBieMingContent,mVideoBieMingTag;
	private ProgressBar mProgressLoading = null;
	private RelativeLayout mediainfo = null;
	private RelativeLayout juqinhuaxuLayout = null;
	private RelativeLayout jqhxcontent = null;
	private RelativeLayout shapeLayout = null;
	// 精彩评论三行
	private RelativeLayout mItem1 = null;
	private RelativeLayout mItem2 = null;
	private RelativeLayout mItem3 = null;

	// 精彩评论头像，用户名,评分，评论内容
	private ImageView commentiv1, commentiv2, commentiv3;
	private TextView mName1, mName2, mName3;
	private RatingBar mRtBar1, mRtBar2, mRtBar3;
	private TextView mCommentContent1, mCommentContent2, mCommentContent3;
	private LinearLayout mLayoutCommentDown;
	private RelativeLayout mLayoutcommentUp;

	private ImageView stillPictureImage0 = null;
	private ImageView stillPictureImage1 = null;
	private ImageView stillPictureImage2 = null;
	private ImageView stillPictureImage3 = null;

	private String mPlots = "";
	private String mHuaxu = "";
	private int currentPage = 1;
	private String connectUrl;

	private LinearLayout stillPictureLayout = null;

	private ImageView medialine3 = null;

	private DownloadBroadcastReceiver downBroadcastReceiver;

	// 播放按钮
	private RelativeLayout mplayLayout = null;
	private ImageView mplayIcon = null;
	private TextView mplayTv = null;

	// 下载按钮
	private RelativeLayout mdownLoadLayout = null;
	private ImageView mdownLoadIcon = null;
	private TextView mDownLoadTv = null;

	// 订阅按钮
	private RelativeLayout mdingyueLayout = null;
	private ImageView mdingyueIcon = null;
	private TextView mDingYueTv = null;

	private boolean isClickedPlayer = false;
	private boolean isClickedDownload = false;

	/** 延时恢复播放(0)和下载(1)按钮的可点击状态 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 clears the play guard and message 1 clears the download guard. Both are
			// sent 2000 ms after an accepted tap.
			switch (msg.what) {
			case 0:
				isClickedPlayer = false;
				break;
			case 1:
				isClickedDownload = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 初始化界面 */
	private void initView() 
	{
		// 影片海报
		mVideoCovere = (ImageView) findViewById(R.id.videoCover);
		// 评分
		mVideoVotenum = (TextView) findViewById(R.id.videoVotenum);
		// 评小分
		mVideoSmallScore = (TextView) findViewById(R.id.videoSmallScore);
		// 评分
		mVideoScore = (TextView) findViewById(R.id.videoScore);
		// 导演
		mVideoDirectorTag = (TextView) findViewById(R.id.videoDirectorTag);
		// 导演
		mVideoDirectorContent = (TextView) findViewById(R.id.videoDirectorContent);
		// 演员
		mVideoActorTag = (TextView) findViewById(R.id.videoActorTag);
		// 演员
		mVideoActorContent = (TextView) findViewById(R.id.videoActorContent);
		// 类型
		mVideoTypeTag = (TextView) findViewById(R.id.videoTypeTag);
		// 类型
		mVideoTypeContent = (TextView) findViewById(R.id.videoTypeContent);
		// 年代
		mVideoYearContent = (TextView) findViewById(R.id.videoYearContent);
		// 年代
		mVideoYearTag = (TextView) findViewById(R.id.videoYearTag);
		// 参与用户数量
		mvideoVotenumTag = (TextView) findViewById(R.id.videoVotenumTag);
		// 影片海报加载框
		mProgressLoading = (ProgressBar) findViewById(R.id.progressLoading);
		// 别名
		mVideoBieMingTag = (TextView) findViewById(R.id.bieming);
		mVideoBieMingContent = (TextView) findViewById(R.id.biemingcontent);

		stillPictureImage0 = (ImageView) findViewById(R.id.mediainfo_activity_cutphotoiv0);
		stillPictureImage1 = (ImageView) findViewById(R.id.mediainfo_activity_cutphotoiv1);
		stillPictureImage2 = (ImageView) findViewById(R.id.mediainfo_activity_cutphotoiv2);
		stillPictureImage3 = (ImageView) findViewById(R.id.mediainfo_activity_cutphotoiv3);

		stillPictureLayout = (LinearLayout) findViewById(R.id.stillphotolayout);
		stillPictureLayout.setVisibility(View.GONE);

		juqinhuaxuLayout = (RelativeLayout) findViewById(R.id.juqingjianjiehuxulayout);
		juqinghuaxuContent = (TextView) findViewById(R.id.juqinghuaxucontent);

		mTxt_commentNum = (TextView) findViewById(R.id.txt_wonderNum);
		mItem1 = (RelativeLayout) findViewById(R.id.item1);
		mItem2 = (RelativeLayout) findViewById(R.id.item2);
		mItem3 = (RelativeLayout) findViewById(R.id.item3);

		mediainfo = (RelativeLayout) findViewById(R.id.mediainfolayout);
		if (mediainfo != null) 
		{
			mediainfo.setVisibility(View.GONE);
		}
		shapeLayout = (RelativeLayout) findViewById(R.id.shapelayout);
		commentiv1 = (ImageView) findViewById(R.id.itemiv1);
		commentiv2 = (ImageView) findViewById(R.id.itemiv2);
		commentiv3 = (ImageView) findViewById(R.id.itemiv3);

		mName1 = (TextView) findViewById(R.id.itemname1);
		mName2 = (TextView) findViewById(R.id.itemname2);
		mName3 = (TextView) findViewById(R.id.itemname3);

		mRtBar1 = (RatingBar) findViewById(R.id.ratingbar1);
		mRtBar2 = (RatingBar) findViewById(R.id.ratingbar2);
		mRtBar3 = (RatingBar) findViewById(R.id.ratingbar3);

		mCommentContent1 = (TextView) findViewById(R.id.contenttv1);
		mCommentContent2 = (TextView) findViewById(R.id.contenttv2);
		mCommentContent3 = (TextView) findViewById(R.id.contenttv3);

		txtLoadFailed = (TextView) findViewById(R.id.loadfailde);
		mplayLayout = (RelativeLayout) findViewById(R.id.playmedia);
		mplayIcon = (ImageView) findViewById(R.id.mediaplayiv);
		mplayTv = (TextView) findViewById(R.id.meidaplaytv);

		mdownLoadLayout = (RelativeLayout) findViewById(R.id.downloadmedia);
		mdownLoadIcon = (ImageView) findViewById(R.id.downloadiv_media);
		mDownLoadTv = (TextView) findViewById(R.id.downloadtv_media);

		mdingyueLayout = (RelativeLayout) findViewById(R.id.dingyuemedia);
		mdingyueIcon = (ImageView) findViewById(R.id.dingyueivmedia);
		mDingYueTv = (TextView) findViewById(R.id.dingyuetvmedia);

		mLayoutcommentUp = (RelativeLayout) findViewById(R.id.areaComment);
		mLayoutCommentDown = (LinearLayout) findViewById(R.id.itemcontent);

		medialine3 = (ImageView) findViewById(R.id.medialine3);
		medialine3.setVisibility(View.GONE);

		jqhxcontent = (RelativeLayout) findViewById(R.id.contentandarrow);

		// 初始化标题
		initTitle();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		setTitileBarBackgColor(Color.WHITE);
		setRightButtonBackground(R.drawable.commonshare);
		setRightButtonWidhtAndHight(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setRightButtonText("");
		// 设置左侧名称和按钮的显示
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setLeftButtonText("");
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		int screenWidth = Utils.getWidthPixels(MediaInfoActivity.this);
		// Title sizes depend on screen width in pixels. Widths above 800, and a width of 0 or
		// less, use the same values as the 720 to 800 band.
		if (screenWidth <= 480 && screenWidth > 320) 
		{
			setTitleSize(20);
			setTitleBarHeight(80);
			setTitleWidhtAndHight(316, 80);
			setRightButtonMargin(8);
		} else if (screenWidth <= 320 && screenWidth > 0) 
		{
			setTitleSize(18);
			setTitleWidhtAndHight(208, 54);
			setTitleBarHeight(54);
		} else if (screenWidth <= 720 && screenWidth > 480) 
		{

			setTitleSize(20);
			setTitleBarHeight(120);
			setTitleWidhtAndHight(460, 120);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);

		} else if (screenWidth <= 800 && screenWidth > 720) 
		{
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);

		} else 
		{
			setTitleSize(25);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
			setRightButtonMargin(7);
			setTitleWidhtAndHight(500, 136);

		}
		// mMedia is already set here because onCreate calls getIntentData before initView.
		if (mMedia != null) 
		{
			String titleText = mMedia.getName();
			if (!Utils.isEmpty(titleText)) 
			{
				setTitleFontColor(Color.BLACK);
				setTitleMaxLines(2);
				setTitleText(titleText);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		BaseActivity.mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		// Cleared here so the openMediaDialogTask started below fills the page when it finishes.
		// Its onPostExecute sets the flag back to true.
		rsmFlag = false;
		setLeftButtonText(R.string.back);
		setRightButtonText(R.string.download);
		setDownloadButtonShow();
		setDownloadButtonText(R.string.play);
		setFilterHistoryBtnHide();
		// This must run before initView. initTitle reads mMedia for the title, and the comment and
		// picture requests below read mMedia.getMid().
		getIntentData();
		initView();
		// 弹出影片对话框
		new openMediaDialogTask().execute();
		// 获取影片剧照信息
		getStillPicturesData();
		// 获取精彩点评数据
		getCommentData();
		setListener();
		// 影片详情上报
		Utils.mediaViewReported(this, mMedia.getMtype(), mMedia.getMid(), 0, "0");
	}

	// 获取传来的数据
	public void getIntentData() 
	{

		mIntentContent = getIntent();
		if (mIntentContent != null) //影片对象
		{
			// The media arrives under "media_key" and the condition under "condition", matching
			// the keys this class puts when starting MediaInfoListActivity.
			mMedia = (Media) mIntentContent.getSerializableExtra("media_key"); 
			//影片类型
			mMtype = mMedia.getMtype(); 
			//条件
			condition = (String) mIntentContent.getSerializableExtra("condition"); 
		}

	}

	/** 设置监听器 */
	public void setListener() {
		// The comment rows and retry text use clicks. The buttons and pictures use a touch
		// listener so they can show a pressed state before the action runs on release.
		myOnClickListener = new MyOnClickListener();
		mOnTouchListener = new MyOnTouchListener();

		mLayoutcommentUp.setOnClickListener(myOnClickListener);
		mItem1.setOnClickListener(myOnClickListener);
		mItem2.setOnClickListener(myOnClickListener);
		mItem3.setOnClickListener(myOnClickListener);
		jqhxcontent.setOnClickListener(myOnClickListener);

		stillPictureLayout.setOnTouchListener(mOnTouchListener);
		mplayLayout.setOnTouchListener(mOnTouchListener);
		mdownLoadLayout.setOnTouchListener(mOnTouchListener);
		mdingyueLayout.setOnTouchListener(mOnTouchListener);

		txtLoadFailed.setOnClickListener(myOnClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//启动广播
		IntentFilter intentFilter = new IntentFilter();
		// This is registered in onStart and unregistered in onStop, so the receiver exists only
		// while the activity is visible.
		intentFilter.addAction("com.obrilor.video.download");
		//创建广播接收器
		downBroadcastReceiver = new DownloadBroadcastReceiver();
		registerReceiver(downBroadcastReceiver, intentFilter, Constants.BROADCAST_PERMISSION, null);
		downBroadcastReceiver.setmViedoDownload(rightButton);
		downBroadcastReceiver.setView(null);
	}

	/**
	 * 拆分字符串
	 * 
	 * @param originalstr
	 * @param str
	 * @return
	 */
	public String[] splitString(String originalstr, String str, int limit) {
		// Returns null for an empty or whitespace-only string, so callers must check for null. A
		// null originalstr throws.
		if (originalstr.trim().length() == 0) {
			return null;
		}

		return originalstr.split(str, limit);
	}

	private void showBehindPlots(Media entity) 
	{
		if (juqinghuaxuContent != null && entity != null) {
			mPlots = entity.getPlots();

			mPlots = Utils.replaceBlank(mPlots);
			mHuaxu = entity.getBehind();

			mHuaxu = Utils.replaceBlank(mHuaxu);

			if (juqinghuaxuContent != null) {
				if (!Utils.isEmpty(mPlots) && !Utils.isEmpty(mHuaxu)) {
					// A plot of 70 or more characters is shown alone, and a shorter one gets the
					// behind-the-scenes text appended. The result is then cut by setjqhxStr.
					if (mPlots.length() >= 70) {
						setjqhxStr(mPlots);
					} else {
						String strofjqhx = mPlots + mHuaxu;
						setjqhxStr(strofjqhx);
					}
				} else if (Utils.isEmpty(mPlots) && !Utils.isEmpty(mHuaxu)) {
					setjqhxStr(mHuaxu);
				} else if (!Utils.isEmpty(mPlots) & Utils.isEmpty(mHuaxu)) {
					setjqhxStr(mPlots);
				} else {
					// With neither plot nor behind-the-scenes text, the whole section is hidden.
					if (juqinhuaxuLayout != null) {
						juqinhuaxuLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void setjqhxStr(String mstrofjqhx) {
		// Text longer than 70 characters is cut to its first 65 plus "...". For example, 100
		// characters become 68 shown. Exactly 70 is shown whole, and an empty string leaves the
		// view unchanged.
		if (mstrofjqhx.length() > 70) {
			String subline = mstrofjqhx.substring(0, 65);
			subline += "...";
			juqinghuaxuContent.setText(subline);
			LogUtil.e(TAG, "设置的剧情和花絮" + subline + "---------------");
		} else if (mstrofjqhx.length() > 0 && mstrofjqhx.length() <= 70) {
			juqinghuaxuContent.setText(mstrofjqhx);
			LogUtil.e(TAG, "设置的剧情和花絮" + mstrofjqhx + "----------------");
		}
	}

	/**
	 * 打开影片详情对话框
	 * 
	 * @param context
	 * @param mMedia
	 */
	private void openMediaDialog(Context context, Media mMedia) 
	{
		if (mMedia != null) 
		{
			mHuaxu = mMedia.getBehind();
			// 设置剧名
			if ("tv".equals(mMtype) || "cartoon".equals(mMtype) 
					|| "variety".equals(mMtype)) 
			{
				showBehindPlots(mMedia);
				String mMediaName = mMedia.getName();
				if (mMediaName != null && mMediaName.length() > 0)
					setTitleText(mMediaName);

				// 评分
				String votenum = mMedia.getVotenum();
				if (!Utils.isEmpty(votenum)) {
					mVideoVotenum.setText(votenum);
				} else {
					mVideoVotenum.setText("0");
				}
				// 评分
				String mKarma = mMedia.getKarma();
				if (!Utils.isEmpty(mKarma) && mKarma.length() > 0) {
					// "\\." escapes the dot, since split takes a regex and a bare "." would match
					// every character. Limit 0 drops trailing empty parts, so "8." splits to
					// ["8"].
					String[] strings = splitString(mKarma, "\\.", 0);
					if (strings != null) {
						mVideoScore.setVisibility(View.VISIBLE);
						mVideoSmallScore.setVisibility(View.VISIBLE);
						// For example, "7.5" shows "7" with ".5", "7.0" shows "7" with the small
						// score hidden, and "8" shows "8" alone.
						if (strings.length > 1) {
							mVideoScore.setText(strings[0]);
							if ("0".equals(strings[1])) {
								mVideoSmallScore.setVisibility(View.GONE);
							} else {
								mVideoSmallScore.setText("." + strings[1]);
							}
						} else if (strings.length == 1) {
							mVideoScore.setText(strings[0]);
							mVideoSmallScore.setVisibility(View.GONE);
						} else {
							mVideoScore.setText("0");
							mVideoSmallScore.setVisibility(View.GONE);
						}
					}
				} else {
					mVideoScore.setText("0");
					mVideoSmallScore.setVisibility(View.GONE);
				}
				// Variety shows hosts in the director row and hides the actor row.
				if ("variety".equals(mMtype)) {
					StringBuilder comperebuilder = new StringBuilder();
					String[] compere = mMedia.getCompere();
					mVideoDirectorTag.setText(R.string.host);
					mVideoActorTag.setVisibility(View.GONE);
					mVideoActorContent.setVisibility(View.GONE);
					if (compere != null && compere.length > 0) {
						for (int i = 0; i < compere.length; i++) {
							comperebuilder.append(compere[i] + " ");
						}
						String comperes = comperebuilder.toString();
						mVideoDirectorContent.setText(comperes);
					} else {
						mVideoDirectorTag.setVisibility(View.GONE);
						mVideoDirectorContent.setVisibility(View.GONE);
					}
				} else {
					mVideoActorTag.setText(R.string.zhuyan);
					mVideoDirectorTag.setText(R.string.daoyan);
					StringBuilder lactorbuilder = new StringBuilder();
					String lactors = "";
					// 演员
					String[] lactor = mMedia.getLactor();
					if (lactor != null && lactor.length > 0) {
						for (int i = 0; i < lactor.length; i++) {
							lactorbuilder.append(lactor[i] + " ");
						}
						lactors = lactorbuilder.toString();
						mVideoActorContent.setText(lactors);
					} else {
						mVideoActorContent.setVisibility(View.GONE);
						mVideoActorTag.setVisibility(View.GONE);
					}

				}
				// 影片别名
				StringBuilder biemingbuilder = new StringBuilder();
				String[] bieming = mMedia.getName_ot();
				String biemingStr = "";
				if (mVideoBieMingContent != null) {
					if (bieming != null && bieming.length > 0) {
						biemingbuilder.append(bieming[0]);
						biemingStr = biemingbuilder.toString();
						mVideoBieMingContent.setText(biemingStr);
					} else {
						mVideoBieMingTag.setTag(View.GONE);
						mVideoBieMingContent.setVisibility(View.GONE);
					}
				}

				// 导演
				StringBuilder directorbuilder = new StringBuilder();
				String directors = "";
				// This runs for variety too. A non-empty director list overwrites the host names
				// set above, while an empty one leaves the host row untouched.
				String[] director = mMedia.getDirector();
				if (director != null && director.length > 0) {
					for (int i = 0; i < director.length; i++) {
						directorbuilder.append(director[i] + " ");
					}
					directors = directorbuilder.toString();
					mVideoDirectorContent.setText(directors);
				} else {
					if (!"variety".equals(mMtype)) {
						mVideoDirectorTag.setVisibility(View.GONE);
						mVideoDirectorContent.setVisibility(View.GONE);
					}
				}
				// 类型
				StringBuilder catesbuilder = new StringBuilder();
				String cate = "";
				String[] cates = mMedia.getCates();
				if (cates != null && cates.length > 0) {
					for (int i = 0; i < cates.length; i++) {
						catesbuilder.append(cates[i] + " ");
					}
					cate = catesbuilder.toString();
					mVideoTypeContent.setText(cate);
				} else {
					mVideoTypeTag.setVisibility(View.GONE);
					mVideoTypeContent.setVisibility(View.GONE);
				}
				// 年代
				String mRinfo = mMedia.getRinfo();
				if (mRinfo != null && mRinfo.length() > 0) {
					mVideoYearContent.setText(mRinfo);
				} else {
					mVideoYearTag.setVisibility(View.GONE);
					mVideoYearContent.setVisibility(View.GONE);
				}

			} else if ("movie".equals(mMtype)) {
				showBehindPlots(mMedia);
				// 影片名称
				setTitleText(mMedia.getName());
				String votenum = mMedia.getVotenum();
				if (!Utils.isEmpty(votenum)) {
					mVideoVotenum.setText(votenum);
				} else {
					mVideoVotenum.setText("0");
				}
				// 评分
				String mKarma = mMedia.getKarma();
				if (!Utils.isEmpty(mKarma) && mKarma.length() > 0) {
					String[] strings = splitString(mKarma, "\\.", 0);
					if (strings != null) {
						mVideoScore.setVisibility(View.VISIBLE);
						mVideoSmallScore.setVisibility(View.VISIBLE);
						// This is the same score split as the tv branch. For example, "6.3" shows
						// "6" and ".3".
						if (strings.length > 1) {
							mVideoScore.setText(strings[0]);
							if ("0".equals(strings[1])) {
								mVideoSmallScore.setVisibility(View.GONE);
							} else {
								mVideoSmallScore.setText("." + strings[1]);
							}
						} else if (strings.length == 1) {
							mVideoScore.setText(strings[0]);
							mVideoSmallScore.setVisibility(View.GONE);
						} else {
							mVideoScore.setText("0");
							mVideoSmallScore.setVisibility(View.GONE);
						}
					}
				} else {
					mVideoScore.setText("0");
					mVideoSmallScore.setVisibility(View.GONE);
				}
				// 演员
				StringBuilder lactorbuilder = new StringBuilder();
				String lactors = "";
				String[] lactor = mMedia.getLactor();
				if (lactor != null && lactor.length > 0) {
					for (int i = 0; i < lactor.length; i++) {
						lactorbuilder.append(lactor[i] + " ");
					}
					lactors = lactorbuilder.toString();
					// Only the movie branch trims the trailing space left by the join. For
					// example, ["A","B"] becomes "A B".
					lactors = lactors.substring(0, lactors.length()-1);
					mVideoActorContent.setText(lactors);
				} else {
					mVideoActorTag.setVisibility(View.GONE);
					mVideoActorContent.setVisibility(View.GONE);
				}
				// 导演
				StringBuilder directorbuilder = new StringBuilder();
				String directors = "";
				String[] director = mMedia.getDirector();
				if (director != null && director.length > 0) {
					for (int i = 0; i < director.length; i++) {
						directorbuilder.append(director[i] + " ");
					}
					directors = directorbuilder.toString();
					mVideoDirectorContent.setText(directors);
				} else {
					mVideoDirectorTag.setVisibility(View.GONE);
					mVideoDirectorContent.setVisibility(View.GONE);
				}
				// 类型
				StringBuilder catesbuilder = new StringBuilder();
				String cate = "";
				String[] cates = mMedia.getCates();
				if (cates != null && cates.length > 0) {
					for (int i = 0; i < cates.length; i++) {
						catesbuilder.append(cates[i] + " ");
					}
					cate = catesbuilder.toString();
					mVideoTypeContent.setText(cate);
				} else {
					mVideoTypeTag.setVisibility(View.GONE);
					mVideoTypeContent.setVisibility(View.GONE);
				}
				// 年代
				String mRinfo = mMedia.getRinfo();
				if (mRinfo != null && mRinfo.length() > 0) {
					mVideoYearContent.setText(mRinfo);
				} else {
					mVideoYearTag.setVisibility(View.GONE);
					mVideoYearContent.setVisibility(View.GONE);
				}

			}
			// 影片别名
			StringBuilder biemingbuilder = new StringBuilder();
			// Only the first alternative name is shown. This block runs for every media type after
			// the type-specific fields.
			String[] bieming = mMedia.getName_ot();
			String biemingStr = "";
			if (mVideoBieMingContent != null) {
				if (bieming != null && bieming.length > 0) {
					biemingbuilder.append(bieming[0]);
					biemingStr = biemingbuilder.toString();
					mVideoBieMingContent.setText(biemingStr);
				} else {
					mVideoBieMingTag.setVisibility(View.GONE);
					mVideoBieMingContent.setVisibility(View.GONE);
				}
			}
			// The page was hidden in initView and is shown only after its fields are filled.
			if (mediainfo != null) {
				mediainfo.setVisibility(View.VISIBLE);
			}
			// 影片海报
			imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(mMedia.getPicture(), mVideoCovere, mProgressLoading, 673320,
					R.drawable.meida_default_icon);

		}
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This points the shared base reference back at this activity when it returns to the
		// foreground.
		BaseActivity.mBaseActivity = this;
		Utils.isPlayerCrashSystem = false; 
		//右侧按钮
		setRightButtonText(""); 
		super.onResume();
	}

	/** 得到精彩点评的数据 */
	private void getCommentData() {
		// isConnect is set once the full comment list has been opened. After that this preview
		// request is no longer sent.
		if (mMedia != null && !isConnect) {
			// 设置控件不可见
			setCommentVisible(mItem1, false);
			setCommentVisible(mItem2, false);
			setCommentVisible(mItem3, false);

			txtLoadFailed.setText(R.string.pull_to_refresh_footer_refreshing_label);
			txtLoadFailed.setVisibility(View.VISIBLE);
			int pageSize = 16;
			// The request is for page currentPage with 16 entries per page. The empty list created
			// below is filled by NetWorkTask and read back in bindData under tag 45.
			String commentUrl = DataRequestUrl.GET_MEDIA_COMMENT_DATA_URL + "&id=" + mMedia.getMid() + "&page="
					+ currentPage + "&pagesize=" + pageSize;
			//创建精彩点评集合
			mWonderfulComment = new ArrayList<WonderfulComment>();
			new NetWorkTask().execute(this, 45, fxHandler, mWonderfulComment, commentUrl);

		}
	}

	/** 停止 */
	protected void onStop() {
		// The null check and reset stop a second unregister from throwing if onStop runs twice
		// without an onStart in between.
		if (downBroadcastReceiver != null) {
			unregisterReceiver(downBroadcastReceiver); // 解除注册
			downBroadcastReceiver = null; // 对象消除
		}
		super.onStop();
	}

	/** 清除 */
	protected void onDestroy() {
		ActivityHolder.getInstance().removeActivity(this);
		mIntentContent = null;
		mMedia = null;
		mMtype = null;
		mVideoCovere = null;
		mVideoScore = null;
		mVideoSmallScore = null;
		mVideoVotenum = null;
		mVideoActorTag = null;
		mVideoActorContent = null;
		mVideoDirectorTag = null;
		mVideoDirectorContent = null;
		mVideoTypeContent = null;
		mVideoYearContent = null;
		mProgressLoading = null;
		downBroadcastReceiver = null;
		// Clearing this makes playMedia and downloadMedia skip scheduling the guard reset.
		mHandler = null;
		stillPicture = null;
		stillPictureLayout = null;
		stillPictureImage0 = null;
		stillPictureImage1 = null;
		stillPictureImage2 = null;
		super.onDestroy();
	}

	@Override
	/** 点击后退按钮 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A repeat count of 0 makes holding the back key finish the activity only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	/** 设置当前的显示内容 */
	protected View setContentView() {
		return inflater.inflate(R.layout.mediainfo_activity_new, null);
	}

	@Override
	/** 设置左侧按钮的监听 */
	protected void onClickLeftButton() {
		// 直接关闭当前的画面
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * 播放影片
	 */
	private void playMedia() {
		// Taps within 2000 ms of an accepted tap are ignored. mHandler's message 0 clears the
		// flag.
		if (!isClickedPlayer) {
			isClickedPlayer = true;
			// mHandler is cleared in onDestroy, hence the null check.
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
			if (Utils.isCheckNetAvailable(mBaseActivity)) {
				if ("movie".equals(mMtype)) {
					ArrayList<MediaItem> items = mMedia.getGylang();
					// Movies play the first getGylang item. Its purl must be non-empty and contain
					// "play", otherwise a dialog is shown instead.
					MediaItem mediaItem = !items.isEmpty() ? items.get(0) : null;
					if (mediaItem != null) {
						mediaItem.setMediatype(mMedia.getMtype());
					}
					Utils.startWaitingDialog(MediaInfoActivity.this);
					//定义服务
					Intent intent = new Intent(this, DownService.class);
					stopService(intent);
					if (mediaItem != null && !Utils.isEmpty(mediaItem.getPurl())
							&& mediaItem.getPurl().indexOf("play") != -1) {
						// 跳转到播放页面
						Utils.startPlayerFirst(MediaInfoActivity.this, mMedia, mediaItem, condition);
						Utils.closeWaitingDialog();
					} else {
						Utils.closeWaitingDialog();
						Utils.showDialog(null, getString(R.string.player_sure), null,
								getString(R.string.player_uri_isnull), true);
					}
				} else {
					// 进入影片信息列表页面
					Intent intent = new Intent(MediaInfoActivity.this, MediaInfoListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("media_key", mMedia);
					mBundle.putString("condition", condition);
					intent.putExtras(mBundle);
					intent.putExtra("MEDIA_OPERATION", true);
					MediaInfoActivity.this.startActivity(intent);
					MediaInfoActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			} else {
				Toast.makeText(this, R.string.netdown, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 下载影片
	 */
	private void downloadMedia() 
	{
		// This report runs on every tap, including taps ignored by the guard below.
		Utils.upLoadHomeBtn(16, MediaInfoActivity.this);
		// Like playMedia, this uses a 2000 ms guard. mHandler's message 1 clears it.
		if (!isClickedDownload) {
			isClickedDownload = true;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(1, 2000);
			}
			if ("movie".equals(mMtype)) //电影
			{
				MediaItem mediaItem = mMedia.getGylang().get(0);
				mediaItem.setMediatype(mMedia.getMtype());
				DownloadManager downManager = new DownloadManager();
				downManager.addDownloadTask(MediaInfoActivity.this,
						mediaItem, null, null);
				// A null condition becomes "" before it is passed to the report.
				if (condition == null || "".equals(condition)) {
					condition = "";
				} 
				String fileNameStr = mediaItem.getHashid() + ".mp4";
				// The upload report is sent only for the first download of this file name.
				if (Utils.isFirstDownload(getApplicationContext(), fileNameStr)) 
				{
					Utils.toUploadReport(
							MediaInfoActivity.this,
							mediaItem,
							condition, "2");
				}
			} else {
				// 进入影片信息列表页面
				Intent intent = new Intent(MediaInfoActivity.this,
						MediaInfoListActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("media_key", mMedia);
				mBundle.putString("condition", condition);
				intent.putExtras(mBundle);
				intent.putExtra("MEDIA_OPERATION", true);
				// downloadflag tells the list activity that it was opened from the download button
				// rather than the play button.
				intent.putExtra("downloadflag", true);
				MediaInfoActivity.this.startActivity(intent);
				MediaInfoActivity.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}
		}
	}

	@Override
	protected void onClickDownloadButton() {

	}

	@Override
	/** 点击右侧的按钮 */
	protected void onClickRightButton() 
	{
		//跳转到软件分享
		programShare(); 

	}

	@Override
	/** 绑定数据的方法 */
	public void bindData(int tag, Object object) 
	{
		super.bindData(tag, object);
		if (tag == 26) 
		{
			// 判断数据是否为获取到了
			if (object != null) {
				// For tag 26 the object is the MediaItem to play, and playback starts only when it
				// is non-null.
				Utils.startPlayerFirst(MediaInfoActivity.this, mMedia,
						(MediaItem) object, condition);
				Utils.closeWaitingDialog();
			}
		} else if (tag == 44) //剧照
		{

			// The object for tag 44 is a Boolean success flag. The picture data itself was filled
			// into stillPicture by NetWorkTask. A null object would fail on unboxing.
			boolean pictureFlag = (Boolean) object;
			if (pictureFlag) 
			{
				if (stillPicture != null) 
				{
					if (stillPicture.getPictureItems() != null && stillPicture.getPictureItems().size() > 0) 
					{
						// 加载bitmap
						loadFourStillPictureBitmap(stillPicture);
						stillPictureLayout.setVisibility(View.VISIBLE);
						medialine3.setVisibility(View.VISIBLE);
					} else 
					{
						if (stillPictureLayout != null && medialine3 != null) {
							stillPictureLayout.setVisibility(View.GONE);
							medialine3.setVisibility(View.GONE);
						}
					}
				} else {
					if (stillPictureLayout != null && medialine3 != null) {
						stillPictureLayout.setVisibility(View.GONE);
						medialine3.setVisibility(View.GONE);
					}
				}
			} else {
				if (stillPictureLayout != null && medialine3 != null) {
					stillPictureLayout.setVisibility(View.GONE);
					medialine3.setVisibility(View.GONE);
				}
			}
		} else if (tag == 45) //精彩点评
		{
			// 判断精彩点评是否获取数据
			boolean isHasFlag = (Boolean) object;
			// 判断数据是否获取,且数据是否有效
			if (isHasFlag && mWonderfulComment != null
					&& mWonderfulComment.size() > 0) {
				// isFirstConnect is true only after the retry branch in MyOnClickListener. A
				// success on that path opens the full comment list instead of filling the three
				// preview rows.
				if (!isFirstConnect) {
					isFirstSucceed = true;
					txtLoadFailed.setVisibility(View.GONE);
					// The total comment count is taken from the first element of the result list
					// only.
					String num = mWonderfulComment.get(0).getNum();
					setcNum(num);
					// "".equals and "0".equals are safe on a null num, so the null check can come
					// after them.
					if (!"".equals(num) && !"0".equals(num) && num != null
							&& mTxt_commentNum != null) {
						mTxt_commentNum.setText(getString(R.string.info_head)
								+ num + getString(R.string.info_end));
						mTxt_commentNum.setVisibility(View.VISIBLE);
					}
					// 设置精彩点评的内容
					handleDianPingComment(mWonderfulComment);
				} else // 点击后重新加载成功，进入多条评论页面
				{
					isFirstConnect = false;
					isConnect = true;
					fxHandler.sendEmptyMessage(2);
					Intent mIntent = new Intent(this,
							WonderCommentActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("comment", mWonderfulComment);
					mBundle.putString("mid", mMedia.getMid());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

			} else //数据为空或者后者连接错误
			{
				// On the retry path a failure only shows a toast. On the initial load it clears
				// isFirstSucceed, so the next tap on a comment area requests the page again.
				if (isFirstConnect) {
					fxHandler.sendEmptyMessage(2);
					Toast.makeText(this, R.string.loaddatafail,
							Toast.LENGTH_SHORT).show();
				} else {
					handleDianPingComment(mWonderfulComment);
					// With isFirstSucceed false, MyOnClickListener sends a new request instead of
					// opening WonderCommentActivity.
					isFirstSucceed = false;
					txtLoadFailed.setVisibility(View.VISIBLE);
					txtLoadFailed.setText(R.string.load_failde);
					mTxt_commentNum.setVisibility(View.GONE);
				}

			}
		}
	}

	/** 处理精彩点评的数据 */
	private void handleDianPingComment(
			ArrayList<WonderfulComment> mWonderfulComment) {
		if (mWonderfulComment != null && mWonderfulComment.size() > 0) {
			ArrayList<WonderfulCommentItem> mCommentList = new ArrayList<WonderfulCommentItem>();
			mCommentList = mWonderfulComment.get(0).getContent();
			if (mCommentList != null) {
				// At most three rows are shown, and extra items are ignored. An empty list shows
				// the load-failed text.
				if (mCommentList.size() >= 3) {
					setCommentVisible(mItem1, true);
					setCommentVisible(mItem2, true);
					setCommentVisible(mItem3, true);
					setCommentData(mCommentList, 0, commentiv1, mName1,
							mRtBar1, mCommentContent1);
					setCommentData(mCommentList, 1, commentiv2, mName2,
							mRtBar2, mCommentContent2);
					setCommentData(mCommentList, 2, commentiv3, mName3,
							mRtBar3, mCommentContent3);
				} else if (mCommentList.size() == 2) 
				{
					setCommentData(mCommentList, 0, commentiv1, mName1,
							mRtBar1, mCommentContent1);
					setCommentData(mCommentList, 1, commentiv2, mName2,
							mRtBar2, mCommentContent2);
					setCommentVisible(mItem1, true);
					setCommentVisible(mItem2, true);
					setCommentVisible(mItem3, false);

				} else if (mCommentList.size() == 1) 
				{
					setCommentData(mCommentList, 0, commentiv1, mName1,
							mRtBar1, mCommentContent1);
					setCommentVisible(mItem1, true);
					setCommentVisible(mItem2, false);
					setCommentVisible(mItem3, false);

				} else 
				{
					// 设置控件不可见
					setCommentVisible(mItem1, false);
					setCommentVisible(mItem2, false);
					setCommentVisible(mItem3, false);

					txtLoadFailed.setText(R.string.loaddatafail);
					txtLoadFailed.setVisibility(View.VISIBLE);
				}
			} else 
			{
				// 设置控件不可见
				setCommentVisible(mItem1, false);
				setCommentVisible(mItem2, false);
				setCommentVisible(mItem3, false);
			}
		} else {
			// 设置控件不可见
			setCommentVisible(mItem1, false);
			setCommentVisible(mItem2, false);
			setCommentVisible(mItem3, false);
		}
	}

	private void setCommentData(ArrayList<WonderfulCommentItem> mCommentList,
			int position, ImageView touxiang, TextView yonghuming,
			RatingBar pingfen, TextView content) {
		// An out-of-range position leaves the row untouched.
		if (position < mCommentList.size() && position >= 0) {
			// 用户名字
			yonghuming.setText(mCommentList.get(position).getUname());
			// 评论内容
			content.setText(mCommentList.get(position).getContent());
			// 评分
			pingfen.setNumStars(5);
			pingfen.setEnabled(false);
			float rating;
			// A missing or non-numeric star value falls back to a rating of 4.5 instead of
			// failing.
			try {
				rating = Float.valueOf(mCommentList.get(position).getStars());
			} catch (Exception e) {
				e.printStackTrace();
				rating = 4.5f;
			}
			pingfen.setRating(rating);
			// 头像
			if (imageLoader == null) {
				imageLoader = new ImageLoader(this);
			}
			imageLoader.DisplayImage(mCommentList.get(position).getUhpic(),
					touxiang, R.drawable.pic_null);
		}
	}

	private void setCommentVisible(RelativeLayout item, boolean flag) {
		if (item != null) {
			if (flag) {
				item.setVisibility(View.VISIBLE);
			} else {
				item.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 控制面板数据显示
	 */
	private class openMediaDialogTask extends AsyncTask {

		@Override
		protected void onPreExecute() // 预处理
		{
			LogUtil.e(TAG, "openMediaDialogTask onPreExecute()===============");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) // 完毕后返回
		{

			// The first completion after onCreate fills the page, because onCreate sets rsmFlag to
			// false. Once rsmFlag is true, a completion only touches the right button and leaves
			// the page alone.
			if (rsmFlag)
			{
				if (!mIsFirstItem) {
					if (rightButton != null) {
						rightButton.setEnabled(true);
						rightButton.setClickable(true);
						rightButton
								.setText(R.string.download);
					}
				}
			} else {
				LogUtil.e(TAG, "openMediaDialogTask onPostExecute()===============");
				// 弹出影片信息
				openMediaDialog(MediaInfoActivity.this, mMedia);
			}

			rsmFlag = true;

			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			LogUtil.e(TAG, "openMediaDialogTask doInBackground()===============begin");
			try {
				// This runs on the background thread because it opens a DownloadDao lookup. Any
				// exception is swallowed, and mIsFirstItem then keeps its previous value.
				setWhetherFirstMediaItem();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	@Override
	protected void onScreenSlideToLeft() {

	}

	@Override
	protected void onScreenSlideToRight() {

	}

	public String getConnectUrl() {
		return connectUrl;
	}

	public void setConnectUrl(String connectUrl) {
		this.connectUrl = connectUrl;
	}

	public String getcNum() {
		return cNum;
	}

	public void setcNum(String cNum) {
		this.cNum = cNum;
	}

	private void setWhetherFirstMediaItem() {
		// 判断是否为第一播放条目
		if ("movie".equals(mMtype)) {
			ArrayList<MediaItem> items = mMedia.getGylang();
			MediaItem mediaItem = items.get(0);
			DownloadDao dao = new DownloadDao(this);
			// The key is the item's hashid plus ".mp4", the same file name downloadMedia passes to
			// Utils.isFirstDownload. mIsFirstItem holds the negation of dao.isFirst.
			if (!dao.isFirst(mediaItem.getHashid() + ".mp4")) {
				mIsFirstItem = true;
			} else {
				mIsFirstItem = false;
			}
		}
	}

	/**
	 * 获取影片剧照
	 */
	private void getStillPicturesData() 
	{
		stillPicture = new StillPicture();
		// No request is sent for a null or empty mid. In that case the still picture layout stays
		// hidden as initView left it.
		if (mMedia.getMid() != null && !"".equals(mMedia.getMid())) 
		{
			// This asks for page 1 with up to 30 pictures, though only the first four are shown.
			// The argument order is url then target, the reverse of the comment request.
			String url = DataRequestUrl.GET_MEDIA_PICTURES_DATA_URL + "&page=1"
					+ "&pagesize=30" + "&id=" + mMedia.getMid();
			new NetWorkTask()
					.execute(this, 44, fxHandler,
							url, stillPicture);
		}
	}

	/**
	 * 加载影片剧照
	 */
	private void loadFourStillPictureBitmap(StillPicture pictureData) 
	{
		if (pictureData != null) 
		{
			List<StillPicturesItem> pictureList = pictureData.getPictureItems();
			if (pictureList != null && pictureList.size() > 0) 
			{
				// At most four pictures fill the four fixed slots and any extra ones are ignored.
				// With fewer than four, the trailing slots keep their previous image.
				if (pictureList.size() >= 4) 
				{
					for (int i = 0; i < 4; i++) 
					{
						switch (i) 
						{
						case 0:
							showLoadStillPicture(stillPictureImage0,
									pictureList.get(0));
							break;
						case 1:
							showLoadStillPicture(stillPictureImage1,
									pictureList.get(1));
							break;
						case 2:
							showLoadStillPicture(stillPictureImage2,
									pictureList.get(2));
							break;
						case 3:
							showLoadStillPicture(stillPictureImage3,
									pictureList.get(3));
							break;
						}
					}
				} else {
					for (int i = 0; i < pictureList.size(); i++) {
						switch (i) {
						case 0:
							showLoadStillPicture(stillPictureImage0,
									pictureList.get(0));
							break;
						case 1:
							showLoadStillPicture(stillPictureImage1,
									pictureList.get(1));
							break;
						case 2:
							showLoadStillPicture(stillPictureImage2,
									pictureList.get(2));
							break;
						case 3:
							showLoadStillPicture(stillPictureImage3,
									pictureList.get(3));
							break;
						}
					}
				}
			}
		}
	}

	private void showLoadStillPicture(ImageView imageView,
			StillPicturesItem stillPicturesItem) 
	{
		if (imageView != null) 
		{
			// The loader is created lazily and shared by the cover, the comment avatars and the
			// still pictures.
			if (imageLoader == null) 
			{
				imageLoader = new ImageLoader(this);
			}
			imageLoader.DisplayImage(stillPicturesItem.getSmall_pic(),
					imageView, R.drawable.media_still_picture_moren_bg);
		}
	}

	/**
	 * 跳转到详细介绍界面
	 * @param typeStr
	 * @param contentStr
	 */
	public void goNext(String typeStr, String contentStr) 
	{
		// The detail page gets its text through the "type" and "content" extras.
		Intent mIntent = new Intent(MediaInfoActivity.this, MediaInfoDetailActivity.class);
		mIntent.putExtra("type", typeStr);
		mIntent.putExtra("content", contentStr);
		startActivity(mIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public class MyOnTouchListener implements View.OnTouchListener 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// DOWN shows the pressed look, and UP restores it and runs the action. CANCEL only
			// restores. The action runs on any ACTION_UP, even one outside the view's bounds.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.equals(mplayLayout))
				{ 
					setPlayButtonChange(true);
				} 
				if (v.equals(mdownLoadLayout)) 
				{
					setDownLoadChange(true);
				} 
				if (v.equals(mdingyueLayout)) 
				{
					setDingyueChange(true);
				} 
				if (v.equals(stillPictureLayout)) 
				{
					shapeLayout.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (v.equals(mplayLayout)) 
				{ 
					// 设置播放的选中状态下的背景色和播放图标的背景色
					setPlayButtonChange(false);
					// 播放影片
					playMedia();
				} 
				if (v.equals(mdownLoadLayout)) { // 对于缓存文字的设置
					setDownLoadChange(false);
					// 开始影片下载
					downloadMedia();
				} 
				if (v.equals(mdingyueLayout)) { // 对于订阅文字的设置
					setDingyueChange(false);
				} 
				if (v.equals(stillPictureLayout)) 
				{// 隐藏剧照遮罩层，进入精彩剧照页面
					shapeLayout.setVisibility(View.GONE);
					Intent stillIntent = new Intent(MediaInfoActivity.this, StillPictureInfo.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", mMedia.getMid());
					mBundle.putString("media_name", mMedia.getName());
					mBundle.putSerializable("stillPicture", stillPicture);
					stillIntent.putExtras(mBundle);
					startActivity(stillIntent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (v.equals(mplayLayout)) { // 将播放按钮设置成未选中状态
					setPlayButtonChange(false);
				}
				if (v.equals(mdownLoadLayout)) { // 将缓存按钮设置成未选中状态
					setDownLoadChange(false);
				}
				if (v.equals(mdingyueLayout)) { // 将订阅将按钮设置成未选中状态
					setDingyueChange(false);
				}
				if (v.equals(stillPictureLayout)) { // 隐藏剧照遮罩层
					shapeLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			// Returning true is what keeps the later ACTION_UP and ACTION_CANCEL events coming to
			// this view.
			return true;
		}

	}

	/**
	 * 播放按钮选中状态切换
	 * @param pressed
	 */
	private void setPlayButtonChange(Boolean pressed) 
	{
		if (mplayLayout != null) 
		{
			Resources localResources = getBaseContext().getResources();
			// true shows the pressed colors and icon, and false restores the normal ones.
			if (pressed.booleanValue()) 
			{
				mplayLayout.setBackgroundResource(R.color.liveclickbg);
				mplayIcon.setBackgroundResource(R.drawable.ic_play_press_media);
				ColorStateList localColorStateList = localResources.getColorStateList(R.color.mediatextclick);
				if ((localColorStateList != null) && (mplayTv != null)) 
				{
					mplayTv.setTextColor(localColorStateList);
				}
			} else 
			{
				mplayLayout.setBackgroundResource(R.color.mediacontrolbg);
				mplayIcon.setBackgroundResource(R.drawable.ic_play_media);
				ColorStateList localColorStateList = localResources.getColorStateList(R.color.mediacontrolcolor);
				if ((localColorStateList != null) && (mplayTv != null))
				{
					mplayTv.setTextColor(localColorStateList);
				}
			}
		}

	}

	/**
	 * 下载按钮选中状态切换
	 * @param pressed
	 */
	private void setDownLoadChange(Boolean pressed) 
	{
		if (mdownLoadLayout != null) 
		{
			Resources localResources = getBaseContext().getResources();
			if (pressed.booleanValue()) 
			{
				mdownLoadLayout.setBackgroundResource(R.color.liveclickbg);
				mdownLoadIcon.setBackgroundResource(R.drawable.ic_download_press_media);
				ColorStateList localColorStateList = localResources
						.getColorStateList(R.color.mediatextclick);
				if ((localColorStateList != null) && (mDownLoadTv != null)) 
				{
					mDownLoadTv.setTextColor(localColorStateList);
				}
			} else 
			{
				mdownLoadLayout.setBackgroundResource(R.color.mediacontrolbg);
				mdownLoadIcon.setBackgroundResource(R.drawable.ic_download_media);
				ColorStateList localColorStateList = localResources
						.getColorStateList(R.color.mediacontrolcolor);
				if ((localColorStateList != null) && (mDownLoadTv != null)) 
				{
					mDownLoadTv.setTextColor(localColorStateList);
				}
			}
		}
	}

	/**
	 * 分享函数
	 */
	private void programShare() 
	{
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append(getString(R.string.program_share));
		// For example, the text reads share text, then 《name》！, then the address label, a colon,
		// the url and 。, then the app download address. Parts whose value is empty are skipped.
		if (mMedia != null) 
		{
			String mediaName = mMedia.getName();
			if (!Utils.isEmpty(mediaName)) 
			{
				sbuilder.append("《");
				sbuilder.append(mediaName);
				sbuilder.append("》！");
			}
			String shareUrl = mMedia.getShareUrl();
			LogUtil.e(TAG, "分享Url" + shareUrl);
			if (!Utils.isEmpty(shareUrl)) 
			{
				sbuilder.append(getString(R.string.program_watch_address));
				sbuilder.append(":");
				sbuilder.append(mMedia.getShareUrl());
				sbuilder.append("。");
			}
		}
		sbuilder.append(getString(R.string.app_download_address));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.program_share_title));
		shareIntent.putExtra(Intent.EXTRA_TEXT, sbuilder.toString());
		// This flag is set on the share intent before it is wrapped in the chooser.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * 订阅按钮选中状态切换
	 * @param pressed
	 */
	private void setDingyueChange(Boolean pressed) 
	{
		if (mdingyueLayout != null) 
		{
			Resources localResources = getBaseContext()
					.getResources();
			if (pressed.booleanValue()) 
			{
				mdingyueLayout.setBackgroundResource(R.color.liveclickbg);
				mdingyueIcon.setBackgroundResource(R.drawable.ic_add_press_media);
				ColorStateList localColorStateList = localResources
						.getColorStateList(R.color.mediatextclick);
				if ((localColorStateList != null) && (mDingYueTv != null)) {
					mDingYueTv.setTextColor(localColorStateList);
				}
			} else {
				mdingyueLayout.setBackgroundResource(R.color.mediacontrolbg);
				mdingyueIcon.setBackgroundResource(R.drawable.ic_add_media);
				ColorStateList localColorStateList = localResources
						.getColorStateList(R.color.mediacontrolcolor);
				if ((localColorStateList != null) && (mDingYueTv != null)) {
					mDingYueTv.setTextColor(localColorStateList);
				}
			}
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item3:
			case R.id.item2:
			case R.id.item1:
			case R.id.areaComment:
			case R.id.loadfailde: // 多条评论展示
				// After a successful first load, a tap opens the full list. If the list is null,
				// the tap retries page 1 and bindData opens the list once that succeeds.
				if (isFirstSucceed) // 判断是不是第一页加载成功了
				{
					if (mWonderfulComment != null) {
						// 设置数据加载的状态
						isFirstConnect = false;
						isConnect = true;
						fxHandler.sendEmptyMessage(2);
						// 跳转到多条评论的页面
						Intent mIntent = new Intent(MediaInfoActivity.this,
								WonderCommentActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("comment", mWonderfulComment);
						mBundle.putString("mid", mMedia.getMid());
						mIntent.putExtras(mBundle);
						MediaInfoActivity.this.startActivity(mIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else // 第一页未加载成功，点击重新加载数据
					{
						isFirstConnect = true;
						int pageSize = 16;
						// The retry always starts again from page 1.
						currentPage = 1;
						String commentUrl = DataRequestUrl.GET_MEDIA_COMMENT_DATA_URL +
								"&id=" + mMedia.getMid() + "&page=" + currentPage +"&pagesize=" + pageSize;
						setConnectUrl(commentUrl);
						mWonderfulComment = new ArrayList<WonderfulComment>();
						fxHandler.sendEmptyMessage(3);
						new NetWorkTask().execute(MediaInfoActivity.this, 45, fxHandler, mWonderfulComment,
								commentUrl);
					}

				} else 
				{
					// After a failed first load, a tap resends the preview request unless the full
					// list was already opened.
					if (mMedia != null && !isConnect) 
					{
						txtLoadFailed.setText(R.string.pull_to_refresh_footer_refreshing_label);
						int pageSize = 16;
						String commentUrl = DataRequestUrl.GET_MEDIA_COMMENT_DATA_URL + "&id="+ mMedia.getMid() + "&page=" 
						+ currentPage + "&pagesize=" +pageSize;
						mWonderfulComment = new ArrayList<WonderfulComment>();
						new NetWorkTask().execute(MediaInfoActivity.this,
								45, fxHandler,
								mWonderfulComment, commentUrl);
					}
				}
				break;
			case R.id.contentandarrow: // 进入剧情简介页面
				if (mMedia != null) {
					// The detail page opens only if there is plot or behind-the-scenes text.
					if (!Utils.isEmpty(mMedia.getPlots())|| !Utils.isEmpty(mMedia.getBehind())) 
					{
						// 跳转到剧情简介页面
						Intent intent = new Intent(MediaInfoActivity.this, MediaInfoDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("mMedia", mMedia);
						intent.putExtras(mBundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				break;
			default:
				break;
			}
		}

	}
}
