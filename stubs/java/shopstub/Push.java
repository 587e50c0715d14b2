/*
 * Part of the stand-in for the shop's servers (see ShopServer): push device registration and the
 * notifications kept for each device and user.
 */
package shopstub;

import static shopstub.ShopServer.str;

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
		String regId = str(r, "RegistrationID");
		if (regId.isEmpty()) {
			ShopServer.json(x, ShopServer.api(101, "Registration id missing", null));
			return;
		}
		JsonObject device = new JsonObject();
		device.addProperty("RegistrationID", regId);
		device.addProperty("UserID", str(r, "UserID").isEmpty() ? "-1" : str(r, "UserID"));
		device.addProperty("DeviceType", str(r, "DeviceType"));
		ShopServer.state().devices.put(str(r, "DeviceID"), device);
		ShopServer.json(x, ShopServer.api(100, "Device registered", null));
	}

	/**
	 * GetAndroidNotifications (517, and 534 for page 1): newest first, those meant for everyone
	 * (no DeviceID, UserID "-1") or for this device or user; one page of PageSize, with TotalCount.
	 */
	private static void notifications(HttpExchange x, String rest) throws IOException {
		JsonObject r = request(x);
		String device = str(r, "DeviceID"), user = str(r, "UserID");
		int page = r.has("Page") ? r.get("Page").getAsInt() : 1, size = r.has("PageSize") ? r.get("PageSize").getAsInt() : 10;
		if (page < 1 || size < 1) {
			ShopServer.json(x, ShopServer.api(101, "Invalid page", null));
			return;
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : ShopServer.state().notifications) {
			JsonObject n = e.getAsJsonObject();
			String to = str(n, "UserID");
			if ((!n.has("DeviceID") || str(n, "DeviceID").equals(device)) && (to.equals("-1") || to.equals(user))) {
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
}
