/*
 * Shows course news as swipeable tabs after a permission check through SysConfigManager, closing
 * the screen when access is denied. initView must run before initData, because initData uses the
 * tab bar and pager fields that initView fills. Students get a system-news page and a teacher-news
 * page; teachers get only the system-news page, with the tab bar hidden.
 */
package com.talvatia.online.classroom.activities.student;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valtazo.bean.entity.MySession;
import com.valtazo.utils.SysConfigManager;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.student.StudentSystemNewsFragment;
import com.talvatia.online.classroom.fragment.student.StudentTeacherNewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程通知和系统消息
 */
public class NewsActivity extends BaseTitleActivity {
    private ViewPager viewPager;
    private TabLayout mTabLayout;
    private TitlePagerAdapter viewPagerAdapter;
    private StudentTeacherNewsFragment teacherNewsFragment;
    private StudentSystemNewsFragment systemNewsFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both branches inflate the layout before calling super.onCreate; the denied branch then
        // finishes at once and skips view setup, the title and the pages.
        if (!SysConfigManager.getInstance().isPermission(NewsActivity.class, this)) {
            setContentView(R.layout.activity_course_news);
            super.onCreate(savedInstanceState);
            finish();
        } else {
            setContentView(R.layout.activity_course_news);
            super.onCreate(savedInstanceState);
            initView();
            setTitle(getString(R.string.course_news));
            initData();
        }

    }

    private void initData() {
        // The title list always holds two entries while the page list holds one or two, so for a
        // teacher getCount returns 1, only position 0 is requested, and the second title is never
        // read.
        final List<String> titleList = new ArrayList<String>(2);
        titleList.add(getResources().getString(R.string.system_news));
        titleList.add(getResources().getString(R.string.teacher_news));
        final List<Fragment> fragmentList = new ArrayList<Fragment>(2);
        // 先加载系统消息
        systemNewsFragment = new StudentSystemNewsFragment();
        fragmentList.add(systemNewsFragment);
        // 教师不显示老师通知，只保留系统消息并隐藏标签栏
        if (!MySession.getInstance().isTeacher()) {
            teacherNewsFragment = new StudentTeacherNewsFragment();
            fragmentList.add(teacherNewsFragment);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        viewPagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(viewPagerAdapter);
        // This adapter serves pages and titles straight from the two local lists by position, so
        // both lists must keep the same order, with system news first.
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

        // Linking the tabs to the pager builds one tab per page from getPageTitle; for teachers
        // this still runs, but the tab bar is already hidden.
        mTabLayout.setupWithViewPager(viewPager);


    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

}
