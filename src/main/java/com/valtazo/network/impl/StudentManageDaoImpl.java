/*
 * Builds JSON request envelopes for a remote action service and sends each one through the
 * RetrofitManger singleton's creat method. The requests cover schools, grades, classes, the
 * students of a course and the observing teachers of a course. Each envelope holds action,
 * operation and dest strings, a parameter object and, for filtered queries, a limite object. Each
 * method wraps the caller's Callback in an anonymous Callback that checks whether the reply's
 * result member is "success". On success it hands back entity lists built by Util.getList, an
 * event object wrapping such a list, or the value true. Any other result, or a transport failure,
 * is passed on as fail.
 */
package com.valtazo.network.impl;

import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.School;
import com.valtazo.bean.entity.StuGrade;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.bean.event.GetStudentWaitCheckEvent;
import com.valtazo.bean.event.ManageStudentEvent;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so calls share nothing and may run in any order; every method returns void and
 * delivers its outcome only through the supplied callback.
 */
public class StudentManageDaoImpl {

    // 获取学校列表
    public void getSchoolList(final Callback callback) {
        // The action names the server handler, operation the verb and dest the entity type; the
        // server matches these exact key names, so renaming a key changes which request is sent.
        JsonObject m = new JsonObject();
        m.addProperty("action", "SchoolAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "School");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        // Setting pageSize to 50000 with no curPage asks for one very large page, so the whole
        // school list arrives in a single reply; no later page is ever requested.
        pagejo.addProperty("pageSize", 50000);
        param.add("page", pagejo);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        // The cast expects creat to deliver a JsonObject. A reply without a result
                        // member makes get return null, so getAsString throws here instead of
                        // reaching callback.fail.
                        JsonObject response = (JsonObject) obj;
                        // Putting the literal first keeps the comparison case-sensitive and routes
                        // every other value, such as "fail", to callback.fail.
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            List<School> list = new ArrayList<School>();
                            // The empty ArrayList made on the line above is replaced by whatever
                            // Util.getList returns. The caller receives it as the plain Object of
                            // success and has to cast it back to List<School>.
                            list = Util.getList(
                                    School.class, response);
                            // School and grade lookups pass the bare list, while the student
                            // lookups below wrap their list in an event object.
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

    // 获取年级列表
    public void getGradeList(final Callback callback) {
        JsonObject m = new JsonObject();
        // Sends the same paging shape as getSchoolList but under the doMySysAction handler, with
        // dest StuGrade.
        m.addProperty("action", "doMySysAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "StuGrade");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("pageSize", 50000);
        param.add("page", pagejo);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            List<StuGrade> list = new ArrayList<StuGrade>();
                            list = Util.getList(
                                    StuGrade.class, response);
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

    // 获取班级列表
    public void getClassList(String schoolid, String gradeid,
                             final Callback callback) {
        // Adds a limite object beside the parameter object; the paging settings go in parameter
        // and the filter fields go in limite.
        JsonObject m = new JsonObject();
        m.addProperty("action", "doMySysAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "StuClass");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("pageSize", 50000);
        param.add("page", pagejo);
        m.add("parameter", param);
        // Both filter values go in as strings. Gson's addProperty stores a null String as
        // JsonNull, so a null schoolid still sends a school key, with a null value.
        JsonObject limite = new JsonObject();
        limite.addProperty("school", schoolid);
        limite.addProperty("grade", gradeid);
        m.add("limite", limite);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            // The entity type is written with its full name because, without an
                            // import, a bare Class would resolve to java.lang.Class.
                            List<com.valtazo.bean.entity.Class> list = new ArrayList<com.valtazo.bean.entity.Class>();
                            list = Util.getList(
                                    com.valtazo.bean.entity.Class.class, response);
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

    // 获取单个班级的所有学生  (不用分页)
    public void getOneClassStudentList(String courseid, String classid,
                                       final Callback callback) {

        // The courseid goes in parameter with the paging settings, while the class id and the
        // status code "1" go in limite as filters.
        JsonObject m = new JsonObject();
        m.addProperty("action", "studentAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "Student");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("pageSize", 50000);
        param.add("page", pagejo);
        param.addProperty("courseid", courseid);
        m.add("parameter", param);
        JsonObject limite = new JsonObject();
        limite.addProperty("myclass", classid);
        limite.addProperty("status", "1");
        m.add("limite", limite);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            ArrayList<Student> list = new ArrayList<Student>();
                            // The cast succeeds only if Util.getList returns an ArrayList; any
                            // other List type throws ClassCastException at this point.
                            list = (ArrayList<Student>) Util.getList(
                                    Student.class, response);
                            // No page count or next-page flag is set here, because the single
                            // 50000-row request is treated as the whole class.
                            ManageStudentEvent event = new ManageStudentEvent(
                                    list);
                            callback.success(event);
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

    // 加入学生在本课的权限
    public void addStudentInCourse(String courseid, List<String> studentids,
                                   final Callback callback) {
        // Request that grants a list of students access to one course through the savestudent
        // operation.
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "savestudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        // The argument is a char, so Gson stores it as a one-character JSON string: the key type
        // is sent as "2", not as the number 2.
        param.addProperty("type", '2');
        param.addProperty("courseid", courseid);
        // Ids are copied in list order, and duplicates are kept. An empty list sends an empty
        // array, and a null list throws NullPointerException in the for-each before any request is
        // made.
        JsonArray ids = new JsonArray();
        for (String s : studentids) {
            ids.add(s);
        }
        param.add("ids", ids);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            // Only the outcome matters here: the callback gets Boolean true and
                            // nothing from the reply body is read.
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

    // 删除学生在本课的权限
    public void deleteStudentInCourse(String courseid, List<String> studentids,
                                      final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        // Unlike savestudent, the delstudent request carries no type field, only the courseid and
        // the ids.
        m.addProperty("operation", "delstudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        param.addProperty("courseid", courseid);
        JsonArray ids = new JsonArray();
        for (String s : studentids) {
            ids.add(s);
        }
        param.add("ids", ids);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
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

    // 删除所有学生在本课权限
    public void deleteAllStudentInCourse(String courseid,
                                         final Callback callback) {
        // The delall operation names no students; the request carries only the courseid, so every
        // student link for that course is targeted.
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "delall");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        param.addProperty("courseid", courseid);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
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

    // 得到在本课的学生列表
    public void getStudentInCoursePageList(final Page page, String courseid,
                                           String classid, final Callback callback) {
        // Paged query for the students of a course. Unlike the other student lookups, it uses the
        // caller's Page object and returns extra paging information.
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "liststudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();

        JsonObject pagejo = new JsonObject();
        // curPage is sent as a string by concatenation, for example 3 becomes "3", while pageSize
        // stays a JSON number.
        pagejo.addProperty("curPage", page.getCurPage() + "");
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);

        // Here the courseid is a filter in limite, with status "0"; the wait-check query below
        // asks for status "1" with the same operation.
        JsonObject limite = new JsonObject();
        limite.addProperty("courseid", courseid);
        limite.addProperty("status", "0");
        // A null classid or the literal "all" leaves myclass out, so the server gets no class
        // filter. For example, "all" sends only courseid and status.
        if (classid != null && !classid.equals("all")) {
            limite.addProperty("myclass", classid);
        }
        m.add("limite", limite);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            ArrayList<Student> list = new ArrayList<Student>();
                            list = (ArrayList<Student>) Util.getList(
                                    Student.class, response);
                            // The data member has to be present, since data.has is called on it
                            // without a null check and no try block surrounds this callback.
                            JsonObject data = response.getAsJsonObject("data");

                            ManageStudentEvent event = new ManageStudentEvent(
                                    list);
                            // The total row count comes from data.page.count when that object
                            // exists; otherwise allStudentsSize keeps whatever value the event
                            // started with.
                            if (data.has("page")) {
                                event.setAllStudentsSize(data.getAsJsonObject("page").get("count").getAsInt());
                            }

                            // The next-page flag is worked out by CommonUtils.isNextPage from the
                            // requested page and the reply data, and is stored on the event's
                            // public NEXTPAGE field.
                            event.NEXTPAGE = CommonUtils.isNextPage(page, data);

                            // The shape of the result depends on the requested page size. A size
                            // equal to Page.getDefaultSize() or to 100 gives the whole event, with
                            // count and NEXTPAGE. Any other size, for example 50 when that is not
                            // the default, gives only event.stulist. When a non-null callback
                            // reaches the else-if, its test always holds.
                            if (callback != null
                                    && (page.getPageSize() == Page.getDefaultSize() || page.getPageSize() == 100)) {
                                callback.success(event);
                            } else if (callback != null
                                    && page.getPageSize() != Page.getDefaultSize()) {
                                callback.success(event.stulist);
                            }
                        } else {
                            // This method alone checks callback for null in every path, so it can
                            // be called without a listener; the other methods would throw
                            // NullPointerException there.
                            if (callback != null) {
                                callback.fail();
                            }
                        }
                    }

                    @Override
                    public void fail() {
                        if (callback != null) {
                            callback.fail();
                        }
                    }

                });
    }

    // 获取等待审核的学生
    public void getStudentWaitCheckPageList(final Page page, String courseid,
                                            final Callback callback) {
        // Lists the students waiting for approval in a course. The courseid is sent twice, once in
        // parameter and once as a limite filter, alongside status "1".
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "liststudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", page.getCurPage() + "");
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        param.addProperty("courseid", courseid);
        m.add("parameter", param);
        JsonObject limite = new JsonObject();
        limite.addProperty("courseid", courseid);
        limite.addProperty("status", "1");
        m.add("limite", limite);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        // The try wraps all parsing. A missing data member, a bad cast or a
                        // missing page count goes to the catch instead of escaping the callback.
                        try {
                            JsonObject response = (JsonObject) obj;
                            if ("success".equals(response
                                    .get("result").getAsString())) {
                                List<Student> list = new ArrayList<Student>();
                                list = Util.getList(
                                        Student.class, response);
                                JsonObject data = response.getAsJsonObject("data");

                                GetStudentWaitCheckEvent event = new GetStudentWaitCheckEvent(
                                        list);
                                // The same count extraction as the in-course list: data.page.count
                                // is copied only when a page object is present.
                                if (data.has("page")) {
                                    event.setAllStudentsSize(data.getAsJsonObject("page").get("count").getAsInt());
                                }

                                event.NEXTPAGE = CommonUtils.isNextPage(page, data);
                                // The result is a GetStudentWaitCheckEvent rather than a
                                // ManageStudentEvent, so receivers can tell a waiting list from an
                                // in-course list by its type.
                                callback.success(event);
                            } else {
                                callback.fail();
                            }
                        } catch (Exception e) {
                            // Any parsing exception first calls the static MyProgressDialog.close
                            // and then reports fail, so a failed parse does the same cleanup as
                            // before each fail call in the catch blocks.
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

    // 通过审核的学生
    public void passStudentWaitCheck(String courseid, List<String> studentids,
                                     final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        // Approval and denial both use the vertifystudent operation; the op value in parameter,
        // "pass" here, is the only thing that picks between them.
        m.addProperty("operation", "vertifystudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        param.addProperty("op", "pass");
        param.addProperty("courseid", courseid);
        // The ids are added in the given order. An empty list sends an empty array, and a null
        // list throws before the request is built.
        JsonArray ids = new JsonArray();
        for (String id : studentids) {
            ids.add(id);
        }
        param.add("ids", ids);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
                            // The approve request reports only Boolean true on success; the reply
                            // body beyond result is not read.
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

    // 拒绝审核的学生
    public void denyStudentWaitCheck(String courseid, List<String> studentids,
                                     final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "vertifystudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        // Apart from op being "deny", this request is the same as the one built by
        // passStudentWaitCheck.
        param.addProperty("op", "deny");
        param.addProperty("courseid", courseid);
        JsonArray ids = new JsonArray();
        for (String id : studentids) {
            ids.add(id);
        }
        param.add("ids", ids);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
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

    // 获取观摩老师
    public void getGuanmoPageList(String courseid, final Callback callback) {
        // Fetches observing teachers with a fixed first page of up to 10000 rows instead of a
        // caller-supplied Page, and filters limite by courseid and type "2".
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "listguanmo");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", 1);
        pagejo.addProperty("pageSize", 10000);
        param.add("page", pagejo);
        param.addProperty("courseid", courseid);
        m.add("parameter", param);
        JsonObject limite = new JsonObject();
        limite.addProperty("courseid", courseid);
        limite.addProperty("type", "2");
        m.add("limite", limite);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JsonObject response = (JsonObject) obj;
                            if ("success".equals(response
                                    .get("result").getAsString())) {
                                List<Teacher> list = new ArrayList<Teacher>();
                                // Uses the Util.getList overload that takes three extra key names,
                                // "teachers", "names" and "id2name", to build the Teacher list
                                // from the reply.
                                list = Util.getList(
                                        Teacher.class, response, "teachers",
                                        "names", "id2name");
                                JsonObject data = response
                                        .getAsJsonObject("data");
                                // uclist and ulist are read as arrays parallel to the teacher
                                // list, so entry i of each belongs to teacher i. If either array
                                // is shorter than the list, get(i) throws, and the catch below
                                // turns that into fail.
                                JsonArray ucjo = data.getAsJsonArray("uclist");
                                JsonArray ujo = data.getAsJsonArray("ulist");
                                for (int i = 0; i < list.size(); i++) {
                                    Teacher t = list.get(i);
                                    // Status 0 sets the label "通过". Every other value sets "拒绝":
                                    // for example, status 1 or 2 both give "拒绝".
                                    int status = ucjo.get(i).getAsJsonObject()
                                            .get("status").getAsInt();
                                    if (status == 0) {
                                        t.setGuanmostatus("通过");
                                    } else {
                                        t.setGuanmostatus("拒绝");
                                    }
                                    // Each teacher's usrid is taken from the usrId member of the
                                    // matching ulist entry, overwriting any value Util.getList may
                                    // have set.
                                    t.setUsrid(ujo.get(i).getAsJsonObject()
                                            .get("usrId").getAsString());
                                }
                                callback.success(list);
                            } else {
                                callback.fail();
                            }
                        } catch (Exception e) {
                            // As in the wait-check list, any exception during parsing closes the
                            // progress dialog before the caller is told of the failure.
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

    // 通过观摩老师
    public void passGuanmoTeacher(String courseid, List<String> teacherids,
                                  final Callback callback) {
        // Sends the same vertifystudent request, with op "pass", as passStudentWaitCheck. The
        // teacher ids fill the same ids array, so the server gets no sign of whether they belong
        // to students or teachers.
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "vertifystudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        param.addProperty("op", "pass");
        param.addProperty("courseid", courseid);
        JsonArray ids = new JsonArray();
        for (String id : teacherids) {
            ids.add(id);
        }
        param.add("ids", ids);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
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

    // 拒绝观摩老师
    public void denyGuanmoTeacher(String courseid, List<String> teacherids,
                                  final Callback callback) {
        // The same as denyStudentWaitCheck with teacher ids: vertifystudent with op "deny", and
        // Boolean true on success.
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "vertifystudent");
        m.addProperty("dest", "UserCourse");
        JsonObject param = new JsonObject();
        param.addProperty("op", "deny");
        param.addProperty("courseid", courseid);
        JsonArray ids = new JsonArray();
        for (String id : teacherids) {
            ids.add(id);
        }
        param.add("ids", ids);
        m.add("parameter", param);

        RetrofitManger.getInstance()
                .creat(m, new Callback() {
                    @Override
                    public void success(Object obj) {
                        JsonObject response = (JsonObject) obj;
                        if ("success".equals(response
                                .get("result").getAsString())) {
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
}
