/*
 * Part of the stand-in for the shop's servers (see ShopServer): wish lists, likes and followed
 * categories of each user, and save-and-redirect for buy now with the vendor redirect page.
 * The calling user comes from the UserID header; wish lists and likes answer in the
 * {"Code","Message","Data"|"ScalerData"} envelope, the rest in the main API envelope.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WishLists {

	/** This module's part of the server state. */
	public static class Store {
		public List<WishList> lists = new ArrayList<WishList>();
		/** Likes of all users, newest last. */
		public List<Item> likes = new ArrayList<Item>();
		/** User id → ids of the categories the user follows. */
		public Map<Integer, List<Integer>> follows = new HashMap<Integer, List<Integer>>();
		public List<Redirect> redirects = new ArrayList<Redirect>();
		int nextListId = 1;
	}

	public static class WishList {
		public int id, userId;
		public String name;
		public boolean shared;
		public long modified;
		public List<Item> items = new ArrayList<Item>();
	}

	/** A liked or wanted item, with the details the app sends along. */
	public static class Item {
		public int userId;
		public String type, id, vendorId, name, image, url;
		public double mrp, price;
	}

	/** A buy-now hand-over to a vendor: by a user (userId), a guest's e-mail, or skipped. */
	public static class Redirect {
		public int id;
		public String productId, vendor, userId, email;
		public boolean skip;
	}

	static void register() {
		String want = "/ResponseWantService.svc/";
		ShopServer.route("api.store.example", want + "GetAllWantListsForUserJson", WishLists::lists);
		ShopServer.route("api.store.example", want + "CheckIfItemAlreadyExistsInCollection", WishLists::check);
		ShopServer.route("api.store.example", want + "SaveResponseWant", WishLists::want);
		ShopServer.route("api.store.example", want + "SaveMyWishList", WishLists::create);
		ShopServer.route("api.store.example", want + "EditWishList", WishLists::edit);
		ShopServer.route("api.store.example", want + "UpdateWishlist", WishLists::remove);
		ShopServer.route("api.store.example", want + "GetWantsForUserJson", WishLists::items);
		ShopServer.route("api.store.example", "/ResponseLikeService.svc/GetLikesForUserJson", WishLists::loved);
		ShopServer.route("likes.shopping.example", "/ResponseLikeService.svc/SaveResponseLike", WishLists::like);
		ShopServer.route("api.shop.example", "/ProductService.svc/GetHomeTilesFavorite", WishLists::followed);
		ShopServer.route("api.shop.example", "/UserService/AddFavoriteCategory", WishLists::follow);
		ShopServer.route("api.shop.example", "/UserService/RemoveFavoriteCategory", WishLists::unfollow);
		ShopServer.route("api.shopping.example", "/ProductService.svc/SaveAndRedirect", WishLists::saveAndRedirect);
		ShopServer.route("www.shop.example", "/SaveAndRedirect.aspx", WishLists::redirectPage);
	}

	static Store store() {
		return ShopServer.state().wishes;
	}

	/** How many users like the item (item type 1 = product). */
	public static synchronized int likeCount(String type, String itemId) {
		int n = 0;
		for (Item i : store().likes) {
			n += i.type.equals(type) && i.id.equals(itemId) ? 1 : 0;
		}
		return n;
	}

	/** The user's like of the item, or null. */
	public static synchronized Item like(int userId, String type, String itemId) {
		for (Item i : store().likes) {
			if (i.userId == userId && i.type.equals(type) && i.id.equals(itemId)) {
				return i;
			}
		}
		return null;
	}

	/** The user's wish lists, oldest first. */
	public static synchronized List<WishList> listsOf(int userId) {
		List<WishList> out = new ArrayList<WishList>();
		for (WishList w : store().lists) {
			if (w.userId == userId) {
				out.add(w);
			}
		}
		return out;
	}

	/** The user's followed category ids (a live list). */
	public static synchronized List<Integer> follows(int userId) {
		List<Integer> ids = store().follows.get(userId);
		if (ids == null) {
			store().follows.put(userId, ids = new ArrayList<Integer>());
		}
		return ids;
	}

	// ---- wish lists (envelope B) ----

	/** GetAllWantListsForUserJson (518): the caller's lists. */
	private static synchronized void lists(HttpExchange x, String rest) throws IOException {
		Accounts.User u = caller(x);
		if (u != null) {
			List<WishList> mine = listsOf(u.id);
			JsonArray data = new JsonArray();
			for (WishList w : mine) {
				data.add(json(w, mine.size()));
			}
			b(x, 100, "Success", "Data", data);
		}
	}

	/** CheckIfItemAlreadyExistsInCollection (1060): 100 when the product is in the list, else 103. */
	private static synchronized void check(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = query(x);
		WishList w = own(x, q.get("ListID"));
		if (w != null) {
			boolean in = find(w.items, q.get("ItemId")) != null;
			b(x, in ? 100 : 103, in ? "Exists" : "NotExist", "Data", null);
		}
	}

	/** SaveResponseWant (525): adds the product to the list. */
	private static synchronized void want(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = query(x);
		WishList w = own(x, q.get("listID"));
		if (w == null) {
			return;
		}
		Item i = item(q, w.userId);
		if (i.id == null || i.id.isEmpty()) {
			b(x, 101, "No product given.", "ScalerData", null);
		} else if (find(w.items, i.id) != null) {
			b(x, 101, "This product is already in " + w.name + ".", "ScalerData", null);
		} else {
			w.items.add(i);
			w.modified = System.currentTimeMillis();
			b(x, 100, "Success", "ScalerData", new JsonPrimitive(w.items.size()));
		}
	}

	/** SaveMyWishList (1061): a new, empty, private list; names are unique per user. */
	private static synchronized void create(HttpExchange x, String rest) throws IOException {
		Accounts.User u = caller(x);
		if (u == null) {
			return;
		}
		String name = query(x).getOrDefault("ListName", "").trim();
		for (WishList w : listsOf(u.id)) {
			if (w.name.equalsIgnoreCase(name)) {
				b(x, 101, "You already have a collection named " + name + ".", "Data", null);
				return;
			}
		}
		if (name.isEmpty()) {
			b(x, 101, "Please enter a collection name.", "Data", null);
			return;
		}
		WishList w = new WishList();
		w.id = store().nextListId++;
		w.userId = u.id;
		w.name = name;
		w.modified = System.currentTimeMillis();
		store().lists.add(w);
		b(x, 100, "Success", "Data", json(w, listsOf(u.id).size()));
	}

	/** EditWishList (528): renames the list and makes it public or private. */
	private static synchronized void edit(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = query(x);
		WishList w = own(x, q.get("ListID"));
		if (w != null) {
			String name = q.getOrDefault("ListName", "").trim();
			w.name = name.isEmpty() ? w.name : name;
			w.shared = "Public".equalsIgnoreCase(q.get("TypeOfAction"));
			w.modified = System.currentTimeMillis();
			b(x, 100, "Success", "Data", json(w, listsOf(w.userId).size()));
		}
	}

	/** UpdateWishlist (531): deletes the list. */
	private static synchronized void remove(HttpExchange x, String rest) throws IOException {
		WishList w = own(x, query(x).get("wishlistID"));
		if (w != null) {
			store().lists.remove(w);
			b(x, 100, "Success", "Data", new JsonPrimitive(w.id));
		}
	}

	/** GetWantsForUserJson (521): a page of a list's products; the owner's, or any shared list. */
	private static synchronized void items(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = query(x);
		Accounts.User u = caller(x);
		if (u == null) {
			return;
		}
		WishList w = byId(q.get("ListID"));
		if (w == null || w.userId != u.id && !w.shared) {
			b(x, 101, "No such collection.", "Data", null);
			return;
		}
		b(x, 100, "Success", "Data", page(w.items, q, "wantCount"));
	}

	// ---- likes (envelope B) ----

	/** SaveResponseLike (1028 like / 1038 unlike): ScalerData.LikeCount is the item's new count. */
	private static synchronized void like(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = query(x);
		Accounts.User u = caller(x);
		if (u == null) {
			return;
		}
		Item i = item(q, u.id);
		if (i.id == null || i.id.isEmpty()) {
			b(x, 101, "No item given.", "ScalerData", null);
			return;
		}
		Item old = like(u.id, i.type, i.id);
		if ("true".equalsIgnoreCase(q.get("islike"))) {
			if (old == null) {
				store().likes.add(i);
			}
		} else {
			store().likes.remove(old);
		}
		JsonObject count = new JsonObject();
		count.addProperty("LikeCount", likeCount(i.type, i.id));
		b(x, 100, "Success", "ScalerData", count);
	}

	/** GetLikesForUserJson (519): a page of the products the caller likes, newest first. */
	private static synchronized void loved(HttpExchange x, String rest) throws IOException {
		Accounts.User u = caller(x);
		if (u == null) {
			return;
		}
		List<Item> mine = new ArrayList<Item>();
		for (Item i : store().likes) {
			if (i.userId == u.id && i.type.equals("1")) {
				mine.add(0, i);
			}
		}
		b(x, 100, "Success", "Data", page(mine, query(x), "WishListCount"));
	}

	// ---- followed categories (main envelope) ----

	/** GetHomeTilesFavorite (529): the caller's followed categories. */
	private static synchronized void followed(HttpExchange x, String rest) throws IOException {
		Accounts.User u = ShopServer.user(x);
		if (u == null) {
			ShopServer.json(x, ShopServer.api(101, "Please sign in.", null));
			return;
		}
		JsonArray favs = new JsonArray();
		for (int id : follows(u.id)) {
			JsonObject c = ShopServer.state().category(id).deepCopy();
			c.remove("children");
			c.addProperty("IsFavorite", true);
			if (!c.has("CategoryImageUrl")) {
				c.addProperty("CategoryImageUrl", "http://images.shop.example/c/" + id + ".png");
			}
			favs.add(c);
		}
		JsonObject data = new JsonObject();
		data.add("Favorites", favs);
		data.addProperty("TotalCount", favs.size());
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** AddFavoriteCategory (524): follows the category with the given attributes. */
	private static synchronized void follow(HttpExchange x, String rest) throws IOException {
		Accounts.User u = ShopServer.user(x);
		JsonObject in = obj(x);
		JsonObject c = byAttributes(ShopServer.state().categories, str(in, "Attributes"));
		String refusal = u == null ? "Please sign in." : c == null ? "No such category." : null;
		if (refusal == null && follows(u.id).contains(c.get("CategoryID").getAsInt())) {
			refusal = "You already follow this category.";
		}
		if (refusal == null) {
			follows(u.id).add(c.get("CategoryID").getAsInt());
		}
		ShopServer.json(x, ShopServer.api(refusal == null ? 100 : 101, refusal == null ? "You now follow this category." : refusal, null));
	}

	/** RemoveFavoriteCategory (526): {"obj":{"FavoriteId":<category id>}}. */
	private static synchronized void unfollow(HttpExchange x, String rest) throws IOException {
		Accounts.User u = ShopServer.user(x);
		String id = str(obj(x), "FavoriteId");
		boolean done = u != null && follows(u.id).remove(Integer.valueOf(id.matches("-?\\d+") ? id : "0"));
		ShopServer.json(x, ShopServer.api(done ? 100 : 101, done ? "Success" : "You do not follow this category.", null));
	}

	// ---- buy now ----

	/** SaveAndRedirect (1082): records the hand-over and answers the redirect page's URL as Data.Data[0].Url. */
	private static synchronized void saveAndRedirect(HttpExchange x, String rest) throws IOException {
		JsonObject in = obj(x);
		JsonObject p = product(str(in, "productId"));
		if (p == null || p.has("IsOutOfStock") && p.get("IsOutOfStock").getAsBoolean()
				|| !str(p, "Vendor").equalsIgnoreCase(str(in, "Vendor"))) {
			ShopServer.json(x, ShopServer.api(101, "Product has been sold out.", null));
			return;
		}
		Redirect r = new Redirect();
		r.id = store().redirects.size() + 1;
		r.productId = str(p, "ProductID");
		r.vendor = str(p, "Vendor");
		r.skip = "true".equals(str(in, "isSkip"));
		r.userId = in.has("userid") ? str(in, "userid") : null;
		r.email = in.has("emailId") ? str(in, "emailId") : null;
		store().redirects.add(r);
		JsonObject url = new JsonObject();
		url.addProperty("Url", "http://www.shop.example/SaveAndRedirect.aspx?RedirectID=" + r.id);
		JsonArray list = new JsonArray();
		list.add(url);
		JsonObject data = new JsonObject();
		data.add("Data", list);
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** The vendor redirect page of a recorded hand-over: the vendor and a link to the product there. */
	private static synchronized void redirectPage(HttpExchange x, String rest) throws IOException {
		String id = query(x).getOrDefault("RedirectID", "");
		Redirect r = null;
		for (Redirect each : store().redirects) {
			r = String.valueOf(each.id).equals(id) ? each : r;
		}
		if (r == null) {
			ShopServer.send(x, 404, "text/plain", "No such redirect".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject p = product(r.productId);
		String page = "<html><head><title>" + r.vendor + "</title></head><body><h3>Taking you to " + r.vendor
				+ "</h3><p><a href=\"" + str(p, "ProductPath") + "\">" + str(p, "ProductTitle") + "</a></p></body></html>";
		ShopServer.send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	// ---- helpers ----

	/** The calling user; answers a refusal and gives null for a guest. */
	private static Accounts.User caller(HttpExchange x) throws IOException {
		Accounts.User u = ShopServer.user(x);
		if (u == null) {
			b(x, 101, "Please sign in.", "Data", null);
		}
		return u;
	}

	/** The caller's list with this id; answers a refusal and gives null if there is none. */
	private static WishList own(HttpExchange x, String id) throws IOException {
		Accounts.User u = caller(x);
		WishList w = u == null ? null : byId(id);
		if (u != null && (w == null || w.userId != u.id)) {
			b(x, 101, "No such collection.", "Data", null);
			return null;
		}
		return w;
	}

	private static WishList byId(String id) {
		for (WishList w : store().lists) {
			if (String.valueOf(w.id).equals(id)) {
				return w;
			}
		}
		return null;
	}

	private static Item find(List<Item> items, String productId) {
		for (Item i : items) {
			if (i.id.equals(productId)) {
				return i;
			}
		}
		return null;
	}

	/** In how many wish lists the product is. */
	public static synchronized int wantCount(String productId) {
		int n = 0;
		for (WishList w : store().lists) {
			n += find(w.items, productId) != null ? 1 : 0;
		}
		return n;
	}

	/** A list as the app's wish-list parser reads it; total is the number of the owner's lists. */
	private static JsonObject json(WishList w, int total) {
		JsonObject o = new JsonObject();
		o.addProperty("WantListID", w.id);
		o.addProperty("WantListName", w.name);
		o.addProperty("UserID", w.userId);
		o.addProperty("SiteID", 84);
		o.addProperty("TotalCount", total);
		o.addProperty("Wants", w.items.size());
		o.addProperty("IsShared", w.shared);
		o.addProperty("ModifiedDate", String.valueOf(w.modified));
		JsonArray images = new JsonArray();
		for (Item i : w.items) {
			images.add(i.image);
		}
		o.add("ImgURLs", images.size() == 0 ? JsonNull.INSTANCE : images);
		return o;
	}

	/** Page "Page" (from 1) of "Rows" products as the app's product-list parser reads them. */
	private static JsonArray page(List<Item> items, Map<String, String> q, String countKey) {
		int rows = Integer.parseInt(q.getOrDefault("Rows", "10")), first = (Integer.parseInt(q.getOrDefault("Page", "1")) - 1) * rows;
		JsonArray out = new JsonArray();
		for (int k = Math.max(first, 0); k < items.size() && k < first + rows; k++) {
			Item i = items.get(k);
			JsonObject o = new JsonObject();
			o.addProperty("ProductID", i.id);
			o.addProperty("ProductName", i.name);
			o.addProperty("ImgURL", i.image);
			o.addProperty("MRP", i.mrp);
			o.addProperty("DiscountPrice", i.price);
			o.addProperty("LikeCount", likeCount("1", i.id));
			o.addProperty("TotalCount", items.size());
			o.addProperty(countKey, wantCount(i.id));
			out.add(o);
		}
		return out;
	}

	/** The item the query describes (like and want requests name the same details with other cases). */
	private static Item item(Map<String, String> q, int userId) {
		Item i = new Item();
		i.userId = userId;
		i.type = q.getOrDefault("itemTypeID", "1");
		i.id = q.get("ItemId");
		i.vendorId = q.get("VendorID");
		i.name = q.get("ItemName");
		i.image = q.get("itemImgURL");
		i.url = q.get("ItemURL");
		i.mrp = Double.parseDouble(q.getOrDefault("itemMRP", "0"));
		i.price = Double.parseDouble(q.getOrDefault("itemDiscount", "0"));
		return i;
	}

	/** The catalogue product with this id, or null. */
	static JsonObject product(String id) {
		for (JsonElement e : ShopServer.state().products) {
			if (str(e.getAsJsonObject(), "ProductID").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject byAttributes(JsonArray nodes, String attributes) {
		for (JsonElement e : nodes) {
			JsonObject c = e.getAsJsonObject();
			JsonObject hit = str(c, "Attributes").equalsIgnoreCase(attributes) ? c
					: c.has("children") ? byAttributes(c.getAsJsonArray("children"), attributes) : null;
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** The query with its names compared ignoring case. */
	private static Map<String, String> query(HttpExchange x) throws IOException {
		Map<String, String> q = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		q.putAll(ShopServer.query(x));
		return q;
	}

	private static void b(HttpExchange x, int code, String msg, String key, JsonElement data) throws IOException {
		ShopServer.json(x, ShopServer.social(code, msg, key, data));
	}
}
