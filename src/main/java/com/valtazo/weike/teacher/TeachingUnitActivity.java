/*
 * Lets a teacher manage the current course's chapters. It lists them through NewUnitAdapter, and
 * it adds, renames, deletes and imports chapters through dialog Activities started for a result.
 * onActivityResult turns each request code into a server call, while EventBus events on the main
 * thread refresh chapters and lessons. When the server returns no chapters, the screen asks
 * whether to import some. On confirmation it opens the import screen, and a successful import
 * reloads the list.
 */
package com.valtazo.weike.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.valtazo.bean.entity.WeikeChapter;
import com.valtazo.bean.event.GetChapterListEvent;
import com.valtazo.bean.event.GetOpenNotificationEvent;
import com.valtazo.bean.event.GetWeikeListEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.AnimatedExpandableListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.WeikeChapterImportActivity;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachingUnitActivity extends BaseTitleActivity {
    /**
     * Codes 1, 2 and 100 are also used as literals for add, rename and delete, so these two must
     * stay different from them.
     */
    private final static int RET_CODE_IMPORT_CHAPTER = 11;
    private final static int RET_CODE_IMPORT_ALERT = 10;
    private AnimatedExpandableListView exlv;
    private NewUnitAdapter adapter;
    private View emview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teaching_unit);
        super.onCreate(savedInstanceState);
        // When the access check fails, the Activity closes before registering with EventBus or
        // building views.
        if(!SysConfigManager.getInstance().isPermission(TeachingUnitActivity.class,this)){
           finish();
            return;
        }
        EventBus.getDefault().register(this);
        initView();
        //获取当前微课的所有章节
        MyProgressDialog.show(this);
        apiGetChapterList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        title.setText(getResources().getText(R.string.teaching_unit));
        exlv = (AnimatedExpandableListView) findViewById(R.id.exlv);
        exlv.setAnimation(null);
        emview = findViewById(R.id.empty);
        adapter = new NewUnitAdapter(this, new ArrayList<WeikeChapter>());
        exlv.setAdapter(adapter);
        findViewById(R.id.import_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importChapter();
            }
        });
    }

    private void apiGetChapterList() {
        ApiClient.getChapterList(this, Constants.courseid);//获取教学单元列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChapterListEvent event) {
        if (event != null) {
            adapter.updataChapter(event.lists);
            // The loop acts only when i is 0, so the first group is expanded whenever at least one
            // exists.
            for(int i=0; i<adapter.getGroupCount();i++) {
                if(i==0)
                    exlv.expandGroup(0);
            }
            // An empty reply both shows the empty view and asks the user whether to import
            // chapters.
            if(event.lists.size()==0){
                exlv.setEmptyView(emview);
            }
            //服务器没有章节的情况，弹窗提示
            if(event.lists==null||event.lists.size()==0){
                importWithAlter();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetWeikeListEvent event) {
        if(event!=null){
            adapter.updataWeike(event.weikes,event.chapterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetOpenNotificationEvent event) {
        // A successful event runs the notification action, a failed one shows a toast, and a null
        // event does nothing.
        if(event!=null&&event.isSuccess()){

            CommonUtils.doNotificationAction(event,this);

        }else if(event!=null&&!event.isSuccess()){
            ToastUtil.showMessage(getApplicationContext(),"获取分享信息失败！");
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled dialogs and missing data are ignored. position is -1 when the dialog sends
        // none.
        if (resultCode == RESULT_OK&&data!=null) {
            int position = data.getIntExtra("position",-1);
            switch (requestCode) {
                case 100://删除
                    // Finds the chapter by the position the dialog sent back and sends its id to
                    // the server for deletion.
                    ApiClient.delChapter(TeachingUnitActivity.this,adapter.getGroup(position).getId());
                    break;
                case 1://新增
                case 2://修改
                    // Code 1 saves a new chapter. Code 2 with a valid position renames the
                    // adapter's own chapter object in place before saving. Both read the name from
                    // the edittext extra.
                    WeikeChapter chapter = new WeikeChapter();
                    if(requestCode==2&&position>-1){
                        chapter = adapter.getGroup(position);
                    }
                    chapter.setName(data.getStringExtra("edittext"));
                    ApiClient.saveChapter(this,Constants.courseid,chapter);
                    break;
                case RET_CODE_IMPORT_CHAPTER:
                    // After a successful import the chapter list is fetched again; the reply
                    // replaces the adapter models through updataChapter.
                    Resources res = getResources();
                    ToastUtil.showMessage(this, res.getString(R.string.import_basic_chapter_success));
                    apiGetChapterList();
                    break;
                case RET_CODE_IMPORT_ALERT:
                    //执行章节引入的动作
                    importChapter();
                    break;
            }
        }
    }

    /**
     * Public and taking a View, the signature an XML android:onClick handler needs. The dialog
     * reply comes back with request code 1.
     */
    public void add(View view){
        Intent intent = new Intent(this, AlertDialog.class);
        intent.putExtra("title","新建章节").putExtra("cancel",true).putExtra("editTextShow",true);
        startActivityForResult(intent,1);
    }

    private void importChapter() {
        Intent intent = new Intent(this , WeikeChapterImportActivity.class);
        intent.putExtra("courseID", Constants.courseid);
        startActivityForResult(intent, RET_CODE_IMPORT_CHAPTER);
    }

    private void importWithAlter(){
        Intent intent = new Intent(this, AlertDialog.class);
        intent.putExtra("title","是否导入微课章节？").putExtra("cancel",true);
        startActivityForResult(intent,RET_CODE_IMPORT_ALERT);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the list rebuild its rows for the new
        // configuration.
        exlv.setAdapter(adapter);
    }
}
