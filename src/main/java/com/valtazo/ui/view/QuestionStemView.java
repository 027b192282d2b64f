/*
 * Displays a question's text, attached resource list and horizontal image strip, hiding each part
 * whose data is empty. setQuestion chooses between the question stem and its solution step,
 * gathers the matching resources and passes them to initData, which fills the three parts.
 * setActivity should be called first, since the text parser and both adapters receive the stored
 * activity.
 */
package com.valtazo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.adapter.ImageAdapter;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.ListUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class QuestionStemView extends LinearLayout{
	
	private RecyclerView imgRv;
	
	private TextView contentTv;
	
	private MyLinearLayoutForListView resourceLv;
	
	
	private Activity activity ;

	public QuestionStemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout into this view itself, so the child views are found directly on it.
		View view =  LayoutInflater.from(context).inflate(R.layout.view_question_stem, this,true);
		initView(view);
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	

	private void initView(View view) {
		imgRv = (RecyclerView)view.findViewById(R.id.rv_img);
		contentTv = (TextView) view.findViewById(R.id.tv_content);
		resourceLv  = (MyLinearLayoutForListView) view.findViewById(R.id.lv_resource);
		// Images scroll horizontally in a single row.
		imgRv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
	}
	
	public void initData(String content,List<Resource> resources,List<Resource> stemImgs) {
		if(TextUtils.isEmpty(content)) {
			contentTv.setVisibility(View.GONE);
		}else {
			contentTv.setVisibility(View.VISIBLE);
			TestPraseUtil.Build(contentTv, content, 0, activity);
		}
		
		if(ListUtil.isNotEmpty(resources)) {
			resourceLv.setVisibility(View.VISIBLE);
			// setQuestion always builds an ArrayList, so the cast holds for its calls.
			HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(activity, (ArrayList<Resource>) resources);
			resourceLv.setAdapter(titleadapter);
		}else {
			resourceLv.setVisibility(View.GONE);
		}
		
		if(ListUtil.isNotEmpty(stemImgs)) {
			imgRv.setVisibility(View.VISIBLE);
			ImageAdapter imageAdapter = new ImageAdapter(activity,stemImgs) ;
			imgRv.setAdapter(imageAdapter);
		}else {
			imgRv.setVisibility(View.GONE);
		}
	}

	public void setQuestion(Question question,boolean stemOrStep) {
		List<Resource> resources = new ArrayList<>();
		// In stem mode the single attachment comes first, followed by the attachment list, and the
		// question's content images fill the strip.
		if(stemOrStep) {
			if(question.getAttach()!=null)
				resources.add(question.getAttach());
			if(ListUtil.isNotEmpty(question.getAttachlist()))
				resources.addAll(question.getAttachlist());
			initData(question.getContent(), resources, question.getContentimgids());
		}else {
			
			// Tracks whether the step has any text or resource; the fixed no-analysis placeholder
			// is shown only when all three are missing.
			boolean isNull = true;
			if(question.getStep()!=null) {
				resources.add(question.getStep());
				isNull = false;
			}
			if(ListUtil.isNotEmpty(question.getAnswerattachlist())) {
				resources.addAll(question.getAnswerattachlist());
				isNull = false;
			}
			if(!TextUtils.isEmpty(question.getStepjiexi()))
				isNull =false;
			// If resources exist but the analysis text is empty, that empty text is passed on, and
			// initData hides the text view while still listing the resources.
			String jiexi = isNull?"暂无相关解析。":question.getStepjiexi();
			// The step view never shows an image strip, since null hides it.
			initData(jiexi, resources, null);
		}
	}
}
