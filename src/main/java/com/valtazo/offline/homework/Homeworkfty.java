/*
 * Hosts the course homework screen and closes at once when the permission check fails. With hwtype
 * 10 it builds a two-page tabbed pager that holds a grading fragment and a drawer fragment. Any
 * other hwtype places only the grading fragment into a frame. A chapter list requested at startup
 * fills a spinner, and each choice passes the chapter id to the grading fragment and calls its
 * workHttp(true). Results from started screens and new intents go to the drawer fragment, and the
 * chosen mode is also written to static fields in Constants for other classes to read.
 */
package com.valtazo.offline.homework;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.event.ConclusionEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.PiGaiHomeWorkfragement;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseRightActivity;
import com.talvatia.online.classroom.fragment.teacher.TypecialDrawerFragement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Homeworkfty extends BaseRightActivity implements View.OnClickListener {
    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    private FrameLayout frapigai;
    private FragmentManager manager;//添加碎片
    /**
     * Grading fragment. Both branches of onCreate create it, and the spinner listener calls into
     * it, so it must exist before a chapter is picked.
     */
    private PiGaiHomeWorkfragement pigai;
    /**
     * Drawer fragment, created only in the hwtype 10 mode. It stays null otherwise, which the
     * result, back-key, openDraw and new-intent handlers check for.
     */
    private TypecialDrawerFragement dianxing;
    /**
     * Extra 'add' from the launching intent. addTabs turns a null value into an empty string, and
     * onNewIntent overwrites it.
     */
    private String add;
    private String questionid;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private Course course;
    private int hwtype;//作业类型10图形作业
    private ChooseAdapter adapter;
    private Spinner sp_charpter;
    TextView text_all;
    /**
     * Chapters from the server with an 'all' entry at index 0. Its indices match chapterNames and
     * the spinner positions.
     */
    private List<Chapter> c_list;
    ArrayList<String> chapterNames;
    /**
     * Id of the spinner's chosen chapter, 'all' for the first entry. It stays empty until a
     * selection is made.
     */
    private String chapterid = "";
    private RelativeLayout re_choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the permission check fails, super.onCreate still runs before finish, because an
        // Activity must always call through to super.onCreate.
        if (!SysConfigManager.getInstance().isPermission(Homeworkfty.class,this)) {
            super.onCreate(savedInstanceState);
            finish();
        }else {
        // The content view is set before super.onCreate is called. The title, img_icon and reimg
        // fields used below are inherited from BaseRightActivity.
        setContentView(R.layout.activity_teacher_homework);
        super.onCreate(savedInstanceState);
        initView();
        title.setText(R.string.text_course_homework);
        img_icon.setBackgroundResource(R.drawable.new_homework_icon);
        // getExtras() must be non-null and hold a Course under 'course'. The new-homework button
        // later reads the course's grade and subject ids.
        course = (Course) getIntent().getExtras().getSerializable("course");
        manager = getSupportFragmentManager();
        hwtype = getIntent().getIntExtra("hwtype", 0);
        add = getIntent().getStringExtra("add");//接收图形排列传过来的tag
        questionid = getIntent().getStringExtra("questionid");//引用的检测
        // Static fields in Constants carry the mode to other classes. gethwtype gets the raw
        // value, while hwtype below becomes 1 for mode 10 and 0 for any other value.
        Constants.gethwtype=hwtype;
        // The chapter request answers through bHandlers. Its spinner listener later calls pigai,
        // which both branches below create.
        workHttps();//请求章节接口
        if (hwtype==10){//10图形作业
            title.setText("作业");
            frapigai.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            Constants.hwtype=1;

            // addTabs fills fragmentList and titleList in page order, with grading at index 0 and
            // the drawer at index 1. It also turns null add and questionid into empty strings, so
            // the equals check below never sees null.
            addTabs();
            adapter = new ChooseAdapter(getSupportFragmentManager(),fragmentList,titleList);
            vpHomework.setAdapter(adapter);
            // A limit of 6 is above the two pages added here, so both fragments stay alive while
            // switching tabs.
            vpHomework.setOffscreenPageLimit(6);
            adapter.notifyDataSetChanged();

            if (!add.equals("") && dianxing != null){//接收传过来的判断图形作业
                // Page 1 is the drawer fragment, so a non-empty 'add' opens the pager on it.
                vpHomework.setCurrentItem(1);
            }

            reimg.setOnClickListener(new View.OnClickListener() {//新建图形作业跳转
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(Homeworkfty.this, HomeWorkNewWorks.class);
                    intent.putExtra("edithomework", "");//新建作业
                    intent.putExtra("coursegrade",course.getGrade().getId());//年级科目
                    intent.putExtra("coursesubject",course.getSubject().getId());
                    // The new screen gets hwtype 2 here, not 10, together with the course's grade
                    // and subject ids.
                    intent.putExtra("hwtype",2);//图形作业的类型
                    startActivityForResult(intent,105);
                }
            });

            vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The chapter chooser applies only to the grading page at position 0. On the
                    // drawer page at position 1 it is hidden, and swiping back to page 0 shows it
                    // again.
                    switch (position){
                        case 0:
                            re_choose.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            re_choose.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // This second adapter replaces the ChooseAdapter set above and serves the same
            // fragmentList and titleList, so the pages and tab titles come from those two lists.
            vpHomework.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {//返回对应位置的fragment
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {//当前有几个pager
                    return fragmentList.size();
                }

                //                设置pager的页面标题
                @Override
                public CharSequence getPageTitle(int position) {
                    return titleList.get(position);
                }
            });

            // setupWithViewPager builds the tabs from the adapter's page titles, so it runs after
            // the adapter is set.
            mTabLayout.setupWithViewPager(vpHomework);
        }else {//其他作业

            mTabLayout.setVisibility(View.GONE);
            img_icon.setBackgroundResource(R.drawable.new_homework_icon);
            title.setText(R.string.text_course_homework);
            Constants.hwtype=0;
            // In this mode the pager is hidden and the grading fragment goes into the
            // fg_evaluation frame instead, with dianxing left null.
            vpHomework.setVisibility(View.GONE);


            addFragement();
            reimg.setOnClickListener(new View.OnClickListener() {//新建作业跳转
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(Homeworkfty.this, HomeWorkNewWorks.class);
                    Bundle bun = new Bundle();
                    bun.putString("edithomework", "");//新建作业
                    intent.putExtras(bun);
                    // Unlike the graphic mode, only an empty 'edithomework' is passed here, with
                    // no hwtype or course ids.
                    startActivityForResult(intent,105);
                }
            });

        }
    }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Forwards a question id to the drawer only in the graphic mode and only when the id is
     * non-empty.
     */
    public void openDraw(String questionid){//打开右边的抽屉，引用试题
        if (dianxing!=null && !questionid.equals("")) {
            dianxing.draw(questionid);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        add = intent.getStringExtra("add");//接收图形排列传过来的tag
        questionid = intent.getStringExtra("questionid");//引用的检测
        // Unlike onCreate, both extras are null-checked here. The drawer is told to draw only when
        // both extras are non-empty and the drawer exists.
        if (add != null && !add.equals("") && dianxing != null && questionid != null && !questionid.equals("")){//接收传过来的判断图形作业
                dianxing.draw(questionid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Request 10 passes 'type' to the drawer, defaulting to 0. Request 106 needs RESULT_OK
            // and passes 'position' to deleteTypecial. Any other request code does nothing.
            switch (requestCode) {
                case 10:
                    if(dianxing!=null&&data!=null){
                        dianxing.addFragement(data.getIntExtra("type", 0));
                    }
                    break;
                case 106:
                    if(resultCode == RESULT_OK&&data!=null){
                        int position = data.getIntExtra("position", 0);
                        dianxing.deleteTypecial(position);//点线配置中删除返回来的position
                    }
                    break;
            }
    }
    //展示碎片 默认批改作业碎片
    private void addFragement(){
        // Used only when hwtype is not 10. The grading fragment receives hwtype as an argument and
        // is added to the fg_evaluation container rather than to the pager.
        pigai = new PiGaiHomeWorkfragement();
        FragmentTransaction tranction = manager.beginTransaction();
        Bundle bun = new Bundle();
        bun.putInt("hwtype",hwtype);
        pigai.setArguments(bun);
        tranction.add(R.id.fg_evaluation, pigai);
        tranction.commit();
    }

    //批改作业添加到fragement中
    protected void addTabs() {
        // Each fragment is created and appended only while its field is null, so a repeat call
        // adds no duplicate pages.
        if (pigai == null) {
            pigai = new PiGaiHomeWorkfragement();
            Bundle bun=new Bundle();
            bun.putInt("hwtype",hwtype);
            pigai.setArguments(bun);
            fragmentList.add(pigai);
            titleList.add(getString(R.string.fragement_pigai));//批改作业
        }

//点线配置添加到fragement中
        if (dianxing == null) {
            Bundle bun=new Bundle();
            // Null extras are stored as empty strings, so the drawer's arguments and the later
            // equals checks never see null.
            if (add==null){
                add="";
            }
            if (questionid==null){
                questionid="";
            }
            bun.putString("add",add);
            bun.putString("questionid",questionid);
            bun.putSerializable("course",course);//传递科目
            dianxing = new TypecialDrawerFragement();
            dianxing.setArguments(bun);

            fragmentList.add(dianxing);
            titleList.add(getString(R.string.fragement_dianxing));//点线配置
        }
    }

    private void initView() {//初始化控件
        vpHomework  = (ViewPager) findViewById(R.id.vp_homework);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        frapigai = (FrameLayout) findViewById(R.id.fg_evaluation);
        sp_charpter=(Spinner) findViewById(R.id.spinner_charapter);
        re_choose=(RelativeLayout) findViewById(R.id.retwo);
        text_all = (TextView) findViewById(R.id.text_kecheng);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen when there is no drawer fragment, or when the drawer reports
        // isOpendraw() as true. Otherwise back does nothing. The method returns false for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dianxing!=null){
                if (dianxing.isOpendraw()){
                    finish();
                }
            }else {
                finish();
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConclusionEvent event) {//接收点题事件
        ArrayList<HomeworkReport> hreport=event.hreport;
    }

    private void workHttps(){//章节的接口
        ApiClient.getChapterList(this, bHandlers,Constants.courseid);//章节的接口
    }

    private Handler bHandlers = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                // Only message what 1 is handled, and the chapter list is read from the bundle
                // under 'key'.
                case 1://章节的接口
                    Chapter chapter=new Chapter();
                    c_list = (List<Chapter>) msg.getData().getSerializable("key");//接口返回的章节集合
                    chapter.setName("全部");
                    chapter.setId("all");
                    // An "all" entry is inserted at index 0, so spinner position i matches
                    // c_list.get(i) and chapterNames.get(i). The returned list must accept add().
                    c_list.add(0,chapter);

                    // Names are copied in list order, so each spinner row's position is also its
                    // index in c_list.
                    chapterNames=new ArrayList<String>();
                    for(int i=0;i<c_list.size();i++){
                        chapterNames.add(c_list.get(i).getName());
                    }
                    initSpinner(chapterNames);
                    break;
            }
        }
    };

    private void initSpinner(final ArrayList<String> list) {//下拉列表
        final ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_item_blueright, list);
        sp_charpter.setAdapter(spinnerAdapter);
        // setDropDownWidth exists only from API 16 (Jelly Bean), hence the version check. The
        // drop-down then spans the screen width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sp_charpter.setDropDownWidth(CommonUtils.getScreenWidth());
        }
        spinnerAdapter.setDropDownViewResource(
                R.layout.spinner_dropdown_item_savecourse_bgcolor);
        // Position 0 is the 'all' entry inserted by the handler, so the spinner starts there.
        sp_charpter.setSelection(0, true);
        sp_charpter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                TextView v = (TextView) view;
                text_all.setTextColor(getResources().getColor(R.color.theme_color));//下拉列表的字体
                text_all.setText(
                        chapterNames.get(position));
                // The position indexes both chapterNames and c_list. For example, position 0 gives
                // the id 'all', and position 2 gives the second chapter from the server.
                chapterid = c_list.get(position).getId();

                // The grading fragment receives the chapter id first, and then workHttp(true) is
                // called on it.
                pigai.setChapter(chapterid);
                pigai.workHttp(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
