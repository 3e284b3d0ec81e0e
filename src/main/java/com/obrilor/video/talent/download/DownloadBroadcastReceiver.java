/*
 * Updates a detail-page download button and its episode view once a task has been added, turning
 * both into a disabled, greyed "downloading" look. onReceive does this when a broadcast carries
 * the flag "newadded". setBtnBg applies the same look directly and also handles the "variety" and
 * "live" types. The views and type must be set through the constructor or setters before either
 * method runs.
 */
package com.obrilor.video.talent.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	private Button mViedoDownload = null;
	private View view = null;
	private String mType = null;

	/**
	 * With this constructor both views stay null, so onReceive changes nothing until the setters
	 * are called.
	 */
	public DownloadBroadcastReceiver() {

	}

	public DownloadBroadcastReceiver(Button button, View view) {
		this.mViedoDownload = button;
		this.view = view;
	}

	public Button getmViedoDownload() {
		return mViedoDownload;
	}

	public void setmViedoDownload(Button mViedoDownload) {
		this.mViedoDownload = mViedoDownload;

	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String mFlag = intent.getStringExtra("flag");
		if ("newadded".equals(mFlag)) {
			if (null != mViedoDownload) {
				mViedoDownload.setEnabled(false);
				mViedoDownload.setText(R.string.isDownload);
				mViedoDownload.setTextColor(Color.parseColor("#a5a5a5"));
			}

			if (null != view) {
				view.setEnabled(false);
				// onReceive only tells "variety" apart from other types. "live" gets the episode
				// background here, unlike in setBtnBg.
				if ("variety".equals(mType)) {
					view.setBackgroundResource(R.drawable.listitem_played);
				} else {
					view.setBackgroundResource(R.drawable.btn_left_episode_press_new);
				}
			}

		}
	}

	public void setBtnBg() {
		if (null != mViedoDownload) {
			mViedoDownload.setEnabled(false);
			mViedoDownload.setText(R.string.isDownload);
			mViedoDownload.setTextColor(Color.parseColor("#a5a5a5"));
		}

		if (null != view) {
			view.setEnabled(false);
			if ("variety".equals(mType)) {
				view.setEnabled(false);
				view.setBackgroundResource(R.drawable.listitem_played);
				// For the "variety" type, the view must be a RelativeLayout that contains a
				// livecontent TextView, or the casts fail.
				RelativeLayout layout = (RelativeLayout) view;
				TextView text = (TextView) layout
						.findViewById(R.id.livecontent);
				text.setTextColor(Color.parseColor("#777777"));
			} else if ("live".equals(mType)) {
				view.setBackgroundResource(R.drawable.listitem_played);
			} else {
				// Only a TextView gets white text. Other views only get the background change.
				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					textView.setTextColor(Color.WHITE);
				}

				view.setBackgroundResource(R.drawable.btn_left_episode_press_new);
			}
		}
	}

}
