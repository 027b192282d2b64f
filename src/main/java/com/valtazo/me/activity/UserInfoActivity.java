/*
 * Shows and edits the profile of one student or teacher, and sends each change to the server as
 * soon as it is made. onCreate reads the Student or Teacher from the intent, binds the views,
 * fills them for that role and then starts the network loads. School, grade and class lists come
 * back through Callback objects that post to bHandler, while academic titles and course data
 * arrive as EventBus events on the main thread. Each loaded list fills a Spinner whose listener
 * writes the chosen item into the user object and calls saveTeacher. Text fields are edited in an
 * AlertDialog activity started for a result, and onActivityResult applies the returned "edittext"
 * by request code; a phone change takes two rounds, the number and then a six-digit code.
 */
package com.valtazo.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Acatitle;
import com.valtazo.bean.entity.CourseAddPrepare;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.School;
import com.valtazo.bean.entity.StuGrade;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.GetAcatitleListEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.network.impl.StudentManageDaoImpl;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.DateTimePickerDialog;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Exactly one of student and teacher is set in onCreate, and many branches test which one is
 * non-null. Others, such as saveTeacher and onActivityResult, branch on
 * MySession.getInstance().isTeacher() instead, so the session role must agree with the "usertype"
 * extra.
 */
public class UserInfoActivity extends BaseTitleActivity implements
        View.OnClickListener {
    /**
     * The MANAGE_ADDSTUDENT_* values are Message.what codes for bHandler, with arg1 set to 1 on
     * success and 0 on failure. bHandler acts on SCHOOL (0), GRADE (1), 3 and 4, and it compares
     * the last two as literals rather than through these names.
     */
    private static final int MANAGE_ADDSTUDENT_ADD_CLASS_STUDENT = 4;
    private static final int MANAGE_ADDSTUDENT_CLASS_STUDENT = 3;
    private static final int MANAGE_ADDSTUDENT_GRADE = 1;
    private static final int MANAGE_ADDSTUDENT_SCHOOL = 0;
    private static final int MANAGE_ADDSTUDENT_STUDENT_GRADE = 5;
    // 修改姓名
    private static final int SET_NAME = 100;
    // 修改电话
    private static final int SET_PHONE = 101;
    // 修改邮箱
    private static final int SET_EMAIL = 102;
    // 修改QQ
    private static final int SET_QQ = 103;
    // 修改家长电话
    private static final int SET_PARENT_PHONE = 104;
    // 修改家长姓名（教师为风格）
    private static final int SET_PARENT_NAME = 105;
    // 修改学科
    private static final int SET_SUBJECT = 106;
    // 修改教师信息
    private static final int SET_TEACHER_MSG = 107;
    /**
     * Request code for the second round of a phone change, the verification-code dialog. It lies
     * outside the 100 to 107 range used by the single-step edits.
     */
    private static final int SET_PHONE_SMS = 1011;

    /******* 相关布局文件 *****/
    // 学号

    private LinearLayout lerhead;
    // 姓名
    private LinearLayout lernickname;
    // 入校时间
    private LinearLayout lerentertime;
    // 岗位
    private LinearLayout lerposition;
    // 电话
    private LinearLayout lerphone;
    // 邮箱
    private LinearLayout leremail;
    // qq
    private LinearLayout lerqq;
    // 家长名字
    private LinearLayout lerparentname;
    // 家长联系方法
    private LinearLayout lerparentphone;
    // 是否修改教师信息
    private LinearLayout lersettingteacher;
    // 教师信息是否显示
    private LinearLayout lerteacherinfo;
    // 家长电话
    private LinearLayout linerptel;
    // 家长名字
    private LinearLayout linerpname;

    // QQ号
    private LinearLayout lierqqnum;
    /**
     * lierteacherinfo is bound to R.id.ll_teacherinfo and is the row hidden when a teacher has no
     * info text. lerteacherinfo is bound to R.id.lier_teacherinfo, so the field names and ids are
     * crossed.
     */
    private LinearLayout lierteacherinfo;

    /******* 相关布局文件 ... end *****/

    /************ view ... begin *******************************/
    private TextView tvstuno;
    private TextView tvnickname;
    private TextView tventertime;
    private TextView tvposition;
    /**
     * For a teacher the spposition spinner shows the academic title. For a student the tvposition
     * text shows the birthday instead, and initContent shows only one of the two.
     */
    private Spinner spposition;
    // 年级或学科组
    private Spinner tvbelong;
    // 查看学科
    private TextView tvsubject;
    // 学校
    private Spinner tvschool;
    /**
     * For a student this spinner lists classes, filled by initClassListener; for a teacher it is
     * hidden and tvsubject is shown instead.
     */
    private Spinner spsubject;
    private TextView tvphone;
    private TextView tvemail;
    private TextView tvqq;
    /**
     * For a teacher this view shows the "fengge" text rather than a parent name, and
     * SET_PARENT_NAME writes back to whichever object is set.
     */
    private TextView tvparentname;
    private TextView tvparentphone;
    private TextView tvgrade;
    private TextView tvclass;
    private TextView tventerdata;
    private TextView tvbirthday;
    private TextView tvname;
    private TextView tvtype;
    // 性别
    private Spinner tvsex;
    private TextView edteachermsg;

    /************ view ... end *******************************/

    ArrayList<Acatitle> acalist;
    private Student student;
    private Teacher teacher;
    private int usertype;
    /**
     * Set by the manageGrade callback before bHandler calls initGradeListener, which iterates it.
     */
    private List<StuGrade> grade_list;
    private List<com.valtazo.bean.entity.Class> class_list;
    private ArrayList<School> school_list;
    /**
     * Must keep the same order as getGender, because initSexListener reads this list at the
     * position of the spinner built from getGender.
     */
    private ArrayList<String> sexlist;
    /**
     * Subjects from the CourseAddPrepare event; it stays null until that event arrives, and
     * addgroup iterates it.
     */
    private ArrayList<Id2Name> sublist;
    /**
     * For a teacher the whole list is replaced by the event's subject groups. For a student
     * initGradeListener appends a placeholder and then every grade to it.
     */
    private ArrayList<Id2Name> grouplist = new ArrayList<Id2Name>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo);
        // Registered before initNet starts the requests whose replies come back as
        // CourseAddPrepare and GetAcatitleListEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

        title.setText("个人信息");
        // A usertype of 1 means student; any other value, including the default 0, means teacher.
        // The extras must hold "personinfo" of the matching type, or the cast throws.
        usertype = getIntent().getIntExtra("usertype", 0);
        if (usertype == 1)
            student = (Student) getIntent().getExtras().getSerializable(
                    "personinfo");
        else teacher = (Teacher) getIntent().getExtras().getSerializable(
                "personinfo");
        // initView binds the fields that initContent fills, and initNet runs last because its
        // callbacks set up spinners and write into the user object loaded above.
        initView();
        initContent();
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // lerparentname and linerptel both hold ll_parentphone, while lerparentphone and
        // linerpname both hold ll_parentname. Clicks still route correctly because onClick
        // switches on the view id, not on the field.
        lerhead = (LinearLayout) findViewById(R.id.ll_stuno);
        lernickname = (LinearLayout) findViewById(R.id.ll_smallname);
        lerentertime = (LinearLayout) findViewById(R.id.ll_starttime);
        lerposition = (LinearLayout) findViewById(R.id.ll_position);
        lerphone = (LinearLayout) findViewById(R.id.ll_phone);
        leremail = (LinearLayout) findViewById(R.id.ll_emailn);
        lerqq = (LinearLayout) findViewById(R.id.ll_qq);
        lerparentname = (LinearLayout) findViewById(R.id.ll_parentphone);
        lerparentphone = (LinearLayout) findViewById(R.id.ll_parentname);
        linerptel = (LinearLayout) findViewById(R.id.ll_parentphone);
        linerpname = (LinearLayout) findViewById(R.id.ll_parentname);
        // 是否显示qq，教师信息
        lierqqnum = (LinearLayout) findViewById(R.id.lier_qqnum);
        lierteacherinfo = (LinearLayout) findViewById(R.id.ll_teacherinfo);
        lerteacherinfo = (LinearLayout) findViewById(R.id.lier_teacherinfo);
        lersettingteacher = (LinearLayout) findViewById(R.id.ler_setteacherinfo);
        // textview初始化

        tvstuno = (TextView) findViewById(R.id.tv_stuno);
        tvnickname = (TextView) findViewById(R.id.tvnick);
        tvsex = (Spinner) findViewById(R.id.tv_sex);
        tvschool = (Spinner) findViewById(R.id.tv_school);

        tvbelong = (Spinner) findViewById(R.id.belong);
        spsubject = (Spinner) findViewById(R.id.sp_subject);
        tvsubject = (TextView) findViewById(R.id.tv_subject);
        tventertime = (TextView) findViewById(R.id.tv_entime);
        tvposition = (TextView) findViewById(R.id.tv_position);
        spposition = (Spinner) findViewById(R.id.sp_position);
        tvphone = (TextView) findViewById(R.id.tv_phone);
        tvemail = (TextView) findViewById(R.id.tv_email);
        tvqq = (TextView) findViewById(R.id.tv_qq);
        tvparentname = (TextView) findViewById(R.id.tv_parentname);
        tvparentphone = (TextView) findViewById(R.id.tv_parentphone);
        tvgrade = (TextView) findViewById(R.id.tv_grade);
        tvclass = (TextView) findViewById(R.id.tv_class);
        tventerdata = (TextView) findViewById(R.id.tv_enterdata);
        tvbirthday = (TextView) findViewById(R.id.tv_birthday);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvtype = (TextView) findViewById(R.id.tv_type);
        edteachermsg = (TextView) findViewById(R.id.tv_teacherinfo);

        // Every clickable row uses this activity as its listener; the spinners are wired
        // separately once their data has loaded.
        lerhead.setOnClickListener(this);
        lernickname.setOnClickListener(this);
        tvsubject.setOnClickListener(this);
        lerentertime.setOnClickListener(this);
        lerposition.setOnClickListener(this);
        lerphone.setOnClickListener(this);
        leremail.setOnClickListener(this);
        lerqq.setOnClickListener(this);
        lerparentname.setOnClickListener(this);
        lerparentphone.setOnClickListener(this);
        linerptel.setOnClickListener(this);
        linerpname.setOnClickListener(this);
        lersettingteacher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Free-text fields open AlertDialog through allDialog. Phone and parent phone are numeric
        // with length 11 and QQ with length 10, while the other fields pass false and 0. The
        // subject row opens a multi-select only for teachers, and the position row opens the
        // birthday picker only for students, since teachers use spposition.
        switch (v.getId()) {
            case R.id.ll_smallname:// 设置昵称 100
                allDialog("昵称", "", SET_NAME, false, 0);
                break;
            case R.id.tv_subject:
                if (teacher != null) {
                    addgroup(sublist);
                }
                break;
            case R.id.ll_starttime:
                chooseData(tventertime, 1);

                break;
            case R.id.ll_position:
                if (student != null) {
                    chooseData(tvposition, 2);
                }
                break;
            case R.id.ll_phone:
                allDialog("电话", "", SET_PHONE, true, 11);
                break;
            case R.id.ll_emailn:// 设置邮箱 102
                allDialog("Email", "", SET_EMAIL, false, 0);
                break;
            case R.id.ll_qq:// 设置QQ 103
                allDialog("QQ", "", SET_QQ, true, 10);
                break;
            // One row serves both roles. A student edits the parent name, a teacher edits the "风格"
            // text, and both start prefilled with the current text, unlike most dialogs, which
            // start empty.
            case R.id.ll_parentname:
                if(student!=null)
                    allDialog("家长姓名", tvparentname.getText().toString(), SET_PARENT_NAME, false, 0);
                if(teacher!=null)
                    allDialog("风格", tvparentname.getText().toString(), SET_PARENT_NAME, false, 0);
                break;
            case R.id.ll_parentphone:
                allDialog("家长电话", "", SET_PARENT_PHONE, true, 11);
                break;
            case R.id.ler_setteacherinfo:
                allDialog("教师信息", edteachermsg.getText().toString(), SET_TEACHER_MSG, false, 0);
                break;
            default:
                break;
        }
    }

    // 根据用户类型填充界面内容
    private void initContent() {
        // 给spinner赋值
        sexlist = new ArrayList<String>();
        sexlist.add("男");
        sexlist.add("女");
        // The gender spinner is built from getGender, while its listener maps positions through
        // sexlist; both lists hold 男 then 女.
        initSpinner(getGender(), tvsex);

        if (teacher != null) { // 老师显示界面

            spposition.setVisibility(View.VISIBLE);
            tvposition.setVisibility(View.GONE);
            linerptel.setVisibility(View.GONE);
            lerparentname.setVisibility(View.GONE);

            spsubject.setVisibility(View.GONE);
            tvsubject.setVisibility(View.VISIBLE);

            tvtype.setText("风格");

            tvnickname.setText(teacher.getName());
            // A gender value of 0 selects index 0 (男) and any other value selects index 1.
            if (teacher.getGender().getValue() == 0)
                tvsex.setSelection(0, true);
            else
                tvsex.setSelection(1, true);
            initSexListener();
            tvstuno.setText(teacher.getUsrid());
            // Subject names are joined with "；" and the final separator is removed. For example,
            // subjects 数学 and 物理 give "数学；物理". A null list shows "未定", but an empty non-null list
            // leaves str empty and shows an empty string.
            StringBuilder str = null;
            if (teacher.getSubject() != null) {
                str = new StringBuilder();
                if (teacher.getSubject().size() > 0) {
                    for (int i = 0; i < teacher.getSubject().size(); i++) {
                        str.append(teacher.getSubject().get(i).getName() + "；");
                    }
                    str.deleteCharAt(str.length() - 1);
                }
            }
            tvsubject.setText((str == null) ? "未定" : str.toString());
            tventertime.setText(teacher.getEnrolltime());
            tvphone.setText(teacher.getTel());
            tvemail.setText(teacher.getEmail());
            tvqq.setText(teacher.getQqnum());
            TestPraseUtil.Build(edteachermsg, teacher.getInfo(), 0,
                    UserInfoActivity.this);

            // The info row is hidden when the text is null or empty. SET_TEACHER_MSG shows it
            // again after an edit.
            if (teacher.getInfo() == null)
                lierteacherinfo.setVisibility(View.GONE);
            if (teacher.getInfo() != null)
                if (teacher.getInfo().equals(""))
                    lierteacherinfo.setVisibility(View.GONE);
            TestPraseUtil.Build(tvparentname, teacher.getFengge(), 0,
                    UserInfoActivity.this);
        } else if (student != null) { // 学生显示界面
            // The student view shows the parent rows, hides the QQ and teacher-info rows, and uses
            // spsubject for classes and tvposition for the birthday.
            linerptel.setVisibility(View.VISIBLE);
            linerpname.setVisibility(View.VISIBLE);

            spposition.setVisibility(View.GONE);
            tvposition.setVisibility(View.VISIBLE);

            lierqqnum.setVisibility(View.GONE);

            lierteacherinfo.setVisibility(View.GONE);
            lerteacherinfo.setVisibility(View.GONE);

            spsubject.setVisibility(View.VISIBLE);
            tvsubject.setVisibility(View.GONE);

            // These labels are changed only for students; the teacher view keeps the labels from
            // the layout.
            tvgrade.setText("年级");
            tvclass.setText("班级");
            tventerdata.setText("入校时间");
            tvbirthday.setText("生日");

            tvstuno.setText(student.getUsrId());
            tvnickname.setText(student.getName());
            if (student.getGender().getValue() == 0)
                tvsex.setSelection(0, true);
            else
                tvsex.setSelection(1, true);
            initSexListener();
            // Every nullable student field is shown as an empty string rather than passing null to
            // setText.
            if (student.getEnrolltime() == null) {
                tventertime.setText("");
            } else {
                tventertime.setText(student.getEnrolltime());
            }
            tvposition
                    .setText((student.getBirthday() == null ? "" : student
                            .getBirthday()));
            tvphone.setText((student.getTel() == null ? "" : student.getTel()));
            tvemail.setText((student.getEmail() == null ? "" : student
                    .getEmail()));
            tvparentname
                    .setText((student.getParentname() == null ? "" : student
                            .getParentname()));
            tvparentphone.setText((student.getParenttel() == null ? ""
                    : student.getParenttel()));

        }

    }

    private void allDialog(String title, String info, int requestcode,
                           boolean isnum, int putlength) {
        // The dialog activity returns its text under "edittext" with RESULT_OK, and
        // onActivityResult matches it by the requestcode passed here.
        Intent intent = new Intent(UserInfoActivity.this, AlertDialog.class);
        intent.putExtra("title", title);
        intent.putExtra("editmsg", info);
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", true);
        intent.putExtra("isnum", isnum);
        intent.putExtra("putlength", putlength);
        startActivityForResult(intent, requestcode);
    }

    /**
     * type 1 sets the entry time for whichever user is loaded, and type 2 sets the birthday for a
     * student only. The picker opens at the current time. The TextView is updated before
     * saveTeacher runs, so it shows the new date even if the save fails.
     */
    private void chooseData(final TextView tv_pubtime, final int type) {
        // 日期选择器
        DateTimePickerDialog dialog = new DateTimePickerDialog(
                UserInfoActivity.this, System.currentTimeMillis());
        dialog.show();

        // 设置日期的监听
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(android.app.AlertDialog dialog, long date) {
                String time = exchangeTime(date);
                tv_pubtime.setText(time);
                switch (type) {
                    case 1:
                        if (student != null)
                            student.setEnrolltime(time);
                        else if (teacher != null)
                            teacher.setEnrolltime(time);
                        break;
                    case 2:
                        if (student != null)
                            student.setBirthday(time);
                        break;
                }
                saveTeacher();
            }

            // Only the millisecond callback above is used; this string-based overload is left
            // empty.
            @Override
            public void onDateTimeSet(android.app.AlertDialog dialog, String year,
                                      String month, String day) {
            }
        });

    }

    // 毫秒值转为yyyy-MM-dd日期，为0时取当前时间
    private String exchangeTime(long longtimes) {
        // For example, 0 is replaced by the current time, while any other value is formatted as
        // is. The date comes out as yyyy-MM-dd in the device's default time zone.
        long longtime = 0;
        if (longtimes != 0) {
            longtime = longtimes;
        } else {
            final Date d = new Date();
            longtime = d.getTime();
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd");
        String nowtime = data.format(longtime);
        return nowtime;
    }

    private void manageSchool() {
        // The reply is handed to bHandler, which was built on the main thread with the activity,
        // so initSchoolListener touches the spinner on the UI thread.
        new StudentManageDaoImpl().getSchoolList(new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object data) {
                school_list = (ArrayList<School>) data;
                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_SCHOOL;
                // bHandler acts only when arg1 is 1; a message with arg1 0 is received and
                // ignored.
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
        new StudentManageDaoImpl().getGradeList(new com.valtazo.network.callback.Callback() {
            @Override
            public void success(Object data) {
                grade_list = (List<StuGrade>) data;

                Message msg = Message.obtain();
                msg.what = MANAGE_ADDSTUDENT_GRADE;
                msg.arg1 = 1;
                bHandler.sendMessage(msg);
            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.arg1 = 0;
            }
        });
    }

    private void manageClass() {
        // The school and grade ids of the student must be non-null. initNet calls this only for
        // students.
        new StudentManageDaoImpl().getClassList(student.getSchool().getId(),
                student.getGrade().getId(), new com.valtazo.network.callback.Callback() {
                    @Override
                    public void success(Object data) {
                        class_list = (List<com.valtazo.bean.entity.Class>) data;
                        Message msg = Message.obtain();
                        // what 3 makes bHandler call initClassListener.
                        msg.what = 3;
                        msg.arg1 = 1;
                        bHandler.sendMessage(msg);
                    }

                    @Override
                    public void fail() {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = 0;
                        bHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * The ids "0" and "1" line up with the Value2Name values 0 and 1 that initSexListener writes.
     */
    private List<Id2Name> getGender() {
        Id2Name man = new Id2Name("0", "男");
        Id2Name women = new Id2Name("1", "女");
        List<Id2Name> id2Names = new ArrayList<>();
        id2Names.add(man);
        id2Names.add(women);
        return id2Names;
    }

    private void initNet() {

        // The school list is loaded for both roles. The requests below do not wait for one
        // another, and each result sets up its own spinner when it arrives.
        manageSchool();

        if (teacher != null) {
            ApiClient.getAcatitleList(this);
            ApiClient.getCourseAddPrepare();
        } else if (student != null) {
            manageGrade();
            manageClass();
        }

    }

    /**
     * This is shared by both roles. A teacher sees the subject groups from CourseAddPrepare,
     * preselected by the teacher's subject group. A student sees the grade list behind a
     * placeholder and must have a non-null grade.
     */
    private void initGradeListener() {

        String subjectId = "";
        int i = 0;

        if (teacher != null) {
            if (teacher.getSubjectgroup() != null)
                subjectId = teacher.getSubjectgroup().getId();
            else
                subjectId = "";
        } else if (student != null) {
            subjectId = student.getGrade().getId();

            grouplist.add(new Id2Name("", getResources().getString(
                    R.string.user_info_activity_please_select_grade)));

            for (StuGrade grade : grade_list) {
                Id2Name name = new Id2Name(grade.getId(), grade.getName());
                grouplist.add(name);
            }
        }
        // Finds the entry with the current id. For example, with [placeholder, g1, g2] and grade
        // id g2, the loop stops at i = 2. With no match i ends at size and is reset to 0, which
        // for a student is the placeholder.
        for (i = 0; i < grouplist.size(); i++) {
            if (subjectId.equals(grouplist.get(i).getId())) {
                break;
            }
        }

        if (i == grouplist.size()) {
            i = 0;
        }

        initSpinner(grouplist, tvbelong);

        tvbelong.setSelection(i, true);

        tvbelong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (student != null) {

                    // The placeholder has an empty id. Picking it shows a toast and returns before
                    // saving, so a student cannot clear their grade.
                    if (TextUtils.isEmpty(grouplist.get(position).getId())) {
                        ToastUtil
                                .showMessage(getApplication(),
                                        getResources()
                                                .getString(
                                                        R.string.user_info_activity_please_select_grade));
                        return;
                    }

                    student.setGrade(grouplist.get(position));
                } else
                    teacher.setSubjectgroup(grouplist.get(position));
                saveTeacher();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initClassListener() {
        // A student must have a non-null class; for a teacher classId stays empty and there is no
        // placeholder.
        String classId = "";
        if (student != null)
            classId = student.getMyclass().getId();

        List<Id2Name> id2Names = new ArrayList<>();

        if (student != null) {
            id2Names.add(new Id2Name(
                    "",
                    getResources()
                            .getString(
                                    R.string.user_info_activity_please_select_class)));
        }

        for (com.valtazo.bean.entity.Class s : class_list) {
            Id2Name name = new Id2Name(s.getId(), s.getName());
            id2Names.add(name);

        }
        initSpinner(id2Names, spsubject);
        int i = 0;
        // Uses the same lookup as initGradeListener: the first match wins, and no match falls back
        // to index 0.
        for (i = 0; i < id2Names.size(); i++) {
            if (classId.equals(id2Names.get(i).getId())) {
                break;
            }
        }
        if (i == id2Names.size()) {
            i = 0;
        }
        spsubject.setSelection(i, true);
        spsubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // This branch tests the session role, not whether student is set; the placeholder
                // check mirrors the grade spinner.
                if (!MySession.getInstance().isTeacher()) {
                    if (TextUtils.isEmpty(id2Names.get(position).getId())) {
                        ToastUtil
                                .showMessage(getApplication(),
                                        getResources()
                                                .getString(
                                                        R.string.user_info_activity_please_select_class));
                        return;
                    }
                    student.setMyclass(id2Names.get(position));
                }
                saveTeacher();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initSchoolListener() {
        // The school id comes from whichever object the session role selects, so that object must
        // be set and must have a school.
        String schoolId = "";
        if (MySession.getInstance().isTeacher())
            schoolId = teacher.getSchool().getId();
        else
            schoolId = student.getSchool().getId();
        // 只显示当前用户所在的学校
        List<Id2Name> id2Names = new ArrayList<>();
        // Only the user's own school is kept, so the list has at most one entry and position 0 is
        // that school.
        for (School s : school_list) {
            Id2Name name = new Id2Name(s.getId(), s.getName());
            if (schoolId.equals(name.getId())) {
                id2Names.add(name);
                break;
            }
        }

        initSpinner(id2Names, tvschool);
        tvschool.setSelection(0, true);
        tvschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                if (MySession.getInstance().isTeacher()) {
                    // The chosen entry is copied into a new Id2Name before it is stored in the
                    // user object.
                    Id2Name id2name = new Id2Name(id2Names.get(position)
                            .getId(), id2Names.get(position).getName());
                    teacher.setSchool(id2name);
                } else {
                    Id2Name id2name = new Id2Name(id2Names.get(position)
                            .getId(), id2Names.get(position).getName());
                    student.setSchool(id2name);
                }
                saveTeacher();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initPositionListenter() {
        // This runs only for teachers, through the GetAcatitleListEvent handler, and only once
        // acalist is non-null.
        String acaId = "";
        if (teacher.getAcatitle() != null)
            acaId = teacher.getAcatitle().getId();
        else
            acaId = "";

        List<Id2Name> id2Names = new ArrayList<>();
        for (Acatitle a : acalist) {
            Id2Name name = new Id2Name(a.getId(), a.getName());
            id2Names.add(name);
        }

        // 设置选中位置
        int i = 0;
        // For example, if acaId matches the third title, i is 2. With no match the first title is
        // selected.
        for (i = 0; i < id2Names.size(); i++) {
            if (acaId.equals(id2Names.get(i).getId())) {
                break;
            }
        }
        if (i == id2Names.size())
            i = 0;
        initSpinner(id2Names, spposition);

        spposition.setSelection(i, true);
        spposition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Reads acalist directly at the spinner position, which works because id2Names was
                // built from acalist in the same order.
                Id2Name id2name = new Id2Name(acalist.get(position).getId(),
                        acalist.get(position).getName());
                teacher.setAcatitle(id2name);
                saveTeacher();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initSexListener() {

        tvsex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // 男 maps to value 0 and anything else maps to 1. The teacher is checked first,
                // then the student, and the save runs in either case.
                if (teacher != null) {
                    if (sexlist.get(position).equals("男")) {
                        Value2Name value2Name = new Value2Name(0,
                                sexlist.get(position));
                        teacher.setGender(value2Name);
                    } else {
                        Value2Name value2Name = new Value2Name(1,
                                sexlist.get(position));
                        teacher.setGender(value2Name);
                    }
                } else if (student != null) {
                    if (sexlist.get(position).equals("男")) {
                        Value2Name value2Name = new Value2Name(0,
                                sexlist.get(position));
                        student.setGender(value2Name);
                    } else {
                        Value2Name value2Name = new Value2Name(1,
                                sexlist.get(position));
                        student.setGender(value2Name);
                    }
                }
                saveTeacher();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initSpinner(List<Id2Name> id2Names, Spinner spinner) {
        // Only display names reach the adapter, so a spinner position equals the index in
        // id2Names, and every listener relies on this.
        ArrayList<String> list = new ArrayList<>();
        for (Id2Name name : id2Names) {
            list.add(name.getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_myinfo, list);
        spinner.setAdapter(spinnerAdapter);
        // The item layout shows the closed spinner, and the drop-down layout styles the open list.
        spinnerAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseAddPrepare event) {
        // When getSubjectgroups is null, grouplist keeps its previous contents and the spinner is
        // still rebuilt from it. The subjects are stored for addgroup, which uses them to build
        // the subject dialog.
        if (event != null) {
            if (event.getSubjectgroups() != null) {
                grouplist = (ArrayList<Id2Name>) event.getSubjectgroups();

            }
            initGradeListener();
            sublist = (ArrayList<Id2Name>) event.getSubjects();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAcatitleListEvent event) {
        if (event != null) {
            // Without a title list the position spinner is left unset.
            acalist = event.acalist;
            if (acalist != null) {
                initPositionListenter();
            }
        }

    }

    private Handler bHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dispatches first on arg1, so only success messages reach the what checks. Returning
            // false lets Handler's own handleMessage run afterwards, and that handler does nothing
            // here.
            switch (msg.arg1) {
                case 1:
                    // 获取成功回调
                    if (msg.what == MANAGE_ADDSTUDENT_SCHOOL) {
                        initSchoolListener();
                    }
                    if (msg.what == MANAGE_ADDSTUDENT_GRADE) {
                        initGradeListener();
                    }
                    if (msg.what == 3) {
                        initClassListener();
                    }

                    if (msg.what == 4) {
                        finish();
                    }
                    break;
            }
            return false;
        }
    });

    Handler rHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Receives the results of saveStudentInfo and saveTeacherInfo. what 1 also sets
            // RESULT_OK, so the activity that opened this screen sees a success once any save has
            // succeeded.
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(UserInfoActivity.this, "修改失败");
                    break;
                case 1:
                    ToastUtil.showMessage(UserInfoActivity.this, "修改成功");
                    setResult(Activity.RESULT_OK);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only when data is non-null and the result is RESULT_OK, so a cancelled
        // dialog changes nothing.
        switch (requestCode) {
            // 如果是昵称dialog
            case SET_NAME:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        tvnickname.setText(data.getStringExtra("edittext"));
                        if (MySession.getInstance().isTeacher())
                            teacher.setName(data.getStringExtra("edittext"));
                        else
                            student.setName(data.getStringExtra("edittext"));
                        saveTeacher();

                    }
                }
                break;
            case SET_PHONE:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The number is not written to the object here; modifyTel first asks the
                        // server to start verification.
                        modifyTel(data.getStringExtra("edittext"));
                    }
                }
                break;
            case SET_EMAIL:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        tvemail.setText(data.getStringExtra("edittext"));
                        if (MySession.getInstance().isTeacher())
                            teacher.setEmail(data.getStringExtra("edittext"));
                        else
                            student.setEmail(data.getStringExtra("edittext"));
                        saveTeacher();
                    }
                }
                break;
            case SET_QQ:
                if (data != null) {

                    if (resultCode == Activity.RESULT_OK) {
                        tvqq.setText(data.getStringExtra("edittext"));
                        // Only a teacher's QQ number is stored and saved; for a student the text
                        // changes on screen alone.
                        if (MySession.getInstance().isTeacher()) {
                            teacher.setQqnum(data.getStringExtra("edittext"));
                            saveTeacher();
                        }
                    }
                }
                break;
            case SET_PARENT_PHONE:
                if (data != null) {

                    if (resultCode == Activity.RESULT_OK) {
                        tvparentphone
                                .setText(data.getStringExtra("edittext"));
                        // This is reached only from the parent-phone row, which initContent hides
                        // for teachers, so student is expected to be set.
                        student.setParenttel(data.getStringExtra("edittext"));
                        saveTeacher();
                    }
                }
                break;

            case SET_PARENT_NAME:
                if (data != null) {

                    if (resultCode == Activity.RESULT_OK) {
                        tvparentname.setText(data.getStringExtra("edittext"));
                        if (student != null)
                            student.setParentname(data
                                    .getStringExtra("edittext"));
                        if (teacher != null)
                            teacher.setFengge(data.getStringExtra("edittext"));
                        saveTeacher();
                    }
                }
                break;
            case SET_SUBJECT:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The chosen subjects come back as "adapter". They
                        // are joined as in initContent, without a trailing separator. They are
                        // saved only when at least one subject is chosen, since saveTeacher
                        // refuses an empty list anyway.
                        ArrayList<Id2Name> subjects = (ArrayList<Id2Name>) data
                                .getSerializableExtra("adapter");
                        String st = "";
                        if (subjects != null) {
                            for (int j = 0; j < subjects.size(); j++) {
                                if (j == subjects.size() - 1)
                                    st += subjects.get(j).getName();
                                else
                                    st += subjects.get(j).getName() + "；";
                            }
                            tvsubject.setText(st);
                            teacher.setSubject(subjects);
                            if (subjects.size() > 0) {
                                saveTeacher();
                            }
                        }
                        // Full window opacity is restored once the subject dialog has answered.
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                }
                break;

            case SET_TEACHER_MSG:
                if (data != null) {

                    if (resultCode == Activity.RESULT_OK) {
                        edteachermsg.setText(data.getStringExtra("edittext"));
                        teacher.setInfo(data.getStringExtra("edittext"));
                        saveTeacher();
                        // The info row is shown again because initContent hides it when the info
                        // text is empty.
                        lierteacherinfo.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case SET_PHONE_SMS:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // newUserTel holds the number that the first round accepted, which is
                        // paired here with the entered code.
                        modifyTel(newUserTel, data.getStringExtra("edittext"));
                    }
                }
                break;
        }

    }

    // 弹出学科多选对话框
    private void addgroup(ArrayList<Id2Name> id2) {

        // checked runs parallel to id2 by index. Entry i is true when subject i's id is among the
        // teacher's current subjects. The dialog answers under SET_SUBJECT.
        Set<String> idSet = new HashSet<>();
        // For example, if the teacher has subject ids {"2","5"} and id2 has ids ["1","2","5"],
        // checked becomes [false, true, true]. id2 must be non-null, so CourseAddPrepare must have
        // arrived first.
        if (teacher.getSubject() != null && teacher.getSubject().size() > 0) {
            for (Id2Name id2Name : teacher.getSubject()) {
                idSet.add(id2Name.getId());
            }
        }

        ArrayList<Boolean> checked = new ArrayList<>();
        for (Id2Name id2Name : id2) {
            checked.add(idSet.contains(id2Name.getId()));
        }

        // The subjects and their checked flags go in a Bundle under "radio". The result comes back
        // under SET_SUBJECT with the chosen list in "adapter".
        Intent intent = new Intent(UserInfoActivity.this, AlertDialog.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("radio", id2);
        bundle.putSerializable("checked", checked);
        intent.putExtra("title", "选择学科");
        intent.putExtra("radioShow", true);
        intent.putExtra("radio", bundle);
        intent.putExtra("radioShow", false);
        intent.putExtra("manyShow", true);
        intent.putExtra("gridcount", 2);
        intent.putExtra("ismax", true);
        intent.putExtra("listtype", true);
        startActivityForResult(intent, SET_SUBJECT);
    }

    private void modifyTel(final String tel) {
        // The first round accepts exactly 11 digits. For example, "12345" fails the length test
        // and shows the input hint without contacting the server. The code is passed as null.
        if (!TextUtils.isEmpty(tel) && tel.length() == 11
                && TextUtils.isDigitsOnly(tel)) {
            ApiClient.changeUserTel(UserInfoActivity.this, tel, null,
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // On success the number is kept in newUserTel and a six-digit numeric
                            // code dialog opens. On failure the server message under "key" is
                            // shown if present, or else a generic error.
                            if (1 == msg.what) {
                                newUserTel = tel;
                                allDialog("验证码", "", SET_PHONE_SMS, true, 6);
                            } else if (msg.what == 0) {
                                String info = getString(R.string.error_result_info);
                                if (msg.getData() != null && msg.getData().get("key") != null) {
                                    info = msg.getData().getString("key");
                                }
                                ToastUtil.showMessage(
                                        getApplicationContext(), info);
                            }
                            return false;
                        }
                    }));
        } else {
            ToastUtil.showMessage(
                    getApplicationContext(),
                    getString(R.string.user_info_activity_please_input_tel));
        }
    }

    private void modifyTel(final String tel, String sms) {
        if (!TextUtils.isEmpty(tel) && tel.length() == 11
                && TextUtils.isDigitsOnly(tel)) {
            // The second round checks the number again and also needs a code of exactly 6 digits,
            // or it shows the code hint without a request.
            if (!TextUtils.isEmpty(sms) && sms.length() == 6
                    && TextUtils.isDigitsOnly(sms)) {
                ApiClient.changeUserTel(UserInfoActivity.this, tel, sms,
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (1 == msg.what) {
                                    // On success the view and the user object take the new number
                                    // with no saveTeacher call; the number reaches the server only
                                    // through changeUserTel here.
                                    tvphone.setText(tel);
                                    if (MySession.getInstance().isTeacher()) {
                                        teacher.setTel(tel);
                                    } else {
                                        student.setTel(tel);
                                    }
                                    ToastUtil.showMessage(
                                            getApplicationContext(), getString(R.string.ok_result_info));
                                } else if (msg.what == 0) {
                                    String info = getString(R.string.error_result_info);
                                    if (msg.getData() != null && msg.getData().get("key") != null) {
                                        info = msg.getData().getString("key");
                                    }
                                    ToastUtil.showMessage(
                                            getApplicationContext(), info);
                                }
                                return false;
                            }
                        }));
            } else {
                ToastUtil.showMessage(
                        getApplicationContext(),
                        getString(R.string.user_info_activity_please_input_sms));
            }
        } else {
            ToastUtil.showMessage(
                    getApplicationContext(),
                    getString(R.string.user_info_activity_please_input_tel));
        }
    }

    private void saveTeacher() {
        // Sends the whole current student or teacher object, chosen by the session role, and the
        // result goes to rHandler. A teacher with no subjects gets a toast and nothing is sent, so
        // every teacher edit is blocked until at least one subject is set.
        if (!MySession.getInstance().isTeacher()) {
            ApiClient.saveStudentInfo(UserInfoActivity.this, student, rHandler);
        } else {
            if (ListUtil.isNotEmpty(teacher.getSubject())) {
                ApiClient
                        .saveTeacherInfo(UserInfoActivity.this, teacher, rHandler);
            } else {
                ToastUtil.showMessage(this, "学科不能为空！");
            }
        }
    }

    /**
     * Holds the number accepted in the first round of a phone change until the code is entered; it
     * stays empty until then.
     */
    private String newUserTel = "";
}
