package com.talvatia.online.classroom.app;

import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类（BaseTitleActivity 及直接继承的页面）。FragmentActivity so the screens can
 * use getSupportFragmentManager; it works under any theme, AppCompat or not.
 */
public class BaseActivity extends FragmentActivity {
}
