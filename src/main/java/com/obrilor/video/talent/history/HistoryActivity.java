/*
 * Shows the saved play history. onCreate wires the list and the title bar. Each onResume reloads
 * the records from PlayHistoryDao in a background task, and its result replaces historyList and
 * refreshes the views through showHistory. Tapping a row or its play button builds a Media from
 * the record and starts the player at the saved point. historyList stays null until the first load
 * finishes, so the adapter reports no rows before then.
 */
package com.obrilor.video.talent.history;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 播放历史Activity: the saved play history, newest first. A row's play button resumes the media at
 * its saved episode and position; the right button deletes all history.
 */
public class HistoryActivity extends BaseActivity {
	private PlayHistoryDao historyDao = null;
	private ArrayList<PlayHistoryInfo> historyList = null;
	private ListView historyListView = null;
	private HistoryAdapter historyAdapter = null;
	private View divider;
	private LinearLayout datanull;
	private TextView nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also set again in onResume, so the base class points at this screen whenever it returns
		// to the front.
		mBaseActivity = this;
		// Registered here and removed in onDestroy, so the holder tracks the screen for its whole
		// lifetime.
		ActivityHolder.getInstance().addActivity(this);
		// Created before init and onResume run, because the loading task started in onResume reads
		// through it.
		historyDao = new PlayHistoryDao(this);
		init();
		setTopTitleData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseActivity = this;
		// 每次回到页面都重新读取, so a media just played comes first with its new position
		new HistoryTask().execute();
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().removeActivity(this);
		// Nulling the adapter field makes a load that finishes after destruction return early
		// instead of touching released views.
		historyList = null;
		historyListView = null;
		historyAdapter = null;
		divider = null;
		datanull = null;
		nodata = null;
		super.onDestroy();
	}

	private void init() {
		divider = findViewById(R.id.history_divider);
		datanull = (LinearLayout) findViewById(R.id.havanodata_layout);
		nodata = (TextView) findViewById(R.id.nodat_tv);
		historyListView = (ListView) findViewById(R.id.lv_history);
		historyAdapter = new HistoryAdapter();
		historyListView.setCacheColorHint(Color.TRANSPARENT);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(historyClickListener);
	}

	/**
	 * 设置页面顶部标题
	 */
	private void setTopTitleData() {
		setTitleText(R.string.history);
		setLeftButtonText(R.string.back);
		setRightButtonText(R.string.deleteallhistory);
		// The delete-all button starts hidden; showHistory shows it only once records exist.
		setRightButtonHide();
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
	}

	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.playhistory_popupwindow, null);
	}

	@Override
	protected void onClickLeftButton() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
	}

	/**
	 * 清空播放历史
	 */
	@Override
	protected void onClickRightButton() {
		// Deletes on the UI thread, then installs a new empty list, which also covers the case
		// where no load has finished and historyList is still null, so showHistory switches to the
		// no-data view.
		historyDao.deleteAll();
		historyList = new ArrayList<PlayHistoryInfo>();
		showHistory();
	}

	@Override
	protected void onScreenSlideToLeft() {}

	@Override
	protected void onScreenSlideToRight() {}

	/**
	 * 有记录时显示列表和删除按钮，否则显示无数据提示
	 */
	private void showHistory() {
		// The adapter is notified before either branch, so its row count follows the new
		// historyList whether the list is shown or hidden.
		historyAdapter.notifyDataSetChanged();
		if (historyList != null && historyList.size() > 0) {
			datanull.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.VISIBLE);
			setRightButtonShow();
		} else {
			datanull.setVisibility(View.VISIBLE);
			nodata.setText(R.string.no_playhistory_data);
			divider.setVisibility(View.GONE);
			historyListView.setVisibility(View.GONE);
			setRightButtonHide();
		}
	}

	/**
	 * 从播放历史续播: the player takes the media type from the Media and plays the history's play
	 * list at its saved episode and position.
	 */
	private void play(PlayHistoryInfo info) {
		Media media = new Media();
		media.setMid(info.getMid());
		// Only mid, type and name are copied; the episode and position come from the history
		// record passed alongside.
		media.setMtype(info.getMediatype());
		media.setName(info.getMedianame());
		Utils.startGoPlayerByPlayHistory(this, media, info);
	}

	/**
	 * 播放时间和观看位置, e.g. "2024-05-01 20:15 观看至 12:34"
	 */
	private String getHistoryDate(PlayHistoryInfo info) {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(info.getPlayedtime()));
		// Position is in milliseconds: 754000 becomes 754 seconds, shown as 12:34. Minutes are not
		// folded into hours, so 3725000 shows as 62:05.
		long seconds = info.getPosition() / 1000;
		return date + " 观看至 " + String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 播放历史适配器
	 */
	private class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return historyList == null ? 0 : historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView name;
			TextView date;
			Button play;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each row is inflated once and then reused; the holder caches its three views so a
			// recycled row skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_playhistory_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.rl_itemname);
				viewHolder.date = (TextView) convertView.findViewById(R.id.lblHistoryDate);
				viewHolder.play = (Button) convertView.findViewById(R.id.update_episode);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final PlayHistoryInfo info = historyList.get(position);
			// 剧集显示"名称 集数"; a movie's task name is its own name, so it is shown once
			String name = info.getMedianame();
			// For example, name "Drama" with task "Episode 3" shows "Drama Episode 3"; a null
			// task, or one equal to the name, shows only "Drama".
			if (info.getTaskname() != null && !info.getTaskname().equals(name)) {
				name = name + " " + info.getTaskname();
			}
			viewHolder.name.setText(name);
			viewHolder.date.setText(getHistoryDate(info));
			// A new listener is set on every bind, so a recycled row's button always plays the
			// record now at its position.
			viewHolder.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(info);
				}
			});
			return convertView;
		}
	}

	private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			play(historyList.get(position));
		}
	};

	/**
	 * 读取播放历史
	 */
	private class HistoryTask extends AsyncTask<Void, Void, ArrayList<PlayHistoryInfo>> {
		@Override
		protected ArrayList<PlayHistoryInfo> doInBackground(Void... params) {
			// Runs off the UI thread; the DAO's list is handed over as is, and a null result also
			// ends in the empty state.
			return historyDao.findAll();
		}

		@Override
		protected void onPostExecute(ArrayList<PlayHistoryInfo> result) {
			// The screen may have been closed while reading.
			if (historyAdapter == null) {
				return;
			}
			historyList = result;
			showHistory();
		}
	}
}
