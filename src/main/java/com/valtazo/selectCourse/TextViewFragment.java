/*
 * Shows one block of course-detail text, parsed as HTML, which newInstance passes in through the
 * "text" argument.
 */
package com.valtazo.selectCourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

/**
 * 课程详情里的一段文字（简介、课程教师），内容可带HTML标签。
 */
public class TextViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_textview, container, false);
        String text = getArguments().getString("text");
        ((TextView) view.findViewById(R.id.tv_text)).setText(text == null ? "" : Html.fromHtml(text));
        return view;
    }

    /**
     * @param text 要显示的文字
     */
    public static TextViewFragment newInstance(String text) {
        Bundle args = new Bundle();
        // The key must match the one onCreateView reads.
        args.putString("text", text);
        TextViewFragment fragment = new TextViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
