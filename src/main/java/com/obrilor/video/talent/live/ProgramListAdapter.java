/*
 * Binds program entries to list rows, with two row styles: an entry whose durl, purl and mpurl are
 * all empty gets a pulsing "live" badge and its task name, while every other entry has its task
 * name split into a date part and a content part. In download mode, getCount trims entries without
 * durl from the front of the shared list, and getView greys out and disables rows that DownloadDao
 * reports as already present. Rows are recycled through ViewHolder, so getView resets background,
 * enabled state and text colors before each bind.
 */
package com.obrilor.video.talent.live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;

/**
 * 往期节目适配器
 */
public class ProgramListAdapter extends BaseAdapter {
	private static final String TAG = "ProgramListAdapter";

	private ArrayList<Fsps> mFsps;
	private LayoutInflater mInflater;
	private Context mContext;
	private int selectedPosition = -1;
	private DownloadDao dao;
	/** 是否是下载标识 */
	private String isDownload;

	public ProgramListAdapter(Context context, ArrayList<Fsps> arrayList) {
		mContext = context;
		mFsps = arrayList;
		mInflater = LayoutInflater.from(mContext);
		dao = new DownloadDao(mContext);
	}

	public String isDownload() {
		return isDownload;
	}

	/**
	 * Only the value "download" changes behavior, in getCount's trimming and getView's downloaded
	 * check.
	 */
	public void setDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	@Override
	public int getCount() {
		// Trimming stops at the first entry that has a durl, so later entries without one stay:
		// [none, none, has, none] becomes [has, none], with a count of 2.
		int leng = mFsps.size();
		// 下载模式下去掉没有下载地址的首项
		while (leng > 0 && Utils.isEmpty(mFsps.get(0).getDurl()) && "download".equals(isDownload)) {
			// Removes from the caller's list, not a copy, stripping all leading items without
			// durl in one call so that later calls return the same count.
			mFsps.remove(0);
			leng = mFsps.size();
		}
		return leng;
	}

	@Override
	public Object getItem(int position) {
		return mFsps != null ? mFsps.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Subviews are looked up once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_programlistview, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			viewHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			viewHolder.livedate = (TextView) convertView.findViewById(R.id.livedata);
			viewHolder.content = (TextView) convertView.findViewById(R.id.livecontent);
			// 正在直播
			viewHolder.live_icon = (RelativeLayout) convertView.findViewById(R.id.live_flag);
			viewHolder.live_content = (TextView) convertView.findViewById(R.id.live_string);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These resets are needed because a recycled row may still carry the disabled, grey state
		// of a downloaded entry.
		viewHolder.item_layout.setBackgroundResource(R.drawable.live_program_item_selector);
		viewHolder.item_layout.setEnabled(true);
		viewHolder.content.setTextColor(Color.parseColor("#666666"));
		viewHolder.livedate.setTextColor(mContext.getResources().getColor(R.color.episode));
		String taskName = mFsps.get(position).getTaskname();
		if (Utils.isEmpty(mFsps.get(position).getDurl()) && Utils.isEmpty(mFsps.get(position).getPurl()) && Utils.isEmpty(mFsps.get(position).getMpurl())) {
			viewHolder.livedate.setVisibility(View.GONE);
			viewHolder.live_icon.setVisibility(View.VISIBLE);
			// The animation restarts on every bind as a live row, and it is cleared at the point
			// where a row is bound as a normal entry.
			addAnimation(viewHolder.live_icon);
			viewHolder.live_content.setVisibility(View.VISIBLE);
			if (taskName != null) {
				viewHolder.content.setText(taskName);
			}
		} else {
			viewHolder.livedate.setText("");
			viewHolder.content.setText("");
			// Task names look like "[Ep 5]Finale": the text between the first character and ']'
			// goes to livedate, and the rest goes to content. A name starting with ']' leaves
			// both empty, and a name without ']' goes whole into livedate.
			if (taskName != null && !taskName.equals("") && taskName.contains("]")) {
				int index = taskName.indexOf(']');
				if (index != 0) {
					// Starting at index 1 drops the first character whatever it is, so "Ep5]X"
					// yields "p5" as the date.
					String data = taskName.substring(1, index);
					String content = taskName.substring(index + 1);
					if (data != null && data != "")
						viewHolder.livedate.setText(data);

					if (content != null && content != "")
						viewHolder.content.setText(content);
				}
			} else {
				if (taskName != null) {
					viewHolder.livedate.setText(taskName);
				}
			}
			viewHolder.livedate.setVisibility(View.VISIBLE);
			viewHolder.live_icon.clearAnimation();
			viewHolder.live_icon.setVisibility(View.GONE);
			viewHolder.live_content.setVisibility(View.GONE);
		}
		if (mFsps != null && mFsps.size() > 0) {
			if ("download".equals(isDownload)) {
				// isFirst returning false for "<hashid>.mp4" marks the entry as downloaded; the
				// row is disabled and greyed, and the next bind resets that state at the top.
				if (!dao.isFirst(mFsps.get(position).getHashid() + ".mp4")) {// 已经下载
					viewHolder.item_layout.setEnabled(false);
					viewHolder.item_layout.setBackgroundResource(R.drawable.listitem_played);
					viewHolder.content.setTextColor(Color.parseColor("#777777"));
					viewHolder.livedate.setTextColor(Color.parseColor("#777777"));
				}
			}
		}
		// 设置大小
		if (Utils.getWidthPixels(mContext) == 800) {
			viewHolder.item_layout.setMinimumHeight(143);
		} else if (Utils.getWidthPixels(mContext) == 720) {
			viewHolder.item_layout.setMinimumHeight(122);
		} else if (Utils.getWidthPixels(mContext) == 320) {
			viewHolder.item_layout.setMinimumHeight(58);
		} else {
			viewHolder.item_layout.setMinimumHeight(83);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_item;
		RelativeLayout item_layout;
		TextView livedate;
		TextView content;
		// 正在直播
		RelativeLayout live_icon;
		TextView live_content;
	}

	/**
	 * 正在直播动画
	 * 
	 * @param rl_live
	 */
	public void addAnimation(RelativeLayout rl_live) {
		AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);// 渐变动画
		alpha.setDuration(800); // 设置每次动画持续的时间
		alpha.setRepeatCount(Animation.INFINITE);// 动画无限次执行 比较好
		alpha.setRepeatMode(Animation.REVERSE);// 执行顺序正反相持续交替执行
		// The alpha runs from 0.5 to 1.0 over 800 ms and reverses without end, until
		// clearAnimation is called.
		rl_live.setAnimation(alpha);
		alpha.start();
	}
}
