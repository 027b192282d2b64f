package com.valtazo.utils.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限回调注解-失败回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {

    /**
     * 请求码
     *
     * @return 用于处理一个Activity页面内发起的多个权限申请
     */
    int requestCode();


}
