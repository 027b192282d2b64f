/*
 * Drives the teacher's homework summary reports, and one student's view of a published report,
 * under Robolectric against the test server whose store the assertions read. SpinnerShadow is
 * installed for every Spinner in these tests. reports opens the report list from tile 4 of the
 * course home, and hr1 tells which of the two seeded reports, hr1 and hr2, sits first.
 * typicalErrors and typicalErrorEditor go on from hr2's row to its typical-error tab and its
 * question editor. publish ticks class 1 in the class picker and hands the picker's result back to
 * the list by hand. Each test builds on these helpers, starting from the teacher's course screen
 * that course() returns.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.conclusion.activity.student.StudentDetailConclusionActivity;
import com.valtazo.conclusion.activity.student.StudentHomeWorkConclusionActivity;
import com.valtazo.conclusion.activity.teacher.ConclusionEditActivity;
import com.valtazo.conclusion.activity.teacher.DetailHomeWorkConclusionActivity;
import com.valtazo.conclusion.activity.teacher.HomeWorkConclusionActivity;
import com.valtazo.conclusion.fragement.teacher.BasicInfomationFragement;
import com.valtazo.conclusion.fragement.teacher.GoodHomeWorkFragement;
import com.valtazo.conclusion.fragement.teacher.TypeErrorFragement;
import com.valtazo.managestudent.activity.ManageAddStudentActivity;
import com.valtazo.paint.DrawActivity;
import com.valtazo.paint.DrawActivityPort;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.paint.PaintView;
import com.valtazo.ui.view.MySelectPictureView;
import com.valtazo.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Teacher: the homework summary reports; student: a report published to the class, reached from its message. */
@Config(shadows = SpinnerShadow.class)
public class SummaryReportTest extends TeacherTest {

    /** the report list, opened from the course home's 作业总结 tile */
    private HomeWorkConclusionActivity reports() throws Exception {
        // tap with index 4 picks the fifth tile of the course grid.
        StuDetailCourseActivity c = course();
        tap(c.findViewById(R.id.gv_menu), 4);
        return next(c, HomeWorkConclusionActivity.class);
    }

    @Test
    public void reportCreatedListedFirstAndDeleted() throws Exception {
        // The wait depends on the seeded report count plus one, not on a fixed row number.
        HomeWorkConclusionActivity hc = reports();
        RecyclerView rv = hc.findViewById(R.id.recyclerView);
        int reports = server.store().all("HomeworkReport").size();
        waitRows(rv, reports + 1); // the rows and the list's footer
        show(hc);
        hc.findViewById(R.id.iv_new_conclusion).performClick();
        // confirm gets a step that fills the dialog's edit field with the new title; the later
        // calls pass null and confirm without editing.
        confirm(hc, d -> ((EditText) d.findViewById(R.id.edit)).setText("第二章作业讲评"));
        waitFor("created", () -> server.store().all("HomeworkReport").size() == reports + 1);
        waitRows(rv, reports + 2);
        // The new report is expected at position 0, ahead of the seeded ones.
        View newest = item(rv, 0);
        waitFor("the new report first", () -> texts(newest).contains("第二章作业讲评"));
        newest.findViewById(R.id.img_delete).performClick();
        confirm(hc, null);
        waitFor("deleted", () -> server.store().all("HomeworkReport").size() == reports);
        // After the deletion both seeded reports remain, so the report removed was the new one.
        assertNotNull(server.store().get("HomeworkReport", "hr1"));
        assertNotNull(server.store().get("HomeworkReport", "hr2"));
    }

