/*
 * Edits a course announcement, or builds a new one when the edittype extra is 2, and saves it for
 * the classes the teacher ticks. In edit mode the Announcement passed in extras is shown at once
 * and then replaced by a fresh copy from getSingleAnnouncement, which anHandler shows again. A
 * file picked in YunPanFileActivity comes back as a GetHomeWorkEvent and is kept in resource, and
 * tapping the class row loads the class list through mHandler. newMsg copies the fields into
 * cement and posts it, and rHandler returns RESULT_OK and finishes on success.
 */
package com.talvatia.online.classroom.activities.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.JsoupHtml;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教师端课程总结编辑页面
 */
public class HomeWorkMsgEditActivity extends BaseTitleActivity implements View.OnClickListener {
    private ContainsEmojiEditText edit_title, edit_content;
    private TextView tv_name, tv_delete, tv_sure, tv_cancle, tv_html;
    private ImageView img_addfujian, img_classroom;
    private ViedoImageView igviedo;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private PushMultipleAdapter multipleadapter;
    private RelativeLayout re_fujian, re_classroom;
    private ArrayList<Classroom> classroom_list;
    private ArrayList<Getchoosestudent> choose_list;
    /**
     * The file picked during this session. It is null until a GetHomeWorkEvent arrives and is
     * copied into cement only when newMsg runs.
     */
    private Resource resource;
    private GridLinearLayout liner_all_student;
    private ViewGroup.LayoutParams params;
    /**
     * Hold img_classroom's height and width, swapped, so the class row toggle can turn the arrow
     * image's size round and back.
     */
    int width = 0, heght = 0;

