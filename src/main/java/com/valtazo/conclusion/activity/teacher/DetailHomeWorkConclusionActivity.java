/*
 * Hosts three tab pages for reviewing one student's homework report: basic information, typical
 * errors and good homework, and routes results from other screens to the page on show. onCreate
 * reads the title, report id, serialized report and position from the intent and stores the id in
 * the static SendHomeWorkVale.reportid. It then builds the pages and ties the ViewPager to the
 * TabLayout. Edit results (GetHomeWorkEvent), picked pictures (GetImgPathEvent) and activity
 * results are each handed to a page by checking the current pager item against the page fields.
 * The confirm button asks the basic page to commit the report.
 */
package com.valtazo.conclusion.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.GetImgPathEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.conclusion.fragement.teacher.BasicInfomationFragement;
import com.valtazo.conclusion.fragement.teacher.GoodHomeWorkFragement;
import com.valtazo.conclusion.fragement.teacher.TypeErrorFragement;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点评单个学员作业
 */
public class DetailHomeWorkConclusionActivity extends BaseTitleActivity implements View.OnClickListener {

    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    /**
     * Kept in step with titleList: the fragment at index i has the tab title at index i. addTabs
     * fills both in the order basic, error, good.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    private BasicInfomationFragement basicfragement;
    private TypeErrorFragement errorfragement;
    private GoodHomeWorkFragement goodfragement;
    private ChooseAdapter adapter;
    private String headtitle;
    private String reportid;
    private String valu_title;//获取填空题输入
    /**
     * Not assigned anywhere shown, so the basic page gets null under "chatername".
     */
    private String chatername;
    private int position;
    private HomeworkReport hreport = new HomeworkReport();
    private TextView btn_sure, tv_cancle;
    /**
     * The resource from the last GetHomeWorkEvent, added to the basic page for poitem 1 or 2.
     */
    Resource resource;

    /**
     * 获取图片
     */
    ArrayList<ImageItem> bmap_list = new ArrayList<ImageItem>();

