/*
 * Binds each multiple-choice homework question to a list row, showing its number, text, images,
 * option rows and attachments, and for graded work the score and right answer. getView reuses
 * inflated rows through a ViewHolder, so each bind first clears the checkboxes and image
 * containers before applying the current question. The adapter keeps two lists read at the same
 * position: QuestionRecord items supply the content and the saved answer, and CheckBoxModel items
 * hold the on/off flags for each option. When the activity allows answering, a tap on an option
 * row flips the model flag and its checkbox. setAnswer then rewrites the record's comma-separated
 * answer in a to i order, and the next bind reads that answer back to tick the boxes.
 */
package com.talvatia.online.classroom.adapter.stuhw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.CheckBoxModel;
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
 * The item count comes only from multipleChoiceTitleList, and checkBoxModelList is read at the
 * same position, so the model list must be at least as long as the question list.
 */
public class MultipleChoiceTitleAdapter extends BaseAdapter {

    /**
     * Activity used to inflate rows, to check the device type and to open the image browser; if it
     * is a DoHomeworkActivity, its isDo flag is also read once in the constructor.
     */
    private Activity mContext;
    private List<QuestionRecord> multipleChoiceTitleList;
    private List<CheckBoxModel> checkBoxModelList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * While false, option-row clicks do nothing, so the list only displays answers; it stays false
     * unless the hosting activity is a DoHomeworkActivity.
     */
    private boolean isDo = false;
    /**
     * Status passed in by the caller; the value 4 turns on the finished-work panes, the score and
     * the right answer in getView.
     */
    private int hwstatus;
    private boolean reuse = false;


