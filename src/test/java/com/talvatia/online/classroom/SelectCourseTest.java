/*
 * Covers a student finding and joining a course, under Robolectric, against the fake server's
 * store. myCourses reaches MyCoursesActivity from student1's main screen, and search fills the
 * code box and presses search. Joining by code, and joining from a browsed course's detail, both
 * store a UserCourse row for c2 with status "1" and show the same waiting toast. The browse flow
 * also filters by subject and reads the detail's comment tab.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.selectCourse.CourseDetailActivity;
import com.valtazo.selectCourse.MyCoursesActivity;
import com.valtazo.selectCourse.SelectCoursesActivity;

import android.support.design.widget.TabLayout;

import org.junit.Test;

import java.util.List;

import java.time.Duration;

/** A student finds a course by its code or by browsing, sees its detail and comments, and joins it. */
public class SelectCourseTest extends ClassroomTest {

    MyCoursesActivity myCourses() throws Exception {
        MainActivity main = main("student1");
        // The button with id btn_creat opens the student's course screen.
        main.findViewById(R.id.btn_creat).performClick();
        return next(main, MyCoursesActivity.class);
    }

    void search(MyCoursesActivity a, String code) {
        ((EditText) a.findViewById(R.id.mycourses_input)).setText(code);
        // The search button is found by its text "搜索".
        find(a.getWindow().getDecorView(), "搜索").performClick();
    }

    @Test
    public void studentJoinsACourseByItsCode() throws Exception {
        MyCoursesActivity a = myCourses();
        // This code finds course c2, whose join is checked below.
        search(a, "100002");
        waitFor("the course found", () -> a.findViewById(R.id.mycourses_result).getVisibility() == View.VISIBLE);
        show(a);
        assertEquals("七年级语文", text(a, R.id.select_title));
        assertEquals("教师：赵老师", text(a, R.id.select_name));
        find(a.getWindow().getDecorView(), "加入课程").performClick();
        // The row is polled because joining goes through a server call.
        waitFor("the request to be stored", () -> server.store().first("UserCourse", "courseid", "c2", "userid", "student1") != null);
        // c2 asks for the teacher's approval
        assertEquals("1", server.store().first("UserCourse", "courseid", "c2", "userid", "student1").get("status").getAsString());
        // The toast follows the reply, so it is awaited too.
        waitFor("the reply", () -> "申请已提交，请等待老师审核".equals(lastToast()));
    }

    @Test
    public void aCodeThatIsEmptyOrUnknownFindsNothing() throws Exception {
        MyCoursesActivity a = myCourses();
        // An empty code is refused with a toast.
        search(a, "");
        assertEquals("请输入课程号！", lastToast());
        search(a, "999999");
        waitFor("the not-found hint", () -> a.findViewById(R.id.mycourses_errorhint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.mycourses_result).getVisibility());
        // student1 still has exactly one UserCourse row, so neither search joined a course.
        assertTrue(server.store().where("UserCourse", "userid", "student1").size() == 1);
    }

    @Test
    public void studentBrowsesBySubjectSeesTheDetailAndJoins() throws Exception {
        MyCoursesActivity my = myCourses();
        my.findViewById(R.id.mycourses_xuan).performClick();
        SelectCoursesActivity list = next(my, SelectCoursesActivity.class);
        ListView lv = list.findViewById(R.id.select_listview);
        // Unfiltered, the list shows two courses, and the subject spinner loads three entries.
        waitFor("the courses", () -> lv.getAdapter().getCount() == 2);
        Spinner subject = list.findViewById(R.id.spinner_class);
        waitFor("the subjects", () -> subject.getCount() == 3);
        // Passing false selects position 2 without animation.
        subject.setSelection(2, false);  // 语文
        // The 100 ms idle gives the spinner a frame to show its choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // a frame: the spinner shows its choice
        waitFor("the filtered list", () -> lv.getAdapter().getCount() == 1);
        // One row, read in order as title, kind, teacher and learner count.
        assertEquals(List.of("七年级语文", "公开课", "赵老师", "0人在学"), texts(lv));
        show(list);
        clickRow(lv, "七年级语文");
        CourseDetailActivity detail = next(list, CourseDetailActivity.class);
        assertEquals("授课教师：赵老师", text(detail, R.id.course_detail_teacher));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("七年级上册语文阅读与写作"));
        ((TabLayout) detail.findViewById(R.id.tablayout)).getTabAt(2).select();
        waitFor("the comments", () -> texts(detail.getWindow().getDecorView()).contains("课文讲解很细致"));
        show(detail);
        detail.findViewById(R.id.course_detail_add).performClick();
        // Joining from the detail closes it and shows the same toast as joining by code.
        waitFor("the detail to close", detail::isFinishing);
        assertEquals("申请已提交，请等待老师审核", lastToast());
        JsonObject uc = server.store().first("UserCourse", "courseid", "c2", "userid", "student1");
        assertEquals("1", uc.get("status").getAsString());
        // The detail's result is passed to the list by hand. The list then finishes, returning the
        // student to the course screen.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(list.isFinishing());
    }
}
