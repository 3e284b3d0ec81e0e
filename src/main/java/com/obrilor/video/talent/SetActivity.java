/*
 * Settings screen built on BaseActivity. It styles the shared title bar as a white bar with a
 * black Settings title and a back button. Clicks on its three rows open the about page, the
 * feedback page or a system share chooser. It registers with ActivityHolder while alive and sets
 * BaseActivity.mBaseActivity to itself, so code that reads that static field uses this screen once
 * it is created.
 */
package com.obrilor.video.talent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.obrilor.video.talent.about.AboutMeActivity;
import com.obrilor.video.talent.feedback.FeedBackActivity;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.Utils;

/**
 * 系统设置页面activity
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout mabout = null, mfeedback = null;
	private RelativeLayout shareFriendsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.getInstance().addActivity(this);
		initUserCommentTitle();
		initComponent();
	}

	@Override
	protected void onDestroy() {
		// Balances the addActivity calls made during creation.
		ActivityHolder.getInstance().removeActivity(this);
		mabout = null;
		mfeedback = null;
		super.onDestroy();
	}

	private void initComponent() {
		mabout = (RelativeLayout) findViewById(R.id.setaboutlayout);
		mfeedback = (RelativeLayout) findViewById(R.id.setfeedbacklayout);
		shareFriendsLayout = (RelativeLayout) findViewById(R.id.set_activity_share_layout);
		mabout.setOnClickListener(this);
		mfeedback.setOnClickListener(this);
		shareFriendsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row opens its target with the fade / hold transition; the share row does the same
		// after the chooser starts.
		case R.id.setaboutlayout:
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, AboutMeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.setfeedbacklayout:
			Intent intent1 = new Intent();
			intent1.setClass(SetActivity.this, FeedBackActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.set_activity_share_layout:
			shareToFriends();
			break;
		}

	}

	@Override
	protected View setContentView() {
		// Returns the page body inflated from setting_activity with no parent view.
		return inflater.inflate(R.layout.setting_activity, null);
	}

	@Override
	protected void onClickLeftButton() {
		// The back button and the back key both close with the same hold / push_bottom_out
		// animation pair.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press is consumed; every other key returns false without
		// reaching the superclass handler.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ActivityHolder.getInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);// 动画
			flag = true;
		}
		return flag;
	}
	
	private void shareToFriends(){
		Intent intent= new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_to_friends_content));     
		// NEW_TASK is set on the send intent, and the chooser, titled with the activity title,
		// lets the user pick the target app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	private void initUserCommentTitle() {
		ActivityHolder.getInstance().addActivity(this);
		// ObrilorBoradcastReceiver reads this static field for device and network details in its
		// download report.
		BaseActivity.mBaseActivity = this;
		setTitileBarBackgColor(Color.WHITE);
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setDownloadButtonHide();
		setRightButtonHide();
		setRankBtnHide();
		setFilterHistoryBtnHide();
		setTitleButtonShow();
		setTitleSize();
		setCommentTitleColor(Color.BLACK);
		setCommentTitleShow();
		setCommentTitleText(getString(R.string.setting));
	}
	
	private void setTitleSize() {
		// Sizes are picked by exact screen width in pixels. Only 800, 720 and 320 have their own
		// values; every other width gets the last branch. The title width is set only for 800 and
		// 720.
		if (Utils.getWidthPixels(this) == 800) {
			setCommentTitleSize(25);
			setTitleBarHeight(135);
			setLeftButtonMargin(31);
			setTitleWidhtAndHight(220, LayoutParams.WRAP_CONTENT);
		} else if (Utils.getWidthPixels(this) == 720) {
			setCommentTitleSize(21);
			setLeftButtonMargin(31);
			setTitleBarHeight(120);
			setTitleWidhtAndHight(200, LayoutParams.WRAP_CONTENT);
		} else if (Utils.getWidthPixels(this) == 320) {
			setCommentTitleSize(18);
			setLeftButtonMargin(1);
			setTitleBarHeight(55);
		} else {
			setCommentTitleSize(19);
			setLeftButtonMargin(1);
			setTitleBarHeight(80);
		}
	}
}
