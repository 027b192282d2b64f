/*
 * Drives the Me tab and its two settings screens through a logged-in session against the stub
 * server, checking each change both on screen and in the server's store. Every test starts from
 * me(), which logs in and waits for the profile to load; the personal-info tests go on through
 * info(), which opens that screen and waits for its spinners to fill. Dialogs the info screen
 * starts as separate activities are answered through answer(), which returns the typed text as the
 * "edittext" extra, and the saved values are read back from the stored Student or Teacher record.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MainActivity;
import com.talvatia.online.classroom.app.WelcomeActivity;
import com.talvatia.online.classroom.db.Myinfo;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.me.activity.UserInfoActivity;
import com.valtazo.me.activity.UserInfoUpdateActivity;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.FileUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.Supplier;

/** The Me tab, personal info, the password. */
public class AccountTest extends AppTest {

    /**
     * Logs in with password 123456, opens the main screen the login starts and clicks tv_main; it
     * returns only once the profile area lists "登录名: " plus the user, so later reads of flyt see
     * loaded data rather than an empty layout.
     */
    private MainActivity me(String user) throws Exception {
        MainActivity main = next(login(user, "123456"), MainActivity.class);
        main.findViewById(R.id.tv_main).performClick();
        waitFor("the profile", () -> texts(main.findViewById(R.id.flyt)).contains("登录名: " + user));
        return main;
    }


    /**
     * The Student record as the stub server's store holds it, so a test can check what a save
     * actually sent instead of what the screen claims.
     */
    private JsonObject student(String id) {
        return server.store().get("Student", id);
    }

    @Test
    public void meTabShowsTheProfileSetsThePoolClearsTheCacheAndLogsOut() throws Exception {
        // A 4096-byte file is put in the cache folder first, so the shown cache size cannot start
        // with 0 and clearing has something to delete.
        File junk = new File(FileUtil.cachePath, "junk");
        try (FileOutputStream o = new FileOutputStream(junk)) {
            o.write(new byte[4096]);
        }
        MainActivity main = me("student1");
        show(main);
        assertTrue(texts(main.findViewById(R.id.flyt)).contains("姓名:   李明"));
        TextView size = main.findViewById(R.id.clear_size);
        // The shown size doubles as the assertion message, so a failure prints the value that did
        // or did not start with 0.
        assertTrue(size.getText().toString(), !size.getText().toString().startsWith("0"));
        main.findViewById(R.id.ll_clear).performClick();
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
        assertTrue(!junk.exists());
        // btn_add changes the pool setting; whatever value the click produced, tv_num must match
        // the integer Myinfo now holds under "poolname".
        main.findViewById(R.id.btn_add).performClick();
        assertEquals(((TextView) main.findViewById(R.id.tv_num)).getText().toString(), "" + Myinfo.getInstance().getIntInfo("poolname"));
        // Logging out must both start the welcome screen and clear the session's "user" value; the
        // second needs waitFor because the logout request is answered off the main thread.
        main.findViewById(R.id.tv_exit).performClick();
        next(main, WelcomeActivity.class);
        waitFor("the logout", () -> server.sessionValue("user") == null);
    }

