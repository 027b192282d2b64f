/*
 * Drives a logged-in user's main screen through Robolectric against the inherited test server and
 * checks where each control leads. Covered are an update offer that downloads and hands off to the
 * installer, and a download broken off by a local socket. Also covered are a QR code read from a
 * generated picture, the reading channel's WebView with its session cookie and share bridge, a
 * recreated activity's tabs, and the dictionary tab. The helpers main and downloaded set up the
 * screen, and downloaded leaves the download service's intent in a field for the test that
 * follows. Asynchronous results are awaited with waitFor before any assertion.
 */
package com.talvatia.online.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvatia.online.classroom.app.MainActivity;
import com.talvatia.online.classroom.app.fragment.NewsFragment;
import com.talvatia.online.classroom.code.CaptureActivity;
import com.valtazo.bean.entity.MySession;
import com.valtazo.update.DownloadUpdateServiceManage;
import com.valtazo.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/** What the main screen leads to: the update check, the QR scan, the reading channel, the dictionary tab. */
public class MainTabsTest extends AppTest {

    /**
     * Logs in with the given user and the password every test here uses, then expects MainActivity
     * to be the activity the login screen starts next.
     */
    private MainActivity main(String user) throws Exception {
        return next(login(user, "123456"), MainActivity.class);
    }

    /**
     * Taps the first view whose text matches, climbing to the nearest ancestor that has a click
     * listener, because the text usually sits in a child of the clickable row; with no match,
     * found.get(0) throws.
     */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** the download service's intent, once {@link #downloaded()} has run it */
    private Intent download;

