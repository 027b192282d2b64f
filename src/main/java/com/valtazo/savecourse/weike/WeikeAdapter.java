/*
 * Shows a lesson as an expandable list: each group is a WeikeItem whose type (0 video, 1 related
 * files, 2 in-class test) picks the header icons and buttons and the child row layout. Header
 * buttons open other screens or start an UploadUtil upload; a finished upload is posted on
 * EventBus as a GetWeikeItenResourceEvent that carries the group position. The public mutators
 * updata, remove, edit and addNewModel change models and then call notifyDataSetChanged. Child
 * rows read a fresh copy of a group's resource list from getChildModels, so any edit must be
 * written back with setWeikeItemResourceList. The Activity is cast to WeikeActivity in several
 * places, so it must be one.
 */
package com.valtazo.savecourse.weike;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.event.GetWeikeItenResourceEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.savecourse.WeikeActivity;
import com.valtazo.savecourse.weike.question.ChoiceQuestionAdapter;
import com.valtazo.savecourse.weike.question.ChoiceUnti;
import com.valtazo.savecourse.weike.question.ContentimgQuestionAdapter;
import com.valtazo.savecourse.weike.question.NewQuestionActivity;
import com.valtazo.savecourse.weike.question.TiMuXuanRuActivity;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.UploadUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微课自定义BaseExpAdapter
 */
public class WeikeAdapter extends BaseExpandableListAdapter {
	//默认组的标签类型按视频、资料、题目排列
	private static final String[] DEFAULTTITE= new String[]{"视频","相关资料","随堂测试"};
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Display options for video thumbnails: RGB_565 stores 2 bytes per pixel instead of 4, and
	 * IN_SAMPLE_INT shrinks large images by a whole-number factor.
	 */
	DisplayImageOptions options= new DisplayImageOptions.Builder()   
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
    .cacheInMemory(true)        //cache in memory 
	.cacheOnDisk(true)            //cache in disk  
	.considerExifParams(true)  
	.bitmapConfig(Bitmap.Config.RGB_565)  
	.build(); 
	/**
	 * Set on each initQuestionView call to whether a recycled row was passed in.
	 */
	private boolean reuse=false;//题目视图是否为复用的视图
	/**
	 * Holds the UploadUtil from the most recent local-add click on a video or file group; it stays
	 * null until that first click.
	 */
	private UploadUtil util;
	/**
	 * One entry per group, so a group position is a direct index into this list.
	 */
	private ArrayList<WeikeItem> models = new ArrayList<WeikeItem>();

