/*
 * Shows one graded homework's name, score and comment. newInstance stores the homework in the
 * arguments Bundle under "homework", and onCreateView reads it back and fills three text views,
 * showing 暂无 when the score or comment is null or empty.
 */
package com.talvatia.online.classroom.fragment.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.StudentHomework;
import com.talvatia.online.classroom.R;

/**
 * 已批改作业的“作业成绩”页：作业名称、成绩和老师评语。
 */
public class StudentHomeworkScoreFragment extends Fragment {

    public static StudentHomeworkScoreFragment newInstance(StudentHomework homeworkInfo) {
        StudentHomeworkScoreFragment fragment = new StudentHomeworkScoreFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so a fragment recreated by the system gets the same homework back.
        args.putSerializable("homework", homeworkInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework_score, container, false);
        // The key must match the one written in newInstance.
        StudentHomework homeworkInfo = (StudentHomework) getArguments().getSerializable("homework");
        ((TextView) view.findViewById(R.id.tv_homework_name)).setText(homeworkInfo.getName());
        ((TextView) view.findViewById(R.id.tv_score)).setText(
                TextUtils.isEmpty(homeworkInfo.getScore()) ? "暂无" : homeworkInfo.getScore());
        ((TextView) view.findViewById(R.id.tv_comment)).setText(
                TextUtils.isEmpty(homeworkInfo.getComment()) ? "暂无" : homeworkInfo.getComment());
        return view;
    }
}
