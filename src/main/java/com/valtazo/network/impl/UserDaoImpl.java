/*
 * Sends profile reads and writes for students and teachers to the server and turns the replies
 * into entity objects or simple outcomes for the caller's Callback. Each method builds a JSON
 * envelope with action, operation, dest and a nested parameter object, hands it to
 * RetrofitManger.getInstance().creat, and relays the reply through an anonymous Callback. That
 * relay treats a reply as good only when its "result" field is "success", and forwards transport
 * failures straight to the caller's fail. The write methods check their required fields first and
 * call fail and return before any request is made. The class keeps no fields, so calls do not
 * depend on each other.
 */
package com.valtazo.network.impl;

import android.text.TextUtils;

import com.valtazo.bean.entity.Acatitle;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 本类作用：获取学生或老师个人信息
 */

public class UserDaoImpl {
    /**
     * 获取学生信息
     */
    public void getStudentInfo(String studentid, Callback callback) {
        // The "edit" operation on studentAction is used here to load one student by id, which goes
        // in parameter.id.
        JsonObject m = new JsonObject();
        m.addProperty("action", "studentAction");
        m.addProperty("operation", "edit");
        m.addProperty("dest", "Student");
        JsonObject param = new JsonObject();
        param.addProperty("id", studentid);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                // The try covers the cast and every field lookup, so a reply missing "result" or
                // "data", or holding a non-object where an object is read, ends in the catch
                // instead of escaping the callback.
                try {
                    JsonObject response = (JsonObject) objrst;
                    if ("success".equals(response.get("result").getAsString())) {
                        // Util.getObject builds the Student from the whole reply. The usrId is
                        // then taken from data.user when that object exists. saveStudentInfo sends
                        // usrId as the record id, so a student loaded without a "user" entry may
                        // be refused on save.
                        Student s = Util.getObject(Student.class, response);
                        JsonObject datajo = (JsonObject) response.get("data");

                        if (datajo.has("user")) {
                            JsonObject userjo = datajo.get("user").getAsJsonObject();
                            s.setUsrId(userjo.get("usrId").getAsString());
                        }

                        callback.success(s);
                    } else {
                        callback.fail();
                    }
                } catch (Exception e) {
                    // Only this exception path closes the progress dialog here; the plain fail
                    // branches above and below leave the dialog to the caller.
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
     * 个人信息编辑后提交
     */
    public void saveStudentInfo(Student s, Callback callback) {
        // The "save" operation sends the edited record back. Fields that are null are left out of
        // the parameter object rather than sent as empty values.
        JsonObject m = new JsonObject();
        m.addProperty("action", "studentAction");
        m.addProperty("operation", "save");
        m.addProperty("dest", "Student");
        JsonObject param = new JsonObject();

        // usrId fills both id and oldid, so the record is saved under the same key it was loaded
        // with. A missing usrId or name fails at once with no request sent.
        if (s.getUsrId() != null) {
            param.addProperty("id", s.getUsrId());
            param.addProperty("oldid", s.getUsrId());
        } else {
            callback.fail();
            return;
        }
        if (s.getName() != null) {
            param.addProperty("name", s.getName());
        } else {
            callback.fail();
            return;
        }
        if (s.getGender() != null) {
            // Gender goes out as a string, built by concatenating its value onto an empty string.
            param.addProperty("gender", "" + s.getGender().getValue());
        }
        if (s.getSchool() != null) {
            // School, grade and class are sent only by their ids, not by their names.
            param.addProperty("school", s.getSchool().getId());
        }
        if (s.getGrade() != null) {
            param.addProperty("grade", s.getGrade().getId());
        }
        if (s.getMyclass() != null) {
            param.addProperty("myclass", s.getMyclass().getId());
        }
        if (s.getEnrolltime() != null) {
            param.addProperty("enrolltime", s.getEnrolltime());
        }
        if (s.getEmail() != null) {
            param.addProperty("email", s.getEmail());
        }
        if (s.getTel() != null) {
            param.addProperty("tel", s.getTel());
        }
        if (s.getBirthday() != null) {
            param.addProperty("birthday", s.getBirthday());
        }
        if (s.getParentname() != null) {
            param.addProperty("parentname", s.getParentname());
        }
        if (s.getParenttel() != null) {
            param.addProperty("parenttel", s.getParenttel());
        }
        if (s.getFormer() != null) {
            param.addProperty("former", s.getFormer().getValue());
        }

        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                // Save replies are only checked for the "result" flag, and success always reports
                // Boolean true.
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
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
     * Loads one teacher by id through teacherAction, using the same envelope as getStudentInfo.
     */
    public void getTeacherInfo(String teacherid, Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "teacherAction");
        m.addProperty("operation", "edit");
        m.addProperty("dest", "Teacher");
        JsonObject param = new JsonObject();
        param.addProperty("id", teacherid);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                try {
                    JsonObject response = (JsonObject) objrst;
                    if ("success".equals(response.get("result").getAsString())) {
                        Teacher t = new Teacher();
                        t = Util.getObject(Teacher.class, response);

                        // From data, "subjectlist" holds every candidate subject as objects with
                        // id and name, and "tsids" holds the teacher's chosen ids in one string. A
                        // missing subjectlist or names array throws and is reported as fail below.
                        JsonObject datajo = response.get("data").getAsJsonObject();
                        JsonObject enjo = datajo.getAsJsonObject("entity");
                        JsonArray subjectsjo = datajo.get("subjectlist").getAsJsonArray();
                        JsonArray namesjo = datajo.get("names").getAsJsonArray();
                        JsonObject subjectgroupjo = namesjo.get(5).getAsJsonObject();
                        List<Id2Name> subjects = new ArrayList<Id2Name>();
                        String tsids = null;
                        if (datajo.has("tsids")) {
                            tsids = datajo.get("tsids").getAsString();
                        }
                        // Only subjects whose id occurs as a whole entry in the tsids string are kept. When tsids
                        // is absent or empty the list stays empty but is still set, so the teacher
                        // never keeps subjects from the parsed response.
                        if (!TextUtils.isEmpty(tsids)) {
                            for (int i = 0; i < subjectsjo.size(); i++) {
                                JsonObject subject = subjectsjo.get(i).getAsJsonObject();
                                String id = subject.get("id").getAsString();
                                // Pattern.quote makes the id match literally, and the id must be
                                // bounded by the string's edges or by a character that is neither
                                // a word character nor a hyphen. With tsids "3,12,45", id "12"
                                // matches between commas, while id "1" does not, because the next
                                // character is "2", and "a-12" would not match "12" either.
                                if (Pattern.compile("(^|[^\\w-])" + Pattern.quote(id) + "($|[^\\w-])").matcher(tsids).find()) {
                                    Id2Name id2name = new Id2Name(id, subject.get("name").getAsString());
                                    subjects.add(id2name);
                                }
                            }
                        }
                        t.setSubject(subjects);

                        // Unlike the student load, data.user is required here; without it the
                        // lookup throws and the caller gets fail.
                        JsonObject userjo = datajo.get("user").getAsJsonObject();
                        t.setUsrid(userjo.get("usrId").getAsString());

                        callback.success(t);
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
     * 老师个人信息编辑后提交
     */
    public void saveTeacherInfo(Teacher t, Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "teacherAction");
        m.addProperty("operation", "save");
        m.addProperty("dest", "Teacher");
        JsonObject param = new JsonObject();

        // The teacher save keys the record by getId, sent as both id and oldid; a missing id or
        // name fails before any request.
        if (t.getId() != null) {
            param.addProperty("id", t.getId());
            param.addProperty("oldid", t.getId());
        } else {
            callback.fail();
            return;
        }
        if (t.getName() != null) {
            param.addProperty("name", t.getName());
        } else {
            callback.fail();
            return;
        }
        if (t.getGender() != null) {
            param.addProperty("gender", "" + t.getGender().getValue());
        }
        if (t.getSchool() != null) {
            param.addProperty("school", t.getSchool().getId());
        }
        if (t.getSubjectgroup() != null) {
            param.addProperty("subjectgroup", t.getSubjectgroup().getId());
        }
        if (t.getSubject() != null) {
            // The whole subject list goes out as one value under the key "subjectid", in the form
            // Util.getIds produces.
            param.addProperty("subjectid", Util.getIds(t.getSubject()));
        }
        if (t.getEnrolltime() != null) {
            param.addProperty("enrolltime", t.getEnrolltime());
        }
        if (t.getEmail() != null) {
            param.addProperty("email", t.getEmail());
        }
        if (t.getTel() != null) {
            param.addProperty("tel", t.getTel());
        }
        if (t.getAcatitle() != null) {
            param.addProperty("acatitle", t.getAcatitle().getId());
        }
        if (t.getFengge() != null) {
            param.addProperty("fengge", t.getFengge());
        }
        if (t.getInfo() != null) {
            param.addProperty("info", t.getInfo());
        }
        if (t.getQqnum() != null) {
            param.addProperty("qqnum", t.getQqnum());
        }

        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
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

    public void getAcatitleList(Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "doMySysAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "Acatitle");
        JsonObject param = new JsonObject();
        JsonObject page = new JsonObject();
        // A single page with a size of 5000 is requested, so one call returns at most that many
        // titles.
        page.addProperty("pageSize", 5000);
        param.add("page", page);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
                    List<Acatitle> list = new ArrayList<Acatitle>();
                    // Util.getList maps the reply into Acatitle objects, which are passed to the
                    // caller as a List.
                    list = Util.getList(Acatitle.class, response);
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
     * Saves only a student's photo path, sent with id and oldid set to the same student id. A null
     * id or path fails without a request. This call uses the doMySysAction action, not
     * studentAction.
     */
    public void saveStudentPhoto(String studentid, String photopath, Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "doMySysAction");
        m.addProperty("operation", "save");
        m.addProperty("dest", "Student");
        JsonObject param = new JsonObject();

        if (studentid == null) {
            callback.fail();
            return;
        } else {
            param.addProperty("id", studentid);
            param.addProperty("oldid", studentid);
        }
        if (photopath == null) {
            callback.fail();
            return;
        } else {
            param.addProperty("photo", photopath);
        }

        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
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
     * Teacher counterpart of saveStudentPhoto, sent through teacherAction. It needs both the id
     * and the photo path.
     */
    public void saveTeacherPhoto(String teacherid, String photopath, Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "teacherAction");
        m.addProperty("operation", "save");
        m.addProperty("dest", "Teacher");
        JsonObject param = new JsonObject();

        if (teacherid == null) {
            callback.fail();
            return;
        } else {
            param.addProperty("id", teacherid);
            param.addProperty("oldid", teacherid);
        }
        if (photopath == null) {
            callback.fail();
            return;
        } else {
            param.addProperty("photo", photopath);
        }

        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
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

    public void changeUserPassword(String userid, String oldpassword, String newpassword, Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "myLoginAction");
        m.addProperty("operation", "savepassword");
        m.addProperty("dest", "User");
        JsonObject param = new JsonObject();
        param.addProperty("userid", userid);
        // The new password must be 6 to 12 characters inclusive, checked before anything is sent.
        // For example, "abc12" (5 characters) fails here, while a 12-character password passes.
        if (newpassword == null || newpassword.length() < 6 || newpassword.length() > 12) {
            callback.fail();
            return;
        } else {
            param.addProperty("password", newpassword);
        }
        // The old password is optional and is left out of the request when null.
        if (oldpassword != null) {
            param.addProperty("old", oldpassword);
        }

        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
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
     * Asks the server to change the user's phone number, with the number sent under the key
     * "phone".
     */
    public void changeUserTel(String tel, String sms, Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "HomeCloudService");
        m.addProperty("operation", "modifyTel");
        m.addProperty("dest", "YktUser");
        JsonObject param = new JsonObject();
        param.addProperty("phone", tel);
        // TextUtils.isEmpty treats null and "" alike, so the sms key is only sent when a code was
        // given.
        if (!TextUtils.isEmpty(sms)) {
            param.addProperty("sms", sms);
        }

        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object objrst) {
                JsonObject response = (JsonObject) objrst;
                if ("success".equals(response.get("result").getAsString())) {
                    callback.success(true);
                } else {
                    // A refusal from the server is reported through success with the server's
                    // "info" text, not through fail. Callers must tell Boolean true apart from a
                    // String message; fail only signals a transport failure.
                    callback.success(response.get("info").getAsString());
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }
}
