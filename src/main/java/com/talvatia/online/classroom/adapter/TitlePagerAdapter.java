/*
 * Serves a ViewPager from two parallel lists: the page count comes from fragmentList alone, so
 * titleList needs at least as many entries or getPageTitle throws IndexOutOfBoundsException.
 */
package com.talvatia.online.classroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的ViewPager适配器：第i页是fragmentList的第i个，标题是titleList的第i个，两个列表按下标对应。
 * 列表按引用保存，调用方改动列表后notifyDataSetChanged即可。
 */
public class TitlePagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragmentList;
    private List<String> titleList;

    public TitlePagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of creating a new one.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
