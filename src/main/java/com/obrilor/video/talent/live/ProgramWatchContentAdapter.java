/*
 * Binds watch-focus items to rows that show an image, a trimmed description, a comment count and a
 * play button, and handles clicks on those rows itself. A play click with a purl opens the player
 * directly with a PlayData. Without a purl but with an mpurl, it sends handler message 3 and runs
 * request 42, which fills the DRdata supplied by the owner. A comment click stores the item's
 * videoid and requests the first 10 comments as request 59 into the owner's comment list. The
 * owner supplies the Handler, the DRdata and the comment list, and can read the clicked id back
 * through getVideoID.
 */
package com.obrilor.video.talent.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.ProgramWatchFocusItem;
import com.obrilor.video.talent.domain.WonderfulComment;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.DataRequestUrl;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 看点直播
 */
public class ProgramWatchContentAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "ProgramWatchContentAdapter";
	private LayoutInflater mInflater;
	private List<ProgramWatchFocusItem> programLists;
	private Context mContext;
	private Handler mHandler;
	private DRdata mDrData;
	private ArrayList<WonderfulComment> comment;
	/**
	 * Holds the videoid of the last comment click; it stays "" until the first one and is used to
	 * build the comment URL.
	 */
	private String mClicVideoId = "";
	private ImageLoader imageLoader;

	/** 构造 */
	public ProgramWatchContentAdapter(Context context, List<ProgramWatchFocusItem> mProgramLists, ArrayList<WonderfulComment> mComment, Handler mHandler, DRdata mdrData) {
		this.mContext = context;
		this.programLists = mProgramLists;
		mInflater = LayoutInflater.from(mContext);
		this.comment = mComment;
		this.mDrData = mdrData;
		this.mHandler = mHandler;
		imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.program_watch_content_image_bg);
	}

	/**
	 * The list is only swapped; the caller needs to call notifyDataSetChanged for the view to show
	 * the change.
	 */
	public void setProgramLists(List<ProgramWatchFocusItem> programLists) {
		this.programLists = programLists;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 rows.
		if (programLists != null && programLists.size() > 0) {
			return programLists.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return programLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取数据
		ProgramWatchFocusItem watchFocusItem = programLists.get(position);
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.program_watch_main_adapter, null);
			holderView.imageView = (ImageView) convertView.findViewById(R.id.program_watch_main_adapter_imageview);
			holderView.descTextView = (TextView) convertView.findViewById(R.id.program_watch_main_adapter_textview);
			holderView.commentBtn = (TextView) convertView.findViewById(R.id.program_watch_main_adapter_btn);
			holderView.commentLayout = (RelativeLayout) convertView.findViewById(R.id.program_watch_main_adapter_comment_layout);
			holderView.playBtn = (Button) convertView.findViewById(R.id.program_watch_main_adapter_play_btn);
			// The progress bar is created in code rather than found in the layout, and starts
			// hidden.
			holderView.pb = new ProgressBar(mContext);
			holderView.pb.setVisibility(View.GONE);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Listeners and tags are set on every bind, so a recycled row points to the current item;
		// onClick reads the item back from the tag.
		holderView.playBtn.setOnClickListener(this);
		holderView.playBtn.setTag(watchFocusItem);
		holderView.commentLayout.setOnClickListener(this);
		holderView.commentLayout.setTag(watchFocusItem);

		imageLoader.DisplayImage(watchFocusItem.getPic(), holderView.imageView, holderView.pb, 384000);

		String purl = watchFocusItem.getPurl();
		String mPurl = watchFocusItem.getMpurl();
		// 处理点播异常
		if (purl != null && "".equals(purl)) {
			if (mPurl != null && "".equals(mPurl)) {
				// 隐藏点播
				holderView.playBtn.setVisibility(View.GONE);
			} else {
				holderView.playBtn.setVisibility(View.VISIBLE);
			}
		} else {
			holderView.playBtn.setVisibility(View.VISIBLE);
		}

		// 处理文本
		String desc = watchFocusItem.getDesc();
		if (desc != null && !desc.equals("")) {
			holderView.descTextView.setVisibility(View.VISIBLE);
			holderView.descTextView.setText(desc.trim());
		} else {
			holderView.descTextView.setVisibility(View.GONE);
		}

		// 处理评论
		try {
			// A count like "12" shows as "12条", and zero or less hides the grandparent of
			// commentBtn. A null or non-numeric value throws, is caught, and hides it the same
			// way.
			String mComments = watchFocusItem.getComments();
			int num = Integer.parseInt(mComments);
			if (num > 0) {
				((View) holderView.commentBtn.getParent().getParent()).setVisibility(View.VISIBLE);
				holderView.commentBtn.setText(String.valueOf(num) + "条");
			} else {
				((View) holderView.commentBtn.getParent().getParent()).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			((View) holderView.commentBtn.getParent().getParent()).setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		ProgramWatchFocusItem watchFocusItem = (ProgramWatchFocusItem) v.getTag();
		switch (v.getId()) {
		case R.id.program_watch_main_adapter_play_btn:
			// 处理点播
			if (watchFocusItem != null) {
				Log.e(TAG, "ImageView watchFocusItem=" + watchFocusItem.toString());
				String mPurl = watchFocusItem.getMpurl();
				String purl = watchFocusItem.getPurl();

				// purl takes priority and starts the player directly under "download_key"; mpurl
				// is used only when purl is empty and mpurl is non-null and non-empty.
				if (!Utils.isEmpty(purl)) {
					PlayData playData = new PlayData();
					playData.setUrl(purl);
					playData.setName(watchFocusItem.getTitle());
					Intent intent = new Intent(mContext, ObrilorPlayer.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("download_key", playData);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (mPurl != null && !"".equals(mPurl)) {
					mHandler.sendEmptyMessage(3);
					// The title is written into the shared mDrData before the request, so it
					// travels with the playlist the task fills in.
					mDrData.setVideoTitle(watchFocusItem.getTitle());
					new NetWorkTask().execute(mContext, 42, mPurl, mDrData);
				}
			}
			break;
		case R.id.program_watch_main_adapter_comment_layout:
			// 处理评论查看跳转
			Log.e(TAG, "Comment watchFocusItem=" + watchFocusItem.toString());
			mClicVideoId = watchFocusItem.getVideoid();
			getUserCommentData();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户评论
	 */
	public void getUserCommentData() {
		// With a videoid of "abc" this appends "videoid=abc&page=1&pagesize=10" to the base URL,
		// so it always asks for page 1 with 10 entries.
		String url = DataRequestUrl.GET_USER_COMMENT_URL + "videoid=" + mClicVideoId + "&page=1&pagesize=" + 10;
		mHandler.sendEmptyMessage(3);
		// Message 3 is sent before the request, as on the play path, and the task fills the
		// comment list shared with the owner.
		new NetWorkTask().execute(mContext, 59, null, url, comment);
	}

	/**
	 * 获取视频ID
	 */
	public String getVideoID() {
		// Lets the owner match the comment results to the video that was clicked.
		return mClicVideoId;
	}

	/** 内部类 */
	class HolderView {
		ImageView imageView;
		TextView descTextView;
		Button playBtn;
		RelativeLayout commentLayout;
		TextView commentBtn;
		ProgressBar pb;
	}
}
