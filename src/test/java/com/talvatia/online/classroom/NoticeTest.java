/*
 * Follows student1 through course notices and messages, checked against the test server's data.
 * One path goes from the course home to the news screen, then through its two tabs to a notice's
 * detail with its attachment name and time. The other goes from login to the main screen's
 * messages tab, with the unread counts, the to-do missions and the teachers' notices, and ends by
 * opening a notice. Each list loads asynchronously, so every step is awaited with waitFor before
 * it is read or tapped.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.student.NewsActivity;
import com.talvatia.online.classroom.activities.student.NewsDetailActivity;
import com.talvatia.online.classroom.app.MainActivity;

import org.junit.Test;

/** A student's course notices and system messages and the messages home tab. */
public class NoticeTest extends ClassroomTest {

    @Test
    public void studentReadsTheCourseNoticesAndANoticeWithItsAttachment() throws Exception {
        StuDetailCourseActivity home = courseHome("student1");
        // The ighomework control on the course home opens NewsActivity.
        home.findViewById(R.id.ighomework).performClick();
        NewsActivity news = next(home, NewsActivity.class);
        // The first tab lists the system messages, among them the new-homework message.
        waitFor("the system messages", () -> texts(news.getWindow().getDecorView()).contains("新作业：1.1 正数和负数 课后作业"));
        ((TabLayout) news.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitFor("the teacher's notices", () -> texts(news.getWindow().getDecorView()).contains("第一章学习资料"));
        show(news);
        clickRow(news.getWindow().getDecorView(), "第一章学习资料");
        NewsDetailActivity detail = next(news, NewsDetailActivity.class);
        // The attachment name is awaited as well as the content, so the assertions below do not
        // run before it is filled.
        waitFor("the notice", () -> text(detail, R.id.tv_content).contains("请预习第一章") && !text(detail, R.id.tv_attachment_name).isEmpty());
        show(detail);
        assertEquals("有理数知识点.txt", text(detail, R.id.tv_attachment_name));
        assertEquals("2024-09-03 08:00:00", text(detail, R.id.tv_time));
    }

    @Test
    public void studentMessagesTabShowsMissionsNoticesAndUnreadCounts() throws Exception {
        MainActivity main = next(login("student1", "123456"), MainActivity.class);
        View root = main.getWindow().getDecorView();
        // The unread badge turns visible once the counts arrive.
        waitFor("the unread counts", () -> root.findViewById(R.id.unread_tip_text).getVisibility() == View.VISIBLE);
        waitFor("the to-do missions", () -> texts(root).contains("课程：七年级数学"));
        show(main);
        // Two homeworks are unfinished and one micro-lesson is unwatched in this student's data.
        assertEquals("未完成作业：2", text(main, R.id.unread_homework));
        assertEquals("未学微课：1", text(main, R.id.unread_weike));
        assertTrue(texts(root).contains("李明"));
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        // The main screen's tab at index 2 holds the teachers' notices.
        waitFor("the teachers' notices", () -> texts(root).contains("第一章学习资料"));
        clickRow(root, "第一章学习资料");
        next(main, NewsDetailActivity.class);
    }
}
