package com.talvatia.online.classroom.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.MySession;
import com.valtazo.conclusion.activity.student.StudentHomeWorkConclusionActivity;
import com.valtazo.conclusion.activity.teacher.HomeWorkConclusionActivity;
import com.valtazo.course.activity.HomeWorkUpdateCourceActivity;
import com.valtazo.dayianswer.DiscussTheAnswerActivity;
import com.valtazo.managestudent.activity.ManageStudentActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.homework.Homeworkfty;
import com.valtazo.prepareresource.activity.PreparesResourceActivity;
import com.valtazo.utils.constants.Constants;
import com.valtazo.weike.student.StudentUnitActivity;
import com.valtazo.weike.teacher.TeachingUnitActivity;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.NewsActivity;
import com.talvatia.online.classroom.activities.student.StudentHomeworkActivity;
import com.talvatia.online.classroom.activities.teacher.TeacherNewsActivity;
import com.talvatia.online.classroom.adapter.DialogCourseAdapter;
import com.talvatia.online.classroom.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuDetailCourseActivity extends BaseActivity implements View.OnClickListener {

    View[] ivs = new View[5];

    int[] ivIds = new int[]{R.id.ig_dayi, R.id.ig_learning,
            R.id.ig_conclusion, R.id.ighomework, R.id.ig_liveclassroom};

    int[] imageIds_stu = new int[]{R.drawable.sl_stu_detail_course_3,
            R.drawable.sl_stu_detail_course_1, R.drawable.sl_stu_detail_course_4,
            R.drawable.sl_stu_detail_course_2, R.drawable.sl_stu_detail_course_teacher_5};

    int[] imageIds = new int[]{R.drawable.sl_stu_detail_course_3,
            R.drawable.sl_stu_detail_course_1, R.drawable.sl_stu_detail_course_teacher_4,
            R.drawable.sl_stu_detail_course_teacher_2, R.drawable.sl_stu_detail_course_5};

    private GridView gv;
    private TextView tvcoursename;
    private Course course;
    private List<Course> mCourseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentdetailcourse);
        tvcoursename=(TextView)this.findViewById(R.id.tv_coursename);
        if (MySession.getInstance().isTeacher()) {
            findViewById(R.id.ler_setcourse).setVisibility(View.VISIBLE);
        }
        boolean isRefresh = getIntent().getBooleanExtra("isRefresh", false);

        // On refresh the course is fetched by Constants.courseid and assigned only when mHandler
        // receives what == 1. mCourseList is never set on this path, so the course picker gets no
        // adapter.
        if (isRefresh) {
            requestCourseDetail();
        } else {
            course = (Course) getIntent().getExtras().getSerializable("course");
            mCourseList = (List<Course >)getIntent().getExtras().getSerializable("courses");
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            tvcoursename.setText(""+course.getName());
        }


        // ivs, ivIds and imageIds are parallel arrays indexed together, so all three must keep the
        // same length and order.
        for (int i = 0; i < ivs.length; i++) {
            ivs[i] = findViewById(ivIds[i]);
            ivs[i].setOnClickListener(this);
            ivs[i].setBackgroundResource(MySession.getInstance().isTeacher() ? imageIds[i] : imageIds_stu[i]);
        }

        gv = (GridView) findViewById(R.id.gv_menu);
        findViewById(R.id.ler_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final  View view1=getLayoutInflater().inflate(R.layout.recyview,null);
                ListView listcourse=(ListView)view1.findViewById(R.id.re_courses);

                DialogCourseAdapter adaptercourse = new DialogCourseAdapter(StuDetailCourseActivity.this,mCourseList);
                // mCourseList is null when the screen was opened with isRefresh. The adapter is
                // then left off and the dialog shows an empty list.
                if(mCourseList!=null) {
                    listcourse.setAdapter(adaptercourse);
                }
                final Dialog dialog = new Dialog(StuDetailCourseActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view1);
                dialog.show();

                listcourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        tvcoursename.setText(""+mCourseList.get(i).getName());
                        //点击 课程标签之后 更改 Constants.Courseid
                        Constants.courseid = mCourseList.get(i).getId() ;
                        course=mCourseList.get(i);
                        dialog.dismiss();
                    }
                });
            }
        });

        SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.stu_detail_course_item,
                new String[]{"title", "img"}, new int[]{R.id.title, R.id.img});
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Grid positions follow the order of getData(): 0 and 1 exist for every user, and
                // the teacher-only entries are appended after them as 2, 3 and 4. Any change to
                // getData() has to be mirrored here.
                if (course == null && position < 2) {
                    return;
                }
                switch (position) {
                    // 在线作业
                    case 0: {
                        if (MySession.getInstance().isTeacher()) {
                            Constants.id2Name = course.getSubject().getName();

                            Intent homeworkIntent = new Intent(StuDetailCourseActivity.this,
                                    Homeworkfty.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("course", course);
                            // hwtype 10 is passed on position 0 for both roles. Position 1 omits
                            // it, which is what separates the two homework entries at the
                            // receiving side.
                            bundle.putInt("hwtype", 10);
                            homeworkIntent.putExtras(bundle);
                            startActivity(homeworkIntent);
                        } else {
                            Intent homeworkIntent = new Intent(StuDetailCourseActivity.this,
                                    StudentHomeworkActivity.class);
                            homeworkIntent.putExtra("hwtype", 10);
                            homeworkIntent.putExtra("course_name", course.getName());
                            homeworkIntent.putExtra("course_subject", course.getSubject().getName());
                            startActivity(homeworkIntent);
                        }
                        break;
                    }
                    case 1: {
                        if (MySession.getInstance().isTeacher()) {
                            Constants.id2Name = course.getSubject().getName();

                            Intent homeworkIntent = new Intent(StuDetailCourseActivity.this,
                                    com.valtazo.homework.activity.Homeworkfty.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("course", course);
                            homeworkIntent.putExtras(bundle);
                            startActivity(homeworkIntent);
                        } else {
                            Intent homeworkIntent = new Intent(StuDetailCourseActivity.this,
                                    StudentHomeworkActivity.class);
                            homeworkIntent.putExtra("course_name", course.getName());
                            homeworkIntent.putExtra("course_subject", course.getSubject().getName());
                            startActivity(homeworkIntent);
                        }

                        break;
                    }

                    case 2:
                        if (MySession.getInstance().isTeacher()) {
                            Intent intent = new Intent(StuDetailCourseActivity.this, PreparesResourceActivity.class);
                            startActivity(intent);
                        }

                        break;
                    case 3:

                        if (MySession.getInstance().isTeacher()) {
                            Intent manageintent = new Intent(StuDetailCourseActivity.this, ManageStudentActivity.class);
                            startActivity(manageintent);
                        } else {
                            Intent intent = new Intent(StuDetailCourseActivity.this, StudentHomeWorkConclusionActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (MySession.getInstance().isTeacher()) {
                            Intent conclusionintent = new Intent(StuDetailCourseActivity.this, HomeWorkConclusionActivity.class);
                            startActivity(conclusionintent);
                        }
                        break;
                }
            }
        });

        getBadgesCount();
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "在线作业");
        map.put("img", R.drawable.typecial_commit);
        list.add(map);

        Map<String, Object> map13 = new HashMap<String, Object>();
        map13.put("title", getResources().getText(R.string.text_course_homework));
        map13.put("img", R.drawable.yunwenketang_jiaoxuedanyuan);
        list.add(map13);

        // Teacher-only entries go after the two shared ones so that positions 0 and 1 mean the
        // same tile for both roles.
        if (MySession.getInstance().isTeacher()) {
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("title", getResources().getString(R.string.prepareresource));
            map2.put("img", R.drawable.ic_stu_detail_course_teacher_5);
            list.add(map2);
        }


        if (MySession.getInstance().isTeacher()) {

            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("title", getResources().getText(R.string.mangestudent));
            map3.put("img", R.drawable.ic_stu_detail_course_teacher_2);
            list.add(map3);

        }

        if (MySession.getInstance().isTeacher()) {
            Map<String, Object> map4 = new HashMap<String, Object>();
            map4.put("title", getResources().getText(R.string.homework_conclusion));
            map4.put("img", R.drawable.ic_stu_detail_course_teacher_conclusion);
            list.add(map4);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ig_learning: {
                Intent pushIntent = new Intent(this, LearningActivity.class);
                // The receiving screen tells roles apart by this value: 1 for teachers and 2 for
                // students.
                pushIntent.putExtra("daoxuetype", MySession.getInstance().isTeacher() ? 1 : 2);
                startActivity(pushIntent);
                break;
            }
            case R.id.ighomework: {
                Intent intent = new Intent();
                if (MySession.getInstance().isTeacher()) {
                    intent.setClass(this, TeacherNewsActivity.class);
                } else {
                    intent.setClass(this, NewsActivity.class);
                }
                startActivity(intent);
                break;
            }
            case R.id.ig_conclusion: {
                Intent intent = new Intent();
                if (MySession.getInstance().isTeacher()) {
                    intent.setClass(this, TeachingUnitActivity.class);
                } else {
                    intent.setClass(this, StudentUnitActivity.class);
                }
                intent.putExtra("course", course);
                startActivity(intent);
                break;
            }
            case R.id.ig_dayi: {
                Intent discussintent = new Intent(this, DiscussTheAnswerActivity.class);
                discussintent.putExtra("course", course);
                startActivity(discussintent);
                break;
            }
            case R.id.ig_liveclassroom: {
                if (course == null) {
                    break;
                }
                // The part after '#' is a client-side route. For example, a teacher on course id
                // 42 gets img_url + "pack_analysis.html#/course/42".
                String url = Constants.img_url + "pack_analysis.html#";

                if (MySession.getInstance().isTeacher()) {
                    url += "/course/" + course.getId();
                } else {
                    url += "/student/course/" + course.getId();
                }

                Intent webViewIntent = new Intent(this, WebViewActivity2.class);
                webViewIntent.putExtra("url", url);
                startActivity(webViewIntent);
                break;
            }
        }
    }

    private void requestCourseDetail() {
        ApiClient.getCourse(Constants.courseid, mHandler, this);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 1 carries a course. Any other message leaves course unchanged.
                case 1:
                    course = (Course) msg.getData().getSerializable("key");
                    initData();
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Badges are only requested for students. The count is tied to Constants.courseid as it is
     * when the screen is created.
     */
    private void getBadgesCount() {
        if (!MySession.getInstance().isTeacher()) {
            ApiClient.getCourseUnreadCount(Constants.courseid, getBadgesCountHandler, this);
        }
    }

    private Handler getBadgesCountHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setBadgesCount(msg.getData());
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * A missing key reads as 0 through Bundle.getInt, so its badge stays hidden. Badges are only
     * ever made visible here, never hidden again.
     */
    private void setBadgesCount(Bundle data) {
        if (data != null) {
            int weikeCount = data.getInt("weike");
            if (weikeCount > 0) {
                TextView tv = (TextView) findViewById(R.id.badge_notification_weike);
                if (tv != null) {
                    tv.setText(String.valueOf(weikeCount));
                    tv.setVisibility(View.VISIBLE);
                }
            }

            int notificationCount = data.getInt("notification");
            if (notificationCount > 0) {
                TextView tv = (TextView) findViewById(R.id.badge_notification_notification);
                if (tv != null) {
                    tv.setText(String.valueOf(notificationCount));
                    tv.setVisibility(View.VISIBLE);
                }
            }

            // 常规作业
            int homeworkNormal = data.getInt("homeworkNormal");
            // gv.getChildAt(0) and getChildAt(1) are the first two entries built by getData(),
            // online homework and course homework, which come first for both roles. Reordering
            // getData() moves these badges onto other tiles.
            if (homeworkNormal > 0) {
                TextView tv =
                        (TextView) gv.getChildAt(0).findViewById(R.id.badge_notification_homework);
                if (tv != null) {
                    tv.setText(String.valueOf(homeworkNormal));
                    tv.setVisibility(View.VISIBLE);
                }
            }

            // 主题作业
            int homeworkTheme = data.getInt("homeworkTheme");
            if (homeworkTheme > 0) {
                TextView tv =
                        (TextView) gv.getChildAt(1).findViewById(R.id.badge_notification_homework);
                if (tv != null) {
                    tv.setText(String.valueOf(homeworkTheme));
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initData() {
        tvcoursename.setText(""+course.getName());
    }

    public void back(View view) {
        finish();
    }

    /**
     * -1 hands brightness back to the system setting. Otherwise b is on a 0–255 scale mapped to
     * 0–1, so 128 gives about 0.502.
     */
    void changeBrighness(int b) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (b == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values of 0 or below become 1, or 1/255 ≈ 0.0039, so the window never requests a
            // fully dark screen.
            if (b <= 0) {
                b = 1;
            }
            lp.screenBrightness = (((float) b) / 255);
        }
        window.setAttributes(lp);
    }

    /**
     * alpha 0.2 makes this whole window 80% transparent. dimAmount only takes effect if the window
     * has FLAG_DIM_BEHIND.
     */
    void setScreenBgDarken() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.2f;
        lp.dimAmount = 0.2f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Besides restoring full opacity, this forces brightness to maximum and overrides any earlier
     * changeBrighness() value.
     */
    void setScreenBgLight() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1.0f;
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        this.getWindow().setAttributes(lp);
    }

    public void setcourse(View view) {
        Intent intent= new Intent(this,HomeWorkUpdateCourceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", course);
        intent.putExtras(bundle);
        // Request code 1 is what onActivityResult matches to pick up the edited course.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The course is replaced only on RESULT_OK. The title in tvcoursename is left as it was.
        if(requestCode==1&&resultCode==RESULT_OK) {
            course = (Course) data.getSerializableExtra("course");
        }
    }
}
