/*
 * Hosts the question list for one course as three AnswerFragment tabs (all, pending and solved) in
 * a ViewPager tied to a TabLayout. The fragments read the course id back through getCourseId, and
 * enter opens AnswerPutActivity in NEWANS mode to post a new question.
 */
package com.valtazo.dayianswer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valtazo.bean.entity.Course;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussTheAnswerActivity extends BaseRightTextActivity implements View.OnClickListener {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    private ChooseAdapter adapter;
    private Course course;
    private String courseId;

    private Fragment allFragment;
    private Fragment waitFragment;
    private Fragment CompleteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.discuss_answer);
        super.onCreate(savedInstanceState);
        title.setText(R.string.discussion_answering);
        text_sure.setText("我要提问");
        course = (Course) getIntent().getSerializableExtra("course");
        // Without a course extra the screen closes and no tabs are built.
        if (course == null) {
            finish();
        } else {
            courseId = course.getId();
            initView();
            addTabs();
            adapter = new ChooseAdapter(getSupportFragmentManager(), fragmentList, titleList);
            vpHomework.setAdapter(adapter);
            // A limit above the three tabs keeps every page alive while swiping, so no tab's view
            // is rebuilt and no tab requests its list again.
            vpHomework.setOffscreenPageLimit(6);
            mTabLayout.setupWithViewPager(vpHomework);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read by each AnswerFragment when it builds its request model.
     */
    public String getCourseId(){
        return courseId;
    }

    /**
     * Each null check adds a tab only once; the order here fixes the tab order and pairs each
     * fragment with its title by index.
     */
    private void addTabs() {
        if (allFragment == null) {
            allFragment = AnswerFragment.newInstance(AnswerFragment.EnumType.ALL);
            fragmentList.add(allFragment);
            titleList.add(getString(R.string.discussion_all));
        }
        if (waitFragment == null) {
            waitFragment = AnswerFragment.newInstance(AnswerFragment.EnumType.WAIT);
            fragmentList.add(waitFragment);
            titleList.add(getString(R.string.discussion_solve));
        }
        if (CompleteFragment == null) {
            CompleteFragment = AnswerFragment.newInstance(AnswerFragment.EnumType.COMPLETE);
            fragmentList.add(CompleteFragment);
            titleList.add(getString(R.string.discussion_have));
        }
    }

    private void initView() {
        vpHomework = findViewById(R.id.vp_homework);
        mTabLayout = findViewById(R.id.tablayout);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void enter(View view) {
        //发表新的提问
        Intent intent = getIntent();
        // Reusing this screen's own intent carries its course extra over, and AnswerPutActivity
        // needs that extra to build a new question.
        intent.setClass(this, AnswerPutActivity.class);
        intent.putExtra("type", AnswerPutActivity.ASKType.NEWANS);
        startActivity(intent);
    }
}
