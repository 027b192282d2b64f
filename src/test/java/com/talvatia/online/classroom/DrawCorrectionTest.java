package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.fragement.DaiPiGai_fragement;
import com.valtazo.homework.fragement.ZhuGuanFragement;
import com.valtazo.paint.DrawActivity;
import com.valtazo.paint.DrawActivityPort;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.paint.PaintView;
import com.valtazo.paint.multi.DrawMultiActivity;
import com.valtazo.paint.multi.PigaiDialog;
import com.valtazo.paint.multi.QuestionDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** Teacher: correction by drawing on a student's answer picture, and question by question across the students. */
@Config(shadows = SpinnerShadow.class)
public class DrawCorrectionTest extends TeacherTest {

    /** a red stroke (the pen's first colour) across the canvas, dy lower */
    static void stroke(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 120 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 160 + dy, 0));
    }

    /** the uploaded picture holds the stroke drawn over the answer picture (the seed's picture is blue) */
    void assertDrawnOnTheAnswer(String path) throws Exception {
        Bitmap b = BitmapFactory.decodeStream(new URL(server.baseUrl() + path).openStream());
        int red = 0, blue = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                if (Color.red(p) > 200 && Color.blue(p) < 100) red++;
                if (Color.blue(p) > 150 && Color.red(p) < 100) blue++;
            }
        assertTrue("the stroke", red > 0);
        assertTrue("the answer picture", blue > b.getWidth() * b.getHeight() / 2);
    }

    /** the drawing pad opened on the answer of hw1's subjective question (the correction screen on its subjective tab) */
    DrawActivity pad(ChooseActivity ch) throws Exception {
        TabLayout tabs = ch.findViewById(R.id.tablayout);
        waitFor("the question tabs", () -> tabs.getTabCount() == 5);
        ((ViewPager) ch.findViewById(R.id.vp_homework)).setCurrentItem(4);
        ListView subjective = fragment(ch, ZhuGuanFragement.class).getView().findViewById(R.id.list_problem);
        subjective.getAdapter().getView(0, null, subjective).findViewById(R.id.text_yuanbiji).performClick();
        DrawActivity pad = next(next(ch, GoToDrawActivity.class), DrawActivityPort.class);
        waitFor("the answer picture", () -> find(pad.getWindow().getDecorView(), PaintView.class) != null);
        return pad;
    }

    /** The subjective answer's picture drawn on and scored in the pad; the drawing replaces the picture in the row, then saved */
    @Test
    public void drawsOnTheAnswerPicture() throws Exception {
        ChooseActivity ch = correct(course());
        DrawActivity pad = pad(ch);
        ListView subjective = fragment(ch, ZhuGuanFragement.class).getView().findViewById(R.id.list_problem);
        stroke(find(pad.getWindow().getDecorView(), PaintView.class), 0);
        item(pad.findViewById(R.id.secord_stu), 8).performClick(); // the scores count down from the question's 20
        show(pad);
        pad.findViewById(R.id.confirm).performClick();
        // the drawing is uploaded in place of the answer picture it was drawn on
        waitFor("the drawing uploaded", () -> pad.isFinishing() && !"upload/r3.png".equals(server.store().get("Resource", "r3").get("path").getAsString()));
        String drawn = server.store().get("Resource", "r3").get("path").getAsString();
        assertDrawnOnTheAnswer(drawn);
        QuestionRecord shown = fragment(ch, ZhuGuanFragement.class).getData().get(0);
        assertEquals(drawn, shown.getAnswerImgattachList().get(0).getPath());
        assertEquals("得分：12", ((TextView) subjective.getAdapter().getView(0, null, subjective).findViewById(R.id.text_pingfen)).getText().toString());
        ch.findViewById(R.id.zhancun).performClick();
        waitFor("saved", () -> server.store().get("HomeworkMultiQuestionRecord", "m5").get("status").getAsInt() == 1);
        assertEquals(12, server.store().get("HomeworkMultiQuestionRecord", "m5").get("score").getAsInt());
        assertEquals("r3", server.store().get("HomeworkMultiQuestionRecord", "m5").get("imgattachid").getAsString());
    }

    /** the pad's pages: the answer picture cannot be deleted, at most five pages, an added page can be deleted */
    @Test
    public void padPagesAddedAndDeleted() throws Exception {
        DrawActivity pad = pad(correct(course()));
        ViewGroup pages = pad.findViewById(R.id.draw_lv);
        assertEquals(2, pages.getChildCount()); // the answer picture and a blank page
        pad.findViewById(R.id.docdel).performClick();
        assertEquals("原图无法删除", lastToast());
        for (int i = 0; i < 3; i++) pad.findViewById(R.id.docaddnew).performClick();
        assertEquals(5, pages.getChildCount());
        pad.findViewById(R.id.docaddnew).performClick();
        assertEquals("无法添加更多图片", lastToast());
        pad.findViewById(R.id.docdel).performClick();
        assertEquals(4, pages.getChildCount());
    }

    /** the network gone after the answer picture's upload: the blank page's upload fails, and a save again uploads it and closes the pad */
    @Test
    public void savesAgainAfterAFailedUpload() throws Exception {
        DrawActivity pad = pad(correct(course()));
        View root = pad.getWindow().getDecorView();
        PaintView answer = find(root, PaintView.class);
        stroke(answer, 0);
        ((ViewGroup) pad.findViewById(R.id.draw_lv)).getChildAt(1).findViewById(R.id.imgdoc).performClick();
        waitFor("the blank page", () -> find(root, PaintView.class) != null && find(root, PaintView.class) != answer);
        stroke(find(root, PaintView.class), 0);
        pad.findViewById(R.id.confirm).performClick();
        // the answer picture's upload stored, its reply not yet let through to the pad
        for (int t = 0; t < 1500 && "upload/r3.png".equals(server.store().get("Resource", "r3").get("path").getAsString()); t++) Thread.sleep(20);
        server.network("drop");
        waitFor("the failed upload", () -> "提交失败".equals(lastToast()));
        server.network(null);
        Thread.sleep(2000); // confirm takes one tap in two seconds
        pad.findViewById(R.id.confirm).performClick();
        waitFor("the blank page uploaded", pad::isFinishing);
    }

    /** the works homework's submission screen (from the course's homework list), its list of those to correct loaded */
    StudentHomeWorkStateAty submissions(int toCorrect) throws Exception {
        StudentHomeWorkStateAty st = state();
        ListView lv = fragment(st, DaiPiGai_fragement.class).getView().findViewById(R.id.detail_homework);
        waitFor("the submissions to correct", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == toCorrect);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // as the user allows
        return st;
    }

    /** with every submission corrected, the batch correction says so and does not open */
    @Test
    public void nothingToCorrectByDrawing() throws Exception {
        server.store().get("HomeworkRecord", "hwr2").addProperty("status", 4);
        StudentHomeWorkStateAty st = submissions(0);
        st.findViewById(R.id.liner_handwrite).performClick();
        assertEquals("当前没有手写题需要批改", lastToast());
    }

    /** The works homework's submissions corrected by drawing, question by question: the question's detail, a student drawn on and scored, the upload, then done */
    @Test
    public void correctsQuestionByQuestionAcrossTheStudents() throws Exception {
        StudentHomeWorkStateAty st = submissions(1);
        st.findViewById(R.id.liner_handwrite).performClick();
        DrawMultiActivity dm = next(st, DrawMultiActivity.class);
        View root = dm.getWindow().getDecorView();
        waitFor("the student's page", () -> find(root, PaintView.class) != null);
        assertTrue(texts(root).toString(), texts(root).contains("1. 张华"));

        dm.findViewById(R.id.draw_question_1).performClick();
        QuestionDetailActivity q = next(dm, QuestionDetailActivity.class);
        waitFor("the question", () -> texts(q.getWindow().getDecorView()).toString().contains("完成课本第5页练习第1、2题"));
        show(q);

        // the widest pen, and strokes close together: the page is saved at the size of the (small) answer picture
        dm.findViewById(R.id.leftmeni_bidaxiao).performClick();
        ViewGroup widths = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_linewid);
        ((ViewGroup) widths.getChildAt(1)).getChildAt(2).performClick();
        for (int dy = 0; dy < 120; dy += 10) stroke(find(root, PaintView.class), dy);
        item(dm.findViewById(R.id.multi_socre_select_1), 20).performClick(); // the scores count down from the question's 100
        show(dm);
        int before = server.store().all("Resource").size();
        dm.findViewById(R.id.confirm).performClick();
        Intent upload = shadowOf(dm).getNextStartedActivity();
        assertTrue("the upload's progress first", upload.getBooleanExtra("upload", false));
        PigaiDialog d = open(upload); // at once, as the system would, before the upload's reply reaches the main thread
        waitFor("the upload", () -> d.findViewById(R.id.alert_message).getVisibility() == View.VISIBLE);
        show(d);
        assertEquals("当前尚未批改的学生：\n\n", ((TextView) d.findViewById(R.id.alert_message)).getText().toString());
        JsonObject m6 = server.store().get("HomeworkMultiQuestionRecord", "m6");
        assertEquals(server.store().all("Resource").get(before).get("id").getAsString(), m6.get("imgattachid").getAsString());
        assertEquals(80, m6.get("score").getAsInt());
        assertEquals(1, m6.get("status").getAsInt());
        assertDrawnOnTheAnswer(server.store().all("Resource").get(before).get("path").getAsString());
        d.ok(null);
        shadowOf(dm).receiveResult(upload, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertTrue(dm.isFinishing());
    }
}
