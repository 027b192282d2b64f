/*
 * Shows a list of homework question records in a list-style adapter, with one row per record, and
 * writes the student's typed answers back into those shared records. The hwid field picks one of
 * two row layouts and sets which answer fields exist: an empty hwid gives a single answer box, any
 * other value gives a topic box and a content box. getView inflates or reuses a row and sets which
 * sections are visible from hwstatus and the global Constants.hw_status. It then fills in the
 * text, images and attachment lists, and wires up the click handlers. Each edit field's
 * TextWatcher is kept in the row holder, removed before the field is refilled and added back
 * afterwards. Camera and drawing screens are started on the host activity with request codes 100
 * and 104 and the row position, and several handlers call DoHomeworkActivity.addPlan.
 */
package com.talvatia.online.classroom.adapter.stuhw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.camera.CameraActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.talvatia.online.classroom.adapter.Studenthomeworkimageadapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * 描述：支持文本、图片同时输入
 */
public class FillInBlankAdapter extends BaseAdapter {

    /**
     * Host activity, used to inflate rows and start intents. Several click handlers cast it to
     * DoHomeworkActivity, so those handlers need that host type.
     */
    private Activity mActivity;
    //题目列表
    private List<QuestionRecord> listFreeAnswer;

    /**
     * Shared image loader singleton and one set of display options, reused for every question
     * image. A placeholder shows while loading, for an empty URI and on failure. Images are cached
     * in memory and on disk, decoded as RGB_565 and faded in over 388 ms.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Results for these codes reach mActivity's own onActivityResult, because
     * startActivityForResult is called on that activity.
     */
    private final int REQUEST_Fill_IN_BLANK_TAKT_PHOTO = 100;//拍照响应码
    private final int REQUEST_FILL_IN_BLANK_DRAW_PHOTOR = 104;//原图涂鸦响应码
    /**
     * Copied once from DoHomeworkActivity when the adapter is built and false for any other host.
     * Later changes to the activity's value are not seen. In the empty-hwid layout it decides
     * whether doLlyt shows.
     */
    private boolean isDo = false;
    /**
     * An empty string selects the lv_item_fill_in_blank_title layout and the etAnswer field. Any
     * other value selects single_title with etzhuti and etcontent. equals and isEmpty are called
     * on it, so it must not be null.
     */
    private String hwid;
    /**
     * Values 2 and 4 switch rows to a graded, read-only form. Value 4 also shows the finished and
     * answer sections.
     */
    private int hwstatus;
    /**
     * Set on each getView call to whether Android passed in a recycled row.
     */
    private boolean reuse=false;

