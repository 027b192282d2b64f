/*
 * Shows each QuestionRecord of a homework as a list row with the question text, images,
 * attachments and a score picker, and writes grading results back into the same records. getView
 * inflates or recycles a row through ViewHelper, fills rich text with TestPraseUtil, loads
 * question images through the shared ImageLoader, and attaches a ScoreAdapter whose clicks update
 * the record's isRight flag, score and status. The mode passed to the constructor (3 or 5) decides
 * how the grading icon is chosen. Static fields of SendHomeWorkVale are read to show the icon and
 * written when a question is marked as typical. Row buttons start GoToDrawActivity with the
 * record, or start an AlertDialog activity for a result with request code 104.
 */
package com.valtazo.offline.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.offline.adapter.ImageAdapter;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class StudentDetailHwAdapter extends BaseAdapter {
    /**
     * The caller's list; grading mutates these records in place (score, status, isRight), so the
     * caller sees the results without a copy.
     */
    private List<QuestionRecord> q_list;
    /**
     * When true, the typical-homework button and text_yuanbiji are hidden on every bind.
     */
    private boolean onlyread;
    private Activity mcontext;
    private int mode = 0;
    /**
     * Set at the start of each getView to whether a recycled row was passed in.
     */
    private boolean reuse = false;
    private Activity mActivity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    /**
     * mcontext and mActivity hold the same Activity. mode is stored as the display mode that
     * getView tests for 3 and 5.
     */
    public StudentDetailHwAdapter(List<QuestionRecord> list, Activity context, int mode, boolean onlyread) {
        q_list = list;
        this.onlyread = onlyread;
        mcontext = context;
        mActivity = context;
        this.mode = mode;
        imageLoader = ImageLoader.getInstance();
        // Shows a placeholder while loading and nothing for an empty URI or a failure. Images are
        // cached in memory and on disk, scaled EXACTLY and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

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
        // The row position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row must be inflated and its children looked up once;
        // otherwise the ViewHelper stored as the tag is reused.
        reuse = convertView != null;
        ViewHelper helper = null;
        if (null == convertView) {
            helper = new ViewHelper();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.student_detail_info_item_2, null);
            helper.text_yuanbiji = (TextView) convertView.findViewById(R.id.text_yuanbiji);
            helper.text_answer_content = (TextView) convertView.findViewById(R.id.text_answer_content);
            helper.problem_title = (TextView) convertView.findViewById(R.id.p_title);
            helper.text_count = (TextView) convertView.findViewById(R.id.num);
            helper.tvjiexi = (TextView) convertView.findViewById(R.id.tv_jiexi);
            helper.text_answer = (TextView) convertView.findViewById(R.id.text_answer);
            helper.all_student_img = (RecyclerView) convertView.findViewById(R.id.all_student_img);
            // The student image strip scrolls horizontally. The layout manager is set only once
            // per inflated row, because it stays with the RecyclerView across reuse.
            helper.all_student_img.setLayoutManager(new LinearLayoutManager(mcontext, LinearLayoutManager.HORIZONTAL, false));
            helper.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);

            helper.lertitle = (MyLinearLayoutForListView) convertView.findViewById(R.id.title_video);
            helper.leranswer = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_video);
            helper.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            helper.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
            helper.lerstuimgattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_studentattach);

            helper.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            helper.img_secord_zhuguan = (ImageView) convertView.findViewById(R.id.img_secord_zhuguan);
            helper.btn_former = (TextView) convertView.findViewById(R.id.add_dianxing);
            helper.tvtotalsecore = (TextView) convertView.findViewById(R.id.tc_totalsecore);
            helper.tvstuanswer = (TextView) convertView.findViewById(R.id.right_answer);
            helper.tvrightanswer = (TextView) convertView.findViewById(R.id.tv_rightanswer);
            helper.tvjiexitext = (TextView) convertView.findViewById(R.id.text_jiexi);
            helper.tvpingfen = (TextView) convertView.findViewById(R.id.text_pingfen);
            helper.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);

            helper.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);//图片
            helper.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);//单张图片
            helper.ler_rightanswer = (LinearLayout) convertView.findViewById(R.id.ler_rightanswer);
            helper.spsecord = (Spinner) convertView.findViewById(R.id.sp_secord);
            helper.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.multi_socre_select_1);
            helper.mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

            helper.lertitle.setOrientation(MyLinearLayoutForListView.VERTICAL);
            helper.leranswer.setOrientation(MyLinearLayoutForListView.VERTICAL);
            helper.lerstuimgattach.setOrientation(MyLinearLayoutForListView.VERTICAL);

            // The tag carries the cached child views into later binds of this recycled row.
            convertView.setTag(helper);
        } else {
            helper = (ViewHelper) convertView.getTag();
        }

        // Visibility is reset on every bind, so a recycled row never keeps the state of its
        // previous question.
        helper.btn_former.setVisibility(onlyread ? View.GONE : View.VISIBLE);
        helper.text_yuanbiji.setVisibility(onlyread ? View.GONE : View.VISIBLE);

        final QuestionRecord qr = q_list.get(position);
        final Question question = qr.getQuestion();
        // A question type value of 2 hides text_yuanbiji even when onlyread is false.
        if (question.getType().getValue() == 2) {
            helper.text_yuanbiji.setVisibility(View.GONE);
        }
        helper.tvtotalsecore.setText(question.getScore() + "");

        // The icon is hidden unless the shared SendHomeWorkVale.status is 4. The background chosen
        // below is set whether or not the icon is visible.
        helper.img_secord_zhuguan.setVisibility(View.GONE);
        if (SendHomeWorkVale.status == 4) {
            helper.img_secord_zhuguan.setVisibility(View.VISIBLE);
        }
        final ViewHelper vhelper = helper;
        final int total_secord = question.getScore();
        // Read before the mode 5 default below can change the record's score, so secord holds the
        // stored score.
        final int secord = qr.getScore();

        TestPraseUtil.Build(vhelper.problem_title, question.getContent(), position, mcontext);
        TestPraseUtil.Build(vhelper.tvstuanswer, question.getAnswer(), position, mcontext);
        TestPraseUtil.Build(vhelper.tvjiexi, question.getStepjiexi(), position, mcontext);

        vhelper.tvjiexitext.setVisibility(View.VISIBLE);
        vhelper.tvrightanswer.setVisibility(View.VISIBLE);
        vhelper.ler_rightanswer.setVisibility(View.VISIBLE);
        // With no reference answer, both the answer container and its label are hidden. The
        // explanation text is always shown.
        if (TextUtils.isEmpty(question.getAnswer())) {
            vhelper.ler_rightanswer.setVisibility(View.GONE);
            vhelper.tvrightanswer.setVisibility(View.GONE);
        }
        // A new ScoreAdapter is made on every bind, so the score choices always match this
        // question's full score.
        final ScoreAdapter scoreAdapter = new ScoreAdapter(total_secord);
        vhelper.mRecyclerView.setAdapter(scoreAdapter);
        // In mode 5 an ungraded record (status 0) is given full marks by default. Its status stays
        // 0 until a score is picked.
        if (mode == 5 && qr.getStatus() == 0) {
            qr.setScore(total_secord);
        }
        // Ungraded records highlight the full score; graded ones highlight their stored score.
        scoreAdapter.setSelectionScore(vhelper.tvpingfen, qr.getStatus() == 0 ? total_secord : secord);
        scoreAdapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int pos) {
                // A click highlights the chosen cell, then stores its value. setHomeworkStatus
                // sets isRight and the score, and status 1 marks the record as graded.
                scoreAdapter.setSelectionPosition(vhelper.tvpingfen, pos);
                int score = (Integer) scoreAdapter.getItem(pos);
                setHomeworkStatus(score, position);
                qr.setScore(score);
                qr.setStatus(1);
            }
        });
        // This uses the score read before any mode 5 default. Full marks also set isRight to 1 on
        // the record during binding.
        setHomeworkIconStatus(secord, position, vhelper.img_secord_zhuguan);
        // The question number comes from the record's tihao field, followed by an enumeration
        // comma.
        vhelper.text_count.setText(q_list.get(position).tihao + "、");

        final List<Resource> imageList = question.getContentimgids();
        List<Resource> imageRes = qr.getAnswerImgattachList();
        // 清空旧图片，避免复用时重复加载
        vhelper.llImg.removeAllViews();
        vhelper.llSingleImg.removeAllViews();

        // Each question image is inflated into llImg and loaded asynchronously. The finished
        // bitmap goes through CommonUtils.setTextAndImg rather than being shown directly.
        if (imageList.size() == 0) {
            vhelper.llImg.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                vhelper.llImg.setVisibility(View.VISIBLE);
                // The loop index is copied into a final local, so each click listener opens the
                // pager at its own image.
                final int tempPosition = i;
                View view = View.inflate(mcontext, R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);

                imageLoader.displayImage(ResourceUtil.getImagePath(imageList.get(i), Constants.hwid), imageView, options, new ImageLoadingListener() {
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

                // When there are images, the single-image container stays hidden and all images go
                // into llImg.
                vhelper.llSingleImg.setVisibility(View.GONE);
                vhelper.llImg.setVisibility(View.VISIBLE);
                vhelper.llImg.addView(view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.startOffLineActivity(mcontext, imageList, tempPosition);
                    }
                });
            }

        }

        // In mode 3 the icon is chosen from the stored score: 0 gives triangle_error, the full
        // score gives triangle_right, and any other value, such as 4 of 10, gives triangle_part.
        // The student's text answer is shown only when it is non-empty.
        if (mode == 3) {
            vhelper.text_answer.setVisibility(View.VISIBLE);
            if (secord == 0) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
            } else if (secord == question.getScore()) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);
            } else {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
            }
            if (!TextUtils.isEmpty(qr.getAnswer())) {
                vhelper.text_answer_content.setVisibility(View.VISIBLE);
                TestPraseUtil.Build(vhelper.text_answer_content, qr.getAnswer(), 0, mActivity);
            } else {
                vhelper.text_answer_content.setVisibility(View.GONE);
            }
        }

        // In mode 5 the current score is used, which may be the full-score default set above. For
        // example, 0 gives error, 6 of 10 gives part, and 10 of 10 gives right.
        if (mode == 5) {
            vhelper.text_answer.setVisibility(View.GONE);
            vhelper.text_answer.setVisibility(View.VISIBLE);
            if (qr.getScore() == 0) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
            } else if (qr.getScore() > 0 && question.getScore() > qr.getScore()) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
            } else {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);
            }
        }
        // The student's answer images are shown in the horizontal strip only when the list is
        // non-null and non-empty.
        if (null != imageRes) {
            if (imageRes.size() == 0) {
                vhelper.all_student_img.setVisibility(View.GONE);

            } else {
                vhelper.all_student_img.setVisibility(View.VISIBLE);
                ImageAdapter mimageadapter = new ImageAdapter(mcontext, imageRes, Constants.hwid);
                vhelper.all_student_img.setAdapter(mimageadapter);
            }
        } else {
            vhelper.all_student_img.setVisibility(View.GONE);
        }
        // The question id goes into the static SendHomeWorkVale.questid before the dialog opens,
        // so the activity that handles request code 104 knows which question was chosen.
        vhelper.btn_former.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SendHomeWorkVale.questid = question.getId();
                addtypecial();
            }
        });
        // Starts the drawing screen with the full score, the current score, the URLs of the
        // student's answer images and the serialized record. A trailing "0" is always added to the
        // URL list.
        vhelper.text_yuanbiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("classtype", 1);
                intent.putExtra("totlescore", question.getScore());

                intent.putExtra("score", qr.getScore());
                ArrayList<String> list = new ArrayList<>();
                if (qr.getAnswerImgattachList() != null) {
                    for (int i = 0; i < qr.getAnswerImgattachList().size(); i++)
                        list.add(ResourceUtil.getImageUrl(qr.getAnswerImgattachList().get(i).getPath(), Constants.hwid));
                }
                list.add("0");
                intent.setClass(mcontext, GoToDrawActivity.class);
                if (list.size() == 0) {
                    list.add("0");
                }
                intent.putStringArrayListExtra("imgurl", list);
                Bundle bun = new Bundle();
                bun.putSerializable("q_list", qr);
                intent.putExtras(bun);
                // The row position is passed so the record for this row can be identified when the
                // drawing screen returns.
                intent.putExtra("position", position);
                mcontext.startActivity(intent);
            }
        });
        // Each bind collapses the detail area, so a recycled row never opens already expanded. The
        // revideo click then toggles the area and its arrow icon.
        vhelper.lerall.setVisibility(View.GONE);
        vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
        vhelper.revideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vhelper.lerall.getVisibility() == View.GONE) {
                    vhelper.lerall.setVisibility(View.VISIBLE);
                    vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);
                } else {
                    vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
                    vhelper.lerall.setVisibility(View.GONE);
                }
            }
        });
        // A single question attachment is wrapped in a one-element list for the resource adapter.
        if (null != question.getAttach()) {
            vhelper.lerattach.setVisibility(View.VISIBLE);
            ArrayList<Resource> reslist = new ArrayList<>();
            reslist.add(question.getAttach());
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mcontext, reslist);
            vhelper.lerattach.setAdapter(attachadapter);
        } else {
            vhelper.lerattach.setVisibility(View.GONE);
        }

        if (ListUtil.isNotEmpty(question.getAttachlist())) {
            // The cast requires getAttachlist to return an ArrayList at runtime; any other List
            // type throws ClassCastException.
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mcontext, (ArrayList<Resource>) question.getAttachlist());
            vhelper.lertitle.setAdapter(titleadapter);
            vhelper.lertitle.setVisibility(View.VISIBLE);
        } else {
            vhelper.lertitle.setVisibility(View.GONE);
        }
        if (ListUtil.isNotEmpty(qr.getAnswerAttachList())) {
            HomeWorkResourceAdapter stuattachadapter = new HomeWorkResourceAdapter(mcontext, (ArrayList<Resource>) qr.getAnswerAttachList());
            vhelper.lerstuimgattach.setAdapter(stuattachadapter);
            vhelper.lerstuimgattach.setVisibility(View.VISIBLE);
        } else {
            vhelper.lerstuimgattach.setVisibility(View.GONE);
        }
        if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mcontext, (ArrayList<Resource>) question.getAnswerattachlist());
            vhelper.leranswer.setAdapter(titleadapter);
            vhelper.leranswer.setVisibility(View.VISIBLE);
        } else {
            vhelper.leranswer.setVisibility(View.GONE);
        }
        // The step list puts the step resource first, then the answer attachments, so the answer
        // attachments appear both here and in leranswer.
        ArrayList<Resource> reslist = new ArrayList<>();
        if (question.getStep() != null)
            reslist.add(question.getStep());

        if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
            reslist.addAll(question.getAnswerattachlist());
        }

        if (reslist.size() > 0) {
            // This adapter is the HomeWorkResourceAdapter from another package, not the one used
            // for the other attachment lists.
            com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter titleadapter = new com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter(mcontext, reslist);
            vhelper.lerstep.setAdapter(titleadapter);
            vhelper.lerstep.setVisibility(View.VISIBLE);
        } else {
            vhelper.lerstep.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 设置批改图标
     */
    private void setHomeworkIconStatus(int sc, int poitem, ImageView img_secord_zhuguan) {
        // Scores within range set an icon: between 0 and the full score exclusive gives part, the
        // full score gives right and also sets isRight to 1, and 0 gives error. A negative score
        // or one above the full score leaves the icon unchanged.
        if (sc > 0 && sc < q_list.get(poitem).getQuestion().getScore()) {
            img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
        } else if (sc == q_list.get(poitem).getQuestion().getScore()) {
            img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);
            q_list.get(poitem).setIsRight(1);
        } else if (sc == 0) {
            img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
        }
    }

    /**
     * 答对状态
     * 2错，1对，3部分对
     */
    private void setHomeworkStatus(int sc, int poitem) {
        // For a full score of 10: 6 gives isRight 3, 10 gives 1, and 0 gives 2. Out-of-range
        // scores leave isRight unchanged, but the score is still stored.
        if (sc > 0 && sc < q_list.get(poitem).getQuestion().getScore()) {
            q_list.get(poitem).setIsRight(3);
        } else if (sc == q_list.get(poitem).getQuestion().getScore()) {
            q_list.get(poitem).setIsRight(1);
        } else if (sc == 0) {
            q_list.get(poitem).setIsRight(2);
        }
        q_list.get(poitem).setScore(sc);

    }

    /**
     * Fills the spinner with score strings and grades the record on selection. The empty string
     * means no score: status 0 and isRight 0.
     */
    private void initScoreSpinner(final String[] secord, Spinner secordSp, final int poitem, final ImageView img_secord_zhuguan) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mcontext, R.layout.spinner_item, secord);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        secordSp.setAdapter(spinnerAdapter);
        secordSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // For example, with entries {"", "0", "5", "10"} and a full score of 10, choosing
                // "5" sets the part icon, isRight 3, status 1 and score 5, and adds 5 to the
                // static SendHomeWorkVale.all_secord. Every selection adds to that total again.
                if (!secord[arg2].equals("")) {
                    String[] ss = new String[secord.length - 1];
                    // Each non-empty entry must parse as an integer; otherwise parseInt throws
                    // NumberFormatException.
                    if (Integer.parseInt(secord[arg2]) > 0
                            && Integer.parseInt(secord[arg2]) < q_list.get(poitem).getQuestion().getScore()) {
                        img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
                        q_list.get(poitem).setIsRight(3);
                    } else if (Integer.parseInt(secord[arg2]) == q_list.get(poitem).getQuestion().getScore()) {
                        img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);
                        q_list.get(poitem).setIsRight(1);
                    } else if (Integer.parseInt(secord[arg2]) == 0) {
                        img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
                        // A zero score sets isRight to 2 only when the first entry is empty;
                        // otherwise isRight keeps its previous value.
                        if (secord[0].equals(""))
                            q_list.get(poitem).setIsRight(2);
                    }
                    q_list.get(poitem).setStatus(1);
                    q_list.get(poitem).setScore(Integer.parseInt(secord[arg2]));
                    int psecord = SendHomeWorkVale.all_secord;
                    SendHomeWorkVale.all_secord = psecord + q_list.get(poitem).getScore();
                } else {
                    q_list.get(poitem).setStatus(0);
                    q_list.get(poitem).setIsRight(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    /**
     * 选职默认分数
     */
    private int getScore(String hrecord, String[] secord) {
        // Returns the index of the first entry among all but the last that equals hrecord, or
        // length - 1 when none matches. For example, {"0", "5", "10", ""} with "5" gives 1, with
        // "7" gives 3, and an empty array gives 0.
        int i = 0;
        for (; i < secord.length - 1; i++) {
            if (secord[i].equals(hrecord)) {
                break;
            }
        }
        return i;
    }

    /**
     * 加入典型作业
     */
    private void addtypecial() {
        // Opens the AlertDialog activity with three radio options whose ids are "0", "1" and "2".
        // The option list is put in a Bundle stored under the "radio" extra.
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
        // The result goes to the hosting Activity's onActivityResult with request code 104, not to
        // this adapter.
        mActivity.startActivityForResult(intent, 104);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; one instance is kept as each
     * row's tag.
     */
    class ViewHelper {
        TextView text_yuanbiji, tvjiexi, tvrightanswer, tvjiexitext, tvstuanswer,
                tvpingfen, problem_title, text_count, btn_former, tvtotalsecore, text_answer, text_answer_content;
        RecyclerView all_student_img, mRecyclerView;
        LinearLayout lerall, ler_rightanswer, llImg, llSingleImg;
        RelativeLayout revideo;
        Spinner spsecord;
        MyLinearLayoutForListView lertitle, leranswer, lerstep, lerattach, lerstuimgattach;
        ImageView img_secord_zhuguan, igchoose;

    }
}
