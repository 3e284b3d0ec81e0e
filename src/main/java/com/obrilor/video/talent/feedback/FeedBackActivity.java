package com.obrilor.video.talent.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.http.DownLoadService;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity implements IBindData {
	private static final String TAG = "FeedBackActivity";

	private WebView feedback;
	private AlertDialog.Builder builder;
	private Dialog dialog;
	private final String feedbackUrl = " file:///android_asset/FeedBack.html ";
	private String hotAppUrl = "http://www.obrilor.com/";
	private String state = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = this;
		ActivityHolder.getInstance().addActivity(this);
		initData();
		initTitile();
		initWebView();
	}
	
	private void initData(){
		Intent intent = getIntent();
		if((String)intent.getSerializableExtra("state") != null && (String)intent.getSerializableExtra("hotappurl")!= null){
			state = (String)intent.getSerializableExtra("state");
			hotAppUrl = (String)intent.getSerializableExtra("hotappurl");
		}
		
	}
	
	private void initTitile(){
		if("1".equals(state)){
			setTitleText(getString(R.string.navi_text_hotapp));
		}else{
			setTitleText(getString(R.string.feedback_text));
		}
		setTitleFontColor(Color.BLACK);
		setTitileBarBackgColor(Color.WHITE);
		setRightButtonHide();
		setLeftButtonBackground(R.drawable.common_live_back_selector);
		setLeftButtonText("");
		setFilterHistoryBtnHide();
		setDownloadButtonHide();
		/**
		 * 根据分辨率设置顶部导航
		 */
		int widthPixels = Utils.getWidthPixels(this);
		if (widthPixels <= 480 && widthPixels > 320) {
			this.setTitleSize(20);
			this.setTitleBarHeight(80);
			this.setTitleWidhtAndHight(316, 80);
			this.setRightButtonMargin(8);
		} else if (widthPixels <= 320 && widthPixels > 0) {
			this.setTitleSize(18);
			this.setTitleBarHeight(54);
			this.setTitleWidhtAndHight(208, 54);
		}else if(widthPixels<=720 && widthPixels>480){
			this.setTitleSize(20);
			this.setTitleBarHeight(120);
			this.setTitleWidhtAndHight(460, 120);
			this.setLeftButtonMargin(17);
			this.setRightButtonMargin(7);
		}else if(widthPixels<=800 && widthPixels>720){
			this.setTitleSize(25);
			this.setTitleBarHeight(136);
			this.setLeftButtonMargin(17);
			this.setRightButtonMargin(7);
			this.setTitleWidhtAndHight(500, 136);
		}else{
			this.setTitleSize(25);
			this.setTitleBarHeight(136);
			this.setLeftButtonMargin(17);
			this.setRightButtonMargin(7);
			this.setTitleWidhtAndHight(500, 136);
		}
	}
	private void initWebView() {
		builder = new AlertDialog.Builder(mBaseActivity);
		feedback = (WebView) this.findViewById(R.id.feedbackview);
		feedback.getSettings().setJavaScriptEnabled(true);
		feedback.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		feedback.requestFocus();
		feedback.setWebChromeClient(new MyWebChromeClient());
		feedback.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && !"".equals(url)) {
					feedback.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					feedback.loadUrl(feedbackUrl);
					builder.setTitle(R.string.about_updata_tile)
							.setMessage(R.string.netdown)
							.setNegativeButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
					builder.create().show();
				}
			}

		});
		if("1".equals(state)){
			feedback.loadUrl(hotAppUrl);
			feedback.setDownloadListener(new DownloadListener() {
				
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					startUpdata(url);
				}
			});
			
		}else{
			// the bridge is only for the app's own page, not for the hot-app site's pages
			feedback.addJavascriptInterface( new JsCheckNet(), "checknet" );
			feedback.loadUrl(feedbackUrl);
		}
	}
	
	private void startUpdata(String path) {
		Intent updateIntent = new Intent(this, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url", path);
		updateIntent.putExtras(bundle);
		startService(updateIntent);
	}
	@Override
	protected View setContentView() {
		return inflater.inflate(R.layout.feedback_activity, null);
	}

	@Override
	protected void onClickLeftButton() {
		finish();
		overridePendingTransition(R.anim.fade,R.anim.hold);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseActivity = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ActivityHolder.getInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			back = true;
		}
		return back;
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().removeActivity(this);
		feedback = null;
		builder = null;
		dialog = null;
		builder = null;
		super.onDestroy();
	}

	// 自定义Dialog
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			Dialog alertDialog = new AlertDialog.Builder(mBaseActivity).setTitle(R.string.tip)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();

			return true;
		}
	}
	private class JsCheckNet{
	    public void checkWebViewUrl()
	    {
	        new AsyncTask<String, Void, Integer>() {
	            @Override
	            protected Integer doInBackground(String... params) {
	                int state = -1;
	                URL url;
	                try {
	                    url = new URL(params[0]);
	                    HttpURLConnection conn = (HttpURLConnection) url
	                            .openConnection();
	                    state = conn.getResponseCode();
	                    LogUtil.v(TAG, "*****************" + state);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                return state;
	            }

	            @Override
	            protected void onPostExecute(Integer result) {
	                if(result.intValue() != HttpURLConnection.HTTP_OK){
	                	click.sendEmptyMessage(0);
	                }
	            }

	        }.execute("https://i.obrilor.com/api/zeus_feedback");

	    }
	    public void getAction(){
	    	click.sendEmptyMessage(1);
	    }
	}
	Handler click = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = "";
			String url;
			String mUrl;
			switch (msg.what) {
			case 0:
				 builder.setTitle(R.string.about_updata_tile)
				 .setMessage(R.string.netdown)
				.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case 1:
				url = "https://i.obrilor.com/api/zeus_feedback";
				info = Utils.getDeviceType(BaseActivity.mBaseActivity) + "_" + Utils.getOSVersion(BaseActivity.mBaseActivity) + "_" + Utils.getDeviceModel();
				try {
					url = url + "?ver="
							+ URLEncoder.encode(Utils.APP_VERSION, "UTF-8") + "&cli="
							+ URLEncoder.encode(Utils.getDeviceType(BaseActivity.mBaseActivity), "UTF-8") + "&dev="
							+ info + "&nt=" + Utils.reportNetType(BaseActivity.mBaseActivity) + "&jk=" + 0;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				mUrl = " { \"url\":\"" + url + "\"}";
				if (feedback != null) {
					feedback.loadUrl("javascript:setAction(" + mUrl + ")");
				}
				break;
			}
		}

	};

}
