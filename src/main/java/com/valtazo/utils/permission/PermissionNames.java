/*
 * Maps Android permission strings to display names through a static map that is built on first
 * use. getName returns null for any permission other than the two registered entries.
 */
package com.valtazo.utils.permission;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限名称对照工具类
 */

public class PermissionNames {


    private static Map<String, String> nameMap;

    private static Map<String, String> getNames() {
        if (nameMap == null) {
            nameMap = new HashMap();
            nameMap.put(Manifest.permission.CAMERA, "照相机");
            nameMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
        }

        return nameMap;
    }


    public static String getName(String key) {
        getNames();
        return nameMap.get(key);
    }

}
