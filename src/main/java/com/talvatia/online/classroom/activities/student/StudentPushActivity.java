/*
 * Shows pushed items in two tabs, recent and all, each backed by its own fragment. onCreate checks
 * permission and picks the title from the session's teacher role; initView then finds the tab
 * strip and pager, and initData fills them. The tab set does not depend on the role, since both
 * branches build the same two fragments and titles. After the tabs are linked, the pager's adapter
 * is replaced by an anonymous FragmentPagerAdapter that reads fragmentList and titleList, so the
 * two lists must keep the same length and order.
 */
package com.talvatia.online.classroom.activities.student;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valtazo.bean.entity.MySession;
import com.valtazo.utils.SysConfigManager;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.student.StudentAllPushFragment;
import com.talvatia.online.classroom.fragment.student.StudentRecentPushFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生推送
 */
public class StudentPushActivity extends BaseTitleActivity {

    private TabLayout mTabLayout;
    private ViewPager viewPager;

    /**
     * Read by position from the anonymous adapter in initData, paired index for index with
     * titleList.
     */
    private ArrayList<Fragment> fragmentList;
    private TitlePagerAdapter adapter;
    private StudentRecentPushFragment recentPushFragment;
    private StudentAllPushFragment allPushFragment;


    private List<String> titleList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_student_push);
        super.onCreate(savedInstanceState);
        // Finishing and returning on a failed check skips building the views.
        if (!SysConfigManager.getInstance().isPermission(StudentPushActivity.class, this)) {
            finish();
            return;
        }
        // Teachers see the pushed title and others the push title; the tabs below are the same
        // either way.
        if (MySession.getInstance().isTeacher()) {
            title.setText(getResources().getText(R.string.teach_pushed));
        } else {
            title.setText(getResources().getText(R.string.teach_push));
        }
        initView();
        initData();


    }

    private void initData() {
        if (MySession.getInstance().isTeacher()) {
            titleList = new ArrayList<>(2);
            titleList.add(getResources().getString(R.string.recent));
            titleList.add(getResources().getString(R.string.total));

            fragmentList = new ArrayList<>(2);
            recentPushFragment = new StudentRecentPushFragment();
            allPushFragment = new StudentAllPushFragment();
            fragmentList.add(recentPushFragment);
            fragmentList.add(allPushFragment);

            adapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
        } else {
            titleList = new ArrayList<>(2);
            titleList.add(getResources().getString(R.string.recent));
            titleList.add(getResources().getString(R.string.total));

            fragmentList = new ArrayList<>(2);
            recentPushFragment = new StudentRecentPushFragment();
            allPushFragment = new StudentAllPushFragment();
            fragmentList.add(recentPushFragment);
            fragmentList.add(allPushFragment);
            adapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
        }

        mTabLayout.setupWithViewPager(viewPager);
        // This adapter supersedes the TitlePagerAdapter set in either branch. It looks up
        // fragmentList and titleList on every call, so position 0 is recent and 1 is all.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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
        });

    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_push);


    }
}