    /**
     * Request codes for taking a photo (100) and picking from the album (101). onActivityResult
     * passes them on to the error or good page.
     */
    private int CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO = 100;
    private final int CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_homework_conclusion);
        super.onCreate(savedInstanceState);
        title.setText(R.string.homework_conclusion);
        EventBus.getDefault().register(this);
        headtitle = getIntent().getStringExtra("homeworkreport");
        reportid = getIntent().getStringExtra("reportid");
        hreport = (HomeworkReport) getIntent().getExtras().getSerializable("repor");
        position = getIntent().getIntExtra("position", 0);
        // Kept in a static field so that other classes reading SendHomeWorkVale can reach the
        // current report id.
        SendHomeWorkVale.reportid = reportid;
        initView();
        addTabs();
        adapter = new ChooseAdapter(getSupportFragmentManager(),
                fragmentList, titleList);
        vpHomework.setAdapter(adapter);
        // With only three pages, a limit of 6 keeps every page alive, so a page's entered state
        // survives switching tabs.
        vpHomework.setOffscreenPageLimit(6);
        // This adapter replaces the one set just above and serves pages and titles straight from
        // the two lists by index.
        vpHomework.setAdapter(new FragmentPagerAdapter(
                getSupportFragmentManager()) {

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
        // 将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(vpHomework);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetImgPathEvent myEvent) {
        // Only type 2 events with a bitmap count. The single resource is wrapped in a list and
        // given to the error or good page at the entry index in SendHomeWorkVale.position_item.
        if (myEvent != null && myEvent.bitmap != null) {
            if (myEvent.type == 2) {
                ArrayList<Resource> re_list = new ArrayList<>();
                re_list.add(myEvent.rs);
                if (fragmentList.get(vpHomework.getCurrentItem()) == errorfragement) {
                    errorfragement.refreshcontentadapter(SendHomeWorkVale.position_item, re_list);
                }
                if (fragmentList.get(vpHomework.getCurrentItem()) == goodfragement) {
                    goodfragement.refreshcontentadapter(SendHomeWorkVale.position_item, re_list);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent v) {
        // Every edit result hides the keyboard first, whatever page is shown.
        CommonUtils.closeInput(this);
        bmap_list = v.getaList();
        int poitem = v.getPoitem();
        int pictutype = v.getPicture_type();
        valu_title = v.getValu();
        int picture_item = v.getPosition_item();
        ArrayList<Resource> re_list = v.getResour_list();
        resource = v.getResource();
        if (fragmentList.get(vpHomework.getCurrentItem()) == errorfragement) {
            // Nothing is refreshed when the text is exactly "" and there is no list. A null text
            // still passes, since "".equals(null) is false. Otherwise poitem 0 with type 1 updates
            // the entry at picture_item, and poitem 5 refreshes the entry at the static position
            // with no list.
            if ("".equals(valu_title) && re_list == null) ;
            else {
                if (errorfragement != null) {
                    if (poitem == 0) {
                        if (pictutype == 1) {
                            errorfragement.refreshadapter(picture_item, valu_title, re_list);
                        }
                    }
                    if (poitem == 5) {
                        errorfragement.refreshcontentadapter(SendHomeWorkVale.position_item, null);
                    }
                }
            }
            // Remark results, type 2 from the edit screen's mode 2, are applied even when the text
            // is empty, so cleared remarks still reach the page.
            if (poitem == 0 && pictutype == 2) {
                errorfragement.refreshremarkadapter(picture_item, valu_title, v.attachlist,v.imglist,v.ecwlist);
            }
        }
        if (fragmentList.get(vpHomework.getCurrentItem()) == goodfragement) {
            if (re_list == null && "".equals(valu_title)) ;
            else {
                if (goodfragement != null && poitem == 0) {
                    if (pictutype == 1) {
                        goodfragement.refreshadapter(picture_item, valu_title, re_list);
                    }
                }
            }
            if (poitem == 0 && pictutype == 2) {
                goodfragement.refreshremarkadapter(picture_item, valu_title, v.attachlist,v.imglist,v.ecwlist);
            }
        }
        // On the basic page poitem picks the target: 1 goes to addResource and 2 to addbtResource,
        // and only when the event carries a resource.
        if (fragmentList.get(vpHomework.getCurrentItem()) == basicfragement) {
            if (poitem == 1) {
                if (resource != null) {
                    basicfragement.addResource(resource);
                }
            }
            if (poitem == 2) {
                if (resource != null) {
                    basicfragement.addbtResource(resource);
                }
            }
        }

    }

    private void initView() {
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        tv_cancle = (TextView) findViewById(R.id.btn_cancel);
        btn_sure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    /**
     * Each page is created only once, guarded by its field. The report, id and, for the basic
     * page, position, title and name go in as fragment arguments.
     */
    protected void addTabs() {
        if (basicfragement == null) {
            basicfragement = new BasicInfomationFragement();
            Bundle b = new Bundle();
            b.putInt("position", position);
            b.putString("title", headtitle);
            b.putString("id", reportid);
            b.putSerializable("report", hreport);
            b.putString("chatername", chatername);
            basicfragement.setArguments(b);
            fragmentList.add(basicfragement);
            titleList.add(getString(R.string.homework_basic_infomation));
        }

        if (errorfragement == null) {
            errorfragement = new TypeErrorFragement();
            Bundle b = new Bundle();
            b.putString("id", reportid);
            b.putSerializable("report", hreport);
            errorfragement.setArguments(b);
            fragmentList.add(errorfragement);
            titleList.add(getString(R.string.homework_typecial_error));
        }
        if (goodfragement == null) {
            goodfragement = new GoodHomeWorkFragement();
            Bundle b = new Bundle();
            b.putSerializable("report", hreport);
            b.putString("id", reportid);
            goodfragement.setArguments(b);
            fragmentList.add(goodfragement);
            titleList.add(getString(R.string.homework_homework_conclusion));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retwo:
                finish();
                break;
            case R.id.btn_sure:
                // The save itself is left to the basic page, whichever tab is showing.
                if (basicfragement != null) {
                    basicfragement.commitReport();
                }
                break;
            case R.id.btn_cancel:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The basic page sees every result first, whatever the request code or result, before the
        // page checks below.
        basicfragement.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here.
        if (RESULT_OK == resultCode) {
            CommonUtils.closeInput(DetailHomeWorkConclusionActivity.this);
            // The current page decides the receiver. Codes 100 and 101 go to that page, code 2
            // sends the returned image Uri to imageCut, and code 3 calls displayImage. Other codes
            // do nothing here.
            if (fragmentList.get(vpHomework.getCurrentItem()) instanceof TypeErrorFragement) {
                if (requestCode == CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO) {//处理拍照
                    errorfragement.onActivityResult(CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO, RESULT_OK, data);
                } else if (requestCode == CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO) {//处理相册
                    errorfragement.onActivityResult(CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO, RESULT_OK, data);
                } else if (requestCode == 2) {
                    if (data != null) {
                        CommonUtils.imageCut(data.getData(), DetailHomeWorkConclusionActivity.this);
                    }
                } else if (requestCode == 3) {
                    if (data != null) {
                        CommonUtils.displayImage(DetailHomeWorkConclusionActivity.this, 2);
                    }
                }
            } else if (fragmentList.get(vpHomework.getCurrentItem()) instanceof GoodHomeWorkFragement) {
                if (requestCode == CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO) {//处理拍照
                    goodfragement.onActivityResult(CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO, RESULT_OK, data);
                } else if (requestCode == CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO) {//处理相册
                    goodfragement.onActivityResult(CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO, RESULT_OK, data);
                } else if (requestCode == 2) {
                    if (data != null) {
                        CommonUtils.imageCut(data.getData(), DetailHomeWorkConclusionActivity.this);
                    }
                } else if (requestCode == 3) {
                    if (data != null) {
                        CommonUtils.displayImage(DetailHomeWorkConclusionActivity.this, 2);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission replies are handled by PermissionUtil, not forwarded to the pages.
        PermissionUtil.onRequestPermissionsResult(this,requestCode,permissions, grantResults);
    }

    /**
     * refretype 0 reloads the error page, and any other value reloads the good page, at the given
     * position.
     */
    public void deleteRefresh(int refretype, int position) {
        if (refretype == 0) {
            errorfragement.gethomereport(position);
        } else {
            goodfragement.gethomereport(position);
        }

    }

    //删除问答记录
    public void deletereportrecord(String report_id) {

        // Sends the delete request for the record. Its reply reaches addrecordHandler, which
        // passes it to the base Handler and does nothing more.
        ApiClient.delHomeworkReportQuestionRecord(report_id, addrecordHandler, this);
    }

    Handler addrecordHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

}
