/*
 * Builds the messages screen: the same profile header as the course screen, a pager whose tabs
 * depend on the role, a scan button and an unread-count banner. Views are looked up in
 * onActivityCreated, not onCreateView, and the tab list is filled just before the adapter is set.
 * A teacher gets one SystemNewsFragment tab with the tab strip hidden; a student gets two
 * MissionFragment tabs and a TeacherNewsFragment tab. EventBus registration runs from onStart to
 * onStop, so the profile and unread handlers update views only while the fragment is started.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.event.UnreadEvent;
import com.valtazo.bean.event.UserInfoEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.news.fragement.MissionFragment;
import com.valtazo.news.fragement.SystemNewsFragment;
import com.valtazo.news.fragement.TeacherNewsFragment;
import com.valtazo.ui.view.RoundImageView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.code.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends Fragment {

    private TabLayout mTabLayout;

    private View parentView;

    private ViewPager vpHomework;
    /**
     * A non-null field marks its tab as already added, which keeps repeated addTabs calls from
     * duplicating entries in the two lists.
     */
    private Fragment teachernewsfragement, unfinishedMissionFragment, finishedMissionFragment, studentnewsfragement;
    /**
     * fragmentList and titleList are parallel: the page at index i uses the title at index i. Both
     * live as long as this fragment object.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<String>();

    /**
     * As with the course screen, the placeholder drawable is chosen by role when the fragment
     * object is built and is used for loading, empty and failed images.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageForEmptyUri(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageOnFail(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
            .build();
    private RoundImageView ighead;
    private TextView tvName, tvId, unreadHomework, unreadWeike;
    private LinearLayout unreadTip;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflation happens here. All view fields stay null until initView runs from
        // onActivityCreated.
        parentView = inflater.inflate(R.layout.fragment_news, null);
        return parentView;
    }

    private void initView() {
        vpHomework = (ViewPager) parentView.findViewById(R.id.viewpager1);
        mTabLayout = (TabLayout) parentView.findViewById(R.id.tablayout);
        ighead = (RoundImageView) parentView.findViewById(R.id.iv_head);
        // The scanner is started with request code 2, which onActivityResult below checks for.
        parentView.findViewById(R.id.btn_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(mintent, 2);
            }
        });
        tvName = (TextView) parentView.findViewById(R.id.tv_name);
        tvId = (TextView) parentView.findViewById(R.id.tv_id);

        unreadHomework = (TextView) parentView.findViewById(R.id.unread_homework);
        unreadWeike = (TextView) parentView.findViewById(R.id.unread_weike);

        // This container is set visible by onEventUnread after a successful unread result.
        unreadTip = (LinearLayout) parentView.findViewById(R.id.unread_tip_text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because addTabs hides mTabLayout for a teacher. The adapter is
        // set after addTabs so its count already reflects the finished lists.
        initView();
        addTabs();
        // This adapter uses getFragmentManager, the host's manager, rather than a child manager.
        vpHomework.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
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
        mTabLayout.setupWithViewPager(vpHomework);

        if (MySession.getInstance().isTeacher()) {
            ApiClient.getTeacherInfo(getActivity(), MySession.getInstance().getUserID());
        } else {
            ApiClient.getStudentInfo(getActivity(), MySession.getInstance().getUserID());
        }

        // Requests unread counts; onEventUnread below renders the UnreadEvent it listens for.
        ApiClient.getUnreadInfo();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 2 with non-null data. The "key" text is opened as a URI and shown
        // in a toast with a "+" prefix.
        if (data != null && requestCode == 2) {
            openUrl(data.getStringExtra("key").toString());
            ToastUtil.showMessage(getActivity(), "+" + data.getStringExtra("key").toString());
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the parsed text and silently does nothing when no app can
     * handle it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_uri = Uri.parse(url);
        intent.setData(content_uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app can open this text; it is still shown as a message
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    private void addTabs() {
        // For a teacher, one tab is added and the tab strip is hidden. For a student, three tabs
        // are added in a fixed order, and only the second MissionFragment gets type "CourseRead".
        // Each add is guarded by its field, so a second call on the same instance leaves the
        // student lists at three entries.
        if (MySession.getInstance().isTeacher()) {
            if (studentnewsfragement == null) {
                studentnewsfragement = new SystemNewsFragment();
                fragmentList.add(studentnewsfragement);
                titleList.add("课程消息");
            }
            mTabLayout.setVisibility(View.GONE);
        } else {
            if (unfinishedMissionFragment == null) {
                unfinishedMissionFragment = new MissionFragment();
                fragmentList.add(unfinishedMissionFragment);
                titleList.add("待完成");
            }
            if (finishedMissionFragment == null) {
                finishedMissionFragment = new MissionFragment();
                ((MissionFragment) finishedMissionFragment).setType("CourseRead");
                fragmentList.add(finishedMissionFragment);
                titleList.add("已完成");
            }
            if (teachernewsfragement == null) {
                teachernewsfragement = new TeacherNewsFragment();
                fragmentList.add(teachernewsfragement);
                titleList.add("教师通知");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoEvent event) {
        if (event.getStudent() != null) {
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

    // unread homework and weike counts, with the number shown in red
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(UnreadEvent event) {
        // A failed result leaves the texts and banner unchanged.
        if (event.isSuccess()) {
            String preHomework = String.valueOf(getResources().getText(R.string.unread_new_homework));
            // The red span starts at the prefix length and ends at the text length, so only the
            // appended count is coloured; a 5-character prefix with count 12 gives a 7-character
            // string coloured from 5 to 7.
            SpannableString saHomework = new SpannableString(preHomework + String.valueOf(event.getUnreadHomework()));
            saHomework.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red12)), preHomework.length(), saHomework.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            unreadHomework.setText(saHomework);

            String preWeike = String.valueOf(getResources().getText(R.string.unread_new_weike));
            SpannableString saWeike = new SpannableString(preWeike + String.valueOf(event.getUnreadWeike()));
            saWeike.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red12)), preWeike.length(), saWeike.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            unreadWeike.setText(saWeike);

            unreadTip.setVisibility(View.VISIBLE);
        }
    }
}
