/*
 * Fills a list of score-rule rows, pairing each label in rulist with the icon resource at the same
 * index in iconlist and recycling row views through a tag-held holder.
 */
package com.valtazo.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class TongjiSecoreIconAdapter extends BaseAdapter {
    /**
     * Labels drive the row count. iconlist is read with the same index, so it needs at least as
     * many entries.
     */
    private ArrayList<String> rulist;
    private ArrayList<Integer> iconlist;
    private Context mconContext;

    public TongjiSecoreIconAdapter(ArrayList<String> rulist, ArrayList<Integer> iconlist, Context mconContext) {
        this.rulist = rulist;
        this.iconlist = iconlist;
        this.mconContext = mconContext;
    }

    @Override
    public int getCount() {
        return rulist.size();
    }

    @Override
    public Object getItem(int position) {
        return rulist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item if the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holder;
        // A row is inflated only when none is offered for reuse. Its views are cached in the tag,
        // and recycled rows have both fields overwritten below.
        if (convertView ==null){
            holder =new ViewHoler();
            convertView = LayoutInflater.from(mconContext).inflate(R.layout.tongjiinfo_secorerule_imgincon, null);
            holder.imgicon = (ImageView) convertView.findViewById(R.id.rule_icon);
            holder.tvleval = (TextView) convertView.findViewById(R.id.level);
            convertView.setTag(holder);
        }else{
            holder = (ViewHoler) convertView.getTag();
        }
        holder.imgicon.setImageResource(iconlist.get(position));
        holder.tvleval.setText(rulist.get(position));
        // A null label is replaced by the fixed 未完成 text, so the row never shows an empty level.
        if (rulist.get(position)==null){
           holder.tvleval.setText("未完成");
        }
        return convertView;
    }

    class  ViewHoler{
        ImageView imgicon;
        TextView tvleval;
    }
}
