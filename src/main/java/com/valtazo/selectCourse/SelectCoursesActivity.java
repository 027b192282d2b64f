/*
 * Lists courses and lets the user filter them with three spinners and five radio buttons, search
 * by keyword, and open a course's detail page. All filters write into one SearchCoureseEntity, and
 * each change resends the whole entity with getAllCourseList. Replies arrive as
 * GetCoureseListEvent and replace the list. Spinner choices arrive as GetSpinnerEvent and are
 * appended to both a display adapter and a parallel Id2Name list, so a selected position maps to
 * an id. The isFirst flag keeps spinner callbacks from querying until the first course list has
 * arrived.
 */
package com.valtazo.selectCourse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.event.GetSpinnerEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.selectCourse.adapter.SelectCourseAdapter;
import com.valtazo.selectCourse.entity.GetCoureseListEvent;
import com.valtazo.selectCourse.entity.SearchCoureseEntity;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 去选课页面（课程列表）
 */
public class SelectCoursesActivity extends BaseRightActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * The spinner slots, ids, default labels and lookup maps are all indexed the same way: 0 feeds
     * subjectdaleiid, 1 gradeid, 2 subjectid.
     */
    private Spinner[] spinner = new Spinner[3];//下拉列表
    private int[] spinnerId = {R.id.spinner_subject, R.id.spinner_grade, R.id.spinner_class};//下拉列表id
    private int[] radioId = {R.id.radio_all, R.id.radio_open, R.id.radio_close, R.id.radio_hot, R.id.radio_new};//单选按钮组id
    private RadioButton[] button = new RadioButton[5];//单选按钮组
    private String[] items = {"学科大类", "学段", "学科"};//下拉列表默认值
    private List<Course> lists;
    private SelectCourseAdapter adapter;//选课的adapter
    private SearchCoureseEntity entity;//查询课程列表参数的javabean
    /**
     * Becomes false at the first course list event; until then spinner selections only restyle the
     * view.
     */
    private boolean isFirst = true;

    /**
     * For each spinner index, holds the Id2Name entries in the same order as that spinner's
     * adapter rows, so position n in the spinner is entry n here.
     */
    private Map<Integer, ArrayList<Id2Name>> spinnerList;
    private Map<Integer, ArrayAdapter<String>> spinnerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_courses);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitle("去选课");
        img_icon.setBackgroundResource(R.drawable.icon_search_white);
        MyProgressDialog.show(SelectCoursesActivity.this);
        initView();
        // initView must run first because initData attaches the adapter to listView. initData must
        // run before initNet because the first query sends the entity it creates.
        initData();
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.select_listview);
        listView.setOnItemClickListener(this);
        for (int i = 0; i < spinnerId.length; i++)
            spinner[i] = (Spinner) findViewById(spinnerId[i]);

        for (int i = 0; i < radioId.length; i++) {
            button[i] = (RadioButton) findViewById(radioId[i]);
            // Maps the button index to a filter value. all, open and close give -1, 0 and 1 for
            // entity.open; hot and new give 2 and 3, which become ordertype 0 and 1 after
            // subtracting 2.
            final int value = i - 1;
            button[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.setBackgroundColor(isChecked ? getResources().getColor(R.color.theme_color) : Color.WHITE);
                    // Only the newly checked button queries. open and ordertype are set
                    // independently, so picking hot keeps the current open filter.
                    if (isChecked) {
                        if (value < 2) {
                            entity.open = value;
                        } else {
                            entity.ordertype = value - 2;
                        }
                        ApiClient.getAllCourseList(entity);
                    }
                }
            });
        }
        //搜索跳转
        reimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SelectCoursesActivity.this, SearchActivity.class), 1);
            }
        });
    }

    @SuppressLint("NewApi")
    private void initSpinnerAdapter(final int index) {
        ArrayList<String> sp = new ArrayList<>();
        sp.add(items[index]);

        ArrayList<Id2Name> id2Names = new ArrayList<>();
        // Position 0 in both lists is the default label with a null id, so choosing it sets that
        // entity field back to null.
        id2Names.add(0, new Id2Name(null, items[index]));
        spinnerList.put(index, id2Names);

        spinnerAdapter.put(index, new ArrayAdapter<String>(this, R.layout.spinner_item_course, sp));
        spinner[index].setAdapter(spinnerAdapter.get(index));
        spinnerAdapter.get(index).setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner[index].setDropDownWidth(CommonUtils.getScreenWidth());
        spinner[index].setSelection(0, false);
        spinner[index].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view;
                // Position 0, the default label, gets light_green12 and icon_down_select; any real
                // choice gets theme_color and icon_down_unselect. Bounds are set because
                // setCompoundDrawables draws nothing without them.
                boolean isTop = position == 0;
                t.setTextColor(getResources().getColor(isTop ? R.color.light_green12 : R.color.theme_color));
                Drawable drawable = getResources().getDrawable(isTop ? R.drawable.icon_down_select : R.drawable.icon_down_unselect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                t.setCompoundDrawables(null, null, drawable, null);
                if (!isFirst) {
                    // For example, picking position 2 in the grade spinner reads
                    // spinnerList.get(1).get(2), the second fetched grade, and stores its id in
                    // gradeid.
                    String listid=spinnerList.get(index).get(position).getId();
                    if (index==0){
                        entity.subjectdaleiid=listid;
                    }else if (index==1){
                        entity.gradeid=listid;
                    }else if (index==2){
                        entity.subjectid=listid;
                    }
                    ApiClient.getAllCourseList(entity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSpinner(int index, ArrayList<Id2Name> id2Names) {
        ArrayList<String> list = new ArrayList<>();
        for (Id2Name name : id2Names) {
            list.add(name.getName());
        }
        // Appends the names after the default label already in the adapter; ArrayAdapter.addAll
        // also refreshes the spinner.
        spinnerAdapter.get(index).addAll(list);
    }

    private void initData() {
        entity = new SearchCoureseEntity();
        lists = new ArrayList<>();
        adapter = new SelectCourseAdapter(this, lists);
        listView.setAdapter(adapter);

        spinnerAdapter = new HashMap<>();
        spinnerList = new HashMap<>();
        initSpinnerAdapter(0);
        initSpinnerAdapter(1);
        initSpinnerAdapter(2);
    }


    private void initNet() {
        ApiClient.getSubjectDaLeiList();
        ApiClient.getGradeList();
        ApiClient.getSubjectList();
        ApiClient.getAllCourseList(entity);
    }

    /**
     * 下拉框数据拉取成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSpinnerEvent event) {
        if (event != null) {
            // The Id2Name list and the adapter receive the same entries in the same order, which
            // keeps them in step. A repeated event for the same position appends the entries twice
            // in both.
            spinnerList.get(event.position).addAll(event.list);
            initSpinner(event.position, event.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetCoureseListEvent event) {
        if (event != null) {
            // Every list event closes the progress dialog opened in onCreate and replaces, rather
            // than extends, the shown courses.
            isFirst = false;
            MyProgressDialog.close();
            adapter.clearList();
            adapter.updataList(event.lists);
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CourseDetailActivity.class);
        // The Course is sent as a serializable extra under CourseDetailActivity.CODE, where that
        // screen reads it back.
        intent.putExtra(CourseDetailActivity.CODE, adapter.getItem(position));
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with data under request 100 passes 100 on and closes. Any other return with
        // data is taken as the search screen's result, whose "key" extra becomes the search text
        // for a new query. A return without data changes nothing.
        if (data != null && requestCode == 100) {
            setResult(100);
            finish();
        } else if (data != null) {
            entity.search=data.getStringExtra("key");
            ApiClient.getAllCourseList(entity);
        }
    }
}
