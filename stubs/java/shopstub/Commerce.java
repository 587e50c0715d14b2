/*
 * Part of the stand-in for the shop's servers (see ShopServer): carts, promo codes, addresses, orders,
 * the payment page, gift vouchers and purchased coupons. Each signed-in caller (UserID header) has
 * these in memory; products come from the catalogue in the state. The payment page takes no payment:
 * every order stays unpaid and the page leads to the error page.
 */
package shopstub;

import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Commerce {

	static final String PAY_HOST = "morder.shopsite.example";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

	/** What one user has; addresses and orders as the app reads them, cart lines as {CartItemId, ItemId (size or product id)}. */
	public static class Shopper {
		public final List<JsonObject> cart = new ArrayList<JsonObject>(), addresses = new ArrayList<JsonObject>(),
				orders = new ArrayList<JsonObject>(), coupons = new ArrayList<JsonObject>();
		public String billing, shipping;
		/** Percent off of the promo code the summary applied (511), kept until the order is placed or the cart is loaded afresh. */
		public int promo;
	}

	private static final Map<Integer, Shopper> shoppers = new HashMap<Integer, Shopper>();
	private static int nextId = 1, nextOrder = 5001;

	static void register() {
		signedIn("api.shop.example", "/CartService/GetCartInfo/", Commerce::cart);
		signedIn("api.shop.example", "/CartService/AddItemToCart/", Commerce::addToCart);
		signedIn("mdata.store.example", "/CartService/ApplyPromoCode/", Commerce::applyPromo);
		signedIn("api.shop.example", "/UserService.svc/GetUserAddresses/", Commerce::defaultAddresses);
		signedIn("api.shop.example", "/UserService.svc/GetUserAllAddresses/", Commerce::allAddresses);
		signedIn("api.shop.example", "/UserService.svc/AddAddress", Commerce::addAddress);
		signedIn("api.shop.example", "/UserService/SetDefaultAddress/", Commerce::setDefaults);
		signedIn("mdata.store.example", "/OrderService/addorder", Commerce::addOrder);
		signedIn("mdata.store.example", "/OrderService/GetOrders", Commerce::orders);
		signedIn("mdata.store.example", "/OrderService/GetOrderOutOfStockStatus/", Commerce::outOfStock);
		ShopServer.route(PAY_HOST, "/PaymentRedirect.aspx", Commerce::paymentPage);
		ShopServer.route(PAY_HOST, "/ErrorPage.aspx", Commerce::errorPage);
		ShopServer.route("api.shop.example", "/ProductService.svc/GetGiftVoucher/", Commerce::vouchers);
		signedIn("mdata.store.example", "/ProductService.svc/RedeemVoucher", Commerce::redeem);
		signedIn("api.shop.example", "/ProductService.svc/GetPurchasedCoupons/", Commerce::coupons);
		ShopServer.route("www.shop.example", "/vendor/", Commerce::vendorPage);
	}

	/** An endpoint for the signed-in caller (UserID header) and what the caller has. */
	private interface SignedIn {
		void serve(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException;
	}

	/** Routes to e, one request at a time; a guest or unknown caller is refused. */
	private static void signedIn(String host, String prefix, SignedIn e) {
		ShopServer.route(host, prefix, (x, rest) -> {
			synchronized (Commerce.class) {
				Accounts.User u = ShopServer.user(x);
				if (u == null) {
					fail(x, "Please sign in first.");
				} else {
					e.serve(x, rest, u, of(u));
				}
			}
		});
	}

	/** The user's cart, addresses, orders and coupons. */
	public static synchronized Shopper of(Accounts.User u) {
		return shoppers.computeIfAbsent(u.id, k -> new Shopper());
	}

	// ---- cart and promo codes ----

	/** GetCartInfo/84/{user}/{cartItemId|-1} (510, 514, 515): the cart afresh, or after removing that line priced with the applied code. */
	private static void cart(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		String line = part(rest, 2);
		if ("-1".equals(line)) {
			s.promo = 0;
		} else if (!s.cart.removeIf(l -> str(l, "CartItemId").equals(line))) {
			fail(x, "This item is not in your cart.");
			return;
		}
		ShopServer.json(x, ShopServer.api(100, "Success", cartInfo(s, s.promo)));
	}

	/** AddItemToCart/84/{user}/{size id or product id} (1013): a new cart line; replies the cart count. */
	private static void addToCart(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		String sku = part(rest, 2);
		JsonObject p = product(sku);
		if (p == null) {
			fail(x, "No such product.");
		} else if (bool(p, "IsOutOfStock")) {
			fail(x, str(p, "ProductTitle") + " is out of stock.");
		} else {
			JsonObject l = new JsonObject();
			l.addProperty("CartItemId", String.valueOf(nextId++));
			l.addProperty("ItemId", sku);
			s.cart.add(l);
			JsonObject data = new JsonObject();
			data.addProperty("CartCount", s.cart.size());
			ShopServer.json(x, ShopServer.api(100, "Item added to cart", data));
		}
	}

	/** ApplyPromoCode/84/{user}/{code} (511): the cart priced with the code, or at full price if the code is unknown. */
	private static void applyPromo(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		String code = part(rest, 2);
		int percent = promo(code);
		if (s.cart.isEmpty()) {
			fail(x, "Your cart is empty.");
			return;
		}
		String msg = percent > 0 ? "Promo code " + code + " applied: " + percent + "% off." : "Invalid promo code " + code + ".";
		s.promo = Math.max(percent, 0);
		JsonObject data = cartInfo(s, s.promo);
		data.addProperty("PromoCode", code);
		data.addProperty("ResponseMessage", msg);
		data.addProperty("SiteID", 84);
		data.addProperty("UserId", u.id);
		data.addProperty("PCApplied", percent > 0);
		ShopServer.json(x, ShopServer.api(100, msg, data));
	}

	/** {"Items":[...]} with each line priced now, less percent off. */
	private static JsonObject cartInfo(Shopper s, int percent) {
		JsonArray items = new JsonArray();
		for (JsonObject l : s.cart) {
			items.add(item(l, percent));
		}
		JsonObject o = new JsonObject();
		o.add("Items", items);
		return o;
	}

	/** A cart line as the cart, promo and order parsers read it. */
	private static JsonObject item(JsonObject line, int percent) {
		String sku = str(line, "ItemId");
		JsonObject p = product(sku), o = new JsonObject();
		double list = p.get("ListPrice").getAsDouble(), price = p.get("DiscountedPrice").getAsDouble(), off = Math.round(price * percent / 100.0);
		o.add("CartItemId", line.get("CartItemId"));
		o.addProperty("ItemId", sku);
		o.addProperty("ItemTitle", str(p, "ProductTitle"));
		o.addProperty("ImageUrl", image(p));
		o.addProperty("ActualPrice", list);
		o.addProperty("UnitPrice", price - off);
		o.addProperty("DiscountedAmount", list - price);
		o.addProperty("ShippingCharges", p.has("ShippingCharges") ? p.get("ShippingCharges").getAsDouble() : 0);
		o.addProperty("Size", size(p, sku));
		o.addProperty("ComboOfferId", "0");
		o.addProperty("Discount", off);
		o.addProperty("DiscountFlag", off > 0 ? "Y" : "N");
		o.addProperty("ItemNotAvailable", bool(p, "IsOutOfStock"));
		return o;
	}

	/** The percent off of a known code (seed data promoCodes), else -1. */
	private static int promo(String code) {
		for (JsonElement e : ShopServer.state().promoCodes) {
			if (str(e.getAsJsonObject(), "Code").equalsIgnoreCase(code)) {
				return e.getAsJsonObject().get("Percent").getAsInt();
			}
		}
		return -1;
	}

	// ---- addresses ----

	/** GetUserAddresses/{user} (506): the default billing (Type 2) and shipping (Type 1) addresses. */
	private static void defaultAddresses(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonArray data = new JsonArray();
		for (Object[] d : new Object[][] { { s.billing, 2 }, { s.shipping, 1 } }) {
			JsonObject a = address(s, (String) d[0]);
			if (a != null) {
				a = a.deepCopy();
				a.addProperty("Type", (Integer) d[1]);
				data.add(a);
			}
		}
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** GetUserAllAddresses/{user} (507, 508): every saved address. */
	private static void allAddresses(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonArray data = new JsonArray();
		s.addresses.forEach(data::add);
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** AddAddress (509): {"address":{...}} saved under a new ID; address, city, state, pin and phone are required. */
	private static void addAddress(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonObject in = ShopServer.body(x).getAsJsonObject("address"), a = new JsonObject();
		for (String k : new String[] { "Address1", "City", "State", "PinNumber", "AlternatePhone" }) {
			if (in == null || str(in, k).trim().isEmpty()) {
				fail(x, "Address, city, state, pin and phone are required.");
				return;
			}
		}
		a.addProperty("ID", String.valueOf(nextId++));
		a.addProperty("Type", 0);
		for (String k : new String[] { "Address1", "Address2", "City", "State", "PinNumber", "CountryID", "AlternatePhone" }) {
			a.addProperty(k, str(in, k).trim());
		}
		a.addProperty("Country", "104".equals(str(in, "CountryID")) ? "India" : str(in, "Country"));
		s.addresses.add(a);
		ShopServer.json(x, ShopServer.api(100, "Address saved", a));
	}

	/** SetDefaultAddress/{user}/{billingId}/2/{shippingId}/1 (513): both must be the caller's addresses; Data true. */
	private static void setDefaults(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		String billing = part(rest, 1), shipping = part(rest, 3);
		if (address(s, billing) == null || address(s, shipping) == null) {
			fail(x, "Unknown address.");
			return;
		}
		s.billing = billing;
		s.shipping = shipping;
		ShopServer.json(x, ShopServer.api(100, "Success", new JsonPrimitive(true)));
	}

	private static JsonObject address(Shopper s, String id) {
		for (JsonObject a : s.addresses) {
			if (str(a, "ID").equals(id)) {
				return a;
			}
		}
		return null;
	}

	// ---- orders and payment ----

	/** addorder (512): an unpaid order of the cart (the cart then empties), or OrderID -1 with the cart when an item is not available. */
	private static void addOrder(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonObject in = ShopServer.body(x).getAsJsonObject("request");
		String code = in == null ? "" : str(in, "PromoCode");
		int percent = code.isEmpty() ? 0 : promo(code);
		if (s.cart.isEmpty()) {
			fail(x, "Your cart is empty.");
			return;
		} else if (address(s, s.billing) == null || address(s, s.shipping) == null) {
			fail(x, "Please confirm your billing and shipping addresses.");
			return;
		} else if (percent < 0) {
			fail(x, "Invalid promo code " + code + ".");
			return;
		}
		JsonObject cart = cartInfo(s, percent), data = new JsonObject();
		for (JsonElement e : cart.getAsJsonArray("Items")) {
			if (e.getAsJsonObject().get("ItemNotAvailable").getAsBoolean()) {
				data.addProperty("OrderID", -1);
				data.add("CartInfo", cart);
				ShopServer.json(x, ShopServer.api(100, "Some items are not available", data));
				return;
			}
		}
		LocalDateTime now = LocalDateTime.now();
		JsonObject order = new JsonObject();
		JsonArray items = new JsonArray();
		double value = 0;
		for (JsonElement e : cart.getAsJsonArray("Items")) {
			JsonObject i = e.getAsJsonObject(), o = new JsonObject();
			for (String k : new String[] { "ItemTitle", "ImageUrl", "ActualPrice", "UnitPrice", "ShippingCharges", "Size" }) {
				o.add(k, i.get(k));
			}
			o.addProperty("Qty", 1);
			o.addProperty("ItemStatus", "Awaiting payment");
			o.add("Sku", i.get("ItemId"));
			value += i.get("UnitPrice").getAsDouble() + i.get("ShippingCharges").getAsDouble();
			items.add(o);
		}
		int id = nextOrder++;
		order.addProperty("OrderID", id);
		order.addProperty("OrderNumber", "ORD" + id);
		order.addProperty("OrderDate", now.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
		order.addProperty("OrderTime", now.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
		order.addProperty("OrderValue", value);
		order.addProperty("PaymentStatus", "Unpaid");
		order.addProperty("RetryPayment", true);
		order.add("Items", items);
		s.orders.add(0, order);
		s.cart.clear();
		s.promo = 0;
		data.addProperty("OrderID", id);
		ShopServer.json(x, ShopServer.api(100, "Order placed", data));
	}

	/** GetOrders (530): {"obj":{page, pageSize}}: a page of the caller's orders, newest first, with TotalCount. */
	private static void orders(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonObject in = ShopServer.body(x).getAsJsonObject("obj");
		int page = Math.max(1, in.get("page").getAsInt()), size = Math.max(1, in.get("pageSize").getAsInt());
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(s.orders.size(), page * size); i++) {
			data.add(s.orders.get(i));
		}
		JsonObject reply = ShopServer.api(100, "Success", data);
		reply.addProperty("TotalCount", s.orders.size());
		ShopServer.json(x, reply);
	}

	/** GetOrderOutOfStockStatus/{orderNumber} (533): whether an item of the caller's order is out of stock now. */
	private static void outOfStock(HttpExchange x, String number, Accounts.User u, Shopper s) throws IOException {
		for (JsonObject o : s.orders) {
			if (str(o, "OrderNumber").equals(number)) {
				boolean out = false;
				for (JsonElement i : o.getAsJsonArray("Items")) {
					out |= bool(product(str(i.getAsJsonObject(), "Sku")), "IsOutOfStock");
				}
				JsonObject data = new JsonObject();
				data.addProperty("IsOutOfStock", out);
				ShopServer.json(x, ShopServer.api(100, "Success", data));
				return;
			}
		}
		fail(x, "No such order.");
	}

	/** The order with this id, of any user, or null. */
	public static synchronized JsonObject order(String id) {
		for (Shopper s : shoppers.values()) {
			for (JsonObject o : s.orders) {
				if (str(o, "OrderID").equals(id)) {
					return o;
				}
			}
		}
		return null;
	}

	/** PaymentRedirect.aspx?OrderId=..&Retry=Y|N: takes no payment; leads a known order to the error page. */
	private static void paymentPage(HttpExchange x, String rest) throws IOException {
		String id = String.valueOf(ShopServer.query(x).get("OrderId"));
		if (order(id) == null) {
			page(x, 404, "No such order.");
			return;
		}
		x.getResponseHeaders().set("Location", "http://" + PAY_HOST + "/ErrorPage.aspx?OrderId=" + id);
		ShopServer.send(x, 302, "text/plain", new byte[0]);
	}

	private static void errorPage(HttpExchange x, String rest) throws IOException {
		page(x, 200, "Payment for order " + ShopServer.query(x).get("OrderId") + " was not completed. The order stays unpaid.");
	}

	// ---- gift vouchers and coupons ----

	/** GetGiftVoucher/{page}/{size} (1052): the seed vouchers; -1 gives all. */
	private static void vouchers(HttpExchange x, String rest) throws IOException {
		JsonArray all = ShopServer.state().vouchers, data = new JsonArray();
		int page = num(part(rest, 0)), size = num(part(rest, 1));
		for (int i = 0; i < all.size(); i++) {
			if (page < 1 || size < 1 || i >= (page - 1) * size && i < page * size) {
				data.add(all.get(i));
			}
		}
		JsonObject reply = ShopServer.api(100, "Success", data);
		reply.addProperty("TotalCount", all.size());
		ShopServer.json(x, reply);
	}

	/** RedeemVoucher (1054): {"obj":{vendorId, couponValue}}: books the voucher's points off the caller's coins and issues a coupon. */
	private static void redeem(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonObject in = ShopServer.body(x).getAsJsonObject("obj"), v = null;
		for (JsonElement e : ShopServer.state().vouchers) {
			JsonObject c = e.getAsJsonObject();
			if (in != null && str(c, "vendorid").equals(str(in, "vendorId")) && whole(str(c, "couponvalue")).equals(str(in, "couponValue"))) {
				v = c;
			}
		}
		int points = v == null ? 0 : num(whole(str(v, "ypoints")));
		if (v == null) {
			fail(x, "No such voucher.");
		} else if (!bool(v, "IsForSale")) {
			fail(x, "This voucher is not for sale yet.");
		} else if (u.balance() < points) {
			fail(x, "Not enough coins: the voucher needs " + points + ", you have " + u.balance() + ".");
		} else {
			LocalDateTime now = LocalDateTime.now();
			String vendor = str(v, "vendorcode");
			u.book(0, points, "Redeemed " + str(v, "coupontype") + " of " + vendor, "");
			JsonObject c = new JsonObject();
			c.addProperty("CouponCode", vendor.substring(0, Math.min(3, vendor.length())).toUpperCase(Locale.ROOT) + "-" + (1000 + nextId++));
			for (String k : new String[] { "description", "couponvalue", "coupontype", "tnc", "vendorid", "logopath" }) {
				c.add(k, v.get(k));
			}
			c.addProperty("ypoints", String.valueOf(points));
			c.addProperty("vendorName", vendor);
			c.addProperty("ExpiryDate", now.plusDays(90).format(STAMP));
			c.addProperty("purchasedDate", now.format(STAMP));
			c.addProperty("VendorDomain", "http://www.shop.example/vendor/" + vendor);
			s.coupons.add(0, c);
			JsonArray data = new JsonArray();
			data.add(c);
			ShopServer.json(x, ShopServer.api(100, "Voucher redeemed", data));
		}
	}

	/** GetPurchasedCoupons/{user} (1055): the caller's coupons, newest first. */
	private static void coupons(HttpExchange x, String rest, Accounts.User u, Shopper s) throws IOException {
		JsonArray data = new JsonArray();
		s.coupons.forEach(data::add);
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	/** A vendor's page (a coupon's VendorDomain): the vendor's products. */
	private static void vendorPage(HttpExchange x, String vendor) throws IOException {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : ShopServer.state().products) {
			if (str(e.getAsJsonObject(), "Vendor").equalsIgnoreCase(vendor)) {
				b.append("<li>").append(str(e.getAsJsonObject(), "ProductTitle")).append("</li>");
			}
		}
		page(x, b.length() == 0 ? 404 : 200, b.length() == 0 ? "No such vendor." : vendor + "<ul>" + b + "</ul>");
	}

	// ---- helpers ----


	/** The product with this size id or product id, or null. */
	private static JsonObject product(String sku) {
		for (JsonElement e : ShopServer.state().products) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "ProductID").equals(sku) || !size(p, sku).isEmpty()) {
				return p;
			}
		}
		return null;
	}

	/** The display name of the product's size with this id, or "". */
	private static String size(JsonObject p, String sku) {
		for (JsonElement e : p.getAsJsonArray("SizeList")) {
			if (str(e.getAsJsonObject(), "SizeID").equals(sku)) {
				return str(e.getAsJsonObject(), "SizeDisplayName");
			}
		}
		return "";
	}

	private static String image(JsonObject p) {
		for (JsonElement e : p.getAsJsonArray("ProductImages")) {
			if (bool(e.getAsJsonObject(), "IsDefault")) {
				return str(e.getAsJsonObject(), "ImageUrl");
			}
		}
		return "";
	}

	private static void fail(HttpExchange x, String msg) throws IOException {
		ShopServer.json(x, ShopServer.api(101, msg, null));
	}

	private static void page(HttpExchange x, int status, String text) throws IOException {
		ShopServer.send(x, status, "text/html; charset=utf-8", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** Segment i of a path rest such as "84/{user}/{id}"; "" when absent. */
	private static String part(String rest, int i) {
		String[] p = rest.split("/");
		return i < p.length ? p[i] : "";
	}

	private static String whole(String amount) {
		return amount.split("\\.")[0];
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean bool(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).getAsBoolean();
	}
}