    /** 第一章作业讲评 (hr1): a typical error, a good work and its content added, published to class 1, unpublished, published again; student1 opens it from the message */
    @Test
    public void reportFilledPublishedAndOpenedByAStudentFromItsMessage() throws Exception {
        HomeWorkConclusionActivity hc = reports();
        RecyclerView rv = hc.findViewById(R.id.recyclerView);
        // Three rows: the two seeded reports and the footer.
        waitRows(rv, 3);
        // hr1's position is taken from the row titles rather than assumed.
        int row = hr1(rv);
        item(rv, row).performClick();
        DetailHomeWorkConclusionActivity d = next(hc, DetailHomeWorkConclusionActivity.class);
        TabLayout tabs = d.findViewById(R.id.tablayout);
        // Tab 1 holds the typical errors and tab 2 the good works; each tab's add button adds one
        // question to hr1.
        tabs.getTabAt(1).select();
        View errors = fragment(d, TypeErrorFragement.class).getView();
        errors.findViewById(R.id.iv_new_conclusion).performClick();
        tabs.getTabAt(2).select();
        View good = fragment(d, GoodHomeWorkFragement.class).getView();
        good.findViewById(R.id.iv_new_conclusion).performClick();
        // Two HomeworkReportQuestion rows under hr1, and the checks below expect one of type 1 and
        // one of type 0, one per tab.
        waitFor("the questions added", () -> server.store().where("HomeworkReportQuestion", "homeworkreport", "hr1").size() == 2);
        // The rows are counted as ListView children, so each list must have laid out its one row.
        waitFor("their rows", () -> ((ListView) errors.findViewById(R.id.list_view)).getChildCount() == 1
                && ((ListView) good.findViewById(R.id.list_view)).getChildCount() == 1);
        assertNotNull(server.store().first("HomeworkReportQuestion", "homeworkreport", "hr1", "type", "1"));
        assertNotNull(server.store().first("HomeworkReportQuestion", "homeworkreport", "hr1", "type", "0"));
        tabs.getTabAt(0).select();
        ((EditText) fragment(d, BasicInfomationFragement.class).getView().findViewById(R.id.edit_new_conclusion)).setText("注意符号");
        // btn_sure saves the content and finishes the detail screen, which is what the wait
        // checks.
        d.findViewById(R.id.btn_sure).performClick();
        waitFor("the content saved", d::isFinishing);
        assertEquals("注意符号", server.store().get("HomeworkReport", "hr1").get("des").getAsString());

        publish(hc, item(rv, row));
        waitFor("shown published", () -> texts(item(rv, row)).contains("已发布"));
        // Publishing to class 1 is expected to create two Message rows of type 4 pointing at hr1.
        assertEquals(2, server.store().where("Message", "messagetype", "4", "targetid", "hr1").size());
        // tv_release on a published row unpublishes it once the dialog is confirmed.
        item(rv, row).findViewById(R.id.tv_release).performClick();
        confirm(hc, null);
        waitFor("unpublished", () -> server.store().get("HomeworkReport", "hr1").get("pubstatus").getAsInt() == 0);
        ((Spinner) hc.findViewById(R.id.spinner_charapter)).setSelection(1); // 全部: listed again, after the store changed
        // The row must turn unpublished after the spinner reloads the list.
        waitFor("shown unpublished", () -> texts(item(rv, row)).contains("未发布"));
        // Published again, so student1 has the message for the second part.
        publish(hc, item(rv, row));

        // Logging in as student1 in the same test begins the student part.
        MainActivity main = next(login("student1", "123456"), MainActivity.class);
        View root = main.getWindow().getDecorView();
        waitFor("the message", () -> texts(root).contains("· 作业总结：第一章作业讲评"));
        // ClassroomTest.clickRow clicks the row showing that text, which opens the student's
        // report list.
        ClassroomTest.clickRow(root, "· 作业总结：第一章作业讲评");
        StudentHomeWorkConclusionActivity list = next(main, StudentHomeWorkConclusionActivity.class);
        RecyclerView srv = list.findViewById(R.id.recyclerView);
        // Three rows again: both reports and the footer.
        waitRows(srv, 3);
        item(srv, hr1(srv)).performClick();
        StudentDetailConclusionActivity sd = next(list, StudentDetailConclusionActivity.class);
        waitFor("the content", () -> texts(sd.getWindow().getDecorView()).contains("注意符号"));
        show(sd);
    }

