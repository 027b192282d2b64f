/*
 * Keeps a disk cache of bitmaps under the app's external "ImgCache" directory, naming each file by
 * the MD5 of its URL. getCachePath resolves the directory lazily into a static field that every
 * instance shares. A missing path or empty hash makes reads return null and makes writes do
 * nothing. Exceptions are printed and swallowed.
 */
package com.valtazo.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.valtazo.utils.HashUtils;
import com.talvatia.online.classroom.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LocalCacheUtils {

    /**
     * A null value means the path is not yet resolved or not usable, and because of the isEmpty
     * check, resolution is tried again on every call until it succeeds.
     */
    private static String CACHE_PATH;

    private String getCachePath() {
        if (TextUtils.isEmpty(CACHE_PATH)){
            try {
                // 获取外部存储的状态，如果mounted，就是可读写的，然后直接返回相应的路径
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = MyApplication.getInstance().getExternalFilesDir("ImgCache");
                    if (file!=null) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        CACHE_PATH = file.getAbsolutePath();
                    }else
                        CACHE_PATH =null;
                } else
                    CACHE_PATH =null;// 外部存储不可用，不做缓存
            }catch (Exception e)
            {
                e.printStackTrace();
                CACHE_PATH =null;
            }
        }
        return CACHE_PATH;
    }

    /**
     * 从本地获取缓存图片
     *
     * @param url
     * @return bitmap    url的Bitmap对象
     */
    public Bitmap getBitmapFromLocal(String url) {
        Bitmap bitmap = null;
        try {
            // The file name is the URL's MD5, so the same URL always maps to the same file.
            String fileName = HashUtils.md5(url);
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            String cachePath = getCachePath();
            if (TextUtils.isEmpty(cachePath)) {
                return null;
            }
            File file = new File(cachePath, fileName);
            // A missing file is a cache miss and returns null; decodeStream can also return null
            // for a file it cannot decode.
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(fis);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将图片保存到本地缓存目录下
     *
     * @param url
     */
    public void setBitmapToLocal(String url, Bitmap bitmap) {
        try {
            String fileName = HashUtils.md5(url);
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            String cachePath = getCachePath();
            if (TextUtils.isEmpty(cachePath)) {
                return;
            }
            File file = new File(cachePath, fileName);
            // The parent is the cache directory itself, so it is recreated if it was deleted after
            // the path was cached.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect. An existing file for
                // the same URL is overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
