/*
 * Passes the pages and titles straight to TitlePagerAdapter, which pairs them by index; it adds no
 * behaviour of its own.
 */
package com.talvatia.online.classroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 选项卡（TabLayout + ViewPager）的页面适配器，与TitlePagerAdapter相同：页面和标题按下标对应。
 */
public class ChooseAdapter extends TitlePagerAdapter {

    public ChooseAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> titleList) {
        super(fm, fragmentList, titleList);
    }
}
