/*
 * Shows the signed-in user's courses in a vertical list and opens a course's detail screen on tap.
 * Loading starts through the static workHttp, which shows a progress dialog and requests the
 * teacher or student course list depending on the session role; setList then swaps the new list
 * in. When the detail screen returns with request code 110 and RESULT_OK, the course at the
 * returned position is deleted (teacher) or quit (student), and delHandler reloads the list on
 * success. The instance is registered with EventBus from onCreate to onDestroy so it can act on
 * share-notification results tagged with its own random id.
 */
package com.talvatia.online.classroom.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.event.GetOpenNotificationEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.adapter.YunKeTangAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 课堂Fragment
 */
public class YunKeTangFragment extends Fragment{


    private View parentView;
    private RecyclerView lv;

    /**
     * Backing list read by the click listener; setList replaces this reference, so clicks index
     * the latest list handed in.
     */
    private List<Course> cour_list = new ArrayList<>();
    YunKeTangAdapter adapter;

    /**
     * Random tag made once per instance, handed to the adapter and compared with incoming
     * GetOpenNotificationEvent UIDs, so a successful result meant for another instance is ignored
     * here.
     */
    private final String UNIQUE_ID = UUID.randomUUID().toString();//UID

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_yunketang, null);
        initView();
        return parentView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter only exists from this point on, so setList must not be called before
        // onActivityCreated has run.
        adapter = new YunKeTangAdapter(YunKeTangFragment.this, cour_list, UNIQUE_ID);//列表适配器
        lv.setAdapter(adapter);
        adapter.isShowFooter(false);
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen course id and subject name go into shared static Constants fields;
                // the course itself and the whole list also travel to the detail screen as
                // Serializable extras.
                Constants.courseid = cour_list.get(position).getId();
                Constants.id2Name = cour_list.get(position).getSubject().getName();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("courses", (Serializable) cour_list);
                startActivity(new Intent(getActivity(), StuDetailCourseActivity.class)
                        .putExtra("course", (Serializable) cour_list.get(position))
                        .putExtras(mBundle));
            }
        });
    }

    //初始化控件
    private void initView() {
        lv = (RecyclerView) parentView.findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 用HTTP获取数据工作
     * @param context
     */
    public static void workHttp(Context context) {
        MyProgressDialog.show(context , context.getResources().getText(R.string.is_loading).toString());
        // Teachers request the teacher course list; everyone else requests the student course
        // list.
        if(MySession.getInstance().isTeacher()){
            ApiClient.getTeacherCourseList();
        }else{
            ApiClient.getStudentCourseList();
        }
    }

    /**
     * 设置数据
     *
     * @param cour_list 课程列表
     */
    public void setList( List<Course> cour_list ){
        // The reference is replaced rather than copied, so cour_list and the adapter's data stay
        // the same list.
        this.cour_list = cour_list;
        adapter.setData(cour_list);
    }

    /**
     * 回调的消息处理:删除课程后去刷新在获取新的数据
     */
    private Handler delHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // what 0 reports failure with a toast, what 1 means the delete or quit succeeded and
            // reloads the list, and other codes are ignored.
            switch(msg.what){
                case 0:
                    ToastUtil.showMessage(getActivity(),"失败");
                    break;
                case 1:
                    // The fragment may be detached by the time the reply arrives, so the reload is
                    // skipped when there is no activity.
                    Activity activity = getActivity();
                    if (activity != null) {
                        workHttp(activity);
                    }
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 请求码 = 110  代表删除课程
         */
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){
            // 要删除的课程在列表中的位置
            int position = data.getIntExtra("position", 0);
            // The position comes from the result extra and is 0 when absent, so it must index
            // cour_list; teachers delete the course, students quit it, and both report to
            // delHandler.
            if(MySession.getInstance().isTeacher()){ // 是老师
                ApiClient.deleteCourse(getActivity(), cour_list.get(position).getId(), delHandler);
            }else{
                ApiClient.quitCourse(getActivity(), cour_list.get(position).getId(), delHandler);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetOpenNotificationEvent event) {
        // Successful events act only when their UID matches this instance, while failures show a
        // toast whatever their UID.
        if (event != null && event.isSuccess() && TextUtils.equals(event.getUID(), UNIQUE_ID)) {
            CommonUtils.doNotificationAction(event, getActivity());
        } else if (event != null && !event.isSuccess()) {
            ToastUtil.showMessage(getContext(), "获取分享信息失败！");
        }
    }
}
