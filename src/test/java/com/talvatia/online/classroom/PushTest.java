/*
 * Checks a student's pushed resources and a teacher's view of who opened them, against the fake
 * server's store. The pushes helper opens the push list from a course home and waits for the known
 * push title. Each test then changes a Tuisong record, clicks, or reads badges and fragments.
 * Visits are read from the TuisongStudent record "tss1".
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.student.PushDetailActivity;
import com.talvatia.online.classroom.activities.student.StudentPushActivity;

import com.talvatia.online.classroom.fragment.student.NotVisitedFragment;
import com.talvatia.online.classroom.fragment.student.VisitedFragment;

import org.junit.Test;

import java.util.List;

/** A student's pushed resources and a push's detail: opening it counts the visit, who visited and who did not. */
public class PushTest extends ClassroomTest {

    /** the push list, which nothing in the tree starts: opened in the course the course home chose */
    StudentPushActivity pushes(String user) throws Exception {
        StuDetailCourseActivity home = courseHome(user);
        StudentPushActivity a = open(new Intent(home, StudentPushActivity.class));
        // Waits for the known push title, so callers click a list that has loaded.
        waitFor("the pushes", () -> texts(a.getWindow().getDecorView()).contains("有理数知识点"));
        return a;
    }

    @Test
    public void studentOpensAPushedResourceAndTheVisitIsCounted() throws Exception {
        StudentPushActivity a = pushes("student1");
        show(a);
        // The count starts at 0, so the later value of 1 proves that one click counts exactly one
        // visit.
        assertEquals(0, server.store().get("TuisongStudent", "tss1").get("visits").getAsInt());
        clickRow(a.getWindow().getDecorView(), "有理数知识点");
        // The visit is written through a server call, so the count is polled rather than asserted
        // at once.
        waitFor("the visit counted", () -> server.store().get("TuisongStudent", "tss1").get("visits").getAsInt() == 1);
    }

    @Test
    public void aPushPastItsCloseDateDoesNotOpen() throws Exception {
        // The close date is set to a moment already past, so a click on the push gives the toast
        // and does not open it.
        server.store().get("Tuisong", "ts1").addProperty("closedate", "2024-12-31 23:59:59");
        StudentPushActivity a = pushes("student1");
        clickRow(a.getWindow().getDecorView(), "有理数知识点");
        assertEquals("已经超过截止时间", lastToast());
    }

    @Test
    public void aPushIsNotShownBeforeItsStartTime() throws Exception {
        // The start time is moved to tomorrow at 08:00, so the push must not count toward the
        // course home's badge yet.
        server.store().get("Tuisong", "ts1").addProperty("tuisongDate", java.time.LocalDate.now().plusDays(1) + " 08:00:00");
        StuDetailCourseActivity home = courseHome("student1");
        // The lesson badge filling in shows the badge data has arrived. Only then is the empty
        // notification badge a real result and not an unloaded one.
        waitFor("the badges", () -> !text(home, R.id.badge_notification_weike).isEmpty());
        assertEquals("", text(home, R.id.badge_notification_notification));
    }

    @Test
    public void teacherSeesWhoVisitedAPushAndWhoDidNot() throws Exception {
        StudentPushActivity a = pushes("teacher1");
        a.findViewById(R.id.ll_detail).performClick();
        PushDetailActivity d = next(a, PushDetailActivity.class);
        View root = d.getWindow().getDecorView();
        waitFor("the visitors", () -> texts(root).contains("张华"));
        show(d);
        // Each assertion applies only to its own fragment type, so any other fragment in the
        // manager passes through unchecked.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            List<String> shown = texts(f.getView());
            if (f instanceof VisitedFragment) assertTrue(shown.contains("张华") && !shown.contains("李明"));
            if (f instanceof NotVisitedFragment) assertTrue(shown.contains("李明") && !shown.contains("张华"));
        }
    }
}
