/*
 * Renders the editable question list for QuestionActivity. Each row shows a number, the formatted
 * content, a score spinner from 0 to 50 and the content images. The list is the activity's own
 * ArrayList, so scores picked in a spinner are written straight into the Question objects that are
 * later saved. The delete, edit and move buttons cast the context to QuestionActivity and call its
 * matching method with the row position, so the adapter must be created with that activity as
 * context.
 */
package com.valtazo.savecourse.weike.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkOnlyLoadImgAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class TiKuQuestionAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference after construction or setData.
     */
    private ArrayList<Question> questionlist = new ArrayList<>();
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int mTouchItemPosition = -1;




    public TiKuQuestionAdapter(ArrayList<Question> questionlist, Context mContext) {
        this.questionlist = questionlist;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();
        // Image options use memory and disk caching, RGB_565 bitmaps and a fade-in of 2 * 194 ms,
        // with no placeholder images.
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null).showImageOnFail(null)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(2 * 194))
                .build();
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<Question> questionlist) {
        this.questionlist = questionlist;
    }

    /**
     * Row view cache, stored as the row's tag.
     */
    public class ViewHolder {
        TextView tvNo;
        TextView tvTitle;
        Spinner spsecord;
        MyLinearLayoutForListView lerimghead;
        LinearLayout lerdelete;
        LinearLayout leredit;
        LinearLayout lerup;
        LinearLayout lerdown;

        TextWatcher tvWatcher;
        View holderview;


    }


    @Override
    public int getCount() {
        return questionlist.size();
    }

    @Override
    public Object getItem(int position) {
        return questionlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its views cached in the tag only when no recycled view is passed.
        // Otherwise the cached holder is reused, and every field below is rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.holderview = convertView;
            convertView = View.inflate(mContext, R.layout.question_item, null);
            holder.tvNo = ((TextView) convertView.findViewById(R.id.tv_no));
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lerdelete = (LinearLayout) convertView.findViewById(R.id.ler_delete);
            holder.leredit = (LinearLayout) convertView.findViewById(R.id.ler_edit);
            holder.lerup = (LinearLayout) convertView.findViewById(R.id.move_up);
            holder.lerdown = (LinearLayout) convertView.findViewById(R.id.move_down);
            holder.lerimghead = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_titleattach);
            holder.spsecord = (Spinner) convertView.findViewById(R.id.sp_secord);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Question question = questionlist.get(position);

        // Row numbers are 1-based.
        holder.tvNo.setText ("" + (position+1));
        TestPraseUtil.Build(holder.tvTitle, question.getContent(), position, (Activity) mContext);
        // Labels run from "0" to "50", so an item's index equals its score.
        String[] secords = new String[51];
        for (int i = 0; i <= 50 ; i++) {
            secords[i] = "" +i;
        }
        initScoreSpinner(secords,holder.spsecord,position);
        // getContentimgids must not be null here, because size() is called on it. An empty list
        // still sets an empty adapter, so a recycled row loses its old images.
        if (question.getContentimgids().size() > 0) {//题干中添加图片的地址
            HomeWorkOnlyLoadImgAdapter loadImgAdapter = new HomeWorkOnlyLoadImgAdapter(mContext, (ArrayList) question.getContentimgids());
            holder.lerimghead.setAdapter(loadImgAdapter);
        } else {
            holder.lerimghead.setAdapter(new HomeWorkOnlyLoadImgAdapter(mContext, new ArrayList()));
        }

        //删除
        holder.lerdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity questionActivity = (QuestionActivity) mContext;
                questionActivity.removeQuestion(position);
            }
        });

        //编辑
        holder.leredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity questionActivity = (QuestionActivity) mContext;
                questionActivity.editQuestion(position);

            }
        });

        //上移
        holder.lerup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity questionActivity = (QuestionActivity) mContext;
                questionActivity.moveUp(position);

            }
        });
        //下移
        holder.lerdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity questionActivity = (QuestionActivity) mContext;
                questionActivity.moveDown(position);
            }
        });
        return convertView;
    }

    /**
     * Binds the 0..50 spinner to question poitem. A score of 0 selects index 0, 12 selects index
     * 12, and any score above 50 selects 50, so 73 shows "50".
     */
    private void initScoreSpinner(final String[] secord, Spinner secordSp, final int poitem) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, secord);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        secordSp.setAdapter(spinnerAdapter);
        if (questionlist.get(poitem).getScore() == 0) {
            secordSp.setSelection(0);
        } else {
            secordSp.setSelection(questionlist.get(poitem).getScore()>50?50:questionlist.get(poitem).getScore());
        }
        // A selection parses the label back to an int and stores it on the question.
        secordSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                questionlist.get(poitem).setScore(Integer.parseInt(secord[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Detaches tw from et when tw is not null.
     */
    private void removeTextChangedListener(TextWatcher tw, EditText et) {
        if (tw != null) {
            et.removeTextChangedListener(tw);
        }
    }

    /**
     * Reattaches an existing watcher, or builds a new one through addTextChangedListener when tw
     * is null.
     */
    private void updateTextChangedListener(TextWatcher tw, EditText et, ViewHolder holder, int position) {
        if (tw != null) {
            et.addTextChangedListener(tw);
        } else {
            addTextChangedListener(et, holder, position);
        }
    }

    /**
     * Attaches a watcher whose three callbacks do nothing.
     */
    private void addTextChangedListener(EditText et, final ViewHolder finalHolder, final int position) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et.addTextChangedListener(textWatcher);
    }
}
