/*
 * Shows a list of homework report questions, each row with its number, rendered question text,
 * optional standard answer, a labelled comment, the question's images, the students' record images
 * and attachment lists. getView reuses a row's views through a ViewHolder stored as the row tag,
 * then fills every part of the row again for the current question. Tapping a question image
 * rebuilds the URL list for that question and passes it, with the tapped index, to imageBrower,
 * which opens ImagePagerActivity. The type value of each HomeworkReportQuestion picks the comment
 * label and the name passed to the grid adapter.
 */
package com.valtazo.conclusion.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.HomeworkReportQuestionRecord;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.view.NoScrollGridView;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkOnlyLoadImgAdapter;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.talvatia.online.classroom.adapter.LoadingConclusionImgAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class ConclusionTypecialAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * The caller's list is stored by reference, so getCount and getView always read its current
     * contents.
     */
    private List<HomeworkReportQuestion> listFreeAnswer;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    public ConclusionTypecialAdapter(Activity mActivity, List<HomeworkReportQuestion> listFreeAnswer) {
        this.mActivity = mActivity;
        this.listFreeAnswer = listFreeAnswer;
        imageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, empty URI and failure; bitmaps are cached in
        // memory and on disk, decoded as RGB_565 and faded in over 388 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
                .showImageForEmptyUri(R.drawable.xuanzekecheng_pic_n)
                .showImageOnFail(R.drawable.xuanzekecheng_pic_n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388)).build();
    }
    @Override
    public int getCount() {
        return listFreeAnswer.size();
    }

    @Override
    public Object getItem(int position) {
        return listFreeAnswer.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids follow list order rather than question identity.
        return position;
    }
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated;
	 * tv_answer and its label tvrightanswer are always shown or hidden together.
	 */
	class ViewHolder {
		TextView tvNo;
		TextView tvTitle;	//题目
		TextView tv_answer;	//标准答案
		TextView tvrightanswer;
		LinearLayout llSingleImg;
		LinearLayout llImg;
		LinearLayout liner_reamrk;  //评语
		MyLinearLayoutForListView lerimg;
		MyLinearLayoutForListView lerattach;
		MyLinearLayoutForListView lertitleattach;
		NoScrollGridView liner_rightimg;
		TextView tv_remark;//评语
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A recycled convertView still holds the previous question's content, so each part below
        // must be set on both branches (shown and hidden, adapter always replaced) or stale data
        // stays visible.
        if (null == convertView) {
        	holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.adapter_student_homework_conclusion_item, null);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
        	
            holder.liner_reamrk=(LinearLayout)convertView.findViewById(R.id.liner_reamrk);//评语
            holder.liner_rightimg=(NoScrollGridView)convertView.findViewById(R.id.ll_imgr);
            holder.lerattach=(MyLinearLayoutForListView)convertView.findViewById(R.id.ler_attach);
            holder.lerimg=(MyLinearLayoutForListView)convertView.findViewById(R.id.ler_img);
            holder.lertitleattach=(MyLinearLayoutForListView)convertView.findViewById(R.id.ler_titleattach);
            holder.tv_remark=(TextView)convertView.findViewById(R.id.tv_remark);
            holder.tvrightanswer = (TextView) convertView.findViewById(R.id.right_answer);
            holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
            
            // Orientation is set once at inflation because it never changes between questions.
            holder.lerattach.setOrientation(LinearLayout.VERTICAL);
            holder.lerimg.setOrientation(LinearLayout.VERTICAL);
            holder.lertitleattach.setOrientation(LinearLayout.VERTICAL);
            convertView.setTag(holder);
        }else{
        	holder=(ViewHolder) convertView.getTag();
        }
        final HomeworkReportQuestion questionReport = listFreeAnswer.get(position);
        final Question question = questionReport.getQuestion();
        // The question's single attach resource, appended after its attachlist when the title
        // attachments are built below.
        final Resource attach=listFreeAnswer.get(position).getQuestion().getAttach();
        
        TestPraseUtil.Build(holder.tvTitle, question.getContent(),position, mActivity);
        String typename="";
        String typemark="";
        // A type value of 0 gives the excellent-work labels, and any other value gives the
        // typical-error labels; typemark prefixes the comment and typename goes to the grid
        // adapter.
        if(questionReport.getType().getValue()== 0){
            typename = "优秀作业";
            typemark="优秀点评";

       }else{
           typename = "典型错误";
           typemark="错误点评";
       }
        // Numbering is 1-based: position 0 shows "1".
        holder.tvNo.setText("" +(position+1));
        if(questionReport.getQuestion()!=null){
            // With no answer, both the answer text and its label are hidden so a reused row shows
            // no old answer.
            if(questionReport.getQuestion().getAnswer()==null){
                holder.tv_answer.setVisibility(View.GONE);
                holder.tvrightanswer.setVisibility(View.GONE);
            }else{
                holder.tv_answer.setVisibility(View.VISIBLE);
                holder.tvrightanswer.setVisibility(View.VISIBLE);
                TestPraseUtil.Build(holder.tv_answer, questionReport.getQuestion().getAnswer(),position, mActivity);
            }
        }
        if(questionReport.getComment()!=null){
            holder.liner_reamrk.setVisibility(View.VISIBLE);
            // The label is wrapped in a font tag with colour #29A2F5 and the comment follows
            // directly after it, so both render through TestPraseUtil as one HTML string.
            String remarkcontent="<font color=\"#29A2F5\">"+typemark+ "</font>" +questionReport.getComment();
            TestPraseUtil.Build(holder.tv_remark, remarkcontent,position, mActivity);
        }else{
        	holder.liner_reamrk.setVisibility(View.GONE);
        }
        final  List<Resource> imageList = questionReport.getQuestion().getContentimgids();
        // Clears image views added for whatever question this row showed before.
        holder.llImg.removeAllViews();
        // An empty list hides the container; otherwise it is made visible as soon as one entry has
        // a path, and entries with a null path add no view.
        if(imageList.size()==0){
        	holder.llImg.setVisibility(View.GONE);
        }
        else{
          for (int i = 0; i < imageList.size(); i++) {
        	
        	  if(imageList.get(i).getPath()!=null){
        		  holder.llImg.setVisibility(View.VISIBLE);
        		  View view = View.inflate(mActivity, R.layout.homework_imgview, null);
                  final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                  // A final copy of i for the click listener; it counts every entry, including
                  // null-path ones, which matches the URL list built in onClick from all entries.
                  final int imageIndex = i;
                  // Only onLoadingComplete does work: the loaded bitmap goes to
                  // CommonUtils.setTextAndImg together with this image view.
                  imageLoader.displayImage(CommonUtils.loadimg(imageList.get(i).getPath()), imageView, options, new ImageLoadingListener() {
                      public void onLoadingStarted(String imageUri, View view) {
                      }
                      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                      }
                      @Override
                      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                          CommonUtils.setTextAndImg(mActivity, imageView, loadedImage);
                      }
                      public void onLoadingCancelled(String imageUri, View view) {
                      }
                  });
                  imageView.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          // URLs are built at click time from every entry of imageList, so the
                          // pager gets all of the question's images and starts at the one tapped.
                          ArrayList<String> imageUrls = new ArrayList<String>();
                          for (int i = 0; i < imageList.size(); i++) {
                              imageUrls.add(CommonUtils.loadimg(imageList.get(i).getPath()));
                          }
                          // open the pager at the clicked image
                          imageBrower(imageIndex, imageUrls);
                      }
                  });
                  holder.llImg.addView(view);
        	  }
          }
        }
        // Image attachments of all student records are merged into one flat list; a null or empty
        // record list leaves it empty.
        List<HomeworkReportQuestionRecord> recordlist = listFreeAnswer.get(position).getHwrqr();
        List<Resource> imageListcontent=new ArrayList<Resource>();
        if(recordlist!=null&&recordlist.size()!=0){
         for (int j = 0; j < recordlist.size(); j++) {
          imageListcontent.addAll(recordlist.get(j).getImgattachlist());
          }
        }
        // Both branches install a new LoadingConclusionImgAdapter, the empty case included, so a
        // reused grid never keeps the previous question's images.
        if(imageListcontent.size()!=0){
        	LoadingConclusionImgAdapter loadadapter=new LoadingConclusionImgAdapter(imageListcontent, mActivity, typename);
        	holder.liner_rightimg.setAdapter(loadadapter);
        }else{
        	holder.liner_rightimg.setAdapter(new LoadingConclusionImgAdapter(imageListcontent, mActivity, typename));
        }
        // A null list gets an adapter over a new empty list, which clears a reused row; the cast
        // requires the returned list to be an ArrayList at run time.
        if(questionReport.getEcwattachlist()!=null){
        	HomeWorkResourceAdapter remarkadapter=new HomeWorkResourceAdapter(mActivity, (ArrayList<Resource>)questionReport.getEcwattachlist());
        	holder.lerattach.setAdapter(remarkadapter);
        }else{
        	holder.lerattach.setAdapter(new HomeWorkResourceAdapter(mActivity, new ArrayList<Resource>()));
        }
        if(questionReport.getImgattachlist()!=null){
        	
        	HomeWorkOnlyLoadImgAdapter imgAdapter=new HomeWorkOnlyLoadImgAdapter(mActivity, (ArrayList< Resource>)questionReport.getImgattachlist());
        	holder.lerimg.setAdapter(imgAdapter);
        }else{
        	holder.lerimg.setAdapter(new HomeWorkOnlyLoadImgAdapter(mActivity, new ArrayList<Resource>()));
        }
        
        // Title attachments are the question's attachlist followed by its single attach, for
        // example two list entries plus an attach give three rows.
        ArrayList<Resource> tlist=new ArrayList<Resource>();
        if(listFreeAnswer.get(position).getQuestion().getAttachlist()!=null){
        	
        	tlist.addAll(listFreeAnswer.get(position).getQuestion().getAttachlist());
        	
        }
        if(attach!=null){
        	tlist.add(attach);
        }
        HomeWorkResourceAdapter attachAdapter=new HomeWorkResourceAdapter(mActivity, tlist);
        holder.lertitleattach.setAdapter(attachAdapter);
        
        return convertView;
    }
    
    /**
     * Opens ImagePagerActivity with the URL list under "image_urls" and the starting index under
     * "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mActivity.startActivity(intent);
    }
}
