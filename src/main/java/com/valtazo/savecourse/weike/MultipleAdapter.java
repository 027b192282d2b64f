/*
 * Feeds a list view with multiple-choice options, wrapping each Id2Name in an Id2NameMultiple that
 * carries its own checked flag. Tapping a row toggles that flag and reports the tap to an optional
 * listener. getLists and hasChecked then read the flags back to collect or test the current
 * selection.
 */
package com.valtazo.savecourse.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Id2NameMultiple;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

/**
 * 多选题
 */
public class MultipleAdapter extends BaseAdapter {
    private ArrayList<Id2NameMultiple> lists;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;

    public MultipleAdapter(Context context, ArrayList<Id2Name> lists) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lists = new ArrayList<Id2NameMultiple>();
        for (Id2Name id2Name : lists) {
            this.lists.add(new Id2NameMultiple(id2Name));
        }
    }

    /**
     * Preselects each option whose id matches any id in selects; an option with no match in
     * selects starts unchecked.
     */
    public MultipleAdapter(Context context, ArrayList<Id2Name> lists, ArrayList<Id2Name> selects) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lists = new ArrayList<Id2NameMultiple>();
        for (Id2Name id2Name : lists) {
            boolean isChecked = false;
            for (Id2Name ss : selects) {
                if (ss.getId().equals(id2Name.getId())) {
                    isChecked = true;
                    break;
                }
            }
            this.lists.add(new Id2NameMultiple(id2Name,isChecked));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Id2Name getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a new list holding only the checked wrappers, in display order, or an empty list
     * when nothing is ticked.
     */
    public ArrayList<Id2Name> getLists() {
        ArrayList<Id2Name> selects = new ArrayList<Id2Name>();
        for (Id2NameMultiple id:lists){
            if (id.isChecked){
                selects.add(id);
            }
        }
        return selects;
    }
    /**
     * Returns true when no option is checked, and false once at least one is.
     */
    public boolean hasChecked(){
        int count = 0;
        for (Id2NameMultiple id:lists){
            if (id.isChecked){
                count++;
            }
        }
        return count == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The checkbox is set from the wrapper flag every time a row is built, so the flag, not
        // the view, holds the selection.
        View view = inflater.inflate(R.layout.item_multiple, null);
        final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        TextView tv = (TextView) view.findViewById(R.id.text);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.mul_lauout);
        tv.setText(lists.get(position).getName());
        cb.setChecked(lists.get(position).isChecked);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag first, then mirrors it onto the checkbox, so the listener
                // receives the wrapper already in its new state.
                lists.get(position).isChecked = !lists.get(position).isChecked;
                cb.setChecked(lists.get(position).isChecked);
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClicked(v,lists.get(position),position);
                }
            }
        });
        return view;
    }

    /**
     * Receives the tapped row view, its Id2NameMultiple wrapper and its position.
     */
    public interface OnItemClickListener{
        void onItemClicked(View item,Object id,int position);
    }
}
