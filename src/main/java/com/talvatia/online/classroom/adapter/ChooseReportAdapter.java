/*
 * Lists summary reports in a grid with single choice, keeping the choice in each model's isChoose
 * flag rather than in the adapter. setData rewrites the flags, getView paints them, and getId
 * reads back the first flagged report.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeWorkReportModel;
import com.talvatia.online.classroom.R;

import java.util.List;

/**
 * 签发到报告：每格一个作业总结报告，单选，选中的格子高亮。getId返回选中报告的id，未选时返回""。
 */
public class ChooseReportAdapter extends BaseAdapter {
    private Context context;
    private List<HomeWorkReportModel> list;

    public ChooseReportAdapter(Context context, List<HomeWorkReportModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 选中第position个报告，其余取消选中；调用方随后notifyDataSetChanged刷新高亮。
     */
    public void setData(int position) {
        // Sets every flag, so exactly one stays true for an in-range position; e.g. with 3
        // reports, setData(1) gives false, true, false. An out-of-range position such as -1 clears
        // all of them.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsChoose(i == position);
        }
    }

    public String getId() {
        for (HomeWorkReportModel model : list) {
            if (model.isChoose()) {
                return model.getId2Name().getId();
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_report, null);
        }
        TextView tvReport = (TextView) convertView.findViewById(R.id.tv_report);
        HomeWorkReportModel model = list.get(position);
        tvReport.setText(model.getId2Name().getName());
        // Text colour and background are set on every call, so a recycled cell never keeps the
        // highlight of the report it showed before.
        tvReport.setTextColor(context.getResources().getColor(model.isChoose() ? R.color.white : R.color.black3));
        tvReport.setBackgroundColor(context.getResources().getColor(model.isChoose() ? R.color.theme_color : R.color.white));
        return convertView;
    }
}
