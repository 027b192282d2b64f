/*
 * Exercises a course's resource library in PreparesResourceActivity: making a folder, renaming,
 * moving into a folder, deleting with a cancel and then a confirm, and uploading. Each step is
 * checked against the Resource records on the test server. Menu choices and prompts are answered
 * through answer(...) with a result code and optional data. The list of the page on top is read
 * again after each step, since opening or leaving a folder changes which page is on top.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.valtazo.prepareresource.activity.PreparesResourceActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The course resource library: folders, rename, move, delete, upload. */
public class CourseResourceTest extends TeacherCourseTest {

    /**
     * Yields the list of the top page, or null while no page is on top, so it can be polled inside
     * waitFor.
     */
    ListView list(PreparesResourceActivity a) {
        View v = top(a);
        return v == null ? null : v.findViewById(R.id.list_yunpan);
    }

    /** the course library opened, with a new folder 试卷 made in it */
    private PreparesResourceActivity libraryWithNewFolder() throws Exception {
        PreparesResourceActivity a = tile(course(), 2, PreparesResourceActivity.class);
        // The library counts as loaded when its 课件 row appears; only then is the new-folder prompt
        // answered with 试卷.
        waitFor("the library", () -> row(list(a), "课件") != null);
        show(a);
        top(a).findViewById(R.id.yunpannewdir).performClick();
        answer(a, Activity.RESULT_OK, text("试卷"));
        waitFor("the new folder", () -> row(list(a), "试卷") != null);
        return a;
    }

    /** the row named item chosen for a move; the folders to move into are shown, the one named shown among them */
    private void moveTargets(PreparesResourceActivity a, String item, String shown) {
        // Picks the item, opens the more-menu and answers it with 114. The folder chooser counts
        // as shown once liner_yun is hidden and the row named shown is listed.
        row(list(a), item).findViewById(R.id.liner_choose).performClick();
        top(a).findViewById(R.id.yunpanmore).performClick();
        answer(a, 114, null);
        waitFor("the folders", () -> top(a).findViewById(R.id.liner_yun).getVisibility() == View.GONE
                && row(list(a), shown) != null);
    }

    @Test
    public void foldersRenameMoveDeleteAndUpload() throws Exception {
        PreparesResourceActivity a = libraryWithNewFolder();
        // A folder made in the course library is stored with courseid c1.
        assertEquals("c1", byField("Resource", "showname", "试卷").get("courseid").getAsString());

        row(list(a), "课件").findViewById(R.id.liner_choose).performClick();
        top(a).findViewById(R.id.yunpanmore).performClick();
        // Answering the more-menu with 113 is followed by the name prompt, which is answered with
        // 课件2.
        answer(a, 113, null);
        answer(a, Activity.RESULT_OK, text("课件2"));
        waitFor("the new name", () -> row(list(a), "课件2") != null);

        moveTargets(a, "课件2", "试卷");
        show(a);
        // Picking 试卷 and pressing img_sure moves 课件2 under it, so the parent of 课件2 becomes the id
        // of 试卷 and the row leaves the first level.
        list(a).performItemClick(row(list(a), "试卷"), 0, 0);
        a.findViewById(R.id.img_sure).performClick();
        String into = byField("Resource", "showname", "试卷").get("id").getAsString();
        waitFor("the move", () -> into.equals(byField("Resource", "showname", "课件2").get("parent").getAsString()));
    
        waitFor("the library again", () -> row(list(a), "试卷") != null && row(list(a), "课件2") == null);
        row(list(a), "试卷").findViewById(R.id.liner_choose).performClick();
        top(a).findViewById(R.id.yunpanmore).performClick();
        answer(a, 115, null);
        // The delete, answered with 115 and then RESULT_CANCELED, keeps 试卷, which is checked after
        // the upload.
        answer(a, Activity.RESULT_CANCELED, null);  // 取消

        File f = new File(app.getCacheDir(), "lesson.txt");
        // A real file is written to the cache dir so the picked Uri points at content. It is
        // listed as lesson, without the .txt ending.
        Files.write(f.toPath(), "x+1".getBytes());
        top(a).findViewById(R.id.yunpanshangchuan).performClick();
        answer(a, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor("the upload", () -> row(list(a), "lesson") != null);
        assertEquals("c1", byField("Resource", "showname", "lesson").get("courseid").getAsString());
        assertNotNull(byField("Resource", "showname", "试卷"));

        row(list(a), "试卷").findViewById(R.id.liner_choose).performClick();
        top(a).findViewById(R.id.yunpanmore).performClick();
        answer(a, 115, null);
        // Confirmed this time, the delete removes 试卷 and with it 课件2, which sat inside it.
        answer(a, Activity.RESULT_OK, new Intent());
        waitFor("the delete", () -> byField("Resource", "showname", "试卷") == null);
        assertNull(byField("Resource", "showname", "课件2"));
    }

    /** a folder opened while choosing where to move, then left by Back: the move goes to the level shown */
    @Test
    public void aMoveGoesToTheLevelShownAfterBack() throws Exception {
        PreparesResourceActivity a = libraryWithNewFolder();
        moveTargets(a, "试卷", "课件");
        ListView dirs = list(a);
        // levels records the back stack depth at the chooser's first level. Opening 课件 must raise
        // it by one, and Back must bring it back down.
        int levels = a.getSupportFragmentManager().getBackStackEntryCount();
        dirs.performItemClick(row(dirs, "课件"), dirs.getPositionForView(row(dirs, "课件")), 0);
        waitFor("the folder opened", () -> a.getSupportFragmentManager().getBackStackEntryCount() == levels + 1);
        // Back is sent as a down event followed by an up event, as a real key press arrives.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("the first level again", () -> a.getSupportFragmentManager().getBackStackEntryCount() == levels);
        // Confirming at the first level keeps 试卷 there, so its parent stays "-1" rather than
        // becoming the id of 课件.
        a.findViewById(R.id.img_sure).performClick();
        waitFor("the library again", () -> top(a).findViewById(R.id.liner_yun).getVisibility() == View.VISIBLE && row(list(a), "课件") != null);
        assertEquals("-1", byField("Resource", "showname", "试卷").get("parent").getAsString());
    }
}
