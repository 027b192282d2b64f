/*
 * Drives the teacher's correction screens through their views against the test server, then checks
 * what reaches its store. It covers the submissions list of a homework with reminders and
 * comments, correcting one work with a score rule and a showcase recommendation, per-student score
 * pickers, statistics, multi-question correction with saving, returning and submitting, typical
 * questions, and the showcase. Each test opens a screen through inherited helpers (state, course,
 * correct) and waits for lists that load later. It then acts on views and polls server.store()
 * until the expected record change appears. Several tests change a stored record (hwr2, q5) before
 * opening a screen, so the screen loads that state from the server.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;
import com.valtazo.homework.activity.Homeworkfty;
import com.valtazo.homework.activity.TypecialUpdateHomeworkAty;
import com.valtazo.homework.fragement.All_fragement;

import org.junit.Test;


import com.valtazo.homework.fragement.HomeWorkSelectionFragement;



import android.view.ViewGroup;
import com.talvatia.online.classroom.fragment.teacher.Dianxingfragement;


import android.support.design.widget.TabLayout;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.fragement.TianKongFragement;
import com.valtazo.homework.fragement.ZhuGuanFragement;

import com.valtazo.homework.activity.HomeWorkStatisticalAty;
import org.robolectric.annotation.Config;

import android.widget.Spinner;
import com.valtazo.homework.activity.HomeWorkCorrectingActivity;

import java.util.List;
import java.util.stream.Collectors;

/** Teacher: the submissions of a homework and their correction. */
@Config(shadows = SpinnerShadow.class)
public class CorrectionTest extends TeacherTest {

    /**
     * Returns every stored Message whose content contains text. Callers can therefore check how
     * many were sent, not only their fields: a check of size() == 1 fails both when none and when
     * two were sent.
     */
    protected List<JsonObject> messages(String text) {
        return server.store().all("Message").stream().filter(m -> m.get("content").getAsString().contains(text)).collect(Collectors.toList());
    }

