/*
 * Filters a list of schools by a search term, shows the matches in a ListView, and on a tap sets
 * the hosting activity's result and finishes it. bindData fills the full school list, and
 * bindQueryString rebuilds the matches from it and refreshes the list. The click listener then
 * reads the match at the tapped position. bindQueryString uses the adapter and the no-result view
 * made in onCreateView, so onCreateView must have run before it is called.
 */
package com.talvatia.online.classroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.SchoolPickerEntity;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;

/**
 * 选择学校页的搜索结果：列出名称包含搜索词的学校，点击与在索引列表中点击一样，
 * 以RESULT_OK返回"schoolName"和"url"并关闭选择页。
 */
public class SchoolPickerSearchFragment extends Fragment {

    /**
     * Full list from bindData; each query rebuilds the filtered lists from it without changing it.
     */
    private List<SchoolPickerEntity> schools = new ArrayList<>();
    /**
     * results and names are kept parallel: the adapter shows names, and a tapped position indexes
     * results, so both are filled in the same order in the same loop.
     */
    private List<SchoolPickerEntity> results = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvNoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_picker_search, container, false);
        tvNoResult = (TextView) view.findViewById(R.id.tv_no_result);
        ListView listView = (ListView) view.findViewById(R.id.lv_search);
        // The adapter is built over names itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows without a new adapter.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.item_school_search, R.id.tv_name, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolPickerEntity entity = results.get(position);
                Intent data = new Intent();
                data.putExtra("schoolName", entity.getName());
                data.putExtra("url", entity.getUrl());
                // Both extras are set before finish, so the caller gets them together with
                // RESULT_OK on the first tap.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return view;
    }

    /**
     * 索引列表整理好的全部学校（索引标题条目没有数据，跳过）
     */
    public void bindData(List<EntityWrapper<SchoolPickerEntity>> data) {
        // Clearing first makes a repeated call replace the list rather than append to it.
        schools.clear();
        for (EntityWrapper<SchoolPickerEntity> wrapper : data) {
            if (wrapper.getData() != null) {
                schools.add(wrapper.getData());
            }
        }
    }

    /**
     * 按搜索词筛选学校（不区分大小写）
     */
    public void bindQueryString(String query) {
        // Trimmed and lower-cased once per query; an empty or all-space query gives a key of
        // length 0, which matches nothing, so the no-result text shows. For example " Ab " becomes
        // "ab" and matches a name such as "Lab".
        String key = query.trim().toLowerCase();
        results.clear();
        names.clear();
        for (SchoolPickerEntity school : schools) {
            if (key.length() > 0 && school.getName().toLowerCase().contains(key)) {
                results.add(school);
                names.add(school.getName());
            }
        }
        adapter.notifyDataSetChanged();
        // Shown only when no school matched, including the empty-query case.
        tvNoResult.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