    /**
     * hwid and hwstatus stay fixed for the adapter's life, so every row gets the same layout and
     * visibility rules.
     */
    public FillInBlankAdapter(Activity activity, List<QuestionRecord> listFreeAnswer, int hwstatus, String hwid) {
        this.mActivity = activity;
        if(activity instanceof DoHomeworkActivity){
            isDo = ((DoHomeworkActivity)activity).isDo;
        }
        this.listFreeAnswer = listFreeAnswer;
        this.hwstatus = hwstatus;
        this.hwid = hwid;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xuanzekecheng_pic_n)//设置图片在加载时显示的图片
                .showImageForEmptyUri(R.drawable.xuanzekecheng_pic_n)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.xuanzekecheng_pic_n)//设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(388))//是否图片加载好后渐入的动画时间
                .build();

    }

    //设置题目数据
    public void setData(ArrayList<QuestionRecord> listFreeAnswer) {
        // Only the list reference is replaced, so the caller must refresh the list view, for
        // example with notifyDataSetChanged. Watchers look up records by position in whichever
        // list is current when text changes.
        this.listFreeAnswer = listFreeAnswer;
    }

    /**
     * 得到页面的个数
     */
    @Override
    public int getCount() {
        // Row positions index straight into listFreeAnswer, so the count is its size.
        return listFreeAnswer.size();
    }

    /**
     * 获取某一位置的数据
     */
    @Override
    public Object getItem(int position) {
        return listFreeAnswer.get(position);
    }

    /**
     * 获取唯一标识
     */
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the list is reordered.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         // Records whether a recycled view came in before convertView is replaced below.
         reuse= convertView!=null;
        final ViewHolder holder;
        // Only a new row is inflated and has its child views looked up. A recycled row gets its
        // holder back from the tag and keeps the listeners and watchers it already has.
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout follows hwid: an empty id uses the fill-in-blank layout, any other value
            // the single-question layout.
            if(hwid.equals("")){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_fill_in_blank_title, null);
            }else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.single_title, null);
            }

            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);                //题目序号
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);        //题目文字内容
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);         //显示该题目的总分
            holder.tvgetsecore= (TextView) convertView.findViewById(R.id.secord);        //学生获得的分数
            holder.tvecw= (TextView) convertView.findViewById(R.id.tv_ecw);
            holder.tvpingfen= (TextView) convertView.findViewById(R.id.text_pingfen);

            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            holder.lertop= (LinearLayout) convertView.findViewById(R.id.lertop);
            holder.etAnswer = (ContainsEmojiEditText) convertView.findViewById(R.id.et_answer);
            holder.etzhuti = (ContainsEmojiEditText) convertView.findViewById(R.id.et_zhuti);


            holder.btnTakePhoto = (Button) convertView.findViewById(R.id.btn_take_photo);
            holder.btnOriginalHomework = (Button) convertView.findViewById(R.id.btn_original_homework);
            holder.btnplan = (Button) convertView.findViewById(R.id.plan_resource);
            holder.llAnswerImg = (LinearLayout) convertView.findViewById(R.id.ll_answer_img);    //答案的图片
            holder.llSingleImg = (LinearLayout) convertView.findViewById(R.id.ll_single_img);
            holder.resecord= (RelativeLayout) convertView.findViewById(R.id.myre_cor);
            holder.img_secord=(ImageView) convertView.findViewById(R.id.img_secord);
            holder.tvfujian= (TextView) convertView.findViewById(R.id.tv_fujian);

            holder.lerfinished=(LinearLayout) convertView.findViewById(R.id.ler_finished);
            holder.leranswer= (LinearLayout) convertView.findViewById(R.id.ler_answers);
            holder.lerstep= (MyLinearLayoutForListView) convertView.findViewById(R.id.answer_step);
            holder.leranswerre=(MyLinearLayoutForListView) convertView.findViewById(R.id.answer_video);
            holder.lertitle= (MyLinearLayoutForListView) convertView.findViewById(R.id.title_video);
            holder.tvstuanswer=(TextView) convertView.findViewById(R.id.right_answer);
            holder.tvjiexi=(TextView) convertView.findViewById(R.id.tv_jiexi);
            holder.revideo=(RelativeLayout) convertView.findViewById(R.id.re_classroom);
            holder.igchoose=(ImageView) convertView.findViewById(R.id.img_choose);
            holder.doLlyt=convertView.findViewById(R.id.llyt_do);

            holder.lersingle= (LinearLayout) convertView.findViewById(R.id.ler_single);
            holder.lervideo= (LinearLayout) convertView.findViewById(R.id.ler_video);
            holder.lertakephoto= (LinearLayout) convertView.findViewById(R.id.ler_tphoto);
            holder.lerfujian= (LinearLayout) convertView.findViewById(R.id.lerplan);
            holder.lerfill= (LinearLayout) convertView.findViewById(R.id.ler_fill);

            holder.igvideo=(ImageView) convertView.findViewById(R.id.img_video);
            holder.igtakephoto= (ImageView) convertView.findViewById(R.id.ig_tphoto);
            holder.igfujian= (ImageView) convertView.findViewById(R.id.ig_plan);
            holder.all_student_img = (RecyclerView) convertView.findViewById(R.id.all_student_img);
            // Answer images scroll sideways in one row.
            holder.all_student_img.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false));
            holder.vline=convertView.findViewById(R.id.edit_line) ;
            // Each holder only gets the fields its layout has, and the rest stay null. Later code
            // reaches etcontent and lerecw only when hwid is non-empty, and lerattach only when it
            // is empty.
            if(!hwid.equals("")){
                holder.etcontent = (ContainsEmojiEditText) convertView.findViewById(R.id.et_content);
                holder.lerecw=(MyLinearLayoutForListView) convertView.findViewById(R.id.title_ecw);
                holder.lerecw.setOrientation(LinearLayout.VERTICAL);
            }else {
                holder.lerattach= (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
                holder.lerall=(LinearLayout) convertView.findViewById(R.id.lerall);
            }
            holder.lerstep.setOrientation(LinearLayout.VERTICAL);
            holder.leranswerre.setOrientation(LinearLayout.VERTICAL);
            holder.lertitle.setOrientation(LinearLayout.VERTICAL);

            // Storing the holder lets the else branch below get it back without repeating the
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // In the single-question layout the plan button, divider, topic box and single-answer area
        // show, and the fill-in area is hidden.
        if(!hwid.equals("")) {
            holder.btnplan.setVisibility(View.VISIBLE);
            holder.vline.setVisibility(View.VISIBLE);
            holder.lerfill.setVisibility(View.GONE);
            holder.etzhuti.setVisibility(View.VISIBLE);
            holder.lersingle.setVisibility(View.VISIBLE);
        }
        // Runs after the block above, so graded statuses 2 and 4 hide the single-answer area that
        // was just shown.
        if((!hwid.equals("")&&hwstatus==4)||(!hwid.equals("")&&hwstatus==2)){

            holder.lerfill.setVisibility(View.GONE);
            holder.lersingle.setVisibility(View.GONE);
        }
        // Graded form: scores and rating show, and the photo, drawing and plan buttons are hidden
        // so no new answer can be added.
        if(hwstatus==4||hwstatus==2){
            holder.tvpingfen.setVisibility(View.VISIBLE);
            holder.resecord.setVisibility(View.VISIBLE);
            holder.btnTakePhoto.setVisibility(View.GONE);
            holder.btnOriginalHomework.setVisibility(View.GONE);
            holder.btnplan.setVisibility(View.GONE);
            holder.tvScore.setVisibility(View.VISIBLE);

            if(hwstatus==4) {
                holder.lerfinished.setVisibility(View.VISIBLE);
                holder.leranswer.setVisibility(View.VISIBLE);
            }
        }else{
            holder.resecord.setVisibility(View.GONE);
            holder.tvpingfen.setVisibility(View.GONE);
        }
        // Appending "" turns the number into a string, so setText shows it as text and does not
        // look it up as a resource id.
        holder.tvgetsecore.setText(listFreeAnswer.get(position).getScore()+"");

        // Updated on every bind. The watchers read it when text changes, so a recycled row writes
        // into the record it now shows, not the one it was made for.
        holder.position = position;
        // Hidden by default and shown again only in the global status-4 branch below.
        holder.img_secord.setVisibility(View.GONE);

        QuestionRecord questionRecord = listFreeAnswer.get(position);
        final Question question = questionRecord.getQuestion();
        // The record's tihao is shown followed by the list mark "、".
        holder.tvNo.setText(questionRecord.tihao + "、");

        holder.tvScore.setText(question.getScore() + "");

        // Checks the global Constants.hw_status, not the hwstatus field. For a question worth 10,
        // a record score of 5 gives the partial badge and 10 gives the right badge. Scores of 0,
        // 12 or -1 give the error badge. A question worth 0 with a record score of 0 gets the
        // right badge, because the first test fails and the equality test passes.
        if(Constants.hw_status==4){
            holder.btnplan.setVisibility(View.GONE);
            holder.img_secord.setVisibility(View.VISIBLE);
                if(listFreeAnswer.get(position).getScore()>0&&listFreeAnswer.get(position).getScore()<listFreeAnswer.get(position).getQuestion().getScore()){
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_part);
                }else if(listFreeAnswer.get(position).getScore()==listFreeAnswer.get(position).getQuestion().getScore()){
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_right);
                }else{
                    holder.img_secord.setBackgroundResource(R.drawable.triangle_error);
                }
        }


        // Only the fill-in-blank layout shows the question text here; the single-question layout
        // hides tvTitle further down.
        if (hwid.isEmpty()){
          holder.doLlyt.setVisibility(isDo ? View.VISIBLE : View.GONE);
          TestPraseUtil.Build(holder.tvTitle, question.getContent(),position,mActivity);
        }
        // The worked solution and the reference answer are parsed into their text views for every
        // layout.
        TestPraseUtil.Build(holder.tvjiexi, question.getStepjiexi(),position,mActivity);
        TestPraseUtil.Build(holder.tvstuanswer, question.getAnswer(),position,mActivity);

        List<Resource> imageList = question.getContentimgids();
        // Both image containers are cleared first, so a recycled row never keeps images from its
        // earlier record.
        holder.llImg.removeAllViews();
        holder.llSingleImg.removeAllViews();
        if (imageList == null) {
            holder.llImg.setVisibility(View.GONE);
        } else {
            if (imageList.size() == 0) {
                holder.llImg.setVisibility(View.GONE);
            } else {
                // The orientation is set again for each image, but a LinearLayout has only one
                // orientation at layout time, so only the last setting counts. With 3 images the
                // values are horizontal, vertical, horizontal, so the row ends up horizontal; with
                // 2 images it ends up vertical.
                for (int i = 0; i < imageList.size(); i++) {
                    if ((i + 1) % 2 == 1) {
                        holder.llImg.setOrientation(LinearLayout.HORIZONTAL);
                    } else {
                        holder.llImg.setOrientation(LinearLayout.VERTICAL);
                    }
                    holder.llImg.setVisibility(View.VISIBLE);
                    // The loop index is captured so the viewer opens at the tapped image. The full
                    // URL list is rebuilt from imageList on each tap.
                    final int item = i;
                    View view = View.inflate(mActivity, R.layout.homework_imgview, null);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                    // The loader uses the URL that CommonUtils.loadimg builds from the resource
                    // path. Once the bitmap arrives it is handed to CommonUtils.setTextAndImg with
                    // this row's ImageView.
                    imageLoader.displayImage(CommonUtils.loadimg(imageList.get(i).getPath()), imageView, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            CommonUtils.setTextAndImg(mActivity,imageView,loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    // Any question image hides the single-image container.
                    holder.llSingleImg.setVisibility(View.GONE);
                    holder.llImg.setVisibility(View.VISIBLE);
                    holder.llImg.addView(view);

                    //题目所带的图片的点击事件
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> imglis = new ArrayList<String>();
                            for (Resource ins : imageList) {
                                imglis.add(CommonUtils.loadimg(ins.getPath()));
                            }
                            CommonUtils.imageBrower(mActivity, item, imglis);
                        }
                    });
                }
            }
        }

        //答案所带的图片的显示
        holder.all_student_img.setVisibility(View.GONE);
        // Student answer images go into the horizontal RecyclerView with a new adapter on each
        // bind. Graded statuses 2 and 4 use the constructor with an extra false argument; other
        // statuses use the two-argument form.
        List<Resource> answerImgList = questionRecord.getAnswerImgattachList();
        //适配多个图片
        if (answerImgList != null) {
            if (answerImgList.size() == 0) {
                holder.all_student_img.setVisibility(View.GONE);
            } else {
                    holder.all_student_img.setVisibility(View.VISIBLE);
                    Studenthomeworkimageadapter adapter = null;
                if (hwstatus!=4&&hwstatus!=2) {
                    adapter = new Studenthomeworkimageadapter(mActivity, answerImgList);
                }else{
                    adapter = new Studenthomeworkimageadapter(mActivity, answerImgList, false);
                }
                holder.all_student_img.setAdapter(adapter);
            }

        } else {
            holder.all_student_img.setVisibility(View.GONE);
        }

        // Each edit field goes through the same three steps: remove its stored watcher, fill the
        // text from the record, then attach a watcher. Filling the text with a watcher attached
        // would fire afterTextChanged and write back into the record. On the first bind no watcher
        // is stored, so the remove step does nothing and the update step creates one.
        if (!hwid.isEmpty()){
            removeTextChangedListener(holder.zhutiWatcher,holder.etzhuti);
            TestPraseUtil.Build(holder.etzhuti,questionRecord.getHwzhuti(),0,mActivity);
            updateTextChangedListener(holder.zhutiWatcher,holder.etzhuti,holder,questionRecord);
            removeTextChangedListener(holder.contentWatcher,holder.etcontent);
            TestPraseUtil.Build(holder.etcontent,questionRecord.getAnswer(),0,mActivity);
            updateTextChangedListener(holder.contentWatcher,holder.etcontent,holder,questionRecord);
            // A new OnTouch object is set on every bind, replacing the one from the row's earlier
            // use.
            holder.etzhuti.setOnTouchListener(new OnTouch());
            holder.etcontent.setOnTouchListener(new OnTouch());
        }else{
            removeTextChangedListener(holder.tvWatcher,holder.etAnswer);
            TestPraseUtil.Build(holder.etAnswer,questionRecord.getAnswer(),0,mActivity);
            updateTextChangedListener(holder.tvWatcher,holder.etAnswer,holder,questionRecord);
            holder.etAnswer.setOnTouchListener(new OnTouch());
        }


        // The camera opens only when PermissionUtil.needCameraPermission returns true. The
        // position and "listview" extras go with the request so the result can be matched to this
        // row.
        holder.btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtil.needCameraPermission(mActivity)) {
                    Intent intent = new Intent(mActivity, CameraActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("operation", "listview");
                    mActivity.startActivityForResult(intent, REQUEST_Fill_IN_BLANK_TAKT_PHOTO);
                }
            }
        });

        // Casts the host to DoHomeworkActivity and passes this row's position to addPlan.
        holder.btnplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoHomeworkActivity activity = (DoHomeworkActivity) mActivity;
                activity.addPlan(position);
            }
        });
        // Works only in the fill-in-blank layout. The image list is new and empty, so the size
        // check always adds "0" and imgurl holds that one entry. The record is serialized under
        // q_list, and the position comes back with the drawing result under code 104.
        holder.btnOriginalHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hwid.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("classtype", 0);
                    ArrayList<String> imgs = new ArrayList<String>();
                    intent.setClass(mActivity, GoToDrawActivity.class);
                    if (imgs.size() == 0) {
                        imgs.add("0");
                    }
                    intent.putStringArrayListExtra("imgurl", imgs);
                    Bundle bun = new Bundle();
                    bun.putSerializable("q_list", (Serializable) listFreeAnswer.get(position));
                    intent.putExtras(bun);
                    intent.putExtra("position", position);
                    mActivity.startActivityForResult(intent, REQUEST_FILL_IN_BLANK_DRAW_PHOTOR);
                }
            }
        });

        // Runs after the global status-4 branch, so in the single-question layout the badge shown
        // there is hidden again, along with the video header, top bar and title.
        if(!hwid.equals("")){
            holder.revideo.setVisibility(View.GONE);
            holder.lertop.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.img_secord.setVisibility(View.GONE);
        }

        // Needs getAnswerEcwattachList to return an ArrayList, because it is cast before going to
        // the adapter. The label shows only for a non-empty list, but the adapter is set even when
        // the list is empty.
        if(questionRecord.getAnswerEcwattachList()!=null&&!hwid.equals("")) {
            if (questionRecord.getAnswerEcwattachList().size() > 0) {
                holder.tvecw.setVisibility(View.VISIBLE);
            } else {
                holder.tvecw.setVisibility(View.GONE);
            }
            HomeWorkResourceAdapter titleadapter=new HomeWorkResourceAdapter(mActivity, (ArrayList<Resource>) questionRecord.getAnswerEcwattachList(),true);
            holder.lerecw.setAdapter(titleadapter);
        }
        // getAttach returns one Resource, which is put in a one-element list so it can be shown
        // through the list adapter.
        if(hwid.equals("")) {
            if (ListUtil.isNotEmpty(question.getAttach())) {
                holder.lerattach.setVisibility(View.VISIBLE);
                ArrayList<Resource> ttachlist = new ArrayList<>();
                ttachlist.add(question.getAttach());
                HomeWorkResourceAdapter attachadapter = new HomeWorkResourceAdapter(mActivity, ttachlist);
                holder.lerattach.setAdapter(attachadapter);
            }else{
                holder.lerattach.setVisibility(View.GONE);
            }
        }
        // The student's attachments are built like the ecw list above and shown in lertitle, with
        // tvfujian as their label.
        if(questionRecord.getAnswerAttachList()!=null&&!hwid.equals("")){
            if (questionRecord.getAnswerAttachList().size() > 0) {
                holder.tvfujian.setVisibility(View.VISIBLE);
            } else {
                holder.tvfujian.setVisibility(View.GONE);
            }
            HomeWorkResourceAdapter titleadapter=new HomeWorkResourceAdapter(mActivity, (ArrayList<Resource>) questionRecord.getAnswerAttachList(),true);
            holder.lertitle.setAdapter(titleadapter);
        }
        // The reference answer attachments show in both layouts whenever the question has at least
        // one.
        if(questionRecord.getQuestion().getAnswerattachlist()!=null&&questionRecord.getQuestion().getAnswerattachlist().size()>0){
            holder.leranswerre.setVisibility(View.VISIBLE);
            HomeWorkResourceAdapter titleadapter=new HomeWorkResourceAdapter(mActivity, (ArrayList<Resource>) questionRecord.getQuestion().getAnswerattachlist());
            holder.leranswerre.setAdapter(titleadapter);
        }else{
            holder.leranswerre.setVisibility(View.GONE);
        }

        // The single solution-step resource is wrapped in a one-element list, as the attachment
        // above is.
        if(question.getStep()!=null){
            holder.lerstep.setVisibility(View.VISIBLE);
            ArrayList<Resource> reslist=new ArrayList<>();
            reslist.add(questionRecord.getQuestion().getStep());
            HomeWorkResourceAdapter titleadapter=new HomeWorkResourceAdapter(mActivity, reslist);
            holder.lerstep.setAdapter(titleadapter);

        }else{
            holder.lerstep.setVisibility(View.GONE);
        }


        // Toggles the expandable lerall area and switches the arrow icon to match. Only the
        // fill-in-blank layout assigns lerall; the single-question layout hides revideo, so it
        // can't be tapped there.
        holder.revideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.lerall.getVisibility()==View.GONE){
                    holder.lerall.setVisibility(View.VISIBLE);
                    holder.igchoose.setBackgroundResource(R.drawable.homework_xiala_p);
                }else{
                    holder.igchoose.setBackgroundResource(R.drawable.homework_xiala);
                    holder.lerall.setVisibility(View.GONE);
                }
            }
        });

        // The single-question layout has three extra tap targets. The video one passes the fixed
        // value 1001 to addPlan instead of a row position, and the photo and attachment ones
        // repeat the camera and plan actions above.
        if(!hwid.equals("")){
            holder.lervideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoHomeworkActivity activity=(DoHomeworkActivity) mActivity;
                    activity.addPlan(1001);
                }
            });
            holder.lertakephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PermissionUtil.needCameraPermission(mActivity)) {
                        Intent intent = new Intent(mActivity, CameraActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("operation", "listview");
                        mActivity.startActivityForResult(intent, REQUEST_Fill_IN_BLANK_TAKT_PHOTO);
                    }
                }
            });
            holder.lerfujian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoHomeworkActivity activity=(DoHomeworkActivity) mActivity;
                    activity.addPlan(position);
                }
            });
        }

        return convertView;
    }
    //监听器控制
    private void removeTextChangedListener(TextWatcher tw ,EditText et){
        if(tw!=null){
            et.removeTextChangedListener(tw);
        }
    }

    //更新当前监听的控件
    private void updateTextChangedListener(TextWatcher tw ,EditText et,ViewHolder holder,QuestionRecord questionRecord){
        if(tw!=null){
            et.addTextChangedListener(tw);
        }else{
            addTextChangedListener(et,holder,questionRecord);
        }
    }
    //添加新的监听器
    private void addTextChangedListener(final EditText et, final ViewHolder finalHolder,QuestionRecord questionRecord) {


        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The view id decides which record property gets the text, so one watcher class
                // can serve all three boxes.
                if(et.getId()==R.id.et_answer){
                    listFreeAnswer.get(finalHolder.position).setAnswer(et.getText().toString());
                }
                if(et.getId()==R.id.et_zhuti){
                    listFreeAnswer.get(finalHolder.position).setHwzhuti(et.getText().toString());
                }
                if(et.getId()==R.id.et_content){
                    listFreeAnswer.get(finalHolder.position).setAnswer(et.getText().toString());
                }
            }
        };
        // Each field's watcher is kept in the holder. A stored watcher is detached by
        // removeTextChangedListener and re-added by updateTextChangedListener on the next bind.
        if(et==finalHolder.etAnswer){
            finalHolder.tvWatcher=mTextWatcher;
        }else if(et==finalHolder.etzhuti){
            finalHolder.zhutiWatcher=mTextWatcher;
        }else if(et==finalHolder.etcontent){
            finalHolder.contentWatcher=mTextWatcher;
        }
        // After this the field has exactly one watcher from this adapter, because
        // removeTextChangedListener always runs before each update.
        et.addTextChangedListener(mTextWatcher);
    }

    /**
     * While a finger is on an edit box, the parent is asked not to take the gesture, so the box
     * can scroll its own text inside the scrolling list. On ACTION_UP the parent may take touches
     * again. Returning false lets the EditText still handle the touch itself for focus and the
     * cursor. The three cases do the same thing.
     */
    class OnTouch implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()){
                case R.id.et_answer:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() == MotionEvent.ACTION_UP) ) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case R.id.et_zhuti:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() == MotionEvent.ACTION_UP) ) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case R.id.et_content:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() == MotionEvent.ACTION_UP) ) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
            return false;
        }
    }
    /**
     * Cached child views for one row, plus its changing binding state: the record position and the
     * watcher for each edit box.
     */
    public class ViewHolder{

        /**
         * One watcher for each edit box, null until that box is first bound. Only the boxes the
         * row's layout has ever get one.
         */
        TextWatcher tvWatcher;
        TextWatcher zhutiWatcher;
        TextWatcher contentWatcher;
        /**
         * Updated on every bind and read by the watchers when text changes.
         */
        int position;
        TextView tvTitle;
        TextView tvNo;
        ContainsEmojiEditText etAnswer;
        ContainsEmojiEditText etzhuti;
        ContainsEmojiEditText etcontent;
        Button btnTakePhoto;
        Button btnOriginalHomework;
        Button btnplan;
        LinearLayout llImg;
        LinearLayout llAnswerImg;
        TextView tvScore;
        TextView tvgetsecore;
        TextView tvecw;
        TextView tvpingfen;
        ImageView img_secord;
        TextView tvfujian;
        LinearLayout llSingleImg;
        RelativeLayout resecord;
        LinearLayout lerfinished;
        LinearLayout leranswer;
        MyLinearLayoutForListView lerstep;
        MyLinearLayoutForListView leranswerre;
        MyLinearLayoutForListView lertitle;
        TextView tvstuanswer;
        MyLinearLayoutForListView lerecw;
        MyLinearLayoutForListView lerattach;
        RelativeLayout revideo;
        ImageView igchoose;
        LinearLayout lerall;
        TextView tvjiexi;
        View doLlyt;
        View vline;
        RecyclerView all_student_img;

        LinearLayout  lervideo;
        LinearLayout  lertakephoto;
        LinearLayout  lerfujian;
        LinearLayout  lersingle;

        ImageView igtakephoto;
        ImageView igvideo;
        ImageView igfujian;

        LinearLayout lerfill;

        LinearLayout lertop;
    }

}
