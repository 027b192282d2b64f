/*
 * Shows the students of the course in Constants.courseid as a paged, selectable list, optionally
 * narrowed by classid. MagageStudent only starts a request; the page comes back as a
 * ManageStudentEvent on the main thread, where onEventMainThread merges it into manage_list and
 * rebuilds choose_list with each Student wrapped and unchecked. Deleting selected students or
 * clearing the course goes through StudentManageDaoImpl, whose success callbacks post to bHandler
 * so the lists are reset and page 1 is loaded again. The select-all box marks every wrapper in
 * choose_list. Event delivery is registered in onCreate and unregistered in onDestroy.
 */
package com.valtazo.managestudent.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.event.ManageStudentEvent;
import com.valtazo.managestudent.activity.ManageAddStudentActivity;
import com.valtazo.managestudent.adapter.ManageStudentAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.StudentManageDaoImpl;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageStudentFragement extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Request code checked in onActivityResult; its result supplies a "classid" that becomes the
     * list filter.
     */
    private int MANAGE_ADD_STUDENT = 0;
    /**
     * Passed as the class argument to both list requests; reset to null after a delete or clear.
     */
    private String classid = null;
    //已选学生的集合
    private ArrayList<Getchoosestudent> choose_list;

    /**
     * Every Student loaded so far across pages, plus students appended from the add screen;
     * choose_list is always rebuilt from all of it.
     */
    private ArrayList<Student> manage_list = new ArrayList<Student>();
    /**
     * Students returned by the add screen, kept so the next page-1 reload can remove them from
     * manage_list.
     */
    private ArrayList<Student> addstudetnlist = new ArrayList<Student>();
    /**
     * Ids selected in the adapter, filled by deleteMsg and sent to deleteStudentInCourse.
     */
    private ArrayList<String> stuid_list;
    private ManageStudentAdapter manageadapter = null;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<String> id_list;//学生ID的集合
    private int choose_type = 0;
    private boolean isstatus = false;
    private RelativeLayout re_all;
    private CheckBox cb_all;
    private LinearLayout liner_add;
    /**
     * Page number sent with the list request: starts at 1, is reset to 1 on a pull-down and
     * increased by one on each pull-up.
     */
    private int currPage = 1;
    /**
     * Request code used by addIntent; the result returns the added students as "addstudent".
     */
    private int MANGE_STUDENT = 1001;
    private boolean needRefresh = false;

    private static final int RETURN_MANAGER_STUDENT = 0;
    private static final int RETURN_MANAGER_UPDATE_STUDENT = 1;
    private static final int RETURN_MANAGER_CLEAR_STUDENT = 2;

    /**
     * Handles only what == 1; arg1 tells a finished delete from a finished clear, and both end in
     * a page-1 reload with no class filter.
     */
    private Handler bHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // After a delete the selection state is reset too, so the select-all box does
                    // not stay ticked over the reloaded rows.
                    if (msg.arg1 == RETURN_MANAGER_UPDATE_STUDENT) {
                        manage_list.clear();
                        choose_list.clear();
                        cb_all.setChecked(false);
                        classid = null;
                        MagageStudent(true);
                    }
                    if (msg.arg1 == RETURN_MANAGER_CLEAR_STUDENT) {
                        manage_list.clear();
                        classid = null;
                        MagageStudent(true);
                    }
                    break;
                default:
                    break;
            }
            ;
        }

        ;
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_manage_student, null);
        stuid_list = new ArrayList<String>();
        choose_list = new ArrayList<Getchoosestudent>();
        id_list = new ArrayList<String>();
        initView();
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load uses pulldown false, so currPage keeps its initial value of 1 and manage_list
        // is not cleared.
        MagageStudent(false);
        // The listener also fires on the programmatic setChecked in onClick, so both the box and
        // its row go through allchoose.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                allchoose(isChecked);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    ;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued result messages and stops event delivery once the fragment is destroyed.
        bHandler.removeMessages(RETURN_MANAGER_STUDENT);
        bHandler.removeMessages(RETURN_MANAGER_UPDATE_STUDENT);
        bHandler.removeMessages(RETURN_MANAGER_CLEAR_STUDENT);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        liner_add = (LinearLayout) view.findViewById(R.id.liner_add);
        re_all = (RelativeLayout) view.findViewById(R.id.liner_choose_all);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cb_all = (CheckBox) view.findViewById(R.id.imgall);
        re_all.setOnClickListener(this);
        liner_add.setOnClickListener(this);
        choose_list = new ArrayList<Getchoosestudent>();
        // The adapter starts with this choose_list instance; later lists are handed over through
        // setData.
        manageadapter = new ManageStudentAdapter(choose_list, getActivity());
        // Pull-down reloads from page 1; pull-up asks for the next page, which onEventMainThread
        // appends.
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, manageadapter) {

            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                MagageStudent(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                currPage++;
                MagageStudent(false);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload happens here only if setNeedRefresh(true) was called earlier and the page is
        // now shown.
        if (isVisibleToUser && needRefresh) {
            MagageStudent(true);
        }
    }
    /**
     * The result is not returned here but delivered later as a ManageStudentEvent; pulldown
     * travels with the request so the event handler knows whether to clear. Example: after two
     * pull-ups currPage is 3; a pull-down sets it back to 1 before sending.
     */
    private void MagageStudent(boolean pulldown) {
        if (pulldown) {
            currPage = 1;
        }
        ApiClient.getStudentInCoursePageList(mSwipeRefreshLayout, Constants.courseid, classid, currPage, 100, "1",
                pulldown);
    }

    private void MagageOneClassStudent() {
        ApiClient.getOneClassStudentList(getActivity(), Constants.courseid, classid, "2");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ManageStudentEvent event) {
        if(event != null) {
            // Only type "1" is processed, the type sent by MagageStudent.
            if (event.type.equals("1")) {
                if (event.PULLDOWN) {
                    currPage = 1;
                    manage_list.clear();
                }
                // choose_list is rebuilt from the whole manage_list, so rows from earlier pages
                // become unchecked as well. Example: page 1 brings 100 students, a pull-up brings
                // 40, and the adapter then holds 140 unchecked rows.
                choose_list = new ArrayList<Getchoosestudent>();
                // On a reload from page 1, students appended locally by onActivityResult are removed
                // first. This keeps them from being listed twice once server data arrives.
                if (event.PULLDOWN && addstudetnlist.size() > 0) {
                    manage_list.removeAll(addstudetnlist);
                    addstudetnlist.clear();
                }
                manage_list.addAll(event.stulist);
                for (int i = 0; i < manage_list.size(); i++) {
                    Getchoosestudent stu = new Getchoosestudent();
                    stu.setStudent(manage_list.get(i));
                    stu.setIscheck(false);
                    choose_list.add(stu);
                }
                manageadapter.setData(choose_list);
                CommonUtils.noMoreItem(getActivity(), manageadapter, event.NEXTPAGE);
            }
        }
    };

    private void deleteStudet() {
        // On success the handler resets and reloads; the fail message uses what =
        // RETURN_MANAGER_STUDENT, which the handler's switch leaves alone.
        new StudentManageDaoImpl().deleteStudentInCourse(Constants.courseid, stuid_list, new Callback() {
            @Override
            public void success(Object data) {
                Message msg = bHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = RETURN_MANAGER_UPDATE_STUDENT;
                bHandler.sendMessage(msg);
            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = RETURN_MANAGER_STUDENT;
                msg.arg1 = RETURN_MANAGER_UPDATE_STUDENT;
                bHandler.sendMessage(msg);
            }
        });
    }

    private void clearStudet() {
        // Unlike a delete, a finished clear leaves choose_list and the select-all box as they are
        // before reloading.
        new StudentManageDaoImpl().deleteAllStudentInCourse(Constants.courseid, new Callback() {
            @Override
            public void success(Object data) {
                Message msg = bHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = RETURN_MANAGER_CLEAR_STUDENT;
                bHandler.sendMessage(msg);
            }

            @Override
            public void fail() {
                Message msg = Message.obtain();
                msg.what = RETURN_MANAGER_STUDENT;
                msg.arg1 = RETURN_MANAGER_CLEAR_STUDENT;
                bHandler.sendMessage(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_choose_all:// 全选
                // Follows the inverse of cb_all's checked state; cb_all's listener calls allchoose.
                isstatus = !cb_all.isChecked();
                if (manageadapter != null) {
                    cb_all.setChecked(isstatus);
                }
                break;
            case R.id.liner_add:// 添加学生
                // Passes choose_type under "c_type" to the add screen.
                Intent addintent=new Intent(getActivity(),ManageAddStudentActivity.class);
                addintent.putExtra("c_type", choose_type);
                startActivity(addintent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Students from the add screen are appended locally without a server request, and every
        // row is rebuilt unchecked.
        if (requestCode == MANGE_STUDENT && resultCode == Activity.RESULT_OK &&data != null) {
            choose_list = new ArrayList<Getchoosestudent>();
            addstudetnlist = (ArrayList<Student>) data.getExtras().getSerializable("addstudent");
            if (addstudetnlist != null) {
                manage_list.addAll(addstudetnlist);
                for (int i = 0; i < manage_list.size(); i++) {
                    Getchoosestudent stu = new Getchoosestudent();
                    stu.setStudent(manage_list.get(i));
                    stu.setIscheck(false);
                    choose_list.add(stu);
                }
                manageadapter.setData(choose_list);
            }
        }else if (requestCode == MANAGE_ADD_STUDENT && resultCode == Activity.RESULT_OK &&data != null) {
            classid=data.getStringExtra("classid");
            MagageStudent(true);
        }
    }

    /**
     * Appends the id of each loaded student to id_list; id_list is not cleared here, so each call
     * adds to what is already there.
     */
    private void getStudentStatus() {
        for (int i = 0; i < manage_list.size(); i++) {
            id_list.add(manage_list.get(i).getUsrId());
        }
    }

    /**
     * Returns false and shows a toast when the adapter has no selected ids; otherwise stuid_list
     * holds the adapter's selection.
     */
    private boolean deleteMsg() {
        boolean isresult = true;
        stuid_list = new ArrayList<String>();
        stuid_list = manageadapter.getstusid();
        if (manageadapter.getstusid().size() == 0) {
            isresult = false;
            ToastUtil.showMessage(getActivity(), "请选择");
        } else {
            stuid_list = manageadapter.getstusid();
        }
        return isresult;
    }

    /**
     * Sets every wrapper's check flag to getstatus and switches the box background between the
     * selected and unselected drawables; with an empty list only the background changes.
     */
    public void allchoose(boolean getstatus) {
        if (getstatus) {
            cb_all.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
            for (int i = 0; i < choose_list.size(); i++) {
                choose_list.get(i).setIscheck(getstatus);
            }
        } else {
            cb_all.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            for (int i = 0; i < choose_list.size(); i++) {
                choose_list.get(i).setIscheck(getstatus);
            }
        }
        manageadapter.setData(choose_list);
    }

    /**
     * Sends the ids of all currently listed students as "idlist"; the reply comes back under
     * MANGE_STUDENT.
     */
    public void addIntent() {
        getStudentStatus();
        Intent intent = new Intent(getActivity(), ManageAddStudentActivity.class);
        intent.putExtra("c_type", choose_type);
        intent.putExtra("idlist", getstuid());
        getActivity().startActivityForResult(intent, MANGE_STUDENT);
    }

    private ArrayList<String> getstuid() {
        ArrayList<String> stulist = new ArrayList<String>();
        for (int i = 0; i < manage_list.size(); i++) {
            stulist.add(manage_list.get(i).getUsrId());
        }
        return stulist;
    }

    /**
     * The delete request is sent only when at least one student is selected.
     */
    public void deletestudent() {
        if (deleteMsg()) {
            deleteStudet();
        }
    }

    /**
     * Clears every student in the course; no selection is needed.
     */
    public void clearStudent() {
        clearStudet();
    }

    /**
     * Keeps only students whose class id equals classid and installs a new adapter for them;
     * manage_list itself is unchanged.
     */
    private void classStudent() {
        ArrayList<Student> stulist = new ArrayList<Student>();
        for (int i = 0; i < manage_list.size(); i++) {
            if (manage_list.get(i).getMyclass().getId().equals(classid)) {
                stulist.add(manage_list.get(i));
            }
        }
        choose_list = new ArrayList<Getchoosestudent>();
        for (int i = 0; i < stulist.size(); i++) {
            Getchoosestudent student = new Getchoosestudent();
            student.setIscheck(false);
            student.setStudent(stulist.get(i));
            choose_list.add(student);
        }
        manageadapter = new ManageStudentAdapter(choose_list, getActivity());
        mRecyclerView.setAdapter(manageadapter);
    }

    /**
     * If the page is already visible the reload runs at once; otherwise it waits for
     * setUserVisibleHint.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        if (needRefresh && getUserVisibleHint()) {
            MagageStudent(true);
        }
    }
}
