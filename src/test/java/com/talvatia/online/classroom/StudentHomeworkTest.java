package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;
import com.talvatia.online.classroom.activities.student.StudentHomeworkActivity;
import com.talvatia.online.classroom.app.MainActivity;
import com.talvatia.online.classroom.fragment.student.StudentFillInTheBlankFragment;
import com.talvatia.online.classroom.fragment.student.StudentJudgeTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentMultipleChoiceTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentSingleChoiceTitleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** A student's homework (issue 12): the lists, doing one, the ranking, the summaries. */
public class StudentHomeworkTest extends AppTest {

    /** launcher, login as student1, the course tab, the course, then the grid tile */
    protected Activity courseTile(int tile) throws Exception {
        MainActivity main = next(login("student1", "123456"), MainActivity.class);
        main.findViewById(R.id.tv_cidian).performClick();
        waitFor("the course list", () -> {
            RecyclerView l = main.findViewById(R.id.lv);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0;
        });
        RecyclerView lv = main.findViewById(R.id.lv);
        layOut(lv);
        lv.findViewHolderForAdapterPosition(0).itemView.performClick();
        StuDetailCourseActivity course = next(main, StuDetailCourseActivity.class);
        GridView gv = course.findViewById(R.id.gv_menu);
        gv.performItemClick(gv.getChildAt(tile), tile, tile);
        return course;
    }

    /** lays a list out at screen size when its parents have left it none (the main screen's layout is another job's) */
    protected static void layOut(View v) {
        if (v.getHeight() > 0) return;
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1000);
    }

    @Test
    public void listsTheHomeworkOfTheCourseByChapter() throws Exception {
        StudentHomeworkActivity hw = next(courseTile(0), StudentHomeworkActivity.class);
        RecyclerView list = hw.findViewById(R.id.recyclerView);
        waitFor("the homework list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        show(hw);
        assertTrue(texts(hw.getWindow().getDecorView()).toString(), texts(list).toString().contains("正数和负数"));
    }

    /** the first homework of the "all" tab of tile 0 opened with its do-homework button */
    protected DoHomeworkActivity openHomework() throws Exception {
        StudentHomeworkActivity hw = next(courseTile(0), StudentHomeworkActivity.class);
        RecyclerView list = hw.findViewById(R.id.recyclerView);
        waitFor("the homework list", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity dh = next(hw, DoHomeworkActivity.class);
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        waitFor("the question tabs", () -> tabs.getTabCount() > 1);
        return dh;
    }

    /** the view of the tab whose fragment is of class c */
    protected static View tab(DoHomeworkActivity dh, Class<?> c) {
        for (Fragment f : dh.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + c.getSimpleName());
    }

    protected JsonObject record(String hw, String user) {
        for (JsonObject r : server.store().all("HomeworkRecord"))
            if (hw.equals(r.get("homeworkid").getAsString()) && user.equals(r.get("userid").getAsString())) return r;
        return null;
    }

    protected String answer(String hwr, String q) {
        for (JsonObject m : server.store().all("HomeworkMultiQuestionRecord"))
            if (hwr.equals(m.get("hwrid").getAsString()) && q.equals(m.get("question").getAsString())) return m.get("first").getAsString();
        return null;
    }

    @Test
    public void doesAHomeworkTabByTabSavesADraftThenSubmits() throws Exception {
        DoHomeworkActivity dh = openHomework();
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        assertEquals(6, tabs.getTabCount());
        assertEquals(dh.getString(R.string.fragement_homework_danxuan), tabs.getTabAt(1).getText());
        tab(dh, StudentSingleChoiceTitleFragment.class).findViewById(R.id.ll_v_b).performClick();
        View multi = tab(dh, StudentMultipleChoiceTitleFragment.class);
        multi.findViewById(R.id.ll_v_a).performClick();
        multi.findViewById(R.id.ll_v_c).performClick();
        ((EditText) tab(dh, StudentFillInTheBlankFragment.class).findViewById(R.id.et_answer)).setText("-5");
        tab(dh, StudentJudgeTitleFragment.class).findViewById(R.id.ll_correct).performClick();
        show(dh);
        dh.findViewById(R.id.tv_bottom_temporary_storage).performClick();
        waitFor("the draft saved", dh::isFinishing);
        JsonObject r = record("hw1", "student1");
        assertEquals(0, r.get("status").getAsInt());
        String id = r.get("id").getAsString();
        assertEquals("b a,c -5 0", answer(id, "q1") + " " + answer(id, "q2") + " " + answer(id, "q4") + " " + answer(id, "q3"));

        // the draft comes back; the subjective answer has no picture, so the code asks first, then submits
        dh = openHomework();
        CheckBox c = tab(dh, StudentMultipleChoiceTitleFragment.class).findViewById(R.id.cb_v_c);
        assertTrue(c.isChecked());
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains(dh.getString(R.string.contains_unfinished_title)));
        ask.findViewById(R.id.tv_confirm).performClick();
        waitFor("the submission", () -> record("hw1", "student1").get("status").getAsInt() == 1);
        assertEquals("b a,c -5 0", answer(id, "q1") + " " + answer(id, "q2") + " " + answer(id, "q4") + " " + answer(id, "q3"));
    }
}
