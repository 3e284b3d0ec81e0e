/*
 * Shows the options of one filter category as a list, with a check mark on the current choice, and
 * hands the tapped position back to the activity that opened it. The option list, the current
 * choice's text, a result code and a title all arrive as extras on the launching intent. A tap
 * writes the position under "select" into that same intent and finishes with the received code as
 * the result code. The activity is registered with ActivityHolder in onCreate and removed again in
 * onDestroy.
 */
package com.obrilor.video.talent.videoclassify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;

import java.util.ArrayList;

/**
 * 点击title弹出的选择框.
 */
public class MediaClassifySelectionActivity extends BaseActivity {

	private static final String TAG = "MediaClassifySelectionActivity";

	private ListView selectfilter;
	private ArrayList<MainIndexItem> dataList;
	private MediaClassifySelectionAdapter selectAdapter;
	private String checkText;
	private int request;
	private Intent selectFilterIntent;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		setLeftButtonText(R.string.net_back);
		setRightButtonHide();
		setFilterHistoryBtnHide();
		LogUtil.i(TAG, "onCreate");
		selectfilter = (ListView) findViewById(R.id.filterlv);
		selectfilter.setCacheColorHint(Color.TRANSPARENT);
		selectfilter.setOnItemClickListener(itemClickListener);
		selectFilterIntent = this.getIntent();
		if (selectFilterIntent != null) {
			// The adapter compares rows against checkText, and the rows are read from
			// "filter_key".
			dataList = (ArrayList<MainIndexItem>) selectFilterIntent
					.getSerializableExtra("filter_key");
			checkText = selectFilterIntent.getStringExtra("checkText");
			// The caller must put an Integer under this key. It is unboxed here and later becomes
			// the result code given to setResult.
			request = (Integer) selectFilterIntent
					.getSerializableExtra("selectpostionbyuser");
			title = (String) selectFilterIntent.getSerializableExtra("title");
			selectAdapter = new MediaClassifySelectionAdapter(this, dataList,
					checkText);
			selectfilter.setAdapter(selectAdapter);
		}
		setTitle(title);
	}

	public void setTitle(String title) {
		if (title != null) {
			// Splits the title on the R.string.an text and shows only the part after the first
			// separator. For example, "X<sep>Y" is shown as the R.string.xuanze text followed by
			// "Y". A title without the separator is shown whole after that prefix.
			String[] result = title.split(getString(R.string.an));
			if (result.length > 1)
				setTitleText(getString(R.string.xuanze) + result[1]);
			else
				setTitleText(getString(R.string.xuanze) + result[0]);
		} else
			setTitleText("");
	}

	/**
	 * The result goes back on the launching intent, and setResult uses the received request value
	 * rather than RESULT_OK. The caller tells results apart by that code and reads the index from
	 * "select".
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		private MainIndexItem mainIndexItem;

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			mainIndexItem = dataList.get(position);
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putInt("select", position);
			intent.putExtras(bundle);
			setResult(request, intent);
			finish();
		}

	};

	@Override
	protected void onResume() {
		// The reference is set again before the base onResume runs, so it points at this activity
		// whenever the screen comes back.
		mBaseActivity = this;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LogUtil.v(TAG, "------------------onDestroy()------------");
		// Balances the addActivity call in onCreate.
		ActivityHolder.getInstance().removeActivity(this);
		selectfilter = null;
		selectFilterIntent = null;
		dataList = null;
		selectAdapter = null;
		title = null;
		checkText = null;
		super.onDestroy();
	}

	@Override
	protected View setContentView() {
		// BaseActivity inflates this layout as the screen content. The filterlv list that onCreate
		// looks up comes from it.
		return inflater.inflate(R.layout.filter_listview, null);
	}

	@Override
	protected void onClickLeftButton() {
		// The transition is set before finish so the screen slides out in the back direction.
		overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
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
}
