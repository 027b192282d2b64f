package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import android.widget.ExpandableListView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.bean.entity.Homework;
import com.valtazo.savecourse.SelectKonwledgeActivity;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.savecourse.weike.question.QuestionActivity;
import com.valtazo.savecourse.weike.question.TiMuXuanRuActivity;
import com.valtazo.savecourse.weike.question.NewQuestionActivity;
import com.valtazo.weike.teacher.TeachingUnitActivity;

import org.junit.Test;

/** Teacher: questions written for a lesson's test and a homework built from a question list (TE7). */
public class QuestionWritingTest extends TeacherCourseTest {

    WeikeActivity lesson() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity t = next(detail, TeachingUnitActivity.class);
        waitFor("the lesson", () -> find(t.findViewById(R.id.exlv), "1.1 正数和负数") != null);
        ((View) find(t.findViewById(R.id.exlv), "1.1 正数和负数").getParent()).findViewById(R.id.iv_img1).performClick();
        WeikeActivity a = next(t, WeikeActivity.class);
        waitFor("the items", () -> find(a.findViewById(R.id.exlv), "随堂检测") != null);
        return a;
    }

    @Test
    public void questionWrittenIntoTheLessonTest() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        for (int g = 0; g < exlv.getExpandableListAdapter().getGroupCount(); g++) exlv.expandGroup(g);
        show(a);
        row(exlv, "随堂检测").findViewById(R.id.weike_child_local_layout).performClick();
        NewQuestionActivity n = next(a, NewQuestionActivity.class);
        show(n);
        n.enter(null);
        assertEquals("请选择题型！", lastToast());
        ((Spinner) n.findViewById(R.id.newquestion_type)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) n.findViewById(R.id.newquestion_content)).setText("-7的相反数是（ ）");
        ViewGroup choices = n.findViewById(R.id.newquestion_choice);
        String[] ch = {"7", "-7", "1/7", "0"};
        for (int i = 0; i < 4; i++) ((EditText) choices.getChildAt(i).findViewById(R.id.content)).setText(ch[i]);
        n.enter(null);
        assertEquals("请选答案！", lastToast());
        choices.getChildAt(0).findViewById(R.id.check).performClick();
        show(n);
        n.text_sure.performClick();
        waitFor("saved", () -> n.isFinishing());
        JsonObject q = byField("Question", "content", "-7的相反数是（ ）");
        assertEquals("a", q.get("answer").getAsString());
        assertEquals("7", q.get("choiceA").getAsString());
        assertEquals(0, q.get("type").getAsInt());
        // the lesson screen asks for its items again: the test (group 2) lists the new question third
        waitFor("the lesson's items again", () -> exlv.getExpandableListAdapter().getChildrenCount(2) == 3);
        View row = exlv.getExpandableListAdapter().getChildView(2, 2, true, null, exlv);
        waitFor("in the lesson test", () -> texts(row).contains("3.-7的相反数是（ ）"));
        assertEquals("A. 7", texts(row).get(1));
        show(a);
    }

    /** the homework mode's first screen, with the extras its code reads (nothing in the tree starts it) */
    NewQuestionActivity firstQuestion(StuDetailCourseActivity c) throws Exception {
        Homework hw = new Homework();
        hw.setName("有理数小测");
        return open(new Intent(c, NewQuestionActivity.class).putExtra("newhomework", true).putExtra("ishaveedit", true)
                .putExtra("courseid", "c1").putExtra("coursegradeid", "g7").putExtra("coursegroupid", "sub1").putExtra("homework", hw));
    }

    @Test
    public void homeworkBuiltFromAWrittenAndABankQuestion() throws Exception {
        NewQuestionActivity n = firstQuestion(course());
        Spinner kp = n.findViewById(R.id.newquestion_keypoint);
        waitFor("the keypoints", () -> kp.getCount() == 4);
        ((Spinner) n.findViewById(R.id.newquestion_type)).setSelection(3);
        kp.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) n.findViewById(R.id.newquestion_content)).setText("0是最小的有理数。");
        n.findViewById(R.id.judge_error).performClick();
        n.selectkeyword(null);
        Intent ki = shadowOf(n).getNextStartedActivityForResult().intent;
        SelectKonwledgeActivity k = open(ki);
        ListView lv = k.findViewById(R.id.point_listview);
        waitFor("the knowledge points", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        show(k);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.mul_lauout).performClick();
        k.findViewById(R.id.text_course_news).performClick();
        shadowOf(n).receiveResult(ki, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
        assertEquals("正负数的意义", ((EditText) n.findViewById(R.id.newquestion_keyword)).getText().toString());
        show(n);
        n.text_sure.performClick();
        QuestionActivity qa = next(n, QuestionActivity.class);
        JsonObject q = byField("Question", "content", "0是最小的有理数。");
        assertEquals("1", q.get("answer").getAsString());
        assertEquals(3, q.get("type").getAsInt());
        assertEquals("kp2", q.get("keypoint").getAsString());
        assertEquals("正负数的意义", q.get("keyword").getAsString());

        qa.findViewById(R.id.weike_child_yunpan_layout).performClick();
        TiMuXuanRuActivity t = next(qa, TiMuXuanRuActivity.class);
        RecyclerView rv = t.findViewById(R.id.recyclerView);
        waitFor("the bank", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 2);
        View bq = null;
        for (int p = 0; p < rv.getAdapter().getItemCount() - 1 && bq == null; p++) {
            View row = QuestionBankTest.item(rv, p);
            if (texts(row).contains("B. 3")) bq = row;
        }
        bq.findViewById(R.id.layout).performClick();
        t.text_sure.performClick();
        ListView list = qa.findViewById(R.id.list_question);
        waitFor("two questions listed", () -> list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        waitFor("the bank question shown", () -> texts(second).stream().anyMatch(x -> x.trim().equals("下列各数中，是负数的有（ ）")));
        show(qa);

        qa.findViewById(R.id.period_ensure).performClick();
        waitFor("the homework saved", () -> qa.isFinishing());
        JsonObject h = byField("Homework", "name", "有理数小测");
        assertEquals("0是最小的有理数。", server.store().get("Question", h.get("_q").getAsString()).get("content").getAsString());
        assertEquals(0, h.get("pubstatus").getAsInt());
    }
}
