/*
 * Backs a list or grid whose rows depend on an integer mode set by the constructor. Mode 1 shows
 * picked image bitmaps. Mode 2 loads resource images through Universal Image Loader and opens an
 * image browser on tap. Every other mode shows a checkbox row over a list of Getchoosestudent
 * wrappers. Which lists a constructor fills differs, and getCount, getItem and getView each read
 * the list that matches the mode. A row tap flips the ischeck flag inside the wrapper itself, and
 * the getters at the end walk that same list to collect the checked ids or objects.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Student;
import com.valtazo.paint.util.ViewUtil;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Util;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMultipleAdapter extends BaseAdapter {
	private Context context;
	public LayoutInflater inflater;
	

	private ArrayList<Id2Name> lists;
	private ArrayList<Getchoosestudent> choose_list;
	private ArrayList<Classroom> classlist;

	private ArrayList<String> id_list;

	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	// 图片资源
	private String img_url;
	private ArrayList<Resource> re_list = new ArrayList<Resource>();
	/**
	 * Mode 1 data. It is public, so callers can read or replace the picked images directly.
	 */
	public ArrayList<ImageItem> tempSelectBitmap_title = new ArrayList<ImageItem>();

	private List<Boolean> mChecked;
	/**
	 * Picks the list and the row layout in getCount, getItem and getView. It stays 0 when a
	 * constructor does not set it, and 0 falls into the default student branch.
	 */
	private int mode;
	/**
	 * Read only together with mode 2. Only the resource constructor sets it, so every other
	 * constructor leaves it at 0 and never gets the titled layout.
	 */
	private int plemtype;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Only mode 6 reads this: the checkbox is disabled and row taps stop toggling.
	 */
	private boolean disabled = false; // 是否禁用item

	/**
	 * mode = 2 显示资源图片，plemtype = 3 时使用带标题的布局
	 * 
	 * */
	public PushMultipleAdapter(Context context,
			ArrayList<Resource> re_list, int mode,int plemtype) {
		// Resource constructor for mode 2. Only this constructor creates the image loader and its
		// options, which the mode 2 branch of getView uses.
		this.plemtype=plemtype;
		this.mode = mode;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.re_list = re_list;
		imageLoader = ImageLoader.getInstance();
		// Images are scaled exactly to the view, cached in memory and on disk, rotated by EXIF
		// data, and decoded as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}
	
	/**
	 * Mode 1 constructor. It keeps the caller's list by reference, so images the caller adds show
	 * after the next redraw.
	 */
	public PushMultipleAdapter(Context context, ArrayList<ImageItem> tempSelectBitmap_title,
			int mode) {
		this.mode = mode;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.tempSelectBitmap_title=tempSelectBitmap_title;
	}

	public PushMultipleAdapter(int mode, Context context,
			ArrayList<Id2Name> lists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		// Copies the names into a new list and wraps each one without setting a check state, so
		// the caller's own list is never changed by taps.
		this.lists = new ArrayList<Id2Name>();
		this.lists.addAll(lists);
		choose_list = new ArrayList<Getchoosestudent>();
		for (int j = 0; j < lists.size(); j++) {
			Getchoosestudent getchoose = new Getchoosestudent();
			getchoose.setId2Name(lists.get(j));

			choose_list.add(getchoose);
		}

		this.mode = mode;
	}

	public PushMultipleAdapter(int mode, Context context,
			ArrayList<Id2Name> lists, ArrayList<Boolean> ischeck) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	
		this.lists = new ArrayList<Id2Name>();
		this.lists.addAll(lists);
		choose_list = new ArrayList<Getchoosestudent>();
		for (int j = 0; j < lists.size(); j++) {
			Getchoosestudent getchoose = new Getchoosestudent();
			getchoose.setId2Name(lists.get(j));
			// Check states are applied only when ischeck has exactly one entry per name. For
			// example, 3 names with 2 flags apply no flags at all, rather than applying part of
			// them.
			if (ischeck.size() == lists.size()) {
				getchoose.setIscheck(ischeck.get(j));
			}
			choose_list.add(getchoose);
		}
		this.mode = mode;
	}


	/**
	 * Shares the caller's wrapper list, so taps write straight into it. The type argument is not
	 * read.
	 */
	public PushMultipleAdapter(Context context,
			ArrayList<Getchoosestudent> choose_list, int mode, String type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.choose_list = choose_list;
		this.mode = mode;

		mChecked = new ArrayList<Boolean>();
	}
	

	public PushMultipleAdapter(Context context,
			ArrayList<Getchoosestudent> choose_list, int mode, String type,boolean disabled) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.choose_list = choose_list;
		this.mode = mode;
		this.disabled = disabled;
		mChecked = new ArrayList<Boolean>();
	}

	/**
	 * Mode stays 0, so rows take the default branch of getView, where id_list marks students who
	 * are already chosen.
	 */
	public PushMultipleAdapter(Context context,
			ArrayList<Getchoosestudent> choose_list, ArrayList<String> id_list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.choose_list = choose_list;
		this.id_list = id_list;
		mChecked = new ArrayList<Boolean>();
	}

	/**
	 * Swaps only the list reference; the view redraws only when the adapter is next notified.
	 */
	public void setData(ArrayList<Getchoosestudent> choose_list){
		this.choose_list=choose_list;
	}
	
	/**
	 * Caches each row's views. cbBg, llFocusable and cbFocusable keep the inflated defaults so the
	 * default branch can restore a recycled row.
	 */
	class ViewHolder {
		CheckBox cb;
		TextView tv;
		ImageView img_picture,img_delete;
		LinearLayout ll;
		Drawable cbBg;
		boolean llFocusable, cbFocusable;
	}

	@Override
	public int getCount() {
		// Modes 3 and 4, and every value other than 1 and 2, count choose_list.
		if (mode == 1) {
			return tempSelectBitmap_title.size();
		}
		else if (mode == 2) {
			return re_list.size();
		}
		else if(mode==3){
			return choose_list.size();
		}
		else if(mode==4){
			return choose_list.size();
		}
		return choose_list.size();
	}

	@Override
	public Object getItem(int position) {
		if (mode == 1) {
			return tempSelectBitmap_title.get(position);
		}
		else if (mode == 2) {
			return re_list.get(position);
		}
		else if (mode == 3) {
			return choose_list.get(position);
		}else if (mode == 4) {
			// Mode 4 returns the bare Id2Name from lists; the other checkbox modes return the
			// wrapper.
			return lists.get(position);
		}
		return choose_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only for a new view. A reused view carries its holder in the tag set
		// below.
		if (convertView == null) {
			holder = new ViewHolder();
			// Mode 2 with plemtype 3 uses the headed grid item. Modes 1 and 2 otherwise use the
			// plain grid item. All other modes use the checkbox row.
			if (mode == 2&&plemtype==3) {
				convertView = inflater.inflate(
						R.layout.item_published_grida_head, null);
				holder.img_picture = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_typecial_num);
				holder.img_delete=(ImageView) convertView.findViewById(R.id.img_delete);
			}
			else if(mode==1||mode==2){
				convertView = inflater.inflate(
						R.layout.item_published_grida, null);
				holder.img_picture = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_typecial_num);
				holder.img_delete=(ImageView) convertView.findViewById(R.id.img_delete);
			}
			else {
				convertView = inflater.inflate(R.layout.item_multiple, null);
				holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.tv = (TextView) convertView.findViewById(R.id.text);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.mul_lauout);
				// These are captured right after inflation, before any branch changes them, so the
				// default branch can later reset a recycled row to them.
				holder.cbBg = holder.cb.getBackground();
				holder.llFocusable = holder.ll.isFocusable();
				holder.cbFocusable = holder.cb.isFocusable();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 作业图片
		if (mode == 1) {
			holder.img_delete.setVisibility(View.GONE);
			holder.img_picture.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon_addpic_focused));
			// The add-picture icon shows when the list is empty or when the index equals the list
			// size. Otherwise the picked bitmap at this position is shown.
			if (position == tempSelectBitmap_title.size()||tempSelectBitmap_title.size()==0) {
				holder.img_picture.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_addpic_focused));
			}else{
				holder.img_picture.setImageBitmap(tempSelectBitmap_title.get(position).getBitmap());
			}
			
		}else if (mode == 2 ) {
			holder.tv.setVisibility(View.GONE);
			holder.img_delete.setVisibility(View.GONE);
			// CommonUtils.loadimg turns the stored path into a loadable URI. The tap handler
			// applies the same conversion so its list matches.
			String path = CommonUtils.loadimg(re_list.get(position).getPath());
			imageLoader.displayImage(path, holder.img_picture, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Once the load finishes, ViewUtil.setSingleImg sets the bitmap on the
							// image view. The other callbacks do nothing.
							ViewUtil.setSingleImg(context,holder.img_picture, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							
						}
					});
			holder.img_picture.setPadding(0, 10, 0, 0);
			holder.img_picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The full URI list is rebuilt on each tap, so the browser opens at this
					// position among all the resources.
					ArrayList<String> iglist= new ArrayList<String>();
					for(Resource rs:re_list){
						iglist.add(CommonUtils.loadimg(rs.getPath()));
					}
					// This cast requires the adapter's context to be an Activity.
					Util.imageBrower((Activity) context, position, iglist);
				}
			});
			
		}
		else if (mode == 3) {
			holder.tv.setTextSize(12);
			// Classroom rows. A tap on the whole row flips the wrapper's flag and mirrors it on
			// the checkbox, and getclassroomuid reads these flags.
			Classroom classroom = choose_list.get(position).getClassroom();
			holder.tv.setText(classroom.getName());
			holder.cb.setChecked(choose_list.get(position).isIscheck());
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					choose_list.get(position).setIscheck(
							!choose_list.get(position).isIscheck());
					holder.cb.setChecked(choose_list.get(position).isIscheck());
				}
			});

		}

		else if (mode == 4) {
			holder.tv.setTextSize(12);
			// Same toggling as mode 3, but the row shows the Id2Name name. getclassids and
			// getclass read these flags.
			Id2Name id2Name=choose_list.get(position).getId2Name();
			holder.tv.setText(id2Name.getName());
			holder.cb.setChecked(choose_list.get(position).isIscheck());
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					choose_list.get(position).setIscheck(
							!choose_list.get(position).isIscheck());
					holder.cb.setChecked(choose_list.get(position).isIscheck());
				}
			});

		}else if(mode==5){
			holder.tv.setTextSize(12);
			// Student rows. getstuids reads these flags.
			Student student=choose_list.get(position).getStudent();
			holder.tv.setText(student.getName());
			holder.cb.setChecked(choose_list.get(position).isIscheck());
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					choose_list.get(position).setIscheck(
							!choose_list.get(position).isIscheck());
					holder.cb.setChecked(choose_list.get(position).isIscheck());
				}
			});
		}else if(mode==6){
			holder.cb.setBackgroundResource(R.drawable.btn_lancheck);
			holder.tv.setTextSize(12);
			// This is the only branch that checks choose_list for null before use.
			if(choose_list!=null){
				Id2Name clas= choose_list.get(position).getId2Name();
				holder.tv.setText(clas.getName());
				holder.cb.setChecked(choose_list.get(position).isIscheck());
				
				if (disabled) {
					holder.cb.setEnabled(false);
				}
				
				holder.ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!disabled) {
							choose_list.get(position).setIscheck(
									!choose_list.get(position).isIscheck());
							holder.cb.setChecked(choose_list.get(position).isIscheck());
						}
						
					}
				});
			}
			
		}else if(mode==7){
			// Course rows with a round checkbox. This branch sets no row listener, and getchange
			// reads the first checked course.
			holder.cb.setBackgroundResource(R.drawable.sl_checkbox_cir);
			holder.tv.setTextSize(12);
			Course clas= choose_list.get(position).getCource();
			holder.tv.setText(clas.getName());
			holder.cb.setChecked(choose_list.get(position).isIscheck());
		}
		else {
		
			// Default branch, reached by the id_list constructor.
			Student stu = choose_list.get(position).getStudent();
			holder.tv.setText(stu.getName());
			holder.cb.setChecked(choose_list.get(position).isIscheck());
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					choose_list.get(position).setIscheck(
							!choose_list.get(position).isIscheck());
					holder.cb.setChecked(choose_list.get(position).isIscheck());
				}
				});
			// Restores the saved focusability and background, because a recycled view may still
			// look locked from another student.
			holder.ll.setFocusable(holder.llFocusable);
			holder.cb.setFocusable(holder.cbFocusable);
			holder.cb.setBackgroundDrawable(holder.cbBg);
			// Any student whose usrId is in id_list gets a locked row. This runs after
			// setOnClickListener, which makes the row clickable again. For example, with id_list
			// ["a"], the row for usrId "a" becomes non-clickable and gets the locked background.
			if (id_list.size()!=0) {
				for(int i=0;i<id_list.size();i++){
					String stuchoose_id = (choose_list.get(position).getStudent())
							.getUsrId();
					if (id_list.get(i).equals(stuchoose_id)) {
						holder.ll.setClickable(false);
						holder.ll.setFocusable(false);
						holder.cb.setFocusable(false);
						holder.cb
						.setBackgroundResource(R.drawable.manage_choose_student_n);
					}
				}
					
				
			}
			
		}
		return convertView;
	}

	/**
	 * Collects the usrIds of checked students, then removes every one already in id_list. A locked
	 * student is never returned, even if its flag is set, and repeated ids are all removed.
	 */
	public ArrayList<String> getstusid() {
		ArrayList<String> stu_list = new ArrayList<String>();
		for (int i = 0; i < choose_list.size(); i++) {
			if ((choose_list.get(i)).isIscheck()) {
				stu_list.add((choose_list.get(i).getStudent()).getUsrId());
			}
		}

		

		stu_list.removeAll(id_list);
		return stu_list;

	}

	public ArrayList<String> getclassroomuid() {
		ArrayList<String> stu_list = new ArrayList<String>();
		for (int i = 0; i < choose_list.size(); i++) {
			if ((choose_list.get(i)).isIscheck()) {
				// Reads getClassroom, so it matches lists built for mode 3.
				stu_list.add((choose_list.get(i).getClassroom()).getId());
			}
		}
		return stu_list;
	}

	
	/**
	 * Returns the id of the first checked course and ignores later ones. It returns null when
	 * nothing is checked or the list is null.
	 */
	public String getchange(){
		String str = null;
		if (choose_list != null) {
			for (int i = 0; i < choose_list.size(); i++) {
				if (choose_list.get(i).isIscheck()) {
					str = (choose_list.get(i).getCource()).getId();
					break;
				}
			}
		}
		return str;
	}
	/**
	 * 获取选中的学生id
	 * 
	 * @return
	 */
	public ArrayList<String> getstuids() {
		// Unlike getstusid, this does not filter against id_list.
		ArrayList<String> stulistArrayList = new ArrayList<String>();
		for (int i = 0; i < choose_list.size(); i++) {
			if ((choose_list.get(i)).isIscheck()) {
				stulistArrayList.add((choose_list.get(i).getStudent()).getUsrId());
			}
		}
		return stulistArrayList;
	}
	
	/**
	 * 获取选中的班级的id
	 * 
	 * @return
	 */
	public ArrayList<String> getclassids() {
		ArrayList<String> classArrayList = new ArrayList<String>();
		for (int i = 0; i < choose_list.size(); i++) {
			if ((choose_list.get(i)).isIscheck()) {
				classArrayList.add(((choose_list.get(i).getId2Name()).getId()));
			}
		}
		return classArrayList;
	}
	
	/**
	 * Returns the wrappers' own Id2Name objects in list order, not copies.
	 */
	public ArrayList<Id2Name> getclass() {
		ArrayList<Id2Name> classArrayList = new ArrayList<Id2Name>();
		for (int i = 0; i < choose_list.size(); i++) {
			if ((choose_list.get(i)).isIscheck()) {
				classArrayList.add((choose_list.get(i).getId2Name()));
			}
		}
		return classArrayList;
	}
	
}
