/*
 * Returns a bitmap for an image url by trying a memory cache first, then a local cache, then the
 * network, through one lazily created shared instance. A local hit is copied into memory, so the
 * next call for that url stops at the first step. The network helper is constructed with both
 * caches.
 */
package com.valtazo.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.valtazo.utils.cache.LocalCacheUtils;
import com.valtazo.utils.cache.MemoryCacheUtils;
import com.valtazo.utils.cache.NetCacheUtils;

public class HttpImageLoader {
	
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile HttpImageLoader mInstance = null;
	private MemoryCacheUtils mMemoryCacheUtils;
	private LocalCacheUtils mLocalCacheUtils;
	private NetCacheUtils mNetCacheUtils;
	
	private HttpImageLoader(){
		mMemoryCacheUtils = new MemoryCacheUtils();
		mLocalCacheUtils = new LocalCacheUtils();
		mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
	}
	
	public static HttpImageLoader getInstance(){
		if(mInstance == null){
			synchronized (HttpImageLoader.class) {
				if(mInstance == null){
					mInstance = new HttpImageLoader();
				}
			}
		}
		return mInstance;
	}
	
	public Bitmap loadBitmap(String imgurl){
		Bitmap bitmap = null;
		
		// A null or empty url returns null without touching any cache.
		if(TextUtils.isEmpty(imgurl)){
			return null;
		}
		
		Log.d(getClass().getName(), "try to load image from memory...");
		
		bitmap = mMemoryCacheUtils.getBitmapFromMemory(imgurl);
		
		if(bitmap == null){
			Log.d(getClass().getName(), "try to load image from local...");
			
			bitmap = mLocalCacheUtils.getBitmapFromLocal(imgurl);
			
			if(bitmap != null){
				// bitmap is in local
				// save it in memory
				mMemoryCacheUtils.setBitmapToMemory(imgurl, bitmap);
			}else{
				Log.d(getClass().getName(), "try to load image from network...");
				// This method returns the network result as is and stores nothing for it itself.
				bitmap = mNetCacheUtils.getBitmapFromNet(imgurl);
				
			}
		}
		
		return bitmap;
	}
	
}
