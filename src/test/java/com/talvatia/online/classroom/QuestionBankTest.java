package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.bean.entity.Weike;
import com.valtazo.savecourse.weike.question.TiMuXuanRuActivity;

import org.junit.Test;

/** Teacher: questions picked from the question bank for a lesson's test. */
public class QuestionBankTest extends TeacherTest {

    /** the lesson screen's own intent (the course's) sent on to the bank, as WeikeAdapter does for the test item */
    @Test
    public void bankQuestionPickedIntoTheLessonTest() throws Exception {
        StuDetailCourseActivity c = course();
        Intent i = new Intent(c.getIntent()).setClass(c, TiMuXuanRuActivity.class);
        Weike w = new Weike();
        w.setId("w1");
        i.putExtra("weike", w).putExtra("weikeitemid", "wi3");
        TiMuXuanRuActivity t = open(i);
        RecyclerView rv = t.findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        show(t);
        int before = server.store().where("WeikeItemResource", "weikeitemid", "wi3").size();
        t.enter(null);
        assertEquals("请先选择", lastToast());
        assertEquals(before, server.store().where("WeikeItemResource", "weikeitemid", "wi3").size());
        // q2, found by its text on the row, is not in the lesson test yet
        android.view.View[] q2 = new android.view.View[1];
        waitFor("q2's text", () -> {
            for (int p = 0; p < rv.getChildCount(); p++) if (texts(rv.getChildAt(p)).toString().contains("下列各数中，是负数的有")) q2[0] = rv.getChildAt(p);
            return q2[0] != null;
        });
        q2[0].findViewById(R.id.layout).performClick();
        t.enter(null);
        waitFor("picked", () -> server.store().first("WeikeItemResource", "weikeitemid", "wi3", "resourceid", "q2") != null);
        assertEquals(before + 1, server.store().where("WeikeItemResource", "weikeitemid", "wi3").size());
    }
}
