/*
 * Shows the saved filter history for one channel and reopens a chosen filter. The channel code
 * arrives as the "type" intent extra and must be read before the background task runs, because the
 * database cleanup and query both use it. The task loads the rows into a field that the adapter
 * and the click listener share, then fills the list or shows the empty-state layout. Each row
 * shows the titles of its set filters. A click rebuilds a query string and a short title from that
 * row, updates the saved record through the DAO, starts MovieActivity with them and closes this
 * page.
 */
package com.obrilor.video.talent.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.FilterHistoryDao;
import com.obrilor.video.talent.domain.FilterHistory;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.video.MovieActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 筛选历史记录Activity
 *
 */
public class FilterHistoryActivity extends BaseActivity {
	/**
	 * The key fields below hold the URL-encoded keys of the last tapped row. They are reassigned
	 * on every click and read only while building para.
	 */
	private String type,// 请求的类型
	cate = null,// 影片类型
	region = null,// 地区
	rdate = null,// 上映时间
	karma = null,
	udate = null,// 更新时间
	hotrank = null;// 排行榜
	/**
	 * Holds the launching intent read in getPageType; the click listener builds its own local
	 * Intent instead.
	 */
	private Intent intent = null;
	private FilterHistoryDao filterDao = null;
	/**
	 * The same list object is handed to the adapter, so list positions seen by the click listener
	 * index the same records the rows show.
	 */
	ArrayList<FilterHistory> filterByOderList = null;
	private ListView filterHistoryListView = null;
	private FilterHistoryAdapter filterAdapter = null;
	private StringBuffer hashid;

