/*
 * Covers the live classroom from the student's side: joining the class, answering a quiz pushed
 * over the websocket, and what follows after the teacher ends it. Each test opens
 * ClassroomActivity directly after logging in, opens the first class interaction, and then follows
 * the screens the app starts. Server events are raised through server.ws(), and results are
 * checked in the Interaction record for "grp1" in the server's store. The JsonObject fetched from
 * the store is polled in place, so the waits succeed only because the app's answers update that
 * same object.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.homework.activity.HighfrequencyerrorActivity;
import com.valtazo.online.activity.ClassroomActivity;
import com.valtazo.online.activity.DoHomeworkActivity;
import com.valtazo.online.activity.InteractionActivity;
import com.valtazo.online.activity.RankActivity;
import com.valtazo.online.activity.SubmitHomeworkActivity;

import org.junit.Test;


/** The live classroom: the class-interaction lists, joining over the websocket, answering a pushed quiz. */
public class LiveClassroomTest extends LiveTest {

    /** student1 logged in, the class-interaction lists of class cls1 (nothing in the tree starts them: the intent its code reads) */
    protected ClassroomActivity classroom() throws Exception {
        // The test waits for the main screen so that a session exists before the classroom is
        // opened with class id "cls1".
        next(login("student1", "123456"), MainActivity.class);
        return open(new Intent(app, ClassroomActivity.class).putExtra("id", "cls1"));
    }

