/*
 * Shows the options of one question as a list of check rows and keeps the learner's answer as a
 * string that row taps rewrite. Type 3 questions store the answer as the tapped row index, and
 * every other type stores lowercase letters a, b, c for rows 0, 1, 2. Each bind reads the answer
 * to decide which boxes are ticked. A tap edits the answer, calls the listener, then rebinds every
 * row so the ticks follow the new answer. Taps do nothing until a listener is set.
 */
package com.valtazo.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.List;

public class ChoiceQuestionAdapter extends RecyclerView.Adapter {

    private List<String> list;
    private String answer;
    private Context context;
    private int type;
    private ScoreAdapter.OnItemClick mOnItemClick;

    public ChoiceQuestionAdapter(Context context, List<String> list, String answer, int type) {
        this.list = list;
        this.context = context;
        this.answer = answer == null ? "" : answer;
        this.type = type;
    }

    public ChoiceQuestionAdapter(Context context, Question q, String answer) {
        this.list = new ChoiceUnti(q).getChoices();
        this.context = context;
        // Commas are dropped, so a stored answer like "a,c" becomes "ac", the form the tap code
        // builds and edits.
        this.answer = answer == null ? "" : answer.replaceAll(",", "");
        this.type=q.getType().getValue();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false);
        return new ChoiceQuestionAdapter.ViewHolder(v);
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is kept as the row's tag so the click handler can pass it to the listener.
        // Types 0 and 3 use the sl_checkbox_cir drawable and others use sl_checkbox_rec. Each box
        // is cleared first because recycled rows keep their old tick.
        holder.itemView.setTag(position);
        ((ViewHolder) holder).cb.setBackgroundResource((type==0||type==3)?R.drawable.sl_checkbox_cir:R.drawable.sl_checkbox_rec);
        ((ViewHolder) holder).cb.setChecked(false);
        String letter = "";
        if (type == 3) {
            ((ViewHolder) holder).tv.setText(list.get(position));
            // For type 3 the answer is a row index, so "1" ticks only the second row.
            if (answer.equals(String.valueOf(position))) {
                ((ViewHolder) holder).cb.setChecked(true);
            }
        } else {
            // Row 2 gives 65 + 2, the letter C. The answer "ac" ticks rows 0 and 2 because the
            // answer is upper-cased before the check.
            char letterChar = (char) (65 + position);
            letter = String.valueOf(letterChar);
            if (answer.toUpperCase().contains(letter))
                ((ViewHolder) holder).cb.setChecked(true);
            ((ViewHolder) holder).tv.setText(context.getResources().getString(R.string.weike_question,letter, CommonUtils.getHtml(list.get(position))));
        }
        final String lowerLetter = letter.toLowerCase();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    if (type == 3) {
                        answer = String.valueOf(position);
                    } else {
                        // Type 0, or an empty answer, replaces the answer with this one letter, so
                        // only one row stays ticked.
                        if (TextUtils.isEmpty(answer) || type == 0)
                            answer = lowerLetter;
                        else {
                            // Other types toggle the letter. With "ac", a tap on row 1 gives
                            // "acb", and a later tap on row 0 gives "cb", so letters keep tap
                            // order.
                            int index = answer.indexOf(lowerLetter);
                            if (index < 0)
                                answer = answer.concat(lowerLetter);
                            else {
                                answer = answer.replace(lowerLetter, "");
                            }
                        }
                    }
                    mOnItemClick.onItemClick(v, (int) v.getTag());
                    // Rebinding all rows is what clears the old tick when type 0 or type 3 moves
                    // the choice.
                    ChoiceQuestionAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb;
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.checkbox);
            tv = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public void setOnItemClickListener(ScoreAdapter.OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }
}
