/*
 * Fills a list with one row per QuestionRecord, built from the record's Question: a numbered
 * title, answer and step text rendered through TestPraseUtil, question and student images loaded
 * asynchronously with Universal Image Loader, attachment lists, and a horizontal RecyclerView of
 * ScoreAdapter score choices. Picking a score writes it straight into the caller's QuestionRecord
 * and sets its status to 1, so the caller's list holds the grading state. Row taps start other
 * activities: an image pager for either image list, GoToDrawActivity for the student's answer
 * images, and an AlertDialog activity started for result with request code 104. Each row view is
 * recycled through a ViewHelper stored as its tag.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.offline.homework.HomeWorkResourceAdapter;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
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

/**
 * 教师的作业adapter
 */
public class StudentDetailHwAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: getView reads from these records and the score click handlers
     * write into them, so the caller sees each grade as it changes.
     */
    private List<QuestionRecord> q_list;
    /**
     * mcontext and mActivity both point at the constructor's activity. mcontext is used for
     * inflation and plain startActivity; mActivity is used for layout managers, TestPraseUtil and
     * startActivityForResult.
     */
    private Activity mcontext;
    private Activity mActivity;
    private String img_url;
    /**
     * Any value other than 3 or 5 leaves text_answer and the marker drawable as the layout or an
     * earlier bind left them.
     */
    private int mode = 0;

    /**
     * When true, question images go into llSingleImg and are sized with setSingleImg. Otherwise
     * they go into llImg and are sized with setTextAndImg.
     */
    private boolean contentIsEmpty = false;//判断题目内容文字是否为空


    /**
     * Set at the start of every getView to whether a recycled row view was passed in.
     */
    private boolean reuse = false;

    /**
     * 通过imageloader异步加载图片
     */

    private DisplayImageOptions options;
    /**
     * Shared by every displayImage call in this adapter. The options use no placeholder images,
     * exact scaling, memory and disk caching, EXIF orientation, and RGB_565 bitmaps, which take 2
     * bytes per pixel instead of ARGB_8888's 4.
     */
    private ImageLoader imageLoader;

    /**
     * When true, getView hides btn_former, text_yuanbiji and the score RecyclerView on every bind,
     * and the question-type check never shows text_yuanbiji again.
     */
    private boolean onlyread;

    /**
     * The same activity serves as both inflation context and launcher for startActivityForResult.
     * mode is the display mode that getView checks for the values 3 and 5.
     */
    public StudentDetailHwAdapter(List<QuestionRecord> q_list, Activity context, int mode, boolean onlyread) {
        this.q_list = q_list;
        this.onlyread = onlyread;
        this.mcontext = context;
        this.mActivity = context;

        this.mode = mode;
        // This is the library's global singleton. It must be initialised with a configuration
        // before displayImage runs, or the library throws.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public int getCount() {
        // q_list must not be null. Its size is read on every call, so items added to the caller's
        // list appear after notifyDataSetChanged.
        return q_list.size();
    }

    @Override
    public Object getItem(int position) {
        return q_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    /**
     * Holds the row's child views, looked up once at inflation and kept as the row tag, so
     * recycled rows skip findViewById.
     */
    class ViewHelper {
        TextView problem_title;// 问题题目描述
        LinearLayout all_student_img;// 图片
        TextView text_count;// 问题序号
        TextView text_answer_content;// 学生问题答案描述
        TextView text_answer;// 学生答案描述标题
        TextView text_yuanbiji;// 圆笔迹
        LinearLayout llImg;
        LinearLayout llSingleImg;//图片集合，当题目内容为空的时候展示

        MyLinearLayoutForListView lertitle;
        MyLinearLayoutForListView leranswer;
        MyLinearLayoutForListView lerattach;
        MyLinearLayoutForListView lerstep;
        RelativeLayout revideo;
        ImageView igchoose;
        LinearLayout lerall;
        TextView tvtotalsecore;
        TextView tvstuanswer;
        TextView btn_former;
        TextView tvrightanswer;
        TextView tvjiexitext;
        TextView tvpingfen;
        LinearLayout ler_rightanswer;

        Spinner spsecord;
        private TextView tvjiexi;
        private ImageView img_secord_zhuguan;
        private RecyclerView mRecyclerView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // True when the ListView hands back an old row, which is why most views below are reset or
        // cleared before being filled.
        reuse = (convertView != null);
        final ViewHelper vhelper;
        if (convertView == null) {
            vhelper = new ViewHelper();
            // With a null parent the layout's root LayoutParams are dropped, and the ListView
            // applies its defaults.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.student_detail_info_item, null);

            vhelper.text_yuanbiji = (TextView) convertView.findViewById(R.id.text_yuanbiji);
            vhelper.text_answer_content = (TextView) convertView.findViewById(R.id.text_answer_content);
            vhelper.problem_title = (TextView) convertView.findViewById(R.id.p_title);

            vhelper.text_count = (TextView) convertView.findViewById(R.id.num);

            vhelper.tvjiexi = (TextView) convertView.findViewById(R.id.tv_jiexi);

            vhelper.text_answer = (TextView) convertView.findViewById(R.id.text_answer);
            vhelper.all_student_img = (LinearLayout) convertView.findViewById(R.id.all_student_img);
            vhelper.lerall = (LinearLayout) convertView.findViewById(R.id.lerall);
            vhelper.lertitle = (MyLinearLayoutForListView) convertView.findViewById(R.id.title_video);
            vhelper.leranswer = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_video);
            vhelper.lerstep = (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            vhelper.lerattach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
            vhelper.revideo = (RelativeLayout) convertView.findViewById(R.id.re_classroom);
            vhelper.img_secord_zhuguan = (ImageView) convertView.findViewById(R.id.img_secord_zhuguan);
            vhelper.btn_former = (TextView) convertView.findViewById(R.id.add_dianxing);
            vhelper.tvtotalsecore = (TextView) convertView.findViewById(R.id.tc_totalsecore);
            vhelper.tvstuanswer = (TextView) convertView.findViewById(R.id.right_answer);
            vhelper.tvrightanswer = (TextView) convertView.findViewById(R.id.tv_rightanswer);
            vhelper.tvjiexitext = (TextView) convertView.findViewById(R.id.text_jiexi);
            vhelper.tvpingfen = (TextView) convertView.findViewById(R.id.text_pingfen);
            vhelper.igchoose = (ImageView) convertView.findViewById(R.id.img_choose);
            vhelper.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            vhelper.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
            vhelper.ler_rightanswer = (LinearLayout) convertView.findViewById(R.id.ler_rightanswer);

            vhelper.spsecord = (Spinner) convertView.findViewById(R.id.sp_secord);
            vhelper.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.multi_socre_select_1);

            // A horizontal layout keeps all score choices on one scrolling line.
            vhelper.mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,  LinearLayoutManager.HORIZONTAL, false));

            vhelper.lertitle.setOrientation(LinearLayout.VERTICAL);
            vhelper.leranswer.setOrientation(LinearLayout.VERTICAL);
            convertView.setTag(vhelper);
        } else {
            vhelper = (ViewHelper) convertView.getTag();
        }
        if (onlyread) {
            vhelper.btn_former.setVisibility(View.GONE);
            vhelper.text_yuanbiji.setVisibility(View.GONE);
            vhelper.mRecyclerView.setVisibility(View.GONE);
        }

        final QuestionRecord questionRecord = q_list.get(position);
        final Question question = questionRecord.getQuestion();

        // Questions whose type value is 2 never show text_yuanbiji. Other types show it again
        // unless onlyread is set, which matters because a recycled row may have hidden it.
        if (question.getType().getValue() == 2) {
            vhelper.text_yuanbiji.setVisibility(View.GONE);
        } else if (!onlyread) {
            vhelper.text_yuanbiji.setVisibility(View.VISIBLE);
        }


        // Appending "" turns the int into text. Passing the bare int to setText would treat it as
        // a string resource id.
        vhelper.tvtotalsecore.setText(question.getScore() + "");

        final ScoreAdapter scoreAdapter;

        // Reset to GONE before the check, so a recycled row drops the marker from its previous
        // bind. It shows only while the static SendHomeWorkVale.status equals 4.
        vhelper.img_secord_zhuguan.setVisibility(View.GONE);
        if (SendHomeWorkVale.status == 4) {
            vhelper.img_secord_zhuguan.setVisibility(View.VISIBLE);
        }

        final int total_secord = question.getScore();//总分
        int secord = q_list.get(position).getScore();//学生分数


        // Each call parses the question field into its TextView and passes the row position and
        // activity on to TestPraseUtil.
        TestPraseUtil.Build(vhelper.problem_title, question.getContent(), position, mActivity);
        TestPraseUtil.Build(vhelper.tvstuanswer, question.getAnswer(), position, mActivity);
        TestPraseUtil.Build(vhelper.tvjiexi, question.getStepjiexi(), position, mActivity);


        // getView never changes these three views, so their visibility comes from the layout or an
        // earlier bind. revideo is hidden only when all three are GONE.
        if (vhelper.tvjiexitext.getVisibility() == View.GONE
                && vhelper.tvrightanswer.getVisibility() == View.GONE
                && vhelper.ler_rightanswer.getVisibility() == View.GONE) {
            vhelper.revideo.setVisibility(View.GONE);
        }

        ArrayList<Integer> slist = new ArrayList<>();
        for (int i = 0; i < total_secord; i++) {
            slist.add(i);
        }

        // A new ScoreAdapter is made on each bind and sized by the question's total score, so a
        // recycled row never keeps another question's choices or click handler.
        scoreAdapter = new ScoreAdapter(total_secord);
        vhelper.mRecyclerView.setAdapter(scoreAdapter);

        // Highlights the student's stored score and shows it in tvpingfen. How a score maps to an
        // item is decided inside ScoreAdapter.
        scoreAdapter.setSelectionScore(vhelper.tvpingfen, secord);

        scoreAdapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int pos) {
                // Updates the highlight and tvpingfen first. Then it stores the clicked item's
                // value, which must be an Integer or the cast throws, into the captured record and
                // sets status to 1.
                scoreAdapter.setSelectionPosition(vhelper.tvpingfen, pos);

                int score = (Integer) scoreAdapter.getItem(pos);
                questionRecord.setScore(score);
                questionRecord.setStatus(1);
            }
        });


        // The label is the 1-based index plus the enumeration comma. For example, position 4 shows
        // "5、".
        int num = position + 1;
        vhelper.text_count.setText(num++ + "、");
        // getContentimgids must not return null, because size() is called on it directly, while
        // the answer image list below is null-checked.
        final List<Resource> imageList = question.getContentimgids();
        final List<Resource> resource = q_list.get(position).getAnswerImgattachList();


        // Cleared before refilling, because a recycled row still holds the image views of the
        // question it showed before.
        vhelper.llImg.removeAllViews();
        vhelper.llSingleImg.removeAllViews();

        if (imageList.size() == 0) {
            vhelper.llImg.setVisibility(View.GONE);
        } else {
            for (int j = 0; j < imageList.size(); j++) {
                vhelper.llImg.setVisibility(View.VISIBLE);
                // A final copy of j, so the click handler opens the pager at this image's index.
                final int item = j;
                View view = View.inflate(mcontext, R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view
                        .findViewById(R.id.iv_img);
                // CommonUtils.loadimg turns the resource path into the URL to fetch. The click
                // handler builds its pager list with the same call, so indices match.
                imageLoader.displayImage(CommonUtils.loadimg(imageList.get(j)
                        .getPath()), imageView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        // Runs when the bitmap arrives, which can be after the row has been
                        // rebound. contentIsEmpty is read at that moment to choose the sizing
                        // helper.
                        if (contentIsEmpty) {
                            CommonUtils.setSingleImg(mcontext, imageView, loadedImage);
                        } else {
                            CommonUtils.setTextAndImg(mcontext, imageView, loadedImage);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
                // Each image goes into exactly one of the two containers, and the other container
                // is hidden, so only one layout style shows per row.
                if (contentIsEmpty) {
                    vhelper.llSingleImg.setVisibility(View.VISIBLE);
                    vhelper.llImg.setVisibility(View.GONE);
                    vhelper.llSingleImg.addView(view);
                } else {
                    vhelper.llSingleImg.setVisibility(View.GONE);
                    vhelper.llImg.setVisibility(View.VISIBLE);
                    vhelper.llImg.addView(view);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL list is rebuilt on every tap from the captured imageList, so it
                        // always matches the question this row was bound to.
                        ArrayList<String> urlist = new ArrayList<String>();
                        for (int k = 0; k < imageList.size(); k++) {
                            urlist.add(CommonUtils.loadimg(imageList.get(k)
                                    .getPath()));
                        }
                        imageBrower(item, urlist);
                    }
                });
            }

        }

        // Mode 3 markers: a score of 0 gets the error marker, a score equal to the total gets the
        // right marker, and anything else gets the partial marker. For example, 3 of 5 shows
        // partial, and so does 6 of 5. The student's text answer is also rendered.
        if (mode == 3) {
            vhelper.text_answer.setVisibility(View.VISIBLE);
            if (secord == 0) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
            } else if (secord == question.getScore()) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);
            } else {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
            }


            TestPraseUtil.Build(vhelper.text_answer_content, questionRecord.getAnswer(), position, mActivity);
        }

        // Mode 5 shows partial only when the score is above 0 and below the total. A score above
        // the total shows the right marker; for example, 6 of 5 shows right here but partial in
        // mode 3. text_answer ends up VISIBLE.
        if (mode == 5) {
            vhelper.text_answer.setVisibility(View.GONE);
            vhelper.text_answer.setVisibility(View.VISIBLE);
            if (secord == 0) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
            } else if (secord > 0 && question.getScore() > q_list.get(position).getScore()) {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
            } else {
                vhelper.img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);
            }
        }

        // A null list hides the container. An empty list leaves it visible with no children.
        if (resource != null) {
            vhelper.all_student_img.setVisibility(View.VISIBLE);
            // Cleared so a recycled row does not add these images after the ones from its previous
            // question.
            vhelper.all_student_img.removeAllViews();
            for (int j = 0; j < resource.size(); j++) {
                final int item = j;
                View item_view = View.inflate(mcontext,
                        R.layout.student_homework_imageview, null);
                final ImageView imageView = (ImageView) item_view
                        .findViewById(R.id.iv_img);

                imageLoader.displayImage(CommonUtils.loadimg(resource.get(j)
                        .getPath()), imageView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
                vhelper.all_student_img.addView(item_view);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urlist = new ArrayList<String>();
                        for (int k = 0; k < resource.size(); k++) {
                            urlist.add(CommonUtils.loadimg(resource.get(k)
                                    .getPath()));
                        }
                        imageBrower(item, urlist);
                    }
                });
            }
        } else {
            vhelper.all_student_img.setVisibility(View.GONE);
        }

        // The handler is reassigned on every bind so it uses this row's position. The question id
        // goes into the static SendHomeWorkVale.questid before the dialog opens.
        vhelper.btn_former.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SendHomeWorkVale.questid = q_list.get(position).getQuestion().getId();

                addtypecial();
            }
        });


        // Starts GoToDrawActivity with classtype 1, the total and current scores, the student's
        // image URLs, the record itself and the row position. It uses startActivity, not
        // startActivityForResult.
        vhelper.text_yuanbiji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();


                intent.putExtra("classtype", 1);
                intent.putExtra("totlescore", question.getScore());
                intent.putExtra("score", questionRecord.getScore());
                ArrayList<String> imgs = new ArrayList<String>();
                if (q_list.get(position).getAnswerImgattachList() != null) {
                    for (int i = 0; i < q_list.get(position).getAnswerImgattachList().size(); i++) {
                        imgs.add(CommonUtils.loadimg(q_list.get(position).getAnswerImgattachList().get(i).getPath()));

                    }
                }

                // "0" is appended after any image URLs. For example, two answer images give [url1,
                // url2, "0"], and no images give ["0"].
                imgs.add("0");

                intent.setClass(mcontext, GoToDrawActivity.class);


                if (imgs.size() == 0) {
                    imgs.add("0");
                }
                intent.putStringArrayListExtra("imgurl", imgs);
                Bundle bun = new Bundle();

                // QuestionRecord must be Serializable. The started activity receives a serialized
                // copy, so changes made there do not reach q_list.
                bun.putSerializable("q_list", q_list.get(position));
                intent.putExtras(bun);
                intent.putExtra("position", position);
                mcontext.startActivity(intent);
            }
        });

        // Toggles lerall and swaps the arrow drawable. This state lives only in the views, so a
        // recycled row keeps the expanded or collapsed state of the question that used it last.
        vhelper.revideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vhelper.lerall.getVisibility() == View.GONE) {
                    vhelper.lerall.setVisibility(View.VISIBLE);
                    vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);
                } else {
                    vhelper.igchoose.setBackgroundResource(R.drawable.homework_xiala);
                    vhelper.lerall.setVisibility(View.GONE);
                }


            }
        });
        // The single attach resource is wrapped in a one-item list because HomeWorkResourceAdapter
        // takes an ArrayList.
        if (question.getAttach() != null) {

            vhelper.lerattach.setVisibility(View.VISIBLE);
            ArrayList<Resource> reslist = new ArrayList<Resource>();
            reslist.add(question.getAttach());
            HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mcontext, reslist);
            vhelper.lerattach.setAdapter(attachadapter);
        } else {
            vhelper.lerattach.setVisibility(View.GONE);
        }
        if ((ListUtil.isNotEmpty(question.getAttachlist()))) {

            // The cast needs getAttachlist to return an ArrayList; any other List type throws
            // ClassCastException. The same holds for getAnswerattachlist below.
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mcontext, (ArrayList<Resource>) question.getAttachlist());
            vhelper.lertitle.setAdapter(titleadapter);
            vhelper.lertitle.setVisibility(View.VISIBLE);

        } else {
            vhelper.lertitle.setVisibility(View.GONE);
        }


        if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {

            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(mcontext, (ArrayList<Resource>) question.getAnswerattachlist());
            vhelper.leranswer.setAdapter(titleadapter);
            vhelper.leranswer.setVisibility(View.VISIBLE);
        } else {
            vhelper.leranswer.setVisibility(View.GONE);
        }

        // The step resource comes first, then every answer attachment, so answer attachments show
        // in both leranswer and lerstep. For example, a step plus two attachments gives three
        // items, and neither hides lerstep.
        ArrayList<Resource> reslist = new ArrayList<Resource>();
        if (question.getStep() != null)
            reslist.add(question.getStep());
        if (ListUtil.isNotEmpty(question.getAnswerattachlist())) {
            reslist.addAll(question.getAnswerattachlist());
        }

        if (reslist.size() > 0) {
            // This list uses the HomeWorkResourceAdapter from com.talvatia.online.classroom.adapter,
            // unlike the other attachment lists.
            com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter titleadapter = new com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter(mcontext, reslist);
            vhelper.lerstep.setAdapter(titleadapter);
            vhelper.lerstep.setVisibility(View.VISIBLE);
        } else {
            vhelper.lerstep.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fills a Spinner with score strings. Picking a non-empty entry sets the marker, stores the
     * parsed score with status 1, and adds that score to the static SendHomeWorkVale.all_secord.
     * Picking an empty entry sets status 0. Non-empty entries must be integers, or parseInt
     * throws.
     */
    private void initScoreSpinner(final String[] secord, Spinner secordSp, final int poitem, final ImageView img_secord_zhuguan) {
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mcontext, R.layout.spinner_item, secord);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        secordSp.setAdapter(spinnerAdapter);
        secordSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!secord[position].equals("")) {
                    String[] ss = new String[secord.length - 1];
                    int all_secord = SendHomeWorkVale.all_secord;
                    // A score between 0 and the question total, both excluded, gets the partial
                    // marker. A score equal to the total gets the right marker. Anything else,
                    // including 0 or more than the total, gets the error marker.
                    if (Integer.parseInt(secord[position]) > 0 && Integer.parseInt(secord[position]) < q_list.get(poitem).getQuestion().getScore()) {
                        img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_part);
                    } else if (Integer.parseInt(secord[position]) == q_list.get(poitem).getQuestion().getScore()) {
                        img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_right);

                    } else {
                        img_secord_zhuguan.setBackgroundResource(R.drawable.triangle_error);
                    }
                    q_list.get(poitem).setStatus(1);
                    q_list.get(poitem).setScore(Integer.parseInt(secord[position]));
                    // all_secord was read when the handler started, and this selection's score is
                    // added to that value.
                    SendHomeWorkVale.all_secord = all_secord + q_list.get(poitem).getScore();
                } else {
                    q_list.get(poitem).setStatus(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 获取数组中的分数所在数组中的位置
     */
    private int getScore(String hrecord, String[] secord) {
        int i = 0;
        // Every entry except the last is searched. If nothing matches, the loop stops at length -
        // 1, so the last index is returned; for example, {"0","1",""} with "5" gives 2. An empty
        // array returns 0.
        for (; i < secord.length - 1; i++) {
            if (secord[i].equals(hrecord)) {
                break;
            }
        }
        return i;
    }

    /**
     * 选择标记类型
     */
    private void addtypecial() {
        // Sends a title, radioShow true, and three radio options with ids "0" to "2", packed in a
        // Bundle under "radio". It goes through mActivity.startActivityForResult with request code
        // 104, so the choice comes back to that activity's onActivityResult.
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
        mActivity.startActivityForResult(intent, 104);
    }

    /**
     * Opens the pager on urls2 at index i. Both callers pass the loop index from the same list
     * they build urls2 from, so i is always in range.
     */
    protected void imageBrower(int i, ArrayList<String> urls2) {
        Intent intent = new Intent(mcontext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", i);
        mcontext.startActivity(intent);
    }
}
