/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. ReportOps: homework reports (作业讲评: HomeworkReport, its questions
 * HomeworkReportQuestion and their answer records HomeworkReportQuestionRecord) and typical questions
 * (典型: HomeworkTypical, HomeworkTypicalRecord) — homeworkReportAction, homeworkTypicalAction,
 * studentAction/listhwreport, homeworkAction/qianfa.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.*;

final class ReportOps {
	static void add(Ops o) {
		Store st = o.st;

		o.on("homeworkReportAction/list/HomeworkReport studentAction/listhwreport", c -> {
			List<JsonObject> l = filter(st.all("HomeworkReport"), obj("courseid", s(c.l, "courseid"), "chapter", "all".equals(s(c.l, "chapter")) ? "" : s(c.l, "chapter")));
			if (c.l.get("courseid") == null || s(c.l, "courseid").isEmpty()) l.removeIf(r -> !o.courseIds(c.user).contains(s(r, "courseid")));
			if (!c.teacher()) l.removeIf(r -> num(r, "pubstatus", 0) != 1
					|| r.has("classroomid") && !ids(r.get("classroomid")).contains(s(c.user, "myclass")));
			l = page(c.p, order(l, c.p("order").isEmpty() ? "xcreate_time desc" : c.p("order")), c.data);
			JsonArray ecw = new JsonArray(), att = new JsonArray();
			for (JsonObject r : l) {
				ecw.add(o.rs(s(r, "ecwattachid")));
				att.add(o.rsList(r.get("attachid")));
			}
			st.listed(c.data, "list", "HomeworkReport", l);
			c.put("ecwattachlist", ecw, "attachlist", att);
		});
		o.on("homeworkReportAction/edit/HomeworkReport", c -> {
			JsonObject r = o.entity(c, "HomeworkReport", c.p("id"));
			c.put("attachlist", o.rsList(r.get("attachid")));
		});
		o.on("homeworkReportAction/save/HomeworkReport doMySysAction/save/HomeworkReport", c -> {
			JsonObject r = o.save(c, "HomeworkReport", c.p);
			if (r.has("pubstatus")) r.addProperty("pubstatus", num(r, "pubstatus", 0));
			c.put("id", s(r, "id"), "entity", out(r));
		});
		o.on("homeworkReportAction/listclassroom", c -> st.listed(c.data, "list", "StuClass", st.all("StuClass")));
		o.on("homeworkReportAction/fabu", c -> {
			JsonObject r = st.get("HomeworkReport", c.p("id"));
			if (r == null) c.fail("记录不存在");
			else {
				r.addProperty("pubstatus", 1);
				r.addProperty("classroomid", c.p("classroomid"));
				r.addProperty("pubtime", now());
				for (JsonObject u : o.students(s(r, "courseid"), "0"))
					if (ids(r.get("classroomid")).contains(s(u, "myclass"))) WorkOps.message(st, s(u, "id"), s(r, "courseid"), "作业总结：" + s(r, "name"), 4, r);
			}
		});
		o.on("homeworkReportAction/delreport", c -> {
			st.remove("HomeworkReport", c.p("hwreportid"));
			for (JsonObject q : st.where("HomeworkReportQuestion", "homeworkreport", c.p("hwreportid"))) delReportQuestion(st, s(q, "id"));
		});
		o.on("homeworkReportAction/listtimu", c -> {
			List<JsonObject> l = filter(st.all("HomeworkReportQuestion"), c.l);
			l = page(c.p, l, c.data);
			listWithQuestions(o, c, l, "HomeworkReportQuestion", "HomeworkReportQuestionRecord", "homeworkreportquestion");
		});
		o.on("homeworkReportAction/createquestion", c -> {
			JsonObject q = st.add("HomeworkReportQuestion", obj("homeworkreport", c.p("hwreportid"), "type", c.pi("type", 0),
					"question", c.p("qsid"), "comment", ""));
			c.put("id", s(q, "id"));
		});
		o.on("homeworkReportAction/deltimu", c -> delReportQuestion(st, c.p("hwrqid")));
		o.on("homeworkReportAction/delrecord", c -> st.remove("HomeworkReportQuestionRecord", c.p("recordid")));

		// ----- typical questions -----
		o.on("homeworkAction/qianfa", c -> {
			JsonObject h = st.get("Homework", c.p("hwid"));
			JsonObject u = null;
			for (JsonObject s : st.all("Student")) if (s(s, "usrId").equals(c.p("userid")) || s(s, "id").equals(c.p("userid"))) u = s;
			JsonObject t = st.first("HomeworkTypical", "homework", c.p("hwid"), "question", c.p("qsid"), "type", c.p("type"));
			if (t == null) t = st.add("HomeworkTypical", obj("courseid", c.p("courseid"), "homework", c.p("hwid"), "question", c.p("qsid"),
					"type", c.pi("type", 0), "chapter", s(h, "chapter"), "comment", ""));
			JsonObject r = WorkOps.record(st, c.p("hwid"), s(u, "id"));
			JsonObject m = r == null ? null : st.first(WorkOps.HMQR, "hwrid", s(r, "id"), "question", c.p("qsid"));
			st.add("HomeworkTypicalRecord", obj("homeworktypical", s(t, "id"), "userid", s(u, "id"), "status", "0",
					"answer", s(m, "first"), "attachid", s(m, "attachid"), "imgattachid", s(m, "imgattachid"), "ecwattachid", s(m, "ecwattachid")));
		});
		o.on("homeworkTypicalAction/list/HomeworkTypical", c -> {
			String ch = "all".equals(s(c.l, "chapter")) ? "" : s(c.l, "chapter");
			List<JsonObject> l = filter(st.all("HomeworkTypical"), obj("courseid", s(c.l, "courseid"), "type", s(c.l, "type"), "chapter", ch));
			l = page(c.p, order(l, c.p("order").isEmpty() ? "xcreate_time desc" : c.p("order")), c.data);
			listWithQuestions(o, c, l, "HomeworkTypical", "HomeworkTypicalRecord", "homeworktypical");
		});
		o.on("homeworkTypicalAction/deltimu", c -> {
			for (String id : ids(c.p.get("hwtpids"))) {
				st.remove("HomeworkTypical", id);
				st.all("HomeworkTypicalRecord").removeIf(r -> s(r, "homeworktypical").equals(id));
			}
		});
		o.on("homeworkTypicalAction/edit/HomeworkTypical", c -> {
			List<JsonObject> recs = st.where("HomeworkTypicalRecord", "homeworktypical", s(o.entity(c, "HomeworkTypical", c.p("id")), "id"));
			JsonArray s1 = new JsonArray(), s2 = new JsonArray(), s3 = new JsonArray();
			for (JsonObject r : recs) {
				s1.add(o.rsList(r.get("attachid")));
				s2.add(o.rsList(r.get("imgattachid")));
				s3.add(o.rsList(r.get("ecwattachid")));
			}
			c.put("answerrecordlist", outAll(recs), "sanswerlist", s1, "sanswerimglist", s2, "sanswerecwlist", s3);
		});
		o.on("homeworkTypicalAction/saverecord", c -> {
			List<String> rids = ids(c.p.get("recordarr"));
			List<String> sts = ids(c.p.get("recordstatusarr"));
			for (int i = 0; i < rids.size() && i < sts.size(); i++) {
				JsonObject r = st.get("HomeworkTypicalRecord", rids.get(i));
				if (r != null) r.addProperty("status", sts.get(i));
			}
		});
		o.on("homeworkTypicalAction/delrecord", c -> st.remove("HomeworkTypicalRecord", c.p("recordid")));
	}

