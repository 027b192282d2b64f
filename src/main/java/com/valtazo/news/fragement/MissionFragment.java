/*
 * Shows a pull-to-refresh list of course missions of one kind, finished or unfinished, chosen
 * through setType. getData posts a GetCourseMissionEvent tagged with this fragment's UID to
 * ApiClient. The reply comes back on EventBus to onEventMainThread, which ignores events carrying
 * another UID. Replies append missions to list and, in step, one icon row per mission to
 * listOfIcons, so index i of both lists describes the same mission. The requestPending flag allows
 * one request at a time and is cleared by the matching reply.
 */
package com.valtazo.news.fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.CourseMission;
import com.valtazo.bean.entity.CourseMissionIcon;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.Tuisong;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.event.GetCourseMissionEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.SwipeToRefreshAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.CourseMissionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two instances : Finished missions, unfinished missions
 *
 */
public class MissionFragment extends Fragment {

    /**
     * These values are sent as the request type, and any other input to setType, null included,
     * falls back to TYPE_UNFINISHED.
     */
    public static final String TYPE_FINISHED = "CourseRead";
    public static final String TYPE_UNFINISHED = "CourseUnread";

    //The type is sent with the request to select finished or unfinished missions
    private String type;

    /**
     * Random per instance, so two MissionFragments on the same bus each accept only replies to
     * their own requests.
     */
    private final String UID = UUID.randomUUID().toString();
    private View currentView;

    /**
     * Highest page appended so far. Pull-down resets it to 1 at once; otherwise it changes only
     * when a reply with data arrives.
     */
    private int curPage = 1;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CourseMissionAdapter adapter;

    private List<CourseMission> list = new ArrayList<>();
    private List<List<CourseMissionIcon>> listOfIcons = new ArrayList<>();
    private boolean requestPending = false;//Request is allowed only when this flag is false

    public void setType(String type) {
        if (TextUtils.equals(type, TYPE_FINISHED)) {
            this.type = TYPE_FINISHED;
        } else {
            this.type = TYPE_UNFINISHED;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_common_swipe_refresh_layout, container, false);
        return currentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment gets no setType call, so the saved type is restored, while a type
        // already set is kept.
        if (savedInstanceState != null && type == null) {
            type = savedInstanceState.getString("type");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetCourseMissionEvent event) {
        // Events tagged with another UID are skipped entirely, leaving this fragment's pending
        // flag and spinner untouched.
        if (event != null && checkEvent(event)) {
            if (event.isSuccess()) {
                if (event.getList() != null) {
                    // A renew reply resets to page 1 and clears both lists before appending, while
                    // a load-more reply advances the page. Example: at curPage 2, pulling up asks
                    // for page 3 and a reply with data sets curPage to 3, whereas a failed reply
                    // or one with a null list leaves it at 2.
                    if (event.isRenew()) {
                        curPage = 1;
                        adapter.setNoMore(false);
                        initData();
                    } else {
                        curPage = curPage + 1;
                    }
                    list.addAll(event.getList());
                    listOfIcons.addAll(convertMission(event.getList()));
                    adapter.setData(list, listOfIcons);
                }
            }
            if (event.isNoMore()) {
                adapter.setNoMore(true);
            }
            // These run for every matching reply, success or not, so a failure still stops the
            // spinner and unblocks the next request.
            swipeRefreshLayout.setRefreshing(false);
            MyProgressDialog.close();
            requestPending = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) currentView.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = (RecyclerView) currentView.findViewById(R.id.recycler_view);
        adapter = new CourseMissionAdapter(list, listOfIcons, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        // The anonymous SwipeToRefreshAdapter is not kept in a field; its two overrides route
        // pull-down and pull-up to getData.
        new SwipeToRefreshAdapter<CourseMissionAdapter>(swipeRefreshLayout, recyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {

                curPage = 1;
                getData(true, curPage);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {

                // The page advances only when a load-more reply arrives with data.
                getData(false, curPage + 1);
            }
        };

        // Initial load of page 1, made only after adapter exists because the reply handler writes
        // to it.
        getData(true, curPage);
    }

    private void initData() {
        list.clear();
        listOfIcons.clear();
    }

    public boolean checkEvent(GetCourseMissionEvent event) {
        return TextUtils.equals(event.getUID(), UID);
    }

    /**
     * convert missions to lists of icons
     *
     * @param missionList input missions
     * @return lists of icons
     */
    private List<List<CourseMissionIcon>> convertMission(List<CourseMission> missionList) {
        // Builds one icon list per mission, even an empty one, so the result lines up index for
        // index with missionList. Within a mission the icons run weike first, then notifications,
        // then homework, and a null sublist adds nothing. Example: a mission with two Weike and
        // one Homework gives [WEIKE, WEIKE, HOMEWORK].
        List<List<CourseMissionIcon>> listOfIcons = new ArrayList<>();

        for (CourseMission mission : missionList) {
            List<CourseMissionIcon> list = new ArrayList<>();

            if (mission.getWeikeList() != null) {
                for (Weike w : mission.getWeikeList()) {

                    CourseMissionIcon icon = new CourseMissionIcon();
                    icon.setType(CourseMissionIcon.TYPE.WEIKE);
                    icon.setW(w);
                    list.add(icon);
                }
            }

            if (mission.getNotificationList() != null) {
                for (Tuisong t : mission.getNotificationList()) {

                    CourseMissionIcon icon = new CourseMissionIcon();
                    icon.setType(CourseMissionIcon.TYPE.NOTIFICATION);
                    icon.setN(t);
                    list.add(icon);
                }
            }

            if (mission.getHomeworkList() != null) {
                for (Homework h : mission.getHomeworkList()) {

                    CourseMissionIcon icon = new CourseMissionIcon();
                    icon.setType(CourseMissionIcon.TYPE.HOMEWORK);
                    icon.setH(h);
                    list.add(icon);
                }
            }

            listOfIcons.add(list);
        }

        return listOfIcons;
    }

    public void getData(boolean isRenew, int curPage) {

        // Calls made while a request is pending are dropped, not queued, so a pull-up during a
        // refresh does nothing.
        if (!requestPending) {
            requestPending = true;
            MyProgressDialog.show(getContext());
            GetCourseMissionEvent event = new GetCourseMissionEvent();
            event.setUID(UID);
            event.setRenew(isRenew);
            // A null or empty type, as before setType, is sent as unfinished.
            event.setType(TextUtils.isEmpty(type) ? TYPE_UNFINISHED : type);
            // A renew always requests page 1, whatever page was passed.
            event.setCurPage(isRenew ? 1 : curPage);
            ApiClient.getCourseMissionInfo(event);
        }
    }

}
