/*
 * Part of the stand-in for the shop's servers (see ShopServer): user accounts and their coin ledgers.
 * Users live in the server state (none seeded); sign-up and social sign-in create them.
 */
package shopstub;

import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public class Accounts {

	/** Coins credited to every new account. */
	public static final int SIGN_UP_COINS = 100;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
	/** Birth-date forms the app sends: sign-up/profile, Facebook, Google+. */
	private static final String[] DOB_FORMS = { "dd-MM-yyyy", "MM/dd/yyyy", "yyyy-MM-dd" };

	/** A shop user. dob is dd/MM/yyyy or ""; gender 0 = male, 1 = female; password null for social accounts. */
	public static class User {
		public int id;
		public String email, password, firstName, lastName, phone = "", dob = "";
		public int gender;
		public List<Entry> ledger = new ArrayList<Entry>();

		public int balance() {
			int b = 0;
			for (Entry e : ledger) {
				b += e.credit - e.debit;
			}
			return b;
		}

		/** Books a credit or a debit on the ledger, dated now, lapsing in a year. */
		public Entry book(int credit, int debit, String description, String orderNo) {
			Entry e = new Entry();
			e.credit = credit;
			e.debit = debit;
			e.description = description;
			e.orderNo = orderNo;
			LocalDateTime now = LocalDateTime.now();
			e.date = now.format(STAMP);
			e.lapseDate = now.plusYears(1).format(STAMP);
			e.available = balance() + credit - debit;
			ledger.add(e);
			return e;
		}

		/** The user as the login, sign-up and profile replies carry it. */
		JsonObject json() {
			JsonObject o = new JsonObject();
			o.addProperty("UserID", String.valueOf(id));
			o.addProperty("EmailID", email);
			o.addProperty("FirstName", firstName);
			o.addProperty("LastName", lastName);
			o.addProperty("PhoneNo", phone);
			o.addProperty("YCoin", balance());
			o.addProperty("CartCount", Commerce.of(this).cart.size());
			o.addProperty("Gender", gender);
			o.addProperty("DOB", dob.isEmpty() ? "" : dob + " 00:00:00");
			return o;
		}
	}

	/** A coin ledger entry; available is the balance after it. */
	public static class Entry {
		public int credit, debit, available;
		public String description, orderNo, date, lapseDate;
	}

	static void register() {
		ShopServer.route("api.shop.example", "/UserService.svc/ValidateUser", Accounts::validateUser);
		ShopServer.route("api.shop.example", "/UserService.svc/ChangePassword", Accounts::changePassword);
		ShopServer.route("mdata.store.example", "/UserService.svc/ForgotPwd/", Accounts::forgotPassword);
		ShopServer.route("api.shopping.example", "/UserService/AddUser", Accounts::addUser);
		ShopServer.route("api.shopping.example", "/UserService/RegisterUser", Accounts::registerUser);
		ShopServer.route("api.shopping.example", "/UserService/UpdateUser", Accounts::updateUser);
		ShopServer.route("api.shopping.example", "/UserService.svc/GetUserLedger", Accounts::ledger);
	}

	/** The user with this e-mail (ignoring case), or null. */
	public static synchronized User byEmail(String email) {
		for (User u : ShopServer.state().users) {
			if (u.email.equalsIgnoreCase(String.valueOf(email).trim())) {
				return u;
			}
		}
		return null;
	}

	/** The user with this id, or null (also for "-1", null or text). */
	public static synchronized User byId(String id) {
		for (User u : ShopServer.state().users) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** Creates an account with the sign-up credit; null if the e-mail is taken. */
	public static synchronized User create(String email, String password, String firstName, String lastName) {
		if (byEmail(email) != null) {
			return null;
		}
		User u = new User();
		List<User> users = ShopServer.state().users;
		u.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
		u.email = email.trim();
		u.password = password;
		u.firstName = firstName;
		u.lastName = lastName;
		u.book(SIGN_UP_COINS, 0, "Sign-up bonus", "");
		users.add(u);
		return u;
	}

	// ---- endpoints ----

	/** ValidateUser (505): {"obj":{EmailID, Password}}. */
	private static synchronized void validateUser(HttpExchange x, String rest) throws IOException {
		JsonObject in = part(ShopServer.body(x), "obj");
		User u = byEmail(str(in, "EmailID"));
		if (u == null || u.password == null || !u.password.equals(str(in, "Password"))) {
			reply(x, null, "Invalid e-mail or password.");
			return;
		}
		reply(x, u, null);
	}

	/** ForgotPwd/{email} (1083): mails the password to a known address. */
	private static synchronized void forgotPassword(HttpExchange x, String email) throws IOException {
		User u = byEmail(email);
		if (u == null) {
			ShopServer.json(x, ShopServer.api(101, "No account with this e-mail.", null));
			return;
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("msg", "Your password has been sent to " + u.email + ".");
		ShopServer.json(x, ShopServer.api(100, "Success", msg));
	}

	/** AddUser (516): a new account; refused for a taken e-mail. */
	private static synchronized void addUser(HttpExchange x, String rest) throws IOException {
		JsonObject in = part(ShopServer.body(x), "user");
		String email = str(in, "EmailID"), password = str(in, "Password");
		if (email.isEmpty() || password.isEmpty()) {
			reply(x, null, "E-mail and password are required.");
			return;
		}
		User u = create(email, password, str(in, "FirstName"), str(in, "LastName"));
		if (u == null) {
			reply(x, null, "This e-mail is already registered.");
			return;
		}
		fill(u, in);
		reply(x, u, null);
	}

	/** RegisterUser (527): social sign-in; an unknown e-mail gets a new account without password. */
	private static synchronized void registerUser(HttpExchange x, String rest) throws IOException {
		JsonObject in = part(ShopServer.body(x), "user");
		String email = str(in, "EmailID");
		if (email.isEmpty()) {
			reply(x, null, "E-mail is required.");
			return;
		}
		User u = byEmail(email);
		if (u == null) {
			u = create(email, null, str(in, "FirstName"), str(in, "LastName"));
			fill(u, in);
		}
		reply(x, u, null);
	}

	/** UpdateUser (1053): the calling user's profile; the password must match (a social account sets it). */
	private static synchronized void updateUser(HttpExchange x, String rest) throws IOException {
		JsonObject in = part(ShopServer.body(x), "user");
		User u = ShopServer.user(x);
		String email = str(in, "EmailID"), password = str(in, "Password");
		User owner = byEmail(email);
		if (u == null) {
			reply(x, null, "Unknown user.");
		} else if (u.password != null && !u.password.equals(password) || password.isEmpty()) {
			reply(x, null, "Wrong password.");
		} else if (email.isEmpty() || owner != null && owner != u) {
			reply(x, null, "This e-mail is already registered.");
		} else {
			u.email = email;
			u.password = password;
			u.firstName = str(in, "FirstName");
			u.lastName = str(in, "LastName");
			fill(u, in);
			reply(x, u, null);
		}
	}

	/** ChangePassword (1056): {"user":{EmailID, Password, NewPwd}}. */
	private static synchronized void changePassword(HttpExchange x, String rest) throws IOException {
		JsonObject in = part(ShopServer.body(x), "user");
		User u = byEmail(str(in, "EmailID"));
		String newPassword = str(in, "NewPwd");
		if (u == null) {
			reply(x, null, "Unknown user.");
		} else if (u.password == null || !u.password.equals(str(in, "Password"))) {
			reply(x, null, "Current password is wrong.");
		} else if (newPassword.isEmpty()) {
			reply(x, null, "New password is required.");
		} else {
			u.password = newPassword;
			reply(x, u, null);
		}
	}

	/** GetUserLedger (1080): {"user":{EmailID}} → balance and entries. */
	private static synchronized void ledger(HttpExchange x, String rest) throws IOException {
		User u = byEmail(str(part(ShopServer.body(x), "user"), "EmailID"));
		if (u == null) {
			reply(x, null, "Unknown user.");
			return;
		}
		JsonArray entries = new JsonArray();
		for (Entry e : u.ledger) {
			JsonObject o = new JsonObject();
			o.addProperty("AvailableAmount", (double) e.available);
			o.addProperty("Credit", e.credit);
			o.addProperty("Debit", e.debit);
			o.addProperty("Description", e.description);
			o.addProperty("IsLapsed", false);
			o.addProperty("LapseDate", e.lapseDate);
			o.addProperty("OrderNo", e.orderNo);
			o.addProperty("TransactionDate", e.date);
			entries.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("AvailableBalance", String.valueOf(u.balance()));
		data.add("Data", entries);
		ShopServer.json(x, ShopServer.api(100, "Success", data));
	}

	// ---- helpers ----

	/** The user's reply (100) or a refusal (101) with the message. */
	private static void reply(HttpExchange x, User u, String refusal) throws IOException {
		ShopServer.json(x, u == null ? ShopServer.api(101, refusal, null) : ShopServer.api(100, "Success", u.json()));
	}

	/** Phone, birth date and gender from a sign-up or profile body. */
	private static void fill(User u, JsonObject in) {
		u.phone = str(in, "PhoneNo");
		u.dob = dob(str(in, "DOB"));
		u.gender = in.has("Gender") ? in.get("Gender").getAsInt() : 0;
	}

	/** A birth date in any form the app sends, as dd/MM/yyyy; "" if none or not a date. */
	private static String dob(String s) {
		for (String form : DOB_FORMS) {
			try {
				return LocalDate.parse(s, DateTimeFormatter.ofPattern(form)).format(DAY);
			} catch (DateTimeParseException e) {
				// try the next form
			}
		}
		return "";
	}

	private static JsonObject part(JsonObject body, String key) {
		return body.has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : new JsonObject();
	}
}
