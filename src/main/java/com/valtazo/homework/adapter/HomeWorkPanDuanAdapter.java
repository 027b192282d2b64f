/*
 * Shows a list of true/false question records, each with the student's answer, the correct answer,
 * the score, the question text, its explanation, its images and its resource lists. Each record is
 * graded while its row is bound: getView writes the status, isRight and score back into that
 * QuestionRecord, so a record gets these values only once its row has been shown. The fields
 * vhelper, stu_answer, right_answer and secord are overwritten by every getView call and only hold
 * the last bound row's values. Taps open the image pager at the tapped image, or set
 * SendHomeWorkVale.questid and open a dialog activity for result with request code 104.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class HomeWorkPanDuanAdapter extends BaseAdapter {
	private Activity mcontext;
	private List<QuestionRecord> q_list;
	private ViewHelper vhelper;
	private Activity mactivity;
	private String img_path;
	/**
	 * Scratch values for the row being bound. They hold the raw answer codes, where "0" means
	 * correct and "1" means wrong, as noted below.
	 */
	private String stu_answer;
	private String right_answer;
	private boolean reuse = false;
	private int secord;
	private String img_url;
	// imgloader config
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * mcontext and mactivity are set to the same Activity. The image options use no placeholder
	 * drawables, exact scaling, memory and disk caching, and RGB_565 bitmaps, which take two bytes
	 * per pixel against four for ARGB_8888.
	 */
	public HomeWorkPanDuanAdapter(List<QuestionRecord> q_list,
			Activity mcontext, boolean onlyread) {
		this.mcontext = mcontext;
		this.mactivity = mcontext;
		this.q_list = q_list;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();  
	}

	public int getCount() {
		return q_list.size();
	}

	public Object getItem(int position) {
		return q_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
			{
		// Standard holder pattern: a new row is inflated and its views are looked up once, and a
		// recycled row reuses the ViewHelper stored in its tag.
		vhelper = null;
		reuse = (convertView == null) ? false : true;
		if (convertView == null) {
			vhelper = new ViewHelper();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_homework_panduan, null);
			vhelper.text_count = (TextView) convertView.findViewById(R.id.num);
			vhelper.problem_title = (TextView) convertView
					.findViewById(R.id.p_title);
			vhelper.lertitle = (MyLinearLayoutForListView) convertView
					.findViewById(R.id.title_video);
			vhelper.lerstep = (MyLinearLayoutForListView) convertView
					.findViewById(R.id.answer_step);
			vhelper.lerattach = (MyLinearLayoutForListView) convertView
					.findViewById(R.id.ler_attach);

			vhelper.lerall = (LinearLayout) convertView
					.findViewById(R.id.lerall);
			vhelper.btn_former = (TextView) convertView
					.findViewById(R.id.add_dianxing);
			vhelper.tvjiexi = (TextView) convertView
					.findViewById(R.id.tv_jiexi);

			vhelper.group_panduan = (RadioGroup) convertView
					.findViewById(R.id.grouppanduan);
			vhelper.img_yes = (ImageView) convertView
					.findViewById(R.id.choose_yes);
			vhelper.img_no = (ImageView) convertView
					.findViewById(R.id.choose_no);
			// The untouched backgrounds of the two option images are kept at inflation so they can
			// be restored on every bind. A recycled row would otherwise keep the highlight from
			// the row it showed before.
			vhelper.yesBg = vhelper.img_yes.getBackground();
			vhelper.noBg = vhelper.img_no.getBackground();
			vhelper.img_panduan = (ImageView) convertView
					.findViewById(R.id.img_secord_panduan);
			vhelper.igchoose = (ImageView) convertView
					.findViewById(R.id.img_choose);
			vhelper.tvsecore = (TextView) convertView.findViewById(R.id.secord);
			vhelper.tvtotalsecore = (TextView) convertView
					.findViewById(R.id.tc_totalsecore);
			vhelper.tvstuanswer = (TextView) convertView
					.findViewById(R.id.student_answer);
			vhelper.tvright = (TextView) convertView
					.findViewById(R.id.right_answer);
			vhelper.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
			vhelper.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
			vhelper.revideo = (RelativeLayout) convertView
					.findViewById(R.id.re_classroom);
			convertView.setTag(vhelper);
		} else {
			vhelper = (ViewHelper) convertView.getTag();
		}

        //获取当前题目信息
		Question question = q_list.get(position).getQuestion();
		
		vhelper.tvtotalsecore.setText("" + question.getScore() + "");
		// Every record whose row is shown is marked with status 1.
		q_list.get(position).setStatus(1);

		// The number is one-based, so position 0 shows "1、".
		vhelper.text_count.setText((position + 1) + "" + "、");
		// Only the first image's path is read here. A question without images throws, and the
		// exception is swallowed so binding goes on.
		try {
			img_path = question.getContentimgids().get(0).getPath();
		} catch (Exception e) {
			// 题目可能没有图片
		}

		stu_answer = q_list.get(position).getAnswer();
		right_answer = question.getAnswer();  //0:正确    1:错误
		
		// A null answer shows "空答", "0" shows "正确", and any other value shows "错误". The correct
		// answer uses the same mapping.
		vhelper.tvstuanswer.setText((null == stu_answer) ? "空答" : ((stu_answer.equals("0") ? "正确" : "错误")));
		vhelper.tvright.setText(((null == right_answer) ? "空答"
				: ((right_answer.equals("0") ? "正确" : "错误")) + ""));

		// The listener captures this row's position. It puts the question id in the static
		// SendHomeWorkVale.questid before opening the dialog.
		vhelper.btn_former.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendHomeWorkVale.questid = q_list.get(position).getQuestion().getId();
				addtypecial();
			}
		});

		// Both option images are reset to their saved backgrounds before the branch below
		// highlights one of them.
		vhelper.img_yes.setBackgroundDrawable(vhelper.yesBg);
		vhelper.img_no.setBackgroundDrawable(vhelper.noBg);
		// In all four branches the highlighted image is the correct option, not the student's
		// choice. For example, a student answer of "0" with a correct answer of "1" matches
		// neither equality branch and reaches the "1" branch. There img_no is highlighted, the
		// error triangle is shown, and isRight 2 and score 0 are stored. Matching answers store
		// isRight 1 and the question's full score.
		if (stu_answer != null) {
			if (stu_answer.equals(right_answer)&&stu_answer.equals("1")) {
				q_list.get(position).setIsRight(1); 
				vhelper.img_no
						.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				vhelper.img_panduan
						.setBackgroundResource(R.drawable.triangle_right);
				secord = question.getScore();
				q_list.get(position).setScore(secord);
			}else if (stu_answer.equals(right_answer)&&stu_answer.equals("0")) {
				q_list.get(position).setIsRight(1);
				vhelper.img_yes
						.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				vhelper.img_panduan
						.setBackgroundResource(R.drawable.triangle_right);
				secord = question.getScore();
				q_list.get(position).setScore(secord);
			} else if (right_answer.equals("0")) {
				vhelper.img_yes
						.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				secord = 0;
				q_list.get(position).setScore(secord);
				q_list.get(position).setIsRight(2); 
				vhelper.img_panduan
						.setBackgroundResource(R.drawable.triangle_error); 
			} else if (right_answer.equals("1")) {
				vhelper.img_no
						.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				vhelper.img_panduan
						.setBackgroundResource(R.drawable.triangle_error);
				secord = 0;
				q_list.get(position).setScore(secord);
				q_list.get(position).setIsRight(2);
			}
		} else {
			// 未作答，按错误处理
			vhelper.img_panduan
					.setBackgroundResource(R.drawable.triangle_error);
			secord = 0;
		}
		vhelper.tvsecore.setText("" + secord + ""); 

		// The question content and the step explanation are both rendered into their TextViews by
		// TestPraseUtil.Build, which also gets the row position and the Activity.
		TestPraseUtil.Build(vhelper.problem_title, question.getContent(),
				position, mcontext);
		TestPraseUtil.Build(vhelper.tvjiexi, question.getStepjiexi(), position,
				mcontext);

		// 设置问题图片
		final List<Resource> imageList = question.getContentimgids();
		// Both image containers are emptied first, because a recycled row still holds the image
		// views added for its previous question.
		vhelper.llImg.removeAllViews();
		vhelper.llSingleImg.removeAllViews();
		if(imageList.size()==0){
			vhelper.llImg.setVisibility(View.GONE);
		}else{
			for (int i = 0; i < imageList.size(); i++) {
				vhelper.llImg.setVisibility(View.VISIBLE);
				final int item = i;
				// Each image gets its own inflated view. Its URL comes from CommonUtils.loadimg,
				// and once the bitmap loads, CommonUtils.setTextAndImg applies it to that
				// ImageView. The start, failure and cancel callbacks do nothing.
				View view = View.inflate(mcontext, R.layout.homework_imgview, null);
				final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
				imageLoader.displayImage( CommonUtils.loadimg(imageList.get(i).getPath()),
						imageView, options, new ImageLoadingListener() {
					@Override  
					public void onLoadingStarted(String arg0, View arg1) {  
					}  
					@Override  
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {  
					}  
					@Override  
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
						CommonUtils.setTextAndImg(mcontext, imageView, loadedImage);
					}  
					@Override  
					public void onLoadingCancelled(String arg0, View arg1) {  
					}
				}); 
						
				// The single-image container is always hidden, so every image is placed in llImg.
				vhelper.llSingleImg.setVisibility(View.GONE);
					vhelper.llImg.setVisibility(View.VISIBLE);
					vhelper.llImg.addView(view);

					// The tap builds the whole URL list in list order and passes this image's
					// index. Tapping the second of three images opens the pager at index 1.
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> urlist = new ArrayList<String>();
							for (int j = 0; j < imageList.size(); j++) {
								urlist.add(CommonUtils.loadimg(imageList.get(j).getPath()));
							}
							imageBrower(item, urlist);

						}
					});
			}			
			
		}

		// The listener needs a final copy, because the vhelper field is reassigned by later
		// getView calls. Without the copy, a tap would toggle whichever row was bound last.
		final ViewHelper holder = vhelper;
		vhelper.revideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap toggles the collapsible section and swaps the arrow drawable to match:
				// homework_xiala_p when open, homework_xiala when closed.
				if (holder.lerall.getVisibility() == View.GONE) {
					holder.lerall.setVisibility(View.VISIBLE);
					holder.igchoose
							.setBackgroundResource(R.drawable.homework_xiala_p);
				} else {
					holder.igchoose
							.setBackgroundResource(R.drawable.homework_xiala);
					holder.lerall.setVisibility(View.GONE);
				}

			}
		});

		// The attachment list is cast to ArrayList, so it must actually be one or the cast throws
		// ClassCastException.
		if (question.getAttachlist() != null) {
			HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(
					mcontext, (ArrayList<Resource>) q_list.get(position)
							.getQuestion().getAttachlist());
			vhelper.lertitle.setAdapter(titleadapter);
			vhelper.lertitle.setVisibility(View.VISIBLE);
		} else {
			vhelper.lertitle.setVisibility(View.GONE);
		}

		// The solution step comes first, followed by any answer attachments. The list is hidden
		// when neither exists.
		ArrayList<Resource> reslist = new ArrayList<Resource>();
		if (question.getStep() != null) {
			reslist.add(question.getStep());
		}
		if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
			reslist.addAll(question.getAnswerattachlist());
		}
		if (reslist.size() > 0) {
			HomeWorkResourceAdapter titleadapter2 = new HomeWorkResourceAdapter(
					mcontext, reslist);
			vhelper.lerstep.setAdapter(titleadapter2);
			vhelper.lerstep.setVisibility(View.VISIBLE);
		} else {
			vhelper.lerstep.setVisibility(View.GONE);
		}
		// The single attachment is wrapped in a one-element list because HomeWorkResourceAdapter
		// takes a list.
		if (question.getAttach() != null) {
			vhelper.lerattach.setVisibility(View.VISIBLE);
			ArrayList<Resource> rlist = new ArrayList<Resource>();
			rlist.add(question.getAttach());
			HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(
					mcontext, rlist);
			vhelper.lerattach.setAdapter(attachadapter);
		} else {
			vhelper.lerattach.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds one row's views, plus the original backgrounds of the yes and no option images, which
	 * are restored on each bind.
	 */
	class ViewHelper {
		TextView text_count;
		TextView problem_title;
		MyLinearLayoutForListView lertitle;
		MyLinearLayoutForListView lerstep;
		MyLinearLayoutForListView lerattach;
		LinearLayout lerall;
		TextView btn_former;
		TextView tvjiexi;
		TextView tvsecore;
		TextView tvtotalsecore;
		TextView tvstuanswer;
		TextView tvright;
		RelativeLayout revideo;
		RadioGroup group_panduan;
		ImageView img_yes;
		ImageView img_no;
		Drawable yesBg;
		Drawable noBg;
		ImageView img_panduan;
		LinearLayout llSingleImg;
		LinearLayout llImg;
		ImageView igchoose;

	}

	/**
	 * The options are passed as a Serializable list of Id2Name with ids "0", "1" and "2", in a
	 * Bundle stored under "radio". The dialog is started for result on the Activity with code 104,
	 * so its answer arrives in that Activity's onActivityResult.
	 */
	private void addtypecial() {
		Intent intent = new Intent(mcontext, AlertDialog.class);
		Bundle bundle = new Bundle();
		ArrayList<Id2Name> id2list = new ArrayList<Id2Name>();
		id2list.add(new Id2Name("0", "典型错题"));
		id2list.add(new Id2Name("1", "优秀作业"));
		id2list.add(new Id2Name("2", "其它"));
		intent.putExtra("title", "加入典型作业");
		intent.putExtra("radioShow", true);
		bundle.putSerializable("radio", id2list);
		intent.putExtra("radio", bundle);
		mactivity.startActivityForResult(intent, 104);
	}

	/**
	 * Starts the pager with every URL and the index of the image to show first. It is not started
	 * for result.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(mcontext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mcontext.startActivity(intent);
	}
}
