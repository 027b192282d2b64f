/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. Ops: the table of RPC operations (action/operation/dest of DoAction.action),
 * the request context, the generic list/read/save/del over any collection, and the helpers the area
 * tables (CourseOps, WorkOps, ContentOps, SocialOps) share. Every reply is computed from the Store.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Store.*;

public class Ops {
	interface Op {
		void run(Ctx c) throws Exception;
	}

	/** one request: its envelope, the session's user and the reply being built */
	static class Ctx {
		final JsonObject req, p, l, f, session;
		final String action, op, dest;
		JsonObject user;
		JsonObject data = new JsonObject();
		String result = "success", info = "";

		Ctx(JsonObject req, JsonObject session, JsonObject user) {
			this.req = req;
			this.session = session;
			this.user = user;
			p = part(req, "parameter");
			l = part(req, "limite");
			f = part(req, "find");
			action = s(req, "action");
			op = s(req, "operation");
			dest = s(req, "dest");
		}

		private static JsonObject part(JsonObject r, String k) {
			return r.has(k) && r.get(k).isJsonObject() ? r.getAsJsonObject(k) : new JsonObject();
		}

		String uid() {
			return s(user, "id");
		}

		boolean teacher() {
			return "1".equals(s(session, "usertype"));
		}

		String p(String k) {
			return s(p, k);
		}

		int pi(String k, int def) {
			return num(p, k, def);
		}

		void fail(String m) {
			result = "fail";
			info = m;
		}

		/** adds key/value pairs to the reply's data */
		JsonObject put(Object... kv) {
			for (int i = 0; i < kv.length; i += 2) data.add((String) kv[i], el(kv[i + 1]));
			return data;
		}
	}

