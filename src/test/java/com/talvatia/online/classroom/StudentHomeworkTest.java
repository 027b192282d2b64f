/*
 * Drives a student's homework screens end to end under Robolectric, logged in as student1 against
 * the test server whose store the assertions read back and some tests seed first. courseTile walks
 * from the launcher through login, the course tab and the course to one tile of the course grid.
 * homeworkRow and openHomework go on from there to the homework list and the do-homework screen.
 * tab, record and answer then pick out a question fragment's view and the stored HomeworkRecord
 * and HomeworkMultiQuestionRecord rows the tests compare. The ChangeOnlySpinner shadow, installed
 * for the whole class by the Config annotation, routes a setSelection made while another one is
 * running to the two-argument overload instead of back into the shadowed method. The photo tests
 * share photoTaken, which answers the camera request itself and returns the crop screen's intent.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;
import com.talvatia.online.classroom.activities.student.RankListActivity;
import com.talvatia.online.classroom.activities.student.StudentHomeworkActivity;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.conclusion.activity.student.StudentDetailConclusionActivity;
import com.valtazo.conclusion.activity.student.StudentHomeWorkConclusionActivity;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.fragment.student.StudentFillInTheBlankFragment;
import com.talvatia.online.classroom.fragment.student.StudentJudgeTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentMultipleChoiceTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentSingleChoiceTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentSubjectItemtFragment;
import com.valtazo.paint.DrawActivity;
import com.valtazo.ui.widget.camera.CameraActivity;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.paint.DrawActivityPort;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.paint.PaintView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;


/** A student's homework: the lists, doing one, the ranking, the summaries. */
@Config(shadows = StudentHomeworkTest.ChangeOnlySpinner.class)
public class StudentHomeworkTest extends AppTest {

    /** launcher, login as student1, the course tab, the course, then the grid tile */
    protected Activity courseTile(int tile) throws Exception {
        // The login helper's result goes straight into next, so this waits on the main screen
        // before tapping tv_cidian on it.
        MainActivity main = next(login("student1", "123456"), MainActivity.class);
        main.findViewById(R.id.tv_cidian).performClick();
        // The course list fills in after a server reply, so the row is looked for on every poll;
        // the one-element array lets the lambda hand the found row out, because a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        waitFor("the course list", () -> (row[0] = courseRow(main.getWindow().getDecorView())) != null);
        row[0].performClick();
        StuDetailCourseActivity course = next(main, StuDetailCourseActivity.class);
        GridView gv = course.findViewById(R.id.gv_menu);
        // Position and id are both the tile index, and getChildAt(tile) is that tile's view as
        // long as the grid shows its tiles from index 0.
        gv.performItemClick(gv.getChildAt(tile), tile, tile);
        // Returns the course screen, not the screen the tile opens, so callers pass it to next
        // with the class they expect to be started.
        return course;
    }

