/*
 * Runs a teacher's downloaded homework through its offline records screen, under Robolectric. The
 * homework list is reached through a shared OfflineHomeworkTest instance. The flow answers the
 * download prompt's result by hand and waits until OffLineUtils reports "hw1" ready. It then opens
 * the records activity and reads its list once per tab. Last, it swaps the active network type to
 * show that a student's files are fetched on wifi and not on mobile data.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.valtazo.offline.OffLineRecordActivity;
import com.valtazo.offline.homework.Homeworkfty;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

/** The offline records of a downloaded homework, by tab: all, not submitted, downloading, downloaded. */
public class OfflineRecordsTest extends TeacherCourseTest {
    /**
     * Kept only for its list lookup. This class calls nothing else on it.
     */
    private final OfflineHomeworkTest offline = new OfflineHomeworkTest();

    View list(Homeworkfty a) {
        return offline.list(a);
    }

    @Test
    public void recordsByTabAndDownloadOnWifi() throws Exception {
        // The offline services are started on the test app before the homework tile opens, ahead
        // of the download click further on.
        OfflineHomeworkTest.startServices(app);
        Homeworkfty a = tile(course(), 0, Homeworkfty.class);
        waitFor("the homework list", () -> find(list(a), "离线下载") != null);
        find(list(a), "离线下载").performClick();
        // The click only records an activity started for a result. The test hands back RESULT_OK
        // with no data, as if the prompt had been confirmed.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Both the store's ready flag and the redrawn "离线记录" row are awaited. Checking only one
        // could click before the row exists.
        waitFor("the homework ready offline", () -> OffLineUtils.getInstance().isReadyById("hw1") && texts(list(a)).contains("离线记录"));
        find(list(a), "离线记录").performClick();
        OffLineRecordActivity r = next(a, OffLineRecordActivity.class);
        View lv = r.findViewById(R.id.lv);
        // The all tab holds both students: student1 with three texts, and student2 with a pending
        // status, a 0/1 count and a download button.
        assertEquals(Arrays.asList("李明", "student1", "未交", "张华", "student2", "待下载", "0/1", "下载"), texts(lv));
        tab(r, R.id.tv_weitijiao);
        assertEquals(Arrays.asList("李明", "student1", "未交"), texts(lv));
        tab(r, R.id.tv_downloading);
        show(r);
        assertEquals(Arrays.asList("张华", "student2", "待下载", "0/1", "下载"), texts(lv));

        // the student's files come down on wifi only
        network(ConnectivityManager.TYPE_MOBILE);
        find(lv, "下载").performClick();
        File img = new File(ResourceUtil.getCurrentHomeworkPath("hw1"), "r3.png");
        Thread.sleep(500);
        assertFalse(img.exists());
        network(ConnectivityManager.TYPE_WIFI);
        find(lv, "下载").performClick();
        waitFor("the student's image", img::exists);
        waitFor("the download shown", () -> texts(lv).contains("已下载"));
        tab(r, R.id.tv_downloaded);
        assertEquals(Arrays.asList("张华", "student2", "已下载"), texts(lv));
    }

    /**
     * Clicks a tab, then idles the main looper so the list is refiltered before its texts are
     * read.
     */
    void tab(OffLineRecordActivity r, int id) {
        r.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the shadow ConnectivityManager's active network with a connected one of the given
     * type (subtype 0, available).
     */
    void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
