/*
 * Feeds a list view with typical homework records, one row per record. Each row shows the record's
 * image or file attachments, a numbered category label, a selection checkbox, a delete button and
 * a tappable image. getView reuses row views through a ViewHoler kept in the row tag and sets each
 * row's state again on every call. Selection lives in each record's status field: the row toggle
 * writes it and getView reads it back. Deletion and image zoom are passed to other activities
 * through the Activity given to the constructor.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkTypicalRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkOnlyLoadImgAdapter;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class LoadingTypecialHomeWorkImageAdapter extends BaseAdapter {

    private ArrayList<HomeworkTypicalRecord> imglist;
    private Activity context;
    /**
     * Picks the row label prefix: 0, 1 or 2; any other value leaves the label text as it was.
     */
    private int type;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public LoadingTypecialHomeWorkImageAdapter(ArrayList<HomeworkTypicalRecord> imglist, Context context,int type) {
        super();
        this.imglist = imglist;
        // The context must be an Activity, or this cast throws; deleteEcw needs
        // startActivityForResult.
        this.context = (Activity) context;
        this.type=type;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(null) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(null) // 设置图片加载或解码过程中发生错误显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()) // 不进行特殊处理
                .build(); // 创建配置过得DisplayImageOption对象

    }

    /**
     * Only swaps the list reference; the caller must still call notifyDataSetChanged for the rows
     * to refresh.
     */
    public void setData( ArrayList<HomeworkTypicalRecord> imglist){
        this.imglist=imglist;
    }

    @Override
    public int getCount() {
        return imglist.size();
    }

    @Override
    public Object getItem(int position) {
        return imglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoler holer;
        // Views are found once per inflated row and cached in the tag; recycled rows skip the
        // lookups.
        if (convertView==null){
            holer=new ViewHoler();
            convertView= LayoutInflater.from(context).inflate(
                    R.layout.loadingtypecialimg_item, null);
            holer.loadimg = (ImageView) convertView.findViewById(R.id.img_content);
            holer.lerimg =(MyLinearLayoutForListView) convertView.findViewById(R.id.lier_imglist);
            holer.tvtype=(TextView) convertView.findViewById(R.id.text_hwtype);
           holer.recheck=(LinearLayout) convertView.findViewById(R.id.recheck);
           holer.lerdelete=(LinearLayout) convertView.findViewById(R.id.ler_delete);
            holer.cbchoose = (CheckBox) convertView.findViewById(R.id.choose_img);
            convertView.setTag(holer);
        }else {
            holer= (ViewHoler) convertView.getTag();
        }

        final HomeworkTypicalRecord record=imglist.get(position) ;
        ArrayList<Resource>  relist=new ArrayList<>();


        // Stretches the attachment container to the full screen width on every bind, not just at
        // inflation.
        ViewGroup.LayoutParams params = holer.lerimg.getLayoutParams();
        //动态更改容器等大小
        params.width = CommonUtils.getScreenWidth();
        holer.lerimg.setLayoutParams(params);
        if(record.getImgattachlist().size()>0){
            relist.addAll(record.getImgattachlist());
            HomeWorkOnlyLoadImgAdapter loadImgAdapter = new HomeWorkOnlyLoadImgAdapter(context, relist);
            holer.lerimg.setAdapter(loadImgAdapter);
        }
        // When a record has both images and file attachments, this adapter replaces the image one,
        // so only the files are shown.
        if(record.getAttachlist().size()>0){
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(context, (ArrayList<Resource>)record.getAttachlist());
            holer.lerimg.setAdapter(titleadapter);
        }
        // An empty image adapter clears any adapter left over from the recycled row's previous
        // record.
        if(record.getImgattachlist().size()==0 && record.getAttachlist().size()==0){
            holer.lerimg.setAdapter(new HomeWorkOnlyLoadImgAdapter(context, relist));
        }
        //选择
        if(record.getStatus()==1){
            holer.cbchoose.setChecked(true);
        }
        if(record.getStatus()==0){
            holer.cbchoose.setChecked(false);
        }
        if(type==0){
            // For example, type 0 at position 2 gives "典型错误3", since labels count from 1.
            holer.tvtype.setText("典型错误"+(position+1));
        }
        if(type==1){
            holer.tvtype.setText("优秀作业"+(position+1));
        }
        if(type==2){
            holer.tvtype.setText("其它"+(position+1));
        }
        // The position is captured at bind time, so the dialog receives the index this row had
        // when it was last bound.
        holer.lerdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEcw(position);
            }
        });
        holer.recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new check state is copied into the record so it survives scrolling; getView
                // rebuilds the checkbox from status.
                holer.cbchoose.setChecked(!holer.cbchoose.isChecked());
                if (holer.cbchoose.isChecked()){
                    imglist.get(position).setStatus(1);
                }else {
                    imglist.get(position).setStatus(0);
                }
            }
        });
       holer.loadimg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               //图片放大
               ArrayList<String> urlist = new ArrayList<String>();

               // Only the first image is offered for zoom; with no images the browser opens with
               // an empty list.
               if (record.getImgattachlist() != null && !record.getImgattachlist().isEmpty()) {
                   urlist.add(CommonUtils.loadimg(record.getImgattachlist().get(0).getPath()));
               }
               CommonUtils.imageBrower(context, 0, urlist);
           }
       });
        return convertView;
    }

    /**
     * Asks for confirmation in a dialog activity under request code 104 and passes the row index
     * as "position"; this adapter removes nothing itself, which is left to the activity that gets
     * the result.
     */
    private void deleteEcw(int pos){
        Intent intent=new Intent(context, AlertDialog.class);
        intent.putExtra("position",pos);
        intent.putExtra("title","你确定要删除吗？");
        intent.putExtra("cancel",true);
        context.startActivityForResult(intent, 104);
    }
    class ViewHoler{
        ImageView loadimg;
        CheckBox cbchoose;
        MyLinearLayoutForListView lerimg;
        TextView tvtype;
        LinearLayout lerdelete;
        LinearLayout recheck;

    }

}
