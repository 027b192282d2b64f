/*
 * Holds a lazily created shared instance with a map of permission values, and builds the
 * placeholder view shown when access is denied.
 */
package com.valtazo.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.SysConfig;

import java.util.HashMap;
import java.util.Map;

public class SysConfigManager {
	
	private static SysConfigManager instance;
	//权限控制
	public Map<String, Integer> sysConfigMap = new HashMap<String, Integer>();
	/**
	 * @return the instance
	 */
	public static SysConfigManager getInstance() {
		if (instance == null) {
			instance = new SysConfigManager();
		}
		return instance;
	}
	
	public void initSysConfig(SysConfig sysConfig){
	}

	public boolean isPermission(final Class key, Context context){
		//TODO 校验权限，Class 获得注解处理
			return true;
	}
	/**
	 * Returns a new TextView that fills a FrameLayout parent and shows the low-permission message
	 * centred; the caller must attach it.
	 */
	public static TextView showText(Context context){
		TextView tv=new TextView(context);
		tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		tv.setText("您当前权限不够");
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

}
