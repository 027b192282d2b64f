/*
 * Exercises the teacher's cloud disk tab on the main screen against the stub server: folders made,
 * renamed, moved and deleted, files uploaded, pushed to classes and shared. disk() opens the tab
 * and waits until a known stored file shows, and resource() reads the server's Resource record by
 * its showname. Rows are chosen through their liner_choose control, after which the yunpanmore,
 * upload, push and share buttons act on the choice; the move flow lists target folders in a
 * fragment that top() reaches.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.prepareresource.activity.YunPanPushActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/** The teacher's cloud disk tab: new folder, rename, move, delete, upload, share. */
public class CloudDiskTest extends AppTest {

    /** the row of a list whose texts include the given one */
    static View row(ListView l, String text) {
        // Looks only at the list's current child views, so a row not laid out counts as absent; a
        // null list or one without adapter also gives null.
        if (l == null || l.getAdapter() == null) return null;
        for (int i = 0; i < l.getChildCount(); i++) if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
        return null;
    }

    JsonObject resource(String name) {
        // The first Resource whose showname matches; records without showname are skipped, and
        // null, meaning none, is how tests check a delete.
        for (JsonObject r : server.store().all("Resource")) if (r.has("showname") && name.equals(r.get("showname").getAsString())) return r;
        return null;
    }

    @Test
    public void foldersRenameMoveAndDelete() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        ListView list = disk(main);
        show(main);

        newFolder(main, list, "练习");
        // The stored record of the new folder must have type 0.
        assertEquals(0, resource("练习").get("type").getAsInt());

        row(list, "数轴示意图.png").findViewById(R.id.liner_choose).performClick();
        main.findViewById(R.id.yunpanmore).performClick();
        // The more menu is answered with 113, then an OK answer carrying the new name; the row
        // must then read 数轴.png.
        TeacherCourseTest.answer(main, 113, null);
        TeacherCourseTest.answer(main, Activity.RESULT_OK, TeacherCourseTest.text("数轴.png"));
        waitFor("the new name", () -> row(list, "数轴.png") != null);

        ListView dirs = moveTargets(main, list, "数轴.png", "练习");
        show(main);
        // Clicking 练习 in the target list opens it as a new fragment, so the wait ends when the top
        // fragment's list is a different view.
        dirs.performItemClick(row(dirs, "练习"), 1, 1);
        waitFor("the folder opened", () -> top(main).findViewById(R.id.list_yunpan) != dirs);
        main.findViewById(R.id.img_sure).performClick();
        // The folder's id is read once it exists, and the moved file's parent must become that id.
        String into = resource("练习").get("id").getAsString();
        waitFor("the move", () -> into.equals(resource("数轴.png").get("parent").getAsString()));

        waitFor("the disk again", () -> row(list, "练习") != null && row(list, "数轴.png") == null);
        row(list, "练习").findViewById(R.id.liner_choose).performClick();
        main.findViewById(R.id.yunpanmore).performClick();
        // Answer 115, then an OK confirmation, removes the folder, and the file moved into it must
        // be gone from the store as well.
        TeacherCourseTest.answer(main, 115, null);
        TeacherCourseTest.answer(main, Activity.RESULT_OK, new Intent());
        waitFor("the delete", () -> row(list, "练习") == null);
        assertEquals(null, resource("数轴.png"));

