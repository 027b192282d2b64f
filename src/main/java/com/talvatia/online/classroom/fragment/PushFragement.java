/*
 * Builds a two-tab pager of pushed resources, the recent page and the full page, titled from
 * string resources in the same order. TitlePagerAdapter pairs the lists by index, and
 * setupWithViewPager takes the tab labels from its page titles.
 */
package com.talvatia.online.classroom.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.fragment.student.StudentAllPushFragment;
import com.talvatia.online.classroom.fragment.student.StudentRecentPushFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常学习中的“推送”页：本课程推送的资源，分“最近”和“全部”两个标签（老师、学生各自的推送列表）。
 */
public class PushFragement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push, container, false);
        List<String> titleList = new ArrayList<>(2);
        titleList.add(getResources().getString(R.string.recent));
        titleList.add(getResources().getString(R.string.total));
        List<Fragment> fragmentList = new ArrayList<>(2);
        fragmentList.add(new StudentRecentPushFragment());
        fragmentList.add(new StudentAllPushFragment());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_push);
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        viewPager.setAdapter(new TitlePagerAdapter(getChildFragmentManager(), fragmentList, titleList));
        // With only two pages, this limit keeps both created while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) view.findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
        return view;
    }
}
