/*
 * Shows the students waiting for review in the current course as a paged, checkable list, and
 * sends the checked ones to the server to be passed or denied. waitStudent asks ApiClient for a
 * page, tagged with type. The reply comes back as a GetStudentWaitCheckEvent on the main thread
 * and is wrapped into Getchoosestudent rows in choose_list, which the adapter shares. passStudent
 * and refuseStudent first fill studentid_list through deleteMsg. The request then reports to
 * tHandler, which reloads page 1 when it gets 1.
 */
package com.valtazo.managestudent.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.event.GetStudentWaitCheckEvent;
import com.valtazo.managestudent.adapter.ManageStudentAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToInspectFragement extends Fragment implements View.OnClickListener {
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout re_all;
    private CheckBox cb_all;
    private ArrayList<Getchoosestudent> choose_list;
    private boolean ischoose = false;
    private ManageStudentAdapter manageadapter = null;
    boolean isstatus = false;
    private ArrayList<String> studentid_list;
    private List<Student> manage_list;
    /**
     * One-based page number. It is reset to 1 on every pull-down and increased by one on each
     * pull-up.
     */
    private int currPage = 1;
    /**
     * Sent with each page request and compared with event.type, so events tagged for other screens
     * are ignored.
     */
    private String type = ToInspectFragement.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragement_manage_student, null);
        studentid_list = new ArrayList<>();
        choose_list = new ArrayList<Getchoosestudent>();
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the views exist and always asks for page 1.
        waitStudent(true);
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allchoose(isChecked);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment only
        // between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        re_all = (RelativeLayout) view.findViewById(R.id.liner_choose_all);
        cb_all = (CheckBox) view.findViewById(R.id.imgall);
        re_all.setOnClickListener(this);
        // Replaces the list created in onCreateView. The adapter and onEventMainThread both work
        // on this same instance.
        choose_list = new ArrayList<>();
        manageadapter = new ManageStudentAdapter(choose_list, getActivity());
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, manageadapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                waitStudent(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page number is raised before the request, so the request asks for the next
                // page and its rows are appended.
                ToInspectFragement.this.currPage += 1;
                waitStudent(false);
            }
        };
    }
    private void waitStudent(boolean pulldown) {
        if (pulldown) {
            currPage = 1;
        }
        ApiClient.getStudentWaitCheckPageList(Constants.courseid, mSwipeRefreshLayout, type, currPage, pulldown);
    }

    /**
     * 管莫通过的请求
     */
    private void guanmoPassStudent() {
        // Sends whatever deleteMsg last put in studentid_list. The outcome is reported to
        // tHandler.
        ApiClient.passStudentWaitCheck(Constants.courseid, studentid_list, tHandler, getActivity());
    }

    /**
     * 管莫拒绝的请求
     */
    private void guanmodenyStudent() {
        ApiClient.denyStudentWaitCheck(Constants.courseid, studentid_list, tHandler, getActivity());
    }


    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1 reloads from page 1, so the list matches the server after a pass or
                    // deny.
                    waitStudent(true);
                    break;

                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentWaitCheckEvent event){
        // Skips null events and events whose type tag differs from this fragment's.
        if (event != null && event.type.equals(type)) {
            if (event.PULLDOWN) {
                currPage = 1;
                // A pull-down reply replaces the list, while any other reply is appended. For
                // example, 10 rows on page 1 and then 5 on page 2 give 15 rows.
                choose_list.clear();
            }
            manage_list = event.lists;
            for (int i = 0; i< manage_list.size();i++){
                Getchoosestudent stu = new Getchoosestudent();
                stu.setStudent(manage_list.get(i));
                // New rows always start unchecked, even when the select-all box is checked.
                stu.setIscheck(false);
                choose_list.add(stu);
            }
            manageadapter.setData(choose_list);
            // event.NEXTPAGE is handed to noMoreItem together with the adapter.
            CommonUtils.noMoreItem(getActivity(), manageadapter, event.NEXTPAGE);
        }
    }

    /**
     * Redraws the adapter without rebuilding choose_list.
     */
    public void dataChanged() {
        manageadapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_choose_all:
                // isstatus follows the inverse of cb_all's checked state, and cb_all's listener
                // calls allchoose. Both paths end in allchoose.
                isstatus = !cb_all.isChecked();
                if (manageadapter != null) {
                    cb_all.setChecked(isstatus);
                }
                break;
        }
    }


    /**
     * 获取选中的学生的id
     */

    private void deleteMsg() {
        // studentid_list ends up holding the adapter's selected ids. When that list is empty a
        // toast is shown and the list stays empty, so callers send nothing.
        studentid_list = new ArrayList<String>();
        studentid_list = manageadapter.getstusid();
        if(manageadapter.getstusid().size() == 0){
            ToastUtil.showMessage(getActivity(),"请选择");
        }else{
            studentid_list =  manageadapter.getstusid();
        }
    }
    /**
     * 全选
     * @param isChecked
     */
    public void allchoose(boolean isChecked){
        // Sets every row's check flag to isChecked and swaps the select-all background to match.
        // Then it pushes the list back to the adapter so the rows redraw.
        if(isChecked){
            cb_all.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
            for(int i =0;i < choose_list.size();i++){
                choose_list.get(i).setIscheck(isChecked);
            }
        }else {
            cb_all.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            for(int i =0;i < choose_list.size();i++){
                choose_list.get(i).setIscheck(isChecked);
            }
        }
        manageadapter.setData(choose_list);
    }
    /**
     * Returns false without sending anything when no student is selected, and true once the pass
     * request is sent.
     */
    public boolean passStudent() {
        deleteMsg();
        if (studentid_list.size() != 0) {
            guanmoPassStudent();
        }else {
            return false;
        }
        return true;
    }

    /**
     * Works like passStudent but sends a deny request, and gives the caller no result.
     */
    public void refuseStudent(){
        deleteMsg();
        if (studentid_list.size() != 0) {
            guanmodenyStudent();
        }
    }
}
