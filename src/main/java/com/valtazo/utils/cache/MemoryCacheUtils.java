/*
 * Holds recently used bitmaps in an LRU cache keyed by the MD5 of their URL, capped at one eighth
 * of the VM's maximum heap in bytes.
 */
package com.valtazo.utils.cache;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.valtazo.utils.HashUtils;

/**
 * 内存缓存的工具类
 */
public class MemoryCacheUtils {

    private LruCache<String,Bitmap> mMemoryCache;

    public MemoryCacheUtils() {
        //Runtime.getRuntime().maxMemory()获取虚拟机的运行内存
        Long maxMemory=Runtime.getRuntime().maxMemory()/8;
        mMemoryCache=new LruCache<String,Bitmap>(maxMemory.intValue()){
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap value) {
                //以字节计算图片大小
                return value.getByteCount();
            }
        };
    }

    /**
     * 从内存中获取缓存的图片
     * @param url
     * @return  url的Bitmap对象
     */
    public Bitmap getBitmapFromMemory(String url){
        String hash=HashUtils.md5(url);
        // An empty hash is treated as a cache miss.
        if (TextUtils.isEmpty(hash)){
            return null;
        }
        return mMemoryCache.get(hash);
    }

    /**
     * 将图片保存在内存中
     * @param url
     * @param bitmap
     */
    public void setBitmapToMemory(String url,Bitmap bitmap){
        String hash=HashUtils.md5(url);
        if (TextUtils.isEmpty(hash)){
            return;
        }

        // A put replaces any entry under the same hash, and the least recently used bitmaps are
        // evicted when the total goes over the budget.
        mMemoryCache.put(hash,bitmap);
    }

}
