/*
 * Covers the course list in MainActivity, the course home StuDetailCourseActivity for students and
 * teachers, creating a course in SavecourseActivity, editing it in HomeWorkUpdateCourceActivity,
 * and the analysis web page. Screens are opened as a given user through main(...) and
 * courseHome(...) and driven through their views. Results are checked against the server's Course
 * and UserCourse records, the started intents and the static Constants.courseid. The last test
 * also fetches the analysis page over HTTP with the cookie the web view screen set.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.GridView;
import android.widget.TextView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.WebViewActivity2;
import com.talvatia.online.classroom.app.MainActivity;

import com.google.gson.JsonObject;
import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.MySession;
import com.valtazo.course.activity.HomeWorkUpdateCourceActivity;
import com.valtazo.course.activity.SavecourseActivity;
import com.valtazo.utils.constants.Constants;
import com.valtazo.weike.student.StudentUnitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The course list, the course home, creating a course and its settings. */
public class CourseTest extends ClassroomTest {

    @Test
    public void teacherSeesHisHeaderAndDeletesACourse() throws Exception {
        MainActivity main = main("teacher1");
        show(main);
        // The header shows the name 王老师. Deleting then removes Course c1, and the list reloads
        // without 七年级数学.
        assertTrue(texts(main.getWindow().getDecorView()).contains("王老师"));
        main.findViewById(R.id.tv_delete).performClick();
        confirm(main);
        waitFor("the course to be deleted", () -> server.store().get("Course", "c1") == null);
        waitFor("the list to be reloaded", () -> !texts(main.getWindow().getDecorView()).contains("七年级数学"));
    }

    @Test
    public void studentQuitsACourse() throws Exception {
        MainActivity main = main("student1");
        // For a student the same control leaves the course: every UserCourse of student1 goes,
        // while Course c1 stays.
        main.findViewById(R.id.tv_delete).performClick();
        confirm(main);
        waitFor("the student to leave", () -> server.store().all("UserCourse").stream().noneMatch(uc -> uc.get("userid").getAsString().equals("student1")));
        assertTrue(server.store().get("Course", "c1") != null);
    }

