package com.talvatia.online.classroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.weike.teacher.TeachingUnitActivity;
import com.valtazo.savecourse.WeikeActivity;
import com.talvatia.online.classroom.app.MainActivity;

import java.util.List;

/** Screens a teacher reaches from a course: login, the course list, the course's home screen and its tiles. */
public abstract class TeacherCourseTest extends AppTest {

    /** logs in as teacher1 and opens the course 七年级数学 from the course list */
    protected StuDetailCourseActivity course() throws Exception {
        MainActivity main = next(login("teacher1", "123456"), MainActivity.class);
        View[] item = new View[1];
        waitFor("the course list", () -> (item[0] = find(main.findViewById(R.id.lv), "七年级数学")) != null);
        item[0].performClick();
        return next(main, StuDetailCourseActivity.class);
    }

    /** taps tile n of the course home screen and opens the screen it starts */
    protected <T extends Activity> T tile(StuDetailCourseActivity detail, int n, Class<T> next) throws Exception {
        GridView gv = detail.findViewById(R.id.gv_menu);
        gv.performItemClick(gv.getChildAt(n), n, n);
        return next(detail, next);
    }

    /** the clickable ancestor (or the view) in the tree of v that shows text */
    static View find(View v, String text) {
        if (v == null || !texts(v).contains(text)) return null;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) return r.isClickable() || v instanceof RecyclerView || v instanceof ListView ? r : v.isClickable() ? v : r;
            }
        }
        return v;
    }

    /** the row of a list whose texts include the given one */
    static View row(ListView l, String text) {
        if (l == null) return null;
        for (int i = 0; i < l.getChildCount(); i++) if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
        return null;
    }

    /** the view of the fragment added last */
    static View top(FragmentActivity a) {
        List<Fragment> l = a.getSupportFragmentManager().getFragments();
        return l.isEmpty() ? null : l.get(l.size() - 1).getView();
    }

    /** answers the last screen `from` started for a result */
    static void answer(Activity from, int resultCode, Intent data) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, resultCode, data);
    }

    /** the text the app hands to another app through the system's chooser (other started screens, e.g. a permission request, skipped) */
    static String shared(Activity from) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity())
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
                return Intent.ACTION_SEND.equals(send.getAction()) ? send.getStringExtra(Intent.EXTRA_TEXT) : null;
            }
        return null;
    }

    static Intent text(String s) {
        return new Intent().putExtra("edittext", s);
    }

    JsonObject byField(String coll, String k, String v) {
        for (JsonObject r : server.store().all(coll)) if (r.has(k) && v.equals(r.get(k).getAsString())) return r;
        return null;
    }

    /** the lesson 1.1 opened from the teaching units, its items listed */
    protected WeikeActivity lesson() throws Exception {
        StuDetailCourseActivity detail = course();
        detail.findViewById(R.id.ig_conclusion).performClick();
        TeachingUnitActivity t = next(detail, TeachingUnitActivity.class);
        waitFor("the lesson", () -> find(t.findViewById(R.id.exlv), "1.1 正数和负数") != null);
        ((View) find(t.findViewById(R.id.exlv), "1.1 正数和负数").getParent()).findViewById(R.id.iv_img1).performClick();
        WeikeActivity a = next(t, WeikeActivity.class);
        waitFor("the items", () -> find(a.findViewById(R.id.exlv), "随堂检测") != null && find(a.findViewById(R.id.exlv), "相关资料") != null);
        show(a);
        return a;
    }
}
