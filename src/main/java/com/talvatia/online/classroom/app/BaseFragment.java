/*
 * Fixes the order of a subclass's setup: onCreateView inflates attachLayoutRes() into the
 * container without attaching it, then calls initViews with the new view; after that,
 * onViewCreated calls updateViews(false). So updateViews can rely on every view found in
 * initViews.
 */
package com.talvatia.online.classroom.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：子类给出布局、找控件、填数据。
 */
public abstract class BaseFragment extends Fragment {

    /** 布局 */
    protected abstract int attachLayoutRes();

    /** 找控件，视图刚创建时调用 */
    protected abstract void initViews(View view);

    /** 填数据，视图创建后调用（isRefresh 为 false） */
    protected abstract void updateViews(boolean isRefresh);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(attachLayoutRes(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateViews(false);
    }
}
