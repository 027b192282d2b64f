package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;
import com.valtazo.homework.activity.Homeworkfty;
import com.valtazo.homework.fragement.All_fragement;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.widget.Spinner;
import com.valtazo.homework.activity.HomeWorkCorrectingActivity;

import java.util.List;
import java.util.stream.Collectors;

/** Teacher: the submissions of a homework and their correction (TP1 ...). */
@Config(shadows = SpinnerShadow.class)
public class CorrectionTest extends TeacherTest {

    /** the works homework's submission screen, opened from the course homework list */
    protected StudentHomeWorkStateAty state() throws Exception {
        StuDetailCourseActivity c = course();
        tap(c.findViewById(R.id.gv_menu), 1);
        Homeworkfty hw = next(c, Homeworkfty.class);
        RecyclerView rv = hw.findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        item(rv, 0).performClick();
        return next(hw, StudentHomeWorkStateAty.class);
    }

    protected static <F extends Fragment> F fragment(StudentHomeWorkStateAty a, Class<F> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c.getSimpleName());
    }

    protected List<JsonObject> messages(String text) {
        return server.store().all("Message").stream().filter(m -> m.get("content").getAsString().contains(text)).collect(Collectors.toList());
    }

    @Test
    public void submissionsUrgeAndComment() throws Exception {
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, All_fragement.class).getView().findViewById(R.id.detail_homework);
        waitFor("the students", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        show(st);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).toString(), texts(st.getWindow().getDecorView()).contains("张华"));
        st.findViewById(R.id.liner_call).performClick();
        assertEquals("请选择未提交作业的学生", lastToast());
        fragment(st, All_fragement.class).getView().findViewById(R.id.rechoose).performClick();
        st.findViewById(R.id.liner_call).performClick();
        waitFor("the reminder", () -> messages("请尽快完成作业").size() == 1);
        assertEquals("student1", messages("请尽快完成作业").get(0).get("userid").getAsString());
        st.findViewById(R.id.liner_remark).performClick();
        confirm(st, d -> ((EditText) d.findViewById(R.id.edit)).setText("字迹要工整"));
        waitFor("the comments", () -> "字迹要工整".equals(server.store().get("HomeworkRecord", "hwr2").get("comment").getAsString()));
        assertEquals("评论成功", lastToast());
    }

    @Test
    public void correctsWorksAndRecommendsToTheShowcase() throws Exception {
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, All_fragement.class).getView().findViewById(R.id.detail_homework);
        waitFor("the students", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.re_info).performClick();
        HomeWorkCorrectingActivity hc = next(st, HomeWorkCorrectingActivity.class);
        RecyclerView scores = hc.findViewById(R.id.multi_socre_select_1);
        waitFor("the score rule", () -> scores.getAdapter() != null && scores.getAdapter().getItemCount() == 4);
        show(hc);
        hc.findViewById(R.id.img_zhanping).performClick();
        confirm(hc, d -> ((Spinner) d.findViewById(R.id.alert_spinner)).setSelection(0));
        waitFor("recommended", () -> server.store().get("HomeworkRecord", "hwr2").has("zhanping"));
        assertEquals("ch1", server.store().get("HomeworkRecord", "hwr2").get("zhanpingchapter").getAsString());
        item(scores, 1).performClick();
        hc.findViewById(R.id.liner_tijiao).performClick();
        waitFor("corrected", () -> server.store().get("HomeworkRecord", "hwr2").get("status").getAsInt() == 4);
        assertEquals("良好", server.store().get("HomeworkRecord", "hwr2").get("score").getAsString());
        waitFor("closed", hc::isFinishing);
    }
}
