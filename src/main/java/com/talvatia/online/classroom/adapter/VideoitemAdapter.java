/*
 * Lists weike items by name as LinearLayout rows, inflating a new row for each position. Tapping a
 * row opens the item's first attached resource through CommonUtils.openFile.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class VideoitemAdapter extends LinearLayoutBaseAdapter {

  private Context context;
  private LayoutInflater inflater;
  /**
   * The initial empty list is replaced by the list given to the constructor.
   */
  private ArrayList<WeikeItem> weikeist = new ArrayList<>();

  public VideoitemAdapter(Context context, ArrayList<WeikeItem> videos) {
    super(context, videos);
    this.context = context;
    this.weikeist = videos;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(final int position) {
    View v = LayoutInflater.from(context).inflate(R.layout.videoitem, null);
    TextView textView = (TextView) v.findViewById(R.id.tv_resource3);
    LinearLayout ll_resource3 = (LinearLayout) v.findViewById(R.id.ll_resource3);
    ll_resource3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the first WeikeItemResource of the item is consulted.
        Resource resource = weikeist.get(position).getWeikeItemResourceList().get(0).getRs();
        // With no attached Resource but a URL present, a Resource is built with suffix "ecx" and
        // the URL as its path. If neither exists, resource stays null and is passed on as is.
        if (resource == null) {
          if (weikeist.get(position).getWeikeItemResourceList().get(0).getUrl() != null) {
            resource = new Resource();
            resource.setSuffix("ecx");
            resource.setPath(weikeist.get(position).getWeikeItemResourceList().get(0).getUrl());

          }
        }
        CommonUtils.openFile(context, resource);
      }
    });
    textView.setText(weikeist.get(position).getName());
    return v;
  }


}
