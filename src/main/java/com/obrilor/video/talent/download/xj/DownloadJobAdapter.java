/*
 * Binds each DownloadJob in the list to a download_row view showing name, sizes, progress and a
 * pause/resume button. Rows are reused through a ViewHolder kept as the view tag. Finished jobs
 * (progress 100) show only the size on disk. Other jobs wire the button to cancel or restart the
 * job.
 */
package com.obrilor.video.talent.download.xj;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilor.video.talent.R;

public class DownloadJobAdapter extends ArrayListAdapter<DownloadJob>{

	public DownloadJobAdapter(Activity c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A new row is inflated and its views cached once. Recycled rows reuse the holder, so
		// every field below must be set on each bind.
		if (v == null) {
			LayoutInflater infalter = mContext.getLayoutInflater();
			v = infalter.inflate(R.layout.download_row, null);
			holder = new ViewHolder();
			holder.downloadName = (TextView) v.findViewById(R.id.downloadName);
			holder.downloadLength = (TextView) v
					.findViewById(R.id.downloadLength);
			holder.progressText = (TextView) v.findViewById(R.id.rowProgress);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.ProgressBar);
			holder.rlDownLayout = (LinearLayout) v
					.findViewById(R.id.videolayout_new);
			holder.downloadControl = (Button) v
					.findViewById(R.id.downloadControl);

			v.setTag(holder);
			// 传递给父类的contextMenu里的view，用于直接取到本row
			mContext.registerForContextMenu(v);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final DownloadJob job = mList.get(position);
		final DownloadEntity entity=job.getEntity();
		// A final copy lets the click listener below reach this row's views.
		final ViewHolder holder1 = holder;
		holder.downloadName.setText(entity.getTaskname());
		// Integer division shows whole megabytes: 5,500,000 bytes / 1024 / 1024 gives 5M.
		holder.downloadLength.setText((job.getDownloadedSize()/1024/1024)+"M"+" / "+(job.getmTotalSize()/1024/1024)+"M");
		if (mList.get(position).getProgress() == 100) {
			holder.progressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);

			// The completed size is read from the file on disk, not from the job's counters.
			holder.downloadLength.setText("已完成" + " / " + DownloadHelper.getDownloadedFileSize(entity)/1024/1024 +"M");
			holder.downloadControl.setVisibility(View.GONE);
		} else {
			holder.progressText.setVisibility(View.VISIBLE);
			holder.downloadControl.setVisibility(View.VISIBLE);
			// 设置进度条样式，根据状态判断
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setMax(100);
			holder.progressBar.setProgress(job.getProgress());
			holder.progressText.setText(job.getRate());
			// A cancelled job shows the paused text and resume button only when it can resume from
			// a break point.
			if (job.getDownloadTask().isCancelled() && job.isSupportBreakPoint()) {
				holder.progressText.setText("暂停");
				holder.downloadControl.setBackgroundResource(R.drawable.download_controlbtn_selector);
			} else {
				holder.downloadControl.setBackgroundResource(R.drawable.download_pausebtn_selector);
			}

			// Set on every bind so a recycled row controls the job now at this position.
			holder.downloadControl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Cancelled means paused here. The job restarts if break-point resume is
					// supported, otherwise only a message is shown. A running job is cancelled and
					// marked paused.
					if (job.getDownloadTask().isCancelled()) {
						holder1.downloadControl
								.setBackgroundResource(R.drawable.download_pausebtn_selector);
						if (job.isSupportBreakPoint()) {
							job.start();
							holder1.progressText.setText(job.getRate());
						} else {
							holder1.progressText.setText("您的手机可能不支持断点下载");
						}
					} else {
						holder1.downloadControl
								.setBackgroundResource(R.drawable.download_controlbtn_selector);
						job.cancel();
						holder1.progressText.setText("暂停");
					}
				}
			});
		}

		return v;
	}

	/**
	 * Caches one row's child views so reuse skips findViewById.
	 */
	static class ViewHolder {
		TextView downloadName;
		TextView downloadLength;
		TextView progressText;
		ProgressBar progressBar;
		LinearLayout rlDownLayout;
		Button downloadControl;
	}

}
