/*
 * Runs the course form: onCreate registers with EventBus, shows a progress dialog and asks for the
 * form options. The CourseAddPrepare reply fills the five spinners and preselects the course's
 * current values; each spinner is backed by a list of Id2Name whose order matches the spinner
 * positions. Each grade selection requests StuGradesAndSubjects, whose reply rebuilds the
 * student-grade checkboxes and the subject spinner. enter copies the form into course and calls
 * save, which subclasses override to send a different request.
 */
package com.valtazo.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.CourseAddPrepare;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.StuGradesAndSubjects;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.course.adapter.LargerRadioAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师创建课程：名称、学科组、年级、学科大类、学科、教材版本、面向的学生年级、公开或私有、标签和简介。
 * 选项来自courseAction/add；选了年级后按年级取学生年级和学科（courseAction/listsub）。保存成功后关闭。
 */
public class SavecourseActivity extends BaseRightTextActivity {

    /**
     * 课程类型，下标即open的值：0公开，1私有
     */
    private static final String[] OPEN_NAMES = {"公开课", "私有课"};

    /**
     * The form's model: initView reads it to prefill fields, and enter writes every field back
     * before save; a subclass may replace it before onCreate.
     */
    protected Course course = new Course();

    private EditText etName, etDes, etLabel;
    private Spinner spSubjectgroup, spGrade, spSubjectdalei, spSubject, spTmversion;
    private LinearLayout llStuGrades;
    private LargerRadioAdapter openAdapter;

