/*
 * Lets the user pick students to add to the course in Constants.courseid or, when started with
 * CLASSROOM 100, pick classrooms instead. In student mode, school, grade and class lists come from
 * StudentManageDaoImpl callbacks that post Messages to bHandler, which feeds them to initSpinner;
 * choosing a class starts ApiClient requests whose replies come back as ManageStudentEvent and
 * fill choose_list and a PushMultipleAdapter grid. Confirming sends the checked ids with
 * addStudentInCourse, and sHandler returns the matching Student objects under "addstudent". In
 * classroom mode, rHandler fills the grid with classrooms and enter posts a GetHomeWorkEvent with
 * the chosen classroom uids. The grid, choose_list and studentid_list are rebuilt on each reload
 * rather than patched.
 */
package com.valtazo.managestudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.School;
import com.valtazo.bean.entity.StuGrade;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.ManageStudentEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.network.impl.StudentManageDaoImpl;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageAddStudentActivity extends BaseRightTextActivity implements View.OnClickListener {

    /**
     * Message what codes read by bHandler; they must stay distinct because bHandler compares
     * msg.what against each of them in turn.
     */
    private static final int MANAGE_ADDSTUDENT_SCHOOL = 0;
    private static final int MANAGE_ADDSTUDENT_GRADE = 1;
    private static final int MANAGE_ADDSTUDENT_CLASS = 2;
    private static final int MANAGE_ADDSTUDENT_CLASS_STUDENT = 3;
    private static final int MANAGE_ADDSTUDENT_ADD_CLASS_STUDENT = 4;

    private Spinner spschool, spgrade, spclass;
    private List<School> school_list;
    private List<StuGrade> grade_list;

    private LinearLayout liner_school, liner_grade, liner_class, liner_choose;
    private RelativeLayout re_classroom;
    private LinearLayout liner_choose_all, liner_bt,linersp;
    private GridLinearLayout liner_all_student;
    private TextView tv_choose_school, tv_choose_grade, tv_choose_class, tv_sure, btn_cancle, btn_sure, allStudentTitle;
    private ListView list_popu;
    private PopupWindow mpWindow;
    private View view, v, view_line;

    private ImageView img_choose_all_student;
    private List<com.valtazo.bean.entity.Class> class_list;
    private List<Student> stu_list;

    /**
     * An empty schoolid or gradeid means nothing is chosen yet; onClick tests them against ""
     * before opening the grade and class popups.
     */
    private String schoolid = "", gradeid = "", classid = "all";
    /**
     * Tells the popup row click which list a position refers to: 0 schools, 1 grades, any other
     * value classes.
     */
    private int choose_type = 0;
    /**
     * Read from the CLASSROOM extra; 100 switches the screen to classroom selection, and any other
     * value, including the default 0, gives student mode.
     */
    private int classroom;
    /**
     * Read from the c_type extra in student mode; 1 hides the list area and buttons, and stops a
     * class pick from loading students.
     */
    private int get_type = 0;
    private ScrollView scro_all;

    private ArrayList<Classroom> classroom_list;
    /**
     * ids_list holds the ids sent to the server and later used to pick the returned students;
     * studentid_list holds the ids from the type "3" event and is handed to each new adapter.
     */
    private ArrayList<String> ids_list, studentid_list;
    /**
     * Current state of the select-all toggle, flipped on every tap of its row.
     */
    boolean isstatus = false;

    private PushMultipleAdapter multipleadapter;
    private ArrayList<Getchoosestudent> choose_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the layout is built and unregistered in onDestroy, so events can
        // arrive for as long as the activity lives.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_add_student);
        ids_list = new ArrayList<String>();
        classroom = getIntent().getIntExtra("CLASSROOM", 0);
        initView();
        // Schools are requested in both modes, even though classroom mode hides the school row.
        manageSchool();
        if (classroom == 100) //小班课
        {
            // Classroom mode hides the filters first, then asks for the classroom list that
            // rHandler turns into the grid.
            hideView();
            getClassroom();
        } else {//带班课
            // Student mode needs choose_list to exist before any select-all or event handling
            // touches it.
            choose_list = new ArrayList<Getchoosestudent>();
            get_type = getIntent().getIntExtra("c_type", 0);
            setTitle(getResources().getString(R.string.manage_add_student));
            istypechoose();
        }
    }

    @Override
    public void enter(View view) {
        // RESULT_OK is set with no data first; in student mode sHandler later sets it again with
        // the intent that carries the added students.
        setResult(RESULT_OK);
        if (classroom == 100) {
            if (multipleadapter != null) {
                // The uids are posted only once rHandler has built the adapter; the activity
                // finishes either way.
                EventBus.getDefault().post(new GetHomeWorkEvent(5, multipleadapter.getclassroomuid()));
            }
            finish();
        } else {
            selectStudent();
        }
    }
    /**
     * 选择学生
     */
    private void selectStudent() {
        // Requires a built grid and at least one checked student; otherwise a toast asks the user
        // to choose and nothing is sent.
        if(multipleadapter!=null && multipleadapter.getstusid().size()!=0){
            // ids_list is replaced with the adapter's checked ids so getAddStudent later filters
            // with exactly the ids that were sent.
            ids_list = multipleadapter.getstusid();
            addStudet();
        }else{
            ToastUtil.showMessage(this, "请选择学生");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        tv_sure = (TextView) findViewById(R.id.text_course_news);

        liner_all_student = (GridLinearLayout) findViewById(R.id.liner_student);

        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_cancle = (TextView) findViewById(R.id.btn_cancel);
        tv_choose_school = (TextView) findViewById(R.id.tv_school);
        tv_choose_grade = (TextView) findViewById(R.id.tv_grade);
        tv_choose_class = (TextView) findViewById(R.id.tv_class);
        img_choose_all_student = (ImageView) findViewById(R.id.img_choose_all_student);

        spschool = (Spinner) findViewById(R.id.sp_school);
        spgrade = (Spinner) findViewById(R.id.sp_grade);
        spclass = (Spinner) findViewById(R.id.sp_class);
        scro_all = (ScrollView) findViewById(R.id.scro_all);
        view_line = findViewById(R.id.v_choose);
        re_classroom = (RelativeLayout) findViewById(R.id.re_classroom);
        liner_bt = (LinearLayout) findViewById(R.id.three_status);
        liner_school = (LinearLayout) findViewById(R.id.liner_school);
        liner_choose = (LinearLayout) findViewById(R.id.liner_choose);
        liner_grade = (LinearLayout) findViewById(R.id.liner_grade);
        liner_class = (LinearLayout) findViewById(R.id.liner_class);
        liner_choose_all = (LinearLayout) findViewById(R.id.liner_all_choose_student);
        allStudentTitle = (TextView) findViewById(R.id.liner_all_choose_student_title);
        linersp = (LinearLayout) findViewById(R.id.ler_sp);
        v = findViewById(R.id.view);

        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        liner_school.setOnClickListener(this);
        liner_grade.setOnClickListener(this);
        liner_class.setOnClickListener(this);
        liner_choose_all.setOnClickListener(this);

        // The select-all row and its divider stay hidden until a class is chosen.
        liner_choose_all.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);


        stu_list = new ArrayList<Student>();

        // Grade and class spinners start with only their prompt entry, which initSpinner inserts
        // at position 0.
        initSpinner(new ArrayList<Id2Name>(), spgrade, "grade", "选择年级");
        initSpinner(new ArrayList<Id2Name>(), spclass, "class", "选择班级");
    }

    /**
     * 获取学校
     */
    private void manageSchool() {
        // Replies go through bHandler: what tells which list and arg1
        // is 1 on success and 0 on failure. bHandler acts only on arg1 == 1, so a failed request
        // leaves the spinner as it was.
        new StudentManageDaoImpl().getSchoolList(new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object data) {
                // The list is stored in the field before the message is sent because bHandler
                // reads school_list, not the message, on the main thread.
                school_list = (List<School>)data;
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

    /**
     * 年级
     */
    private void manageGrade() {
        new StudentManageDaoImpl().getGradeList(new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object data) {
                // bHandler reads grade_list when it builds the grade spinner; the request carries
                // no school id.
                grade_list = (List<StuGrade>)data;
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

    /**
     * 班级
     */
    private void manageClass() {
        // Sends the current schoolid and gradeid, either of which may still be empty.
        new StudentManageDaoImpl().getClassList(schoolid, gradeid, new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object data) {
                class_list = (List<com.valtazo.bean.entity.Class>)data;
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
     * 查询一个班级全部学生
     */
    private void MagageOneClassStudent() {
        // Passes "2", the same tag onEventMainThread tests for when it builds the student grid.
        ApiClient.getOneClassStudentList(this, Constants.courseid, classid, "2");
    }


    /**
     * Runs on the main thread, so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageStudentEvent event) {
        // Type "2" carries a class's full student list: choose_list is reset before
        // getClassStudent appends to it, so the grid never shows students from an earlier class.
        if (event != null && event.type.equals("2")) {
            stu_list = new ArrayList<Student>();
            choose_list = new ArrayList<Getchoosestudent>();
            stu_list = event.stulist;
            getClassStudent();
        }

        // Type "3" follows MagageStudent: its students' ids go into studentid_list, and the full
        // class list is requested under "2" so the grid can be built with those ids in hand.
        if (event != null && event.type.equals("3")) {
            MagageOneClassStudent();
            ArrayList<Student> slist = event.stulist;
            studentid_list = new ArrayList<String>();
            // A null list is treated as empty so studentid_list is never left null for the
            // adapter.
            if (slist == null) {
                slist = new ArrayList<Student>();
            }
            for (Student student : slist) {
                studentid_list.add(student.getUsrId());
            }
        }

        // The title is refreshed for every event type; the count is appended only when positive,
        // e.g. 12 gives "全部学生: 12" and 0 leaves just "全部学生".
        if (allStudentTitle != null && event != null) {
            String text = "全部学生";
            if (event.getAllStudentsSize()>0) {
                text += ": " + event.getAllStudentsSize();
            }

            allStudentTitle.setText(text);
        }

    }

    /**
     * 带班课添加学生
     */
    private void addStudet() {
        // Posts what 1 to sHandler on success and what 0 on failure, and sHandler decides between
        // finishing and showing a toast.
        new StudentManageDaoImpl().addStudentInCourse(Constants.courseid, ids_list, new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object data) {
                Message msg = sHandler.obtainMessage();
                msg.what = 1;
                sHandler.sendMessage(msg);
            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = 0;
                sHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                selectStudent();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.liner_all_choose_student:
                // The flag flips even when no grid exists yet; the check marks change only if the
                // adapter is built.
                isstatus = isstatus ? false : true;
                if (multipleadapter != null) {
                    allchoose(isstatus);
                }
                break;
            case R.id.liner_school:
                // choose_type is set before the popup shows so the row click reads the school
                // list; schools are fetched again on each open.
                choose_type = 0;
                showPopupWindow();
                manageSchool();
                break;
            case R.id.liner_grade:
                choose_type = 1;
                // The grade popup opens only after a school has been chosen.
                if (!schoolid.equals(""))//学校不为空
                {
                    showPopupWindow();
                    manageGrade();
                }
                break;
            case R.id.liner_class:
                choose_type = 2;
                // The class popup opens when either a school or a grade has been chosen.
                if (!schoolid.equals("") || !gradeid.equals("")) {
                    showPopupWindow();
                    manageClass();
                }
                break;
        }
    }

    /**
     * c_type 1 is a pick-only layout: the list area and bottom buttons are hidden, and the
     * right-hand confirm text and divider are shown.
     */
    private void istypechoose() {
        if (get_type == 1)//选择学生
        {
            scro_all.setVisibility(View.GONE);
            liner_bt.setVisibility(View.GONE);
            tv_sure.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
            setTitle(getResources().getString(R.string.manage_choose_student));
        }
    }

    /**
     * For each grid entry in order, adds its student once per matching id, so the result follows
     * choose_list order, not studentlist order: grid A, B, C with ids [C, A] gives [A, C]; a
     * repeated id adds that student twice.
     */
    private ArrayList<Student> getAddStudent(ArrayList<String> studentlist) {
        ArrayList<Student> stulist = new ArrayList<Student>();
        for (Getchoosestudent getchoosestudent : choose_list) {
            Student stu = getchoosestudent.getStudent();
            for (String s : studentlist) {
                if (s.equals(stu.getUsrId())) {
                    stulist.add(stu);
                }
            }
        }
        return stulist;
    }

    private void getClassStudent() {
        // Makes select-all visible, appends stu_list to choose_list, then builds a fresh adapter
        // with studentid_list.
        liner_choose_all.setVisibility(View.VISIBLE);
        adddata();
        multipleadapter = new PushMultipleAdapter(this, choose_list, studentid_list);
        liner_all_student.setAdapter(multipleadapter);
    }

    private ArrayList<Id2Name> getCourceGrade() {
        ArrayList<Id2Name> ilist = new ArrayList<Id2Name>();
        // Keeps the index of the last grade whose id equals Constants.grade; if none match it
        // stays 0 and the first band is used.
        int gradepoitem = 0;
        for (int i = 0; i < grade_list.size(); i++) {
            if (grade_list.get(i).getId().equals(Constants.grade)) {
                gradepoitem = i;
            }
        }
        // Picks a band of indices: 0-5, 6-8, 9-11, or 12 to the end; e.g. a match at 7 yields
        // entries 6, 7 and 8. grade_list must hold at least as many entries as the band's upper
        // bound.
        if (gradepoitem < 6) {
            for (int i = 0; i < 6; i++) {
                Id2Name iname = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                ilist.add(iname);
            }
        } else if (gradepoitem < 9) {
            for (int i = 6; i < 9; i++) {
                Id2Name iname = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                ilist.add(iname);
            }
        } else if (gradepoitem < 12) {
            for (int i = 9; i < 12; i++) {
                Id2Name iname = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                ilist.add(iname);
            }
        } else if (gradepoitem > 11) {
            for (int i = 12; i < grade_list.size(); i++) {
                Id2Name iname = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                ilist.add(iname);
            }
        }
        // For the first three bands, every entry named 不分年级 is appended after the band.
        if (gradepoitem < 12) {
            for (int i = 0; i < grade_list.size(); i++) {
                if (grade_list.get(i).getName().equals("不分年级")) {
                    Id2Name iname = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                    ilist.add(iname);
                }
            }
        }

        return ilist;
    }

    public void getClassroom() {
        // The reply reaches rHandler, which builds the classroom grid when msg.what is 1.
        ApiClient.getClassroomList(rHandler, this);
    }

    /**
     * 查询全部学生或者选择的班级学生
     */
    private void MagageStudent(boolean pulldown, String classids) {
        // Asks for page 1 with up to 100 students of the chosen classes under tag "3", with no
        // handler; the reply arrives as the type "3" event.
        ApiClient.getStudentInCoursePageList(null, Constants.courseid, classids, 1, 100, "3", pulldown);
    }

    /**
     * 将请求的学生添加到学生bean里
     */
    private void adddata() {
        // Appends rather than replaces, so callers reset choose_list first; every student starts
        // unchecked.
        for (int i = 0; i < stu_list.size(); i++) {
            Getchoosestudent stu = new Getchoosestudent();
            stu.setStudent(stu_list.get(i));
            stu.setIscheck(false);
            choose_list.add(stu);
        }
    }

    /**
     * 全选
     */
    public void allchoose(boolean getstatus) {
        // Sets every entry to the same check state and swaps the select-all icon; a new adapter
        // over the same list is then attached so the grid shows the new states.
        if (getstatus == true) {
            img_choose_all_student.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
            for (int i = 0; i < choose_list.size(); i++) {
                choose_list.get(i).setIscheck(getstatus);
            }
        } else {
            img_choose_all_student.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            for (int i = 0; i < choose_list.size(); i++) {
                choose_list.get(i).setIscheck(getstatus);
            }
        }
        multipleadapter = new PushMultipleAdapter(this, choose_list, studentid_list);
        liner_all_student.setAdapter(multipleadapter);
    }

    public void showPopupWindow() {
        // The popup and its list are created once and reused, sized to the full screen width; the
        // listeners below are set again on each show.
        if (mpWindow == null) {
            view = LayoutInflater.from(this).inflate(R.layout.popmenu, null);
            list_popu = (ListView) view.findViewById(R.id.list_zhangjie);
            list_popu.setDivider(null);

            mpWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // PopupWindow needs a background drawable for outside touches to dismiss it; a
        // transparent colour keeps it invisible.
        mpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mpWindow.setFocusable(true);
        mpWindow.setOutsideTouchable(true);
        // All three choices, school, grade and class, drop the popup below the school label.
        mpWindow.showAsDropDown(tv_choose_school);
        mpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        list_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes school_list, grade_list or class_list directly, so the
                // popup rows must follow that list's order.
                if (choose_type == 0) {
                    tv_choose_school.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_choose_school.setText(school_list.get(position).getName());
                    schoolid = school_list.get(position).getId();

                } else if (choose_type == 1) {

                    tv_choose_grade.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_choose_grade.setText(grade_list.get(position).getName());
                    gradeid = grade_list.get(position).getId();

                } else {
                    tv_choose_class.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_choose_class.setText(class_list.get(position).getName());
                    classid = class_list.get(position).getId();


                    // In course mode a class pick with a non-empty id shows select-all and loads
                    // the class directly under "2", without going through "3".
                    if (!classid.equals("") && get_type != 1)//带班课
                    {
                        liner_choose_all.setVisibility(View.VISIBLE);
                        view_line.setVisibility(View.VISIBLE);
                        MagageOneClassStudent();
                    }
                }
                mpWindow.dismiss();
            }

        });
    }

    @SuppressLint("NewApi")
    private void initSpinner(final ArrayList<Id2Name> id2list, Spinner spinner, final String type, String msg) {
        ArrayAdapter<String> spinnerAdapter = null;
        ArrayList<String> list = new ArrayList<String>();
        if (id2list.size() == 0) {
            id2list.clear();
        }
        // If a class list holds only a prompt from an earlier call, it is dropped so the prompt is
        // not doubled: ["选择班级"] becomes ["选择班级"], not two copies.
        if (type.equals("class") && (id2list.size() == 1 && id2list.get(0).getName().equals("选择班级"))) {
            id2list.clear();
        }
        final Id2Name id2Names = new Id2Name("", msg);
        id2list.add(0, id2Names);
        for (int i = 0; i < id2list.size(); i++) {
            list.add(id2list.get(i).getName());
        }
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_course, list);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(0, true);// 设置默认选择项
        spinner.setDropDownWidth(CommonUtils.getScreenWidth());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                TextView view1 = (TextView) view;
                // A school pick stores its id and loads grades; the prompt at position 0, or a
                // list with only the prompt, is ignored.
                if (type.equals("school") && (id2list.size() > 1 && position != 0)) {
                    schoolid = id2list.get(position).getId();
                    manageGrade();
                }
                // A grade pick stores its id and loads classes for the current schoolid and
                // gradeid.
                if (type.equals("grade") && (id2list.size() > 1 && position != 0)) {
                    gradeid = id2list.get(position).getId();
                    manageClass();
                }
                if (type.equals("class")) {
                    // classid is updated even for the prompt, where it becomes "".
                    classid = id2list.get(position).getId();

                    if (get_type != 1)//带班课
                    {
                        // A real class shows select-all and requests its students under "3";
                        // choosing the prompt hides the row and resets the grid to empty lists.
                        if (!TextUtils.isEmpty(classid) && (id2list.size() > 1 && position != 0)) {
                            liner_choose_all.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);
                            MagageStudent(false,classid);
                        } else {
                            liner_choose_all.setVisibility(View.GONE);
                            view_line.setVisibility(View.GONE);
                            choose_list = new ArrayList<Getchoosestudent>();
                            studentid_list = new ArrayList<String>();
                            multipleadapter = new PushMultipleAdapter(ManageAddStudentActivity.this, choose_list, studentid_list);
                            liner_all_student.setAdapter(multipleadapter);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Classroom mode hides the spinners, school row, filters and bottom buttons, and shows the
     * confirm text and classroom area.
     */
    private void hideView() {
        setTitle("班级选择");
        linersp.setVisibility(View.GONE);
        liner_choose_all.setVisibility(View.GONE);
        liner_school.setVisibility(View.GONE);
        liner_choose.setVisibility(View.GONE);
        liner_bt.setVisibility(View.GONE);
        v.setVisibility(View.GONE);

        tv_sure.setVisibility(View.VISIBLE);
        re_classroom.setVisibility(View.VISIBLE);
    }

    /**
     * Switches on arg1, so only successful replies (1) act; msg.what then picks which loaded list
     * becomes Id2Name pairs for its spinner.
     */
    private Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    if (msg.what == MANAGE_ADDSTUDENT_SCHOOL) {
                        ArrayList<Id2Name> id2School = new ArrayList<Id2Name>();
                        for (int i = 0; i < school_list.size(); i++) {
                            Id2Name id2Name = new Id2Name(school_list.get(i).getId(), school_list.get(i).getName());
                            id2School.add(id2Name);
                        }
                        initSpinner(id2School, spschool, "school", "选择学校");
                    }

                    if (msg.what == MANAGE_ADDSTUDENT_GRADE) {
                        ArrayList<Id2Name> id2grade = new ArrayList<Id2Name>();
                        for (int i = 0; i < grade_list.size(); i++) {
                            Id2Name id2Name = new Id2Name(grade_list.get(i).getId(), grade_list.get(i).getName());
                            id2grade.add(id2Name);
                        }
                        initSpinner(id2grade, spgrade, "grade", "选择年级");
                    }
                    if (msg.what == MANAGE_ADDSTUDENT_CLASS) {
                        ArrayList<Id2Name> id2Class = new ArrayList<Id2Name>();
                        for (int i = 0; i < class_list.size(); i++) {
                            Id2Name id2Name = new Id2Name(class_list.get(i).getId(), class_list.get(i).getName());
                            id2Class.add(id2Name);
                        }
                        initSpinner(id2Class, spclass, "class", "选择班级");
                    }

                    // what 3 rebuilds the student grid; what 4 sets RESULT_OK and closes the
                    // screen.
                    if (msg.what == MANAGE_ADDSTUDENT_CLASS_STUDENT) {
                        getClassStudent();
                    }
                    if (msg.what == MANAGE_ADDSTUDENT_ADD_CLASS_STUDENT) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * what 1 returns the added students as a Serializable list under "addstudent" and finishes;
     * any other value shows a toast and keeps the screen open so the user can try again.
     */
    private Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent mintent = new Intent();
                Bundle bundle = new Bundle();  //创建Bundle对象
                bundle.putSerializable("addstudent", getAddStudent(ids_list));//装入数据
                mintent.putExtras(bundle);
                setResult(RESULT_OK, mintent);
                finish();
            } else {
                ToastUtil.showMessage(ManageAddStudentActivity.this,"失败");
            }
        }

        ;
    };

    /**
     * On what 1, reads the classroom list stored under "key", wraps each classroom unchecked in a
     * Getchoosestudent and attaches a new adapter; a null list leaves the previous grid in place.
     */
    private Handler rHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    choose_list = new ArrayList<Getchoosestudent>();
                    classroom_list = (ArrayList<Classroom>) msg.getData().getSerializable("key");
                    if (classroom_list != null) {
                        for (int i = 0; i < classroom_list.size(); i++) {
                            Getchoosestudent stu = new Getchoosestudent();
                            stu.setClassroom(classroom_list.get(i));
                            stu.setIscheck(false);
                            choose_list.add(stu);
                        }
                        multipleadapter = new PushMultipleAdapter(ManageAddStudentActivity.this, choose_list, 3, "");
                        liner_all_student.setAdapter(multipleadapter);
                    }
                    break;
            }
        };
    };
}
