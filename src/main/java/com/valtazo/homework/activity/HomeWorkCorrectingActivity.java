/*
 * Lets a teacher step through students' homework submissions, one page per student, and grade
 * them, or only view them when "onlyread" is set. The intent supplies the student list and the
 * starting index. Each page is an ItemFragment, and the title and score row follow the selected
 * page. The previous and next buttons submit the current page through the most recently created
 * ItemFragment before moving. Results from other activities trigger a return, a remark or a
 * zhanping request for the current student, and all of these report back through one Handler that
 * shows a toast.
 */
package com.valtazo.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.homework.fragement.ItemFragment;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseActivity;

import java.util.ArrayList;

public class HomeWorkCorrectingActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvsure;

    private TextView tvsecore;

    /**
     * Assigned each time the adapter creates a page, so it holds the ItemFragment most recently
     * built by getItem; every submit call goes through it.
     */
    private ItemFragment fragment;
    ViewPager vpager;

    private TextView tvback;

    private TextView tvcommit;

    /**
     * Index of the student to open first, taken from the "poitem" extra with a default of 0.
     */
    private int poitem;

    private ArrayList<HomeworkRecord> stulist = new ArrayList<>();

    private ArrayList<HomeworkRecord> weipilist = new ArrayList<>();

    private LinearLayout imgnext;

    private LinearLayout imglast;

    private LinearLayout lertijiao;

    /**
     * When true, navigation still works, but nothing is submitted and the submit row is disabled.
     */
    private boolean onlyread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homework_correcting);
        super.onCreate(savedInstanceState);

        // getExtras() and the "allstudent" extra must both be present; this list drives every
        // page.
        stulist = (ArrayList<HomeworkRecord>) getIntent().getExtras()
                .getSerializable("allstudent");
        poitem = getIntent().getExtras().getInt("poitem", 0);
        onlyread = getIntent().getBooleanExtra("onlyread", false);

        if (stulist.size() != 0) {
            initView();

            initContent();
            // The title shows the starting student's name, so poitem must be below the list size.
            tvback.setText(stulist.get(poitem).getUsername());
        } else {
            // without students the views are never bound
            return;
        }
        if (onlyread) {

            // Runs after initView has set the click listener, because setOnClickListener makes the
            // view clickable again and would undo this.
            hideView();
            tvsure.setText("");

        }
        vpager.setCurrentItem(poitem);
        // Keeps every page alive; for example, 6 students give a limit of 5, and for one student
        // the value 0 is raised by ViewPager to its minimum of 1.
        vpager.setOffscreenPageLimit(stulist.size() - 1);
        // Shows the starting student's score, or an empty string when there is none; later page
        // changes show a placeholder text instead.
        tvsecore.setText(stulist.get(vpager.getCurrentItem()).getScore() == null ? ""
                : stulist.get(vpager.getCurrentItem()).getScore());

    }

    private void initView() {
        vpager = (ViewPager) findViewById(R.id.vpagerhomework);

        tvsure = (TextView) findViewById(R.id.text_course_news);

        tvback = (TextView) findViewById(R.id.title);

        tvsecore = (TextView) findViewById(R.id.tvsecore);

        tvcommit = (TextView) findViewById(R.id.tvcommit);

        imglast = (LinearLayout) findViewById(R.id.img_last);

        imgnext = (LinearLayout) findViewById(R.id.img_next);

        lertijiao = (LinearLayout) findViewById(R.id.liner_tijiao);
        // On each page change, the title, the score text and the static ItemFragment.studentsecord
        // all follow the newly selected student.
        vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                tvback.setText(stulist.get(position).getUsername());

                tvsecore.setText(stulist.get(position).getScore() == null ? "暂无评分"
                        : stulist.get(position).getScore());

                // This is a static field, so the value is shared by all ItemFragment instances
                // rather than held per page.
                ItemFragment.studentsecord = stulist.get(position).getScore();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        imgnext.setOnClickListener(this);

        imglast.setOnClickListener(this);

        lertijiao.setOnClickListener(this);

    }

    /**
     * Submits the current student through fragment with the final argument true, the same call the
     * submit row makes; in read-only mode it does nothing.
     */
    public void enter(View view) {
        if (!onlyread)
            fragment.commitworkHttp(stulist.get(vpager.getCurrentItem())
                            .getUsrId(), stulist.get(vpager.getCurrentItem()),
                    true);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Fills the pager; the adapter gets stulist itself, so its count follows that list.
     */
    private void initContent() {
        GoogleMusicAdapter adapter = new GoogleMusicAdapter(
                getSupportFragmentManager(), stulist);

        vpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    class GoogleMusicAdapter extends FragmentPagerAdapter {

        ArrayList<HomeworkRecord> list;

        public GoogleMusicAdapter(FragmentManager fm,
                                  ArrayList<HomeworkRecord> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Builds a page's arguments from stulist at that position: the user id, the score under
         * "secord" and the read-only flag.
         */
        @Override
        public Fragment getItem(int position) {

            fragment = new ItemFragment();
            Bundle args = new Bundle();
            args.putString("userid", stulist.get(position).getUsrId());

            args.putString("secord", stulist.get(position).getScore());

            args.putBoolean("onlyread", onlyread);

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Request codes 100, 101 and 102 all act on the student on the current page and run only on
     * RESULT_OK; 101 and 102 also need result data.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:

                if (resultCode == RESULT_OK) {

                    // Code 100 sends the current record to ApiClient.tuihuiHomework.
                    tuihuiHomeWork(stulist.get(vpager.getCurrentItem()));

                }

                break;

            case 101:
                if (resultCode == RESULT_OK && data != null) {

                    final String getremark = data.getStringExtra("edittext");

                    // Code 101 sends the text returned under "edittext" as a remark.
                    remarkHttp(stulist.get(vpager.getCurrentItem()), getremark);
                }
                break;

            case 102:

                if (resultCode == RESULT_OK && data != null) {
                    final String chapterID = data.getStringExtra("result");
                    // Code 102 passes the record's id and the "result" string to
                    // ApiClient.qianfaToZhanping.
                    addZhanping(stulist.get(vpager.getCurrentItem()).getId(), chapterID);
                }
                break;
        }
    }

    private void remarkHttp(HomeworkRecord record, String getremark) {

        // writeCommentAll takes a list, so the single record is wrapped in one.
        ArrayList<HomeworkRecord> alist = new ArrayList<>();
        alist.add(record);
        ApiClient.writeCommentAll(Constants.hwid, alist, getremark, rHandler,
                this);

    }

    private void addZhanping(String hwid, String chapterID) {

        ApiClient.qianfaToZhanping(hwid, chapterID, rHandler, this);
    }

    private void tuihuiHomeWork(HomeworkRecord record) {

        ApiClient.tuihuiHomework(record, rHandler, this);
    }

    /**
     * Handles the previous, next and submit controls. In edit mode, a move first submits the
     * current student with the last argument false, while staying on a boundary page or pressing
     * submit passes true. In read-only mode, the arrows only move, or show a toast at the ends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_last:

                if (!onlyread) {
                    // On the first page there is nowhere to go back to, so the current student is
                    // submitted with true and a toast is shown.
                    if (vpager.getCurrentItem() - 1 < 0) {
                        fragment.commitworkHttp(
                                stulist.get(vpager.getCurrentItem())
                                        .getUsrId(),
                                stulist.get(vpager.getCurrentItem()), true);
                        ApiClient.showToast(this,
                                getResources().getString(R.string.activity_homeworkcorrecting_last_main));
                    } else {
                        fragment.commitworkHttp(
                                stulist.get(vpager.getCurrentItem())
                                        .getUsrId(),
                                stulist.get(vpager.getCurrentItem()), false);
                        vpager.setCurrentItem(vpager.getCurrentItem() - 1);

                    }

                } else {

                    if (vpager.getCurrentItem() - 1 < 0) {

                        ApiClient.showToast(this,
                                getResources().getString(R.string.activity_homeworkcorrecting_last_main));
                    } else {

                        vpager.setCurrentItem(vpager.getCurrentItem() - 1);

                    }

                }
                break;

            // Submit row; hideView makes it unclickable in read-only mode.
            case R.id.liner_tijiao:
                fragment.commitworkHttp(stulist.get(vpager.getCurrentItem())
                                .getUsrId(), stulist.get(vpager.getCurrentItem()),
                        true);
                break;
            case R.id.img_next:
                if (!onlyread) {
                    // On the last page, the student is submitted with true and the pager stays
                    // put; edit mode shows no toast here.
                    if (vpager.getCurrentItem() == stulist.size() - 1) {
                        fragment.commitworkHttp(
                                stulist.get(vpager.getCurrentItem())
                                        .getUsrId(),
                                stulist.get(vpager.getCurrentItem()), true);

                    } else {

                        fragment.commitworkHttp(
                                stulist.get(vpager.getCurrentItem())
                                        .getUsrId(),
                                stulist.get(vpager.getCurrentItem()), false);
                        vpager.setCurrentItem(vpager.getCurrentItem() + 1);

                    }
                } else {
                    // In read-only mode, a toast is shown at the last page instead.
                    if (vpager.getCurrentItem() == stulist.size() - 1) {

                        ApiClient.showToast(this,
                                getResources().getString(R.string.activity_homeworkcorrecting_last_question));

                    } else {

                        vpager.setCurrentItem(vpager.getCurrentItem() + 1);

                    }
                }

                break;
        }

    }

    /**
     * Shared by the tuihui, remark and zhanping requests: what 0 shows the error toast, what 1
     * shows the success toast, and other values are ignored. Returning true marks the message as
     * handled.
     */
    private Handler rHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    ApiClient.showToast(HomeWorkCorrectingActivity.this, getResources().getString(R.string.error_result_info));
                    break;
                case 1:
                    ApiClient.showToast(HomeWorkCorrectingActivity.this, getResources().getString(R.string.ok_result_info));
                    break;
            }

            return true;
        }
    });

    /**
     * Disables the submit row and replaces its text with a hint that the arrows switch pages.
     */
    private void hideView() {
        lertijiao.setFocusable(false);
        lertijiao.setClickable(false);
        tvcommit.setText("箭头可切换页面");
    }

}
