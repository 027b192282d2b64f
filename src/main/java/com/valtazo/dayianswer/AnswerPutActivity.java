/*
 * Provides one editor screen for asking, supplementing, appending to and editing questions and
 * answers, with the mode chosen by the ASKType extra. initData reads the intent extras, sets the
 * screen title, shows the title field where a question title is needed and preloads existing media
 * in the edit modes. enter validates the text and media, then calls the ApiClient method that
 * belongs to the current mode. Picture and video picking is handled by MySelectPictureView, which
 * receives this activity's result and permission callbacks.
 */
package com.valtazo.dayianswer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Dayi;
import com.valtazo.bean.entity.DayiAnswer;
import com.valtazo.bean.entity.DayiResource;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.MySelectPictureView;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.List;

public class AnswerPutActivity extends BaseRightTextActivity {


    private ContainsEmojiEditText contentEt;
    private String content;
    private MySelectPictureView picView;

    private Course course;
    private Dayi dayi;
    private DayiAnswer dayiAnswer;
    private String courseid;
    private ContainsEmojiEditText titleEt;
    /**
     * Mode of the screen; it defaults to NEWANS when the caller passes none.
     */
    private ASKType type;
    private List<String> imgs;
    private String titleval;

    /************************************
     * 问题 dayi 我要提问
     * 回答 dayianswer 我要回答
     ***********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_putanswer);
        super.onCreate(savedInstanceState);
        text_sure.setText("发表");
        initView();
        initData();
    }

    private void initView() {
        contentEt = findViewById(R.id.ask_content);
        titleEt = findViewById(R.id.ask_title);
        picView = findViewById(R.id.ask_picview);
        // Gives the picker this activity; its results and permission answers are forwarded back by
        // onActivityResult and onRequestPermissionsResult.
        picView.setActivity(this);
        if (MySession.getInstance().isTeacher()) {
            // Only teachers get the video option.
            picView.setVideoVisibility();
        }
    }


    private void initData() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        titleval = intent.getStringExtra("title");
        type = (ASKType) intent.getSerializableExtra("type");
        imgs = intent.getStringArrayListExtra("imgs");
        course = (Course) intent.getSerializableExtra("course");
        dayi = (Dayi) intent.getSerializableExtra("dayi");
        dayiAnswer = (DayiAnswer) intent.getSerializableExtra("dayianswer");
        courseid = intent.getStringExtra("courseid");

        // A course extra that has an id overrides the plain courseid extra.
        if (course != null && course.getId() != null) {
            courseid = course.getId();
        }
        contentEt.setText(content);
        if (type == null) {
            type = ASKType.NEWANS;
        }
        // Only NEWANS and EDITANS make the title field visible here.
        switch (type) {
            case NEWANS:
                title.setText("我要提问");
                titleEt.setVisibility(View.VISIBLE);
                break;
            case BUCHONGANS:
                title.setText("补充提问");
                break;
            case NEWQUE:
                title.setText("我来回答");
                break;
            case EDITQUE:
                // The edit modes preload the existing images and videos that the caller passed
                // under imglist and videolist.
                ArrayList<Resource> imglist = (ArrayList<Resource>) intent.getSerializableExtra("imglist");
                ArrayList<Resource> videolist = (ArrayList<Resource>) intent.getSerializableExtra("videolist");
                picView.setResources(imglist);
                picView.setEcxLists(videolist);
                title.setText("修改答案");
                break;
            case EDITANS:
                ArrayList<Resource> imglist1 = (ArrayList<Resource>) intent.getSerializableExtra("imglist");
                ArrayList<Resource> videolist1 = (ArrayList<Resource>) intent.getSerializableExtra("videolist");
                picView.setResources(imglist1);
                picView.setEcxLists(videolist1);
                title.setText("修改问题");
                titleEt.setVisibility(View.VISIBLE);
                titleEt.setText(titleval);
                break;
            case BUCHONGQUE:
                title.setText("补充回答");
                break;
            case ZHUIJIAANS:
                title.setText("追加提问");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the skeleton of a new question from the course's grade and subject plus fixed
     * Value2Name codes, so the course extra must be present in NEWANS mode.
     */
    private Dayi course2Dayi(Course course) {
        Dayi dayi = new Dayi();
        dayi.setGrade(course.getGrade());
        dayi.setSubject(course.getSubject());
        dayi.setAnswertime(new Value2Name(0, "0"));
        dayi.setAnswertype(new Value2Name(2, "2"));
        dayi.setType(new Value2Name(0, "0"));
        return dayi;
    }

