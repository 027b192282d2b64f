/*
 * Shows one question-and-answer thread: a header with the question, its author, text, images,
 * media and chain of follow-up questions, then a list of answers, each with its own follow-ups.
 * onCreate registers with EventBus, reads the Dayi passed under "dayi" and requests its details
 * from ApiClient. The reply arrives as GetDayiDetailEvent on the main thread, which fills the
 * header and builds the answer adapter. isAsker, which records whether the viewer asked the
 * question, must be set before either is bound, because it decides which edit, follow-up and adopt
 * controls appear. Buttons open AnswerPutActivity with a type value saying what is being written.
 */
package com.valtazo.dayianswer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.Dayi;
import com.valtazo.bean.entity.DayiAnswer;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetDayiDetailEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.AskContentUtil;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SystemUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ContentimgQuestionAdapter;
import com.talvatia.online.classroom.adapter.MaterailAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答疑答案详情页
 */
public class AnswerDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Question passed in the intent; the header takes its publish time from here, not from the
     * event.
     */
    private Dayi dayi;
    private ListView listView;
    /**
     * Top-level answers with their follow-ups grouped in; null until the detail event arrives.
     */
    private List<DayiAnswerModel> lists;
    private DayiAnswerAdapter adapter;
    // top View
    private ImageView imgIv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView titleTv;
    private TextView contentTv;
    private TextView askBtn;
    private TextView answerBtn;
    private TextView editBtn;
    private MyLinearLayoutForListView imgLv;
    private MyLinearLayoutForListView videoLv;
    private MyLinearLayoutForListView buchongLv;
    private LinearLayout supLayout;

    /**
     * Stays false until the detail event compares the question's user id with the current user.
     */
    private boolean isAsker = false;

    /**
     * Avatar loading: disk cache only, RGB_565 bitmaps, rounded corners, and the default head icon
     * while loading, for an empty URI and on failure.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.icon_personal_head).showImageForEmptyUri(R.drawable.icon_personal_head)
            .showImageOnFail(R.drawable.icon_personal_head).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(SystemUtil.CORNERWIDTH)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_listview);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are delivered only while the
        // activity exists.
        EventBus.getDefault().register(this);
        title.setText(R.string.discussion_answering);
        listView = (ListView) findViewById(R.id.listview);
        // The header is added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(initTopView());
        dayi = (Dayi) getIntent().getSerializableExtra("dayi");
        MyProgressDialog.show(this);
        // The result returns as GetDayiDetailEvent and is handled in onEventMainThread.
        ApiClient.getDayiDetail(this, dayi.getId());
    }

    /**
     * 初始化头部视图
     *
     * @return
     */
    private View initTopView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_dayi_topview, null);
        imgIv = (ImageView) view.findViewById(R.id.answer_img);
        titleTv = (TextView) view.findViewById(R.id.answer_title);
        nameTv = (TextView) view.findViewById(R.id.answer_name);
        timeTv = (TextView) view.findViewById(R.id.answer_time);
        contentTv = (TextView) view.findViewById(R.id.answer_content);
        askBtn = (TextView) view.findViewById(R.id.answer_ask);
        answerBtn = (TextView) view.findViewById(R.id.answer_answer);
        editBtn = (TextView) view.findViewById(R.id.answer_edit);
        imgLv = (MyLinearLayoutForListView) view.findViewById(R.id.answer_contentimg);
        videoLv = (MyLinearLayoutForListView) view.findViewById(R.id.answer_contentvideo);
        buchongLv = (MyLinearLayoutForListView) view.findViewById(R.id.answer_buchong);
        supLayout = (LinearLayout) view.findViewById(R.id.answer_supply);
        askBtn.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        return view;
    }

    /**
     * Fills the header from the fetched question and author details; the time comes from
     * this.dayi, while the title and content come from the dayi argument.
     */
    private void initTopData(Dayi dayi, String authorname, String authorphoto) {
        ImageLoader.getInstance().displayImage(CommonUtils.loadimg(authorphoto), imgIv, options);
        nameTv.setText(authorname);
        timeTv.setText(this.dayi.getPubtime());
        titleTv.setText(dayi.getName());
        final AskContentUtil util = new AskContentUtil(dayi.getContent());
        // Holds the media adapter, or null when the question has no media; the edit handler reads
        // the video list from it.
        final MaterailAdapter mAdapter = setViewContent(util, contentTv, imgLv, videoLv);
        final String title = dayi.getName();
        if (isAsker) {// 是提问者
            askBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String content = util.getContent();
                    // 如果修改内容有加提示
                    if (content.contains("对内容进行了修改")) {
                        String[] line = content.split("\n");
                        content = content.replace(line[line.length - 1], "")
                                .trim();
                    }
                    // Reuses this activity's own intent, so extras such as "dayi" travel along;
                    // the added extras also remain on that intent.
                    Intent intent = getIntent();
                    intent.setClass(AnswerDetailActivity.this,
                            AnswerPutActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("type", AnswerPutActivity.ASKType.EDITANS);
                    // Each image path becomes a Resource with only its path set.
                    List<String> imgs = util.getImgs();
                    if (imgs.size() > 0) {
                        ArrayList<Resource> imglist = new ArrayList<>();
                        for (String img : imgs) {
                            Resource resource = new Resource();
                            resource.setPath(img);
                            imglist.add(resource);
                        }
                        intent.putExtra("imglist", imglist);
                    }
                    if (mAdapter != null && mAdapter.getVideoList().size() > 0) {
                        intent.putExtra("videolist", mAdapter.getVideoList());
                    }
                    startActivity(intent);
                }
            });
        } else {// 不是提问者
            askBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
        }
        // Follow-up questions form a chain through getSupUtil; the chain is flattened in order
        // into the list shown in the follow-up area.
        if (util.getSupUtil() != null) {
            supLayout.setVisibility(View.VISIBLE);
            List<AskContentUtil> supquelist = addAskContentUtil(
                    util.getSupUtil(), new ArrayList<AskContentUtil>());
            BuChongAdapter chongAdapter = new BuChongAdapter(
                    AnswerDetailActivity.this, supquelist);
            buchongLv.setAdapter(chongAdapter);
        } else {
            supLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the chain recursively: for a chain A to B to C ending in null, it returns [A, B, C];
     * for null it returns the list unchanged. Recursion depth equals the chain length.
     */
    private ArrayList<AskContentUtil> addAskContentUtil(AskContentUtil util,
                                                        ArrayList<AskContentUtil> lists) {
        if (util != null) {
            lists.add(util);
            lists = addAskContentUtil(util.getSupUtil(), lists);
        }
        return lists;
    }

    /**
     * Shows or hides the text, image row and media row of one piece of content, and returns the
     * media adapter, or null when there is none. Tapping an image opens the pager at that image's
     * position.
     */
    public MaterailAdapter setViewContent(final AskContentUtil util, TextView tv,
                                          MyLinearLayoutForListView imgLv, MyLinearLayoutForListView videoLv) {
        MaterailAdapter mAdapter = null;
        if (util.getContent().length() > 0) {
            tv.setText(util.getContent());
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        if (util.getImgs() != null && util.getImgs().size() > 0) {
            imgLv.setVisibility(View.VISIBLE);
            ContentimgQuestionAdapter adapter = new ContentimgQuestionAdapter(
                    this, util.getImgs());
            imgLv.setAdapter(adapter);
            imgLv.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {

                @Override
                public void onItemClicked(View v, Object obj, int position) {
                    ImagePagerActivity.startActivity(
                            AnswerDetailActivity.this,
                            CommonUtils.getPhotoList(util.getImgs()), position);
                }
            });
        } else {
            imgLv.setVisibility(View.GONE);
        }
        // Media is shown when either list is non-null; only when both are null is the row hidden
        // and null returned.
        if (util.getEcws() == null && util.getEcxs() == null) {
            videoLv.setVisibility(View.GONE);
        } else {
            videoLv.setVisibility(View.VISIBLE);
            mAdapter = new MaterailAdapter(this, util.getEcws(),
                    util.getEcxs());
            videoLv.setAdapter(mAdapter);
        }
        return mAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may touch views; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDayiDetailEvent event) {
        if (event != null) {
            // isAsker must be set before initTopData and before the adapter is built, since both
            // read it.
            isAsker = CommonUtils.isSelf(event.dayi.getUserid());
            initTopData(event.dayi, event.authorname, event.authorphoto);
            lists = getAnswerModels(event.answers);
            // Created after lists is assigned, because the adapter's field initializer scans
            // lists.
            adapter = new DayiAnswerAdapter();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Groups answers: an answer whose id equals its dayianswerid is top-level. Any other answer
     * adds its text as a follow-up to each earlier model with the same dayianswerid. A follow-up
     * that comes before its parent in the input is dropped. Example: (id 1, ref 1), (2, 1), (3, 3)
     * gives answer 1 with one follow-up, then answer 3.
     */
    private List<DayiAnswerModel> getAnswerModels(List<DayiAnswer> lists) {
        List<DayiAnswerModel> models = new ArrayList<>();
        for (DayiAnswer dayiAnswer : lists) {
            if (dayiAnswer.getId().equals(dayiAnswer.getDayianswerid())) {
                models.add(new DayiAnswerModel(dayiAnswer));
            } else {
                for (DayiAnswerModel dayiAnswerModel : models) {
                    if (dayiAnswer.getDayianswerid().equals(dayiAnswerModel.answer.getDayianswerid())) {
                        dayiAnswerModel.supAnswers.add(new AskContentUtil(dayiAnswer.getAnswer()));
                    }
                }
            }
        }
        return models;
    }

    @Override
    public void onClick(View view) {
        // Reuses the activity's intent with empty content; the ask button opens a follow-up
        // question (BUCHONGANS), and the answer button opens a new answer (NEWQUE).
        Intent intent = getIntent();
        intent.setClass(AnswerDetailActivity.this, AnswerPutActivity.class);
        intent.putExtra("content", "");
        switch (view.getId()) {
            case R.id.answer_ask:// 补充提问
                intent.putExtra("type", AnswerPutActivity.ASKType.BUCHONGANS);
                startActivity(intent);
                break;

            case R.id.answer_answer:// 回答
                intent.putExtra("type", AnswerPutActivity.ASKType.NEWQUE);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Binds one row per grouped answer and picks which controls show, based on adoption state, who
     * wrote the answer and whether the viewer is the asker.
     */
    class DayiAnswerAdapter extends BaseAdapter {

        /**
         * Shared by all rows. It starts false if any answer in the list is adopted, else true, and
         * becomes false once any adopted row is bound, and it is never set back. While false,
         * adopt taps send nothing.
         */
        private boolean isCaina = noneAdopted();

        /**
         * Returns true for an empty list; an answer counts as adopted when getCaina().getValue()
         * is non-zero.
         */
        private boolean noneAdopted() {
            for (DayiAnswerModel m : lists) {
                if (m.answer.getCaina().getValue() != 0) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public DayiAnswerModel getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated and its views looked up only when no recycled view is offered;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(AnswerDetailActivity.this)
                        .inflate(R.layout.list_item_dayi_answer, null);
                vh = new ViewHolder();
                vh.img = (ImageView) convertView
                        .findViewById(R.id.dayianswer_img);
                vh.time = (TextView) convertView
                        .findViewById(R.id.dayianswer_time);
                vh.name = (TextView) convertView
                        .findViewById(R.id.dayianswer_name);
                vh.edit = (TextView) convertView
                        .findViewById(R.id.dayianswer_edit);
                vh.ask = (TextView) convertView.findViewById(R.id.dayianswer_ask);
                vh.good = (TextView) convertView
                        .findViewById(R.id.dayianswer_good_num);
                vh.bad = (TextView) convertView
                        .findViewById(R.id.dayianswer_bad_num);
                vh.content = (TextView) convertView
                        .findViewById(R.id.dayianswer_content);
                vh.goodIv = (ImageView) convertView
                        .findViewById(R.id.dayianswer_good_img);
                vh.badIv = (ImageView) convertView
                        .findViewById(R.id.dayianswer_bad_img);
                vh.cainaIv = (ImageView) convertView
                        .findViewById(R.id.dayianswer_caina);
                vh.yicaina = (ImageView) convertView
                        .findViewById(R.id.dayianswer_yicaina);
                vh.supLayout = (LinearLayout) convertView.findViewById(R.id.dayianswer_supply);
                vh.imgLv = (MyLinearLayoutForListView) convertView.findViewById(R.id.dayianswer_contentimg);
                vh.videoLv = (MyLinearLayoutForListView) convertView.findViewById(R.id.dayianswer_video);
                vh.buchongLv = (MyLinearLayoutForListView) convertView.findViewById(R.id.dayianswer_buchong);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final DayiAnswerModel answerModel = lists.get(position);
            final DayiAnswer model = answerModel.answer;
            int caina = model.getCaina().getValue();
            // Adopted answer: selected icon, yellow background and adopted badge.
            if (caina != 0) {// 采纳
                vh.cainaIv.setVisibility(View.VISIBLE);
                vh.cainaIv.setImageResource(R.drawable.btn_caina_select);
                isCaina = false;// 已经采纳
                convertView.setBackgroundResource(R.color.light_yellow);
                vh.yicaina.setVisibility(View.VISIBLE);
            } else {// 未采纳
                // The background and badge are reset explicitly, because a recycled row may last
                // have shown an adopted answer.
                convertView.setBackgroundColor(Color.WHITE);
                vh.yicaina.setVisibility(View.GONE);
                // The adopt button shows only to the asker, and only on answers by other users.
                if (isAsker && !CommonUtils.isSelf(model.getUserid())) {
                    vh.cainaIv.setVisibility(View.VISIBLE);
                    vh.cainaIv.setImageResource(R.drawable.btn_caina);
                    vh.cainaIv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isCaina) {// 是答案采纳
                                ApiClient.caina(AnswerDetailActivity.this,
                                        model.getDayiid(),
                                        model.getDayianswerid());
                            }
                        }
                    });
                } else {
                    vh.cainaIv.setVisibility(View.GONE);
                }
            }

            // Own answer: edit and supplement-answer (BUCHONGQUE) controls. Asker on another
            // user's answer: a follow-up question (ZHUIJIAANS) control only. Anyone else: neither
            // control.
            if (CommonUtils.isSelf(model.getUserid())) {// 我是答题者
                vh.edit.setVisibility(View.VISIBLE);
                vh.ask.setVisibility(View.VISIBLE);
                vh.ask.setText("补充回答");
                vh.ask.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AnswerDetailActivity.this, AnswerPutActivity.class);
                        intent.putExtra("dayianswer", model);
                        intent.putExtra("type", AnswerPutActivity.ASKType.BUCHONGQUE);
                        startActivity(intent);
                    }
                });
            } else {
                if (isAsker) {
                    vh.edit.setVisibility(View.GONE);
                    vh.ask.setVisibility(View.VISIBLE);
                    vh.ask.setText("补充提问");
                    vh.ask.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AnswerDetailActivity.this, AnswerPutActivity.class);
                            intent.putExtra("dayianswer", model);
                            intent.putExtra("type", AnswerPutActivity.ASKType.ZHUIJIAANS);
                            startActivity(intent);
                        }
                    });
                } else {
                    vh.edit.setVisibility(View.GONE);
                    vh.ask.setVisibility(View.GONE);
                }
            }
            // The avatar path is built with getImgPath here, while the header uses loadimg.
            ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(model.getUserphoto()), vh.img, options);
            vh.name.setText(model.getUsername());
            vh.time.setText(model.getAnswertime());
            final AskContentUtil util = new AskContentUtil(model.getAnswer());
            // Each bind builds fresh content and follow-up adapters for the row, so recycled rows
            // never keep another answer's media.
            final MaterailAdapter mAdapter = setViewContent(util, vh.content, vh.imgLv, vh.videoLv);
            List<AskContentUtil> supmodels = answerModel.supAnswers;
            if (supmodels != null && supmodels.size() > 0) {
                vh.supLayout.setVisibility(View.VISIBLE);
                BuChongAdapter adapter = new BuChongAdapter(AnswerDetailActivity.this, supmodels);
                vh.buchongLv.setAdapter(adapter);
            } else {
                vh.supLayout.setVisibility(View.GONE);
            }

            // Set on every row, even when edit is hidden. It applies the same notice-line trimming
            // as the header, then opens the editor with a new intent carrying the answer and the
            // type EDITQUE.
            vh.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String content = util.getContent();
                    // 如果修改内容有加提示
                    if (content.contains("对内容进行了修改")) {
                        String[] line = content.split("\n");
                        content = content.replace(line[line.length - 1], "")
                                .trim();
                    }
                    Intent intent = new Intent(AnswerDetailActivity.this, AnswerPutActivity.class);
                    intent.putExtra("dayianswer", model);
                    intent.putExtra("content", content);
                    intent.putExtra("type", AnswerPutActivity.ASKType.EDITQUE);
                    List<String> imgs = util.getImgs();
                    if (imgs.size() > 0) {
                        ArrayList<Resource> imglist = new ArrayList<>();
                        for (String img : imgs) {
                            Resource resource = new Resource();
                            resource.setPath(img);
                            imglist.add(resource);
                        }
                        intent.putExtra("imglist", imglist);
                    }
                    if (mAdapter != null && mAdapter.getVideoList().size() > 0) {
                        intent.putExtra("videolist", mAdapter.getVideoList());
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so they are looked up once per inflated view.
         */
        class ViewHolder {
            ImageView img;
            TextView name;
            TextView time;
            TextView edit;
            TextView ask;
            TextView good;
            TextView bad;
            ImageView goodIv;
            ImageView badIv;
            ImageView cainaIv;
            ImageView yicaina;
            TextView content;
            MyLinearLayoutForListView imgLv;
            MyLinearLayoutForListView videoLv;
            MyLinearLayoutForListView buchongLv;
            LinearLayout supLayout;
        }
    }
}
