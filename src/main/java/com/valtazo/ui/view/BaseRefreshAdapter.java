/*
 * Base RecyclerView adapter that lays out subclass rows between an optional header view and a
 * trailing row. The trailing row is a footer, or an empty-state view when there is no data and the
 * footer is hidden. Subclasses supply the data count through getCount and the row holder through
 * getViewHolder. getItemCount adds one slot for the trailing row and one more when a header is
 * set, and getItemViewType maps positions onto these slots. Row clicks go through the adapter
 * itself, which reads the position stored as the view tag at bind time and forwards it to the
 * registered listener.
 */
package com.valtazo.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

/**
 * 基类适配器
 */
public abstract class BaseRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	/**
	 * 底部
	 */
	private static final int TYPE_FOOTER = 0;  
	/**
	 * 正常
	 */
    private static final int TYPE_DEFAULT = 1; 
    /**
     * 空白
     */
    private static final int TYPE_EMPTY = 2;  
    /**
     * 头部
     */
    private static final int TYPE_HEADER = 4;  
    /**
     * 正常
     */
    private static final int TYPE_NORMAL = 5;  

    /**
     * 底部是否显示
     */
    private boolean mShowFooter = true; 
    
    /**
     * 需要增加空白提示
     */
    private View emptyView;
    
    /**
     * Recomputed on every getItemCount call, so getItemViewType sees the current data size.
     */
    private boolean isEmpty = true;

    /**
     * 获取该位置的item类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
    	
        // The last position is the trailing row. For example, with a header and getCount() of 3,
        // getItemCount is 5: position 0 is the header, 1 to 3 are normal rows, and 4 is the
        // footer, or the empty view when the data is empty and the footer is hidden.
        int type = position + 1 == getItemCount() ? 
        		(isEmpty&&!mShowFooter)?TYPE_EMPTY:TYPE_FOOTER 
        		: (position == 0 && mHeaderView != null) ? TYPE_HEADER : TYPE_DEFAULT;
        return type;
    }
    
    /**
     * 获取总的数据个数
     * @return
     */
    public abstract int getCount();

    
    private View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 增加头部布局
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Position 0 is reported as inserted, so the list shifts existing rows down.
        notifyItemInserted(0);
    }
  
    /**
     * 获取ViewHolder
     * @param parent
     * @return
     */
    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);
    
    public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder holder; 
    	if(viewType == TYPE_DEFAULT){
	    	holder = getViewHolder(parent);
	    	holder.itemView.setOnClickListener(this);
	        
    	} else{
			/* 2.如果有头部底部，需要在此进行装载 */
			if (mHeaderView != null && viewType == TYPE_HEADER) {
				// The header view is wrapped in the footer holder class; its progress and text
				// lookups are only used on the footer path in onBindViewHolder.
				return new FooterViewHolder(mHeaderView);
			}  else if(viewType == TYPE_EMPTY) {
				View empty = emptyView;
				if(null == empty) {
					// Without a supplied empty view, a default layout is inflated and stretched to
					// fill the list.
					empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.nocontent_bg1, null);
				}
				empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return new FooterViewHolder(empty);
			}
	        // Reached for the footer type, and also for the header type when no header view is
	        // set.
	        View layout = LayoutInflater.from(parent.getContext()).
	                inflate(R.layout.footer, null);
	        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	       
	        holder = new FooterViewHolder(layout);
    	     
    	} 
    	
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// Header and empty rows are left as created; only footer and normal rows are updated here.
    	if(getItemViewType(position) != TYPE_HEADER &&getItemViewType(position) != TYPE_EMPTY) {
	        if (holder instanceof FooterViewHolder) {
	        	 
	            // Shows the spinner with loading text while more data is expected; otherwise it
	            // hides the spinner and shows the no-more text.
	            if (mShowFooter) {
	                ((FooterViewHolder) holder).probar.setVisibility(View.VISIBLE);
	                ((FooterViewHolder) holder).tv.setText("正在加载...");
	                
	            } else {
	                ((FooterViewHolder) holder).probar.setVisibility(View.GONE);
	                ((FooterViewHolder) holder).tv.setText("暂无更多");
	            }
	        } else  {
	        	// The adapter position, including the header offset, is stored so onClick can
	        	// report it.
	        	holder.itemView.setTag(position);
	        }
    	}
    }
    
    @Override
    public int getItemCount() {
    	isEmpty = (getCount()==0);
    	int begin = 1;
        // One extra slot holds the trailing footer or empty row, and a second holds the header.
        return   mHeaderView != null ?  getCount() + begin+1: getCount() + begin;
    }
    
    /**
     * 显示底部
     * @param isShow
     */
    public void isShowFooter(boolean isShow) {
    	// Only changes the flag when the new value differs. Nothing is notified, so the footer row
    	// changes on its next bind.
    	if(mShowFooter ^ isShow) {
    		mShowFooter  = isShow;
    	}
    }
    public boolean isShowFooter() {
        return mShowFooter;
    }
    
    @Override
    public void onClick(View v) {
    	if(null != mOnItemClickListener) {
    		// The tag set in onBindViewHolder is the adapter position, so with a header the first
    		// data row arrives as 1.
    		mOnItemClickListener.onItemClick(v, (int)v.getTag());
    	}
    }
    
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view , int position);
	}
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
    	this.mOnItemClickListener = listener;
    }
    
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        View probar;
        TextView tv;
        public FooterViewHolder(View itemView) {
            super(itemView);
            probar = itemView.findViewById(R.id.probar);
            tv = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }

}
