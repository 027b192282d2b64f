/*
 * Binds visit records to RecyclerView rows through BaseRefreshAdapter, which gets holders from
 * getViewHolder and the item count from getCount. Each row shows the user id, name, class name and
 * visit count. A zero count is drawn in a different colour from a non-zero one. setData swaps only
 * the list reference.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.TuisongVisitDetail;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class PushVisitedAdapter extends BaseRefreshAdapter {
    private ArrayList<TuisongVisitDetail> list;
    private Context mContext;
    private View.OnClickListener tvDetailListener;

    public PushVisitedAdapter(Context mcontext, ArrayList<TuisongVisitDetail> list) {
        this.mContext = mcontext;
        this.list = list;
    }

    public void setData(ArrayList<TuisongVisitDetail> list){
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflates against the parent with attachToRoot false: the row gets the parent's layout
        // params, and RecyclerView attaches it itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_visited, parent,false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public int getCount(){
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The base class binds first. Any holder that is not this adapter's ViewHolder is left to
        // it.
        super.onBindViewHolder(holder, position);
        if(holder instanceof ViewHolder) {
            // The visit count is joined with an empty string so setText gets text. A bare int
            // would be treated as a string resource id.
            TuisongVisitDetail tuisongVisitDetail = list.get(position);
            ((ViewHolder) holder).tvNum.setText(tuisongVisitDetail.getUsrId());
            ((ViewHolder) holder).tvName.setText(tuisongVisitDetail.getName());
            ((ViewHolder) holder).tvClass.setText(tuisongVisitDetail.getClassname());
            ((ViewHolder) holder).tvVisitedCount.setText(tuisongVisitDetail.getVisitnum()+"");
            // For example, visitnum 0 is drawn in black3 and 5 in theme_color. Both cases set a
            // colour because holders are recycled.
            if(tuisongVisitDetail.getVisitnum()==0) {
                ((ViewHolder) holder).tvVisitedCount.setTextColor(mContext.getResources().getColor(R.color.black3));
            }
            else{
                ((ViewHolder) holder).tvVisitedCount.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the four text views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvNum, tvName, tvClass, tvVisitedCount;
        public ViewHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvClass = (TextView) itemView.findViewById(R.id.tv_class);
            tvVisitedCount = (TextView) itemView.findViewById(R.id.tv_visited_count);
        }
    }
}
