/*
 * Drives a student from the course home into the teaching units and on to the first lesson, then
 * checks what that lesson shows. The lesson() helper is the shared path that every test here
 * starts with. Each later step waits on its condition before acting, because the screens fill in
 * only after their data arrives. The tests then check the lesson's title and materials, send a
 * rating, and take the in-lesson test, reading results back from the server's store.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.weike.student.StudentUnitActivity;
import com.valtazo.weike.teacher.TeachingUnitDetailActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.valtazo.ui.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** A student's teaching units and their lessons, watching a lesson. */
public class LessonTest extends ClassroomTest {

    TeachingUnitDetailActivity lesson() throws Exception {
        StuDetailCourseActivity home = courseHome("student1");
        home.findViewById(R.id.ig_conclusion).performClick();
        StudentUnitActivity units = next(home, StudentUnitActivity.class);
        // The unit list is checked only once the first lesson title has appeared, so the assertion
        // below never sees a list that is still empty.
        waitFor("the lessons of the first unit", () -> texts(units.getWindow().getDecorView()).contains("1.1 正数和负数"));
        show(units);
        assertTrue(texts(units.getWindow().getDecorView()).containsAll(java.util.List.of("第一章 有理数", "第二章 整式的加减", "教师：王老师")));
        units.findViewById(R.id.iv_img1).performClick();
        TeachingUnitDetailActivity lesson = next(units, TeachingUnitDetailActivity.class);
        // The lesson is returned only after its nav layout becomes visible, so every caller starts
        // from a lesson screen that is already filled.
        waitFor("the lesson", () -> lesson.findViewById(R.id.stick_nav_layout).getVisibility() == View.VISIBLE);
        return lesson;
    }

    @Test
    public void studentOpensALessonFromTheTeachingUnits() throws Exception {
        TeachingUnitDetailActivity lesson = lesson();
        show(lesson);
        assertEquals("1.1 正数和负数", text(lesson, R.id.title));
        assertTrue(texts(tab(lesson, "相关资料")).contains("有理数知识点.txt"));
    }

    /** the lesson's tab of that title, selected */
    View tab(TeachingUnitDetailActivity lesson, String title) {
        TabLayout tabs = lesson.findViewById(R.id.indicator);
        // Every tab whose text equals the title is selected, so with duplicate titles the last one
        // wins; with no match nothing is selected and the root is still returned.
        for (int i = 0; i < tabs.getTabCount(); i++) if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        // Idling the main looper runs the work the selection queued, so the tab's page is in the
        // tree before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The whole window root is returned, not the tab page, so texts() sees everything on
        // screen.
        return lesson.getWindow().getDecorView();
    }

    @Test
    public void studentRatesALesson() throws Exception {
        TeachingUnitDetailActivity lesson = lesson();
        View root = tab(lesson, "评价");
        waitFor("the ratings", () -> texts(root).contains("讲得很清楚"));
        root.findViewById(R.id.top_view).performClick();  // 我要评价
        // The shown-dialog list holds every dialog shown in the test, so the dialog is picked by
        // the confirm button it contains; get() throws if no such dialog was shown.
        View dialog = ShadowDialog.getShownDialogs().stream().map(d -> d.getWindow().getDecorView())
                .filter(v -> v.findViewById(R.id.tv_confirm) != null).findFirst().get();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The rating is checked before the comment: with neither set, only the rating message
        // comes.
        assertEquals("请先打分然后再发表评论!", lastToast());
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(4);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("评论内容不能为空", lastToast());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("例题很好");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The record is looked up by its comment text, and its rank must be the 4 set on the bar.
        waitFor("the rating stored", () -> server.store().first("WeikeRank", "comment", "例题很好") != null);
        assertEquals(4, server.store().first("WeikeRank", "comment", "例题很好").get("rank").getAsInt());
        waitFor("the rating shown", () -> texts(root).contains("例题很好"));
    }

    @Test
    public void studentTakesTheInLessonTest() throws Exception {
        TeachingUnitDetailActivity lesson = lesson();
        View root = tab(lesson, "随堂检测");
        waitFor("the first question", () -> texts(root).contains("B 2"));
        show(lesson);
        ((View) find(root, "B 2").getParent()).performClick();  // 正数的判断
        find(root, "下一题").performClick();
        ((View) find(root, "正确").getParent()).performClick();
        find(root, "提交").performClick();
        // Handing in starts a confirm dialog activity, and the test answers it with RESULT_OK as
        // if the student had agreed.
        Intent confirm = shadowOf(lesson).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
        shadowOf(lesson).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        // Two records are expected for the two questions answered, q1 and q3.
        waitFor("the answers stored", () -> server.store().where("WeikeQuestionRecord", "userid", "student1").size() == 2);
        assertEquals("b", server.store().first("WeikeQuestionRecord", "userid", "student1", "question", "q1").get("answer").getAsString());
        assertEquals("0", server.store().first("WeikeQuestionRecord", "userid", "student1", "question", "q3").get("answer").getAsString());
    }
}
