/*
 * Builds the course home screen: a header with the user's name, id and photo, a two-tab pager of
 * YunKeTangFragment course lists, a scan button and a course button. onActivityCreated wires the
 * pager and tabs, calls YunKeTangFragment.workHttp and sends the teacher or student profile
 * request. Results arrive through EventBus handlers on the main thread: one splits a course list
 * between the two pages, the other fills the header. The fragment stays registered from onCreate
 * to onDestroy, and scan results come back through onActivityResult with request code 1.
 */
package com.talvatia.online.classroom.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.event.GetTeacherCourseEvent;
import com.valtazo.bean.event.UserInfoEvent;
import com.valtazo.course.activity.SavecourseActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.selectCourse.MyCoursesActivity;
import com.valtazo.ui.view.RoundImageView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.code.CaptureActivity;
import com.talvatia.online.classroom.fragment.YunKeTangFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeTangFragment extends Fragment implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * getCount returns this value, so titles come from entries 0 and 1 of getKeTangTabText, and
     * entry 2 labels the course button.
     */
    private int mTabCount = 2;
    private View parentView;
    private Button courseBtn;
    /**
     * Position 0 shows kaikeFragment and position 1 shows allFragment. instantiateItem reassigns
     * both to the instances the pager actually uses.
     */
    YunKeTangFragment allFragment;
    YunKeTangFragment kaikeFragment;

    private RoundImageView ighead;
    private TextView tvName, tvId;

    /**
     * The role is read when the fragment object is built, so the loading, empty-URI and failure
     * images are all the same teacher or student drawable. Images are cached in memory and on disk
     * and decoded as RGB_565.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageForEmptyUri(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageOnFail(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
            .build();

    public KeTangFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, and the fragment manager attaches the returned view
        // itself.
        parentView = inflater.inflate(R.layout.fragment_ketang, null);
        initView();
        return parentView;
    }

    private void initView() {
        mTabLayout = (TabLayout) parentView.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) parentView.findViewById(R.id.viewpager);
        courseBtn = (Button) parentView.findViewById(R.id.btn_creat);
        parentView.findViewById(R.id.btn_news).setOnClickListener(this);
        courseBtn.setOnClickListener(this);
        courseBtn.setText(Constants.INFO.getKeTangTabText()[2]);
        ighead = (RoundImageView) parentView.findViewById(R.id.iv_head);
        tvName = (TextView) parentView.findViewById(R.id.tv_name);
        tvId = (TextView) parentView.findViewById(R.id.tv_id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        allFragment = new YunKeTangFragment();
        kaikeFragment = new YunKeTangFragment();
        // The child fragment manager keeps the two pages nested inside this fragment rather than
        // in the activity.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? kaikeFragment : allFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter may hand back a page already held by the fragment manager,
                // for example after recreation, instead of calling getItem. Storing that instance
                // keeps setList aimed at the page on screen.
                YunKeTangFragment page = (YunKeTangFragment) super.instantiateItem(container, position);
                if (position == 0) {
                    kaikeFragment = page;
                } else {
                    allFragment = page;
                }
                return page;
            }

            @Override
            public int getCount() {

                return mTabCount;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return Constants.INFO.getKeTangTabText()[position];
            }
        });
        // The tabs are created from the adapter's count and page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        YunKeTangFragment.workHttp(getContext());

        // The role decides which profile request goes out. The UserInfoEvent handler below accepts
        // either a student or a teacher payload.
        if (MySession.getInstance().isTeacher()) {
            ApiClient.getTeacherInfo(getActivity(), MySession.getInstance().getUserID());
        } else {
            ApiClient.getStudentInfo(getActivity(), MySession.getInstance().getUserID());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, so this instance receives events
        // once per create/destroy cycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTeacherCourseEvent event) {
        if (event != null) {
            List<Course> list1 = new ArrayList<Course>();
            List<Course> list2 = new ArrayList<Course>();
            for (Course course : event.list) {
                if (MySession.getInstance().isTeacher()) {
                    if (course.getStatus().getValue()==1) {
                        list2.add(course);
                    }
                    list1.add(course);
                } else {
                    if (course.getVertify().getValue() == 0) {
                        list1.add(course);
                    } else {
                        list2.add(course);
                    }
                }
            }

            // list2 fills the first tab and list1 the second, matching the position mapping in
            // getItem.
            kaikeFragment.setList(list2);
            allFragment.setList(list1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoEvent event) {
        // A student payload wins when both are present, and only a student is also kept in the
        // shared Constants.STUDENT. The photo is loaded only when non-null, so otherwise the image
        // view is left as it was.
        if (event.getStudent() != null) {
            Constants.STUDENT = event.getStudent();
            tvName.setText(event.getStudent().getName());
            tvId.setText(event.getStudent().getUsrId());
            if (event.getStudent().getPhoto() != null)
                ImageLoader.getInstance().displayImage(CommonUtils.loadimg(event.getStudent().getPhoto()), ighead, options);
        } else if (event.getTeacher() != null) {
            tvName.setText(event.getTeacher().getName());
            tvId.setText(event.getTeacher().getUsrid());
            if (event.getTeacher().getPhoto() != null)
                ImageLoader.getInstance().displayImage(CommonUtils.loadimg(event.getTeacher().getPhoto()), ighead, options);
        }
    }

    @Override
    public void onClick(View v) {
        // btn_news opens the scanner with request code 1. btn_creat opens course creation for a
        // teacher, or MyCoursesActivity with request code 107 for a student.
        switch (v.getId()) {
            case R.id.btn_news:
                Intent mintent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(mintent, 1);
                break;
            case R.id.btn_creat:
                if (MySession.getInstance().isTeacher())
                    startActivity(new Intent(getActivity(), SavecourseActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), MyCoursesActivity.class);
                    startActivityForResult(intent, 107);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1 with a non-null "key" extra: the text is opened as a URI and also
        // shown in a toast prefixed with "+".
        if (data != null && requestCode == 1 && data.getStringExtra("key") != null) {
            openUrl(data.getStringExtra("key").toString());
            ToastUtil.showMessage(getActivity(), "+" + data.getStringExtra("key").toString());
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the parsed text. If no installed app accepts it, the
     * exception is caught and nothing opens.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_uri = Uri.parse(url);
        intent.setData(content_uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open this content
        }
    }

    /**
     * Repeats the same workHttp call made in onActivityCreated, using the activity as context.
     */
    public void refreshCourse() {
        YunKeTangFragment.workHttp(getActivity());
    }
}