	/**
	 * Empty-state layout, shown only when the loaded list is null or empty.
	 */
	private LinearLayout datanull;
	private TextView nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		// Registered here and removed in onDestroy, so the holder tracks this page for exactly its
		// lifetime.
		ActivityHolder.getInstance().addActivity(this);
		// Order matters: views are looked up first, and the type is read before the task starts
		// because the DAO calls in the task filter by it.
		init();
		getPageType();
		setTopTitleData();
		new FilterHistoryTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy; the resets that follow drop the references to views,
		// the DAO and the loaded list.
		ActivityHolder.getInstance().removeActivity(this);
		type = null;
		cate = null;
		region= null;
		rdate= null;
		karma= null;
		udate= null;
		hotrank= null;
		hashid= null;
		datanull= null;
		nodata= null;
		intent= null;
		filterDao= null;
		filterByOderList= null;
		filterHistoryListView= null;
		filterAdapter = null;
		super.onDestroy();
	}


	private void init() {
		// findViewById returns null for an id not in the layout, so onPostExecute checks both
		// views before use.
		datanull = (LinearLayout) findViewById(R.id.havanodata_layout);
		nodata = (TextView) findViewById(R.id.nodat_tv);
	}

	/**
	 * 获取新增按时间排序
	 */
	private void getFilterHistoryByOrder(){
		// Runs on the task's background thread. The DAO is kept in a field because the click
		// listener later calls updateDataByHashid on the same instance.
		filterDao = new FilterHistoryDao(mBaseActivity);
		//自动清理
		filterDao.autoDeleteData(10, type);
		// The cleanup call runs first, so the list read here already reflects it; "desc" and the
		// page type go straight to the DAO.
		filterByOderList = filterDao.findFilterByOrder("desc",type);
	}



	/**
	 * 获取页面具体的类型
	 */
	private void getPageType() {
		intent = getIntent();
		// This channel code drives the DAO calls, the branch in getView and the click listener,
		// the title fallback and the extra passed to MovieActivity.
		type = intent.getStringExtra("type");
	}

	/**
	 * 设置页面顶部标题
	 */
	private void setTopTitleData() {
		// Hides the right button and the filter-history button, leaving only the back button on
		// the left.
		setTitleText(R.string.filterhistory);
		setRightButtonHide();
		setLeftButtonText(R.string.back);
		setFilterHistoryBtnHide();
	}

	@Override
	protected View setContentView() {
		// Supplies the page body, which holds the list and the empty-state views looked up later.
		return inflater.inflate(R.layout.filter_listview, null);
	}

	@Override
	protected void onClickRightButton() {}

	@Override
	protected void onClickLeftButton() {
		// Closes with the same slide-right animation used after a history row is chosen.
		FilterHistoryActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onScreenSlideToLeft() {}

	@Override
	protected void onScreenSlideToRight() {}

	/*
	 * 获取类型文字
	 */
	private String getType(String type) {
		// The literal-first equals handles a null code, and any unknown code gives an empty
		// string, which becomes the page title when a row has no set filter.
		if ("movie".equals(type)) {
			return getString(R.string.navi_text_film);
		} else if ("tv".equals(type)) {
			return getString(R.string.navi_text_tv);
		} else if ("cartoon".equals(type)) {
			return getString(R.string.navi_text_catton);
		} else if ("variety".equals(type)) {
			return getString(R.string.navi_text_variety);
		} else {
			return "";
		}
	}

	private String encodeKey(String key) throws UnsupportedEncodingException {
		// Null passes through unchanged so callers can test for it; otherwise the key is
		// form-encoded as UTF-8, so "a b" becomes "a+b".
		return key == null ? null : URLEncoder.encode(key, "UTF-8");
	}

	/**
	 * 历史记录适配器
	 *
	 */
	private class FilterHistoryAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<FilterHistory> historyList;

		public FilterHistoryAdapter(Context context,
				ArrayList<FilterHistory> historyList) {
			this.context = context;
			this.historyList = historyList;
		}

		@Override
		public int getCount() {
			// A null or empty list yields 0 rows, so getView is never asked for one.
			int count = 0;
			if (historyList != null && historyList.size() > 0) {
				count = historyList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		private class ViewHolder{
			TextView vfilterHistoryTv;
		}
		private StringBuffer filterItem;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row view is inflated only when none is recycled. The holder goes into its tag and
			// the selector background is set once here, since recycled rows already carry both.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.filterhistorylistviewdemo, null);
				viewHolder = new ViewHolder();
				viewHolder.vfilterHistoryTv = (TextView) convertView.findViewById(R.id.filterhistorytv);
				convertView.setTag(viewHolder);
				convertView
				.setBackgroundResource(R.drawable.playhistory_item_selector);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			

			if (historyList != null && historyList.size() > 0) {
				// A fresh buffer for each bind keeps text from a previously bound row from
				// carrying over.
				filterItem = new StringBuffer();
				FilterHistory itemFilterHistory = historyList.get(position);
				if(itemFilterHistory!=null){
					// The movie and non-movie branches append the same fields in the same order. A
					// key that is null, empty (a column the channel does not have) or "all" is
					// left out of the row text.
					if(type.equals("movie")){
						if(!Utils.isEmpty(itemFilterHistory.getCateKey())&&!itemFilterHistory.getCateKey().equals("all")){
							filterItem.append(itemFilterHistory.getCateTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getRegionKey())&&!itemFilterHistory.getRegionKey().equals("all")){
							filterItem.append(itemFilterHistory.getRegionTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getRdateKey())&&!itemFilterHistory.getRdateKey().equals("all")){
							filterItem.append(itemFilterHistory.getRdateTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getKarmaKey())&&!itemFilterHistory.getKarmaKey().equals("all")){
							filterItem.append(itemFilterHistory.getKarmaTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getUdateKey())&&!itemFilterHistory.getUdateKey().equals("all")){
							filterItem.append(itemFilterHistory.getUdateTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getHotrankKey())&&!itemFilterHistory.getHotrankKey().equals("all")){
							filterItem.append(itemFilterHistory.getHotrankTitle());
							filterItem.append("/");
						}
					}else{
						if(!Utils.isEmpty(itemFilterHistory.getCateKey())&&!itemFilterHistory.getCateKey().equals("all")){
							filterItem.append(itemFilterHistory.getCateTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getRegionKey())&&!itemFilterHistory.getRegionKey().equals("all")){
							filterItem.append(itemFilterHistory.getRegionTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getRdateKey())&&!itemFilterHistory.getRdateKey().equals("all")){
							filterItem.append(itemFilterHistory.getRdateTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getKarmaKey())&&!itemFilterHistory.getKarmaKey().equals("all")){
							filterItem.append(historyList.get(position).getKarmaTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getUdateKey())&&!itemFilterHistory.getUdateKey().equals("all")){
							filterItem.append(itemFilterHistory.getUdateTitle());
							filterItem.append("/");
						}
						if(!Utils.isEmpty(itemFilterHistory.getHotrankKey())&&!itemFilterHistory.getHotrankKey().equals("all")){
							filterItem.append(itemFilterHistory.getHotrankTitle());
							filterItem.append("/");
						}
					}
				}
				// Drops the trailing slash: titles "Comedy" and "US" build "Comedy/US/", cut at
				// the last "/" to "Comedy/US". An empty buffer, as for a null item or one with
				// every key "all", sets empty text so a recycled row loses its old label.
				if(filterItem!=null && filterItem.length() > 0){
					String history = filterItem.toString().substring(0,filterItem.toString().lastIndexOf("/"));
					viewHolder.vfilterHistoryTv.setText(history);
				} else {
					viewHolder.vfilterHistoryTv.setText("");
				}
			} 
			return convertView;
		}
	}

	/*
	 * 获取筛选数据
	 */
	public class FilterHistoryTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}   

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread and leaves its result in the filterByOderList field; the
			// returned value is not read by onPostExecute.
			getFilterHistoryByOrder();
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the load, choosing between the list and the empty-state
			// message.
			if (filterByOderList != null&&filterByOderList.size() > 0) {
				if (datanull != null) {
					datanull.setVisibility(View.GONE);
				}
				// The adapter and listener are attached only when rows exist; the listener field
				// is initialised when the activity object is built, so it is already set here.
				filterHistoryListView = (ListView) findViewById(R.id.filterlv);
				filterAdapter = new FilterHistoryAdapter(mBaseActivity,
						filterByOderList);
				if (filterHistoryListView != null) {
					// A transparent cache colour hint keeps the list background transparent while
					// scrolling.
					filterHistoryListView.setCacheColorHint(Color.TRANSPARENT);
					filterHistoryListView.setOnItemClickListener(filterClickListener);
					filterHistoryListView.setAdapter(filterAdapter);
				}
			} else {
				if (datanull != null) {
					datanull.setVisibility(View.VISIBLE);
				}
				if(nodata!=null){
					nodata.setText(R.string.filterhistorynull);
				}
			}
		}
	}

	/**
	 * Rebuilds a MovieActivity request from the tapped row. Each key is URL-encoded into an
	 * "&name=value" pair, and a fresh FilterHistory copies the row's keys, titles and hashid. A
	 * key of "all" is still sent in para; only the title leaves it out.
	 */
	private AdapterView.OnItemClickListener filterClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, 
				View view, int position, long id) {
			// Starts empty, so a row whose keys are all null sends an empty para.
			String para = "";
			int count = 0;
			String title = "";
			FilterHistory filter = new FilterHistory();
			new StringBuffer();
			StringBuffer titleText = new StringBuffer();
			// Stamped with the click time; this is the record passed to the DAO update below.
			filter.setCurrentInsertTime(System.currentTimeMillis());
			if(type.equals("movie")){
				try {
					// A null key stays null instead of being encoded, so it is left out of para
					// and the remaining fields are still copied.
					cate = encodeKey(filterByOderList.get(position).getCateKey());
					filter.setCateKey(filterByOderList.get(position).getCateKey());
					filter.setCateTitle(filterByOderList.get(position).getCateTitle());
					region = encodeKey(filterByOderList.get(position).getRegionKey());
					filter.setRegionKey(filterByOderList.get(position).getRegionKey());
					filter.setRegionTitle(filterByOderList.get(position).getRegionTitle());
					rdate = encodeKey(filterByOderList.get(position).getRdateKey());
					filter.setRdateKey(filterByOderList.get(position).getRdateKey());
					filter.setRdateTitle(filterByOderList.get(position).getRdateTitle());
					karma = encodeKey(filterByOderList.get(position).getKarmaKey());
					filter.setKarmaKey(filterByOderList.get(position).getKarmaKey());
					filter.setKarmaTitle(filterByOderList.get(position).getKarmaTitle());
					udate = encodeKey(filterByOderList.get(position).getUdateKey());
					filter.setUdateKey(filterByOderList.get(position).getUdateKey());
					filter.setUdateTitle(filterByOderList.get(position).getUdateTitle());
					hotrank = encodeKey(filterByOderList.get(position).getHotrankKey());
					filter.setHotrankKey(filterByOderList.get(position).getHotrankKey());
					filter.setHotrankTitle(filterByOderList.get(position).getHotrankTitle());
					filter.setHashid(filterByOderList.get(position).getHashid());
					// Pairs are appended in a fixed order: with cate "Action", region "all" and
					// the rest null, para becomes "&cate=Action&region=all".
					if (cate != null) {
						para += "&cate=" + cate;
					}
					if (region != null) {
						para += "&region=" + region;
					}
					if (rdate != null) {
						para += "&rdate=" + rdate;
					}
					if (karma != null) {
						para += "&karma=" + karma;
					}
					if (udate != null) {
						para += "&udate=" + udate;
					}
					if (hotrank != null) {
						para += "&hotrank=" + hotrank;
					}
				} catch (Exception e) {
					// If anything in the try throws, the trace is printed and the click goes on
					// with para as built so far. para stays empty when the throw comes before the
					// appends.
					e.printStackTrace();
				}
				// The count < 2 guards limit the page title to the first two filters whose key is
				// neither empty nor "all". They are checked in a fixed order: cate, region, rdate, karma, udate,
				// hotrank. With cate "Action", region "all" and rdate "2010", the title becomes
				// "Action/2010" and later filters are ignored.
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getCateKey())&&!"all".equals(filterByOderList.get(position).getCateKey())) {
					titleText.append(filterByOderList.get(position).getCateTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getRegionKey())&&!"all".equals(filterByOderList.get(position).getRegionKey())) {
					titleText.append(filterByOderList.get(position).getRegionTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getRdateKey())&&!"all".equals(filterByOderList.get(position).getRdateKey())) {
					titleText.append(filterByOderList.get(position).getRdateTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getKarmaKey())&&!"all".equals(filterByOderList.get(position).getKarmaKey())) {
					titleText.append(filterByOderList.get(position).getKarmaTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getUdateKey())&&!"all".equals(filterByOderList.get(position).getUdateKey())) {
					titleText.append(filterByOderList.get(position).getUdateTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getHotrankKey())&&!"all".equals(filterByOderList.get(position).getHotrankKey())) {
					titleText.append(filterByOderList.get(position).getHotrankTitle());
					titleText.append("/");
					count++;
				}
				// No qualifying filter falls back to the channel label; one or two qualifying
				// filters have the trailing slash trimmed, so "Action/" gives "Action".
				if(count == 0){
					title = getType(type);
				}else if(count==1){
					title = titleText.toString().substring(0,titleText.toString().lastIndexOf("/"));
				}else{
					title = titleText.toString().substring(0,titleText.toString().lastIndexOf("/"));
				}
				System.out.println("title----------------->" + title);
			}else{

				try {
					// Same copying, encoding and title rules as the movie branch, applied to every
					// other channel code.
					cate = encodeKey(filterByOderList.get(position).getCateKey());
					filter.setCateKey(filterByOderList.get(position).getCateKey());
					filter.setCateTitle(filterByOderList.get(position).getCateTitle());
					region = encodeKey(filterByOderList.get(position).getRegionKey());
					filter.setRegionKey(filterByOderList.get(position).getRegionKey());
					filter.setRegionTitle(filterByOderList.get(position).getRegionTitle());
					rdate = encodeKey(filterByOderList.get(position).getRdateKey());
					filter.setRdateKey(filterByOderList.get(position).getRdateKey());
					filter.setRdateTitle(filterByOderList.get(position).getRdateTitle());
					karma = encodeKey(filterByOderList.get(position).getKarmaKey());
					filter.setKarmaKey(filterByOderList.get(position).getKarmaKey());
					filter.setKarmaTitle(filterByOderList.get(position).getKarmaTitle());
					udate = encodeKey(filterByOderList.get(position).getUdateKey());
					filter.setUdateKey(filterByOderList.get(position).getUdateKey());
					filter.setUdateTitle(filterByOderList.get(position).getUdateTitle());
					hotrank = encodeKey(filterByOderList.get(position).getHotrankKey());
					filter.setHotrankKey(filterByOderList.get(position).getHotrankKey());
					filter.setHotrankTitle(filterByOderList.get(position).getHotrankTitle());
					filter.setHashid(filterByOderList.get(position).getHashid());

					if (cate != null) {
						para += "&cate=" + cate;
					}
					if (region != null) {
						para += "&region=" + region;
					}
					if (rdate != null) {
						para += "&rdate=" + rdate;
					}
					if (karma != null) {
						para += "&karma=" + karma;
					}
					if (udate != null) {
						para += "&udate=" + udate;
					}
					if (hotrank != null) {
						para += "&hotrank=" + hotrank;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getCateKey())&&!"all".equals(filterByOderList.get(position).getCateKey())) {
					titleText.append(filterByOderList.get(position).getCateTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getRegionKey())&&!"all".equals(filterByOderList.get(position).getRegionKey())) {
					titleText.append(filterByOderList.get(position).getRegionTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getRdateKey())&&!"all".equals(filterByOderList.get(position).getRdateKey())) {
					titleText.append(filterByOderList.get(position).getRdateTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getKarmaKey())&&!"all".equals(filterByOderList.get(position).getKarmaKey())) {
					titleText.append(filterByOderList.get(position).getKarmaTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getUdateKey())&&!"all".equals(filterByOderList.get(position).getUdateKey())) {
					titleText.append(filterByOderList.get(position).getUdateTitle());
					titleText.append("/");
					count++;
				}
				if (count < 2&&!Utils.isEmpty(filterByOderList.get(position).getHotrankKey())&&!"all".equals(filterByOderList.get(position).getHotrankKey())) {
					titleText.append(filterByOderList.get(position).getHotrankTitle());
					titleText.append("/");
					count++;
				}
				if(count == 0){
					title = getType(type);
				}else if(count==1){
					title = titleText.toString().substring(0,titleText.toString().lastIndexOf("/"));
				}else{ 
					title = titleText.toString().substring(0,titleText.toString().lastIndexOf("/"));
				}
				System.out.println("title----------------->" + title);
			}
			// Passes the rebuilt record, which carries the row's hashid and the click time,
			// together with the page type.
			filterDao.updateDataByHashid(filter,type);
			// The fixed flag "2" travels with para, type and title. This page then finishes, so
			// going back from MovieActivity skips it.
			Intent intent = new Intent(FilterHistoryActivity.this, MovieActivity.class);
			intent.putExtra("para", para);
			intent.putExtra("type", type);
			intent.putExtra("flag", "2");
			intent.putExtra("title", title);
			startActivity(intent);
			FilterHistoryActivity.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};
}
