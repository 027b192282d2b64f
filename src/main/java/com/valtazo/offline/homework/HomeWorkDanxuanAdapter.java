/*
 * Binds a list of QuestionRecord objects to list rows for choice questions. Each row shows the
 * question number, its parsed title and explanation, up to nine option slots, the student's answer
 * beside the correct one, a score and a right or wrong marker. getView grades each record by
 * comparing answer strings and writes isRight and score back into the record. It adds the
 * question's full score to the static SendHomeWorkVale.all_secord once per record object, tracked
 * by identity in countedRecords. p_type picks the drawable set and the highlight rule. Rows also
 * load content images, open an image pager on tap, toggle a details section and launch a dialog
 * for result 104.
 */
package com.valtazo.offline.homework;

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
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.constants.Constants;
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
 * The Context handed in must be an Activity: the constructor casts it, and addtypecial calls
 * startActivityForResult on it. The adapter reads and writes static fields of SendHomeWorkVale, so
 * every instance shares that state.
 */
public class HomeWorkDanxuanAdapter extends BaseAdapter {
    private List<QuestionRecord> q_list;
    private Context mcontext;
    private Activity macActivity;
    private boolean reuse = false;
    /**
     * When true, getView hides the add button on every row. The flag is set only in the
     * constructor, so every row of one adapter hides or shows it the same way.
     */
    private boolean onlyread;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The set compares by reference, not equals, so re-binding the same record on scroll never
     * adds its score twice. Two distinct record objects that compare equal are still counted
     * separately. Nothing in this adapter removes entries.
     */
    private final Set<QuestionRecord> countedRecords = Collections.newSetFromMap(new IdentityHashMap<QuestionRecord, Boolean>());

    /**
     * 0 uses the xuanzeti drawables and matches one exact letter. 1 uses the pigaizuoye drawables
     * and matches every letter in a comma-separated answer. Any other value leaves option
     * backgrounds as a recycled row last had them.
     */
    private int p_type = 0;//默认单选题,1为批改作业时使用

