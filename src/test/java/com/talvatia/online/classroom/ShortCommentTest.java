package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.utils.CommonUtils;

import org.junit.Test;

import java.io.File;

/** The teacher's short comments: the list, a delete, a share. */
public class ShortCommentTest extends TeacherCourseTest {

    View sheet(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog().getWindow().getDecorView();
        return null;
    }

    /** teacher1's short comments opened from the main screen, the action sheet of 有理数讲评 up with the given button */
    MainActivity sheetWith(int button) throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        main.findViewById(R.id.tv_luzhi).performClick();
        waitFor("the short comments", () -> main.findViewById(R.id.recycler_view) != null
                && find(main.findViewById(R.id.recycler_view), "有理数讲评") != null);
        find(main.findViewById(R.id.recycler_view), "有理数讲评").performClick();
        waitFor("the action sheet", () -> sheet(main) != null && sheet(main).findViewById(button) != null);
        return main;
    }

    @Test
    public void listAndDelete() throws Exception {
        MainActivity main = sheetWith(R.id.btn_delete_file);
        show(main);
        sheet(main).findViewById(R.id.btn_delete_file).performClick();
        waitFor("the delete", () -> find(main.findViewById(R.id.recycler_view), "有理数讲评") == null);
        assertNull(byField("Resource", "id", "r7"));
    }

    /** the recording downloaded in the progress dialog, then handed to the app that plays it (not installed here: the code's message) */
    @Test
    public void open() throws Exception {
        File got = new File(CommonUtils.downPath, "有理数讲评.ecx");
        got.delete();  // left by an earlier run
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = sheetWith(R.id.btn_open_file);
        sheet(main).findViewById(R.id.btn_open_file).performClick();
        waitFor("the download", () -> "请先安装播放短评的应用".equals(lastToast()));
        assertEquals(server.store().get("Resource", "r7").get("size").getAsLong(), got.length());
        assertTrue(got.delete());
    }

    /** the recording handed to another app as its name and player link */
    @Test
    public void share() throws Exception {
        MainActivity main = sheetWith(R.id.btn_share_file);
        show(main);
        sheet(main).findViewById(R.id.btn_share_file).performClick();
        assertEquals("有理数讲评.ecx\n" + server.baseUrl() + "/web/playerecx.html?rsid=r7", shared(main));
        waitFor("the sheet closed", () -> sheet(main) == null);
    }
}
