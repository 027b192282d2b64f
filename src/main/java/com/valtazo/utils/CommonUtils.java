package com.valtazo.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.WebViewActivity;
import com.valtazo.bean.entity.DayiResource;
import com.valtazo.bean.entity.ItemInfo;
import com.valtazo.bean.entity.MultipleEntity;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetOpenNotificationEvent;
import com.valtazo.down.DownloadActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.paint.util.ViewUtil;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.utils.constants.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 公共工具：文件夹、地址拼接、文件打开与分享、时间、尺寸换算、图片处理等
 */
public class CommonUtils {

    /** 应用根目录、下载、手写、拍照、离线作业目录（都在 FileUtil.rootPath 即 SD卡/渊博作业/ 下） */
    public static String rootPath = FileUtil.rootPath;
    public static String downPath = FileUtil.downPath;
    public static String handPath = FileUtil.handPath;
    public static String cameraPath = rootPath + "camera/";
    /** Each user's offline database lives in offLine + userId + "/". */
    public static String offLine = rootPath + "offline/";
    /** MyApplication creates all of these at start. */
    public static String[] file_pahts = new String[]{FileUtil.cachePath, FileUtil.imagPath,
            FileUtil.rootTempPath, downPath, handPath, cameraPath};

    /** 可以上传的文件后缀（小写） */
    public static final Set<String> FileSet = new HashSet<String>(Arrays.asList(
            "rar", "zip", "html", "htm", "pdf", "ppt", "pptx", "doc", "docx", "xls", "xlsx",
            "fla", "flv", "psd", "swf", "rm", "rmvb", "wmv", "wmv9", "avi", "3gp", "mov", "mpeg",
            "mpg", "asf", "asx", "mp4", "mp3", "wav", "ecw", "ecx", "jpg", "gif", "png", "txt"));

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String FILE_PROVIDER = "com.talvatia.down.fileProvider";
    /** Request code the crop screen returns with; callers handle it as 3. */
    private static final int CUT_REQUEST = 3;

    private static boolean isExit = false;

    // ------------------------------------------------------------------ 地址

    /**
     * Server-relative path (e.g. "upload/a.jpg" or "/upload/a.jpg") to a full URL under
     * Constants.img_url; a full http(s) URL is returned as it is, null stays null.
     */
    public static String loadimg(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return Constants.img_url + path;
    }

    public static String getImgPath(String path) {
        return loadimg(path);
    }

    /**
     * The resource's own thumbnail when it has one, else the icon of its file type.
     */
    public static String getImgPath(Resource resource) {
        if (!TextUtils.isEmpty(resource.getImgpath())) {
            return loadimg(resource.getImgpath());
        }
        return NetUtil.getImgPath(resource);
    }

    public static String getDownloadUrl(Resource resource) {
        return Constants.img_url + "/web/download.action?rsid=" + resource.getId();
    }

    /**
     * The player page for video, ecw and ecx files, the download address for the others.
     */
    public static String getShareUrl(Resource resource) {
        String player = isVideo(resource.getSuffix() == null ? "" : resource.getSuffix());
        if (player.length() > 0) {
            return Constants.img_url + "/web/" + player + resource.getId();
        }
        return getDownloadUrl(resource);
    }

    public static void syncCookie(String url, String cookie, Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }

    // ------------------------------------------------------------------ 资源

    public static int fileType(String suffix) {
        return NetUtil.fileType(suffix);
    }

    public static String getResourceName(Resource resource) {
        return NetUtil.getResourceName(resource);
    }

    /** Player page prefix for video, ecw and ecx, "" for the rest (see NetUtil.isVideo). */
    public static String isVideo(String suffix) {
        return NetUtil.isVideo(suffix);
    }

    /** Video formats only (those NetUtil.isVideo plays as mp4), not ecw/ecx. */
    public static boolean ISVideo(String suffix) {
        return "playermp4.html?rsid=".equals(NetUtil.isVideo(suffix));
    }

