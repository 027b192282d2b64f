/*
 * Opens the daily learning screen from a user's course home and walks its three tabs in turn:
 * pushes, notices and this week's guide. It waits for known text in each tab. A notice dated now
 * is added first, so the week's guide has something to show. The student and the teacher run the
 * same walk.
 */
package com.talvatia.online.classroom;

import android.view.View;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.LearningActivity;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Daily learning: the pushes tab first, the notices tab and this week's guide, for each role. */
public class LearningTest extends ClassroomTest {

    LearningActivity learning(String user) throws Exception {
        // a notice published today, which this week's guide shows
        JsonObject today = server.store().get("Announcement", "an1").deepCopy();
        today.addProperty("id", "an9");
        today.addProperty("name", "今天的预习要求");
        // Formatted as yyyy-MM-dd HH:mm:ss from the current time, which puts the notice in this
        // week.
        today.addProperty("pubtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.store().all("Announcement").add(today);
        StuDetailCourseActivity home = courseHome(user);
        home.findViewById(R.id.ig_learning).performClick();
        LearningActivity a = next(home, LearningActivity.class);
        View root = a.getWindow().getDecorView();
        waitFor("the pushes", () -> texts(root).contains("有理数知识点"));
        // Each tab is opened only after the previous one's text has appeared.
        a.findViewById(R.id.typeice_tongzhi).performClick();
        waitFor("the notices", () -> texts(root).contains("开学通知"));
        a.findViewById(R.id.typeice_time).performClick();
        waitFor("this week's guide", () -> texts(root).contains("今天的预习要求"));
        show(a);
        return a;
    }

    @Test
    public void studentSeesPushesNoticesAndThisWeeksGuide() throws Exception {
        learning("student1");
    }

    @Test
    public void teacherSeesPushesNoticesAndThisWeeksGuide() throws Exception {
        learning("teacher1");
    }
}
