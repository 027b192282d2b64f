/*
 * Backs the teacher's expandable chapter list. Each group is a chapter, and each child row is one
 * grid row of that chapter's lessons, drawn by an inner TeachingUnitComponetAdapter. Building the
 * models also fires one lesson-list request per chapter, and the replies come back through
 * updataWeike, matched by chapter id. Group rows carry edit and delete buttons that open dialogs
 * with the group position, so the context must be an Activity that handles their results.
 */
package com.valtazo.weike.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.NewUnitModel;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeChapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.AnimatedExpandableListView;
import com.valtazo.ui.widget.GridLinearLayout;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TeachingUnitComponetAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewUnitAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * One NewUnitModel per chapter, in the order received; group positions index straight into
     * this list.
     */
    private ArrayList<NewUnitModel> models;//数据源缓存
    private Context context;
    private LayoutInflater inflater;

    public NewUnitAdapter(Context context, List<WeikeChapter> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        models = new ArrayList<>();
        setModel(list);
    }

    /**
     * Appends to models rather than replacing them, so callers start from an empty list when
     * rebuilding.
     */
    private void setModel(List<WeikeChapter> list){
        for(WeikeChapter chapter:list){
            models.add(new NewUnitModel(chapter));
            //获取教学单位下的微课列表
           ApiClient.getWeikePageList(context,chapter.getId());
        }
    }

    @Override
    public Weike getChild(int groupPosition, int childPosition) {
        return models.get(groupPosition).weikes.get(childPosition);
    }

    public void updataChapter(List<WeikeChapter> lists){
        // When the size is unchanged, the new chapter objects replace the old ones by position and
        // the loaded lesson lists are kept, with no new requests. Any size change rebuilds every
        // model and requests lessons for every chapter again. Example: renaming one of 3 chapters
        // keeps the count at 3 and takes the first branch.
        if(models.size()==lists.size()){
            for(int i=0;i<lists.size();i++){
                models.get(i).chapter = lists.get(i);
            }
        }else{
            models = new ArrayList<>();
            setModel(lists);
        }
        notifyDataSetChanged();
    }

    public void updataWeike(ArrayList<Weike> weike,String chapterId){
        if(weike!=null){
            for(int i=0;i<models.size();i++){
                // Only the first chapter with a matching id is updated. An id that matches no
                // chapter leaves the models unchanged, but the list is still refreshed.
                if(models.get(i).chapter.getId().equals(chapterId)){
                    models.get(i).weikes = weike;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public WeikeChapter getGroup(int groupPosition) {
        return models.get(groupPosition).chapter;
    }

    @Override
    public int getGroupCount() {
        return models.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHoler holer = null;
        if (convertView == null) {
            holer = new GroupViewHoler();
            convertView = inflater.inflate(R.layout.exlv_groupview_item, parent, false);
            holer.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holer.ivArraw = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holer.btnDelete = (ImageView) convertView.findViewById(R.id.manage_card_delete);
            holer.btnEdit = (ImageView) convertView.findViewById(R.id.manage_card_edit);
            holer.line = convertView.findViewById(R.id.line);
            convertView.setTag(holer);
        } else {
            holer = (GroupViewHoler) convertView.getTag();
        }

        // chapter and groupPosition are captured for the click handlers, so each handler acts on
        // the row it was bound for, even after the view is recycled.
        final WeikeChapter chapter = models.get(groupPosition).chapter;
        holer.tvName.setText(chapter.getName());
        if (isExpanded) {
            holer.ivArraw.setBackgroundResource(R.drawable.icon_up);
            holer.line.setVisibility(View.VISIBLE);
        } else {
            holer.ivArraw.setBackgroundResource(R.drawable.icon_down);
            holer.line.setVisibility(View.GONE);
        }

        holer.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rename dialog gets the current name and the group position; its reply
                // reaches the Activity with request code 2.
                Intent intent = new Intent(context , AlertDialog.class);
                intent.putExtra("title","修改名称").putExtra("cancel",true).
                        putExtra("position",groupPosition).putExtra("editTextShow",true).
                        putExtra("edit_text",chapter.getName());
                ((Activity)context).startActivityForResult(intent,2);
            }
        });

        holer.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.creatDeletDialog(context,groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHoler holer = null;
        if (convertView == null) {
            holer = new ChildViewHoler();
            convertView = inflater.inflate(R.layout.exlv_childview_unit, parent, false);
            holer.gllyt = (GridLinearLayout) convertView.findViewById(R.id.gllyt);
            convertView.setTag(holer);
        } else {
            holer = (ChildViewHoler) convertView.getTag();
        }
        // Each child row holds numColumn lessons: row r covers indexes r*numColumn up to
        // (r+1)*numColumn. With 3 columns and 7 lessons, row 2 starts at 6, its end is clipped
        // from 9 to 7, and a null is added as a trailing empty cell.
        int numColumn = context.getResources().getInteger(R.integer.grid_numColumns);
        int start = childPosition*numColumn;
        int end = start+numColumn;
        List<Weike> list = models.get(groupPosition).weikes;
        List<Weike> weikes=new ArrayList<>();
        if(end>list.size()){
            end = list.size();
            //最后一行末尾补一个空项
            weikes.add(null);
        }
        // Inserting at index 0 keeps the null placeholder after the sliced lessons. When start
        // equals the list size, the slice is empty and the row holds only the empty cell.
        weikes.addAll(0,list.subList(start,end));
        TeachingUnitComponetAdapter adapter = new TeachingUnitComponetAdapter(context,weikes,getGroup(groupPosition).getId());
        holer.gllyt.setAdapter(adapter);
        return convertView;
    }

    private int getCount(int groupPosition){
        return models.get(groupPosition).weikes.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A chapter with no lessons still gets one row, which getRealChildView fills with just the
        // empty cell.
        if(models.get(groupPosition)==null||getCount(groupPosition)==0){
            return 1;
        }
        // The +1 reserves a cell for the trailing empty item. Example: 6 lessons in 3 columns
        // gives ceil(7/3) = 3 rows, and the third row holds only the empty cell.
        double count = Math.ceil(((float)(getCount(groupPosition)+1)/(float)(context.getResources().getInteger(R.integer.grid_numColumns))));
        return (int)count;
    }

    /**
     * Holders cache the view lookups, so recycled rows skip findViewById.
     */
    class GroupViewHoler {
        TextView tvName;
        ImageView ivArraw;
        ImageView btnDelete;
        ImageView btnEdit;
        View line;
    }

    class ChildViewHoler {
        GridLinearLayout gllyt;
    }
}
