/*
 * Feeds a refreshable RecyclerView with questions of type Dayi, one row per item showing author,
 * reply count, title, publish time and parsed body text. Items are only ever appended through
 * updataList, which then notifies the view. clearList empties the list without notifying, so the
 * rows on screen stay until the next update. getCount reports the list size, getViewHolder
 * inflates a row, and onBindViewHolder fills it from the item at that position.
 */
package com.valtazo.dayianswer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Dayi;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.AskContentUtil;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends BaseRefreshAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Dayi> lists;

    public AnswerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        lists = new ArrayList<>();
        // The list is empty here, so this notify only sets the view to zero rows.
        this.notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces: passing the same page twice shows its rows twice.
     */
    public void updataList(List<Dayi> lists) {
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it change the rows without a notify.
     */
    public List<Dayi> getLists() {
        return lists;
    }

    /**
     * Does not notify; the view keeps its old rows until a later notifyDataSetChanged, such as the
     * one in updataList.
     */
    public void clearList() {
        lists.clear();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(final ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_dayi, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first; only holders of this adapter's own ViewHolder type are
        // filled below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHolder) {
            Dayi model = lists.get(position);
            ((ViewHolder) holder).name.setText(model.getAuthor());
            ((ViewHolder) holder).num.setText("" + model.getHuifu());
            ((ViewHolder) holder).title.setText(model.getName());
            ((ViewHolder) holder).time.setText(model.getPubtime());
            // The raw content is parsed, and only its text part is shown; when that text is empty
            // the body view is set to GONE, so no blank gap is left.
            AskContentUtil util = new AskContentUtil(model.getContent());
            String content = util.getContent();
            if (content.length() > 0) {
                ((ViewHolder) holder).content.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).content.setText(content);
            } else {
                ((ViewHolder) holder).content.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an item's id changes whenever earlier items are added or
        // removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView time;
        TextView num;
        TextView content;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.dayi_img);
            time = (TextView) itemView.findViewById(R.id.dayi_time);
            name = (TextView) itemView.findViewById(R.id.dayi_name);
            title = (TextView) itemView.findViewById(R.id.dayi_title);
            num = (TextView) itemView.findViewById(R.id.dayi_num);
            content = (TextView) itemView.findViewById(R.id.dayi_content);
        }
    }
}
