/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. ContentOps: teaching units (微课 Weike, their items WeikeItem and item contents
 * WeikeItemResource), in-class quiz records of a unit, unit ratings, and resources (cloud disk, course
 * resources, base64 images) — weikeAction, weikeItemAction, weikeItemResourceAction,
 * WeikeQuestionRecordAction, rankAction, doMySysAction Weike*, resourceAction / ResourceAction; the
 * reading channel page (rec_show.html).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubs.server.Ops.check;
import static stubs.server.Store.*;

final class ContentOps {
	static void add(Ops o) {
		Store st = o.st;

		// ----- units -----
		o.on("weikeAction/list/Weike", c -> {
			List<JsonObject> l = st.find("Weike", filter(st.all("Weike"), c.l), c.f);
			if (!c.teacher()) l.removeIf(w -> num(w, "pubstatus", 0) != 1);
			l = page(c.p, order(l, c.p("order").isEmpty() ? "myorder asc" : c.p("order")), c.data);
			JsonArray hits = new JsonArray(), ranks = new JsonArray(), teachers = new JsonArray(), kps = new JsonArray();
			for (JsonObject w : l) {
				hits.add(num(w, "hitnum", 0));
				double sum = 0;
				List<JsonObject> rs = st.where("WeikeRank", "weikeid", s(w, "id"));
				for (JsonObject r : rs) sum += num(r, "rank", 0);
				ranks.add(rs.isEmpty() ? 0.0 : sum / rs.size());
				List<String> a = ids(w.get("authorids"));
				JsonObject t = o.user(a.isEmpty() ? s(st.get("Course", s(w, "courseid")), "userid") : a.get(0));
				teachers.add(obj("usrId", s(t, "usrId"), "name", s(t, "name")));
				JsonObject k = st.get("Keypoint", s(w, "keypoint"));
				kps.add(obj("id", s(k, "id"), "name", s(k, "name")));
			}
			st.listed(c.data, "list", "Weike", l);
			c.put("hitnums", hits, "ranks", ranks, "teachers", teachers, "keypoints", kps);
		});
		o.on("weikeAction/add/Weike", c -> {
			JsonObject co = st.get("Course", c.p("courseid"));
			JsonArray ts = new JsonArray();
			List<String> ids = new ArrayList<>();
			ids.add(s(co, "userid"));
			for (JsonObject uc : st.where("UserCourse", "courseid", c.p("courseid"), "status", "0"))
				if (st.get("Teacher", s(uc, "userid")) != null) ids.add(s(uc, "userid"));
			for (String id : ids) if (st.get("Teacher", id) != null) ts.add(obj("usrId", id, "name", s(st.get("Teacher", id), "name")));
			c.put("teachers", ts);
			if (co != null) c.data.add("course", obj("open", num(co, "open", 0)));
		});
		o.on("weikeAction/save/Weike doMySysAction/save/Weike", c -> {
			JsonObject w = o.save(c, "Weike", c.p);
			for (String k : new String[]{"pubstatus", "open"}) if (w.has(k)) w.addProperty(k, num(w, k, 0));
			c.put("id", s(w, "id"), "entity", out(w));
		});
		o.on("weikeAction/del/Weike", c -> {
			for (String id : Ops.idsOf(c.p)) {
				st.remove("Weike", id);
				for (JsonObject i : st.where("WeikeItem", "weike", id)) delItem(st, s(i, "id"));
			}
		});
		o.on("weikeAction/listcomment", c -> {
			List<JsonObject> l = page(c.p, order(st.where("WeikeRank", "weikeid", c.p("weikeid")), "time desc"), c.data);
			JsonArray slist = new JsonArray(), pj = new JsonArray();
			for (JsonObject r : l) {
				JsonObject u = o.user(s(r, "userid"));
				slist.add(u == null ? JsonNull.INSTANCE : obj("name", s(u, "name"), "photo", s(u, "photo")));
				pj.add(CourseOps.positional(r));
			}
			c.put("slist", slist, "pjlist", pj);
		});
		o.on("rankAction/saveweike", c -> {
			JsonObject r = st.first("WeikeRank", "weikeid", c.p("weikeid"), "userid", c.uid());
			if (r == null) r = st.add("WeikeRank", obj("weikeid", c.p("weikeid"), "userid", c.uid(), "target", c.p("weikeid")));
			r.addProperty("rank", c.pi("rank", 0));
			r.addProperty("comment", c.p("comment"));
			r.addProperty("time", now());
		});

		// ----- unit items -----
		o.on("weikeItemAction/save/WeikeItem", c -> {
			JsonObject i = st.get("WeikeItem", c.p("id"));
			if (i != null) {
				if (c.p.has("name")) i.addProperty("name", c.p("name"));
			} else {
				i = st.add("WeikeItem", obj("weike", c.p("weike"), "name", c.p("name"), "type", c.pi("type", 0), "testType", 0));
				if (num(i, "type", 0) == 0) {
					JsonObject wr = st.add("WeikeItemResource", obj("weikeitemid", s(i, "id"), "name", s(i, "name")));
					c.put("wr", obj("id", s(wr, "id")));
				}
			}
			c.put("id", s(i, "id"), "entity", pick(i, "id", "name", "type", "testType"));
		});
		o.on("doMySysAction/save/WeikeItem", c -> {
			JsonObject i = st.get("WeikeItem", c.p("id"));
			if (i == null) c.fail("记录不存在");
			else if (c.p.has("testType") && !st.where("WeikeQuestionRecord", "item", s(i, "id")).isEmpty()) c.fail("已有学生作答，不能修改测试类型");
			else copyIn(i, c.p, "id");
		});
		o.on("doMySysAction/del/WeikeItem", c -> Ops.idsOf(c.p).forEach(id -> delItem(st, id)));
		o.on("weikeItemResourceAction/save/WeikeItemResource doMySysAction/save/WeikeItemResource", c -> {
			JsonObject p = c.p.deepCopy();
			if (p.has("weikeitemid") && !p.has("name")) {
				JsonObject r = st.get("Resource", s(p, "resourceid"));
				p.addProperty("name", r != null ? s(r, "showname") : s(p, "url"));
			}
			c.put("id", s(o.save(c, "WeikeItemResource", p), "id"));
		});
		o.on("weikeItemResourceAction/choosetimu", c -> {
			for (String q : ids(c.p.get("timuids")))
				if (st.first("WeikeItemResource", "weikeitemid", c.p("weikeitemid"), "resourceid", q) == null)
					st.add("WeikeItemResource", obj("weikeitemid", c.p("weikeitemid"), "resourceid", q, "name", s(st.get("Question", q), "name")));
		});
		o.on("weikeItemResourceAction/list/WeikeItem", c -> {
			List<JsonObject> items = filter(st.all("WeikeItem"), c.l);
			JsonArray wr = new JsonArray(), rsl = new JsonArray(), tm = new JsonArray(), tma = new JsonArray(), stp = new JsonArray(), img = new JsonArray();
			List<JsonObject> allq = new ArrayList<>();
			for (JsonObject i : items) {
				JsonArray a = new JsonArray(), b = new JsonArray(), q = new JsonArray(), qa = new JsonArray(), qs = new JsonArray(), qi = new JsonArray();
				for (JsonObject r : st.where("WeikeItemResource", "weikeitemid", s(i, "id"))) {
					a.add(pick(r, "id", "name", "url", "resourceid"));
					if (num(i, "type", 0) == 2) {
						JsonObject qu = st.get("Question", s(r, "resourceid"));
						allq.add(qu);
						q.add(qu == null ? obj("id", s(r, "resourceid")) : out(qu));
						qa.add(o.rs(s(qu, "_attach")));
						qs.add(o.rs(s(qu, "_step")));
						qi.add(o.rsList(qu == null ? null : qu.get("_contentimgids")));
					} else b.add(o.rs(s(r, "resourceid")));
				}
				wr.add(a);
				rsl.add(b);
				tm.add(q);
				tma.add(qa);
				stp.add(qs);
				img.add(qi);
			}
			st.listed(c.data, "list", "WeikeItem", items);
			c.put("wrlist", wr, "resourcelist", rsl, "tmlist", tm, "tmattachlist", tma, "stepAttachList", stp, "contentimglist", img);
			qnames(st, c.data, allq);
		});
		o.on("weikeItemResourceAction/read/Weike", c -> {
			JsonObject w = st.get("Weike", c.p("id"));
			check(w != null && (c.teacher() || num(w, "pubstatus", 0) == 1), "该微课不存在或未发布");
			if (!c.teacher() && st.first("WeikeVisit", "weikeid", s(w, "id"), "userid", c.uid()) == null)
				st.add("WeikeVisit", obj("weikeid", s(w, "id"), "userid", c.uid(), "time", now()));
			w.addProperty("hitnum", num(w, "hitnum", 0) + 1);
			JsonArray vi = new JsonArray(), vw = new JsonArray(), vr = new JsonArray(), oa = new JsonArray(), ot = new JsonArray(),
					ow = new JsonArray(), ci = new JsonArray(), at = new JsonArray(), sp = new JsonArray();
			List<JsonObject> allq = new ArrayList<>();
			for (JsonObject i : st.where("WeikeItem", "weike", s(w, "id"))) {
				List<JsonObject> wrs = st.where("WeikeItemResource", "weikeitemid", s(i, "id"));
				if (num(i, "type", 0) == 0) {
					vi.add(pick(i, "id", "name"));
					JsonObject r = wrs.isEmpty() ? obj("id", "") : wrs.get(0);
					vw.add(pick(r, "id", "name", "url", "resourceid"));
					vr.add(st.get("Resource", s(r, "resourceid")) == null ? obj("id", "") : o.rs(s(r, "resourceid")));
					continue;
				}
				oa.add(pick(i, "type", "testType", "id", "name"));
				JsonArray things = new JsonArray(), wl = new JsonArray(), imgs = new JsonArray(), att = new JsonArray(), steps = new JsonArray();
				for (JsonObject r : wrs) {
					JsonObject x = pick(r, "id", "name");
					if (num(i, "type", 0) == 2) {
						JsonObject q = st.get("Question", s(r, "resourceid"));
						allq.add(q);
						things.add(q == null ? obj("id", s(r, "resourceid")) : out(q));
						JsonObject rec = st.first("WeikeQuestionRecord", "item", s(i, "id"), "userid", c.uid(), "question", s(r, "resourceid"));
						if (rec != null) {
							x.addProperty("answer", s(rec, "answer"));
							x.addProperty("right", num(rec, "right", 0));
						}
						imgs.add(o.rsList(q == null ? null : q.get("_contentimgids")));
						att.add(o.rs(s(q, "_attach")));
						steps.add(o.rs(s(q, "_step")));
					} else {
						things.add(st.get("Resource", s(r, "resourceid")) == null ? obj("id", s(r, "resourceid")) : o.rs(s(r, "resourceid")));
						imgs.add(new JsonArray());
						att.add(JsonNull.INSTANCE);
						steps.add(JsonNull.INSTANCE);
					}
					wl.add(x);
				}
				ot.add(things);
				ow.add(wl);
				ci.add(imgs);
				at.add(att);
				sp.add(steps);
			}
			c.put("weikeitemvideo", vi, "videowrs", vw, "weikeitemvideors", vr, "weikeitemotherall", oa, "weikeitemother", ot,
					"weikeitemotherwrs", ow, "contentimglist", ci, "weikeitemother_attach", at, "steplist", sp);
			qnames(st, c.data, allq);
		});

		// ----- in-class quiz of a unit item -----
		o.on("WeikeQuestionRecordAction/list", c -> {
			List<JsonObject> recs = st.where("WeikeQuestionRecord", "item", c.p("item"), "userid", c.uid());
			if (!recs.isEmpty()) c.data.add("itemRecord", obj("item", c.p("item"), "userid", c.uid()));
			JsonArray l = new JsonArray();
			boolean allRight = !recs.isEmpty();
			for (JsonObject r : recs) {
				l.add(obj("name", s(r, "question"), "first", s(r, "first"), "isfirstRight", num(r, "firstRight", 0)));
				allRight &= num(r, "right", 0) == 1;
			}
			c.put("records", l, "reversalFinished", allRight);
		});
		o.on("WeikeQuestionRecordAction/save", c -> {
			JsonObject item = st.get("WeikeItem", c.p("item"));
			List<String> qids = ids(c.p.get("ids"));
			String[] answers = c.p("answers").split("!", -1);
			check(item != null, "记录不存在");
			if (num(item, "testType", 0) == 0 && !st.where("WeikeQuestionRecord", "item", c.p("item"), "userid", c.uid()).isEmpty()) {
				c.fail("已经提交过了");
				return;
			}
			int wrong = 0;
			for (int i = 0; i < qids.size(); i++) {
				JsonObject q = st.get("Question", qids.get(i));
				String a = i < answers.length ? answers[i] : "";
				boolean right = q != null && WorkOps.norm(a).equals(WorkOps.norm(s(q, "answer")));
				if (!right) wrong++;
				JsonObject r = st.first("WeikeQuestionRecord", "item", c.p("item"), "userid", c.uid(), "question", qids.get(i));
				if (r == null) r = st.add("WeikeQuestionRecord", obj("item", c.p("item"), "userid", c.uid(), "question", qids.get(i),
						"first", a, "firstRight", right ? 1 : 0, "history", new JsonArray()));
				r.addProperty("answer", a);
				r.addProperty("right", right ? 1 : 0);
				r.getAsJsonArray("history").add(obj("answer", a, "answerRight", right ? 1 : 0));
			}
			c.put("allRight", wrong == 0, "wrongCount", wrong,
					"accuracy", qids.isEmpty() ? 0.0 : (double) (qids.size() - wrong) / qids.size());
		});
		o.on("WeikeQuestionRecordAction/listTestErrors", c -> {
			JsonArray l = new JsonArray();
			for (JsonObject r : st.where("WeikeQuestionRecord", "item", c.p("id"), "userid", c.uid()))
				l.add(obj("question", obj("id", s(r, "question")), "recordList", r.get("history").deepCopy()));
			c.put("list", l);
		});

		// ----- resources -----
		o.on("resourceAction/list/Resource resourceAction/listcourseresource/Resource", c -> {
			boolean course = c.op.equalsIgnoreCase("listcourseresource");
			List<JsonObject> l = folder(st, c, course ? c.p("courseid") : null, c.p("parent"));
			st.listed(c.data, "list", "Resource", page(c.p, order(l, "type asc"), c.data));
		});
		o.on("resourceAction/listdir", c -> {
			List<JsonObject> l = folder(st, c, c.p("courseid").isEmpty() ? null : c.p("courseid"), c.p("parentid"));
			l.removeIf(r -> num(r, "type", 1) != 0);
			JsonArray list = new JsonArray(), has = new JsonArray();
			for (JsonObject r : page(c.p, l, c.data)) {
				list.add(pick(r, "id", "showname", "name"));
				has.add(!st.where("Resource", "parent", s(r, "id"), "type", "0").isEmpty());
			}
			c.put("list", list, "haschild", has);
		});
		o.on("resourceAction/save/Resource", c -> {
			JsonObject r = st.get("Resource", c.p("id"));
			if (r != null) {
				if ("move".equals(c.p("op"))) r.addProperty("parent", root(c.p("parent")));
				else copyIn(r, c.p, "id", "op");
			} else {
				JsonObject p = copyIn(new JsonObject(), c.p, "id", "userId");
				p.addProperty("parent", root(c.p("parent")));
				p.addProperty("userid", c.uid());
				p.addProperty("type", c.pi("type", 0));
				p.addProperty("pubtime", now());
				if (!c.p("userId").isEmpty()) p.addProperty("courseid", c.p("userId"));
				if (p.has("size")) p.addProperty("size", num(p, "size", 0));
				JsonObject same = p.has("path") ? st.first("Resource", "path", s(p, "path")) : null;
				if (same != null) for (String k : new String[]{"imgpath", "convertstatus"}) if (same.has(k)) p.add(k, same.get(k));
				r = st.add("Resource", p);
			}
			c.put("id", s(r, "id"), "entity", out(r));
		});
		o.on("resourceAction/del/Resource", c -> Ops.idsOf(c.p).forEach(id -> delResource(st, id)));
		o.on("resourceAction/edit/Resource resourceAction/edit/DayiResource", c -> o.entity(c, "Resource", c.p("id")));
		o.on("doMySysAction/save/Resource", c -> {
			JsonObject r = st.get("Resource", c.p("id"));
			if (r == null) c.fail("记录不存在");
			else copyIn(r, c.p, "id");
		});
		o.on("resourceAction/base64/Resource resourceAction/base64clipimg/Resource", c -> {
			String b64 = c.p("base64string");
			byte[] png = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
			List<String> old = ids(c.p.get("imgid"));
			JsonObject r = old.isEmpty() ? null : st.get("Resource", old.get(0));
			if (r == null) r = st.add("Resource", obj("name", "image", "suffix", "png", "type", 1, "userid", c.uid(), "parent", "", "_nolist", 1, "pubtime", now()));
			String path = "upload/" + s(r, "id") + "_" + System.nanoTime() + ".png";
			o.srv.write(path, png);
			r.addProperty("path", path);
			r.addProperty("imgpath", path);
			r.addProperty("showname", s(r, "id") + ".png");
			r.addProperty("size", png.length);
			c.put("rs", out(r), "path", path);
		});
		o.on("ResourceAction/listecx/Resource", c -> {
			List<JsonObject> l = filter(st.where("Resource", "userid", c.uid()), obj("suffix", c.p("suffix")));
			st.listed(c.data, "list", "Resource", page(c.p, order(l, c.p("order").isEmpty() ? "xcreate_time desc" : c.p("order")), c.data));
		});
	}

