package com.talvatia.online.classroom;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.conclusion.activity.teacher.HomeWorkConclusionActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Teacher: the homework summary reports (TP9). */
@Config(shadows = SpinnerShadow.class)
public class SummaryReportTest extends TeacherTest {

    /** Nothing in the tree starts the report list (the course grid has no fifth tile); the host opens it. */
    @Test
    public void reportCreatedListedFirstAndDeleted() throws Exception {
        StuDetailCourseActivity c = course();
        HomeWorkConclusionActivity hc = open(new Intent(c, HomeWorkConclusionActivity.class));
        RecyclerView rv = hc.findViewById(R.id.recyclerView);
        int reports = server.store().all("HomeworkReport").size();
        waitRows(rv, reports + 1); // the rows and the list's footer
        show(hc);
        hc.findViewById(R.id.iv_new_conclusion).performClick();
        confirm(hc, d -> ((EditText) d.findViewById(R.id.edit)).setText("第二章作业讲评"));
        waitFor("created", () -> server.store().all("HomeworkReport").size() == reports + 1);
        waitRows(rv, reports + 2);
        View newest = item(rv, 0);
        waitFor("the new report first", () -> texts(newest).contains("第二章作业讲评"));
        newest.findViewById(R.id.img_delete).performClick();
        confirm(hc, null);
        waitFor("deleted", () -> server.store().all("HomeworkReport").size() == reports);
        assertNotNull(server.store().get("HomeworkReport", "hr1"));
        assertNotNull(server.store().get("HomeworkReport", "hr2"));
    }
}