    @Test
    public void submissionsUrgeAndComment() throws Exception {
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, All_fragement.class).getView().findViewById(R.id.detail_homework);
        // The list adapter exists only once the students have loaded, so the null check guards the
        // count. Two rows are expected, one per student.
        waitFor("the students", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        show(st);
        // The texts of row 0 serve only as the failure message. The check itself is that the whole
        // window shows the name 张华.
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).toString(), texts(st.getWindow().getDecorView()).contains("张华"));
        // Pressed before any student is chosen, the reminder is refused with a toast and no
        // Message is stored.
        st.findViewById(R.id.liner_call).performClick();
        assertEquals("请选择未提交作业的学生", lastToast());
        // After rechoose on the list fragment, the same button sends exactly one reminder, and its
        // userid is student1.
        fragment(st, All_fragement.class).getView().findViewById(R.id.rechoose).performClick();
        st.findViewById(R.id.liner_call).performClick();
        waitFor("the reminder", () -> messages("请尽快完成作业").size() == 1);
        assertEquals("student1", messages("请尽快完成作业").get(0).get("userid").getAsString());
        // The comment is typed into the confirm dialog's edit field. The success toast is awaited
        // before the store is read, and the comment lands on record hwr2.
        st.findViewById(R.id.liner_remark).performClick();
        confirm(st, d -> ((EditText) d.findViewById(R.id.edit)).setText("字迹要工整"));
        waitFor("the comments", () -> "评论成功".equals(lastToast()));
        assertEquals("字迹要工整", server.store().get("HomeworkRecord", "hwr2").get("comment").getAsString());
    }

    @Test
    public void correctsWorksAndRecommendsToTheShowcase() throws Exception {
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, All_fragement.class).getView().findViewById(R.id.detail_homework);
        waitFor("the students", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // re_info in row 1 opens the correcting screen for that row's work, which the asserts
        // below show to be record hwr2.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.re_info).performClick();
        HomeWorkCorrectingActivity hc = next(st, HomeWorkCorrectingActivity.class);
        RecyclerView scores = hc.findViewById(R.id.multi_socre_select_1);
        // Four items in multi_socre_select_1 mark the score rule as loaded; clicking earlier would
        // find an empty RecyclerView.
        waitFor("the score rule", () -> scores.getAdapter() != null && scores.getAdapter().getItemCount() == 4);
        show(hc);
        hc.findViewById(R.id.img_zhanping).performClick();
        // Choosing spinner entry 0 in the dialog sets zhanpingchapter to ch1 on hwr2. The wait on
        // the zhanping property makes sure that is stored before scoring starts.
        confirm(hc, d -> ((Spinner) d.findViewById(R.id.alert_spinner)).setSelection(0));
        waitFor("recommended", () -> server.store().get("HomeworkRecord", "hwr2").has("zhanping"));
        assertEquals("ch1", server.store().get("HomeworkRecord", "hwr2").get("zhanpingchapter").getAsString());
        // Item 1 of the four is the one asserted as 良好. Submitting then sets the status of hwr2 to
        // 4 and closes the screen.
        item(scores, 1).performClick();
        hc.findViewById(R.id.liner_tijiao).performClick();
        waitFor("corrected", () -> server.store().get("HomeworkRecord", "hwr2").get("status").getAsInt() == 4);
        assertEquals("良好", server.store().get("HomeworkRecord", "hwr2").get("score").getAsString());
        waitFor("closed", hc::isFinishing);
    }

    /** the score a student's page shows is the one submitted for that student, not the one a neighbouring page shows */
    @Test
    public void submitsTheScoreShownOnTheStudentsPage() throws Exception {
        // hwr3 is made a corrected record with score 及格. The two pages therefore start from
        // different scores, and the final assert can tell them apart.
        JsonObject other = studentsRecord("hwr2", "hwr3");
        other.addProperty("status", 4);
        other.addProperty("score", "及格");
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, All_fragement.class).getView().findViewById(R.id.detail_homework);
        waitFor("the students", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The row of 张华 is found by its text rather than by a fixed position: row 0 if that row
        // shows 张华, otherwise row 1.
        int row = texts(lv.getAdapter().getView(0, null, lv)).contains("张华") ? 0 : 1;
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.re_info).performClick();
        HomeWorkCorrectingActivity hc = next(st, HomeWorkCorrectingActivity.class);
        // Each fragment of the correcting screen is one student's page. Two pages are expected,
        // and each page's sp_secord spinner is collected so the test can wait until both score
        // rules (four entries each) are loaded.
        List<Spinner> pickers = hc.getSupportFragmentManager().getFragments().stream()
                .map(f -> (Spinner) f.getView().findViewById(R.id.sp_secord)).collect(Collectors.toList());
        assertEquals(2, pickers.size());
        waitFor("both pages' score rules", () -> pickers.stream().allMatch(p -> p.getAdapter() != null && p.getAdapter().getCount() == 4));
        show(hc);
        // The page whose arguments carry userid student2 is the one read; if no page matched,
        // get() would throw and fail the test. Its selected item must equal the score stored on
        // hwr2 after the submit.
        Spinner shown = (Spinner) hc.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "student2".equals(f.getArguments().getString("userid"))).findFirst().get()
                .getView().findViewById(R.id.sp_secord);
        hc.findViewById(R.id.liner_tijiao).performClick();
        waitFor("corrected", () -> server.store().get("HomeworkRecord", "hwr2").get("status").getAsInt() == 4);
        assertEquals(shown.getSelectedItem(), server.store().get("HomeworkRecord", "hwr2").get("score").getAsString());
    }

    @Test
    public void statisticsOfAHomeworkThenOneStudent() throws Exception {
        // hwr2 is stored as corrected with score 良好 before the screen opens, and the statistics
        // then list one row showing 张华 and 良好.
        server.store().get("HomeworkRecord", "hwr2").addProperty("status", 4);
        server.store().get("HomeworkRecord", "hwr2").addProperty("score", "良好");
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, All_fragement.class).getView().findViewById(R.id.detail_homework);
        waitFor("the students", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        st.findViewById(R.id.liner_statis).performClick();
        HomeWorkStatisticalAty sa = next(st, HomeWorkStatisticalAty.class);
        // A one-element array lets the waitFor lambda keep the list it finds. list_addstuinfo may
        // not exist when waiting starts, so it is looked up again on each check, and the found
        // view is reused after the wait.
        ListView[] list = new ListView[1];
        waitFor("the statistics", () -> (list[0] = sa.findViewById(R.id.list_addstuinfo)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1);
        ListView students = list[0];
        show(sa);
        List<String> seen = texts(sa.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("张华") && seen.contains("良好"));
        // Clicking the row at position 0 with id 0 opens the correcting screen from the statistics
        // page. The screen is ready once it shows the student's name.
        students.performItemClick(students.getAdapter().getView(0, null, students), 0, 0);
        HomeWorkCorrectingActivity hc = next(sa, HomeWorkCorrectingActivity.class);
        waitFor("the student's work", () -> texts(hc.getWindow().getDecorView()).contains("张华"));
        show(hc);
    }

    @Test
    public void correctsAMultiQuestionHomework() throws Exception {
        // Giving q5 the attachment r3 makes the subjective answer list a file, checked below as
        // 数轴示意图.png in the answer_video area.
        server.store().get("Question", "q5").addProperty("_answerattachlist", "r3");
        ChooseActivity ch = correct(course());
        TabLayout tabs = ch.findViewById(R.id.tablayout);
        // Five tabs mean the question pages are built, and the fragment lookups below rely on
        // them.
        waitFor("the question tabs", () -> tabs.getTabCount() == 5);
        show(ch);
        // Submitting while questions are unscored is refused, and the
        // contains_teacher_unfinish_title string is shown as a toast.
        ch.findViewById(R.id.tijiao).performClick();
        assertEquals(ch.getString(R.string.contains_teacher_unfinish_title), lastToast());
        ListView subjective = fragment(ch, ZhuGuanFragement.class).getView().findViewById(R.id.list_problem);
        assertTrue(texts(subjective.getAdapter().getView(0, null, subjective).findViewById(R.id.answer_video)).contains("数轴示意图.png"));
        RecyclerView scores = subjective.getAdapter().getView(0, null, subjective).findViewById(R.id.multi_socre_select_1);
        // Index 15 therefore stands for 20 − 15 = 5 points, the score then saved on m5.
        item(scores, 15).performClick(); // the row counts down from the question's 20 points
        // zhancun only saves: m5 gets its score, while hwr1 keeps status 1.
        ch.findViewById(R.id.zhancun).performClick();
        waitFor("saved", () -> server.store().get("HomeworkMultiQuestionRecord", "m5").get("score").getAsInt() == 5);
        assertEquals(1, server.store().get("HomeworkRecord", "hwr1").get("status").getAsInt());

        // img_remark writes the dialog's text onto hwr1 as its comment.
        ch.findViewById(R.id.img_remark).performClick();
        confirm(ch, d -> ((EditText) d.findViewById(R.id.edit)).setText("第5题举例很好"));
        waitFor("the comment", () -> "第5题举例很好".equals(server.store().get("HomeworkRecord", "hwr1").get("comment").getAsString()));
        // Leaving by img_back and confirming without touching the dialog changes the status of
        // hwr1 to 3.
        ch.findViewById(R.id.img_back).performClick();
        confirm(ch, null);
        waitFor("returned", () -> server.store().get("HomeworkRecord", "hwr1").get("status").getAsInt() == 3);
    }

    /** each question scored (a score picked in a row marks it corrected), then the correction submitted */
    @Test
    public void submitsTheCorrection() throws Exception {
        ChooseActivity ch = correct(course());
        TabLayout tabs = ch.findViewById(R.id.tablayout);
        waitFor("the question tabs", () -> tabs.getTabCount() == 5);
        // The first row of the TianKong tab and of the ZhuGuan tab is scored with index 5. On a
        // 20-point row that gives 20 − 5 = 15, the value asserted for m4.
        for (Class<? extends Fragment> tab : List.of(TianKongFragement.class, ZhuGuanFragement.class)) {
            ListView rows = fragment(ch, tab).getView().findViewById(R.id.list_problem);
            item(rows.getAdapter().getView(0, null, rows).findViewById(R.id.multi_socre_select_1), 5).performClick();
        }
        // The Message containing 作业已批改 is awaited first. hwr1 is then read with status 4 and total
        // score "70", stored as a string.
        ch.findViewById(R.id.tijiao).performClick();
        waitFor("submitted and the student told", () -> messages("作业已批改").size() == 1);
        assertEquals(4, server.store().get("HomeworkRecord", "hwr1").get("status").getAsInt());
        assertEquals("70", server.store().get("HomeworkRecord", "hwr1").get("score").getAsString());
        assertEquals(15, server.store().get("HomeworkMultiQuestionRecord", "m4").get("score").getAsInt());
    }

    @Test
    public void typicalQuestionAddedListedAndDeleted() throws Exception {
        // c is kept because the typical-question list is later opened from the course home's menu,
        // not from the correcting screen.
        StuDetailCourseActivity c = course();
        ChooseActivity ch = correct(c);
        TabLayout tabs = ch.findViewById(R.id.tablayout);
        waitFor("the question tabs", () -> tabs.getTabCount() == 5);
        ListView subjective = fragment(ch, ZhuGuanFragement.class).getView().findViewById(R.id.list_problem);
        subjective.getAdapter().getView(0, null, subjective).findViewById(R.id.add_dianxing).performClick();
        // The test walks the dialog's radio view to the first child of its first child and clicks
        // its layout to pick the first option before confirming.
        confirm(ch, d -> ((ViewGroup) ((ViewGroup) d.findViewById(R.id.radio)).getChildAt(0)).getChildAt(0).findViewById(R.id.layout).performClick());
        // Exactly one HomeworkTypical record must appear, pointing at q5, the question of the
        // first subjective row.
        waitFor("the typical question", () -> server.store().all("HomeworkTypical").size() == 1);
        assertEquals("q5", server.store().all("HomeworkTypical").get(0).get("question").getAsString());

        // Menu item 0 of the course home opens com.valtazo.offline.homework.Homeworkfty. It is
        // written in full because the imported Homeworkfty is a different class with the same
        // simple name.
        tap(c.findViewById(R.id.gv_menu), 0);
        com.valtazo.offline.homework.Homeworkfty hw = next(c, com.valtazo.offline.homework.Homeworkfty.class);
        RecyclerView rv = fragment(hw, Dianxingfragement.class).getView().findViewById(R.id.recyclerView);
        // The Dianxingfragement list must reach two rows before the first row is edited.
        waitRows(rv, 2);
        show(hw);
        // edited: the student's record ticked for showing, a comment written
        item(rv, 0).findViewById(R.id.add_bianji).performClick();
        TypecialUpdateHomeworkAty ed = next(hw, TypecialUpdateHomeworkAty.class);
        ListView records = ed.findViewById(R.id.lv_records);
        waitFor("the student's record", () -> records.getAdapter().getCount() == 1);
        show(ed);
        // Ticking recheck marks the student's record. The save sets HomeworkTypicalRecord status
        // to "1" and stores the comment, and the save toast is awaited before the store is read.
        records.getAdapter().getView(0, null, records).findViewById(R.id.recheck).performClick();
        ((EditText) ed.findViewById(R.id.et_comment)).setText("举例要写单位");
        ed.findViewById(R.id.text_course_news).performClick();
        waitFor("saved", () -> "保存成功".equals(lastToast()));
        assertEquals("举例要写单位", server.store().all("HomeworkTypical").get(0).get("comment").getAsString());
        assertEquals("1", server.store().all("HomeworkTypicalRecord").get(0).get("status").getAsString());
        // add_dianxing on the same row, confirmed on hw, removes the typical question, leaving the
        // store's HomeworkTypical list empty.
        item(rv, 0).findViewById(R.id.add_dianxing).performClick();
        confirm(hw, null);
        waitFor("deleted", () -> server.store().all("HomeworkTypical").isEmpty());
    }

    @Test
    public void showcaseListsTheRecommendedWorks() throws Exception {
        // With zhanping set on hwr2 before the screen opens, that work is listed in the showcase,
        // and its first row must show 张华.
        server.store().get("HomeworkRecord", "hwr2").addProperty("zhanping", "1");
        StudentHomeWorkStateAty st = state();
        RecyclerView rv = showcase(st);
        assertTrue(texts(item(rv, 0)).toString(), texts(item(rv, 0)).contains("张华"));
    }

    @Test
    public void showcaseCommentsOnTheShownWork() throws Exception {
        server.store().get("HomeworkRecord", "hwr2").addProperty("zhanping", "1");
        StudentHomeWorkStateAty st = state();
        RecyclerView rv = showcase(st);
        // img_remark on a showcase row comments on the work shown there, stored as the comment of
        // hwr2.
        item(rv, 0).findViewById(R.id.img_remark).performClick();
        confirm(st, d -> ((EditText) d.findViewById(R.id.edit)).setText("构图很好"));
        waitFor("the comment", () -> "评论成功".equals(lastToast()));
        assertEquals("构图很好", server.store().get("HomeworkRecord", "hwr2").get("comment").getAsString());
    }

    /** the showcase of the submission screen opened: its list, once it shows both rows */
    RecyclerView showcase(StudentHomeWorkStateAty st) throws Exception {
        // liner_draw switches to the showcase. HomeWorkSelectionFragement is waited for by type
        // before its view is looked up, so the lookup never runs before the fragment is there.
        st.findViewById(R.id.liner_draw).performClick();
        waitFor("the showcase", () -> st.getSupportFragmentManager().getFragments().stream().anyMatch(HomeWorkSelectionFragement.class::isInstance));
        RecyclerView rv = fragment(st, HomeWorkSelectionFragement.class).getView().findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        show(st);
        return rv;
    }
}
