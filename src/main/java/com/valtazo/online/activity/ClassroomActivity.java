/*
 * Shows two swipeable tabs, each a ClassroomFragment for the id from the launching intent. The
 * first is created with 1 and titled 待上课; the second is created with 0 and titled 全部.
 */
package com.valtazo.online.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.valtazo.online.fragment.ClassroomFragment;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassroomActivity extends BaseTitleActivity {
    private ClassroomFragment recentFragment;
    private ClassroomFragment allFragment;
    private String id;
    private ViewPager viewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content view is already in place when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_classroom);
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");
        viewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tablayout);
        initView();

    }

    private void initView() {
        recentFragment = ClassroomFragment.newInstance(1,id);
        allFragment = ClassroomFragment.newInstance(0,id);
        List<String> titleList = new ArrayList<>();
        titleList.add("待上课");
        titleList.add("全部");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(recentFragment);
        fragments.add(allFragment);
        // Fragments and titles are added in the same order so that each title pairs with its page,
        // and setupWithViewPager then builds the tabs from the adapter.
        viewPager.setAdapter(new ChooseAdapter(getSupportFragmentManager(),fragments,titleList));
        mTabLayout.setupWithViewPager(viewPager);
    }
}