    /** the first row showing the course among the course lists (laid out at screen size when their parents left them none) */
    private static View courseRow(View v) {
        // Only a RecyclerView with id lv that already has an adapter counts; it is laid out first
        // because findViewHolderForAdapterPosition gives null for a list that was never laid out.
        if (v instanceof RecyclerView && v.getId() == R.id.lv && ((RecyclerView) v).getAdapter() != null) {
            layOut(v);
            RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(0);
            // Only position 0 is checked, and it must show the course name; a list that does not
            // match falls through to the child search below.
            if (h != null && texts(h.itemView).contains("七年级数学")) return h.itemView;
        }
        // Depth-first search in child order, returning the first match; null when nothing matches,
        // which keeps the waitFor condition false so it polls again.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = courseRow(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** the first homework row of the list screen, once the list (built after the course reply) shows it */
    protected View homeworkRow(StudentHomeworkActivity hw) {
        // The row counts as ready only once its do-homework button exists, so callers can click
        // btn_do_homework on the returned view straight away.
        waitFor("the homework list", () -> {
            RecyclerView l = hw.findViewById(R.id.recyclerView);
            return l != null && l.findViewHolderForAdapterPosition(0) != null
                    && l.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_do_homework) != null;
        });
        // The holder is looked up again here; it is position 0 of the same list the condition just
        // checked.
        return ((RecyclerView) hw.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** lays a list out at screen size when its parents have left it none */
    protected static void layOut(View v) {
        // A view that already has a height is left as it is, so calling this on every poll lays
        // out only a zero-height list.
        if (v.getHeight() > 0) return;
        // EXACTLY specs force 720 by 1000 pixels whatever the layout params ask; layout then
        // places the view at the origin so its children get bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1000);
    }

    @Test
    public void listsTheHomeworkOfTheCourseByChapter() throws Exception {
        // Tile 0 opens the homework list of the course.
        StudentHomeworkActivity hw = next(courseTile(0), StudentHomeworkActivity.class);
        // The row's parent is the RecyclerView itself, kept for the item-count checks below.
        RecyclerView list = (RecyclerView) homeworkRow(hw).getParent();
        show(hw);
        assertTrue(texts(list).toString().contains("正数和负数"));
        // the chapter filter: chapter 2 has no homework, chapter 1 has it again
        Spinner chapters = ((View) list.getParent().getParent()).findViewById(R.id.class_spinner);
        // Three entries are awaited so that positions 1 and 2 exist before setSelection is called.
        waitFor("the chapters", () -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);
        chapters.setSelection(2);
        // An item count of 1 stands for an empty chapter, so the adapter holds one item besides
        // the homework rows; chapter 1's count of 2 is therefore one homework.
        waitFor("no homework in chapter 2", () -> list.getAdapter().getItemCount() == 1);
        chapters.setSelection(1);
        waitFor("chapter 1 again", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aCorrectedHomeworkShowsItsRankingAndScore() throws Exception {
        // Status 4, a score, a hand-in time and a comment are put on the record before the course
        // is opened; the list, ranking and homework screens below are expected to show them.
        JsonObject mine = studentsRecord("hwr1", "hwr9");
        mine.addProperty("status", 4);
        mine.addProperty("score", "85");
        mine.addProperty("tijiaoDate", "2024-09-04 20:00:00");
        mine.addProperty("comment", "不错");
        StudentHomeworkActivity hw = next(courseTile(0), StudentHomeworkActivity.class);
        View item = homeworkRow(hw);
        assertEquals("85", ((TextView) item.findViewById(R.id.tv_stu_score)).getText().toString());

        // who has finished, and where this student stands: student2 handed in first
        item.findViewById(R.id.tv_rank).performClick();
        // The rank button sits on a row of the homework list, so the ranking screen is started
        // from that activity.
        RankListActivity rank = next(hw, RankListActivity.class);
        ListView finished = rank.findViewById(R.id.list_finish);
        waitFor("the ranking", () -> finished.getAdapter() != null && finished.getAdapter().getCount() == 2);
        show(rank);
        assertEquals("你是第2位提交作业的学生", ((TextView) rank.findViewById(R.id.tv_finished)).getText().toString());
        assertEquals("成绩:85", ((TextView) rank.findViewById(R.id.tv_score)).getText().toString());

        // the corrected homework opens on its score, with nothing left to hand in
        item.findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity dh = next(hw, DoHomeworkActivity.class);
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        // More than one tab means the tabs were built after the homework reply; the corrected
        // homework's first tab is then the score tab.
        waitFor("the tabs", () -> tabs.getTabCount() > 1);
        assertEquals("作业成绩", tabs.getTabAt(0).getText());
        assertTrue(texts(dh.findViewById(R.id.vp_homework)).containsAll(java.util.Arrays.asList("85", "不错")));
        // The bottom bar must be GONE, not merely disabled or hidden.
        assertEquals(View.GONE, dh.findViewById(R.id.ler_btm).getVisibility());
    }

    /** a device calls a spinner's listener only when the selection changes; Robolectric calls it on every setSelection */
    @Implements(AbsSpinner.class)
    public static class ChangeOnlySpinner extends ShadowAbsSpinner {
        /**
         * The spinner this shadow belongs to, injected by Robolectric.
         */
        @RealObject
        private AbsSpinner real;
        /**
         * True while super.setSelection runs, that is, while the listener it calls is on the
         * stack; kept per shadow, so per spinner.
         */
        private boolean inListener;

        /**
         * A setSelection made while the flag is set goes to the two-argument setSelection with
         * animate false, which this shadow does not override, so the nested call does not come
         * back through this method.
         */
        @Implementation
        @Override
        protected void setSelection(int position) {
            if (inListener) {
                real.setSelection(position, false);
                return;
            }
            inListener = true;
            // The finally resets the flag even when the listener throws, so later selections on
            // this spinner are not all treated as nested.
            try {
                super.setSelection(position);
            } finally {
                inListener = false;
            }
        }
    }

    @Test
    public void showsTheHomeworkSummariesWithGoodWorksAndTypicalErrors() throws Exception {
        // The main screen is reached and then dropped; the summary screen is opened directly
        // below.
        next(login("student1", "123456"), MainActivity.class);
        // as a summary message of the course opens it
        Constants.courseid = "c1";
        StudentHomeWorkConclusionActivity reports = open(new Intent(app, StudentHomeWorkConclusionActivity.class));
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        // The date text appearing on row 0 means the reply has been bound to the row, not only
        // that the row exists.
        waitFor("the published summary", () -> list.findViewHolderForAdapterPosition(0) != null
                && texts(list.findViewHolderForAdapterPosition(0).itemView).contains("09-06"));
        show(reports);
        assertEquals(2, list.getAdapter().getItemCount()); // the summary and the list's footer: the unpublished one stays hidden
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StudentDetailConclusionActivity detail = next(reports, StudentDetailConclusionActivity.class);
        ViewPager pages = detail.findViewById(R.id.vp_homework);
        // The two texts come from different pages of the pager, so the wait lasts until both the
        // good works and the typical errors have loaded.
        waitFor("good works and typical errors", () -> texts(pages).toString().contains("例子贴近生活") && texts(pages).toString().contains("漏选了-2.5"));
        show(detail);
        assertTrue(texts(pages).contains("多数同学掌握了正负数的判断，注意0既不是正数也不是负数。"));
    }

    @Test
    public void handsInAWorksHomeworkWithItsTopic() throws Exception {
        // Tile 1 leads to the list holding hw2, the works homework that the record lookups below
        // use.
        StudentHomeworkActivity hw = next(courseTile(1), StudentHomeworkActivity.class);
        homeworkRow(hw).findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity dh = next(hw, DoHomeworkActivity.class);
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        waitFor("the tabs", () -> tabs.getTabCount() == 4);
        assertEquals("作业展评", tabs.getTabAt(3).getText());   // requirements, my homework, ranking, showcase
        // For this homework the fill-in-the-blank fragment is the one holding the topic and
        // content fields.
        View mine = tab(dh, StudentFillInTheBlankFragment.class);
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        assertEquals("请输入主题", lastToast());              // the works homework needs a topic
        ((EditText) mine.findViewById(R.id.et_zhuti)).setText("数轴");
        ((EditText) mine.findViewById(R.id.et_content)).setText("见课本第5页");
        show(dh);
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        // Status 1 on the stored HomeworkRecord marks it handed in; the draft test below expects 0
        // for a saved draft.
        waitFor("the submission", () -> record("hw2", "student1") != null && record("hw2", "student1").get("status").getAsInt() == 1);
        JsonObject r = record("hw2", "student1");
        assertEquals("数轴", r.get("hwzhuti").getAsString());
        // The content is stored as the answer to q6 of the new record, looked up by that record's
        // id.
        assertEquals("见课本第5页", answer(r.get("id").getAsString(), "q6"));
    }

    @Test
    public void handsInAgainWhereRepeatsAreAllowed() throws Exception {
        server.store().get("Homework", "hw2").addProperty("submitrepeat", 0); // 0: repeats allowed, as the app reads it
        // student1 gets a record for hw2 before the list loads, so the row's button must offer a
        // resubmit.
        studentsRecord("hwr2", "hwr9");
        StudentHomeworkActivity hw = next(courseTile(1), StudentHomeworkActivity.class);
        TextView again = homeworkRow(hw).findViewById(R.id.btn_do_homework);
        assertEquals("重新提交", again.getText().toString());
        again.performClick();
        DoHomeworkActivity dh = next(hw, DoHomeworkActivity.class);
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        waitFor("the tabs", () -> tabs.getTabCount() == 4);
        assertTrue(texts(dh.findViewById(R.id.vp_homework)).toString().contains("允许重复提交"));
        View answer = tab(dh, StudentFillInTheBlankFragment.class);
        ((EditText) answer.findViewById(R.id.et_zhuti)).setText("数轴");
        ((EditText) answer.findViewById(R.id.et_content)).setText("改正后见第6页");
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        // The new content is awaited on record hwr9, the id handed to studentsRecord, and the
        // submission count must then be 2.
        waitFor("the second hand-in", () -> "改正后见第6页".equals(answer("hwr9", "q6")));
        assertEquals(2, record("hw2", "student1").get("submitnum").getAsInt());
    }

    @Test
    public void answersTheSubjectiveQuestionByHandwriting() throws Exception {
        // openHomework uses tile 0, so the record looked up below is hw1's.
        DoHomeworkActivity dh = openHomework();
        ((ViewPager) dh.findViewById(R.id.vp_homework)).setCurrentItem(5);
        tab(dh, StudentSubjectItemtFragment.class).findViewById(R.id.btn_original_homework).performClick();
        // The subjective question starts GoToDrawActivity, which then starts the portrait drawing
        // screen, so next is chained through both.
        DrawActivity pad = next(next(dh, GoToDrawActivity.class), DrawActivityPort.class);
        View root = pad.getWindow().getDecorView();
        waitFor("the canvas", () -> find(root, PaintView.class) != null);
        PaintView paint = find(root, PaintView.class);
        // One stroke puts something on the canvas for the confirm button to upload.
        DrawCorrectionTest.stroke(paint, 0);
        show(pad);
        // The Resource count before confirming lets the new upload be read as the entry at index
        // before.
        int before = server.store().all("Resource").size();
        pad.findViewById(R.id.confirm).performClick();
        // Finishing alone is not enough: the upload must also be in the store before the hand-in
        // uses its id.
        waitFor("the handwriting uploaded", () -> pad.isFinishing() && server.store().all("Resource").size() == before + 1);
        String drawn = server.store().all("Resource").get(before).get("id").getAsString();
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // the other questions are left open
        waitFor("the submission", () -> record("hw1", "student1") != null && record("hw1", "student1").get("status").getAsInt() == 1);
        String pictures = "";
        // Scans every multi-question record for student1's answer to q5 and keeps the last match;
        // it stays empty when there is none, and the assertion prints it as its message.
        for (JsonObject m : server.store().all("HomeworkMultiQuestionRecord"))
            if ("q5".equals(m.get("question").getAsString()) && "student1".equals(m.get("userid").getAsString()))
                pictures = m.get("imgattachid").getAsString();
        // startsWith lets more ids follow the uploaded one in imgattachid.
        assertTrue(pictures, pictures.startsWith(drawn));
    }

    /** the photo of question 6 taken, as the camera hands it over: the intent of the crop screen it starts */
    Intent photoTaken(DoHomeworkActivity dh) {
        ((ViewPager) dh.findViewById(R.id.vp_homework)).setCurrentItem(5);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // as the user allows
        tab(dh, StudentSubjectItemtFragment.class).findViewById(R.id.btn_take_photo).performClick();
        // The returned intent is the camera request that receiveResult answers below.
        Intent camera = started(dh, CameraActivity.class);
        // the camera is a device: its result is a picture, as its shutter callback hands it over
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A flat 400x300 colour, JPEG-encoded at quality 90 and decoded back, so the picture
        // handed on is a decoded JPEG rather than the raw bitmap.
        new Canvas(photo).drawColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The picture travels in the static MyImageView.img and must be set before the result
        // arrives; the result itself carries only position 0 and phototype 2.
        MyImageView.img = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        shadowOf(dh).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("position", 0).putExtra("phototype", 2));
        // The camera result makes the homework screen start the crop screen, whose intent is
        // returned for the caller to open.
        return started(dh, ImageProccessActivity.class);
    }

    @Test
    public void answersTheSubjectiveQuestionByPhoto() throws Exception {
        DoHomeworkActivity dh = openHomework();
        Intent processing = photoTaken(dh);
        // The crop screen is opened from that intent here; Robolectric only records the start.
        ImageProccessActivity crop = open(processing);
        show(crop);
        int before = server.store().all("Resource").size();
        crop.findViewById(R.id.comfirm).performClick();
        waitFor("the photo uploaded", () -> crop.isFinishing() && server.store().all("Resource").size() == before + 1);
        // The crop screen's result is delivered by hand to the homework screen, keyed by the
        // intent that started it, as the framework would do once it finishes.
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(dh).receiveResult(processing, shadowOf(crop).getResultCode(), cropped);
        String photoId = server.store().all("Resource").get(before).get("id").getAsString();
        // The hand-in first asks about the questions left open; its confirm lets the submission go
        // on.
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("the submission", () -> record("hw1", "student1") != null && record("hw1", "student1").get("status").getAsInt() == 1);
        String pictures = "";
        for (JsonObject m : server.store().all("HomeworkMultiQuestionRecord"))
            if ("q5".equals(m.get("question").getAsString()) && "student1".equals(m.get("userid").getAsString()))
                pictures = m.get("imgattachid").getAsString();
        assertTrue(pictures, pictures.startsWith(photoId));
    }

    /** a crop box moved off the photo crops nothing: the crop screen stays open with its failure message */
    @Test
    public void aCropBoxMovedOffThePhotoKeepsTheCropScreen() throws Exception {
        ImageProccessActivity crop = open(photoTaken(openHomework()));
        show(crop);
        MyImageView box = crop.findViewById(R.id.myimageview);
        // The drag starts at the box's centre and moves 5000 pixels right, past any width the box
        // has, so the crop box ends off the photo.
        float x = box.getWidth() / 2f, y = box.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up 20 ms apart make one complete drag gesture.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 5000, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 5000, y, 0));
        crop.findViewById(R.id.comfirm).performClick();
        // The failure is read from the last toast, which must be the hand_error string.
        waitFor("the failure message", () -> crop.getString(R.string.hand_error).equals(lastToast()));
        assertFalse(crop.isFinishing());
    }

    /** the first homework of the "all" tab of tile 0 opened with its do-homework button */
    protected DoHomeworkActivity openHomework() throws Exception {
        StudentHomeworkActivity hw = next(courseTile(0), StudentHomeworkActivity.class);
        homeworkRow(hw).findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity dh = next(hw, DoHomeworkActivity.class);
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        // More than one tab means the question tabs have been added; the draft test expects six.
        waitFor("the question tabs", () -> tabs.getTabCount() > 1);
        return dh;
    }

    /** the view of the tab whose fragment is of class c */
    protected static View tab(DoHomeworkActivity dh, Class<?> c) {
        // Searches every fragment the manager holds, not only the page on screen, and returns the
        // view of the first one of class c, which is null if that fragment has no view yet.
        for (Fragment f : dh.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        // No fragment of class c fails the test with the class name.
        throw new AssertionError("no tab " + c.getSimpleName());
    }

    protected JsonObject record(String hw, String user) {
        // Returns the first HomeworkRecord matching both the homework id and the user id; null
        // when there is none, which keeps the waits above polling.
        for (JsonObject r : server.store().all("HomeworkRecord"))
            if (hw.equals(r.get("homeworkid").getAsString()) && user.equals(r.get("userid").getAsString())) return r;
        return null;
    }

    protected String answer(String hwr, String q) {
        // Matches on record id and question id and returns the field first, the answer text the
        // tests compare; null when no answer was stored.
        for (JsonObject m : server.store().all("HomeworkMultiQuestionRecord"))
            if (hwr.equals(m.get("hwrid").getAsString()) && q.equals(m.get("question").getAsString())) return m.get("first").getAsString();
        return null;
    }

    @Test
    public void backOnAnOpenHomeworkAsksBeforeLeaving() throws Exception {
        DoHomeworkActivity dh = openHomework();
        // Down and up are both sent, as one back press is.
        dh.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dh.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The confirmation is this app's dialog activity, so it is checked as a started activity,
        // not as a Dialog.
        started(dh, com.valtazo.ui.dialog.AlertDialog.class);
        assertFalse(dh.isFinishing()); // the answers stay until the leave is confirmed
    }

    @Test
    public void aFourChoiceQuestionShowsOnlyItsFourChoices() throws Exception {
        View single = tab(openHomework(), StudentSingleChoiceTitleFragment.class);
        // The row ll_v_d is shown and ll_v_e is gone.
        assertEquals(View.VISIBLE, single.findViewById(R.id.ll_v_d).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.ll_v_e).getVisibility());
    }

    @Test
    public void doesAHomeworkTabByTabSavesADraftThenSubmits() throws Exception {
        DoHomeworkActivity dh = openHomework();
        TabLayout tabs = dh.findViewById(R.id.tablayout);
        assertEquals(6, tabs.getTabCount());
        assertEquals(dh.getString(R.string.fragement_homework_danxuan), tabs.getTabAt(1).getText());
        // Choice b on the single-choice tab, a and c on the multiple-choice tab, -5 in the blank
        // and ll_correct on the judge tab; they are stored below as b, a,c, -5 and 0.
        tab(dh, StudentSingleChoiceTitleFragment.class).findViewById(R.id.ll_v_b).performClick();
        View multi = tab(dh, StudentMultipleChoiceTitleFragment.class);
        multi.findViewById(R.id.ll_v_a).performClick();
        multi.findViewById(R.id.ll_v_c).performClick();
        ((EditText) tab(dh, StudentFillInTheBlankFragment.class).findViewById(R.id.et_answer)).setText("-5");
        tab(dh, StudentJudgeTitleFragment.class).findViewById(R.id.ll_correct).performClick();
        show(dh);
        // Saving the draft finishes the screen, which is what the wait below checks.
        dh.findViewById(R.id.tv_bottom_temporary_storage).performClick();
        waitFor("the draft saved", dh::isFinishing);
        JsonObject r = record("hw1", "student1");
        assertEquals(0, r.get("status").getAsInt());
        String id = r.get("id").getAsString();
        // Answers are joined in the order q1, q2, q4, q3, so the judge answer q3 comes last.
        assertEquals("b a,c -5 0", answer(id, "q1") + " " + answer(id, "q2") + " " + answer(id, "q4") + " " + answer(id, "q3"));

        // the draft comes back; the subjective answer has no picture, so the code asks first, then submits
        dh = openHomework();
        CheckBox c = tab(dh, StudentMultipleChoiceTitleFragment.class).findViewById(R.id.cb_v_c);
        assertTrue(c.isChecked());
        dh.findViewById(R.id.tv_bottom_hand_homework).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog is recognised by its title string, contains_unfinished_title.
        assertTrue(texts(ask.getWindow().getDecorView()).contains(dh.getString(R.string.contains_unfinished_title)));
        ask.findViewById(R.id.tv_confirm).performClick();
        // record is not null here because the draft created it, so the wait only checks the status
        // turning 1.
        waitFor("the submission", () -> record("hw1", "student1").get("status").getAsInt() == 1);
        // Read by the draft's record id, the answers are the same after the submission.
        assertEquals("b a,c -5 0", answer(id, "q1") + " " + answer(id, "q2") + " " + answer(id, "q4") + " " + answer(id, "q3"));
    }
}
