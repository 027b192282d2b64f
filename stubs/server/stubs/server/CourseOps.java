/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. CourseOps: login and session, users (teacher / student profiles, password, phone,
 * registration), configuration and school, courses and their members, chapters, course notifications
 * and missions (myLoginAction, HomeCloudService, HomeDataService, WKAdminFun,
 * sysConfigAction, teacherAction, studentAction edit/save/list, userCourseAction, courseAction,
 * HomeNotificationService, chapters of doMySysAction / homeworkAction, WeikeAction books), and the
 * course analysis page (pack_analysis.html).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static stubs.server.Ops.check;
import static stubs.server.Ops.need;
import static stubs.server.Store.*;

final class CourseOps {
	private static final Random RND = new Random();

	static void add(Ops o) {
		Store st = o.st;

		// ----- login, session -----
		o.on("MyLoginAction/sLogin", c -> {
			String name = c.p("username");
			JsonObject u = null;
			for (String coll : new String[]{"Teacher", "Student"})
				for (JsonObject x : st.all(coll))
					if (!name.isEmpty() && (name.equals(s(x, "usrId")) || name.equals(s(x, "tel")))) u = x;
			if (u == null) c.fail("用户不存在");
			else if (!c.p("password").equals(s(u, "password"))) c.fail("密码错误");
			else {
				int type = st.get("Teacher", s(u, "id")) == u ? 1 : 2;
				String token = UUID.randomUUID().toString();
				c.session.addProperty("user", s(u, "id"));
				c.session.addProperty("usertype", type);
				c.session.addProperty("token", token);
				c.put("id", s(u, "id"), "usertype", type, "token", token, "name", s(u, "name"));
				c.put("iscloudplatform", st.seed.getAsJsonObject("config").has("iscloudplatform")
						&& st.seed.getAsJsonObject("config").get("iscloudplatform").getAsBoolean());
			}
		});
		o.on("MyLoginAction/logout myLoginAction/logout/YktUser", c -> {
			c.session.remove("user");
			c.session.remove("token");
		});
		o.on("myLoginAction/keeplive myLoginAction/islogin", c -> c.put("id", c.uid()));
		o.on("myLoginAction/savepassword", c -> {
			JsonObject u = o.user(c.p("userid").isEmpty() ? c.uid() : c.p("userid"));
			if (u == null) c.fail("用户不存在");
			else if (c.p.has("old") && !c.p("old").equals(s(u, "password"))) c.fail("原密码错误");
			else u.addProperty("password", c.p("password"));
		});
		o.on("sysConfigAction/getallconfig", c -> c.data = st.seed.getAsJsonObject("config").deepCopy());
		o.on("HomeDataService/school", c -> c.data.add("entity", out(st.all("School").get(0))));
		o.on("WKAdminFun/schlist", c -> {
			JsonArray l = new JsonArray();
			for (JsonObject sc : st.all("School")) {
				JsonArray row = new JsonArray();
				row.add(s(sc, "id"));
				row.add(s(sc, "name"));
				row.add(o.srv.baseUrl());
				l.add(row);
			}
			c.put("list", l);
		});

		// ----- registration, password recovery, phone (codes are kept in the session) -----
		o.on("HomeCloudService/getSMSMobile", CourseOps::sendSms);
		o.on("HomeCloudService/registerMobile", c -> {
			if (!smsOk(c)) return;
			check(findUser(st, c.p("phone")) == null, "该手机号已注册");
			String coll = "1".equals(c.p("type")) ? "Teacher" : "Student";
			st.add(coll, obj("id", c.p("phone"), "usrId", c.p("phone"), "name", c.p("nickname"), "password", c.p("password"),
					"tel", c.p("phone"), "gender", 0, "school", s(st.all("School").get(0), "id"), "status", 1, "photo", ""));
		});
		o.on("HomeCloudService/captcha", c -> {
			String code = String.format("%04d", RND.nextInt(10000));
			c.session.addProperty("captcha", code);
			BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 100, 40);
			g.setColor(Color.BLUE);
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
			g.drawString(code, 14, 30);
			g.dispose();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			c.put("captcha", "data:image/png;base64," + Base64.getEncoder().encodeToString(b.toByteArray()));
		});
		o.on("HomeCloudService/validationRecovery", c -> {
			if (!c.p("captcha").equalsIgnoreCase(s(c.session, "captcha"))) c.fail("验证码错误");
			else if (findUser(st, c.p("phone")) == null) c.fail("该手机号未注册");
			else sendSms(c);
		});
		o.on("HomeCloudService/resetPwd", c -> {
			JsonObject u = findUser(st, c.p("phone"));
			if (!c.p("captcha").equalsIgnoreCase(s(c.session, "captcha"))) c.fail("验证码错误");
			else if (u == null) c.fail("该手机号未注册");
			else if (smsOk(c)) u.addProperty("password", c.p("password"));
		});
		o.on("HomeCloudService/modifyTel", c -> {  // without sms: sends the code; with it: changes the number
			if (findUser(st, c.p("phone")) != null) c.fail("该手机号已被使用");
			else if (!c.p.has("sms")) sendSms(c);
			else if (smsOk(c)) c.user.addProperty("tel", c.p("phone"));
		});

