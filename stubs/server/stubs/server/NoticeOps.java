/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. NoticeOps: course notices (announcementAction, Announcement with its attachment and
 * the classes it goes to), students' system messages (messageAction, Message) and the unread counts
 * of the home tab (HomeNotificationService/UnreadCount), as com.valtazo.network.impl.MsgDaoImpl asks.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Store.*;

final class NoticeOps {
	static void add(Ops o) {
		Store st = o.st;

		o.on("announcementAction/listteacherannouncement", c -> notices(o, c, st.where("Announcement", "userid", c.uid())));
		o.on("announcementAction/liststudentannouncement", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (String cid : o.courseIds(c.user))
				for (JsonObject a : st.where("Announcement", "courseid", cid, "pubstatus", "1"))
					if (ids(a.get("classids")).isEmpty() || ids(a.get("classids")).contains(s(c.user, "myclass"))) l.add(a);
			notices(o, c, l);
		});
		o.on("announcementAction/read/Announcement", c -> c.data.add("attach", o.rs(s(o.entity(c, "Announcement", c.p("id")), "attach"))));
		o.on("announcementAction/save/Announcement", c -> {
			JsonObject a = o.save(c, "Announcement", c.p);
			a.addProperty("coursename", s(st.get("Course", s(a, "courseid")), "name"));
			for (String k : new String[]{"type", "belong", "pubstatus"}) if (a.has(k)) a.addProperty(k, num(a, k, 0));
			c.put("id", s(a, "id"));
		});
		o.on("announcementAction/del/Announcement", c -> {
			for (String id : Ops.idsOf(c.p)) st.remove("Announcement", id);
		});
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
