/*
 * BaseFragment subclass whose hooks are all empty. It returns layout resource 0 and does nothing
 * when views are initialised or updated.
 */
package com.valtazo.online.fragment;

import android.view.View;

import com.talvatia.online.classroom.app.BaseFragment;

/**
 * 创建测试
 */
public class NewQuizFragment  extends BaseFragment {
    @Override
    protected int attachLayoutRes() {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

}
