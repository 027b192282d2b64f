/*
 * Shows a paged, pull-to-refresh list of question-bank questions for a course and lets the user
 * pick from it, filtered by up to four spinners (question type, grade, subject, knowledge point).
 * onCreate reads the launch extras, requests page 1 and builds the spinners. Results come back as
 * EventBus events handled on the main thread, which fill the list adapter and the spinner lists.
 * courseid, keypointid and type go into every question-list request; gradeid and subjectid drive
 * the knowledge-point lookup and are passed on when the questions are handed back. The right-hand
 * button either attaches one selected question to a weike item or, when istypecial is set, passes
 * the chosen questions to QuestionActivity or back through a GetCourseQuestionEvent.
 */
package com.valtazo.savecourse.weike.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Keypoint;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.event.GetCourseQuestionEvent;
import com.valtazo.bean.event.GetKeypointListEvent;
import com.valtazo.bean.event.GetSpinnerEvent;
import com.valtazo.bean.event.GetTikuQuestionEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TiMuXuanRuActivity extends BaseRightTextActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QuestionAdapter adapter;
    private String subjectid;
    private String gradeid;
    private String courseid;
    /**
     * Null means no knowledge-point filter; choosing the keypoint spinner's placeholder row, whose
     * id is null, sets it back to null.
     */
    private String keypointid = null;
    /**
     * -1 means no type filter; it is the value the type spinner's placeholder row (position 0)
     * maps to.
     */
    private int type = -1;
    private boolean isfirsthome;
    //下拉框
    private String[] items = {"题型", "年级", "学科", "知识点"};
    /**
     * Indexed 0 to 3 like items; spinner[i] is found from spinnerId[i] in initView.
     */
    private Spinner[] spinner = new Spinner[4];
    private int[] spinnerId = {R.id.spinner_type, R.id.spinner_subject, R.id.spinner_grade, R.id.spinner_keypoint};
    /**
     * Both maps are keyed by spinner index 0 to 3; row n of an adapter must be entry n of the same
     * index's Id2Name list, because the selection listener looks the id up by position.
     */
    private Map<Integer, ArrayAdapter<String>> spinnerAdapter;
    private Map<Integer, ArrayList<Id2Name>> spinnerList;
    /**
     * Page last requested: reset to 1 by searches and pull-down, incremented by pull-up.
     */
    int currPage = 1;
    /**
     * Stays true until the first page of questions arrives, so selection callbacks fired while the
     * spinners are being set up do not start reloads.
     */
    private boolean isFirst = true;

    //导入微课
    private String weikeitemid;
    private String weikeid;
    /**
     * False attaches one question to a weike item, true returns a list of chosen questions; it
     * also picks which question-type array initData loads.
     */
    private boolean istypecial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without permission the activity still calls super.onCreate before finishing, and never
        // registers with EventBus.
        if(!SysConfigManager.getInstance().isPermission(TiMuXuanRuActivity.class, this)) {
            super.onCreate(savedInstanceState);
            finish();
        }
        else {
            setContentView(R.layout.activity_tikuxuanru);
            super.onCreate(savedInstanceState);
            // The onEventMainThread handlers receive events only between this call and the
            // unregister in onDestroy.
            EventBus.getDefault().register(this);

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                setTranslucentStatus(true);
            }

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.theme_color));
            title.setText("题目选入");

            initView();

            istypecial = getIntent().getBooleanExtra("istypecial", false);
            isfirsthome = getIntent().getBooleanExtra("isfirsthome", false);
            // Course ids are optional; when no course is given, courseid stays null and becomes
            // "my" below.
            Course course = (Course) getIntent().getExtras().getSerializable("course");
            if (course != null) {
                gradeid = course.getGrade().getId();
                subjectid = course.getSubject().getId();
                courseid = course.getId();
            }

            // In weike mode the weike extra has to be present, since its id is read without a
            // check; in istypecial mode grade and subject come from their own extras and replace
            // any taken from the course.
            if (!istypecial) {
                weikeitemid = getIntent().getStringExtra("weikeitemid");
                Weike weike = (Weike) getIntent().getSerializableExtra("weike");
                weikeid = weike.getId();
            } else {
                gradeid = getIntent().getStringExtra("coursegradeid");
                subjectid = getIntent().getStringExtra("coursegroupid");
            }
            // An empty or null courseid falls back to "my", so list requests always get a course
            // value.
            if (TextUtils.isEmpty(courseid)) {
                courseid = "my";
            }
            //先不显示年级、学科和知识点筛选框
            spinner[1].setVisibility(View.GONE);
            spinner[2].setVisibility(View.GONE);
            spinner[3].setVisibility(View.GONE);
            //获取列表
            ApiClient.getTikuQuestionPageList(courseid, keypointid, type, this, mSwipeRefreshLayout, currPage, true);

            //加载数据
            initData();
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags as they are.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //初始化选择列表
    @SuppressLint("NewApi")
    private void initSpinnerAdapter(final int index) {
        ArrayList<String> sp = new ArrayList<>();
        sp.add(items[index]);
        ArrayList<Id2Name> id2Names = new ArrayList<>();
        id2Names.add(0, new Id2Name(null, items[index]));
        spinnerList.put(index, id2Names);
        spinnerAdapter.put(index, new ArrayAdapter<String>(this, R.layout.spinner_item_course, sp));
        spinner[index].setAdapter(spinnerAdapter.get(index));
        spinnerAdapter.get(index).setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner[index].setDropDownWidth(CommonUtils.getScreenWidth());
        spinner[index].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                TextView t = (TextView) view;
                if (t != null) {
                    // Row 0 is the placeholder and gets the normal text color and the down-select
                    // icon; any real choice gets the theme color.
                    boolean isTop = position == 0;//是否第一个item
                    t.setTextColor(getResources().getColor(isTop ? R.color.textcolor : R.color.theme_color));
                    Drawable drawable = getResources().getDrawable(isTop ? R.drawable.icon_down_select : R.drawable.icon_down_unselect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    t.setCompoundDrawables(null, null, drawable, null);
                    //重新加载
                    if (!isFirst) {
                        String listid = spinnerList.get(index).get(position).getId();
                        if (index == 0) {//题型下拉框
                            // Row p shows tixing[p-1] because row 0 is the placeholder: row 0
                            // gives -1 (no filter), 1 gives 0, 2 gives 1, and both 3 and 4 give 3.
                            type = position == 3 ? 3 : position - 1;
                            search();
                        } else if (index == 1) {//年级下拉框
                            // Grade and subject changes do not reload questions; they only rebuild
                            // the knowledge-point spinner.
                            gradeid = listid;
                            getTikuKeypointList();
                        } else if (index == 2) {//学科下拉框
                            subjectid = listid;
                            getTikuKeypointList();
                        } else {
                            // The placeholder row yields null here, which removes the filter
                            // before the new search.
                            keypointid = listid;//知识点下拉框
                            search();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Appends the names from id2Names to the adapter for index; for index 3 it first resets the
     * adapter to the placeholder alone, selects row 0 and shows the spinner. Callers update
     * spinnerList themselves and must keep it in step with the adapter.
     */
    private void initSpinner(int index, ArrayList<Id2Name> id2Names) {
        ArrayList<String> list = new ArrayList<>();
        for (Id2Name name : id2Names) {
            list.add(name.getName());
        }
        if (index == 3) {
            spinnerAdapter.get(index).clear();
            spinnerAdapter.get(index).add(items[3]);
            spinner[index].setSelection(0);
            spinner[index].setVisibility(View.VISIBLE);
        }
        spinnerAdapter.get(index).addAll(list);
    }

    @Override
    public void enter(View view) {
        if (!istypecial) {
            // Weike mode takes a single selected id; null means nothing is chosen, otherwise the
            // request runs under a progress dialog.
            String q = adapter.getSelectId();
            if (q == null) {
                ToastUtil.showMessage(this, "请先选择");
            } else {
                MyProgressDialog.show(this);
                ApiClient.addTimuToWeikeItem(this, weikeid, weikeitemid, q);
            }
        } else {
            // In istypecial mode a null or empty selection shows the same prompt.
            ArrayList<Question> questionArrayList = adapter.getChooseQuestion();


            if (questionArrayList == null || questionArrayList.size() == 0) {
                ToastUtil.showMessage(this, "请先选择");
            } else {
                // From home, QuestionActivity is opened with the chosen questions, grade and
                // subject; otherwise they are posted in a GetCourseQuestionEvent for a subscriber.
                // Either way this activity finishes.
                if (isfirsthome) {
                    Intent intent = new Intent(this, QuestionActivity.class);
                    intent.putExtra("gradidid", gradeid);
                    intent.putExtra("subjectid", subjectid);
                    intent.putExtra("isfirst", true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("questionarry", questionArrayList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
//                选题返回数据
                    if (istypecial) {
                        EventBus.getDefault().post(new GetCourseQuestionEvent(questionArrayList, gradeid, subjectid));
                    } else {
                        EventBus.getDefault().post(new GetCourseQuestionEvent(questionArrayList, gradeid, subjectid));
                    }
                    finish();
                }
            }
        }
    }


    /**
     * Both search overloads restart at page 1 and pass true, the same flag pull-down refresh
     * passes, while pull-up passes false.
     */
    public void search(View view) {
        currPage = 1;
        ApiClient.getTikuQuestionPageList(courseid, keypointid, type, this, mSwipeRefreshLayout, currPage, true);
    }

    private void search() {
        currPage = 1;
        ApiClient.getTikuQuestionPageList(courseid, keypointid, type, this, mSwipeRefreshLayout, currPage, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        for (int i = 0; i < spinnerId.length; i++) {
            spinner[i] = (Spinner) findViewById(spinnerId[i]);
        }
        adapter = new QuestionAdapter(this);
        // Pull-down restarts at page 1; pull-up advances currPage before requesting the next page.
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                currPage = 1;
                ApiClient.getTikuQuestionPageList(courseid, keypointid, type, TiMuXuanRuActivity.this, mSwipeRefreshLayout, currPage, true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                currPage++;
                ApiClient.getTikuQuestionPageList(courseid, keypointid, type, TiMuXuanRuActivity.this, mSwipeRefreshLayout, currPage, false);
            }
        };
    }

    //加载数据
    private void initData() {
        // The maps must exist before initSpinnerAdapter fills them; until then the handlers' null
        // checks skip spinner updates.
        spinnerAdapter = new HashMap<>();
        spinnerList = new HashMap<>();

        //初始化选择列表
        initSpinnerAdapter(0);
        initSpinnerAdapter(1);
        initSpinnerAdapter(2);
        initSpinnerAdapter(3);

        // Ids are "0", "1", and so on; with three types a, b and c, spinnerList[0] becomes
        // placeholder, ("0",a), ("1",b), ("2",c), and the adapter shows the four labels in that
        // order.
        ArrayList<Id2Name> list = new ArrayList<>();
        String[] tixing;
        if (!istypecial) {
            tixing = getResources().getStringArray(R.array.tixing);
        } else {
            tixing = getResources().getStringArray(R.array.homework_tixing);
        }
        for (int i = 0; i < tixing.length; i++) {
            list.add(new Id2Name("" + i, tixing[i]));
        }
        // Called directly rather than posted, so the type spinner is filled before initData
        // returns.
        onEventMainThread(new GetSpinnerEvent(0, list));
    }

    private void getTikuKeypointList() {
        // If either id is missing, for example after a placeholder row is chosen, an empty list
        // goes to position 3 and leaves the keypoint spinner with only its placeholder.
        if (gradeid == null || subjectid == null) {
            onEventMainThread(new GetSpinnerEvent(3, new ArrayList<Id2Name>()));
        } else {
            ApiClient.getKeypointList(this, gradeid, subjectid, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTikuQuestionEvent event) {
        // The first page received clears isFirst; a pull-down page resets currPage and replaces
        // the list, others append, and NEXTPAGE tells noMoreItem whether more pages remain.
        if (event != null && event.lists != null) {
            isFirst = false;
            if (event.PULLDOWN) {//下拉刷新
                currPage = 1;
                adapter.clearList();
            }
            adapter.updataList(event.lists);
            CommonUtils.noMoreItem(this, adapter, event.NEXTPAGE);
        }
        // Keypoints carried with the questions fill spinner 3 only while it is still hidden;
        // initSpinner then makes it visible, so later pages do not add them again.
        if (event != null && event.getKeypoints() != null && spinnerList != null
                && spinner[3].getVisibility() == View.GONE) {
            ArrayList<Id2Name> list = new ArrayList<>();
            for (Id2Name keypoint : event.getKeypoints()) {
                list.add(new Id2Name(keypoint.getId(), keypoint.getName()));
            }
            spinnerList.get(3).addAll(list);
            initSpinner(3, list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSpinnerEvent event) {
        if (event != null && spinnerList != null) {
            // Position 3 is rebuilt from its placeholder before the new entries are added; other
            // positions only append.
            if (event.position == 3) {
                spinnerList.get(event.position).clear();
                spinnerList.get(event.position).add(new Id2Name(null, items[3]));
            }
            spinnerList.get(event.position).addAll(event.list);

            initSpinner(event.position, event.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetKeypointListEvent event) {
        // Keypoints from getKeypointList are appended to spinnerList[3], and initSpinner(3) resets
        // the adapter to the placeholder and refills it.
        if (event != null && spinnerList != null) {
            ArrayList<Id2Name> list = new ArrayList<>();
            for (Keypoint keypoint : event.lists) {
                list.add(new Id2Name(keypoint.getId(), keypoint.getName()));
            }
            spinnerList.get(3).addAll(list);

            initSpinner(3, list);
        }
    }
}
