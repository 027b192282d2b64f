/*
 * Works through a course's homework list (tile 0): publishing and withdrawing, editing, deleting,
 * the most-missed questions, and offline correction. The offline helpers build on each other.
 * offlineCopy runs PushService and keeps hw1 offline, gradingOffline also downloads the students'
 * work, opens the grading list and stores both screens in home and grading, and studentOffline
 * opens student2's homework from there. The tests then submit, save a draft, fail and retry an
 * upload, urge and comment. Each outcome is checked against the server's records. Dialogs started
 * for a result are answered by hand, with confirm or receiveResult.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import android.support.design.widget.TabLayout;

import com.valtazo.homework.activity.HighfrequencyerrorActivity;
import com.valtazo.offline.HomeWorkPigaiActivity;
import com.valtazo.offline.homework.ChooseActivity;
import com.valtazo.offline.homework.Homeworkfty;
import com.valtazo.offline.homework.ZhuGuanFragement;
import com.valtazo.offline.service.PushService;

import com.talvatia.online.classroom.app.MyApplication;
import com.google.gson.JsonArray;
import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.Constant;
import com.valtazo.offline.dao.HomeworkDao;
import com.valtazo.offline.dao.ResourceDao;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.offline.utils.OffLineUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The offline-capable homework list of a course: publish or withdraw, edit, delete. */
public class OfflineHomeworkTest extends TeacherCourseTest {

    /**
     * The first fragment's recyclerView, or null while that fragment has no view yet, so callers
     * can poll it before it is built.
     */
    View list(Homeworkfty a) {
        View v = a.getSupportFragmentManager().getFragments().get(0).getView();
        return v == null ? null : v.findViewById(R.id.recyclerView);
    }

    /** answers a dialog started for a result with the position it was given */
    static void confirm(Activity from) {
        // Takes the next activity started for a result and answers RESULT_OK with the same
        // "position" extra it was given (-1 when it had none), which is how the confirmation
        // dialogs report which row they were about.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("position", started.getIntExtra("position", -1)));
    }

    @Test
    public void publishWithdrawEditAndDelete() throws Exception {
        Homeworkfty a = tile(course(), 0, Homeworkfty.class);
        waitFor("the homework list", () -> find(list(a), "1.1 正数和负数 课后作业") != null);
        show(a);
        View row = find(list(a), "1.1 正数和负数 课后作业");
        while (row.getParent() != list(a)) row = (View) row.getParent();
        // hw1 starts out published, so btn_fabu withdraws it once confirmed, and the server's
        // pubstatus becomes 0.
        row.findViewById(R.id.btn_fabu).performClick();
        confirm(a);
        waitFor("the withdrawal", () -> byField("Homework", "id", "hw1").get("pubstatus").getAsInt() == 0);
        waitFor("the button", () -> texts(list(a)).contains("取消发布"));

        find(list(a), "编辑").performClick();
        // Editing opens HomeWorkNewWorks for a result, with the homework id in the "edithomework"
        // extra.
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HomeWorkNewWorks.class.getName(), edit.getComponent().getClassName());
        assertEquals("hw1", edit.getStringExtra("edithomework"));