    public static boolean isVIDEO(String suffix) {
        return NetUtil.isVIDEO(suffix);
    }

    public static boolean isJPEG(String suffix) {
        return NetUtil.isJPEG(suffix);
    }

    /** Video, ecw/ecx, image and sound files. */
    public static boolean isSupportMedia(String suffix) {
        String s = suffix.toLowerCase();
        return isVIDEO(s) || isJPEG(s) || "mp3".equals(s) || "wav".equals(s);
    }

    /** ecw/ecx covers get the player overlay of ViedoImageView. */
    public static void isEcwOrEcx(ViedoImageView img, Resource resource) {
        String suffix = resource.getSuffix();
        img.setStatus("ecw".equalsIgnoreCase(suffix) || "ecx".equalsIgnoreCase(suffix));
    }

    /**
     * Conversion state of a video/ecw/ecx file on the server: 0 waiting, 1 converting, 2 done,
     * 3 failed. Other files have no conversion and get "".
     */
    public static String getConvertstatus(Resource resource) {
        if (resource.getSuffix() == null || !isVIDEO(resource.getSuffix())) {
            return "";
        }
        switch (resource.getConvertstatus()) {
            case 0:
                return "等待转换";
            case 1:
                return "转换中";
            case 2:
                return "转换成功";
            default:
                return "转换失败";
        }
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static void openFile(Context context, Resource resource) {
        openFile(context, resource, "");
    }

    /**
     * Video, ecw and ecx play in WebViewActivity (a bare link, a resource without id, is opened as
     * it is); every other file goes to DownloadActivity, which downloads it and opens it with
     * another app. type "dayi" marks a Q&A attachment for the player page.
     */
    public static void openFile(Context context, Resource resource, String type) {
        if (resource == null) {
            ToastUtil.showMessage(context, "文件不存在");
            return;
        }
        String player = isVideo(resource.getSuffix() == null ? "" : resource.getSuffix());
        if (player.length() > 0) {
            String url;
            if (TextUtils.isEmpty(resource.getId())) {
                url = loadimg(resource.getPath());
            } else {
                url = Constants.img_url + "/web/" + player + resource.getId();
                if ("dayi".equals(type)) {
                    url += "&type=dayi";
                }
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, DownloadActivity.class);
            intent.putExtra("resource", resource);
            context.startActivity(intent);
        }
    }

    /**
     * 答疑图片的 id 列表
     */
    public static List<DayiResource> getImgList(List<Resource> list) {
        List<DayiResource> imglist = new ArrayList<DayiResource>();
        if (list != null) {
            for (Resource resource : list) {
                DayiResource dr = new DayiResource();
                dr.setId(resource.getId());
                imglist.add(dr);
            }
        }
        return imglist;
    }

    /** Paths to full URLs, for the image pager. */
    public static ArrayList<String> getPhotoList(List<String> paths) {
        ArrayList<String> urls = new ArrayList<String>();
        for (String path : paths) {
            urls.add(loadimg(path));
        }
        return urls;
    }

    public static void imageBrower(Activity context, int position, ArrayList<String> urls) {
        Util.imageBrower(context, position, urls);
    }

    // ------------------------------------------------------------------ 分享

    public static void doShareAction(ItemInfo info, Activity activity) {
        shareText(activity, info.showname, info.showname + "\n" + info.url, "分享到");
    }

    /** Shares the chosen files (folders cannot be shared) as one text of names and links. */
    public static void share(ArrayList<Resource> rss, Activity activity) {
        if (rss == null || rss.size() == 0) {
            ToastUtil.showMessage(activity, "请选择分享文件");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Resource rs : rss) {
            if (rs.getType() == 0) {
                ToastUtil.showMessage(activity, "文件夹不能分享，请选择文件");
                return;
            }
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(getResourceName(rs)).append("\n").append(getShareUrl(rs));
        }
        shareText(activity, getResourceName(rss.get(0)), sb.toString(), "分享到");
    }

    /** Shares what the server sent for opening a course or a weike (title, site, link). */
    public static void doNotificationAction(GetOpenNotificationEvent event, Activity activity) {
        if (!TextUtils.isEmpty(event.getText())) {
            ToastUtil.showMessage(activity, event.getText());
        }
        shareText(activity, event.getTitle(), event.getTitle() + "\n" + event.getURL(), event.getSite());
    }

    private static void shareText(Activity activity, String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    // ------------------------------------------------------------------ 分页

    /**
     * True while the requested page is before the last one the reply's data.page reports. Data
     * without "page" throws a NullPointerException.
     */
    public static boolean isNextPage(Page page, JsonObject data) {
        JsonObject pagejo = data.getAsJsonObject("page");
        int pageCount = pagejo.get("pageCount").getAsInt();
        return page.getCurPage() < pageCount;
    }

    /** Shows the loading footer while there is a next page, "暂无更多" otherwise. */
    public static void noMoreItem(Context context, BaseRefreshAdapter adapter, boolean nextPage) {
        adapter.isShowFooter(nextPage);
        adapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ 时间

    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format).parse(date.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /**
     * True while now is before the given deadline ("yyyy-MM-dd HH:mm:ss"); no deadline counts as
     * not passed.
     */
    public static boolean String2Data(String date) {
        Date d = parseDate(date);
        return d == null || System.currentTimeMillis() < d.getTime();
    }

    /** The date as milliseconds, 0 when it cannot be read. */
    public static long StringNow2Data(String date) {
        Date d = parseDate(date);
        return d == null ? 0 : d.getTime();
    }

    /** "yyyy-MM-dd HH:mm:ss" shown without seconds; text that is no date is returned as it is. */
    public static String Time(String date) {
        Date d = parseDate(date);
        return d == null ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    public static String getTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** True when the deadline is not after the push time. */
    public static boolean compareData(String pushTime, String deadline) {
        return StringNow2Data(deadline) <= StringNow2Data(pushTime);
    }

    // ------------------------------------------------------------------ 屏幕与尺寸

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The number a dimen resource is written with (e.g. 40 for "40dp"). */
    public static float getXmlDef(Context context, int id) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return TypedValue.complexToFloat(value.data);
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True in landscape. */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLayout(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /** An image shown beside text: its own size in dp, at most half the screen wide. */
    public static void setTextAndImg(Context context, ImageView iv, Bitmap bitmap) {
        int width = dip2px(context, bitmap.getWidth());
        int maxWidth = getScreenWidth() / 2;
        if (width > maxWidth) {
            width = maxWidth;
        }
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = width;
        params.height = width * bitmap.getHeight() / bitmap.getWidth();
        iv.setLayoutParams(params);
    }

    /** An image shown alone, across the row. */
    public static void setSingleImg(Context context, ImageView iv, Bitmap bitmap) {
        ViewUtil.setSingleImg(context, iv, bitmap);
    }

    // ------------------------------------------------------------------ 界面

    public static void closeInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setClickable(View view, boolean clickable) {
        view.setEnabled(clickable);
        view.setClickable(clickable);
    }

    /** The first Back only warns; a second one within 2 s finishes the activity. */
    public static void exitBy2Click(Activity activity) {
        if (!isExit) {
            isExit = true;
            ToastUtil.showMessage(activity, "再按一次退出程序");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            isExit = false;
            activity.finish();
        }
    }

    // ------------------------------------------------------------------ 文本

    public static boolean isSelf(String userid) {
        return MySession.getInstance().getUserID().equals(userid);
    }

    public static boolean isHtmlContent(String content) {
        return content != null && content.matches("(?s).*<[a-zA-Z/][^>]*>.*");
    }

    /** HTML to its plain text. */
    public static String getHtml(String html) {
        return Html.fromHtml(html).toString().trim();
    }

    /** A choice answer with its letters in order, e.g. "ca" gives "ac". */
    public static String sort(String answer) {
        char[] chars = answer.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** Letters (a, b, c ...) of the checked choices, comma-joined ("a,c"). */
    public static String getIds(List<MultipleEntity> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked) {
                sb.append(sb.length() > 0 ? "," : "").append((char) ('a' + i));
            }
        }
        return sb.toString();
    }

    /** The difficulty's name; without one, the name at its value in R.array.diffs. */
    public static String getDiffName(Question question) {
        if (question.getDiff() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(question.getDiff().getName())) {
            return question.getDiff().getName();
        }
        String[] diffs = Constants.applicationContext.getResources().getStringArray(R.array.diffs);
        int value = question.getDiff().getValue();
        return value >= 0 && value < diffs.length ? diffs[value] : "";
    }

    /** A worked step (attachment or text) exists. */
    public static boolean hasQuestionStep(Question question) {
        return question.getStep() != null || !TextUtils.isEmpty(question.getStepjiexi());
    }

    /**
     * Short keys (page numbers) in numeric order before the longer names, each group in text
     * order.
     */
    public static Set<String> sortByValue(Set<String> set) {
        Set<String> sorted = new TreeSet<String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.length() != rhs.length()) {
                    return lhs.length() - rhs.length();
                }
                return lhs.compareTo(rhs);
            }
        });
        sorted.addAll(set);
        return sorted;
    }

