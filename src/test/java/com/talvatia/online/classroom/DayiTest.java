/*
 * Tests the Q&A screens of a course: the question list opened from the course home, a question's
 * detail, and the AnswerPutActivity post screen. That screen is used for asking, answering,
 * supplementing, editing and following up; accepting an answer is covered too. Helpers open the
 * list, open the detail of the question 负数可以比较大小吗？ and type into post screens. The tests then poll
 * the server's Dayi and DayiAnswer records.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.dayianswer.AnswerDetailActivity;
import com.valtazo.dayianswer.AnswerPutActivity;
import com.valtazo.dayianswer.DiscussTheAnswerActivity;

import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.widget.camera.ImageProccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Q&A in a course: the lists, a question's detail, asking, answering, supplements, edits, follow-ups, accepting. */
public class DayiTest extends ClassroomTest {

    /**
     * Opens the course home as user, then its Q&A list, and returns the list once the question
     * 负数可以比较大小吗？ is shown.
     */
    DiscussTheAnswerActivity dayiList(String user) throws Exception {
        StuDetailCourseActivity home = courseHome(user);
        home.findViewById(R.id.ig_dayi).performClick();
        DiscussTheAnswerActivity list = next(home, DiscussTheAnswerActivity.class);
        waitFor("the questions", () -> texts(list.getWindow().getDecorView()).contains("负数可以比较大小吗？"));
        return list;
    }

    /**
     * Opens that question's detail, ready once the text of its existing answer is shown.
     */
    AnswerDetailActivity detail(DiscussTheAnswerActivity list) throws Exception {
        clickRow(list.getWindow().getDecorView(), "负数可以比较大小吗？");
        AnswerDetailActivity d = next(list, AnswerDetailActivity.class);
        waitFor("the answers", () -> texts(d.getWindow().getDecorView()).contains("-3比-5大，两个负数比较，绝对值大的反而小。"));
        return d;
    }

    /** the stored answer whose text (before its attachments) is text, or null */
    JsonObject answer(String text) {
        // An answer is stored as its text, then "||--||", then its attachments, so matching text
        // plus separator finds only that exact text. A search for "-3比-5大" would not match a
        // stored "-3比-5大，两个…" because the separator does not follow. The first match is returned,
        // or null.
        return server.store().all("DayiAnswer").stream().filter(a -> a.get("answer").getAsString().startsWith(text + "||--||")).findFirst().orElse(null);
    }

    /** types into the post screen the control opened and sends it */
    AnswerPutActivity post(Activity from, String title, String content) throws Exception {
        AnswerPutActivity put = next(from, AnswerPutActivity.class);
        // A null title leaves the title field untouched, since answers and supplements have none.
        // The post screen is returned so a test can fix a refused post and send again.
        if (title != null) ((EditText) put.findViewById(R.id.ask_title)).setText(title);
        ((EditText) put.findViewById(R.id.ask_content)).setText(content);
        put.findViewById(R.id.text_course_news).performClick();
        return put;
    }

    @Test
    public void studentAsksAQuestionThatTheListsShow() throws Exception {
        DiscussTheAnswerActivity list = dayiList("student1");
        show(list);
        list.findViewById(R.id.text_course_news).performClick();
        // Empty fields are refused one at a time: first the title, then, once a title is set, the
        // description, each with its own toast.
        AnswerPutActivity put = post(list, "", "");
        assertEquals("请输入问题标题", lastToast());
        ((EditText) put.findViewById(R.id.ask_title)).setText("正数和0哪个大？");
        put.findViewById(R.id.text_course_news).performClick();
        assertEquals("请输入问题描述", lastToast());
        ((EditText) put.findViewById(R.id.ask_content)).setText("0是正数吗？");
        put.findViewById(R.id.text_course_news).performClick();
        waitFor("the question to be stored", () -> server.store().first("Dayi", "name", "正数和0哪个大？") != null);
        JsonObject q = server.store().first("Dayi", "name", "正数和0哪个大？");
        assertEquals("c1", q.get("courseid").getAsString());
        assertEquals("student1", q.get("userid").getAsString());
        waitFor("the post screen to close", put::isFinishing);
        // The new question shows up in two places of the list screen's texts, so the count must
        // reach 2.
        waitFor("the new question in the lists", () -> texts(list.getWindow().getDecorView()).stream().filter("正数和0哪个大？"::equals).count() == 2);
    }