    /**
     * Each list is in the same order as its spinner's items, so a spinner position indexes
     * straight into it.
     */
    private List<Id2Name> subjectgroups = new ArrayList<>();
    private List<Id2Name> grades = new ArrayList<>();
    private List<Id2Name> subjectdaleis = new ArrayList<>();
    private List<Id2Name> subjects = new ArrayList<>();
    private List<Id2Name> tmversions = new ArrayList<>();
    private List<Id2Name> stuGrades = new ArrayList<>();
    /**
     * Parallel to stuGrades: box i stands for stuGrades.get(i).
     */
    private List<CheckBox> stuGradeBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_savecourse);
        super.onCreate(savedInstanceState);
        // Registered before the request below so that its reply events reach this screen.
        EventBus.getDefault().register(this);
        title.setText("创建课程");
        text_sure.setText("保存");
        initView();
        // Closed by the CourseAddPrepare handler.
        MyProgressDialog.show(this);
        ApiClient.getCourseAddPrepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_course_name);
        etDes = (EditText) findViewById(R.id.et_course_des);
        etLabel = (EditText) findViewById(R.id.et_course_label);
        spSubjectgroup = (Spinner) findViewById(R.id.sp_subjectgroup);
        spGrade = (Spinner) findViewById(R.id.sp_grade);
        spSubjectdalei = (Spinner) findViewById(R.id.sp_subjectdalei);
        spSubject = (Spinner) findViewById(R.id.sp_subject);
        spTmversion = (Spinner) findViewById(R.id.sp_tmversion);
        llStuGrades = (LinearLayout) findViewById(R.id.ll_stugrades);
        etName.setText(course.getName());
        etDes.setText(course.getDes());
        etLabel.setText(course.getLabel());
        // A course without an open value starts on index 0, 公开课; the same index also keys
        // OPEN_NAMES in enter.
        openAdapter = new LargerRadioAdapter(this, OPEN_NAMES, course.getOpen() == null ? 0 : course.getOpen().getValue());
        ((ListView) findViewById(R.id.lv_open)).setAdapter(openAdapter);
        // Also fires for selections made in code, such as initSpinner's, so the grade-dependent
        // lists load once the grades arrive.
        spGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 学生年级和学科随年级变化
                ApiClient.getCourseStuGrades(grades.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 创建课程的选项；非云平台时才有学科组
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseAddPrepare event) {
        MyProgressDialog.close();
        // Without subject groups, the row is hidden and subjectgroups stays empty, so enter stores
        // null for it.
        if (event.getSubjectgroups() == null) {
            findViewById(R.id.ll_subjectgroup).setVisibility(View.GONE);
        } else {
            subjectgroups = event.getSubjectgroups();
        }
        // Null lists become empty ones so that initSpinner and the later loops never meet null.
        grades = orEmpty(event.getGrades());
        subjectdaleis = orEmpty(event.getSubjectdaleis());
        subjects = orEmpty(event.getSubjects());
        tmversions = orEmpty(event.getTmversion());
        // For a new course every selected value is null, so each spinner keeps its first item.
        initSpinner(spSubjectgroup, subjectgroups, course.getSubjectgroup());
        initSpinner(spGrade, grades, course.getGrade());
        initSpinner(spSubjectdalei, subjectdaleis, course.getSubjectdalei());
        initSpinner(spSubject, subjects, course.getSubject());
        initSpinner(spTmversion, tmversions, course.getTmversion());
    }

    /**
     * 所选年级下的学生年级（可多选）和学科
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StuGradesAndSubjects event) {
        stuGrades = orEmpty(event.getGrades());
        // Both are cleared together to keep the boxes parallel to the new stuGrades.
        llStuGrades.removeAllViews();
        stuGradeBoxes.clear();
        for (Id2Name grade : stuGrades) {
            CheckBox box = new CheckBox(this);
            box.setText(grade.getName());
            // Matched by id, so a grade the course already had comes back ticked.
            box.setChecked(indexOf(course.getStuGrades(), grade) >= 0);
            llStuGrades.addView(box);
            stuGradeBoxes.add(box);
        }
        // Replaces the subjects from CourseAddPrepare with those for the chosen grade.
        subjects = orEmpty(event.getSubjects());
        initSpinner(spSubject, subjects, course.getSubject());
    }

    private List<Id2Name> orEmpty(List<Id2Name> list) {
        return list == null ? new ArrayList<Id2Name>() : list;
    }

    /**
     * 下拉框显示各项名称，并选中与selected同id的一项
     */
    private void initSpinner(Spinner spinner, List<Id2Name> list, Id2Name selected) {
        List<String> names = new ArrayList<>();
        for (Id2Name item : list) {
            names.add(item.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_savecourse, names);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
        spinner.setAdapter(adapter);
        // Example: ids [a, b, c] with selected id b give index 1; no match leaves the spinner at
        // its default position.
        int index = indexOf(list, selected);
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    /**
     * Returns the first position whose id equals item's id, or -1 when no id matches or either
     * argument is null.
     */
    private int indexOf(List<Id2Name> list, Id2Name item) {
        if (list != null && item != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(item.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Id2Name selected(Spinner spinner, List<Id2Name> list) {
        // An empty spinner reports a negative position, so the bounds check turns it into null.
        int position = spinner.getSelectedItemPosition();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public void enter(View view) {
        // Only the name is trimmed; the description and label are kept as typed.
        course.setName(etName.getText().toString().trim());
        course.setDes(etDes.getText().toString());
        course.setLabel(etLabel.getText().toString());
        course.setSubjectgroup(selected(spSubjectgroup, subjectgroups));
        course.setGrade(selected(spGrade, grades));
        course.setSubjectdalei(selected(spSubjectdalei, subjectdaleis));
        course.setSubject(selected(spSubject, subjects));
        course.setTmversion(selected(spTmversion, tmversions));
        // Collected in box order, which is stuGrades order.
        List<Id2Name> checked = new ArrayList<>();
        for (int i = 0; i < stuGradeBoxes.size(); i++) {
            if (stuGradeBoxes.get(i).isChecked()) {
                checked.add(stuGrades.get(i));
            }
        }
        course.setStuGrades(checked);
        // Used as an index into OPEN_NAMES, so it must be 0 or 1.
        int open = openAdapter.getSelectId();
        course.setOpen(new Value2Name(open, OPEN_NAMES[open]));
        // Dispatches to the create or update request, depending on the subclass.
        save();
    }

    /**
     * 新建课程；成功后刷新课程列表并关闭本页
     */
    protected void save() {
        ApiClient.saveCourse(this, course);
    }
}
