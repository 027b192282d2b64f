/*
 * Edits the basic information of a homework report: its title, its description, its chapter, one
 * review resource and a list of attached resources. The report comes serialized in the fragment
 * arguments, together with a title, an id and a list position. onActivityCreated builds the two
 * resource lists, fills the description and requests the chapter list, whose reply fills the
 * spinner. Clicks open YunPanFileActivity or confirmation dialogs, and picked resources come back
 * through addResource, addbtResource, shandler or the upload listener; each of these writes into
 * report and rebuilds the adapters. commitReport copies the form into report and saves it, and
 * rHandler then hands the position back and finishes the host activity.
 */
package com.valtazo.conclusion.fragement.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.ExpandListView;
import com.valtazo.utils.JsoupHtml;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.UploadUtil;
import com.valtazo.utils.Utility;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.talvatia.online.classroom.adapter.HomeWorkBasicYunPanAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

/**
 * 作业点评-基本信息页面
 */
public class BasicInfomationFragement extends Fragment implements View.OnClickListener
{

    private ContainsEmojiEditText ed_title, ed_content;
    private TextView tv_delete;
    /**
     * Working copy of the report. onCreateView replaces it with the instance from the arguments,
     * and commitReport sends this object to the server.
     */
    private HomeworkReport report = new HomeworkReport();
    private ExpandListView list_yun, list_yunbut;
    private TableRow tab_choose;
    private ImageView img_beike, img_beikebt, img_addyun, img_yunbt, lerplan;
    private Spinner spin_chapter;
    private TextView tvchange;
    private HomeWorkBasicYunPanAdapter yunadapter, yunadaptertop;
    private List<Chapter> c_list;
    /**
     * Filled only by the spinner listener. They stay null until a chapter is selected, so a commit
     * made before the chapter list arrives sends an Id2Name with both values null.
     */
    private String chaptername, chapterid;
    /**
     * Created by addPlan. onActivityResult forwards request 319 to it only when it is not null.
     */
    private UploadUtil util;
    private LinearLayout lryunbtm, lrbeibtm, lryun, lrbei, lrplan;
    /**
     * The title and id passed in the arguments. getid is used only when the report has no id of
     * its own.
     */
    private String gettitle, getid;
    /**
     * The caller's list position, sent back unchanged in the result Intent after a successful
     * save.
     */
    private int position;

    protected static Bitmap bimap;
    private ArrayList<String> chapterNames;
    private View parentView;
    String text = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the layout is not attached here and the returned view
        // becomes the fragment's root.
        parentView = inflater.inflate(R.layout.fragement_basicinfomation, null);
        // 获取传递过来的Bundle信息
        report = (HomeworkReport) getArguments().getSerializable("report");
        initView();
        if (report.getDes() != null)
        {
            text = JsoupHtml.getHtmlText(report.getDes());
        }
        // The list is created here, before workHttps runs in onActivityCreated, so bHandlers
        // always has a list to append to.
        chapterNames = new ArrayList<String>();

