/*
 * Shows a list of Resource entries in one of three row layouts chosen by mode. Mode 1 is a library
 * view with conversion status, name and size. Modes 2 and 4 show picked items, with the divider
 * hidden on the last row and a green background in mode 4. Any other mode gives an editable list
 * in which a delete label removes the row. Every row sets a type icon or thumbnail through
 * CommonUtils and opens the file with CommonUtils.openFile when the icon is tapped.
 * getResourceList returns the same list the delete action changes, so callers see the removals.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkBasicYunPanAdapter  extends BaseAdapter{
	
	/**
	 * The argument is cast, not copied: any List that is not an ArrayList throws
	 * ClassCastException here, and removals act on the caller's list.
	 */
	private final ArrayList<Resource> re_list;
	private Context context;
	private int mode;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public HomeWorkBasicYunPanAdapter(List<Resource> mlist,Context context,int mode) {
		this.re_list = (ArrayList<Resource>) mlist;		
		this.context=context;
		this.mode=mode;
		imageLoader = ImageLoader.getInstance();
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
	@Override
	public int getCount() {
		return re_list.size();
	}
	@Override
	public Object getItem(int position) {
		return re_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHelper vhelper;
		// The layout is fixed when a row is first inflated, so mode must stay the same; fields the
		// chosen layout lacks stay null.
		if (convertView == null) {
			vhelper=new ViewHelper();
			if(mode==1){//1课件界面顶部  课件界面库—》《—
				 // Inflating with a null parent means the root's layout params from XML are not
				 // applied.
				 convertView = LayoutInflater.from(context).inflate(R.layout.conclusion_homework_basinfo_addjiangpin_item, null);
 	             vhelper.text_head = (TextView) convertView.findViewById(R.id.tv_add_yunpan_contetn);
 	             vhelper.tv_size=(TextView) convertView.findViewById(R.id.tv_size);
 	             vhelper.tv_sucess=(TextView) convertView.findViewById(R.id.tv_sucess);
				vhelper.img_title=(ViedoImageView) convertView.findViewById(R.id.img_word);	
			}else if(mode==2||mode==4){//从空间添加课件
				// Modes 2 and 4 differ only in the layout file; both bind the same view ids.
				if(mode==2){
					 convertView = LayoutInflater.from(context).inflate(R.layout.conclusion_homework_basinfonodlete_item, null);	
				}
				if(mode==4){
					 convertView = LayoutInflater.from(context).inflate(R.layout.conclusion_homework_basinfonodletenobgcolor_item, null);	
				}
				vhelper.text_head = (TextView) convertView.findViewById(R.id.tv_add_yunpan_contetn);
								vhelper.img_title=(ViedoImageView) convertView.findViewById(R.id.img_word);			
								vhelper.tv_size=(TextView) convertView.findViewById(R.id.tv_size);		
								vhelper.lerbg=(LinearLayout) convertView
										.findViewById(R.id.ler_bg);				
								vhelper.view_line=convertView.findViewById(R.id.v_line);				
			}else {//课件界面底部 +
				convertView = LayoutInflater.from(context).inflate(R.layout.conclusion_homework_basinfo_item, null);
	            vhelper.text_head = (TextView) convertView.findViewById(R.id.tv_add_yunpan_contetn);
	            vhelper.text_delete=(TextView) convertView.findViewById(R.id.tv_delete);	
				vhelper.img_title=(ViedoImageView) convertView.findViewById(R.id.img_word);				
				vhelper.tv_size=(TextView) convertView.findViewById(R.id.tv_size);			
			}		
			convertView.setTag(vhelper);
		} else {
			vhelper = (ViewHelper) convertView.getTag();
		}
		final Resource resource = re_list.get(position);		
			
		// Text is cleared first because recycled rows keep old text and some branches below set it
		// only conditionally.
		vhelper.text_head.setText("");
		vhelper.tv_size.setText("");
          if(resource != null){
        	  if(resource.getSuffix() != null)
        	  CommonUtils.isEcwOrEcx(vhelper.img_title, resource);
        	  // Without an image path the icon is chosen by suffix; the mode branches may then
        	  // load a thumbnail over it.
        	  if(resource.getImgpath() == null || resource.getImgpath().equals("")){
          		  vhelper.img_title.setImageResource(CommonUtils.fileType(resource.getSuffix()));
        	  }
          }
		if (mode==1){			//显示课件界面库，  		 
			  if(resource != null){
					if(resource.getSuffix() != null)
					CommonUtils.isEcwOrEcx(vhelper.img_title, resource);

					vhelper.tv_sucess.setText(CommonUtils.getConvertstatus(resource));
		        	
					vhelper.text_head.setText(CommonUtils.getResourceName(resource));
					
					if (resource.getImgpath() != null && !resource.getImgpath().equals("")) {
						imageLoader.displayImage(CommonUtils.loadimg(resource.getImgpath()), vhelper.img_title, options);
					}
					// Same integer KB/MB rule: 500000 shows 488KB, 1500000 shows 1MB.
					vhelper.tv_size.setText(resource.getSize() / 1024 < 1024 ? resource.getSize() / 1024 + "KB"
							: resource.getSize() / 1024 / 1024 + "MB");
		         }
 		         
		}else if(mode==2||mode==4){ //从空间添加课件
			// Reset to visible before hiding it on the last row, because a recycled row may have
			// been last before.
			vhelper.view_line.setVisibility(View.VISIBLE);
			if (position==(re_list.size()-1))  
			vhelper.view_line.setVisibility(View.GONE); 
				if(mode==4){
					vhelper.lerbg.setBackgroundResource(R.color.light_green2);	
				}
			    if(resource != null){
			    	CommonUtils.isEcwOrEcx(vhelper.img_title, resource);
			    	 
			    	if(resource.getShowname()!=null)
			    	vhelper.text_head.setText(resource.getShowname());
			    	// Only video resources show their conversion status in the size field; other
			    	// rows keep the blank set above.
			    	if(CommonUtils.ISVideo(resource.getSuffix()))
			    	vhelper.tv_size.setText(CommonUtils.getConvertstatus(resource));
			    	if(resource.getImgpath()!=null)	
			    		imageLoader.displayImage(CommonUtils.loadimg(resource.getImgpath()), vhelper.img_title, options);
				}
		}else{//显示课件界面底部  -》》》+	       
 		         // Unlike the other branches, this one does not check resource for null.
 		         CommonUtils.isEcwOrEcx(vhelper.img_title, resource);
		         vhelper.text_head.setText(CommonUtils.getResourceName(resource));
		         if(CommonUtils.ISVideo(resource.getSuffix()))
			     vhelper.tv_size.setText(CommonUtils.getConvertstatus(resource));	
			     
			     // Removes the position captured at bind time and redraws; each bind attaches a
			     // new listener, so the index matches the current list.
			     vhelper.text_delete.setOnClickListener(new View.OnClickListener() {     
			   		   @Override
			   		  public void onClick(View v) {
			   		    re_list.remove(position);
			   		    notifyDataSetChanged();
			   		   }
			   	  });
 		        if(resource.getImgpath()!=null && !resource.getImgpath().equals(""))
		        imageLoader.displayImage(CommonUtils.loadimg(resource.getImgpath()), vhelper.img_title, options);}
		  // Tapping the icon opens the resource in every mode.
		  vhelper.img_title.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					CommonUtils.openFile(context, resource);
				}
			});
		return convertView;
	}
	public ArrayList<Resource> getResourceList(){
		
		return re_list;
	}	
	class ViewHelper {
		ViedoImageView img_title;//课件录播		
	    TextView text_head, text_delete,tv_size,tv_sucess;	
	    View view_line;//课件录播	  
	    LinearLayout lerbg;//课后作业
	}
	
}
