/*
 * Full-screen activity that pages through large still pictures in a gallery and shows an "n/total"
 * title bar that a tap shows or hides. It loads further pages from the network as the user reaches
 * the last loaded picture, and it saves the current picture to the SD card. onCreate must find the
 * views before the title sizing and the intent data use them. Paging runs onItemSelected →
 * requestData → NetWorkTask (tag 44) → bindData, which refreshes the adapter, with isDataSuccess
 * allowing only one request at a time. Saving runs onClick → downImageToPhoto → LoadImageTask,
 * which checks the saved copy, then the image cache, then the network.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.featured.ObrilorGallery;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 大图浏览界面
 */
public class BrowseLargePicture extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, IBindData {
	/**
	 * Appended to the app's SD-card files directory to form the folder where saved pictures go.
	 */
	private static final String SAVED_PHOTO_PATH = "/save/";
	/**
	 * Created lazily in LoadImageTask as "/imgfiles/" under the same files directory, and read for
	 * cached copies named "<md5 of url>.dat".
	 */
	private File cacheDir = null;
	private File mSavedFile = null;
	private StillPicture stillPicture = null;
	// 理剧id
	private String id = "";
	/**
	 * Comes from the intent. It is used as the title's denominator and to stop paging once the
	 * last picture is reached.
	 */
	private int totalNum = 0;
	// 二次选中位置
	private int currentPosition = 0;

	private ObrilorGallery mGallery = null;
	// 大图浏览内容
	private BroseLargerAdapter broseLargerAdapter = null;
	// 页码
	private int page = 1;
	// 页个数
	private int pagesize = 30;
	/**
	 * 当请求数据失败,标示翻到的这一页数据请求失败
	 */
	private boolean isDataSuccess = true;
	private Toast mToast = null;
	// 标题头
	private RelativeLayout mTitleLayout = null;
	private Button mBackBtn = null;
	private ImageView mDownloadImage = null;
	private TextView mTitleTv = null;

	/**
	 * Result codes returned by LoadImageTask.doInBackground; EXIT means the file was already saved
	 * earlier.
	 */
	private static final int DOWNLOAD_IMAGE_SUCCESS = 0;
	private static final int DOWNLOAD_IMAGE_FAIL = DOWNLOAD_IMAGE_SUCCESS + 1;
	private static final int DOWNLOAD_IMAGE_EXIT = DOWNLOAD_IMAGE_FAIL + 1;

