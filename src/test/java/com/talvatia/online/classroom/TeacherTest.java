package com.talvatia.online.classroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.ui.dialog.AlertDialog;

import java.util.function.Consumer;

/** Steps the teacher's tests share: the course opened from the main screen, list rows, the confirm dialog. */
public abstract class TeacherTest extends AppTest {

    /** the row view of position pos of a list, bound as the list binds it */
    @SuppressWarnings("unchecked")
    protected static View item(RecyclerView rv, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    protected void waitRows(RecyclerView rv, int n) {
        waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
    }

    protected static void tap(GridView g, int pos) {
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
    }

    /** teacher1 logged in from the launcher, the course opened from the main screen's course list */
    protected StuDetailCourseActivity course() throws Exception {
        Activity lg = login("teacher1", "123456");
        // the login screen may also send an intent without a target first; the main screen is the one that counts
        waitFor("the main screen", () -> {
            Intent i = shadowOf(lg).peekNextStartedActivity();
            return i != null && (i.getComponent() != null || shadowOf(lg).getNextStartedActivity() == null);
        });
        MainActivity main = next(lg, MainActivity.class);
        RecyclerView[] lv = new RecyclerView[1];
        waitFor("the course list", () -> {
            lv[0] = main.findViewById(R.id.lv);
            return lv[0] != null && lv[0].getAdapter() != null && lv[0].getAdapter().getItemCount() > 1;
        });
        item(lv[0], 0).performClick();
        return next(main, StuDetailCourseActivity.class);
    }

    /** the dialog screen `from` opened, set up by `fill`, answered with its ok control; the answer goes back to `from` */
    protected void confirm(Activity from, Consumer<AlertDialog> fill) throws Exception {
        AlertDialog d = next(from, AlertDialog.class);
        if (fill != null) fill.accept(d);
        d.ok(null);
        shadowOf(from).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
    }
}
