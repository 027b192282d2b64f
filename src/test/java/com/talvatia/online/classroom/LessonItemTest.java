package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.valtazo.bean.entity.Resource;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.weike.teacher.TeachingUnitActivity;

import org.junit.Test;

/** TC3: a lesson's items: a material added, renamed and deleted, then the lesson deleted. */
public class LessonItemTest extends TeacherCourseTest {

    /** the lesson 1.1 opened from the teaching units, its items listed */
    WeikeActivity lesson() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity t = next(detail, TeachingUnitActivity.class);
        waitFor("the lesson", () -> find(t.findViewById(R.id.exlv), "1.1 正数和负数") != null);
        ((View) find(t.findViewById(R.id.exlv), "1.1 正数和负数").getParent()).findViewById(R.id.iv_img1).performClick();
        WeikeActivity a = next(t, WeikeActivity.class);
        waitFor("the items", () -> find(a.findViewById(R.id.exlv), "随堂检测") != null && find(a.findViewById(R.id.exlv), "相关资料") != null);
        show(a);
        return a;
    }

    @Test
    public void addRenameDeleteItemsAndTheLesson() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);

        a.findViewById(R.id.weike_addinfor).performClick();
        waitFor("the new item", () -> server.store().where("WeikeItem", "weike", "w1").size() == 4 && exlv.getExpandableListAdapter().getGroupCount() == 4);

        row(exlv, "相关资料").findViewById(R.id.weike_edit).performClick();
        TeachingUnitTest.answerAt(a, "课外资料");
        waitFor("the new name", () -> byField("WeikeItem", "name", "课外资料") != null && find(exlv, "课外资料") != null);

        row(exlv, "课外资料").findViewById(R.id.weike_delete).performClick();
        TeachingUnitTest.answerAt(a, "");
        waitFor("the item deleted", () -> byField("WeikeItem", "name", "课外资料") == null && find(exlv, "课外资料") == null);
        assertEquals(3, server.store().where("WeikeItem", "weike", "w1").size());

        a.findViewById(R.id.weike_delet).performClick();
        TeachingUnitTest.answerAt(a, "");
        waitFor("the lesson deleted", () -> a.isFinishing());
        assertNull(byField("Weike", "id", "w1"));
    }

    /** the video of the lesson replaced by a file from the cloud disk */
    @Test
    public void videoFromTheCloudDisk() throws Exception {
        WeikeActivity a = lesson();
        ExpandableListView exlv = a.findViewById(R.id.exlv);
        exlv.expandGroup(0);
        show(a);
        row(exlv, "视频").findViewById(R.id.weike_child_yunpan_layout).performClick();
        YunPanFileActivity yp = next(a, YunPanFileActivity.class);
        GridView grid = yp.findViewById(R.id.grid_yunpan);
        waitFor("the cloud disk", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("r3".equals(((Resource) grid.getAdapter().getItem(i)).getId())) at = i;
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        waitFor("the video replaced", () -> "r3".equals(byField("WeikeItemResource", "id", "wr1").get("resourceid").getAsString()));
        waitFor("the new video shown", () -> texts(exlv).contains("数轴示意图"));
    }
}
