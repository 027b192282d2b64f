/*
 * Drives four ways in from the login screen reached through the welcome screen, each against the
 * test server. These are choosing a school from a list and a search, switching to the debug login
 * with eight empty login taps, registering a teacher by phone with an SMS code, and resetting a
 * password with an image captcha and an SMS code. Codes the app must be given are read back from
 * the server's session values. Each path ends by checking what the server stored or what Myinfo
 * holds.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.online.classroom.activities.PickSchoolActivity;
import com.talvatia.online.classroom.app.CustomLoginActivity;
import com.talvatia.online.classroom.app.FindPasswordActivity;
import com.talvatia.online.classroom.app.MainActivity;
import com.talvatia.online.classroom.app.RegisterActivity;
import com.talvatia.online.classroom.app.UnifiedLoginActivity;
import com.talvatia.online.classroom.app.WelcomeActivity;
import com.talvatia.online.classroom.db.Myinfo;

import org.junit.Test;

/** The ways into the app besides a plain login: school choice, debug login, registration, password recovery. */
public class EntryTest extends AppTest {

    /**
     * Opens WelcomeActivity and returns the UnifiedLoginActivity it starts next; every test here
     * begins from this screen.
     */
    private UnifiedLoginActivity loginScreen() throws Exception {
        return next(open(new Intent(app, WelcomeActivity.class)), UnifiedLoginActivity.class);
    }

