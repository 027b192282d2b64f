/*
 * Drives the teacher's notice screens end to end against the test server. Each test opens the
 * course through the inherited login path, taps the course's homework control to reach the notice
 * list, and then works an editor screen. The outcome is checked in the server store through
 * notice(), which looks records up by name. Under Robolectric a finished screen's result does not
 * reach its caller on its own, so the test forwards it by hand wherever the list must reload.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.HomeWorkMsgEditActivity;
import com.talvatia.online.classroom.activities.teacher.TeacherNewsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.widget.GridView;
import android.widget.TextView;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.valtazo.bean.entity.Resource;

import android.view.ViewGroup;
import com.talvatia.online.classroom.activities.HomeWorkReleaseActivity;

/** Teacher: the course notices, writing, editing and deleting them, a homework notice with its time. */
public class TeacherNoticeTest extends TeacherTest {

    /**
     * Takes the first Announcement record whose name matches, or null when none does. The delete
     * checks rely on that null.
     */
    private JsonObject notice(String name) {
        return server.store().all("Announcement").stream().filter(a -> name.equals(a.get("name").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void writesEditsAndDeletesANotice() throws Exception {
        StuDetailCourseActivity c = course();
        c.findViewById(R.id.ighomework).performClick();
        TeacherNewsActivity news = next(c, TeacherNewsActivity.class);
        RecyclerView rv = news.findViewById(R.id.recyclerView);
        // The seeded list has at least two notices, one of them 开学通知. Waiting for both rows makes
        // sure the later assertions run against a loaded adapter.
        waitRows(rv, 2);
        show(news);
        assertTrue(texts(rv).contains("开学通知"));

        news.findViewById(R.id.new_news).performClick();
        HomeWorkMsgEditActivity ed = next(news, HomeWorkMsgEditActivity.class);
        show(ed);
        // Validation runs in a fixed order. An empty title is reported first, and the content is
        // reported only once a title is set.
        ed.findViewById(R.id.text_sure).performClick();
        assertEquals("请输入总结标题", lastToast());
        ((EditText) ed.findViewById(R.id.edit_name)).setText("周五测验");
        ed.findViewById(R.id.text_sure).performClick();
        assertEquals("请输入通知内容", lastToast());
        ((EditText) ed.findViewById(R.id.edit_content)).setText("带好草稿纸");
        // Opening the class picker fills liner_student. Only the first class is ticked, through
        // its mul_lauout control, which is why the stored classids holds a single id.
        ed.findViewById(R.id.re_classroom).performClick();
        ViewGroup classes = ed.findViewById(R.id.liner_student);
        waitFor("the classes", () -> classes.getChildCount() > 0);
        ((ViewGroup) classes.getChildAt(0)).getChildAt(0).findViewById(R.id.mul_lauout).performClick();
        ed.findViewById(R.id.text_sure).performClick();
        waitFor("saved", ed::isFinishing);
        assertEquals("带好草稿纸", notice("周五测验").get("content").getAsString());
        assertEquals("cls1", notice("周五测验").get("classids").getAsString()); // for the ticked class alone
        // Hands the editor's result code back to the list. Without it the list would not show the
        // new notice.
        shadowOf(news).receiveResult(ed.getIntent(), shadowOf(ed).getResultCode(), null);
        // The assertion expects the new notice at position 0, ahead of the seeded rows.
        waitFor("listed", () -> rv.getAdapter().getItemCount() >= 2 && texts(item(rv, 0)).contains("周五测验"));

        // The remark control reopens the editor for that row. The wait confirms that the stored
        // content is loaded into the field before it is changed.
        item(rv, 0).findViewById(R.id.img_remark).performClick();
        HomeWorkMsgEditActivity ed2 = next(news, HomeWorkMsgEditActivity.class);
        EditText content = ed2.findViewById(R.id.edit_content);
        waitFor("the notice loaded", () -> content.getText().toString().equals("带好草稿纸"));
        content.setText("带好草稿纸和直尺");
        ed2.findViewById(R.id.text_sure).performClick();
        waitFor("updated", () -> "带好草稿纸和直尺".equals(notice("周五测验").get("content").getAsString()));

        // Pressing delete with no row ticked only shows the 请选择 toast and leaves the store
        // unchanged.
        news.findViewById(R.id.msg_delete).performClick();
        assertEquals("请选择", lastToast());
        item(rv, 0).findViewById(R.id.liner_choose).performClick();
        news.findViewById(R.id.msg_delete).performClick();
        waitFor("deleted", () -> notice("周五测验") == null);
        // Only the ticked notice is removed, and the seeded one stays.
        assertTrue(notice("开学通知") != null);
    }

    @Test
    public void publishesAHomeworkNoticeToAClass() throws Exception {
        StuDetailCourseActivity c = course();
        c.findViewById(R.id.ighomework).performClick();
        TeacherNewsActivity news = next(c, TeacherNewsActivity.class);
        RecyclerView rv = news.findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        news.findViewById(R.id.typeice_homework).performClick();
        HomeWorkReleaseActivity rel = next(news, HomeWorkReleaseActivity.class);
        show(rel);
        ((EditText) rel.findViewById(R.id.edit_name)).setText("第一章作业");
        ((EditText) rel.findViewById(R.id.edit_content)).setText("完成课后习题1-5");
        rel.findViewById(R.id.date_time).performClick();
        // The date control opens an AlertDialog that holds both a DatePicker and a TimePicker.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(2031, 2, 15);
        ((TimePicker) pick.findViewById(R.id.time_picker)).setHour(14);
        ((TimePicker) pick.findViewById(R.id.time_picker)).setMinute(30);
        // DatePicker months count from zero, so month 2 appears as 03 in the label that the wait
        // below expects.
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the picked time", () -> "2031-03-15 14:30".equals(((TextView) rel.findViewById(R.id.tv_pubtime)).getText().toString()));
        rel.findViewById(R.id.re_classroom).performClick();
        ViewGroup classes = rel.findViewById(R.id.liner_student);
        waitFor("the classes", () -> classes.getChildCount() > 0);
        ViewGroup row = (ViewGroup) classes.getChildAt(0);
        assertTrue(texts(row).contains("七年级(1)班"));
        row.getChildAt(0).findViewById(R.id.mul_lauout).performClick();
        rel.findViewById(R.id.text_sure).performClick();
        waitFor("published", () -> notice("第一章作业") != null);
        JsonObject n = notice("第一章作业");
        // The record made from this screen carries ishwtype 1 and the one ticked class.
        assertEquals("1", n.get("ishwtype").getAsString());
        assertEquals("cls1", n.get("classids").getAsString());
        assertEquals("2031-03-15 14:30:00", n.get("pubtime").getAsString()); // sent in milliseconds, stored as text
        waitFor("closed", rel::isFinishing);
    }

    @Test
    public void attachesAFileFromTheCloudDisk() throws Exception {
        StuDetailCourseActivity c = course();
        c.findViewById(R.id.ighomework).performClick();
        TeacherNewsActivity news = next(c, TeacherNewsActivity.class);
        news.findViewById(R.id.new_news).performClick();
        HomeWorkMsgEditActivity ed = next(news, HomeWorkMsgEditActivity.class);
        // The picture control opens the cloud disk screen, whose grid lists Resource items.
        ed.findViewById(R.id.img_choose_picture).performClick();
        YunPanFileActivity yp = next(ed, YunPanFileActivity.class);
        GridView grid = yp.findViewById(R.id.grid_yunpan);
        waitFor("the cloud disk", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        show(yp);
        int at = -1;
        // Scans every entry for the resource with id r3 and keeps the index of the last match.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("r3".equals(((Resource) grid.getAdapter().getItem(i)).getId())) at = i;
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        // Picking an item closes the cloud disk screen at once. The editor shows the file's name
        // without a result being forwarded by hand.
        assertTrue(yp.isFinishing());
        assertEquals("数轴示意图.png", ((TextView) ed.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) ed.findViewById(R.id.edit_name)).setText("数轴图");
        ((EditText) ed.findViewById(R.id.edit_content)).setText("见附件");
        ed.findViewById(R.id.text_sure).performClick();
        waitFor("saved", () -> notice("数轴图") != null);
        // The saved notice refers to the attachment by its resource id, not by its file name.
        assertEquals("r3", notice("数轴图").get("attach").getAsString());
    }
}