    /**
     * 调用picview中的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that picked images or videos reach the picker view.
        picView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提问
     *
     * @param view
     */
    @Override
    public void enter(View view) {
        content = contentEt.getText().toString();
        titleval = titleEt.getText().toString();
        // Images are converted to DayiResource entries for the request, while videos are passed as
        // the picker's own Resource list.
        ArrayList<Resource> list = picView.getLists();
        List<Resource> ecxlist = picView.getEcxLists();
        List<DayiResource> imglist = CommonUtils.getImgList(list);
        // A new question needs both a title and a description; media alone is not enough.
        if (type == ASKType.NEWANS) {//发起新提问
            if (titleval.length() < 1) {
                ToastUtil.showMessage(this, "请输入问题标题");
                return;
            } else if (content.length() < 1) {
                ToastUtil.showMessage(this, "请输入问题描述");
                return;
            }
            Dayi dayi1 = course2Dayi(course);
            dayi1.setName(titleval);
            dayi1.setContent(content);
            dayi1.setImglist(imglist);
            dayi1.setEcxlist(ecxlist);
            ApiClient.createDayi(this, courseid, dayi1);

        } else if (content.length() > 0 || list.size() > 0 || ecxlist.size() > 0) {
            switch (type) {
                case BUCHONGANS://补充提问
                    // Supplements the question identified by the dayi extra.
                    ApiClient.buchongTiwen(this, dayi.getId(), content, imglist, ecxlist);
                    break;
                case NEWQUE://我来回答
                    // A new answer starts with order 0 and type code 0 and is linked to its
                    // question by the question's id.
                    DayiAnswer answer = new DayiAnswer();
                    answer.setMyorder(0);
                    answer.setType(new Value2Name(0, "0"));
                    answer.setImglist(imglist);
                    answer.setEcxlist(ecxlist);
                    answer.setDayiid(dayi.getId());
                    answer.setAnswer(content);
                    ApiClient.createDayiAnswer(this, courseid, answer);
                    break;
                case ZHUIJIAANS://追加提问
                    // Appending to an answer and supplementing an answer both address it by
                    // question id, answer id and its current order, all taken from the dayianswer
                    // extra.
                    ApiClient.zhuijiaTiwen(this, dayiAnswer.getDayiid(), dayiAnswer.getDayianswerid(), dayiAnswer.getMyorder(), content, imglist, ecxlist);
                    break;
                case EDITANS://修改问题
                    // The title is checked again because EDITANS also requires one; when the title
                    // is empty, only a message is shown.
                    titleval = titleEt.getText().toString();
                    if (titleval.length() < 1) {
                        ToastUtil.showMessage(this, "请输入问题标题");
                    } else {
                        ApiClient.xiugaiWenti(this, dayi.getId(), titleval, content, imglist, ecxlist);
                    }
                    break;
                case EDITQUE://修改答案
                    ApiClient.xiugaiAnswer(this, dayiAnswer.getDayiid(), dayiAnswer.getDayianswerid(), content, imglist, ecxlist);
                    break;
                case BUCHONGQUE://补充问题答案中的回答
                    ApiClient.buchongAnswer(this, dayiAnswer.getDayiid(), dayiAnswer.getDayianswerid(), dayiAnswer.getMyorder(), content, imglist, ecxlist);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed to the picker view.
        picView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Modes of the editor; the ANS names belong to actions on a question and the QUE names to
     * actions on an answer.
     */
    enum ASKType {
        NEWANS, //新问题
        BUCHONGANS, //补充提问
        ZHUIJIAANS, //追加提问
        NEWQUE, //新回答
        EDITANS, //编辑问题
        EDITQUE, //编辑回答
        BUCHONGQUE //补充回答
    }
}
