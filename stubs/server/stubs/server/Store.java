/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. Store: the server's data, entities kept in memory as JSON objects in named collections,
 * loaded from the seed file and changed by the writes; plus the list helpers (filter, order, paging,
 * names / id2name tables) that every reply uses.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
	/** value names: "field" or "Collection.field" -> [{value,name}] */
	JsonObject names = new JsonObject();
	/** id references: "field" or "Collection.field" -> collection name(s), comma separated */
	JsonObject refs = new JsonObject();
	/** request dest -> collection holding it */
	JsonObject aliases = new JsonObject();
	/** everything else of the seed (schools, files, update, config) */
	JsonObject seed;
	private long seq = 10000;

	Store(String seedText) {
		seed = JsonParser.parseString(seedText).getAsJsonObject();
		JsonObject data = seed.getAsJsonObject("collections");
		for (String c : data.keySet()) {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray(c)) l.add(e.getAsJsonObject());
			colls.put(c, l);
		}
		if (seed.has("names")) names = seed.getAsJsonObject("names");
		if (seed.has("refs")) refs = seed.getAsJsonObject("refs");
		if (seed.has("aliases")) aliases = seed.getAsJsonObject("aliases");
	}

	// ---------- collections ----------

	String coll(String dest) {
		if (dest == null) return "";
		return aliases.has(dest) ? aliases.get(dest).getAsString() : dest;
	}

	public List<JsonObject> all(String c) {
		return colls.computeIfAbsent(coll(c), k -> new ArrayList<>());
	}

	public JsonObject get(String c, String id) {
		if (id == null) return null;
		for (JsonObject o : all(c)) if (id.equals(s(o, "id"))) return o;
		return null;
	}

	/** objects of collection c whose fields equal the given field/value pairs */
	public List<JsonObject> where(String c, String... kv) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : all(c)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(s(o, kv[i]))) ok = false;
			if (ok) r.add(o);
		}
		return r;
	}

	public JsonObject first(String c, String... kv) {
		List<JsonObject> l = where(c, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	String newId() {
		return String.valueOf(++seq);
	}

	/** adds o (given an id and a creation time when it has none) and returns it */
	JsonObject add(String c, JsonObject o) {
		if (s(o, "id").isEmpty()) o.addProperty("id", newId());
		if (!o.has("xcreate_time")) o.addProperty("xcreate_time", now());
		all(c).add(o);
		return o;
	}

	boolean remove(String c, String id) {
		return all(c).removeIf(o -> id.equals(s(o, "id")));
	}

	/** copies the request's fields onto o, leaving out the envelope keys and JSON nulls */
	static JsonObject copyIn(JsonObject o, JsonObject p, String... skip) {
		List<String> sk = Arrays.asList(skip);
		for (String k : p.keySet()) {
			JsonElement v = p.get(k);
			if (v.isJsonNull() || k.equals("oldid") || k.equals("page") || k.equals("order") || sk.contains(k)) continue;
			o.add(k, v.deepCopy());
		}
		return o;
	}

	/** the name of entity id in the collections the field refers to (the id itself when unknown) */
	String nameOf(String c, String field, String id) {
		String cs = ref(c, field);
		if (cs == null) return id;
		for (String rc : cs.split(",")) {
			JsonObject o = get(rc, id);
			if (o != null) return s(o, "name");
		}
		return id;
	}

	String ref(String c, String field) {
		if (refs.has(c + "." + field)) return refs.get(c + "." + field).getAsString();
		return refs.has(field) ? refs.get(field).getAsString() : null;
	}

	JsonArray valueNames(String c, String field) {
		if (names.has(c + "." + field)) return names.getAsJsonArray(c + "." + field);
		return names.has(field) ? names.getAsJsonArray(field) : null;
	}

	// ---------- replies ----------

	/** a copy for the wire: without passwords and internal keys, JSON nulls dropped */
	static JsonObject out(JsonObject o) {
		JsonObject r = new JsonObject();
		for (String k : o.keySet())
			if (!k.equals("password") && !k.startsWith("_") && !o.get(k).isJsonNull()) r.add(k, o.get(k).deepCopy());
		return r;
	}

	static JsonArray outAll(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o == null ? JsonNull.INSTANCE : out(o));
		return a;
	}

	/**
	 * Adds to data[namesKey] the value names of the int fields of objs, and to data[id2nameKey] the
	 * names of the ids they refer to, merging with what is already there.
	 */
	void decorate(JsonObject data, String c, List<JsonObject> objs, String namesKey, String id2nameKey) {
		c = coll(c);
		JsonArray nm = data.has(namesKey) ? data.getAsJsonArray(namesKey) : new JsonArray();
		JsonObject i2n = data.has(id2nameKey) ? data.getAsJsonObject(id2nameKey) : new JsonObject();
		for (JsonObject o : objs) {
			if (o == null) continue;
			for (String k : o.keySet()) {
				JsonElement v = o.get(k);
				JsonArray vn = valueNames(c, k);
				if (vn != null && !hasNames(nm, k)) nm.add(obj("id", k, "values", vn.deepCopy()));
				if (ref(c, k) == null || v.isJsonNull()) continue;
				JsonObject m = i2n.has(k) ? i2n.getAsJsonObject(k) : new JsonObject();
				for (String id : ids(v)) if (!id.isEmpty()) m.addProperty(id, nameOf(c, k, id));
				i2n.add(k, m);
			}
		}
		data.add(namesKey, nm);
		data.add(id2nameKey, i2n);
	}

	static boolean hasNames(JsonArray nm, String k) {
		for (JsonElement e : nm) if (k.equals(s(e.getAsJsonObject(), "id"))) return true;
		return false;
	}

	/** list reply: data.list (or key), names, id2name */
	JsonObject listed(JsonObject data, String key, String c, List<JsonObject> l) {
		data.add(key, outAll(l));
		decorate(data, c, l, "names", "id2name");
		return data;
	}

	// ---------- querying ----------

	/** limite: equality filters (null or "" ignored; comma lists = any of; array fields = contains) */
	static List<JsonObject> filter(List<JsonObject> l, JsonObject limite) {
		if (limite == null) return new ArrayList<>(l);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			boolean ok = true;
			for (String k : limite.keySet()) {
				JsonElement v = limite.get(k);
				if (v.isJsonNull() || v.isJsonObject() || s(limite, k).isEmpty()) continue;
				List<String> want = ids(v);
				List<String> have = o.has(k) ? ids(o.get(k)) : Collections.emptyList();
				if (Collections.disjoint(want, have)) ok = false;
			}
			if (ok) r.add(o);
		}
		return r;
	}

	/** find: text filters (contains, equality on id fields) */
	List<JsonObject> find(String c, List<JsonObject> l, JsonObject find) {
		if (find == null) return l;
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			boolean ok = true;
			for (String k : find.keySet()) {
				String v = s(find, k);
				if (v.isEmpty()) continue;
				String have = s(o, k);
				if (ref(coll(c), k) != null ? !ids(o.get(k)).contains(v) : !have.contains(v)) ok = false;
			}
			if (ok) r.add(o);
		}
		return r;
	}

	/** order: "field asc|desc" (also "field+desc"); numbers compare as numbers */
	static List<JsonObject> order(List<JsonObject> l, String order) {
		if (order == null || order.isEmpty()) return l;
		String[] p = order.replace('+', ' ').trim().split("\\s+");
		String f = p[0];
		boolean desc = p.length > 1 && p[1].equalsIgnoreCase("desc");
		Comparator<JsonObject> cmp = (a, b) -> {
			String x = s(a, f), y = s(b, f);
			try {
				return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
			} catch (NumberFormatException e) {
				return x.compareTo(y);
			}
		};
		List<JsonObject> r = new ArrayList<>(l);
		r.sort(desc ? cmp.reversed() : cmp);
		return r;
	}

	/** one page of l per parameter.page; the page description (as Page.reset) goes to data.page */
	static List<JsonObject> page(JsonObject p, List<JsonObject> l, JsonObject data) {
		JsonObject pg = p != null && p.has("page") && p.get("page").isJsonObject() ? p.getAsJsonObject("page") : new JsonObject();
		int size = num(pg, "pageSize", 15), cur = num(pg, "curPage", 1), count = l.size();
		if (size <= 0) size = 15;
		if (cur < 1) cur = 1;
		int pc = Math.max(1, (count + size - 1) / size);
		int start = (cur - 1) * size;
		int startPage = 1, endPage = pc;
		if (pc >= 11) {
			if (cur < 6) endPage = 11;
			else if (cur <= pc - 5) { startPage = cur - 5; endPage = cur + 5; }
			else { startPage = pc - 10; }
		}
		data.add("page", obj("count", count, "firstPage", 1, "lastPage", pc, "nextPage", Math.min(cur + 1, pc),
				"prevPage", Math.max(1, cur - 1), "curPage", Math.min(cur, pc), "pageSize", size, "startPage", startPage,
				"endPage", endPage, "startIndex", start, "pageCount", pc));
		return start >= count ? new ArrayList<>() : new ArrayList<>(l.subList(start, Math.min(count, start + size)));
	}

	// ---------- JSON helpers ----------

	/** a field as text: "" when absent or null, arrays comma-joined */
	static String s(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
		JsonElement e = o.get(k);
		if (e.isJsonPrimitive()) return e.getAsString();
		return e.isJsonArray() ? String.join(",", ids(e)) : e.toString();
	}

	static int num(JsonObject o, String k, int def) {
		try {
			String v = s(o, k);
			return v.isEmpty() ? def : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** ids from a JSON array or a comma string */
	static List<String> ids(JsonElement e) {
		List<String> r = new ArrayList<>();
		if (e == null || e.isJsonNull()) return r;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) r.addAll(ids(x));
		} else if (e.isJsonPrimitive()) {
			for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
		}
		return r;
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) if (o != null && o.has(k) && !o.get(k).isJsonNull()) r.add(k, o.get(k).deepCopy());
		return r;
	}

	static JsonArray arr(Iterable<String> l) {
		JsonArray a = new JsonArray();
		for (String x : l) a.add(x);
		return a;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		return new JsonPrimitive(v.toString());
	}

	static String now() {
		return time(new Date());
	}

	/** a time as the stored times are written, "yyyy-MM-dd HH:mm:ss" */
	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
