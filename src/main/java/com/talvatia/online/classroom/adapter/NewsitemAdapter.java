/*
 * Builds one row per announcement, showing its name together with edit and delete actions. Edit
 * opens a message-edit screen or a homework-release screen with the announcement attached. Delete
 * opens a confirmation dialog activity. Both are started for a result, with request codes 100 and
 * 110, so the hosting activity receives the outcome. When daoxuetype is 2, the edit and delete
 * actions are hidden and tapping the name opens a detail screen instead.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.HomeWorkReleaseActivity;
import com.talvatia.online.classroom.activities.student.NewsDetailActivity;
import com.talvatia.online.classroom.activities.teacher.HomeWorkMsgEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsitemAdapter extends LinearLayoutBaseAdapter {
   private LayoutInflater inflater;
   private String answer;
   private ArrayList<Announcement> annlist;
   private Activity context;
   private List<String> list;
   /**
    * Mode 2 is read-only: edit and delete are hidden and tapping the name opens the detail screen.
    * Other values allow editing and ignore taps on the name.
    */
   private int daoxuetype;

    public NewsitemAdapter(Activity context, ArrayList<Announcement> list,int daoxuetype) {
        super(context, list);
        this.context=context;
        this.annlist=list;
        inflater= LayoutInflater.from(context);
        this.daoxuetype=daoxuetype;
    }
    @Override
    public View getView(final int position) {
        // A new view is inflated for every row, and no view is recycled.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_news_item,null);
        TextView text_newname=(TextView)view.findViewById(R.id.tv_newsname);
        TextView tvedit=(TextView)view.findViewById(R.id.tv_editnews);
        TextView tvdelete=(TextView)view.findViewById(R.id.tv_delete);
        CheckBox imgseletc=(CheckBox)view.findViewById(R.id.imgall);
        LinearLayout layouttop=(LinearLayout) view.findViewById(R.id.lertop);
        if(daoxuetype==2){
            tvedit.setVisibility(View.GONE);
            tvdelete.setVisibility(View.GONE);
        }
        // A null entry leaves the layout's default text. A null name is shown as an empty string.
        if (annlist.get(position) !=null){
            text_newname.setText(annlist.get(position).getName()!=null ?annlist.get(position).getName():"" );
        }
        tvedit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Announcements with no ishwtype open the message editor. All others open the
                // homework-release screen.
                if (annlist.get(position).getIshwtype()==null){
                    intent.setClass(context, HomeWorkMsgEditActivity.class);
                }else
                    intent.setClass(context, HomeWorkReleaseActivity.class);
               Bundle bundle=new Bundle();
                // The announcement is cast to Serializable before it goes into the bundle.
                bundle.putSerializable("announcement",(Serializable) annlist.get(position));
                // release_type 10 is sent alongside the announcement to whichever screen opens.
                intent.putExtra("release_type", 10);
                intent.putExtras(bundle);
                context.startActivityForResult(intent,100);
            }
        });

        tvdelete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The announcement id is forwarded as questid. Request code 110 separates this
                // result from the edit result, which uses 100.
                reMarkDialog("确定要删除吗？", 110,annlist.get(position).getId());

            }
        });

        text_newname.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Taps on the name do nothing unless the mode is 2.
              if (daoxuetype==2){
                  Intent intent=new Intent(context,NewsDetailActivity.class);
                  intent.putExtra("id",annlist.get(position).getId());
                  context.startActivity(intent);
              }

            }
        });




        return view;
    }
    /**
     * Opens AlertDialog as an activity with the given title, a cancel button, no text field and
     * the given id as questid. type is used as the request code.
     */
    public void reMarkDialog(String remark, int type,String questid) {
        Intent intent2 = new Intent(context, AlertDialog.class);
        intent2.putExtra("title", remark);
        intent2.putExtra("titleIsCancel", false);
        intent2.putExtra("cancel", true);
        intent2.putExtra("questid", questid);
        intent2.putExtra("editTextShow", false);
        context.startActivityForResult(intent2, type);

    }

}
