/*
 * Base for adapters that fill a custom LinearLayout. It holds a context and a list and reports the
 * size and items, treating a null list as empty. Building each row's view is left to subclasses
 * through getView(position).
 */
package com.valtazo.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * 自定义总控LinearLayout的Adapter
 */

public abstract class LinearLayoutBaseAdapter {

    private List<? extends Object> list;
    private Context context;

    public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
        this.context = context;
        this.list = list;
    }

    public LayoutInflater getLayoutInflater(){
        // Returns null when no context was given.
        if(context != null)
            return LayoutInflater.from(context);
        return null;
    }

    public int getCount(){
        return list != null ? list.size() : 0;
    }

    public List<? extends Object> getList(){
        return list;
    }

    public Object getItem(int position){
        return list != null ? list.get(position) : null;
    }

    public abstract View getView(int position);
}
