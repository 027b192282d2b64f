/*
 * Backs a grid whose content depends on mode, which is set by the constructor used: locally picked
 * bitmaps (mode 0), homework-summary images loaded by URL (mode 1), or a list of course resources
 * with title and size (mode 2). Modes 0 and 1 show one extra trailing "add" cell after the images,
 * while mode 2 shows one cell per resource. In mode 1, the delete icon removes the entry from
 * contenimgs and idlist. Unless report_id is NO_BG, it then asks ApiClient to delete the record,
 * and addrecordHandler, on message 1, tells the hosting DetailHomeWorkConclusionActivity to
 * refresh. Only the Resource-list constructors create imageLoader and options, which modes 1 and 2
 * need in getView.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.Resource;
import com.valtazo.conclusion.activity.teacher.DetailHomeWorkConclusionActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private boolean shape;
	/**
	 * -1 means nothing is selected; the value is only stored and read back through the setter and
	 * getter.
	 */
	private int selectedPosition = -1;// 选中的位置
	public ArrayList<ImageItem> tempSelectBitmap_title = new ArrayList<>();
	/**
	 * 2 selects the first label text and refresh flag 1; any other value selects the second label
	 * and flag 0.
	 */
	private int protype ;
    /**
     * Passed unchanged to deleteRefresh; only the seven-argument constructor sets it, so it is 0
     * otherwise.
     */
    private int po ;
	private Activity mActivity;
	private int mode;// 0 本地图片 1 作业总结图片 2 资源列表
	private int extraMode;
	private ArrayList<Resource> contenimgs = new ArrayList<>();

	/**
	 * Static, so it is shared by every instance: the most recently constructed adapter's value, or
	 * the id written by the last delete, is what all of them use.
	 */
	private static String report_id;
	/**
	 * Kept index-aligned with contenimgs: the delete listener removes the same position from both.
	 */
	private ArrayList<String> idlist = new ArrayList<>();
	private static String img_url;
	/**
	 * Receives the result of the delete request; on message 1 it casts mActivity, so the host must
	 * be a DetailHomeWorkConclusionActivity or a ClassCastException is thrown here.
	 */
	Handler addrecordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DetailHomeWorkConclusionActivity erroraty = (DetailHomeWorkConclusionActivity) mActivity;
				if (protype == 2)
					erroraty.deleteRefresh(1,po);
				else
					erroraty.deleteRefresh(0,po);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private LayoutInflater inflater; // 视图容器
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the adapter;
	 * message 1 just redraws the grid.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	/**
	 * Leaves mode at 0, so this adapter shows local bitmaps; imageLoader stays null, which is fine
	 * because mode 0 never uses it. context must be an Activity or the cast throws.
	 */
	public GridAdapter(Context context, ArrayList<ImageItem> tempSelectBitmap_title) {
		inflater = LayoutInflater.from(context);
		this.tempSelectBitmap_title = tempSelectBitmap_title;
		this.mActivity = (Activity) context;

	}

	public GridAdapter(Context context, ArrayList<ImageItem> tempSelectBitmap_title,int mode) {
		inflater = LayoutInflater.from(context);
		this.tempSelectBitmap_title = tempSelectBitmap_title;
		this.mActivity = (Activity) context;
		extraMode=mode;
	}
	
	/**
	 * Used for modes 1 and 2 without a placeholder drawable; po keeps its default of 0.
	 */
	public GridAdapter(Context context, ArrayList<Resource> contenimgs, int mode, String report_id, ArrayList<String> idlist, int protype) {
		inflater = LayoutInflater.from(context);
		this.protype = protype;
		this.contenimgs = contenimgs;
		this.mActivity = (Activity) context;
		this.mode = mode;
		this.idlist = idlist;
		this.report_id = report_id;
		imageLoader = ImageLoader.getInstance();
		// EXACTLY scaling with memory and disk caching; RGB_565 uses two bytes per pixel instead
		// of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(null)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.build();

	}
	/**
	 * Same as the previous constructor but shows a placeholder drawable while loading, for an
	 * empty URI and on failure.
	 */
	public GridAdapter(Context context, ArrayList<Resource> contenimgs, int mode, String report_id, ArrayList<String> idlist, int protype,int po) {
		inflater = LayoutInflater.from(context);
		this.protype = protype;
		this.contenimgs = contenimgs;
		this.mActivity = (Activity) context;
		this.mode = mode;
		this.idlist = idlist;
		this.report_id = report_id;
		this.po = po;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
				.showImageForEmptyUri(R.drawable.xuanzekecheng_pic_n)
				.showImageOnFail(R.drawable.xuanzekecheng_pic_n)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.build();

	}

	public void update() {
        loading();
	}

	/**
	 * Mode 2 gives one cell per resource; modes 1 and 0 add one for the "add" cell (the ternary
	 * yields size + 1 either way, e.g. 3 images give 4 cells), or 1 when the list is null; any
	 * other mode gives 0.
	 */
	public int getCount() {
		int count = 1;
		if (mode == 2) {
			count = contenimgs.size();
		} else if (mode == 1) {
			if (contenimgs != null)
				count = contenimgs.size() + 1 == 9 ? 9 : contenimgs.size() + 1;
		} else if (mode == 0) {
			if (tempSelectBitmap_title != null)
				count = tempSelectBitmap_title.size() + 1 == 9 ? 9 : tempSelectBitmap_title.size() + 1;
		} else {
			count = 0;
		}
		return count;
	}

	public Object getItem(int arg0) {
		// Mode 2 returns the resource; mode 1 returns it too, falling back to the first entry when
		// it is null; mode 0 returns the list size as an Integer; any other mode returns 0.
		return mode == 2 ? contenimgs.get(arg0) : mode == 1 ? contenimgs.get(arg0) == null ? contenimgs.get(0)
				: contenimgs.get(arg0) : mode == 0 ? tempSelectBitmap_title == null ? null : tempSelectBitmap_title.size() : Integer.valueOf(0);

	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

    public void loading() {
	}

	public class ViewHolder {
		public ImageView imghead,image_delete,img_notitle;
		ViedoImageView image;//课件录播
		TextView tv_title,tv_time;//课件录播
		TextView tv_typecial_num;
	}

	/**
	 * The layout is chosen when a view is first inflated, so holder fields from the other layout
	 * stay null; mode must not change while the adapter is in use, or recycled views would lack
	 * the fields the branches below use.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
			if (convertView == null) {
				if (mode == 2) { // 课件录播
					convertView = inflater.inflate(R.layout.list_item_myinfo, parent,false);
					holder = new ViewHolder();
					holder.image = (ViedoImageView) convertView.findViewById(R.id.img);
					holder.img_notitle = (ImageView) convertView.findViewById(R.id.grid_selectIv);
					holder.tv_title = (TextView) convertView.findViewById(R.id.title);
					holder.tv_time = (TextView) convertView.findViewById(R.id.time);
				}else {
					convertView = inflater.inflate(R.layout.item_published_grida, parent,false);
					holder = new ViewHolder();
					holder.imghead = (ImageView) convertView.findViewById(R.id.item_grida_image);
					holder.image_delete = (ImageView) convertView.findViewById(R.id.img_delete);
					holder.tv_typecial_num = (TextView) convertView.findViewById(R.id.tv_typecial_num);
				}
				    convertView.setTag(holder);
			}else {
				    holder = (ViewHolder) convertView.getTag();
			}
			if (mode == 2) {// 课程录播
				// Reset first because a recycled cell may still show the status from a previous
				// thumbnail.
				holder.image.setStatus(false);
				Resource recordMaterialEntity=contenimgs.get(position);
				// Type 0 gets the generic file icon; an "ecx" resource with an image path longer
				// than 10 characters loads its thumbnail; anything else gets the icon chosen by
				// suffix.
				if(recordMaterialEntity.getType() == 0){
					holder.image.setImageResource(R.drawable.icon_filetype_file);
				}else{
					if(recordMaterialEntity.getSuffix().equals("ecx") && recordMaterialEntity.getImgpath() != null
							&& recordMaterialEntity.getImgpath().length()>10){
						if(!recordMaterialEntity.getImgpath().equals(""))
							imageLoader.displayImage(CommonUtils.loadimg(recordMaterialEntity.getImgpath()), holder.image, options);
							holder.image.setStatus(true);
					}else{
						holder.image.setImageResource(CommonUtils.fileType(recordMaterialEntity.getSuffix()));
					}
				}
				holder.tv_title.setText(recordMaterialEntity.getShowname());
				// Integer division by 1024: 500000 gives 488KB, while 1500000 gives 1464, which is
				// not below 1024, so it shows 1MB; sizes under 1024 show 0KB.
				holder.tv_time.setText(recordMaterialEntity.getSize() / 1024 < 1024 ? recordMaterialEntity.getSize() / 1024 + "KB"
						: recordMaterialEntity.getSize() / 1024 / 1024 + "MB");//单位
			}
			if (mode == 1) {// 作业总结图片
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20,20);
				params.setMargins(10, 70, 10, 10);
				// Half the screen minus 120 px, with height at 8/13 in integer steps: a 1080 px
				// screen gives width 420 and height 420 / 13 * 8 = 32 * 8 = 256.
				params.width = CommonUtils.getScreenWidth() / 2 - 120;
				params.height = params.width / 13 * 8;
				holder.imghead.setLayoutParams(params);
				RelativeLayout.LayoutParams deleteparams = new RelativeLayout.LayoutParams(20,20);
				deleteparams.width = 60;
				deleteparams.height = 60;
				// With width 420 and a left margin of 10, the image spans 10–430; the 60 px icon
				// starts at 410 and 40 px down, so it overlaps the image's top-right corner.
				deleteparams.setMargins(params.width - 10, 40, 0, 0);
				holder.image_delete.setLayoutParams(deleteparams);
				String typename;
				if (protype == 2)
					typename = "优秀作业";
				else
					typename = "典型错误";
				// Visibility is restored on every bind because a recycled cell may still have GONE
				// from being the add cell.
				holder.tv_typecial_num.setVisibility(View.VISIBLE);
				holder.image_delete.setVisibility(View.VISIBLE);
				holder.imghead.setVisibility(View.VISIBLE);
				if (contenimgs.size() == 0) {
					holder.tv_typecial_num.setVisibility(View.GONE);
					holder.image_delete.setVisibility(View.GONE);
				}
				// The cell just past the last image is the add cell; its picture depends on
				// protype, and nothing is set when report_id is NO_BG.
				if (position == ( contenimgs == null ? 0 : contenimgs.size())) {
					holder.tv_typecial_num.setText("");
					holder.image_delete.setVisibility(View.GONE);
					if (!NO_BG.equals(report_id)  && protype == 1) {
						holder.imghead.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_addpic_focused));
					} else if (!NO_BG.equals(report_id)  && protype == 2) {
						holder.imghead.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.homework_conclusion_typecialerror));
					}
					// With 9 images, the tenth (add) cell is hidden.
					if (position == 9) {
						holder.imghead.setVisibility(View.GONE);
					}
				} else {
					// Labels count from 1, e.g. position 0 is numbered 1.
					holder.tv_typecial_num.setText(typename+(position + 1));//标题添加这里是显示上次上传的图片。
					String path = CommonUtils.loadimg(contenimgs.get(position-1 < 0 ? 0 : position).getPath());
					imageLoader.displayImage(path, holder.imghead, options);
				}
				if (NO_BG.equals(report_id)) {
					holder.image_delete.setVisibility(View.GONE);
				}
				// The listener captures this bind's position; getView binds a new listener each
				// time, so positions stay current after notifyDataSetChanged.
				holder.image_delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (NO_BG.equals(report_id)) {
							contenimgs.remove(position-1 < 0 ? 0 : position-1);
							notifyDataSetChanged();
						} else {
							// The shared report_id is replaced by the deleted item's id before the
							// request is sent; idlist must hold at least position + 1 entries.
							report_id = idlist.get(position);
							contenimgs.remove(position);
							idlist.remove(position);
							notifyDataSetChanged();
							deletereportrecord();
						}
					}
				});
			} else if (mode == 0) {// 本地图片
				// Same trailing add-cell rule as mode 1, using the local ImageItem bitmaps.
				if (position == (tempSelectBitmap_title == null ? 0 : tempSelectBitmap_title.size())) {
					holder.imghead.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_addpic_focused));
					if (position == 9) {
						holder.imghead.setVisibility(View.GONE);
					}
				} else {
					holder.imghead.setImageBitmap(tempSelectBitmap_title.get(position-1 < 0 ? 0 : position).getBitmap());
				}
			}
		return convertView;
	}

	/**
	 * Sentinel compared with report_id: when it matches, no add picture is set, delete icons are
	 * hidden and deletions stay local.
	 */
	private static final String NO_BG = "NO_BG";

	/**
	 * Sends the static report_id; the result arrives at addrecordHandler.
	 */
	private void deletereportrecord() {
		ApiClient.delHomeworkReportQuestionRecord(report_id, addrecordHandler, mActivity);
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

}