		// ----- profiles -----
		o.on("teacherAction/edit", c -> {
			JsonObject t = o.entity(c, "Teacher", c.p("id").isEmpty() ? c.uid() : c.p("id"));
			for (String k : st.names.keySet())  // every value-name table, as the client reads names[5]
				if (!k.contains(".") && !hasNames(c.data.getAsJsonArray("names"), k))
					c.data.getAsJsonArray("names").add(obj("id", k, "values", st.names.get(k)));
			c.put("subjectlist", subset(st.all("Subject"), "id", "name"), "tsids", s(t, "subjectid"),
					"user", obj("usrId", s(t, "usrId")));
		});
		o.on("studentAction/edit", c -> {
			JsonObject s = o.entity(c, "Student", c.p("id").isEmpty() ? c.uid() : c.p("id"));
			c.put("user", obj("usrId", s(s, "usrId")));
		});
		o.on("teacherAction/save studentAction/save", c -> {
			JsonObject u = o.user(c.p("id"));
			if (u == null) c.fail("用户不存在");
			else copyIn(u, c.p, "id", "usrId", "password");
		});
		o.on("studentAction/list/Student", c -> {
			// a class's roster: the add-student screen marks the course's members itself
			List<JsonObject> l = filter(st.all("Student"), c.l);
			st.listed(c.data, "list", "Student", page(c.p, l, c.data));
		});

