/*
 * Adds a student to course c1 through the add-student screen, which narrows school, grade and
 * class in turn before listing that class's students. status() reads the result straight from the
 * server's UserCourse records.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.valtazo.managestudent.activity.ManageAddStudentActivity;
import com.valtazo.managestudent.activity.ManageStudentActivity;

import org.junit.Test;

/** Students added to a course: school, grade and class picked, then the students. */
public class AddStudentTest extends TeacherCourseTest {

    /**
     * Status of the user's UserCourse record for course c1, or null when the user has no such
     * record.
     */
    String status(String user) {
        for (JsonObject uc : server.store().all("UserCourse"))
            if (user.equals(uc.get("userid").getAsString()) && "c1".equals(uc.get("courseid").getAsString())) return uc.get("status").getAsString();
        return null;
    }

    @Test
    public void addAStudentOfAClass() throws Exception {
        ManageStudentActivity m = tile(course(), 3, ManageStudentActivity.class);
        waitFor("the students", () -> m.findViewById(R.id.text_addstudent).isShown());
        m.findViewById(R.id.text_addstudent).performClick();
        ManageAddStudentActivity a = next(m, ManageAddStudentActivity.class);
        show(a);
        // Confirming before any student is picked must only show 请选择学生.
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择学生", lastToast());

        // Each spinner is filled only after the one above it is set, so every selection waits for
        // the next list: two schools, more than one grade, three classes, with the last class
        // picked.
        Spinner school = a.findViewById(R.id.sp_school), grade = a.findViewById(R.id.sp_grade), cls = a.findViewById(R.id.sp_class);
        waitFor("the schools", () -> school.getCount() == 2);
        school.setSelection(1);
        waitFor("the grades", () -> grade.getCount() > 1);
        grade.setSelection(1);
        waitFor("the classes", () -> cls.getCount() == 3);
        cls.setSelection(2);
        waitFor("the class's students", () -> find(a.findViewById(R.id.liner_student), "赵强") != null);
        find(a.findViewById(R.id.liner_student), "赵强").performClick();
        a.findViewById(R.id.btn_sure).performClick();
        // Status 0 in student3's record for c1 together with a finishing screen shows the add was
        // saved.
        waitFor("the student added", () -> "0".equals(status("student3")) && a.isFinishing());
    }
}
