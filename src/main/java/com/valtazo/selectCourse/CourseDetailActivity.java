/*
 * Shows the details of one course passed in through the intent and lets the user join it. onCreate
 * registers on EventBus and reads the Course extra under CODE. It then binds the views, fills the
 * header text and image from the course, and builds three tabbed pages (description, teacher text,
 * comments). Last, it requests the teacher's info, which comes back as a Teacher event. The add
 * button sends a join request for the course id.
 */
package com.valtazo.selectCourse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这个页面是从选课首页跳转而来
 */
public class CourseDetailActivity extends BaseTitleActivity {

    private Teacher teacher;
    private Course course;

    private ImageView img, icon;
    private TextView title, titleTv, score, peoplenum, name;
    private RatingBar bar;
    private Button add;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Intent extra key under which callers put the Course; SelectCoursesActivity uses it when
     * opening this page.
     */
    public static final String CODE = "detail";
    /**
     * Images are cached on disk but not in memory, decoded as RGB_565 (two bytes per pixel instead
     * of four), and downsampled by a power-of-two factor (IN_SAMPLE_INT).
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_coursedetail);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // initView, initData and initFragment all dereference course without a check, so the
        // intent must carry a Course under CODE.
        course = (Course) getIntent().getSerializableExtra(CODE);

        initView();
        initData();
        initFragment();
        // 加载老师数据
        ApiClient.getTeacherInfo(course.getUserid().getId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        img = (ImageView) findViewById(R.id.course_detail_img);
        icon = (ImageView) findViewById(R.id.course_detail_icon);
        title = (TextView) findViewById(R.id.course_detail_title);
        titleTv = (TextView) findViewById(R.id.title);
        score = (TextView) findViewById(R.id.course_detail_score);
        peoplenum = (TextView) findViewById(R.id.course_detail_number);
        name = (TextView) findViewById(R.id.course_detail_teacher);
        bar = (RatingBar) findViewById(R.id.course_detail_ratingbar);
        add = (Button) findViewById(R.id.course_detail_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.joinCourse(CourseDetailActivity.this, course.getId());
            }
        });
        // The public-class drawable is chosen only when the open name equals "公开课" exactly; any
        // other name gets the private icon.
        icon.setImageResource(course.getOpen().getName().equals("公开课") ? R.drawable.icon_class_public : R.drawable.icon_class_private);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData() {
        //加载图片,
        ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(course.getImgpath()), img, options);
        //星级评价
        bar.setRating((float) course.getRank());
        // title
        title.setText(course.getName());
        // The course name goes into both the detail title view and the view with id title.
        titleTv.setText(course.getName());
        //评分
        DecimalFormat df = new DecimalFormat("0.0");
        // The rank is formatted with one decimal, so 4.67 becomes "4.7" and 3 becomes "3.0". The
        // result is inserted into the score string resource and parsed as HTML.
        Spanned sp = Html.fromHtml(getResources().getString(R.string.score, df.format(course.getRank())));
        score.setText(sp);
        // A null total shows as zero learners instead of the text "null".
        peoplenum.setText(course.getTotal() != null ? course.getTotal() + "人在学" : "0人在学");
        name.setText(Html.fromHtml(getResources().getString(R.string.teacher, course.getUserid().getName())));


    }

    private void initFragment() {
        // The three fragments and the three titles are matched by position, so both lists must
        // keep the same order and length when a page is added.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(TextViewFragment.newInstance(course.getDes()));//简介
        fragmentList.add(TextViewFragment.newInstance(course.getAuthorAcatitle()));//讲课人
        fragmentList.add(CommentFragment.newInstance(course.getId()));//评论
        List<String> titleList = new ArrayList<>();
        titleList.add("简介");
        titleList.add("课程教师");
        titleList.add("评价");
        mViewPager.setAdapter(new ChooseAdapter(getSupportFragmentManager(), fragmentList, titleList));
        /*设置viewpager和tablayout建立关联*/
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Receives the teacher info requested at the end of onCreate and keeps it in the teacher
     * field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Teacher event) {
        teacher = event;
        if (teacher != null) {
        }
    }

}
