/*
 * Resolves a URL's redirect target in the background, then on the UI thread reports a media view
 * with the type, mid and state passed alongside it, plus the resolved value.
 */
package com.obrilor.video.talent.http;

import android.content.Context;
import android.os.AsyncTask;

import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.string.ProxyUtils;

public class RedirectTask extends AsyncTask<Object, Object, Object> {
	
	private String tunnerok="";
	private String type="";
	private String mid="";
	private Context context;
	private int state;
	
	
	public RedirectTask(Context context) {
		super();
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object...params) {
		String url=(String)params[0];
		type=(String)params[1];
		mid=(String)params[2];
		state=(Integer)params[3];
		// Only element 1 of the array that getRedirectUrl returns is kept; it is both the task
		// result and the value reported in onPostExecute.
		tunnerok=ProxyUtils.getRedirectUrl(url)[1];
		return tunnerok;
	}

	@Override
	protected void onPostExecute(Object result) {
		Utils.mediaViewReported(context,type, mid,state, tunnerok);
		super.onPostExecute(result);
	}
}
