package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import com.valtazo.offline.homework.Homeworkfty;

import org.junit.Test;

/** OF1: the offline-capable homework list of a course: publish or withdraw, edit, delete. */
public class OfflineHomeworkTest extends TeacherCourseTest {

    View list(Homeworkfty a) {
        View v = a.getSupportFragmentManager().getFragments().get(0).getView();
        return v == null ? null : v.findViewById(R.id.recyclerView);
    }

    /** answers a dialog started for a result with the position it was given */
    static void confirm(Activity from) {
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
        View item = row;

        ((TextView) item.findViewById(R.id.btn_fabu)).performClick();
        confirm(a);
        waitFor("the withdrawal", () -> byField("Homework", "id", "hw1").get("pubstatus").getAsInt() == 0);
        waitFor("the button", () -> texts(list(a)).contains("取消发布"));

        find(list(a), "编辑").performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HomeWorkNewWorks.class.getName(), edit.getComponent().getClassName());
        assertEquals("hw1", edit.getStringExtra("edithomework"));

        find(list(a), "删除").performClick();
        confirm(a);
        waitFor("the delete", () -> find(list(a), "1.1 正数和负数 课后作业") == null);
        assertNull(byField("Homework", "id", "hw1"));
    }
}
