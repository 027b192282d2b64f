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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MainActivity;
import com.talvatia.online.classroom.app.WelcomeActivity;
import com.talvatia.online.classroom.db.Myinfo;
import com.valtazo.me.activity.UserInfoUpdateActivity;
import com.valtazo.utils.FileUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The Me tab (S12), personal info (S13), the password (S14). */
public class AccountTest extends AppTest {

    private MainActivity me(String user) throws Exception {
        MainActivity main = next(login(user, "123456"), MainActivity.class);
        main.findViewById(R.id.tv_main).performClick();
        waitFor("the profile", () -> texts(main.findViewById(R.id.flyt)).contains("登录名: " + user));
        return main;
    }


    private JsonObject student(String id) {
        return server.store().get("Student", id);
    }

    @Test
    public void meTabShowsTheProfileSetsThePoolClearsTheCacheAndLogsOut() throws Exception {
        File junk = new File(FileUtil.cachePath, "junk");
        try (FileOutputStream o = new FileOutputStream(junk)) {
            o.write(new byte[4096]);
        }
        MainActivity main = me("student1");
        show(main);
        assertTrue(texts(main.findViewById(R.id.flyt)).contains("姓名:   李明"));
        TextView size = main.findViewById(R.id.clear_size);
        assertTrue(size.getText().toString(), !size.getText().toString().startsWith("0"));
        main.findViewById(R.id.ll_clear).performClick();
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
        assertTrue(!junk.exists());
        main.findViewById(R.id.btn_add).performClick();
        assertEquals(((TextView) main.findViewById(R.id.tv_num)).getText().toString(), "" + Myinfo.getInstance().getIntInfo("poolname"));
        main.findViewById(R.id.tv_exit).performClick();
        next(main, WelcomeActivity.class);
        waitFor("the logout", () -> server.sessionValue("user") == null);
    }

    @Test
    public void aNewAvatarIsCroppedUploadedAndSaved() throws Exception {
        MainActivity main = me("student1");
        main.findViewById(R.id.img_studenthead).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(FileUtil.cachePath, "picked.png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF336699);
        try (FileOutputStream o = new FileOutputStream(picked)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        // the crop app writes its picture where the code reads it
        try (FileOutputStream o = new FileOutputStream(new File(FileUtil.cachePath, "imgcut"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("the photo saved", () -> !student("student1").get("photo").getAsString().isEmpty());
    }

    @Test
    public void passwordIsCheckedAndChanged() throws Exception {
        MainActivity main = me("student1");
        main.findViewById(R.id.ll_setting).performClick();
        UserInfoUpdateActivity pwd = next(main, UserInfoUpdateActivity.class);
        show(pwd);
        type(pwd, "123", "12345", "12345");
        assertEquals("密码必须是6到9位", lastToast());
        type(pwd, "123", "654321", "654320x");
        assertEquals("两次输入密码不一样", lastToast());
        type(pwd, "111111", "654321", "654321");
        waitFor("the refusal", () -> "失败".equals(lastToast()));
        type(pwd, "123456", "654321", "654321");
        waitFor("the change", () -> "成功".equals(lastToast()));
        assertTrue(pwd.isFinishing());
        assertEquals("654321", student("student1").get("password").getAsString());
    }

    private static void type(Activity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.edit_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.edit_repwd)).setText(again);
        a.findViewById(R.id.btn_save).performClick();
    }
}
