/*
 * Exercises the teaching units screen of course c1 against the test server. Each test reaches it
 * from the course home screen's ig_conclusion control. Dialogs and sub-screens that the units
 * screen starts for a result are answered or forwarded by hand, through answerAt or receiveResult.
 * Chapter and lesson changes are checked both in the on-screen list and in the server store.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.WeikeChapterImportActivity;
import com.valtazo.savecourse.NewperiodActivity;
import com.valtazo.savecourse.SelectKeypointActivity;
import com.valtazo.weike.teacher.TeachingUnitActivity;

import org.junit.Test;

/** A course's teaching units: add, rename, delete, import textbook chapters, share a lesson. */
public class TeachingUnitTest extends TeacherCourseTest {

    /** answers a dialog started for a result with the position it was given and a text */
    static void answerAt(Activity from, String text) {
        // Answers the last screen started for a result with RESULT_OK. It echoes that intent's
        // position extra, which is -1 when absent, so the units screen can tell which row the
        // dialog was about.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("position", started.getIntExtra("position", -1)).putExtra("edittext", text));
    }

    /**
     * Counts only the chapters of course c1 in the store.
     */
    long chapters() {
        return server.store().all("Chapter").stream().filter(c -> "c1".equals(c.get("course").getAsString())).count();
    }

    @Test
    public void addRenameDeleteAndImportChapters() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity a = next(detail, TeachingUnitActivity.class);
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        waitFor("the units", () -> find(exlv, "第二章 整式的加减") != null);
        show(a);

        // The new-chapter control is found by its text anywhere in the window, not by id.
        find(a.getWindow().getDecorView(), "新建章节").performClick();
        answerAt(a, "第三章 一元一次方程");
        waitFor("the new unit", () -> find(exlv, "第三章 一元一次方程") != null);
        // There are three chapters after one is added, so the course starts with two.
        assertEquals(3, chapters());

        row(exlv, "第三章 一元一次方程").findViewById(R.id.manage_card_edit).performClick();
        answerAt(a, "第三章 方程");
        waitFor("the new name", () -> find(exlv, "第三章 方程") != null);

        row(exlv, "第三章 方程").findViewById(R.id.manage_card_delete).performClick();
        // The delete dialog is answered with an empty text, and only its OK result matters.
        answerAt(a, "");
        waitFor("the delete", () -> find(exlv, "第三章 方程") == null);
        assertNull(byField("Chapter", "name", "第三章 方程"));

        a.findViewById(R.id.import_chapter).performClick();
        WeikeChapterImportActivity imp = next(a, WeikeChapterImportActivity.class);
        Spinner books = imp.findViewById(R.id.sp_chapter);
        waitFor("the books", () -> books.getCount() == 2);
        books.setSelection(1);
        waitFor("the textbook chapters", () -> texts(imp.findViewById(R.id.gll_chapter_list)).contains("第三章 一元一次方程"));
        show(imp);
        imp.findViewById(R.id.text_course_news).performClick();
        waitFor("the import", () -> imp.isFinishing());
        // The import screen's result is forwarded to the units screen, which then reloads its
        // list.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(imp).getResultCode(), shadowOf(imp).getResultIntent());
        waitFor("the imported units", () -> find(exlv, "第三章 一元一次方程") != null);
        // The count drops back to two after the delete. Reaching five therefore means the import
        // added three chapters from the second textbook.
        assertEquals(5, chapters());
    }

    /** A new lesson in the first unit, with its keypoint picked */
    @Test
    public void createALessonWithAKeypoint() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity a = next(detail, TeachingUnitActivity.class);
        waitFor("the add control", () -> a.findViewById(R.id.btn_img) != null);
        a.findViewById(R.id.btn_img).performClick();
        NewperiodActivity n = next(a, NewperiodActivity.class);
        waitFor("the teachers", () -> texts(n.findViewById(R.id.period_teachers)).contains("王老师"));
        // Saving checks the title first, then the keypoint, then the lead teacher. Each press
        // below clears one check.
        n.findViewById(R.id.period_ensure).performClick();
        assertEquals("课程名称不能为空！", lastToast());
        ((EditText) n.findViewById(R.id.period_title)).setText("1.2 数轴");
        n.findViewById(R.id.period_ensure).performClick();
        assertEquals("请选择知识点！", lastToast());

        n.findViewById(R.id.btn_period_keypoint).performClick();
        SelectKeypointActivity k = next(n, SelectKeypointActivity.class);
        waitFor("the keypoints", () -> find(k.findViewById(R.id.point_listview), "有理数") != null);
        show(k);
        k.findViewById(R.id.header_title).performClick();
        // The keypoint picker's result is forwarded by hand, so the lesson screen records the
        // pick.
        shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivityForResult().intent, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
        n.findViewById(R.id.period_ensure).performClick();
        assertEquals("请选择主讲教师！", lastToast());
        View t = find(n.findViewById(R.id.period_teachers), "王老师");
        while (t.getId() != R.id.mul_lauout) t = (View) t.getParent();
        t.performClick();
        n.findViewById(R.id.period_ensure).performClick();
        waitFor("the lesson saved", () -> byField("Weike", "name", "1.2 数轴") != null);
        // A lesson added from the units screen's add control lands in chapter ch1.
        assertEquals("ch1", byField("Weike", "name", "1.2 数轴").get("chapter").getAsString());
        waitFor("the lesson listed", () -> find(a.findViewById(R.id.exlv), "1.2 数轴") != null);
    }

    /** an unpublished lesson (only those have the share control) handed to another app with the link the server gives; a lesson gone from the server gives the code's message */
    @Test
    public void shareALesson() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity a = next(detail, TeachingUnitActivity.class);
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        waitFor("the units", () -> find(exlv, "1.1 正数和负数") != null);
        // Expands the second unit so that its lesson 2.1 becomes visible.
        exlv.expandGroup(1);
        waitFor("the lesson", () -> find(exlv, "2.1 单项式") != null);
        show(a);
        // The share control is hidden on 1.1 and shown on 2.1.
        assertEquals(View.GONE, ((View) find(exlv, "1.1 正数和负数").getParent()).findViewById(R.id.tv_share).getVisibility());
        View share = ((View) find(exlv, "2.1 单项式").getParent()).findViewById(R.id.tv_share);
        share.performClick();
        String[] text = new String[1];
        waitFor("the share chooser", () -> (text[0] = shared(a)) != null);
        // The shared text is the lesson title, a newline, and a link built from the server's base
        // URL with the course and lesson ids.
        assertEquals("2.1 单项式\n" + server.baseUrl() + "pack_analysis.html#/student/course/c1/weike/w2", text[0]);
        assertEquals("分享微课：2.1 单项式", lastToast());

        // Removing w2 from the store makes the next share request fail. The failure toast appears
        // and no chooser is started.
        server.store().all("Weike").removeIf(w -> w.get("id").getAsString().equals("w2"));
        share.performClick();
        waitFor("the failure", () -> "获取分享信息失败！".equals(lastToast()));
        assertNull(shared(a));
    }
}