    /** teacher1 is offered version 218, accepts it, and the download service runs; gives the main screen */
    private MainActivity downloaded() throws Exception {
        // The server's update record now reports versionCode 218, which must be newer than the app
        // for the offer dialog to appear.
        server.update().addProperty("versionCode", 218);
        // Granted before the main screen starts, so the update flow does not stop to ask for
        // storage access.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main("teacher1");
        // The offer comes after an asynchronous update check, so the latest dialog is polled until
        // it exists and is showing.
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本"));
        ((android.app.AlertDialog) offer).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting posts work to the main looper; idling it runs that work so the service start
        // gets recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The app can start other services too, so started services are skipped until one targets
        // DownloadUpdateServiceManage; if the queue runs out first, getNextStartedService gives
        // null and getComponent fails.
        download = shadowOf(app).getNextStartedService();
        while (!DownloadUpdateServiceManage.class.getName().equals(download.getComponent().getClassName()))
            download = shadowOf(app).getNextStartedService();
        // Robolectric records service starts without running them, so the service is built from
        // the captured intent and given one start command (flags 0, start id 1).
        Robolectric.buildService(DownloadUpdateServiceManage.class, download).create().startCommand(0, 1);
        return main;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = downloaded();
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] install = new Intent[1];
        waitFor("the installer", () -> {
            // Each poll drains every started activity and keeps the one whose MIME type is the
            // Android package archive type.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
            return install[0] != null;
        });
        // The APK is handed over as a content URI from a FileProvider with this authority.
        assertEquals("com.talvatia.down.fileProvider", install[0].getData().getAuthority());
        // The "dest" extra of the service intent names the downloaded file, which must hold bytes.
        assertTrue(new File(download.getStringExtra("dest")).length() > 0);
    }

    @Test
    public void aDownloadCutOffMidwayIsReportedAndLeavesNoPartialFile() throws Exception {
        // A one-shot server on a free loopback port with a backlog of one, so only this test's
        // download reaches it.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!request.readLine().isEmpty()) ;
                    // Announces a chunked body whose first chunk is 0x4000 = 16384 bytes, then
                    // sends only 8192 zero bytes and closes, so the body breaks off halfway
                    // through that chunk.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4000\r\n".getBytes());
                    s.getOutputStream().write(new byte[8192]);
                } catch (IOException ignored) {
                }
            }).start();
            // Points the offered update at the cut-off server instead of the normal one.
            server.update().addProperty("url", "http://" + cut.getInetAddress().getHostAddress() + ":" + cut.getLocalPort() + "/cosdraw.apk");
            downloaded();
            waitFor("the failure", () -> "下载失败".equals(lastToast()));
            // The progress dialog from the download is still the latest dialog, and it has been
            // dismissed.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The half-written destination file must be gone, not left truncated.
            assertFalse(new File(download.getStringExtra("dest")).exists());
        }
    }

    /**
     * Builds a 400×400 white PNG, drawing the QR code of text in black pixel by pixel when text is
     * given; the file is "qrtrue.png" or "qrfalse.png", so the blank and coded pictures never
     * overwrite each other.
     */
    private Uri picture(String text) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) if (m.get(x, y)) b.setPixel(x, y, 0xFF000000);
        }
        File f = new File(FileUtil.cachePath, "qr" + (text != null) + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void aScannedCodesAddressIsOpened() throws Exception {
        MainActivity main = main("student1");
        // btn_news leads to the scanner activity.
        main.findViewById(R.id.btn_news).performClick();
        CaptureActivity scan = next(main, CaptureActivity.class);
        show(scan);
        // Picking an image from the gallery instead of the camera starts an ACTION_PICK request.
        scan.findViewById(R.id.tv_pick_image).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A blank picture decodes to nothing and only a toast follows; the scanner stays open.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(null)));
        assertEquals("未识别到二维码", lastToast());
        // A picture holding a URL is decoded, and the scanner finishes with it as its result.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("http://example.org/course?id=7")));
        assertTrue(scan.isFinishing());
        // The scanner's result is passed back to the main screen by hand, as the system would, and
        // the main screen then opens the decoded address with ACTION_VIEW.
        shadowOf(main).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/course?id=7", view.getDataString());
    }

    @Test
    public void theReadingChannelCarriesTheSessionAndShares() throws Exception {
        MainActivity main = main("teacher1");
        main.findViewById(R.id.tv_channel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The channel page is loaded into a WebView placed inside the flyt container.
        WebView web = find(main.findViewById(R.id.flyt), WebView.class);
        String url = server.baseUrl() + "rec_show.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebView's cookie for the page must carry the login session as JSESSIONID, with any
        // semicolons removed from the stored session id.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + MySession.getInstance().getSessionID().replace(";", "")));
        // The object the page's script calls as ShareClient, fetched from the WebView's registered
        // interfaces.
        Object bridge = shadowOf(web).getJavascriptInterface("ShareClient");
        java.lang.reflect.Method js = bridge.getClass().getMethod("share", String.class, String.class, String.class);
        js.setAccessible(true);  // as the page's script reaches it
        // The page is fetched directly from the test server with the same cookie, to read the
        // share links it serves to this session.
        java.net.URLConnection get = new java.net.URL(url).openConnection();
        get.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        String page = new String(get.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        String r7 = server.baseUrl() + "playerecx.html?rsid=r7";
        // The page's share link for resource r7 passes a title, an empty second argument and the
        // player address.
        assertTrue(page.contains("ShareClient.share('有理数讲评.ecx','','" + r7 + "')"));
        js.invoke(bridge, "有理数讲评.ecx", "", r7);  // what the page's share link of r7 calls
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // share starts a chooser, and the real share intent is wrapped inside it as EXTRA_INTENT;
        // its text is the title, a newline and the address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("有理数讲评.ecx\n" + r7, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTurnedScreenKeepsOneCopyOfItsTab() throws Exception {
        MainActivity main = main("student1");
        // A second instance is built with the same intent through a controller so it can be
        // recreated; setup takes it through create, start and resume.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        try {
            // Recreating restores fragments from saved state, so a tab that is also added again on
            // create would show up twice.
            c.recreate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            int news = 0;
            for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f instanceof NewsFragment) news++;
            assertEquals(1, news);
        } finally {
            // The controller's activity is torn down even when the count check fails.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void theDictionaryTabShowsItsPage() throws Exception {
        MainActivity main = main("student1");
        // the button is hidden for students; its tab still holds the dictionary
        main.findViewById(R.id.tv_yun).performClick();
        // The tab switch is posted, so the looper is idled before its content is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(main.findViewById(R.id.flyt)).contains("词典"));
    }
}
