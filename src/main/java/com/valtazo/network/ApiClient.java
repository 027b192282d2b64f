/*
 * Static facade that screens call to reach the server. Most methods create a fresh DAO from the
 * network.impl package, start one request and turn the DAO's Callback into one of three kinds of
 * result for the caller. Handler-based methods take a Message from the caller's Handler before the
 * request. They set what to 1 for a usable result or 0 otherwise, attach any payload in a Bundle
 * under KEY, and send it only while isGone says the Activity is alive. EventBus-based methods
 * usually stop a SwipeRefreshLayout through onRefreshComplete, stamp the event with pull direction
 * and list type, post it on the default bus, and often close the shared MyProgressDialog. The
 * course-material editing methods instead cast the Context to WeikeActivity and change its adapter
 * rows on the UI thread, once isWieikeFinish confirms the screen can still take the change.
 */
package com.valtazo.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.valtazo.bean.entity.Acatitle;
import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.Comment;
import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.CourseAddPrepare;
import com.valtazo.bean.entity.Dayi;
import com.valtazo.bean.entity.DayiAnswer;
import com.valtazo.bean.entity.DayiResource;
import com.valtazo.bean.entity.Dir;
import com.valtazo.bean.entity.Grade;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.HomeworkReportQuestionRecord;
import com.valtazo.bean.entity.HomeworkTypical;
import com.valtazo.bean.entity.HomeworkTypicalRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Keypoint;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.entity.StuGradesAndSubjects;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.StudentHomework;
import com.valtazo.bean.entity.Subject;
import com.valtazo.bean.entity.SubjectDaLei;
import com.valtazo.bean.entity.SuitangExamQuestion;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.bean.entity.TongjiInfo;
import com.valtazo.bean.entity.Tuisong;
import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.bean.entity.TuisongVisitDetail;
import com.valtazo.bean.entity.TuisongVisitDetailForIP;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeChapter;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.bean.entity.Zhishidian;
import com.valtazo.bean.event.DaoxueEvent;
import com.valtazo.bean.event.GetAcatitleListEvent;
import com.valtazo.bean.event.GetAnswerPutEvent;
import com.valtazo.bean.event.GetChapterListEvent;
import com.valtazo.bean.event.GetCourseMissionEvent;
import com.valtazo.bean.event.GetCourseQuestionEvent;
import com.valtazo.bean.event.GetDayiDetailEvent;
import com.valtazo.bean.event.GetDayiListEvent;
import com.valtazo.bean.event.GetHomeWorkConclusionEvent;
import com.valtazo.bean.event.GetImgPathEvent;
import com.valtazo.bean.event.GetKeypointListEvent;
import com.valtazo.bean.event.GetNotpigaiQuestionRecordEvent;
import com.valtazo.bean.event.GetOpenNotificationEvent;
import com.valtazo.bean.event.GetPushDetailEvent;
import com.valtazo.bean.event.GetQuestionRecordEvent;
import com.valtazo.bean.event.GetShortCommentEvent;
import com.valtazo.bean.event.GetSpinnerEvent;
import com.valtazo.bean.event.GetStudentAnnouncementEvent;
import com.valtazo.bean.event.GetStudentHomeworkEvent;
import com.valtazo.bean.event.GetStudentMessageEvent;
import com.valtazo.bean.event.GetStudentTuisongEvent;
import com.valtazo.bean.event.GetStudentWaitCheckEvent;
import com.valtazo.bean.event.GetTeacherAnnouncementEvent;
import com.valtazo.bean.event.GetTeacherCourseEvent;
import com.valtazo.bean.event.GetTeacherSingleHomeworkEvent;
import com.valtazo.bean.event.GetTeacherWeikeEvent;
import com.valtazo.bean.event.GetTikuQuestionEvent;
import com.valtazo.bean.event.GetWeikeCommentEvent;
import com.valtazo.bean.event.GetWeikeListEvent;
import com.valtazo.bean.event.GetWrongQuestionInfoEvent;
import com.valtazo.bean.event.GetXueduanEvent;
import com.valtazo.bean.event.GetZhanShiHomeworkEvent;
import com.valtazo.bean.event.GetZhishidianListEvent;
import com.valtazo.bean.event.GetZhuguanListEvent;
import com.valtazo.bean.event.ManageStudentEvent;
import com.valtazo.bean.event.TypecialHomeWorkEvent;
import com.valtazo.bean.event.UniversalResultEvent;
import com.valtazo.bean.event.UnreadEvent;
import com.valtazo.bean.event.UserInfoEvent;
import com.valtazo.dayianswer.DayiModel;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.ChapterDaoImpl;
import com.valtazo.network.impl.CourseDaoImpl;
import com.valtazo.network.impl.DaoxueDaoImpl;
import com.valtazo.network.impl.DayiDaoImpl;
import com.valtazo.network.impl.HomeworkDaoImpl;
import com.valtazo.network.impl.HomeworkReportDaoImpl;
import com.valtazo.network.impl.HomeworkTypicalDaoImpl;
import com.valtazo.network.impl.LoginDaoImpl;
import com.valtazo.network.impl.MsgDaoImpl;
import com.valtazo.network.impl.ResourceDaoImpl;
import com.valtazo.network.impl.StudentManageDaoImpl;
import com.valtazo.network.impl.TuisongDaoImpl;
import com.valtazo.network.impl.UserDaoImpl;
import com.valtazo.network.impl.WeikeDaoImpl;
import com.valtazo.online.entity.Group;
import com.valtazo.online.entity.event.GetGroupListEvent;
import com.valtazo.online.network.impl.ClassroomDaoImpl;
import com.valtazo.paint.multi.model.PigaiHomeworkEvent;
import com.valtazo.paint.multi.model.ToastEvent;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.savecourse.weike.WeikeAdapter;
import com.valtazo.savecourse.weike.question.QuestionActivity;
import com.valtazo.selectCourse.entity.GetCommentEvent;
import com.valtazo.selectCourse.entity.GetCoureseListEvent;
import com.valtazo.selectCourse.entity.SearchCoureseEntity;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;
import com.valtazo.utils.JSONUtil;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, and the class keeps no instance or mutable static state of its own. The
 * only shared inputs are the constant KEY and values read from Constants, such as
 * Constants.courseid.
 */
public class ApiClient {
    /**
     * Bundle key for the main payload of Handler messages, whether a list, an entity or a server
     * text, so a receiver reads msg.getData() with this same constant. Extra values such as
     * "type", "filename" or the unread counters sit beside it under their own names.
     */
    public static final String KEY = "key";

