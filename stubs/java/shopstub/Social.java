/*
 * Part of the stand-in for the shop's servers (see ShopServer): the social feed, looks, collections and
 * comments, and the FTP server that takes the look and profile photos. Looks, feed entries and comments
 * live in the state's "social" object (seeded from stubs/shop-data.json); collections are the users'
 * wish lists and likes are those of WishLists; items and feed products come from the catalogue. The feed
 * is newest first: looks, feed entries and shared wish lists. Uploads land in a temp folder, served back
 * under /LooksImgs/.
 */
package shopstub;

import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Social {

	private static File uploads;

	/** The folder the FTP server writes uploads to. */
	public static File uploads() {
		return uploads;
	}

	static void register() {
		String feeds = "feeds.shop.example", ys = "ys.store.example";
		ShopServer.route(feeds, "/ResponseSyvodorStrands.svc/GetLiveFeedsForLandingPage", Social::feed);
		ShopServer.route(feeds, "/ResponseCommentService.svc/GetResponseAllComments", Social::comments);
		ShopServer.route(feeds, "/ResponseCommentService.svc/SaveResponseComment", Social::saveComment);
		ShopServer.route(feeds, "/ResponseWantService.svc/GetUserCollectionByUserID", (x, r) -> mine(x, false));
		ShopServer.route(feeds, "/SyvodorLooksService.svc/GetUserLooksByUserID", (x, r) -> mine(x, true));
		ShopServer.route("api.shop.example", "/ProductService.svc/GetStrends",
				(x, r) -> ShopServer.json(x, ShopServer.api(100, "Success", social().get("filters"))));
		ShopServer.route(ys, "/LooksService.svc/GetUserLooksByEncryptedLooksID", Social::byLink);
		ShopServer.route(ys, "/LooksService.svc/GetUserLooksByLooksID", (x, r) -> detail(x, look(ShopServer.query(x).get("lookID"))));
		ShopServer.route(ys, "/ResponseWantService.svc/GetUserCollectionByCollectionID",
				(x, r) -> detail(x, visible(x, wishList(ShopServer.query(x).get("collectionID")))));
		ShopServer.route(ys, "/LooksService.svc/ApplicationConfig", Social::ftpDetails);
		ShopServer.route(ys, "/LooksService.svc/SaveLooksItem", Social::addItem);
		ShopServer.route(ys, "/LooksService.svc/SaveLooks", Social::createLook);
		ShopServer.route(ys, "/LooksService.svc/DeleteItemFromLooks", (x, r) -> removeItem(x, true));
		ShopServer.route(ys, "/ResponseWantService.svc/DeleteItemFromWishList", (x, r) -> removeItem(x, false));
		ShopServer.route(ys, "/LooksService.svc/DeleteLooks", (x, r) -> delete(x, true, ShopServer.query(x).get("looksID")));
		ShopServer.route(ys, "/ResponseCommentService.svc/DeleteCollection_Look_ForAdminPanel",
				(x, r) -> delete(x, false, ShopServer.query(x).get("ItemID")));
		ShopServer.route("localhost", "/LooksService.svc/GetHashTags", Social::hashTags);
		ShopServer.route("images.shop.example", "/LooksImgs/", Social::lookImage);
		ShopServer.route("ys.syvodor.com", "/LooksImgs/", Social::lookImage);
		startFtp();
	}

	/** An FTP server on port 21 of the server's address, with the user of the FTP details, writing to a temp folder. */
	private static void startFtp() {
		try {
			uploads = Files.createTempDirectory("shopstub-ftp").toFile();
			FtpServerFactory server = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(System.getProperty("stub.address", "127.0.0.1"));
			listener.setPort(Integer.getInteger("stub.ftp.port", 21));
			server.addListener("default", listener.createListener());
			JsonObject ftp = social().getAsJsonObject("ftp");
			BaseUser user = new BaseUser();
			user.setName(ftp.get("user").getAsString());
			user.setPassword(ftp.get("password").getAsString());
			user.setHomeDirectory(uploads.getAbsolutePath());
			user.setAuthorities(Collections.singletonList(new WritePermission()));
			server.setUserManager(new PropertiesUserManagerFactory().createUserManager());
			server.getUserManager().save(user);
			server.createServer().start();
		} catch (IOException | FtpException | RuntimeException e) {
			System.err.println("shopstub: no FTP server: " + e); // another copy may serve the port
		}
	}

	static JsonObject social() {
		return ShopServer.state().social;
	}

	private static JsonArray list(String key) {
		return social().getAsJsonArray(key);
	}

	private static JsonObject look(String id) {
		for (JsonElement e : list("looks")) {
			if (str(e.getAsJsonObject(), "LookID").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static WishLists.WishList wishList(String id) {
		for (WishLists.WishList w : WishLists.store().lists) {
			if (String.valueOf(w.id).equals(id)) {
				return w;
			}
		}
		return null;
	}

	/** The wish list if it is shared or the caller's, else null. */
	private static WishLists.WishList visible(HttpExchange x, WishLists.WishList w) {
		Accounts.User u = ShopServer.user(x);
		return w != null && (w.shared || u != null && u.id == w.userId) ? w : null;
	}

	/** A collection's link id. */
	private static String linkId(WishLists.WishList w) {
		return "c" + Long.toString((w.id * 2654435761L) & 0xffffffffL, 36);
	}

	private static void ok(HttpExchange x, String key, JsonElement data) throws IOException {
		ShopServer.json(x, ShopServer.social(100, "Success", key, data));
	}

	private static void refuse(HttpExchange x, String msg) throws IOException {
		ShopServer.json(x, ShopServer.social(101, msg, "Data", null));
	}

	private static String stamp(long time) {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(time));
	}

	// ---- the feed ----

	/** GetLiveFeedsForLandingPage (1063): feedcount items from offset lastfeedid, newest first, filtered by fq "Field:value". */
	private static void feed(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = ShopServer.query(x);
		String[] fq = q.containsKey("fq") ? q.get("fq").split(":", 2) : null;
		int from = Integer.parseInt(q.getOrDefault("lastfeedid", "0")), count = Integer.parseInt(q.getOrDefault("feedcount", "30"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : list("feed")) {
			JsonObject p = WishLists.product(str(e.getAsJsonObject(), "id"));
			if (p != null) {
				all.add(feedItem(p, e.getAsJsonObject().get("time").getAsLong()));
			}
		}
		for (JsonElement e : list("looks")) {
			all.add(feedItem(e.getAsJsonObject(), e.getAsJsonObject().get("time").getAsLong()));
		}
		for (WishLists.WishList w : WishLists.store().lists) {
			if (w.shared) {
				all.add(feedItem(w, w.modified));
			}
		}
		all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		JsonArray page = new JsonArray();
		int seen = 0;
		for (JsonObject item : all) {
			if ((fq == null || str(item, fq[0]).equalsIgnoreCase(fq[1])) && seen++ >= from && page.size() < count) {
				page.add(item);
			}
		}
		ok(x, "Data", page);
	}

	/** A product (type 1), look (3) or shared wish list (2) as the feed parser reads it. */
	private static JsonObject feedItem(Object src, long time) {
		JsonObject o = new JsonObject();
		int type;
		String id;
		if (src instanceof WishLists.WishList || src instanceof JsonObject && ((JsonObject) src).has("LookID")) {
			JsonObject d = detail(src);
			boolean look = d.has("LookID");
			type = look ? 3 : 2;
			id = str(d, look ? "LookID" : "CollectionID");
			JsonArray items = d.getAsJsonArray("lstDetail");
			StringBuilder images = new StringBuilder();
			for (JsonElement i : items) {
				images.append(images.length() > 0 ? "," : "").append(str(i.getAsJsonObject(), "ImageURL"));
			}
			o.addProperty("CollectionID", id);
			o.addProperty("CollectionName", str(d, look ? "LookName" : "CollectionName"));
			o.addProperty("CollectionBy", str(d, look ? "LooksBy" : "CollectionBy"));
			o.addProperty("CollectionURL", str(d, look ? "EncryptURL" : "EncryptUrl"));
			o.addProperty("CollectionImages", images.toString());
			o.addProperty("ProductImgURL", look ? str(d, "DefaultLooksImgURL") : items.size() > 0 ? str(items.get(0).getAsJsonObject(), "ImageURL") : "");
			o.addProperty("Gender", str(d, "LooksFor"));
			o.addProperty("VendorID", "0");
			o.addProperty("VendorName", "");
		} else {
			JsonObject p = (JsonObject) src, item = itemOf(p);
			type = 1;
			id = str(item, "ItemID");
			o.addProperty("ProductName", str(item, "ItemName"));
			o.addProperty("ProductImgURL", str(item, "ImageURL"));
			o.addProperty("ProductURL", str(item, "ItemURL"));
			o.addProperty("BrandName", str(item, "BrandName"));
			o.addProperty("Category", str(item, "Category"));
			o.addProperty("Gender", str(item, "Gender"));
			o.add("MRP", item.get("MRP"));
			o.add("DiscountPrice", item.get("DiscountPrice"));
			o.addProperty("VendorID", str(item, "VendorID"));
			o.addProperty("VendorName", str(p, "Vendor"));
		}
		JsonArray comments = commentsOn(type, id);
		JsonObject top = comments.size() > 0 ? comments.get(0).getAsJsonObject() : new JsonObject();
		o.addProperty("ItemTypeID", type);
		o.addProperty("ItemID", id);
		o.addProperty("FeedID", type + "-" + id);
		o.addProperty("LikeCount", WishLists.likeCount(String.valueOf(type), id));
		o.addProperty("CommentCount", comments.size());
		o.addProperty("TopComment", str(top, "Comment"));
		o.addProperty("UserName", str(top, "UserName"));
		o.addProperty("CreationDateTime", stamp(time));
		o.addProperty("time", time);
		return o;
	}

	// ---- comments ----

	/** The comments on an item, newest first. */
	private static JsonArray commentsOn(int type, String id) {
		JsonArray out = new JsonArray();
		JsonArray all = list("comments");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (c.get("ItemTypeID").getAsInt() == type && str(c, "ItemID").equals(id)) {
				out.add(c);
			}
		}
		return out;
	}

	/** GetResponseAllComments (1064): page Page of Rows comments on ItemId of ItemTypeID. */
	private static void comments(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = ShopServer.query(x);
		JsonArray all = commentsOn(Integer.parseInt(q.getOrDefault("ItemTypeID", "1")), q.get("ItemId"));
		int rows = Integer.parseInt(q.getOrDefault("Rows", "30")), page = Math.max(1, Integer.parseInt(q.getOrDefault("Page", "1")));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * rows; i < all.size() && out.size() < rows; i++) {
			out.add(all.get(i));
		}
		ok(x, "Data", out);
	}

	/** SaveResponseComment (1065): the calling user's non-blank comment on an item. */
	private static void saveComment(HttpExchange x, String rest) throws IOException {
		Accounts.User u = ShopServer.user(x);
		Map<String, String> q = ShopServer.query(x);
		String text = q.getOrDefault("Comment", "").trim();
		if (u == null || text.isEmpty() || q.get("ItemId") == null) {
			refuse(x, u == null ? "Please sign in." : "Comment text should not be blank");
			return;
		}
		JsonObject c = new JsonObject();
		c.addProperty("ItemTypeID", Integer.parseInt(q.getOrDefault("ItemTypeID", "1")));
		c.addProperty("ItemID", q.get("ItemId"));
		c.addProperty("UserID", String.valueOf(u.id));
		c.addProperty("UserName", u.firstName);
		c.addProperty("Comment", text);
		list("comments").add(c);
		ok(x, "ScalerData", c);
	}

	// ---- looks and collections ----

	/** A catalogue product as a look/collection item. */
	private static JsonObject itemOf(JsonObject p) {
		JsonObject facets = p.has("Facets") ? p.getAsJsonObject("Facets") : new JsonObject(), i = new JsonObject();
		String image = "";
		for (JsonElement e : p.getAsJsonArray("ProductImages")) {
			if (image.isEmpty() || e.getAsJsonObject().get("IsDefault").getAsBoolean()) {
				image = str(e.getAsJsonObject(), "ImageUrl");
			}
		}
		i.addProperty("ItemID", str(p, "ProductID"));
		i.addProperty("ItemName", str(p, "ProductTitle"));
		i.addProperty("ItemURL", str(p, "ProductPath"));
		i.addProperty("ImageURL", image);
		i.addProperty("BrandName", str(p.getAsJsonObject("ProductBrand"), "BrandName"));
		i.addProperty("Category", str(facets, "category"));
		i.addProperty("Department", str(facets, "subcategory"));
		i.addProperty("Gender", str(facets, "for"));
		i.addProperty("VendorID", str(p, "Vendor_ID"));
		i.addProperty("MRP", p.get("ListPrice").getAsInt());
		i.addProperty("DiscountPrice", p.get("DiscountedPrice").getAsInt());
		i.addProperty("InStock", !(p.has("IsOutOfStock") && p.get("IsOutOfStock").getAsBoolean()));
		return i;
	}

	/** A look (JsonObject) or wish list as the look parser reads it, with its items (from the catalogue where known) and comments. */
	private static JsonObject detail(Object src) {
		JsonObject look = src instanceof JsonObject ? (JsonObject) src : null, o = new JsonObject();
		WishLists.WishList w = look == null ? (WishLists.WishList) src : null;
		Accounts.User owner = w == null ? null : Accounts.byId(String.valueOf(w.userId));
		String id = look != null ? str(look, "LookID") : String.valueOf(w.id), name = look != null ? str(look, "LookName") : w.name;
		String idKey = look != null ? "LookID" : "CollectionID", nameKey = look != null ? "LookName" : "CollectionName";
		JsonArray items = new JsonArray(), comments = new JsonArray();
		List<JsonObject> stored = new ArrayList<JsonObject>();
		if (look != null) {
			for (JsonElement e : look.getAsJsonArray("Items")) {
				stored.add(e.getAsJsonObject());
			}
		} else {
			for (WishLists.Item i : w.items) {
				JsonObject s = new JsonObject();
				s.addProperty("ItemID", i.id);
				s.addProperty("ItemName", i.name);
				s.addProperty("ImageURL", i.image);
				s.addProperty("ItemURL", i.url);
				s.addProperty("VendorID", i.vendorId);
				s.addProperty("MRP", (int) i.mrp);
				s.addProperty("DiscountPrice", (int) i.price);
				stored.add(s);
			}
		}
		for (JsonObject s : stored) {
			JsonObject p = WishLists.product(str(s, "ItemID")), i = p != null ? itemOf(p) : s.deepCopy();
			i.addProperty(idKey, id);
			i.addProperty(nameKey, name);
			i.addProperty("LikeCount", WishLists.likeCount("1", str(i, "ItemID")));
			items.add(i);
		}
		for (JsonElement e : commentsOn(look != null ? 3 : 2, id)) {
			JsonObject c = new JsonObject();
			c.addProperty("CommentBy", str(e.getAsJsonObject(), "UserName"));
			c.addProperty("Comments", str(e.getAsJsonObject(), "Comment"));
			comments.add(c);
		}
		o.addProperty(idKey, id);
		o.addProperty(nameKey, name);
		o.addProperty(look != null ? "LooksBy" : "CollectionBy", look != null ? str(look, "By") : owner != null ? owner.firstName : "");
		o.addProperty(look != null ? "EncryptURL" : "EncryptUrl", look != null ? str(look, "EncryptURL") : linkId(w));
		o.addProperty("LikeCount", WishLists.likeCount(look != null ? "3" : "2", id));
		if (look != null) {
			o.addProperty("Description", str(look, "Description"));
			o.addProperty("LooksFor", str(look, "LooksFor"));
			o.addProperty("DefaultLooksImgURL", str(look, "Img"));
		}
		o.add("lstCommentDetail", comments);
		o.add("lstDetail", items);
		return o;
	}

	/** GetUserLooksByLooksID (1067) / GetUserCollectionByCollectionID (1068). */
	private static void detail(HttpExchange x, Object src) throws IOException {
		if (src == null) {
			refuse(x, "Not found.");
		} else {
			ok(x, "ScalerData", detail(src));
		}
	}

	/** GetUserLooksByEncryptedLooksID (1067/1068 from a shared link): the look or shared collection with that link id. */
	private static void byLink(HttpExchange x, String rest) throws IOException {
		String id = String.valueOf(ShopServer.query(x).get("encryptedID"));
		Object src = null;
		for (JsonElement e : list("looks")) {
			src = str(e.getAsJsonObject(), "EncryptURL").equals(id) ? e : src;
		}
		for (WishLists.WishList w : WishLists.store().lists) {
			src = w.shared && linkId(w).equals(id) ? w : src;
		}
		detail(x, src);
	}

	/** GetUserLooksByUserID (1070) / GetUserCollectionByUserID (1069): the user's looks or collections. */
	private static void mine(HttpExchange x, boolean looks) throws IOException {
		String user = String.valueOf(ShopServer.query(x).get("userID"));
		JsonArray out = new JsonArray();
		if (looks) {
			for (JsonElement e : list("looks")) {
				if (str(e.getAsJsonObject(), "UserID").equals(user)) {
					out.add(detail(e.getAsJsonObject()));
				}
			}
		} else {
			for (WishLists.WishList w : WishLists.store().lists) {
				if (String.valueOf(w.userId).equals(user)) {
					out.add(detail(w));
				}
			}
		}
		ok(x, "Data", out);
	}

	/** The calling user's look or wish list with this id, or null after refusing. */
	private static Object owned(HttpExchange x, boolean isLook, String id) throws IOException {
		Accounts.User u = ShopServer.user(x);
		JsonObject l = isLook ? look(id) : null;
		WishLists.WishList w = isLook ? null : wishList(id);
		String owner = l != null ? str(l, "UserID") : w != null ? String.valueOf(w.userId) : null;
		if (u == null || !String.valueOf(u.id).equals(owner)) {
			refuse(x, u == null ? "Please sign in." : "Not yours or not found.");
			return null;
		}
		return isLook ? l : w;
	}

	/** DeleteLooks (1076) / DeleteCollection_Look_ForAdminPanel (1078): drops the look or wish list and its comments. */
	private static void delete(HttpExchange x, boolean isLook, String id) throws IOException {
		Object src = owned(x, isLook, id);
		if (src == null) {
			return;
		}
		if (isLook) {
			list("looks").remove((JsonObject) src);
		} else {
			WishLists.store().lists.remove(src);
		}
		JsonArray comments = list("comments");
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject c = comments.get(i).getAsJsonObject();
			if (c.get("ItemTypeID").getAsInt() == (isLook ? 3 : 2) && str(c, "ItemID").equals(id)) {
				comments.remove(i);
			}
		}
		ok(x, "Data", new JsonObject());
	}

	/** DeleteItemFromLooks (1075) / DeleteItemFromWishList (1077): drops itemID from the look or wish list looksID. */
	private static void removeItem(HttpExchange x, boolean isLook) throws IOException {
		Map<String, String> q = ShopServer.query(x);
		Object src = owned(x, isLook, q.get("looksID"));
		String item = String.valueOf(q.get("itemID"));
		if (src instanceof JsonObject) {
			JsonArray items = ((JsonObject) src).getAsJsonArray("Items");
			for (int i = items.size() - 1; i >= 0; i--) {
				if (str(items.get(i).getAsJsonObject(), "ItemID").equals(item)) {
					items.remove(i);
				}
			}
		} else if (src != null) {
			((WishLists.WishList) src).items.removeIf(i -> item.equals(i.id));
		}
		if (src != null) {
			ok(x, "Data", new JsonObject());
		}
	}

	// ---- creating looks ----

	/** ApplicationConfig (1072): the FTP host, user and password (Base64) and the image width. */
	private static void ftpDetails(HttpExchange x, String rest) throws IOException {
		JsonObject ftp = social().getAsJsonObject("ftp"), d = new JsonObject(), o = new JsonObject();
		Base64.Encoder b64 = Base64.getEncoder();
		d.addProperty("L", b64.encodeToString("localhost".getBytes(StandardCharsets.UTF_8)));
		d.addProperty("U", b64.encodeToString(ftp.get("user").getAsString().getBytes(StandardCharsets.UTF_8)));
		d.addProperty("P", b64.encodeToString(ftp.get("password").getAsString().getBytes(StandardCharsets.UTF_8)));
		d.addProperty("W", ftp.get("width").getAsString());
		o.add("GetApplicationConfigResult", ShopServer.social(100, "Success", "ScalerData", d));
		ShopServer.json(x, o);
	}

	/** GetHashTags (1081). */
	private static void hashTags(HttpExchange x, String rest) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("hashTags")) {
			JsonObject t = new JsonObject();
			t.add("HashTagName", e);
			out.add(t);
		}
		ok(x, "Data", out);
	}

	/** SaveLooks (1071): a new look of the calling user (names unique per user); its image is uploaded as LooksID.jpg. */
	private static void createLook(HttpExchange x, String rest) throws IOException {
		Accounts.User u = ShopServer.user(x);
		Map<String, String> q = ShopServer.query(x);
		String name = q.getOrDefault("looksName", "").trim();
		if (u == null || name.isEmpty()) {
			refuse(x, u == null ? "Please sign in." : "A look needs a name.");
			return;
		}
		for (JsonElement e : list("looks")) {
			if (str(e.getAsJsonObject(), "UserID").equals(String.valueOf(u.id)) && str(e.getAsJsonObject(), "LookName").equalsIgnoreCase(name)) {
				refuse(x, "You already have a look of this name.");
				return;
			}
		}
		int n = social().get("nextLook").getAsInt();
		social().addProperty("nextLook", n + 1);
		JsonObject look = new JsonObject();
		look.addProperty("LookID", "L" + n);
		look.addProperty("LookName", name);
		look.addProperty("By", u.firstName);
		look.addProperty("UserID", String.valueOf(u.id));
		look.addProperty("Description", q.getOrDefault("description", ""));
		look.addProperty("LooksFor", "Women".equalsIgnoreCase(q.get("looksFor")) ? "Women" : "Men");
		look.addProperty("EncryptURL", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
		look.addProperty("Img", "L" + n + q.getOrDefault("imageExtention", ".jpg"));
		look.addProperty("time", System.currentTimeMillis());
		look.add("Items", new JsonArray());
		list("looks").add(look);
		JsonObject reply = new JsonObject();
		reply.addProperty("LooksID", "L" + n);
		reply.addProperty("LooksName", name);
		reply.addProperty("LooksFor", str(look, "LooksFor"));
		reply.addProperty("Description", str(look, "Description"));
		reply.addProperty("DefaultLooksImgURL", str(look, "Img"));
		ok(x, "ScalerData", reply);
	}

	/** SaveLooksItem (1074): a product into the calling user's look, at most eight, each once. */
	private static void addItem(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = ShopServer.query(x);
		JsonObject look = (JsonObject) owned(x, true, q.get("looksID"));
		if (look == null) {
			return;
		}
		JsonArray items = look.getAsJsonArray("Items");
		for (JsonElement e : items) {
			if (str(e.getAsJsonObject(), "ItemID").equals(q.get("itemID"))) {
				refuse(x, "The look holds this item already.");
				return;
			}
		}
		if (items.size() >= 8 || q.get("itemID") == null) {
			refuse(x, "A look holds at most eight items.");
			return;
		}
		JsonObject i = new JsonObject();
		String[][] keys = { { "ItemID", "itemID" }, { "VendorID", "vendorID" }, { "ItemName", "itemName" }, { "ItemURL", "itemURL" },
				{ "ImageURL", "itemImageURL" }, { "Category", "categoryName" }, { "Department", "departmentName" }, { "BrandName", "brandName" },
				{ "Gender", "gender" } };
		for (String[] k : keys) {
			i.addProperty(k[0], q.getOrDefault(k[1], ""));
		}
		i.addProperty("MRP", (int) Double.parseDouble(q.getOrDefault("mrp", "0")));
		i.addProperty("DiscountPrice", (int) Double.parseDouble(q.getOrDefault("discountPrice", "0")));
		i.addProperty("InStock", true);
		items.add(i);
		ok(x, "Data", new JsonObject());
	}

	/** LooksImgs/<file>: the uploaded file of that name, else the server's stand-in image. */
	private static void lookImage(HttpExchange x, String rest) throws IOException {
		File f = new File(uploads, new File(rest).getName());
		if (uploads != null && f.isFile()) {
			ShopServer.send(x, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
		} else {
			ShopServer.image(x, rest);
		}
	}
}
