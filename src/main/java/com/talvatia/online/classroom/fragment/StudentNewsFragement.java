package com.talvatia.online.classroom.fragment;

import com.talvatia.online.classroom.fragment.student.StudentTeacherNewsFragment;

/**
 * 日常学习中学生的“通知”页：本课程老师发布的通知，与StudentTeacherNewsFragment相同。
 */
public class StudentNewsFragement extends StudentTeacherNewsFragment {
}