    /**
     * Casts the Context to Activity, so only an Activity may be passed; an application Context
     * would throw ClassCastException. The toast is queued with runOnUiThread, so this can be
     * called from inside a network callback without the caller switching threads first.
     */
    public static void showToast(final Context context, final String content) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(context, content);
            }
        });
    }

    /**
     * 用户登录
     *
     * @param callback
     */
    public static void login(final Callback callback) {
        // Wraps the caller's callback and relays each of the three methods one-for-one: success,
        // the no-argument fail and fail(Object). A failure that carries data from the DAO
        // therefore reaches the caller with that data intact.
        new LoginDaoImpl().login(new Callback() {
            @Override
            public void success(Object datas) {
                callback.success(datas)
                ;
            }

            @Override
            public void fail() {
                callback.fail();
            }

            @Override
            public void fail(Object datas) {
                callback.fail(datas)
                ;
            }
        });
    }

    /**
     * 获取学校信息
     *
     * @param callback
     */
    public static void getSchoolInfo(final Callback callback) {
        // No wrapping here: the caller's callback goes straight to the DAO, so whatever the DAO
        // reports, success payload or either fail form, arrives unchanged.
        new LoginDaoImpl().getSchoolInfo(callback);
    }

    /**
     * 从基础数据获取新的学校信息
     *
     * @param callback
     */
    public static void listSchoolsFromJCSJ(final Callback callback) {
        // Same direct hand-over as getSchoolInfo, only against the school-listing endpoint of the
        // same LoginDaoImpl, so the caller sees the DAO's own callback calls.
        new LoginDaoImpl().listSchoolFromJCSJ(callback);
    }

    /**
     * 手机注册
     *
     * @param sms
     * @param rolertype
     * @param phonecode
     * @param nickname
     * @param password
     * @param callback
     */
    public static void register(String sms, String rolertype, String phonecode, String nickname, String password, @NonNull final Callback callback) {
        // The wrapper relays success with its payload and the no-argument fail. Only these two
        // methods of the caller's callback are invoked from here, so a caller that also overrides
        // fail(Object) will not get it through this path.
        new LoginDaoImpl().register(sms, rolertype, phonecode, nickname, password, new Callback() {
            @Override
            public void success(Object datas) {
                callback.success(datas);
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * 手机发送验证码
     *
     * @param phonecode
     * @param nickname
     * @param password
     * @param callback
     */
    public static void getPhoneCode(String phonecode, String nickname, String password, @NonNull final Callback callback) {
        // Same two-method relay as register, with the phone number, nickname and password passed
        // to the DAO unchanged. The caller's success receives whatever payload the DAO produced.
        new LoginDaoImpl().getPhoneCode(phonecode, nickname, password, new Callback() {
            @Override
            public void success(Object datas) {
                callback.success(datas);
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }


    /**
     * 获取验证码图片
     *
     * @param callback
     */
    public static void getYZImageCode(@NonNull final Callback callback) {
        // Fetches the image code through the same two-method relay: success carries the DAO's
        // payload and failure calls the no-argument fail.
        new LoginDaoImpl().getYZImageCode(new Callback() {
            @Override
            public void success(Object datas) {
                callback.success(datas);
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }


    /**
     * 向手机发送验证码
     *
     * @param name
     * @param code
     * @param callback
     */
    public static void getYZPhoneCode(String name, String code, @NonNull final Callback callback) {
        // Requests a code to be sent to a phone, passing name and code through unchanged; only
        // success and the no-argument fail are relayed to the caller.
        new LoginDaoImpl().getYZPhoneCode(name, code, new Callback() {
            @Override
            public void success(Object datas) {
                callback.success(datas);
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }


    /**
     * 手机重设密码
     *
     * @param name
     * @param code
     * @param phonecode
     * @param pwd
     * @param callback
     */
    public static void phoneChangePwd(String name, String code, String phonecode, String pwd, @NonNull final Callback callback) {
        // Resets the password with name, code, phone code and new password. The result reaches the
        // caller through the same two-method relay used by the other registration calls.
        new LoginDaoImpl().phoneChangePwd(name, code, phonecode, pwd, new Callback() {
            @Override
            public void success(Object datas) {
                callback.success(datas);
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * 获取章节列表
     *
     * @param activity
     * @param rHandler
     * @param courseid
     */
    public static void getChapterList(Activity activity, Handler rHandler, String courseid) {
        // The Message is obtained from rHandler before the request starts, so the callback only
        // fills in what and data. what=1 means the Bundle holds the chapter list under KEY; what=0
        // means failure or a null result.
        final Message msg = rHandler.obtainMessage();

        new ChapterDaoImpl().getList(courseid, new Callback() {

            public void success(Object datas) {
                // The progress dialog is closed on the success path only; the fail path below
                // leaves it as it was, so a caller that opened it must close it on failure.
                MyProgressDialog.close();
                // Any non-null result counts as success and is cast to a chapter list. An empty
                // list therefore still gives what=1 with an empty list under KEY, unlike the
                // course and class lists below, which treat empty as what=0.
                if (datas != null) {
                    ArrayList<Chapter> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                // When the Activity is null or finishing, the message is dropped instead of sent,
                // so the Handler never runs for a screen that is closing. Every Handler-based
                // method below repeats this guard in both callbacks.
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 获取老师课程
     */
    public static void getTeacherCourseList() {
        // EventBus variant with no Handler: the raw result is cast to a course list and posted as
        // GetTeacherCourseEvent. On failure nothing is posted and only the dialog is closed, so
        // subscribers keep whatever list they last received. saveCourse and updateCourse call this
        // to refresh the list after an edit.
        new CourseDaoImpl().getTeacherCourseList(new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ArrayList<Course> q_list = (ArrayList) datas;
                EventBus.getDefault().post(new GetTeacherCourseEvent(q_list));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取老师课程
     *
     * @param rHandler
     * @param activity
     */
    public static void getTeacherCourseList(Handler rHandler, Activity activity) {
        // Handler variant of the same request. what=1 only for a non-empty ArrayList, so a teacher
        // with no courses is reported exactly like a network failure, with what=0 and no Bundle.
        final Message msg = rHandler.obtainMessage();
        new CourseDaoImpl().getTeacherCourseList(new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<Course> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取课程(学生)
     */
    public static void getStudentCourseList() {
        // Student courses are posted as GetTeacherCourseEvent as well, so one subscriber can serve
        // both roles. A result that is not an ArrayList is skipped without posting, and joinCourse
        // and joinCourseFromcode call this to refresh after joining.
        new CourseDaoImpl().getStudentCourseList(new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                if (datas instanceof ArrayList) {
                    ArrayList<Course> q_list = (ArrayList) datas;
                    EventBus.getDefault().post(new GetTeacherCourseEvent(q_list));
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取课程
     *
     * @param courseid
     * @param rHandler
     * @param activity
     */
    public static void getCourse(String courseid, Handler rHandler, Activity activity) {
        // Single-course lookup: what=1 only when the DAO returns a Course instance, which is
        // stored under KEY. Any other payload, including null, gives what=0.
        final Message msg = rHandler.obtainMessage();
        new CourseDaoImpl().getCourse(courseid, new Callback() {

            @Override
            public void success(Object datas) {
                if (datas instanceof Course) {
                    Course course = (Course) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, course);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 获取课程内各模块的未读消息数
     *
     * @param courseID 课程ID
     */
    public static void getCourseUnreadCount(String courseID, Handler rHandler, Activity activity) {
        // The unread counters are not stored under KEY. Each one is read from the JSON object with
        // JSONUtil.getInt and put under its own name, weike, notification, homeworkTheme or
        // homeworkNormal, so the receiver must read those four keys.
        final Message msg = rHandler.obtainMessage();
        new CourseDaoImpl().getCourseUnreadCount(courseID, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof JsonObject) {
                    // what is set to 1 as soon as the payload is known to be a JsonObject. The
                    // Bundle of counters is filled and attached before sending, so the receiver
                    // sees both together.
                    msg.what = 1;
                    JsonObject object = (JsonObject) datas;
                    Bundle unread = new Bundle();
                    unread.putInt("weike", JSONUtil.getInt(object, "weike"));
                    unread.putInt("notification", JSONUtil.getInt(object, "notification"));
                    unread.putInt("homeworkTheme", JSONUtil.getInt(object, "homeworkTheme"));
                    unread.putInt("homeworkNormal", JSONUtil.getInt(object, "homeworkNormal"));
                    msg.setData(unread);
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取课程活动内容
     *
     * @param courseID
     * @param fragmentID
     */
    public static void getCourseOpenNotification(String courseID, final String fragmentID) {
        // The fragment ID is put on the event before the request, so when several fragments listen
        // for GetOpenNotificationEvent each can ignore replies tagged for another. The same event
        // object is filled in and posted on either outcome.
        final GetOpenNotificationEvent event = new GetOpenNotificationEvent();
        event.setUID(fragmentID);
        new CourseDaoImpl().getCourseOpenNotification(courseID, new Callback() {
            @Override
            public void success(Object obj) {
                // A JsonObject result is read as a top-level info text plus a nested data object
                // holding Title, SiteName and URL strings. Any other payload marks the event
                // unsuccessful but still posts it.
                if (obj instanceof JsonObject) {
                    event.setSuccess(true);
                    JsonObject ret = (JsonObject) obj;
                    event.setText(ret.get("info").getAsString());

                    JsonObject data = ret.getAsJsonObject("data");
                    event.setTitle(data.get("Title").getAsString());
                    event.setSite(data.get("SiteName").getAsString());
                    event.setURL(data.get("URL").getAsString());
                } else {
                    event.setSuccess(false);
                }
                // The event is posted before the progress dialog closes, on both the success and
                // fail paths, so a subscriber always gets exactly one reply per call.
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }

            @Override
            public void fail() {
                event.setSuccess(false);
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取课本活动内容
     *
     * @param weikeID
     */
    public static void getWeikeOpenNotification(String weikeID) {
        // Same parsing and posting as getCourseOpenNotification, but the event gets no UID, so a
        // subscriber filtering on UID cannot tell these replies apart by that field.
        final GetOpenNotificationEvent event = new GetOpenNotificationEvent();
        new WeikeDaoImpl().getWeikeOpenNotification(weikeID, new Callback() {
            @Override
            public void success(Object obj) {
                if (obj instanceof JsonObject) {
                    event.setSuccess(true);
                    JsonObject ret = (JsonObject) obj;
                    event.setText(ret.get("info").getAsString());

                    JsonObject data = ret.getAsJsonObject("data");
                    event.setTitle(data.get("Title").getAsString());
                    event.setSite(data.get("SiteName").getAsString());
                    event.setURL(data.get("URL").getAsString());
                } else {
                    event.setSuccess(false);
                }
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }

            @Override
            public void fail() {
                event.setSuccess(false);
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取课程任务信息
     *
     * @param event 事件（包含课程ID）
     */
    public static void getCourseMissionInfo(final GetCourseMissionEvent event) {
        // The caller's event is handed to the DAO, which fills it in. Success reposts that same
        // object unchanged, so its success flag is whatever the DAO left; failure sets success to
        // false first. Either way the caller's own instance comes back on the bus.
        new CourseDaoImpl().getCourseMission(event, new Callback() {
            @Override
            public void success(Object obj) {
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail() {
                event.setSuccess(false);
                EventBus.getDefault().post(event);
            }
        });
    }


    /**
     * 获取老师单次作业
     *
     * @param courseid
     * @param chapterid
     * @param refreshView
     * @param type
     * @param pulldown
     */
    public static void getTeacherSingleHomeworkPageList(String courseid, String chapterid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {

        // Teacher single-homework page: the spinner is stopped first, then the DAO's event is
        // tagged and posted. It is posted only if ListUtil reports it non-empty, so an empty page
        // posts nothing, and on failure the spinner stop is the only effect.
        new HomeworkDaoImpl().getTeacherSingleHomeworkPageList(new Page(currPage), courseid, chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetTeacherSingleHomeworkEvent event = (GetTeacherSingleHomeworkEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    // PULLDOWN and type are copied from the arguments onto the event, so the
                    // subscriber can tell which request and which load direction this page
                    // answers.
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });

    }

    /**
     * 获取老师课后作业
     *
     * @param courseid
     * @param chapterid
     * @param refreshView
     * @param type
     * @param pulldown
     */
    public static void getTeacherKehouHomeworkPageList(String courseid, String chapterid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {
        // Same flow as getTeacherSingleHomeworkPageList against the after-class endpoint. Both
        // post GetTeacherSingleHomeworkEvent, so the type argument is what lets a shared
        // subscriber tell the two lists apart.
        new HomeworkDaoImpl().getTeacherKehouHomeworkPageList(new Page(currPage), courseid, chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetTeacherSingleHomeworkEvent event = (GetTeacherSingleHomeworkEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }


    /**
     * 获取班级
     *
     * @param hwid
     * @param rHandler
     * @param activity
     */
    public static void getHomeworkClasses(String hwid, Handler rHandler, Activity activity) {
        // The class list goes under KEY only when it is a non-empty ArrayList. An empty result is
        // reported as what=0, the same as a failed request.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().getHomeworkClasses(hwid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<Class> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * 老师获取作业学生列表(学生列表，未批列表)
     *
     * @param hwid
     * @param classid
     * @param type
     * @param rHandler
     * @param activity
     */
    public static void getTeacherHomeworkRecordList(String hwid, String classid, final int type, Handler rHandler, Activity activity) {
        // Unlike most list calls, any ArrayList, even an empty one, gives what=1. The caller's
        // type is echoed into the Bundle next to the list.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().getTeacherHomeworkRecordList(hwid, classid, type, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList) {
                    ArrayList<HomeworkRecord> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    // type travels with the reply, so one Handler serving both record lists knows
                    // which list arrived. It is only present on success.
                    bundle.putInt("type", type);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Shared guard used before every rHandler.sendMessage in this class. It returns true for a
     * null Activity or one whose isFinishing() is true, and the calling callback then drops its
     * message.
     */
    public static boolean isGone(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取课后作业填空题
     *
     * @param hwid
     * @param usrid
     * @param rHandler
     * @param activity
     */
    public static void getKehouHomeworkQuestionRecordList(String hwid, String usrid, Handler rHandler, Activity activity) {

        // Any ArrayList result gives what=1, even when empty, and the progress dialog is closed on
        // success only. This variant reports through the Handler; the overload below takes a
        // HomeworkRecord and posts an event instead.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().getKehouHomeworkQuestionRecordList(hwid, usrid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                if (datas instanceof ArrayList) {
                    ArrayList<QuestionRecord> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取课后作业填空题
     *
     * @param hwr
     */
    public static void getKehouHomeworkQuestionRecordList(final HomeworkRecord hwr) {
        // EventBus overload: the HomeworkRecord is sent with the result, so a subscriber handling
        // several records can match the reply. The homework id and user id for the request are
        // read from the record before the call.
        new HomeworkDaoImpl().getKehouHomeworkQuestionRecordList(hwr.getHomeworkid(), hwr.getUsrId(), new Callback() {
            @Override
            public void success(Object datas) {
                ArrayList<QuestionRecord> q_list = (ArrayList) datas;
                EventBus.getDefault().post(new GetQuestionRecordEvent(hwr, q_list));
            }

            @Override
            public void fail() {
                // Failure still posts a GetQuestionRecordEvent, with a null list, so subscribers
                // can end a wait instead of hearing nothing.
                EventBus.getDefault().post(new GetQuestionRecordEvent(hwr, null));
            }
        });
    }

    /**
     * 获取课前、单次任务填空题
     *
     * @param hwrecordid
     * @param qid
     * @param rHandler
     * @param activity
     */
    public static void getSingleHomeworkQuestionRecordList(String hwrecordid, String qid, Handler rHandler, Activity activity) {
        // Single-record lookup by homework-record id and question id. what=1 only when the DAO
        // returns one QuestionRecord, which is stored under KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().getSingleHomeworkQuestionRecordList(hwrecordid, qid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof QuestionRecord) {
                    QuestionRecord qr = (QuestionRecord) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, qr);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 老师批量评语
     *
     * @param hwid
     * @param hwrlist
     * @param comment
     * @param rHandler
     * @param activity
     */
    public static void writeCommentAll(String hwid, List<HomeworkRecord> hwrlist, String comment, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().writeCommentAll(hwid, hwrlist, comment, new Callback() {
            @Override
            public void success(Object datas) {
                // Boolean-result pattern: result starts false and only a Boolean payload can
                // replace it. Only a literal true gives what=1; false, any other payload and the
                // fail path all give what=0, with no Bundle. The receiver therefore cannot tell a
                // rejected request from a failed connection.
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 删除错题组成员
     *
     * @param hwtpr_id
     * @param rHandler
     * @param activity
     */
    public static void delHomeworkTypicalRecord(final String hwtpr_id, Handler rHandler, Activity activity) {
        // Same Boolean pattern as writeCommentAll: only a true result sends what=1, and no data is
        // attached in either case.
        final Message msg = rHandler.obtainMessage();

        new HomeworkTypicalDaoImpl().delHomeworkTypicalRecord(hwtpr_id, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 删除错题组
     *
     * @param hwt_id
     */
    public static void delHomeworkTypical(final String hwt_id, Handler rHandler, Activity activity) {
        // Deleting a whole group uses the same Boolean pattern as deleting one member above.
        // what=1 only for a true result; everything else sends what=0.
        final Message msg = rHandler.obtainMessage();

        new HomeworkTypicalDaoImpl().delHomeworkTypical(hwt_id, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 向错题组增加成员
     *
     * @param hwtpid
     * @param hwtprlist
     */
    public static void addHomeworkTypicalRecord(String hwtpid, HomeworkTypicalRecord hwtprlist, Handler rHandler, Activity activity) {
        // Adds one record to the group identified by hwtpid. The DAO's Boolean decides what, and
        // non-Boolean payloads count as failure.
        final Message msg = rHandler.obtainMessage();

        new HomeworkTypicalDaoImpl().addHomeworkTypicalRecord(hwtpid, hwtprlist, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 批量催交作业
     *
     * @param userids
     * @param hw
     */
    public static void cuijiaoHomework(List<String> userids, Homework hw, Handler rHandler, Activity activity) {
        // The user ids and the Homework go to the DAO unchanged. Only a true Boolean gives what=1;
        // there is no per-user outcome in the message.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().cuijiaoHomework(userids, hw, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 作业错题组列表
     *
     * @param currPage
     * @param courseid
     * @param optype
     * @param chapterid
     * @param refreshView
     * @param pulldown
     */
    public static void getHomeworkTypicalPageList(int currPage, String courseid, final int optype, String chapterid, final SwipeRefreshLayout refreshView, final boolean pulldown) {
        // Unlike most paged lists here, the event is posted without an emptiness check, so an
        // empty page still reaches the subscriber. PULLDOWN and type are set first.
        new HomeworkTypicalDaoImpl().getHomeworkTypicalPageList(new Page(currPage), courseid, optype, chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                TypecialHomeWorkEvent event = (TypecialHomeWorkEvent) datas;
                event.PULLDOWN = pulldown;
                // type is the numeric optype turned into text, so optype 2 arrives as "2"; a
                // subscriber comparing with string constants must use that form.
                event.type = optype + "";
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取老师公告列表(课程公告)
     *
     * @param courseid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     */
    public static void getTeacherAnnouncementPageList(String courseid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {
        // Teacher announcement page: stop the spinner, then tag and post the DAO's
        // GetTeacherAnnouncementEvent only when ListUtil reports it non-empty.
        new MsgDaoImpl().getTeacherAnnouncementPageList(new Page(currPage), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetTeacherAnnouncementEvent event = (GetTeacherAnnouncementEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取学生公告列表(课程公告)
     *
     * @param courseid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     * @param adapter
     */
    public static void getStudentAnnouncementPageList(String courseid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown, final BaseRefreshAdapter adapter) {
        // Student side of the announcement list, with the same stop-tag-post order. An empty page
        // is not posted, so the subscriber sees no event for it.
        new MsgDaoImpl().getStudentAnnouncementPageList(new Page(currPage), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetStudentAnnouncementEvent event = (GetStudentAnnouncementEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取单个公告信息(课程公告)
     *
     * @param annid
     * @param rHandler
     * @param activity
     */
    public static void getSingleAnnouncement(String annid, Handler rHandler, Activity activity) {
        // Single announcement: what=1 only when an Announcement instance comes back, stored under
        // KEY.
        final Message msg = rHandler.obtainMessage();
        new MsgDaoImpl().getSingleAnnouncement(annid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Announcement) {
                    Announcement announcement = (Announcement) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, announcement);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取学生消息列表
     *
     * @param courseid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     * @param adapter
     */
    public static void getStudentMessagePageList(String courseid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown, final BaseRefreshAdapter adapter) {
        // The spinner is stopped twice, through onRefreshComplete and directly with
        // setRefreshing(false), before the page is inspected. The adapter footer then follows the
        // page: shown when the page has items, hidden when it is empty.
        new MsgDaoImpl().getStudentMessagePageList(new Page(currPage), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                ApiClient.onRefreshComplete(refreshView);
                refreshView.setRefreshing(false);
                GetStudentMessageEvent event = (GetStudentMessageEvent) datas;
                // Only a non-empty page is posted. An empty one changes just the footer, so the
                // subscriber's list stays as it was.
                if (ListUtil.isNotEmpty(event)) {
                    adapter.isShowFooter(true);
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                } else {
                    adapter.isShowFooter(false);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 保存公告(课程公告)
     *
     * @param ann
     * @param classid
     * @param rHandler
     * @param activity
     */
    public static void saveSingleAnnouncement(Announcement ann, String classid, Handler rHandler, Activity activity) {
        // Saves an announcement for the given class. Only a true Boolean gives what=1; any other
        // outcome gives what=0.
        final Message msg = rHandler.obtainMessage();
        new MsgDaoImpl().saveSingleAnnouncement(ann, classid, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 把填空题加入到作业错题组
     */
    public static void addToHomeworkTypical(HomeworkRecord hwr, String questionid, int optype, Handler rHandler, Activity activity) {
        // Adds one question of the record to the group with the given optype. Boolean pattern:
        // only true maps to what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkTypicalDaoImpl().addToHomeworkTypical(hwr, questionid, optype, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 原笔迹上传图片
     *
     * @param qr
     * @param base64String
     * @param rHandler
     * @param activity
     */
    public static void getYuanbijiImg(QuestionRecord qr, String base64String, Handler rHandler, Activity activity) {
        // The image is sent as a Base64 string together with the question record. A Resource
        // without an id is treated as failure, so what=1 guarantees that the Resource under KEY
        // has an id.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().getYuanbijiImg(qr, base64String, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Resource) {
                    Resource o = (Resource) datas;
                    // A null id, or a payload that is not a Resource, gives what=0 with no Bundle.
                    if (o.getId() == null) {
                        msg.what = 0;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(KEY, o);
                        msg.setData(bundle);
                        msg.what = 1;
                    }
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 原笔迹上传图片,形式二
     *
     * @param qr
     * @param base64String
     * @param rHandler
     * @param activity
     */
    public static void getYuanbijiImg(QuestionRecord qr, String base64String, String filename, Handler rHandler, Activity activity) {
        // Same upload and id check as the overload above. The caller's filename is echoed back
        // under "filename" on success, so the Handler knows which of several uploads finished.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().getYuanbijiImg(qr, base64String, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Resource) {
                    Resource o = (Resource) datas;
                    if (o.getId() == null) {
                        msg.what = 0;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(KEY, o);
                        bundle.putString("filename", filename);
                        msg.setData(bundle);
                        msg.what = 1;
                    }
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 完成课后作业
     *
     * @param hwid
     * @param studentid
     * @param rHandler
     * @param activity
     */
    public static void doStudentKehouHomework(String hwid, String studentid, Handler rHandler, Activity activity) {
        // Starts an after-class homework for a student. what=1 only for a non-empty list of
        // question records under KEY; an empty list counts as failure.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().doStudentKehouHomework(hwid, studentid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<QuestionRecord> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 保存课后作业
     *
     * @param hw
     * @param qrlist
     * @param rHandler
     * @param activity
     */
    public static void saveStudentKehouHomework(StudentHomework hw, List<QuestionRecord> qrlist, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().saveStudentKehouHomework(hw, qrlist, new Callback() {
            @Override
            public void success(Object datas) {
                // Three outcomes: true gives what=1, false gives what=0, and a String gives what=0
                // with that text under KEY. Any other payload sends the message with what left as
                // obtained and no data.
                if (datas instanceof Boolean) {
                    boolean result = (Boolean) datas;
                    if (result) {
                        msg.what = 1;
                    } else {
                        msg.what = 0;
                    }
                } else if (datas instanceof String) {
                    // The text is kept, so the receiver can show why the save was refused instead
                    // of a generic error.
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY, datas.toString());
                    msg.what = 0;
                    msg.setData(bundle);
                }

                // The send happens once after the type checks, so each branch above only prepares
                // the message.
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }


            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 提交课后作业
     *
     * @param hw
     * @param qrlist
     * @param rHandler
     * @param activity
     */
    public static void commitStudentKehouHomework(StudentHomework hw, List<QuestionRecord> qrlist, Handler rHandler, Activity activity) {
        // Commit follows exactly the same result mapping as save: true, false or a String text
        // under KEY.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().commitStudentKehouHomework(hw, qrlist, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Boolean) {
                    boolean result = (Boolean) datas;
                    if (result) {
                        msg.what = 1;
                    } else {
                        msg.what = 0;
                    }
                } else if (datas instanceof String) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY, datas.toString());
                    msg.what = 0;
                    msg.setData(bundle);
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }


            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 获取推送信息
     *
     * @param tuisongid
     * @param rHandler
     * @param activity
     */
    public static void getTuisong(String tuisongid, Handler rHandler, Activity activity) {
        // what=1 only when the DAO returns a TuisongInfo, which is stored under KEY.
        final Message msg = rHandler.obtainMessage();
        new TuisongDaoImpl().getTuisong(tuisongid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof TuisongInfo) {
                    TuisongInfo tuisongInfo = (TuisongInfo) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, tuisongInfo);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 增加阅读数
     *
     * @param courseid
     * @param tsinfo
     */
    public static void addVisitnum(String courseid, TuisongInfo tsinfo) {
        // Fire-and-forget: both callbacks are empty, so the caller gets no signal either way, and
        // nothing is retried.
        new TuisongDaoImpl().addVisitnum(courseid, tsinfo, new Callback() {
            @Override
            public void success(Object datas) {
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 直接获取课本
     *
     * @param weikeid
     * @param rHandler
     * @param activity
     */
    public static void getWeikeInfo(String weikeid, Handler rHandler, Activity activity) {
        // Handler variant: what=1 only for a Weike instance under KEY; any other payload gives
        // what=0.
        final Message msg = rHandler.obtainMessage();
        new WeikeDaoImpl().getWeikeInfo(weikeid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Weike) {
                    Weike weike = (Weike) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, weike);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取课本信息
     */
    public static void getWeikeInfo(String weikeid, Context context) {
        // EventBus variant: the Weike object itself is posted, so subscribers register for Weike
        // rather than a wrapper event. Failure and non-Weike payloads post nothing.
        new WeikeDaoImpl().getWeikeInfo(weikeid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Weike) {
                    Weike weike = (Weike) datas;
                    EventBus.getDefault().post(weike);
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 获取教材列表
     */
    public static void getCourseBookList(String courseID, final String requestID, final Activity activity) {
        // The DAO returns a UniversalResultEvent; requestID is stamped on it, so the subscriber
        // can tell this reply from other UniversalResultEvent replies. Nothing is posted once the
        // Activity is gone.
        new WeikeDaoImpl().getCourseBookList(courseID, new Callback() {
            @Override
            public void success(Object datas) {
                if (!ApiClient.isGone(activity)) {
                    // The cast assumes the DAO always produces a UniversalResultEvent on success.
                    // The request ID is set on it before posting.
                    UniversalResultEvent event = (UniversalResultEvent)datas;
                    event.setRequestID(requestID);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                if (!ApiClient.isGone(activity)) {
                    // On failure the request_error string resource is shown as a toast, but only
                    // while the Activity is alive; no event is posted.
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.request_error));
                }
            }
        });
    }

    /**
     * 获取基础课本章节列表
     */
    public static void getBasicChapterList(String bookID, final String requestID, final Activity activity) {
        // Same requestID tagging and alive-check as getCourseBookList, here for the chapters of
        // one base book.
        new WeikeDaoImpl().getBasicChapterList(bookID, new Callback() {
            @Override
            public void success(Object datas) {
                if (!ApiClient.isGone(activity)) {
                    UniversalResultEvent event = (UniversalResultEvent)datas;
                    event.setRequestID(requestID);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                if (!ApiClient.isGone(activity)) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.request_error));
                }
            }
        });
    }

    /**
     * 从基础教材创建课本章节
     */
    public static void importBasicChapter(JsonElement ids, String courseID, final String requestID, final Activity activity) {
        // The chosen ids go to the DAO as one JsonElement. The reply is tagged with requestID and
        // posted, and failure shows request_error while the Activity lives.
        new WeikeDaoImpl().importBasicChapter(ids, courseID, new Callback() {
            @Override
            public void success(Object datas) {
                if (!ApiClient.isGone(activity)) {
                    UniversalResultEvent event = (UniversalResultEvent)datas;
                    event.setRequestID(requestID);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                if (!ApiClient.isGone(activity)) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.request_error));
                }
            }
        });
    }

    /**
     * 获取老师课本Item列表
     */
    public static void getTeacherWeikeItemList(final Context context, String weikeid) {
        // Posts GetTeacherWeikeEvent with the item list and closes the dialog. On failure only the
        // dialog closes. saveQuestion and addTimuToWeikeItem call this to refresh after editing.
        new WeikeDaoImpl().getTeacherWeikeItemList(weikeid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ArrayList<WeikeItem> lists = (ArrayList) datas;
                EventBus.getDefault().post(new GetTeacherWeikeEvent(lists));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 创建视频内容
     */
    public static void saveVideoWeikeItem(final Context context, String weikeid, String chapterid, String url) {
        // The dialog opens before the request and closes in both callbacks. The adapter change
        // itself runs later on the UI thread.
        MyProgressDialog.show(context);
        new WeikeDaoImpl().saveVideoWeikeItem(weikeid, chapterid, url, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isWieikeFinish is checked inside the UI-thread Runnable, right before
                        // the adapter is touched. The three save*WeikeItem methods differ in the
                        // first addNewModel argument: 0 here, 1 for material, 2 for exam.
                        if (!isWieikeFinish(context)) {
                            ((WeikeActivity) context).getAdapter().addNewModel(0, (WeikeItem) datas);
                        }
                    }
                });

            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 增加考试内容
     */
    public static void saveExamWeikeItem(final Context context, String weikeid, String chapterid, String url) {
        MyProgressDialog.show(context);
        // The DAO takes chapterid before weikeid in this call, the reverse of the video and
        // material calls, so the argument order must follow the DAO method.
        new WeikeDaoImpl().saveExamWeikeItem(chapterid, weikeid, url, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWieikeFinish(context)) {
                            ((WeikeActivity) context).getAdapter().addNewModel(2, (WeikeItem) datas);
                        }
                    }
                });

            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 改变课本测试卷类型
     *
     * @param context
     * @param weikeitemid
     */
    public static void changeWeikeExamType(final Context context, String weikeitemid, int type) {
        // A String result becomes the toast text. A Boolean shows a fixed success text whatever
        // its value, and any other payload shows nothing.
        MyProgressDialog.show(context);
        new WeikeDaoImpl().changeWeikeExamType(weikeitemid, type, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                if (datas instanceof String) {
                    ToastUtil.showMessage(context, datas.toString());
                } else if (datas instanceof Boolean) {
                    ToastUtil.showMessage(context, "操作成功！");
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }


    /**
     * 增加资料内容
     */
    public static void saveMaterailWeikeItem(final Context context, String weikeid, String chapterid, String url) {
        // Material item: same flow as saveVideoWeikeItem, inserting the returned WeikeItem through
        // addNewModel with 1.
        MyProgressDialog.show(context);
        new WeikeDaoImpl().saveMaterailWeikeItem(weikeid, chapterid, url, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWieikeFinish(context)) {
                            ((WeikeActivity) context).getAdapter().addNewModel(1, (WeikeItem) datas);
                        }
                    }
                });

            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * Casts the Context to WeikeActivity, so callers must pass that Activity. Returns true when it
     * is gone or has no adapter yet; every adapter-editing callback here checks it before touching
     * rows.
     */
    public static boolean isWieikeFinish(Context context) {
        WeikeActivity activity = (WeikeActivity) context;
        if (isGone(activity) || activity.getAdapter() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 改变课本发布状态
     *
     * @param weikeid
     * @param position
     */
    public static void changeWeikeStatus(String weikeid, int status, int position) {
        // Fire-and-forget status change: both callbacks are empty, and position is only sent to
        // the DAO, not used to update any row here.
        new WeikeDaoImpl().changeWeikeStatus(weikeid, status, position, new Callback() {
            @Override
            public void success(Object datas) {
            }

            @Override
            public void fail() {

            }
        });
    }


    /**
     * 增加视频内容到本地资源或云资源
     */
    public static void addResourceToVideoWeikeItem(final Context context, final int position, String weikeid, final WeikeItemResource wirs) {
        // The item id is read from the adapter at position before the request, so position must be
        // valid at call time. The same position is used again on success to update that row.
        final WeikeAdapter adapter = ((WeikeActivity) context).getAdapter();
        new WeikeDaoImpl().addResourceToVideoWeikeItem(adapter.getModels().get(position).getId(), wirs, new Callback() {
            @Override
            public void success(Object datas) {
                // Only when wirs carries an Rs object is the returned id written into it and the
                // row refreshed; otherwise a successful reply changes nothing on screen. No
                // progress dialog is shown for this call.
                if (wirs.getRs() != null) {
                    if (!isWieikeFinish(context)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wirs.setId((String) datas);
                                adapter.updata(position, wirs);
                            }
                        });
                    }
                }
            }

            @Override
            public void fail() {

            }
        });
    }


    /**
     * 修改课本Item名字
     *
     * @param context
     * @param position
     * @param name
     */
    public static void changeWeikeItemName(final Context context, final int position, final String name) {
        // The row is renamed locally only after the server confirms, using the name passed in, not
        // text from the response.
        MyProgressDialog.show(context);
        final WeikeAdapter adapter = ((WeikeActivity) context).getAdapter();
        new WeikeDaoImpl().changeWeikeItemName(adapter.getModels().get(position).getId(), name, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWieikeFinish(context)) {
                            adapter.edit(position, name);
                        }
                    }
                });

            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 增加视频内容到网盘地址
     */
    public static void addUrlToVideoWeikeItem(final Context context, final int position, String weikeid, final WeikeItemResource wirs) {
        // Unlike addResourceToVideoWeikeItem, this shows the dialog and updates the row on every
        // success, with the returned id cast to String and written into wirs.
        MyProgressDialog.show(context);
        final WeikeAdapter adapter = ((WeikeActivity) context).getAdapter();
        new WeikeDaoImpl().addUrlToVideoWeikeItem(adapter.getModels().get(position).getId(), wirs, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                if (!isWieikeFinish(context)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wirs.setId((String) datas);
                            adapter.updata(position, wirs);
                        }
                    });
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * Deletes the item at position: its id is read from the adapter now, and the same position
     * removes the row after the server confirms. The position must therefore still point at the
     * same row when the reply arrives.
     */
    public static void delWeikeItem(final Context context, final int position) {
        MyProgressDialog.show(context);
        final WeikeAdapter adapter = ((WeikeActivity) context).getAdapter();
        new WeikeDaoImpl().delWeikeItem(adapter.getModels().get(position).getId(), new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWieikeFinish(context)) {
                            adapter.remove(position);
                        }
                    }
                });

            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 增加课本准备工作
     *
     * @param context
     * @param courseid
     */
    public static void getWeikeAddPrepare(final Context context, final String courseid) {
        // Posts the DAO's payload object as is, so its event type is whatever the DAO builds; the
        // progress dialog closes on both paths.
        MyProgressDialog.show(context);
        new WeikeDaoImpl().getWeikeAddPrepare(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                EventBus.getDefault().post(datas);
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取学生课本item列表
     *
     * @param chapterid
     * @param rHandler
     * @param activity
     */
    public static void getStudentWeikeItemList(String chapterid, Handler rHandler, Activity activity) {

        // An ArrayList gives what=1 with the items under KEY. A String gives what=0 with that text
        // under KEY, and any other payload sends the message with what left as obtained.
        final Message msg = rHandler.obtainMessage();
        new WeikeDaoImpl().getStudentWeikeItemList(chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList) {
                    ArrayList<WeikeItem> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else if (datas instanceof String) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY, datas.toString());
                    msg.setData(bundle);
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * 删除课本
     *
     * @param context
     * @param weike
     */
    public static void delWeike(final Context context, final Weike weike) {
        // On success the current Activity is finished first. The weike list of the deleted weike's
        // chapter is then refetched, so the screen underneath receives a fresh GetWeikeListEvent
        // for that chapter.
        MyProgressDialog.show(context);
        new WeikeDaoImpl().delWeike(weike.getId(), new Callback() {

            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).finish();
                getWeikePageList(context, weike.getChapter());
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 删除课本item资源
     *
     * @param context
     * @param groupPosition
     * @param childPosition
     */
    public static void delWeikeItemResource(final Context context, final int groupPosition, final int childPosition) {
        // The resource id is looked up by group and child position when the call is made. The same
        // pair removes the child row once the server confirms.
        MyProgressDialog.show(context);
        final WeikeAdapter adapter = ((WeikeActivity) context).getAdapter();
        new WeikeDaoImpl().delWeikeItemResource(adapter.getModels().get(groupPosition).getWeikeItemResourceList().get(childPosition).getId(), new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWieikeFinish(context)) {
                            adapter.remove(groupPosition, childPosition);
                        }
                    }
                });
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });

    }

    /**
     * 获取课本评论列表
     *
     * @param weikeid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     */
    public static void getWeikeCommentPageList(String weikeid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {
        // Posts every successful page without an emptiness check, tagged with pulldown and type,
        // so an empty comment page still reaches the subscriber.
        new WeikeDaoImpl().getWeikeCommentPageList(new Page(currPage), weikeid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetWeikeCommentEvent event = (GetWeikeCommentEvent) datas;
                event.PULLDOWN = pulldown;
                event.type = type;
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });

    }

    /**
     * 获取学生作业列表
     *
     * @param courseid
     * @param chapterid
     * @param refreshView
     * @param currPage
     * @param type
     * @param pulldown
     */
    public static void getStudentHomeworkPageList(String courseid, String chapterid, final SwipeRefreshLayout refreshView, final int currPage, final String type, final boolean pulldown) {

        // Student homework page: stop the spinner, then post the tagged GetStudentHomeworkEvent
        // only if it is non-empty.
        new HomeworkDaoImpl().getStudentHomeworkPageList(new Page(currPage), courseid, chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetStudentHomeworkEvent event = (GetStudentHomeworkEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });

    }


    /**
     * 推送访问列表（课程）
     *
     * @param currPage
     * @param courseid
     * @param refreshView
     * @param pulldown
     * @param tsinfo
     */
    public static void getTuisongVisitDetailPageList(int currPage, String courseid, final SwipeRefreshLayout refreshView, final boolean pulldown, final TuisongInfo tsinfo, final String visitType) {
        // The page size is forced to 100 for the visit list, so currPage counts in pages of 100
        // entries.
        Page p = new Page(currPage);
        p.setPageSize(100);
        new TuisongDaoImpl().getTuisongVisitDetailPageList(p, courseid, tsinfo, visitType, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetPushDetailEvent event = (GetPushDetailEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    // The event's type is the visitType used for the request, so a subscriber
                    // showing several visit tabs can route the page.
                    event.type = visitType;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取该推送人详细访问信息(课程)
     *
     * @param currPage
     * @param tsinfo
     * @param tvd
     * @param rHandler
     * @param activity
     */
    public static void getTuisongVisitDetailForIPPageList(int currPage, TuisongInfo tsinfo, TuisongVisitDetail tvd, Handler rHandler, Activity activity) {
        // Also pages in steps of 100. what=1 only for a non-empty list of per-IP visit rows under
        // KEY.
        final Message msg = rHandler.obtainMessage();
        Page p = new Page(currPage);
        p.setPageSize(100);
        new TuisongDaoImpl().getTuisongVisitDetailForIPPageList(p, tsinfo, tvd, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<TuisongVisitDetailForIP> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取课本测试信息
     *
     * @param itemID 课本ItemID
     */
    public static void getWeikeRecordInfo(String itemID, final String requestID, final Activity activity) {
        // Loads one item's test record and tags the UniversalResultEvent with requestID. Nothing
        // is posted after the Activity is gone; failure shows request_error.
        new WeikeDaoImpl().getWeikeTestRecordInfo(itemID, new Callback() {
            @Override
            public void success(Object datas) {
                if (!ApiClient.isGone(activity)) {
                    UniversalResultEvent event = (UniversalResultEvent)datas;
                    event.setRequestID(requestID);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                if (!ApiClient.isGone(activity)) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.request_error));
                }
            }
        });
    }

    /**
     * 保存展示作业
     *
     * @param courseid
     * @param hw       作业
     */
    public static void saveZhanshiHomework(String courseid, Homework hw, int pubstatus, Handler rHandler, Activity activity) {
        // Success here means a String result, stored under KEY with what=1. Any other payload,
        // including a Boolean, gives what=0.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().saveZhanshiHomework(courseid, hw, pubstatus, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof String) {
                    String result = (String) datas;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY, result);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 提交试卷
     *
     * @param itemID 课本ItemID
     * @param list   学生的回答列表
     */
    public static void submitShiquan(String itemID, final String requestID, List<SuitangExamQuestion> list, final Activity activity) {
        // Submits the answer list for one item and returns the UniversalResultEvent tagged with
        // requestID. Failure shows request_error while the Activity lives.
        new WeikeDaoImpl().submitShiquan(itemID, list, new Callback() {
            @Override
            public void success(Object datas) {
                if (!ApiClient.isGone(activity)) {
                    UniversalResultEvent event = (UniversalResultEvent)datas;
                    event.setRequestID(requestID);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                if (!ApiClient.isGone(activity)) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.request_error));
                }
            }
        });
    }

    /**
     * 获取学生测试记录信息
     *
     * @param itemID 课本ItemID
     */
    public static void getReversalTestRecords(String itemID, final String requestID, final Activity activity) {
        // Same tagging and alive-check as getWeikeRecordInfo, for the student's test records.
        new WeikeDaoImpl().getReversalTestRecords(itemID, new Callback() {
            @Override
            public void success(Object datas) {
                if (!ApiClient.isGone(activity)) {
                    UniversalResultEvent event = (UniversalResultEvent)datas;
                    event.setRequestID(requestID);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                if (!ApiClient.isGone(activity)) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.request_error));
                }
            }
        });
    }

    /**
     * Sends the rating and comment text. Boolean pattern: only true gives what=1, with no data
     * attached.
     */
    public static void addWeikeComment(String weikeid, int rank, String comment, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();
        new WeikeDaoImpl().addWeikeComment(weikeid, rank, comment, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取推送列表（教师）
     *
     * @param courseid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     */
    public static void getTeacherTuisongPageList(String courseid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {
        // The teacher list also posts GetStudentTuisongEvent, so the type argument is what
        // separates it from the student list in a shared subscriber. Empty pages are not posted.
        new TuisongDaoImpl().getTeacherTuisongPageList(new Page(currPage), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetStudentTuisongEvent event = (GetStudentTuisongEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取推送列表（学生）
     *
     * @param courseid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     */
    public static void getStudentTuisongPageList(String courseid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {
        // Student push list, posting the tagged event only for a non-empty page.
        new TuisongDaoImpl().getStudentTuisongPageList(new Page(currPage), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetStudentTuisongEvent event = (GetStudentTuisongEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 课后作业批阅
     *
     * @param hwr
     * @param rHandler
     * @param activity
     */
    public static void commitPigaiKehouHomework(HomeworkRecord hwr, List<QuestionRecord> qrlist, Handler rHandler, Activity activity) {
        // Commits grading for the record and its question records. Only a true Boolean gives
        // what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().commitPigaiKehouHomework(hwr, qrlist, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * save课后作业批阅
     *
     * @param hwr
     */
    public static void savePigaiKehouHomeworkSingle(HomeworkRecord hwr, final QuestionRecord questionrecord) {
        // A single QuestionRecord is wrapped in a new list so the batch DAO call can be reused.
        // The outcome is announced by posting a plain String event, success or failure text, so a
        // subscriber listens for String.
        List<QuestionRecord> qrlist = new ArrayList<>();
        qrlist.add(questionrecord);
        new HomeworkDaoImpl().savePigaiKehouHomework(hwr, qrlist, new Callback() {
            @Override
            public void success(Object datas) {
                EventBus.getDefault().post("上传成功");
            }

            @Override
            public void fail() {
                EventBus.getDefault().post("上传失败");
            }
        });
    }

    /**
     * save课后作业批阅
     *
     * @param hwr
     * @param rHandler
     * @param activity
     */
    public static void savePigaiKehouHomework(HomeworkRecord hwr, List<QuestionRecord> qrlist, Handler rHandler, Activity activity) {
        // Saves grading without committing, with the same Boolean-to-what mapping as
        // commitPigaiKehouHomework.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().savePigaiKehouHomework(hwr, qrlist, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取评定规则
     *
     * @param scorerule_id
     * @param rHandler
     * @param activity
     */
    public static void getHomeworkScorerule(String scorerule_id, Handler rHandler, Activity activity) {
        // what=1 only for a Scorerule instance, stored under KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().getHomeworkScorerule(scorerule_id, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Scorerule) {
                    Scorerule scorerule = (Scorerule) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, scorerule);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 保存错题组
     *
     * @param hwtp
     * @param hwtprlist
     */
    public static void saveHomeworkTypical(HomeworkTypical hwtp, List<HomeworkTypicalRecord> hwtprlist, Handler rHandler, Activity activity) {
        // Saves the group and its records in one request. Only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkTypicalDaoImpl().saveHomeworkTypical(hwtp, hwtprlist, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取错题组详细名单
     *
     * @param hwtpid
     * @param rHandler
     * @param activity
     */
    public static void editHomeworkTypical(String hwtpid, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();
        new HomeworkTypicalDaoImpl().editHomeworkTypical(hwtpid, new Callback() {
            @Override
            public void success(Object datas) {
                // Any non-null result is cast to a record list, so an empty list still gives
                // what=1.
                if (datas != null) {
                    ArrayList<HomeworkTypicalRecord> q_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, q_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取一次完整作业信息
     *
     * @param hwid
     * @param rHandler
     * @param activity
     */
    public static void getSingleHomework(String hwid, Handler rHandler, Activity activity) {
        // what=1 only when a Homework instance comes back, stored under KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().getSingleHomework(hwid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Homework) {
                    Homework homework = (Homework) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, homework);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取作业统计详细
     *
     * @param currPage
     * @param hwid
     * @param classid
     * @param rHandler
     * @param activity
     */
    public static void getTongji(int currPage, String hwid, String classid, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();
        // Uses the three-argument Page constructor with currPage in the middle position. what=1
        // only for a TongjiInfo instance under KEY.
        new HomeworkDaoImpl().getTongji(new Page(0, currPage, 1000), hwid, classid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof TongjiInfo) {
                    TongjiInfo tongjiInfo = (TongjiInfo) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, tongjiInfo);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 修改课时类型报告
     *
     * @param courseid
     * @param chapter
     * @param rHandler
     * @param activity
     */
    public static void editHomeworkReport(String courseid, String chapter, Handler rHandler, Activity activity) {
        // Loads the report for a course and chapter; what=1 only for a HomeworkReport instance
        // under KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().editHomeworkReport(courseid, chapter, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof HomeworkReport) {
                    HomeworkReport hwreport = (HomeworkReport) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, hwreport);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 保存课时类型报告
     *
     * @param hwreport
     * @param rHandler
     * @param activity
     */
    public static void saveHomeworkReport(HomeworkReport hwreport, Handler rHandler, Activity activity) {
        // Saves the report object; Boolean pattern, with no data in the message.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().saveHomeworkReport(hwreport, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取学生待审核名单
     *
     * @param courseid
     * @param refreshView
     * @param type
     * @param currPage
     * @param pulldown
     */
    public static void getStudentWaitCheckPageList(String courseid, final SwipeRefreshLayout refreshView, final String type, final int currPage, final boolean pulldown) {
        // Students awaiting approval: stop the spinner, then post the tagged event only if
        // non-empty.
        new StudentManageDaoImpl().getStudentWaitCheckPageList(new Page(currPage), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetStudentWaitCheckEvent event = (GetStudentWaitCheckEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取助教列表
     *
     * @param adapter
     * @param courseid
     * @param rHandler
     * @param activity
     */
    public static void getGuanmoPageList(BaseRefreshAdapter adapter, String courseid, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();
        new StudentManageDaoImpl().getGuanmoPageList(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                // The adapter footer is hidden as soon as any success reply arrives, before the
                // payload is checked. what=1 then needs a non-empty teacher list.
                adapter.isShowFooter(false);
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<Teacher> teacher_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, teacher_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 发布课时类型报告
     *
     * @param courseid
     * @param reportid
     * @param classroomid
     * @param rHandler
     * @param activity
     */
    public static void fabuHomeworkReport(String courseid, String reportid, String classroomid, Handler rHandler, Activity activity) {
        // Publishes a report to a classroom. Only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().fabuHomeworkReport(courseid, reportid, classroomid, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 撤回发布课时类型报告
     *
     * @param reportid
     * @param rHandler
     * @param activity
     */
    public static void cancelfabuHomeworkReport(String reportid, Handler rHandler, Activity activity) {
        // Withdraws publication by report id, with the same Boolean mapping.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().cancelfabuHomeworkReport(reportid, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 批量通过助教申请
     *
     * @param courseid
     * @param teacherids
     * @param rHandler
     * @param activity
     */
    public static void passGuanmoTeacher(String courseid, List<String> teacherids, Handler rHandler, Activity activity) {
        // Approves the listed teachers in one request; the message reports one overall outcome,
        // not one per id.
        final Message msg = rHandler.obtainMessage();
        new StudentManageDaoImpl().passGuanmoTeacher(courseid, teacherids, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 批量拒绝助教申请
     *
     * @param courseid
     * @param teacherids
     * @param rHandler
     * @param activity
     */
    public static void denyGuanmoTeacher(String courseid, List<String> teacherids, Handler rHandler, Activity activity) {
        // Rejects the listed teachers as one request, with one overall what value.
        final Message msg = rHandler.obtainMessage();
        new StudentManageDaoImpl().denyGuanmoTeacher(courseid, teacherids, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 批量通过待审核学生
     *
     * @param courseid
     * @param studentids
     * @param rHandler
     * @param activity
     */
    public static void passStudentWaitCheck(String courseid, List<String> studentids, Handler rHandler, Activity activity) {
        // Approves pending students in bulk; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new StudentManageDaoImpl().passStudentWaitCheck(courseid, studentids, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 批量拒绝待审核学生
     *
     * @param courseid
     * @param studentids
     * @param rHandler
     * @param activity
     */
    public static void denyStudentWaitCheck(String courseid, List<String> studentids, Handler rHandler, Activity activity) {
        // Rejects pending students in bulk, mapped the same way.
        final Message msg = rHandler.obtainMessage();
        new StudentManageDaoImpl().denyStudentWaitCheck(courseid, studentids, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 原笔迹上传图片(不需要qrid的形式)
     *
     * @param base64String
     * @param rHandler
     * @param activity
     */
    public static void getYuanbijiOnlyImg(String base64String, Handler rHandler, Activity activity) {

        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().getYuanbijiImg(base64String, new Callback() {
            @Override
            public void success(Object datas) {
                // Unlike the QuestionRecord upload, any Resource counts as success here, even one
                // without an id.
                if (datas instanceof Resource) {
                    Resource o = (Resource) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, o);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 原笔迹上传图片
     *
     * @param base64String
     */
    public static void getYuanbijiOnlyImg(String base64String, Handler rHandler, final String filename, Activity activity) {

        // filename comes after rHandler in this overload, unlike getYuanbijiImg. It is echoed
        // under "filename" on success only.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().getYuanbijiImg(base64String, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof Resource) {
                    Resource o = (Resource) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, o);
                    bundle.putString("filename", filename);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 新增题目(向报告)
     *
     * @param courseid
     * @param q
     * @param rHandler
     * @param activity
     */
    public static void addQuestion(String courseid, Question q, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().addQuestion(courseid, q, new Callback() {
            @Override
            public void success(Object datas) {
                // The new question's id arrives as a String. An empty string and a non-String
                // payload both give what=0; on success the id is put under KEY.
                String result = "";
                if (datas instanceof String) {
                    result = (String) datas;
                }
                if (!result.equals("")) {
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY, result);
                    msg.setData(bundle);
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 新增报告小节
     *
     * @param optype
     * @param reportid
     * @param questionid
     * @param rHandler
     * @param activity
     */
    public static void addQuestionToReport(int optype, String reportid, String questionid, Handler rHandler, Activity activity) {
        // Same String-id mapping as addQuestion: a non-empty String gives what=1 with that value
        // under KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().addQuestionToReport(optype, reportid, questionid, new Callback() {
            @Override
            public void success(Object datas) {
                String result = "";
                if (datas instanceof String) {
                    result = (String) datas;
                }
                if (!result.equals("")) {
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY, result);
                    msg.setData(bundle);
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取报告组成
     *
     * @param currPage
     * @param hwreport
     * @param rHandler
     * @param activity
     */
    public static void getHomeworkReportQuestionPageList(int currPage, HomeworkReport hwreport, int optype, Handler rHandler, Activity activity) {
        // Fetches one page of the report's question list. what=1 only for a non-empty list under
        // KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().getHomeworkReportQuestionPageList(new Page(currPage), hwreport, optype, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<HomeworkReportQuestion> hwrqlist = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, hwrqlist);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 增加填空题
     */
    public static void addHomeworkReportQuestionRecord(String hwrqid, HomeworkReportQuestionRecord hwrqr, Handler rHandler, Activity activity) {
        // Adds one record to a report question; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().addHomeworkReportQuestionRecord(hwrqid, hwrqr, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 提交展示作业批改
     *
     * @param hr
     * @param qr
     * @param rHandler
     * @param activity
     */
    public static void commitPigaiZhanshiHomework(HomeworkRecord hr, QuestionRecord qr, Handler rHandler, Activity activity) {
        // Commits grading of one question record; Boolean pattern.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().commitPigaiZhanshiHomework(hr, qr, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 删除填空题
     *
     * @param hwrqr
     * @param rHandler
     * @param activity
     */
    public static void delHomeworkReportQuestionRecord(String hwrqr, Handler rHandler, Activity activity) {
        // Deletes one record by id, with the same Boolean mapping.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().delHomeworkReportQuestionRecord(hwrqr, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 删除题目成员
     *
     * @param hwrq
     * @param rHandler
     * @param activity
     */
    public static void delHomeworkReportQuestion(HomeworkReportQuestion hwrq, Handler rHandler, Activity activity) {
        // Deletes a report question given as an object; only true gives what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().delHomeworkReportQuestion(hwrq, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 云资源
     *
     * @param parent
     * @param rHandler
     * @param activity
     */
    public static void getYunpanResourceList(String parent, Handler rHandler, Activity activity) {
        // Any ArrayList, even empty, gives what=1 for a cloud-drive folder. An empty folder
        // therefore arrives as a success with an empty list.
        final Message msg = rHandler.obtainMessage();
        new ResourceDaoImpl().getYunpanResourceList(parent, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList) {
                    ArrayList<Resource> resource_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, resource_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 备课资料
     *
     * @param courseid
     * @param parent
     * @param rHandler
     * @param activity
     */
    public static void getBeikeResourceList(String courseid, String parent, Handler rHandler, Activity activity) {
        // Unlike the cloud-drive listing, an empty course-material folder gives what=0, so the
        // receiver cannot tell it from a failure.
        final Message msg = rHandler.obtainMessage();
        new ResourceDaoImpl().getBeikeResourceList(courseid, parent, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<Resource> resource_list = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, resource_list);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取超星云资源
     */
    public static void getEcxResourceList(GetShortCommentEvent event) {
        // The DAO fills the passed GetShortCommentEvent. Success reposts that instance as is;
        // failure marks it unsuccessful first, and both paths then close the dialog.
        new ResourceDaoImpl().getEcxResources(event, new Callback() {
            @Override
            public void success(Object datas) {
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }

            @Override
            public void fail() {
                event.setSuccess(false);
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取教室列表
     *
     * @param rHandler
     * @param activity
     */
    public static void getClassroomList(Handler rHandler, Activity activity) {
        // what=1 only for a non-empty classroom list under KEY.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().getClassroomList(new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    ArrayList<Classroom> classroomlist = (ArrayList) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, classroomlist);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取老师创建课程
     */
    public static void getCourseAddPrepare() {
        // Passes null as the DAO's first argument and posts the resulting CourseAddPrepare object
        // itself. Failure is silent.
        new CourseDaoImpl().getCourseAddPrepare(null, new Callback() {
            @Override
            public void success(Object datas) {
                CourseAddPrepare prepare = (CourseAddPrepare) datas;
                EventBus.getDefault().post(prepare);
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 获取课程的学生年级和科目
     */
    public static void getCourseStuGrades(String gradeid) {
        // Posts the StuGradesAndSubjects object for the grade id; failure posts nothing.
        new CourseDaoImpl().getCourseStuGradesPrepare(gradeid, new Callback() {
            @Override
            public void success(Object datas) {
                StuGradesAndSubjects prepare = (StuGradesAndSubjects) datas;
                EventBus.getDefault().post(prepare);
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 获取知识点列表
     */
    public static void getZhishidianList(final Context context, String keypointid) {
        // Opens the dialog, posts GetZhishidianListEvent with the returned list, and closes the
        // dialog on both paths.
        MyProgressDialog.show(context);
        new WeikeDaoImpl().getZhishidianList(keypointid, new Callback() {
            @Override
            public void success(Object datas) {
                List<Zhishidian> lists = (List<Zhishidian>) datas;
                MyProgressDialog.close();
                EventBus.getDefault().post(new GetZhishidianListEvent(lists));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取知识点列表
     */
    public static void getKeypointList(final Context context, String gradeid, String subjectid, String parentid) {
        new CourseDaoImpl().getKeypointList(gradeid, subjectid, parentid, 1, new Callback() {
            @Override
            public void success(Object datas) {
                List<Keypoint> lists = (List<Keypoint>) datas;
                // The progress dialog is closed in both callbacks without being opened here, so a
                // caller showing one relies on this to close it.
                MyProgressDialog.close();
                EventBus.getDefault().post(new GetKeypointListEvent(lists));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 总评列表(包括批改列表)
     */
    public static void getTeacherHomeworkReportPageList(final SwipeRefreshLayout refreshView, int pagesize, String chapterid, String courseid, int currpage, final boolean pull, final String type) {
        // pagesize 0 selects the one-argument Page(currpage). Any other value builds Page(100,
        // currpage, pagesize), so pagesize 20 on page 3 gives Page(100, 3, 20).
        new HomeworkReportDaoImpl().getTeacherHomeworkReportPageList(pagesize == 0 ? new Page(currpage) : new Page(100, currpage, pagesize), courseid, chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetHomeWorkConclusionEvent event = (GetHomeWorkConclusionEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pull;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 总评列表(学生)
     */
    public static void getStudentHomeworkReportPageList(String chapterid, String courseid, final SwipeRefreshLayout refreshView, int currpage, final boolean pull, final String type) {
        // Student overview list always uses the one-argument Page and posts only a non-empty
        // tagged event.
        new HomeworkReportDaoImpl().getStudentHomeworkReportPageList(new Page(currpage), courseid, chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetHomeWorkConclusionEvent event = (GetHomeWorkConclusionEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pull;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取学段列表
     */
    public static void getXueduanList() {
        // Posts the school-stage list as GetXueduanEvent; failure posts nothing.
        new CourseDaoImpl().getXueduanList(new Callback() {
            @Override
            public void success(Object datas) {
                ArrayList<Id2Name> list = (ArrayList) datas;
                EventBus.getDefault().post(new GetXueduanEvent(list));
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 上传图片
     */
    public static void getYuanbijiImg(final Context context, final Bitmap bitmap, final int type) {
        MyProgressDialog.show(context, "图片上传中...");
        // The Bitmap is converted to a Base64 string on the calling thread, before any request
        // starts.
        String base64String = CommonUtils.bitmapToBase64(bitmap, 90);
        new HomeworkReportDaoImpl().getYuanbijiImg(base64String, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                showToast(context, "上传成功...");
                Resource rs = (Resource) datas;
                // The event carries the uploaded Resource, the original bitmap and the caller's
                // type, so the subscriber can place the image. It is posted only when ListUtil
                // considers the Resource non-empty.
                if (ListUtil.isNotEmpty(rs)) {
                    EventBus.getDefault().post(new GetImgPathEvent(rs, bitmap, type));
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "上传失败，请重新上传...");
            }
        });
    }

    /**
     * 上传图片
     */
    public static void getYuanbijiImg(final Context context, final Bitmap bitmap, final int type, final String stype) {
        MyProgressDialog.show(context, "图片上传中...");
        String base64String = CommonUtils.bitmapToBase64(bitmap, 90);
        new ResourceDaoImpl().uploadImgFileForThreeSize(base64String, stype, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                showToast(context, "上传成功...");
                Resource rs = (Resource) datas;
                // This overload uploads through uploadImgFileForThreeSize with stype and posts
                // without an emptiness check.
                EventBus.getDefault().post(new GetImgPathEvent(rs, bitmap, type));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "上传失败，请重新上传...");
            }
        });
    }

    /**
     * 上传图片
     */
    public static void getYuanbijiImg(final Context context, final Bitmap bitmap, final int type, Callback callback) {
        MyProgressDialog.show(context, "图片上传中...");
        String base64String = CommonUtils.bitmapToBase64(bitmap, 90);
        new HomeworkReportDaoImpl().getYuanbijiImg(base64String, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // The dialog is closed before the caller's callback runs, and each of the three
                // callback methods is relayed unchanged.
                callback.success(datas);
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                callback.fail();
            }

            @Override
            public void fail(Object datas) {
                MyProgressDialog.close();
                callback.fail(datas);
            }
        });
    }

    /**
     * 保存课程信息
     */
    public static void saveCourse(final Context context, Course c) {
        MyProgressDialog.show(context);
        new CourseDaoImpl().saveCourse(c, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // On success the teacher course list is refetched, which posts
                // GetTeacherCourseEvent, and the editing Activity finishes. Failure keeps the
                // screen open and shows a toast.
                getTeacherCourseList();
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "保存失败，请重试...");
            }
        });
    }

    /**
     * 获取课本章节列表
     *
     * @param context
     * @param courseid
     */
    public static void getChapterList(final Context context, String courseid) {
        new ChapterDaoImpl().getWeikeChapterList(courseid, new Callback() {

            public void success(Object datas) {
                ArrayList<WeikeChapter> q_list;
                // A non-list or empty result becomes a new empty list, so a successful call always
                // posts GetChapterListEvent with a list.
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    q_list = (ArrayList<WeikeChapter>) datas;
                } else {
                    q_list = new ArrayList<WeikeChapter>();
                }
                EventBus.getDefault().post(new GetChapterListEvent(q_list));
                MyProgressDialog.close();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }

        });
    }

    /**
     * 获取课本章节列表
     *
     * @param courseid
     */
    public static void getStundentChapterList(String courseid) {
        // Only an ArrayList result is posted. Failure closes the dialog, while success leaves it
        // alone.
        new ChapterDaoImpl().getWeikeChapterList(courseid, new Callback() {
            public void success(Object datas) {
                if (datas instanceof ArrayList) {
                    ArrayList<WeikeChapter> q_list = (ArrayList) datas;
                    EventBus.getDefault().post(new GetChapterListEvent(q_list));
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }

        });
    }

    /**
     * The chapter id is carried in GetWeikeListEvent, so a subscriber showing another chapter can
     * skip the reply. delWeike and saveWeike call this after changing a weike.
     */
    public static void getWeikePageList(final Context context, final String chapterid) {
        new WeikeDaoImpl().getWeikePageList(chapterid, new Callback() {

            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList) {
                    ArrayList<Weike> q_list = (ArrayList) datas;
                    EventBus.getDefault().post(new GetWeikeListEvent(q_list, chapterid));
                }
            }

            @Override
            public void fail() {
            }
        });
    }


    /**
     * 删除公告
     *
     * @param activity
     * @param id_list
     */
    public static void delAnnouncement(Activity activity, List<String> id_list, Handler rHandler) {
        // The Activity comes first in this signature and rHandler last. The ids are deleted in one
        // request, and only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();

        new MsgDaoImpl().delAnnouncement(id_list, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * 新增云网盘目录
     *
     * @param parent
     * @param name
     */
    public static void saveYunpanDir(String parent, String name, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();

        new ResourceDaoImpl().saveYunpanDir(parent, name, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof String) {
                    String dir = (String) datas;
                    Bundle bundle = new Bundle();
                    // The returned String is stored with putSerializable under KEY; a non-String
                    // payload gives what=0.
                    bundle.putSerializable(KEY, dir);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 移动文件和文件夹
     *
     * @param rsid
     * @param parent
     */
    public static void moveResource(String rsid, String parent, Handler rHandler, Activity activity, final int j) {
        final Message msg = rHandler.obtainMessage();

        new ResourceDaoImpl().moveResource(rsid, parent, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    // j is copied into msg.arg1 only on success, so the Handler can tell which
                    // call this reply belongs to. On failure arg1 is left as obtained.
                    msg.arg1 = j;
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 云网盘目录选择列表
     *
     * @param activity
     */
    public static void getYunpanDirList(String parent, String courseid, Handler rHandler, Activity activity) {
        // what=1 only for a non-empty directory list.
        final Message msg = rHandler.obtainMessage();

        new ResourceDaoImpl().getYunpanDirList(parent, courseid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    List<Dir> dir = (List<Dir>) datas;
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable because putSerializable needs that type,
                    // and the DAO's result is an ArrayList.
                    bundle.putSerializable(KEY, (Serializable) dir);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 获取评定规则
     *
     * @param courseid
     * @param rHandler
     * @param activity
     */
    public static void getScoreruleList(String courseid, Handler rHandler, Activity activity) {
        // Score rules arrive as id/name pairs; what=1 only for a non-empty list under KEY.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().getScoreruleList(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    List<Id2Name> scorerules = (List<Id2Name>) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, (Serializable) scorerules);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Posts GetWrongQuestionInfoEvent when the result is an ArrayList; failure and other payloads
     * post nothing.
     */
    public static void getKehouHomeworkWrongInfo(String hwid, String classid, Activity activity) {
        new HomeworkDaoImpl().getKehouHomeworkWrongInfo(hwid, classid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList) {
                    ArrayList<WrongQuestionInfo> q_list = (ArrayList) datas;
                    EventBus.getDefault().post(new GetWrongQuestionInfoEvent(q_list));
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 保存备课云资源的目录
     *
     * @param parent
     * @param name
     */
    public static void saveBeikeDir(String parent, String name, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();

        // The course comes from the static Constants.courseid instead of an argument, so it must
        // hold the current course before this is called.
        new ResourceDaoImpl().saveBeikeDir(parent, name, Constants.courseid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof String) {
                    String dir = (String) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, dir);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 云资源重命名
     *
     * @param rsid
     * @param newName
     */
    public static void changeResourceName(String rsid, String newName, Handler rHandler, Activity activity) {
        // Renames a resource; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();

        new ResourceDaoImpl().changeResourceName(rsid, newName, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 删除云文件和文件夹
     *
     * @param rsid
     */
    public static void delResource(String rsid, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();

        new ResourceDaoImpl().delResource(rsid, new Callback() {
            @Override
            public void success(Object datas) {
                // Any success callback counts as deleted, whatever the payload, so what=1 here
                // does not depend on a Boolean result.
                msg.what = 1;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 删除作业
     *
     * @param id_list
     */
    public static void delHomework(List<String> id_list, Handler rHandler, Activity activity) {
        // Deletes several homeworks in one request; Boolean pattern.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().delHomework(id_list, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 打开发布的预发布作业
     *
     * @param id
     * @param rHandler
     * @param activity
     */
    public static void qianfaToZhanping(String id, String chapteridList, Handler rHandler, Activity activity) {
        // Sends the homework id and the chapter id list as given; only a true Boolean gives
        // what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkDaoImpl().qianfaToZhanping(id, chapteridList, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 发布/撤回发布作业
     *
     * @param id
     * @param pubstatus
     */
    public static void fabuHomework(String id, int pubstatus, Handler rHandler, Activity activity) {
        // pubstatus is passed straight to the DAO, so one method both publishes and withdraws.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().fabuHomework(id, pubstatus, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 增加推送信息
     *
     * @param tuisong
     */
    public static void addTuisong(Tuisong tuisong, Handler rHandler, Activity activity) {
        final Message msg = rHandler.obtainMessage();

        new TuisongDaoImpl().addTuisong(tuisong, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    // A false or non-Boolean result gives what=0. A String payload is also
                    // attached under KEY, so the receiver can show it.
                    if (datas instanceof String) {
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY, datas.toString());
                        msg.what = 0;
                        msg.setData(bundle);
                    } else {
                        msg.what = 0;
                    }
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取题库题目
     *
     * @param courseid
     * @param pointid
     * @param optype
     */
    public static void getTikuQuestionPageList(String courseid, String pointid, int optype, Activity context, final SwipeRefreshLayout refreshView, final int currPage, final boolean pulldown) {
        new WeikeDaoImpl().getTikuQuestionPageList(new Page(currPage), courseid, pointid, optype, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetTikuQuestionEvent event = (GetTikuQuestionEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    // Only PULLDOWN is set on this event; there is no type, and an empty page is
                    // not posted.
                    event.PULLDOWN = pulldown;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 命题创建题目
     *
     * @param context
     * @param q
     * @param courseid
     */
    public static void saveQuestion(final Context context, final Question q, String courseid, final String weikeId, final String weikeitemid) {
        MyProgressDialog.show(context);
        new WeikeDaoImpl().saveQuestion(q, courseid, new Callback() {

            @Override
            public void success(Object datas) {
                // A question without an id is new. Its returned id is linked to the
                // course-material item through addTimuToWeikeItem, which closes the dialog and
                // finishes the Activity when done.
                if (q.getId() == null) {
                    addTimuToWeikeItem(context, weikeId, weikeitemid, (String) datas);
                } else {
                    // An existing question was only edited: the dialog closes here, and the item
                    // list is reloaded and the screen finished on the UI thread.
                    MyProgressDialog.close();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTeacherWeikeItemList(context, weikeId);
                            ((Activity) context).finish();
                        }
                    });
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 课前作业命题创建题目
     *
     * @param context
     * @param q
     * @param courseid
     */
    public static void saveQuestion(final Context context, final Question q, String courseid, final boolean isedit, final String gradeid, final String subjectid, final Homework homework) {
        MyProgressDialog.show(context);
        new WeikeDaoImpl().saveQuestion(q, courseid, new Callback() {

            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // A question without an id is new: it is posted as a one-item
                // GetCourseQuestionEvent with the grade and subject. The Activity finishes on
                // every success path.
                if (q.getId() == null) {
                    ArrayList<Question> qlist = new ArrayList<>();
                    qlist.add(q);
                    EventBus.getDefault().post(new GetCourseQuestionEvent(qlist, gradeid, subjectid));
                    // When isedit is set, the next QuestionActivity is started before the current
                    // one finishes, so the user lands on the new screen.
                    if (isedit) {
                        Intent intent = new Intent(context, QuestionActivity.class);
                        // The extra key is spelled gradidid here, so QuestionActivity must read
                        // that exact key.
                        intent.putExtra("gradidid", gradeid);
                        intent.putExtra("subjectid", subjectid);
                        intent.putExtra("isfirst", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("question", q);
                        // The homework extra is added only when one was given, so the receiving
                        // Activity must allow it to be absent.
                        if (homework != null) {
                            bundle.putSerializable("homework", homework);

                        }
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        ((Activity) context).finish();
                    }

                } else {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 创建/修改题目时获取知识点列表
     *
     * @param context
     * @param gradeid
     * @param subjectid
     */
    public static void getTikuKeypointList(final Context context, String gradeid, String subjectid) {
        new WeikeDaoImpl().getTikuKeypointList(gradeid, subjectid, new Callback() {

            @Override
            public void success(Object datas) {
                List<Keypoint> lists = (List<Keypoint>) datas;
                ArrayList<Id2Name> list = new ArrayList<>();
                // Each Keypoint becomes an id/name pair. The list is posted as GetSpinnerEvent
                // with 3, where the category, grade and subject lists use 0, 1 and 2, so that
                // number tells a shared spinner subscriber which list arrived.
                for (Keypoint keypoint : lists) {
                    list.add(new Id2Name(keypoint.getId(), keypoint.getName()));
                }
                if (ListUtil.isNotEmpty(list)) {
                    EventBus.getDefault().post(new GetSpinnerEvent(3, list));
                }
            }

            @Override
            public void fail() {
            }
        });

    }

    /**
     * 增加题目到课本item下
     *
     * @param context
     * @param weikeId
     * @param weikeItemId
     * @param qsids
     */
    public static void addTimuToWeikeItem(final Context context, final String weikeId, String weikeItemId, String qsids) {
        new WeikeDaoImpl().addTimuToWeikeItem(weikeItemId, qsids, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloading the item list and finishing both run on the UI thread, after
                        // the dialog has closed.
                        getTeacherWeikeItemList(context, weikeId);
                        ((Activity) context).finish();
                    }
                });

            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "添加失败，请重新尝试");
            }
        });
    }

    /**
     * 获取班级作业列表
     *
     * @param courseid
     * @param rHandler
     * @param activity
     */
    public static void getClassList(String courseid, Handler rHandler, Activity activity) {
        // what=1 only for a non-empty class list, cast to Serializable for the Bundle.
        final Message msg = rHandler.obtainMessage();

        new TuisongDaoImpl().getClassList(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                if (datas instanceof ArrayList && ListUtil.isNotEmpty((ArrayList) datas)) {
                    List<Id2Name> classlist = (List<Id2Name>) datas;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY, (Serializable) classlist);
                    msg.setData(bundle);
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 作业重批，退回
     *
     * @param hwr
     */
    public static void tuihuiHomework(HomeworkRecord hwr, Handler rHandler, Activity activity) {
        // Returns the record for regrading; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();

        new HomeworkDaoImpl().tuihuiHomework(hwr, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 老师/学生发表评论
     *
     * @param homeworkreportquesiontid
     * @param comment
     * @param attachlist
     */
    public static void addHomeworkReportQuestionComment(String homeworkreportquesiontid, String comment, List<Resource> attachlist, List<Resource> imgattachlist, List<Resource> ecwattachlist, Handler rHandler, Activity activity) {
        // The three attachment lists go to the DAO unchanged; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new HomeworkReportDaoImpl().addHomeworkReportQuestionComment(homeworkreportquesiontid, comment, attachlist, imgattachlist, ecwattachlist, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 众答列表
     *
     * @param model
     * @param refreshView
     * @param currPage
     * @param pulldown
     */
    public static void getDayiPageList(final DayiModel model, final SwipeRefreshLayout refreshView, final int currPage, final boolean pulldown) {
        // Course id, type and order type are read from the DayiModel, and only a non-empty page is
        // posted, with PULLDOWN set.
        new DayiDaoImpl().getDayiPageList(new Page(currPage), model.getCourseid(), model.getType(), model.getOrdertype(), new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetDayiListEvent event = (GetDayiListEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });

    }

    /**
     * 学生创建提问
     *
     * @param context
     */
    public static void createDayi(final Context context, String courseid, Dayi dayi) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().createDayi(courseid, dayi, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // GetAnswerPutEvent(true) is posted before the Activity finishes, so a listening
                // list screen can refresh.
                EventBus.getDefault().post(new GetAnswerPutEvent(true));
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "上传失败，请重试...");
            }
        });
    }

    /**
     * 老师回答提问
     *
     * @param context
     * @param answer
     */
    public static void createDayiAnswer(final Context context, String courseid, final DayiAnswer answer) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().createDayiAnswer(courseid, answer, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // The question detail is refetched before this screen finishes, so the screen
                // behind receives a fresh GetDayiDetailEvent.
                getDayiDetail(context, answer.getDayiid());
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * 获取某项提问详细信息
     *
     * @param context
     */
    public static void getDayiDetail(Context context, String dayiid) {
        new DayiDaoImpl().getDayiDetail(dayiid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                Map<String, Object> dayi = (Map<String, Object>) datas;
                // The DAO returns a map, unpacked by key into GetDayiDetailEvent: "dayi",
                // "dayianswer", "authorname", "authorphoto" and "currentuserid".
                EventBus.getDefault().post(new GetDayiDetailEvent((Dayi) dayi.get("dayi"), (List<DayiAnswer>) dayi.get("dayianswer"), (String) dayi.get("authorname"), (String) dayi.get("authorphoto"), (String) dayi.get("currentuserid")));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * Adds to a question: null is passed for the list slot between images and ecx resources. On
     * success the detail is refetched and the Activity finished.
     */
    public static void buchongTiwen(final Context context, final String dayiid, String content, List<DayiResource> imglist, List<Resource> ecxlist) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().buchongTiwen(dayiid, content, imglist, null, ecxlist, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                getDayiDetail(context, dayiid);
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * Adds to an answer, identified by dayiianswerid and myorder, then refetches the detail and
     * finishes.
     */
    public static void buchongAnswer(final Context context, final String dayiid, String dayianswerid, int myorder, String content, List<DayiResource> imglist,
                                     List<Resource> ecxlist) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().buchongAnswer(dayiid, dayianswerid, myorder, content, imglist, null, ecxlist, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                getDayiDetail(context, dayiid);
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * Follow-up question on an answer, with the same null list slot, refetch and finish as
     * buchongAnswer.
     */
    public static void zhuijiaTiwen(final Context context, final String dayiid, String dayianswerid, int myorder, String content, List<DayiResource> imglist,
                                    List<Resource> ecxlist) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().zhuijiaTiwen(dayiid, dayianswerid, myorder, content, imglist, null, ecxlist, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                getDayiDetail(context, dayiid);
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * Accepting an answer refreshes the detail but does not finish the Activity, unlike the other
     * question-and-answer calls.
     */
    public static void caina(final Context context, final String dayiid, String dayianswerid) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().caina(dayiid, dayianswerid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                getDayiDetail(context, dayiid);
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * Edits an answer, then refetches the question detail by dayiid and finishes.
     */
    public static void xiugaiAnswer(final Context context, String dayiid, String dayianswerid, String answer, List<DayiResource> imglist,
                                    List<Resource> ecxlist) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().xiugaiAnswer(dayiid, dayianswerid, answer, imglist, null, ecxlist, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                getDayiDetail(context, dayiid);
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * Edits the question's title and content, then refetches the detail and finishes.
     */
    public static void xiugaiWenti(final Context context, String dayiid, String title, String newcontent, List<DayiResource> imglist,
                                   List<Resource> ecxlist) {
        MyProgressDialog.show(context, "数据提交中，请稍候...");
        new DayiDaoImpl().xiugaiWenti(dayiid, title, newcontent, imglist, null, ecxlist, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                getDayiDetail(context, dayiid);
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "连接失败，请重试...");
            }
        });
    }

    /**
     * 刷新完毕
     *
     * @param swipeRefreshLayout
     */
    public static void onRefreshComplete(SwipeRefreshLayout swipeRefreshLayout) {
        // Null-tolerant, so paged calls may pass no SwipeRefreshLayout; otherwise it just ends the
        // refresh animation.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * 获取课程分类列表
     */
    public static void getSubjectDaLeiList() {
        // Categories become id/name pairs posted as GetSpinnerEvent with 0; an empty list posts
        // nothing.
        new CourseDaoImpl().getSubjectDaLeiList(new Callback() {
            @Override
            public void success(Object datas) {
                List<SubjectDaLei> lists = (List<SubjectDaLei>) datas;
                ArrayList<Id2Name> list = new ArrayList<>();
                for (SubjectDaLei daLei : lists) {
                    list.add(new Id2Name(daLei.getId(), daLei.getName()));
                }
                if (ListUtil.isNotEmpty(list)) {
                    EventBus.getDefault().post(new GetSpinnerEvent(0, list));
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 获取年级列表
     */
    public static void getGradeList() {
        // Grades are posted as GetSpinnerEvent with 1.
        new CourseDaoImpl().getGradeList(new Callback() {
            @Override
            public void success(Object datas) {
                List<Grade> lists = (List<Grade>) datas;
                ArrayList<Id2Name> list = new ArrayList<>();
                for (Grade grade : lists) {
                    list.add(new Id2Name(grade.getId(), grade.getName()));
                }
                if (ListUtil.isNotEmpty(list)) {
                    EventBus.getDefault().post(new GetSpinnerEvent(1, list));
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 获取科目列表
     */
    public static void getSubjectList() {
        // Subjects are posted as GetSpinnerEvent with 2.
        new CourseDaoImpl().getSubjectList(new Callback() {
            @Override
            public void success(Object datas) {
                List<Subject> lists = (List<Subject>) datas;
                ArrayList<Id2Name> list = new ArrayList<>();
                for (Subject subject : lists) {
                    list.add(new Id2Name(subject.getId(), subject.getName()));
                }
                if (ListUtil.isNotEmpty(list)) {
                    EventBus.getDefault().post(new GetSpinnerEvent(2, list));
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 获取所有课程列表
     */
    public static void getAllCourseList(SearchCoureseEntity entity) {
        // The search filters are read from the entity's fields. Failure still posts an event with
        // an empty list, so the subscriber always gets one reply.
        new CourseDaoImpl().getAllCourseList(entity.subjectdaleiid, entity.gradeid, entity.subjectid, entity.open, entity.ordertype, entity.search, new Callback() {
            @Override
            public void success(Object datas) {
                List<Course> lists = (List<Course>) datas;
                EventBus.getDefault().post(new GetCoureseListEvent(lists));
            }

            @Override
            public void fail() {
                EventBus.getDefault().post(new GetCoureseListEvent(new ArrayList<Course>()));
            }
        });
    }

    /**
     * 评论列表
     */
    public static void getCourseCommentPageList(String courseid) {
        new CourseDaoImpl().getCourseCommentPageList(new Page(), courseid, new Callback() {
            @Override
            public void success(Object datas) {
                List<Comment> lists = (List<Comment>) datas;
                // Uses the default Page, so only the first page is loaded; empty results post
                // nothing.
                if (ListUtil.isNotEmpty(lists)) {
                    EventBus.getDefault().post(new GetCommentEvent(lists));
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 加入课程
     */
    public static void joinCourse(final Activity context, String courseid) {
        new CourseDaoImpl().joinCourse(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                // The student course list is refetched first. The server's text is then toasted,
                // RESULT_OK with a "success" extra is set and the Activity finishes.
                getStudentCourseList();
                String result = (String) datas;
                showToast(context, result);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 根据课程码获取课程信息
     */
    public static void getCourseFromcode(Context context, String code, Callback callback) {
        // Passes the caller's callback straight to the DAO; the Context is not used.
        new CourseDaoImpl().getCourseFromcode(code, callback);
    }

    /**
     * 用户申请加入课程
     */
    public static void joinCourseFromcode(final Context context, String courseid) {
        // Toasts the server's text and refreshes the student courses; the Activity stays open.
        new CourseDaoImpl().joinCourseFromcode(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                String result = (String) datas;
                showToast(context, result);
                getStudentCourseList();
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 个人信息
     */
    public static void getStudentInfo(final Context context, String studentid) {
        // Posts UserInfoEvent only when ListUtil considers the Student non-empty; the dialog
        // closes on both paths.
        MyProgressDialog.show(context);
        new UserDaoImpl().getStudentInfo(studentid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                Student stu = (Student) datas;
                if (ListUtil.isNotEmpty(stu)) {
                    EventBus.getDefault().post(new UserInfoEvent(stu));
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 老师信息
     */
    public static void getTeacherInfo(final Context context, String teacherid) {
        // Posts a UserInfoEvent wrapping the Teacher, while the overload below posts the Teacher
        // object itself.
        new UserDaoImpl().getTeacherInfo(teacherid, new Callback() {
            @Override
            public void success(Object datas) {
                Teacher tea = (Teacher) datas;
                if (ListUtil.isNotEmpty(tea)) {
                    EventBus.getDefault().post(new UserInfoEvent(tea));
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * Posts the raw Teacher as the event, without an emptiness check; failure is silent.
     */
    public static void getTeacherInfo(String teacherid) {
        new UserDaoImpl().getTeacherInfo(teacherid, new Callback() {
            @Override
            public void success(Object datas) {
                Teacher tea = (Teacher) datas;
                EventBus.getDefault().post(tea);
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * 获取学生列表(课程中班级中)
     */
    public static void getStudentInCoursePageList(final SwipeRefreshLayout refreshView, String courseid, String classid, final int currPage, int pagesize, final String type, final boolean pulldown) {
        Page page = new Page();
        // pagesize -1 leaves the default Page and ignores currPage. Otherwise both are set, so
        // pagesize 20 on page 3 asks for page 3 of 20.
        if (pagesize != -1) {
            page.setPageSize(pagesize);
            page.setCurPage(currPage);
        }
        new StudentManageDaoImpl().getStudentInCoursePageList(page, courseid, classid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                ManageStudentEvent event = (ManageStudentEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.PULLDOWN = pulldown;
                    event.type = type;
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });

    }

    /**
     * 获取一个班级的学生列表
     */
    public static void getOneClassStudentList(final Activity context, String courseid, String classid, final String type) {
        // Posts the class's students with type set, only if non-empty. The dialog closes on
        // success only.
        new StudentManageDaoImpl().getOneClassStudentList(courseid, classid, new Callback() {

            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ManageStudentEvent event = (ManageStudentEvent) datas;
                if (ListUtil.isNotEmpty(event)) {
                    event.type = type;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void fail() {
            }
        });

    }

    /**
     * 保存学生信息
     */
    public static void saveStudentInfo(final Activity activity, Student s, Handler rHandler) {
        // Saves student profile data; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new UserDaoImpl().saveStudentInfo(s, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 保存老师信息
     */
    public static void saveTeacherInfo(final Activity activity, Teacher t, Handler rHandler) {
        // Saves teacher profile data with the same Boolean mapping.
        final Message msg = rHandler.obtainMessage();
        new UserDaoImpl().saveTeacherInfo(t, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 获取Acatitle列表
     */
    public static void getAcatitleList(final Context context) {
        // Posts GetAcatitleListEvent only for a non-empty list; the dialog closes on both paths.
        MyProgressDialog.show(context);
        new UserDaoImpl().getAcatitleList(new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ArrayList<Acatitle> acalist = (ArrayList) datas;
                if (ListUtil.isNotEmpty(acalist)) {
                    EventBus.getDefault().post(new GetAcatitleListEvent(acalist));
                }
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });

    }

    /**
     * 修改用户密码
     */
    public static void changeUserPassword(final Activity activity, String userid, String oldpassword, String newpassword, Handler rHandler) {
        // Changes the password; only a true Boolean gives what=1, with no reason attached.
        final Message msg = rHandler.obtainMessage();
        new UserDaoImpl().changeUserPassword(userid, oldpassword, newpassword, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 换绑手机号
     */
    public static void changeUserTel(final Activity activity, String tel, String sms, Handler rHandler) {
        final Message msg = rHandler.obtainMessage();
        new UserDaoImpl().changeUserTel(tel, sms, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                    // When the change is refused with a String, that text goes under KEY next to
                    // what=0.
                    if (datas instanceof String) {
                        String info = (String) datas;
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY, info);
                        msg.setData(bundle);
                    }
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * 删除课程
     *
     * @param courseid
     */
    public static void deleteCourse(final Activity activity, String courseid, Handler rHandler) {

        // Deletes a course; Boolean pattern.
        final Message msg = rHandler.obtainMessage();
        new CourseDaoImpl().deleteCourse(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 退课
     */
    public static void quitCourse(final Activity activity, String courseid, Handler rHandler) {

        // Leaves a course; only a true Boolean gives what=1.
        final Message msg = rHandler.obtainMessage();
        new CourseDaoImpl().quitCourse(courseid, new Callback() {
            @Override
            public void success(Object datas) {
                Boolean result = false;
                if (datas instanceof Boolean) {
                    result = (Boolean) datas;
                }
                if (result) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }

            @Override
            public void fail() {
                msg.what = 0;
                if (!isGone(activity)) {
                    rHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 保存课本
     *
     * @param context
     * @param weike
     */
    public static void saveWeike(final Context context, final Weike weike) {
        MyProgressDialog.show(context);
        new WeikeDaoImpl().saveWeike(weike, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                ((Activity) context).setResult(100, new Intent().putExtra("weike", weike));
                ((Activity) context).finish();
                // The result code 100 and the saved Weike are set before finish, so the caller's
                // onActivityResult receives them. The chapter's list is then refetched.
                getWeikePageList(context, weike.getChapter());
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 修改课程信息
     */
    public static void updateCourse(final Context context, final Course c) {
        MyProgressDialog.show(context);
        new CourseDaoImpl().updateCourse(c, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // Refreshes the teacher course list, returns RESULT_OK with the updated Course,
                // and finishes.
                getTeacherCourseList();
                ((Activity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("course", c));
                ((Activity) context).finish();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "保存失败，请重试...");
            }
        });
    }


    /**
     * 获取主观题列表
     *
     * @param hwid
     */
    public static void getZhuguantiList(String hwid) {
        // Posts GetZhuguanListEvent with the returned questions and closes the dialog.
        new HomeworkDaoImpl().getZhuguantiList(hwid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                EventBus.getDefault().post(new GetZhuguanListEvent((List<Question>) datas));
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 提交所有课后作业照片
     */
    public static void commitBatchPigaiKehouHomework(HomeworkRecord hwrs, List<QuestionRecord> qrlists, Callback callback) {
        // Hands the caller's callback straight to the DAO commit call used by
        // commitPigaiKehouHomework.
        new HomeworkDaoImpl().commitPigaiKehouHomework(hwrs, qrlists, callback);
    }

    /**
     * Starts a handwritten upload with the attempt counter at 0.
     */
    public static void uploadHandWritten(QuestionRecord questionRecord, HomeworkRecord record, String
            questionRecord_note, int position, int totle, int preQuestion, Callback callback) {
        uploadHandWritten(questionRecord, record, questionRecord_note, 0, position, totle, preQuestion, callback);
    }

    /**
     * num is the number of attempts already made, so each retry calls this method again with num
     * raised by one.
     */
    public static void uploadHandWritten(final QuestionRecord questionRecord, final HomeworkRecord record, final
    String
            questionRecord_note, final int num, final int position, final int totle, final int preQuestion, final Callback callback) {
        // Only notes HandWrittenFilesManger recognises as handwritten are uploaded; for any other
        // note the method returns without calling the callback.
        if (HandWrittenFilesManger.isHandWritten(questionRecord_note)) {
            try {
                // The note is mapped to a file path and the file is Base64-encoded on the calling
                // thread; an IOException while reading ends in callback.fail().
                String resultNote = HandWrittenFilesManger.getInstance().getMuliFilePath(questionRecord_note);
                File file = new File(resultNote);
                String base64String = CommonUtils.encodeBase64File(file);
                new HomeworkReportDaoImpl().getYuanbijiImg(base64String, new Callback() {

                    @Override
                    public void success(final Object datas) {
                        final Resource resource = (Resource) datas;
                        // The PigaiHomeworkEvent, with the record, note, Resource and the
                        // position, totle and preQuestion counters, is posted before the caller's
                        // success. An empty Resource triggers neither.
                        if (ListUtil.isNotEmpty(resource)) {
                            EventBus.getDefault().post(new PigaiHomeworkEvent(questionRecord, record, questionRecord_note, resource, position, totle, preQuestion));
                            callback.success(datas);
                        }
                    }

                    @Override
                    public void fail() {
                        // 失败后最多重试 3 次
                        int Count = num + 1;
                        // Count is the attempt just failed: a first call with num 0 gives 1 and
                        // retries, and 2 and 3 also retry. The fourth failure gives 4 and stops,
                        // so there are at most four uploads.
                        if (Count < 4) {
                            EventBus.getDefault().post(new ToastEvent("上传失败,重新尝试" + Count + "次"));
                            // Each retry re-reads and re-encodes the file through a fresh call
                            // with the same arguments and the raised count.
                            ApiClient.uploadHandWritten(questionRecord, record, questionRecord_note, Count, position, totle, preQuestion, callback);
                        } else {
                            // When the last attempt fails, only a ToastEvent is posted; the
                            // caller's callback gets no call on this path.
                            EventBus.getDefault().post(new ToastEvent("上传失败,请检查你的网络链接"));
                        }
                    }

                });
            } catch (IOException e) {
                e.printStackTrace();
                callback.fail();
            }
        }
    }

    /**
     * 获取导学笔记-----老师
     */
    public static void getDaoxueInfo(final Activity activity, String courseid, String date, String op) {
        // Posts the DAO's DaoxueEvent, then closes the dialog; failure only closes it.
        new DaoxueDaoImpl().getDaoxueInfo(courseid, date, op, new Callback() {
            @Override
            public void success(Object datas) {
                DaoxueEvent event = (DaoxueEvent) datas;
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }

    /**
     * 获取导学笔记-----学生
     */
    public static void getStudentDaoxueInfo(final Activity activity, String courseid, String date, String op) {
        // Student version: same post-then-close order, against the student endpoint.
        new DaoxueDaoImpl().getStudentDaoxueInfo(courseid, date, op, new Callback() {
            @Override
            public void success(Object datas) {
                DaoxueEvent event = (DaoxueEvent) datas;
                EventBus.getDefault().post(event);
                MyProgressDialog.close();
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }


    /**
     * 获取展评列表
     *
     * @param currPage
     * @param homeworkid
     * @param classid
     * @param refreshView
     * @param pulldown
     */
    public static void getZhanpingPageList(int currPage, String courseid, String homeworkid, String classid, final SwipeRefreshLayout refreshView, final boolean pulldown) {
        // Posts every successful page, empty or not, with PULLDOWN set and no type.
        new HomeworkDaoImpl().getZhanpingPageList(new Page(currPage), courseid, homeworkid, classid, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                GetZhanShiHomeworkEvent event = (GetZhanShiHomeworkEvent) datas;
                event.PULLDOWN = pulldown;
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 获取待批改学生题目
     */
    public static void getSingleNotpigaiQuestionRecord(String hwid, String qsid) {
        // Posts the DAO's GetNotpigaiQuestionRecordEvent as is and closes the dialog on both
        // paths.
        new HomeworkDaoImpl().getSingleNotpigaiQuestionRecord(hwid, qsid, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                GetNotpigaiQuestionRecordEvent event = (GetNotpigaiQuestionRecordEvent) datas;
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
            }
        });
    }


    public static void getGroupList(String classId, int type, final SwipeRefreshLayout refreshView) {
        new ClassroomDaoImpl().getGroupList(classId, type, new Callback() {
            @Override
            public void success(Object datas) {
                onRefreshComplete(refreshView);
                List<Group> list = (List<Group>) datas;
                // type is sent with the request and copied into GetGroupListEvent, so the
                // subscriber knows which group list arrived.
                EventBus.getDefault().post(new GetGroupListEvent(list, type));
            }

            @Override
            public void fail() {
                onRefreshComplete(refreshView);
            }
        });
    }

    /**
     * 保存章节信息
     */
    public static void saveChapter(final Context context, final String courseid, final WeikeChapter chapter) {
        MyProgressDialog.show(context);
        new ChapterDaoImpl().saveWeikeChapter(courseid, chapter, new Callback() {
            @Override
            public void success(Object datas) {
                MyProgressDialog.close();
                // After a save, the chapter list of the same course is reloaded through the
                // EventBus variant of getChapterList.
                getChapterList(context, courseid);
            }

            @Override
            public void fail() {
                MyProgressDialog.close();
                showToast(context, "保存失败，请重试...");
            }
        });
    }

    /**
     * 删除章节
     */
    public static void delChapter(final Context context, final String chapterid) {
        new ChapterDaoImpl().delWeikeChapter(chapterid, new Callback() {
            @Override
            public void success(Object datas) {
                // The reload uses the static Constants.courseid, so it must match the course the
                // deleted chapter belonged to.
                getChapterList(context, Constants.courseid);
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 获取各类未读信息的条数(老师)
     */
    public static void getUnreadInfo() {
        new MsgDaoImpl().getUnreadInfo(new Callback() {
            @Override
            public void success(Object datas) {
                // The cast and post are wrapped so a payload that is not an UnreadEvent is printed
                // and dropped instead of escaping the callback.
                try {
                    UnreadEvent ue = (UnreadEvent) datas;
                    EventBus.getDefault().post(ue);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void fail() {

            }
        });
    }
}