	private static void delReportQuestion(Store st, String id) {
		st.remove("HomeworkReportQuestion", id);
		st.all("HomeworkReportQuestionRecord").removeIf(r -> s(r, "homeworkreportquestion").equals(id));
	}

	/**
	 * list (the report / typical rows), questions (question_names, question_id2name) with their
	 * parallel file arrays, per row cattachlist / cimgattachlist / cecwattachlist, and the answer
	 * records answerrecordlist[i][] with sanswerlist[i][j][], sanswerimglist, sanswerecwlist.
	 */
	private static void listWithQuestions(Ops o, Ops.Ctx c, List<JsonObject> l, String coll, String recColl, String recKey) {
		Store st = o.st;
		List<JsonObject> qs = new ArrayList<>();
		JsonArray ca = new JsonArray(), ci = new JsonArray(), ce = new JsonArray(), ar = new JsonArray(), s1 = new JsonArray(), s2 = new JsonArray(), s3 = new JsonArray();
		for (JsonObject x : l) {
			JsonObject q = st.get("Question", s(x, "question"));
			qs.add(q == null ? obj("id", s(x, "question"), "name", "", "type", 4) : q);
			ca.add(o.rsList(x.get("attachid")));
			ci.add(o.rsList(x.get("imgattachid")));
			ce.add(o.rsList(x.get("ecwattachid")));
			List<JsonObject> recs = st.where(recColl, recKey, s(x, "id"));
			JsonArray r1 = new JsonArray(), r2 = new JsonArray(), r3 = new JsonArray();
			for (JsonObject r : recs) {
				r1.add(o.rsList(r.get("attachid")));
				r2.add(o.rsList(r.get("imgattachid")));
				r3.add(o.rsList(r.get("ecwattachid")));
			}
			ar.add(outAll(recs));
			s1.add(r1);
			s2.add(r2);
			s3.add(r3);
		}
		st.listed(c.data, "list", coll, l);
		o.questions(c.data, "questions", qs, "question_names", "question_id2name");
		c.put("cattachlist", ca, "cimgattachlist", ci, "cecwattachlist", ce, "answerrecordlist", ar, "sanswerlist", s1,
				"sanswerimglist", s2, "sanswerecwlist", s3);
	}
}
