/*
 * Part of the stand-in for the shop's servers (see ShopServer): the catalogue endpoints.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class Catalogue {

	private static final String[] LEVEL_KEYS = { "subCategories", "childCategories" };

	static void register() {
		ShopServer.route("api.shop.example", "/ProductService.svc/GetHomeCategories/", Catalogue::homeCategories);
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
}
