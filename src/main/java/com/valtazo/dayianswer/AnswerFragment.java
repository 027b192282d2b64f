/*
 * Shows one filtered, paged list of course questions inside DiscussTheAnswerActivity, which
 * creates one instance per EnumType. Page requests go out through ApiClient.getDayiPageList, and
 * the results come back asynchronously as GetDayiListEvent on the event bus, so the fragment
 * registers in onCreate and unregisters in onDestroy. A spinner choice, a pull-down or a pull-up
 * each resets or advances currPage and then requests again with the same DayiModel. A successful
 * GetAnswerPutEvent triggers a reload, and tapping a row opens AnswerDetailActivity for that
 * question.
 */
package com.valtazo.dayianswer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valtazo.bean.entity.Dayi;
import com.valtazo.bean.event.GetAnswerPutEvent;
import com.valtazo.bean.event.GetDayiListEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SystemUtil;
import com.talvatia.online.classroom.R;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerFragment extends Fragment {

    private String courseid;
    private AnswerAdapter adapter;
    private DayiModel model;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Spinner spinner;
    private View view;
    EnumType type;
    /**
     * Page number of the most recent request: pull-down, spinner changes and reloads reset it to
     * 1, and pull-up adds 1.
     */
    int currPage = 1;
    private List<Dayi> lists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dayianswer, null);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.srl);
        spinner = view.findViewById(R.id.dayi_spinner);
        initData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key matches the one written by newInstance, and initData later dereferences
            // type, so the fragment must be created through newInstance.
            type = (EnumType) bundle.getSerializable("answer");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NewApi")
    private void initData() {
        // The cast requires the host to be DiscussTheAnswerActivity, which sets its course id
        // before it builds the tabs.
        courseid = ((DiscussTheAnswerActivity) getActivity()).getCourseId();
        model = new DayiModel(courseid);
        // The enum's name string goes into the model used by every request and is also how
        // incoming list events are matched to this tab.
        model.setType(type.name);
        // Initial load of page 1; true is the flag passed for every reload from page 1, and false
        // is passed only for pull-up paging.
        ApiClient.getDayiPageList(model, mSwipeRefreshLayout, currPage, true);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_blue, getResources().getStringArray(R.array.dayis));
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setDropDownWidth(SystemUtil.ScreenWidth);
        spinner.setSelection(0, true);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as the sort order type, so the third entry
                // sends 2.
                model.setOrdertype(position);
                mSwipeRefreshLayout.setRefreshing(true);
                currPage = 1;
                ApiClient.getDayiPageList(model, mSwipeRefreshLayout, currPage, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adapter = new AnswerAdapter(getActivity());
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                currPage = 1;
                ApiClient.getDayiPageList(model, mSwipeRefreshLayout, currPage, true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The next page is appended; for example, after two pull-ups currPage is 3 until a
                // pull-down or a reload resets it.
                currPage += 1;
                ApiClient.getDayiPageList(model, mSwipeRefreshLayout, currPage, false);
            }
        };

        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's Dayi and the course id travel as extras under the keys dayi and
                // courseid.
                startActivity(new Intent(getActivity(), AnswerDetailActivity.class)
                        .putExtra("dayi", (Serializable) adapter.getLists().get(position))
                        .putExtra("courseid", courseid));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDayiListEvent event) {
        // Every live tab fragment receives every list event, so only an event whose type equals
        // this tab's name string is applied; a WAIT fragment accepts type "0" and ignores "all".
        if (event != null && type.name.equals(event.type)) {
            lists = event.lists;
            // A pull-down result replaces the list instead of appending to it.
            if (event.PULLDOWN) {
                currPage = 1;
                adapter.clearList();
            }
            // Updates the adapter's no-more-items state from the event's NEXTPAGE flag before the
            // new rows are added.
            CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);
            adapter.updataList(lists);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAnswerPutEvent event) {
        if (event.success) {
            // After a successful post, every tab except the solved one reloads from page 1.
            if (!EnumType.COMPLETE.equals(type)) {
                currPage = 1;
                ApiClient.getDayiPageList(model, mSwipeRefreshLayout, currPage, true);
            }
        }
    }

    public static AnswerFragment newInstance(EnumType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("answer", type);
        AnswerFragment f = new AnswerFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Each tab's filter value; name is the string placed in the request model and compared against
     * incoming event types.
     */
    enum EnumType {
        //全部
        ALL("all"),
        //待解决
        WAIT("0"),
        //已解决
        COMPLETE("1");
        public String name;

        EnumType(String name) {
            this.name = name;
        }
    }
}
