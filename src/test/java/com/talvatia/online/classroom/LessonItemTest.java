/*
 * Works on one lesson screen of a teacher's course, reached through lesson(), and checks each
 * change both in the server's store and in the screen's expandable list. Items are added, renamed
 * and deleted through dialogs answered by TeachingUnitTest.answerAt. The video and material items
 * take files from the device, built by picked, or from the cloud-disk grid. Test items have their
 * order reversed unless a student has already answered them. expanded finds the group row whose
 * bottom view is shown.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.valtazo.bean.entity.Resource;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.weike.teacher.TeachingUnitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** A lesson's items: added, renamed and deleted; video and material from the device or the cloud disk; the in-lesson test. */
public class LessonItemTest extends TeacherCourseTest {

    @Test
    public void addRenameDeleteItemsAndTheLesson() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);

        a.findViewById(R.id.weike_addinfor).performClick();
        // The seed lesson w1 has three items, so after the add both the store and the list must
        // count four.
        waitFor("the new item", () -> server.store().where("WeikeItem", "weike", "w1").size() == 4 && exlv.getExpandableListAdapter().getGroupCount() == 4);

        row(exlv, "相关资料").findViewById(R.id.weike_edit).performClick();
        // answerAt answers the dialog opened by the edit button with the new name.
        TeachingUnitTest.answerAt(a, "课外资料");
        waitFor("the new name", () -> byField("WeikeItem", "name", "课外资料") != null && find(exlv, "课外资料") != null);

        row(exlv, "课外资料").findViewById(R.id.weike_delete).performClick();
        // The delete is confirmed through the same dialog helper, with no text.
        TeachingUnitTest.answerAt(a, "");
        waitFor("the item deleted", () -> byField("WeikeItem", "name", "课外资料") == null && find(exlv, "课外资料") == null);
        assertEquals(3, server.store().where("WeikeItem", "weike", "w1").size());

        // weike_delet, unlike the item's weike_delete, deletes the whole lesson, whose screen then
        // closes.
        a.findViewById(R.id.weike_delet).performClick();
        TeachingUnitTest.answerAt(a, "");
        waitFor("the lesson deleted", () -> a.isFinishing());
        assertNull(byField("Weike", "id", "w1"));
    }

    /** the lesson's delete confirmed after the system has remade the lesson screen, before its items have come again */
    @Test
    public void lessonDeletedFromARemadeScreen() throws Exception {
        WeikeActivity a = lesson();
        a.findViewById(R.id.weike_delet).performClick();
        // The confirmation's intent is kept; a fresh WeikeActivity built from the same intent is
        // only created and started, so its items need not have loaded again.
        Intent confirm = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<WeikeActivity> c = Robolectric.buildActivity(WeikeActivity.class, a.getIntent()).create().start();
        try {
            // The result goes to the new screen, not to the one that asked, carrying position 0.
            shadowOf(c.get()).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("position", 0));
            waitFor("the lesson deleted", () -> byField("Weike", "id", "w1") == null);
        } finally {
            // The extra screen is stopped and destroyed even when the wait fails.
            c.stop().destroy();
        }
    }

    /** the video of the lesson replaced by a file from the cloud disk */
    @Test
    public void videoFromTheCloudDisk() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        // Group 0 holds the video; expanding it lays out the child row with the cloud-disk entry.
        exlv.expandGroup(0);
        show(a);
        row(exlv, "视频").findViewById(R.id.weike_child_yunpan_layout).performClick();
        YunPanFileActivity yp = next(a, YunPanFileActivity.class);
        GridView grid = yp.findViewById(R.id.grid_yunpan);
        waitFor("the cloud disk", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // at stays -1 when no grid item has the id r3.
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("r3".equals(((Resource) grid.getAdapter().getItem(i)).getId())) at = i;
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        // wr1 links the video item to its resource, whose id must now be r3.
        waitFor("the video replaced", () -> "r3".equals(byField("WeikeItemResource", "id", "wr1").get("resourceid").getAsString()));
        waitFor("the new video shown", () -> texts(exlv).contains("数轴示意图"));
    }

    /** a file of the device, as the file picker hands it back */
    Intent picked(String name, String content) throws Exception {
        // Writes the content to a file in the app's cache and returns an intent carrying that
        // file's Uri as data, as a picker's result would.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes());
        return new Intent().setData(Uri.fromFile(f));
    }

    /** a video picked on the device replaces the lesson's video; a file picked for the material is added to it */
    @Test
    public void uploadIntoTheVideoAndTheMaterial() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        exlv.expandGroup(0);
        row(exlv, "视频").findViewById(R.id.weike_child_local_layout).performClick();
        // answer hands the picked file back to the lesson screen as the picker's result.
        answer(a, Activity.RESULT_OK, picked("intro.mp4", "video bytes"));
        // The stored resource's name drops the extension: intro.mp4 becomes intro.
        waitFor("the video replaced", () -> "intro".equals(byField("Resource", "id", byField("WeikeItemResource", "id", "wr1").get("resourceid").getAsString()).get("name").getAsString()));
        // The old video's name must be gone, and the conversion status text must be shown.
        waitFor("the new video shown", () -> texts(exlv).contains("intro.mp4") && !texts(exlv).contains("正数和负数讲解.mp4")
                && texts(exlv).contains("转换成功"));

        exlv.expandGroup(1);
        row(exlv, "相关资料").findViewById(R.id.weike_child_local_layout).performClick();
        answer(a, Activity.RESULT_OK, picked("notes.txt", "x+1"));
        // Item wi2 held one material; the added file makes two.
        waitFor("the material added", () -> server.store().where("WeikeItemResource", "weikeitemid", "wi2").size() == 2);
        waitFor("both materials shown", () -> texts(exlv).containsAll(java.util.List.of("有理数知识点.txt", "notes.txt")));
        show(a);
    }

    /** the video item takes video files only: another file is refused with the code's message and nothing is sent */
    @Test
    public void theVideoItemRefusesOtherFiles() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        exlv.expandGroup(0);
        row(exlv, "视频").findViewById(R.id.weike_child_local_layout).performClick();
        // A .txt picked for the video item is refused: no Resource named notes is stored and wr1
        // keeps r1.
        answer(a, Activity.RESULT_OK, picked("notes.txt", "x+1"));
        assertEquals("不支持的文件格式", lastToast());
        assertNull(byField("Resource", "name", "notes"));
        assertEquals("r1", byField("WeikeItemResource", "id", "wr1").get("resourceid").getAsString());
    }

    /** a test item added to the lesson: listed with the test's own entries (no cloud disk), its order set to reversed */
    @Test
    public void addATestItemAndReverseIt() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        a.findViewById(R.id.weike_addtest).performClick();
        // Type "2" marks test items; the seed lesson already has one, so the new one makes two and
        // the list four groups.
        waitFor("the test item", () -> server.store().where("WeikeItem", "weike", "w1", "type", "2").size() == 2
                && exlv.getExpandableListAdapter().getGroupCount() == 4);
        // The second stored type "2" item is taken as the new one.
        String id = server.store().where("WeikeItem", "weike", "w1", "type", "2").get(1).get("id").getAsString();
        // The new test item is the fourth group, index 3.
        exlv.expandGroup(3);
        waitFor("the item open", () -> expanded(exlv) != null);
        View item = expanded(exlv);
        show(a);
        assertTrue(texts(item).containsAll(java.util.List.of("随堂检测", "新增", "备课题库", "逆序测试")));
        // Test items hide the cloud-disk entry.
        assertEquals(View.GONE, item.findViewById(R.id.weike_child_yunpan_layout).getVisibility());
        item.findViewById(R.id.set_reversal_test).performClick();
        // testType 1 is the reversed order; the seeded test item wi3 stays at 0 in the next test.
        waitFor("the order saved and told", () -> byField("WeikeItem", "id", id).get("testType").getAsInt() == 1
                && "操作成功！".equals(lastToast()));
    }

    /** the group row shown expanded */
    static View expanded(ExpandableListView exlv) {
        // Returns the first laid-out row whose weike_buttomview is visible, or null when there is
        // none; rows without that view are skipped.
        for (int i = 0; i < exlv.getChildCount(); i++) {
            View b = exlv.getChildAt(i).findViewById(R.id.weike_buttomview);
            if (b != null && b.getVisibility() == View.VISIBLE) return exlv.getChildAt(i);
        }
        return null;
    }

    /** once a student has answered the test its order stays: the server's reason is shown */
    @Test
    public void theOrderOfAnAnsweredTestStays() throws Exception {
        // A stored answer by student1 for item wi3 makes that test count as answered.
        server.store().all("WeikeQuestionRecord").add(new com.google.gson.Gson().fromJson(
                "{id:'qr1',item:'wi3',userid:'student1',question:'q1',answer:'b',right:1}", com.google.gson.JsonObject.class));
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        // Group 2 is the existing test item wi3.
        exlv.expandGroup(2);
        waitFor("the item open", () -> expanded(exlv) != null);
        expanded(exlv).findViewById(R.id.set_reversal_test).performClick();
        waitFor("the reply", () -> "已有学生作答，不能修改测试类型".equals(lastToast()));
        // The refusal leaves testType at 0.
        assertEquals(0, byField("WeikeItem", "id", "wi3").get("testType").getAsInt());
    }

    /** a lesson whose video is a link, not a file (the lesson 2.1, unpublished): the row shows the link's name and address */
    @Test
    public void aVideoGivenAsALink() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity t = next(detail, TeachingUnitActivity.class);
        ExpandableListView units = t.findViewById(R.id.exlv);
        waitFor("the units", () -> find(units, "第二章 整式的加减") != null);
        // The lesson 2.1 sits in the second chapter, so group 1 is expanded to reach it.
        units.expandGroup(1);
        waitFor("the lesson", () -> find(units, "2.1 单项式") != null);
        ((View) find(units, "2.1 单项式").getParent()).findViewById(R.id.iv_img1).performClick();
        WeikeActivity a = next(t, WeikeActivity.class);
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        // This lesson has only the video item.
        waitFor("the video item", () -> exlv.getExpandableListAdapter() != null && exlv.getExpandableListAdapter().getGroupCount() == 1);
        exlv.expandGroup(0);
        // The row shows the link's name and address separated by four spaces.
        waitFor("the link", () -> texts(exlv).contains("单项式讲解    http://www.video.example/dxs.mp4"));
        show(a);
    }
}
