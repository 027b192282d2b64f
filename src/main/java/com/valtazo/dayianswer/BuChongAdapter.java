/*
 * Renders a list of supplementary content entries, inflating one list_item_buchong row for each
 * AskContentUtil.
 */
package com.valtazo.dayianswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.AskContentUtil;
import com.talvatia.online.classroom.R;

import java.util.List;

public class BuChongAdapter extends LinearLayoutBaseAdapter {

    private Context context;
    private List<AskContentUtil> re_list;

    public BuChongAdapter(Context context, List<AskContentUtil> re_list) {
        super(context, re_list);
        this.re_list = re_list;
        this.context = context;
    }

    @Override
    public View getView(int position) {
        // A fresh row is inflated on every call, with no view reuse.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_buchong, null);
        TextView contentTv = view.findViewById(R.id.buchong_content);
        MyLinearLayoutForListView imgLv = view.findViewById(R.id.buchong_img);
        MyLinearLayoutForListView videoLv = view.findViewById(R.id.buchong_video);
        // The entry at this position is filled in by AnswerDetailActivity.setViewContent, so the
        // adapter must be created with that activity as its context.
        AskContentUtil util = re_list.get(position);
        ((AnswerDetailActivity) context).setViewContent(util, contentTv, imgLv, videoLv);
        return view;
    }
}
