/*
 * Shows a ranking of quiz records in a ListView, one row per QuizRecord with a position number,
 * name, truncated accuracy and submit time. getView reuses rows by keeping a ViewHolder as the
 * tag, resets the order badge colour, then recolours it for records ranked 1, 2 or 3. getCount,
 * getItem and getView all read the list given to the constructor by position.
 */
package com.valtazo.online.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.online.entity.QuizRecord;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor's argument, which must not be null
     * because getCount calls size on it.
     */
    private ArrayList<QuizRecord> recordlist = new ArrayList<QuizRecord>();
    private Context mcontext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public RankAdapter(ArrayList<QuizRecord> recordlist, Context context) {
        this.recordlist = recordlist;
        this.mcontext = context;
        imageLoader = ImageLoader.getInstance();

        // Options: a default picture while loading, for an empty URI and on failure, memory and
        // disk caching, RGB_565 decoding and a 388 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
                .showImageForEmptyUri(R.drawable.xuanzekecheng_pic_n)
                .showImageOnFail(R.drawable.xuanzekecheng_pic_n).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388)).build();

    }

    @Override
    public int getCount() {
        return recordlist.size();
    }

    @Override
    public Object getItem(int position) {
        return recordlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder's views are looked up only when a new row is inflated; recycled rows reuse
        // the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.list_item_rank, null);
            holder.tvorder = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_stuname);
            holder.tvpbtime = (TextView) convertView.findViewById(R.id.tv_datatime);
            holder.ighead = (ImageView) convertView.findViewById(R.id.img_studenthead);
            holder.tvratio = (TextView) convertView.findViewById(R.id.tv_ratio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The default colour is set first on every bind so a recycled row that last showed a
        // top-three record loses its highlight.
        holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.light_green22));
        final QuizRecord record = recordlist.get(position);

        // Rank is compared as a String and must not be null; only exactly "1", "2" or "3" get a
        // distinct green, so "01" or "10" keep the default.
        if (record.getRank().equals("1")) {
            holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.green_color8));
        }
        if (record.getRank().equals("2")) {
            holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.green_color9));
        }
        if (record.getRank().equals("3")) {
            holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.green_color10));
        }

        // The int cast truncates, so a ratio of 66.7 shows as "66%正确".
        holder.tvratio.setText((int) record.getRatio() + "%正确");
        holder.tvname.setText(record.getName());

        // A null submit time leaves the field empty so a recycled row does not keep the previous
        // record's time.
        holder.tvpbtime.setText(record.getSubTime()!=null?CommonUtils.Time(record.getSubTime()) + "  提交":"");

        // position + 1 is computed before the string concatenation, so position 0 shows "1"; the
        // number follows the row position while the badge colour follows getRank.
        holder.tvorder.setText(position + 1 + "");

        return convertView;
    }

    class ViewHolder {
        TextView tvorder, tvname, tvratio, tvpbtime;
        ImageView ighead;
    }
}
