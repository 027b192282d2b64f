package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.app.MainActivity;

/** What the course screens' tests share: the course tab after a login, finding and clicking what the screen shows. */
public abstract class ClassroomTest extends AppTest {

    protected MainActivity main(String user) throws Exception {
        MainActivity main = next(login(user, "123456"), MainActivity.class);
        if (user.startsWith("student")) main.findViewById(R.id.tv_cidian).performClick();  // the course tab, second for students
        waitFor("the course list", () -> texts(main.getWindow().getDecorView()).contains("七年级数学"));
        return main;
    }

    /** the view showing text (the first one), or null */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** clicks the list row (or grid tile) that shows text */
    protected static void clickRow(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else v.performClick();
    }

    /** the course home of the first course, opened from the course tab */
    protected StuDetailCourseActivity courseHome(String user) throws Exception {
        MainActivity main = main(user);
        clickRow(main.getWindow().getDecorView(), "七年级数学");
        return next(main, StuDetailCourseActivity.class);
    }

    /** confirms the dialog the row's delete / quit control opened */
    void confirm(MainActivity main) {
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(com.valtazo.ui.dialog.AlertDialog.class.getName(), dialog.getComponent().getClassName());
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("position", dialog.getIntExtra("position", -1)));
    }


    protected static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }
}
