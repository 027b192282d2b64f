/*
 * Shows teaching chapters as expandable groups, with each chapter's weike items laid out as grid
 * rows beneath it. Each chapter is wrapped in a NewUnitModel, and a weike page request is fired
 * for it at that moment. The items arrive later through updataWeike, matched by chapter id. The
 * child count is the number of grid rows at grid_numColumns per row, and each child row builds a
 * TeachingUnitComponetAdapter over its own slice of that chapter's weike list.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.NewUnitModel;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeChapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.widget.GridLinearLayout;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class TeachingUnitAdapter extends BaseExpandableListAdapter {

  /**
   * One model per chapter, in the order the chapters were given; group positions index straight
   * into this list.
   */
  private ArrayList<NewUnitModel> models;
  private Context context;
  private LayoutInflater inflater;


  public TeachingUnitAdapter(Context mContext, List<WeikeChapter> chapters) {
    this.context = mContext;
    this.inflater = LayoutInflater.from(mContext);
    models = new ArrayList<>();
    setModel(chapters);
  }

  /**
   * Appends rather than replaces, so a rebuild must start from an empty models list. Each appended
   * chapter also triggers a page request keyed by its id, whose result is expected back through
   * updataWeike.
   */
  private void setModel(List<WeikeChapter> chapter) {
    for (WeikeChapter w : chapter) {
      models.add(new NewUnitModel(w));
      ApiClient.getWeikePageList(context, w.getId());
    }
  }

  public void updataChapter(List<WeikeChapter> chapters) {

    // With an equal count, chapter objects are swapped in by position and the weike lists already
    // loaded are kept. Any size change discards every model and requests every chapter's items
    // again.
    if (models.size() == chapters.size()) {
      for (int i = 0; i < chapters.size(); i++) {
        models.get(i).chapter = chapters.get(i);
      }
    }
    else {
      models = new ArrayList<>();
      setModel(chapters);
    }

    this.notifyDataSetChanged();
  }

  public void updataWeike(ArrayList<Weike> list_weike, String chapter_id) {

    if (list_weike != null) {

      for (int i = 0; i < models.size(); i++) {
        // Only the first model whose chapter id matches receives the list. An id with no match
        // changes nothing but still triggers a refresh, while a null list is ignored without a
        // refresh.
        if (models.get(i).chapter.getId().equals(chapter_id)) {
          models.get(i).weikes = list_weike;
          break;
        }
      }

      this.notifyDataSetChanged();
    }

  }

  private int getCount(int group) {
    return models.get(group).weikes.size();
  }

  @Override
  public int getGroupCount() {
    return models.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {

    // A group always reports at least one row, even when it has no items yet.
    int count = 1;

    if (models.get(groupPosition) != null && getCount(groupPosition) != 0) {
      // Rows are ceil((n + 1) / columns); for example, 5 items in 3 columns give ceil(6/3) = 2
      // rows, and 6 items give ceil(7/3) = 3, where the third row slices 6..6 and so gets an empty
      // list.
      count = (int) Math.ceil(((float) getCount(groupPosition) + 1)
                              / context.getResources().getInteger(R.integer.grid_numColumns));
    }

    return count;
  }

  @Override
  public WeikeChapter getGroup(int groupPosition) {
    return models.get(groupPosition).chapter;
  }

  @Override
  public Weike getChild(int groupPosition, int childPosition) {
    return models.get(groupPosition).weikes.get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Ids are plain positions, which matches hasStableIds returning false.
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    GroupViewHoler holer;

    // Holder pattern: views are looked up once per inflated row and reused from the tag on
    // recycled rows.
    if (convertView == null) {
      holer = new GroupViewHoler();
      convertView = inflater.inflate(R.layout.exlv_groupview_item2, null);
      holer.tvName = (TextView) convertView.findViewById(R.id.tv_name);
      holer.ivArraw = (ImageView) convertView.findViewById(R.id.iv_arrow);
      holer.line = convertView.findViewById(R.id.line);
      convertView.setTag(holer);
    }
    else {
      holer = (GroupViewHoler) convertView.getTag();
    }

    WeikeChapter courceChapter1 = models.get(groupPosition).chapter;
    holer.tvName.setText(courceChapter1.getName());

    // The arrow icon and the divider line follow the expansion state; both are set in every branch
    // so a recycled view never keeps the previous group's state.
    if (isExpanded) {
      holer.line.setVisibility(View.VISIBLE);
      holer.ivArraw.setBackgroundResource(R.drawable.icon_up);
    }
    else {
      holer.ivArraw.setBackgroundResource(R.drawable.icon_down);
      holer.line.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    ChildViewHoler holer;

    if (convertView == null) {
      holer = new ChildViewHoler();
      convertView = inflater.inflate(R.layout.exlv_childview_unit, null);
      holer.gllyt = (GridLinearLayout) convertView.findViewById(R.id.gllyt);
      convertView.setTag(holer);
    }
    else {
      holer = (ChildViewHoler) convertView.getTag();
    }

    TeachingUnitComponetAdapter adapter;
    // Row slice: start = columns × childPosition. For example, with 3 columns, row 1 covers
    // indexes 3..6, and the end is clamped below to the list size.
    int start = context.getResources().getInteger(R.integer.grid_numColumns) * childPosition;
    int end = start + context.getResources().getInteger(R.integer.grid_numColumns);

    List<Weike> weikes = models.get(groupPosition).weikes;
    List<Weike> list = new ArrayList<>();

    if (end > weikes.size()) {
      end = weikes.size();
    }

    // The slice is copied into a new list, so the cell adapter works on its own list rather than a
    // view backed by the model's list.
    list.addAll(weikes.subList(start, end));

    // A null chapter makes the cells open TeachingUnitDetailActivity on an image tap.
    adapter = new TeachingUnitComponetAdapter(context, list, null);
    holer.gllyt.setAdapter(adapter);
    return convertView;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Rows themselves are not selectable; taps are handled by the views inside each grid cell.
    return false;
  }

  class GroupViewHoler {

    TextView tvName;
    ImageView ivArraw;
    View line;
  }

  class ChildViewHoler {

    GridLinearLayout gllyt;
  }
}
