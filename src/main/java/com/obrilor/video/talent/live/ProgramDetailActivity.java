/*
 * Shows the details of one Media object passed in under "media_key": name, hosts, categories,
 * broadcast info, plot with behind-the-scenes text, and up to four still-picture thumbnails. Any
 * empty text field falls back to the zanwu string. Tapping the still-picture strip requests a page
 * of pictures with tag 44. The result arrives in bindData, which opens StillPictureInfo with the
 * filled StillPicture.
 */
package com.obrilor.video.talent.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.domain.StillPicturesItem;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.mediainfo.StillPictureInfo;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.List;

public class ProgramDetailActivity extends BaseActivity implements IBindData {
	private Media mMedia = null;
	private Intent mIntentContent;
	LinearLayout ll_juzhao = null;
	StillPicture stillPicture = null;
	private TextView tvName = null;
	private TextView tvCompere = null;
	private TextView tvType = null;
	private TextView tvDate = null;
	private TextView tvPlotAndBehind = null;
	private ImageView stillPictureImage0 = null;
	private ImageView stillPictureImage1 = null;
	private ImageView stillPictureImage2 = null;
	private ImageView stillPictureImage3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntentData has to run first, because initView ends in setViewContent, which
		// dereferences mMedia.
		getIntentData();
		initView();
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.programdetail_activity, null);
	}

	@Override
	protected void onClickLeftButton() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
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

	private void initView() {
		initProgramTitle();
		ll_juzhao = (LinearLayout) findViewById(R.id.ll_juzhao);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCompere = (TextView) findViewById(R.id.tv_compere);
		tvType = (TextView) findViewById(R.id.tv_mtype);
		tvDate = (TextView) findViewById(R.id.tv_rinfo);
		tvPlotAndBehind = (TextView) findViewById(R.id.tv_plotandbehind);
		stillPictureImage0 = (ImageView) findViewById(R.id.iv1);
		stillPictureImage1 = (ImageView) findViewById(R.id.iv2);
		stillPictureImage2 = (ImageView) findViewById(R.id.iv3);
		stillPictureImage3 = (ImageView) findViewById(R.id.iv4);
		ll_juzhao.setOnClickListener(viewClickListener);
		setViewContent();
	}

	private void initProgramTitle() {
		setTitleText(R.string.program_detail);
		setTitleFontColor(Color.BLACK);
		setLeftButtonText("");
		setTitileBarBackgColor(Color.WHITE);
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setRightButtonHide();
		setFilterHistoryBtnHide();
		setDownloadButtonHide();

		// Chooses title size and bar height by screen width. A width of 540 falls into 481–720 and
		// gets size 20, height 120 and a left margin of 17. Widths above 800, or not positive, get
		// 25 and 136 with no margin set.
		int deviceWidthPixels = Utils.getWidthPixels(this);
		if (deviceWidthPixels <= 480
				&& deviceWidthPixels > 320) {
			setTitleSize(20.0F);
			setTitleBarHeight(80);
		} else if (deviceWidthPixels <= 320
				&& deviceWidthPixels > 0) {
			setTitleSize(18.0F);
			setTitleBarHeight(54);
		} else if (deviceWidthPixels <= 720
				&& deviceWidthPixels > 480) {
			setTitleSize(20.0F);
			setTitleBarHeight(120);
			setLeftButtonMargin(17);
		} else if (deviceWidthPixels <= 800
				&& deviceWidthPixels > 720) {
			setTitleSize(25.0F);
			setTitleBarHeight(136);
			setLeftButtonMargin(17);
		} else {
			setTitleSize(25.0F);
			setTitleBarHeight(136);
		}
	}

	/**
	 * 获取传过来的数据
	 */
	private void getIntentData() {
		mIntentContent = getIntent();
		if (mIntentContent != null) {
			mMedia = (Media) mIntentContent.getSerializableExtra("media_key");
		}
	}

	private void setViewContent() {
		// 节目名称
		String mMediaName = mMedia.getName();
		if (mMediaName != null && mMediaName.length() > 0) {
			tvName.setText(mMediaName);
		} else {
			tvName.setText(R.string.zanwu);
		}
		// 主持人
		StringBuilder comperebuilder = new StringBuilder();
		String[] compere = mMedia.getCompere();
		if (compere != null && compere.length > 0) {
			for (int i = 0; i < compere.length; i++) {
				// Each name is followed by a space, so "A","B" shows as "A B " with a trailing
				// space.
				comperebuilder.append(compere[i] + " ");
			}
			String comperes = comperebuilder.toString();
			tvCompere.setText(comperes);
		} else {
			tvCompere.setText(R.string.zanwu);
		}

		// 节目分类
		StringBuilder catesbuilder = new StringBuilder();
		String[] cate = mMedia.getCates();
		if (cate != null && cate.length > 0) {
			for (int i = 0; i < cate.length; i++) {
				catesbuilder.append(cate[i] + " ");
			}
			String cates = catesbuilder.toString();
			tvType.setText(cates);
		} else {
			tvType.setText(R.string.zanwu);
		}

		// 播出时间
		String mRinfo = mMedia.getRinfo();
		if (mRinfo != null && mRinfo.length() > 0) {
			tvDate.setText(mRinfo);
		} else {
			tvDate.setText(R.string.zanwu);
		}

		// 剧情和花絮
		String plotAndBehind = null;
		String mPlot = mMedia.getPlots();
		if (mPlot != null && mPlot.length() > 0) {
			plotAndBehind = mPlot;
		}
		String mHuaxu = mMedia.getBehind();
		if (mHuaxu != null && mHuaxu.length() > 0) {
			if (plotAndBehind == null) {
				plotAndBehind = mHuaxu;
			} else {
				// Plot and behind-the-scenes text are joined with no separator. Either one alone
				// is shown as it is, and zanwu appears only when both are null or empty.
				plotAndBehind += mHuaxu;
			}
		}
		if (plotAndBehind != null && plotAndBehind.length() > 0) {
			tvPlotAndBehind.setText(plotAndBehind);
		} else {
			tvPlotAndBehind.setText(R.string.zanwu);
		}
		//剧照
		loadFourPictureBitmap(mMedia);
	}

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getStillPicturesData();
		}
	};

	private void getStillPicturesData() {
		// A new StillPicture is created on every tap and handed to NetWorkTask to fill; bindData
		// later reads this same instance.
		stillPicture = new StillPicture();
		if (Utils.isCheckNetAvailable(this)) {
			// The request is sent only when the media id is non-null and non-empty; otherwise the
			// tap shows nothing.
			if (mMedia.getMid()!=null && !"".equals(mMedia.getMid())) {
				// fxHandler gets message 3 before the request and message 2 on every bindData
				// callback, whatever its tag.
				fxHandler.sendEmptyMessage(3);
				// Asks for page 1 with a page size of 30 for this media id.
				String url = DataRequestUrl.GET_MEDIA_PICTURES_DATA_URL + "&page=1"
						+ "&pagesize=30" + "&id=" + mMedia.getMid();
				new NetWorkTask().execute(this, 44, null, url, stillPicture);
			}
		} else {
			Toast.makeText(this, getString(R.string.net_message_erro),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		fxHandler.sendEmptyMessage(2);
		// For tag 44 the result object is cast to Boolean, and only true goes on to the checks on
		// the picture items before navigating.
		if (tag == 44
				&& ((Boolean) object).booleanValue()) {
			if (stillPicture == null || mMedia.getMid() == null
					|| stillPicture.getPictureItems() == null) {
				Toast.makeText(this, "未读到数据", Toast.LENGTH_LONG).show();
			} else {
				Intent stillIntent = new Intent(this, StillPictureInfo.class);
				Bundle mBundle = new Bundle();
				// The bundle carries the id, the media name and the filled StillPicture to
				// StillPictureInfo.
				mBundle.putString("id", mMedia.getMid());
				mBundle.putString("media_name", mMedia.getName());
				mBundle.putSerializable("stillPicture", stillPicture);
				stillIntent.putExtras(mBundle);
				startActivity(stillIntent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}

	/**
	 * 异步4加载剧照图片
	 * 
	 * @param media
	 */
	private void loadFourPictureBitmap(Media media) {
		
		if (media != null) {
			List<StillPicturesItem>  pictureList = media.getPdPics();
			if(pictureList != null && pictureList.size()>0) {
				int length = pictureList.size();
				// Only the first four items get an ImageView; later items fall to default and are
				// ignored. A null or empty list hides the whole ll_juzhao strip instead.
				for (int i=0;i<length;i++) {
					switch (i) {
					case 0:
						stillPictureImage0.setVisibility(View.VISIBLE);
						 showLoadStillPicture(stillPictureImage0,pictureList.get(0));
						break;
					case 1:
						stillPictureImage1.setVisibility(View.VISIBLE);
						showLoadStillPicture(stillPictureImage1,pictureList.get(1));
						break;
					case 2:
						stillPictureImage2.setVisibility(View.VISIBLE);
						showLoadStillPicture(stillPictureImage2,pictureList.get(2));
						break;
					case 3:
						stillPictureImage3.setVisibility(View.VISIBLE);
						showLoadStillPicture(stillPictureImage3,pictureList.get(3));
						break;
						default:
							break;
			}
		}
			}else {
				ll_juzhao.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示图片
	 *
	 * @param imageView
	 * @param stillPicturesItem
	 */
	private void showLoadStillPicture(ImageView imageView,
									  StillPicturesItem stillPicturesItem) {

		// Loads the item's small picture into the view, with a default still-picture drawable
		// passed as the placeholder; a null view is skipped.
		if (imageView != null) {
			// Each call builds a new ImageLoader.
			ImageLoader imageLoader = new ImageLoader(this);

			imageLoader.DisplayImage(stillPicturesItem.getSmall_pic(), imageView,
					R.drawable.media_still_picture_moren_bg);

		}
	}

}