    @Test
    public void aNewAvatarIsCroppedUploadedAndSaved() throws Exception {
        MainActivity main = me("student1");
        main.findViewById(R.id.img_studenthead).performClick();
        // The avatar click opens a popup window rather than an activity, so it is fetched from the
        // application's shadow.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x40 single-colour PNG is written to the cache folder and returned as the gallery's
        // picked picture.
        File picked = new File(FileUtil.cachePath, "picked.png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF336699);
        try (FileOutputStream o = new FileOutputStream(picked)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Answering the pick with the file's Uri makes the screen start a crop request, whose data
        // must be that same Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        // the crop app writes its picture where the code reads it
        try (FileOutputStream o = new FileOutputStream(new File(FileUtil.cachePath, "imgcut"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // An empty intent is enough as the crop result; the upload is shown done only when the
        // stored photo field turns non-empty.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("the photo saved", () -> !student("student1").get("photo").getAsString().isEmpty());
    }

    /**
     * Opens the personal-info screen from ll_infoh and waits until the school spinner has entries,
     * since its lists come from the server after the screen is set up.
     */
    private UserInfoActivity info(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_infoh).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        waitFor("the lists", () -> ((Spinner) info.findViewById(R.id.tv_school)).getCount() > 0);
        return info;
    }

    /** waits for the dialog activity the screen opens and answers it */
    private Intent answer(Activity a, String text) {
        return answer(a, () -> text);
    }

    /**
     * Drains every intent the screen has started, keeping the last one aimed at AlertDialog, then
     * answers it with RESULT_OK; intents for other screens are consumed and dropped. The text is
     * fetched only when answering, so a Supplier can read a value, such as the SMS code, that
     * exists only after an earlier dialog was answered.
     */
    private Intent answer(Activity a, Supplier<String> text) {
        // A one-slot array lets the lambda hand the found intent out.
        Intent[] d = new Intent[1];
        waitFor("the dialog", () -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && AlertDialog.class.getName().equals(i.getComponent().getClassName())) d[0] = i;
            return d[0] != null;
        });
        shadowOf(a).receiveResult(d[0], Activity.RESULT_OK, new Intent().putExtra("edittext", text.get()));
        return d[0];
    }

    @Test
    public void studentChangesClassNameAndPhone() throws Exception {
        MainActivity main = me("student1");
        UserInfoActivity info = info(main);
        Spinner classes = info.findViewById(R.id.sp_subject);
        waitFor("the classes", () -> classes.getCount() > 2);
        // The test expects the class at position 2 of the spinner to be cls2, once at least three
        // classes are listed.
        classes.setSelection(2, true);
        waitFor("the class saved", () -> "cls2".equals(student("student1").get("myclass").getAsString()));
        info.findViewById(R.id.ll_smallname).performClick();
        answer(info, "李小明");
        // The success toast and the stored name must hold in the same check.
        waitFor("the name saved", () -> "修改成功".equals(lastToast()) && "李小明".equals(student("student1").get("name").getAsString()));
        info.findViewById(R.id.ll_phone).performClick();
        // A three-digit number is asserted refused right after answering, with no wait, using the
        // please-input-tel string.
        answer(info, "123");
        assertEquals(info.getString(R.string.user_info_activity_please_input_tel), lastToast());
        info.findViewById(R.id.ll_phone).performClick();
        // A valid number brings a second dialog for the SMS code; answering 000000 must give the
        // wrong-code toast.
        answer(info, "13911112222");
        answer(info, "000000");
        waitFor("the refusal", () -> "短信验证码错误".equals(lastToast()));
        info.findViewById(R.id.ll_phone).performClick();
        answer(info, "13911112222");
        // The right code is the one the server keeps in the session under "sms", read only when
        // this second dialog is answered.
        answer(info, () -> server.sessionValue("sms"));
        waitFor("the phone saved and shown", () -> "13911112222".equals(student("student1").get("tel").getAsString())
                && "13911112222".equals(((TextView) info.findViewById(R.id.tv_phone)).getText().toString()));
        // The info screen's result code is handed back to the main screen with the info screen's
        // own start intent, and the Me tab must then show the new name.
        shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        waitFor("the Me tab again", () -> texts(main.findViewById(R.id.flyt)).contains("姓名:   李小明"));
    }

    @Test
    public void teacherChangesTitleAndSubjects() throws Exception {
        UserInfoActivity info = info(me("teacher1"));
        show(info);
        Spinner titles = info.findViewById(R.id.sp_position);
        waitFor("the titles", () -> titles.getCount() > 1);
        // Whichever title is selected, the other of the first two is picked (0 gives 1, anything
        // else gives 0), so the selection changes and the stored acatitle must leave ac1.
        titles.setSelection(titles.getSelectedItemPosition() == 0 ? 1 : 0, true);
        waitFor("the title saved", () -> !"ac1".equals(server.store().get("Teacher", "teacher1").get("acatitle").getAsString()));
        info.findViewById(R.id.tv_subject).performClick();
        Intent dialog = shadowOf(info).getNextStartedActivity();
        // The subject dialog carries every subject as an Id2Name list under "radio" in a bundle;
        // the first two are returned as the "adapter" extra.
        ArrayList<Id2Name> all = (ArrayList<Id2Name>) dialog.getBundleExtra("radio").getSerializable("radio");
        ArrayList<Id2Name> chosen = new ArrayList<>(all.subList(0, 2));
        shadowOf(info).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("adapter", chosen));
        // The store joins ids with a plain comma, e.g. ids a and b give "a,b", while the screen
        // joins names with a full-width semicolon.
        String ids = chosen.get(0).getId() + "," + chosen.get(1).getId();
        waitFor("the subjects saved", () -> ids.equals(server.store().get("Teacher", "teacher1").get("subjectid").getAsString()));
        assertEquals(chosen.get(0).getName() + "；" + chosen.get(1).getName(), ((TextView) info.findViewById(R.id.tv_subject)).getText().toString());
    }

    /** the subjects chosen, then the subject group changed: the group spinner still picks groups */
    @Test
    public void teacherChangesTheGroupAfterTheSubjects() throws Exception {
        UserInfoActivity info = info(me("teacher1"));
        show(info);
        Spinner groups = info.findViewById(R.id.belong);
        // Two groups must be listed before the subjects are chosen; after the subject dialog
        // returns, selecting position 1 must still store group sg2.
        waitFor("the groups", () -> groups.getCount() == 2);
        info.findViewById(R.id.tv_subject).performClick();
        Intent dialog = shadowOf(info).getNextStartedActivity();
        ArrayList<Id2Name> all = (ArrayList<Id2Name>) dialog.getBundleExtra("radio").getSerializable("radio");
        shadowOf(info).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("adapter", new ArrayList<>(all.subList(0, 2))));
        groups.setSelection(1, true);
        waitFor("the group saved", () -> "sg2".equals(server.store().get("Teacher", "teacher1").get("subjectgroup").getAsString()));
    }

    @Test
    public void passwordIsCheckedAndChanged() throws Exception {
        MainActivity main = me("student1");
        main.findViewById(R.id.ll_setting).performClick();
        UserInfoUpdateActivity pwd = next(main, UserInfoUpdateActivity.class);
        show(pwd);
        // Checks run in order: five characters break the 6-to-9 rule, a mismatched repeat is
        // refused next, both asserted without waiting; a wrong old password gets 失败 from the
        // server, and 123456, the login password, succeeds.
        type(pwd, "123", "12345", "12345");
        assertEquals("密码必须是6到9位", lastToast());
        type(pwd, "123", "654321", "654320x");
        assertEquals("两次输入密码不一样", lastToast());
        type(pwd, "111111", "654321", "654321");
        waitFor("the refusal", () -> "失败".equals(lastToast()));
        type(pwd, "123456", "654321", "654321");
        waitFor("the change", () -> "成功".equals(lastToast()));
        // A successful change closes the screen and stores the new password.
        assertTrue(pwd.isFinishing());
        assertEquals("654321", student("student1").get("password").getAsString());
    }

    /**
     * Fills the old, new and repeated password fields and presses save; each call overwrites what
     * the previous one typed.
     */
    private static void type(Activity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.edit_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.edit_repwd)).setText(again);
        a.findViewById(R.id.btn_save).performClick();
    }
}