	/** ends an operation with result "fail" and its message as info (caught in StubServer) */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String m) {
			super(m);
		}
	}

	static <T> T need(T o, String msg) {
		if (o == null) throw new Fail(msg);
		return o;
	}

	static void check(boolean ok, String msg) {
		if (!ok) throw new Fail(msg);
	}

	final Store st;
	final StubServer srv;
	private final Map<String, Op> ops = new HashMap<>();

	Ops(Store st, StubServer srv) {
		this.st = st;
		this.srv = srv;
		generic();
		CourseOps.add(this);
		WorkOps.add(this);
		ContentOps.add(this);
		SocialOps.add(this);
		NoticeOps.add(this);
	}

	/** registers op under one or more space-separated keys "action/operation[/dest]" (case ignored) */
	void on(String keys, Op op) {
		for (String k : keys.split(" ")) ops.put(k.toLowerCase(), op);
	}

	/** the handler for a request: action/operation/dest, then action/operation, then the generic one */
	Op find(String action, String op, String dest) {
		String k = (action + "/" + op).toLowerCase();
		Op o = ops.get(k + "/" + dest.toLowerCase());
		if (o == null) o = ops.get(k);
		if (o == null && !dest.isEmpty()) o = ops.get("*/" + op.toLowerCase());
		return o;
	}

	// ---------- generic CRUD over the collection named by dest ----------

	private void generic() {
		on("*/list courseAction/listsg", c -> {
			List<JsonObject> l = st.find(c.dest, filter(st.all(c.dest), c.l), c.f);
			st.listed(c.data, "list", c.dest, page(c.p, order(l, c.p("order")), c.data));
		});
		on("*/read */edit", c -> entity(c, c.dest, c.p("id")));
		on("*/save", c -> {
			JsonObject o = save(c, c.dest, c.p);
			c.put("id", s(o, "id"), "entity", out(o));
		});
		on("*/del */delete", c -> {
			for (String id : idsOf(c.p)) st.remove(c.dest, id);
		});
	}

	/** data.entity (+names, id2name) for the object id of collection coll */
	JsonObject entity(Ctx c, String coll, String id) {
		JsonObject o = need(st.get(coll, id), "记录不存在");
		c.put("entity", out(o));
		st.decorate(c.data, coll, List.of(o), "names", "id2name");
		return o;
	}

	/** creates (no or unknown id) or updates (known id) an object of coll from the fields of p */
	JsonObject save(Ctx c, String coll, JsonObject p) {
		JsonObject o = st.get(coll, s(p, "id"));
		if (o != null) return copyIn(o, p, "id");
		o = copyIn(new JsonObject(), p, "id");
		JsonObject d = st.seed.has("defaults") ? st.seed.getAsJsonObject("defaults") : new JsonObject();
		String cn = st.coll(coll);
		if (d.has(cn)) for (String k : d.getAsJsonObject(cn).keySet()) {
			JsonElement v = d.getAsJsonObject(cn).get(k);
			if (!o.has(k)) o.add(k, "$now".equals(v.toString().replace("\"", "")) ? el(now()) : v.deepCopy());
		}
		if (!o.has("userid") && c.user != null && st.ref(cn, "userid") != null) o.addProperty("userid", c.uid());
		if (d.has(cn) && d.getAsJsonObject(cn).has("myorder") && !p.has("myorder")) o.addProperty("myorder", st.all(coll).size() + 1);
		return st.add(coll, o);
	}

	/** every id a delete request names: ids / *ids arrays or comma strings, or id */
	static List<String> idsOf(JsonObject p) {
		List<String> r = new ArrayList<>();
		for (String k : p.keySet()) if (k.toLowerCase().endsWith("ids")) r.addAll(ids(p.get(k)));
		if (r.isEmpty()) r.addAll(ids(p.get("id")));
		return r;
	}

	// ---------- shared helpers ----------

	JsonObject user(String id) {
		JsonObject u = st.get("Teacher", id);
		return u != null ? u : st.get("Student", id);
	}

	/** {id,name,usrId} of a user (empty strings when unknown) */
	JsonObject userRef(String id) {
		JsonObject u = user(id);
		return obj("id", id, "name", u == null ? id : s(u, "name"), "usrId", u == null ? id : s(u, "usrId"));
	}

	/** the Resource JSON of id, or JSON null */
	JsonElement rs(String id) {
		JsonObject r = st.get("Resource", id);
		return r == null ? JsonNull.INSTANCE : out(r);
	}

	/** the Resources of comma-joined / array ids (unknown ids left out) */
	JsonArray rsList(JsonElement ids) {
		JsonArray a = new JsonArray();
		for (String id : ids(ids)) if (st.get("Resource", id) != null) a.add(rs(id));
		return a;
	}

	/**
	 * Questions in the shape the client's question parsers read: data[listKey] with names/id2name under
	 * the given keys, and the parallel arrays medialist/attachs, contentimglist, steplist, attachlist,
	 * answerattachlist (the question's files are kept in its _attach, _contentimgids, _step, _attachlist,
	 * _answerattachlist fields).
	 */
	void questions(JsonObject data, String listKey, List<JsonObject> qs, String nk, String ik) {
		JsonArray media = new JsonArray(), imgs = new JsonArray(), steps = new JsonArray(), att = new JsonArray(), ans = new JsonArray();
		for (JsonObject q : qs) {
			media.add(rs(s(q, "_attach")));
			imgs.add(rsList(q.get("_contentimgids")));
			steps.add(rs(s(q, "_step")));
			att.add(rsList(q.get("_attachlist")));
			ans.add(rsList(q.get("_answerattachlist")));
		}
		data.add(listKey, outAll(qs));
		st.decorate(data, "Question", qs, nk, ik);
		data.add("medialist", media);
		data.add("attachs", media.deepCopy());
		data.add("contentimglist", imgs);
		data.add("steplist", steps);
		data.add("attachlist", att);
		data.add("answerattachlist", ans);
	}

	/** stores (new id) or updates (known id) a question from request fields, keeping its file ids in internal keys */
	JsonObject saveQuestion(Ctx c, JsonObject p) {
		JsonObject q = copyIn(new JsonObject(), p);
		for (String k : new String[]{"attach", "step", "contentimgids", "attachlist", "answerattachlist"})
			if (q.has(k)) q.add("_" + k, q.remove(k));
		q.remove("searchcontent");
		for (String k : new String[]{"type", "diff", "choicenum", "score"})
			if (q.has(k)) q.addProperty(k, num(q, k, 0));
		JsonObject old = st.get("Question", s(p, "id"));
		if (old != null) return copyIn(old, q, "id");
		q.addProperty("createtime", now());
		if (!q.has("name")) q.addProperty("name", "question");
		return save(c, "Question", q);
	}

	/** course ids of the user: owned (teacher) or joined with status 0 */
	Set<String> courseIds(JsonObject u) {
		Set<String> r = new LinkedHashSet<>();
		for (JsonObject co : st.where("Course", "userid", s(u, "id"))) r.add(s(co, "id"));
		for (JsonObject uc : st.where("UserCourse", "userid", s(u, "id"), "status", "0")) r.add(s(uc, "courseid"));
		return r;
	}

	/** students enrolled in a course with the given UserCourse status */
	List<JsonObject> students(String courseid, String status) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject uc : st.where("UserCourse", "courseid", courseid, "status", status)) {
			JsonObject s = st.get("Student", s(uc, "userid"));
			if (s != null) r.add(s);
		}
		return r;
	}
}