	public ArrayList<WeikeItem> getModels() {
		return models;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the list itself.
	 */
	public void setModels(ArrayList<WeikeItem> models) {
		this.models = models;
	}
	/**
	 * Copies the given items into this adapter's own list, so later adds or removes on the
	 * caller's list do not change the groups.
	 */
	public WeikeAdapter(ArrayList<WeikeItem> model, Activity context) {
		this.models.addAll(model);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	public UploadUtil getUtil() {
		return util;
	}

	/**
	 * Caches the views of one list_item_question row; JudgeHolder and VideoHolder are built from
	 * the same inflated view.
	 */
	class QuestionHolder{
		TextView title;
		GridLinearLayout choiceLv;
		MyLinearLayoutForListView imgLv;
		TextView delete;
		TextView edit;
		JudgeHolder judge;
		VideoHolder videoHolder;
	}
	class MaterailHolder{
		TextView title;
		TextView size;
		TextView delete;
		ImageView img;
	}

	/**
	 * Returns null; child data is read through getChildModels instead.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return models.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return models.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Every child of a group has the group's type, and childPosition is ignored. The value must
	 * stay in 0..2 to fit getChildTypeCount, so the list only recycles rows between matching
	 * layouts.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return models.get(groupPosition).getType();
	}
	
	@Override
	public int getChildTypeCount() {
		return 3;//最后一类为题目
	}

	/**
	 * Removes a whole group, not a single child.
	 */
	public void remove(int position){
		models.remove(position);
		notifyDataSetChanged();
	}
	
	public void edit(int position, String title){
		models.get(position).setName(title);
		notifyDataSetChanged();
	}
	
	/**
	 * 更新组内的资料或视频
	 * @param groupPosition
	 * @param wirs
	 */
	public void updata(int groupPosition, WeikeItemResource wirs){
		List<WeikeItemResource> wirsList=getChildModels(groupPosition);
		if(getChildType(groupPosition, 0)==0){
			//如果为true说明没有添加的资料，第一次加载时无资料
			if(wirsList.size()>0&&wirsList.get(0).getRs()==null){
				wirsList.remove(0);
			}
			//如果为true说明是替换视频
			if(wirs.getRs()!=null){
				wirsList.clear();
				models.get(groupPosition).setName(wirs.getRs().getName());
			}
		}
		// The list is a copy from getChildModels, so it has to be stored back on the item to take
		// effect.
		wirsList.add(wirs);
		models.get(groupPosition).setWeikeItemResourceList(wirsList);
		notifyDataSetChanged();
	}
	
	/**
	 * 删除资料或者视频
	 * @param groupPosition
	 * @param childPosition
	 */
	public void remove(int groupPosition, int childPosition){
		List<WeikeItemResource> wirsList=getChildModels(groupPosition);
		if(wirsList.size()>childPosition){
			wirsList.remove(childPosition);
		}
		models.get(groupPosition).setWeikeItemResourceList(wirsList);
		notifyDataSetChanged();
	}
	
	/**
	 * Creates a group with the default name for its type and the given id, then scrolls to it.
	 */
	public void addNewModel(int type, String id){
		WeikeItem model=new WeikeItem();
		model.setName(DEFAULTTITE[type]);
		model.setType(type);
		model.setId(id);
		models.add(model);
		// Refresh first so the new last row exists before setSelection scrolls to it.
		notifyDataSetChanged();
		((WeikeActivity)context).getListView().setSelection(models.size()-1);
	}

	/**
	 * 把新添加的项添加到列表中
	 * @param type
	 * @param model
	 */
	public void addNewModel(int type, WeikeItem model){
		models.add(model);
		notifyDataSetChanged();
		((WeikeActivity)context).getListView().setSelection(models.size()-1);
	}
	
	/**
	 * Reuses the WeikeGroupHolder kept in the view's tag. Every listener is bound again on each
	 * call because a recycled header may now belong to another group.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		final WeikeGroupHolder holder;
		if(view==null){
			view=inflater.inflate(R.layout.list_item_weike_group, parent, false);
			holder=new WeikeGroupHolder(view);
			view.setTag(holder);
		}else{
			holder=(WeikeGroupHolder)view.getTag();
		}
		final WeikeItem item=models.get(groupPosition);
		
		// The edit button opens AlertDialog for a result with request code 1, passing the group
		// position and the current name.
		holder.title.setText(item.getName());
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AlertDialog.class);
				intent.putExtra("position", groupPosition);
				intent.putExtra("title", "标题修改");
				intent.putExtra("editTextShow", true);
				intent.putExtra("edit_text", item.getName());
				intent.putExtra("cancel", true);
				context.startActivityForResult(intent, 1);
			}
		});
		// Read from child 0 because every child shares the group's type.
		final int type=getChildType(groupPosition, 0);
		
		holder.linkLl.setVisibility(View.GONE);//隐藏外部链接功能
		holder.yunpanLl.setVisibility(type==2 ? View.GONE:View.VISIBLE);//随堂测试时隐藏云盘入口
		holder.local.setImageResource(type==2?R.drawable.btn_newquestion:R.drawable.conclusion_add_thisplan);
		holder.yunpan.setImageResource(type==2?R.drawable.btn_tiku:R.drawable.conclusion_add_yunpan);
		holder.material.setImageResource(type==2?R.drawable.btn_stu_tiku:R.drawable.conclusion_ready_cour);
		holder.localTv.setText(type==2?R.string.weike_newadd:R.string.weike_local);
		holder.yunpanTv.setText(type==2?R.string.weike_tiku:R.string.weike_yunpan);
		holder.materialTv.setText(type==2?R.string.weike_beiketiku:R.string.weike_beike);
		// The header icon follows the group type; any value other than 0 or 1 gets the question
		// icon.
		if(type==0){
			holder.img.setImageResource(R.drawable.icon_video_small);
		}else if(1==type){
			holder.img.setImageResource(R.drawable.icon_materail_small);
		}else{
			holder.img.setImageResource(R.drawable.icon_question_small);
		}
		// The add-button bar and divider show only while the group is expanded, and the test-order
		// row only for an expanded test group.
		if (isExpanded) {
			holder.icon.setBackgroundResource(R.drawable.icon_up);
			holder.buttomView.setVisibility(View.VISIBLE);
			if(type==2){//如果为随堂测试就显示设置考试类型的布局
				holder.llWeikeTestOptions.setVisibility(View.VISIBLE);
			}else{
				holder.llWeikeTestOptions.setVisibility(View.GONE);
			}
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setBackgroundResource(R.drawable.icon_down);
			holder.llWeikeTestOptions.setVisibility(View.GONE);
			holder.buttomView.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			
		}
		// yuntype 3 is sent for video groups and 4 for every other group.
		final int fileType=models.get(groupPosition).getType()==0?3:4;
		holder.yunpanLl.setOnClickListener(new View.OnClickListener() {//点击进入云盘添加
			
			@Override
			public void onClick(View v) {
				if(type==2){//添加自题库的题目
					// Reuses the Activity's own launch Intent and changes only its target class,
					// so the extras already on it are sent along with the weike and item id.
					Intent intent=context.getIntent();
					intent.setClass(context, TiMuXuanRuActivity.class);
					intent.putExtra("weike", ((WeikeActivity)context).getWeike());
					intent.putExtra("weikeitemid", models.get(groupPosition).getId());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,
							YunPanFileActivity.class);
					// 跳转到YunPanFileActivity
					intent.putExtra("yuntype", fileType);
					// 这里是判断是不是为视频，因为视频是否有资源来判断要添加或替换
					if(getChildModels(groupPosition).size()>0&&models.get(groupPosition).getType()==0){
						intent.putExtra("weikeitemid", getChildModels(groupPosition).get(0).getId());
					}
					intent.putExtra("position", groupPosition);
					context.startActivity(intent);
				}
			}
		});
		holder.localLl.setOnClickListener(new View.OnClickListener() {//选择本地
			
			@Override
			public void onClick(View v) {
				if(type==2){//如果为出题则跳转到出题页面
					Intent intent=context.getIntent();
					intent.setClass(context, NewQuestionActivity.class);
					intent.putExtra("weike", ((WeikeActivity)context).getWeike());
					intent.putExtra("weikeitemid", models.get(groupPosition).getId());
					intent.putExtra("courseid", Constants.courseid);
					context.startActivity(intent);
				}else{
					//视频和相关资料在本地都执行此方法，回调接口中有所不同
					util=new UploadUtil(context, new UploadUtil.UploadListener() {
						
						@Override
						public void onSuccess(Resource resource) {
							WeikeItemResource wirs=new WeikeItemResource();
							if(getChildModels(groupPosition).size()>0&&models.get(groupPosition).getType()==0){
								wirs.setId(getChildModels(groupPosition).get(0).getId());
							}
							wirs.setRs(resource);
							EventBus.getDefault().post(new GetWeikeItenResourceEvent(wirs, groupPosition));
						}
					});
					// Only video groups call setVideo; file groups use UploadUtil's default
					// behaviour.
					if(type==0){//如果是视频
						util.setVideo();
					}
				}
			}
		});
		holder.materialLl.setOnClickListener(new View.OnClickListener() {//从备课题库选择
			
			@Override
			public void onClick(View v) {
				// In a test group, both this button and the cloud button open the question picker.
				if(type==2){//如果为出题添加题库就跳转到选题页面
					Intent intent=context.getIntent();
					intent.setClass(context, TiMuXuanRuActivity.class);
					intent.putExtra("weike", ((WeikeActivity)context).getWeike());
					intent.putExtra("weikeitemid", models.get(groupPosition).getId());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,
							YunPanFileActivity.class);
					intent.putExtra("yuntype", fileType);
					if(getChildModels(groupPosition).size()>0&&models.get(groupPosition).getType()==0){
						intent.putExtra("weikeitemid", getChildModels(groupPosition).get(0).getId());
					}
					intent.putExtra("position", groupPosition);
					// Same launch as the cloud button, plus isyun=true so YunPanFileActivity can
					// tell the two entry points apart.
					intent.putExtra("isyun", true);
					context.startActivity(intent);
				}
			}
		});
		holder.linkLl.setOnClickListener(new View.OnClickListener() {//添加外部链接
			
			@Override
			public void onClick(View v) {
				// Two Id2Name rows with null values give the dialog a name field and an address
				// field; request code 3 separates this result from the title edit (code 1).
				ArrayList<Id2Name> links=new ArrayList<Id2Name>();
				links.add(new Id2Name("链接名称", null));
				links.add(new Id2Name("链接地址", null));
				Intent intent=new Intent(context, AlertDialog.class);
				intent.putExtra("position", groupPosition);
				intent.putExtra("title", "添加外部连接");
				intent.putExtra("listShow", true);
				intent.putExtra("cancel", true);
				intent.putExtra("adapter", links);
				context.startActivityForResult(intent, 3);
			}
		});
		
		// The checkbox mirrors the stored test type: 1 checks it, and any other value unchecks it.
		if(item.getTestType() == 1){// 1为逆序
			holder.cbReversal.setChecked(true);// 逆序
		}else{
			holder.cbReversal.setChecked(false);
		}
		
		holder.llSetReversal.setOnClickListener(new View.OnClickListener() {//设置考试顺序
			@Override
			public void onClick(View view) {
				// The box is toggled before the server call, so the new state is what gets sent:
				// going from unchecked to checked sends 1, and the reverse sends 0.
				holder.cbReversal.setChecked(!holder.cbReversal.isChecked());// 取反
				// 修改考试类型，逆序才是传1
				ApiClient.changeWeikeExamType(context, item.getId(), holder.cbReversal.isChecked()?1:0);
			}
		});
		
		holder.llWeikeTestOptions.setOnClickListener(new View.OnClickListener() {//点击设置考试顺序这一行空白时禁止布局消失
			@Override
			public void onClick(View view) {
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the group position is handed to the delete confirmation dialog.
				AlertDialog.creatDeletDialog(context, groupPosition);
			}
		});
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that shift when groups are removed, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; their buttons and images handle clicks themselves.
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Picks a row builder by the group type; for any other value convertView is returned
		// unchanged.
		int type=getChildType(groupPosition, childPosition);
		switch (type) {
		case 0://为视频
			convertView=initVideoView(groupPosition, childPosition, convertView);
			break;
		case 1://为资料
			convertView=initMaterailView(groupPosition, childPosition, convertView);
			break;
		case 2://为题目
			convertView=initQuestionView(groupPosition, childPosition, convertView);
			break;	
		default:
			break;
		}
		return convertView;
	}
	/**
	 * 取出组子项的资料信息
	 * @param groupPosition
	 * @return
	 */
	private List<WeikeItemResource> getChildModels(int groupPosition){
		List<WeikeItemResource>list=new ArrayList<WeikeItemResource>();
		if(models.get(groupPosition).getWeikeItemResourceList()!=null){
			list.addAll(models.get(groupPosition).getWeikeItemResourceList());
		}
		return list;
	}
	

	/**
	 * 组子项中视频的布局填充
	 * @param groupPosition
	 * @return
	 */
	private View initVideoView(int groupPosition, int childPosition,
			View view) {
		VideoWeikeHolder vh;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_weike_video, null);
			vh = new VideoWeikeHolder(view);
			view.setTag(vh);
		} else {
			vh = (VideoWeikeHolder) view.getTag();
		}
		List<WeikeItemResource> resources=getChildModels(groupPosition);
		vh.urlname.setVisibility(View.GONE);
		// Reset on every bind because a recycled row may still carry status true from a thumbnail
		// shown earlier.
		vh.img.setStatus(false);
		if(resources.size()>0&&resources.get(0).getRs()!=null){
			vh.load.setVisibility(View.VISIBLE);
			vh.name.setVisibility(View.VISIBLE);
			vh.img.setVisibility(View.VISIBLE);
			vh.size.setVisibility(View.VISIBLE);
			final Resource resource=resources.get(0).getRs();
			vh.load.setText(CommonUtils.getConvertstatus(resource));
			vh.name.setText(CommonUtils.getResourceName(resource));
			// A remote thumbnail is loaded only for suffix "ecx" with an image path longer than 10
			// characters; every other file gets the static icon for its suffix.
			if(resource.getSuffix().equals("ecx")&&resource.getImgpath()!=null&&resource.getImgpath().length()>10){
				ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(resource.getImgpath()), vh.img, options);
				vh.img.setStatus(true);
			}else{
				vh.img.setImageResource(CommonUtils.fileType(resource.getSuffix()));
			}
			// Uses integer division: 500,000 bytes is 488 KB, while 5,242,880 bytes is 5120 KB,
			// which is not below 1024, so it shows as 5MB.
			vh.size.setText(resource.getSize()/1024<1024?resource.getSize()/1024+"KB":resource.getSize()/1024/1024+"MB");
			vh.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.openFile(context, resource);
				}
			});
		}else{//如果没有视屏信息，则显示外部链接
			vh.load.setVisibility(View.GONE);
			vh.name.setVisibility(View.GONE);
			vh.img.setVisibility(View.GONE);
			vh.size.setVisibility(View.GONE);
			String name=resources.get(0).getName();
			String url=resources.get(0).getUrl();
			if(resources.size()>0&&name!=null&&url!=null){
				vh.urlname.setVisibility(View.VISIBLE);
				vh.urlname.setText(name+"    "+url);
			}
			
		}
		return view;
	}
	/**
	 * 取出组子项的相关题目信息
	 * @param groupPosition
	 * @return
	 */
	private View initQuestionView(final int groupPosition, final int childPosition,
			View view) {
		// Each question row is numbered from its child position, so child 0 shows "1." before the
		// content. An empty answer passes null to ChoiceQuestionAdapter; otherwise the answer is
		// split on commas, so "A,C" becomes {"A","C"}.
		reuse=view!=null;
		QuestionHolder vh;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_question, null);
			vh = new QuestionHolder();
			vh.title = (TextView) view.findViewById(R.id.question_title);
			vh.choiceLv = (GridLinearLayout) view.findViewById(R.id.question_choice);
			vh.imgLv = (MyLinearLayoutForListView) view.findViewById(R.id.question_contentimg);
			vh.delete = (TextView) view.findViewById(R.id.tv_delete);
			vh.edit = (TextView) view.findViewById(R.id.tv_edit);
			vh.judge = new JudgeHolder(view);
			vh.videoHolder=new VideoHolder(view);
			view.setTag(vh);
		} else {
			vh = (QuestionHolder) view.getTag();
		}
		final Question question=getChildModels(groupPosition).get(childPosition).getQ();
		vh.videoHolder.initData(context, question.getAttach());
		
		TestPraseUtil.Build(vh.title, (childPosition+1)+"."+question.getContent(), 0,context);
		ChoiceUnti choiceUnti=new ChoiceUnti(question);
		List<String> choices=choiceUnti.getChoices();
		
		ChoiceQuestionAdapter cqAdapter=new ChoiceQuestionAdapter(context,choices, 
				TextUtils.isEmpty(question.getAnswer())?null:question.getAnswer().split(",") , question.getType().getValue());
		vh.choiceLv.setAdapter(cqAdapter);
		
		List<Resource> resources=question.getContentimgids();
		final List<String> imgs=new ArrayList<String>();
		if(resources!=null){
			for (Resource resource : resources) {
				// Keeps only attachments whose suffix maps to the jpg icon, so the image strip and
				// the pager show only those paths.
				if(CommonUtils.fileType(resource.getSuffix())==R.drawable.icon_filetype_jpg){
						imgs.add(resource.getPath());
				}
			}
		}
		ContentimgQuestionAdapter imgAdapter=new ContentimgQuestionAdapter(context,imgs);
		vh.imgLv.setAdapter(imgAdapter);
		// The judge views are shown or hidden from the question type value and its answer.
		vh.judge.setVisibility(question.getType().getValue(),question.getAnswer());
		
		vh.imgLv.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				ImagePagerActivity.startActivity(context, CommonUtils.getPhotoList(imgs), position);
			}
		});
		vh.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion goes through ApiClient with the group and child positions; the row is
				// not removed locally here.
				ApiClient.delWeikeItemResource(context, groupPosition, childPosition);
			}
		});
		vh.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the question editor with the Activity's own Intent, like the add flow, but
				// also passes the existing question to edit.
				Intent intent=context.getIntent();
				intent.setClass(context, NewQuestionActivity.class);
				intent.putExtra("weike", ((WeikeActivity)context).getWeike());
				intent.putExtra("weikeitemid", models.get(groupPosition).getId());
				intent.putExtra("question", question);
				intent.putExtra("courseid", Constants.courseid);
				context.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * 组子项中资料的布局填充
	 * @param groupPosition
	 * @return
	 */
	private View initMaterailView(final int groupPosition, final int childPosition, View view){
		MaterailHolder vh;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_materail, null);
			vh = new MaterailHolder();
			vh.title = (TextView) view.findViewById(R.id.tv_add_yunpan_contetn);
			vh.delete = (TextView) view.findViewById(R.id.tv_delete);
			vh.img = (ImageView) view.findViewById(R.id.img_word);
			vh.size = (TextView) view.findViewById(R.id.tv_size);
			view.setTag(vh);
		} else {
			vh = (MaterailHolder) view.getTag();
		}
		final Resource resource=getChildModels(groupPosition).get(childPosition).getRs();
		if(resource!=null){
			vh.title.setText(CommonUtils.getResourceName(resource));
			vh.size.setText(resource.getSize()/1024<1024?resource.getSize()/1024+"KB":resource.getSize()/1024/1024+"MB");
			// The delete label is built from HTML so that the leading X is drawn in red.
			vh.delete.setText(Html.fromHtml("<font color=\"#CA0000\">X</font>删除文件"));
			vh.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ApiClient.delWeikeItemResource(context, groupPosition, childPosition);
					
				}
			});
			vh.img.setImageResource(CommonUtils.fileType(resource.getSuffix()));
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.openFile(context, resource);
					
				}
			});
		}
		return view;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		// A video group reports at most one child, matching initVideoView, which shows only the
		// first entry. Example: a video group with 2 entries gives 1, and a file group with 3
		// entries gives 3.
		return (models.get(groupPosition).getType()==0&getChildModels(groupPosition).size()>1)?1:getChildModels(groupPosition).size();
	}
	/**
	 * Looks up the views of one list_item_weike_video row once, when the row is first inflated.
	 */
	class VideoWeikeHolder {
		public ViedoImageView img;
		public TextView urlname;
		public LinearLayout layout;
		public TextView name;
		public TextView size;
		public TextView load;

		// 封装所有控件
		public VideoWeikeHolder(View view) {
			name = (TextView) view.findViewById(R.id.weike_video_name);
			size = (TextView) view.findViewById(R.id.weike_video_size);
			load = (TextView) view.findViewById(R.id.weike_video_load);
			img = (ViedoImageView) view.findViewById(R.id.weike_video_img);
			urlname = (TextView) view.findViewById(R.id.weike_video_urlname);
			layout = (LinearLayout) view.findViewById(R.id.weike_video_layout);
		}
	}
}
