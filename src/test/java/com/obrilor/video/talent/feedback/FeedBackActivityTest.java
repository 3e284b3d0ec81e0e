package com.obrilor.video.talent.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.SetActivity;
import com.obrilor.video.talent.TestHost;
import com.obrilor.video.talent.http.DownLoadService;
import com.obrilor.video.talent.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Under Robolectric the WebView runs no JavaScript: the page's calls into the bridge are made here
 * by hand, and its form is posted as a browser would post it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private Application app;

	@Before
	public void host() {
		TestHost.server();
		TestHost.wifi();
		app = RuntimeEnvironment.getApplication();
	}

	private FeedBackActivity fromSettings() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent(app, SetActivity.class)).setup().get();
		set.findViewById(R.id.setfeedbacklayout).performClick();
		return TestHost.follow(set);
	}

	private static WebView web(FeedBackActivity feedback) {
		return (WebView) feedback.findViewById(R.id.feedbackview);
	}

	/** Calls a method of the object the page reaches as window.checknet. */
	private static void page(WebView web, String method) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("checknet");
		Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(bridge);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void feedbackPageIsTheAssetItsBridgeGivesTheFormItsAddressAndTheServerReceivesTheForm() throws Exception {
		FeedBackActivity feedback = fromSettings();
		final WebView web = web(feedback);
		assertTrue(TestHost.texts(feedback).contains(feedback.getString(R.string.feedback_text)));
		assertEquals("file:///android_asset/FeedBack.html", shadowOf(web).getLastLoadedUrl().trim());
		String html = read(feedback.getAssets().open("FeedBack.html"));
		assertTrue(html.contains("checknet.getAction()") && html.contains("checknet.checkWebViewUrl()"));

		page(web, "getAction");
		assertTrue(TestHost.settle(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setAction("), 2000));
		String js = shadowOf(web).getLastLoadedUrl();
		String action = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getString("url");
		assertTrue(action, action.startsWith("https://i.obrilor.com/api/zeus_feedback?ver=" + Utils.APP_VERSION + "&cli="));

		// the page's form, posted to the address setAction gave it
		String form = html.substring(html.indexOf("<form"), html.indexOf("</form>"));
		assertTrue(form.contains("method=\"post\""));
		List<String> names = new ArrayList<String>();
		StringBuilder body = new StringBuilder();
		for (Matcher m = Pattern.compile("name=\"(\\w+)\"").matcher(form); m.find(); ) {
			names.add(m.group(1));
			body.append(body.length() == 0 ? "" : "&").append(m.group(1)).append('=').append(URLEncoder.encode("反馈 " + m.group(1), "UTF-8"));
		}
		assertEquals(Arrays.asList("problemType", "askDescription", "email", "qq", "phone"), names);
		HttpURLConnection post = (HttpURLConnection) new URL(action).openConnection();
		post.setDoOutput(true);
		OutputStream out = post.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		assertEquals(200, post.getResponseCode());
		List<String> received = TestHost.server().received("feedback");
		JSONObject got = new JSONObject(received.get(received.size() - 1));
		for (String name : names) {
			assertEquals("反馈 " + name, got.getString(name));
		}
	}

	@Test
	public void theBridgesNetworkCheckWarnsOnlyWhenTheFeedbackServerCannotBeReached() throws Exception {
		FeedBackActivity feedback = fromSettings();
		final String netdown = feedback.getString(R.string.netdown);
		page(web(feedback), "checkWebViewUrl");
		assertTrue(TestHost.settle(() -> TestHost.server().received("request").stream()
				.anyMatch(r -> r.startsWith("GET https://i.obrilor.com/api/zeus_feedback")), 5000));
		TestHost.settle(() -> false, 1000);
		assertNull(TestHost.dialog(netdown));

		TestHost.server().stop();
		try {
			page(web(feedback), "checkWebViewUrl");
			assertTrue(TestHost.settle(() -> TestHost.dialog(netdown) != null, 10000));
		} finally {
			TestHost.server();
		}
	}

	@Test
	public void hotAppFromTheHomeScreenLoadsItsPageAndItsDownloadLinkIsFetchedByDownLoadService() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		final View hotApp = main.findViewById(R.id.ll_hotapp);
		// until the hot-app switch has come from the server a tap only toasts
		assertTrue(TestHost.settle(() -> {
			TestHost.press(hotApp);
			return shadowOf(main).peekNextStartedActivity() != null;
		}, 10000));
		FeedBackActivity hot = TestHost.follow(main);
		assertTrue(TestHost.texts(hot).contains(hot.getString(R.string.navi_text_hotapp)));
		String pageUrl = shadowOf(web(hot)).getLastLoadedUrl();
		assertEquals("http://www.example-video.example/hotapp/", pageUrl);
		assertNull(shadowOf(web(hot)).getJavascriptInterface("checknet"));

		Matcher link = Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(read(new URL(pageUrl).openStream()));
		assertTrue(link.find());
		shadowOf(web(hot)).getDownloadListener().onDownloadStart(link.group(1), "", "",
				"application/vnd.android.package-archive", 102400);
		Intent service = shadowOf(app).peekNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals(link.group(1), service.getStringExtra("Url"));

		assertTrue(TestHost.settle(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("StarReader_1.2.0.apk", apk.getName());
		assertEquals(102400, apk.length());
	}
}
