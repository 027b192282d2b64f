/*
 * Feeds an indexed list of schools: IndexableAdapter groups SchoolPickerEntity items under index
 * titles and asks this class for two kinds of rows. Title rows use IndexVH and show the index
 * string; content rows use ContentVH and show the school's name. Each create method inflates its
 * layout with the parent but does not attach it. Each bind method casts the holder to the matching
 * class, so every create method and its bind method must use the same holder type.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.SchoolPickerEntity;
import com.talvatia.online.classroom.R;

import me.yokeyword.indexablerv.IndexableAdapter;

public class SchoolPickerAdapter extends IndexableAdapter<SchoolPickerEntity> {

    private LayoutInflater mInflater;

    /**
     * 上下文信息  构造函数
     * @param context
     */
    public SchoolPickerAdapter(Context context) {
        // One inflater is kept and reused for every row this adapter creates.
        mInflater = LayoutInflater.from(context);
    }

    /**
     *
     * 索引标题条目中的TextView
     *
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;
        IndexVH(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.tv_index);
        }
    }


    /**
     *
     * 学校内容条目中的TextView
     */
    private class ContentVH extends RecyclerView.ViewHolder {

        TextView tv;

        ContentVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

    /**
     * 创建索引标题的视图持有者
     *
     * @param parent
     */
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_school_picker_title, parent, false);
        return new IndexVH(view);
    }
    /**
     * 创建视图持有者，以确定每一项的视图，可以确定部分视图的内容
     *
     * @param parent
     */
    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_school_picker_instance, parent, false);
        return new ContentVH(view);
    }
    /**
     * 绑定索引标题的文字
     *
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds only because onCreateTitleViewHolder always returns an IndexVH.
        IndexVH indextv=(IndexVH)holder;
        indextv.tv.setText(indexTitle);

    }
    /**
     * 绑定学校条目的名称
     *
     */

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, SchoolPickerEntity classEntity) {
        // The cast holds only because onCreateContentViewHolder always returns a ContentVH.
        ContentVH contentHolder=(ContentVH)holder;
        contentHolder.tv.setText(classEntity.getName());
    }

}