        return parentView;

    }

    private void initView()
    {
        Bundle data = this.getArguments();
        gettitle = data.getString("title");
        getid = data.getString("id");
        position = data.getInt("position", 0);
        spin_chapter = (Spinner) parentView.findViewById(R.id.save_sp_subjectgroup);
        ed_title = (ContainsEmojiEditText) parentView.findViewById(R.id.edit_name);
        tab_choose = (TableRow) parentView.findViewById(R.id.tab_choose);
        tv_delete = (TextView) parentView.findViewById(R.id.tv_delete);
        tvchange = (TextView) parentView.findViewById(R.id.tv_exchange);
        img_yunbt = (ImageView) parentView.findViewById(R.id.img_add_yunpan_plan);
        img_addyun = (ImageView) parentView.findViewById(R.id.img_add_yunpan);
        img_beike = (ImageView) parentView.findViewById(R.id.tv_add_readycource);
        img_beikebt = (ImageView) parentView.findViewById(R.id.tv_add_readycource_plan);
        list_yunbut = (ExpandListView) parentView.findViewById(R.id.list_yun);
        list_yun = (ExpandListView) parentView.findViewById(R.id.list_addyun);
        ed_content = (ContainsEmojiEditText) parentView.findViewById(R.id.edit_new_conclusion);
        lerplan = (ImageView) parentView.findViewById(R.id.ler_plan);
        lryun = (LinearLayout) parentView.findViewById(R.id.leryunpan);
        lrbei = (LinearLayout) parentView.findViewById(R.id.lerbeike);
        lryunbtm = (LinearLayout) parentView.findViewById(R.id.leryunpanbtm);
        lrbeibtm = (LinearLayout) parentView.findViewById(R.id.lerbeikebtm);
        lrplan = (LinearLayout) parentView.findViewById(R.id.lerplan);
        ed_title.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        lerplan.setOnClickListener(this);
        TestPraseUtil.Build(ed_title, gettitle, 0, getActivity());
        tvchange.setOnClickListener(this);
        lryun.setOnClickListener(this);
        lrbei.setOnClickListener(this);
        lryunbtm.setOnClickListener(this);
        lrbeibtm.setOnClickListener(this);
        lrplan.setOnClickListener(this);
        img_addyun.setOnClickListener(this);
        img_addyun.setOnTouchListener(new MyTouchListener());
        img_beike.setOnClickListener(this);
        img_beike.setOnTouchListener(new MyTouchListener());
        img_yunbt.setOnClickListener(this);
        img_yunbt.setOnTouchListener(new MyTouchListener());
        img_beikebt.setOnClickListener(this);
        img_beikebt.setOnTouchListener(new MyTouchListener());
        // With no review resource there is nothing to delete, so the delete link starts hidden.
        if (report.getEcwattachlist() == null)
        {
            tv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The order matters: the adapters must exist before commitReport reads
        // yunadapter.getResourceList(), and the views from initView must exist before they are
        // filled.
        refreyunadapter();
        setvalu();
        workHttps();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data Intent are ignored for every request code.
        if (data != null)
        {
            switch (requestCode)
            {
                case 319:

                    if (util != null)
                    {
                        util.execute(requestCode, data);
                    }
                    break;
                // Confirmation from the delete dialog. It clears the review resource, rebinds the
                // top list, hides it together with the delete link and recomputes its height.
                case 104:
                    report.setEcwattachlist(null);
                    ArrayList<Resource> re_remark = new ArrayList<Resource>();
                    re_remark.add(report.getEcwattachlist());
                    yunadaptertop = new HomeWorkBasicYunPanAdapter(re_remark, getActivity(), 1);
                    list_yun.setAdapter(yunadaptertop);
                    Utility.setListViewHeightBasedOnChildren(list_yun);
                    tv_delete.setVisibility(View.GONE);
                    list_yun.setVisibility(View.GONE);
                    break;
                // Confirmation from the HTML dialog. It shows the plain editor with the stored
                // description reduced to text by JsoupHtml and hides the switch link, so
                // commitReport will later save that text as the description.
                case 110:

                    ed_content.setVisibility(View.VISIBLE);
                    tvchange.setVisibility(View.GONE);
                    ed_content.setText(JsoupHtml.getHtmlText(report.getDes()));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Each pair of row and icon ids goes to the same action. Type 0 targets the upper (review)
        // list and type 1 the lower (attachment) list, passed as the "yuntype" extra.
        switch (v.getId())
        {
            case R.id.tv_delete:
                deleteEcw();
                break;
            case R.id.tv_exchange:
                changeHtml();
                break;
            case R.id.leryunpan:
                addYunPan(0);
                break;
            case R.id.img_add_yunpan:
                addYunPan(0);
                break;
            case R.id.lerbeike:
                addbeike(0);
                break;
            case R.id.tv_add_readycource:
                addbeike(0);
                break;
            case R.id.leryunpanbtm:
                addYunPan(1);
                break;
            case R.id.img_add_yunpan_plan:
                addYunPan(1);
                break;
            case R.id.lerbeikebtm:
                addbeike(1);
                break;
            case R.id.tv_add_readycource_plan:
                addbeike(1);
                break;
            case R.id.lerplan:
                addPlan();
                break;
            case R.id.ler_plan:
                addPlan();
                break;
        }
    }

    /**
     * 添加云盘的数据
     */
    private void addYunPan(int type)
    {

        // Uses plain startActivity, so no result returns here. The chosen file must come back
        // through another path, such as addResource or addbtResource.
        Intent intent = new Intent(getActivity(), YunPanFileActivity.class);
        intent.putExtra("yuntype", type);
        startActivity(intent);
    }

    /**
     * 添加备课的资源
     */

    private void addbeike(int type)
    {
        Intent intentbeike;
        intentbeike = new Intent(getActivity(), YunPanFileActivity.class);
        intentbeike.putExtra("yuntype", type);
        // Same screen as addYunPan, but the "isyun" flag set to true selects the
        // lesson-preparation resources.
        intentbeike.putExtra("isyun", true);
        startActivity(intentbeike);
    }

    /**
     * 添加作业详情的数据
     */
    private void addPlan()
    {
        // Only registers the listener. The upload result reaches util through request 319 in
        // onActivityResult, and onSuccess appends the new resource to the attachment list,
        // creating the list on first use, then rebuilds both lists.
        util = new UploadUtil(getActivity(), new UploadUtil.UploadListener()
        {
            @Override
            public void onSuccess(Resource resource)
            {
                ArrayList<Resource> list = new ArrayList<Resource>();
                list.add(resource);
                if (report.getAttachlist() == null)
                {
                    report.setAttachlist(list);
                } else
                {
                    report.getAttachlist().add(resource);
                }
                refreyunadapter();
            }
        });
    }

    /**
     * 提交作业讲评
     */
    public void commitReport()
    {
        // The progress dialog stays open until rHandler receives any message, which closes it.
        MyProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.is_commiting));
        if (report.getId() == null)
        {
            // Only a report without its own id takes getid, the argument "id".
            report.setId(getid);
        }
        // The adapter's list replaces the stored attachments. refreyunadapter gives the adapter a
        // separate copy, so resources added to report after the last rebuild are lost unless the
        // adapter was rebuilt.
        report.setAttachlist(yunadapter.getResourceList());// 设置资料列表
        report.setName(ed_title.getText().toString());
        Id2Name id2Name = new Id2Name(chapterid, chaptername);
        // The description is overwritten only when the plain editor is visible. Otherwise the
        // report keeps its stored description.
        if (ed_content.getVisibility() == View.VISIBLE)
        {
            report.setDes(ed_content.getText().toString());
        }
        report.setChapter(id2Name);
        ApiClient.saveHomeworkReport(report, rHandler, getActivity());
    }

    /**
     * 确认后删除讲评资源
     */
    private void deleteEcw()
    {
        Intent intent = new Intent(getActivity(), AlertDialog.class);
        intent.putExtra("title", "你确定要删除该讲评吗？");
        intent.putExtra("cancel", true);
        // Started from the host activity, so the result is delivered to the activity's
        // onActivityResult under request 104.
        getActivity().startActivityForResult(intent, 104);
    }

    /**
     * 切换成Html状态
     */
    private void changeHtml()
    {
        Intent changeintent = new Intent(getActivity(), AlertDialog.class);
        changeintent.putExtra("title", getResources().getString(R.string.edit_htmltext));
        changeintent.putExtra("cancel", true);
        // Same pattern as deleteEcw, with request code 110 for switching to plain-text editing.
        getActivity().startActivityForResult(changeintent, 110);
    }

    /**
     * 添加讲评资源
     */

    public void addResource(Resource resource)
    {
        // Only a non-null resource makes the list and delete link visible, but the value is stored
        // even when it is null.
        if (resource != null)
        {
            tv_delete.setVisibility(View.VISIBLE);
            list_yun.setVisibility(View.VISIBLE);
        }
        report.setEcwattachlist(resource);
        refreyunadapter();
    }

    /**
     * 添加备课
     */
    public void addbtResource(Resource resource)
    {
        // Appends a single resource, creating the list when there is none yet. Only the lower list
        // is rebuilt, and its height is not recomputed here.
        ArrayList<Resource> re_list = new ArrayList<Resource>();
        re_list.add(resource);
        if (report.getAttachlist() == null)
        {
            report.setAttachlist(re_list);
        } else
        {
            report.getAttachlist().addAll(re_list);
        }
        refreyunabtdapter();
    }

    /**
     * 获取章节
     */
    private void workHttps()
    {
        // The reply arrives on bHandlers. Only what == 1 is acted on, and other codes leave the
        // spinner empty.
        ApiClient.getChapterList(getActivity(), bHandlers, Constants.courseid);
    }

    private Handler bHandlers = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    c_list = new ArrayList<Chapter>();
                    // The list read from the message replaces the empty one created on the line
                    // above.
                    c_list = (List<Chapter>) msg.getData().getSerializable("key");
                    Chapter chapter = new Chapter();
                    chapter.setName("全部");
                    chapter.setId(null);
                    // Inserting at index 0 keeps spinner positions equal to c_list indices.
                    // chapterNames is filled from c_list in the same order, so onItemSelected can index
                    // c_list directly.
                    c_list.add(0, chapter);
                    // Names are appended, not reset, so a second reply would repeat every entry in
                    // the spinner.
                    for (int i = 0; i < c_list.size(); i++)
                    {
                        chapterNames.add(c_list.get(i).getName());
                    }
                    // The report's existing chapter id, or null when it has none, picks the
                    // starting selection.
                    initSpinner(chapterNames, (report.getChapter() == null ? null : report.getChapter().getId()));
            }
        }
    };

    @SuppressLint("NewApi")
    private void initSpinner(ArrayList<String> list, String cid)
    {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_savecourse,
                list);
        spin_chapter.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
        // Registered before setSelection, so the selection made below reaches this listener and
        // sets chapterid and chaptername.
        spin_chapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                /* 记录所选章节，第0项为“全部” */
                TextView view1 = (TextView) view;
                // Position 0 is the "全部" entry, so the chapter id is cleared and the report is
                // saved with a null chapter id but the name "全部".
                if (position != 0)
                {
                    chapterid = c_list.get(position).getId();
                    chaptername = c_list.get(position).getName();
                } else
                {
                    chapterid = null;
                    chaptername = c_list.get(0).getName();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Example: with c_list = [全部, A(id "7"), B(id "9")] and cid "9", the spinner starts at 2;
        // with no cid it starts at 0, which is 全部.
        if (cid != null)
        {
            spin_chapter.setSelection(getchapterposition(cid));
        } else
        {
            spin_chapter.setSelection(0);
        }
    }

    private int getchapterposition(String cid)
    {
        // Defaults to 0 (全部) when no chapter id matches.
        int position = 0;
        if (cid != null)
        {
            for (int i = 0; i < c_list.size(); i++)
            {
                // Index 0 is skipped because its id was set to null, so calling equals on it would
                // throw. If several entries match, the last one wins.
                if (i != 0)
                {
                    if (c_list.get(i).getId().equals(cid))
                    {
                        position = i;
                    }
                }
            }
        }
        return position;
    }

    /**
     * 刷新讲评资源
     */
    private void refreyunadapter()
    {
        ArrayList<Resource> re_list = new ArrayList<Resource>();
        ArrayList<Resource> re_remark = new ArrayList<Resource>();
        // Copies the attachments into a new list, so the adapter does not share the report's list.
        if (report.getAttachlist() != null)
        {
            re_list.addAll(report.getAttachlist());
        }
        if (report.getEcwattachlist() != null)
        {
            re_remark.add(report.getEcwattachlist());
        }
        yunadapter = new HomeWorkBasicYunPanAdapter(re_list, getActivity(), 0);
        yunadaptertop = new HomeWorkBasicYunPanAdapter(re_remark, getActivity(), 1);
        // list_yun gets a new adapter only when a review resource exists; otherwise it keeps its
        // previous adapter.
        if (re_remark.size() != 0)
        {
            list_yun.setAdapter(yunadaptertop);
        }
        list_yunbut.setAdapter(yunadapter);
        // The ExpandListView heights are recomputed from their children after each rebind, for
        // both lists.
        Utility.setListViewHeightBasedOnChildren(list_yunbut);
        Utility.setListViewHeightBasedOnChildren(list_yun);
    }

    /**
     * 刷新备课
     */
    private void refreyunabtdapter()
    {
        // Unlike refreyunadapter, this passes the report's own list to the adapter, so later
        // additions to it also change what the adapter holds.
        ArrayList<Resource> re_list = (ArrayList<Resource>) report.getAttachlist();
        yunadapter = new HomeWorkBasicYunPanAdapter(re_list, getActivity(), 0);
        list_yunbut.setAdapter(yunadapter);

    }

    private void setvalu()
    {

        if (report.getDes() != null)
        {
            // Fills the editor from the stored description through TestPraseUtil. The hint appears
            // only when that leaves the field empty.
            TestPraseUtil.Build(ed_content, report.getDes(), 0, getActivity());
        }
        if (ed_content.getText().toString().equals(""))
        {
            ed_content.setHint(R.string.homework_conclusion_content);
        }
    }

    /* 接收添加备课参考资源的消息 */
    Handler shandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Handles only what == 1: it appends the resource found under "key", creating the list
            // when needed, and rebuilds both lists, just as the upload listener does.
            if (msg.what == 1)
            {
                Resource resourece = (Resource) msg.getData().getSerializable("key");
                ArrayList<Resource> list = new ArrayList<Resource>();
                list.add(resourece);
                if (report.getAttachlist() == null)
                {
                    report.setAttachlist(list);
                } else
                {
                    report.getAttachlist().add(resourece);
                }
                refreyunadapter();
            }
        }
    };

    /**
     * 提交讲评
     */
    Handler rHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            MyProgressDialog.close();
            switch (msg.what)
            {
                // A successful save returns RESULT_OK with the caller's position and closes the
                // host activity. Any other code only closes the progress dialog.
                case 1:
                    Intent in = new Intent();
                    in.putExtra("position", position);
                    getActivity().setResult(Activity.RESULT_OK, in);
                    getActivity().finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