    /**
     * Sets the text straight on the EditText, with no focus or keyboard involved; the cast fails
     * if the id names another kind of view.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void schoolIsPickedFromTheListAndSearchAndItsAddressUsed() throws Exception {
        // Clears the stored school and stores a local address other than the test server's, then
        // reruns the application's onCreate so the app starts from those values; the asserts at
        // the end show the picked school's address replaced it.
        Myinfo.getInstance().clearInfo("schoolName");
        Myinfo.getInstance().setStringInfo("url", "http://127.0.0.1:1/newweb/");
        app.onCreate();
        UnifiedLoginActivity login = loginScreen();
        PickSchoolActivity pick = next(login, PickSchoolActivity.class);
        waitFor("the schools", () -> texts(pick.findViewById(R.id.il_container)).contains("示范中学"));
        show(pick);
        ((SearchView) pick.findViewById(R.id.sv_school)).setQuery("示范", false);
        ListView found = pick.findViewById(R.id.lv_search);
        // Waits for a single match both in the adapter and as a laid-out child, since the click
        // below needs the child view at position 0.
        waitFor("the search", () -> found.getCount() == 1 && found.getChildCount() == 1);
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertTrue(pick.isFinishing());
        // The picker's result code and intent are handed back to the login screen by hand, so the
        // login screen can show the chosen school.
        shadowOf(login).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("示范中学", ((TextView) login.findViewById(R.id.tv_login_school)).getText().toString());
        type(login, R.id.edit_username, "student1");
        type(login, R.id.edit_user_pwd, "123456");
        login.findViewById(R.id.do_login).performClick();
        next(login, MainActivity.class);
        // The stored url now equals the test server's base URL, which came from the picked school.
        assertEquals(server.baseUrl(), Myinfo.getInstance().getStringInfo("url"));
        assertEquals("示范中学", Myinfo.getInstance().getStringInfo("schoolName"));
    }

    @Test
    public void eightEmptyLoginsOpenTheDebugLoginWithATypedAddress() throws Exception {
        UnifiedLoginActivity login = loginScreen();
        type(login, R.id.edit_username, "");
        // Eight taps with an empty user name trigger the switch; the toast checked next confirms
        // debug mode.
        for (int i = 0; i < 8; i++) login.findViewById(R.id.do_login).performClick();
        assertEquals(login.getString(R.string.unified_login_activity_change_to_debug_mode), lastToast());
        CustomLoginActivity custom = next(login, CustomLoginActivity.class);
        show(custom);
        // An empty address is refused with a toast before any login is tried.
        type(custom, R.id.init_url, "");
        custom.findViewById(R.id.dologin).performClick();
        assertEquals(custom.getString(R.string.custom_login_activity_no_url), lastToast());
        // The address is typed without a scheme; the assert after login shows it stored as the
        // server's full base URL.
        type(custom, R.id.init_url, "127.0.0.1:" + server.port());
        type(custom, R.id.edit_username, "teacher1");
        type(custom, R.id.edit_userpwd, "123456");
        custom.findViewById(R.id.dologin).performClick();
        next(custom, MainActivity.class);
        assertEquals(server.baseUrl(), Myinfo.getInstance().getStringInfo("url"));
        // the next start goes to the debug login again, which leads back to the normal one
        custom = next(open(new Intent(app, WelcomeActivity.class)), CustomLoginActivity.class);
        custom.findViewById(R.id.back_normal).performClick();
        next(custom, UnifiedLoginActivity.class);
    }

    @Test
    public void aTeacherRegistersByPhoneAndLogsIn() throws Exception {
        UnifiedLoginActivity login = loginScreen();
        login.findViewById(R.id.do_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        // Asking for a code before any phone number is typed is refused with a toast.
        reg.findViewById(R.id.btn_phonecode).performClick();
        assertEquals("手机号不能为空", lastToast());
        reg.findViewById(R.id.roler_teacher).performClick();
        // The phone number goes in the name field; it becomes the teacher's key on the server and
        // the login name used below.
        type(reg, R.id.edit_name, "13700000009");
        type(reg, R.id.edit_nick, "新老师");
        type(reg, R.id.edit_pwd, "abc123");
        type(reg, R.id.edit_pwdconfirm, "abc123");
        reg.findViewById(R.id.btn_phonecode).performClick();
        // The server keeps the phone it sent a code to in its session, so this wait shows the
        // request reached it.
        waitFor("the code", () -> "13700000009".equals(server.sessionValue("smsphone")));
        show(reg);
        // A wrong code is refused first; the right one is then read from the server's session.
        type(reg, R.id.edit_phonecode, "x");
        reg.findViewById(R.id.register).performClick();
        waitFor("the refusal", () -> "短信验证码错误".equals(lastToast()));
        type(reg, R.id.edit_phonecode, server.sessionValue("sms"));
        reg.findViewById(R.id.register).performClick();
        waitFor("the registration", () -> "注册成功！".equals(lastToast()));
        assertTrue(reg.isFinishing());
        assertNotNull(server.store().get("Teacher", "13700000009"));
        MainActivity main = next(login("13700000009", "abc123"), MainActivity.class);
        // A newly registered teacher's main screen hides the news view.
        assertEquals(View.GONE, main.findViewById(R.id.tv_news).getVisibility());
    }

    @Test
    public void aPasswordIsRecoveredWithCaptchaAndSms() throws Exception {
        UnifiedLoginActivity login = loginScreen();
        login.findViewById(R.id.do_find_password).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // The captcha image loads when the screen opens; typing waits until it is shown.
        waitFor("the captcha", () -> ((ImageView) find.findViewById(R.id.img_rzimg)).getDrawable() != null);
        show(find);
        type(find, R.id.edit_name, "13900000001");
        type(find, R.id.edit_rzcode, "x");
        find.findViewById(R.id.dogetrzm).performClick();
        waitFor("the refusal", () -> "手机号码不正确或者图片验证码错误！".equals(lastToast()));
        // After the wrong code is refused, the right captcha is taken from the server's session.
        type(find, R.id.edit_rzcode, server.sessionValue("captcha"));
        find.findViewById(R.id.dogetrzm).performClick();
        // step2_1 becoming visible marks the move to the step for the SMS code and the new
        // password.
        waitFor("step 2", () -> find.findViewById(R.id.step2_1).getVisibility() == View.VISIBLE);
        type(find, R.id.edit_phonecode, server.sessionValue("sms"));
        type(find, R.id.edit_pwd, "888888");
        type(find, R.id.edit_pwdconfirm, "888888");
        find.findViewById(R.id.donext).performClick();
        waitFor("the reset", () -> "操作成功！".equals(lastToast()));
        // The phone 13900000001 belongs to the stored student1, whose password is now the new one.
        assertEquals("888888", server.store().get("Student", "student1").get("password").getAsString());
    }
}
