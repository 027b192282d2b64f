/*
 * Seeds the test server with a quiz pushed to interaction grp1, a submission from student1, the
 * quiz ended and the interaction marked as ended. It then logs in as student1 and opens the class
 * from the classroom screen. The ended class's interaction screen must list the quiz with its
 * statistics and ranking buttons shown.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.online.activity.ClassroomActivity;
import com.valtazo.online.activity.InteractionActivity;

import org.junit.Test;

/** A class that has ended, entered again: its history (no websocket) lists the quiz handed in, with its statistics and ranking. */
public class EndedClassTest extends AppTest {

    @Test
    public void theQuizHandedInIsListed() throws Exception {
        server.ws().pushQuiz("grp1", "quiz1");
        // The submission is stored on the interaction record under "_sub", keyed by quiz and then
        // by student, with one answer and a handed status.
        server.store().get("Interaction", "grp1").add("_sub", JsonParser.parseString("{\"quiz1\":{\"student1\":{\"0\":\"b\",\"status\":\"handed\"}}}"));
        server.ws().endQuiz("grp1", "quiz1");
        // Marking the interaction as ended makes reopening the class show its history rather than
        // the live class.
        server.ws().setStatus("grp1", "end");
        next(login("student1", "123456"), MainActivity.class);
        ClassroomActivity cr = open(new Intent(app, ClassroomActivity.class).putExtra("id", "cls1"));
        waitFor("the class among all", () -> TeacherCourseTest.find(cr.getWindow().getDecorView(), "第一章 课堂互动") != null);
        TeacherCourseTest.find(cr.getWindow().getDecorView(), "第一章 课堂互动").performClick();
        InteractionActivity ended = next(cr, InteractionActivity.class);
        ListView lv = ended.findViewById(R.id.lv);
        // The wait passes only when exactly one row is laid out and both its statistics and
        // ranking buttons are visible.
        waitFor("the quiz", () -> lv.getChildCount() == 1 && lv.getChildAt(0).findViewById(R.id.btn_tongji).getVisibility() == View.VISIBLE
                && lv.getChildAt(0).findViewById(R.id.btn_rank).getVisibility() == View.VISIBLE);
        show(ended);
        assertTrue(texts(lv).contains("课堂小测1"));
    }
}
