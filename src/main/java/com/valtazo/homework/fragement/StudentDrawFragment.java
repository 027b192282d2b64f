/*
 * Shows one student's answer to the current homework question. It requests the record for
 * Constants.hwid and the "userid" argument, and bHandler hands the result to refreshimgAdapter.
 * The answer text, the attachment lists and their labels sit in a header view inserted above a
 * ListView of images, so they scroll together. Image rows come from the answer image paths plus
 * the question's resources, and tapping a row opens ImagePagerActivity at that row's index.
 */
package com.valtazo.homework.fragement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.homework.adapter.LoadingOnlyImageAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * @description:画板
 */
public class StudentDrawFragment extends Fragment implements View.OnClickListener {
    // UI
    private View view;
    /**
     * Header lists: mylerstulist shows the answer attachments and expandfujian shows the Ecw
     * attachments.
     */
    private MyLinearLayoutForListView mylerstulist, expandfujian;
    private MyLinearLayoutForListView mylerrightlist, expandlist;
    private ProgressDialog mDialog;
    /**
     * Grows by one entry per successful response, null records included.
     */
    private ArrayList<QuestionRecord> recordlist = new ArrayList<QuestionRecord>();
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    private boolean hasFetchData;// 标识已经触发过懒加载数据
    private ArrayList<String> rulelist;
    private ListView listimg;
    private QuestionRecord questionRecord;
    private View viewbtm;
    TextView tvquestionanswer, tvanswer, tvstuquestionanswer, tvfujian, tvvideo, tvrightanswer;
    int content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragement_studentdraw, null);
        if (rulelist == null)
            rulelist = new ArrayList<String>();
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasFetchData = false;
        isViewPrepared = false;
    }

    private void initView() {
        // The header comes from its own layout rather than the fragment's, so its widgets are
        // found in viewbtm, not in view.
        viewbtm = LayoutInflater.from(getActivity()).inflate(R.layout.singlehomework_loadfujian, null);
        mylerstulist = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_stuanswer);
        mylerrightlist = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_rightanswer);
        expandfujian = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_fujian);
        expandlist = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_list);
        tvrightanswer = (TextView) viewbtm.findViewById(R.id.tv_rightanswer);
        tvanswer = (TextView) viewbtm.findViewById(R.id.tv_answer);
        tvvideo = (TextView) viewbtm.findViewById(R.id.tvvideo);
        tvfujian = (TextView) viewbtm.findViewById(R.id.tv_fujian);
        tvquestionanswer = (TextView) viewbtm.findViewById(R.id.tv_questionrightanswer);
        tvstuquestionanswer = (TextView) viewbtm.findViewById(R.id.tv_stuquestionanswer);
        listimg = (ListView) view.findViewById(R.id.list_img);
        listimg.addHeaderView(viewbtm); // 必须在setadapter之前setheadview
        mylerstulist.setOrientation(LinearLayout.VERTICAL);// 设置纵向排列
        mylerrightlist.setOrientation(LinearLayout.VERTICAL);
        TextPaint textPaint = new TextPaint();
        textPaint.setFakeBoldText(true);
        listimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header view as 0, so the header count is subtracted
                // to get the start index. The click assumes questionRecord is set.
                int index = position - listimg.getHeaderViewsCount();
                // With one header, a tap on the header gives index -1 and is ignored, as is any
                // tap before the answer image list exists; position 3 opens image 2.
                if (index < 0 || questionRecord.getAnswerImgattachList() == null)
                    return;
                ArrayList<String> imageUrls = new ArrayList<String>();
                for (int i = 0; i < questionRecord.getAnswerImgattachList().size(); i++) {
                    // URLs go through CommonUtils.loadimg here, while the adapter rows are built
                    // from the raw paths.
                    imageUrls.add(CommonUtils.loadimg(questionRecord.getAnswerImgattachList().get(i).getPath()));
                }
                imageBrower(index, imageUrls);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must hold "userid"; the request starts only once the host activity
        // exists.
        String userid = getArguments().getString("userid");
        workHttp(userid);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens only the first answer image, by its raw path and without an index, so the
            // answer image list must be non-empty.
            case R.id.imghomework:
                ArrayList<String> urls2 = new ArrayList<String>();
                urls2.add(questionRecord.getAnswerImgattachList().get(0).getPath());
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", urls2);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void workHttp(String userid) {
        // The homework id is read from the static Constants.hwid at call time rather than passed
        // to the fragment.
        ApiClient.getSingleHomeworkQuestionRecordList(Constants.hwid, userid, bHandler, getActivity());
    }

    private Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 carries the record under "key"; other codes are ignored and leave the
                // screen unchanged.
                case 1:
                    questionRecord = (QuestionRecord) msg.getData().getSerializable("key");
                    recordlist.add(questionRecord);
                    // A null record is still added to recordlist, but the views are filled only
                    // for a non-null one.
                    if (questionRecord != null) {
                        refreshimgAdapter();
                    }
                    break;
            }
        }
    };

    /**
     * Fills the header and image list from questionRecord, which must be non-null. The image adapter is
     * set only when the record has a question. Its rows are the answer image paths, followed by
     * the question's attach and attachlist resources.
     */
    private void refreshimgAdapter() {
        // Runs before any null check on the question, so the answer text is shown even when the
        // record has no question.
        TestPraseUtil.Build(tvanswer, questionRecord.getAnswer(), 0, getActivity());
        ArrayList<String> imglist = new ArrayList<String>();
        ArrayList<Resource> relist = new ArrayList<Resource>();
        if (questionRecord.getAnswerImgattachList() != null) {
            for (int i = 0; i < questionRecord.getAnswerImgattachList().size(); i++) {
                imglist.add(questionRecord.getAnswerImgattachList().get(i).getPath());
            }
        }
        // A null topic leaves the previous text in tvstuquestionanswer.
        if (questionRecord.getHwzhuti() != null)
            tvstuquestionanswer.setText(questionRecord.getHwzhuti());
        if (questionRecord.getQuestion() != null) {
            if (questionRecord.getQuestion().getAttach() != null) {
                relist.add(questionRecord.getQuestion().getAttach());
            }
            if (questionRecord.getQuestion().getAttachlist() != null) {

                relist.addAll(questionRecord.getQuestion().getAttachlist());
            }
            // An empty answer hides the label and any other answer shows it; a null answer leaves
            // its visibility unchanged.
            if (questionRecord.getQuestion().getAnswer() != null)
                if (questionRecord.getQuestion().getAnswer().equals("")) {
                    tvquestionanswer.setVisibility(View.GONE);
                } else {
                    tvquestionanswer.setVisibility(View.VISIBLE);
                }
            // Built only inside the question branch, so a record without a question keeps the
            // list's earlier adapter, and on the first fill only the header shows.
            LoadingOnlyImageAdapter imageadapter = new LoadingOnlyImageAdapter(imglist, relist, getActivity());
            listimg.setAdapter(imageadapter);
        }
        if (questionRecord.getAnswerAttachList() != null) {
            // The label is shown for a non-empty list but never hidden here, and the adapter is
            // set even for an empty list.
            if (questionRecord.getAnswerAttachList().size() > 0)
                tvvideo.setVisibility(View.VISIBLE);
            // The cast requires the record to hold an ArrayList.
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(getActivity(), (ArrayList<Resource>) questionRecord.getAnswerAttachList());
            mylerstulist.setAdapter(titleadapter);
        }

        // Same pattern for the Ecw attachments: tvfujian labels them and expandfujian lists them.
        if (questionRecord.getAnswerEcwattachList() != null) {
            if (questionRecord.getAnswerEcwattachList().size() > 0)
                tvfujian.setVisibility(View.VISIBLE);
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(getActivity(), (ArrayList<Resource>) questionRecord.getAnswerEcwattachList());
            expandfujian.setAdapter(titleadapter);
        }
    }

    /**
     * Opens the pager at position within urls2, with the index sent as "image_index" beside the
     * "image_urls" list.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }
}
