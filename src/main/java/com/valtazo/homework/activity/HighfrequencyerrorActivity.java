/*
 * Shows the wrong answers of a homework in a tabbed pager with a class filter, keeping only
 * questions whose wrong ratio is above zero. The data arrives as an EventBus
 * GetWrongQuestionInfoEvent, either posted from the launching intent's "tongji" extra or produced
 * by ApiClient after a request for the current class id. The class list comes back separately
 * through a Handler and fills the spinner. The first event builds the tabs and later events push
 * the new list into fragments that already exist, so mQuestionInfo is the one list that every path
 * reads and rewrites.
 */
package com.valtazo.homework.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.bean.event.GetWrongQuestionInfoEvent;
import com.valtazo.homework.fragement.AllHomeworkFragement;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.homework.DanXuanFragement;
import com.valtazo.offline.homework.ManyChooseFragement;
import com.valtazo.offline.homework.PanDuanFragement;
import com.valtazo.offline.homework.TianKongFragement;
import com.valtazo.offline.homework.ZhuGuanFragement;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HighfrequencyerrorActivity extends BaseTitleActivity {

    private TabLayout mTabLayout;

    private DanXuanFragement mDanXuanFragement;

    /**
     * Set by numtab when a question with type value 0 is present; the other is* flags do the same
     * for values 1 to 4. They are only ever set to true.
     */
    public boolean isdanxuan = false;

    private  boolean isduoxuan =false;

    public  boolean istiankong = false;



    public  boolean ispanduan = false;

    public boolean iszhuguan = false;

    /**
     * Tab titles, kept index-aligned with fragmentList because the pager adapter reads both lists
     * by the same position.
     */
    private List<String> titleList = new ArrayList<String>();

    /**
     * Spinner source; a spinner position is used as an index into this list, so its order must
     * match the string list given to initSpinner.
     */
    ArrayList<Id2Name> classlist = new ArrayList<Id2Name>();

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private ManyChooseFragement mManyChooseFragement;

    private TianKongFragement mTianKongFragement;

    private PanDuanFragement mPanDuanFragement;

    private ZhuGuanFragement mZhuGuanFragement;

    private AllHomeworkFragement mAllHomeworkFragement;

    private  ViewPager vpHomework;

    private Spinner spinnerclass;

    /**
     * Class filter sent to the server; "all" matches the entry that the class handler inserts at
     * position 0.
     */
    private String classid = "all";

    private View noview;

    /**
     * Filtered wrong questions shared by the tabs; it is cleared and refilled in place on every
     * event.
     */
    ArrayList<WrongQuestionInfo> mQuestionInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before anything else because initInteraction may post an event from inside
        // onCreate, and a post reaches only subscribers that are already registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_highfrequencyerror);
        // The layout is set before the base onCreate, and the inherited title view is used only
        // after it.
        super.onCreate(savedInstanceState);

        title.setText(R.string.gaopincuowu);
        initView();
        mQuestionInfo = new ArrayList<>();
        // With the "tongji" extra, the list comes from the intent and no class list or network
        // request is made, so the spinner stays empty.
        if(getIntent().hasExtra("tongji"))
            initInteraction();
        else {
            getAllClass();
            getKehouHomeworkWrongInfo();
        }

    }

    private void initInteraction() {

        // The cast assumes the extra is an ArrayList of WrongQuestionInfo; a null extra posts
        // nothing, so the views keep their layout state.
        ArrayList<WrongQuestionInfo> infos = (ArrayList<WrongQuestionInfo>) getIntent().getSerializableExtra("tongji");

        if (infos != null)
            EventBus.getDefault().post(new GetWrongQuestionInfoEvent(infos));
    }


    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so no further events reach this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void initView() {

        vpHomework = (ViewPager) findViewById(R.id.vp_homework);

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);

        spinnerclass = (Spinner) findViewById(R.id.class_spinner);
        noview = findViewById(R.id.no_view);
    }

    /**
     * Receives the class list from ApiClient.getClassList; only message what 1 is handled, and it
     * carries the list under the "key" extra.
     */
    private Handler classhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    classlist = (ArrayList<Id2Name>) msg.getData().getSerializable("key");

                    ArrayList<String> slist = new ArrayList<String>();

                    // Prepends an "all" entry so that spinner position 0 maps to classid "all";
                    // for example, two server classes give position 0 for all and positions 1 and
                    // 2 for the classes.
                    Id2Name mId2Name = new Id2Name("all", "全部");
                    classlist.add(0, mId2Name);

                    for (Id2Name name : classlist) {
                        slist.add(name.getName());
                    }
                    initSpinner(slist);
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog that onEventMainThread closes when the answer event arrives;
     * Constants.hwid picks the homework and classid picks the class.
     */
    private void getKehouHomeworkWrongInfo() {
        MyProgressDialog.show(this);
        ApiClient.getKehouHomeworkWrongInfo(Constants.hwid, classid, this);
    }


    private void getAllClass() {
        ApiClient.getClassList(Constants.courseid, classhandler, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetWrongQuestionInfoEvent event) {
        //高频错误回调
        MyProgressDialog.close();

        // A null list hides the pager and shows the empty view; a non-null but empty list still
        // shows the pager.
        if(event.mQuestionInfo != null) {
            mQuestionInfo.clear();
            for (WrongQuestionInfo wrongQuestionInfo : event.mQuestionInfo) {

                // Drops questions that nobody got wrong; for example, three questions where one
                // has ratio 0 leave two entries.
                if (wrongQuestionInfo.getWrongratio() > 0)
                    mQuestionInfo.add(wrongQuestionInfo);

            }

            // The first event creates the tabs; once any fragment exists, later events such as a
            // class change only refresh the data.
            if(!isHavaLoad())
                addTabs();
            else
                refreshAdapter();
            vpHomework.setVisibility(View.VISIBLE);
            noview.setVisibility(View.GONE);
        } else {
            vpHomework.setVisibility(View.GONE);
            noview.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Builds the pager the first time data arrives. numtab runs first to mark which question types
     * are present. The fragment for all questions is created once, guarded by the null check, and
     * its arguments hold the filtered list and the "highfre" flag.
     */
    protected void addTabs() {

        numtab();

        Bundle bun = new Bundle();
        bun.putBoolean("highfre",true);

        if (mAllHomeworkFragement == null) {
            bun.putSerializable("highfreall",mQuestionInfo);
            mAllHomeworkFragement = new AllHomeworkFragement();
            mAllHomeworkFragement.setArguments(bun);
            fragmentList.add(mAllHomeworkFragement);
            titleList.add(getString(R.string.allhomework));
        }

        // The adapter reads fragmentList and titleList live, so both must grow together and in the
        // same order.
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
        // Keeps up to five pages on each side of the current one alive, so their state survives
        // tab switches.
        vpHomework.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(vpHomework);

    }


    /**
     * Scans every question's type value and raises the matching flag: 0 isdanxuan, 1 isduoxuan, 2
     * istiankong, 3 ispanduan, 4 iszhuguan. Other values set nothing, and an empty list returns at
     * once.
     */
    protected void numtab() {
        if (mQuestionInfo.size() == 0) return;
        for (int i = 0; i < mQuestionInfo.size(); i++) {
            if (mQuestionInfo.get(i).getQuesiton().getType().getValue() == 0) {
                isdanxuan = true;
            }
            if (mQuestionInfo.get(i).getQuesiton().getType().getValue() == 1) {
                isduoxuan = true;
            }
            if (mQuestionInfo.get(i).getQuesiton().getType().getValue() == 2) {
                istiankong = true;
            }
            if (mQuestionInfo.get(i).getQuesiton().getType().getValue() == 3) {
                ispanduan = true;
            }
            if (mQuestionInfo.get(i).getQuesiton().getType().getValue() == 4) {
                iszhuguan = true;
            }
        }
    }

    /**
     * Returns the questions whose type value equals i, in list order; for example, i = 3 yields
     * only the questions that raise ispanduan.
     */
    private ArrayList<WrongQuestionInfo> getChooseContent(int i) {
        ArrayList<WrongQuestionInfo> clist = new ArrayList<>();

        for (WrongQuestionInfo questionRecord : mQuestionInfo) {
            if (questionRecord.getQuesiton().getType().getValue() == i)
                clist.add(questionRecord);
        }
        return clist;
    }


    @SuppressLint("NewApi")
    private void initSpinner(ArrayList<String> list) {

        ArrayAdapter<String> spinnerAdapter;
        spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_blueright, list);

        spinnerclass.setAdapter(spinnerAdapter);

        spinnerclass.setDropDownWidth(CommonUtils.getScreenWidth());

        spinnerAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse_bgcolor);
        // Selects position 0 without animation before the listener is attached.
        spinnerclass.setSelection(0, false);
        spinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position indexes classlist directly, which works because the string list was
                // built from classlist in the same order.
                classid = classlist.get(position).getId();
                getKehouHomeworkWrongInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Pushes the current list to every fragment that exists and skips the null fields.
     */
    private void refreshAdapter(){
        if (mDanXuanFragement!=null)
            mDanXuanFragement.refreshAdapter(mQuestionInfo);
        if (mManyChooseFragement!=null)
            mManyChooseFragement.refreshAdapter(mQuestionInfo);
        if (mTianKongFragement!=null)
            mTianKongFragement.refreshAdapter(mQuestionInfo);
        if (mPanDuanFragement!=null)
            mPanDuanFragement.refreshAdapter(mQuestionInfo);
        if (mZhuGuanFragement!=null)
            mZhuGuanFragement.refreshAdapter(mQuestionInfo);
        if (mAllHomeworkFragement!=null)
            mAllHomeworkFragement.refreshAdapter(mQuestionInfo);

    }

    /**
     * True once any of the six fragment fields is set; this decides between addTabs and
     * refreshAdapter.
     */
    boolean isHavaLoad(){
        return mDanXuanFragement != null ||
                mPanDuanFragement != null ||
                mZhuGuanFragement != null ||
                mAllHomeworkFragement != null ||
                mTianKongFragement != null ||
                mManyChooseFragement != null;
    }

}
