/*
 * Binds a list of single-choice homework questions, one QuestionRecord per row, into list rows
 * that show the number, score, rendered stem and explanation, stem images, answer options,
 * attachment and step resources. getView inflates a row or reuses one through its ViewHolder,
 * unchecks every option radio, then checks the one that matches the record's stored answer letter.
 * A tap on an option writes a letter from a to i back into the same QuestionRecord object held in
 * the caller's list, but only if the owning DoHomeworkActivity's isDo flag was true when the
 * adapter was built. The status given to the constructor and the global Constants.hw_status are
 * each compared with 4 to decide whether the answer key, earned score and right or wrong marker
 * appear. addChooseNum shows as many vertical option rows as the question's choice count.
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

/**
 * 单选题
 */
public class SingleChoiceTitleAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, so answers set by option taps change the caller's
     * QuestionRecord objects directly.
     */
    private List<QuestionRecord> titleList;
    private Activity mContext;

    /**
     * Homework status; 4 selects the finished layout in getView, where the answer key, grading
     * text, score and result section are shown.
     */
    private int hwstatus;
    /**
     * The same object as mContext, cast once so its isDo flag can be read.
     */
    private DoHomeworkActivity mHomeworkActivity;
    /**
     * Copied once in the constructor; later changes to the activity's isDo field do not reach this
     * adapter, so whether taps record answers is fixed for the adapter's lifetime.
     */
    private boolean isDo = false;
    private boolean reuse = false;
    /**
     * The shared ImageLoader singleton and the display options used for every stem image in every
     * row.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * The context must be a DoHomeworkActivity, because the cast below throws ClassCastException
     * otherwise.
     */
    public SingleChoiceTitleAdapter(Activity context,
                                    List<QuestionRecord> mlist, int status) {
        mContext = context;
        titleList = mlist;
        hwstatus = status;
        this.mHomeworkActivity = (DoHomeworkActivity) context;
        this.isDo = mHomeworkActivity.isDo;
        imageLoader = ImageLoader.getInstance();
        // Null placeholders mean nothing is drawn while loading, for an empty URI, or on failure.
        // Bitmaps are cached in memory and on disk, decoded as RGB_565 to halve memory per pixel,
        // and faded in over 388 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // resource or drawable
                .showImageForEmptyUri(null) // resource or drawable
                .showImageOnFail(null) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388)).build();

    }

    @Override
    public int getCount() {
        // One row per QuestionRecord; a null list throws NullPointerException here.
        return titleList.size();
    }

    @Override
    public Object getItem(int position) {
        return titleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Records whether a recycled row was passed in.
        reuse = null != convertView;
        final ViewHolder holder;
        // Captured as final so that every click listener set below writes to this position's
        // record, even after the row view is recycled for another position.
        final QuestionRecord questionRecord = titleList.get(position);
        final Question question = questionRecord.getQuestion();
        // Only a fresh inflate looks up child views; reused rows get them from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.lv_item_single_choice_title, null);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tvA = (TextView) convertView.findViewById(R.id.tv_a);
            holder.tvB = (TextView) convertView.findViewById(R.id.tv_b);
            holder.tvC = (TextView) convertView.findViewById(R.id.tv_c);
            holder.tvD = (TextView) convertView.findViewById(R.id.tv_d);
            holder.tvE = (TextView) convertView.findViewById(R.id.tv_e);
            holder.tvF = (TextView) convertView.findViewById(R.id.tv_f);
            holder.tvG = (TextView) convertView.findViewById(R.id.tv_g);
            holder.tvH = (TextView) convertView.findViewById(R.id.tv_h);
            holder.tvI = (TextView) convertView.findViewById(R.id.tv_i);
            holder.tvgetsecore = (TextView) convertView
                    .findViewById(R.id.secord);
            holder.tv_jiangping = (TextView) convertView
                    .findViewById(R.id.tv_jiangping);
            holder.tvjiexi = (TextView) convertView
                    .findViewById(R.id.tv_jiexi);

            holder.tvpingfen = (TextView) convertView.findViewById(R.id.text_pingfen);
            holder.tvanswer = (TextView) convertView
                    .findViewById(R.id.tv_rightanswer);

            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            holder.leranswer = (LinearLayout) convertView.findViewById(R.id.ler_answer);
            holder.llSingleImg = (LinearLayout) convertView
                    .findViewById(R.id.ll_single_img);

            holder.rbHA = (RadioButton) convertView.findViewById(R.id.rb_a);
            holder.rbHB = (RadioButton) convertView.findViewById(R.id.rb_b);
            holder.rbHC = (RadioButton) convertView.findViewById(R.id.rb_c);
            holder.rbHD = (RadioButton) convertView.findViewById(R.id.rb_d);
            holder.llHA = (LinearLayout) convertView.findViewById(R.id.ll_h_a);
            holder.llHB = (LinearLayout) convertView.findViewById(R.id.ll_h_b);
            holder.llHC = (LinearLayout) convertView.findViewById(R.id.ll_h_c);
            holder.llHD = (LinearLayout) convertView.findViewById(R.id.ll_h_d);

            holder.rbVA = (RadioButton) convertView.findViewById(R.id.rb_v_a);
            holder.rbVB = (RadioButton) convertView.findViewById(R.id.rb_v_b);
            holder.rbVC = (RadioButton) convertView.findViewById(R.id.rb_v_c);
            holder.rbVD = (RadioButton) convertView.findViewById(R.id.rb_v_d);
            holder.rbVE = (RadioButton) convertView.findViewById(R.id.rb_v_e);
            holder.rbVF = (RadioButton) convertView.findViewById(R.id.rb_v_f);
            holder.rbVG = (RadioButton) convertView.findViewById(R.id.rb_v_g);
            holder.rbVH = (RadioButton) convertView.findViewById(R.id.rb_v_h);
            holder.rbVI = (RadioButton) convertView.findViewById(R.id.rb_v_i);

            holder.llVA = (LinearLayout) convertView.findViewById(R.id.ll_v_a);
            holder.llVB = (LinearLayout) convertView.findViewById(R.id.ll_v_b);
            holder.llVC = (LinearLayout) convertView.findViewById(R.id.ll_v_c);
            holder.llVD = (LinearLayout) convertView.findViewById(R.id.ll_v_d);
            holder.llVE = (LinearLayout) convertView.findViewById(R.id.ll_v_e);
            holder.llVF = (LinearLayout) convertView.findViewById(R.id.ll_v_f);
            holder.llVG = (LinearLayout) convertView.findViewById(R.id.ll_v_g);
            holder.llVH = (LinearLayout) convertView.findViewById(R.id.ll_v_h);
            holder.llVI = (LinearLayout) convertView.findViewById(R.id.ll_v_i);
            holder.ler_right = (LinearLayout) convertView.findViewById(R.id.ler_right);
            // The practice section of the shared row layout is hidden in every row this adapter
            // creates.
            convertView.findViewById(R.id.ler_single_practice).setVisibility(View.GONE);

            // On phones the right-hand block gets new wrap_content params with a 15 px top margin,
            // replacing whatever params the layout file gave it.
            if (!CommonUtils.isTabletDevice(mContext)) {

                //非平板设备调整边距
                LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                imgLayout.setMargins(0, 15, 0, 0);
                holder.ler_right.setLayoutParams(imgLayout);
            }
            holder.img_secord = (ImageView) convertView.findViewById(R.id.img_secord);
            holder.llHorizontal = (LinearLayout) convertView.findViewById(R.id.ll_horizontal);
            holder.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            holder.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.liner_attach);
            holder.llVertical = (LinearLayout) convertView
                    .findViewById(R.id.ll_vertical);
            holder.resecord = (RelativeLayout) convertView.findViewById(R.id.myre_cor);
            holder.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            holder.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
            holder.lerfinished = (LinearLayout) convertView.findViewById(R.id.ler_finished);
            // Storing the holder in the tag lets the else branch skip every findViewById call on
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Status 4 reveals the finished section, grading text, result block, score and the correct
        // answer text; other statuses hide three of these.
        if (hwstatus == 4) {
            holder.lerfinished.setVisibility(View.VISIBLE);
            holder.leranswer.setVisibility(View.VISIBLE);
            holder.tvpingfen.setVisibility(View.VISIBLE);
            holder.resecord.setVisibility(View.VISIBLE);
            holder.tvScore.setVisibility(View.VISIBLE);
            holder.tvanswer.setText(titleList.get(position).getQuestion().getAnswer());

        } else {
            holder.lerfinished.setVisibility(View.GONE);
            holder.tvpingfen.setVisibility(View.GONE);
            holder.resecord.setVisibility(View.GONE);
        }
        // Shows the record's tihao followed by an ideographic comma, for example 3 gives "3、".
        holder.tvNo.setText(titleList.get(position).tihao + "、");
        // Every radio is cleared first, so a recycled row never keeps the check mark of the
        // question it showed before.
        holder.rbHA.setChecked(false);
        holder.rbHB.setChecked(false);
        holder.rbHC.setChecked(false);
        holder.rbHD.setChecked(false);

        holder.rbVA.setChecked(false);
        holder.rbVB.setChecked(false);
        holder.rbVC.setChecked(false);
        holder.rbVD.setChecked(false);
        holder.rbVE.setChecked(false);
        holder.rbVF.setChecked(false);
        holder.rbVG.setChecked(false);
        holder.rbVH.setChecked(false);
        holder.rbVI.setChecked(false);
        // The right or wrong marker starts hidden and is only shown again below when
        // Constants.hw_status is 4.
        holder.img_secord.setVisibility(View.GONE);
        // Concatenating with an empty string turns the numeric score into text, for example 5
        // gives "5".
        holder.tvScore.setText(question.getScore() + "");

        // The stem and the explanation are each rendered by TestPraseUtil into their text views,
        // using the row position and the activity.
        TestPraseUtil.Build(holder.tvTitle, question.getContent(), position, mContext);
        TestPraseUtil.Build(holder.tvjiexi, question.getStepjiexi(), position, mContext);
        final List<Resource> imageList = question.getContentimgids();
        // Both image containers are emptied first, because recycled rows would otherwise keep
        // piling up the previous question's image views.
        holder.llImg.removeAllViews();
        holder.llSingleImg.removeAllViews();
        if (ListUtil.isNotEmpty(imageList)) {
            if (imageList == null) {
                holder.llImg.setVisibility(View.GONE);
            } else if (imageList.size() == 0) {
                holder.llImg.setVisibility(View.GONE);
            } else {
                holder.llImg.setVisibility(View.VISIBLE);
                for (int j = 0; j < imageList.size(); j++) {
                    // A final copy of the loop index, so each image's click handler opens the
                    // browser at its own image.
                    final int item = j;

                    // Each stem image gets its own inflated view, which is added to llImg in list
                    // order.
                    View contentImgView = View.inflate(mContext, R.layout.homework_imgview, null);
                    final ImageView iv_teacher_img = (ImageView) contentImgView.findViewById(R.id.iv_img);
                    // The resource path goes through CommonUtils.loadimg to build the address the
                    // loader fetches; only completion does anything, the other callbacks are
                    // empty.
                    imageLoader.displayImage(CommonUtils.loadimg(imageList.get(j).getPath()), iv_teacher_img, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {
                            // When loading finishes, the decoded bitmap is passed to
                            // CommonUtils.setTextAndImg together with the image view.
                            CommonUtils.setTextAndImg(mContext, iv_teacher_img, arg2);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });

                    // Images always go into the multi-image container; the single-image container
                    // stays hidden.
                    holder.llSingleImg.setVisibility(View.GONE);
                    holder.llImg.setVisibility(View.VISIBLE);
                    holder.llImg.addView(contentImgView);
                    // A tap rebuilds the full address list on every click. For example, with three
                    // stem images, tapping the second passes index 1 and all three addresses to
                    // CommonUtils.imageBrower.
                    iv_teacher_img.setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            ArrayList<String> imglis = new ArrayList<String>();
                            for (Resource resource : imageList) {
                                imglis.add(CommonUtils.loadimg(resource.getPath()));
                            }
                            CommonUtils.imageBrower(mContext, item, imglis);
                        }
                    });

                }
            }
        }
        // A stored answer letter restores the check mark; an empty or null answer leaves every
        // radio unchecked.
        if (!TextUtils.isEmpty(questionRecord.getAnswer())) {
            String myanswer = questionRecord.getAnswer();
            // The record's score is shown only when an answer exists. A row with no answer has
            // its score text cleared.
            holder.tvgetsecore.setText(titleList.get(position).getScore() + "");
            // Letters a to d check both the four-option horizontal set and the nine-option
            // vertical set, so the mark is right whichever layout is visible.
            if ("a".equals(myanswer)) {
                holder.rbHA.setChecked(true);
                holder.rbVA.setChecked(true);
            } else if ("b".equals(myanswer)) {
                holder.rbHB.setChecked(true);
                holder.rbVB.setChecked(true);
            } else if ("c".equals(myanswer)) {
                holder.rbHC.setChecked(true);
                holder.rbVC.setChecked(true);
            } else if ("d".equals(myanswer)) {
                holder.rbHD.setChecked(true);
                holder.rbVD.setChecked(true);
            } else if ("e".equals(myanswer)) {
                // Letters e to i exist only in the vertical set, which has nine rows against the
                // horizontal set's four.
                holder.rbVE.setChecked(true);
            } else if ("f".equals(myanswer)) {
                holder.rbVF.setChecked(true);
            } else if ("g".equals(myanswer)) {
                holder.rbVG.setChecked(true);
            } else if ("h".equals(myanswer)) {
                holder.rbVH.setChecked(true);
            } else if ("i".equals(myanswer)) {
                holder.rbVI.setChecked(true);
            } else {
                // Any other stored value, for example an uppercase "A", matches no branch, so
                // every radio stays unchecked.
                holder.rbHA.setChecked(false);
                holder.rbHB.setChecked(false);
                holder.rbHC.setChecked(false);
                holder.rbHD.setChecked(false);

                holder.rbVA.setChecked(false);
                holder.rbVB.setChecked(false);
                holder.rbVC.setChecked(false);
                holder.rbVD.setChecked(false);
                holder.rbVE.setChecked(false);
                holder.rbVF.setChecked(false);
                holder.rbVG.setChecked(false);
                holder.rbVH.setChecked(false);
                holder.rbVI.setChecked(false);
            }

        } else {
            // With no answer, the earned-score text is blanked so a recycled row does not show the
            // previous question's score.
            holder.tvgetsecore.setText("");
            holder.rbHA.setChecked(false);
            holder.rbHB.setChecked(false);
            holder.rbHC.setChecked(false);
            holder.rbHD.setChecked(false);

            holder.rbVA.setChecked(false);
            holder.rbVB.setChecked(false);
            holder.rbVC.setChecked(false);
            holder.rbVD.setChecked(false);
            holder.rbVE.setChecked(false);
            holder.rbVF.setChecked(false);
            holder.rbVG.setChecked(false);
            holder.rbVH.setChecked(false);
            holder.rbVI.setChecked(false);
        }

        boolean isChoiceEmpty = false;
        // Shows exactly as many vertical option rows as the question's choice count and hides the
        // rest.
        addChooseNum(question.getChoicenum(), holder.llVA, holder.llVB,
                holder.llVC, holder.llVD, holder.llVE, holder.llVF,
                holder.llVG, holder.llVH, holder.llVI);
        // This branch shows the four-option horizontal set and hides the vertical set.
        if (isChoiceEmpty) {//选项横着
            holder.llHorizontal.setVisibility(View.VISIBLE);
            holder.llVertical.setVisibility(View.GONE);
            // This checks the global Constants.hw_status, not this adapter's hwstatus. A record
            // score above 0 shows the right marker, and 0 or below shows the error marker; for
            // example, a score of 0 shows triangle_error.
            if (Constants.hw_status == 4) {
                holder.img_secord.setVisibility(View.VISIBLE);
                if (titleList.get(position).getScore() > 0) {
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
                } else {
                    holder.img_secord
                            .setBackgroundResource(R.drawable.triangle_error);
                }
            }

            // Listeners are set again on every bind, replacing those from the row's previous
            // position so taps always update the current questionRecord.
            holder.llHA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateState(holder.rbHA, holder.rbHB, holder.rbHC, holder.rbHD);
                        holder.rbHA.setChecked(true);
                        // The stored letter is what getView reads back later to restore the check
                        // mark when the row is bound again.
                        questionRecord.setAnswer("a");
                    }
                }
            });
            holder.llHB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateState(holder.rbHA, holder.rbHB, holder.rbHC, holder.rbHD);
                        holder.rbHB.setChecked(true);
                        questionRecord.setAnswer("b");

                    }
                }
            });
            holder.llHC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateState(holder.rbHA, holder.rbHB, holder.rbHC, holder.rbHD);
                        holder.rbHC.setChecked(true);
                        questionRecord.setAnswer("c");

                    }
                }
            });
            holder.llHD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateState(holder.rbHA, holder.rbHB, holder.rbHC, holder.rbHD);
                        holder.rbHD.setChecked(true);
                        questionRecord.setAnswer("d");
                    }
                }
            });

        } else {//选项竖着
            // This branch shows the nine-option vertical set and hides the horizontal set.
            holder.llHorizontal.setVisibility(View.GONE);
            holder.llVertical.setVisibility(View.VISIBLE);


            // On phones the options stack top to bottom; on tablets the orientation set in the
            // layout file is kept.
            if (!CommonUtils.isTabletDevice(mContext)) {
                holder.llVertical.setOrientation(LinearLayout.VERTICAL);
            }

            // Same rule as the horizontal branch: the global status 4 shows the marker, right for
            // a score above 0 and error otherwise. The GONE call is replaced at once by VISIBLE.
            if (Constants.hw_status == 4) {
                holder.img_secord.setVisibility(View.GONE);
                holder.img_secord.setVisibility(View.VISIBLE);// /显示对号或者错号
                if (titleList.get(position).getScore() > 0) {
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
                } else {
                    holder.img_secord
                            .setBackgroundResource(R.drawable.triangle_error);
                }
            }


            // Each vertical option clears all nine radios, checks its own and stores its letter,
            // so at most one of the nine remains checked after a tap.
            holder.llVA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        // All nine vertical radios are cleared because one question may show up to
                        // nine options.
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVA.setChecked(true);
                        // Letters a to i map in order to rows A to I, the same mapping getView
                        // uses to restore the checked state.
                        questionRecord.setAnswer("a");
                    }
                }
            });
            holder.llVB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVB.setChecked(true);
                        questionRecord.setAnswer("b");
                    }
                }
            });
            holder.llVC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVC.setChecked(true);
                        questionRecord.setAnswer("c");
                    }
                }
            });
            holder.llVD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVD.setChecked(true);
                        questionRecord.setAnswer("d");
                    }
                }
            });

            holder.llVE.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVE.setChecked(true);
                        questionRecord.setAnswer("e");
                    }
                }
            });

            holder.llVF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVF.setChecked(true);
                        questionRecord.setAnswer("f");
                    }
                }
            });
            holder.llVG.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVG.setChecked(true);
                        questionRecord.setAnswer("g");
                    }
                }
            });
            holder.llVH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVH.setChecked(true);
                        questionRecord.setAnswer("h");
                    }
                }
            });
            holder.llVI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        updateStateCheck(holder.rbVA, holder.rbVB,
                                holder.rbVC, holder.rbVD, holder.rbVE,
                                holder.rbVF, holder.rbVG, holder.rbVH,
                                holder.rbVI);
                        holder.rbVI.setChecked(true);
                        questionRecord.setAnswer("i");
                    }
                }
            });
        }
        // The question carries one attachment Resource; it is wrapped in a one-element list
        // because HomeWorkResourceAdapter takes a list.
        if (ListUtil.isNotEmpty(question.getAttach())) {
            holder.lerattach.setVisibility(View.VISIBLE);
            ArrayList<Resource> mres = new ArrayList<Resource>();
            mres.add(question.getAttach());
            // A new adapter is built on every bind, so a recycled row always lists this question's
            // attachment.
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mContext, mres);
            holder.lerattach.setAdapter(attachadapter);
        } else {
            holder.lerattach.setVisibility(View.GONE);
        }
        //解析附件
        if (null != question.getStep()) {
            // The step resource is wrapped the same way, as a one-element list, and the list is
            // shown only when a step exists.
            ArrayList<Resource> reslist = new ArrayList<Resource>();
            reslist.add(question.getStep());
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mContext, reslist);
            holder.lerstep.setAdapter(titleadapter);
            holder.lerstep.setVisibility(View.VISIBLE);
        } else {
            holder.lerstep.setVisibility(View.GONE);
        }

        // The tv_jiangping text appears only when CommonUtils.hasQuestionStep reports no step for
        // the question.
        if (CommonUtils.hasQuestionStep(question)) {
            holder.tv_jiangping.setVisibility(View.GONE);
        } else {
            holder.tv_jiangping.setVisibility(View.VISIBLE);
        }

        // Tapping the header toggles the expandable section and switches the arrow icon between
        // its pressed and normal drawables. The expanded or collapsed state lives only in the
        // view.
        holder.revideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE section is expanded; a VISIBLE or INVISIBLE one is collapsed.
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
     * Holds the row's child views so a recycled row is rebound without searching the view tree.
     * The H fields are the four horizontal options A to D, and the V fields the nine vertical
     * options A to I.
     */
    class ViewHolder {
        TextView tvNo;  // 题号
        TextView tvScore;
        TextView tvTitle;  // 题目
        TextView tvgetsecore;
        TextView tv_jiangping;
        TextView tvA, tvB, tvC, tvD, tvE, tvF, tvG, tvH, tvI;
        LinearLayout llVertical, llHorizontal, llImg, leranswer;
        public LinearLayout ler_right;
        LinearLayout llHA, llHB, llHC, llHD, llSingleImg;
        RadioButton rbHA, rbHB, rbHC, rbHD;
        LinearLayout llVA, llVB, llVC, llVD, llVE, llVF, llVG, llVH, llVI;
        RadioButton rbVA, rbVB, rbVC, rbVD, rbVE, rbVF, rbVG, rbVH, rbVI;
        TextView tvjiexi, tvpingfen, tvanswer;
        private ImageView img_secord;
        private MyLinearLayoutForListView lerstep;
        private MyLinearLayoutForListView lerattach;
        private RelativeLayout resecord, revideo;
        private ImageView igchoose;
        private LinearLayout lerall;
        private LinearLayout lerfinished;
    }

    /**
     * Unchecks the four horizontal radios; each caller then checks the tapped one, so at most one
     * of the four is checked.
     */
    private void updateState(RadioButton a, RadioButton b, RadioButton c,
                             RadioButton d) {
        a.setChecked(false);
        b.setChecked(false);
        c.setChecked(false);
        d.setChecked(false);
    }

    /**
     * Unchecks all nine vertical radios before the caller checks the tapped one. The order of the
     * calls does not matter, since every call sets false.
     */
    private void updateStateCheck(RadioButton a, RadioButton b, RadioButton c,
                                  RadioButton d, RadioButton e, RadioButton f, RadioButton g,
                                  RadioButton h, RadioButton i) {
        a.setChecked(false);
        b.setChecked(false);
        c.setChecked(false);
        d.setChecked(false);
        e.setChecked(false);
        f.setChecked(false);
        h.setChecked(false);
        g.setChecked(false);
        i.setChecked(false);
    }

    /**
     * 按照选项个数显示选项
     */
    private void addChooseNum(int choicenum, LinearLayout lvA,
                              LinearLayout lvB, LinearLayout lvC, LinearLayout lvD,
                              LinearLayout lvE, LinearLayout lvF, LinearLayout lvG,
                              LinearLayout lvH, LinearLayout lvI) {
        // choicenum must be from 0 to 9, one entry per row A to I. For example, 4 makes rows A to
        // D visible and hides the rest. A value above 9 throws ArrayIndexOutOfBoundsException.
        // Zero or a negative value makes no row visible.
        LinearLayout[] ler = {lvA, lvB, lvC, lvD, lvE, lvF, lvG, lvH, lvI};
        for (int i = 0; i < choicenum; i++) {
            ler[i].setVisibility(View.VISIBLE);
        }
        // Hides everything from where the first loop stopped, so every row's visibility is set on
        // each call, which recycled rows need. For example, a 3-option question bound after a
        // 6-option one hides rows D to F again. Math.max keeps a negative count from giving a
        // negative start index, so -2 starts at 0 and hides all nine.
        for (int i = Math.max(choicenum, 0); i < ler.length; i++) {
            ler[i].setVisibility(View.GONE);
        }
    }
}