		// ----- courses -----
		o.on("userCourseAction/list", c -> courseList(o, c, st.where("Course", "userid", c.uid()), true));
		o.on("userCourseAction/listasstudent", c -> {
			List<JsonObject> l = new ArrayList<>();
			String status = s(c.l, "status").isEmpty() ? "0" : s(c.l, "status");
			for (JsonObject uc : st.where("UserCourse", "userid", c.uid(), "status", status)) {
				JsonObject co = st.get("Course", s(uc, "courseid"));
				if (co != null) l.add(co);
			}
			courseList(o, c, l, false);
		});
		o.on("userCourseAction/savepubuser userCourseAction/savepubuserforcode", c -> {
			JsonObject co = st.get("Course", c.p("courseid"));
			if (co == null) c.fail("课程不存在");
			else if (s(co, "userid").equals(c.uid())) c.fail("不能加入自己的课程");
			else if (st.first("UserCourse", "courseid", c.p("courseid"), "userid", c.uid()) != null) c.fail("已加入该课程或正在审核");
			else {
				boolean check = num(co, "vertify", 0) == 1;
				st.add("UserCourse", obj("courseid", c.p("courseid"), "userid", c.uid(), "status", check ? "1" : "0",
						"type", c.teacher() ? "2" : "1"));
				c.info = check ? "申请已提交，请等待老师审核" : "加入课程成功";
			}
		});
		o.on("userCourseAction/quit", c -> st.all("UserCourse").removeIf(uc -> s(uc, "courseid").equals(c.p("courseid")) && s(uc, "userid").equals(c.uid())));
		o.on("userCourseAction/savestudent", c -> {
			for (String id : ids(c.p.get("ids"))) {
				JsonObject uc = st.first("UserCourse", "courseid", c.p("courseid"), "userid", id);
				if (uc != null) uc.addProperty("status", "0"); // a pending request is taken in
				else if (st.get("Student", id) != null)
					st.add("UserCourse", obj("courseid", c.p("courseid"), "userid", id, "status", "0", "type", "1"));
			}
		});
		o.on("userCourseAction/delstudent", c -> {
			List<String> ids = ids(c.p.get("ids"));
			st.all("UserCourse").removeIf(uc -> s(uc, "courseid").equals(c.p("courseid")) && ids.contains(s(uc, "userid")));
		});
		o.on("userCourseAction/delall", c -> st.all("UserCourse").removeIf(uc -> s(uc, "courseid").equals(c.p("courseid")) && st.get("Student", s(uc, "userid")) != null));
		o.on("userCourseAction/liststudent", c -> {
			String course = s(c.l, "courseid").isEmpty() ? c.p("courseid") : s(c.l, "courseid");
			List<JsonObject> l = o.students(course, s(c.l, "status").isEmpty() ? "0" : s(c.l, "status"));
			if (!s(c.l, "myclass").isEmpty()) l = filter(l, obj("myclass", s(c.l, "myclass")));
			st.listed(c.data, "list", "Student", page(c.p, l, c.data));
		});
		o.on("userCourseAction/vertifystudent", c -> {
			List<String> ids = ids(c.p.get("ids"));
			boolean pass = "pass".equals(c.p("op"));
			st.all("UserCourse").removeIf(uc -> !pass && s(uc, "courseid").equals(c.p("courseid")) && ids.contains(s(uc, "userid")));
			if (pass) for (JsonObject uc : st.where("UserCourse", "courseid", c.p("courseid")))
				if (ids.contains(s(uc, "userid"))) uc.addProperty("status", "0");
		});
		o.on("userCourseAction/listguanmo", c -> {
			List<JsonObject> ts = new ArrayList<>();
			JsonArray uclist = new JsonArray(), ulist = new JsonArray();
			for (JsonObject uc : st.where("UserCourse", "courseid", c.p("courseid"))) {
				JsonObject t = st.get("Teacher", s(uc, "userid"));
				if (t == null) continue;
				ts.add(t);
				uclist.add(obj("status", num(uc, "status", 0)));
				ulist.add(obj("usrId", s(t, "usrId")));
			}
			c.put("teachers", outAll(ts));
			st.decorate(c.data, "Teacher", ts, "names", "id2name");
			c.put("uclist", uclist, "ulist", ulist);
		});
		o.on("courseAction/del", c -> {
			for (String id : ids(c.p.get("courseids"))) {
				st.remove("Course", id);
				st.all("UserCourse").removeIf(uc -> s(uc, "courseid").equals(id));
			}
		});
		o.on("courseAction/add", c -> {
			JsonArray names = new JsonArray();
			for (String e : new String[]{"Grade", "Subject", "SubjectDaLei", "Tmversion"}) {
				JsonArray v = new JsonArray();
				for (JsonObject x : st.all(e))
					if (s(c.l, "xueduanid").isEmpty() || !x.has("xueduan") || s(x, "xueduan").equals(s(c.l, "xueduanid")))
						v.add(obj("value", s(x, "id"), "name", s(x, "name")));
				names.add(obj("entityName", e, "values", v));
			}
			c.put("names", names);
			c.put("cloudplatform", st.seed.getAsJsonObject("config").has("iscloudplatform")
					&& st.seed.getAsJsonObject("config").get("iscloudplatform").getAsBoolean());
		});
		o.on("courseAction/listsub", c -> {  // the student grades of the chosen grade's stage, and its subjects
			JsonObject g = st.get("Grade", s(c.l, "grade"));
			JsonArray grades = new JsonArray(), subjects = new JsonArray();
			for (JsonObject x : st.all("Grade"))
				if (g != null && s(x, "xueduan").equals(s(g, "xueduan"))) grades.add(obj("value", s(x, "id"), "name", s(x, "name")));
			for (JsonObject x : st.all("Subject"))
				if (!x.has("grade") || s(x, "grade").equals(s(c.l, "grade"))) subjects.add(obj("value", s(x, "id"), "name", s(x, "name")));
			c.put("stuGrades", obj("values", grades), "subjects", obj("values", subjects));
		});
		o.on("courseAction/save/Course", c -> {
			JsonObject co = o.save(c, "Course", c.p);
			if (s(co, "code").isEmpty()) co.addProperty("code", String.format("%06d", RND.nextInt(1000000)));
			for (String k : new String[]{"status", "open", "vertify", "coursetype", "tpl"}) if (co.has(k)) co.addProperty(k, num(co, k, 0));
			c.put("id", s(co, "id"));
		});
		o.on("courseAction/listcomment", c -> {
			List<JsonObject> l = page(c.p, order(st.where("CourseComment", "courseid", c.p("courseid")), "time desc"), c.data);
			JsonArray slist = new JsonArray(), pj = new JsonArray();
			for (JsonObject x : l) {
				JsonObject u = o.user(s(x, "userid"));
				slist.add(obj("name", s(u, "name"), "photo", s(u, "photo")));
				pj.add(positional(x));
			}
			c.put("slist", slist, "pjlist", pj);
		});
		o.on("courseAction/getcoursefromcode", c -> {
			JsonObject co = st.first("Course", "code", c.p("code"));
			if (co == null) c.fail("没有找到该课程");
			else {
				c.put("course", pick(co, "id", "name", "imgpath"), "username", s(o.user(s(co, "userid")), "name"));
			}
		});

