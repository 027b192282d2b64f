/*
 * Lists finished interactions in a ListView, one row per Interaction with its quiz name, start
 * time and accuracy. getView reuses rows through a CountViewHolder kept as the view's tag, then
 * binds text and listeners fresh each time. Rows with status 1 show two buttons that open
 * HighfrequencyerrorActivity with the wrong-answer info and RankActivity with the ranks; tapping
 * the row asks the hosting InteractionActivity to open the question with CODE_CHECK.
 */
package com.valtazo.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtazo.homework.activity.HighfrequencyerrorActivity;
import com.valtazo.online.activity.InteractionActivity;
import com.valtazo.online.activity.RankActivity;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.Quiz;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class InteractionAdapter extends BaseAdapter {
    private Context context;
    private List<Interaction> list;

    public InteractionAdapter(Context context, List<Interaction> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountViewHolder cvh;
        // A null view means there is no row to recycle: one is inflated and its holder stored as
        // the tag so later calls skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_interaction_end, null);
            cvh = new CountViewHolder(view);
            view.setTag(cvh);
        } else {
            cvh = (CountViewHolder) view.getTag();
        }
        final Interaction interaction = list.get(i);
        Quiz quiz = interaction.getQuiz();
        cvh.titleTv.setText(quiz.getName());
        cvh.timeTv.setText(CommonUtils.Time(quiz.getStartTime_server()));
        // The ratio is truncated, not rounded, before formatting into the accuracy string, so 87.9
        // becomes 87; Html.fromHtml then renders any markup in the string resource.
        cvh.accuracyTv.setText(Html.fromHtml(context.getString(R.string.accuracy, (int) interaction.getRatio())));
        // Status 1 shows both buttons with listeners for this row's interaction; any other status
        // hides them with INVISIBLE, which keeps their space and stops clicks, so listeners left
        // from a recycled row cannot fire.
        if (interaction.getStatus() == 1) {
            cvh.tongjiBtn.setVisibility(View.VISIBLE);
            cvh.rankBtn.setVisibility(View.VISIBLE);
            // The raw ArrayList casts need getWrongInfos and getRanks to return ArrayList
            // instances; otherwise a ClassCastException is thrown when the button is tapped.
            cvh.tongjiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, HighfrequencyerrorActivity.class).
                            putExtra("tongji", (ArrayList) interaction.getWrongInfos()));
                }
            });
            cvh.rankBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, RankActivity.class).
                            putExtra("ranks", (ArrayList) interaction.getRanks()));
                }
            });
        } else {
            cvh.tongjiBtn.setVisibility(View.INVISIBLE);
            cvh.rankBtn.setVisibility(View.INVISIBLE);
        }
        // The constructor's context must be an InteractionActivity, since this click casts it to
        // call openQuestion.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InteractionActivity) context).openQuestion(InteractionActivity.CODE_CHECK, interaction);
            }
        });
        return view;
    }

    class CountViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView accuracyTv;
        View tongjiBtn;
        View rankBtn;

        public CountViewHolder(View view) {
            titleTv = (TextView) view.findViewById(R.id.tv_title);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            accuracyTv = (TextView) view.findViewById(R.id.tv_accuracy);
            tongjiBtn = view.findViewById(R.id.btn_tongji);
            rankBtn = view.findViewById(R.id.btn_rank);
        }
    }

    class ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView numTv;
        TextView resultTv;

        public ViewHolder(View view) {
            titleTv = (TextView) view.findViewById(R.id.tv_title);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            numTv = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
