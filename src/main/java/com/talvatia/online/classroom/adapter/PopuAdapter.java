/*
 * Backs a popup list that can show any one of several kinds of data, chosen by the mode number i
 * set at construction. Each constructor stores one list and a mode. getCount, getItem and getView
 * all branch on that same mode to pick the list to read, so the list given must match the mode
 * given. Every row is a single text line, drawn in red in modes 1 and 3.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Grade;
import com.valtazo.bean.entity.School;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class PopuAdapter extends BaseAdapter {
    private  List<Chapter> popu_list;
    private  ArrayList<School> school_list;
    private  ArrayList<Class> class_list;
    private  ArrayList<Announcement> cementlist;
    private  ArrayList<Grade> grade_list;
    private  ArrayList<Class> l_list;
    private ArrayList<Integer>re_secord;// 多届
    private ArrayList<String>rulelist;
    /**
     * Plain strings, shown in mode 1.
     */
    private String[]record;
    private int i=0;//1:一级菜单;2:课程二级;3:届;4:学校;5:年级;6:班级;7:公告;9:规则;其他:章节
    private Activity mcontext;
    /**
     * The rule strings are shown when i2 is 9.
     */
    public PopuAdapter(int i2 , ArrayList<String> rulelist,Context context) {
        super();
        this.rulelist=rulelist;
        this.mcontext=(Activity) context;
        this.i=i2;
    }

    /**
     * The trailing q parameter is not stored.
     */
    public PopuAdapter(Context context, int i2 ,List<Class> class_list,int q) {
        super();
        this.class_list= (ArrayList<Class>) class_list;
        this.mcontext=(Activity) context;
        this.i=i2;
    }
    public PopuAdapter(Context  context ,  ArrayList<Announcement>list, int i2) {
        super();
        this.mcontext=(Activity) context;
        this.i=i2;
        this. cementlist= list;
    }
    public PopuAdapter(ArrayList<Class> list , Context context, int i2) {
        super();
        this.mcontext=(Activity) context;
        this.l_list = list;
        i=i2;
    }
    /**
     * The mode comes from p, and the last parameter i is not stored.
     */
    public PopuAdapter( ArrayList<Integer> list , Context context, int p,int i) {
        super();
        this.mcontext=(Activity) context;
        this. re_secord= list;
        this.i=p;
    }
    public PopuAdapter( List<Grade> list ,int i2,  Context context) {
        super();
        this.grade_list= (ArrayList<Grade>) list;
        this.mcontext=(Activity) context;
        this.i=i2;
    }
    /**
     * This is the only constructor without a mode argument. i stays 0, so the chapter list is
     * used.
     */
    public PopuAdapter(List<Chapter> list, Context context) {
        super();
        this.mcontext=(Activity) context;
        this.popu_list=list;
    }
    public PopuAdapter(List<School> list, Context context, int i2) {
        super();
        this.school_list= (ArrayList<School>) list;
        this.mcontext=(Activity) context;
        this.i=i2;
    }
    public PopuAdapter(String[] s, Context context, int i2) {
        super();
        this.mcontext=(Activity) context;
        this. record=s;
        this.i=i2;
    }


    @Override
    public int getCount() {
        // Each mode reads its own list. For example, i=4 gives school_list.size(). Any mode not
        // listed, including 0, falls through to popu_list.
        return i==1?record.length:i==2?l_list.size():i==3?re_secord.size():i==4?school_list.size():i==5?grade_list.size():i==6?class_list.size():i==7?cementlist.size():i==9?rulelist.size():popu_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same mode-to-list mapping as getCount, so an item always comes from the list
        // that was counted.
        return i==1?record[position]:i==2?l_list.get(position):i==3?re_secord.get(position):i==4?school_list.get(position):i==5?grade_list.get(position):i==6?class_list.get(position):i==7?cementlist.get(position):i==9?rulelist.get(position): popu_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelper vhelper=null;
        // The holder is created only for a freshly inflated row. Recycled rows reuse the holder
        // stored in their tag.
        if(convertView==null){
            vhelper=new ViewHelper();
            convertView=LayoutInflater.from(mcontext).inflate(R.layout.popu_item, null);
            vhelper.text_popu=(TextView) convertView.findViewById(R.id.text_popu);
            vhelper.rebg=(RelativeLayout) convertView.findViewById(R.id.re_top);
            convertView.setTag(vhelper);
        }else{
            vhelper=(ViewHelper) convertView.getTag();

        }
        if(i==1){
            // Modes 1 and 3 set the text color to red. The other modes do not set a color.
            vhelper.text_popu.setTextColor(mcontext.getResources().getColor(R.color.red));
            vhelper.text_popu.setText(record[position]);
        }
        // Chapter names are drawn only when the mode is exactly 0.
        if(i==0){
            vhelper.text_popu.setText(popu_list.get(position).getName());
        }
        if(i==2){
            vhelper.text_popu.setText(l_list.get(position).getName());
        }
        if(i==3){
            vhelper.text_popu.setTextColor(mcontext.getResources().getColor(R.color.red));
            // The Integer entries are turned into their decimal text.
            vhelper.text_popu.setText(""+String.valueOf(re_secord.get(position)));
        }
        if(i==4){
            vhelper.text_popu.setText(""+school_list.get(position).getName());
        }
        if(i==5){
            vhelper.text_popu.setText(""+grade_list.get(position).getName());
        }
        if(i==6){
            vhelper.text_popu.setText(""+class_list.get(position).getName());
        }
        if(i==7){
            vhelper.text_popu.setText(""+cementlist.get(position).getName());
        }
        if(i==9){
            vhelper.text_popu.setText(""+rulelist.get(position));
        }

        return convertView;
    }


    class ViewHelper {
        TextView text_popu;
        RelativeLayout rebg;
    }
}
