/*
 * Robolectric tests of the app's shared screens: the confirm, input and choice dialog, the file
 * action menu, the image pager, and the download screen and progress dialog. Most tests start a
 * plain host activity and call the app helper that launches a screen. They then take the intent
 * the host's shadow recorded, open it, tap views, and read the result code, result extras, toasts
 * or started intents. Download tests fetch from the test server, read the download table's state
 * column and grant storage permission before the first tap. Each one leaves the downloaded file
 * removed, so a later run starts from the download button again.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvatia.online.classroom.activities.PopuDialogActivity;
import com.talvatia.online.classroom.app.MyApplication;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Resource;
import com.valtazo.down.DownloadActivity;
import com.valtazo.down.DownloadDialog;
import com.valtazo.down.bean.DownLoadBean;
import com.valtazo.down.util.DataBaseUtil;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The shared screens: the dialog activity, the file menu, the image viewer, opening a file. */
public class ToolsTest extends AppTest {

    /** a screen of the app's to start the shared screens from */
    private Activity host() {
        // setup() takes the activity through create, start and resume, so shared screens can be
        // launched from it and every intent it starts is recorded by its shadow.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Taps the first view whose text contains the given text, climbing to the nearest ancestor
     * with a click listener, since a label is often a plain TextView inside a clickable row; with
     * no matching view, get(0) throws.
     */
    private static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void dialogConfirmsCancelsAndReturnsTheInput() throws Exception {
        Activity host = host();
        AlertDialog.creatDeletDialog(host, 3);
        // The dialog is an activity that the helper only starts, so the test takes the recorded
        // intent and opens it itself; the 3 passed in must come back as the position extra on
        // confirm.
        Intent confirm = shadowOf(host).getNextStartedActivity();
        AlertDialog d = open(confirm);
        show(d);
        assertEquals(Arrays.asList("信息", "确认删除?", "取消", "确定"), texts(d.findViewById(android.R.id.content)));
        d.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals(3, shadowOf(d).getResultIntent().getIntExtra("position", -1));
        // Opening the same intent again gives a new instance, so the cancel path starts with no
        // result set by the earlier confirm.
        d = open(confirm);
        d.findViewById(R.id.btn_cancel).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        // the phone-number input of the personal info screen: digits, at most 11
        d = open(new Intent(app, AlertDialog.class).putExtra("title", "电话").putExtra("editTextShow", true)
                .putExtra("isnum", true).putExtra("putlength", 11).putExtra("cancel", true));
        ((EditText) d.findViewById(R.id.edit)).setText("1391111222233");
        // Thirteen digits were typed but putlength is 11, so only the first 11, 13911112222, come
        // back under edittext.
        d.findViewById(R.id.confirm).performClick();
        assertEquals("13911112222", shadowOf(d).getResultIntent().getStringExtra("edittext"));
    }

    @Test
    public void dialogReturnsTheSingleAndMultipleChoice() throws Exception {
        ArrayList<Id2Name> list = new ArrayList<>(Arrays.asList(new Id2Name("a", "甲"), new Id2Name("b", "乙"), new Id2Name("c", "丙")));
        Bundle radio = new Bundle();
        radio.putSerializable("radio", list);
        AlertDialog d = open(new Intent(app, AlertDialog.class).putExtra("title", "选择").putExtra("radioShow", true).putExtra("radio", radio));
        // With nothing chosen, confirm only shows a toast and the dialog stays open.
        d.findViewById(R.id.confirm).performClick();
        assertEquals("请先选择", lastToast());
        assertFalse(d.isFinishing());
        // Tapping the label selects its row, so confirm returns that entry's id, b.
        click(d, "乙");
        d.findViewById(R.id.confirm).performClick();
        assertEquals("b", shadowOf(d).getResultIntent().getStringExtra("radio"));
        // the teacher's subjects of the personal info screen
        radio.putSerializable("checked", new ArrayList<>(Arrays.asList(true, false, false)));
        d = open(new Intent(app, AlertDialog.class).putExtra("title", "选择学科").putExtra("radio", radio).putExtra("manyShow", true)
                .putExtra("gridcount", 2).putExtra("ismax", true).putExtra("listtype", true));
        assertEquals(View.VISIBLE, d.findViewById(R.id.gridtview).getVisibility());
        show(d);
        // 甲 starts checked from the checked list, so this tap clears it; after 丙 is checked, the
        // adapter extra holds only c.
        click(d, "甲");
        click(d, "丙");
        d.findViewById(R.id.confirm).performClick();
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(d).getResultIntent().getSerializableExtra("adapter");
        assertEquals(1, chosen.size());
        assertEquals("c", ((Id2Name) chosen.get(0)).getId());
    }

    @Test
    public void fileMenuReturnsTheChosenAction() throws Exception {
        Intent menu = new Intent(app, PopuDialogActivity.class);
        PopuDialogActivity m = open(menu);
        show(m);
        assertEquals(Arrays.asList("下载", "重命名", "移动", "删除"), texts(m.findViewById(android.R.id.content)));
        click(m, "重命名");
        // Each menu action finishes with its own result code: 113 for rename here, and 116 below
        // for the cloud disk entry that isshowyunpan adds.
        assertEquals(113, shadowOf(m).getResultCode());
        m = open(new Intent(menu).putExtra("isshowyunpan", true));
        click(m, "加入云盘");
        assertEquals(116, shadowOf(m).getResultCode());
        m = open(menu);
        // A tap on re_view closes the menu with RESULT_CANCELED and no action chosen.
        m.findViewById(R.id.re_view).performClick();
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
    }

    @Test
    public void imageViewerPagesThroughTheServersPictures() throws Exception {
        Activity host = host();
        // Index 1 of the two pictures is opened, so the one-based indicator reads 2/2.
        CommonUtils.imageBrower(host, 1, CommonUtils.getPhotoList(Arrays.asList("upload/logo.png", "upload/r3.png")));
        ImagePagerActivity v = open(shadowOf(host).getNextStartedActivity());
        assertEquals("2/2", ((TextView) v.findViewById(R.id.indicator)).getText().toString());
        // The picture arrives from the server later, so the test waits until the pager's second
        // child holds a drawable.
        waitFor("the picture", () -> {
            ImageView img = (ImageView) ((android.view.ViewGroup) v.findViewById(R.id.pager)).getChildAt(1);
            return img != null && img.getDrawable() != null;
        });
        show(v);
    }

    private Resource resource(String id) {
        // Reads the record the test server stores under this id and maps it with Gson onto the
        // app's Resource bean, so the app gets the same data the server would send.
        return new Gson().fromJson(server.store().get("Resource", id), Resource.class);
    }

    private int downState(String id) {
        Cursor c = MyApplication.getOperationDataBase().getReadableDatabase()
                .rawQuery("select down_state from table_down where down_id = ?", new String[]{id});
        // -1 means there is no row, which is how a dropped download shows up.
        int s = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return s;
    }

    @Test
    public void aFileIsDownloadedPreviewedOpenedAndABrokenOneDropped() throws Exception {
        new File(CommonUtils.downPath, "数轴示意图.png").delete();  // left by an earlier run
        Activity host = host();
        CommonUtils.openFile(host, resource("r3"));
        DownloadActivity d = open(shadowOf(host).getNextStartedActivity());
        TextView btn = d.findViewById(R.id.down_btn);
        // The button label shows the state: 点击下载 with no file, 继续下载 for a paused row, and 用其他应用打开
        // once finished.
        assertEquals("点击下载", btn.getText().toString());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);  // the user allows storage
        btn.performClick();
        waitFor("the download", () -> "用其他应用打开".equals(btn.getText().toString()));
        // A finished download leaves its row in state 4, while the paused rows built below use 3.
        assertEquals(4, downState("r3"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.down_bigimg).getVisibility());
        show(d);
        // Once the download finishes, the same button opens the file with an ACTION_VIEW intent
        // whose type matches the png file.
        btn.performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // a file gone bad is reported and its row dropped, so the next tap downloads again
        assertTrue(fileOf("r3").delete());
        // The row still says finished but the file is gone, so the tap shows the error toast; the
        // row removal is awaited because it may land after the toast.
        btn.performClick();
        assertEquals("文件出错，请重新下载", lastToast());
        waitFor("the row dropped", () -> downState("r3") == -1);
        assertEquals("点击下载", btn.getText().toString());
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        Activity host = host();
        // paused() leaves a state-3 row and 40 bytes on disk, so the screen offers 继续下载 instead of
        // a fresh download.
        CommonUtils.openFile(host, paused("r3", "upload/r3.png"));
        DownloadActivity d = open(shadowOf(host).getNextStartedActivity());
        TextView btn = d.findViewById(R.id.down_btn);
        assertEquals("继续下载", btn.getText().toString());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        btn.performClick();
        waitFor("the download", () -> "用其他应用打开".equals(btn.getText().toString()));
        // The file must end up byte for byte equal to the server's upload, the 40 kept bytes
        // included.
        assertTrue(Arrays.equals(upload("upload/r3.png"), java.nio.file.Files.readAllBytes(fileOf("r3").toPath())));
        // the next tap opens the finished file
        btn.performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        // The null check turns a missing intent into an assertion failure instead of a
        // NullPointerException.
        assertEquals(Intent.ACTION_VIEW, view == null ? null : view.getAction());
        assertTrue(fileOf("r3").delete());
    }

