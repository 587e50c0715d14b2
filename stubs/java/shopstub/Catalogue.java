/*
 * Part of the stand-in for the shop's servers (see ShopServer): the catalogue endpoints.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class Catalogue {

	private static final String[] LEVEL_KEYS = { "subCategories", "childCategories" };

	static void register() {
		ShopServer.route("api.shop.example", "/ProductService.svc/GetHomeCategories/", Catalogue::homeCategories);
		ShopServer.route("api.shop.example", "/ProductService.svc/GetHomeTilesNew", Catalogue::homeTiles);
		ShopServer.route("mdata.store.example", "/ProductService.svc/GetFacets", Catalogue::facets);
		ShopServer.route("mdata.store.example", "/ProductService.svc/GetProductDetails", Catalogue::productDetails);
		ShopServer.route("api.shopping.example", "/ProductService.svc/GetProductDetailsByProductName", Catalogue::search);
	}

	/** GetHomeCategories/{parentId}/{x} (535): the categories under parentId (-1 = top) with two levels below, and the banners. */
	private static void homeCategories(HttpExchange x, String rest) throws IOException {
		ShopServer.State s = ShopServer.state();
		String[] ids = rest.split("/");
		int parent;
		try {
			parent = Integer.parseInt(ids[0]);
		} catch (NumberFormatException e) {
			ShopServer.json(x, ShopServer.api(101, "Invalid category id", null));
			return;
		}
		JsonObject node = parent == -1 ? null : s.category(parent);
		if (parent != -1 && node == null) {
			ShopServer.json(x, ShopServer.api(101, "Category not found", null));
			return;
		}
		JsonArray nodes = node == null ? s.categories : children(node);
		JsonArray data = new JsonArray();
		for (JsonElement e : nodes) {
			data.add(menuEntry(e.getAsJsonObject(), parent, 0));
		}
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** A category as the home menu reads it: level 0 carries subCategories, level 1 childCategories (banners none). */
	private static JsonObject menuEntry(JsonObject c, int parent, int level) {
		JsonObject o = c.deepCopy();
		o.remove("children");
		o.addProperty("ParentCategoryID", parent);
		for (String k : new String[] { "Attributes", "SearchCriteria" }) {
			if (!o.has(k)) {
				o.add(k, JsonNull.INSTANCE);
			}
		}
		boolean banner = o.has("isBanner") && o.get("isBanner").getAsBoolean();
		if (level < LEVEL_KEYS.length && !banner) {
			JsonArray sub = new JsonArray();
			for (JsonElement e : children(c)) {
				sub.add(menuEntry(e.getAsJsonObject(), c.get("CategoryID").getAsInt(), level + 1));
			}
			o.add(LEVEL_KEYS[level], sub);
		}
		return o;
	}

	private static JsonArray children(JsonObject c) {
		return c.has("children") ? c.getAsJsonArray("children") : new JsonArray();
	}

	/** GetHomeTilesNew (501): the sub-categories of obj.CategoryID as tiles. */
	private static void homeTiles(HttpExchange x, String rest) throws IOException {
		JsonObject obj = obj(x);
		JsonObject c = obj.has("CategoryID") ? ShopServer.state().category(obj.get("CategoryID").getAsInt()) : null;
		if (c == null) {
			ShopServer.json(x, ShopServer.api(101, "Category not found", null));
			return;
		}
		JsonArray tiles = new JsonArray();
		for (JsonElement e : children(c)) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.remove("children");
			t.addProperty("ParentCategoryID", c.get("CategoryID").getAsInt());
			if (!t.has("CategoryImageUrl")) {
				t.addProperty("CategoryImageUrl", "http://images.shop.example/c/" + t.get("CategoryID") + ".jpg");
			}
			tiles.add(t);
		}
		JsonObject data = new JsonObject();
		data.addProperty("TotalCount", tiles.size());
		data.add("Default", tiles);
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** GetProductDetailsByProductName (503): the products matching the query, sorted by orderBy, one page of them. */
	private static void search(HttpExchange x, String rest) throws IOException {
		JsonObject obj = obj(x);
		Query q = new Query(obj);
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : ShopServer.state().products) {
			if (q.matches(e.getAsJsonObject(), null)) {
				hits.add(e.getAsJsonObject());
			}
		}
		int order = (int) num(obj, "orderBy", 0);
		if (order > 0 && order <= ORDERS.length) {
			hits.sort(ORDERS[order - 1]);
		}
		int size = Math.max(1, (int) num(obj, "pageSize", 30)), page = Math.max(1, (int) num(obj, "page", 1));
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
			data.add(listing(hits.get(i)));
		}
		JsonObject reply = ShopServer.api(100, "Success", data);
		reply.addProperty("PageNo", page);
		reply.addProperty("PageSize", size);
		reply.addProperty("TotalCount", hits.size());
		ShopServer.json(x, reply);
	}

	/** orderBy 1..4: highest discount, low price, high price, popularity; 0 keeps the catalogue's order. */
	@SuppressWarnings("unchecked")
	private static final Comparator<JsonObject>[] ORDERS = new Comparator[] {
			Comparator.comparingDouble((JsonObject p) -> discount(p)).reversed(),
			Comparator.comparingDouble((JsonObject p) -> num(p, "DiscountedPrice", 0)),
			Comparator.comparingDouble((JsonObject p) -> num(p, "DiscountedPrice", 0)).reversed(),
			Comparator.comparingInt((JsonObject p) -> WishLists.likeCount("1", str(p, "ProductID"))).reversed() };

	/** A product as a search row. */
	private static JsonObject listing(JsonObject p) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(p, "ProductID"));
		o.addProperty("ProductName", str(p, "ProductTitle"));
		o.addProperty("sale_price", num(p, "DiscountedPrice", 0));
		o.addProperty("price", num(p, "ListPrice", 0));
		o.addProperty("discount_percent", Math.round(discount(p)));
		for (JsonElement i : array(p, "ProductImages")) {
			if (i.getAsJsonObject().get("IsDefault").getAsBoolean()) {
				o.add("image", i.getAsJsonObject().get("ImageUrl"));
			}
		}
		o.addProperty("link", str(p, "ProductPath"));
		o.addProperty("Brands", p.has("ProductBrand") ? str(p.getAsJsonObject("ProductBrand"), "BrandName") : "");
		o.addProperty("Category", facetValue(p, "category"));
		o.addProperty("For", facetValue(p, "for"));
		o.addProperty("LikeCount", String.valueOf(WishLists.likeCount("1", str(p, "ProductID"))));
		o.addProperty("WishCount", (long) num(p, "TotalWishedCount", 0));
		o.addProperty("IsLiked", p.has("IsLiked") && p.get("IsLiked").getAsBoolean());
		o.addProperty("IsWished", p.has("IsWished") && p.get("IsWished").getAsBoolean());
		o.addProperty("vendor_id", str(p, "Vendor_ID"));
		o.addProperty("vendor", str(p, "Vendor"));
		return o;
	}

	/** GetFacets (504): per facet, the values found among the products that match the query without that facet's own picks. */
	private static void facets(HttpExchange x, String rest) throws IOException {
		Query q = new Query(obj(x));
		JsonArray data = new JsonArray();
		for (JsonElement fe : ShopServer.state().facets) {
			JsonObject f = fe.getAsJsonObject();
			String key = str(f, "FilterName").toLowerCase(Locale.ROOT);
			Set<String> picked = q.picks.containsKey(key) ? q.picks.get(key) : new HashSet<String>();
			Map<String, Integer> counts = new TreeMap<String, Integer>(VALUE_ORDER);
			TreeSet<String> all = new TreeSet<String>(VALUE_ORDER);
			all.addAll(picked);
			for (JsonElement e : ShopServer.state().products) {
				String v = value(e.getAsJsonObject(), key);
				if (v != null) {
					all.add(v);
					if (q.matches(e.getAsJsonObject(), key)) {
						counts.merge(v, 1, Integer::sum);
					}
				}
			}
			for (String v : picked) {
				counts.putIfAbsent(v, 0);
			}
			JsonArray children = new JsonArray();
			int total = 0;
			for (Map.Entry<String, Integer> c : counts.entrySet()) {
				int id = f.get("FilterID").getAsInt() * 1000 + all.headSet(c.getKey()).size();
				children.add(filter(id, c.getKey(), c.getKey(), c.getValue(), q.named.contains(key + "=" + c.getKey()), null));
				total += c.getValue();
			}
			data.add(filter(f.get("FilterID").getAsInt(), str(f, "FilterName"), str(f, "FilterFriendlyName"), total, false, children));
		}
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	private static JsonObject filter(int id, String name, String friendly, int total, boolean selected, JsonArray children) {
		JsonObject o = new JsonObject();
		o.addProperty("FilterID", id);
		o.addProperty("FilterName", name);
		o.addProperty("FilterFriendlyName", friendly);
		o.addProperty("TotalRecords", total);
		o.addProperty("IsSelected", selected);
		o.add("ChildFilters", children == null ? JsonNull.INSTANCE : children);
		return o;
	}

	/** GetProductDetails (502): the product named by the productid (and vendor) criteria. */
	private static void productDetails(HttpExchange x, String rest) throws IOException {
		JsonObject obj = obj(x);
		String[] keys = str(obj, "searchCriteria").split(","), values = str(obj, "attributes").split(",");
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < Math.min(keys.length, values.length); i++) {
			m.put(keys[i].trim().toLowerCase(Locale.ROOT), values[i].trim());
		}
		if (m.get("productid") == null) {
			ShopServer.json(x, ShopServer.api(101, "No product id", null));
			return;
		}
		for (JsonElement e : ShopServer.state().products) {
			JsonObject p = e.getAsJsonObject();
			if (m.get("productid").equalsIgnoreCase(str(p, "ProductID")) && (m.get("vendor") == null || m.get("vendor").equalsIgnoreCase(str(p, "Vendor")))) {
				JsonObject o = p.deepCopy();
				o.remove("Facets");
				o.addProperty("DiscountedAmount", num(p, "ListPrice", 0) - num(p, "DiscountedPrice", 0));
				o.addProperty("category", facetValue(p, "category"));
				o.addProperty("gender", facetValue(p, "for"));
				for (String k : new String[] { "IsOutOfStock", "IsTryNBuy", "IsWished", "IsLiked" }) {
					if (!o.has(k)) {
						o.addProperty(k, false);
					}
				}
				// likes and wish lists are the user's own, kept by WishLists
				Accounts.User u = ShopServer.user(x);
				String id = str(p, "ProductID");
				o.addProperty("IsLiked", u != null && WishLists.like(u.id, "1", id) != null);
				o.addProperty("TotalLikedCount", String.valueOf(WishLists.likeCount("1", id)));
				o.addProperty("TotalWishedCount", WishLists.wantCount(id));
				if (!o.has("DisplayCode")) {
					o.add("DisplayCode", p.get("ProductID"));
				}
				ShopServer.json(x, ShopServer.api(100, "Success", o));
				return;
			}
		}
		ShopServer.json(x, ShopServer.api(108, "Product_Not_Found", null));
	}

	/**
	 * A search: picks (facet → values; any value of a facet matches) and free-text words (each must be a word of the
	 * product's title, brand or facet values), from the parallel lists searchCriteria and attributes. A criterion that
	 * names no facet ("q", "" or missing) makes its value a pick of the facet holding that value, else free text. Any
	 * other criterion is typed words, taken as a "q" value beside the value it stands with.
	 */
	private static final class Query {
		final Map<String, Set<String>> picks = new HashMap<String, Set<String>>();
		/** The picks given under their facet's own criterion, as "facet=value": only these are reported as selected. */
		final Set<String> named = new HashSet<String>();
		final List<String> words = new ArrayList<String>();

		Query(JsonObject obj) {
			String[] keys = str(obj, "searchCriteria").split(",");
			String[] values = str(obj, "attributes").split(",");
			for (int i = 0; i < Math.max(keys.length, values.length); i++) {
				String k = i < keys.length ? keys[i].trim().toLowerCase(Locale.ROOT) : "";
				if (!k.matches("q?") && facet(k) == null) {
					add("q", k);
					k = "q";
				}
				add(k, i < values.length ? values[i].trim().toLowerCase(Locale.ROOT) : "");
			}
		}

		private void add(String k, String v) {
			if (!v.isEmpty()) {
				if (facet(k) != null) {
					named.add(k + "=" + v);
				} else {
					k = null;
					for (JsonElement f : ShopServer.state().facets) {
						String key = str(f.getAsJsonObject(), "FilterName").toLowerCase(Locale.ROOT);
						for (JsonElement p : ShopServer.state().products) {
							if (k == null && v.equals(value(p.getAsJsonObject(), key))) {
								k = key;
							}
						}
					}
				}
				if (k == null) {
					for (String w : v.split("[^\\p{L}\\p{N}]+")) {
						words.add(stem(w));
					}
				} else {
					picks.computeIfAbsent(k, z -> new HashSet<String>()).add(v);
				}
			}
		}

		/** Whether the product matches, leaving out the picks of the facet except (null: none). */
		boolean matches(JsonObject p, String except) {
			for (Map.Entry<String, Set<String>> e : picks.entrySet()) {
				if (!e.getKey().equals(except) && !e.getValue().contains(value(p, e.getKey()))) {
					return false;
				}
			}
			StringBuilder text = new StringBuilder(str(p, "ProductTitle"));
			text.append(' ').append(p.has("ProductBrand") ? str(p.getAsJsonObject("ProductBrand"), "BrandName") : "");
			for (JsonElement f : ShopServer.state().facets) {
				text.append(' ').append(value(p, str(f.getAsJsonObject(), "FilterName").toLowerCase(Locale.ROOT)));
			}
			Set<String> tokens = new HashSet<String>();
			for (String w : text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
				tokens.add(stem(w));
			}
			return tokens.containsAll(words);
		}
	}

	private static String stem(String w) {
		return w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w;
	}

	/** Values like "1000-1999" by their first number, others by name. */
	private static final Comparator<String> VALUE_ORDER = Comparator
			.comparingLong((String v) -> v.matches("\\d+-\\d+") ? Long.parseLong(v.substring(0, v.indexOf('-'))) : -1)
			.thenComparing(Comparator.naturalOrder());

	private static JsonObject facet(String key) {
		for (JsonElement f : ShopServer.state().facets) {
			if (str(f.getAsJsonObject(), "FilterName").equalsIgnoreCase(key)) {
				return f.getAsJsonObject();
			}
		}
		return null;
	}

	/** The product's value of a facet, lower case: its "Facets" entry, or for a facet with a Range the sale price's band. */
	private static String value(JsonObject p, String key) {
		JsonObject f = facet(key);
		if (f != null && f.has("Range")) {
			long r = f.get("Range").getAsLong(), low = (long) num(p, "DiscountedPrice", 0) / r * r;
			return low + "-" + (low + r - 1);
		}
		String v = facetValue(p, key);
		return v.isEmpty() ? null : v.toLowerCase(Locale.ROOT);
	}

	private static String facetValue(JsonObject p, String key) {
		return p.has("Facets") ? str(p.getAsJsonObject("Facets"), key) : "";
	}

	private static double discount(JsonObject p) {
		double list = num(p, "ListPrice", 0);
		return list > 0 ? (list - num(p, "DiscountedPrice", 0)) * 100 / list : 0;
	}

	private static double num(JsonObject o, String k, double dflt) {
		try {
			return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static JsonArray array(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}
}
