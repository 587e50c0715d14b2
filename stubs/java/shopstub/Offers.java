/*
 * Part of the stand-in for the shop's servers (see ShopServer): the recommendation widgets computed
 * from the catalogue, the middle-banner coupons, the offline notify record and the coupon web pages.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Offers {

	static void register() {
		ShopServer.route("api.targetingmantra.com", "/TMWidgets", Offers::widgets);
		ShopServer.route("api.shop.example", "/ProductService.svc/GetMiddleBanner", Offers::middleBanners);
		ShopServer.route("mdata.store.example", "/ProductService.svc/offlineuseraction", Offers::offlineAction);
		ShopServer.route("m.shop.example", "/coupons/", Offers::page);
	}

	/** TMWidgets (1040-1046) for w=bs (best sellers: largest discount first) and rhf (recommended: most viewed first). */
	private static void widgets(HttpExchange x, String rest) throws IOException {
		Map<String, String> q = ShopServer.query(x);
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20;
		JsonObject reply = new JsonObject();
		for (String w : String.valueOf(q.get("w")).split(",")) {
			if (w.equals("bs")) {
				JsonObject bs = new JsonObject();
				bs.add("bestSellerItems", items(Comparator.comparingDouble(p -> discountedShare(p)), limit));
				reply.add("bs", bs);
			} else if (w.equals("rhf")) {
				JsonObject recs = new JsonObject(), rhf = new JsonObject();
				recs.add("recommendedItems", items(Comparator.comparingLong(p -> -views(p)), limit));
				rhf.add("recommendations", recs);
				reply.add("rhf", rhf);
			}
		}
		if (reply.size() == 0) {
			ShopServer.send(x, 404, "text/plain", "No such widget".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ShopServer.json(x, reply);
	}

	private static double discountedShare(JsonObject p) {
		return p.get("DiscountedPrice").getAsDouble() / p.get("ListPrice").getAsDouble();
	}

	/** Page views recorded for the product (RecordEvent with its pid). */
	private static long views(JsonObject p) {
		String id = p.get("ProductID").getAsString();
		return ShopServer.state().events.stream().filter(e -> id.equals(e.get("pid"))).count();
	}

	/** The products in stock in this order (stable: catalogue order breaks ties), as widget items. */
	private static JsonArray items(Comparator<JsonObject> order, int limit) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : ShopServer.state().products) {
			JsonElement out = e.getAsJsonObject().get("IsOutOfStock");
			if (out == null || !out.getAsBoolean()) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(order);
		JsonArray out = new JsonArray();
		for (JsonObject p : list.subList(0, Math.min(limit, list.size()))) {
			JsonObject i = new JsonObject();
			i.addProperty("itemId", p.get("ProductID").getAsString());
			i.addProperty("itemTitle", p.get("ProductTitle").getAsString());
			i.addProperty("itemURL", p.get("ProductPath").getAsString());
			i.addProperty("itemMRP", p.get("ListPrice").getAsString());
			i.addProperty("itemPrice", p.get("DiscountedPrice").getAsString());
			String image = "";
			for (JsonElement m : p.getAsJsonArray("ProductImages")) {
				if (image.isEmpty() || m.getAsJsonObject().get("IsDefault").getAsBoolean()) {
					image = m.getAsJsonObject().get("ImageUrl").getAsString();
				}
			}
			i.addProperty("itemImage", image);
			out.add(i);
		}
		return out;
	}

	/** GetMiddleBanner (1058): the coupon banners of the state. */
	private static void middleBanners(HttpExchange x, String rest) throws IOException {
		ShopServer.json(x, ShopServer.api(100, "Success", ShopServer.state().middleBanners));
	}

	/** offlineuseraction (2080 NO, 2081 YES with the e-mail, 2082 SKIP): kept in the state's list. */
	private static void offlineAction(HttpExchange x, String rest) throws IOException {
		JsonObject o = ShopServer.obj(x);
		String action = ShopServer.str(o, "UserAction"), email = ShopServer.str(o, "UserEmail");
		if (!action.matches("YES|NO|SKIP") || action.equals("YES") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			ShopServer.json(x, ShopServer.api(101, "Invalid user action", null));
			return;
		}
		ShopServer.state().offlineActions.add(o);
		ShopServer.json(x, ShopServer.api(100, "OK", new JsonObject()));
	}

	/** A coupon page on m.shop.example/coupons/{name}: its title from the state, with links to the other pages. */
	private static void page(HttpExchange x, String rest) throws IOException {
		Map<String, String> pages = ShopServer.state().couponPages;
		if (!pages.containsKey(rest)) {
			ShopServer.send(x, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder html = new StringBuilder("<html><head><title>" + pages.get(rest) + "</title></head><body><h1>" + pages.get(rest) + "</h1>");
		for (String other : pages.keySet()) {
			if (!other.equals(rest)) {
				html.append("<p><a href=\"/coupons/").append(other).append("\">").append(pages.get(other)).append("</a></p>");
			}
		}
		ShopServer.send(x, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}
}
