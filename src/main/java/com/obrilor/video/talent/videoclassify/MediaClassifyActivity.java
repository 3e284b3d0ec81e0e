/*
 * Shows the filter screen for one channel, where each list row is a filter category from the
 * MainIndex passed in the intent. Tapping a row opens MediaClassifySelectionActivity with that
 * category's options, and the chosen option comes back through onActivityResult to be stored by
 * the adapter. Pressing the right button collects each row's chosen option, writes the filter
 * string for upload, and starts MovieActivity with the choices. For types other than
 * entertainments and sport, that button also saves a history record when any choice is not "all".
 * Rows, options and sort parameters are matched by index, so the content list and the sort array
 * must come in the same order.
 */
package com.obrilor.video.talent.videoclassify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.FilterHistoryDao;
import com.obrilor.video.talent.domain.FilterHistory;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.domain.MainIndexContent;
import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.video.MovieActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MediaClassifyActivity extends BaseActivity {
	private static final String TAG = "MediaClassifyActivity";
	private ListView filterList = null;
	private MainIndex mainIndex = null;
	private ArrayList<MainIndexContent> filterData;
	private ArrayList<MainIndexItem> detailSelection;
	/**
	 * Parameter names from the sort array; entry i names the filter held by row i of filterData
	 * and selectData.
	 */
	private ArrayList<String> selectparameter;
	private ArrayList<MainIndexItem> selectData;
	// 记录当前用户选择的选项
	private ArrayList<Integer> userposition;
	private MediaClassifyActivityAdapter filterAdapter;
	private Intent filterIntent;
	private String type;
	/**
	 * Insert statement for this type's history table; it stays null for entertainments, for sport,
	 * or when no type is given.
	 */
	private String sql;
	private FilterHistoryDao filterDao;
	/**
	 * Grows by appending in upLoadFilterStr, starting from the empty string.
	 */
	private String dataStr = "";
	/**
	 * Starts true and is set back to true after a save, so each press of the right button checks
	 * the choices afresh.
	 */
	private boolean isSelectAll = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = MediaClassifyActivity.this;
		ActivityHolder.getInstance().addActivity(this);
		setTitleText(R.string.filter);
		setLeftButtonText(R.string.net_back);
		setRightButtonText(R.string.ok);
		setFilterHistoryBtnHide();

		setFilterHistoryBtnHide();
		filterIntent = getIntent();
		if (null != filterIntent) {
			// The MainIndex is required, because onCreate reads its content list and sort array
			// without a null check.
			mainIndex = (MainIndex) filterIntent
					.getSerializableExtra("filter_key");
			if (null != filterIntent.getExtras().getString("type")) {
				type = filterIntent.getExtras().getString("type");
				LogUtil.v(TAG, "得到的类型是" + type);
				// Only the four channels handled in getSQL get a statement; any other type gets
				// the empty string.
				if (!"entertainments".equals(type) && !"sport".equals(type)) {
					sql = getSQL(type);
				}
			}

			filterData = new ArrayList<MainIndexContent>();
			detailSelection = new ArrayList<MainIndexItem>();
			selectparameter = new ArrayList<String>();
			selectData = new ArrayList<MainIndexItem>();
			userposition = new ArrayList<Integer>();

			filterData = mainIndex.getContentList();
			String[] parameter = mainIndex.getSort();
			// Without a sort array, no adapter or click listener is set up, and the right button
			// then skips collecting selections.
			if (parameter != null) {
				for (int i = 0; i < parameter.length; i++) {
					selectparameter.add(parameter[i]);
				}
				filterAdapter = new MediaClassifyActivityAdapter(this,
						filterData);
				filterList = (ListView) findViewById(R.id.filterlv);
				filterList.setCacheColorHint(Color.TRANSPARENT);
				filterList.setOnItemClickListener(itemClickListener);
				filterList.setAdapter(filterAdapter);
			}

			filterDao = new FilterHistoryDao(this);
		}

		LogUtil.i(TAG, "onCreate");
	}

	/*
	 * 通过类型获得数据库插入数据的sql语句
	 */
	private String getSQL(String type) {
		// Example: movie yields a 16-column insert that includes clarity, while tv, cartoon and
		// variety yield 14 columns without it. An unknown type returns the empty string.
		String sql = "";
		if (type.equals("movie")) {
			sql = "insert into moviefilterhistory (hashid,_inserttime,filter_cate_key,filter_cate_title,filter_region_key,"
					+ "filter_region_title,filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,"
					+ "filter_clarity_key,filter_clarity_title,filter_udate_key,filter_udate_title,filter_hotrank_key,filter_hotrank_title )values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("tv".equals(type)) {
			sql = "insert into tvfilterhistory (hashid,_inserttime,filter_cate_key ,filter_cate_title ,"
					+ "filter_region_key ,filter_region_title ,filter_rdate_key ,filter_rdate_title ,"
					+ "filter_karma_key ,filter_karma_title, filter_udate_key ,filter_udate_title ,filter_hotrank_key ,filter_hotrank_title )values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}
		if ("cartoon".equals(type)) {
			sql = "insert into cartoonfilterhistory (hashid,_inserttime,filter_cate_key ,filter_cate_title ,"
					+ "filter_region_key ,filter_region_title ,filter_rdate_key ,filter_rdate_title ,"
					+ "filter_karma_key ,filter_karma_title, filter_udate_key ,filter_udate_title ,filter_hotrank_key ,filter_hotrank_title ) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}
		if ("variety".equals(type)) {
			sql = "insert into varietyfilterhistory (hashid,_inserttime,filter_cate_key ,filter_cate_title ,"
					+ "filter_region_key ,filter_region_title ,filter_rdate_key ,filter_rdate_title ,"
					+ "filter_karma_key ,filter_karma_title, filter_udate_key ,filter_udate_title ,filter_hotrank_key ,filter_hotrank_title ) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		return sql;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		Intent intent = null;

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The tapped row supplies its category title (topictv) and the option it currently
			// shows (rangetv); both are passed on to the selection screen.
			TextView typetitle = (TextView) view.findViewById(R.id.topictv);
			String texttitle = typetitle.getText().toString();

			TextView text = (TextView) view.findViewById(R.id.rangetv);
			String checkText = text.getText().toString();

			getDetailSelectionList(texttitle);
			sendDataToMediaSelection(position, checkText, texttitle);

		}

		private void getDetailSelectionList(String texttitle) {
			// A blank title stops here and leaves detailSelection unchanged.
			if (texttitle.trim() == null || texttitle.trim().equals("")) {
				return;
			}
			// The first category whose trimmed title matches wins. If none matches, the options
			// from the previous tap are sent, which start as an empty list.
			for (int i = 0; i < filterData.size(); i++) {
				if (texttitle.trim().equals(
						filterData.get(i).getTypetile().trim())) {
					detailSelection = filterData.get(i).getList();
					return;
				}
			}
		}

		private void sendDataToMediaSelection(int position, String checkText,
				String texttitle) {
			intent = new Intent(MediaClassifyActivity.this,
					MediaClassifySelectionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("filter_key", detailSelection);
			bundle.putString("checkText", checkText);
			bundle.putString("title", texttitle);
			bundle.putInt("selectpostionbyuser", position);
			intent.putExtras(bundle);
			// The row position doubles as the request code.
			startActivityForResult(intent, position);

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		}

	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The result code, not the request code, is handed to the adapter as the row, with the
			// "select" extra as the chosen option index. A null data intent changes nothing.
			int selectionIndex = data.getExtras().getInt("select");

			filterAdapter.setPositionList(resultCode, selectionIndex);
			filterAdapter.notifyDataSetChanged();

		}
	}

	public void getSelectData() {
		if (selectData != null) {
			selectData.clear();
		}

		// Needs one userposition entry per filter row. Example: userposition [0, 2] picks option 0
		// of row 0 and option 2 of row 1.
		for (int i = 0; i < filterData.size(); i++) {
			int index = userposition.get(i);
			selectData.add(filterData.get(i).getList().get(index));

		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Points the shared base-activity reference back at this screen whenever it returns to the
		// foreground.
		mBaseActivity = MediaClassifyActivity.this;
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.v(TAG, "------------------onDestroy()------------");
		ActivityHolder.getInstance().removeActivity(this);

		// Drops references so the lists and the adapter are no longer reachable through this
		// activity after it is destroyed.
		filterList = null;
		mainIndex = null;
		filterData = null;
		detailSelection = null;
		selectparameter = null;
		selectData = null;
		userposition = null;
		filterAdapter = null;
		filterIntent = null;
		type = null;
		sql = null;
		filterDao = null;

		super.onDestroy();
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here. Every other key returns false without
		// reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityHolder.getInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return false;
	}

	@Override
	protected View setContentView() {
		// Inflated without a parent; this layout holds the filterlv list that onCreate looks up.
		return inflater.inflate(R.layout.filter_listview, null);
	}

	protected void onClickLeftButton() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	/**
	 * Every type opens MovieActivity, the only channel list of this build (entertainments and
	 * sport have no screen of their own).
	 */
	private Intent getIntent(String type) {
		return new Intent(this, MovieActivity.class);
	}

	protected void onClickRightButton() {

		Intent intent = getIntent(type);
		Bundle data = new Bundle();

		System.out.println("selectData-------------->" + selectData.size());
		// Positions are read from the adapter at this moment, so the choices made in the selection
		// screens are the ones sent.
		if (filterAdapter != null) {
			userposition = filterAdapter.getPositionList();
			getSelectData();
		}
		data.putSerializable("databyuser", selectData);
		data.putSerializable("parameter", selectparameter);
		data.putString("type", type);
		LogUtil.v(TAG, "type类型为" + type);

		// Must run after getSelectData, because it reads selectData for the keys it records.
		upLoadFilterStr(mBaseActivity);
		data.putString("condition", dataStr); // 筛选条件
		data.putString("flag", "1");

		intent.putExtras(data);

		if (!"entertainments".equals(type) && !"sport".equals(type)) {

			FilterHistory filter = new FilterHistory();

			// Any choice whose key is not "all" makes the filter specific; only then is a history
			// record saved.
			for (int j = 0; j < selectparameter.size(); j++) {
				if (!selectData.get(j).getKey().equals("all")) {
					isSelectAll = false;
					break;
				}
			}
			if (!isSelectAll) {
				StringBuffer hashid = new StringBuffer();
				// The hash id is the keys of recognized parameters joined with no separator in
				// sort order. For example, keys "1" and "2" give "12"; unrecognized parameter
				// names add nothing.
				for (int i = 0; i < selectparameter.size(); i++) {

					if (selectparameter.get(i).equals("cate")) {
						filter.setCateKey(selectData.get(i).getKey());
						filter.setCateTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					} else if (selectparameter.get(i).equals("region")) {
						filter.setRegionKey(selectData.get(i).getKey());
						filter.setRegionTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					} else if (selectparameter.get(i).equals("rdate")) {
						filter.setRdateKey(selectData.get(i).getKey());
						filter.setRdateTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					} else if (selectparameter.get(i).equals("karma")) {
						filter.setKarmaKey(selectData.get(i).getKey());
						filter.setKarmaTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					} else if (selectparameter.get(i).equals("clarity")) {
						filter.setClarityKey(selectData.get(i).getKey());
						filter.setClarityTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					} else if (selectparameter.get(i).equals("udate")) {
						filter.setUdateKey(selectData.get(i).getKey());
						filter.setUdateTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					} else if (selectparameter.get(i).equals("hotrank")) {
						filter.setHotrankKey(selectData.get(i).getKey());
						filter.setHotrankTitle(selectData.get(i).getTitle());
						hashid.append(selectData.get(i).getKey());
					}

				}
				filter.setHashid(hashid.toString());
				filter.setCurrentInsertTime(System.currentTimeMillis());
				// Both calls receive the same filter and type; the insert uses the statement
				// chosen by getSQL.
				filterDao.insert(filter, sql, type);
				filterDao.updateDataByHashid(filter, type);

				isSelectAll = true;
			}

		}

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// This screen finishes after starting the result list, so going back from that list does
		// not return here.
		finish();

	}

	// 筛选条件统计上报
	public void upLoadFilterStr(Context context) {

		try {
			Utils.getDeviceInfo(context);
			for (int i = 0; i < selectparameter.size(); i++) {

				if (i == 0) {
					// Example: parameters cate and region with keys all and 1 give
					// "cate-all_region-1". Each key is URL-encoded as UTF-8.
					dataStr += selectparameter.get(i)
							+ "-"
							+ URLEncoder.encode(selectData.get(i).getKey(),
									"UTF-8");
				} else {
					dataStr += "_"
							+ selectparameter.get(i)
							+ "-"
							+ URLEncoder.encode(selectData.get(i).getKey(),
									"UTF-8");
				}
			}
			String channel = type;
			if ("entertainments".equals(type)) {
				channel = "entertainments";
			}
			// The record is the ubfilterstr upload header, then the channel, the filter string and
			// the SID, separated by commas.
			String str = UploadUtils.offlineDataHeader("ubfilterstr") + ","
					+ channel + "," + dataStr + "," + SIDConstant.SID;
			UploadUtils.writeOfflineData(str, "ub_aphone_");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onScreenSlideToRight() {
	}

	@Override
	protected void onScreenSlideToLeft() {
	}

}
