/*
 * Wraps the course-related server calls behind asynchronous callbacks. Every method builds a JSON
 * envelope with action, operation and dest keys, plus a parameter object and, for some calls,
 * limite or find objects at the root. Each passes the envelope to
 * RetrofitManger.getInstance().creat. An inner Callback then checks that result equals "success",
 * turns data into entity objects or plain values, and forwards them to the caller's Callback. The
 * class keeps no state, so calls are independent, except that getCourseAddPrepare chains a second
 * request through getSubjectgroups before it answers.
 */
package com.valtazo.network.impl;

import android.text.TextUtils;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Comment;
import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.CourseAddPrepare;
import com.valtazo.bean.entity.CourseMission;
import com.valtazo.bean.entity.Grade;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Keypoint;
import com.valtazo.bean.entity.Message;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.StuGradesAndSubjects;
import com.valtazo.bean.entity.Subject;
import com.valtazo.bean.entity.SubjectDaLei;
import com.valtazo.bean.entity.Tuisong;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.event.GetCourseMissionEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.JSONUtil;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of concurrent calls. Results arrive later
 * through the supplied Callback rather than as return values, and each public method passes
 * exactly one success or fail per response it handles.
 */
public class CourseDaoImpl {
	/**
	 * Reads one course by id through courseAction read and delivers its chapters as a List of
	 * Chapter, built element by element with Util.getChapter. A result other than "success", or a
	 * transport failure, becomes callback.fail().
	 */
	public void getList(String courseid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Course");

		JsonObject param = new JsonObject();
		param.addProperty("id", courseid);

		JsonObject page = new JsonObject();
		// A page size of 5000 with no curPage asks for everything in one page, so no paging loop
		// is needed on this side.
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				// The literal comes first in the comparison, so any result text other than
				// "success" takes the fail branch.
				if ("success".equals(response.get("result").getAsString())) {
					JsonObject jo = response.get("data").getAsJsonObject();
					// Chapters are read from the chapters key; a data object without it is
					// delivered as an empty list.
					if (jo.has("chapters")) {
						JsonArray temp = jo.get("chapters").getAsJsonArray();
						List<Chapter> list = new ArrayList<Chapter>();
						for (int i = 0; i < temp.size(); i++) {
							// The cast assumes every chapters element is a JSON object, and this
							// callback has no try block to catch a mismatch.
							JsonObject cjo = (JsonObject) temp.get(i);
							Chapter c = Util.getChapter(cjo);
							list.add(c);
						}
						callback.success(list);
					} else {
						callback.success(new ArrayList<Chapter>());
					}
				} else {
					callback.fail();
				}

			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 教师课程
	 * 
	 * @param callback
	 */
	public void getTeacherCourseList(final Callback callback) {
		// Lists UserCourse records through userCourseAction list, newest first by xcreate_time,
		// and delivers a List of Course. Besides the course objects, the response carries several
		// arrays that are read by the same index as the course list. Any parsing error is caught
		// below, which closes the progress dialog and reports fail.
		JsonObject m = new JsonObject();
		m.addProperty("action", "userCourseAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "UserCourse");

		JsonObject param = new JsonObject();

		JsonObject page = new JsonObject();
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);
		// The order text goes to the server as is, so sorting is done there, not in this class.
		param.addProperty("order", "xcreate_time desc");
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				// The try block turns any missing key, wrong JSON type or short parallel array
				// into one fail path, so the caller never sees a half-built list.
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<Course> list = new ArrayList<>();
						JsonObject data = response.get("data").getAsJsonObject();

						// Position i of ulist, acalist, coursegrade and ranks must describe the
						// course at position i of list. An array shorter than list throws when it
						// is indexed, and the catch below handles that.
						JsonArray clist = data.get("list").getAsJsonArray();
						JsonArray ulist = data.get("ulist").getAsJsonArray();
						JsonArray acalist = data.get("acalist").getAsJsonArray();
						JsonArray stugradeslist = data.get("coursegrade")
								.getAsJsonArray();
						JsonArray ranklist = data.get("ranks").getAsJsonArray();

						// names is an array and id2name is an object; both act as lookup tables
						// passed to Util.getValue2Name and Util.getId2Name to turn coded course
						// fields into value or id pairs with display names.
						JsonArray names = data.get("names").getAsJsonArray();
						JsonObject id2name = data.get("id2name")
								.getAsJsonObject();

						for (int i = 0; i < clist.size(); i++) {
							JsonObject cjo = (JsonObject) clist.get(i);

							// coursegrade holds one comma-separated string per course, taken by
							// the same index; it is split further down.
							String stugrades = stugradeslist.get(i)
									.getAsString();

							Course c = new Course();

							c.setId(cjo.get("id").getAsString());
							c.setName(cjo.get("name").getAsString());

							c.setSubjectgroup(Util.getId2Name(id2name,
									"subjectgroup", cjo));

							c.setGrade(Util.getId2Name(id2name, "grade", cjo));
							c.setSubjectdalei(Util.getId2Name(id2name,
									"subjectdalei", cjo));
							c.setSubject(Util.getId2Name(id2name, "subject",
									cjo));
							c.setTmversion(Util.getId2Name(id2name,
									"tmversion", cjo));
							// tpl and imgpath are read without a has check, so a course missing
							// either one sends the whole list to the catch block; label and des
							// are optional.
							c.setTpl(cjo.get("tpl").getAsInt());
							c.setImgpath(cjo.get("imgpath").getAsString());
							if (cjo.has("label"))
								c.setLabel(cjo.get("label").getAsString());
							if (cjo.has("des"))
								c.setDes(cjo.get("des").getAsString());
							c.setStatus(Util.getValue2Name(names, "status", cjo));
							c.setOpen(Util.getValue2Name(names, "open", cjo));
							c.setVertify(Util
									.getValue2Name(names, "vertify", cjo));
							c.setUserid(Util.getId2Name(id2name, "userid", cjo));
							c.setCoursetype(Util.getValue2Name(names,
									"coursetype", cjo));

							// The author name comes from ulist and the academic title from
							// acalist, both read at the course's own index instead of from the
							// course object.
							c.setAuthorname(ulist.get(i).getAsString());
							c.setAuthorAcatitle(acalist.get(i).getAsString());
							// String.valueOf on a JsonElement gives its JSON text, which
							// Double.valueOf then parses. For example, the number 4.5 becomes
							// "4.5" and then 4.5. A quoted string element keeps its quotes in that
							// text, so parsing fails and the catch block reports fail.
							c.setRank(Double.valueOf(String.valueOf(ranklist
									.get(i))));
							if (cjo.has("pubtime"))
								c.setPubtime(cjo.get("pubtime").getAsString());
							
							if(cjo.has("code"))
								c.setCode(cjo.get("code").getAsString());

							// 逗号分隔的学生年级，id 与名称相同
							if (stugrades != null && stugrades.length() > 0) {
								// Example: "7,8" splits into two entries, Id2Name("7","7") and
								// Id2Name("8","8"). An empty string skips this block, so stuGrades
								// stays unset on that course.
								String[] arrGrades = stugrades.split(",");
								List<Id2Name> tmplist = new ArrayList<>();
								for (int k = 0; k < arrGrades.length; k++) {
									tmplist.add(new Id2Name(arrGrades[k],
											arrGrades[k]));
								}
								c.setStuGrades(tmplist);
							}

							list.add(c);
						}

						// The list keeps the server's order, and the server was asked for newest
						// first.
						callback.success(list);
					} else {
						callback.fail();
					}

				} catch (Exception e) {
					// The progress dialog is closed here because the caller may never reach its
					// own close step once it gets fail.
					MyProgressDialog.close();
					callback.fail();

				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * Deletes one course through courseAction del and delivers Boolean.TRUE only when the result
	 * is "success".
	 */
	public void deleteCourse(String courseid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "del");
		m.addProperty("dest", "Course");

		JsonObject param = new JsonObject();

		// The server takes a courseids array; this method always sends exactly one id in it.
		JsonArray arr = new JsonArray();
		arr.add(courseid);
		param.add("courseids", arr);

		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {

				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(Boolean.valueOf(true));
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}

		});

	}

	/*
	 * 学生课程 userCourseAction listasstudent
	 */
	public void getStudentCourseList(final Callback callback) {
		// Lists the courses joined as a student through userCourseAction listasstudent, newest
		// first. It fills the same coded fields as the teacher list, but it reads no author, title
		// or student grades, and rank comes from the ranks array by index. Errors close the
		// progress dialog and report fail.
		JsonObject m = new JsonObject();
		m.addProperty("action", "userCourseAction");
		m.addProperty("operation", "listasstudent");
		m.addProperty("dest", "UserCourse");

		JsonObject param = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);
		param.addProperty("order", "xcreate_time desc");
		m.add("parameter", param);

		// The status filter goes in a limite object at the envelope root, beside parameter, not
		// inside it.
		JsonObject limite = new JsonObject();
		limite.addProperty("status", "0");
		m.add("limite", limite);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {

						List<Course> list = new ArrayList<>();
						JsonObject data = response.get("data").getAsJsonObject();

						JsonArray clist = data.get("list").getAsJsonArray();
						JsonArray names = data.get("names").getAsJsonArray();
						JsonObject id2name = data.get("id2name")
								.getAsJsonObject();
						JsonArray ranklist = data.get("ranks").getAsJsonArray();

						// Position i of ranks must match position i of list, as in the teacher
						// list.
						for (int i = 0; i < clist.size(); i++) {
							JsonObject cjo = (JsonObject) clist.get(i);

							Course c = new Course();

							c.setId(cjo.get("id").getAsString());
							c.setName(cjo.get("name").getAsString());

							c.setSubjectgroup(Util.getId2Name(id2name,
									"subjectgroup", cjo));

							c.setGrade(Util.getId2Name(id2name, "grade", cjo));
							c.setSubjectdalei(Util.getId2Name(id2name,
									"subjectdalei", cjo));
							c.setSubject(Util.getId2Name(id2name, "subject",
									cjo));
							c.setTmversion(Util.getId2Name(id2name,
									"tmversion", cjo));
							c.setTpl(cjo.get("tpl").getAsInt());
							c.setImgpath(cjo.get("imgpath").getAsString());
							// Rank is parsed from the element's JSON text, exactly as in the
							// teacher list, so a quoted value fails the same way.
							c.setRank(Double.valueOf(String.valueOf(ranklist
									.get(i))));
							if (cjo.has("label"))
								c.setLabel(cjo.get("label").getAsString());
							if (cjo.has("des"))
								c.setDes(cjo.get("des").getAsString());
							c.setStatus(Util.getValue2Name(names, "status", cjo));
							c.setOpen(Util.getValue2Name(names, "open", cjo));
							c.setVertify(Util
									.getValue2Name(names, "vertify", cjo));
							c.setUserid(Util.getId2Name(id2name, "userid", cjo));
							c.setCoursetype(Util.getValue2Name(names,
									"coursetype", cjo));

							// As in the teacher list, pubtime is read only when present.
							if (cjo.has("pubtime"))
								c.setPubtime(cjo.get("pubtime").getAsString());

							// Courses keep the server's order.
							list.add(c);
						}

						callback.success(list);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();

				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * Reads one course through doMySysAction read and delivers a single Course object.
	 */
	public void getCourse(String courseid, final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Course");

		JsonObject param = new JsonObject();
		param.addProperty("id", courseid);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					Course c = new Course();
					// Turning the whole response into a Course is left to Util.getObject.
					c = Util.getObject(Course.class, response);
					callback.success(c);
				} else {
					callback.fail();
				}

			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 课程未读数
	 * @param courseID
	 * @param callback
	 */
	public void getCourseUnreadCount(String courseID, final Callback callback) {
		// Asks HomeNotificationService CourseUnreadBy for a course's unread counts and delivers a
		// new JsonObject holding only the keys weike, notification, homeworkTheme and
		// homeworkNormal.
		JsonObject m = new JsonObject();
		m.addProperty("action", "HomeNotificationService");
		m.addProperty("operation", "CourseUnreadBy");
		m.addProperty("dest", "Course");
		JsonObject param = new JsonObject();
		param.addProperty("id", courseID);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					JsonObject data = response.getAsJsonObject("data");
					// The reply object is built fresh, so callers see these four keys and nothing
					// else from data. What a missing key turns into depends on JSONUtil.getInt.
					JsonObject unread = new JsonObject();
					unread.addProperty("weike", JSONUtil.getInt(data, "weike"));
					unread.addProperty("notification", JSONUtil.getInt(data, "notification"));
					unread.addProperty("homeworkTheme", JSONUtil.getInt(data, "homeworkTheme"));
					unread.addProperty("homeworkNormal", JSONUtil.getInt(data, "homeworkNormal"));
					callback.success(unread);
				} else {
					callback.fail();
				}

			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 打开课程时的通知
	 * @param courseID
	 * @param callback
	 */
	public void getCourseOpenNotification(String courseID, final Callback callback) {
		// Sends HomeNotificationService CourseOpen for a course and passes the raw response
		// JsonObject to the caller without parsing data.
		JsonObject request = new JsonObject();
		request.addProperty("action", "HomeNotificationService");
		request.addProperty("operation", "CourseOpen");
		request.addProperty("dest", "Course");
		JsonObject param = new JsonObject();
		param.addProperty("id", courseID);
		request.add("parameter", param);
		RetrofitManger.getInstance().creat(request, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					// The caller gets the full response, including result, so it must read data
					// itself.
					callback.success(response);
				} else {
					callback.fail();
				}
			}
			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

    /**
     * Loads one page of course missions, with page size fixed at 10. The operation name comes from
     * event.getType() and curPage from event.getCurPage(). The outcome is written back into the
     * event (success flag, noMore flag and list), and the callback only receives true. This
     * callback has no try block, so parsing errors propagate out of success().
     */
    public void getCourseMission(final GetCourseMissionEvent event, final Callback callback) {
        JsonObject request = new JsonObject();
        request.addProperty("action", "HomeNotificationService");
        request.addProperty("operation", event.getType());
        request.addProperty("dest", "Course");
        JsonObject param = new JsonObject();
        JsonObject page = new JsonObject();
        page.addProperty("curPage", event.getCurPage());
        page.addProperty("pageSize", 10);
        param.add("page", page);
        request.add("parameter", param);
        RetrofitManger.getInstance().creat(request, new Callback() {
            @Override
            public void success(Object obj) {
                JsonObject response = (JsonObject)obj;
                // TextUtils.equals also accepts null, but getAsString has already run on result by
                // this point.
                if (TextUtils.equals("success", response.get("result").getAsString())) {
                    // The success flag is set only on this path; the fail branch leaves it at
                    // whatever value the event already held.
                    event.setSuccess(true);
                    JsonObject jData = response.getAsJsonObject("data");
                    JsonObject jPage = jData.getAsJsonObject("page");
                    // Example: curPage 3 with lastPage 3 gives noMore true, while curPage 2 gives
                    // false. A curPage beyond lastPage also gives true.
                    boolean noMore = event.getCurPage() >= jPage.get("lastPage").getAsInt();
                    event.setNoMore(noMore);
                    List<CourseMission> missions = new ArrayList<>();
                    JsonArray jMissions = jData.getAsJsonArray("list");
                    for (int i = 0; i < jMissions.size(); i++) {
                        JsonObject jMission = jMissions.get(i).getAsJsonObject();
                        CourseMission mission = new CourseMission();
                        // Only the id and name of the mission's course are read; the other Course
                        // fields stay unset.
                        JsonObject jCourse = jMission.getAsJsonObject("course");
                        Course course = new Course();
                        course.setId(jCourse.get("id").getAsString());
                        course.setName(jCourse.get("name").getAsString());
                        List<Weike> weikeList = new ArrayList<>();
                        // Each weike entry must have id, name and courseid. The four arrays weike,
                        // notification, homework and message are required on every mission.
                        JsonArray wekekes = jMission.getAsJsonArray("weike");
                        for (JsonElement wekeTmp : wekekes) {
                            JsonObject jWeike = wekeTmp.getAsJsonObject();
                            Weike weike = new Weike();
                            weike.setId(jWeike.get("id").getAsString());
                            weike.setName(jWeike.get("name").getAsString());
                            weike.setCourseid(jWeike.get("courseid").getAsString());
                            weikeList.add(weike);
                        }
                        List<Tuisong> notificationList = new ArrayList<>();
                        JsonArray notifications = jMission.getAsJsonArray("notification");
                        for (JsonElement notificationTmp : notifications) {
                            JsonObject jNotification = notificationTmp.getAsJsonObject();
                            // Notifications with an empty or absent fileName are skipped, so
                            // notificationList can be shorter than the array. Only kept entries
                            // need id and courseid.
                            if (!TextUtils.isEmpty(JSONUtil.getString(jNotification, "fileName"))) {
                                Tuisong t = new Tuisong();
                                t.setId(jNotification.get("id").getAsString());
                                t.setFileName(jNotification.get("fileName").getAsString());
                                t.setCourseid(jNotification.get("courseid").getAsString());
                                notificationList.add(t);
                            }
                        }
                        List<Homework> homeworkList = new ArrayList<>();
                        JsonArray homeworks = jMission.getAsJsonArray("homework");
                        for (JsonElement homeworkTmp : homeworks) {
                            JsonObject jHomework = homeworkTmp.getAsJsonObject();
                            Homework homework = new Homework();
                            homework.setId(jHomework.get("id").getAsString());
                            homework.setName(jHomework.get("name").getAsString());
                            homework.setCourseid(jHomework.get("courseid").getAsString());
                            // The homework type is wrapped as a Value2Name made from the integer
                            // type and the string "hwtype".
                            homework.setType(new Value2Name(jHomework.get("type").getAsInt(), "hwtype"));
                            homeworkList.add(homework);
                        }
                        List<Message> messageList = new ArrayList<>();
                        JsonArray pageMessages = jMission.getAsJsonArray("message");
                        for (JsonElement pageMessageTmp : pageMessages) {
                            JsonObject jPageMessage = pageMessageTmp.getAsJsonObject();
                            Message message = new Message();
                            // messagetype, courseid, content and label are required; label is
                            // stored as the target id.
                            message.setMessagetype(jPageMessage.get("messagetype").getAsInt());
                            message.setCourseid(jPageMessage.get("courseid").getAsString());
                            message.setContent(jPageMessage.get("content").getAsString());
                            message.setTargetid(jPageMessage.get("label").getAsString());
                            // hwType is optional, and when it is present it becomes the xztflag
                            // value.
                            if (jPageMessage.has("hwType")) {
                                message.setXztflag(jPageMessage.get("hwType").getAsInt());
                            }
                            messageList.add(message);
                        }

                        mission.setCourse(course);
                        mission.setWeikeList(weikeList);
                        mission.setNotificationList(notificationList);
                        mission.setHomeworkList(homeworkList);
                        mission.setMessages(messageList);
                        missions.add(mission);
                    }
                    // The list is stored on the event before the callback fires, so a handler that
                    // reads the event sees the new page.
                    event.setList(missions);
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

	/**
	 * Lists SubjectDaLei records through doPubAction list in one page of up to 5000 records.
	 * Util.getList maps the response, and the result is delivered as a List.
	 */
	public void getSubjectDaLeiList(final Callback callback) {//获取大类
		JsonObject m = new JsonObject();
		m.addProperty("action", "doPubAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "SubjectDaLei");

		JsonObject param = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<SubjectDaLei> list = new ArrayList<>();
					// Mapping from the response into a typed list is left to Util.getList.
					list = Util.getList(SubjectDaLei.class, response);
					callback.success(list);
				} else {
					callback.fail();
				}

			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * Lists Grade records through doPubAction list in one page of up to 5000 records, mapped by
	 * Util.getList.
	 */
	public void getGradeList(final Callback callback) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "doPubAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Grade");

		JsonObject param = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<Grade> list = new ArrayList<>();
					list = Util.getList(Grade.class, response);
					callback.success(list);
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 获取科目
	 * 
	 * @param callback
	 */
	public void getSubjectList(final Callback callback) {
		// Lists Subject records through doPubAction list in one page of up to 5000 records, mapped
		// by Util.getList.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doPubAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Subject");

		JsonObject param = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);

		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<Subject> list = new ArrayList<>();
					list = Util.getList(Subject.class, response);
					callback.success(list);
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 课程过滤 doMySysAction list
	 * 
	 * @param gradeid
	 * @param subjectid
	 * @param open
	 * @param callback
	 */
	public void getAllCourseList(String subjectdaleiid, String gradeid,
			String subjectid, int open, int ordertype, String search,
			final Callback callback) {
		// Filters public course listings through doMySysAction list, page 1 of up to 5000 records.
		// Filters on category, subject and grade go in a root limite object. The name search goes
		// in a root find object, and ordertype picks the sort direction by pubtime. Only
		// exceptions thrown while building the request are caught here; in that case the stack
		// trace is printed and neither callback method is called.
		try {
			JsonObject m = new JsonObject();
			m.addProperty("action", "doMySysAction");
			m.addProperty("operation", "list");
			m.addProperty("dest", "Course");

			JsonObject param = new JsonObject();
			JsonObject page = new JsonObject();
			page.addProperty("curPage", Integer.valueOf(1));
			page.addProperty("pageSize", Integer.valueOf(5000));
			param.add("page", page);

			// ordertype 1 sorts ascending; every other value, such as 0 or 2, sorts descending.
			if (ordertype == 1) {
				// 升序
				param.addProperty("order", "pubtime asc");
			} else {
				param.addProperty("order", "pubtime desc");
			}
			m.add("parameter", param);

			JsonObject limite = new JsonObject();
			JsonObject find = new JsonObject();
			// 课程过滤
			if (search != null) {
				find.addProperty("name", search);
			}
			// Each null id leaves its filter out, so that dimension is not restricted.
			if (subjectdaleiid != null) {
				limite.addProperty("subjectdalei", subjectdaleiid);
			}
			if (subjectid != null) {
				limite.addProperty("subject", subjectid);
			}
			if (gradeid != null) {
				limite.addProperty("grade", gradeid);
			}
			// open 0 or 1 is sent as the string "0" or "1". Any other value, such as -1, sends no
			// open key, so the open filter is not applied.
			if (open == 0) {
				limite.addProperty("open", "0");
			} else if (open == 1) {
				limite.addProperty("open", "1");
			}
			// vertify 1 is added on every call, whatever the other arguments are.
			limite.addProperty("vertify", Integer.valueOf(1));
			m.add("limite", limite);
			// find is attached even when it is empty.
			m.add("find", find);
			RetrofitManger.getInstance().creat(m, new Callback() {
				@Override
				public void success(Object obj) {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<Course> list = new ArrayList<>();
						list = Util.getList(Course.class, response);
						callback.success(list);
					} else {
						callback.fail();
					}
				}

				@Override
				public void fail() {
					callback.fail();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 准备课程页面 courseAction add
	 * 
	 * @param xueduanid
	 * @param callback
	 */
	public void getCourseAddPrepare(String xueduanid, final Callback callback) {
		// Loads the choices for a new-course form through courseAction add, with an optional
		// xueduanid filter in limite and no parameter object. It fills a CourseAddPrepare with
		// grade, subject, category and version lists. It then either fetches subject groups with a
		// second request or sets them to null, depending on the cloudplatform flag, and only then
		// calls back.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "add");
		m.addProperty("dest", "Course");
		JsonObject limite = new JsonObject();
		if (xueduanid != null) {
			limite.addProperty("xueduanid", xueduanid);
		}
		m.add("limite", limite);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {

						// Declared final because the nested getSubjectgroups callback captures it
						// and finishes filling it later.
						final CourseAddPrepare cap = new CourseAddPrepare();
						JsonObject data = response.get("data").getAsJsonObject();
						JsonArray names = data.get("names").getAsJsonArray();
						for (int i = 0; i < names.size(); i++) {
							JsonObject temp = names.get(i).getAsJsonObject();
							// Entries with no entityName, or a name other than the four matched
							// below, are ignored. If one name appears twice, the later entry's
							// list replaces the earlier one through the setter.
							if (temp.has("entityName")) {
								if ("Grade".equals(temp.get("entityName")
										.getAsString())) {
									JsonArray values = temp.get("values")
											.getAsJsonArray();
									List<Id2Name> grades = new ArrayList<>();
									for (int j = 0; j < values.size(); j++) {
										// Each choice becomes Id2Name(value, name); every element
										// of values must be an object with both keys.
										Id2Name id2name = new Id2Name(values
												.get(j).getAsJsonObject()
												.get("value").getAsString(),
												values.get(j).getAsJsonObject()
														.get("name")
														.getAsString());
										grades.add(id2name);
									}
									cap.setGrades(grades);
								}

								if ("Subject".equals(temp.get("entityName")
										.getAsString())) {
									JsonArray values = temp.get("values")
											.getAsJsonArray();
									List<Id2Name> subjects = new ArrayList<>();
									for (int j = 0; j < values.size(); j++) {
										Id2Name id2name = new Id2Name(values
												.get(j).getAsJsonObject()
												.get("value").getAsString(),
												values.get(j).getAsJsonObject()
														.get("name")
														.getAsString());
										subjects.add(id2name);
									}
									cap.setSubjects(subjects);
								}

								if ("SubjectDaLei".equals(temp.get("entityName")
										.getAsString())) {
									JsonArray values = temp.get("values")
											.getAsJsonArray();
									List<Id2Name> subjectdaleis = new ArrayList<>();
									for (int j = 0; j < values.size(); j++) {
										Id2Name id2name = new Id2Name(values
												.get(j).getAsJsonObject()
												.get("value").getAsString(),
												values.get(j).getAsJsonObject()
														.get("name")
														.getAsString());
										subjectdaleis.add(id2name);
									}
									cap.setSubjectdaleis(subjectdaleis);
								}

								if ("Tmversion".equals(temp.get("entityName")
										.getAsString())) {
									JsonArray values = temp.get("values")
											.getAsJsonArray();
									List<Id2Name> tmversions = new ArrayList<>();
									for (int j = 0; j < values.size(); j++) {
										Id2Name id2name = new Id2Name(values
												.get(j).getAsJsonObject()
												.get("value").getAsString(),
												values.get(j).getAsJsonObject()
														.get("name")
														.getAsString());
										tmversions.add(id2name);
									}
									cap.setTmversion(tmversions);
								}
							}

						}

						// A missing cloudplatform key returns null here and leaves iscloudplatform
						// at whatever CourseAddPrepare gives it initially.
						if (data.get("cloudplatform") != null)
							cap.iscloudplatform = data.get("cloudplatform")
									.getAsBoolean();
						if (cap.iscloudplatform == false) {
							// 非云平台时还需加载学科组
							getSubjectgroups(new Callback() {

								@Override
								public void success(Object data) {
									cap.setSubjectgroups((List<Id2Name>) data);
									callback.success(cap);
								}

								@Override
								public void fail() {
									callback.fail();
								}
							});
						} else {
							// On a cloud platform, subjectgroups is set to null, so callers must
							// handle a null list here.
							cap.setSubjectgroups(null);
							callback.success(cap);
						}
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 准备课程页面
	 * 
	 * @param gradeid
	 * @param callback
	 */
	public void getCourseStuGradesPrepare(String gradeid,
			final Callback callback) {
		// Loads student grades and subjects for one grade through courseAction listsub, with the
		// grade in a root limite object and page 1 of up to 1000 records. It reads
		// data.stuGrades.values and data.subjects.values as Id2Name(value, name) pairs into a
		// StuGradesAndSubjects.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "listsub");
		m.addProperty("dest", "Subject");
		JsonObject limite = new JsonObject();
		limite.addProperty("grade", gradeid);
		m.add("limite", limite);
		JsonObject param = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("curPage", Integer.valueOf(1));
		page.addProperty("pageSize", Integer.valueOf(1000));
		param.add("page", page);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						StuGradesAndSubjects cap = new StuGradesAndSubjects();
						JsonObject data = response.get("data").getAsJsonObject();
						JsonObject stugrades = data.get("stuGrades")
								.getAsJsonObject();
						JsonObject subjects = data.get("subjects")
								.getAsJsonObject();
						JsonArray stugradesval = stugrades.get("values")
								.getAsJsonArray();
						JsonArray subjectsval = subjects.get("values")
								.getAsJsonArray();

						List<Id2Name> gradeslist = new ArrayList();
						Id2Name id2name;
						// One loop counter is shared by both loops, and each for statement resets
						// it to 0.
						int i;
						for (i = 0; i < stugradesval.size(); i++) {
							id2name = new Id2Name(stugradesval.get(i)
									.getAsJsonObject().get("value")
									.getAsString(), stugradesval.get(i)
									.getAsJsonObject().get("name")
									.getAsString());
							gradeslist.add(id2name);
						}
						cap.setGrades(gradeslist);

						List<Id2Name> subjectslist = new ArrayList();
						for (i = 0; i < subjectsval.size(); i++) {
							id2name = new Id2Name(subjectsval.get(i)
									.getAsJsonObject().get("value")
									.getAsString(), subjectsval.get(i)
									.getAsJsonObject().get("name")
									.getAsString());
							subjectslist.add(id2name);
						}
						cap.setSubjects(subjectslist);

						callback.success(cap);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 学科组
	 * 
	 * @param callback
	 */
	private void getSubjectgroups(final Callback callback) {
		// Lists subject groups through courseAction listsg and delivers Id2Name(id, name) pairs
		// from data.list. Within this class, only getCourseAddPrepare calls it, when the platform
		// is not a cloud one.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "listsg");
		m.addProperty("dest", "SubjectGroup");
		JsonObject param = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("pageSize", Integer.valueOf(5000));
		param.add("page", page);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {

						List<Id2Name> sgs = new ArrayList<>();
						JsonArray listjo = response.get("data")
								.getAsJsonObject().get("list").getAsJsonArray();
						for (int i = 0; i < listjo.size(); i++) {
							JsonObject temp = listjo.get(i).getAsJsonObject();
							Id2Name id2name = new Id2Name(temp.get("id")
									.getAsString(), temp.get("name")
									.getAsString());
							sgs.add(id2name);
						}
						callback.success(sgs);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 保存课程
	 * 
	 * @param c
	 * @param callback
	 */

	public void saveCourse(final Course c, final Callback callback) {
		// Creates or saves a course through courseAction save. Each linked field sends only its
		// id, and optional fields are sent only when non-null. getOpen() must not return null, or
		// a NullPointerException is thrown to the caller before any request goes out.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Course");
		JsonObject param = new JsonObject();
		// When the course has an id, it is sent as both id and oldid with the same value; without
		// one, neither key is sent.
		if (c.getId() != null) {
			param.addProperty("id", c.getId());
			param.addProperty("oldid", c.getId());
		}
		if (c.getSubjectgroup() != null)
			param.addProperty("subjectgroup", c.getSubjectgroup().getId());
		if (c.getGrade() != null)
			param.addProperty("grade", c.getGrade().getId());
		if (c.getSubjectdalei() != null)
			param.addProperty("subjectdalei", c.getSubjectdalei().getId());
		if (c.getSubject() != null)
			param.addProperty("subject", c.getSubject().getId());
		if (c.getTmversion() != null)
			param.addProperty("tmversion", c.getTmversion().getId());
		// name is added even when it is null; Gson stores a null string as a JSON null.
		param.addProperty("name", c.getName());
		if (c.getDes() != null)
			param.addProperty("des", c.getDes());
		if (c.getLabel() != null)
			param.addProperty("label", c.getLabel());
		if (c.getStuGrades() != null) {
			// The student grades are turned into one text value by Util.getIds.
			param.addProperty("stuGrades", Util.getIds(c.getStuGrades()));
		}
		// coursetype 0, vertify 0 and status 1 are fixed values on every save, whatever the values
		// on c are.
		param.addProperty("coursetype", Integer.valueOf(0));
		param.addProperty("vertify", Integer.valueOf(0));
		param.addProperty("status", Integer.valueOf(1));
		param.addProperty("open", Integer.valueOf(c.getOpen().getValue()));
		// A course without an image gets the fixed path res/img/de.jpg.
		if (c.getImgpath() != null)
			param.addProperty("imgpath", c.getImgpath());
		else
			param.addProperty("imgpath", "res/img/de.jpg");
		m.add("parameter", param);

		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(Boolean.valueOf(true));
				} else {
					callback.fail();
				}

			}

			@Override
			public void fail() {
				callback.fail();
			}

		});

	}

	/**
	 * 学生加入课程
	 * 
	 * @param courseid
	 * @param callback
	 */
	public void joinCourse(String courseid, final Callback callback) {
		// Joins a course through userCourseAction savepubuser and delivers a message string
		// through success, even when the server refused. The caller must read the text to tell the
		// outcomes apart.
		JsonObject m = new JsonObject();
		m.addProperty("action", "userCourseAction");
		m.addProperty("operation", "savepubuser");
		m.addProperty("dest", "UserCourse");
		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				JsonObject response = (JsonObject) obj;
				// info takes priority over result; when neither key is present, the empty string
				// is delivered.
				String result = "";
				if (response.has("info")) {
					result = response.get("info").getAsString();
				} else if (response.has("result")) {
					result = response.get("result").getAsString();
				}
				// Only the exact text "success" is replaced with the message "加入成功"; any other
				// text passes through unchanged.
				if (result.equals("success")) {
					result = "加入成功";
				}
				callback.success(result);
			}

			@Override
			public void fail() {
				callback.fail();
			}

		});
	}

	/**
	 * 课程评论
	 * 
	 * @param page
	 * @param courseid
	 * @param callback
	 */
	public void getCourseCommentPageList(Page page, String courseid,
			final Callback callback) {
		// Loads one page of course comments through courseAction listcomment, using the page and
		// size from the given Page. Users in slist line up by index with positional arrays in
		// pjlist, and each pair becomes a Comment.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "listcomment");
		m.addProperty("dest", "Course");
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		// curPage is sent as a string, made by concatenating with the empty string, while pageSize
		// is sent as a number.
		pagejo.addProperty("curPage", page.getCurPage() + "");
		pagejo.addProperty("pageSize", Integer.valueOf(page.getPageSize()));
		param.add("page", pagejo);
		param.addProperty("courseid", courseid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {

						List<Comment> list = new ArrayList<Comment>();
						// The cast assumes data is a JSON object; anything else goes to the catch
						// block.
						JsonObject data = (JsonObject)response.get("data");
						JsonArray slistjo = data.get("slist").getAsJsonArray();
						JsonArray pjlistjo = data.get("pjlist").getAsJsonArray();
						for (int i = 0; i < slistjo.size(); i++) {
							JsonObject user = slistjo.get(i).getAsJsonObject();
							// pj is a positional array. Example: for an entry whose index 1 holds
							// "t", index 3 holds null and index 5 holds 4, the Comment gets rank 4
							// and time "t", and no comment text is set. The array needs at least
							// six elements.
							JsonArray pj = pjlistjo.get(i).getAsJsonArray();
							Comment c = new Comment();
							c.setUsername(user.get("name").getAsString());
							c.setUrl(user.get("photo").getAsString());
							c.setRank(pj.get(5).getAsInt());
							c.setTime(pj.get(1).getAsString());
							// A JSON null at index 3 leaves the comment text unset, so the next
							// line does not throw.
							if (!pj.get(3).isJsonNull())
								c.setComment(pj.get(3).getAsString());
							list.add(c);
						}
						callback.success(list);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 学段
	 */
	public void getXueduanList(final Callback callback) {
		// Lists Xueduan records through doPubAction list, up to 1000 in one page, and delivers
		// Id2Name(id, name) pairs from data.list.
		JsonObject m = new JsonObject();
		m.addProperty("action", "doPubAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Xueduan");
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("pageSize", Integer.valueOf(1000));
		param.add("page", pagejo);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {
			@Override
			public void success(Object obj) {
				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						List<Id2Name> list = new ArrayList<Id2Name>();
						JsonArray listjo = response.get("data").getAsJsonObject()
								.get("list").getAsJsonArray();
						for (int i = 0; i < listjo.size(); i++) {
							JsonObject temp = listjo.get(i).getAsJsonObject();
							Id2Name id2name = new Id2Name(temp.get("id")
									.getAsString(), temp.get("name")
									.getAsString());
							list.add(id2name);
						}
						callback.success(list);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 拼课码找课程
	 * 
	 * @param code
	 * @param callback
	 */
	public void getCourseFromcode(String code, final Callback callback) {
		// Looks up a course by its code through courseAction getcoursefromcode. It delivers a
		// Course that has only id, name and imgpath from data.course, with the author name set
		// from data.username.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "getcoursefromcode");
		m.addProperty("dest", "Course");
		JsonObject param = new JsonObject();
		param.addProperty("code", code);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {

				try {
					JsonObject response = (JsonObject) obj;
					if ("success".equals(response.get("result").getAsString())) {
						Course c = new Course();
						JsonObject data = (JsonObject)response.get("data");
						JsonObject cjo = data.get("course").getAsJsonObject();
						String username = data.get("username")
								.getAsString();

						c.setId(cjo.get("id").getAsString());
						c.setName(cjo.get("name").getAsString());
						c.setImgpath(cjo.get("imgpath").getAsString());
						c.setAuthorname(username);
						callback.success(c);
					} else {
						callback.fail();
					}
				} catch (Exception e) {
					MyProgressDialog.close();
					callback.fail();
				}

			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 拼课码报名课程
	 * 
	 * @param courseid
	 * @param callback
	 */
	public void joinCourseFromcode(String courseid, final Callback callback) {
		// Joins through userCourseAction savepubuserforcode and passes the response's info text to
		// success, whatever the result was. The caller decides the outcome from that text, and the
		// response is expected to contain info.
		JsonObject m = new JsonObject();
		m.addProperty("action", "userCourseAction");
		m.addProperty("operation", "savepubuserforcode");
		m.addProperty("dest", "UserCourse");
		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {

				JsonObject response = (JsonObject) obj;
				String result = response.get("info").getAsString();
				callback.success(result);

			}

			@Override
			public void fail() {
				callback.fail();
			}
		});
	}

	/**
	 * 退出课程
	 * 
	 * @param courseid
	 * @param callback
	 */
	public void quitCourse(String courseid, final Callback callback) {
		// Leaves a course through userCourseAction quit and delivers Boolean.TRUE only when the
		// result is "success".
		JsonObject m = new JsonObject();
		m.addProperty("action", "userCourseAction");
		m.addProperty("operation", "quit");
		m.addProperty("dest", "UserCourse");
		JsonObject param = new JsonObject();
		param.addProperty("courseid", courseid);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {

				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(Boolean.valueOf(true));
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}

		});

	}

	/**
	 * 修改课程
	 * 
	 * @param c
	 * @param callback
	 */
	public void updateCourse(Course c, final Callback callback) {
		// Saves changes to an existing course through the same courseAction save operation that
		// saveCourse uses, but it requires an id. It omits the coursetype, vertify and status keys
		// that saveCourse always sends, and getOpen() must not be null.
		JsonObject m = new JsonObject();
		m.addProperty("action", "courseAction");
		m.addProperty("operation", "save");
		m.addProperty("dest", "Course");
		JsonObject param = new JsonObject();
		if (c.getId() != null) {
			param.addProperty("id", c.getId());
			param.addProperty("oldid", c.getId());
		} else {
			// With no id, the caller's fail runs synchronously, inside this call, and no request
			// is sent.
			callback.fail();
			return;
		}
		if (c.getSubjectgroup() != null)
			param.addProperty("subjectgroup", c.getSubjectgroup().getId());
		if (c.getGrade() != null)
			param.addProperty("grade", c.getGrade().getId());
		if (c.getSubjectdalei() != null)
			param.addProperty("subjectdalei", c.getSubjectdalei().getId());
		if (c.getSubject() != null)
			param.addProperty("subject", c.getSubject().getId());
		if (c.getTmversion() != null)
			param.addProperty("tmversion", c.getTmversion().getId());
		param.addProperty("name", c.getName());
		if (c.getDes() != null)
			param.addProperty("des", c.getDes());
		if (c.getLabel() != null)
			param.addProperty("label", c.getLabel());
		// getOpen() is dereferenced without a check, so a null open throws here, before any
		// request.
		param.addProperty("open", Integer.valueOf(c.getOpen().getValue()));
		if (c.getImgpath() != null)
			param.addProperty("imgpath", c.getImgpath());
		else
			param.addProperty("imgpath", "res/img/de.jpg");
		if (c.getStuGrades() != null) {
			param.addProperty("stuGrades", Util.getIds(c.getStuGrades()));
		}
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {

				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					callback.success(Boolean.valueOf(true));
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}

		});
	}

	/**
	 * 知识点
	 * 
	 * @param gradeid
	 * @param subjectid
	 * @param parentid
	 * @param level
	 * @param callback
	 */
	public void getKeypointList(String gradeid, String subjectid,
			String parentid, int level, final Callback callback) {

		// Lists Keypoint records through BasicDataFun list in one page of up to 100000 records,
		// mapped by Util.getList. The filters go in a root limite object, and the parameter object
		// holds only the page.
		JsonObject m = new JsonObject();
		m.addProperty("action", "BasicDataFun");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Keypoint");
		JsonObject param = new JsonObject();
		JsonObject limite = new JsonObject();
		// A non-null parentid makes parent the only filter, so level, grade and subject are
		// ignored.
		if (parentid != null) {
			limite.addProperty("parent", parentid);
		} else {
			// Levels 2 and 3 are kept as given; any other value becomes 1. For example, level 0 or
			// 4 becomes 1, and level 3 stays 3.
			if (level == 2 || level == 3) {
				limite.addProperty("level", Integer.valueOf(level));
			} else {
				limite.addProperty("level", Integer.valueOf(1));
			}
			// Grade and subject filters apply only in the top-level branch, and each is skipped
			// when it is null.
			if (gradeid != null) {
				limite.addProperty("grade", gradeid);
			}
			if (subjectid != null) {
				limite.addProperty("subject", subjectid);
			}
		}

		m.add("limite", limite);
		JsonObject pagejo = new JsonObject();
		pagejo.addProperty("curPage", Integer.valueOf(1));
		pagejo.addProperty("pageSize", Integer.valueOf(100000));
		param.add("page", pagejo);
		m.add("parameter", param);
		RetrofitManger.getInstance().creat(m, new Callback() {

			@Override
			public void success(Object obj) {

				JsonObject response = (JsonObject) obj;
				if ("success".equals(response.get("result").getAsString())) {
					List<Keypoint> list = new ArrayList<Keypoint>();
					list = Util.getList(Keypoint.class, response);
					callback.success(list);
				} else {
					callback.fail();
				}
			}

			@Override
			public void fail() {
				callback.fail();
			}

		});
	}

}
