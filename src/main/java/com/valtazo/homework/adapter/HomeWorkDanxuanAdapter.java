/*
 * Renders a list of graded choice-question records for homework review and grades each record as
 * it is drawn. getView compares the student's answer string with the question's answer and writes
 * isRight and the earned score back into the shared QuestionRecord list. The first time a record
 * shows a nonzero score, getView adds that question's full score to the static
 * SendHomeWorkVale.all_secord. Each row then shows the number, question text, analysis, up to nine
 * option rows with the chosen ones highlighted, content images, and step and attachment resources.
 * Tapping an image opens a full-screen pager; tapping the add button stores the question id in
 * SendHomeWorkVale.questid and opens a dialog whose result goes back to the host activity under
 * request code 104.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * Adapter over a list of QuestionRecord entries. p_type picks the single-choice (0) or
 * multiple-choice (1) drawables and highlighting, and onlyread hides the add button on every row.
 */
public class HomeWorkDanxuanAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and image items, to build adapters and to start the image pager.
     */
    private Context mcontext;
    /**
     * Same object as mcontext, cast to Activity; the constructor throws ClassCastException if the
     * context is not an Activity. It is needed for startActivityForResult and is passed to
     * TestPraseUtil.
     */
    private Activity macActivity;
    /**
     * Records shown by the list. getView writes isRight and score into each record it draws, so
     * grading results live in this list, not only in the views.
     */
    private List<QuestionRecord> q_list;
    private boolean reuse = false;
    /**
     * Fixed at construction, so every row gets the same add-button state.
     */
    private boolean onlyread;//只读不允许改成典型错题
    /**
     * Any value other than 0 or 1 leaves the option markers untouched and highlights nothing.
     */
    private int p_type=0; //0代表单选题，1代表多选题
    /**
     * Shared ImageLoader singleton; it must be initialised elsewhere before displayImage is
     * called.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Identity-based set of records whose score has already been added to
     * SendHomeWorkVale.all_secord. Because it compares by identity, two distinct records that
     * compare equal are each counted, and redrawing the same record while scrolling never counts
     * it twice. It is never cleared here, so it lasts as long as the adapter.
     */
    private final Set<QuestionRecord> countedRecords = Collections.newSetFromMap(new IdentityHashMap<QuestionRecord, Boolean>());

    class ViewHelper {
        TextView text_count;
        RelativeLayout revideo;
        MyLinearLayoutForListView lerstep, lerattach;
        ImageView rbtn_a, rbtn_b, rbtn_c, rbtn_d, rbtn_e, rbtn_f, rbtn_g, rbtn_h, rbtn_i, igchoose, img_secord, img_secord_middle;//右边的选对提示
        TextView btn_former;//添入典型题
        TextView problem_title, tvjiexi, tvright, tvstuanswer, tvsecore, tvtotalsecore;
        RadioGroup rad_choose;
        LinearLayout lerall;
        TextView text_a, text_b, text_c, text_d, text_e, text_f, text_g, text_h, text_i;
        RelativeLayout reA, reB, reC, reD, reE, reF, reG, reH, reI;
        LinearLayout llImg, llSingleImg;
    }

    /**
     * Builds image options with no placeholder on loading, on an empty URI or on failure. Images
     * are scaled exactly to the view and cached in memory and on disk. The context passed in must
     * be an Activity.
     */
    public HomeWorkDanxuanAdapter(List<QuestionRecord> q_list, Context mcontext, int p_type, boolean onlyread) {
        super();
        this.mcontext = mcontext;
        macActivity = (Activity) mcontext;
        this.onlyread = onlyread;
        this.q_list = q_list;
        this.p_type = p_type;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Swaps in a new list without calling notifyDataSetChanged, so callers must do that.
     * countedRecords is kept: a record instance that was already counted stays counted, and new
     * instances are counted the first time they are shown.
     */
    public void setData(List<QuestionRecord> q_list) {
        this.q_list = q_list;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the list is null, because the constructor and setData
        // store the list as given.
        return q_list.size();
    }

    @Override
    public Object getItem(int position) {
        return q_list.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable if the list is replaced or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        reuse = (convertView != null ? true : false);
        final ViewHelper vhelper;
        View contentView = convertView;
        // A new row is inflated and its holder is filled once; a recycled convertView gets its
        // holder back from the tag.
        if (contentView == null) {
            vhelper = new ViewHelper();
            contentView = LayoutInflater.from(mcontext).inflate(R.layout
                    .adapter_homework_danxuan, null);
            vhelper.text_count = (TextView) contentView.findViewById(R.id.num);
            vhelper.problem_title = (TextView) contentView.findViewById(R.id.p_title);

            vhelper.revideo = (RelativeLayout) contentView.findViewById(R.id.re_classroom);
            vhelper.lerstep = (MyLinearLayoutForListView) contentView.findViewById(R.id.answer_step);
            vhelper.lerattach = (MyLinearLayoutForListView) contentView.findViewById(R.id.ler_attach);
            vhelper.rbtn_a = (ImageView) contentView.findViewById(R.id.choose_a);
            vhelper.rbtn_b = (ImageView) contentView.findViewById(R.id.choose_b);
            vhelper.rbtn_c = (ImageView) contentView.findViewById(R.id.choose_c);
            vhelper.rbtn_d = (ImageView) contentView.findViewById(R.id.choose_d);
            vhelper.rbtn_e = (ImageView) contentView.findViewById(R.id.choose_e);
            vhelper.rbtn_f = (ImageView) contentView.findViewById(R.id.choose_f);
            vhelper.rbtn_g = (ImageView) contentView.findViewById(R.id.choose_g);
            vhelper.rbtn_h = (ImageView) contentView.findViewById(R.id.choose_h);
            vhelper.rbtn_i = (ImageView) contentView.findViewById(R.id.choose_i);
            vhelper.igchoose = (ImageView) contentView.findViewById(R.id.img_choose);
            vhelper.btn_former = (TextView) contentView.findViewById(R.id.add_dianxing);
            vhelper.img_secord = (ImageView) contentView.findViewById(R.id.img_secord);
            vhelper.tvright = (TextView) contentView.findViewById(R.id.right_answer);
            vhelper.tvjiexi = (TextView) contentView.findViewById(R.id.tv_jiexi);

            vhelper.img_secord_middle = (ImageView) contentView.findViewById(R.id.img_secord_middle);
            vhelper.llImg = (LinearLayout) contentView.findViewById(R.id.ll_img);
            vhelper.llSingleImg = (LinearLayout) contentView.findViewById(R.id.ll_single_img);
            vhelper.lerall = (LinearLayout) contentView.findViewById(R.id.lerall);
            vhelper.text_a = (TextView) contentView.findViewById(R.id.text_a);
            vhelper.text_b = (TextView) contentView.findViewById(R.id.text_b);
            vhelper.text_c = (TextView) contentView.findViewById(R.id.text_c);
            vhelper.text_d = (TextView) contentView.findViewById(R.id.text_d);
            vhelper.text_e = (TextView) contentView.findViewById(R.id.text_e);
            vhelper.text_f = (TextView) contentView.findViewById(R.id.text_f);
            vhelper.text_g = (TextView) contentView.findViewById(R.id.text_g);
            vhelper.text_h = (TextView) contentView.findViewById(R.id.text_h);
            vhelper.text_i = (TextView) contentView.findViewById(R.id.text_i);
            vhelper.tvsecore = (TextView) contentView.findViewById(R.id.secord);
            vhelper.tvtotalsecore = (TextView) contentView.findViewById(R.id.tc_totalsecore);
            vhelper.tvstuanswer = (TextView) contentView.findViewById(R.id.student_answer);
            vhelper.rad_choose = (RadioGroup) contentView.findViewById(R.id.group);
            vhelper.reA = (RelativeLayout) contentView.findViewById(R.id.rea);
            vhelper.reB = (RelativeLayout) contentView.findViewById(R.id.reb);
            vhelper.reC = (RelativeLayout) contentView.findViewById(R.id.rec);
            vhelper.reD = (RelativeLayout) contentView.findViewById(R.id.red);
            vhelper.reE = (RelativeLayout) contentView.findViewById(R.id.ree);
            vhelper.reF = (RelativeLayout) contentView.findViewById(R.id.ref);
            vhelper.reG = (RelativeLayout) contentView.findViewById(R.id.reg);
            vhelper.reH = (RelativeLayout) contentView.findViewById(R.id.reh);
            vhelper.reI = (RelativeLayout) contentView.findViewById(R.id.rei);
            contentView.setTag(vhelper);
        } else {
            vhelper = (ViewHelper) contentView.getTag();
        }
        // This only hides the button and never shows it again. That is consistent because onlyread
        // cannot change after construction.
        if (onlyread) {//只允许看，不能操作。隐藏添加典型错题
            vhelper.btn_former.setVisibility(View.GONE);

        }

        vhelper.tvstuanswer.setTag(position);
        vhelper.tvright.setTag(position);
        QuestionRecord questionrecord = q_list.get(position);
        final Question question = questionrecord.getQuestion();
        String stu_answer = "";
        // A null answer becomes an empty string so the equals checks below never see null. A
        // question whose answer is null also compares as "", so a blank student answer to that
        // question grades as right.
        if (questionrecord.getAnswer() == null) {
            stu_answer = "";
        } else {
            stu_answer = questionrecord.getAnswer();
        }
        final String right_answer = (question.getAnswer() == null ? "" : question.getAnswer());
        // Reset all nine markers to the unselected drawable before highlighting, because a
        // recycled row still carries the previous question's highlights.
        if (p_type == 1) {
            vhelper.rbtn_a.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_b.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_c.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_d.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_e.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_f.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_g.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_h.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            vhelper.rbtn_i.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);

        }
        // Same reset with the single-choice drawables.
        if (p_type == 0) {
            vhelper.rbtn_a.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_b.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_c.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_d.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_e.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_f.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_g.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);

            vhelper.rbtn_h.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);
            vhelper.rbtn_i.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_n);

        }


        // Both answers are shown as raw strings, for example "a,c".
        vhelper.tvstuanswer.setText(stu_answer + "");//做题者的答案
        vhelper.tvright.setText(right_answer + "");//正确答案
        // Full score of the question; tvsecore below shows what was earned.
        vhelper.tvtotalsecore.setText(question.getScore() + "");
        vhelper.text_a.setTag(position);

        //id 顺序号

        vhelper.text_count.setText((position + 1) + "" + "、");
        //题目
        TestPraseUtil.Build(vhelper.problem_title, question.getContent(), position, macActivity);
        //解析
        TestPraseUtil.Build(vhelper.tvjiexi, question.getStepjiexi(), position, macActivity);

        // Shows only as many option rows as the question has choices; for example, 4 shows A to D
        // and hides E to I.
        int num = question.getChoicenum();
        addChooseNum(num, vhelper.reA, vhelper.reB, vhelper.reC, vhelper.reD, vhelper.reE, vhelper.reF, vhelper.reG, vhelper.reH, vhelper.reI);

        int stu_secord = 0;

        boolean isresult = true;
        // Each bind starts with the main marker visible and the middle marker hidden, since a
        // recycled row may hold another state.
        vhelper.img_secord.setVisibility(View.VISIBLE);
        vhelper.img_secord_middle.setVisibility(View.GONE);
        vhelper.rad_choose.setOrientation(LinearLayout.HORIZONTAL);
        // Grading is an exact string match. With right answer "a,c", the answer "a,c" earns the
        // full score, while "c,a" or "a, c" earns 0 because order and spacing count.
        if (stu_answer == null || (!right_answer.equals(stu_answer))) {//回答错了

            // Writes 2 for wrong and 1 for right into the shared record; the value is recomputed
            // each time the row is drawn.
            q_list.get(position).setIsRight(2);


        } else {//回答对了
            q_list.get(position).setIsRight(1);

            stu_secord = question.getScore();


        }

        // The earned score is 0 when wrong and the question's full score when right, for example 5
        // for a 5-point question.
        q_list.get(position).setScore(stu_secord);
        vhelper.tvsecore.setText(stu_secord + "");
        // A nonzero earned score adds the question's score to the static total once per record
        // instance, because countedRecords.add returns false on later redraws. This adapter only
        // ever adds to that total. The marker becomes triangle_right here and triangle_error in
        // the else branch.
        if (q_list.get(position).getScore() != 0) {
            if (countedRecords.add(q_list.get(position))) {
                SendHomeWorkVale.all_secord = SendHomeWorkVale.all_secord + q_list.get(position).getQuestion().getScore();
            }
            if (!isresult) {//判断正误
                vhelper.img_secord_middle.setVisibility(View.GONE);
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_right);
            } else {
                vhelper.img_secord.setVisibility(View.VISIBLE);
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_right);
            }


        } else {
            if (!isresult) {//判断正误
                vhelper.img_secord.setVisibility(View.VISIBLE);
                vhelper.img_secord_middle.setVisibility(View.GONE);
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_error);

            } else {
                vhelper.img_secord_middle.setVisibility(View.GONE);
                vhelper.img_secord.setVisibility(View.VISIBLE);
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_error);

            }
        }

        //判断答案对错
        if (stu_answer != null) {
            // Sets the corner marker again from the same comparison used for grading, so the
            // marker always agrees with isRight.
            if (stu_answer.equals(right_answer)) {
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_right);

            } else {
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_error);
            }



        /*显示做题者做得题目并添加背景*/
            if (p_type == 1) {

                // Multiple-choice answers are split on commas, and each part is searched for each
                // lowercase letter. So "a,c" highlights A and C, a part such as "ab" highlights
                // both A and B, and uppercase letters highlight nothing.
                String[] spStr = stu_answer.split(",");

                for (int i = 0; i < spStr.length; i++) {
                    if (spStr[i].indexOf(String.valueOf('a')) != -1) {
                        vhelper.rbtn_a.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('b')) != -1) {
                        vhelper.rbtn_b.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('c')) != -1) {
                        vhelper.rbtn_c.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('d')) != -1) {
                        vhelper.rbtn_d.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('e')) != -1) {
                        vhelper.rbtn_e.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('f')) != -1) {
                        vhelper.rbtn_f.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('g')) != -1) {
                        vhelper.rbtn_g.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('h')) != -1) {
                        vhelper.rbtn_h.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[i].indexOf(String.valueOf('i')) != -1) {
                        vhelper.rbtn_i.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }

                }

            } else if (p_type == 0) {

                // Single choice highlights a marker only when the whole answer is one lowercase
                // letter from a to i; anything else leaves all markers unselected.
                if (stu_answer.equals("a")) {
                    vhelper.rbtn_a.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);

                } else if (stu_answer.equals("b")) {
                    vhelper.rbtn_b.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("c")) {
                    vhelper.rbtn_c.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("d")) {
                    vhelper.rbtn_d.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("e")) {
                    vhelper.rbtn_e.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("f")) {
                    vhelper.rbtn_f.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("g")) {
                    vhelper.rbtn_g.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("h")) {
                    vhelper.rbtn_h.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("i")) {
                    vhelper.rbtn_i.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                }

            }

        }
        //图片放这儿
        final List<Resource> imageList = question.getContentimgids();
        // Clear the image views added for a previous question, because a recycled row keeps its
        // children.
        vhelper.llImg.removeAllViews();
        vhelper.llSingleImg.removeAllViews();
        // With no images, the image strip is hidden.
        if (imageList.size() == 0) {
            vhelper.llImg.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                vhelper.llImg.setVisibility(View.VISIBLE);
                // Copy of i captured by the click listener, which needs a final variable, so each
                // image opens the pager at its own index.
                final int item = i;
                View view = View.inflate(mcontext, R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id
                        .iv_img);
                /*加载图片*/
                imageLoader.displayImage(CommonUtils.loadimg(imageList.get(i).getPath()), imageView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason
                            failReason) {

                    }

                    // On success, CommonUtils.setTextAndImg puts the bitmap into the image view.
                    // Start, failure and cancel do nothing, and no fail image is set, so a failed
                    // image leaves an empty view.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        CommonUtils.setTextAndImg(mcontext, imageView, loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // The single-image area is hidden whenever at least one content image exists.
                vhelper.llSingleImg.setVisibility(View.GONE);
                vhelper.llImg.setVisibility(View.VISIBLE);
                vhelper.llImg.addView(view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL list is rebuilt on each click from the same paths in the same
                        // order, so the index passed matches the tapped image. For example,
                        // tapping the second of three images opens the pager at index 1.
                        ArrayList<String> urlist = new ArrayList<>();
                        for (int j = 0; j < imageList.size(); j++) {
                            urlist.add(CommonUtils.loadimg(imageList.get(j).getPath()));
                        }
                        imageBrower(item, urlist);
                    }
                });
            }
        }
        {
            vhelper.btn_former.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog intent carries no question id, so the id of the tapped row is
                    // left in this static field instead. A later tap on another row overwrites it.
                    SendHomeWorkVale.questid = q_list.get(position).getQuestion().getId();
                    addtypecial();
                }
            });
            vhelper.revideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the answer section based on its current visibility and swaps the
                    // arrow drawable. This state belongs to the row view, so it is not reset when
                    // the view is recycled for another position.
                    if (vhelper.lerall.getVisibility() == View.GONE) {
                        vhelper.lerall.setVisibility(View.VISIBLE);
                        vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);

                    } else {
                        vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
                        vhelper.lerall.setVisibility(View.GONE);
                    }
                }
            });
            /*把做题步骤和视频显示出来*/
            ArrayList<Resource> reslist = new ArrayList<>();
            // The step resource, if any, goes first, followed by the answer attachments. Both are
            // shown through one HomeWorkResourceAdapter that is created anew on each bind.
            if (question.getStep() != null) {
                reslist.add(question.getStep());
            }
            if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
                reslist.addAll(question.getAnswerattachlist());
            }
            // An empty resource list hides the step area so a recycled row shows no stale
            // resources.
            if (reslist.size() > 0) {
                HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mcontext, reslist);
                vhelper.lerstep.setAdapter(titleadapter);
                vhelper.lerstep.setVisibility(View.VISIBLE);
            } else {
                vhelper.lerstep.setVisibility(View.GONE);
            }
            /*显示题目附件*/
            if (question.getAttach() != null) {
                // The question attachment is a single resource wrapped in a one-item list for its
                // own adapter.
                vhelper.lerattach.setVisibility(View.VISIBLE);
                ArrayList<Resource> rlist = new ArrayList<>();
                rlist.add(question.getAttach());
                HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mcontext, rlist);
                vhelper.lerattach.setAdapter(attachadapter);
            } else {
                vhelper.lerattach.setVisibility(View.GONE);

            }

        }
        return contentView;
    }

    /**
     * Shows the first num of the nine option rows. Rows at index num and beyond are hidden.
     */
    private void addChooseNum(int num, RelativeLayout ta, RelativeLayout tb, RelativeLayout tc, RelativeLayout td,
            RelativeLayout te, RelativeLayout tf, RelativeLayout tg, RelativeLayout th, RelativeLayout ti) {
        RelativeLayout[] text = {ta, tb, tc, td, te, tf, tg, th, ti};
        // A num of 9 or more shows every row; 0 or a negative value hides all of them.
        for (int i = 0; i < text.length; i++) {
            text[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
        }
    }

    /*设置选框内容*/

    private void addtypecial() {
        // Opens the AlertDialog activity with a title, a radioShow flag and three Id2Name choices
        // with ids "0", "1" and "2", wrapped in a Bundle under "radio". It is started from
        // macActivity, so the result reaches that activity's onActivityResult with request code
        // 104.
        Intent intent = new Intent(mcontext, AlertDialog.class);
        Bundle bundle = new Bundle();

        ArrayList<Id2Name> id2list = new ArrayList<>();
        id2list.add(new Id2Name("0", "典型错题"));
        id2list.add(new Id2Name("1", "优秀作业"));
        id2list.add(new Id2Name("2", "其它"));

        intent.putExtra("title", "加入典型作业");
        intent.putExtra("radioShow", true);
        bundle.putSerializable("radio", id2list);
        intent.putExtra("radio", bundle);
        macActivity.startActivityForResult(intent, 104);
    }

    /*显示大图*/
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // Opens ImagePagerActivity with the URL list under "image_urls" and the start index under
        // "image_index". It is started without asking for a result.
        Intent intent = new Intent(mcontext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        mcontext.startActivity(intent);
    }


}
