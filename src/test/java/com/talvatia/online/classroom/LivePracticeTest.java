/*
 * Exercises the in-class practice screen, which answers a pushed quiz one question at a time and
 * sends each answer to the server as soon as the student moves on. The test reaches the live
 * screen by opening the intents that the login and classroom screens start. It then builds the
 * practice screen from the extras of the quiz intent that the live screen started. Progress is
 * checked in the "grp1" Interaction record, first with status "doing" after one answer and then
 * "handed" after the confirmed hand-in.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.online.activity.ClassroomActivity;
import com.valtazo.online.activity.DoHomeworkActivity;
import com.valtazo.online.activity.InteractionActivity;
import com.valtazo.online.activity.OnlinePracticeOnClassActivity;

import org.junit.Test;


/** In-class practice: a pushed quiz answered one question at a time, each answer sent over the websocket. */
public class LivePracticeTest extends LiveTest {

    @Test
    public void answersAPushedQuizQuestionByQuestion() throws Exception {
        Activity login = login("student1", "123456");
        // The main screen is opened from the intent the login screen started, not reached through
        // next().
        open(started(login, MainActivity.class));
        ClassroomActivity cr = open(new Intent(app, ClassroomActivity.class).putExtra("id", "cls1"));
        // This reuses LiveClassroomTest's row helper for the first class interaction.
        waitFor("the class interactions", () -> LiveClassroomTest.firstRow(cr.getWindow().getDecorView()) != null);
        LiveClassroomTest.firstRow(cr.getWindow().getDecorView()).performClick();
        InteractionActivity live = open(started(cr, InteractionActivity.class));
        // Check-in here is judged only by an attached websocket connection, with no StuLog check.
        waitFor("the check-in", () -> server.ws().getConnections().stream().anyMatch(c -> c.getAttachment() != null));
        server.ws().pushQuiz("grp1", "quiz1");
        // nothing in the tree starts the practice screen: it gets the extras the live screen gives a pushed quiz
        Intent quiz = started(live, DoHomeworkActivity.class);
        // All extras of the started quiz intent are copied, so this screen receives the same quiz
        // data.
        OnlinePracticeOnClassActivity p = open(new Intent(app, OnlinePracticeOnClassActivity.class).putExtras(quiz.getExtras()));
        show(p);
        waitFor("the question text", () -> texts(p.findViewById(R.id.ll_view)).toString().contains("下列各数中，是正数的是"));
        p.findViewById(R.id.ll_v_b).performClick();      // q1, single choice: b
        p.findViewById(R.id.tv_next).performClick();
        JsonObject g = server.store().get("Interaction", "grp1");
        // Moving to the next question sends the first answer, which creates student1 under
        // _sub.quiz1.
        waitFor("the first answer", () -> g.has("_sub") && g.getAsJsonObject("_sub").getAsJsonObject("quiz1").has("student1"));
        JsonObject mine = g.getAsJsonObject("_sub").getAsJsonObject("quiz1").getAsJsonObject("student1");
        // Before hand-in, the status is "doing".
        assertEquals("b doing", mine.get("0").getAsString() + " " + mine.get("status").getAsString());
        assertEquals("2. ", ((TextView) p.findViewById(R.id.tv_no)).getText().toString()); // the second question on show
        p.findViewById(R.id.ll_v_a).performClick();      // q2, multiple choice: a and c
        p.findViewById(R.id.ll_v_c).performClick();
        show(p);
        p.findViewById(R.id.tv_previous).performClick(); // back and forth: each question keeps its own choices
        // Back on q1, only b is checked; a, which was tapped on q2, did not carry over.
        assertTrue(((CompoundButton) p.findViewById(R.id.rb_v_b)).isChecked() && !((CompoundButton) p.findViewById(R.id.rb_v_a)).isChecked());
        p.findViewById(R.id.tv_next).performClick();
        // On q2, c is checked and b from q1 is not.
        assertTrue(((CompoundButton) p.findViewById(R.id.cb_v_c)).isChecked() && !((CompoundButton) p.findViewById(R.id.cb_v_b)).isChecked());
        p.findViewById(R.id.tv_next).performClick();
        p.findViewById(R.id.ll_error).performClick();    // q3, true/false: wrong
        // Handing in starts a confirm dialog activity, answered below with RESULT_OK.
        p.findViewById(R.id.tv_hand).performClick();
        Intent ask = shadowOf(p).getNextStartedActivity();
        assertEquals(com.valtazo.ui.dialog.AlertDialog.class.getName(), ask.getComponent().getClassName());
        shadowOf(p).receiveResult(ask, Activity.RESULT_OK, new Intent());
        waitFor("the quiz handed in", () -> g.has("_sta") && g.getAsJsonObject("_sta").has("quiz1"));
        // mine was fetched after the first answer and is read again here, so the hand-in must
        // update that same object. Unlike the other screen, "a,c" keeps its comma.
        assertEquals("b a,c 1 handed", mine.get("0").getAsString() + " " + mine.get("1").getAsString()
                + " " + mine.get("2").getAsString() + " " + mine.get("status").getAsString());
        // Two of the three answers are right: 2/3 × 100.
        assertEquals(200 / 3.0, g.getAsJsonObject("_sta").getAsJsonObject("quiz1").getAsJsonObject("student1").get("ratio").getAsDouble(), 1e-9);
        // After a confirmed hand-in, the practice screen finishes itself.
        assertTrue(p.isFinishing());
    }
}
