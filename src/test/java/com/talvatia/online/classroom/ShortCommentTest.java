package com.talvatia.online.classroom;

import static org.junit.Assert.assertNull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvatia.online.classroom.app.MainActivity;

import org.junit.Test;

/** TC7: the teacher's short comments: the list and a delete. */
public class ShortCommentTest extends TeacherCourseTest {

    View sheet(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog().getWindow().getDecorView();
        return null;
    }

    @Test
    public void listAndDelete() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        main.findViewById(R.id.tv_luzhi).performClick();
        waitFor("the short comments", () -> main.findViewById(R.id.recycler_view) != null
                && find(main.findViewById(R.id.recycler_view), "有理数讲评") != null);
        show(main);
        find(main.findViewById(R.id.recycler_view), "有理数讲评").performClick();
        waitFor("the action sheet", () -> sheet(main) != null && sheet(main).findViewById(R.id.btn_delete_file) != null);
        sheet(main).findViewById(R.id.btn_delete_file).performClick();
        waitFor("the delete", () -> find(main.findViewById(R.id.recycler_view), "有理数讲评") == null);
        assertNull(byField("Resource", "id", "r7"));
    }
}