    @Test
    public void teacherSharesAnOpenCourse() throws Exception {
        MainActivity main = main("teacher1");
        main.findViewById(R.id.tv_share).performClick();
        // peekNextStartedActivity looks without consuming, so polling cannot drop the chooser.
        // getNextStartedActivity then takes it, and its EXTRA_INTENT holds the wrapped send intent
        // whose text carries the course link.
        waitFor("the share chooser", () -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && Intent.ACTION_CHOOSER.equals(i.getAction());
        });
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pack_analysis.html#/course/c1"));
        assertEquals("分享课程：七年级数学", lastToast());
    }


    @Test
    public void studentCourseHomeShowsTilesAndUnreadBadges() throws Exception {
        StuDetailCourseActivity home = courseHome("student1");
        // The badges fill in after loading, so a non-empty weike badge is the signal to check the
        // others.
        waitFor("the badges", () -> !text(home, R.id.badge_notification_weike).isEmpty());
        show(home);
        assertEquals(View.GONE, home.findViewById(R.id.ler_setcourse).getVisibility());
        assertEquals("1", text(home, R.id.badge_notification_notification));
        GridView gv = home.findViewById(R.id.gv_menu);
        // A student sees two menu tiles and no settings control.
        assertEquals(2, gv.getChildCount());
        // a normal homework (hw1) on the first tile, a theme homework (hw2) on the second
        assertEquals("1", ((TextView) gv.getChildAt(0).findViewById(R.id.badge_notification_homework)).getText().toString());
        assertEquals("1", ((TextView) gv.getChildAt(1).findViewById(R.id.badge_notification_homework)).getText().toString());
        home.findViewById(R.id.ig_conclusion).performClick();
        assertEquals(StudentUnitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherCourseHomeShowsHisTilesAndSwitchesCourse() throws Exception {
        // Making teacher1 the owner of c2 gives him a second course to switch to.
        server.store().get("Course", "c2").addProperty("userid", "teacher1");
        StuDetailCourseActivity home = courseHome("teacher1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ler_setcourse).getVisibility());
        // The teacher gets five tiles in this order and no weike badge.
        assertEquals(List.of("在线作业", "课程作业", "备课资源", "学生管理", "作业总结"), texts(home.findViewById(R.id.gv_menu)));
        assertTrue(text(home, R.id.badge_notification_weike).isEmpty());
        home.findViewById(R.id.ler_course).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker dialog's view is measured within 720 by 1000 and laid out here, so its rows
        // have sizes and positions before clickRow looks for 七年级语文.
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        clickRow(picker, "七年级语文");
        assertEquals("七年级语文", text(home, R.id.tv_coursename));
        // Switching also sets the static Constants.courseid to c2, and the live classroom link
        // then ends with the path for c2.
        assertEquals("c2", Constants.courseid);
        home.findViewById(R.id.ig_liveclassroom).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("pack_analysis.html#/course/c2"));
    }

    /** fills the course form once its choices have arrived: name, grade 八年级, its first student grade, private */
    void fillCourseForm(SavecourseActivity form, String name) {
        // The grade spinner holds two entries once loaded, and index 1 is saved as grade g8.
        waitFor("the grade choices", () -> ((Spinner) form.findViewById(R.id.sp_grade)).getCount() == 2);
        ((EditText) form.findViewById(R.id.et_course_name)).setText(name);
        ((Spinner) form.findViewById(R.id.sp_grade)).setSelection(1);
        LinearLayout stuGrades = form.findViewById(R.id.ll_stugrades);
        // Two student-grade checkboxes are expected, and ticking the first saves stuGrades g7.
        waitFor("the student grades", () -> stuGrades.getChildCount() == 2);
        ((CheckBox) stuGrades.getChildAt(0)).setChecked(true);
        ((View) find(form.findViewById(R.id.lv_open), "私有课").getParent()).performClick();
    }

    @Test
    public void teacherCreatesACourse() throws Exception {
        MainActivity main = main("teacher1");
        main.findViewById(R.id.btn_creat).performClick();
        SavecourseActivity form = next(main, SavecourseActivity.class);
        fillCourseForm(form, "八年级物理");
        show(form);
        form.findViewById(R.id.text_course_news).performClick();
        // Saving closes the form, and the stored course has teacher1 as its userid.
        waitFor("the form to close", form::isFinishing);
        JsonObject saved = server.store().first("Course", "name", "八年级物理");
        assertEquals("g8", saved.get("grade").getAsString());
        assertEquals("g7", saved.get("stuGrades").getAsString());
        assertEquals(1, saved.get("open").getAsInt());
        assertEquals("teacher1", saved.get("userid").getAsString());
        waitFor("the new course in the list", () -> texts(main.getWindow().getDecorView()).contains("八年级物理"));
    }

    @Test
    public void teacherChangesTheCourseSettings() throws Exception {
        StuDetailCourseActivity home = courseHome("teacher1");
        home.findViewById(R.id.ler_setcourse).performClick();
        HomeWorkUpdateCourceActivity form = next(home, HomeWorkUpdateCourceActivity.class);
        assertEquals("七年级数学", ((EditText) form.findViewById(R.id.et_course_name)).getText().toString());
        LinearLayout stuGrades = form.findViewById(R.id.ll_stugrades);
        // The form first ticks the stored student grade. Waiting for that means fillCourseForm
        // changes a fully loaded form.
        waitFor("the stored student grade ticked", () -> stuGrades.getChildCount() == 2 && ((CheckBox) stuGrades.getChildAt(0)).isChecked());
        fillCourseForm(form, "七年级数学（提高）");
        form.findViewById(R.id.text_course_news).performClick();
        waitFor("the form to close", form::isFinishing);
        JsonObject c1 = server.store().get("Course", "c1");
        assertEquals("七年级数学（提高）", c1.get("name").getAsString());
        assertEquals("g8", c1.get("grade").getAsString());
        // The edited Course goes back to the caller in the result intent under "course", with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("七年级数学（提高）", ((Course) shadowOf(form).getResultIntent().getSerializableExtra("course")).getName());
    }

    @Test
    public void studentOpensTheCourseAnalysisPageWithHisSession() throws Exception {
        StuDetailCourseActivity home = courseHome("student1");
        home.findViewById(R.id.ig_liveclassroom).performClick();
        WebViewActivity2 page = next(home, WebViewActivity2.class);
        // The student's analysis page is loaded from the test server's base URL with the student
        // path for course c1.
        String url = server.baseUrl() + "pack_analysis.html#/student/course/c1";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(url);  // the session id, without the ';' it is kept with
        assertEquals("JSESSIONID=" + MySession.getInstance().getSessionID().replace(";", ""), cookie);
        // The page is fetched again through a plain URLConnection carrying that cookie. The reply
        // must hold the course's per-student counts shown in the assert, all still at 0 for this
        // student.
        java.net.URLConnection get = new java.net.URL(url).openConnection();
        get.setRequestProperty("Cookie", cookie);
        String figures = new String(get.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(figures.contains("<div id=\"/student/course/c1\"><h3>七年级数学</h3><p>微课：已看 0 / 1</p><p>作业：已交 0 / 2</p><p>推送：已看 0 / 1</p>"));
    }
}
