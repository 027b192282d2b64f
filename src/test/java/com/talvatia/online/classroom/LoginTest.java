/*
 * Checks what app start prepares, the tabs each role gets after login, how login failures are
 * reported, and how a lost session is renewed. main() logs a user in with the shared password and
 * shows the main screen. Several tests change server or local state before acting: the stored
 * password, the saved server url, or the live sessions.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.online.classroom.app.MainActivity;
import com.talvatia.online.classroom.app.MyApplication;
import com.talvatia.online.classroom.app.UnifiedLoginActivity;
import com.talvatia.online.classroom.app.WelcomeActivity;
import com.talvatia.online.classroom.db.Myinfo;
import com.valtazo.bean.entity.MySession;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** The start, the welcome screen, the login by role, the keep-alive. */
public class LoginTest extends AppTest {

    private MainActivity main(String user) throws Exception {
        MainActivity main = next(login(user, "123456"), MainActivity.class);
        show(main);
        return main;
    }

    @Test
    public void startMakesFoldersImageLoaderAndDownloadTable() {
        // App start must have created the offline folder and every path in file_pahts.
        assertTrue(new File(CommonUtils.offLine).isDirectory());
        for (String p : CommonUtils.file_pahts) assertTrue(p, new File(p).isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());
        Cursor c = MyApplication.getOperationDataBase().getReadableDatabase()
                .rawQuery("select name from sqlite_master where name = ?", new String[]{"table_down"});
        // Exactly one row in sqlite_master means table_down exists.
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void studentGetsTheStudentTabsInARowAtTheBottom() throws Exception {
        MainActivity main = main("student1");
        View row = main.findViewById(R.id.liner_btn);
        assertEquals(Arrays.asList("消息", "云课堂", "朗读频道", "我的"), texts(row));
        // The row's bottom equals the content height, so the tabs sit at the very bottom.
        assertEquals(main.findViewById(android.R.id.content).getHeight(), row.getBottom());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row).getOrientation());
        assertEquals(View.GONE, main.findViewById(R.id.tv_luzhi).getVisibility());
        // The user name is saved locally and in the server session.
        assertEquals("student1", Myinfo.getInstance().getStringInfo("username"));
        assertEquals("student1", server.sessionValue("user"));
        main.findViewById(R.id.tv_main).performClick();
        waitFor("the Me tab", () -> texts(main.findViewById(R.id.flyt)).contains("登录名: student1"));
    }

    @Test
    public void teacherGetsTheTeacherTabs() throws Exception {
        MainActivity main = main("teacher1");
        assertEquals(Arrays.asList("在线课堂", "云盘", "短讲评", "朗读频道", "我的"), texts(main.findViewById(R.id.liner_btn)));
        main.findViewById(R.id.tv_yun).performClick();
        // The first text in linerback after tapping tv_yun must be 云盘.
        assertEquals("云盘", texts(main.findViewById(R.id.linerback)).get(0));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyNameIsRefused() throws Exception {
        Activity login = login("student1", "bad");
        // The toast text is the server's own message, so the test waits for the reply.
        waitFor("the reply", () -> "密码错误".equals(lastToast()));
        // A failed login leaves the login screen open.
        assertFalse(login.isFinishing());
        Activity again = login("", "123456");
        // An empty name is refused with the app's string resource, without any wait.
        assertEquals(again.getString(R.string.unified_login_activity_no_username), lastToast());
    }

    @Test
    public void aPasswordEndingInASpaceLogsIn() throws Exception {
        // The stored password gets the trailing space too, so the login succeeds only if the space
        // is sent as typed.
        server.store().get("Student", "student1").addProperty("password", "123456 ");
        next(login("student1", "123456 "), MainActivity.class);
    }

    @Test
    public void serverDownSaysSoOnTheLoginScreen() throws Exception {
        // Port 1 on loopback gives an unreachable server url. onCreate runs again after the url is
        // changed, then the welcome screen is opened fresh.
        Myinfo.getInstance().setStringInfo("url", "http://127.0.0.1:1/newweb/");
        app.onCreate();
        WelcomeActivity welcome = open(new Intent(app, WelcomeActivity.class));
        UnifiedLoginActivity login = next(welcome, UnifiedLoginActivity.class);
        Intent alert = shadowOf(login).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), alert.getComponent().getClassName());
        // The login screen reports the failure through a started alert activity carrying this
        // title.
        assertEquals("无法连接当前服务器", alert.getStringExtra("title"));
    }

    @Test
    public void keepAliveLogsInAgainWhenTheSessionIsGone() throws Exception {
        main("student1");
        // The session id before the sessions are ended, compared with the renewed one below.
        String old = MySession.getInstance().getSessionID();
        server.endSessions();
        RetrofitManger.getInstance().checkSessionStatus();
        // The keep-alive check finds the session gone and logs in again, so the server session
        // holds student1 once more and the app's session id differs from the old one.
        waitFor("a new session", () -> "student1".equals(server.sessionValue("user")));
        waitFor("the new cookie", () -> !old.equals(MySession.getInstance().getSessionID()));
    }
}