		// ----- notifications, missions -----
		o.on("HomeNotificationService/CourseUnreadBy", c -> {
			String cid = c.p("id");
			int weike = 0, notification = 0, theme = 0, normal = 0;
			for (JsonObject w : st.where("Weike", "courseid", cid, "pubstatus", "1"))
				if (st.first("WeikeVisit", "weikeid", s(w, "id"), "userid", c.uid()) == null) weike++;
			for (JsonObject t : tuisongOf(st, c, cid)) if (num(t, "visits", 0) == 0 && !closed(st, t)) notification++;
			for (JsonObject h : WorkOps.homeworkOf(o, c.user, cid))
				if (WorkOps.status(o, h, c.uid()) < 1) {
					if (num(h, "type", 1) == 0) theme++;
					else normal++;
				}
			c.put("weike", weike, "notification", notification, "homeworkTheme", theme, "homeworkNormal", normal);
		});
		o.on("HomeNotificationService/CourseOpen/Course HomeNotificationService/WeikeOpen/Weike", c -> {
			boolean course = c.op.equalsIgnoreCase("CourseOpen");
			JsonObject x = need(st.get(course ? "Course" : "Weike", c.p("id")), "记录不存在");
			String url = o.srv.baseUrl() + "pack_analysis.html#/" + (course ? "course/" + s(x, "id")
					: "student/course/" + s(x, "courseid") + "/weike/" + s(x, "id"));
			c.info = "分享" + (course ? "课程" : "微课") + "：" + s(x, "name");
			c.put("Title", s(x, "name"), "SiteName", s(st.all("School").get(0), "name"), "URL", url);
		});
		o.on("HomeNotificationService/CourseUnread HomeNotificationService/CourseRead", c -> {
			boolean unread = c.op.equalsIgnoreCase("CourseUnread");
			List<JsonObject> courses = new ArrayList<>();
			for (String id : o.courseIds(c.user)) if (st.get("Course", id) != null) courses.add(st.get("Course", id));
			JsonArray list = new JsonArray();
			for (JsonObject co : page(c.p, courses, c.data)) {
				String cid = s(co, "id");
				JsonArray weike = new JsonArray(), notes = new JsonArray(), hws = new JsonArray(), msgs = new JsonArray();
				if (!c.teacher()) {
					for (JsonObject w : st.where("Weike", "courseid", cid, "pubstatus", "1"))
						if ((st.first("WeikeVisit", "weikeid", s(w, "id"), "userid", c.uid()) == null) == unread)
							weike.add(pick(w, "id", "name", "courseid"));
					for (JsonObject t : tuisongOf(st, c, cid))
						if ((num(t, "visits", 0) == 0) == unread && !(unread && closed(st, t))) {
							JsonObject ts = st.get("Tuisong", s(t, "tuisong"));
							notes.add(obj("id", s(ts, "id"), "fileName", s(st.get("Resource", s(ts, "rsid")), "showname"), "courseid", cid));
						}
				}
				for (JsonObject h : WorkOps.homeworkOf(o, c.user, cid)) {
					boolean open = c.teacher() ? !st.where("HomeworkRecord", "homeworkid", s(h, "id"), "status", "1").isEmpty()
							: WorkOps.status(o, h, c.uid()) < 1;
					if (open == unread) hws.add(obj("id", s(h, "id"), "name", s(h, "name"), "courseid", cid, "type", num(h, "type", 1)));
				}
				for (JsonObject m : st.where("Message", "userid", c.uid(), "courseid", cid))
					if ((num(m, "read", 0) == 0) == unread) {
						msgs.add(obj("messagetype", num(m, "messagetype", 0), "courseid", cid, "content", s(m, "content"),
								"label", s(m, "targetid"), "hwType", num(m, "hwType", 0)));
						m.addProperty("read", 1);
					}
				list.add(obj("course", pick(co, "id", "name"), "weike", weike, "notification", notes, "homework", hws, "message", msgs));
			}
			c.put("list", list);
		});

