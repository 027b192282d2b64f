/*
 * Shows a student's homework for a course in two swipeable tabs: all homework, and homework still
 * to hand in. onCreate reads the hwtype and istype extras. It then either builds the tabs at once
 * from the course_subject extra, or first fetches the course through ApiClient and builds them in
 * handler. Both fragments get the same arguments Bundle. onActivityResult refreshes both when a
 * child screen returns request code 200 or 201, and a fetched subject name is cached in
 * Constants.course_name for later openings.
 */
package com.talvatia.online.classroom.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.valtazo.bean.entity.Course;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.student.AllHomeworkFragement;
import com.talvatia.online.classroom.fragment.student.HomeWorkDaiJiaoFragement;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeworkActivity extends BaseTitleActivity {
    private TabLayout mTabLayout;
    private ViewPager viewpager;
    private TitlePagerAdapter titleAdapter;
    private HomeWorkDaiJiaoFragement toPayHomeworkFragment;
    private AllHomeworkFragement allHomeworkFragment;
    private Course course;

    private List<Fragment> fragmentList;

    /**
     * hwtype comes from the "hwtype" extra and get_type from "istype". hwtype 10 gives a fixed
     * title and sends hwtype 1 to the fragments, while get_type 1 makes the subject come from the
     * fetched Course.
     */
    private int hwtype = 0, get_type = 0;
    private String courseSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_student_homework);
        super.onCreate(savedInstanceState);
        // On a failed permission check the activity finishes and returns before any extra is read
        // or any request is sent.
        if (!SysConfigManager.getInstance().isPermission(StudentUnitActivity.class, this)) {
            finish();
            return;
        }
        hwtype = getIntent().getIntExtra("hwtype", 0);
        get_type = getIntent().getIntExtra("istype", 0);
        if (hwtype == 10) {
            title.setText("作业");

        } else {
            title.setText(R.string.text_course_homework);
        }
        initView();
        // The course is fetched when istype is 1 or no course name is cached yet. For example,
        // istype 0 with Constants.course_name empty still fetches, but initData then takes the
        // subject from the course_subject extra, not from the Course.
        if (get_type == 1 || TextUtils.isEmpty(Constants.course_name)) {
            courceName();
        } else {
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Codes 200 and 201 both refresh both tabs and differ only in order. resultCode is not
            // checked, and the null checks cover the time before initData has created the
            // fragments.
            switch (requestCode) {

                case 200:
                    if (toPayHomeworkFragment != null) {
                        toPayHomeworkFragment.refreshContent();
                    }
                    if (allHomeworkFragment != null) {
                        allHomeworkFragment.refreshContent();
                    }
                    break;
                case 201:
                    if (allHomeworkFragment != null) {
                        allHomeworkFragment.refreshContent();
                    }
                    if (toPayHomeworkFragment != null) {
                        toPayHomeworkFragment.refreshContent();
                    }
                    break;
                default:
                    break;
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        if (get_type != 1) {
            courseSubject = getIntent().getStringExtra("course_subject");
        }
        fragmentList = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        if (hwtype == 10) {
            bundle.putInt("hwtype", 1);
        }
        // course is set only in handler, so this branch relies on onCreate having taken the fetch
        // path, which it always does when get_type is 1.
        if (get_type == 1) {
            bundle.putString("course_subject", course.getSubject().getName());
        } else {
            bundle.putString("course_subject", courseSubject);
        }

        toPayHomeworkFragment = new HomeWorkDaiJiaoFragement();
        toPayHomeworkFragment.setArguments(bundle);
        allHomeworkFragment = new AllHomeworkFragement();
        allHomeworkFragment.setArguments(bundle);
        // Tab order is all homework first, then to hand in, matching titleList below.
        fragmentList.add(allHomeworkFragment);
        fragmentList.add(toPayHomeworkFragment);
        List<String> titleList = new ArrayList<String>();
        titleList.add(getResources().getString(R.string.all_homework));
        titleList.add(getResources().getString(R.string.to_pay_homework));
        titleAdapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);

        viewpager.setAdapter(titleAdapter);
        mTabLayout.setupWithViewPager(viewpager);
        // A limit of 2 keeps both pages created while swiping between them.
        viewpager.setOffscreenPageLimit(2);

    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
    }

    private void courceName() {
        ApiClient.getCourse(Constants.courseid, handler, this);
    }

    /**
     * A message with what 1 carries the Course under "key". Its subject name is cached in
     * Constants.course_name before initData builds the tabs, and any other what is ignored, so the
     * tabs stay empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    course = (Course) msg.getData().getSerializable("key");
                    title.setText("作业");
                    Constants.course_name=course.getSubject().getName();
                    initData();
                    break;

                default:
                    break;
            }
        }
    };
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;

                default:
                    break;
            }
        }
    };

}
