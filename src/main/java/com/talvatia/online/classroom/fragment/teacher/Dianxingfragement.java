/*
 * Teacher screen that lists typical homework items for the course in Constants.courseid under
 * three tabs. CURRITEM (0, 1 or 2) is both the selected tab and the category sent to the server.
 * WorkHttp requests a page through ApiClient, and the answer arrives as a TypecialHomeWorkEvent
 * whose type must equal the current CURRITEM as text. A tab click starts a fresh list at page 1, a
 * pull-down reloads page 1, a pull-up appends the next page, and a deletion reports through
 * delHandler before reloading. The starting tab comes from the "curritem" argument. initView runs
 * in onCreateView so the views exist before onActivityCreated sends the first request.
 */
package com.talvatia.online.classroom.fragment.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.HomeworkTypical;
import com.valtazo.bean.event.GetCourseQuestionEvent;
import com.valtazo.bean.event.TypecialHomeWorkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TypecialAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Dianxingfragement extends Fragment implements OnClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View view;
    /**
     * 1-based page for the next request; WorkHttp resets it on a pull-down, and so do tab switches
     * and deletions.
     */
    private int curpage = 1;
    /**
     * List behind the adapter. A tab switch replaces it with a new empty list, and the next
     * response rebinds the adapter to it through setData.
     */
    private List<HomeworkTypical> h_list;
    private TypecialAdapter adapter;
    private int type;
    private ArrayList<HomeworkTypical> a_list;
    private Course course;

    /**
     * Selected tab and request category, 0, 1 or 2: 0 is set by typeice_good, 1 by
     * typeice_homework and 2 by typeice_other.
     */
    private int CURRITEM = 0; //好典型

    private TextView btn_typical;
    private TextView btn_good;
    private TextView btn_other;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_typical, null);
        a_list = new ArrayList<HomeworkTypical>();
        // Falls back to tab 0 when the argument is absent, but getArguments itself must not return
        // null.
        CURRITEM = getArguments().getInt("curritem", 0);
        initView();
        // setcolor numbers the tabs from 1, so CURRITEM 0 highlights button 1.
        setcolor(CURRITEM + 1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses pulldown false, so its response is appended to the still-empty
        // h_list.
        WorkHttp(CURRITEM, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        course = (Course) getArguments().getSerializable("course");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        btn_typical = (TextView) view.findViewById(R.id.typeice_good);
        btn_good = (TextView) view.findViewById(R.id.typeice_homework);
        btn_other = (TextView) view.findViewById(R.id.typeice_other);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);

        //添加新问题
        view.findViewById(R.id.add_newquestion).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpNewQu();
            }
        });
        //从题库中选入
        view.findViewById(R.id.add_timuxuanru).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpQu();
            }
        });

        //实例化表示切换数据按钮
        btn_typical.setOnClickListener(this);
        btn_good.setOnClickListener(this);
        btn_other.setOnClickListener(this);

        h_list = new ArrayList<HomeworkTypical>();
        adapter = new TypecialAdapter(h_list, getActivity());
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                // Reloads page 1 of the current tab; its response clears h_list before adding
                // rows.
                WorkHttp(CURRITEM, true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // Advanced before the request so the next page is fetched and appended.
                curpage++;
                WorkHttp(CURRITEM, false);
            }
        };
    }

    private void WorkHttp(int typepecial, boolean pulldown) {
        if (pulldown) {
            curpage = 1;
        }
        // typepecial and "all" are passed on unchanged; pulldown comes back in the event's
        // PULLDOWN flag.
        ApiClient.getHomeworkTypicalPageList(curpage, Constants.courseid, typepecial, "all", mSwipeRefreshLayout, pulldown);
    }

    private Handler delHandler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1:
                    // On a successful delete the list is emptied and page 1 is reloaded without
                    // pulldown, so the response fills the emptied list rather than sitting after
                    // old rows.
                    ToastUtil.showMessage(getActivity(), "删除成功");
                    h_list.clear();
                    curpage = 1;
                    WorkHttp(CURRITEM, false);
                    break;
            }
        }
    };

    public void deleteTypecial(int position){
        // position indexes h_list directly. The removal only shows once delHandler has reloaded
        // the list.
        ApiClient.delHomeworkTypical(h_list.get(position).getId(), delHandler, getActivity());
    }

    /**
     * 添加试题
     */
    private void jumpNewQu() {
    }

    /**
     *关联题库题目
     */
    private void jumpQu() {
    }

    private void createTypecial() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TypecialHomeWorkEvent event) {
        // Compares the event tag with the current tab as text: CURRITEM 2 matches type "2", so
        // responses for a tab the user has left are dropped.
        if (event != null && event.type.equals("" + CURRITEM)) {
            if (event.PULLDOWN) {
                curpage = 1;
                h_list.clear();
            }
            h_list.addAll(event.tlist);
            // Rebinding is needed because a tab switch may have replaced h_list with a new list
            // that the adapter does not yet hold.
            adapter.setData(h_list);
            adapter.notifyDataSetChanged();
            // NEXTPAGE tells CommonUtils.noMoreItem whether another page exists for this tab.
            CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetCourseQuestionEvent event) {
    }

    private void addtypecialHttp(int type, String questionid) {
        HomeworkRecord hwr = new HomeworkRecord();
        // The result comes back on typeHandler: what 0 shows a failure toast, and 1 shows success
        // and reloads the current tab.
        ApiClient.addToHomeworkTypical(hwr, questionid, type, typeHandler, getActivity());
    }

    private Handler typeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(getActivity(), "加入失败");
                    break;
                case 1:
                    ToastUtil.showMessage(getActivity(), "加入成功");
                    WorkHttp(CURRITEM, false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.typeice_homework:   //作业中切换
                // Each tab case starts a new empty list, selects the tab, resets to page 1,
                // recolours the buttons and loads without pulldown, so the response fills the new
                // list.
                h_list = new ArrayList<HomeworkTypical>();
                CURRITEM = 1;
                curpage = 1;
                setcolor(2);
                WorkHttp(1, false);
                break;

            case R.id.typeice_good:   //好典型中切换
                h_list = new ArrayList<HomeworkTypical>();
                CURRITEM = 0;
                curpage = 1;
                setcolor(1);
                WorkHttp(0, false);
                break;

            case R.id.typeice_other:  //其他中切换
                h_list = new ArrayList<HomeworkTypical>();
                CURRITEM = 2;
                curpage = 1;
                setcolor(3);
                WorkHttp(2, false);
                break;

        }
    }

    /**
     * 设置控件背景资源颜色
     */
    private void setcolor(int n) {
        // n is 1-based (CURRITEM + 1): the selected button gets the highlighted background and
        // white text, and the other two get the plain style.
        if (n == 1) {
            btn_typical.setBackgroundResource(R.drawable.yuanjiao_red_left);
            btn_typical.setTextColor(getResources().getColor(R.color.white));
            btn_good.setBackgroundResource(R.drawable.text_blue_color);
            btn_good.setTextColor(getResources().getColor(R.color.pale_while3));
            btn_other.setBackgroundResource(R.drawable.yuanjiaolan_right);
            btn_other.setTextColor(getResources().getColor(R.color.pale_while3));
        }
        if (n == 2) {
            btn_typical.setBackgroundResource(R.drawable.yuanjiaolan_left);
            btn_good.setBackgroundResource(R.color.theme_color);
            btn_other.setBackgroundResource(R.drawable.yuanjiaolan_right);
            btn_typical.setTextColor(getResources().getColor(R.color.pale_while3));
            btn_good.setTextColor(getResources().getColor(R.color.white));
            btn_other.setTextColor(getResources().getColor(R.color.pale_while3));
        }
        if (n == 3) {
            btn_typical.setBackgroundResource(R.drawable.yuanjiaolan_left);
            btn_good.setBackgroundResource(R.drawable.text_blue_color);
            btn_other.setBackgroundResource(R.drawable.yuanjiao_red_right);
            btn_typical.setTextColor(getResources().getColor(R.color.pale_while3));
            btn_good.setTextColor(getResources().getColor(R.color.pale_while3));
            btn_other.setTextColor(getResources().getColor(R.color.white));
        }
        // n of 4 changes only the backgrounds and leaves the text colours as they were.
        if (n == 4) {
            btn_typical.setBackgroundResource(R.drawable.yuanjiaolan_left);
            btn_good.setBackgroundResource(R.color.color_lan);
            btn_other.setBackgroundResource(R.drawable.yuanjiaolan_right);

        }
    }
}
