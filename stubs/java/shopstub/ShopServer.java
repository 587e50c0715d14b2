/*
 * Stand-in for the shop's servers, for runs and tests on this machine. The host names the app calls
 * point at 127.0.0.1 through stubs/hosts; this server answers them on port 80, and over https on port
 * 443 with the self-signed key of the setting stub.keystore, from its own state in memory, seeded from
 * stubs/shop-data.json.
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

	/** Answers one request; rest is the path after the route's prefix. */
	public interface Endpoint {
		void serve(HttpExchange x, String rest) throws IOException;
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final List<Object[]> routes = new ArrayList<Object[]>();
	private static boolean started;
	private static HttpServer server;
	private static HttpsServer tlsServer;
	private static State state;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		state = State.load(System.getProperty("stub.data", "stubs/shop-data.json"));
		Catalogue.register();
		Offers.register();
		Accounts.register();
		Social.register();
		WishLists.register();
		Push.register();
		Commerce.register();
		route("api.targetingmantra.com", "/RecordEvent", ShopServer::recordEvent);
		route("play.google.com", "/store/apps/details", ShopServer::storePage);
		route("images.shop.example", "/", ShopServer::image);
		try {
			InetAddress address = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
			server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("stub.port", 80)), 0);
			tlsServer = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("stub.tls.port", 443)), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls(System.getProperty("stub.keystore", "target/stubtls/server.p12"))));
		} catch (BindException e) {
			if (server != null) { // port 80 was free, 443 is not
				server.stop(0);
				server = null;
			}
			return; // another copy already serves this port
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", ShopServer::dispatch);
		server.start();
		tlsServer.createContext("/", ShopServer::dispatch);
		tlsServer.start();
	}

	/** TLS with the key in this PKCS12 file (password "shopstub", made by the build: see pom.xml). */
	private static SSLContext tls(String keyStore) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(keyStore))) {
			keys.load(in, "shopstub".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "shopstub".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		if (server == null) {
			System.err.println("shopstub: port in use");
			return;
		}
		Thread.currentThread().join();
	}

	/** The server's state, for tests that set data. */
	public static State state() {
		return state;
	}

	/** The calling user, from the request's UserID header; null for a guest ("-1") or an unknown id. */
	public static Accounts.User user(HttpExchange x) {
		return Accounts.byId(x.getRequestHeaders().getFirst("UserID"));
	}

	/** Adds an endpoint for a host and a path prefix (both compared ignoring case). */
	public static void route(String host, String prefix, Endpoint e) {
		routes.add(new Object[] { host.toLowerCase(Locale.ROOT), prefix.toLowerCase(Locale.ROOT), e });
	}

	/** Both servers' requests, one at a time, as one server took them. */
	private static synchronized void dispatch(HttpExchange x) throws IOException {
		state.schemes.put(x.getRequestURI().getPath(), x instanceof HttpsExchange ? "https" : "http");
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
		String path = x.getRequestURI().getPath();
		try {
			for (Object[] r : routes) {
				String prefix = (String) r[1];
				if (r[0].equals(host) && path.toLowerCase(Locale.ROOT).startsWith(prefix)) {
					((Endpoint) r[2]).serve(x, path.substring(prefix.length()));
					return;
				}
			}
			System.err.println("shopstub: no endpoint for " + x.getRequestMethod() + " " + host + path);
			send(x, 404, "text/plain", "No such endpoint".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.err.println("shopstub: " + x.getRequestMethod() + " " + host + path + " failed: " + e);
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	// ---- helpers for endpoints ----

	/** Main API envelope. */
	public static JsonObject api(int code, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("ResponseCode", code);
		o.addProperty("ResponseMessage", msg);
		o.add("Data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	/** Social and wish-list envelope; key is "Data" or "ScalerData". */
	public static JsonObject social(int code, String msg, String key, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", code);
		o.addProperty("Message", msg);
		o.add(key, data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	/** The request body as a JSON object (empty when there is none); charset from Content-Type, else ISO-8859-1 as the client's StringEntity sends. */
	public static JsonObject body(HttpExchange x) throws IOException {
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		int i = type.toLowerCase(Locale.ROOT).indexOf("charset=");
		Charset cs = i < 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(type.substring(i + 8).trim());
		Reader in = new InputStreamReader(x.getRequestBody(), cs);
		JsonElement e = JsonParser.parseReader(in);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The body's "obj" (empty when there is none). */
	public static JsonObject obj(HttpExchange x) throws IOException {
		JsonObject b = body(x);
		return b.has("obj") && b.get("obj").isJsonObject() ? b.getAsJsonObject("obj") : new JsonObject();
	}

	/** A member as text; "" when the object or the member is absent or null. */
	public static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** The query parameters. */
	public static Map<String, String> query(HttpExchange x) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String q = x.getRequestURI().getRawQuery();
		if (q != null) {
			for (String p : q.split("&")) {
				int i = p.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	public static void json(HttpExchange x, JsonElement e) throws IOException {
		send(x, 200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		OutputStream out = x.getResponseBody();
		out.write(b);
		out.close();
	}

	// ---- start and shell endpoints ----

	/** Page-view record (1048): kept in the state's event log. */
	private static void recordEvent(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = query(x);
		state.events.add(q);
		JsonObject ack = new JsonObject();
		ack.addProperty("status", "recorded");
		ack.addProperty("count", state.events.size());
		json(x, ack);
	}

	/** The store page of the app, holding the version the store offers. */
	private static void storePage(HttpExchange x, String rest) throws IOException {
		// Only the app id set in the state gets a page, and that page holds just the title and the
		// version in a softwareVersion element, unlike Google Play, whose details page is a full
		// store listing.
		if (!state.appId.equals(query(x).get("id"))) {
			send(x, 404, "text/plain", "No such app".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String page = "<html><head><title>" + state.appId + "</title></head><body><div itemprop=\"softwareVersion\">"
				+ state.storeVersion + "</div></body></html>";
		send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** Any .png/.jpg: a 16x16 PNG of one colour taken from the path. */
	static void image(HttpExchange x, String rest) throws IOException {
		String path = x.getRequestURI().getPath();
		if (!path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g)")) {
			send(x, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int rgb = path.hashCode() & 0xffffff, size = 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < size; y++) {
			z.write(0); // filter: none
			for (int i = 0; i < size; i++) {
				z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		send(x, 200, "image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** State in memory: the data file's content plus what the requests record. */
	public static class State {
		public String appId;
		public String storeVersion;
		/** Category tree; a node's sub-categories are in "children". */
		public JsonArray categories;
		public JsonArray products;
		/** Search facets (Catalogue): FilterID, FilterName (the criterion), FilterFriendlyName; "Range" buckets the sale price. */
		public JsonArray facets;
		public JsonArray vouchers;
		/** Feed, looks, collections, likes, comments, filters, hash tags, FTP user (see Social). */
		public JsonObject social;
		/** Promo codes: {"Code", "Percent"} (see Commerce). */
		public JsonArray promoCodes;
		public List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		/** The scheme ("http" or "https") each path was last asked on. */
		public Map<String, String> schemes = new ConcurrentHashMap<String, String>();
		/** Notifications (seed key "notifications"), oldest first; push registrations by device id. */
		public JsonArray notifications;
		public Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
		/** Middle-banner coupons, pages under m.shop.example/coupons/ (name to title), offline user actions (see Offers). */
		public JsonArray middleBanners;
		public Map<String, String> couponPages;
		public List<JsonObject> offlineActions = new ArrayList<JsonObject>();
		/** Accounts (none seeded; see Accounts). */
		public List<Accounts.User> users = new ArrayList<Accounts.User>();
		/** Wish lists, likes, followed categories and buy-now redirects (see WishLists). */
		public WishLists.Store wishes = new WishLists.Store();

		static State load(String file) {
			try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
				return GSON.fromJson(in, State.class);
			} catch (IOException e) {
				throw new IllegalStateException("shopstub: cannot read " + file, e);
			}
		}

		/** The category with this id anywhere in the tree, or null. */
		public JsonObject category(int id) {
			return find(categories, id);
		}

		private static JsonObject find(JsonArray nodes, int id) {
			for (JsonElement e : nodes) {
				JsonObject c = e.getAsJsonObject();
				JsonObject hit = c.get("CategoryID").getAsInt() == id ? c
						: c.has("children") ? find(c.getAsJsonArray("children"), id) : null;
				if (hit != null) {
					return hit;
				}
			}
			return null;
		}
	}
}