    private int HOMEWORK_NEW_RELEASE = 100;
    private Announcement cement = new Announcement();
    /**
     * True while the class list is hidden, so the next tap on the class row opens it.
     */
    boolean ischoose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_homework_msgedit);
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
                .showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .build();
        title.setText("课程通知");
        // A new announcement starts with empty content; edit mode overwrites cement with the one
        // from the extras.
        cement = new Announcement();
        cement.setContent("");

        // Any value other than 2 is treated as edit mode. The detail request starts before the
        // views exist, and its reply reaches anHandler, which calls setMsginfo again with the
        // fetched copy.
        if (getIntent().getIntExtra("edittype", 0) != 2) {
            cement = (Announcement) getIntent().getExtras().get("announcement");
            getDetailAnno();
        }
        initView();
        setMsginfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        edit_title = (ContainsEmojiEditText) findViewById(R.id.edit_name);
        edit_content = (ContainsEmojiEditText) findViewById(R.id.edit_content);
        img_addfujian = (ImageView) findViewById(R.id.img_choose_picture);
        igviedo = (ViedoImageView) findViewById(R.id.img_video);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_sure = (TextView) findViewById(R.id.text_sure);
        tv_cancle = (TextView) findViewById(R.id.text_cancle);
        re_fujian = (RelativeLayout) findViewById(R.id.re_fujian);
        tv_html = (TextView) findViewById(R.id.tv_havehtml);
        re_classroom = (RelativeLayout) findViewById(R.id.re_classroom);
        img_classroom = (ImageView) findViewById(R.id.img_classroom);
        liner_all_student = (GridLinearLayout) findViewById(R.id.liner_student);
        img_addfujian.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_html.setOnClickListener(this);
        re_classroom.setOnClickListener(this);
        tv_html.setVisibility(View.GONE);
    }

    private void setMsginfo() {
        // A null cement leaves every field as the layout set it.
        if (cement != null) {

            edit_title.setText(cement.getName());
            edit_title.setSelection(edit_title.getText().toString().length());
            if (cement.getContent() != null) {
                // Markup makes the raw text longer than its rendered form. For example,
                // "<b>hi</b>" is 9 characters but renders as 2, so tv_html is shown, while plain
                // "hi" gives 2 and 2 and it stays hidden.
                if (cement.getContent().length() != Html.fromHtml(cement.getContent()).length()) {
                    tv_html.setVisibility(View.VISIBLE);
                }
                TestPraseUtil.Build(edit_content, cement.getContent(), 0, this);
                edit_content.setSelection(edit_content.getText().toString().length());
            }
            if (cement.getAttachment() != null) {
                CommonUtils.isEcwOrEcx(igviedo, cement.getAttachment());
                // A non-empty image path loads a thumbnail through CommonUtils.loadimg; otherwise
                // the icon is chosen from the file suffix.
                if (cement.getAttachment().getImgpath() != null && !cement.getAttachment().getImgpath().equals("")) {
                    imageLoader.displayImage(CommonUtils.loadimg(cement.getAttachment().getImgpath()), igviedo);
                } else {
                    igviedo.setImageResource(CommonUtils.fileType(cement.getAttachment().getSuffix()));
                }
                tv_name.setText("" + cement.getAttachment().getShowname());
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setText("删除");
            } else {
                tv_delete.setVisibility(View.GONE);

            }

        }
    }

    /**
     * 保存课程通知
     */
    private void newMsg() {
        // With no announcement yet, a new one gets type and belong both set to the same
        // Value2Name(1, "").
        if (cement == null) {
            cement = new Announcement();
            Value2Name value2Name = new Value2Name(1, "");
            cement.setType(value2Name);
            cement.setBelong(value2Name);
        }
        // hasAttachentm reflects the attachment cement holds at this point, before a newly picked
        // resource is assigned below. A picked resource replaces any earlier attachment.
        if (cement.getAttachment() != null) {
            cement.setHasAttachentm(true);
        } else {
            cement.setHasAttachentm(false);
        }
        if (resource != null) {
            cement.setAttachment(resource);
        }
        // The course comes from Constants.courseid, and title and content from the editors. Empty
        // content stops here with a toast, and no request is sent, leaving the dialog closed.
        cement.setCourseid(Constants.courseid);
        cement.setName(edit_title.getText().toString());
        cement.setContent(edit_content.getText().toString());
        if (edit_content.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "请输入通知内容");
        } else {
            MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
            // the ticked classes, comma-joined; none ticked sends none
            ArrayList<String> classids = multipleadapter == null ? new ArrayList<String>() : multipleadapter.getclassroomuid();
            ApiClient.saveSingleAnnouncement(cement, classids.isEmpty() ? null : TextUtils.join(",", classids), rHandler, this);
        }
    }

    private void getDetailAnno() {
        ApiClient.getSingleAnnouncement(cement.getId(), anHandler, this);
    }

    /**
     * On what 1, cement is replaced by the fetched copy even when that copy is null. A null copy
     * leaves the fields as they were and makes newMsg build a fresh announcement on save.
     */
    Handler anHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cement = (Announcement) msg.getData().getSerializable("key");
                    if (cement != null) {
                        setMsginfo();
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Closes the progress dialog for every reply. Only what 1 returns RESULT_OK and finishes, so
     * any other reply leaves the form open to try again.
     */
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            switch (msg.what) {
                case 1:
                    setResult(RESULT_OK, null);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_havehtml:
                // Replaces the editor text with JsoupHtml.getHtmlText of the stored content, so
                // any edits typed so far are dropped.
                edit_content.setText(JsoupHtml.getHtmlText(cement.getContent()));
                break;
            case R.id.img_video:
                CommonUtils.openFile(HomeWorkMsgEditActivity.this, resource);
                break;
            case R.id.tv_delete:
                // With an announcement loaded, its attachment and any picked resource are cleared and
                // the preview hidden. Otherwise the picked resource is dropped.
                if (cement != null) {
                    cement.setAttachment(null);
                    resource = null;
                    tv_name.setText("");
                    tv_delete.setVisibility(View.GONE);
                    igviedo.setVisibility(View.GONE);
                } else {
                    resource = null;
                    tv_name.setText("");
                    tv_delete.setText("");
                }
                break;
            case R.id.img_choose_picture:
                // Started without a result request; the chosen file arrives later as a
                // GetHomeWorkEvent, handled at the end of this class.
                Intent intent = new Intent(this, YunPanFileActivity.class);
                intent.putExtra("yuntype", 2);
                startActivity(intent);
                break;
            case R.id.re_classroom:
                // Each tap flips ischoose. On opening, width takes the arrow's height and heght
                // its width, and these are applied swapped, so a 20 wide, 10 high image becomes 10
                // wide, 20 high. On closing, params.width gets heght (20) and params.height gets
                // width (10), restoring it.
                params = img_classroom.getLayoutParams();
                if (ischoose) {
                    liner_all_student.setVisibility(View.VISIBLE);
                    // The class list is fetched again on every opening, and mHandler rebuilds it
                    // with nothing ticked.
                    getClassroom();
                    width = img_classroom.getHeight();
                    heght = img_classroom.getWidth();
                    params.width = width;
                    params.height = heght;
                    img_classroom.setLayoutParams(params);
                    img_classroom.setBackgroundResource(R.drawable.img_classroom_p);
                } else {
                    liner_all_student.setVisibility(View.GONE);
                    params.width = heght;
                    params.height = width;
                    img_classroom.setLayoutParams(params);
                    img_classroom.setBackgroundResource(R.drawable.homework_xiala_yunpan);
                }
                ischoose = !ischoose;
                break;
            case R.id.text_sure:
                // An empty title stops the save with a toast; empty content is checked inside
                // newMsg.
                if (!edit_title.getText().toString().equals("")) {
                    newMsg();
                } else {
                    ToastUtil.showMessage(this, "请输入总结标题");
                }
                break;
            case R.id.text_cancle:
                finish();
                break;
        }
    }

    /**
     * Wraps each Classroom from a what 1 message in an unticked Getchoosestudent and sets a new
     * PushMultipleAdapter, which newMsg later asks for the ticked class ids. A null list keeps the
     * previous adapter, if any.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    choose_list = new ArrayList<Getchoosestudent>();
                    classroom_list = (ArrayList<Classroom>) msg.getData().getSerializable("key");
                    if (classroom_list != null) {
                        for (int i = 0; i < classroom_list.size(); i++) {
                            Getchoosestudent stu = new Getchoosestudent();
                            stu.setClassroom(classroom_list.get(i));
                            stu.setIscheck(false);
                            choose_list.add(stu);
                        }
                        multipleadapter = new PushMultipleAdapter(HomeWorkMsgEditActivity.this, choose_list, 3, "");
                        liner_all_student.setAdapter(multipleadapter);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void getClassroom() {
        ApiClient.getClassroomList(mHandler, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent event) {
        // Only poitem 2 is handled here, and a null or empty image path falls back to the suffix icon.
        switch (event.getPoitem()) {
            case 2:
                if (event != null) {
                    // Storing resource is what lets newMsg attach the file. The preview is made
                    // visible again because deleting an attachment hides it.
                    resource = event.getResource();
                    CommonUtils.isEcwOrEcx(igviedo, resource);
                    igviedo.setVisibility(View.VISIBLE);
                    if (resource.getImgpath() == null || resource.getImgpath().equals("")) {
                        igviedo.setImageResource(CommonUtils.fileType(resource.getSuffix()));
                    } else {
                        imageLoader.displayImage(CommonUtils.loadimg(resource.getImgpath()), igviedo);
                    }
                    tv_name.setText(resource.getShowname());
                    tv_delete.setVisibility(View.VISIBLE);
                    tv_delete.setText("删除");
                }
                break;
        }
    }
}
