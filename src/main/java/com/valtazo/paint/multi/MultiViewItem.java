/*
 * Holds the resource ids and view references for four item slots, where position i in every array
 * belongs to the same slot. getInstance creates one shared instance on first use, so view
 * references stored in it are seen by all callers.
 */
package com.valtazo.paint.multi;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

public class MultiViewItem {
	
	/**
	 * Field initialisers run in textual order, so viewNum is already 4 when the view arrays below
	 * are sized; it has to match the length of each id array.
	 */
	public int viewNum=4;
	public int[] layoutId ={R.id.multi_layout_1,R.id.multi_layout_2,R.id.multi_layout_3,R.id.multi_layout_4};
	public int[] frameId={R.id.multi_frame_1,R.id.multi_frame_2,R.id.multi_frame_3,R.id.multi_frame_4};
	public int[] imgNextId={R.id.icon_next_1,R.id.icon_next_2,R.id.icon_next_3,R.id.icon_next_4};
	public int[] imgBackId={R.id.icon_back_1,R.id.icon_back_2,R.id.icon_back_3,R.id.icon_back_4};
	public int[] tvNameId={R.id.multi_name_1,R.id.multi_name_2,R.id.multi_name_3,R.id.multi_name_4};
	public int[] imgBtn={R.id.multi_dianxing_1,R.id.multi_dianxing_2,R.id.multi_dianxing_3,R.id.multi_dianxing_4};
	public int[] pigaiBtn={R.id.multi_pigai_1,R.id.multi_pigai_2,R.id.multi_pigai_3,R.id.multi_pigai_4};
	public int[] socreTv={R.id.multi_socre_1,R.id.multi_socre_2,R.id.multi_socre_3,R.id.multi_socre_4};
	public int[] socreRv={R.id.multi_socre_select_1,R.id.multi_socre_select_2,R.id.multi_socre_select_3,R.id.multi_socre_select_4};
	/**
	 * Elements start as null and follow the same slot order as the id arrays.
	 */
	public LinearLayout[] layouts=new LinearLayout[viewNum];
	public ImageView[] imgNexts=new ImageView[viewNum];
	public ImageView[] imgBacks=new ImageView[viewNum];
	public TextView[] tvNames=new TextView[viewNum];
	public ImageView[] imgBtns=new ImageView[viewNum];
	public ImageView[] pigaiBtns=new ImageView[viewNum];
	public TextView[] socreTvs=new TextView[viewNum];
	public RecyclerView[] socreRvs=new RecyclerView[viewNum];
	private static MultiViewItem instance;
	public static MultiViewItem getInstance(){
	if(instance==null){
		instance=new MultiViewItem();
	}
	return instance;
	}
}
