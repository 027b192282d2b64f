/*
 * Opens the teacher's homework list from the course screen's menu and checks that changes made
 * there reach the server's store. It covers toggling publishing and deleting a row, creating a
 * works homework and renaming it, and unticking its showcase option. Each action is followed by a
 * wait on the stored record or the list.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.valtazo.homework.activity.Homeworkfty;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import android.widget.CheckBox;
import android.widget.EditText;
import static org.robolectric.Shadows.shadowOf;

/** Teacher: the course homework list, creating and editing homework. */
public class HomeworkSetupTest extends TeacherTest {

    /**
     * The second item (index 1) of the course screen's menu grid opens the homework list.
     */
    protected Homeworkfty homework() throws Exception {
        StuDetailCourseActivity c = course();
        tap(c.findViewById(R.id.gv_menu), 1);
        return next(c, Homeworkfty.class);
    }

    @Test
    public void homeworkListPublishesAndDeletes() throws Exception {
        Homeworkfty hw = homework();
        RecyclerView rv = hw.findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        show(hw);
        View row = item(rv, 0);
        assertTrue(texts(row).contains("课本练习（拍照上传）"));
        // Only a change of pubstatus is checked, not its direction, so the test holds whichever
        // state the seed starts in.
        int before = server.store().get("Homework", "hw2").get("pubstatus").getAsInt();
        row.findViewById(R.id.img_fabu).performClick();
        // Publishing and deleting both raise a confirmation, which confirm answers before the
        // store is checked.
        confirm(hw, null);
        waitFor("publish toggled", () -> server.store().get("Homework", "hw2").get("pubstatus").getAsInt() != before);
        item(rv, 0).findViewById(R.id.delete_homework).performClick();
        confirm(hw, null);
        waitFor("deleted", () -> server.store().get("Homework", "hw2") == null);
        // After the delete another row moves to position 0, so row 0 is checked by its text, not
        // by its presence.
        waitFor("list emptied", () -> !texts(item(rv, 0)).contains("课本练习（拍照上传）"));
    }

    @Test
    public void createsAndEditsAWorksHomework() throws Exception {
        Homeworkfty hw = homework();
        RecyclerView rv = hw.findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        hw.reimg.performClick();
        HomeWorkNewWorks nw = next(hw, HomeWorkNewWorks.class);
        show(nw);
        // Saving with an empty title is refused with a toast.
        nw.findViewById(R.id.period_ensure).performClick();
        assertEquals("请输入课程名称", lastToast());
        ((EditText) nw.findViewById(R.id.period_title)).setText("画一幅数轴");
        ((EditText) nw.findViewById(R.id.edit_new_conclusion)).setText("在纸上画出数轴并标出-2和3");
        nw.findViewById(R.id.period_ensure).performClick();
        waitFor("saved", () -> nw.isFinishing());
        // The new homework is found by name; its _q field holds the id of the Question that stores
        // the description typed above.
        JsonObject h = server.store().all("Homework").stream().filter(x -> x.get("name").getAsString().equals("画一幅数轴")).findFirst().get();
        assertEquals("在纸上画出数轴并标出-2和3", server.store().get("Question", h.get("_q").getAsString()).get("content").getAsString());
        // The result of the new-homework screen is passed back by hand so the list reloads and
        // shows the new homework first.
        shadowOf(hw).receiveResult(nw.getIntent(), shadowOf(nw).getResultCode(), null);
        waitFor("the new homework listed", () -> texts(item(rv, 0)).contains("画一幅数轴"));

        item(rv, 0).findViewById(R.id.edit).performClick();
        HomeWorkNewWorks ed = next(hw, HomeWorkNewWorks.class);
        EditText name = ed.findViewById(R.id.period_title);
        waitFor("the homework loaded", () -> name.getText().toString().equals("画一幅数轴"));
        show(ed);
        assertEquals("在纸上画出数轴并标出-2和3", ((EditText) ed.findViewById(R.id.edit_new_conclusion)).getText().toString());
        name.setText("画两条数轴");
        ed.findViewById(R.id.tv_sure).performClick();
        // h is the record fetched before editing; the wait reads its name again, so it relies on
        // the store updating that same object.
        waitFor("updated", () -> "画两条数轴".equals(h.get("name").getAsString()));
    }

    @Test
    public void untickingTheShowcaseIsSaved() throws Exception {
        // Seeding iszhanshi as "1" makes the edit screen open with the showcase box ticked, which
        // the wait below checks.
        server.store().get("Homework", "hw2").addProperty("iszhanshi", "1");
        Homeworkfty hw = homework();
        RecyclerView rv = hw.findViewById(R.id.recyclerView);
        waitRows(rv, 2);
        item(rv, 0).findViewById(R.id.edit).performClick();
        HomeWorkNewWorks ed = next(hw, HomeWorkNewWorks.class);
        CheckBox showcase = ed.findViewById(R.id.cb_showall);
        waitFor("the homework loaded", showcase::isChecked);
        // Tapping the row around the box unticks it, so the save must store "0".
        ed.findViewById(R.id.liner_showallstudent).performClick();
        ed.findViewById(R.id.tv_sure).performClick();
        waitFor("updated", ed::isFinishing);
        assertEquals("0", server.store().get("Homework", "hw2").get("iszhanshi").getAsString());
    }
}
