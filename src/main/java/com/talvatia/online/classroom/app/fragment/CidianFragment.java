/*
 * Shows a fixed dictionary layout with no state or data loading of its own; the view is inflated
 * without attaching it to the container.
 */
package com.talvatia.online.classroom.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvatia.online.classroom.R;

/**
 * 词典页（学生主页第3个标签，该标签按钮对学生隐藏）。
 */
public class CidianFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cidian, container, false);
    }
}
