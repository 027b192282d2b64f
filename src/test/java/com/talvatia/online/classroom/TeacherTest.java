package com.talvatia.online.classroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;
import com.talvatia.online.classroom.app.MainActivity;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.activity.Homeworkfty;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import java.util.function.Consumer;

/** Steps the teacher's tests share: the course opened from the main screen, list rows, the confirm dialog, one student's homework to correct. */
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

    protected static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity a, Class<F> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c.getSimpleName());
    }

    /**
     * The multi-question homework hw1 as the submission list hands one student's record over
     * (CourseAdapter.jumaty): the homework's id and score rule set by the homework list, the record as the server lists it.
     */
    protected ChooseActivity correct(StuDetailCourseActivity c) throws Exception {
        Constants.hwid = "hw1";
        SendHomeWorkVale.scorerule = new Id2Name("sr1", "分数");
        List<HomeworkRecord> got = new ArrayList<>();
        ApiClient.getTeacherHomeworkRecordList("hw1", "", 1, new Handler(msg -> {
            got.addAll((List<HomeworkRecord>) msg.getData().getSerializable("key"));
            return true;
        }), c);
        waitFor("the submitted records", () -> !got.isEmpty());
        HomeworkRecord r = got.get(0);
        Constants.usrId = r.getUsrId();
        Constants.id = r.getId();
        Bundle b = new Bundle();
        b.putSerializable("record", r);
        return open(new Intent(c, ChooseActivity.class).putExtra("data", r.getTijiaoDate()).putExtra("name", r.getUsername()).putExtras(b));
    }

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
}
