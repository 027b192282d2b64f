/*
 * Lets the user narrow down to a class by choosing a school, then a grade, then a class from three
 * chained spinners, and hands the chosen class id back to the caller. Each list comes from a
 * StudentManageDaoImpl call whose callback stores the result in a field and posts a Message to
 * bHandler. The handler turns the list into Id2Name rows and rebuilds the matching spinner through
 * initSpinner. Picking a real entry in one spinner starts the request for the next level, so
 * school must come before grade and grade before class.
 */
package com.valtazo.managestudent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.School;
import com.valtazo.bean.entity.StuGrade;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.StudentManageDaoImpl;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentDialog extends Activity {

    private List<School> school_list;
    private List<StuGrade> grade_list;
    private Spinner spschool;
    private Spinner spgrade;
    private Spinner spclass;
    private List<com.valtazo.bean.entity.Class> class_list;
    /**
     * Selections made so far. schoolid and gradeid are sent with the class request, and classid is
     * what enter returns; classid starts as "all" and is reset to "all" whenever a school or grade
     * is picked.
     */
    private String schoolid = "";
    private String gradeid = "";
    private String classid = "all";
    /**
     * Values for msg.what; msg.arg1 carries 1 for success and 0 for failure, and bHandler only
     * acts on messages whose arg1 is 1.
     */
    private static final int MANAGE_ADDSTUDENT_SCHOOL = 0;
    private static final int MANAGE_ADDSTUDENT_GRADE = 1;
    private static final int MANAGE_ADDSTUDENT_CLASS = 2;
    private static final int MANAGE_ADDSTUDENT_ADD_CLASS_STUDENT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sl_student);
        initView();
        // Only the school list is fetched here; the grade and class lists are fetched later, from
        // the spinner selection listeners.
        manageSchool();
    }

    /**
     * Returns classid as the "classid" extra with RESULT_OK, so the caller gets "all" unless a
     * class was chosen after the last school or grade change. The second setResult call replaces
     * the first one, adding the intent.
     */
    public void enter(View view) {
        setResult(RESULT_OK);
        Intent intent = new Intent();
        intent.putExtra("classid", classid);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        spschool = (Spinner) findViewById(R.id.sp_school);
        spgrade = (Spinner) findViewById(R.id.sp_grade);
        spclass = (Spinner) findViewById(R.id.sp_class);
        // Grade and class start with only their prompt row, so their listeners do nothing until
        // real data arrives, because onItemSelected requires more than one entry.
        initSpinner(new ArrayList<Id2Name>(), spgrade, "grade", "选择年级");
        initSpinner(new ArrayList<Id2Name>(), spclass, "class", "选择班级");
    }

    private void manageSchool() {
        new StudentManageDaoImpl().getSchoolList(new Callback() {
            @Override
            public void success(Object t) {
                // The list is kept in a field because the message carries only what and arg1, and
                // the handler reads school_list when it rebuilds the spinner.
                school_list = (List<School>) t;
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_SCHOOL;
                msg.arg1 = 1;
                bHandler.sendMessage(msg);

            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_SCHOOL;
                msg.arg1 = 0;
                bHandler.sendMessage(msg);
            }
        });

    }

    private void manageGrade() {
        new StudentManageDaoImpl().getGradeList(new Callback() {
            @Override
            public void success(Object t) {
                grade_list = (List<StuGrade>) t;
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_GRADE;
                msg.arg1 = 1;
                bHandler.sendMessage(msg);
            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_GRADE;
                msg.arg1 = 0;
            }
        });
    }

    private void manageClass() {
        // Uses the current schoolid and gradeid; the grade listener sets gradeid just before
        // calling this.
        new StudentManageDaoImpl().getClassList(schoolid, gradeid, new Callback() {
            @Override
            public void success(Object t) {
                class_list = (List<com.valtazo.bean.entity.Class>) t;
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_CLASS;
                msg.arg1 = 1;
                bHandler.sendMessage(msg);
            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_CLASS;
                msg.arg1 = 0;
                bHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Maps each fetched list to Id2Name rows, keeping the list order, and rebuilds the matching
     * spinner, which also gives it a new selection listener.
     */
    private Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    if (msg.what == MANAGE_ADDSTUDENT_SCHOOL) {
                        ArrayList<Id2Name> id2School = new ArrayList<>();
                        for (int i = 0; i < school_list.size(); i++) {
                            Id2Name id2Name = new Id2Name(school_list.get(i).getId(), school_list.get(i).getName());
                            id2School.add(id2Name);
                        }
                        initSpinner(id2School, spschool, "school", "选择学校");
                    }
                    if (msg.what == MANAGE_ADDSTUDENT_GRADE) {
                        ArrayList<Id2Name> id2grade = new ArrayList<>();
                        for (int i = 0; i < grade_list.size(); i++) {
                            Id2Name id2Name = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                            id2grade.add(id2Name);
                        }
                        initSpinner(id2grade, spgrade, "grade", "选择年级");
                    }
                    if (msg.what == MANAGE_ADDSTUDENT_CLASS) {
                        ArrayList<Id2Name> id2Class = new ArrayList<>();
                        for (int i = 0; i < class_list.size(); i++) {
                            Id2Name id2Name = new Id2Name(class_list.get(i).getId(), class_list.get(i).getName());
                            id2Class.add(id2Name);
                        }
                        initSpinner(id2Class, spclass, "class", "选择班级");
                    }
                    if (msg.what == MANAGE_ADDSTUDENT_ADD_CLASS_STUDENT) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    private void initSpinner(final ArrayList<Id2Name> id2list, Spinner spinner, final String type, String msg) {
        ArrayList<String> list = new ArrayList<>();
        if (id2list.size() == 0) {
            id2list.clear();
        }
        // Drops a lone class prompt row so the class spinner does not end up with the prompt twice
        // once the prompt is inserted below.
        if (type.equals("class") && id2list.size() == 1 && id2list.get(0).getName().equals("选择班级")) {
            id2list.clear();
        }
        // The first entry is always the placeholder prompt
        Id2Name id2Names = new Id2Name("", msg);
        // Inserting at index 0 moves every real entry down by one. For example, schools [A, B]
        // become [prompt, A, B], so spinner position 2 maps back to B through id2list.get(2).
        id2list.add(0, id2Names);
        for (int i = 0; i < id2list.size(); i++) {
            list.add(id2list.get(i).getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_course, list);
        spinner.setAdapter(spinnerAdapter);
        // Resets the shown choice to the prompt each time the list is rebuilt.
        spinner.setSelection(0, true);
        spinner.setDropDownWidth(CommonUtils.getScreenWidth());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the prompt, and a size of 1 means only the prompt is present, so
                // only real picks act. A school pick loads grades and a grade pick loads classes,
                // and both clear classid back to "all"; a class pick just records its id.
                if (type.equals("school") && id2list.size() > 1 && position != 0) {
                    schoolid = id2list.get(position).getId();
                    classid = "all";
                    manageGrade();
                }
                if (type.equals("grade") && id2list.size() > 1 && position != 0) {
                    gradeid = id2list.get(position).getId();
                    classid = "all";
                    manageClass();
                }
                if (type.equals("class") && id2list.size() > 1 && position != 0) {
                    classid = id2list.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the content views do not consume closes the dialog without a result, so the
        // caller gets RESULT_CANCELED.
        finish();
        return true;
    }
}