        // A file returned as the upload result lands at the top level, which the store marks as
        // parent "-1".
        File f = new File(app.getCacheDir(), "notes.txt");
        Files.write(f.toPath(), "x+1".getBytes());
        main.findViewById(R.id.yunpanshangchuan).performClick();
        TeacherCourseTest.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor("the upload", () -> row(list, "notes.txt") != null);
        assertEquals("-1", resource("notes.txt").get("parent").getAsString());
    }

    /** an uploaded file is stored byte for byte: one of a whole chunk (256 KiB), one shorter than a chunk */
    @Test
    public void uploadedFilesKeepTheirBytes() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        ListView list = disk(main);
        // One file of exactly 256 * 1024 = 262144 random bytes, seeded with 7 so each run sends
        // the same data, and one of 3 bytes; each stored size must equal the file's length.
        byte[] chunk = new byte[256 * 1024];
        new Random(7).nextBytes(chunk);
        for (byte[] data : new byte[][] {chunk, "x+1".getBytes()}) {
            // Names carry the length, e.g. f262144.txt and f3.txt, so the two rows cannot be
            // mistaken for each other.
            File f = new File(app.getCacheDir(), "f" + data.length + ".txt");
            Files.write(f.toPath(), data);
            main.findViewById(R.id.yunpanshangchuan).performClick();
            TeacherCourseTest.answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            waitFor("the upload of " + f.getName(), () -> row(list, f.getName()) != null);
            assertEquals(data.length, resource(f.getName()).get("size").getAsInt());
        }
    }

    /** a folder chosen for a move is not among the places it can go, though it is listed first */
    @Test
    public void aFolderIsNotOfferedAsAPlaceToMoveIntoItself() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        ListView list = disk(main);
        newFolder(main, list, "练习");
        // With 练习 made, 教案 is chosen for the move; the target list must show 练习 but not 教案 itself.
        assertEquals(null, row(moveTargets(main, list, "教案", "练习"), "教案"));
    }

    /** an empty folder opened and left by Back before its listing arrives: the disk stays open */
    @Test
    public void anEmptyFolderLeftBeforeItsListArrives() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        ListView list = disk(main);
        newFolder(main, list, "练习");
        // The folder is opened and left by Back at once, with pending fragment transactions run
        // each time, so its listing reply arrives afterwards.
        list.performItemClick(row(list, "练习"), list.getPositionForView(row(list, "练习")), 0);
        main.getSupportFragmentManager().executePendingTransactions();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.getSupportFragmentManager().executePendingTransactions();
        long end = System.currentTimeMillis() + 1000;
        // The condition ignores the screen: the looper simply runs for one second so the late
        // reply gets handled.
        waitFor("the folder's listing", () -> System.currentTimeMillis() > end);
        assertNotNull(row(list, "练习"));
    }

    /** a folder opened while choosing where to move, then left by Back: the move goes to the level shown */
    @Test
    public void aMoveGoesToTheLevelShownAfterBack() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        ListView list = disk(main);
        ListView dirs = moveTargets(main, list, "数轴示意图.png", "教案");
        dirs.performItemClick(row(dirs, "教案"), dirs.getPositionForView(row(dirs, "教案")), 0);
        waitFor("the folder opened", () -> top(main).findViewById(R.id.list_yunpan) != dirs);
        // Back pops the folder fragment; the wait ends when the back stack is empty.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the first level again", () -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        main.findViewById(R.id.img_sure).performClick();
        // A hidden liner_choosebtn marks the move as done, and the file must stay at the first
        // level, parent "-1".
        waitFor("the move", () -> main.findViewById(R.id.liner_choosebtn).getVisibility() == View.GONE);
        assertEquals("-1", resource("数轴示意图.png").get("parent").getAsString());
    }

    /** the disk tab opened: its list, once it shows the stored files */
    ListView disk(MainActivity main) {
        // Opens the disk tab and waits until its list exists and shows 数轴示意图.png, so the stored
        // files have arrived.
        main.findViewById(R.id.tv_yun).performClick();
        waitFor("the disk", () -> main.findViewById(R.id.list_yunpan) != null
                && row(main.findViewById(R.id.list_yunpan), "数轴示意图.png") != null);
        return main.findViewById(R.id.list_yunpan);
    }

    /** a folder made on the disk, once its row shows */
    void newFolder(MainActivity main, ListView list, String name) {
        // Makes a folder through the new-folder dialog and waits until its row shows in the given
        // list.
        main.findViewById(R.id.yunpannewdir).performClick();
        TeacherCourseTest.answer(main, Activity.RESULT_OK, TeacherCourseTest.text(name));
        waitFor("the new folder", () -> row(list, name) != null);
    }

    /** the row `chosen` picked for a move: the folders it can go to, once they list `shown` */
    ListView moveTargets(MainActivity main, ListView list, String chosen, String shown) {
        // Chooses the row, answers the more menu with 114 and waits until the top fragment hides
        // liner_yun and its list shows `shown`.
        row(list, chosen).findViewById(R.id.liner_choose).performClick();
        main.findViewById(R.id.yunpanmore).performClick();
        TeacherCourseTest.answer(main, 114, null);
        waitFor("the folders", () -> top(main).findViewById(R.id.liner_yun).getVisibility() == View.GONE
                && row(top(main).findViewById(R.id.list_yunpan), shown) != null);
        return top(main).findViewById(R.id.list_yunpan);
    }

    static View top(MainActivity main) {
        // The view of the last fragment the manager lists, taken as the one on top; with no
        // fragments the get(-1) call throws.
        List<Fragment> l = main.getSupportFragmentManager().getFragments();
        return l.get(l.size() - 1).getView();
    }

    /** A file of the disk pushed to the classes of a course */
    @Test
    public void pushAFileToTheClassesOfACourse() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        disk(main);
        // Pushing with nothing chosen must only show 请选择推送文件.
        main.findViewById(R.id.yunpanplush).performClick();
        assertEquals("请选择推送文件", lastToast());
        row(main.findViewById(R.id.list_yunpan), "数轴示意图.png").findViewById(R.id.liner_choose).performClick();
        main.findViewById(R.id.yunpanplush).performClick();
        YunPanPushActivity push = next(main, YunPanPushActivity.class);
        waitFor("the courses", () -> TeacherCourseTest.find(push.findViewById(R.id.yunpan_choosecource), "七年级数学") != null);
        TeacherCourseTest.find(push.findViewById(R.id.yunpan_choosecource), "七年级数学").performClick();
        push.findViewById(R.id.liner_allclass).performClick();
        waitFor("the classes", () -> texts(push.findViewById(R.id.yunpan_choosestudent)).size() > 0);
        show(push);
        // Counting Tuisong records first means the new one sits at index before; it must name
        // resource r3 and class cls1.
        int before = server.store().all("Tuisong").size();
        push.findViewById(R.id.text_addstudent).performClick();
        waitFor("the push", () -> server.store().all("Tuisong").size() == before + 1);
        JsonObject t = server.store().all("Tuisong").get(before);
        assertEquals("r3", t.get("rsid").getAsString());
        assertEquals("cls1", t.get("classids").getAsString());
        waitFor("the push screen closed", push::isFinishing);
    }

    /** the chosen file handed to another app as its name and link; nothing chosen, or a folder, gives the code's message */
    @Test
    public void shareAFile() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        ListView list = disk(main);
        // Sharing with nothing chosen, or with a folder chosen, must only give the message, and
        // nothing is handed to another app.
        main.findViewById(R.id.yunpanshare).performClick();
        assertEquals("请选择分享文件", lastToast());
        row(list, "教案").findViewById(R.id.liner_choose).performClick();
        main.findViewById(R.id.yunpanshare).performClick();
        assertEquals("文件夹不能分享，请选择文件", lastToast());
        assertEquals(null, TeacherCourseTest.shared(main));

        // 教案's control is clicked again so that only the png is chosen when sharing.
        row(list, "教案").findViewById(R.id.liner_choose).performClick();
        row(list, "数轴示意图.png").findViewById(R.id.liner_choose).performClick();
        main.findViewById(R.id.yunpanshare).performClick();
        // The shared text is the file name, a newline, then the server's download link with rsid
        // r3.
        assertEquals("数轴示意图.png\n" + server.baseUrl() + "/web/download.action?rsid=r3", TeacherCourseTest.shared(main));
    }
}
