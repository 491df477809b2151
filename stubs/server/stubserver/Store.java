// Stand-in of the backend (not the real server): the in-memory store behind stubserver.StubServer.
// Everything the app sends is kept here, scoped per merchant (the scope of the caller's token);
// tests read it through StubServer.store().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public final class Store {
	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern NUM = Pattern.compile("-?(0|[1-9]\\d{0,9})(\\.\\d+)?");

	/** accounts (merchant admins and cashiers), by user id; fields are those of UserInfo plus passwd and scope */
	public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
	/** access_token -> user id */
	public final Map<String, String> tokens = new HashMap<>();
	/** phone -> last SMS code sent to it */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** scope -> collection -> items (each has an int "id") */
	public final Map<String, Map<String, List<JsonObject>>> lists = new HashMap<>();
	/** scope -> name -> singleton object (shop, bank, license, point rule...) */
	public final Map<String, Map<String, JsonObject>> singles = new HashMap<>();
	/** the deal log that payments write; each entry carries its "scope" */
	public final List<JsonObject> deals = new ArrayList<>();
	/** uploaded files by name, served at /files/<name> */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> counters = new HashMap<>();
	private final Random random = new Random();

	public synchronized int nextId(String key) {
		int n = counters.getOrDefault(key, 0) + 1;
		counters.put(key, n);
		return n;
	}

	public synchronized String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	public synchronized String newCode(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
		return b.toString();
	}

	// ---- accounts

	public synchronized JsonObject accountByPhone(String phone) {
		if (phone == null) return null;
		for (JsonObject a : accounts.values()) if (phone.equals(str(a, "mobile"))) return a;
		return null;
	}

	public synchronized JsonObject accountByToken(String token) {
		if (token == null || token.isEmpty()) return null;
		String id = tokens.get(token);
		return id == null ? null : accounts.get(id);
	}

	/** the last SMS code issued to a phone (tests read the code the "SMS" carried) */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	// ---- scoped collections

	public synchronized List<JsonObject> list(String scope, String coll) {
		return lists.computeIfAbsent(scope, k -> new HashMap<>()).computeIfAbsent(coll, k -> new ArrayList<>());
	}

	public synchronized JsonObject single(String scope, String name) {
		return singles.computeIfAbsent(scope, k -> new HashMap<>()).computeIfAbsent(name, k -> new JsonObject());
	}

	public synchronized JsonObject find(String scope, String coll, String field, String value) {
		if (value == null) return null;
		for (JsonObject o : list(scope, coll)) if (value.equals(str(o, field))) return o;
		return null;
	}

	public synchronized JsonObject add(String scope, String coll, JsonObject o) {
		int id = nextId(scope + "/" + coll);
		o.addProperty("id", id);
		if (!o.has("create_time")) o.addProperty("create_time", now());
		list(scope, coll).add(o);
		return o;
	}

	public synchronized List<JsonObject> deals(String scope) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject d : deals) if (scope.equals(str(d, "scope"))) r.add(d);
		return r;
	}

	public synchronized JsonObject addDeal(String scope, JsonObject d) {
		d.addProperty("scope", scope);
		d.addProperty("id", nextId("deal"));
		d.addProperty("sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", d.get("id").getAsInt()));
		if (!d.has("deal_time")) d.addProperty("deal_time", now());
		d.addProperty("is_cancelled", 0);
		deals.add(d);
		relevel(scope, find(scope, "member", "id", str(d, "user_id")));
		return d;
	}

	/**
	 * gives a member the highest member level (/member/AddMemberLevel) whose total_consume its live consumption
	 * (rule type 1 of /member/SetMemberLevelRule) or recharges (type 2) reach; below every level it is a plain member
	 */
	public synchronized JsonObject relevel(String scope, JsonObject m) {
		if (m == null) return null;
		int type = num(single(scope, "levelrule"), "type") == 2 ? 2 : 1;
		double total = 0;
		for (JsonObject d : deals(scope))
			if (str(d, "user_id").equals(str(m, "id")) && num(d, "is_cancelled") == 0 && num(d, "deal_type") == type) total += num(d, "amount");
		List<JsonObject> levels = new ArrayList<>(list(scope, "memberlevel"));
		levels.sort((a, b) -> Double.compare(num(a, "total_consume"), num(b, "total_consume")));
		JsonObject best = null;
		for (JsonObject l : levels) if (num(l, "total_consume") <= total) best = l;
		m.addProperty("level_id", best == null ? 0 : best.get("id").getAsInt());
		m.addProperty("level_name", best == null ? "普通会员" : str(best, "level_name"));
		m.addProperty("level_order", levels.indexOf(best) + 1);
		return m;
	}

	public synchronized JsonObject deal(String scope, String idOrSn) {
		for (JsonObject d : deals)
			if (scope.equals(str(d, "scope")) && (str(d, "id").equals(idOrSn) || str(d, "sn").equals(idOrSn))) return d;
		return null;
	}

	// ---- JSON helpers

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static double num(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String money(double d) {
		return String.format("%.2f", d);
	}

	/** a request value as JSON: small numbers and booleans typed, JSON text parsed, the rest a string */
	public static JsonElement value(String v) {
		if (v == null) return null;
		if (NUM.matcher(v).matches()) return new JsonPrimitive(v.contains(".") ? (Number) Double.valueOf(v) : (Number) Long.valueOf(v));
		if (v.equals("true") || v.equals("false")) return new JsonPrimitive(Boolean.valueOf(v));
		if ((v.startsWith("{") && v.endsWith("}")) || (v.startsWith("[") && v.endsWith("]"))) {
			try {
				return JsonParser.parseString(v);
			} catch (RuntimeException e) {
				// plain text that only looks like JSON
			}
		}
		return new JsonPrimitive(v);
	}

	public static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) a.add(o);
		return a;
	}

	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else o.addProperty((String) kv[i], v == null ? null : v.toString());
		}
		return o;
	}
}
