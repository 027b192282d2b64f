package com.talvatia.online.classroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.app.MyApplication;
import com.talvatia.online.classroom.app.UnifiedLoginActivity;
import com.talvatia.online.classroom.app.WelcomeActivity;
import com.talvatia.online.classroom.db.Myinfo;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Runs the app as its host does: the replacement server on this machine, the server-address setting (Myinfo "url")
 * pointing at it, the application started, and the screens opened from the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected StubServer server;
    protected MyApplication app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServerAndApp() throws Exception {
        server = StubServer.start(0, 8000);
        System.setProperty("schools.url", server.schoolListUrl());
        System.setProperty("update.server", "http://127.0.0.1:" + server.port() + "/");
        app = MyApplication.getInstance();
        Myinfo.getInstance().setStringInfo("url", server.baseUrl());
        Myinfo.getInstance().setStringInfo("schoolName", "School");
        // the drawings and the offline folder in this test's own storage: the app's default folder is shared by every run
        CommonUtils.handPath = new File(app.getCacheDir(), "hand").getPath() + "/";
        HandWrittenFilesManger.muli = new File(app.getCacheDir(), "muli").getPath() + "/";
        CommonUtils.offLine = new File(app.getCacheDir(), "offline").getPath() + "/";
        new File(CommonUtils.handPath).mkdirs();
        OffLineUtils.clear();
        // the app's start, now that the setting is there (onCreate is meant to run again on a start)
        app.onCreate();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
    }

    /** Lets the main looper run until the condition holds (network replies arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a screen with the intent the app built, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup().visible();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits for the next screen that this one starts, and opens it. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) throws ClassNotFoundException {
        return open(started(from, expected));
    }

    /** The next intent from one screen that starts the given one (what the system would receive); intents without a component are passed over. */
    protected Intent started(Activity from, Class<?> expected) {
        Intent[] got = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !expected.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            got[0] = i;
            return i != null;
        });
        return got[0];
    }

    /** The launcher screen, then the login screen, the account typed in and the login control pressed. */
    protected Activity login(String user, String password) throws Exception {
        WelcomeActivity welcome = open(new Intent(app, WelcomeActivity.class));
        UnifiedLoginActivity login = next(welcome, UnifiedLoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText(user);
        ((EditText) login.findViewById(R.id.edit_user_pwd)).setText(password);
        login.findViewById(R.id.do_login).performClick();
        return login;
    }

    /** a copy of HomeworkRecord {@code from}, stored as student1's record {@code id}; gives the stored copy */
    protected JsonObject studentsRecord(String from, String id) {
        JsonObject copy = server.store().get("HomeworkRecord", from).deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("userid", "student1");
        server.store().all("HomeworkRecord").add(copy);
        return copy;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** the first view of the given type in the tree of v, or null */
    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                T t = find(((ViewGroup) v).getChildAt(k), type);
                if (t != null) return t;
            }
        return null;
    }

    /** The visible texts of a screen, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Prints the screen (class and visible texts) and saves its picture under target/screens/. */
    protected void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("SCREEN " + a.getClass().getName() + " " + texts(root));
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, a.getClass().getSimpleName() + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