    @Test
    public void theProgressDialogDownloadsAndOpens() throws Exception {
        new File(CommonUtils.downPath, "有理数知识点.txt").delete();  // left by an earlier run
        Activity host = host();
        // The dialog shows at once and runs the download itself; the test then waits for its 下载完成
        // toast.
        new DownloadDialog(host, resource("r2"), true).start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the download", () -> "下载完成".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, downState("r2"));
        // After finishing, the host starts ACTION_VIEW with text/plain for the txt file.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(fileOf("r2").delete());
    }

    /** a download left paused: its row in state 3 and its first bytes on disk */
    private Resource paused(String id, String upload) throws Exception {
        byte[] whole = upload(upload);
        Resource r = resource(id);
        DownLoadBean b = new DownLoadBean();
        b.id = r.getId();
        b.name = r.getName();
        b.suffix = r.getSuffix();
        b.size = r.getSize();
        b.url = CommonUtils.getDownloadUrl(r);
        // State 3 is what the download screen shows as 继续下载, as the paused-download test checks.
        b.downloadState = 3;
        DataBaseUtil.insertDown(b);
        // FileOutputStream without append replaces any file left by an earlier run, so exactly the
        // first 40 bytes are on disk; an upload shorter than 40 bytes makes write throw.
        try (FileOutputStream o = new FileOutputStream(b.getPath())) {
            o.write(whole, 0, 40);
        }
        return r;
    }

    @Test
    public void theProgressDialogFinishesAPausedDownloadAndOpens() throws Exception {
        Activity host = host();
        // This uses the same kind of paused row as the download screen test, but here the dialog
        // must finish the download and open the file.
        new DownloadDialog(host, paused("r2", "upload/r2.txt"), true).start();
        waitFor("the download", () -> "下载完成".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        assertTrue(fileOf("r2").delete());
    }

    /** the bytes the server holds for an upload */
    private byte[] upload(String upload) throws Exception {
        // Fetches straight from the test server, not through the app, to give the reference bytes
        // the downloaded file is compared with.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + upload).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File fileOf(String id) {
        // The path comes from the app's own download row for this id, so it names where the app
        // wrote the file.
        return new File(DataBaseUtil.getDownLoadById(id).getPath());
    }
}
