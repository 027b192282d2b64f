/*
 * Binds each QuestionRecord of a true/false homework list into a row and grades it as the row is
 * drawn. getView reuses rows through ViewHelper and prints the given and expected answers. It then
 * compares them to set the record's status, isRight flag and score, and highlights an option. Last
 * it fills the question text, explanation, content images and three resource lists. The fields
 * stu_answer, right_answer and secord are scratch state overwritten by each getView call, and
 * grading writes straight into the caller's QuestionRecord objects.
 */
package com.valtazo.offline.homework;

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
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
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

	/**
	 * The caller's list; getView changes its records' status, isRight and score, so the caller
	 * sees grading results through the same objects.
	 */
	private List<QuestionRecord> q_list;
	/**
	 * Both fields hold the same Activity passed to the constructor; mactivity starts the dialog
	 * for a result, and mcontext is used for inflating, text rendering and images.
	 */
	private Activity mactivity;
	private Activity mcontext;
	private boolean reuse = false;
	/**
	 * Score of the row currently being bound, set while grading and shown in tvsecore.
	 */
	private int secord;
	private String img_path;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String img_url;
	private String stu_answer;
	private String right_answer;

	public HomeWorkPanDuanAdapter(List<QuestionRecord> q_list, Activity mcontext, boolean onlyread) {
		this.mcontext = mcontext;
		this.mactivity = mcontext;
		this.q_list = q_list;
		imageLoader = ImageLoader.getInstance();
		// Built once and shared by all rows: no placeholder for loading, empty URI or failure,
		// exact scaling, memory and disk caching, and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	@Override
	public int getCount() {
		return q_list.size();
	}

	@Override
	public Object getItem(int position) {
		return q_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		reuse = convertView != null;
		final ViewHelper vhelper;
		// A new row caches every view lookup in a ViewHelper stored as its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			vhelper = new ViewHelper();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_homework_panduan, null);
			vhelper.text_count = (TextView) convertView.findViewById(R.id.num);
			vhelper.problem_title = (TextView) convertView.findViewById(R.id.p_title);
			vhelper.lertitle = (MyLinearLayoutForListView) convertView.findViewById(R.id.title_video);
			vhelper.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
			vhelper.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
			vhelper.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
			vhelper.btn_former = (TextView) convertView.findViewById(R.id.add_dianxing);
			vhelper.tvjiexi = (TextView) convertView.findViewById(R.id.tv_jiexi);
			vhelper.group_panduan = (RadioGroup) convertView.findViewById(R.id.grouppanduan);
			vhelper.img_yes = (ImageView) convertView.findViewById(R.id.choose_yes);
			vhelper.img_no = (ImageView) convertView.findViewById(R.id.choose_no);
			// Original option backgrounds are captured here, before any highlight is applied, so
			// each later bind can restore them.
			vhelper.yesBg = vhelper.img_yes.getBackground();
			vhelper.noBg = vhelper.img_no.getBackground();
			vhelper.img_panduan = (ImageView) convertView.findViewById(R.id.img_secord_panduan);
			vhelper.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
			vhelper.tvsecore = (TextView) convertView.findViewById(R.id.secord);
			vhelper.tvtotalsecore = (TextView) convertView.findViewById(R.id.tc_totalsecore);
			vhelper.tvstuanswer = (TextView) convertView.findViewById(R.id.student_answer);
			vhelper.tvright = (TextView) convertView.findViewById(R.id.right_answer);
			vhelper.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
			vhelper.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
			vhelper.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
			convertView.setTag(vhelper);
		} else {
			vhelper = (ViewHelper) convertView.getTag();
		}

		final Question question = q_list.get(position).getQuestion();
		
		vhelper.tvtotalsecore.setText(question.getScore() + "");
		// Status is set to 1 whenever the row is bound, whatever the answer.
		q_list.get(position).setStatus(1);
		vhelper.text_count.setText(q_list.get(position).tihao + "、");
		// A missing first content image is ignored here, leaving img_path unchanged.
		try {
			img_path = question.getContentimgids().get(0).getPath();
		} catch (Exception e) {
		}
		stu_answer = q_list.get(position).getAnswer();
		right_answer = question.getAnswer();

		// Answers are encoded as "0" for true, shown as 正确; any other non-null value is shown as
		// 错误, and null as 空答.
		vhelper.tvstuanswer.setText(stu_answer == null ? "空答"
				: stu_answer.equals("0") ? "正确" : "错误");
		vhelper.tvright.setText(right_answer == null ? "空答"
				: (right_answer.equals("0") ? "正确" : "错误") + "");
		// 加入典型作业
		vhelper.btn_former.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendHomeWorkVale.questid = question.getId();
				addtypecial();
			}
		});
		// 答案的判断
		vhelper.img_yes.setBackgroundDrawable(vhelper.yesBg);
		vhelper.img_no.setBackgroundDrawable(vhelper.noBg);
		// Matching answers of "1" highlight img_no and earn the full score; matching "0"
		// highlights img_yes. On a mismatch the option equal to right_answer is highlighted, the
		// score is 0 and isRight is 2. Example: student "1", right "0" fails both equality tests,
		// reaches the "0" branch, highlights img_yes and records 0 points. If answers differ and
		// right_answer is neither "0" nor "1", no branch runs and secord keeps its value from the
		// previous bind.
		if (stu_answer != null) {
			if (stu_answer.equals(right_answer) && stu_answer.toString().equals("1"))// 判断正确了
			{
				q_list.get(position).setIsRight(1);
				vhelper.img_no.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				vhelper.img_panduan.setBackgroundResource(R.drawable.triangle_right);
				secord = question.getScore();
				q_list.get(position).setScore(secord);
			} else if (stu_answer.equals(right_answer) && stu_answer.toString().equals("0"))// 判断正确了
			{
				q_list.get(position).setIsRight(1);
				vhelper.img_yes.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				vhelper.img_panduan.setBackgroundResource(R.drawable.triangle_right);
				secord = question.getScore();
				q_list.get(position).setScore(secord);
			} else if ("0".equals(right_answer)) {
				vhelper.img_yes.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				secord = 0;
				q_list.get(position).setScore(0);
				q_list.get(position).setIsRight(2);
				vhelper.img_panduan.setBackgroundResource(R.drawable.triangle_error);
			} else if ("1".equals(right_answer)) {
				vhelper.img_no.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
				vhelper.img_panduan.setBackgroundResource(R.drawable.triangle_error);
				secord = 0;
				q_list.get(position).setScore(secord);
				q_list.get(position).setIsRight(2);
			}
		} else {
			vhelper.img_panduan.setBackgroundResource(R.drawable.triangle_error);
			secord = 0;
		}
		vhelper.tvsecore.setText(secord + "");
		// 题目解析,题目描述
		TestPraseUtil.Build(vhelper.problem_title, question.getContent(), position,mcontext);
		TestPraseUtil.Build(vhelper.tvjiexi, question.getStepjiexi(), position,mcontext);

		final List<Resource> imageList =  question.getContentimgids();
		// Both image containers are emptied first, since a recycled row would otherwise keep the
		// previous question's images.
		vhelper.llImg.removeAllViews();
		vhelper.llSingleImg.removeAllViews();

		if(imageList.size() == 0)
		{
			vhelper.llImg.setVisibility(View.GONE);

		}else
		{
			// Each image gets its own inflated view appended to llImg, while llSingleImg stays
			// hidden.
			for (int j=0 ; j < imageList.size(); j++) {
				vhelper.llImg.setVisibility(View.VISIBLE);
				final int item = j;

				View view = View.inflate(mcontext, R.layout.homework_imgview, null);
				final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
				// The path is resolved by ResourceUtil with the homework id from Constants.hwid;
				// only a completed load does anything, handing the bitmap to
				// CommonUtils.setTextAndImg.
				imageLoader.displayImage(ResourceUtil.getImagePath(imageList.get(j), Constants.hwid),
						imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						CommonUtils.setTextAndImg(mcontext, imageView, bitmap);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});

				vhelper.llSingleImg.setVisibility(View.GONE);
				vhelper.llImg.setVisibility(View.VISIBLE);
				vhelper.llImg.addView(view);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the pager over the whole image list, starting at the tapped
						// image's index captured in item.
						ImagePagerActivity.startOffLineActivity(mcontext, imageList,item);

					}
				});
			}

		}

		final ViewHelper helper = vhelper;
		// The detail section starts collapsed on every bind so a recycled row never keeps an
		// expanded state; tapping revideo toggles it and swaps the arrow icon.
		vhelper.lerall.setVisibility(View.GONE);
		vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
		// 点击视频跟文档控制 图片 视频 文档的显示与隐藏
		vhelper.revideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (helper.lerall.getVisibility() == View.GONE) {
					helper.lerall.setVisibility(View.VISIBLE);
					helper.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);
				} else {
					helper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
					helper.lerall.setVisibility(View.GONE);
				}
			}
		});
		// 试题标题
		if (question.getAttachlist() != null) {
			// Uses the HomeWorkResourceAdapter from the classroom adapter package, not the class
			// of that name in this package; the list is shown whenever attachlist is non-null,
			// even if it is empty.
			com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter titleadapter = new com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter(mcontext,(ArrayList<Resource>) q_list.get(position).getQuestion().getAttachlist());
			vhelper.lertitle.setAdapter(titleadapter);
			vhelper.lertitle.setVisibility(View.VISIBLE);
		} else {
			vhelper.lertitle.setVisibility(View.GONE);
		}
		// 解析标题
		ArrayList<Resource> reslist = new ArrayList<Resource>();
		if(question.getStep() != null)
		{
			reslist.add(question.getStep());
		}
		if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
			reslist.addAll(question.getAnswerattachlist());
		}
		if (reslist.size() > 0){
			com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter titleadapter = new com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter(mcontext,reslist);
			vhelper.lerstep.setAdapter(titleadapter);
			vhelper.lerstep.setVisibility(View.VISIBLE);
		} else {
			vhelper.lerstep.setVisibility(View.GONE);
		}
		// 附件的显示
		if (question.getAttach() != null) {
			vhelper.lerattach.setVisibility(View.VISIBLE);
			ArrayList<Resource> rlist = new ArrayList<Resource>();
			// The single attachment is wrapped in a one-element list so it can use the same list
			// adapter.
			rlist.add(question.getAttach());
			com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter attachadapter = new com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter(mcontext,rlist);
			vhelper.lerattach.setAdapter(attachadapter);
		} else {
			vhelper.lerattach.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHelper {
		private MyLinearLayoutForListView lertitle;
		private MyLinearLayoutForListView lerstep;
		private MyLinearLayoutForListView lerattach;
		private LinearLayout lerall;
		private TextView text_count, btn_former; // 题号,加入典型
		private TextView problem_title; // 问题描述
		private TextView tvjiexi; // 试题解析
		private RadioGroup group_panduan;
		private ImageView img_no;
		private ImageView img_yes;// 判断选项
		/**
		 * Original option backgrounds, restored at each bind before a highlight is applied.
		 */
		private Drawable yesBg, noBg;
		private ImageView img_panduan;
		private ImageView igchoose;// 收缩展开
		private TextView tvsecore;// 分数
		private TextView tvtotalsecore;// 总分数
		private TextView tvstuanswer;// 学生答案
		private TextView tvright;// 正确答案
		private RelativeLayout revideo;
		private LinearLayout llImg, llSingleImg;// 多张图片的时候显示真
	}

	/*
	 * 跳转到添加到典型的intent;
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
}
