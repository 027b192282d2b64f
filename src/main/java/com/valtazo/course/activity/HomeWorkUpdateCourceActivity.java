/*
 * Reuses the course form to edit an existing course, changing only the title and the save call.
 */
package com.valtazo.course.activity;

import android.os.Bundle;

import com.valtazo.bean.entity.Course;
import com.valtazo.network.ApiClient;

/**
 * 课程设置：修改已有课程（extra "course"）的信息，表单与创建课程相同。
 * 保存成功后以RESULT_OK返回修改后的课程（extra "course"）。
 */
public class HomeWorkUpdateCourceActivity extends SavecourseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, whose initView fills the form from course.
        course = (Course) getIntent().getSerializableExtra("course");
        super.onCreate(savedInstanceState);
        title.setText("课程设置");
    }

    @Override
    protected void save() {
        ApiClient.updateCourse(this, course);
    }
}