    public MultipleChoiceTitleAdapter(Activity context, List<QuestionRecord> multipleChoiceTitleList, List<CheckBoxModel> checkBoxModelList, int hwstatus) {
        super();
        this.mContext = context;
        // The boolean is copied here once, so a later change to the activity's flag does not reach
        // this adapter until a new adapter is built.
        if (context instanceof DoHomeworkActivity) {
            isDo = ((DoHomeworkActivity) context).isDo;
        }
        this.hwstatus = hwstatus;
        this.multipleChoiceTitleList = multipleChoiceTitleList;
        this.checkBoxModelList = checkBoxModelList;

        // The shared Universal Image Loader instance must be initialised with a configuration
        // before the first displayImage call below.
        imageLoader = ImageLoader.getInstance();
        // Options shared by every image load: no placeholder images, results cached in memory and
        // on disk, EXIF orientation honoured, bitmaps decoded as RGB_565 to use two bytes per
        // pixel, and a fade-in over 388 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null).showImageForEmptyUri(null)
                .showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388)).build();
    }

    @Override
    public int getCount() {
        return multipleChoiceTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return multipleChoiceTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id changes whenever items are inserted, removed or
        // reordered.
        return position;
    }

    /**
     * Builds or reuses a row, then applies the question at position in a fixed order: status
     * panes, number and scores, cleared ticks, text, images, option rows with restored ticks and
     * click handlers, the collapsible header, then the attachment and the step. Each part
     * overwrites what a recycled row held, so any new per-question view must also be set on every
     * bind here.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        reuse = convertView == null ? false : true;

        final ViewHolder holder;
        // A new row is inflated and all its child views are looked up once; the holder is stored
        // as the tag, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_item_multiple_choice_title, null);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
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
            holder.tvjiangping = (TextView) convertView.findViewById(R.id.tv_jiangping);
            holder.tvgetsecore = (TextView) convertView.findViewById(R.id.secord);
            holder.tvpingfen = (TextView) convertView.findViewById(R.id.text_pingfen);
            holder.tvjixi = (TextView) convertView.findViewById(R.id.tv_jiexi);
            holder.leranswer = (LinearLayout) convertView.findViewById(R.id.ler_answer);
            holder.llHorizontal = (LinearLayout) convertView.findViewById(R.id.ll_horizontal);
            holder.llVertical = (LinearLayout) convertView.findViewById(R.id.ll_vertical);
            holder.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);

            holder.cbHA = (CheckBox) convertView.findViewById(R.id.cb_a);
            holder.cbHB = (CheckBox) convertView.findViewById(R.id.cb_b);
            holder.cbHC = (CheckBox) convertView.findViewById(R.id.cb_c);
            holder.cbHD = (CheckBox) convertView.findViewById(R.id.cb_d);

            holder.llHA = (LinearLayout) convertView.findViewById(R.id.ll_h_a);
            holder.llHB = (LinearLayout) convertView.findViewById(R.id.ll_h_b);
            holder.llHC = (LinearLayout) convertView.findViewById(R.id.ll_h_c);
            holder.llHD = (LinearLayout) convertView.findViewById(R.id.ll_h_d);

            holder.cbVA = (CheckBox) convertView.findViewById(R.id.cb_v_a);
            holder.cbVB = (CheckBox) convertView.findViewById(R.id.cb_v_b);
            holder.cbVC = (CheckBox) convertView.findViewById(R.id.cb_v_c);
            holder.cbVD = (CheckBox) convertView.findViewById(R.id.cb_v_d);
            holder.cbVE = (CheckBox) convertView.findViewById(R.id.cb_v_e);
            holder.cbVF = (CheckBox) convertView.findViewById(R.id.cb_v_f);
            holder.cbVG = (CheckBox) convertView.findViewById(R.id.cb_v_g);
            holder.cbVH = (CheckBox) convertView.findViewById(R.id.cb_v_h);
            holder.cbVI = (CheckBox) convertView.findViewById(R.id.cb_v_i);

            holder.llVA = (LinearLayout) convertView.findViewById(R.id.ll_v_a);
            holder.llVB = (LinearLayout) convertView.findViewById(R.id.ll_v_b);
            holder.llVC = (LinearLayout) convertView.findViewById(R.id.ll_v_c);
            holder.llVD = (LinearLayout) convertView.findViewById(R.id.ll_v_d);
            holder.llVE = (LinearLayout) convertView.findViewById(R.id.ll_v_e);
            holder.llVF = (LinearLayout) convertView.findViewById(R.id.ll_v_f);
            holder.llVG = (LinearLayout) convertView.findViewById(R.id.ll_v_g);
            holder.llVH = (LinearLayout) convertView.findViewById(R.id.ll_v_h);
            holder.llVI = (LinearLayout) convertView.findViewById(R.id.ll_v_i);

            holder.resecord = (RelativeLayout) convertView.findViewById(R.id.myre_cor);
            holder.img_secord = (ImageView) convertView.findViewById(R.id.img_secord);
            holder.tvanswer = (TextView) convertView.findViewById(R.id.tv_rightanswer);
            holder.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            holder.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
            holder.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            holder.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.liner_attach);
            holder.lerfinished = (LinearLayout) convertView.findViewById(R.id.ler_finished);
            holder.ler_right = (LinearLayout) convertView.findViewById(R.id.ler_right);
            // The single-practice section is hidden only when the row is inflated; nothing later
            // shows it, so reused rows keep it hidden.
            convertView.findViewById(R.id.ler_single_practice).setVisibility(View.GONE);
            // On phones the right-hand block gets wrap-content size with a 15 pixel top margin,
            // replacing the params from the layout; tablets keep the layout's params.
            if (!CommonUtils.isTabletDevice(mContext)) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, 15, 0, 0);
                holder.ler_right.setLayoutParams(linearParams);
            }


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Status 4 shows the finished panes, the score, the resecord row and the stored right
        // answer; any other status hides only the rating label and the resecord row.
        if (hwstatus == 4) {
            holder.lerfinished.setVisibility(View.VISIBLE);
            holder.leranswer.setVisibility(View.VISIBLE);
            holder.tvpingfen.setVisibility(View.VISIBLE);
            holder.tvScore.setVisibility(View.VISIBLE);
            holder.resecord.setVisibility(View.VISIBLE);
            holder.tvanswer.setText(multipleChoiceTitleList.get(position).getQuestion().getAnswer());
        } else {
            holder.tvpingfen.setVisibility(View.GONE);
            holder.resecord.setVisibility(View.GONE);
        }

        // The record and its question are final so the click listeners below can capture them.
        final QuestionRecord questionRecord = multipleChoiceTitleList.get(position);
        final Question question = questionRecord.getQuestion();
        // The question number is followed by the ideographic comma, so tihao 3 is shown as "3、".
        holder.tvNo.setText(questionRecord.tihao + "、");
        // The points earned for this record go into tvgetsecore, while tvScore below gets the
        // question's own score; each number becomes text by concatenation with an empty string.
        holder.tvgetsecore.setText(multipleChoiceTitleList.get(position).getScore() + "");
        // Every checkbox is cleared before the saved answer is applied, because a recycled row
        // would otherwise still show the ticks of the question it displayed before.
        holder.cbVA.setChecked(false);
        holder.cbVB.setChecked(false);
        holder.cbVC.setChecked(false);
        holder.cbVD.setChecked(false);
        holder.cbVE.setChecked(false);
        holder.cbVF.setChecked(false);
        holder.cbVG.setChecked(false);
        holder.cbVH.setChecked(false);
        holder.cbVI.setChecked(false);
        holder.cbHA.setChecked(false);
        holder.cbHB.setChecked(false);
        holder.cbHC.setChecked(false);
        holder.cbHD.setChecked(false);
        // The correct/wrong mark starts hidden on each bind and is shown again further down only
        // when the global homework status is 4.
        holder.img_secord.setVisibility(View.GONE);
        holder.tvScore.setText(question.getScore() + "");
        // The question content and the step explanation are handed to TestPraseUtil.Build,
        // together with the row position and the activity, to fill the two text views.
        TestPraseUtil.Build(holder.tvTitle, question.getContent(), position, mContext);

        TestPraseUtil.Build(holder.tvjixi, question.getStepjiexi(), position, mContext);
        final List<Resource> imageList = question.getContentimgids();
        // Both image containers are emptied first; without this, a recycled row would add this
        // question's images after the previous question's.
        holder.llImg.removeAllViews();
        holder.llSingleImg.removeAllViews();
        // A null or empty image list hides the image strip.
        if (imageList == null) {
            holder.llImg.setVisibility(View.GONE);
        } else {
            if (imageList.size() == 0) {
                holder.llImg.setVisibility(View.GONE);
            } else {
                // One small layout is inflated per image and loaded asynchronously; only the
                // completion callback acts, passing the bitmap to CommonUtils.setSingleImg, while
                // the start, failure and cancel callbacks do nothing.
                for (int i = 0; i < imageList.size(); i++) {
                    holder.llImg.setVisibility(View.VISIBLE);
                    // A copy of the loop index is captured by the click listener, so a tap on the
                    // third image opens the browser at index 2.
                    final int item = i;
                    View view = View.inflate(mContext, R.layout.homework_imgview, null);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                    //圖片加載
                    imageLoader.displayImage(CommonUtils.loadimg(imageList.get(i).getPath()), imageView, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            CommonUtils.setSingleImg(mContext, imageView, bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    holder.llSingleImg.setVisibility(View.GONE);
                    holder.llImg.setVisibility(View.VISIBLE);
                    holder.llImg.addView(view);
                    // A tap rebuilds the URL list from every resource in imageList and opens
                    // CommonUtils.imageBrower with that list and this image's index.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

        /** 回显选中的选项 */
        String answer = questionRecord.getAnswer(); // 回显的答案
        // The model at this position must exist; a shorter checkBoxModelList makes this get throw
        // IndexOutOfBoundsException.
        final CheckBoxModel checkBoxModel = checkBoxModelList.get(position); // 对应position的model

        final boolean isChoiceEmpty = false;
        // 添加ABCD选项的个数
        addChooseNum(question.getChoicenum(), holder.llVA, holder.llVB, holder.llVC, holder.llVD, holder.llVE, holder.llVF, holder.llVG, holder.llVH, holder.llVI);
        if (isChoiceEmpty) { // 横向显示
            holder.llVertical.setVisibility(View.GONE);
            holder.llHorizontal.setVisibility(View.VISIBLE);

            if (Constants.hw_status == 4) {
                holder.img_secord.setVisibility(View.VISIBLE);
                if (multipleChoiceTitleList.get(position).getScore() > 0) {
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
                } else {
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_error);
                }
            }
            if (!TextUtils.isEmpty(answer)) {
                String[] answerArr = answer.split(",");         // 分割获得的答案(若存在)
                for (int i = 0; i < answerArr.length; i++) {
                    if ("a".equals(answerArr[i])) {
                        holder.cbHA.setChecked(true);
                    } else if ("b".equals(answerArr[i])) {
                        holder.cbHB.setChecked(true);
                    } else if ("c".equals(answerArr[i])) {
                        holder.cbHC.setChecked(true);
                    } else if ("d".equals(answerArr[i])) {
                        holder.cbHD.setChecked(true);
                    }
                }
            } else {
                holder.cbHA.setChecked(false);
                holder.cbHB.setChecked(false);
                holder.cbHC.setChecked(false);
                holder.cbHD.setChecked(false);
            }

            holder.llHA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbA()) {
                            checkBoxModel.setCbA(false);
                            holder.cbHA.setChecked(false);
                        } else {
                            checkBoxModel.setCbA(true);
                            holder.cbHA.setChecked(true);
                        }
                        setAnswer(questionRecord, "a", 0, checkBoxModel.isCbA());
                    }
                }
            });

            holder.llHB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbB()) {
                            checkBoxModel.setCbB(false);
                            holder.cbHB.setChecked(false);
                        } else {
                            checkBoxModel.setCbB(true);
                            holder.cbHB.setChecked(true);
                        }
                        setAnswer(questionRecord, "b", 1, checkBoxModel.isCbB());
                    }
                }
            });

            holder.llHC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbC()) {
                            checkBoxModel.setCbC(false);
                            holder.cbHC.setChecked(false);
                        } else {
                            checkBoxModel.setCbC(true);
                            holder.cbHC.setChecked(true);
                        }
                        setAnswer(questionRecord, "c", 2, checkBoxModel.isCbC());
                    }
                }
            });

            holder.llHD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbD()) {
                            checkBoxModel.setCbD(false);
                            holder.cbHD.setChecked(false);
                        } else {
                            checkBoxModel.setCbD(true);
                            holder.cbHD.setChecked(true);
                        }
                        setAnswer(questionRecord, "d", 3, checkBoxModel.isCbD());
                    }
                }
            });

        } else { // 竖向显示
            // Vertical option list; on phones the container is forced to vertical orientation,
            // while tablets keep the orientation set in the layout.
            holder.llVertical.setVisibility(View.VISIBLE);
            if (!CommonUtils.isTabletDevice(mContext)) {
                holder.llVertical.setOrientation(LinearLayout.VERTICAL);
            }
            holder.llHorizontal.setVisibility(View.GONE);
            // The correct/wrong mark depends on the global Constants.hw_status, not on the
            // hwstatus field; with status 4, an earned score above zero shows the right triangle
            // and zero or below shows the error triangle.
            if (Constants.hw_status == 4) {
                holder.img_secord.setVisibility(View.GONE);
                holder.img_secord.setVisibility(View.VISIBLE);
                if (multipleChoiceTitleList.get(position).getScore() > 0) {
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
                } else {
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_error);
                }
            }
            // The saved answer is split on commas and each letter from a to i ticks its box; other
            // tokens are ignored, so "a,c" ticks A and C and "a,x" ticks only A.
            if (!TextUtils.isEmpty(answer)) {
                String[] answerArr = answer.split(",");         // 分割获得的答案(若存在)
                for (int i = 0; i < answerArr.length; i++) {
                    if ("a".equals(answerArr[i])) {
                        holder.cbVA.setChecked(true);
                    } else if ("b".equals(answerArr[i])) {
                        holder.cbVB.setChecked(true);
                    } else if ("c".equals(answerArr[i])) {
                        holder.cbVC.setChecked(true);
                    } else if ("d".equals(answerArr[i])) {
                        holder.cbVD.setChecked(true);
                    } else if ("e".equals(answerArr[i])) {
                        holder.cbVE.setChecked(true);
                    } else if ("f".equals(answerArr[i])) {
                        holder.cbVF.setChecked(true);
                    } else if ("g".equals(answerArr[i])) {
                        holder.cbVG.setChecked(true);
                    } else if ("h".equals(answerArr[i])) {
                        holder.cbVH.setChecked(true);
                    } else if ("i".equals(answerArr[i])) {
                        holder.cbVI.setChecked(true);
                    }
                }
            } else {
                holder.cbVA.setChecked(false);
                holder.cbVB.setChecked(false);
                holder.cbVC.setChecked(false);
                holder.cbVD.setChecked(false);
                holder.cbVE.setChecked(false);
                holder.cbVF.setChecked(false);
                holder.cbVG.setChecked(false);
                holder.cbVH.setChecked(false);
                holder.cbVI.setChecked(false);
            }

            // Listeners are set again on every bind so that they capture this position's model and
            // record, not those of the question the recycled row showed before.
            holder.llVA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the model flag, not the checkbox, so the model must match
                    // the saved answer for the first tap to flip the shown tick; the new flag is
                    // then passed to setAnswer with letter "a" for slot 0.
                    if (isDo) {
                        if (checkBoxModel.isCbA()) {
                            checkBoxModel.setCbA(false);
                            holder.cbVA.setChecked(false);
                        } else {
                            checkBoxModel.setCbA(true);
                            holder.cbVA.setChecked(true);
                        }
                        setAnswer(questionRecord, "a", 0, checkBoxModel.isCbA());
                    }
                }
            });

            holder.llVB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbB()) {
                            checkBoxModel.setCbB(false);
                            holder.cbVB.setChecked(false);
                        } else {
                            checkBoxModel.setCbB(true);
                            holder.cbVB.setChecked(true);
                        }
                        setAnswer(questionRecord, "b", 1, checkBoxModel.isCbB());
                    }
                }
            });

            holder.llVC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbC()) {
                            checkBoxModel.setCbC(false);
                            holder.cbVC.setChecked(false);
                        } else {
                            checkBoxModel.setCbC(true);
                            holder.cbVC.setChecked(true);
                        }
                        setAnswer(questionRecord, "c", 2, checkBoxModel.isCbC());
                    }
                }
            });

            holder.llVD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbD()) {
                            checkBoxModel.setCbD(false);
                            holder.cbVD.setChecked(false);
                        } else {
                            checkBoxModel.setCbD(true);
                            holder.cbVD.setChecked(true);
                        }
                        setAnswer(questionRecord, "d", 3, checkBoxModel.isCbD());
                    }
                }
            });

            holder.llVE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbE()) {
                            checkBoxModel.setCbE(false);
                            holder.cbVE.setChecked(false);
                        } else {
                            checkBoxModel.setCbE(true);
                            holder.cbVE.setChecked(true);
                        }
                        setAnswer(questionRecord, "e", 4, checkBoxModel.isCbE());
                    }
                }
            });

            holder.llVF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbF()) {
                            checkBoxModel.setCbF(false);
                            holder.cbVF.setChecked(false);
                        } else {
                            checkBoxModel.setCbF(true);
                            holder.cbVF.setChecked(true);
                        }
                        setAnswer(questionRecord, "f", 5, checkBoxModel.isCbF());
                    }
                }
            });

            holder.llVG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbG()) {
                            checkBoxModel.setCbG(false);
                            holder.cbVG.setChecked(false);
                        } else {
                            checkBoxModel.setCbG(true);
                            holder.cbVG.setChecked(true);
                        }
                        setAnswer(questionRecord, "g", 6, checkBoxModel.isCbG());
                    }
                }
            });

            holder.llVH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbH()) {
                            checkBoxModel.setCbH(false);
                            holder.cbVH.setChecked(false);
                        } else {
                            checkBoxModel.setCbH(true);
                            holder.cbVH.setChecked(true);
                        }
                        setAnswer(questionRecord, "h", 7, checkBoxModel.isCbH());
                    }
                }
            });

            holder.llVI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDo) {
                        if (checkBoxModel.isCbI()) {
                            checkBoxModel.setCbI(false);
                            holder.cbVI.setChecked(false);
                        } else {
                            checkBoxModel.setCbI(true);
                            holder.cbVI.setChecked(true);
                        }
                        setAnswer(questionRecord, "i", 8, checkBoxModel.isCbI());
                    }
                }
            });

        }
        // A tap on the header opens or closes the lerall section and swaps the arrow drawable to
        // match the new state.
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
        // The attachment and the step are each a single Resource, wrapped in a one-element list so
        // that HomeWorkResourceAdapter can show it; if one is missing, its container is hidden.
        if(ListUtil.isNotEmpty(question.getAttach())) {
            ArrayList<Resource> ttachlist = new ArrayList<>();
            ttachlist.add(question.getAttach());
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mContext, ttachlist);
            holder.lerattach.setAdapter(attachadapter);
            holder.lerattach.setVisibility(View.VISIBLE);
        }else{
            holder.lerattach.setVisibility(View.GONE);
        }

        if(question.getStep()!=null) {
            holder.lerstep.setVisibility(View.VISIBLE);
            ArrayList<Resource> reslist = new ArrayList<>();
            reslist.add(question.getStep());
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mContext, reslist);
            holder.lerstep.setAdapter(titleadapter);
        }else{
            holder.lerstep.setVisibility(View.GONE);
        }
        // tvjiangping is hidden when CommonUtils.hasQuestionStep returns true for the question,
        // and shown otherwise.
        if(CommonUtils.hasQuestionStep(question)){
            holder.tvjiangping.setVisibility(View.GONE);
        }else{
            holder.tvjiangping.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 设置答案
     */
    private void setAnswer(QuestionRecord questionRecord, String choice, int position, boolean isChecked) {
        // Rebuilds the record's answer from scratch: the old answer is spread into nine fixed
        // slots, slot 0 for a through slot 8 for i, and then only the tapped slot changes.
        // position must be between 0 and 8 and must match choice.
        String answer = questionRecord.getAnswer(); // 原有答案
        String[] choiceArr = new String[]{"", "", "", "", "", "", "", "", ""};
        String[] answerArr = null; // 分割后的答案
        // A null or empty answer leaves answerArr null, so every slot starts empty.
        if (!TextUtils.isEmpty(answer)) {
            answerArr = answer.split(",");
        }
        answer = "";
        if (answerArr != null) {
            // Tokens other than a to i are dropped, and a repeated letter lands in the same slot,
            // so "c,a,c" fills only slots a and c.
            for (int i = 0; i < answerArr.length; i++) {
                if ("a".equals(answerArr[i])) {
                    choiceArr[0] = "a";
                } else if ("b".equals(answerArr[i])) {
                    choiceArr[1] = "b";
                } else if ("c".equals(answerArr[i])) {
                    choiceArr[2] = "c";
                } else if ("d".equals(answerArr[i])) {
                    choiceArr[3] = "d";
                } else if ("e".equals(answerArr[i])) {
                    choiceArr[4] = "e";
                } else if ("f".equals(answerArr[i])) {
                    choiceArr[5] = "f";
                } else if ("g".equals(answerArr[i])) {
                    choiceArr[6] = "g";
                } else if ("h".equals(answerArr[i])) {
                    choiceArr[7] = "h";
                } else if ("i".equals(answerArr[i])) {
                    choiceArr[8] = "i";
                }
            }
        }
        if (isChecked) {
            choiceArr[position] = choice;
        } else {
            choiceArr[position] = "";
        }
        // Filled slots are joined with commas in slot order, so the result is always alphabetical.
        // For example, an old answer of "c,a" plus a tap that checks b gives "a,b,c", and
        // unchecking the only chosen option gives an empty string.
        boolean isFirstSelected = true;
        for (int i = 0; i < choiceArr.length; i++) {
            if (choiceArr[i] != "") {
                if (isFirstSelected) {
                    answer += choiceArr[i];
                    isFirstSelected = false;
                } else {
                    answer += "," + choiceArr[i];
                }
            }
        }
        // The new string goes back into the record, where the next getView for this row reads it
        // to tick the boxes.
        questionRecord.setAnswer(answer);

    }


    /**
     * 根据题目选项个数显示选项
     */
    private void addChooseNum(int choicenum, LinearLayout llVA, LinearLayout llVB, LinearLayout llVC, LinearLayout llVD, LinearLayout llVE, LinearLayout llVF, LinearLayout llVG, LinearLayout llVH, LinearLayout llVI) {
        // The first choicenum option rows are made visible in order a, b, c and so on. choicenum
        // must be between 0 and 9, or the array index throws. The remaining rows are hidden.
        LinearLayout[] ler = new LinearLayout[]{llVA, llVB, llVC, llVD, llVE, llVF, llVG, llVH, llVI};
        for (int i = 0; i < choicenum; i++) {
            ler[i].setVisibility(View.VISIBLE);
        }
        // For example, choicenum 4 shows rows a to d and this loop hides e to i; with a negative
        // count the first loop does not run, and Math.max makes this loop start at 0 and hide all
        // nine rows.
        for (int i = Math.max(choicenum, 0); i < ler.length; i++) {
            ler[i].setVisibility(View.GONE);
        }
    }

    /**
     * Caches one row's views: the H fields serve a four-option block for A to D, the V fields
     * serve a nine-option block for A to I, and the other fields cover the score, answer, image
     * and collapsible sections.
     */
    class ViewHolder {
        TextView tvNo;
        TextView tvTitle;
        LinearLayout llImg;
        TextView tvScore;
        TextView tvA;
        TextView tvB;
        TextView tvC;
        TextView tvD;
        TextView tvE;
        TextView tvF;
        TextView tvG;
        TextView tvH;
        TextView tvI;
        TextView tvpingfen;
        TextView tvgetsecore;
        TextView tvjiangping;
        TextView tvjixi;
        LinearLayout llHorizontal;
        LinearLayout llVertical;
        LinearLayout llSingleImg;

        LinearLayout llHA;
        LinearLayout llHB;
        LinearLayout llHC;
        LinearLayout llHD;

        CheckBox cbHA;
        CheckBox cbHB;
        CheckBox cbHC;
        CheckBox cbHD;

        LinearLayout llVA;
        LinearLayout llVB;
        LinearLayout llVC;
        LinearLayout llVD;
        LinearLayout llVE;
        LinearLayout llVF;
        LinearLayout llVG;
        LinearLayout llVH;
        LinearLayout llVI;

        /**
         * resecord is the row shown only for status 4, and revideo is the tappable header that
         * opens and closes lerall.
         */
        RelativeLayout resecord;
        RelativeLayout revideo;
        CheckBox cbVA;
        CheckBox cbVB;
        CheckBox cbVC;
        CheckBox cbVD;
        CheckBox cbVE;
        CheckBox cbVF;
        CheckBox cbVG;
        CheckBox cbVH;
        CheckBox cbVI;

        ImageView igchoose;
        ImageView img_secord;
        TextView tvanswer;
        LinearLayout lerall;
        LinearLayout leranswer;
        MyLinearLayoutForListView lerstep;
        MyLinearLayoutForListView lerattach;
        LinearLayout lerfinished;
        LinearLayout ler_right;

    }
}
