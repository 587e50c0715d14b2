/*
 * Part of the stand-in for the shop's servers (see ShopServer): push device registration and the
 * notifications kept for each device and user.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Push {

	static void register() {
		ShopServer.route("api.store.example", "/DeviceService/RegisterAndroidDevice", Push::registerDevice);
		ShopServer.route("mdata.store.example", "/DeviceService/GetAndroidNotifications", Push::notifications);
	}

	/** RegisterAndroidDevice: stores the device's GCM id and signed-in user ("-1" for none), keyed by device id. */
	private static void registerDevice(HttpExchange x, String rest) throws IOException {
		JsonObject r = request(x);
		String regId = text(r, "RegistrationID");
		if (regId.isEmpty()) {
			ShopServer.json(x, ShopServer.api(101, "Registration id missing", null));
			return;
		}
		JsonObject device = new JsonObject();
		device.addProperty("RegistrationID", regId);
		device.addProperty("UserID", text(r, "UserID").isEmpty() ? "-1" : text(r, "UserID"));
		device.addProperty("DeviceType", text(r, "DeviceType"));
		ShopServer.state().devices.put(text(r, "DeviceID"), device);
		ShopServer.json(x, ShopServer.api(100, "Device registered", null));
	}

	/**
	 * GetAndroidNotifications (517, and 534 for page 1): newest first, those meant for everyone
	 * (no DeviceID, UserID "-1") or for this device or user; one page of PageSize, with TotalCount.
	 */
	private static void notifications(HttpExchange x, String rest) throws IOException {
		JsonObject r = request(x);
		String device = text(r, "DeviceID"), user = text(r, "UserID");
		int page = r.has("Page") ? r.get("Page").getAsInt() : 1, size = r.has("PageSize") ? r.get("PageSize").getAsInt() : 10;
		if (page < 1 || size < 1) {
			ShopServer.json(x, ShopServer.api(101, "Invalid page", null));
			return;
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : ShopServer.state().notifications) {
			JsonObject n = e.getAsJsonObject();
			String to = text(n, "UserID");
			if ((!n.has("DeviceID") || text(n, "DeviceID").equals(device)) && (to.equals("-1") || to.equals(user))) {
				mine.add(0, n);
			}
		}
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			JsonObject n = mine.get(i).deepCopy();
			n.remove("DeviceID");
			data.add(n);
		}
		JsonObject reply = ShopServer.api(100, "Success", data);
		reply.addProperty("TotalCount", mine.size());
		ShopServer.json(x, reply);
	}

	private static JsonObject request(HttpExchange x) throws IOException {
		JsonObject b = ShopServer.body(x);
		return b.has("request") && b.get("request").isJsonObject() ? b.getAsJsonObject("request") : new JsonObject();
	}

	/** A member as text; "" when absent or null. */
	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
