/*
 * Fills one grid row with weike cards, inflating a new view for every position without reusing
 * convertView. A non-null item shows its cover, play count, name, teachers and rating. A null item
 * shows an add button that opens NewperiodActivity with a fresh Weike for the current course and
 * chapter. The chapter field also picks where a cover tap leads: TeachingUnitDetailActivity when
 * it is null, WeikeActivity otherwise.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Weike;
import com.valtazo.network.ApiClient;
import com.valtazo.savecourse.NewperiodActivity;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.constants.Constants;
import com.valtazo.weike.teacher.TeachingUnitDetailActivity;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TeachingUnitComponetAdapter extends BaseAdapter {

  //声明context
  private Context context;
  private List<Weike> list;
  private DisplayImageOptions options;
  /**
   * Doubles as the mode flag for cover taps and as the chapter stamped onto a newly created Weike.
   */
  private String chapter;

  public TeachingUnitComponetAdapter(Context context, List<Weike> list, String chapter) {
    this.context = context;
    this.list = list;
    this.chapter = chapter;
    // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(null) // 加载图片时的图片
        .showImageForEmptyUri(null) // 没有图片资源时的默认图片
        .showImageOnFail(null) // 加载失败时的图片
        .cacheInMemory(true) // 启用内存缓存
        .cacheOnDisk(true) // 启用外存缓存
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(388)).build(); // 创建配置过得DisplayImageOption对象
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Weike getItem(int position) {

    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    View view;
    final Weike w = list.get(position);

    // Null entries in the list stand for the add button rather than a card.
    if (w != null) {
      view = View.inflate(context, R.layout.exlv_childview_unit_componet, null);
      TextView tvCount = (TextView) view.findViewById(R.id.tv_play_count1);
      TextView tvName = (TextView) view.findViewById(R.id.tv_name1);
      TextView tvTeacher = (TextView) view.findViewById(R.id.tv_teacher_name1);
      RatingBar rbRank = (RatingBar) view.findViewById(R.id.rating_bar1);
      ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img1);
      ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(w.getImgpath()), ivImg, options);

      tvCount.setText("已经播放：" + w.getHitnum() + "次");
      tvName.setText(w.getName());
      String names = "";
      // Teacher names are joined by single spaces with no trailing space, so ["A", "B"] gives "A
      // B" and an empty list gives "".
      for (int i = 0; i < w.getTeachers().size(); i++) {
        if (i != (w.getTeachers().size() - 1)) {
          names += w.getTeachers().get(i).getName() + " ";
        }
        else {
          names += w.getTeachers().get(i).getName();
        }
      }
      tvTeacher.setText("教师：" + names);
      rbRank.setRating((float) w.getRank());

      ivImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The host activity's own intent is reused and retargeted, so its existing extras travel
          // along to the next screen. The context must therefore be an Activity.
          Intent intent = ((Activity) context).getIntent();

          if (chapter == null) {
            intent.setClass(context, TeachingUnitDetailActivity.class);
          }
          else {
            intent.setClass(context, WeikeActivity.class);
          }

          intent.putExtra("weike", w);
          context.startActivity(intent);
        }
      });

      // The share button appears only for items whose publish status value is 0 and only when the
      // session user is a teacher.
      if ((w.getPubstatus().getValue() == 0) && MySession.getInstance().isTeacher()) {
        TextView textShare = (TextView) view.findViewById(R.id.tv_share);
        textShare.setVisibility(View.VISIBLE);
        textShare.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            MyProgressDialog.show(context);
            // A progress dialog is shown before the open-notification request for this weike id is
            // sent.
            ApiClient.getWeikeOpenNotification(w.getId());
          }
        });
      }
    }
    else {
      view = View.inflate(context, R.layout.exlv_childview_unit_imgbtn, null);
      ImageView ivImg = (ImageView) view.findViewById(R.id.btn_img);

      ivImg.setOnTouchListener(new MyTouchListener());

      ivImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Weike weike = new Weike();
          weike.setCourseid(Constants.courseid);
          weike.setChapter(chapter);
          // As with cover taps, the host activity's intent is reused, so its extras are carried
          // into NewperiodActivity together with the new Weike.
          Intent intent = ((Activity) context).getIntent();
          intent.setClass(context, NewperiodActivity.class);
          intent.putExtra("weike", weike);
          context.startActivity(intent);
        }
      });

    }
    return view;
  }
}