    /** 正数和负数 作业总结 (hr2): its typical error's question, written in HTML, opened for editing and made plain text once confirmed */
    @Test
    public void aTypicalErrorWrittenInHtmlIsEditedAsPlainText() throws Exception {
        ConclusionEditActivity edit = typicalErrorEditor();
        EditText box = edit.findViewById(R.id.edit_content);
        // The editor fills its box from the server, so the question text is awaited first.
        waitFor("the question text", () -> box.getText().toString().contains("下列各数中，是负数的有"));
        // tv_exchange, once its dialog is confirmed, leaves the plain text of the question in the
        // box; trim allows whitespace around it.
        edit.findViewById(R.id.tv_exchange).performClick();
        confirm(edit, null);
        assertEquals("下列各数中，是负数的有（ ）", box.getText().toString().trim());
    }

    /** the editor's picture control: the choice of camera or gallery, and the gallery opened */
    @Test
    public void aPictureIsChosenForATypicalErrorsQuestion() throws Exception {
        ConclusionEditActivity edit = typicalErrorEditor();
        // Both permissions are granted as the user would allow them, before the picture control is
        // tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.img_choose_picture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivity().getAction());
    }

    /** the editor's drawing control: a blank page drawn on, uploaded and added to the question's pictures */
    @Test
    public void aDrawingIsAddedToATypicalErrorsQuestion() throws Exception {
        ConclusionEditActivity edit = typicalErrorEditor();
        MySelectPictureView pictures = edit.findViewById(R.id.ask_picview);
        // The picture count before drawing; the drawing must add exactly one.
        int before = pictures.getLists().size();
        edit.findViewById(R.id.img_draw_picture).performClick();
        // The draw control starts GoToDrawActivity, which starts the portrait drawing screen, so
        // next is chained through both.
        DrawActivity pad = next(next(edit, GoToDrawActivity.class), DrawActivityPort.class);
        View root = pad.getWindow().getDecorView();
        waitFor("the canvas", () -> find(root, PaintView.class) != null);
        DrawCorrectionTest.stroke(find(root, PaintView.class), 0);
        pad.findViewById(R.id.confirm).performClick();
        waitFor("the drawing added", () -> pictures.getLists().size() == before + 1);
    }

