/*
 * Follows a teacher writing questions, under Robolectric, in three places: a lesson's test group,
 * the homework question list, and the question bank picker. Forms are filled through their views
 * and saved with text_sure or the enter handler. Results are checked by finding records in the
 * fake server's store by field. firstLessonQuestion and firstQuestion open the form in its edit
 * and homework modes. knowledge drives the knowledge-point picker and returns its result to the
 * form by hand. checks reads the answer boxes of the choice rows in order.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.bean.entity.Homework;
import com.valtazo.savecourse.SelectKonwledgeActivity;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.savecourse.weike.question.NewQuestionActivity;
import com.valtazo.savecourse.weike.question.QuestionActivity;
import com.valtazo.savecourse.weike.question.TiMuXuanRuActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Teacher: questions written for a lesson's test and a homework built from a question list. */
public class QuestionWritingTest extends TeacherCourseTest {

    /** a single-choice question written from the lesson's test group, stored and listed in that test */
    @Test
    public void questionWrittenIntoTheLessonTest() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        // Every group is expanded so the child rows exist and the "随堂检测" row can be found.
        for (int g = 0; g < exlv.getExpandableListAdapter().getGroupCount(); g++) exlv.expandGroup(g);
        show(a);
        row(exlv, "随堂检测").findViewById(R.id.weike_child_local_layout).performClick();
        NewQuestionActivity n = next(a, NewQuestionActivity.class);
        show(n);
        // The save handler is called straight away with no view and no type chosen, so it must
        // stop at the type check.
        n.enter(null);
        assertEquals("请选择题型！", lastToast());
        ((Spinner) n.findViewById(R.id.newquestion_type)).setSelection(1);
        // Idling lets the type listener lay out the choice rows before they are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) n.findViewById(R.id.newquestion_content)).setText("-7的相反数是（ ）");
        ViewGroup choices = n.findViewById(R.id.newquestion_choice);
        String[] ch = {"7", "-7", "1/7", "0"};
        // The four rows are filled in order, so row 0 becomes choiceA.
        for (int i = 0; i < 4; i++) ((EditText) choices.getChildAt(i).findViewById(R.id.content)).setText(ch[i]);
        n.enter(null);
        assertEquals("请选答案！", lastToast());
        // Checking row 0 is what stores answer "a".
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
        // The row is built straight from the adapter: group 2 is the test, and child index 2 is
        // its third question.
        View row = exlv.getExpandableListAdapter().getChildView(2, 2, true, null, exlv);
        waitFor("in the lesson test", () -> texts(row).contains("3.-7的相反数是（ ）"));
        // A row's second text is its first choice, in the form letter, dot, space, text.
        assertEquals("A. 7", texts(row).get(1));
        show(a);
    }

    /** a question of the lesson's test opened from its row, shown as stored, and saved under its own id */
    @Test
    public void lessonQuestionEdited() throws Exception {
        // The form is reached through the row's edit button, so it opens in edit mode on q1.
        NewQuestionActivity n = firstLessonQuestion();
        show(n);
        assertEquals("编辑题目", n.title.getText().toString());
        EditText content = n.findViewById(R.id.newquestion_content);
        assertEquals("下列各数中，是正数的是（ ）", content.getText().toString().trim());
        assertEquals("单选题", ((Spinner) n.findViewById(R.id.newquestion_type)).getSelectedItem());
        ViewGroup choices = n.findViewById(R.id.newquestion_choice);
        // The stored answer "b" shows as the second of four boxes checked.
        assertEquals(Arrays.asList(false, true, false, false), checks(choices));
        content.setText("下列各数中，是正数的是哪一个？");
        // Counted before saving. An equal count afterwards shows that the edit updated q1 and did
        // not link a second item to wi3.
        int items = server.store().where("WeikeItemResource", "weikeitemid", "wi3").size();
        n.text_sure.performClick();
        waitFor("saved", () -> n.isFinishing());
        assertEquals("下列各数中，是正数的是哪一个？", server.store().get("Question", "q1").get("content").getAsString());
        assertEquals("b", server.store().get("Question", "q1").get("answer").getAsString());
        assertEquals(items, server.store().where("WeikeItemResource", "weikeitemid", "wi3").size());
    }

    /** a rich-text question of the lesson's test opened and saved with its text as shown: the HTML panel shows and the stored HTML stays */
    @Test
    public void richQuestionSavedKeepsItsHtml() throws Exception {
        NewQuestionActivity n = firstLessonQuestion();
        // The HTML panel is visible for this question.
        assertEquals(View.VISIBLE, n.findViewById(R.id.edit_html).getVisibility());
        n.text_sure.performClick();
        waitFor("saved", () -> n.isFinishing());
        // Saving without touching the text keeps the stored content wrapped in its p tags.
        assertEquals("<p>下列各数中，是正数的是（ ）</p>", server.store().get("Question", "q1").get("content").getAsString());
    }

    /** the first question of the lesson's test, opened for editing from its row */
    NewQuestionActivity firstLessonQuestion() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        // Only group 2, the test, is expanded, and its first child's edit button is clicked.
        exlv.expandGroup(2);
        exlv.getExpandableListAdapter().getChildView(2, 0, false, null, exlv).findViewById(R.id.tv_edit).performClick();
        return next(a, NewQuestionActivity.class);
    }

    /** the homework mode's first screen, with the extras its code reads (nothing in the tree starts it) */
    NewQuestionActivity firstQuestion(StuDetailCourseActivity c) throws Exception {
        // The named homework travels in the intent, so a later save can find the Homework record
        // by this name.
        Homework hw = new Homework();
        hw.setName("有理数小测");
        return open(new Intent(c, NewQuestionActivity.class).putExtra("newhomework", true).putExtra("ishaveedit", true)
                .putExtra("courseid", "c1").putExtra("coursegradeid", "g7").putExtra("coursegroupid", "sub1").putExtra("homework", hw));
    }

    /** a true/false question with its keypoint and knowledge point, then a bank question, saved as a homework */
    @Test
    public void homeworkBuiltFromAWrittenAndABankQuestion() throws Exception {
        NewQuestionActivity n = firstQuestion(course());
        Spinner kp = n.findViewById(R.id.newquestion_keypoint);
        // The keypoints load asynchronously. Selecting before the count reaches 4 would pick
        // nothing. Position 2 is stored as "kp2".
        waitFor("the keypoints", () -> kp.getCount() == 4);
        ((Spinner) n.findViewById(R.id.newquestion_type)).setSelection(3);
        kp.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) n.findViewById(R.id.newquestion_content)).setText("0是最小的有理数。");
        // Marking the statement wrong stores answer "1".
        n.findViewById(R.id.judge_error).performClick();
        knowledge(n, true);
        assertEquals("正负数的意义", ((EditText) n.findViewById(R.id.newquestion_keyword)).getText().toString());
        show(n);
        n.text_sure.performClick();
        // In homework mode, saving leads on to the question list instead of only closing the form.
        QuestionActivity qa = next(n, QuestionActivity.class);
        JsonObject q = byField("Question", "content", "0是最小的有理数。");
        assertEquals("1", q.get("answer").getAsString());
        assertEquals(3, q.get("type").getAsInt());
        assertEquals("kp2", q.get("keypoint").getAsString());
        assertEquals("正负数的意义", q.get("keyword").getAsString());

        qa.findViewById(R.id.weike_child_yunpan_layout).performClick();
        TiMuXuanRuActivity t = next(qa, TiMuXuanRuActivity.class);
        RecyclerView rv = t.findViewById(R.id.recyclerView);
        // More than two items are awaited before the search. The loop below stops one short of the
        // adapter's last position.
        waitFor("the bank", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 2);
        View bq = null;
        // The bank question is found by its choice text "B. 3".
        for (int p = 0; p < rv.getAdapter().getItemCount() - 1 && bq == null; p++) {
            View row = TeacherTest.item(rv, p);
            if (texts(row).contains("B. 3")) bq = row;
        }
        // Clicking the row's layout selects it. text_sure then adds it to the list.
        bq.findViewById(R.id.layout).performClick();
        t.text_sure.performClick();
        ListView list = qa.findViewById(R.id.list_question);
        waitFor("two questions listed", () -> list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        // Texts are trimmed, since the shown title may carry spaces around it.
        waitFor("the bank question shown", () -> texts(second).stream().anyMatch(x -> x.trim().equals("下列各数中，是负数的有（ ）")));
        show(qa);

        qa.findViewById(R.id.period_ensure).performClick();
        // Saving closes the list screen, which is the sign the Homework record was written.
        waitFor("the homework saved", () -> qa.isFinishing());
        JsonObject h = byField("Homework", "name", "有理数小测");
        // The homework's "_q" names a question, and it is the written one, first in the list.
        assertEquals("0是最小的有理数。", server.store().get("Question", h.get("_q").getAsString()).get("content").getAsString());
    }

    /** the form's own checks: nothing written, no keypoint for the knowledge points, the choice count's limits, one or many answers */
    @Test
    public void formRules() throws Exception {
        NewQuestionActivity n = firstQuestion(course());
        Spinner type = n.findViewById(R.id.newquestion_type);
        type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing written and no image gives the first check's toast.
        n.text_sure.performClick();
        assertEquals("请输入题目或者上传图片！", lastToast());
        // Asking for knowledge points before any keypoint is chosen is refused.
        n.selectkeyword(null);
        assertEquals("请选择知识模块！", lastToast());
        // with a keypoint: nothing picked leaves the keywords, a pick is added after them
        Spinner kp = n.findViewById(R.id.newquestion_keypoint);
        waitFor("the keypoints", () -> kp.getCount() == 4);
        kp.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        EditText keyword = n.findViewById(R.id.newquestion_keyword);
        keyword.setText("绝对值");
        // A cancelled pick keeps the typed keyword. A real pick is joined after it with a comma.
        knowledge(n, false);
        assertEquals("绝对值", keyword.getText().toString());
        knowledge(n, true);
        assertEquals("绝对值,正负数的意义", keyword.getText().toString());
        // Five adds from the starting rows reach 9, and the sixth is refused. So the form starts
        // at 4 rows and allows at most 9.
        for (int i = 0; i < 5; i++) n.addchoice(null);
        n.addchoice(null);
        assertEquals("无法增加选项！", lastToast());
        ViewGroup choices = n.findViewById(R.id.newquestion_choice);
        assertEquals(9, choices.getChildCount());
        // Seven deletes take 9 rows down to 2, and the eighth is refused, so 2 is the floor.
        for (int i = 0; i < 7; i++) n.delchoice(null);
        n.delchoice(null);
        assertEquals("无法删除选项！", lastToast());
        assertEquals(2, choices.getChildCount());
        ((EditText) n.findViewById(R.id.newquestion_content)).setText("|-3|与|3|相等。");
        // one answer: the second check takes the first one's place
        choices.getChildAt(0).findViewById(R.id.check).performClick();
        // Under single choice, checking row 1 unchecks row 0.
        choices.getChildAt(1).findViewById(R.id.check).performClick();
        assertEquals(Arrays.asList(false, true), checks(choices));
        // many answers: checks add up
        type.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Under multiple choice, row 1 stays checked and row 0 is added.
        choices.getChildAt(0).findViewById(R.id.check).performClick();
        assertEquals(Arrays.asList(true, true), checks(choices));
        n.text_sure.performClick();
        next(n, QuestionActivity.class);
        JsonObject q = byField("Question", "content", "|-3|与|3|相等。");
        // Both checked rows give "a,b". Spinner position 2 stores type 1, and choicenum matches
        // the two rows left.
        assertEquals("a,b", q.get("answer").getAsString());
        assertEquals(1, q.get("type").getAsInt());
        assertEquals(2, q.get("choicenum").getAsInt());
    }

    /** the knowledge-point picker opened from the form, its one point picked or not, its answer given back */
    void knowledge(NewQuestionActivity n, boolean pick) throws Exception {
        n.selectkeyword(null);
        // Robolectric only records the started picker. The test opens it from that intent and
        // answers the form with the picker's own result.
        Intent ki = shadowOf(n).getNextStartedActivityForResult().intent;
        SelectKonwledgeActivity k = open(ki);
        ListView lv = k.findViewById(R.id.point_listview);
        // Exactly one knowledge point is listed for the keypoint chosen before.
        waitFor("the knowledge points", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        show(k);
        // The pick is optional. Without it, confirming gives the form a result that leaves the
        // keywords as they are.
        if (pick) lv.getAdapter().getView(0, null, lv).findViewById(R.id.mul_lauout).performClick();
        k.findViewById(R.id.text_course_news).performClick();
        shadowOf(n).receiveResult(ki, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
    }

    /**
     * Reads the cb box of each choice row, in row order.
     */
    static List<Boolean> checks(ViewGroup choices) {
        List<Boolean> r = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) r.add(((CheckBox) choices.getChildAt(i).findViewById(R.id.cb)).isChecked());
        return r;
    }

    /** the list's two bank rows: the question bank of all the teacher's courses, and this course's questions */
    @Test
    public void theBankRowsOpenTheWholeBankAndTheCourseQuestions() throws Exception {
        StuDetailCourseActivity c = course();
        // The list is opened straight with the extras it reads, under the key names it uses.
        QuestionActivity qa = open(new Intent(c, QuestionActivity.class).putExtra("isfirst", true).putExtra("homework", new Homework())
                .putExtra("gradidid", "g7").putExtra("subjectid", "sub1"));
        qa.findViewById(R.id.weike_child_yunpan_layout).performClick();
        // The whole-bank row passes no course id.
        assertEquals(null, started(qa, TiMuXuanRuActivity.class).getStringExtra("courseid"));
        qa.findViewById(R.id.weike_child_material_layout).performClick();
        // The course row passes course "c1".
        assertEquals("c1", started(qa, TiMuXuanRuActivity.class).getStringExtra("courseid"));
    }

    /** a question written from the list joins that list; the bank's pick needs a choice; the list's order is what the homework gets */
    @Test
    public void questionListTakesWrittenAndBankQuestionsInItsOrder() throws Exception {
        StuDetailCourseActivity c = course();
        Homework hw = new Homework();
        hw.setName("数轴练习");
        QuestionActivity qa = open(new Intent(c, QuestionActivity.class).putExtra("isfirst", true).putExtra("homework", hw)
                .putExtra("gradidid", "g7").putExtra("subjectid", "sub1"));
        ListView list = qa.findViewById(R.id.list_question);
        // A question written from this list must return into this same list.
        qa.findViewById(R.id.weike_child_local_layout).performClick();
        NewQuestionActivity n = next(qa, NewQuestionActivity.class);
        ((Spinner) n.findViewById(R.id.newquestion_type)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) n.findViewById(R.id.newquestion_content)).setText("数轴上表示-2的点在原点左边。");
        n.text_sure.performClick();
        waitFor("the written question listed", () -> list.getAdapter().getCount() == 1);
        assertTrue(n.isFinishing());
        // no second list screen on top of this one
        for (Intent i; (i = shadowOf(n).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(QuestionActivity.class.getName()));

        qa.findViewById(R.id.weike_child_yunpan_layout).performClick();
        TiMuXuanRuActivity t = next(qa, TiMuXuanRuActivity.class);
        RecyclerView rv = t.findViewById(R.id.recyclerView);
        waitFor("the bank", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 2);
        // Confirming the bank with nothing selected is refused with a toast.
        t.text_sure.performClick();
        assertEquals("请先选择", lastToast());
        // The bank question is selected by its choice text "B. 2".
        for (int p = 0; p < rv.getAdapter().getItemCount() - 1; p++) {
            View row = TeacherTest.item(rv, p);
            if (texts(row).contains("B. 2")) row.findViewById(R.id.layout).performClick();
        }
        t.text_sure.performClick();
        waitFor("two questions listed", () -> list.getAdapter().getCount() == 2);
        // Moving the second row up puts the bank question first. The delete then removes the
        // written question, now second.
        list.getAdapter().getView(1, null, list).findViewById(R.id.move_up).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.ler_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        qa.findViewById(R.id.tv_sure).performClick();
        waitFor("the homework saved", () -> qa.isFinishing());
        JsonObject h = byField("Homework", "name", "数轴练习");
        // Only the bank question remains, so the saved homework's "_q" is its HTML content.
        assertEquals("<p>下列各数中，是正数的是（ ）</p>", server.store().get("Question", h.get("_q").getAsString()).get("content").getAsString());
    }
}
