/*
 * An editing screen for one piece of homework feedback text and its pictures, which sends the
 * result back over EventBus. The intent's picture_valu picks the mode: 2 loads a remark, with its
 * attachments and image attachments, from a serialized HomeworkReportQuestion, and 1 loads content
 * text and the "contenimgs" image list. enter takes the text from the box, or the stored original
 * while the box is hidden, adds the picture view's list and posts a GetHomeWorkEvent for that mode
 * and position, then finishes. Pictures arriving by events or activity results are added to the
 * picture view until enter sets isFinish.
 */
package com.valtazo.conclusion.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.GetImgPathEvent;
import com.valtazo.paint.GoToDrawActivity;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.MySelectPictureView;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.JsoupHtml;
import com.valtazo.utils.UploadUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.GridAdapter;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConclusionEditActivity extends BaseRightTextActivity implements View.OnClickListener {

    /**
     * The text box. In enter its visibility decides whether the typed text or the stored original
     * string is returned.
     */
    private ContainsEmojiEditText edit_content;

    private MySelectPictureView picView;
    /**
     * lermark is shown only in mode 2. The other three rows start uploads or picture picking
     * through onClick.
     */
    private LinearLayout lerplan, lerphoto, lervideo, lermark;
    /**
     * Lists attachlist through a fresh HomeWorkResourceAdapter on each refreshAdapter call.
     */
    private MyLinearLayoutForListView lererror;
    /**
     * Set only in mode 2, from the "homeworkrecord" extra.
     */
    private HomeworkReportQuestion reportQuestion;
    private HomeWorkResourceAdapter remarkadapter;
    /**
     * contenimgs holds the mode 1 images from the intent plus gallery images from GetImgPathEvent.
     * contenimg is the last list taken from a GetHomeWorkEvent. attachlist collects uploaded
     * resources and is sent in mode 2 only when it is not empty.
     */
    private ArrayList<Resource> contenimgs = new ArrayList<>(), contenimg = new ArrayList<>(), attachlist = new ArrayList<>();
    private LinearLayout liner_img;
    //绘制图片控件
    private ImageView image_draw;

    private TextView tvchange;
    ArrayList<ImageItem> aList;
    private ImageView img_picture, img_delete;
    /**
     * Without a "picture_valu" extra this is 0, so onCreate loads neither mode and enter posts
     * nothing before finishing.
     */
    private int picture_item, picture_valu;//picture_item表示是哪个布局里的索引，picture_valu1代表错题等信息，2代表remark布局
    /**
     * Both start as "". content is replaced by the "editcontent" extra, which may be null.
     */
    private String remarkcontent = "", content = "";
    private static final int TAKE_PICTURE_EDIT = 0x002;
    private GridAdapter adapter;
    /**
     * Compared with GetImgPathEvent.type, so only gallery results of type 4 reach contenimgs.
     */
    private int PHOTO_REQUEST_GALLERY = 4;
    /**
     * Set by enter so that later GetHomeWorkEvents, including the one enter posts to this still
     * registered activity, do not add pictures again.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.homework_enter_title);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Read before initView, because initView hides the picture buttons when this is 2.
        picture_valu = getIntent().getIntExtra("picture_valu", 0);
        initView();
        title.setText("编辑");
        aList = new ArrayList<ImageItem>();
        picture_item =getIntent().getIntExtra("picture_item", 0);
        // content is read after initView, so the setText in initView still sees the initial "" and
        // leaves the box empty with the cursor at 0. TestPraseUtil.Build fills it below.
        content = getIntent().getStringExtra("editcontent");
        if (picture_valu == 2) {
            lermark.setVisibility(View.VISIBLE);
            reportQuestion = (HomeworkReportQuestion) getIntent().getExtras().getSerializable("homeworkrecord");
            remarkcontent = getIntent().getStringExtra("remark_content");
            TestPraseUtil.Build(edit_content, remarkcontent, 0, this);
            // TestPraseUtil sets the text a moment later, so the cursor goes to the end of the text
            // the box holds now (as in HomeWorkMsgEditActivity).
            edit_content.setSelection(edit_content.getText().toString().length());
            picView.goneimgView();
            if (reportQuestion.getAttachlist() != null) {
                // The cast does not copy, so uploads appended later by addPlan also go into the
                // question's own list.
                attachlist = (ArrayList<Resource>) reportQuestion.getAttachlist();
                refreshAdapter();
            }
            if(reportQuestion.getImgattachlist()!=null){
                picView.setResources(reportQuestion.getImgattachlist());
            }
        } else if (picture_valu == 1) {
            // The conversion link appears only for HTML content. Tapping it leads through
            // changeHtml to request 110.
            if (content != null && CommonUtils.isHtmlContent(content)) {
                tvchange.setVisibility(View.VISIBLE);
            }
            TestPraseUtil.Build(edit_content, content, 0, this);
            edit_content.setSelection(edit_content.getText().toString().length());
            // The intent list replaces the initial empty list. A missing extra becomes an empty
            // list again, so gallery events can still add to it.
            contenimgs = (ArrayList<Resource>) getIntent().getSerializableExtra("contenimgs");
            if(contenimgs==null){
                contenimgs = new ArrayList<>();
            }
            picView.setResources(contenimgs);
        }
    }

    /**
     * Created by addPlan. onActivityResult hands it request 319.
     */
    UploadUtil util;

    @Override
    public void enter(View v) {
        // Set before posting, so this activity's own GetHomeWorkEvent subscriber ignores the event
        // it is about to post.
        isFinish = true;
        CommonUtils.closeInput(this);
        String valu = "";
        // The box is hidden only until the HTML warning is accepted in onActivityResult. Until
        // then the stored original string, remark or content, goes back unchanged.
        if (edit_content.getVisibility() == View.VISIBLE) {
            valu = edit_content.getText().toString();
        } else {
            if (picture_valu == 2) {
                valu = remarkcontent;
            } else {
                valu = content;
            }
        }
        ArrayList<ImageItem> aList = new ArrayList<ImageItem>();
        ArrayList<Resource> list = picView.getLists();
        if (picture_valu == 1) {
            // Mode 1 sends picture type 1 with poitem 0. A null content becomes "", so receivers
            // comparing with "" see empty text.
            EventBus.getDefault().post(new GetHomeWorkEvent(null, 0, 1, picture_item, valu == null ? "" : valu, list));
        }
        if (picture_valu == 2) {

            // Mode 2 fills the event field by field. imglist and attachlist are set only when
            // present, otherwise the event keeps its defaults.
            GetHomeWorkEvent h = new GetHomeWorkEvent();
            if(list!=null) {
                h.imglist = list;
            }
            if (attachlist.size() > 0) {
                h.attachlist = attachlist;
            }
            h.poitem = 0;
            h.picture_type = 2;
            h.position_item = picture_item;
            h.valu = valu;
            EventBus.getDefault().post(h);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetImgPathEvent myEvent) {
        // Events without a bitmap, or of any type other than 4, are ignored.
        if (myEvent != null && myEvent.bitmap != null) {
            if (myEvent.type == PHOTO_REQUEST_GALLERY) {
                Resource res = myEvent.rs;
                contenimgs.add(res);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent v) {
        // Only events carrying a resource list, arriving before enter, add to the picture view.
        if (v.getResour_list() != null) {
            if (!isFinish) {
                aList = v.getaList();
                contenimg = v.getResour_list();
                if(contenimg!=null){
                    picView.addResources(contenimg);
                }
            }

        }
    }
    /**
     * Binds the views and click listeners. Mode 2 hides and disables the choose-picture button and
     * hides the draw and delete buttons, so remarks keep only the pictures loaded with them.
     */
    private void initView() {
        picView = (MySelectPictureView) findViewById(R.id.ask_picview);
        tvchange = (TextView) findViewById(R.id.tv_exchange);
        lerplan = (LinearLayout) findViewById(R.id.lerplan);
        lerphoto = (LinearLayout) findViewById(R.id.ler_tphoto);
        lervideo = (LinearLayout) findViewById(R.id.ler_video);
        lermark = (LinearLayout) findViewById(R.id.ler_mark);
        lererror = (MyLinearLayoutForListView) findViewById(R.id.ler_resource);
        edit_content = (ContainsEmojiEditText) findViewById(R.id.edit_content);
        img_picture = (ImageView) findViewById(R.id.img_choose_picture);
        image_draw = (ImageView) findViewById(R.id.img_draw_picture);
        img_delete = (ImageView) findViewById(R.id.img_delete_picture);
        picView.setActivity(this);
        picView.setDrawVisibility();
        lererror.setOrientation(LinearLayout.VERTICAL);
        lerplan.setOnClickListener(this);
        lerphoto.setOnClickListener(this);
        lervideo.setOnClickListener(this);
        img_picture.setOnClickListener(this);
        image_draw.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        tvchange.setOnClickListener(this);
        edit_content.setText(null == content ? "" : content);
        edit_content.setSelection(null == content ? 0 : content.length());
        if (picture_valu == 2) {
            img_picture.setClickable(false);
            img_picture.setVisibility(View.GONE);
            image_draw.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_choose_picture:
                closeInput();
                picView.choosePicture();
                break;
            case R.id.img_draw_picture:
                closeInput();
                ArrayList<String> fileList = new ArrayList<>();
                fileList.add("0");
                Intent intent1 = new Intent(this, GoToDrawActivity.class);
                intent1.putStringArrayListExtra("imgurl", fileList);
                intent1.putExtra("position", -1);

                startActivity(intent1);
                break;
            case R.id.img_delete_picture:
                closeInput();
                // Empties contenimgs only.
                contenimgs.clear();
                break;
            case R.id.ler_tphoto:
                picView.choosePicture();
                break;
            case R.id.tv_exchange:
                changeHtml();
                break;
            case R.id.lerplan:
                addPlan(false);
                break;
            case R.id.ler_video:
                addPlan(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 is the HTML warning dialog. Accepting it shows the box with the HTML turned
        // into plain text. If content is empty the remark text is used. If remarkcontent is empty
        // the content text is used, and when both are empty the second step wins.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            edit_content.setVisibility(View.VISIBLE);
            tvchange.setVisibility(View.GONE);
            if (content == null || content.equals("")) {
                edit_content.setText(JsoupHtml.getHtmlText(remarkcontent));
                edit_content.setSelection(JsoupHtml.getHtmlText(remarkcontent).length());
            }
            if (remarkcontent == null || remarkcontent.equals("")) {
                edit_content.setText(JsoupHtml.getHtmlText(content));
                edit_content.setSelection(JsoupHtml.getHtmlText(content).length());
            }
        }
        // Only request 319 goes to the upload helper, and only once addPlan has made one. Every
        // other code, including 110, goes to the picture view.
        if (requestCode == 319) {
            if (util != null) {
                util.execute(requestCode, data);
            }
        } else {
            picView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("HandlerLeak")
    public String getString(String content) {
        String path = null;
        if (content == null) {
            path = "";
        } else {
            for (int i = content.length() - 1; i > 0; i--) {
                content.charAt(i);
            }
        }
        return path;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Opens the warning as a dialog activity with a cancel button. Its result comes back as
     * request 110.
     */
    private void changeHtml() {
        Intent intent = new Intent(this, AlertDialog.class);
        intent.putExtra("title", "该内容包含Html标签，编辑会改变文本格式，你确定编辑吗？");
        intent.putExtra("cancel", true);
        startActivityForResult(intent, 110);
    }

    private void addPlan(boolean isvideo) {
        // Each call replaces util, so only the newest helper gets request 319. Each successful
        // upload is appended to attachlist and the list view is rebuilt.
        util = new UploadUtil(this, new UploadUtil.UploadListener() {

            @Override
            public void onSuccess(Resource resource) {
                attachlist.add(resource);
                refreshAdapter();
            }
        });
        if (isvideo) {
            util.setImage();
            util.isOnlyEcw();
        }
    }

    /**
     * Builds a new adapter over attachlist on every call, so the list view always shows its
     * current contents.
     */
    public void refreshAdapter() {
        remarkadapter = new HomeWorkResourceAdapter(this, attachlist, true);
        lererror.setAdapter(remarkadapter);
    }


    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Until the user touches the text box nothing holds the focus, and there is no keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission replies go to the picture view, which asks for them when picking or taking
        // pictures.
        picView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