    /**
     * Throws ClassCastException if mcontext is not an Activity. The display options turn on memory
     * and disk caching, EXACTLY scaling and ARGB_8888 bitmaps for every content image this adapter
     * loads.
     */
    public HomeWorkDanxuanAdapter(List<QuestionRecord> q_list, Context mcontext, int p_type, boolean onlyread) {
        this.mcontext = mcontext;
        this.macActivity = (Activity) mcontext;
        this.onlyread = onlyread;
        this.q_list = q_list;
        this.p_type = p_type;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Only swaps the list reference. The caller must still call notifyDataSetChanged for the list
     * view to redraw. Records in the new list that were never counted will add their score again
     * when bound.
     */
    public void setData(List<QuestionRecord> q_list) {
        this.q_list = q_list;
    }

    @Override
    public int getCount() {
        return q_list.size();
    }

    @Override
    public Object getItem(int position) {
        return q_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        reuse = (convertView == null ? false : true);
        ViewHelper vhelper;
        // Holder pattern: the layout is inflated and its views are looked up only for a new row.
        // They are then kept in the tag and reused when the list recycles the view.
        if (convertView == null) {
            vhelper = new ViewHelper();
            // Inflating with a null parent means the root's layout_ attributes are not applied
            // against the list.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_homework_danxuan, null);
            vhelper.text_count = (TextView) convertView.findViewById(R.id.num);
            vhelper.problem_title = (TextView) convertView.findViewById(R.id.p_title);
            vhelper.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            vhelper.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            vhelper.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
            vhelper.rbtn_a = (ImageView) convertView.findViewById(R.id.choose_a);
            vhelper.rbtn_b = (ImageView) convertView.findViewById(R.id.choose_b);
            vhelper.rbtn_c = (ImageView) convertView.findViewById(R.id.choose_c);
            vhelper.rbtn_d = (ImageView) convertView.findViewById(R.id.choose_d);
            vhelper.rbtn_e = (ImageView) convertView.findViewById(R.id.choose_e);
            vhelper.rbtn_f = (ImageView) convertView.findViewById(R.id.choose_f);
            vhelper.rbtn_g = (ImageView) convertView.findViewById(R.id.choose_g);
            vhelper.rbtn_h = (ImageView) convertView.findViewById(R.id.choose_h);
            vhelper.rbtn_i = (ImageView) convertView.findViewById(R.id.choose_i);
            vhelper.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
            vhelper.btn_former = (TextView) convertView.findViewById(R.id.add_dianxing);
            vhelper.img_secord = (ImageView) convertView.findViewById(R.id.img_secord);
            vhelper.tvright = (TextView) convertView.findViewById(R.id.right_answer);
            vhelper.tvjiexi = (TextView) convertView.findViewById(R.id.tv_jiexi);
            vhelper.img_secord_middle = (ImageView) convertView.findViewById(R.id.img_secord_middle);
            vhelper.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            vhelper.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
            vhelper.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
            vhelper.text_a = (TextView) convertView.findViewById(R.id.text_a);
            vhelper.text_b = (TextView) convertView.findViewById(R.id.text_b);
            vhelper.text_c = (TextView) convertView.findViewById(R.id.text_c);
            vhelper.text_d = (TextView) convertView.findViewById(R.id.text_d);
            vhelper.text_e = (TextView) convertView.findViewById(R.id.text_e);
            vhelper.text_f = (TextView) convertView.findViewById(R.id.text_f);
            vhelper.text_g = (TextView) convertView.findViewById(R.id.text_g);
            vhelper.text_h = (TextView) convertView.findViewById(R.id.text_h);
            vhelper.text_i = (TextView) convertView.findViewById(R.id.text_i);
            vhelper.tvsecore = (TextView) convertView.findViewById(R.id.secord);
            vhelper.tvtotalsecore = (TextView) convertView.findViewById(R.id.tc_totalsecore);
            vhelper.tvstuanswer = (TextView) convertView.findViewById(R.id.student_answer);
            vhelper.rad_choose = (RadioGroup) convertView.findViewById(R.id.group);
            vhelper.reA = (RelativeLayout) convertView.findViewById(R.id.rea);
            vhelper.reB = (RelativeLayout) convertView.findViewById(R.id.reb);
            vhelper.reC = (RelativeLayout) convertView.findViewById(R.id.rec);
            vhelper.reD = (RelativeLayout) convertView.findViewById(R.id.red);
            vhelper.reE = (RelativeLayout) convertView.findViewById(R.id.ree);
            vhelper.reF = (RelativeLayout) convertView.findViewById(R.id.ref);
            vhelper.reG = (RelativeLayout) convertView.findViewById(R.id.reg);
            vhelper.reH = (RelativeLayout) convertView.findViewById(R.id.reh);
            vhelper.reI = (RelativeLayout) convertView.findViewById(R.id.rei);
            convertView.setTag(vhelper);
        } else {
            vhelper = (ViewHelper) convertView.getTag();
        }
        if (onlyread) {
            vhelper.btn_former.setVisibility(View.GONE);
        }
        vhelper.tvstuanswer.setTag(position);
        vhelper.tvright.setTag(position);
        QuestionRecord questionrecord = q_list.get(position);
        final Question question = questionrecord.getQuestion();
        // Null answers become empty strings so the equals calls below cannot throw. For example,
        // if both answers are null, "" equals "" and the record is graded right with full score.
        String stu_answer = questionrecord.getAnswer() == null ? "" : questionrecord.getAnswer();
        String right_answer = question.getAnswer() == null ? "" : question.getAnswer();
        // Every option background is reset before highlighting because a recycled row still
        // carries the previous question's selection.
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
        vhelper.tvstuanswer.setText(stu_answer + "");
        vhelper.tvright.setText(right_answer + "");
        vhelper.tvtotalsecore.setText(question.getScore() + "");

        vhelper.text_a.setTag(position);
        // The record's tihao is shown with a "、" suffix, for example 3 shows as "3、".
        vhelper.text_count.setText(q_list.get(position).tihao + "、");
        // The question content and its explanation are both rendered by TestPraseUtil.Build, which
        // gets the row position and the activity.
        TestPraseUtil.Build(vhelper.problem_title,
                question.getContent(), position, macActivity);

        TestPraseUtil.Build(vhelper.tvjiexi,
                question.getStepjiexi(), position, macActivity);
        int num = question.getChoicenum();
        addChooseNum(num, vhelper.reA, vhelper.reB, vhelper.reC, vhelper.reD, vhelper.reE, vhelper.reF, vhelper.reG, vhelper.reH, vhelper.reI);
        boolean isresult = true;
        vhelper.img_secord.setVisibility(View.VISIBLE);
        vhelper.img_secord_middle.setVisibility(View.GONE);
        vhelper.rad_choose.setOrientation(LinearLayout.HORIZONTAL);
        int stu_secord = 0;
        // Grading is exact string equality, so "a,b" against "b,a" is wrong. Example with score 5:
        // answer "c" against "c" sets isRight 1 and score 5; answer "d" sets isRight 2 and score
        // 0.
        if (stu_answer != null && right_answer.equals(stu_answer)) {
            q_list.get(position).setIsRight(1);
            stu_secord = question.getScore();
        } else {
            q_list.get(position).setIsRight(2);
        }
        // The score is written back into the record on every bind, replacing whatever it held
        // before.
        q_list.get(position).setScore(stu_secord);//设置得分
        vhelper.tvsecore.setText(stu_secord + "");
        // A correct answer on a zero-point question falls through to the error branch here. The
        // marker is then set again by string comparison further down.
        if (q_list.get(position).getScore() != 0) {
            // add returns true only the first time this record object is seen. A row bound three
            // times while scrolling therefore adds its score to all_secord once.
            if (countedRecords.add(q_list.get(position))) {
                SendHomeWorkVale.all_secord += question.getScore();
            }
            if (isresult == false) {
                vhelper.img_secord_middle.setVisibility(View.GONE);
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_right);
            } else {
                vhelper.img_secord.setVisibility(View.VISIBLE);
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_right);
            }
        } else if (isresult == false) {
            vhelper.img_secord.setVisibility(View.VISIBLE);
            vhelper.img_secord_middle.setVisibility(View.GONE);
            vhelper.img_secord.setBackgroundResource(R.drawable.triangle_error);
        } else {
            vhelper.img_secord_middle.setVisibility(View.GONE);
            vhelper.img_secord.setVisibility(View.VISIBLE);
            vhelper.img_secord.setBackgroundResource(R.drawable.triangle_error);
        }
        //设置显示选中项目
        if (stu_answer != null) {
            if (stu_answer.equals(right_answer)) {
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_right);
            } else {
                vhelper.img_secord.setBackgroundResource(R.drawable.triangle_error);
            }
            if (p_type == 1) {//代表为批改界面
                // The answer is split on commas and each piece is searched for each letter with
                // indexOf. "a,c" highlights A and C. A piece such as "ab" highlights both A and B
                // even without a comma.
                String[] spStr = stu_answer.split(",");
                for (int j = 0; j < spStr.length; j++) {
                    if (spStr[j].indexOf(String.valueOf('a')) != -1) {//a
                        vhelper.rbtn_a.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('b')) != -1) {//b
                        vhelper.rbtn_b.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('c')) != -1) {//c
                        vhelper.rbtn_c.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('d')) != -1) {//d
                        vhelper.rbtn_d.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('e')) != -1) {//e
                        vhelper.rbtn_e.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('f')) != -1) {//f
                        vhelper.rbtn_f.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('g')) != -1) {//g
                        vhelper.rbtn_g.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('h')) != -1) {//h
                        vhelper.rbtn_h.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                    if (spStr[j].indexOf(String.valueOf('i')) != -1) {//i
                        vhelper.rbtn_i.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    }
                }
            } else if (p_type == 0) {//单选题
                // Only a whole answer of one letter is highlighted. "a,b" or "A" matches nothing
                // and leaves every option unselected.
                if (stu_answer.equals("a")) {//a
                    vhelper.rbtn_a.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("b")) {//b
                    vhelper.rbtn_b.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("c")) {//c
                    vhelper.rbtn_c.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("d")) {//d
                    vhelper.rbtn_d.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("e")) {//e
                    vhelper.rbtn_e.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("f")) {//f
                    vhelper.rbtn_f.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("g")) {//g
                    vhelper.rbtn_g.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("h")) {//h
                    vhelper.rbtn_h.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                } else if (stu_answer.equals("i")) {//i
                    vhelper.rbtn_i.setBackgroundResource(R.drawable.xuanzeti_xuanxiang_btn_p);
                }
            }
        }

        // getContentimgids must not be null, because size is called on it with no check.
        final List<Resource> imageList = question.getContentimgids();
        // Both image containers are emptied first, so a recycled row does not keep the previous
        // question's pictures.
        vhelper.llImg.removeAllViews();
        vhelper.llSingleImg.removeAllViews();
        if (imageList.size() == 0) {
            vhelper.llImg.setVisibility(View.GONE);
        } else {
            for (int j = 0; j < imageList.size(); j++) {
                vhelper.llImg.setVisibility(View.VISIBLE);
                // A final copy of the loop index lets the click listener open the pager at this
                // image.
                final int i = j;
                vhelper.llSingleImg.setVisibility(View.GONE);
                vhelper.llImg.setVisibility(View.VISIBLE);
                View view = View.inflate(mcontext, R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                // The image path comes from ResourceUtil using Constants.hwid. On success the
                // loaded bitmap goes to CommonUtils.setTextAndImg for this row's ImageView.
                imageLoader.displayImage(ResourceUtil.getImagePath(
                        imageList.get(j), Constants.hwid),
                        imageView, options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                CommonUtils.setTextAndImg(mcontext, imageView, loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                vhelper.llImg.addView(view);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The pager gets the whole image list of this question and starts at the
                        // tapped index i.
                        ImagePagerActivity.startOffLineActivity(mcontext, imageList, i);
                    }
                });
            }
        }
        vhelper.btn_former.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's question id goes into a static field before the dialog opens. A
                // tap on another row overwrites it, so only the last tapped question is held.
                SendHomeWorkVale.questid = question.getId();
                addtypecial();
            }
        });
        // The final copy lets the toggle listener reach this row's views.
        final ViewHelper helper = vhelper;
        // Each bind collapses the details section and resets the arrow. An expanded row therefore
        // reopens collapsed after it is recycled or redrawn.
        vhelper.lerall.setVisibility(View.GONE);
        vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
        // 展开或收起详情
        vhelper.revideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles the details. GONE becomes VISIBLE with the pressed arrow, and
                // any other state collapses again.
                if (helper.lerall.getVisibility() == View.GONE) {
                    helper.lerall.setVisibility(View.VISIBLE);
                    helper.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);
                } else {
                    helper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
                    helper.lerall.setVisibility(View.GONE);
                }
            }
        });
        // The solution step comes first, followed by any answer attachments, all shown in one
        // list. If there are none, the list is hidden.
        ArrayList<Resource> reslist = new ArrayList<Resource>();
        if (question.getStep() != null) {
            reslist.add(question.getStep());
        }
        if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
            reslist.addAll(question.getAnswerattachlist());
        }
        if (reslist.size() > 0) {
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mcontext, reslist);
            vhelper.lerstep.setAdapter(titleadapter);
            vhelper.lerstep.setVisibility(View.VISIBLE);
        } else {
            vhelper.lerstep.setVisibility(View.GONE);
        }
        // The single question attachment is wrapped in its own one-item list so it can use the
        // same resource adapter.
        if (question.getAttach() != null) {
            vhelper.lerattach.setVisibility(View.VISIBLE);
            ArrayList<Resource> rlist = new ArrayList<Resource>();
            rlist.add(question.getAttach());
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mcontext, rlist);
            vhelper.lerattach.setAdapter(attachadapter);
        } else {
            vhelper.lerattach.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 设置题目选项
     *
     * @param num 选项个数
     * @param reA 单选题A布局
     */
    private void addChooseNum(int num, RelativeLayout reA, RelativeLayout reB, RelativeLayout reC, RelativeLayout reD, RelativeLayout reE, RelativeLayout reF, RelativeLayout reG, RelativeLayout reH, RelativeLayout reI) {
        // The array keeps the order A to I, so index i stands for option letter i. For example,
        // num 4 shows A to D and hides E to I. Num 0 or below hides all of them, and 10 or more
        // shows all nine.
        RelativeLayout[] text = {reA, reB, reC, reD, reE, reF, reG, reH, reI};
        for (int i = 0; i < text.length; i++) {
            text[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
        }
    }

    /********
     * 将题目添加到典型作业
     *********/
    private void addtypecial() {
        // Opens the dialog activity with a title and three radio choices, with ids "0", "1" and
        // "2". The choices are wrapped in a Bundle under the "radio" extra. The result comes back
        // to the host Activity's onActivityResult with request code 104.
        Intent intent = new Intent(mcontext, AlertDialog.class);
        Bundle bundle = new Bundle();
        ArrayList<Id2Name> id2list = new ArrayList<Id2Name>();
        id2list.add(new Id2Name("0", "典型错题"));
        id2list.add(new Id2Name("1", "优秀作业"));
        id2list.add(new Id2Name("2", "其它"));
        intent.putExtra("title", "加入典型作业");
        intent.putExtra("radioShow", true);
        bundle.putSerializable("radio", id2list);
        intent.putExtra("radio", bundle);
        macActivity.startActivityForResult(intent, 104);
    }

    /**
     * Holds the views of one inflated row, so getView can fill a recycled row without calling
     * findViewById again.
     */
    class ViewHelper {
        TextView problem_title;
        TextView text_a, text_b, text_c, text_d, text_e, text_f, text_g, text_h, text_i;
        TextView tvstuanswer;//学生答案
        ImageView rbtn_a, rbtn_b, rbtn_c, rbtn_d, rbtn_e, rbtn_f, rbtn_g, rbtn_h, rbtn_i;
        ImageView igchoose;
        TextView tvright;
        TextView tvjiexi;
        RelativeLayout revideo;
        MyLinearLayoutForListView lerstep;
        MyLinearLayoutForListView lerattach;
        LinearLayout lerall;
        TextView text_count;
        RadioGroup rad_choose;
        TextView btn_former;
        /**
         * img_secord shows the right or error triangle. img_secord_middle is always hidden by
         * getView.
         */
        ImageView img_secord;
        ImageView img_secord_middle;
        TextView tvsecore;
        TextView tvtotalsecore;
        RelativeLayout reA, reB, reC, reD, reE, reF, reG, reH, reI;//单选题选项，A-I
        LinearLayout llImg;//用来存放一张或多张图片
        LinearLayout llSingleImg;//用来存放一张
    }

}