        find(list(a), "删除").performClick();
        // Deleting also needs confirming; the row and the server's Homework record both go.
        confirm(a);
        waitFor("the delete", () -> find(list(a), "1.1 正数和负数 课后作业") == null);
        assertNull(byField("Homework", "id", "hw1"));
    }

    @Test
    public void theFrequentlyMissedQuestionsOfAHomework() throws Exception {
        Homeworkfty a = tile(course(), 0, Homeworkfty.class);
        waitFor("the homework list", () -> find(list(a), "1.1 正数和负数 课后作业") != null);
        View row = find(list(a), "1.1 正数和负数 课后作业");
        while (row.getParent() != list(a)) row = (View) row.getParent();
        // tv_high in the row opens the screen of frequently missed questions.
        row.findViewById(R.id.tv_high).performClick();
        HighfrequencyerrorActivity h = next(a, HighfrequencyerrorActivity.class);
        ListView[] l = new ListView[1];
        // The list is kept in the array once found, and the wait lasts until its adapter holds
        // exactly one question.
        waitFor("the missed questions", () -> (l[0] = h.findViewById(R.id.list_problem)) != null
                && l[0].getAdapter() != null && l[0].getAdapter().getCount() == 1); // q2, multiple choice a and c: 张华 chose a only
        show(h);
        // The first row is rendered straight from the adapter to read its texts.
        List<String> seen = texts(l[0].getAdapter().getView(0, null, l[0]));
        // One submission, answered wrong, gives 100%.
        assertTrue(seen.toString(), seen.contains("错误率: 100%"));
        // the letters someone falls under, with their students: 张华 missed c
        assertEquals("[未选c, 1, 张华 ]", seen.subList(seen.indexOf("未选c"), seen.size()).toString());

        // the class filter: the chosen class's questions alone
        Spinner classes = h.findViewById(R.id.class_spinner);
        waitFor("the classes", () -> classes.getCount() > 1);
        // Choosing the class at index 1 reloads behind a loading dialog; the count is checked only
        // once that dialog is hidden.
        classes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the class's questions", () -> !loading.isShowing());
        assertEquals(1, l[0].getAdapter().getCount());
    }

    /** runs the offline PushService the app asked the system to start, once, as the system would (the app starts twice here) */
    static void startServices(MyApplication app) {
        // Builds and starts PushService from the first recorded start, then drains the remaining
        // starts so later getNextStartedService calls do not see them.
        Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        while (shadowOf(app).getNextStartedService() != null) ;
    }

    /** Questions, records and the students' images downloaded; then the download deleted */
    @Test
    public void downloadForOfflineCorrection() throws Exception {
        Homeworkfty a = offlineCopy();
        waitFor("the offline state shown", () -> texts(list(a)).contains("学生作业下载"));
        show(a);
        // Both homework records of hw1 are now stored locally.
        assertEquals(2, OffLineUtils.getInstance().getHwrEntityById("hw1").size());
        List<Resource> images = new ResourceDao().getResourcesByRecordId("hwr1");
        assertEquals(1, images.size());
        // Record hwr1 has one image resource, pointing at the server's upload/r3.png.
        assertTrue(images.get(0).getPath().endsWith("upload/r3.png"));
        assertNotNull(OffLineUtils.getInstance().getQuestionBeanById("hw1"));

        // The students' download button is tagged with the homework id, Constant.TYPE_DOWN and
        // "Btn".
        list(a).findViewWithTag("hw1" + Constant.TYPE_DOWN + "Btn").performClick();
        // The download's confirmation is answered with RESULT_OK and no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The image is expected under hw1's local homework path, keeping its file name.
        File img = new File(ResourceUtil.getCurrentHomeworkPath("hw1"), "r3.png");
        waitFor("the student's image", img::exists);
        waitFor("the download shown", () -> texts(list(a)).contains("已下载"));
        show(a);

        // deleting the download drops the local copy and offers the download again
        find(list(a), "删除下载").performClick();
        confirm(a);
        // Both the local file and the state are reset: the image is deleted, and the row offers
        // the offline download again.
        waitFor("the local copy deleted", () -> !img.exists() && find(list(a), "离线下载") != null);
        assertNull(OffLineUtils.getInstance().getHomeworkBeanById("hw1"));
        assertNull(new HomeworkDao().getHomeworkBeanById("hw1"));
    }

    /** A homework set to no class is kept offline too */
    @Test
    public void aHomeworkWithoutClassesIsDownloaded() throws Exception {
        // An empty classes array on the server's hw1 record.
        server.store().get("Homework", "hw1").add("classes", new JsonArray());
        offlineCopy();
        assertNotNull(new HomeworkDao().getHomeworkBeanById("hw1"));
    }

    /**
     * Set by gradingOffline so tests can return to the homework list and the grading list after
     * leaving them.
     */
    Homeworkfty home;
    HomeWorkPigaiActivity grading;

    /** keeps hw1 offline from the homework list ("离线下载") and waits until its copy is ready */
    Homeworkfty offlineCopy() throws Exception {
        // PushService has to run before the offline request, because the request is served through
        // it.
        startServices(app);
        Homeworkfty a = tile(course(), 0, Homeworkfty.class);
        waitFor("the homework list", () -> find(list(a), "离线下载") != null);
        find(list(a), "离线下载").performClick();
        // The offline request's confirmation is answered with RESULT_OK.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Polls until every part of hw1 is stored locally.
        waitFor("the homework ready offline", () -> OffLineUtils.getInstance().isReadyById("hw1"));
        return a;
    }

    /** downloads hw1 for offline correction and opens its grading list */
    HomeWorkPigaiActivity gradingOffline() throws Exception {
        Homeworkfty a = home = offlineCopy();
        // The download button appears only once hw1 is ready offline.
        waitFor("the download button", () -> list(a).findViewWithTag("hw1" + Constant.TYPE_DOWN + "Btn") != null);
        list(a).findViewWithTag("hw1" + Constant.TYPE_DOWN + "Btn").performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor("the download shown", () -> texts(list(a)).contains("已下载"));

        // The grading button of the downloaded homework opens HomeWorkPigaiActivity.
        find(list(a), "批改").performClick();
        HomeWorkPigaiActivity p = grading = next(a, HomeWorkPigaiActivity.class);
        waitFor("the students", () -> find(p.findViewById(R.id.lv), "student2") != null);
        show(p);
        return p;
    }

    /** the row of a student in the grading list */
    static View student(HomeWorkPigaiActivity p, String usrId) {
        // Climbs from the user id text to the row that is a direct child of lv.
        View row = find(p.findViewById(R.id.lv), usrId);
        while (row.getParent() != p.findViewById(R.id.lv)) row = (View) row.getParent();
        return row;
    }

    static ListView subjective(ChooseActivity c) {
        // The subjective questions list inside the ZhuGuanFragement of the student's homework
        // screen.
        return TeacherTest.fragment(c, ZhuGuanFragement.class).getView().findViewById(R.id.list_problem);
    }

    /** downloads hw1 for offline correction and opens student2's homework from the grading list */
    ChooseActivity studentOffline() throws Exception {
        HomeWorkPigaiActivity p = gradingOffline();
        student(p, "student2").findViewById(R.id.detail_item).performClick();
        ChooseActivity c = next(p, ChooseActivity.class);
        // The tabs fill once the questions have loaded from the local copy.
        waitFor("the questions", () -> ((TabLayout) c.findViewById(R.id.tablayout)).getTabCount() > 0);
        show(c);
        return c;
    }

    @Test
    public void correctOneStudentOfflineAndSubmit() throws Exception {
        // the multiple-choice answer right, in the form the app stores it
        server.store().get("HomeworkMultiQuestionRecord", "m2").addProperty("first", "a,c");
        ChooseActivity c = studentOffline();
        c.findViewById(R.id.tijiao_homework).performClick();
        // A submitted correction closes the screen and sets the server record's status to 4.
        waitFor("the correction uploaded", () -> c.isFinishing() && byField("HomeworkRecord", "id", "hwr1").get("status").getAsInt() == 4);
        // the score from the local rule: three right answers and the subjective question at full marks
        assertEquals("80", byField("HomeworkRecord", "id", "hwr1").get("score").getAsString());
        // The homework screen's result goes back to the grading list as the system would, and tab
        // index 2 then lists the corrected students.
        shadowOf(grading).receiveResult(shadowOf(grading).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        ((TabLayout) grading.findViewById(R.id.tablayout)).getTabAt(2).select();
        waitFor("the student among the corrected", () -> find(grading.findViewById(R.id.lv), "student2") != null);
    }

    /** A subjective score saved in a draft (作业暂存) is there when the student is reopened; the draft uploaded */
    @Test
    public void saveADraftThenUploadInTheBackground() throws Exception {
        ChooseActivity c = studentOffline();
        // The first subjective question's score selector, with its entry at index 5 tapped.
        TeacherTest.item(subjective(c).getAdapter().getView(0, null, subjective(c)).findViewById(R.id.multi_socre_select_1), 5).performClick(); // 15 of 20
        c.findViewById(R.id.zancun).performClick();
        assertTrue(c.isFinishing());
        // The draft closes the screen but uploads nothing yet, so the server status stays 1.
        assertEquals(1, byField("HomeworkRecord", "id", "hwr1").get("status").getAsInt());
        student(grading, "student2").findViewById(R.id.detail_item).performClick();
        ChooseActivity again = next(grading, ChooseActivity.class);
        // Reopening student2 shows the score kept in the draft.
        waitFor("the draft's score", () -> "得分：15".equals(((TextView) subjective(again).getAdapter().getView(0, null, subjective(again)).findViewById(R.id.text_pingfen)).getText().toString()));
        // The upload button is tagged with Constant.TYPE_UP, and its confirmation is answered with
        // RESULT_OK.
        View up = list(home).findViewWithTag("hw1" + Constant.TYPE_UP + "Btn");
        up.performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The score is empty on the server until the draft is uploaded.
        waitFor("the draft uploaded", () -> !"".equals(byField("HomeworkRecord", "id", "hwr1").get("score").getAsString()));
        waitFor("the upload shown", () -> texts(list(home)).contains("已上传"));
        show(home);
    }

    /** A submit that fails (the network gone) keeps the correction for the upload from the list */
    @Test
    public void aFailedSubmitIsKeptForTheUpload() throws Exception {
        ChooseActivity c = studentOffline();
        // With connections dropped by the server, the submit fails.
        server.network("drop");
        c.findViewById(R.id.tijiao_homework).performClick();
        waitFor("the failure", () -> "提交失败，请重新提交".equals(lastToast()));
        // The row shows one correction waiting to upload.
        waitFor("one correction to upload", () -> texts(list(home)).containsAll(Arrays.asList("暂停", "1", "上传")));
        assertEquals(1, byField("HomeworkRecord", "id", "hwr1").get("status").getAsInt());

        server.network(null);
        list(home).findViewWithTag("hw1" + Constant.TYPE_UP + "Btn").performClick();
        // Once the network is back, the list's upload button sends the kept correction.
        waitFor("the correction uploaded", () -> byField("HomeworkRecord", "id", "hwr1").get("status").getAsInt() == 4);
        // Without the m2 override of the submit test, the multiple-choice answer stays wrong, so
        // the score is 60 instead of 80.
        assertEquals("60", byField("HomeworkRecord", "id", "hwr1").get("score").getAsString());
        waitFor("the upload shown", () -> texts(list(home)).contains("已上传"));
    }

    /** Urge a student who has not submitted, comment on one who has */
    @Test
    public void urgeAndCommentFromTheOfflineGradingList() throws Exception {
        HomeWorkPigaiActivity p = gradingOffline();
        p.findViewById(R.id.liner_call).performClick();
        // Urging with no student chosen shows a toast and sends nothing.
        assertEquals("请选择未提交作业的学生", lastToast());
        // rechoose toggles a student's choice; student1 has not submitted.
        student(p, "student1").findViewById(R.id.rechoose).performClick();
        p.findViewById(R.id.liner_call).performClick();
        waitFor("the urge", () -> "催交成功".equals(lastToast()));
        // Exactly one message was stored for student1, starting with the urging text.
        assertEquals(1, server.store().all("Message").stream().filter(m -> "student1".equals(m.get("userid").getAsString())
                && m.get("content").getAsString().startsWith("请尽快完成作业")).count());

        // student1 is unchosen again and student2, who submitted, is chosen for the comment.
        student(p, "student1").findViewById(R.id.rechoose).performClick();
        student(p, "student2").findViewById(R.id.rechoose).performClick();
        p.findViewById(R.id.liner_remark).performClick();
        // The comment editor is answered with the text in the "edittext" extra, and it is saved as
        // hwr1's comment.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("edittext", "书写工整"));
        waitFor("the comment", () -> "书写工整".equals(byField("HomeworkRecord", "id", "hwr1").get("comment").getAsString()));
    }
}
