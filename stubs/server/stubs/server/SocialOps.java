/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. SocialOps: Q&A (答疑 Dayi / DayiAnswer), resource pushes (推送 Tuisong, one
 * TuisongStudent per student reached, TuisongVisit per visit) and the HTTP side of the online classroom
 * (ClassInteractionFun, quizFun, stuLogFun, OnlineGroupFun) — dayiAction, tuisongAction and
 * the online actions; the websocket side is WsServer.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Ops.check;
import static stubs.server.Ops.need;
import static stubs.server.Store.*;

final class SocialOps {
	static void add(Ops o) {
		Store st = o.st;

		// ----- Q&A -----
		o.on("dayiAction/list/Dayi", c -> {
			List<JsonObject> l = filter(st.all("Dayi"), c.l);
			if (!c.p("courseid").isEmpty()) l = filter(l, obj("courseid", c.p("courseid")));
			l = page(c.p, order(l, c.p("order").isEmpty() ? "xcreate_time desc" : c.p("order")), c.data);
			JsonArray authors = new JsonArray(), dates = new JsonArray(), chakan = new JsonArray();
			for (JsonObject d : l) {
				JsonObject u = o.user(s(d, "userid"));
				authors.add(u == null ? JsonNull.INSTANCE : obj("name", s(u, "name")));
				dates.add(s(d, "pubtime"));
				chakan.add(num(d, "chakan", 0));
			}
			st.listed(c.data, "list", "Dayi", l);
			c.put("authors", authors, "authordates", dates, "chakan", chakan);
		});
		o.on("dayiAction/read/Dayi", c -> {
			JsonObject d = o.entity(c, "Dayi", c.p("id"));
			d.addProperty("chakan", num(d, "chakan", 0) + 1);
			List<JsonObject> as = order(st.where("DayiAnswer", "dayiid", s(d, "id")), "myorder asc");
			JsonArray users = new JsonArray(), photos = new JsonArray(), times = new JsonArray();
			for (JsonObject a : as) {
				JsonObject u = o.user(s(a, "userid"));
				users.add(u == null ? JsonNull.INSTANCE : obj("name", s(u, "name")));
				photos.add(u == null ? JsonNull.INSTANCE : el(s(u, "photo")));
				times.add(s(a, "answertime"));
			}
			c.put("answers", outAll(as));
			st.decorate(c.data, "DayiAnswer", as, "answer_names", "answer_id2name");
			c.put("answerusers", users, "answeruserphotos", photos, "answertimes", times);
			JsonObject u = o.user(s(d, "userid"));
			c.put("author", obj("name", s(u, "name")), "authorphoto", s(u, "photo"), "sessionid", c.uid());
		});
		o.on("dayiAction/savetiwen", c -> {
			JsonObject p = c.p.deepCopy();
			for (String k : new String[]{"answertype", "answertime", "type"}) p.addProperty(k, c.pi(k, 0));
			p.addProperty("jiezhi", 0);
			p.addProperty("jieda", 0);
			p.addProperty("huifu", 0);
			p.addProperty("chakan", 0);
			p.addProperty("xuebi", 0);
			p.addProperty("pubtime", now());
			p.addProperty("lasthuifu", now());
			p.addProperty("author", s(c.user, "name"));
			c.put("id", s(o.save(c, "Dayi", p), "id"));
		});
		o.on("dayiAction/buchong", c -> {
			JsonObject d = st.get("Dayi", c.p("dayiid"));
			if (d == null) c.fail("记录不存在");
			else d.addProperty("content", s(d, "content") + "<br/>补充：" + c.p("buchong"));
		});
		o.on("dayiAction/save/Dayi", c -> {
			JsonObject d = st.get("Dayi", c.p("id"));
			if (d == null) c.fail("记录不存在");
			else copyIn(d, c.p, "id");
		});
		o.on("dayiAction/saveanswer dayiAction/buchonganswer dayiAction/zhuijiatiwen", c -> {
			JsonObject d = need(st.get("Dayi", c.p("dayiid")), "记录不存在");
			String key = c.op.equalsIgnoreCase("saveanswer") ? "answer" : c.op.toLowerCase();
			JsonObject a = obj("dayiid", s(d, "id"), "courseid", c.p("courseid").isEmpty() ? s(d, "courseid") : c.p("courseid"),
					"keypoint", c.p("keypoint"), "label", c.p("label"), "type", c.pi("type", 0), "caina", 0, "myorder", c.pi("myorder", 0),
					"parent", c.p("dayianswerid"), "answer", c.p(key), "userid", c.uid(), "answertime", now());
			copyIn(a, pick(c.p, "dayiimgsrcs", "dayiecwids", "dayiecxids"));
			st.add("DayiAnswer", a);
			// the answer a supplement or follow-up belongs to; a main answer names itself
			a.addProperty("dayianswerid", c.p("dayianswerid").isEmpty() ? s(a, "id") : c.p("dayianswerid"));
			d.addProperty("huifu", num(d, "huifu", 0) + 1);
			d.addProperty("lasthuifu", now());
		});
		o.on("dayiAction/xiugaidaan", c -> {
			JsonObject a = st.get("DayiAnswer", c.p("dayianswerid"));
			if (a == null) c.fail("记录不存在");
			else a.addProperty("answer", c.p("xiugaidaan"));
		});
		o.on("dayiAction/cainadaan", c -> {
			JsonObject a = st.get("DayiAnswer", c.p("dayianswerid"));
			JsonObject d = st.get("Dayi", c.p("dayiid"));
			if (a == null || d == null) c.fail("记录不存在");
			else {
				a.addProperty("caina", 1);
				d.addProperty("jieda", 1);
			}
		});

		// ----- pushes -----
		o.on("tuisongAction/listclass", c -> {
			Map<String, JsonObject> cls = new LinkedHashMap<>();
			for (JsonObject s : o.students(c.p("courseid"), "0")) {
				JsonObject k = st.get("StuClass", s(s, "myclass"));
				if (k != null) cls.put(s(k, "id"), obj("myclass", pick(k, "id", "name"),
						"schoolname", st.nameOf("StuClass", "school", s(k, "school")), "gradename", st.nameOf("StuClass", "grade", s(k, "grade"))));
			}
			c.put("classlist", toArray(cls.values()));
		});
		o.on("tuisongAction/tuisong", c -> {
			List<JsonObject> to = new ArrayList<>();
			String type = c.p("type");
			for (JsonObject s : o.students(c.p("courseid"), "0"))
				if (type.equals("all") || type.equals("class") && ids(c.p.get("classids")).contains(s(s, "myclass"))
						|| type.equals("student") && (ids(c.p.get("studentids")).contains(s(s, "id")) || ids(c.p.get("studentids")).contains(s(s, "usrId"))))
					to.add(s);
			if (st.get("Resource", c.p("rsid")) == null) c.fail("资源不存在");
			else if (to.isEmpty()) c.fail("没有推送对象");
			else {
				JsonObject t = st.add("Tuisong", obj("courseid", c.p("courseid"), "type", type, "rsid", c.p("rsid"), "userid", c.uid(),
						"tuisongDate", c.p("tuisongdate").isEmpty() ? now() : c.p("tuisongdate"), "closedate", c.p("closedate"),
						"classids", c.p("classids"), "studentids", c.p("studentids")));
				for (JsonObject s : to) st.add("TuisongStudent", obj("tuisong", s(t, "id"), "studentid", s(s, "id"), "visits", 0));
			}
		});
		o.on("tuisongAction/listteachertuisong", c -> {
			List<JsonObject> l = page(c.p, order(st.where("Tuisong", "courseid", c.p("courseid")), "xcreate_time desc"), c.data);
			JsonArray list = new JsonArray(), rs = new JsonArray(), tj = new JsonArray(), tg = new JsonArray();
			for (JsonObject t : l) {
				list.add(pick(t, "id", "tuisongDate", "closedate"));
				rs.add(o.rs(s(t, "rsid")));
				tj.add(visited(st, t));
				tg.add(target(o, t));
			}
			c.put("list", list, "rslist", rs, "tongjilist", tj, "targetlist", tg);
		});
		o.on("tuisongAction/liststudenttuisong", c -> {
			List<JsonObject> mine = order(CourseOps.tuisongOf(st, c, c.p("courseid")), "xcreate_time desc");
			JsonArray list = new JsonArray(), ts = new JsonArray(), rs = new JsonArray(), tj = new JsonArray(), tg = new JsonArray();
			for (JsonObject x : page(c.p, mine, c.data)) {
				JsonObject t = st.get("Tuisong", s(x, "tuisong"));
				list.add(obj("id", s(x, "id")));
				ts.add(pick(t, "id", "tuisongDate", "closedate"));
				rs.add(o.rs(s(t, "rsid")));
				tj.add(num(x, "visits", 0));
				tg.add(target(o, t));
			}
			c.put("list", list, "tuisonglist", ts, "rslist", rs, "tongjilist", tj, "targetlist", tg);
		});
		o.on("tuisongAction/addvisit", c -> {
			JsonObject x = st.get("TuisongStudent", c.p("tssid"));
			if (x == null) x = st.first("TuisongStudent", "tuisong", c.p("tssid"), "studentid", c.uid());
			JsonObject t = need(x == null ? null : st.get("Tuisong", s(x, "tuisong")), "推送不存在");
			if (CourseOps.closed(t)) {
				c.put("over", "yes");
				return;
			}
			x.addProperty("visits", num(x, "visits", 0) + 1);
			st.add("TuisongVisit", obj("tss", s(x, "id"), "tuisong", s(t, "id"), "userid", c.uid(), "time", now(), "ip", "127.0.0.1"));
			c.put("over", "no");
		});
		o.on("tuisongAction/listteachertuisongdetail", c -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject x : st.where("TuisongStudent", "tuisong", c.p("tuisongid"))) {
				boolean v = num(x, "visits", 0) > 0;
				if (c.p("qstype").equals("all") || c.p("qstype").equals("0") == v) rows.add(x);
			}
			List<JsonObject> studs = new ArrayList<>();
			JsonArray ulist = new JsonArray(), visits = new JsonArray();
			for (JsonObject x : page(c.p, rows, c.data)) {
				JsonObject s = st.get("Student", s(x, "studentid"));
				studs.add(s == null ? obj("gender", 0) : s);
				ulist.add(o.userRef(s(x, "studentid")));
				visits.add(num(x, "visits", 0));
			}
			JsonArray list = new JsonArray();
			for (JsonObject s : studs) list.add(obj("gender", num(s, "gender", 0), "grade", s(s, "grade"), "myclass", s(s, "myclass")));
			c.put("list", list);
			st.decorate(c.data, "Student", studs, "names", "id2name");
			c.put("ulist", ulist, "visitlist", visits);
		});
		o.on("tuisongAction/listdetailforip", c -> {
			List<JsonObject> l = filter(st.where("TuisongVisit", "tuisong", c.p("tuisongid")), obj("userid", c.p("userid")));
			JsonArray rows = new JsonArray();
			for (JsonObject v : page(c.p, l, c.data)) rows.add(arr(List.of(s(v, "id"), s(v, "time"), s(v, "userid"), s(v, "ip"))));
			c.put("list", rows);
		});
		o.on("tuisongAction/read/Tuisong", c -> {
			JsonObject t = st.get("Tuisong", c.p("id")), x = null;
			if (t == null && (x = st.get("TuisongStudent", c.p("id"))) != null) t = st.get("Tuisong", s(x, "tuisong"));
			check(t != null, "推送不存在");
			if (x == null) x = st.first("TuisongStudent", "tuisong", s(t, "id"), "studentid", c.uid());
			JsonObject r = st.get("Resource", s(t, "rsid"));
			c.data.add("entity", obj("id", s(t, "id"), "rsname", s(r, "showname"), "num", visited(st, t), "target", target(o, t),
					"tuisongDate", s(t, "tuisongDate"), "tuisongStudentid", s(x, "id"), "closedate", s(t, "closedate")));
			if (r != null) c.data.add("rs", out(r));
		});

		// ----- course notices (teacher): a notice without ishwtype is a plain notice, with it a homework notice -----
		o.on("announcementAction/listteacherannouncement", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject a : st.where("Announcement", "userid", c.uid()))
				if (c.p("courseid").equals("all") || c.p("courseid").equals(s(a, "courseid"))) l.add(a);
			l = page(c.p, order(l, "pubtime desc"), c.data);
			JsonArray att = new JsonArray();
			for (JsonObject a : l) att.add(o.rs(s(a, "attach")));
			st.listed(c.data, "list", "Announcement", l);
			c.put("attachlist", att);
		});
		o.on("announcementAction/read/Announcement", c -> c.put("attach", o.rs(s(o.entity(c, "Announcement", c.p("id")), "attach"))));
		o.on("announcementAction/save/Announcement", c -> {
			boolean known = st.get("Announcement", c.p("id")) != null;
			JsonObject p = c.p.deepCopy();
			if (c.p("pubtime").matches("\\d+")) p.addProperty("pubtime", time(new Date(Long.parseLong(c.p("pubtime")))));
			JsonObject a = o.save(c, "Announcement", p);
			if (!known && !c.p.has("ishwtype")) a.remove("ishwtype");
			a.addProperty("coursename", s(st.get("Course", s(a, "courseid")), "name"));
			c.put("id", s(a, "id"));
		});
		o.on("announcementAction/del", c -> {
			for (String id : Ops.idsOf(c.p)) st.remove("Announcement", id);
		});

		// ----- online classroom (HTTP side) -----
		o.on("ClassInteractionFun/getInteractionList", c -> {
			List<JsonObject> l = filter(st.all("Interaction"), obj("classID", c.p("classID")));
			if (!"all".equals(c.p("time")) && !c.p("time").isEmpty()) l.removeIf(g -> "end".equals(s(g, "status")));
			JsonArray ts = new JsonArray();
			for (JsonObject g : l) {
				JsonObject t = st.get("Teacher", s(g, "teacherid"));
				ts.add(t == null ? JsonNull.INSTANCE : obj("id", s(t, "id"), "name", s(t, "name"), "usrId", s(t, "usrId"), "photo", s(t, "photo")));
			}
			c.put("list", outAll(l), "teachers", ts);
		});
		o.on("ClassInteractionFun/getInteractionInfo", c -> {
			JsonObject g = st.get("Interaction", c.p("id"));
			if (g == null) c.fail("课堂不存在");
			else c.data.add("info", out(g));
		});
		o.on("ClassInteractionFun/getInteractionHistory", c -> {
			JsonObject g = st.get("Interaction", c.p("interactionID"));
			if (g == null) c.fail("课堂不存在");
			else c.put("json", o.srv.ws.history(g).toString());
		});
		o.on("stuLogFun/addStuLogin", c -> st.add("StuLog", obj("userID", c.p("userID"), "interactionID", c.p("interactionID"), "type", c.p("type"), "time", now())));
	}

	static int visited(Store st, JsonObject t) {
		int n = 0;
		for (JsonObject x : st.where("TuisongStudent", "tuisong", s(t, "id"))) if (num(x, "visits", 0) > 0) n++;
		return n;
	}

	/** who a push went to, as text */
	static String target(Ops o, JsonObject t) {
		List<String> names = new ArrayList<>();
		if ("class".equals(s(t, "type"))) for (String id : ids(t.get("classids"))) names.add(o.st.nameOf("Student", "myclass", id));
		else if ("student".equals(s(t, "type"))) for (String id : ids(t.get("studentids"))) names.add(s(o.user(id), "name"));
		else names.add("全体学生");
		return String.join(",", names);
	}

	private static JsonArray toArray(Iterable<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}
}
