/*
 * Checks runtime permissions and, when any is missing, asks the system for them, then turns the
 * outcome into follow-up work keyed by request code. Callers first call needPermission. When it
 * returns false, a system prompt is showing, and the Activity or Fragment must pass its
 * onRequestPermissionsResult on to this class. A granted result with request code 2 creates the
 * directories listed in FileUtil.file_pahts. A denied result shows a dialog that links to this
 * app's system settings page, labelled through PermissionNames. The Fragment overloads delegate to
 * the host Activity.
 */
package com.valtazo.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.valtazo.utils.FileUtil;
import com.talvatia.online.classroom.R;

import java.io.File;
import java.lang.reflect.Method;

public class PermissionUtil {

    /**
     * 授权
     *
     * @param context    当前Fragment
     * @param reqPermCdoe 请求码
     * @param permission  一个或多个需要授权的权限
     * @return 是否需要授权（true：已经授权 false:没有授权）
     */
    public static boolean needPermission(Fragment context, int reqPermCdoe,
                                         String... permission) {
        // Delegates to the Activity overload using the Fragment's host; getActivity returns null
        // while the Fragment is not attached.
        return needPermission(context.getActivity(), reqPermCdoe, permission);
    }


    /**
     * 授权
     *
     * @return 是否需要授权（true：已经授权 false:没有授权）
     */
    public static boolean needCameraPermission(Activity context) {
        // The camera is checked first with request code 3. Because of &&, storage is only checked
        // or requested once the camera is already granted. So a call that prompts for the camera
        // returns false without asking for storage in the same pass.
        return needPermission(context, 3, Manifest.permission.CAMERA) && needPermission(context, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 授权
     *
     * @param context 当前Activity
     * @return 是否需要授权（true：已经授权 false:没有授权）
     */
    public static boolean needSDPermission(Activity context) {


        // Code 2 is the one executeSuccessResult reacts to, so a grant here, either immediate or
        // later through onRequestPermissionsResult, creates the app directories.
        return needPermission(context, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 授权
     *
     * @param context 当前Activity
     * @return 是否需要授权（true：已经授权 false:没有授权）
     */
    public static boolean hasSDPermission(Activity context) {


        // Only checks the state; unlike needSDPermission it never shows a prompt and never creates
        // directories.
        return hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 授权
     *
     * @param context    当前Activity
     * @param reqPermCdoe 请求码
     * @param permission  一个或多个需要授权的权限
     * @return 是否需要授权（true：已经授权 false:没有授权）
     */
    public static boolean needPermission(Activity context, int reqPermCdoe,
                                         String... permission) {
        //是否需要授权（API23以后才需要授权）
        boolean isNeedPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking and without running the success callback.
        if (isNeedPermission) {//设备版本需要授权
            // Every listed permission must be granted; a single denied one sends the whole array
            // to the system prompt.
            boolean isOpen = hasPermission(context, permission);
            if (isOpen) {//授权成功（用户之前已经授权过了）
                //处理成功的回调
                executeSuccessResult(context, reqPermCdoe);
            } else {
                //请求授权（此处已经请求授权）
                ActivityCompat.requestPermissions(context, permission, reqPermCdoe);
            }
            // false means a prompt is now on screen; the answer arrives later through
            // onRequestPermissionsResult with the same request code.
            return isOpen;
        }
        //设备版本不需要授权（API23之前的直接返回true）
        return true;
    }

    /*
     * 处理成功的回调
     */
    private static void executeSuccessResult(Object context, int requestCode) {

        // Only code 2 has work attached; any other code, including 3 used for the camera, does
        // nothing here.
        switch (requestCode) {

            case 2:

                //sd卡权限：创建所需的目录
                for (String mfile_path : FileUtil.file_pahts) {
                    // mkdirs also creates any missing parent directories; its boolean result is
                    // not checked.
                    File file = new File(mfile_path);
                    if (!file.exists()) {
                        file.mkdirs();

                    }
                }


                break;
        }

    }

    /*
     *处理失败的回调
     */
    private static void executeFailResult(final Activity context, String name) {

        //通过对话框，请用户授权
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The permission label is formatted into the permission_dialog_hint string resource, so
        // its placeholder receives either a PermissionNames label or the fallback from
        // onRequestPermissionsResult.
        builder.setMessage(context.getString(R.string.permission_dialog_hint, name)).setTitle("权限管理").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //用户点击了 ，跳到系统页面进行授权

                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);


                // A package URI aimed at ACTION_APPLICATION_DETAILS_SETTINGS opens this app's own
                // settings page, where the user can grant the permission by hand.
                Uri uri = Uri.fromParts("package",context.getPackageName(), null);

                intent.setData(uri);

                context.startActivity(intent);


            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancel only dismisses the dialog; nothing else is told about the denial.
            public void onClick(DialogInterface dialog, int which) {
                //用户取消了授权


            }

        }).create().show();


    }

    /**
     * 获取指定注解对应的方法
     */
    private static Method getTargetMethod(Object context, int requestCode,
                                          Class annoClass) {
        // Returns the first declared method whose PermissionSuccess or PermissionFail annotation
        // carries the given request code, or null. getDeclaredMethods covers only the object's own
        // class, not inherited methods.
        Method targetMethod = null;
        //获取当前类的所有的方法（公有方法+私有方法）
        Method[] methods = context.getClass().getDeclaredMethods();

        //遍历查询目标方法（标记了注解）
        for (Method method : methods) {  //暴力反射（强制访问可以忽略私有权限）
            if (!method.isAccessible()) {
                // Each visited method is made accessible, with or without the annotation, until a
                // match ends the loop.
                method.setAccessible(true);
            }
            boolean hasAnno = method.isAnnotationPresent(annoClass);
            if (hasAnno) {
                //判断这个方法的注解中记录的请求码，是不是需要执行的请求码，如果是即为目标
                boolean isTargetMethod = isTargetMethod(method, requestCode,
                        annoClass);
                if (isTargetMethod) {
                    targetMethod = method;
                    break;
                }
            }
        }

        return targetMethod;
    }

    /**
     * 判断方法中注解记录的请求码，是否是我们要找的目标请求码
     * method:需要判断的方法
     * requestCode:我们要找的目标请求码
     * annoClass:我们需要找的方法注解
     */
    private static boolean isTargetMethod(Method method, int requestCode,
                                          Class annoClass) {
        boolean isTargetMethod;
        // Only the two callback annotations are understood; any other annotation class yields
        // false.
        if (annoClass.equals(PermissionSuccess.class)) {
            //获取方法中的成功注解
            PermissionSuccess annotation = method
                    .getAnnotation(PermissionSuccess.class);
            //获取方法中注解的请求码
            int annoTargetCode = annotation.requestCode();
            //判断方法中注解记录的请求码，是否是我们要找的目标请求码
            isTargetMethod = requestCode == annoTargetCode;
        } else if (annoClass.equals(PermissionFail.class)) {
            //获取方法中的失败的注解
            PermissionFail annotation = method.getAnnotation(PermissionFail.class);
            //获取方法中注解的请求码
            int annoTargetCode = annotation.requestCode();
            //判断方法中注解记录的请求码，是否是我们要找的目标请求码
            isTargetMethod = requestCode == annoTargetCode;
        } else {
            isTargetMethod = false;
        }
        return isTargetMethod;
    }


    /**
     * 是否已经授权
     */
    private static boolean hasPermission(Context context, String... permission) {

        boolean isOpen = true;

        for (String item : permission) {
            // Returns at the first denied permission. An empty array skips the loop and counts as
            // granted.
            if (ContextCompat.checkSelfPermission(context, item) == PackageManager.PERMISSION_DENIED) {//没有授权的权限
                return false;
            }
        }
        return isOpen;


    }


    /**
     * 权限请求的结果
     *
     * @param context      当前Fragment
     * @param requestCode  请求码
     * @param permissions  需要处理的权限（数组）
     * @param grantResults 对应的授权结果（数组）
     */
    public static void onRequestPermissionsResult(Fragment context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Same delegation to the host Activity as the Fragment overload of needPermission.
        PermissionUtil.onRequestPermissionsResult(context.getActivity(), requestCode, permissions, grantResults);


    }


    /**
     * 权限请求的结果
     *
     * @param context      当前Activity
     * @param requestCode  请求码
     * @param permissions  需要处理的权限（数组）
     * @param grantResults 对应的授权结果（数组）
     */
    public static void onRequestPermissionsResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Starts true, so an empty grantResults array counts as success and runs the success work.
        boolean isSuccess = true;
        //权限请求的结果，有多个权限的可能，必须要全部同意才算成功
        for (int grantResult : grantResults) {

            //同意（PERMISSION_GRANTED）和不同意(PERMISSION_DENIED)
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isSuccess = false;
                break;

            }
        }

        if (isSuccess) {
            //处理成功的回调
            executeSuccessResult(context, requestCode);
        } else {
            //处理失败的回调

            String name = PermissionNames.getName(permissions[0]);
            // Only the first requested permission names the dialog, even when a later one was
            // denied. A permission without a registered name gets the generic fallback label.
            name = name == null ? "相应" : name;

            executeFailResult(context, name);

        }

    }

}
