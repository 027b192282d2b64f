package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtazo.offline.Constant;
import com.valtazo.offline.dao.RecordStateDao;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.homework.Homeworkfty;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

/** A download for offline correction when the network goes (the host's connectivity broadcast). */
public class OfflineNetworkTest extends TeacherCourseTest {
    private final OfflineHomeworkTest offline = new OfflineHomeworkTest();

    @After
    public void networkBack() {
        server.network(null);
    }

    /** the host's network now: a connected one of the type, or none (-1); the change broadcast */
    void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    int recordState() {
        return new RecordStateDao().findRecordStateById("hwr1").downstate;
    }

    View button(Homeworkfty a) {
        return offline.list(a).findViewWithTag("hw1" + Constant.TYPE_DOWN + "Btn");
    }

    /** hw1 made ready offline on wifi, its students' download started and the image asked for, held by the server */
    Homeworkfty downloading() throws Exception {
        OfflineHomeworkTest.startServices(app);
        network(ConnectivityManager.TYPE_WIFI);
        Homeworkfty a = tile(course(), 0, Homeworkfty.class);
        waitFor("the homework list", () -> find(offline.list(a), "离线下载") != null);
        find(offline.list(a), "离线下载").performClick();
        waitFor("the homework ready offline", () -> OffLineUtils.getInstance().isReadyById("hw1") && button(a) != null);
        server.network("hold");
        button(a).performClick();
        waitFor("the student's image asked for", () -> server.held() == 1);
        return a;
    }

    /** the network goes mid-download: the student's image does not come and the record is paused, the button only
     *  asks for the network; back on wifi nothing goes on by itself, the homework's button pauses it, then downloads the rest */
    @Test
    public void theDownloadPausesWhenTheNetworkGoes() throws Exception {
        Homeworkfty a = downloading();
        network(-1);
        server.network("drop");
        waitFor("the pause", () -> recordState() == State.STATE_PAUSED);
        File img = new File(ResourceUtil.getCurrentHomeworkPath("hw1"), "r3.png");
        assertFalse(img.exists());
        button(a).performClick();
        assertEquals("请检查您的网络链接是否正常", lastToast());

        server.network(null);
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("暂停", ((TextView) button(a)).getText().toString());
        button(a).performClick();
        waitFor("the homework paused", () -> "下载".equals(((TextView) button(a)).getText().toString()));
        button(a).performClick();
        waitFor("the student's image", img::exists);
        waitFor("the download shown", () -> texts(offline.list(a)).contains("已下载"));
        assertEquals(State.STATE_DOWNLOADED, recordState());
        show(a);
    }

    /** wifi gives way to mobile data mid-download: the download stops, a notice says so, and its button dismisses it */
    @Test
    public void losingWifiStopsTheDownloadWithANotice() throws Exception {
        downloading();
        network(ConnectivityManager.TYPE_MOBILE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("wifi已断开", n.extras.getString(Notification.EXTRA_TITLE));
        server.network("drop");
        waitFor("the pause", () -> recordState() == State.STATE_PAUSED);

        View notice = n.contentView.apply(app, null);
        assertEquals(Arrays.asList("wifi已断开", "知道了"), texts(notice));
        notice.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
