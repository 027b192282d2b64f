/*
 * Renders a list of QuestionRecord entries for true/false questions as ListView rows, reusing each
 * row's views through a ViewHolder kept as the view's tag. The constructor copies isDo from
 * DoHomeworkActivity once. Only while that flag is true do the two choice rows write "0" (correct)
 * or "1" (error) into the QuestionRecord held in the list, so the caller reads answers from its
 * own list objects. When hwstatus is 4 the rows show the grading and correct-answer area, and the
 * static Constants.hw_status decides the right/wrong marker. Every getView call rebuilds images,
 * the attachment, video resources and step resources and sets fresh listeners. The header row
 * expands or collapses the detail section.
 */
package com.talvatia.online.classroom.adapter.stuhw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class JudgeTitleAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and image views, to build the resource sub-adapters and to open the
     * image browser.
     */
    private Activity mContext;
    /**
     * Its QuestionRecord objects are changed in place by the choice listeners, so answers persist
     * across scrolling and are visible to whoever owns the list.
     */
    private List<QuestionRecord> judgeTitleList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Fixed for the adapter's lifetime: 4 shows the grading area and the correct answer on every
     * row; any other value hides the grading text and score marker area.
     */
    private int hwstatus;
    /**
     * A primitive copy taken in the constructor, so later changes to the activity's isDo do not
     * reach this adapter.
     */
    private boolean isDo = false;
    private boolean reuse = false;

    public JudgeTitleAdapter(Activity context, List<QuestionRecord> judgeTitleList, int hwstatus) {
        this.mContext = context;
        this.hwstatus = hwstatus;
        this.judgeTitleList = judgeTitleList;
        // Only a DoHomeworkActivity can enable answering; any other activity leaves isDo false,
        // and the rows are then read-only.
        if (context instanceof DoHomeworkActivity) {
            isDo = ((DoHomeworkActivity) context).isDo;
        }
        imageLoader = ImageLoader.getInstance();
        // No placeholder images; cached in memory and on disk, decoded as RGB_565, with a 388 ms
        // fade-in.
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null).showImageOnFail(null)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388))
                .build(); // 创建配置过的DisplayImageOption对象
    }

    @Override
    public int getCount() {
        return judgeTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return judgeTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        reuse = convertView == null ? false : true;
        final QuestionRecord questionRecord = judgeTitleList.get(position);
        final Question question = questionRecord.getQuestion();
        final ViewHolder holder;
        // Lookups happen only when a row is first inflated; a recycled row gets its holder back
        // from the tag and keeps ler_single_practice hidden.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_item_judge_title,
                    null);
            holder.tvjiangping = (TextView) convertView.findViewById(R.id.tv_jiangping);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tvgetsecore = (TextView) convertView.findViewById(R.id.secord);
            holder.tvpingfen = (TextView) convertView.findViewById(R.id.text_pingfen);
            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            holder.tvanswer = (TextView) convertView.findViewById(R.id.tv_rightanswer);
            // 多图单图
            holder.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
            // 正误
            holder.rbCorrect = (RadioButton) convertView.findViewById(R.id.rb_correct);
            holder.rbError = (RadioButton) convertView.findViewById(R.id.rb_error);
            holder.tvCorrect = (TextView) convertView.findViewById(R.id.tv_correct);
            holder.tvError = (TextView) convertView.findViewById(R.id.tv_error);
            holder.llCorrect = (LinearLayout) convertView.findViewById(R.id.ll_correct);
            holder.llError = (LinearLayout) convertView.findViewById(R.id.ll_error);
            holder.resecord = (RelativeLayout) convertView.findViewById(R.id.myre_cor);
            holder.img_secord = (ImageView) convertView.findViewById(R.id.img_secord);
            holder.lerfinished = (LinearLayout) convertView.findViewById(R.id.ler_finished);
            holder.lertitle = (MyLinearLayoutForListView) convertView.findViewById(R.id.title_video);
            holder.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.liner_attach);
            holder.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            holder.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.tvjiexi = (TextView) convertView.findViewById(R.id.tv_jiexi);
            holder.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
            holder.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            holder.leranswer = (LinearLayout) convertView.findViewById(R.id.ler_answer);
            View titleview = convertView.findViewById(R.id.ler_single_practice);
            titleview.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Because hwstatus is the same for every row, the else branch only has to hide what this
        // branch shows. The record's answer must be an integer string: 0 shows 正确 and any other
        // integer shows 错误.
        if (hwstatus == 4) {

            holder.lerfinished.setVisibility(View.VISIBLE);
            holder.leranswer.setVisibility(View.VISIBLE);
            holder.tvpingfen.setVisibility(View.VISIBLE);
            holder.resecord.setVisibility(View.VISIBLE);
            holder.tvScore.setVisibility(View.VISIBLE);
            holder.tvanswer.setText(Integer.parseInt(question.getAnswer()) == 0 ? "正确" : "错误");
        } else {
            holder.tvpingfen.setVisibility(View.GONE);
            holder.resecord.setVisibility(View.GONE);
        }

        holder.tvgetsecore.setText(judgeTitleList.get(position).getScore() + "");
        // The record's tihao is shown followed by "、" as the question number.
        holder.tvNo.setText(questionRecord.tihao + "、");
        // Reset to hidden on every bind so a recycled row does not keep a marker it should not
        // have.
        holder.img_secord.setVisibility(View.GONE);
        holder.tvScore.setText("" + question.getScore());
        TestPraseUtil.Build(holder.tvTitle,question.getContent(),position,mContext);
        TestPraseUtil.Build(holder.tvjiexi,question.getStepjiexi(),position,mContext);
        final List<Resource> imageList = question.getContentimgids();
        // Reads the global Constants.hw_status rather than this adapter's hwstatus; a score above
        // 0 shows triangle_right, while 0 or a negative score shows triangle_error.
        if (Constants.hw_status == 4) {
            holder.img_secord.setVisibility(View.VISIBLE);
            if (judgeTitleList.get(position).getScore() > 0) {
                holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
            } else
                holder.img_secord.setBackgroundResource(R.drawable.triangle_error);
        }


        // 移除图片
        holder.llImg.removeAllViews();
        // Both image containers are emptied first; otherwise a recycled row would keep image views
        // added for an earlier position.
        holder.llSingleImg.removeAllViews();
        // A null or empty content-image list hides the image area entirely.
        if (imageList == null) {
            holder.llImg.setVisibility(View.GONE);
        } else {
            if (imageList.size() == 0) {
                holder.llImg.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < imageList.size(); i++) {
                    holder.llImg.setVisibility(View.VISIBLE);
                    // The loop index is copied into a final local so each image's click listener
                    // opens the browser at that image.
                    final int item = i;
                    final View view = View.inflate(mContext, R.layout.homework_imgview, null);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                    // Only onLoadingComplete acts: it hands the loaded bitmap and the target view
                    // to CommonUtils.setTextAndImg; start, fail and cancel are ignored.
                    imageLoader.displayImage(CommonUtils.loadimg(imageList.get(i).getPath()), imageView, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            CommonUtils.setTextAndImg(mContext, imageView, bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    // The multi-image container is used whenever there are images, so the
                    // single-image container stays hidden.
                    holder.llSingleImg.setVisibility(View.GONE);
                    holder.llImg.setVisibility(View.VISIBLE);
                    holder.llImg.addView(view);
                    // 点击图片进行放大预览
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full URL list is rebuilt at each click and opened at this
                            // image's index; with three images, tapping the second one opens the
                            // browser at index 1.
                            ArrayList<String> imglis = new ArrayList<>();
                            for (Resource resource : imageList) {
                                imglis.add(CommonUtils.loadimg(resource.getPath()));
                            }
                            CommonUtils.imageBrower(mContext, item, imglis);
                        }
                    });
                }
            }
        }

        // 正误选择进行回显
        if (!TextUtils.isEmpty(questionRecord.getAnswer())) {
            String answer = questionRecord.getAnswer();
            if ("0".equals(answer)) {
                holder.rbError.setChecked(false);
                holder.rbCorrect.setChecked(true);
            } else if ("1".equals(answer)) {
                holder.rbCorrect.setChecked(false);
                holder.rbError.setChecked(true);
            }else {
                holder.rbCorrect.setChecked(false);
                holder.rbError.setChecked(false);
            }
        } else {
            holder.rbCorrect.setChecked(false);
            holder.rbError.setChecked(false);
        }
        // 选择正误，切换正误图片
        holder.llCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDo) {
                    // Both buttons are cleared before the chosen one is checked, so only one stays
                    // checked; the answer code is stored in the record so rebinding shows it
                    // again.
                    updateState(holder.rbCorrect, holder.rbError);
                    holder.rbCorrect.setChecked(true);
                    questionRecord.setAnswer("0");

                }
            }
        });
        holder.llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDo) {
                    updateState(holder.rbCorrect, holder.rbError);
                    holder.rbError.setChecked(true);
                    questionRecord.setAnswer("1");
                }
            }
        });
        // The single attach resource is wrapped in a one-element list, because
        // HomeWorkResourceAdapter takes a list.
        if (ListUtil.isNotEmpty(question.getAttach()) == true) {
            holder.lerattach.setVisibility(View.VISIBLE);
            ArrayList<Resource> ttachlist = new ArrayList<>();
            ttachlist.add(question.getAttach());
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mContext, ttachlist);
            holder.lerattach.setAdapter(attachadapter);
        } else {
            holder.lerattach.setVisibility(View.GONE);
        }
        //视频资料
        if (question.getAttachlist() != null) {
            holder.lertitle.setVisibility(View.VISIBLE);
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mContext, (ArrayList) question.getAttachlist());
            holder.lertitle.setAdapter(titleadapter);
        } else {
            holder.lertitle.setVisibility(View.GONE);
        }
        //试题解析
        if (question.getStep() != null) {
            holder.lerstep.setVisibility(View.VISIBLE);
            ArrayList<Resource> reslist = new ArrayList<>();
            reslist.add(question.getStep());
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mContext, reslist);
            holder.lerstep.setAdapter(titleadapter);
        } else {
            holder.lerstep.setVisibility(View.GONE);
        }

        // The tvjiangping label is hidden when CommonUtils.hasQuestionStep reports a step for this
        // question and is shown otherwise.
        if (CommonUtils.hasQuestionStep(question)) {
            holder.tvjiangping.setVisibility(View.GONE);
        }else
            holder.tvjiangping.setVisibility(View.VISIBLE);

        // The header toggles the detail section and swaps the arrow drawable, using the section's
        // current visibility as the only state.
        holder.revideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.lerall.getVisibility() == View.GONE) {

                    holder.lerall.setVisibility(View.VISIBLE);
                    holder.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);

                } else {
                    holder.igchoose.setBackgroundResource(R.drawable.homework_xiala);
                    holder.lerall.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    /**
     * Clears both choices; the click listeners then check exactly one of them.
     */
    private void updateState(RadioButton rbCorrect, RadioButton rbError) {
        rbCorrect.setChecked(false);
        rbError.setChecked(false);
    }

    // 判断题viewholder
    class ViewHolder {
        ImageView igchoose;
        ImageView img_secord;
        TextView tvNo;
        TextView tvTitle;
        TextView tvgetsecore;
        RadioButton rbCorrect;
        RadioButton rbError;
        TextView tvCorrect;
        TextView tvError;
        TextView tvpingfen;
        TextView tvanswer;
        TextView tvScore;
        TextView tvjiexi;
        TextView tvjiangping;
        LinearLayout llCorrect;
        LinearLayout llError;
        LinearLayout llImg;
        LinearLayout llSingleImg;
        LinearLayout leranswer;
        /**
         * Holds the score marker area; it is shown only when hwstatus is 4.
         */
        RelativeLayout resecord;
        MyLinearLayoutForListView lertitle;
        MyLinearLayoutForListView lerattach;
        MyLinearLayoutForListView lerstep;
        /**
         * The expandable detail section that the revideo header shows and hides.
         */
        LinearLayout lerall;
        LinearLayout lerfinished;
        RelativeLayout revideo;
    }
}
