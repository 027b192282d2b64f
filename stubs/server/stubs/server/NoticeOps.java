/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. NoticeOps: course notices (announcementAction, Announcement with its attachment and
 * the classes it goes to), students' system messages (messageAction, Message) and the unread counts
 * of the home tab (HomeNotificationService/UnreadCount), as com.valtazo.network.impl.MsgDaoImpl asks;
 * and the week's guide of daily learning (tuisongAction/daoxue, daoxue_s: notices and pushes by day; a
 * student's push rows come as tuisonglist_an / tuisonglist_file_an).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.*;

final class NoticeOps {
	static void add(Ops o) {
		Store st = o.st;

		o.on("announcementAction/liststudentannouncement", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (String cid : o.courseIds(c.user))
				for (JsonObject a : st.where("Announcement", "courseid", cid, "pubstatus", "1"))
					if (ids(a.get("classids")).isEmpty() || ids(a.get("classids")).contains(s(c.user, "myclass"))) l.add(a);
			notices(o, c, l);
		});
		o.on("tuisongAction/daoxue", c -> daoxue(o, c, false));
		o.on("tuisongAction/daoxue_s", c -> daoxue(o, c, true));
		o.on("messageAction/liststudentmessage", c -> {
			List<JsonObject> l = st.where("Message", "userid", c.uid());
			if (!c.p("courseid").isEmpty()) l = filter(l, obj("courseid", c.p("courseid")));
			st.listed(c.data, "list", "Message", page(c.p, order(l, "createDate desc"), c.data));
		});
		o.on("HomeNotificationService/UnreadCount", c -> {  // over all the user's courses: homework to do (to correct), lessons not seen
			int homework = 0, weike = 0;
			for (String cid : o.courseIds(c.user)) {
				for (JsonObject h : WorkOps.homeworkOf(o, c.user, cid))
					homework += c.teacher() ? st.where("HomeworkRecord", "homeworkid", s(h, "id"), "status", "1").size()
							: WorkOps.status(o, h, c.uid()) < 1 ? 1 : 0;
				if (!c.teacher()) for (JsonObject w : st.where("Weike", "courseid", cid, "pubstatus", "1"))
					if (st.first("WeikeVisit", "weikeid", s(w, "id"), "userid", c.uid()) == null) weike++;
			}
			c.put("homework", homework, "weike", weike);
		});
	}

	/** the seven days from cdate (yyyy-MM-dd, a Monday): data."0".."6" with the day's notices and pushes (videos, files) */
	private static void daoxue(Ops o, Ops.Ctx c, boolean student) {
		Store st = o.st;
		LocalDate monday = c.p("cdate").isEmpty() ? LocalDate.now() : LocalDate.parse(c.p("cdate"));
		c.put("year", monday.getYear(), "month", monday.getMonthValue(), "day", monday.getDayOfMonth());
		for (int i = 0; i < 7; i++) {
			String day = monday.plusDays(i).toString();
			JsonArray ann = new JsonArray();
			for (JsonObject a : st.where("Announcement", "courseid", c.p("courseid")))
				if (s(a, "pubtime").startsWith(day) && (!student || num(a, "pubstatus", 0) == 1)) ann.add(pick(a, "id", "name", "ishwtype"));
			JsonObject d = obj("annlist", ann);
			JsonArray[] v = {new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray()}, f = {new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray()};
			for (JsonObject t : st.where("Tuisong", "courseid", c.p("courseid"))) {
				JsonObject mine = student ? st.first("TuisongStudent", "tuisong", s(t, "id"), "studentid", c.uid()) : null;
				if (!s(t, "tuisongDate").startsWith(day) || student && (mine == null || !CourseOps.started(t))) continue;
				JsonArray[] to = s(st.get("Resource", s(t, "rsid")), "suffix").matches("mp4|flv|avi|mov|wmv|ecw|ecx") ? v : f;
				JsonObject row = pick(t, "id", "tuisongDate", "closedate");
				if (student) row.addProperty("id", s(mine, "id"));  // a student's rows name his TuisongStudent, as addvisit takes
				to[0].add(row);
				to[1].add(o.rs(s(t, "rsid")));
				to[2].add(student ? num(mine, "visits", 0) : SocialOps.visited(st, t));
				to[3].add(SocialOps.target(o, t));
			}
			String[] keys = {"tuisonglist", "rslist", "tongjilist", "targetlist"};
			for (int k = 0; k < 4; k++) {
				d.add(keys[k] + (k == 0 && student ? "_an" : ""), v[k]);
				d.add(keys[k] + "_file" + (k == 0 && student ? "_an" : ""), f[k]);
			}
			c.data.add(String.valueOf(i), d);
		}
	}

	/** a notice list reply (courseid "all" or empty = every course), newest first, with the parallel attachlist */
	private static void notices(Ops o, Ops.Ctx c, List<JsonObject> l) {
		if (!c.p("courseid").isEmpty() && !c.p("courseid").equals("all")) l = filter(l, obj("courseid", c.p("courseid")));
		l = page(c.p, order(l, "pubtime desc"), c.data);
		JsonArray attach = new JsonArray();
		for (JsonObject a : l) attach.add(o.rs(s(a, "attach")));
		o.st.listed(c.data, "list", "Announcement", l);
		c.put("attachlist", attach);
	}
}