	/**
	 * Loaded once in initAmition and played by the gesture listener when the title bar is hidden
	 * or shown.
	 */
	private Animation mEnterAnimation = null;
	private Animation mExitAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mGestureDetector is created before initView registers mTouchListene, which reads it on
		// every touch.
		mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mGestureDetector = new GestureDetector(mGestureListener);
		// initView must run first, because initTitle and getData dereference mTitleTv,
		// mTitleLayout and mGallery, which it looks up.
		initView(); // 初始化
		initTitle(); // 初始化头部标题
		initAmition();
		getData(); // 获取数据
	}

	private void initAmition() {
		mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		mExitAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
	}

	/**
	 * 初始化标题头
	 */
	private void initTitle() {
		setTitleBarHide();
		setRightButtonHide();
		setDownloadButtonHide();
		setFilterHistoryBtnHide();

		// Width bands pick text size and bar height: up to 320 gives 18 and 54 px, 321–480 gives
		// 20 and 80, 481–720 gives 20 and 120, and anything else gives 25 and 136. For example, a
		// 600 px wide screen gets 20 and 120.
		int mWidthPixels = Utils.getWidthPixels(this);
		if (mWidthPixels <= 480 && mWidthPixels > 320) {
			mTitleTv.setTextSize(20);
			setBarHeight(80);
		} else if (mWidthPixels <= 320 && mWidthPixels > 0) {
			mTitleTv.setTextSize(18);
			setBarHeight(54);
		} else if (mWidthPixels <= 720 && mWidthPixels > 480) {
			mTitleTv.setTextSize(20);
			setBarHeight(120);
		} else if (mWidthPixels <= 800 && mWidthPixels > 720) {
			mTitleTv.setTextSize(25);
			setBarHeight(136);
		} else {
			mTitleTv.setTextSize(25);
			setBarHeight(136);
		}
	}

	/**
	 * 动态调整标题高度
	 * 
	 * @param highPx
	 */
	private void setBarHeight(int highPx) {
		// The new params carry no RelativeLayout rules, so only the width and height set here
		// apply to the title layout.
		RelativeLayout.LayoutParams parma = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, highPx);
		mTitleLayout.setLayoutParams(parma);
	}

	/**
	 * 获取intent传过来的数据
	 */
	private void getData() {
		// The extras "page", "position" and "totalNum" must be present as decimal strings, or
		// Integer.parseInt throws.
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			id = dataIntent.getStringExtra("id");
			stillPicture = (StillPicture) dataIntent
					.getSerializableExtra("stillPicture");
			page = Integer.parseInt(dataIntent.getStringExtra("page"));
			currentPosition = Integer.parseInt(dataIntent
					.getStringExtra("position"));
			totalNum = Integer.parseInt(dataIntent.getStringExtra("totalNum"));
			// The title is set from the intent's position before the gallery exists. An adapter is
			// only created here when a StillPicture was passed in.
			updateTitleText(currentPosition);
			if (stillPicture != null) {
				broseLargerAdapter = new BroseLargerAdapter(this,
						stillPicture.getPictureItems());
				mGallery.setAdapter(broseLargerAdapter);
				mGallery.setSelection(currentPosition);
			}
		}
	}

	/**
	 * 动态更新标题栏索引
	 * 
	 * @param currentPage
	 */
	private void updateTitleText(int currentPage) {
		// Converts the zero-based position to one-based, e.g. position 0 with totalNum 57 shows
		// "1/57".
		int count = currentPage + 1;
		mTitleTv.setText(count + "/" + totalNum);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 标题栏
		mTitleLayout = (RelativeLayout) findViewById(R.id.browse_large_picture_title_layout);
		// The title bar's touch listener returns true, so touches on the bar are consumed and do
		// not reach the gallery below.
		mTitleLayout.setOnTouchListener(mTouchListene);
		mDownloadImage = (ImageView) findViewById(R.id.browse_large_picture_btn_download);
		mBackBtn = (Button) findViewById(R.id.browse_large_picture_btn_back);
		mTitleTv = (TextView) findViewById(R.id.browse_large_picture_title_tv);
		mBackBtn.setOnClickListener(this);
		mDownloadImage.setOnClickListener(this);

		mGallery = (ObrilorGallery) findViewById(R.id.browse_large_picture_gally);
		mGallery.setSoundEffectsEnabled(false);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnTouchListener(mTouchListene);
		// One Toast is reused by changing its text, so a new message replaces the current one
		// instead of queueing. It is cancelled in onPause.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.browse_large_picture, null);
	}

	// 右上角下载按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browse_large_picture_btn_back: // 返回
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.browse_large_picture_btn_download:
			if (Utils.isSDcardExist()) {
				// Saving needs an SD card and at least 3 of whatever unit
				// Utils.getAvailableExternalMemory reports; otherwise a toast explains which check
				// failed.
				if (Utils.getAvailableExternalMemory() >= 3) {
					if (stillPicture != null
							&& stillPicture.getPictureItems().size() > 0) {
						// currentPosition is kept in step with the gallery by onItemSelected, so
						// this saves the picture currently on screen.
						downImageToPhoto(stillPicture.getPictureItems()
								.get(currentPosition).getLarge_pic());
					}
				} else {
					mToast.setText("SD卡剩余空间不足，请清理后再保存");
					mToast.show();
				}
			} else {
				mToast.setText(R.string.str_no_sdcard);
				mToast.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onClickLeftButton() {
		finish();
		// This exit plays a different transition from the back button and back key, which use
		// fade/hold.
		overridePendingTransition(0, R.anim.push_right_out);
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

	/**
	 * 记录存储位置
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The network check runs on every selection, so offline swiping shows the no-network toast
		// each time.
		updateTitleText(position);
		currentPosition = position;
		// 如果加载数据为空执行数据请求,如果有网
		if (Utils.isCheckNetAvailable(this)) {
			// A next page is requested only when the selected item is the last one loaded, more
			// pictures exist, and no request is pending. For example, with 30 items loaded and
			// totalNum 57, selecting position 29 raises page 1 to 2 and requests it.
			if (stillPicture != null
					&& stillPicture.getPictureItems().size() == (position + 1)) {
				if ((position + 1) < totalNum && isDataSuccess) {
					page++;
					requestData(page);
				}
			}
		} else {
			mToast.setText(R.string.about_not_net);
			mToast.show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 请求图片数据
	 */
	private void requestData(int mPage) {
		// With no local data, an empty StillPicture is created to be passed to the request.
		// Otherwise a page past getPagenum() is undone, and isDataSuccess stays false, which stops
		// further paging for this screen.
		if (stillPicture == null) { // 当本地数据等空时,执行请求
			stillPicture = new StillPicture();
		} else {
			if (mPage > stillPicture.getPagenum()) { // 请求次数多余数据
				page--;
				isDataSuccess = false;
				return;
			}
		}
		// Cleared before sending so onItemSelected issues no duplicate request until bindData sets
		// it back.
		isDataSuccess = false;
		// The page, the fixed pagesize of 30 and the drama id are appended as query parameters to
		// the base media-pictures URL.
		String url = DataRequestUrl.GET_MEDIA_PICTURES_DATA_URL + "&page="
				+ String.valueOf(mPage) + "&pagesize=" + String.valueOf(pagesize)
				+ "&id=" + id;
		// Passes this activity as the IBindData target, tag 44, fxHandler, the URL and
		// stillPicture; bindData later reads stillPicture's picture items.
		new NetWorkTask().execute(this, Integer.valueOf(44),
				fxHandler, url, stillPicture);
	}

	@Override
	public void bindData(int tag, Object object) {
		// Tag 44 matches the tag sent in requestData. On success the adapter is created or its
		// list refreshed; on failure page is rolled back, and in either case paging is re-enabled.
		if (tag == 44) {
			boolean isSuccess = (Boolean) object;
			if (isSuccess) {
				if (broseLargerAdapter == null) {
					broseLargerAdapter = new BroseLargerAdapter(this,
							stillPicture.getPictureItems());
					mGallery.setAdapter(broseLargerAdapter);
				} else {
					broseLargerAdapter.setStillPictureItems(stillPicture
							.getPictureItems());
					broseLargerAdapter.notifyDataSetChanged();
				}
			} else {
				page--;
			}
			isDataSuccess = true;
		}
	}

	/**
	 * 将图片保存到指定路径
	 * 
	 * @param url
	 */
	private void downImageToPhoto(String url) {
		// A null URL starts no task, so nothing is saved and no toast appears.
		if (url != null) { // 请求数据
			new LoadImageTask().execute(url);
		}
	}

	/**
	 * 异步加载加载网络图片方式
	 */
	private class LoadImageTask extends AsyncTask<Object, Integer, Object> {
		/**
		 * Set in doInBackground and read in onPostExecute on the UI thread. It stays null when the
		 * URL is null, in which case no toast is shown.
		 */
		private File downImageFile = null;

		@Override
		protected void onPostExecute(Object result) {
			if (downImageFile != null) {
				int downLoadType = (Integer) result;
				switch (downLoadType) {
				case DOWNLOAD_IMAGE_SUCCESS:
					mToast.setText("图片成功保存到(" + downImageFile.getAbsolutePath()
							+ ")");
					mToast.show();
					break;

				case DOWNLOAD_IMAGE_FAIL:
					mToast.setText("图片保存失败(" + downImageFile.getAbsolutePath()
							+ ")");
					mToast.show();
					break;

				case DOWNLOAD_IMAGE_EXIT:
					mToast.setText("图片已保存在(" + downImageFile.getAbsolutePath()
							+ ")");
					mToast.show();
					break;

				default:
					break;
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			String downloadUlr = (String) params[0];
			String fileName;
			int downType = DOWNLOAD_IMAGE_SUCCESS;
			if (downloadUlr != null) {
				if (mSavedFile == null) {
					mSavedFile = new File(
							Utils.getAppFilesDirBySDCard(BrowseLargePicture.this)
									+ SAVED_PHOTO_PATH);
				}

				if (cacheDir == null) {
					cacheDir = new File(Utils.getAppFilesDirBySDCard(BrowseLargePicture.this)
							+ "/imgfiles/");
				}
				if (!mSavedFile.exists()) {
					mSavedFile.mkdir();
				}
				// The saved file name is the MD5 of the URL, so the same picture always maps to
				// the same file, and a second save returns EXIT.
				fileName = Utils.getMD5Str(downloadUlr);
				downImageFile = new File(mSavedFile, fileName + ".jpg");
				if (downImageFile.exists()) { // 图片已经存在
					return DOWNLOAD_IMAGE_EXIT;
				} else {
					// 检查缓存是否存在
					if (cacheDir.exists()) {
						File cacheFile = new File(cacheDir, fileName + ".dat");
						if (cacheFile.exists()) {
							InputStream is;
							try {
								is = new FileInputStream(cacheFile);
								Utils.saveImage(is, downImageFile);
								return DOWNLOAD_IMAGE_SUCCESS;
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}
					try {
						Utils.getImageFromNet(downloadUlr, downImageFile);
						downType = DOWNLOAD_IMAGE_SUCCESS;
					} catch (IOException e) { // 图片下载失败
						e.printStackTrace();
						downType = DOWNLOAD_IMAGE_FAIL;
					}
				}
			}
			return downType;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes with the fade transition; repeated
		// events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with the addActivity call in onCreate so the holder does not keep a reference to
		// this finished screen.
		ActivityHolder.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private View.OnTouchListener mTouchListene = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean mOnTouched = false;
			// Gallery touches go to the gesture detector, touches on the title bar are consumed,
			// and any other view returns false.
			switch (v.getId()) {
			case R.id.browse_large_picture_gally:
				mOnTouched = mGestureDetector.onTouchEvent(event);
				break;
			case R.id.browse_large_picture_title_layout:
				mOnTouched = true;
				break;
			}
			return mOnTouched;
		}
	};

	/**
	 * Every callback returns false, so the gallery still receives the events and keeps scrolling.
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling hides the title bar if it is showing but never brings it back; only a single
			// tap shows it again.
			if (mTitleLayout.isShown()) {
				mTitleLayout.setAnimation(mExitAnimation);
				mTitleLayout.startAnimation(mExitAnimation);
				mTitleLayout.setVisibility(View.GONE);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mTitleLayout.isShown()) {
				mTitleLayout.startAnimation(mExitAnimation);
				mTitleLayout.setVisibility(View.GONE);
			} else {
				mTitleLayout.startAnimation(mEnterAnimation);
				mTitleLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}

	};
	/**
	 * Created in onCreate before any listener can use it.
	 */
	private GestureDetector mGestureDetector;

}
