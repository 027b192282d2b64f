/*
 * Drives a course's student management screen, opened as tile 3 of the course, and checks each
 * change against the server's UserCourse records. Rows are picked on the pager's pages, then the
 * add or delete button acts on them, and status reads the outcome back. As these tests use the
 * pages, page 0 lists the course's students, page 1 the join requests and page 2 the observing
 * teachers. Approval leaves status "0", and a student who is deleted has no record at all.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.valtazo.managestudent.activity.ManageStudentActivity;

import org.junit.Test;

/** A course's students: join requests approved or denied, one student deleted, all deleted. */
public class ManageStudentTest extends TeacherCourseTest {

    /** the list of page n of the pager */
    View page(ManageStudentActivity a, int n) {
        // The fragment at index n in the manager's list; it needs that page to have been created
        // and to have a view.
        return a.getSupportFragmentManager().getFragments().get(n).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Status of user in course c1, or null when no UserCourse record matches, which is how a
     * delete shows.
     */
    String status(String user) {
        for (JsonObject uc : server.store().all("UserCourse"))
            if (user.equals(uc.get("userid").getAsString()) && "c1".equals(uc.get("courseid").getAsString())) return uc.get("status").getAsString();
        return null;
    }

    @Test
    public void approveARequestThenDeleteOneAndAll() throws Exception {
        ManageStudentActivity a = tile(course(), 3, ManageStudentActivity.class);
        // Both pages load separately, so both are awaited before the first choice.
        waitFor("the students", () -> find(page(a, 0), "张华") != null && find(page(a, 1), "赵强") != null);
        show(a);

        a.vpHomework.setCurrentItem(1);
        find(page(a, 1), "赵强").performClick();
        a.findViewById(R.id.text_addstudent).performClick();
        // An approved request turns to status "0" and leaves the requests page.
        waitFor("the approval", () -> "0".equals(status("student3")) && find(page(a, 1), "赵强") == null);

        a.vpHomework.setCurrentItem(0);
        waitFor("the new student listed", () -> find(page(a, 0), "赵强") != null);
        find(page(a, 0), "张华").performClick();
        // Deleting on page 0 removes student2's record and leaves student1's status at "0".
        a.findViewById(R.id.text_deletestudent).performClick();
        waitFor("the delete", () -> find(page(a, 0), "张华") == null);
        assertNull(status("student2"));
        assertEquals("0", status("student1"));

        a.findViewById(R.id.tv_all_clear).performClick();
        // Clearing everything asks for confirmation through an activity started for a result,
        // answered here with RESULT_OK.
        answer(a, Activity.RESULT_OK, new Intent());
        waitFor("the course emptied", () -> find(page(a, 0), "李明") == null);
        assertNull(status("student1"));
        assertNull(status("student3"));
    }

    @Test
    public void denyARequestAndNothingChosen() throws Exception {
        ManageStudentActivity a = tile(course(), 3, ManageStudentActivity.class);
        waitFor("the requests", () -> find(page(a, 1), "赵强") != null);
        a.vpHomework.setCurrentItem(1);
        // With nothing chosen, the delete button only shows a toast.
        a.findViewById(R.id.text_deletestudent).performClick();
        assertEquals("请选择", lastToast());
        find(page(a, 1), "赵强").performClick();
        a.findViewById(R.id.text_deletestudent).performClick();
        // A denial either changes the pending status "1" or removes the record, and the row leaves
        // the requests page.
        waitFor("the denial", () -> !"1".equals(status("student3")) && find(page(a, 1), "赵强") == null);
    }

    /** Select-all ticked, then its row tapped: nothing stays chosen, so nothing is denied */
    @Test
    public void theSelectAllRowClearsWhatTheBoxChose() throws Exception {
        ManageStudentActivity a = tile(course(), 3, ManageStudentActivity.class);
        waitFor("the requests", () -> find(page(a, 1), "赵强") != null);
        a.vpHomework.setCurrentItem(1);
        View tab = a.getSupportFragmentManager().getFragments().get(1).getView();
        // The select-all box chooses every request, and tapping its row afterwards clears that
        // choice again.
        tab.findViewById(R.id.imgall).performClick();
        tab.findViewById(R.id.liner_choose_all).performClick();
        a.findViewById(R.id.text_deletestudent).performClick();
        assertEquals("请选择", lastToast());
    }

    /** An observing teacher's request approved */
    @Test
    public void approveAnObservingTeacher() throws Exception {
        ManageStudentActivity a = tile(course(), 3, ManageStudentActivity.class);
        waitFor("the observers", () -> find(page(a, 2), "赵老师") != null);
        a.vpHomework.setCurrentItem(2);
        show(a);
        find(page(a, 2), "赵老师").performClick();
        a.findViewById(R.id.text_addstudent).performClick();
        // An observer's approval is stored as status "0", like a student's.
        waitFor("the approval", () -> "0".equals(status("teacher2")));
        waitFor("the status shown", () -> texts(page(a, 2)).contains("通过"));
    }
}