    @Test
    public void studentAsksWithAPictureFromTheGallery() throws Exception {
        DiscussTheAnswerActivity list = dayiList("student1");
        list.findViewById(R.id.text_course_news).performClick();
        AnswerPutActivity put = next(list, AnswerPutActivity.class);
        // Permissions are granted first, so picking a picture is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        put.findViewById(R.id.select_picture_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);  // 从相册选择
        Intent gallery = shadowOf(put).getNextStartedActivity();
        // A blue 120 × 80 PNG is written to the cache dir so the gallery result points at a real
        // image.
        File png = new File(app.getCacheDir(), "picked.png");
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Results are handed back with receiveResult: the gallery result goes to the post screen
        // here, and the crop screen's result goes there after that screen finishes.
        shadowOf(put).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageProccessActivity crop = next(put, ImageProccessActivity.class);
        show(crop);  // drawn once, the picture gets its crop frame
        crop.findViewById(R.id.comfirm).performClick();
        waitFor("the picture uploaded", crop::isFinishing);
        shadowOf(put).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        ((EditText) put.findViewById(R.id.ask_title)).setText("看图比较大小");
        ((EditText) put.findViewById(R.id.ask_content)).setText("图中哪个数大？");
        put.findViewById(R.id.text_course_news).performClick();
        waitFor("the question stored", () -> server.store().first("Dayi", "name", "看图比较大小") != null);
        // The id of the Resource in the crop result must appear in the stored question.
        String picture = ((Resource) shadowOf(crop).getResultIntent().getSerializableExtra("resource")).getId();
        assertTrue(server.store().first("Dayi", "name", "看图比较大小").toString().contains(picture));
    }

    @Test
    public void teacherAnswersSupplementsAndEditsHisAnswer() throws Exception {
        AnswerDetailActivity d = detail(dayiList("teacher1"));
        show(d);
        // On the teacher's view, answer_edit is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.answer_edit).getVisibility());
        // dayianswer_edit opens the post screen for answer da1, and its text is replaced while the
        // "||--||" separator stays after it.
        d.findViewById(R.id.dayianswer_edit).performClick();
        post(d, null, "-3比-5大。");
        waitFor("the edit", () -> server.store().get("DayiAnswer", "da1").get("answer").getAsString().startsWith("-3比-5大。||--||"));
        waitFor("the edited answer shown", () -> texts(d.getWindow().getDecorView()).contains("-3比-5大。"));
        d.findViewById(R.id.dayianswer_ask).performClick();  // 补充回答
        post(d, null, "例如 -1 > -2。");
        waitFor("the supplement", () -> answer("例如 -1 > -2。") != null);
        // The supplement becomes its own DayiAnswer, linked to da1 through dayianswerid.
        assertEquals("da1", answer("例如 -1 > -2。").get("dayianswerid").getAsString());
        // answer_answer posts a new answer, which must be stored and then shown on the detail
        // screen.
        d.findViewById(R.id.answer_answer).performClick();
        post(d, null, "可以，数轴上右边的数大。");
        waitFor("the answer", () -> answer("可以，数轴上右边的数大。") != null);
        waitFor("the answer shown", () -> texts(d.getWindow().getDecorView()).contains("可以，数轴上右边的数大。"));
    }

    @Test
    public void studentSupplementsFollowsUpAndAcceptsAnAnswer() throws Exception {
        DiscussTheAnswerActivity list = dayiList("student1");
        AnswerDetailActivity d = detail(list);
        d.findViewById(R.id.answer_ask).performClick();
        post(d, null, "是比较它们的绝对值吗？");
        // answer_ask adds the student's supplement to the content of question d1 instead of
        // storing a new answer.
        waitFor("the supplement", () -> server.store().get("Dayi", "d1").get("content").getAsString().contains("是比较它们的绝对值吗？"));
        d.findViewById(R.id.dayianswer_ask).performClick();  // 补充提问 on the teacher's answer
        post(d, null, "那-3和3呢？");
        waitFor("the follow-up", () -> answer("那-3和3呢？") != null);
        assertEquals("da1", answer("那-3和3呢？").get("dayianswerid").getAsString());
        // Accepting sets caina to 1 on da1 and jieda to 1 on d1.
        d.findViewById(R.id.dayianswer_caina).performClick();
        waitFor("the answer accepted", () -> server.store().get("DayiAnswer", "da1").get("caina").getAsInt() == 1);
        assertEquals(1, server.store().get("Dayi", "d1").get("jieda").getAsInt());
    }
}
