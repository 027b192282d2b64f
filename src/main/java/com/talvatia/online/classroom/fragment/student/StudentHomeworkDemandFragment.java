/*
 * Shows a student the rules and content of one homework and, unless hwtype is 0, where the user
 * ranks among classmates who have submitted. onActivityCreated reads the arguments, binds views,
 * fills the schedule and rule fields from a StudentHomework, then sends one ApiClient request for
 * Constants.hwid: the record list goes to bHandler when hwtype is not 0, and the user's question
 * records go to mHandler when hwtype is 0 and a StudentHomework was given. bHandler filters and
 * sorts submitted records and ranks the user; mHandler shows the first question's text and
 * attachments. Both handlers set the adapter of the shared expandListView.
 */
package com.talvatia.online.classroom.fragment.student;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.StudentHomework;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.widget.ExpandListView;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.Utility;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.RankListActivity;
import com.talvatia.online.classroom.adapter.HomeWorkBasicYunPanAdapter;
import com.talvatia.online.classroom.adapter.HomeWorkFinishedStudentAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * Must be created with an arguments bundle, since onActivityCreated calls getArguments() with no
 * null check.
 */
public class StudentHomeworkDemandFragment extends Fragment {
    private View view;
    /**
     * Set only when the "isdraw" argument is false; it is the only source that initData reads.
     */
    private StudentHomework homeworkInfo = null;
    /**
     * Set instead of homeworkInfo when "isdraw" is true; in that mode initData fills nothing and
     * no request goes to mHandler.
     */
    private Homework mHomework = null;
    private String hwid;
    private TextView tvStartTime, tvhomeworkstatus, tvorder, tvEndTime, tvWarn, tvScoringMethod,
            tvCommitGroup, tvCommitMethod, tvHomeworkExplain, tvDianping, tvreadrank;
    private ExpandListView expandListView;
    private MyLinearLayoutForListView mListView;
    /**
     * Only ever assigned true, once the current user's record is found while ranking, so it stays
     * true for this fragment's life.
     */
    private boolean isstatus;
    private ArrayList<HomeworkRecord> recordlist = new ArrayList<>();
    /**
     * A value of 0 hides the commit row, rank, status and rank link, and selects the question
     * request; any other value selects the record-list request.
     */
    private int hwtype;
    private ArrayList<HomeworkRecord> hwrecordlist;
    private LinearLayout lercommit;
   /**
    * Orders records by submit time, and falls back to username when the two raw time strings are
    * equal; for example, two records both stamped with the same string order "amy" before "bob".
    * Both getters must be non-null, because equals is called on the left-hand record.
    */
   private  Comparator<HomeworkRecord> comparator=new Comparator<HomeworkRecord>() {
       @Override
       public int compare(HomeworkRecord lhs, HomeworkRecord rhs) {
           //根据时间排序   相同时候根据 字母来排序
           if (!lhs.getTijiaoDate().equals(rhs.getTijiaoDate())){
               // Compares the longs returned by CommonUtils.StringNow2Data, smaller first, so the
               // record with the smallest value gets rank 1 in refreshAdapter.
               return Long.compare(CommonUtils.StringNow2Data(lhs.getTijiaoDate()), CommonUtils.StringNow2Data(rhs.getTijiaoDate()));
           }else {
               if (!lhs.getUsername().equals(rhs.getUsername())){
                   return lhs.getUsername().compareTo(rhs.getUsername());
               }else {
                   return 0;
               }

           }

       }
   };
    private LinearLayout llAttachment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view because initView and mHandler look up children through
        // it later.
        view = inflater.inflate(R.layout.fragment_student_homework_demand, container, false);
        return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag decides which type the "demand" extra is cast to; a mismatch between flag and
        // stored object fails the cast.
        if (getArguments().getBoolean("isdraw", false)) {
            mHomework = (Homework) getArguments().getSerializable("demand");
        } else {
            homeworkInfo = (StudentHomework) getArguments().getSerializable("demand");
        }
        // hwtype has to be read before initView, which hides rows based on it.
        hwtype = getArguments().getInt("hwtype", 0);
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
        if (hwtype == 0) {
            tvreadrank.setVisibility(View.GONE);
        }
        if (hwtype != 0) {
            workHttp();
        }
        // When hwtype is 0 in draw mode, neither request is sent and only the static layout
        // remains.
        if (hwtype == 0 && homeworkInfo != null) {
            requestAllStudentHoemwork();
        }

    }

    /**
     * Does nothing when homeworkInfo is null, which leaves the layout's default texts in place.
     */
    private void initData() {
        if (homeworkInfo != null) {
            tvStartTime.setText(homeworkInfo.getStartdate());
            tvEndTime.setText(homeworkInfo.getEnddate());
            String warnStrin = "";
            // The warning joins two parts with a comma; when both values are 0 it reads "<can
            // submit after deadline>,<allow repeated submissions>".
            if (homeworkInfo.getAftertimesubmit().getValue() == 0) {
                // 允许
                warnStrin += getResources().getString(R.string.can_still_be_submitted_after_the_deadline) + ",";
            } else {
                warnStrin += getResources().getString(R.string.can_not_still_be_submitted_after_the_deadline) + ",";
            }

            if (homeworkInfo.getSubmitrepeat().getValue() == 0) {
                //允许
                warnStrin += getResources().getString(R.string.allow_repeated_submissions);
            } else {
                warnStrin += getResources().getString(R.string.repeated_submission_is_not_allowed);
            }

            tvWarn.setText(warnStrin);
            tvScoringMethod.setText(homeworkInfo.getScorerule().getName());
            // Values other than 0 and 1 leave the group text unchanged.
            if (homeworkInfo.getMygroup().getValue() == 0) {
                tvCommitGroup.setText(getResources().getString(R.string.individual_submission));
            } else if (homeworkInfo.getMygroup().getValue() == 1) {
                tvCommitGroup.setText(getResources().getString(R.string.group_submission));
            }
            // Submit types 0 to 4 each map to one string; any other value leaves the text
            // unchanged.
            if (homeworkInfo.getSubmittype().getValue() == 0) {
                tvCommitMethod.setText(getResources().getString(R.string.submit_not_limit));
            } else if (homeworkInfo.getSubmittype().getValue() == 1) {
                tvCommitMethod.setText(getResources().getString(R.string.submit_onlyimg));
            } else if (homeworkInfo.getSubmittype().getValue() == 2) {
                tvCommitMethod.setText(getResources().getString(R.string.submit_onlyattach));
            } else if (homeworkInfo.getSubmittype().getValue() == 3) {
                tvCommitMethod.setText(getResources().getString(R.string.submit_online_editing));
            } else if (homeworkInfo.getSubmittype().getValue() == 4) {
                tvCommitMethod.setText(getResources().getString(R.string.submit_evaluation));
            }
            // A null description hides the whole parent row instead of showing an empty label. The
            // two-argument fromHtml is used on API 24 and up, where the one-argument form is
            // deprecated.
            if (homeworkInfo.getDes() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvHomeworkExplain.setText(Html.fromHtml(homeworkInfo.getDes(),Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvHomeworkExplain.setText(Html.fromHtml(homeworkInfo.getDes()));
                }
                ((View) tvHomeworkExplain.getParent()).setVisibility(View.VISIBLE);

            } else
                ((View) tvHomeworkExplain.getParent()).setVisibility(View.GONE);
            // Status values -1, 0 and 3 count as not submitted, which is the same set that
            // refreshAdapter leaves out of the ranking; any other value shows the submitted text.
            if (homeworkInfo.getRecordstatus().getValue() == -1 || homeworkInfo.getRecordstatus().getValue() == 0 || homeworkInfo.getRecordstatus().getValue() == 3) {
                tvhomeworkstatus.setText(getActivity().getResources().getText(R.string.nofinish_homework));
            } else {
                tvhomeworkstatus.setText("此次作业已经提交");
            }
        }
    }

    private void initView() {
        mListView = (MyLinearLayoutForListView) view.findViewById(R.id.answer_step_ptactice);
        lercommit = (LinearLayout) view.findViewById(R.id.ler_commit);
        // 其中扩展列表
        expandListView = (ExpandListView) view.findViewById(R.id.list_finished);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvhomeworkstatus = (TextView) view.findViewById(R.id.tv_commitstatus);
        tvorder = (TextView) view.findViewById(R.id.tv_commitpositon);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvWarn = (TextView) view.findViewById(R.id.tv_warn);
        tvScoringMethod = (TextView) view.findViewById(R.id.tv_scoring_method);
        tvCommitGroup = (TextView) view.findViewById(R.id.tv_commit_group);
        tvCommitMethod = (TextView) view.findViewById(R.id.tv_commit_method);
        tvHomeworkExplain = (TextView) view.findViewById(R.id.tv_homework_explain);
        tvreadrank = (TextView) view.findViewById(R.id.tv_readrank);
        tvDianping = (TextView) view.findViewById(R.id.tv_homework_dianping);
        // Visible by default; it is hidden again below for hwtype 0, and by refreshAdapter when
        // the user has no submitted record.
        tvorder.setVisibility(View.VISIBLE);
        llAttachment = (LinearLayout) view.findViewById(R.id.ll_attachment);
        if (hwtype == 0) {
            lercommit.setVisibility(View.GONE);
            tvorder.setVisibility(View.GONE);
            tvhomeworkstatus.setVisibility(View.GONE);
        }
        // Opens RankListActivity without extras, so that screen gets no homework id from this
        // intent.
        tvreadrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RankListActivity.class));
            }
        });
    }

    private void workHttp() {
        // Uses the static Constants.hwid rather than the hwid field, so that value must already be
        // set; the reply is handled by bHandler.
        ApiClient.getTeacherHomeworkRecordList(Constants.hwid, "all", -1, bHandler, getActivity());
    }

    private void requestAllStudentHoemwork(){
        // Asks for the current session user's records of Constants.hwid; the reply is handled by
        // mHandler.
        ApiClient.doStudentKehouHomework(Constants.hwid, MySession.getInstance().getUserID(), mHandler, getActivity());
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 is processed; other codes are ignored but still reported as handled.
            switch (msg.what) {
                case 1:
                    QuestionRecord questionRecord = null;
                    // Only the first record in the list is used; a null or empty list changes
                    // nothing on screen.
                    List<QuestionRecord> answers = (List<QuestionRecord>) msg.getData().getSerializable(
                            "key");
                    if (answers != null && answers.size() > 0)
                        questionRecord = answers.get(0);
                    if (questionRecord != null) {
                        // The single attach comes first, then the attach list; addAtach installs
                        // even an empty list, which replaces expandListView's adapter.
                        ArrayList<Resource> relist = new ArrayList<Resource>();

                        if (questionRecord.getQuestion() != null && questionRecord.getQuestion().getAttach() != null)
                            relist.add(questionRecord.getQuestion().getAttach());
                        if (questionRecord.getQuestion() != null && questionRecord.getQuestion().getAttachlist() != null)

                            relist.addAll(questionRecord.getQuestion().getAttachlist());

                        addAtach(relist);

                        final Question qes = questionRecord.getQuestion();
                        if (qes != null) {
                            // Non-empty question content replaces any description that initData
                            // set. Content starting with "<div" goes to TestPraseUtil.Build, and
                            // anything else is shown as plain text.
                            if (!TextUtils.isEmpty(qes.getContent())) {
                                ((View) tvHomeworkExplain.getParent()).setVisibility(View.VISIBLE);

                                if(qes.getContent().startsWith("<div")) {
                                    TestPraseUtil.Build(tvHomeworkExplain,qes.getContent(), 0, getActivity());
                                }
                                else
                                    tvHomeworkExplain.setText(qes.getContent());

                            }

                            // The same attach-list entries also appear in the expandListView list
                            // built by addAtach just above.
                            if (qes.getAttachlist() != null && qes.getAttachlist().size() > 0) {

                                llAttachment.setVisibility(View.VISIBLE);
                                ListView lv = (ListView) view.findViewById(R.id.listview);
                                // Reads qes.getAttachlist() on every call rather than keeping a
                                // copy; getItem and getItemId are not meaningful, so the rows
                                // serve only for display and clicks.
                                BaseAdapter adapter = new BaseAdapter() {

                                    @Override
                                    public int getCount() {
                                        return qes.getAttachlist().size();
                                    }

                                    @Override
                                    public Object getItem(int position) {
                                        return null;
                                    }

                                    @Override
                                    public long getItemId(int position) {
                                        return 0;
                                    }

                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        // A recycled row is rebound in full below, so it never
                                        // keeps the previous attachment's name, image or click
                                        // target.
                                        if (convertView == null) {
                                            convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_student_homework_demand_attach, parent, false);
                                        }
                                        final Resource attachment = qes.getAttachlist().get(position);
                                        TextView tvAttachmentName = (TextView) convertView
                                                .findViewById(R.id.tv_attachment_name);
                                        tvAttachmentName.setText(CommonUtils.getResourceName(attachment));
                                        ImageView ivAttachment = (ImageView) convertView.findViewById(R.id.iv_attachment);
                                        ImageLoader image_loader = ImageLoader.getInstance();
                                        // The same placeholder covers loading, empty URI and
                                        // failure. RGB_565 stores 2 bytes per pixel instead of 4
                                        // for ARGB_8888, and images fade in over 388 ms.
                                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                .showImageOnLoading(
                                                        getResources().getDrawable(R.drawable.xuanzekecheng_pic_n))
                                                .showImageForEmptyUri(
                                                        getResources().getDrawable(R.drawable.xuanzekecheng_pic_n))
                                                .showImageOnFail(
                                                        getResources().getDrawable(R.drawable.xuanzekecheng_pic_n))
                                                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                                                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(388))
                                                .build();
                                        image_loader.displayImage(CommonUtils.getImgPath(attachment), ivAttachment, options);
                                        // The listener captures this row's final attachment, so
                                        // each row opens its own file.
                                        convertView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonUtils.openFile(getActivity(), attachment);
                                            }
                                        });
                                        return convertView;

                                    }
                                };
                                lv.setAdapter(adapter);
                                Utility.setListViewHeightBasedOnChildren(lv);

                            }
                        }
                    }

                    break;

                default:
                    break;
            }
            return true;
        }
    });

    private Handler bHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Replaces the whole record list with the reply payload before the ranking is
                    // rebuilt.
                    recordlist = (ArrayList<HomeworkRecord>) msg.getData().getSerializable("key");
                    refreshAdapter();
                    break;
            }
            return true;
        }

        // Builds the ranking from submitted records only (status not -1, 0 or 3), sorted by
        // comparator; for example, statuses [0, 2, 3, 1] keep the records with 2 and 1.
        private void refreshAdapter() {
            ArrayList<HomeworkRecord> list = new ArrayList<HomeworkRecord>();
            for (int i = 0; i < recordlist.size(); i++) {
                if (recordlist.get(i).getStatus().getValue() != -1 && recordlist.get(i).getStatus().getValue() != 0 && recordlist.get(i).getStatus().getValue() != 3) {
                    list.add(recordlist.get(i));
                }

            }

            Collections.sort(list, comparator);

            // The loop does not stop at the first match, so if the user owns several records, the
            // last one in sorted order sets the rank and comment. Rank is 1-based: a match at i =
            // 2 shows "3".
            for (int i = 0; i < list.size(); i++) {
                // Constants.usrId must be non-null, since equals is called on it.
                if (Constants.usrId.equals(list.get(i).getUsrId())) {
                    lercommit.setVisibility(View.VISIBLE);
                    String noText = (i + 1) + "";
                    tvorder.setText(noText);
                    isstatus = true;

                    tvDianping.setText(list.get(i).getComment());
                }
            }

            // No submitted record for the user hides the commit row and the rank.
            if (!isstatus) {
                lercommit.setVisibility(View.GONE);
                tvorder.setVisibility(View.GONE);
            }

            // The adapter shows the filtered and sorted list, not the raw recordlist.
            HomeWorkFinishedStudentAdapter finishadapter = new HomeWorkFinishedStudentAdapter(list, getActivity());
            expandListView.setAdapter(finishadapter);
            Utility.setListViewHeightBasedOnChildren(expandListView);

        }
    });

    /**
     * 添加附件
     *
     * @param re_list
     */
    private void addAtach(ArrayList<Resource> re_list) {
        // Replaces whatever adapter expandListView held, so a later call from either handler wins;
        // the value 4 is passed to the adapter unchanged.
        HomeWorkBasicYunPanAdapter yunadapter = new HomeWorkBasicYunPanAdapter(re_list, getActivity(), 4);
        expandListView.setAdapter(yunadapter);
        Utility.setListViewHeightBasedOnChildren(expandListView);


    }

}
