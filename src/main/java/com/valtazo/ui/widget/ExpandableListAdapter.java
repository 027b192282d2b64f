/*
 * Shows a flat list of Keypoint rows in a RecyclerView as an expandable tree, where a row's level
 * minus one picks its view type and its left indent. Tapping a header's toggle either removes the
 * deeper rows directly below it or inserts its children. The children come from a per-id cache, or
 * are fetched through CourseDaoImpl and then cached. The expanded-id set and the cache are shared
 * by the click handlers and plus(). Tapping any row's title returns that Keypoint to the calling
 * activity and finishes it.
 */
package com.valtazo.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Keypoint;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.CourseDaoImpl;
import com.talvatia.online.classroom.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 可展开列表的Adapter
 */

public class ExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types equal Keypoint level minus one, so level 1 is HEADER, level 2 is HEADER_SUB and
     * level 3 is CHILD.
     */
    public static final int HEADER = 0;
    public static final int HEADER_SUB = 1;
    public static final int CHILD = 2;

    private List<Keypoint> data;
    private Activity activity;
    /**
     * Ids of header rows whose children are currently inserted into data; this decides the toggle
     * icon and whether a tap collapses or expands.
     */
    private Set<String> isExpanded;
    /**
     * Children already loaded for each header id, so expanding again reuses them without another
     * request.
     */
    private Map<String,List<Keypoint>> map;
    private String gradeid;
    private String subjectid;

    public ExpandableListAdapter(Activity activity, List<Keypoint> data,String gradeid,String subjectid) {
        this.activity = activity;
        this.data = data;
        this.gradeid = gradeid;
        this.subjectid = subjectid;
        isExpanded = new HashSet<>();
        map = new HashMap<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here we inflate the corresponding layout of the viewType we want and we set the size of layout.
        RecyclerView.ViewHolder viewHolder = null;
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float dp = context.getResources().getDisplayMetrics().density;
        final int subItemPaddingLeft = (int) (25 * dp);
        final int subItemPaddingTopAndBottom = (int) (5 * dp);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin grows with depth. At a density of 2 each step is 50 px, so HEADER gets
        // 0, HEADER_SUB 50 and CHILD 100 px, with 10 px top and bottom.
        lp.setMargins(viewType * subItemPaddingLeft, subItemPaddingTopAndBottom, 0, subItemPaddingTopAndBottom);
        View view;
        switch (viewType) {
            case HEADER:
                view = inflater.inflate(R.layout.expandable_header, parent, false);
                view.setLayoutParams(lp);
                viewHolder = new ListHeaderViewHolder(view);
                break;
            case HEADER_SUB:
                view = inflater.inflate(R.layout.expandable_header, parent, false);
                view.setLayoutParams(lp);
                viewHolder = new ListHeaderViewHolder(view);
                break;
            case CHILD:
                view = inflater.inflate(R.layout.expandable_child, parent, false);
                view.setLayoutParams(lp);
                viewHolder = new ListBaseViewHolder(view);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Keypoint item = data.get(position);
        final int type = getItemViewType(position);

        final String id = item.getId();
        switch (type) {
            case HEADER:
            case HEADER_SUB:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                itemController.header_title.setText(item.getName());
                // The holder keeps the bound item so the click handler looks up the row's current
                // position at tap time, not the position it was bound at.
                itemController.refferalItem = item;

                if (isExpanded.contains(id))
                    itemController.btn_expand_toggle.setImageResource(R.drawable.circle_minus);
                else
                    itemController.btn_expand_toggle.setImageResource(R.drawable.circle_plus);

                itemController.btn_expand_toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = data.indexOf(itemController.refferalItem);
                        if (isExpanded.contains(id)) {
                            int count = 0;
                            // Removes each following row that is deeper than the tapped one and
                            // stops at the first row at the same or a shallower level. For a
                            // level-1 header at 0 followed by levels 2, 3, 2, 1, three rows are
                            // removed.
                            while (data.size() > pos + 1 && data.get(pos + 1).getLevel() > data.get(pos).getLevel()) {
                                // Nested sub-headers are dropped from the expanded set too, so
                                // they show as collapsed when they appear again.
                                if (getItemViewType(pos + 1) == HEADER_SUB)
                                    isExpanded.remove(data.get(pos + 1).getId());
                                data.remove(pos + 1);
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.circle_plus);
                            isExpanded.remove(id);
                        } else {
                            // plus() finds the toggle again by this tag inside the row's view and
                            // inserts nothing if it is not found.
                            itemController.btn_expand_toggle.setTag(id);
                            if (map.get(id) != null) {
                                List<Keypoint> lists = map.get(id);
                                plus(lists,pos,itemController.itemView,id);
                            }else {
                                CourseDaoImpl courseDao = new CourseDaoImpl();
                                // The request carries the grade, subject, row id and view type.
                                // fail() does nothing, so the row stays collapsed.
                                courseDao.getKeypointList(gradeid, subjectid, id, type, new Callback() {
                                    @Override
                                    public void success(Object data) {
                                        List<Keypoint> lists = (List<Keypoint>) data;
                                        // Rows may have moved, or an earlier response may already
                                        // have expanded this row, while the request was pending.
                                        int current = ExpandableListAdapter.this.data.indexOf(item);
                                        if (current < 0 || isExpanded.contains(id))
                                            return;
                                        plus(lists,current,itemController.itemView,id);
                                    }

                                    @Override
                                    public void fail() {

                                    }
                                });
                            }
                        }
                    }
                });
                break;

            case CHILD:
                final ListBaseViewHolder itemController2 = (ListBaseViewHolder) holder;
                itemController2.header_title.setText(data.get(position).getName());
                break;
            default:
                break;
        }

        ((ListBaseViewHolder) holder).header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row type gets this listener because both holder classes extend
                // ListBaseViewHolder. The Keypoint is returned under the extra "key".
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("key", item));
                activity.finish();
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // A level of 1 maps to HEADER (0) and a level of 3 to CHILD (2).
        return data.get(position).getLevel() - 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inserts the children right after pos in their given order, then switches the icon, marks the
     * id expanded and caches the list. With pos 4 and three children, rows 5 to 7 are filled,
     * index ends at 8, and the notified count is 8-4-1=3.
     */
    private void plus(List<Keypoint> lists,int pos,View view,String id){
        ImageView btn_expand_toggle = (ImageView) view.findViewWithTag(id);
        if(btn_expand_toggle != null){
            int index = pos + 1;
            for (Keypoint keypointLevel : lists) {
                data.add(index, keypointLevel);
                index++;
            }
            notifyItemRangeInserted(pos + 1, index - pos - 1);
            btn_expand_toggle.setImageResource(R.drawable.circle_minus);
            isExpanded.add(id);
            map.put(id,lists);
        }
    }


    /**
     * Holder for CHILD rows and the base of the header holder; refferalItem is set only for
     * headers.
     */
    private static class ListBaseViewHolder extends RecyclerView.ViewHolder {
        public TextView header_title;
        public Keypoint refferalItem;

        public ListBaseViewHolder(View itemView) {
            super(itemView);
            header_title = (TextView) itemView.findViewById(R.id.header_title);
        }
    }

    private static class ListHeaderViewHolder extends ListBaseViewHolder {
        public ImageView btn_expand_toggle;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
        }
    }
}