		// ----- chapters, books -----
		o.on("homeworkAction/listhwchapter", c -> st.listed(c.data, "list", "Chapter", order(st.where("Chapter", "course", c.p("courseid")), "myorder asc")));
		o.on("WeikeAction/listBook", c -> {
			JsonObject co = st.get("Course", c.p("course"));
			c.put("list", subset(filter(st.all("Book"), obj("subject", s(co, "subject"))), "id", "name"));
		});
		o.on("WeikeAction/listBasicChapter", c -> c.put("list", subset(order(st.where("BasicChapter", "book", c.p("book")), "myorder asc"), "id", "name")));
		o.on("WeikeAction/importChapter", c -> {
			for (String id : ids(c.p.get("ids"))) {
				JsonObject b = st.get("BasicChapter", id);
				if (b != null) o.save(c, "Chapter", obj("course", c.p("course"), "name", s(b, "name"), "pubstatus", "1", "pubtime", now()));
			}
		});
	}

	/** a course list reply of userCourseAction (list / listasstudent) with its parallel arrays */
	private static void courseList(Ops o, Ops.Ctx c, List<JsonObject> l, boolean teacher) {
		Store st = o.st;
		l = page(c.p, order(l, "xcreate_time desc"), c.data);
		JsonArray ulist = new JsonArray(), aca = new JsonArray(), grades = new JsonArray(), ranks = new JsonArray();
		for (JsonObject co : l) {
			JsonObject t = st.get("Teacher", s(co, "userid"));
			ulist.add(s(t, "name"));
			aca.add(st.nameOf("Teacher", "acatitle", s(t, "acatitle")));
			grades.add(String.join(",", ids(co.get("stuGrades"))));
			double sum = 0;
			List<JsonObject> rs = st.where("CourseComment", "courseid", s(co, "id"));
			for (JsonObject r : rs) sum += num(r, "rank", 0);
			ranks.add(rs.isEmpty() ? num(co, "rank", 0) : sum / rs.size());
		}
		st.listed(c.data, "list", "Course", l);
		for (JsonElement e : c.data.getAsJsonArray("list")) e.getAsJsonObject().remove("stuGrades");
		if (teacher) {
			c.put("ulist", ulist, "acalist", aca, "coursegrade", grades);
		}
		c.put("ranks", ranks);
	}

	/** [id, time, userid, comment, target, rank]: the positional rows of listcomment */
	static JsonArray positional(JsonObject x) {
		JsonArray a = new JsonArray();
		a.add(s(x, "id"));
		a.add(s(x, "time"));
		a.add(s(x, "userid"));
		a.add(el(x.has("comment") ? s(x, "comment") : null));
		a.add(s(x, "target"));
		a.add(num(x, "rank", 0));
		return a;
	}

	/** the user's TuisongStudent rows of a course whose push has started */
	static List<JsonObject> tuisongOf(Store st, Ops.Ctx c, String cid) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject t : st.where("TuisongStudent", "studentid", c.uid())) {
			JsonObject ts = st.get("Tuisong", s(t, "tuisong"));
			if (s(ts, "courseid").equals(cid) && started(ts)) r.add(t);
		}
		return r;
	}

	/** whether a push (Tuisong) has reached its start time */
	static boolean started(JsonObject tuisong) {
		return s(tuisong, "tuisongDate").compareTo(now()) <= 0;
	}

	/** whether the push of a TuisongStudent row is past its close date */
	static boolean closed(Store st, JsonObject t) {
		return closed(st.get("Tuisong", s(t, "tuisong")));
	}

	/** whether a push is past its close date */
	static boolean closed(JsonObject tuisong) {
		String d = s(tuisong, "closedate");
		return !d.isEmpty() && d.compareTo(now()) < 0;
	}

	/**
	 * The course analysis page: the figures of each of the user's courses, a teacher's under the id
	 * /course/<id>, a student's under /student/course/<id>; the one the address's fragment names is shown.
	 */
	static String analysis(Ops o, Ops.Ctx c) {
		Store st = o.st;
		StringBuilder b = new StringBuilder("<style>div{display:none}div:target{display:block}</style>");
		for (String cid : o.courseIds(c.user)) {
			JsonObject co = st.get("Course", cid);
			if (co == null) continue;
			List<JsonObject> weike = st.where("Weike", "courseid", cid, "pubstatus", "1"), hws = WorkOps.homeworkOf(o, c.user, cid);
			b.append("<div id=\"").append(c.teacher() ? "" : "/student").append("/course/").append(cid).append("\"><h3>")
					.append(StubServer.html(s(co, "name"))).append("</h3>");
			if (c.teacher()) {
				int done = 0, visited = 0;
				for (JsonObject h : hws)
					for (JsonObject r : st.where("HomeworkRecord", "homeworkid", s(h, "id"))) if (num(r, "status", -1) >= 1) done++;
				List<JsonObject> ts = st.where("Tuisong", "courseid", cid);
				for (JsonObject t : ts) visited += SocialOps.visited(st, t);
				b.append("<p>学生：").append(o.students(cid, "0").size()).append("</p><p>微课：").append(weike.size())
						.append("</p><p>作业：").append(hws.size()).append("，已提交 ").append(done).append(" 份</p><p>推送：").append(ts.size())
						.append("，已查看 ").append(visited).append(" 人</p>");
			} else {
				int seen = 0, done = 0, visited = 0;
				for (JsonObject w : weike) if (st.first("WeikeVisit", "weikeid", s(w, "id"), "userid", c.uid()) != null) seen++;
				for (JsonObject h : hws) if (WorkOps.status(o, h, c.uid()) >= 1) done++;
				List<JsonObject> ts = tuisongOf(st, c, cid);
				for (JsonObject t : ts) if (num(t, "visits", 0) > 0) visited++;
				b.append("<p>微课：已看 ").append(seen).append(" / ").append(weike.size()).append("</p><p>作业：已交 ").append(done)
						.append(" / ").append(hws.size()).append("</p><p>推送：已看 ").append(visited).append(" / ").append(ts.size()).append("</p>");
			}
			b.append("</div>");
		}
		return b.toString();
	}

	static JsonArray subset(List<JsonObject> l, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject x : l) a.add(pick(x, keys));
		return a;
	}

	private static JsonObject findUser(Store st, String phone) {
		for (String coll : new String[]{"Teacher", "Student"})
			for (JsonObject x : st.all(coll)) if (phone.equals(s(x, "tel")) || phone.equals(s(x, "usrId"))) return x;
		return null;
	}

	/** keeps a new SMS code for the phone in the session (the message itself is printed) */
	private static void sendSms(Ops.Ctx c) {
		String code = String.format("%06d", RND.nextInt(1000000));
		c.session.addProperty("sms", code);
		c.session.addProperty("smsphone", c.p("phone"));
		System.out.println("stub server: SMS code for " + c.p("phone") + " is " + code);
	}

	private static boolean smsOk(Ops.Ctx c) {
		if (c.p("sms").equals(s(c.session, "sms")) && c.p("phone").equals(s(c.session, "smsphone"))) return true;
		c.fail("短信验证码错误");
		return false;
	}
}
