/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. WorkOps: homework (teacher and student lists, questions, answers, grading, statistics,
 * error analysis, showcase), homework records, score rules, homework reports (作业讲评) and typical
 * questions (典型) — homeworkAction, homeworkRecordAction, studentAction/myhomework*,
 * homeworkReportAction, homeworkTypicalAction, questionAction.
 * Data: Homework {.., _questions:[qid], _scores:[int]} (type 1) or {.., _q: qid} (type 0); HomeworkRecord
 * {homeworkid, userid, status -1/0/1/3/4, score, comment, ..}; HomeworkMultiQuestionRecord (one per
 * question answered: first, isRight 0/1/2, status, score, attachid, imgattachid, ecwattachid).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Ops.check;
import static stubs.server.Ops.need;
import static stubs.server.Store.*;

final class WorkOps {
	static final String HMQR = "HomeworkMultiQuestionRecord";

	static void add(Ops o) {
		Store st = o.st;

		// ----- teacher: homework -----
		o.on("homeworkAction/list/Homework", c -> {
			List<JsonObject> l = st.where("Homework", "courseid", s(c.l, "courseid"));
			l = filter(l, obj("type", s(c.l, "type"), "chapter", s(c.l, "chapterid").isEmpty() ? s(c.l, "chapter") : s(c.l, "chapterid")));
			l = page(c.p, order(l, c.p("order").isEmpty() ? "xcreate_time desc" : c.p("order")), c.data);
			JsonArray num = new JsonArray();
			for (JsonObject h : l) {
				int pigai = 0, tijiao = 0;
				for (JsonObject r : st.where("HomeworkRecord", "homeworkid", s(h, "id"))) {
					if (num(r, "status", 0) == 4) pigai++;
					if (num(r, "status", 0) == 1 || num(r, "status", 0) == 4) tijiao++;
				}
				JsonArray n = new JsonArray();
				n.add(pigai);
				n.add(tijiao);
				n.add(targets(o, h).size());
				num.add(n);
			}
			st.listed(c.data, "list", "Homework", l);
			c.put("numlist", num);
		});
		o.on("homeworkAction/read/Homework", c -> {
			JsonObject h = o.entity(c, "Homework", c.p("id"));
			if (!h.has("_q")) return;
			JsonObject q = st.get("Question", s(h, "_q"));
			c.put("q", out(q));
			st.decorate(c.data, "Question", List.of(q), "names", "id2name");
			singleFiles(o, c.data, q);
		});
		o.on("homeworkAction/save/Homework", c -> {
			JsonObject p = c.p.deepCopy();
			JsonObject qf = new JsonObject();
			for (String k : new String[]{"content", "answer", "hwmedia", "hwattach", "hwanswerattach"}) if (p.has(k)) qf.add(k, p.remove(k));
			if (p.has("classes")) p.add("classes", arr(ids(p.get("classes"))));
			for (String k : new String[]{"type", "pubstatus", "aftertimesubmit", "hwtarget", "mygroup", "submittype", "submitrepeat", "fenfatype", "answershowtype"})
				if (p.has(k)) p.addProperty(k, num(p, k, 0));
			JsonObject h = o.save(c, "Homework", p);
			if (qf.has("content") || qf.has("answer")) {
				JsonObject q = st.get("Question", s(h, "_q"));
				if (q == null) {
					q = o.saveQuestion(c, obj("type", 4, "name", s(h, "name"), "courseid", s(h, "courseid"), "score", 100, "ruku", "0"));
					h.addProperty("_q", s(q, "id"));
				}
				if (qf.has("content")) q.add("content", qf.get("content"));
				if (qf.has("answer")) q.add("answer", qf.get("answer"));
				if (qf.has("hwmedia")) q.add("_attach", qf.get("hwmedia"));
				if (qf.has("hwattach")) q.add("_attachlist", qf.get("hwattach"));
				if (qf.has("hwanswerattach")) q.add("_answerattachlist", qf.get("hwanswerattach"));
			}
			c.put("id", s(h, "id"));
		});
		o.on("homeworkAction/delhomework", c -> {
			for (String id : Ops.idsOf(c.p)) {
				st.remove("Homework", id);
				st.all("HomeworkRecord").removeIf(r -> s(r, "homeworkid").equals(id));
				st.all(HMQR).removeIf(r -> s(r, "homeworkid").equals(id));
			}
		});
		o.on("homeworkAction/gethwclasses", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (String id : ids(st.get("Homework", c.p("hwid")) == null ? null : st.get("Homework", c.p("hwid")).get("classes")))
				if (st.get("StuClass", id) != null) l.add(st.get("StuClass", id));
			st.listed(c.data, "list", "StuClass", l);
		});
		o.on("homeworkAction/getscorrule homeworkAction/getscore", c -> {
			JsonObject h = st.get("Homework", c.p("hwid"));
			JsonObject r = rule(st, h);
			if (r == null) c.fail("没有评分规则");
			else {
				c.put("entity", out(r));
				st.decorate(c.data, "Scorerule", List.of(r), "names", "id2name");
			}
		});
		o.on("doMySysAction/list/Scorerule", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : st.all("Scorerule")) if (!r.has("courseid") || s(r, "courseid").equals(s(c.l, "courseid"))) l.add(r);
			st.listed(c.data, "list", "Scorerule", page(c.p, l, c.data));
		});

		// ----- teacher: the submissions -----
		o.on("homeworkAction/pigai/Homework", c -> {
			JsonObject h = need(st.get("Homework", c.p("hwid")), "作业不存在");
			int type = num(c.l, "type", -1);
			String cls = s(c.l, "classid").isEmpty() ? c.p("classid") : s(c.l, "classid");
			List<JsonObject> recs = new ArrayList<>();
			JsonArray users = new JsonArray(), photos = new JsonArray();
			for (JsonObject s : targets(o, h)) {
				JsonObject r = recordOut(o, h, s);
				if (type != -1 && num(r, "status", -1) != type || !cls.isEmpty() && !cls.equals(s(s, "myclass"))) continue;
				recs.add(r);
			}
			recs = page(c.p, recs, c.data);
			for (JsonObject r : recs) {
				users.add(o.userRef(s(r, "userid")));
				photos.add(s(o.user(s(r, "userid")), "photo"));
			}
			c.put("hwrs", outAll(recs));
			st.decorate(c.data, "HomeworkRecord", recs, "names", "id2name");
			c.put("users", users, "students", photos);
		});
		o.on("homeworkAction/readmulti", c -> {
			JsonObject h = st.get("Homework", c.p("id"));
			List<JsonObject> qs = new ArrayList<>();
			JsonArray scores = new JsonArray();
			List<JsonObject> all = questionsOf(st, h);
			for (int i = 0; i < all.size(); i++)
				if (c.p("type").isEmpty() || c.p("type").equals(s(all.get(i), "type"))) {
					qs.add(all.get(i));
					scores.add(score(h, all.get(i), i));
				}
			o.questions(c.data, "questions", qs, "names", "id2name");
			c.put("scores", scores);
		});
		o.on("homeworkAction/pigaimulti/Homework homeworkAction/pigaimultisimple/Homework", c -> {
			JsonObject h = need(st.get("Homework", c.p("id")), "作业不存在");
			List<JsonObject> qs = questionsOf(st, h);
			JsonArray scores = new JsonArray();
			for (int i = 0; i < qs.size(); i++) scores.add(score(h, qs.get(i), i));
			o.questions(c.data, "questions", qs, "names", "id2name");
			c.put("scores", scores);
			answers(o, c.data, h, qs, c.p("userid"));
			JsonObject r = record(st, s(h, "id"), c.p("userid"));
			c.put("hwr", r == null ? JsonNull.INSTANCE : out(r));
		});
		o.on("homeworkAction/pigaimultisimplelist", c -> {
			JsonObject h = st.get("Homework", c.p("id"));
			JsonArray l = new JsonArray();
			for (String u : ids(c.p.get("userids"))) {
				JsonObject d = new JsonObject();
				answers(o, d, h, questionsOf(st, h), u);
				l.add(d);
			}
			c.put("returnlist", l);
		});
		o.on("homeworkAction/pigaisingle/Homework", c -> {
			JsonObject h = st.get("Homework", c.p("id"));
			JsonObject q = need(h == null ? null : st.get("Question", s(h, "_q")), "作业不存在");
			c.put("q", out(q));
			st.decorate(c.data, "Question", List.of(q), "names", "id2name");
			singleFiles(o, c.data, q);
			JsonObject r = record(st, s(h, "id"), c.p("userid"));
			c.put("hwr", r == null ? JsonNull.INSTANCE : out(r));
			JsonObject m = st.first(HMQR, "homeworkid", s(h, "id"), "userid", c.p("userid"), "question", s(q, "id"));
			c.put("sanswerattach", o.rsList(m == null ? null : m.get("attachid")),
					"sanswerimgattach", o.rsList(m == null ? null : m.get("imgattachid")),
					"sanswerecwattach", o.rsList(m == null ? null : m.get("ecwattachid")));
			if (m != null) c.data.add("hmqr", mqrOut(m));
		});
		o.on("homeworkAction/zhanping", c -> {
			List<JsonObject> recs = page(c.p, st.where("HomeworkRecord", "homeworkid", c.p("hwid"), "zhanping", "1"), c.data);
			JsonArray users = new JsonArray(), hwrs = new JsonArray();
			for (JsonObject r : recs) {
				users.add(o.userRef(s(r, "userid")));
				hwrs.add(obj("status", num(r, "status", 0), "tijiaoDate", s(r, "tijiaoDate")));
			}
			c.put("entity", obj("id", c.p("hwid")), "users", users, "hwrs", hwrs);
		});
		o.on("homeworkAction/errorreportmulti", c -> errorReport(o, c));

		// ----- records -----
		o.on("homeworkRecordAction/savemulti homeworkRecordAction/save/HomeworkRecord", c -> {
			JsonObject h = need(st.get("Homework", c.p("homeworkid")), "作业不存在");
			JsonObject r = ensureRecord(o, h, c.uid());
			int old = num(r, "status", -1), status = c.pi("status", 0);
			check(old != 4, "作业已批改，不能再修改");
			if (old == 1 && num(h, "submitrepeat", 1) != 0) {
				c.fail("作业已提交，不能重复提交");
				return;
			}
			JsonArray items = c.p.has("hmqr") ? c.p.getAsJsonArray("hmqr") : null;
			if (items == null) {
				items = new JsonArray();
				items.add(obj("answer", c.p("first"), "qsid", c.p("qsid"), "attachid", c.p("attachid"),
						"imgattachid", c.p("imgattachid"), "ecwattachid", c.p("ecwattachid")));
			}
			List<JsonObject> qs = questionsOf(st, h);
			for (JsonElement e : items) {
				JsonObject a = e.getAsJsonObject();
				JsonObject q = st.get("Question", s(a, "qsid"));
				JsonObject m = mqr(o, h, r, s(a, "qsid"));
				m.addProperty("first", s(a, "answer"));
				for (String k : new String[]{"attachid", "imgattachid", "ecwattachid"}) m.addProperty(k, s(a, k));
				int t = num(q, "type", 4);
				if (status == 1 && q != null && (t == 0 || t == 1 || t == 3)) {
					boolean right = norm(s(a, "answer")).equals(norm(s(q, "answer")));
					m.addProperty("isRight", right ? 1 : 2);
					m.addProperty("score", right ? score(h, q, qs.indexOf(q)) : 0);
					m.addProperty("status", 1);
				}
			}
			if (c.p.has("hwzhuti")) r.addProperty("hwzhuti", c.p("hwzhuti"));
			r.addProperty("status", status);
			if (status == 1) {
				r.addProperty("tijiaoDate", now());
				r.addProperty("submitnum", num(r, "submitnum", 0) + 1);
			}
		});
		o.on("homeworkRecordAction/pigaisavemulti homeworkRecordAction/pigaimulti/HomeworkRecord homeworkRecordAction/pigaisingle/HomeworkRecord", c -> {
			JsonObject h = st.get("Homework", c.p("hwid"));
			JsonObject r = need(h == null ? null : record(st, s(h, "id"), c.p("userid")), "该学生还没有提交作业");
			boolean single = c.op.equalsIgnoreCase("pigaisingle");
			List<String> qsids = single ? List.of(c.p("qsid")) : ids(c.p.get("qsids"));
			JsonArray rights = single ? arr(List.of(c.p("isright"))) : c.p.getAsJsonArray("isrights");
			JsonArray scores = single ? arr(List.of(c.p("score"))) : c.p.getAsJsonArray("scores");
			JsonArray sts = c.p.has("status") && c.p.get("status").isJsonArray() ? c.p.getAsJsonArray("status") : null;
			JsonArray imgs = single ? arr(List.of(c.p("imgattachid"))) : c.p.getAsJsonArray("imgattachid");
			int total = 0;
			for (int i = 0; i < qsids.size(); i++) {
				JsonObject m = mqr(o, h, r, qsids.get(i));
				m.addProperty("isRight", at(rights, i, 0));
				m.addProperty("score", at(scores, i, 0));
				m.addProperty("status", sts == null ? 1 : at(sts, i, 1));
				if (imgs != null && imgs.size() > i && !imgs.get(i).getAsString().isEmpty()) m.addProperty("imgattachid", imgs.get(i).getAsString());
				total += at(scores, i, 0);
			}
			String score = !c.p("convertscore").isEmpty() ? c.p("convertscore") : single || c.p("score").isEmpty() ? String.valueOf(total) : c.p("score");
			r.addProperty("score", score);
			if (!c.op.equalsIgnoreCase("pigaisavemulti")) {
				r.addProperty("status", 4);
				message(st, s(r, "userid"), s(h, "courseid"), "作业已批改：" + s(h, "name") + "，得分 " + score, 2, h);
			}
		});
		o.on("homeworkRecordAction/tuihui", c -> {
			JsonObject r = st.get("HomeworkRecord", c.p("hwrid"));
			if (r == null) c.fail("记录不存在");
			else {
				r.addProperty("status", 3);
				JsonObject h = st.get("Homework", s(r, "homeworkid"));
				message(st, s(r, "userid"), s(h, "courseid"), "作业被退回：" + s(h, "name"), 3, h);
			}
		});
		o.on("homeworkRecordAction/cuijiao", c -> {
			JsonObject h = st.get("Homework", c.p("hwid"));
			for (String u : ids(c.p.get("ids"))) message(st, u, c.p("courseid"), "请尽快完成作业：" + s(h, "name"), 1, h);
		});
		o.on("homeworkRecordAction/writecomment", c -> {
			JsonObject h = st.get("Homework", c.p("hwid"));
			for (String u : ids(c.p.get("ids"))) {
				JsonObject r = ensureRecord(o, h, u);
				if (r.has("comment") && !s(r, "comment").isEmpty() && c.pi("fugai", 1) == 0) continue;
				r.addProperty("comment", c.p("comment"));
			}
		});
		o.on("homeworkRecordAction/qfweike", c -> {
			JsonObject r = st.get("HomeworkRecord", c.p("hwrid"));
			if (r == null) c.fail("记录不存在");
			else {
				r.addProperty("zhanping", "1");
				r.addProperty("zhanpingchapter", c.p("chapterid"));
			}
		});
		o.on("homeworkRecordAction/tongji", c -> tongji(o, c));
		o.on("homeworkRecordAction/getsinglenotpigaiquestionrecord/HomeworkMultiQuestion homeworkRecordAction/getsinglequestionrecord", c -> {
			boolean notGraded = c.op.toLowerCase().contains("notpigai");
			JsonArray users = new JsonArray(), hm = new JsonArray(), a1 = new JsonArray(), a2 = new JsonArray(), a3 = new JsonArray();
			for (JsonObject r : st.where("HomeworkRecord", "homeworkid", c.p("hwid"))) {
				int s = num(r, "status", 0);
				if (notGraded ? s != 1 : s != 1 && s != 4) continue;
				JsonObject m = st.first(HMQR, "hwrid", s(r, "id"), "question", c.p("qsid"));
				users.add(s(r, "userid"));
				hm.add(m == null ? JsonNull.INSTANCE : mqrOut(m));
				a1.add(o.rsList(m == null ? null : m.get("attachid")));
				a2.add(o.rsList(m == null ? null : m.get("imgattachid")));
				a3.add(o.rsList(m == null ? null : m.get("ecwattachid")));
			}
			c.put("userlist", users, "hmqrs", hm, "sanswerattachlist", a1, "sanswerimgattachlist", a2, "sanswerecwattachlist", a3);
		});

		// ----- student -----
		o.on("studentAction/myhomework", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (String cid : o.courseIds(c.user))
				if (s(c.l, "courseid").isEmpty() || s(c.l, "courseid").equals(cid)) l.addAll(homeworkOf(o, c.user, cid));
			if (!s(c.l, "chapterid").isEmpty()) l = filter(l, obj("chapter", s(c.l, "chapterid")));
			l = page(c.p, order(l, c.p("order").isEmpty() ? "startdate desc" : c.p("order")), c.data);
			List<JsonObject> recs = new ArrayList<>();
			for (JsonObject h : l) recs.add(recordOut(o, h, c.user));
			st.listed(c.data, "hwlist", "Homework", l);
			for (JsonElement e : c.data.getAsJsonArray("hwlist")) {
				JsonObject h = e.getAsJsonObject();
				if (!h.has("classes")) h.add("classes", new JsonArray());
				JsonObject co = st.get("Course", s(h, "courseid"));
				h.addProperty("subjectName", st.nameOf("Course", "subject", s(co, "subject")));
			}
			c.put("hwrlist", outAll(recs));
			st.decorate(c.data, "HomeworkRecord", recs, "hwr_names", "hwr_id2name");
		});

		// ----- question bank -----
		o.on("questionAction/list/Question", c -> {
			List<JsonObject> l = filter(st.all("Question"), c.l);
			// "my": the user's own bank, the questions of the courses the user has
			if ("my".equals(c.p("courseid"))) l = filter(l, obj("courseid", arr(new ArrayList<>(o.courseIds(c.user)))));
			else if (!c.p("courseid").isEmpty()) l = filter(l, obj("courseid", c.p("courseid")));
			l.removeIf(q -> "0".equals(s(q, "ruku")));
			l = page(c.p, order(l, c.p("order")), c.data);
			o.questions(c.data, "list", l, "names", "id2name");
			JsonArray kps = new JsonArray();
			for (JsonObject k : st.all("Keypoint")) kps.add(pick(k, "id", "name"));
			c.put("keypointlist", kps);
		});
		o.on("questionAction/save/Question", c -> {
			JsonObject p = c.p.deepCopy();
			if (c.l.has("ruku")) p.add("ruku", c.l.get("ruku"));
			JsonObject q = o.saveQuestion(c, p);
			c.put("id", s(q, "id"));
		});

		ReportOps.add(o);
	}

	// ---------- helpers ----------

	/** the homework of a course the user sees: all (teacher, owner) or the published ones aimed at the student */
	static List<JsonObject> homeworkOf(Ops o, JsonObject user, String cid) {
		List<JsonObject> r = new ArrayList<>();
		boolean teacher = o.st.get("Teacher", s(user, "id")) != null;
		for (JsonObject h : o.st.where("Homework", "courseid", cid)) {
			if (teacher) r.add(h);
			else if (num(h, "pubstatus", 0) == 1 && isTarget(o, h, user)) r.add(h);
		}
		return r;
	}

	static boolean isTarget(Ops o, JsonObject h, JsonObject s) {
		List<String> cls = ids(h.get("classes"));
		return o.st.first("UserCourse", "courseid", s(h, "courseid"), "userid", s(s, "id"), "status", "0") != null
				&& (cls.isEmpty() || cls.contains(s(s, "myclass")));
	}

	/** the students a homework is aimed at: its course's students, of its classes if it names any */
	static List<JsonObject> targets(Ops o, JsonObject h) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject s : o.students(s(h, "courseid"), "0")) if (isTarget(o, h, s)) r.add(s);
		return r;
	}

	static JsonObject record(Store st, String hwid, String uid) {
		return st.first("HomeworkRecord", "homeworkid", hwid, "userid", uid);
	}

	static int status(Ops o, JsonObject h, String uid) {
		JsonObject r = record(o.st, s(h, "id"), uid);
		return r == null ? -1 : num(r, "status", -1);
	}

	/** the user's record of h, or a not-started one (status -1, no id) */
	static JsonObject recordOut(Ops o, JsonObject h, JsonObject u) {
		JsonObject r = record(o.st, s(h, "id"), s(u, "id"));
		if (r != null) return r;
		return obj("id", "", "userid", s(u, "id"), "homeworkid", s(h, "id"), "courseid", s(h, "courseid"), "classid", s(u, "myclass"),
				"status", -1, "type", num(h, "type", 1), "submitnum", 0, "score", "", "comment", "", "name", s(h, "name"));
	}

	static JsonObject ensureRecord(Ops o, JsonObject h, String uid) {
		JsonObject r = record(o.st, s(h, "id"), uid);
		if (r != null) return r;
		r = recordOut(o, h, o.user(uid));
		r.remove("id");
		return o.st.add("HomeworkRecord", r);
	}

	static JsonObject mqr(Ops o, JsonObject h, JsonObject r, String qid) {
		JsonObject m = o.st.first(HMQR, "hwrid", s(r, "id"), "question", qid);
		if (m == null) m = o.st.add(HMQR, obj("hwrid", s(r, "id"), "homeworkid", s(h, "id"), "userid", s(r, "userid"), "question", qid,
				"name", s(o.st.get("Question", qid), "name"), "isRight", 0, "status", 0, "score", 0));
		return m;
	}

	static JsonObject mqrOut(JsonObject m) {
		return pick(m, "id", "first", "isRight", "status", "score", "name", "question");
	}

	static List<JsonObject> questionsOf(Store st, JsonObject h) {
		List<JsonObject> r = new ArrayList<>();
		if (h == null) return r;
		for (String id : h.has("_q") ? List.of(s(h, "_q")) : ids(h.get("_questions"))) if (st.get("Question", id) != null) r.add(st.get("Question", id));
		return r;
	}

	static int score(JsonObject h, JsonObject q, int i) {
		JsonArray sc = h != null && h.has("_scores") ? h.getAsJsonArray("_scores") : null;
		return sc != null && i >= 0 && i < sc.size() ? sc.get(i).getAsInt() : num(q, "score", 0);
	}

	/** mqr, sanswerlist, sanswerimglist, sanswerecwlist of one student, parallel to qs */
	static void answers(Ops o, JsonObject d, JsonObject h, List<JsonObject> qs, String uid) {
		JsonObject r = h == null ? null : record(o.st, s(h, "id"), uid);
		JsonArray mq = new JsonArray(), a1 = new JsonArray(), a2 = new JsonArray(), a3 = new JsonArray();
		for (JsonObject q : qs) {
			JsonObject m = r == null ? null : o.st.first(HMQR, "hwrid", s(r, "id"), "question", s(q, "id"));
			mq.add(m == null ? JsonNull.INSTANCE : mqrOut(m));
			a1.add(o.rsList(m == null ? null : m.get("attachid")));
			a2.add(o.rsList(m == null ? null : m.get("imgattachid")));
			a3.add(o.rsList(m == null ? null : m.get("ecwattachid")));
		}
		d.add("mqr", mq);
		d.add("sanswerlist", a1);
		d.add("sanswerimglist", a2);
		d.add("sanswerecwlist", a3);
	}

	/** hwmedia / hwattach / hwanswerattach of a single-question homework (no null slots) */
	static void singleFiles(Ops o, JsonObject d, JsonObject q) {
		d.add("hwmedia", o.rsList(q.get("_attach")));
		d.add("hwattach", o.rsList(q.get("_attachlist")));
		d.add("hwanswerattach", o.rsList(q.get("_answerattachlist")));
	}

	static JsonObject rule(Store st, JsonObject h) {
		JsonObject r = h == null ? null : st.get("Scorerule", s(h, "scorerule"));
		return r != null || st.all("Scorerule").isEmpty() ? r : st.all("Scorerule").get(0);
	}

	static void message(Store st, String user, String course, String text, int type, JsonObject h) {
		st.add("Message", obj("userid", user, "courseid", course, "content", text, "messagetype", type, "targetid", s(h, "id"),
				"hwType", num(h, "type", 1), "createDate", now(), "read", 0, "coursename", s(st.get("Course", course), "name")));
	}

	/** the letters among the first n choices (at most ten) that one answer has and the other has not */
	static List<String> differing(String answer, String key, int n) {
		List<String> out = new ArrayList<>();
		String a = answer.toLowerCase(), k = key.toLowerCase();
		for (int i = 0; i < n && i < 10; i++) {
			String ch = String.valueOf((char) ('a' + i));
			if (a.contains(ch) != k.contains(ch)) out.add(ch);
		}
		return out;
	}

	/** answers compare without case, spaces, commas or order of choices */
	static String norm(String a) {
		char[] ch = a.toUpperCase().replaceAll("[\\s,，]", "").toCharArray();
		Arrays.sort(ch);
		return new String(ch);
	}

	private static int at(JsonArray a, int i, int def) {
		try {
			return a == null || i >= a.size() || a.get(i).isJsonNull() ? def : (int) Double.parseDouble(a.get(i).getAsString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static void tongji(Ops o, Ops.Ctx c) {
		Store st = o.st;
		JsonObject h = st.get("Homework", c.p("hwid"));
		JsonObject rule = rule(st, h);
		check(h != null && rule != null, "作业不存在");
		c.put("scorerule", out(rule));
		st.decorate(c.data, "Scorerule", List.of(rule), "sc_names", "sc_id2name");
		Map<String, Integer> map = new LinkedHashMap<>();
		boolean points = s(rule, "name").contains("分数");
		if (points) for (String k : new String[]{"100", "90+", "80+", "70+", "60+", "0"}) map.put(k, 0);
		else for (int i = 1; i <= 10; i++) if (!s(rule, "level" + i).isEmpty()) map.put(s(rule, "level" + i), 0);
		int undone = 0;
		List<JsonObject> recs = new ArrayList<>();
		String cls = s(c.l, "classid");
		for (JsonObject s : targets(o, h)) {
			if (!cls.isEmpty() && !cls.equals(s(s, "myclass"))) continue;
			JsonObject r = record(st, s(h, "id"), s(s, "id"));
			int status = r == null ? -1 : num(r, "status", -1);
			if (status != 1 && status != 4) {
				undone++;
				continue;
			}
			recs.add(r);
			if (status != 4) continue;
			String k = bucket(rule, s(r, "score"), points);
			if (k != null && map.containsKey(k)) map.put(k, map.get(k) + 1);
		}
		JsonObject sc = new JsonObject();
		map.forEach(sc::addProperty);
		c.put("scmap", sc, "undone", undone);
		recs = page(c.p, recs, c.data);
		JsonArray users = new JsonArray();
		for (JsonObject r : recs) users.add(o.userRef(s(r, "userid")));
		c.put("hwrs", outAll(recs));
		st.decorate(c.data, "HomeworkRecord", recs, "hwr_names", "hwr_id2name");
		c.put("users", users);
	}

	/** the scmap key of a score: a 10-point band, or the first level whose minimum score it reaches */
	private static String bucket(JsonObject rule, String score, boolean points) {
		double v;
		try {
			v = Double.parseDouble(score);
		} catch (NumberFormatException e) {
			return score;
		}
		if (points) return v >= 100 ? "100" : v >= 60 ? ((int) v / 10 * 10) + "+" : "0";
		for (int i = 1; i <= 10; i++) if (!s(rule, "level" + i).isEmpty() && v >= num(rule, "score" + i, 0)) return s(rule, "level" + i);
		return null;
	}

	private static void errorReport(Ops o, Ops.Ctx c) {
		Store st = o.st;
		JsonObject h = st.get("Homework", c.p("id"));
		List<JsonObject> qs = questionsOf(st, h);
		String cls = s(c.l, "classid");
		List<JsonObject> recs = new ArrayList<>();
		if (h != null) for (JsonObject s : targets(o, h)) {
			JsonObject r = record(st, s(h, "id"), s(s, "id"));
			if (r != null && (cls.isEmpty() || cls.equals(s(s, "myclass"))) && (num(r, "status", 0) == 1 || num(r, "status", 0) == 4)) recs.add(r);
		}
		JsonArray kps = new JsonArray(), ratios = new JsonArray(), wrongs = new JsonArray(), rights = new JsonArray(),
				wusers = new JsonArray(), xz = new JsonArray(), whmqr = new JsonArray();
		for (JsonObject q : qs) {
			int w = 0, rt = 0;
			JsonArray wu = new JsonArray(), wh = new JsonArray();
			JsonObject letters = new JsonObject();
			int t = num(q, "type", 4), n = num(q, "choicenum", 4);
			for (int i = 0; i < 10; i++) letters.add(String.valueOf((char) ('a' + i)), new JsonObject());
			for (JsonObject r : recs) {
				JsonObject m = st.first(HMQR, "hwrid", s(r, "id"), "question", s(q, "id"));
				if (m == null) continue;
				if (num(m, "isRight", 0) == 2) {
					w++;
					wu.add(o.userRef(s(r, "userid")));
					wh.add(obj("id", s(m, "id")));
				} else if (num(m, "isRight", 0) == 1) rt++;
				// a single choice lists the letters chosen, a multiple choice those that differ from the key
				for (String ch : differing(s(m, "first"), t == 1 ? s(q, "answer") : "", n)) {
					// a letter carries num and its users once someone falls under it
					JsonObject le = letters.getAsJsonObject(ch);
					if (!le.has("num")) letters.add(ch, le = obj("num", 0, "users", new JsonArray(), "hmqrs", new JsonArray()));
					le.addProperty("num", le.get("num").getAsInt() + 1);
					le.getAsJsonArray("users").add(o.userRef(s(r, "userid")));
					le.getAsJsonArray("hmqrs").add(obj("id", s(m, "id")));
				}
			}
			JsonObject kp = st.get("Keypoint", s(q, "keypoint"));
			kps.add(kp == null ? JsonNull.INSTANCE : el(s(kp, "name")));
			ratios.add(recs.isEmpty() ? 0.0 : 100.0 * w / recs.size());
			wrongs.add(w);
			rights.add(rt);
			wusers.add(wu);
			whmqr.add(wh);
			JsonArray x = new JsonArray();
			if (t == 0 || t == 1) x.add(letters);
			xz.add(x);
		}
		o.questions(c.data, "questions", qs, "names", "id2name");
		c.put("keypoints", kps, "ratios", ratios, "wrongs", wrongs, "rights", rights, "total", recs.size(), "wrongsuser", wusers,
				"xuanzelist", xz, "wrongshmqr", whmqr);
	}
}
