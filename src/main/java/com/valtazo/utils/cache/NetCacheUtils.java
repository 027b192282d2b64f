/*
 * Downloads an image with an HTTP GET under 10-second connect and read timeouts and decodes it.
 * When decoding succeeds, the bitmap is stored in both the local and the memory cache passed to
 * the constructor and then returned.
 */
package com.valtazo.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络获取图片，取到后存入本地和内存缓存。Blocking: call it off the main thread.
 */
public class NetCacheUtils {

    private LocalCacheUtils mLocalCacheUtils;
    private MemoryCacheUtils mMemoryCacheUtils;

    public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils) {
        mLocalCacheUtils = localCacheUtils;
        mMemoryCacheUtils = memoryCacheUtils;
    }

    /**
     * Null when the download fails or the reply is no picture.
     */
    public Bitmap getBitmapFromNet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // Any status other than 200 skips decoding and ends in the null return below.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // decodeStream gives null when the bytes are not a picture; then neither cache is
                // touched and that null is returned.
                if (bitmap != null) {
                    mLocalCacheUtils.setBitmapToLocal(url, bitmap);
                    mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
                }
                return bitmap;
            }
        } catch (Exception e) {
            // A malformed URL, a timeout or an I/O failure is logged and swallowed, so the caller
            // just sees null.
            e.printStackTrace();
        } finally {
            // Runs on every path, exceptions included, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
