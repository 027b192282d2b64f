/*
 * Shows a teacher's paged homework list with pull-down reload and pull-up paging, and acts on
 * results from screens it starts. onActivityCreated wires the list views, the adapter and the pull
 * handlers; workHttp then asks ApiClient for one page using the course id, a chapter filter and
 * the homework kind. The reply arrives as an EventBus event on the main thread, is matched by a
 * tag string, and either replaces or extends hr_list. currPage is shared by the pull handlers,
 * workHttp and the event handler. onActivityResult publishes, unpublishes, deletes or clears
 * downloads for the chosen item, and fabuHandler reloads the list once those calls report back.
 */
package com.valtazo.offline;

import android.app.Activity;
import android.content.Intent;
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

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.event.GetTeacherSingleHomeworkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.adapter.HomeworkAdapter;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.executors.question.QuestionLoadManager;
import com.valtazo.offline.service.ContentReceiver;
import com.valtazo.offline.utils.OfflineDialog;
import com.valtazo.paint.multi.model.PigaiPrefereces;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all")
public class PiGaiHomeWorkfragement extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView looks up the list and refresh views inside it,
     * so it must run after inflation.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private HomeworkAdapter adapter;
    /**
     * The adapter is given this same list, and the event handler clears and appends to it in
     * place.
     */
    private List<Homework> hr_list;// 作业列表
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String courceid = "";
    private String chapterid = "";
    /**
     * One-based page number; it is reset to 1 on every pull-down request and pull-down reply, and
     * raised by one on each pull-up.
     */
    private int currPage = 1;
    /**
     * Sent with each request and compared with the reply event's type, so replies tagged for
     * another screen are dropped.
     */
    private String type = "PiGaiHomeWorkfragement"; // 判断是哪个页面

    /**
     * Read from the fragment arguments; 10 selects the Kehou list call, and any other value
     * selects the single list call.
     */
    private int hwtype = 0;

    private OfflineDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, since the call is made on it directly; a missing
        // key gives 0.
        hwtype = this.getArguments().getInt("hwtype", 0);
        view = inflater.inflate(R.layout.fragement_pigai_homework, null);

        dialog = new OfflineDialog(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so list replies reach
        // onEventMainThread only between the two.
        EventBus.getDefault().register(this);
        ContentReceiver.register(this.getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ContentReceiver.unregister(this.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs the view from onCreateView, which runs before this callback.
        initView();
        hr_list = new ArrayList<>();
        workHttp(true);
        hr_list = new ArrayList<>();
        adapter = new HomeworkAdapter(this, hr_list);
        // Pull-down reloads page 1; pull-up advances currPage before asking, so the next page is
        // appended when its reply arrives.
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {

            @Override
            public void onPullDownToRefresh(RecyclerView recyclerView) {
                workHttp(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView recyclerView) {
                currPage = currPage + 1;
                workHttp(false);
            }
        };
    }

    public OfflineDialog getDialog() {
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
    }

    /**
     * 刷新作业列表
     *
     * @param pulldown
     */
    public void workHttp(boolean pulldown) {
        // The course id is re-read from Constants on each call, so a change there is picked up on
        // the next refresh.
        courceid = Constants.courseid;
        if (pulldown) {
            currPage = 1;
        }

        // An empty chapter id means no chapter filter, and "all" is sent instead; for example,
        // hwtype 10 with chapter "" calls the Kehou list with "all".
        if ("".equals(chapterid)) {
            if (hwtype == 10) {
                ApiClient.getTeacherKehouHomeworkPageList(courceid, "all", mSwipeRefreshLayout, type, currPage, pulldown);
            } else {
                ApiClient.getTeacherSingleHomeworkPageList(courceid, "all", mSwipeRefreshLayout, type, currPage, pulldown);
            }
        } else {
            if (hwtype == 10) {
                ApiClient.getTeacherKehouHomeworkPageList(courceid, chapterid, mSwipeRefreshLayout, type, currPage, pulldown);
            } else {
                ApiClient.getTeacherSingleHomeworkPageList(courceid, chapterid, mSwipeRefreshLayout, type, currPage, pulldown);
            }
        }
    }

    /**
     * 设置章节id
     *
     * @param cId
     */
    public void setChapter(String cId) {
        this.chapterid = cId;
    }

    // 列表回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTeacherSingleHomeworkEvent event) {
        MyProgressDialog.close();
        if (null == event) {
            return;
        }
        // event.type must be non-null; only replies carrying this fragment's tag are applied.
        if (!event.type.equals(type)) {
            return;
        }
        // A pull-down reply replaces the list; otherwise its items are appended after the pages
        // already shown.
        if (event.PULLDOWN) {
            currPage = 1;
            hr_list.clear();
        }
        hr_list.addAll(event.lists);
        adapter.setData(hr_list);
        //设置没有更多标志
        CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);
    }

    /**
     * Passed to the publish and delete calls; a message whose what is 1 reloads from page 1, and
     * other codes are ignored.
     */
    Handler fabuHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    workHttp(true);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result than RESULT_OK is ignored, including by the dialog.
        if (resultCode != Activity.RESULT_OK)
            return;
        // The dialog sees every OK result before the codes below are handled.
        dialog.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 105 only trigger a full reload and need no position.
        if (requestCode == 100 || requestCode == 105) {
            workHttp(true);
            return;
        }
        if (data == null)
            return;
        // Index into hr_list; a missing extra gives 0, negative values stop here, and the value
        // must be below the list size.
        int position = data.getIntExtra("position", 0);
        if (position <= -1)
            return;
        Homework homework = hr_list.get(position);
        switch (requestCode) {
            case 104:  //发布
                // Pubstatus 0 is sent as 1 and 1 as 0, toggling publication; any other value sends
                // nothing.
                if (homework.getPubstatus().getValue() == 0) //发布
                    ApiClient.fabuHomework(homework.getId(), 1, fabuHandler, getActivity());
                else if (homework.getPubstatus().getValue() == 1) //取消发布
                    ApiClient.fabuHomework(homework.getId(), 0, fabuHandler, getActivity());
                break;
            case 103:
                // Deletion takes a list of ids, here holding only the selected one.
                ArrayList<String> alist = new ArrayList<>();
                alist.add(homework.getId());
                ApiClient.delHomework(alist, fabuHandler, getActivity());
                break;
            case 108:
                clearDownload(homework.getId());
                break;
        }
    }


    /**
     * Clears the stored preferences for the homework id, stops its download and question loading
     * through both managers, then redraws the list.
     */
    public void clearDownload(String id) {
        PigaiPrefereces.clearPigaiPrefereces(id);
        DownLoadManager.getInstance().DestoryByid(id);
        QuestionLoadManager.getInstance().DestoryByid(id);


        notifyDataSetChanged();
    }

    /**
     * Guards against calls made before onActivityCreated has built the adapter.
     */
    public void notifyDataSetChanged() {
        if (null != adapter)
            adapter.refresh();
    }
}
