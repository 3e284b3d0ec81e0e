package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, which can't be had here: the API (api.example-video.example),
 * play-list and download resolution, images, media files, the upgrade check and its .apk, the push
 * message (192.168.16.112:3337), stats reports, log/crash uploads and the feedback form.
 * <p>
 * Every run points the JVM's proxy at it ({@code http.proxyHost=127.0.0.1},
 * {@code http.proxyPort=<port>}), so each HttpURLConnection sends its absolute URL here, and the
 * reply is chosen by path and query only, whatever host the URL names. HTTPS requests come the same
 * way through the JVM's {@code https.proxyHost}/{@code https.proxyPort}: that port takes the proxy's
 * CONNECT and tunnels the TLS to an HttpsServer with the same replies, whose key and certificate (for
 * the app's HTTPS host names) are in the file the JVM trusts, {@code javax.net.ssl.trustStore}, made
 * by the build. Replies are computed from
 * {@code localserver/catalog.json} (on the class path) and the request's parameters; uploads and
 * reports are kept and can be read with {@link #received(String)} or
 * {@code GET /localserver/received?kind=...}.
 */
public final class LocalServer {

	/** System property set while a LocalServer of any class loader serves that port ("localserver.port.18765"). */
	private static final String BOUND = "localserver.port.";
	private static LocalServer running;

	private final int port;
	/** null when the port is served by a LocalServer of another class loader (another Robolectric sandbox). */
	private final HttpServer server;
	/** The TLS side and the CONNECT port in front of it; null when no trust store is set. */
	private HttpsServer tls;
	private ServerSocket tunnel;
	private final JSONObject data;
	/** Seconds; programme start offsets in the data count from here. */
	private final long epoch = System.currentTimeMillis() / 1000;
	/** hashid / videoid / mid → the episode, clip or promote item, for those with a playable file. */
	private final Map<String, JSONObject> playable = new HashMap<String, JSONObject>();
	private final Map<String, List<String>> received = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> md5s = new HashMap<String, String>();
	private int pushTurn;

	private LocalServer(int port, boolean serve) throws IOException, JSONException {
		if (!serve) {
			this.port = port;
			server = null;
			data = null;
			return;
		}
		data = new JSONObject(new String(readAll(LocalServer.class.getResourceAsStream("catalog.json")), StandardCharsets.UTF_8));
		for (JSONObject m : list(data, "media")) {
			for (JSONObject e : list(m, "episodes")) {
				putPlayable(e.optString("hashid"), e);
			}
		}
		for (JSONObject p : list(data, "programmes")) {
			for (JSONObject e : list(p, "fsps")) {
				putPlayable(e.optString("hashid"), e);
			}
			for (JSONObject c : list(p, "clips")) {
				putPlayable(c.optString("videoid"), c);
			}
		}
		for (JSONObject g : list(data, "promote")) {
			putPlayable(g.optString("mid"), g);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		Executor executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "localserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		this.port = server.getAddress().getPort();
		System.setProperty(BOUND + this.port, "true");
		String keystore = System.getProperty("javax.net.ssl.trustStore");
		if (keystore != null) {
			startTls(keystore, Integer.getInteger("https.proxyPort", 0), executor);
		}
	}

	private void startTls(String keystore, int tunnelPort, Executor executor) throws IOException {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		try (InputStream in = new FileInputStream(keystore)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (GeneralSecurityException e) {
			throw new IOException(keystore, e);
		}
		tls.createContext("/", this::handle);
		tls.setExecutor(executor);
		tls.start();
		tunnel = new ServerSocket(tunnelPort, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					executor.execute(() -> tunnel(client, executor));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "localserver-tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	/** Reads the CONNECT request up to its empty line, answers 200, then copies the bytes both ways. */
	private void tunnel(Socket client, Executor executor) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), tls.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int b, last = 0; (b = in.read()) != -1 && (last = last << 8 | b) != 0x0d0a0d0a;) {
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			executor.execute(() -> copy(s, c));
			copy(c, s);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	/**
	 * Starts the server on port (0 = any free port), or returns the one already running. A port that
	 * an earlier start in this JVM bound (from another class loader) is reused, not bound again.
	 */
	public static synchronized LocalServer start(int port) {
		if (running == null) {
			try {
				running = new LocalServer(port, port == 0 || System.getProperty(BOUND + port) == null);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (JSONException e) {
				throw new IllegalStateException("catalog.json", e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		LocalServer s = start(Integer.getInteger("http.proxyPort", 18765));
		System.out.println("localserver listening on 127.0.0.1:" + s.port());
	}

	/** Stops serving (a LocalServer that reuses another class loader's port only lets go of it). */
	public void stop() {
		synchronized (LocalServer.class) {
			if (server != null) {
				server.stop(0);
				System.clearProperty(BOUND + port);
			}
			if (tls != null) {
				tls.stop(0);
				try {
					tunnel.close();
				} catch (IOException e) {
					// already closed
				}
			}
			if (running == this) {
				running = null;
			}
		}
	}

	public int port() {
		return port;
	}

	/**
	 * What the server on this port has received, oldest first (read through
	 * {@code GET /localserver/received?kind=...}): "request" (every request, "METHOD url"), "stat" and
	 * "stat/&lt;name&gt;" (report URLs under /ecom_mobile/), "upload" and "upload/&lt;type&gt;" (log and
	 * crash uploads, "url\nbody" with the body as ISO-8859-1 text), "feedback" (the posted form's
	 * fields as JSON object text).
	 */
	public List<String> received(String kind) {
		try {
			return strings(new JSONObject(fetch("/localserver/received?kind=" + URLEncoder.encode(kind, "UTF-8"))).getJSONArray("data"));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Forgets everything received so far ({@code GET /localserver/clear}). */
	public void clearReceived() {
		try {
			fetch("/localserver/clear");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String fetch(String pathAndQuery) throws IOException {
		URLConnection c = new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection(Proxy.NO_PROXY);
		return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String url = uri.isAbsolute() ? uri.toString()
					: (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + uri;
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (!path.startsWith("/localserver/")) {
				keep("request", ex.getRequestMethod() + " " + url);
			}
			Map<String, String> q = query(uri.getRawQuery());
			for (String v : q.values()) {
				if (has(data.optJSONArray("failing_ids"), v)) {
					send(ex, 500, "text/plain", ("server error for " + v).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			route(ex, url, path, q, body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String url, String path, Map<String, String> q, byte[] body) throws Exception {
		String lower = path.toLowerCase(Locale.ROOT);
		if (lower.contains("/ecom_mobile/")) {
			String name = path.substring(lower.indexOf("/ecom_mobile/") + 13).split("/")[0];
			keep("stat", url);
			keep("stat/" + name, url);
			json(ex, new JSONObject().put("return", "succ"));
			return;
		}
		if (lower.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
			send(ex, 200, "image/png", png(path));
			return;
		}
		if (data.getJSONObject("files").has(path)) {
			file(ex, path, data.getJSONObject("files").getLong(path));
			return;
		}
		if (data.getJSONObject("pages").has(path)) {
			send(ex, 200, "text/html; charset=utf-8", data.getJSONObject("pages").getString(path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		String src = q.getOrDefault("src", "");
		JSONObject reply;
		switch (p) {
		case "/":
			JSONArray strip = new JSONArray();
			for (JSONObject g : list(data, "promote")) {
				strip.put(copy(g, "mid", "type", "program_type", "picurl", "purl", "mpurl", "durl"));
			}
			reply = "focus".equals(src) ? succ(data.getJSONArray("focus")) : "promote".equals(src) ? succ(strip) : error("unknown src " + src);
			break;
		case "/media":
			reply = media(q.get("mid"));
			break;
		case "/list":
			reply = contentList(q);
			break;
		case "/list/tags":
			reply = facets(q.get("type"));
			break;
		case "/search":
			reply = search(q);
			break;
		case "/search/tip":
			reply = tips(q.getOrDefault("key", ""));
			break;
		case "/picture":
			reply = stills(q);
			break;
		case "/vote":
			reply = reviews(q);
			break;
		case "/liveshow":
			reply = liveshow(src, q);
			break;
		case "/aconf":
			JSONObject hot = data.getJSONObject("hotapp");
			reply = succ(new JSONObject().put("channels", new JSONObject().put("hotapp",
					new JSONArray().put(hot.getString("state")).put(hot.getString("url")))));
			break;
		case "/update/check_android.php":
			reply = upgrade(q.getOrDefault("v", ""));
			break;
		case "/app/config":
			reply = new JSONObject().put("flag", data.getString("log_upload_flag"));
			break;
		case "/push":
			reply = push(q.getOrDefault("ps", ""));
			break;
		case "/playlist":
			reply = playList(q.get("id"));
			break;
		case "/download":
			reply = download(q.get("hashid"));
			break;
		case "/app/index.php":
			String type = q.getOrDefault("type", "");
			String text = url + "\n" + new String(body, StandardCharsets.ISO_8859_1);
			keep("upload", text);
			keep("upload/" + type, text);
			reply = new JSONObject().put("return", "succ");
			break;
		case "/api/zeus_feedback":
			if ("POST".equals(ex.getRequestMethod())) {
				keep("feedback", new JSONObject(query(new String(body, StandardCharsets.UTF_8))).toString());
			}
			reply = new JSONObject().put("status", "succ");
			break;
		case "/localserver/received":
			String kind = q.get("kind");
			if (kind == null) {
				JSONObject counts = new JSONObject();
				synchronized (received) {
					for (Map.Entry<String, List<String>> e : received.entrySet()) {
						counts.put(e.getKey(), e.getValue().size());
					}
				}
				reply = succ(counts);
			} else {
				synchronized (received) {
					reply = succ(new JSONArray(received.getOrDefault(kind, new ArrayList<String>())));
				}
			}
			break;
		case "/localserver/clear":
			synchronized (received) {
				received.clear();
			}
			reply = new JSONObject().put("return", "succ");
			break;
		default:
			if (p.startsWith("/query/")) {
				String key = p.substring(p.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
				reply = drData(key, ex.getRemoteAddress().getAddress().getHostAddress());
			} else {
				send(ex, 404, "application/json; charset=utf-8", error("no such path " + path).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		json(ex, reply);
	}

	// ---------------------------------------------------------------- API replies

	/** Tag 23: media detail; pinfos takes the shape DataMode reads for the media's mtype. */
	private JSONObject media(String mid) throws JSONException {
		JSONObject m = find(list(data, "media"), "mid", mid);
		if (m == null) {
			return error("no media " + mid);
		}
		JSONObject d = copy(m, "mid", "mtype", "name", "picture", "karma", "shareurl", "votenum", "behind", "rinfo", "plots", "stars",
				"lactor", "compere", "name_ot", "director", "cates");
		List<JSONObject> eps = list(m, "episodes");
		String mtype = m.getString("mtype");
		if ("movie".equals(mtype)) {
			d.put("pinfos", episode(m, eps.get(0)));
		} else if ("variety".equals(mtype)) {
			d.put("pinfos", new JSONObject().put("uinfo", uinfo(eps.size())).put("mpurl", eps.get(0).optString("mpurl"))
					.put("fsps", episodes(m, eps, null)));
		} else {
			JSONArray sort = new JSONArray();
			JSONObject content = new JSONObject();
			for (JSONObject e : eps) {
				String lang = e.optString("lang", "gylang");
				if (!content.has(lang)) {
					sort.put(lang);
					JSONArray fsps = episodes(m, eps, lang);
					content.put(lang, new JSONObject().put("uinfo", uinfo(fsps.length())).put("fsps", fsps));
				}
			}
			d.put("pinfos", new JSONObject().put("sort", sort).put("mpurl", eps.get(0).optString("mpurl")).put("content", content));
		}
		return succ(d);
	}

	/** Tag 22: a channel's grid, filtered by its facet keys, ordered and paged. */
	private JSONObject contentList(Map<String, String> q) throws JSONException {
		String type = q.get("type");
		JSONObject channel = data.getJSONObject("channels").optJSONObject(type == null ? "" : type);
		if (channel == null) {
			return error("no channel " + type);
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject m : entries()) {
			if (!type.equals(m.optString("mtype"))) {
				continue;
			}
			boolean ok = true;
			for (String key : strings(channel.getJSONArray("sort"))) {
				String want = q.getOrDefault(key, "");
				JSONArray tags = m.getJSONObject("tags").optJSONArray(key);
				ok &= want.isEmpty() || "all".equals(want) || has(tags, want);
			}
			if (ok) {
				hits.add(m);
			}
		}
		String order = q.getOrDefault("order", "pl");
		String field = "mo".equals(order) ? "udate" : "ka".equals(order) ? "karma" : "re".equals(order) ? "rtime" : "playnum";
		Collections.sort(hits, Comparator.comparingDouble((JSONObject m) -> m.optDouble(field, 0)).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : hits) {
			JSONObject first = list(m, "episodes").isEmpty() ? new JSONObject() : list(m, "episodes").get(0);
			rows.add(new JSONObject().put("mid", mid(m)).put("name", m.getString("name")).put("pic", m.getString("picture"))
					.put("program_type", m.getString("program_type")).put("tinf", m.getString("karma") + "|" + m.optString("year"))
					.put("vinf", m.optString("vinf")).put("purl", first.optString("purl")).put("mpurl", first.optString("mpurl")));
		}
		return succ(page(q, rows, 16, "lists", true));
	}

	/** Tag 24: a channel's filter facets, each list led by "all"; one extra sort key, which DataMode drops. */
	private JSONObject facets(String type) throws JSONException {
		JSONObject channel = data.getJSONObject("channels").optJSONObject(type == null ? "" : type);
		if (channel == null) {
			return error("no channel " + type);
		}
		JSONArray sort = new JSONArray();
		JSONObject content = new JSONObject();
		for (String key : strings(channel.getJSONArray("sort"))) {
			JSONObject f = channel.getJSONObject("facets").getJSONObject(key);
			JSONArray items = new JSONArray().put(new JSONObject().put("key", "all").put("title", "全部"));
			for (JSONObject i : list(f, "list")) {
				items.put(i);
			}
			sort.put(key);
			content.put(key, new JSONObject().put("type_title", f.getString("type_title")).put("list", items));
		}
		sort.put("end");
		return succ(new JSONObject().put("sort", sort).put("content", content));
	}

	/** Tag 25: entries whose name, English name or other names contain the key, paged. */
	private JSONObject search(Map<String, String> q) throws JSONException {
		String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
		String type = q.getOrDefault("type", "all");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : entries()) {
			if (!key.isEmpty() && matches(m, key) && ("all".equals(type) || type.equals(m.optString("mtype")))) {
				JSONObject r = copy(m, "mtype", "ename", "program_type", "picture", "year", "karma", "vinf", "director", "lactor",
						"compere", "country", "plots", "votenum", "rtime", "cates");
				r.put("mid", mid(m)).put("cname", m.getString("name")).put("oname", m.optJSONArray("name_ot") == null ? new JSONArray() : m.getJSONArray("name_ot"))
						.put("poster", m.getString("picture")).put("totalplaynum", String.valueOf(m.optLong("playnum")));
				rows.add(r);
			}
		}
		return succ(page(q, rows, 16, "lists", true));
	}

	/** Tags 27/46: names containing the key (at most 10), or the hot words for an empty key. */
	private JSONObject tips(String key) throws JSONException {
		if (key.trim().isEmpty()) {
			return succ(data.getJSONArray("hotwords"));
		}
		JSONArray words = new JSONArray();
		for (JSONObject m : entries()) {
			if (words.length() < 10 && matches(m, key.trim().toLowerCase(Locale.ROOT))) {
				words.put(m.getString("name"));
			}
		}
		return succ(words);
	}

	/** Tag 44: stills of a media (mid) or a programme (mediaid or programid), paged. */
	private JSONObject stills(Map<String, String> q) throws JSONException {
		JSONObject owner = owner(q.get("id"));
		if (owner == null) {
			return error("no pictures for " + q.get("id"));
		}
		return succ(page(q, pictures(owner), 30, "content", false));
	}

	/** Tag 45: a media's reviews, paged. */
	private JSONObject reviews(Map<String, String> q) throws JSONException {
		JSONObject m = find(list(data, "media"), "mid", q.get("id"));
		if (m == null) {
			return error("no media " + q.get("id"));
		}
		return succ(page(q, list(m, "reviews"), 16, "content", true));
	}

	/** Tags 53-59 (liveshow/?src=...). */
	private JSONObject liveshow(String src, Map<String, String> q) throws JSONException {
		if ("index".equals(src) && "tvstation".equals(q.get("type"))) {
			return succ(page(q, list(data, "tvstations"), 50, "list", false));
		}
		if ("index".equals(src)) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			long now = System.currentTimeMillis() / 1000;
			for (JSONObject p : list(data, "programmes")) {
				long start = epoch + p.getLong("start_offset");
				String type = now < start ? "live_pre" : now < start + p.getLong("duration") ? "live_ing" : "live_end";
				rows.add(new JSONObject().put("type", type).put("mid", p.getString("mediaid")).put("name", p.getString("name"))
						.put("programid", p.getString("programid")).put("bigpic", p.getString("bigpic")).put("smallpic", p.getString("picture")));
			}
			return succ(page(q, rows, 10, "list", false));
		}
		if ("comment".equals(src)) {
			JSONObject clip = null;
			for (JSONObject p : list(data, "programmes")) {
				clip = clip != null ? clip : find(list(p, "clips"), "videoid", q.get("videoid"));
			}
			if (clip == null) {
				return error("no video " + q.get("videoid"));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int[] kinds = new int[3];
			for (JSONObject c : list(clip, "comment_list")) {
				kinds["good".equals(c.optString("kind")) ? 1 : "bad".equals(c.optString("kind")) ? 2 : 0]++;
				rows.add(copy(c, "userid", "uhpic", "uname", "ctime", "content"));
			}
			return succ(page(q, rows, 10, "content", true).put("wonderful_num", String.valueOf(kinds[0]))
					.put("good_num", String.valueOf(kinds[1])).put("bad_num", String.valueOf(kinds[2])));
		}
		JSONObject p = find(list(data, "programmes"), "programid", q.get("programid"));
		if (p == null && "program".equals(src)) {
			p = find(list(data, "programmes"), "mediaid", q.get("mediaid"));
		}
		if (p == null) {
			return error("no programme " + q.getOrDefault("programid", q.get("mediaid")));
		}
		switch (src) {
		case "program":
			long start = epoch + p.getLong("start_offset");
			JSONArray fsps = new JSONArray();
			for (JSONObject e : list(p, "fsps")) {
				fsps.put(copy(e, "mid", "medianame", "hashid", "picurl", "plots", "taskname", "fsp", "mpurl", "purl", "durl"));
			}
			return succ(copy(p, "programid", "name", "flowernum", "eggnum", "shareurl", "infohash").put("pic", p.getString("picture"))
					.put("focusnum", String.valueOf(list(p, "clips").size()))
					.put("starttime", String.valueOf(start)).put("servertime", String.valueOf(System.currentTimeMillis() / 1000))
					.put("endtime", String.valueOf(start + p.getLong("duration")))
					.put("pinfos", new JSONObject().put("uinfo", p.getString("vinf")).put("fsps", fsps)));
		case "detail":
			return succ(copy(p, "name", "rinfo", "plots", "behind", "extinfo", "compere", "cates").put("picture", new JSONArray(pictures(p))));
		case "focustag":
			List<JSONObject> tags = new ArrayList<JSONObject>();
			for (JSONObject t : list(p, "focustags")) {
				tags.add(copy(t, "tid", "name", "tagpic").put("mediaid", p.getString("mediaid")));
			}
			return succ(page(q, tags, 10, "list", false));
		case "focus":
			String tid = q.getOrDefault("tid", "");
			List<JSONObject> clips = new ArrayList<JSONObject>();
			for (JSONObject c : list(p, "clips")) {
				if (tid.isEmpty() || tid.equals(c.optString("tid"))) {
					clips.add(copy(c, "videoid", "title", "purl", "murl", "mpurl", "pic", "desc")
							.put("comments", String.valueOf(list(c, "comment_list").size())));
				}
			}
			return succ(page(q, clips, 10, "list", false));
		default:
			return error("unknown src " + src);
		}
	}

	/** Tags 19/39: the newest version against the client's v; "force" below force_below. */
	private JSONObject upgrade(String v) throws Exception {
		JSONObject u = data.getJSONObject("upgrade");
		String version = u.getString("version");
		String flag = compareVersions(v, version) >= 0 ? "none" : compareVersions(v, u.getString("force_below")) < 0 ? "force" : "prompt";
		String path = URI.create(u.getString("url")).getPath();
		return new JSONObject().put("flag", flag).put("version", version).put("name", u.getString("name"))
				.put("filesize", String.valueOf(data.getJSONObject("files").getLong(path)))
				.put("url", URLEncoder.encode(u.getString("url"), "UTF-8"))
				.put("md5", URLEncoder.encode(md5(path), "UTF-8")).put("info", u.getString("info"));
	}

	/** Tag 1: the message whose id ends the ps parameter (the latest push command), else the next one in turn. */
	private JSONObject push(String ps) throws JSONException {
		List<JSONObject> msgs = list(data, "push");
		JSONObject msg = null;
		for (JSONObject m : msgs) {
			msg = !ps.isEmpty() && ps.endsWith(m.getString("id")) ? m : msg;
		}
		if (msg == null) {
			synchronized (this) {
				msg = msgs.get(pushTurn++ % msgs.size());
			}
		}
		return new JSONObject().put("return", "succ").put("attr", copy(msg, "title", "content", "picture", "flag", "type", "url"));
	}

	/** Tag 26: the fsp's id → its play list, from "playlists" or else the episode's own file. */
	private JSONObject playList(String id) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray given = data.getJSONObject("playlists").optJSONArray(id == null ? "" : id);
		if (given != null) {
			for (JSONObject i : list(given)) {
				items.put(new JSONObject().put("url", i.getString("url")).put("size", size(i.getString("url"))).put("name", i.getString("name")));
			}
		} else if (playable.containsKey(id)) {
			JSONObject item = playable.get(id);
			String name = item.has("title") ? item.getString("title") : item.optString("medianame") + " " + item.optString("taskname");
			items.put(new JSONObject().put("url", fileOf(item)).put("size", size(fileOf(item))).put("name", name));
		} else {
			return error("no play list " + id);
		}
		return succ(items);
	}

	/** Tag 42: the mpurl's key → bit-rate entries, from "drdata" or else one entry with the item's file. */
	private JSONObject drData(String key, String ip) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray given = data.getJSONObject("drdata").optJSONArray(key);
		if (given != null) {
			for (JSONObject b : list(given)) {
				list.put(new JSONObject().put("bits", b.getString("bits")).put("tname", b.getString("tname"))
						.put("size", size(b.getJSONArray("urls").getString(0))).put("urls", b.getJSONArray("urls")));
			}
		} else if (playable.containsKey(key)) {
			String url = fileOf(playable.get(key));
			list.put(new JSONObject().put("bits", "300").put("tname", "标清").put("size", size(url)).put("urls", new JSONArray().put(url)));
		} else {
			return new JSONObject().put("return", "error").put("errorinfo", "no play address for " + key);
		}
		JSONObject client = data.getJSONObject("client");
		return new JSONObject().put("return", "succ")
				.put("client", new JSONObject().put("ip", ip).put("sp", client.getString("sp")).put("loc", client.getString("loc")))
				.put("playlist", list);
	}

	/** Tag 40: durl's hashid → its file's size and address. */
	private JSONObject download(String hashid) throws JSONException {
		String url = playable.containsKey(hashid) ? fileOf(playable.get(hashid)) : "";
		if (size(url).isEmpty()) {
			return error("no download for " + hashid);
		}
		return new JSONObject().put("return", "succ").put("attr", new JSONObject().put("size", Long.parseLong(size(url))))
				.put("urls", new JSONArray().put(url));
	}

	// ---------------------------------------------------------------- helpers of the replies

	/** Media plus programmes (as program_type "1" entries under their mediaid): what lists and search see. */
	private List<JSONObject> entries() throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>(list(data, "media"));
		all.addAll(list(data, "programmes"));
		return all;
	}

	private static String mid(JSONObject entry) {
		return entry.has("mid") ? entry.optString("mid") : entry.optString("mediaid");
	}

	private static boolean matches(JSONObject m, String key) throws JSONException {
		StringBuilder names = new StringBuilder(m.getString("name")).append('\n').append(m.optString("ename"));
		for (String n : strings(m.optJSONArray("name_ot"))) {
			names.append('\n').append(n);
		}
		return names.toString().toLowerCase(Locale.ROOT).contains(key);
	}

	private JSONObject owner(String id) throws JSONException {
		JSONObject m = find(list(data, "media"), "mid", id);
		if (m == null) {
			m = find(list(data, "programmes"), "mediaid", id);
		}
		return m != null ? m : find(list(data, "programmes"), "programid", id);
	}

	/** Each still is a base URL; the four sizes are derived from it. */
	private static List<JSONObject> pictures(JSONObject owner) throws JSONException {
		List<JSONObject> pics = new ArrayList<JSONObject>();
		for (String base : strings(owner.optJSONArray("stills"))) {
			pics.add(new JSONObject().put("cut_pic", base + "_cut.jpg").put("small_pic", base + "_s.jpg")
					.put("middle_pic", base + "_m.jpg").put("large_pic", base + "_l.jpg"));
		}
		return pics;
	}

	private JSONArray episodes(JSONObject m, List<JSONObject> eps, String lang) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject e : eps) {
			if (lang == null || lang.equals(e.optString("lang", "gylang"))) {
				a.put(episode(m, e));
			}
		}
		return a;
	}

	private static JSONObject episode(JSONObject m, JSONObject e) throws JSONException {
		return copy(e, "medianame", "hashid", "taskname", "fsp", "purl", "mpurl", "durl").put("mid", m.getString("mid"));
	}

	private static String uinfo(int n) {
		return "共" + n + "集";
	}

	/** data {num, pagenum, key: the page's slice}; page and pagesize from the query. */
	private static JSONObject page(Map<String, String> q, List<JSONObject> all, int defaultSize, String key, boolean asStrings)
			throws JSONException {
		int size = Math.max(1, number(q.get("pagesize"), defaultSize));
		int page = Math.max(1, number(q.get("page"), 1));
		int pages = (all.size() + size - 1) / size;
		JSONArray slice = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			slice.put(all.get(i));
		}
		JSONObject d = new JSONObject().put(key, slice);
		return asStrings ? d.put("num", String.valueOf(all.size())).put("pagenum", String.valueOf(pages))
				: d.put("num", all.size()).put("pagenum", pages);
	}

	private void putPlayable(String key, JSONObject item) {
		if (!key.isEmpty() && !fileOf(item).isEmpty()) {
			playable.put(key, item);
		}
	}

	/** An item's playable file: its purl, or its "file" when purl is empty. */
	private static String fileOf(JSONObject item) {
		return item.optString("purl").isEmpty() ? item.optString("file") : item.optString("purl");
	}

	/** The size in bytes of the file a URL names, as text; "" when the data has no such file. */
	private String size(String url) throws JSONException {
		JSONObject files = data.getJSONObject("files");
		String path = url.isEmpty() ? "" : URI.create(url).getPath();
		return files.has(path) ? String.valueOf(files.getLong(path)) : "";
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static JSONObject succ(Object d) throws JSONException {
		return new JSONObject().put("return", "succ").put("data", d);
	}

	private static JSONObject error(String text) {
		try {
			return new JSONObject().put("return", "error").put("errinfo", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.has(k) ? from.get(k) : "");
		}
		return o;
	}

	private static JSONObject find(List<JSONObject> items, String key, String value) {
		for (JSONObject o : items) {
			if (value != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		return list(o.optJSONArray(key));
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	private static boolean has(JSONArray a, String value) {
		return strings(a).contains(value);
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	// ---------------------------------------------------------------- transport

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				q.put(k, v);
			}
		}
		return q;
	}

	private void keep(String kind, String text) {
		synchronized (received) {
			received.computeIfAbsent(kind, k -> new ArrayList<String>()).add(text);
		}
	}

	private static void json(HttpExchange ex, JSONObject reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		}
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			ex.getResponseBody().write(body);
		}
	}

	/** A media or .apk file: deterministic bytes, honouring "Range: bytes=a-" and "bytes=a-b" with 206. */
	private static void file(HttpExchange ex, String path, long total) throws IOException {
		long from = 0, to = total - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Long.parseLong(r[0].trim());
			to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Long.parseLong(r[1].trim()), total - 1) : total - 1;
			if (from >= total || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		String lower = path.toLowerCase(Locale.ROOT);
		ex.getResponseHeaders().set("Content-Type", lower.endsWith(".apk") ? "application/vnd.android.package-archive"
				: lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, to - from + 1);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		int seed = path.hashCode();
		for (long i = from; i <= to; ) {
			int n = (int) Math.min(buf.length, to - i + 1);
			for (int k = 0; k < n; k++) {
				buf[k] = fileByte(seed, i + k);
			}
			out.write(buf, 0, n);
			i += n;
		}
	}

	private static byte fileByte(int seed, long i) {
		int x = (int) (i ^ (i >>> 32)) ^ seed;
		x *= 0x9E3779B1;
		return (byte) (x ^ (x >>> 15));
	}

	private String md5(String path) throws Exception {
		synchronized (md5s) {
			String known = md5s.get(path);
			if (known == null) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				long total = data.getJSONObject("files").getLong(path);
				for (long i = 0; i < total; i++) {
					md.update(fileByte(path.hashCode(), i));
				}
				StringBuilder hex = new StringBuilder();
				for (byte b : md.digest()) {
					hex.append(String.format("%02x", b));
				}
				md5s.put(path, known = hex.toString());
			}
			return known;
		}
	}

	/** A 32x24 PNG of one colour derived from the path. */
	private static byte[] png(String path) throws IOException {
		int w = 32, h = 24, rgb = path.hashCode() & 0xffffff;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, o = 0; y < h; y++) {
			raw[o++] = 0;
			for (int x = 0; x < w; x++) {
				raw[o++] = (byte) (rgb >> 16);
				raw[o++] = (byte) (rgb >> 8);
				raw[o++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
		out.write(t);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}
}