    /** 正数和负数 作业总结: a second typical error added, and a gallery picture, cropped, put under it: the picture goes to that error */
    @Test
    public void aGalleryPictureGoesToTheTypicalErrorThatAskedForIt() throws Exception {
        DetailHomeWorkConclusionActivity d = typicalErrors();
        View tab = fragment(d, TypeErrorFragement.class).getView();
        ListView errors = tab.findViewById(R.id.list_view);
        // Adds a second typical error to hr2.
        tab.findViewById(R.id.iv_new_conclusion).performClick();
        waitFor("the second one", () -> errors.getChildCount() == 2);
        // The new question's id is whichever of hr2's questions is neither hrq1 nor hrq2; get()
        // fails the test if there is none.
        String second = server.store().where("HomeworkReportQuestion", "homeworkreport", "hr2").stream().map(q -> q.get("id").getAsString())
                .filter(id -> !id.equals("hrq1") && !id.equals("hrq2")).findFirst().get();
        GridView grid = errors.getChildAt(1).findViewById(R.id.list_picture_item_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // its add cell: it has no picture yet
        // The popup's photo entry starts the gallery pick checked below.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is a 40x40 PNG written to FileUtil.cachePath and returned as a file
        // URI.
        File picked = new File(FileUtil.cachePath, "picked.png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(picked)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick result makes the screen start the crop, whose intent is taken here and answered
        // below.
        Intent crop = shadowOf(d).getNextStartedActivity();
        // the crop app writes its picture where the code reads it
        try (FileOutputStream o = new FileOutputStream(new File(FileUtil.cachePath, "imgcut"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The crop result carries no data; the picture comes from the imgcut file written just
        // above.
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // One record under the new question, while hrq2 still has exactly one, shows the picture
        // went to the error that asked for it.
        waitFor("the picture under the second error", () -> server.store().where("HomeworkReportQuestionRecord", "homeworkreportquestion", second).size() == 1);
        assertEquals(1, server.store().where("HomeworkReportQuestionRecord", "homeworkreportquestion", "hrq2").size());
    }

    /** the editor of the question of 正数和负数 作业总结's typical error, opened from its row */
    private ConclusionEditActivity typicalErrorEditor() throws Exception {
        // Row 0 of the typical-error list is hr2's one error; its title edit button opens the
        // editor.
        DetailHomeWorkConclusionActivity d = typicalErrors();
        ((ListView) fragment(d, TypeErrorFragement.class).getView().findViewById(R.id.list_view)).getChildAt(0)
                .findViewById(R.id.tv_edit_homework_title).performClick();
        return next(d, ConclusionEditActivity.class);
    }

    /** 正数和负数 作业总结 opened on its typical-error tab, once that lists its one error */
    private DetailHomeWorkConclusionActivity typicalErrors() throws Exception {
        HomeWorkConclusionActivity hc = reports();
        RecyclerView rv = hc.findViewById(R.id.recyclerView);
        waitRows(rv, 3);
        // 1 - hr1(rv) is the other of positions 0 and 1: with hr1 at 0, hr2 is at 1, and the
        // reverse.
        item(rv, 1 - hr1(rv)).performClick();
        DetailHomeWorkConclusionActivity d = next(hc, DetailHomeWorkConclusionActivity.class);
        ((TabLayout) d.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView errors = fragment(d, TypeErrorFragement.class).getView().findViewById(R.id.list_view);
        // One child row means the typical-error list has loaded and been laid out.
        waitFor("the typical error", () -> errors.getChildCount() == 1);
        return d;
    }

    /** the position of 第一章作业讲评 in a list of it and 正数和负数 作业总结 (a title is set a moment after its row is drawn) */
    private int hr1(RecyclerView rv) {
        View first = item(rv, 0);
        // The wait lasts until the first row shows either title, so the choice below is never made
        // on an empty row.
        waitFor("the titles", () -> texts(first).contains("第一章作业讲评") || texts(first).contains("正数和负数 作业总结"));
        // 0 when the first row is hr1, otherwise 1.
        return texts(first).contains("第一章作业讲评") ? 0 : 1;
    }

    /** 发布 on the row, class 1 ticked in the class list and confirmed; the list told */
    private void publish(HomeWorkConclusionActivity hc, View row) throws Exception {
        row.findViewById(R.id.tv_release).performClick();
        ManageAddStudentActivity m = next(hc, ManageAddStudentActivity.class);
        View classes = m.findViewById(R.id.liner_student);
        // TeacherCourseTest.find gives the view showing the class name, null until the class list
        // has loaded.
        waitFor("the classes", () -> TeacherCourseTest.find(classes, "七年级(1)班") != null);
        TeacherCourseTest.find(classes, "七年级(1)班").performClick();
        // text_course_news confirms the ticked class.
        m.findViewById(R.id.text_course_news).performClick();
        // Published means pubstatus 1 and class cls1 on hr1; the check always reads hr1, whatever
        // row was passed in.
        waitFor("published", () -> {
            JsonObject r = server.store().get("HomeworkReport", "hr1");
            return r.get("pubstatus").getAsInt() == 1 && "cls1".equals(r.get("classroomid").getAsString());
        });
        // The picker's result is delivered to the list by hand, keyed by the picker's own intent,
        // as on a real return.
        shadowOf(hc).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }
}
