/*
 * Sends HTTP GET requests and URL-encoded form POSTs through HttpURLConnection, and turns every
 * outcome into a two-element String array. Both public methods go through request. It first runs
 * the URL through encodeIllegal and writes a body only when form fields are given. It then reads
 * the reply with readBody, but only for the success status. Timeouts, malformed URLs, other I/O
 * failures and runtime exceptions each map to a CodeConstants code plus a message from string
 * resources, and the connection is disconnected on every path.
 */
package com.obrilor.video.talent.http;

import android.content.Context;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.constants.CodeConstants;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求 (HttpURLConnection). 每个请求都返回两个元素的数组:
 * [0] 状态码 (CodeConstants 中的值或 HTTP 状态码的文本), [1] 成功时为回复内容, 否则为提示给用户的错误文字.
 * 从不抛出异常, 也从不返回 null.
 */
public class HttpAgent {

	private static final String TAG = "HttpAgent";
	/**
	 * Milliseconds allowed to connect; running past this or READ_TIMEOUT raises
	 * SocketTimeoutException, which is returned as CODE_SERVER_NOT_RESPONDING.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 15000;

	public HttpAgent(Context context) {
		// 不需要 Context: 提示文字由 Utils.getString 取得
	}

	/**
	 * GET 请求.
	 * 
	 * @param testUrl 固定的内网测试地址, 不会被访问
	 * @param url 完整的请求地址
	 * @param sessionId 会话占位, 不发送
	 * @param attempt 0 第一次, 1 重试 (重试由调用者负责)
	 * @param type 0 数据请求, 4 播放器上报; 请求方式相同
	 */
	public String[] getNetDataByGet(String testUrl, String url, String sessionId, int attempt, int type) {
		// A null form tells request to leave the method as GET, the HttpURLConnection default.
		return request(url, null);
	}

	/**
	 * 以表单 (application/x-www-form-urlencoded, UTF-8) POST 意见反馈.
	 */
	public String[] requestMessageByPost(String url, String cli, String problemType, String askDescription,
			String email, String qq, String phone) {
		// Fields go in as alternating name/value pairs in this order; request relies on an even
		// length, reading form[i + 1] for each even i.
		return request(url, new String[] { "cli", cli, "problemType", problemType, "askDescription", askDescription,
				"email", email, "qq", qq, "phone", phone });
	}

	/**
	 * @param form 表单字段 (名, 值, 名, 值...), 为 null 时发 GET
	 */
	private String[] request(String url, String[] form) {
		HttpURLConnection conn = null;
		// The catch order below matters: SocketTimeoutException and MalformedURLException are
		// subclasses of IOException, so they must come before it to get their own codes and
		// messages.
		try {
			conn = (HttpURLConnection) new URL(encodeIllegal(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (form != null) {
				StringBuilder sb = new StringBuilder();
				// Joins name=value pairs with &. Only values are URL-encoded, and a null value
				// becomes empty; for example, qq null and phone "1 2" give ...&qq=&phone=1+2.
				for (int i = 0; i < form.length; i += 2) {
					sb.append(i == 0 ? "" : "&").append(form[i]).append('=')
							.append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
				}
				// Encoding the body before the request starts gives its exact byte length for
				// setFixedLengthStreamingMode.
				byte[] body = sb.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Sends Content-Length up front instead of buffering; the declared length must
				// equal the bytes written below.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// getResponseCode sends the request and waits for the status line; it may throw
			// SocketTimeoutException or IOException, which are handled below.
			int status = conn.getResponseCode();
			// Only this one status returns a body; any other status is returned as its number in
			// text form with the generic failure message.
			if (status == CodeConstants.CODE_HTTP_CODE_SUCCEED) {
				return new String[] { CodeConstants.CODE_HTTP_SUCCEED, readBody(conn.getInputStream()) };
			}
			LogUtil.e(TAG, "http " + status + " " + url);
			return new String[] { String.valueOf(status), Utils.getString(R.string.requestfail) };
		} catch (SocketTimeoutException e) {
			LogUtil.e(TAG, "timeout " + url);
			return new String[] { CodeConstants.CODE_SERVER_NOT_RESPONDING, Utils.getString(R.string.net_message_erro) };
		} catch (MalformedURLException e) {
			// 地址为空 (null) 或不是 http 地址, 例如 "null&cli=..."
			LogUtil.e(TAG, e + " " + url);
			return new String[] { CodeConstants.CODE_HTTP_FAIL, Utils.getString(R.string.requestfail) };
		} catch (IOException e) {
			// 连接失败, 主机无法解析等
			LogUtil.e(TAG, e + " " + url);
			return new String[] { CodeConstants.CODE_HTTP_FAIL, Utils.getString(R.string.net_message_erro) };
		} catch (RuntimeException e) {
			// 地址格式异常, 例如 "http://" 后没有主机
			LogUtil.e(TAG, e + " " + url);
			return new String[] { CodeConstants.CODE_HTTP_FAIL, Utils.getString(R.string.requestfail) };
		} finally {
			// conn is still null when building or opening the URL failed, so disconnect runs only
			// for a connection that exists.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies the whole stream into memory in 4 KB chunks, closes it even if a read fails, and
	 * decodes the bytes as UTF-8; read errors propagate to request's catch blocks.
	 */
	private static String readBody(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * 搜索词等用户文字未经编码就拼进了地址, 这里把空格, 中文等非法字符按 UTF-8 转义
	 * (已有的 %xx 保持不变), 与 Android 自带的 HttpURLConnection 一样.
	 */
	private static String encodeIllegal(String url) throws UnsupportedEncodingException {
		// A null URL is passed on, so new URL(null) raises MalformedURLException and the call
		// returns CODE_HTTP_FAIL.
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII other than space and the listed characters is kept as is, so '%'
			// survives and existing %xx escapes are not encoded twice.
			if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
				continue;
			}
			// A high surrogate is taken together with the following char so the pair encodes as
			// one 4-byte UTF-8 sequence.
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < url.length()) {
				end++;
			}
			// Each UTF-8 byte becomes %XX in upper-case hex, and the & 0xf masks undo the byte's
			// sign extension; for example, a space gives %20 and U+4E2D gives %E4%B8%AD.
			for (byte b : url.substring(i, end).getBytes("UTF-8")) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
			// Moves past any low surrogate already consumed; the loop's i++ then lands on the next
			// unread char.
			i = end - 1;
		}
		return sb.toString();
	}
}