	/** the reading channel page: the user's files, newest first, each with a link to share it through the app's ShareClient */
	static String recShow(Ops o, Ops.Ctx c) {
		StringBuilder b = new StringBuilder("<h3>朗读频道</h3><ul>");
		for (JsonObject r : order(o.st.where("Resource", "userid", c.uid(), "type", "1"), "pubtime desc")) {
			if (r.has("_nolist")) continue;
			String url = o.srv.baseUrl() + (s(r, "suffix").matches("mp4|ecw|ecx") ? "player" + s(r, "suffix") + ".html" : "download.action") + "?rsid=" + s(r, "id");
			String img = s(r, "imgpath").isEmpty() ? "" : o.srv.baseUrl() + s(r, "imgpath");
			String share = "ShareClient.share(" + js(s(r, "showname")) + "," + js(img) + "," + js(url) + ")";
			b.append("<li>").append(StubServer.html(s(r, "showname"))).append(" ").append(s(r, "pubtime"))
					.append(" <a href=\"javascript:void(0)\" onclick=\"").append(StubServer.html(share)).append("\">分享</a></li>");
		}
		return b.append("</ul>").toString();
	}

	private static String js(String v) {
		return "'" + v.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	private static String root(String parent) {
		return parent.isEmpty() || parent.equals("0") ? "-1" : parent;
	}

	/** a folder's listed entries: the user's cloud disk (course null) or a course's resources */
	private static List<JsonObject> folder(Store st, Ops.Ctx c, String course, String parent) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : st.all("Resource")) {
			if (x.has("_nolist") || s(x, "name").isEmpty() || !s(x, "parent").equals(root(parent))) continue;
			if (course == null ? s(x, "userid").equals(c.uid()) && !x.has("courseid") : s(x, "courseid").equals(course)) r.add(x);
		}
		return r;
	}

	private static void delResource(Store st, String id) {
		for (JsonObject ch : st.where("Resource", "parent", id)) delResource(st, s(ch, "id"));
		st.remove("Resource", id);
	}

	private static void delItem(Store st, String id) {
		st.remove("WeikeItem", id);
		st.all("WeikeItemResource").removeIf(r -> s(r, "weikeitemid").equals(id));
	}

	/** qnames / qid2name of the questions shown in unit items */
	private static void qnames(Store st, JsonObject data, List<JsonObject> qs) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject q : qs) if (q != null) l.add(q);
		st.decorate(data, "Question", l, "qnames", "qid2name");
	}
}