    protected static View firstRow(View root) {
        RecyclerView l = root.findViewById(R.id.recyclerView);
        // Returns null while the list is missing or row 0 is not yet bound to a view holder, so
        // callers can poll this until the row exists.
        return l == null || l.findViewHolderForAdapterPosition(0) == null ? null : l.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void joinsTheLiveClassAndAnswersAPushedQuiz() throws Exception {
        ClassroomActivity cr = classroom();
        waitFor("the class interactions", () -> firstRow(cr.getWindow().getDecorView()) != null
                && texts(firstRow(cr.getWindow().getDecorView())).contains("第一章 课堂互动"));
        show(cr);
        firstRow(cr.getWindow().getDecorView()).performClick();
        InteractionActivity live = next(cr, InteractionActivity.class);
        // Check-in counts as done once a StuLog record exists and some websocket connection
        // carries an attachment.
        waitFor("the check-in", () -> server.store().all("StuLog").size() > 0 && server.ws().getConnections().stream().anyMatch(c -> c.getAttachment() != null));
        show(live);
        // The push on group "grp1" makes the live screen open the quiz screen, which next() picks
        // up.
        server.ws().pushQuiz("grp1", "quiz1");
        DoHomeworkActivity quiz = next(live, DoHomeworkActivity.class);
        choose(quiz, 1);                // q1, single choice: b
        quiz.findViewById(R.id.btn_next).performClick();
        choose(quiz, 0);                // q2, multiple choice: a and c
        choose(quiz, 2);
        show(quiz);
        quiz.findViewById(R.id.btn_next).performClick();
        choose(quiz, 1);                // q3, true/false: the second choice, wrong
        // Handing in starts a confirm dialog activity, answered below with RESULT_OK.
        quiz.findViewById(R.id.btn_tijiao).performClick();
        Intent ask = shadowOf(quiz).getNextStartedActivity();
        assertEquals(com.valtazo.ui.dialog.AlertDialog.class.getName(), ask.getComponent().getClassName());
        shadowOf(quiz).receiveResult(ask, Activity.RESULT_OK, new Intent());
        JsonObject g = server.store().get("Interaction", "grp1");
        // g is read once and then polled, so the wait succeeds only if the store updates that same
        // object.
        waitFor("the answers pushed back", () -> g.has("_sta") && g.getAsJsonObject("_sta").has("quiz1"));
        JsonObject mine = g.getAsJsonObject("_sub").getAsJsonObject("quiz1").getAsJsonObject("student1");
        // The stored multiple-choice answer carries commas ("a,c"), so they are stripped to give
        // "ac". The expected value is "b" + " " + "ac" + " " + "1" + " " + "handed".
        assertEquals("b ac 1 handed", mine.get("0").getAsString() + " " + mine.get("1").getAsString().replace(",", "")
                + " " + mine.get("2").getAsString() + " " + mine.get("status").getAsString());
        JsonObject rec = g.getAsJsonObject("_sta").getAsJsonObject("quiz1").getAsJsonObject("student1");
        // q1 and q2 are right and q3 is wrong, so 2/3 × 100 = 66.666…, compared within 1e-9.
        assertEquals(200 / 3.0, rec.get("ratio").getAsDouble(), 1e-9); // per cent, as the app reckons it
        // the handed-in quiz is listed on the live screen
        ListView lv = live.findViewById(R.id.lv);
        waitFor("the quiz on the live screen", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);

        // the teacher ends the quiz: its ranking and statistics come, the submitted quiz can be reviewed
        server.ws().endQuiz("grp1", "quiz1");
        // After the quiz ends, the row's rank button turns visible; the wait holds until exactly
        // one row is laid out that way.
        waitFor("the ended quiz", () -> lv.getChildCount() == 1 && lv.getChildAt(0).findViewById(R.id.btn_rank).getVisibility() == View.VISIBLE);
        show(live);
        // the frequently missed questions of the quiz
        lv.getChildAt(0).findViewById(R.id.btn_tongji).performClick();
        HighfrequencyerrorActivity missed = next(live, HighfrequencyerrorActivity.class);
        waitFor("the missed question", () -> {
            ListView l = missed.findViewById(R.id.list_problem);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1; // only q3 was missed
        });
        show(missed);
        ListView rows = missed.findViewById(R.id.list_problem);
        // getView with a null convert view builds row 0 afresh so its texts can be read. The
        // student missed q3, so its error rate is 100%.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("错误率: 100%"));
        lv.getChildAt(0).performClick();
        SubmitHomeworkActivity review = next(live, SubmitHomeworkActivity.class);
        TextView accuracy = review.findViewById(R.id.tv_accuracy);
        // The screen shows the 66.666… ratio with its fraction dropped, as "66%".
        waitFor("the review", () -> "66%".equals(accuracy.getText().toString()));
        show(review);
        waitFor("the question text", () -> texts(review.findViewById(R.id.framelyt)).toString().contains("下列各数中，是正数的是"));
        review.findViewById(R.id.rlyt_rank).performClick();
        RankActivity rank = next(review, RankActivity.class);
        ListView ranks = rank.findViewById(R.id.list_finish);
        // Only one student handed in, so the ranking has a single row.
        waitFor("the ranking", () -> ranks.getAdapter() != null && ranks.getAdapter().getCount() == 1);
        show(rank);
        assertTrue(texts(ranks).contains("李明"));

        // the class ends
        server.ws().setStatus("grp1", "end");
        TextView status = live.findViewById(R.id.iv_status);
        // The status text is compared with the app's own string resource, not with a literal.
        waitFor("the class end", () -> live.getString(R.string.class_end).equals(status.getText().toString()));
    }

    @Test
    public void aQuizPushedBeforeJoiningOpensOnTheCheckIn() throws Exception {
        // Pushing before joining means the quiz is already pending at check-in, and the live
        // screen opens it with no further push.
        DoHomeworkActivity quiz = pushedQuiz();
        choose(quiz, 1);
        show(quiz);
        waitFor("the question text", () -> texts(quiz.findViewById(R.id.framelyt)).toString().contains("下列各数中，是正数的是"));
    }

    /** a jump ahead on the question strip and back again shows the first question */
    @Test
    public void jumpsAheadOnTheQuestionStripAndBack() throws Exception {
        DoHomeworkActivity quiz = pushedQuiz();
        show(quiz);
        RecyclerView strip = quiz.findViewById(R.id.recyclerView);
        // Position 2 of the strip is the third question; its holder exists only once the strip has
        // bound it.
        waitFor("the question strip", () -> strip.findViewHolderForAdapterPosition(2) != null);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        choose(quiz, 0);                // q3, true/false
        show(quiz);
        // Tapping position 0 jumps back to the first question.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the first question", () -> texts(quiz.findViewById(R.id.framelyt)).toString().contains("下列各数中，是正数的是"));
    }

    /** a quiz pushed before joining, opened from the check-in */
    private DoHomeworkActivity pushedQuiz() throws Exception {
        // The push happens before the student logs in.
        server.ws().pushQuiz("grp1", "quiz1");
        ClassroomActivity cr = classroom();
        waitFor("the class interactions", () -> firstRow(cr.getWindow().getDecorView()) != null);
        firstRow(cr.getWindow().getDecorView()).performClick();
        InteractionActivity live = next(cr, InteractionActivity.class);
        return next(live, DoHomeworkActivity.class);
    }

    /** taps a choice of the question on show */
    private void choose(DoHomeworkActivity quiz, int i) {
        // A one-element array lets the lambda hand the found list out, since a captured local
        // cannot be reassigned.
        RecyclerView[] choices = new RecyclerView[1];
        waitFor("the choices", () -> {
            // The fragment in framelyt is the question on show. Its view can still be null right
            // after the question changes, so it is looked up again on every poll.
            View page = quiz.getSupportFragmentManager().findFragmentById(R.id.framelyt).getView();
            choices[0] = page == null ? null : page.findViewById(R.id.rv_answer);
            // Both the list and the holder at i must exist, because holders exist only for rows
            // that are already bound.
            return choices[0] != null && choices[0].findViewHolderForAdapterPosition(i) != null;
        });
        choices[0].findViewHolderForAdapterPosition(i).itemView.performClick();
    }
}
