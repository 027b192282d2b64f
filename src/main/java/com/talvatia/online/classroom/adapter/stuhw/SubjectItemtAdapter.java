/*
 * Builds one list row per homework question record, showing the question text, answer and
 * analysis, the question images, the student's answer images, resource lists, and grading details.
 * The integer status passed to the constructor decides the mode: 2 and 4 show the grading widgets
 * and hide the action buttons, and 4 also reveals the answer area and a score triangle. The
 * drawing and camera buttons start activities for a result, tagged with request codes 102 and 105
 * and the row position, so the hosting activity must handle those results. The adapter keeps the
 * caller's list by reference, so later changes to that list show up after a refresh.
 */
package com.talvatia.online.classroom.adapter.stuhw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.camera.CameraActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.talvatia.online.classroom.adapter.Studenthomeworkimageadapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * 科目具体作业
 *
 */
public class SubjectItemtAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to start the drawing and camera screens; their results come back to
     * this activity, not to the adapter.
     */
    private Activity mActivity;
    //homework status
    private int hwstatus;
    /**
     * Request codes the host activity uses to tell a camera result (102) from a drawing result
     * (105) in its result handler; changing them means changing the host too.
     */
    private final int REQUEST_SUBJECT_ITEM_TAKE_PHOTO = 102;
    private final int REQUEST_SUBJECT_ITEM_DRAW_PHOTO = 105;

    /**
     * The caller's list, not a copy; getCount, getItem and every row read it directly, so it must
     * be non-null.
     */
    private List<QuestionRecord> listFreeAnswer;

		/**
		 * Holds the library's process-wide singleton, which must be configured with init before
		 * displayImage runs.
		 */
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

    private String stusecore;

    /**
     * Stores the list, the status and the score string, then builds one set of image options
     * shared by every row this adapter binds.
     */
    public SubjectItemtAdapter(Activity mActivity,
                               List<QuestionRecord> listquestionrecord, int hwstatus, String stusecore) {
        this.mActivity = mActivity;
        this.hwstatus = hwstatus;
        this.stusecore = stusecore;
        this.listFreeAnswer = listquestionrecord;

        this.imageLoader = ImageLoader.getInstance();
			// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
            options = new DisplayImageOptions.Builder()
                    // 设置图片下载期间显示的图片
                    .showImageOnLoading(null)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(R.drawable.xuanzekecheng_pic_n)
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .showImageOnFail(R.drawable.xuanzekecheng_pic_n)
                    // 设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .considerExifParams(true)
                    // 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 设置图片的淡入显示效果
                    .displayer(new FadeInBitmapDisplayer(388))
                    .build();
    }

    /**
     * Returns the list size, so one row is shown per question record.
     */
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
        // Uses the row position as its id, so ids are not stable if the list is reordered.
        return position;
    }

    private boolean reuse = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        reuse = convertView != null;

        ViewHolder holder;
        // A new row inflates the layout, looks each child up once, and stores the holder as the
        // view's tag; a recycled row reuses the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.lv_item_subject_title, null);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvjiangping = (TextView) convertView.findViewById(R.id.tv_jiangping);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tvgetsecore = (TextView) convertView.findViewById(R.id.secord);
            holder.tvpingfen = (TextView) convertView.findViewById(R.id.text_pingfen);
            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            holder.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
            holder.resecord = (RelativeLayout) convertView.findViewById(R.id.myre_cor);
            holder.btnTakePhoto = (Button) convertView.findViewById(R.id.btn_take_photo);
            holder.btnOriginalHomework = (Button) convertView.findViewById(R.id.btn_original_homework);
            holder.btnCheckingExplanation = (Button) convertView.findViewById(R.id.btn_checking_explanation);
            holder.llAnswerImg = (LinearLayout) convertView.findViewById(R.id.ll_answer_img);
            holder.img_secord = (ImageView) convertView.findViewById(R.id.img_secord);
            holder.leranswer = (LinearLayout) convertView.findViewById(R.id.ler_answers);
            holder.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            holder.leranswerre = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_video);
            holder.lerattach = (MyLinearLayoutForListView)convertView.findViewById(R.id.ler_attach);
            holder.lertitle = (MyLinearLayoutForListView)convertView.findViewById(R.id.title_video);
            holder.tvstuanswer = (TextView) convertView.findViewById(R.id.right_answer);
            holder.tvjiexi = (TextView) convertView.findViewById(R.id.tv_jiexi);
            holder.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            holder.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
            holder.lerfinished = (LinearLayout)convertView.findViewById(R.id.ler_finished);
            holder.all_student_img = (RecyclerView)convertView.findViewById(R.id.all_student_img);
            // The horizontal layout manager is set only when the row is first inflated, because
            // recycled rows keep it.
            holder.all_student_img.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so the score marker is hidden first and shown again only in the two
        // graded states.
        holder.img_secord.setVisibility(View.GONE);
        if (hwstatus == 4 || hwstatus == 2) {
            holder.revideo.setVisibility(View.VISIBLE);
            holder.img_secord.setVisibility(View.VISIBLE);
            holder.tvpingfen.setVisibility(View.VISIBLE);
            holder.resecord.setVisibility(View.VISIBLE);
            holder.btnTakePhoto.setVisibility(View.GONE);
            holder.btnOriginalHomework.setVisibility(View.GONE);
            holder.btnCheckingExplanation.setVisibility(View.GONE);

            if (hwstatus == 4) {
                holder.lerfinished.setVisibility(View.VISIBLE);
              holder.leranswer.setVisibility(View.VISIBLE);
              // The triangle compares the record's score with the question's full score. For
              // example, with a full score of 5, a score of 3 gives triangle_part and 5 gives
              // triangle_right, while 0 or any value above 5 falls through to triangle_error.
              if(listFreeAnswer.get(position).getScore()>0 && listFreeAnswer.get(position).getScore() <listFreeAnswer.get(position).getQuestion().getScore() ){
                holder.img_secord.setBackgroundResource(R.drawable.triangle_part);
              }else if(listFreeAnswer.get(position).getScore() == listFreeAnswer.get(position).getQuestion().getScore()){
                holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
              }else {
                holder.img_secord.setBackgroundResource(R.drawable.triangle_error);
              }
            }
        } else {
            holder.tvpingfen.setVisibility(View.GONE);
            holder.resecord.setVisibility(View.GONE);

        }

        // The record must have a non-null question, because every later step reads its content,
        // images and attachments.
        final QuestionRecord questionRecord = listFreeAnswer.get(position);
        final Question question = questionRecord.getQuestion();
        holder.tvNo.setText(questionRecord.tihao + "、");
        holder.tvScore.setText(questionRecord.getScore() + "");
			holder.tvScore.setText(question.getScore() + "");
          //给学生看的讲评分数
        holder.tvgetsecore.setText(listFreeAnswer.get(position).getScore()+"");
        // The question content, step analysis and answer each go through the same parser, which
        // receives the target TextView, the row position and the activity.
        TestPraseUtil.Build(holder.tvTitle, question.getContent(), position,mActivity);
        TestPraseUtil.Build(holder.tvjiexi,question.getStepjiexi(), position, mActivity);
        TestPraseUtil.Build(holder.tvstuanswer,question.getAnswer(), position,mActivity);
        List<Resource> imageList = question.getContentimgids();

        // Both containers are cleared first, because a recycled row still holds image views from
        // the question it showed before.
        holder.llImg.removeAllViews();
        holder.llSingleImg.removeAllViews();

        if(imageList == null){
            holder.llImg.setVisibility(View.GONE);
        } else if (imageList.size() == 0) {
            holder.llImg.setVisibility(View.GONE);
        } else {
        	// Each image gets its own inflated view, added in list order, and each one loads its
        	// picture on its own.
        	for (int i = 0; i < imageList.size(); i++) {
                holder.llImg.setVisibility(View.VISIBLE);
				// The loop index is copied into a final local so the click handler opens the
				// viewer at the image that was tapped.
				final int item = i;
				View view = View.inflate(mActivity, R.layout.homework_imgview, null);
				final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
				// The URL comes from CommonUtils.loadimg applied to the resource path. When
				// loading finishes, the bitmap is handed to CommonUtils.setTextAndImg for this
				// image view; the other callbacks do nothing.
				imageLoader.displayImage(CommonUtils.loadimg(imageList.get(i).getPath()), imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						CommonUtils.setTextAndImg(mActivity, imageView, bitmap);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
                holder.llSingleImg.setVisibility(View.GONE);
                holder.llImg.setVisibility(View.VISIBLE);
                holder.llImg.addView(view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full URL list is rebuilt on every click, using the same loadimg
                        // conversion as the display step.
                        ArrayList<String> imglis = new ArrayList<String>();
                        for (Resource resource : imageList) {
                            imglis.add(CommonUtils.loadimg(resource.getPath()));
                        }
                        CommonUtils.imageBrower(mActivity, item, imglis);
                    }
                });

            }
        }

        // The answer-image strip starts hidden and is shown only when the record has at least one
        // answer image.
        holder.all_student_img.setVisibility(View.GONE);
				//附件图片处理
				List<Resource> answerImgList = questionRecord.getAnswerImgattachList();

        if(answerImgList != null){
            if (answerImgList.size() == 0) {
                holder.all_student_img.setVisibility(View.GONE);
            } else {// 照片显示
                holder.all_student_img.setVisibility(View.VISIBLE);
              Studenthomeworkimageadapter adapter;
              // The graded states use the constructor with a third argument of false; the other
              // states use the two-argument constructor.
              if(hwstatus == 4 || hwstatus == 2){
                adapter = new Studenthomeworkimageadapter(mActivity,answerImgList,false);
              }else {
                 adapter = new Studenthomeworkimageadapter(mActivity,answerImgList);
              }

                holder.all_student_img.setAdapter(adapter);
            }
        }else {
            holder.all_student_img.setVisibility(View.GONE);
        }

        // 查看讲解
        holder.btnCheckingExplanation
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        holder.btnOriginalHomework.setOnClickListener(new View.OnClickListener() {
            @Override
				//画笔
						public void onClick(View v) {
								// Sends classtype 0, a one-entry "imgurl" list, the whole record
								// under "q_list" and the row position to the drawing screen.
								Intent intent = new Intent();
								intent.putExtra("classtype", 0);
								ArrayList<String> imgs = new ArrayList<>();
								intent.setClass(mActivity, GoToDrawActivity.class);

								// The list is created empty just above, so this branch always runs
								// and "imgurl" carries the single entry "0".
								if(imgs.size() ==0){
									imgs.add("0");
								}
								intent.putStringArrayListExtra("imgurl", imgs);
								Bundle bun = new Bundle();
								// The cast requires QuestionRecord to implement Serializable;
								// otherwise the click throws ClassCastException.
								bun.putSerializable("q_list", (Serializable) listFreeAnswer.get(position));
								intent.putExtras(bun);
								intent.putExtra("position", position);
								// Request code 105 together with the "position" extra lets the
								// host activity match the drawing result to this row.
								mActivity.startActivityForResult(intent, REQUEST_SUBJECT_ITEM_DRAW_PHOTO);
				    }
				});

        holder.btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
							// The camera screen opens only when
							// PermissionUtil.needCameraPermission returns true; nothing here
							// handles the false case.
							if(PermissionUtil.needCameraPermission(mActivity)){
								Intent intent = new Intent(mActivity,CameraActivity.class);
								// The "position" and "operation" = "listview" extras, plus request
								// code 102, let the host route the photo back to this row.
								intent.putExtra("position",position);
								intent.putExtra("operation","listview");
								mActivity.startActivityForResult(intent,REQUEST_SUBJECT_ITEM_TAKE_PHOTO);
							}
            }
        });

			//附件展示
		if(ListUtil.isNotEmpty(question.getAttach())){
			// The single attachment from getAttach is wrapped in a one-element list, because the
			// resource adapter takes a list.
			holder.lerattach.setVisibility(View.VISIBLE);
      ArrayList<Resource> ttachlist = new ArrayList<>();
      ttachlist.add(question.getAttach());

			    HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mActivity,ttachlist);
					holder.lerattach.setAdapter(attachadapter);
		}else {
			holder.lerattach.setVisibility(View.GONE);
		}

		// When the list is null, an adapter with an empty list is still set, so a recycled row
		// does not keep showing the previous question's resources. The cast requires the returned
		// list to be an ArrayList.
		if(questionRecord.getQuestion().getAttachlist()!= null){
				HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mActivity,(ArrayList<Resource>)questionRecord.getQuestion().getAttachlist());
			holder.lertitle.setAdapter(titleadapter);
		}else {
			holder.lertitle.setAdapter(new HomeWorkResourceAdapter(mActivity, new ArrayList<Resource>()));
		}

		// Uses the same null handling as the title resources, but applied to the question's answer
		// attachments.
		if(questionRecord.getQuestion().getAnswerattachlist()!= null){
        HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mActivity,(ArrayList<Resource>)questionRecord.getQuestion().getAnswerattachlist());
			holder.leranswerre.setAdapter(titleadapter);
		}else {
			holder.leranswerre.setAdapter(new HomeWorkResourceAdapter(mActivity, new ArrayList<Resource>()));
		}

		// The step is a single resource, so it is wrapped in a one-element list; the view is
		// hidden when the step is null.
		if(question.getStep()!= null){
        holder.lerstep.setVisibility(View.VISIBLE);
       ArrayList<Resource> reslist = new ArrayList<>();
       reslist.add(question.getStep());
        HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mActivity,reslist);
        holder.lerstep.setAdapter(titleadapter);
        }else {
        holder.lerstep.setVisibility(View.GONE);
        }

        // The jiangping label is shown only when CommonUtils.hasQuestionStep returns false for
        // this question.
        if(CommonUtils.hasQuestionStep(question)){
          holder.tvjiangping.setVisibility(View.GONE);
        }else {
          holder.tvjiangping.setVisibility(View.VISIBLE);
        }

        // Toggles the lerall section and swaps the arrow icon. The state lives in the views, so a
        // recycled row starts from whatever visibility its last question left.
        holder.revideo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(holder.lerall.getVisibility() == View.GONE){
              holder.lerall.setVisibility(View.VISIBLE);
              holder.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);
            }else {
              holder.igchoose.setBackgroundResource(R.drawable.homework_xiala);
              holder.lerall.setVisibility(View.GONE);
            }
          }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only once per inflated row; it is stored
     * as the row view's tag.
     */
    class ViewHolder {
        //题分数
        TextView tvgetsecore;
        // 题目的编号文字
        TextView tvNo;
        // 题目的文字
        TextView tvTitle;
        /**
         * Hidden whenever the question has a step, as decided by CommonUtils.hasQuestionStep.
         */
        TextView tvjiangping;
        // 题目答案
        TextView tvstuanswer;
        // 题目解析
        TextView tvjiexi;
        // 题目的总分
        TextView tvScore;
        //题目的分数
        TextView tvpingfen;
        // 图片的展示view
        LinearLayout llImg;
        // 只有一个图片的时候的展示view
        LinearLayout llSingleImg;
        // 批阅语音控件
        RelativeLayout resecord;
        // 立即拍照按钮
        Button btnTakePhoto;
        /**
         * Hidden in statuses 2 and 4; its click opens the drawing screen for the row's record.
         */
        Button btnOriginalHomework;
        /**
         * Hidden in statuses 2 and 4; its click listener does nothing.
         */
        Button btnCheckingExplanation;
        // 回答图片开始
        LinearLayout llAnswerImg;
        //是否有批阅图片
        ImageView img_secord;
        //答案都隐藏掉
        LinearLayout lerfinished;
        //答案
        LinearLayout leranswer;
        //是否显示视频
        RelativeLayout revideo;


        /**
         * Section expanded and collapsed by tapping revideo.
         */
        LinearLayout lerall;

        /**
         * Arrow icon switched between homework_xiala_p when expanded and homework_xiala when
         * collapsed.
         */
        ImageView igchoose;

        // RecyclerView 展示所有学生提交图片
        RecyclerView all_student_img;

        /**
         * Shows the question's single step resource, or is hidden when there is none.
         */
        MyLinearLayoutForListView lerstep ;

		/**
		 * Lists the question's answer attachments; an empty adapter is set when there are none.
		 */
		MyLinearLayoutForListView leranswerre;

		/**
		 * Lists the question's single attachment, hidden when ListUtil reports it empty.
		 */
		MyLinearLayoutForListView lerattach;

		/**
		 * Lists the question's attachment list; an empty adapter is set when it is null.
		 */
		MyLinearLayoutForListView lertitle;
    }
}