    // ------------------------------------------------------------------ 文件与图片

    public static boolean creatFile(String path) {
        return FileUtil.creatFile(path);
    }

    public static String encodeBase64File(File file) throws IOException {
        return FileUtil.encodeBase64File(file);
    }

    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Re-decodes the image at the largest power-of-two reduction that still covers height x width.
     */
    public static Bitmap comp(Bitmap image, int height, int width) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
    }

    /** File path of an image picked from the media store. */
    public static String getoriginalString(Uri uri, Activity activity) {
        String path = getDataColumn(activity, uri, null, null);
        return path != null ? path : uri.getPath();
    }

    /** File path behind a picker result (document, content or file uri). */
    public static String getImageAbsolutePath(Activity context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                long id;
                try {
                    id = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The crop screen writes to FileUtil's imgcut file. */
    private static Intent cutIntent(Context context, Uri uri, boolean square) {
        File out = new File(FileUtil.cachePath + "imgcut");
        Uri outUri = FileUtil.imageUri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outUri = FileProvider.getUriForFile(context, FILE_PROVIDER, out);
            intent.setClipData(ClipData.newRawUri("", outUri));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /** Crops a picked picture freely; the result comes back with request code 3. */
    public static void imageCut(Uri uri, Activity activity) {
        FileUtil.creatFile(FileUtil.cachePath);
        activity.startActivityForResult(cutIntent(activity, uri, false), CUT_REQUEST);
    }

    /** Crops a picked head photo square; the result comes back with request code 3. */
    public static void imageCut(Uri uri, Fragment fragment) {
        FileUtil.creatFile(FileUtil.cachePath);
        fragment.startActivityForResult(cutIntent(fragment.getActivity(), uri, true), CUT_REQUEST);
    }

    /** Uploads the cropped picture; a GetImgPathEvent of this type follows. */
    public static void displayImage(Activity activity, int type) {
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.cachePath + "imgcut");
        if (bitmap != null) {
            ApiClient.getYuanbijiImg(activity, bitmap, type);
        }
    }

    /** Uploads the cropped head photo as a clipped image; a GetImgPathEvent of this type follows. */
    public static void displayHeadImage(Activity activity, int type) {
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.cachePath + "imgcut");
        if (bitmap != null) {
            ApiClient.getYuanbijiImg(activity, bitmap, type, "head");
        }
    }
}
