// Replaces me.yokeyword.indexablerv.IndexableAdapter (indexablerecyclerview, not served by any
// registry): a RecyclerView adapter that sorts the items by the first letter of their index text
// (pinyin4j for Chinese characters, "#" for anything else, last) and puts a title row before each
// letter.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private List<EntityWrapper<T>> rows = new ArrayList<>();
    private OnItemContentClickListener<T> listener;
    /** Set by IndexableLayout.setCompareMode: 0 sorts a letter's items by their full pinyin, else keeps their given order. */
    int compareMode;

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> data);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Sorts and shows the items; the callback gets the item rows (no titles) in their new order. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        final List<EntityWrapper<T>> items = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            String pinyin = pinyin(datas.get(i).getFieldIndexBy());
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            items.add(new EntityWrapper<>(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", datas.get(i), i));
            keys.add(pinyin);
        }
        Collections.sort(items, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                // '#' sorts after the letters
                int byLetter = a.getIndex().replace('#', '[').compareTo(b.getIndex().replace('#', '['));
                if (byLetter != 0 || compareMode != 0) {
                    return byLetter;
                }
                return keys.get(a.getOriginalPosition()).compareTo(keys.get(b.getOriginalPosition()));
            }
        });
        rows = new ArrayList<>();
        for (EntityWrapper<T> item : items) {
            if (rows.isEmpty() || !rows.get(rows.size() - 1).getIndex().equals(item.getIndex())) {
                rows.add(new EntityWrapper<T>(item.getIndex(), null, -1));
            }
            rows.add(item);
        }
        notifyDataSetChanged();
        callback.onFinished(items);
    }

    /** Upper-case letters of the text, each Chinese character spelled in pinyin without tone. */
    private static String pinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            String[] spellings = PinyinHelper.toHanyuPinyinStringArray(c);
            if (spellings != null && spellings.length > 0) {
                sb.append(spellings[0].replaceAll("[^a-zA-Z]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString().toUpperCase();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.listener = listener;
    }

    /** The letters that have items, in list order. */
    List<String> getIndexes() {
        List<String> indexes = new ArrayList<>();
        for (EntityWrapper<T> row : rows) {
            if (row.isTitle()) {
                indexes.add(row.getIndex());
            }
        }
        return indexes;
    }

    /** Position of the title row of the letter, -1 if no item has it. */
    int getTitlePosition(String index) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isTitle() && rows.get(i).getIndex().equals(index)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).isTitle() ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return onCreateTitleViewHolder(parent);
        }
        final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    EntityWrapper<T> row = rows.get(position);
                    listener.onItemClick(v, row.getOriginalPosition(), position, row.getData());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntityWrapper<T> row = rows.get(position);
        if (row.isTitle()) {
            onBindTitleViewHolder(holder, row.getIndex());
        } else {
            onBindContentViewHolder(holder, row.getData());
        }
    }
}
