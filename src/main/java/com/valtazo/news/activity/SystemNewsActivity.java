/*
 * Shows a messages screen with a pager of message fragments below a header that carries the user's
 * name, id and photo, taken from the intent's userinfo extra. onCreate reads the extra and sets
 * the title by role. It then fills the header, builds the tab fragments, and binds a pager adapter
 * that reads fragmentList and titleList at the same index. Teachers get one page and no tab strip,
 * while other users get a system-message page and a teacher-notice page.
 */
package com.valtazo.news.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.event.UserInfoEvent;
import com.valtazo.news.fragement.SystemNewsFragment;
import com.valtazo.news.fragement.TeacherNewsFragment;
import com.valtazo.ui.view.RoundImageView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息 & 教师通知
 *
 */
public class SystemNewsActivity extends BaseTitleActivity {

    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    private RoundImageView ighead;
    private TextView tvName, tvId;
    private UserInfoEvent mUserInfoEvent;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    private TeacherNewsFragment teachernewsfragement;
    private SystemNewsFragment studentnewsfragement;

    /**
     * Built when the activity object is constructed, so the session role at that moment picks the
     * teacher or student drawable. The same drawable is shown while loading, for an empty URI and
     * on failure. RGB_565 stores two bytes per pixel instead of four.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageForEmptyUri(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageOnFail(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news);
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent, and initView then leaves the header untouched.
        mUserInfoEvent = (UserInfoEvent) getIntent().getSerializableExtra("userinfo");
        if (MySession.getInstance().isTeacher()) {
            title.setText("课程消息");
        } else {
            title.setText("消息");
        }
        // initView must run before addTabs, which hides mTabLayout for teachers, and before the
        // adapter is set on vpHomework.
        initView();
        addTabs();
        vpHomework.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        // Called after setAdapter so the tabs are created from the adapter's page count and
        // getPageTitle.
        mTabLayout.setupWithViewPager(vpHomework);

    }


    private void initView() {
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        ighead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvId = (TextView) findViewById(R.id.tv_id);
        if (mUserInfoEvent != null) {
            // Student data wins when both are present, and the teacher branch runs only when no
            // student is set. Photo paths go through CommonUtils.loadimg before loading, and a
            // null photo skips the image load.
            if (mUserInfoEvent.getStudent() != null) {
                tvName.setText(mUserInfoEvent.getStudent().getName());
                tvId.setText(mUserInfoEvent.getStudent().getUsrId());
                if (mUserInfoEvent.getStudent().getPhoto() != null) {
                    ImageLoader.getInstance().displayImage(CommonUtils.loadimg(mUserInfoEvent.getStudent().getPhoto()), ighead, options);
                }
            } else if (mUserInfoEvent.getTeacher() != null) {
                tvName.setText(mUserInfoEvent.getTeacher().getName());
                tvId.setText(mUserInfoEvent.getTeacher().getUsrid());

                if (mUserInfoEvent.getTeacher().getPhoto() != null) {
                    ImageLoader.getInstance().displayImage(CommonUtils.loadimg(mUserInfoEvent.getTeacher().getPhoto()), ighead, options);
                }
            }
        }

    }


    /**
     * Adds fragments and titles in pairs, so both lists stay the same length for the adapter, and
     * the null checks stop a second call from adding duplicate pages. Example: a student gets two
     * pages, system messages then teacher notices, while a teacher gets one page titled as course
     * messages.
     */
    private void addTabs() {
        //系统消息
        if (studentnewsfragement == null) {
            studentnewsfragement = new SystemNewsFragment();
            fragmentList.add(studentnewsfragement);
            if (MySession.getInstance().isTeacher()) {
                titleList.add("课程消息");
            } else {
                titleList.add("系统消息");
            }
        }
        if (!MySession.getInstance().isTeacher()) {
            //教师通知
            if (teachernewsfragement == null) {
                teachernewsfragement = new TeacherNewsFragment();
                fragmentList.add(teachernewsfragement);
                titleList.add("教师通知");
            }
        } else {
            // Teachers have only the one page, so the tab strip is hidden.
            mTabLayout.setVisibility(View.GONE);
        }

    }

}
