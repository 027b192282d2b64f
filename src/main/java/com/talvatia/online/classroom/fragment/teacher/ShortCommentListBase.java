/*
 * Shows short comments in a three-column pull-to-refresh grid whose first cell is a synthetic
 * "new" entry, and leaves the data source and the item actions to subclasses that override
 * getData, checkEvent and the file-event methods. onActivityCreated seeds the list, wires the
 * adapter, span lookup and pull handlers, then asks for page 1. Results come back as
 * GetShortCommentEvent on the main thread through EventBus. The list, curPage and requestPending
 * are shared by the pull callbacks, getData and the event handler, and requestPending is cleared
 * only when a matching event arrives.
 */
package com.talvatia.online.classroom.fragment.teacher;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.ShortComment;
import com.valtazo.bean.event.GetShortCommentEvent;
import com.valtazo.ui.dialog.BottomSheetEcxDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefreshCustomAdapter;
import com.valtazo.update.AppDownloader;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ShortCommentAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortCommentListBase extends Fragment {
    /**
     * View type of ordinary items, which take one span each; any other view type takes a whole
     * row.
     */
    private static final int NORMAL_HOLDER = 1;
    private static final int SPAN_COUNT = 3;
    private static final int SINGLE_SPAN = 1;
    /**
     * Equals SPAN_COUNT so that non-normal items fill a row; change both together.
     */
    private static final int FULL_ROW = 3;

    /**
     * 1-based page index: reset to 1 on pull-down and on renew events, and incremented on pull-up.
     */
    private int curPage = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShortCommentAdapter adapter;

    private List<ShortComment> list = new ArrayList<>();

    public List<ShortComment> getList() {
        return list;
    }

    public void setList(List<ShortComment> list) {
        this.list = list;
    }

    /**
     * Set by subclasses in getData and cleared only in onEventMainThread, so further getData calls
     * are skipped until a matching event arrives.
     */
    private boolean requestPending = false;

    public boolean isRequestPending() {
        return requestPending;
    }

    public void setRequestPending(boolean requestPending) {
        this.requestPending = requestPending;
    }

    // 刷新列表
    public void updateAdapter() {
        // Used after the list has been edited directly, for example when a subclass removes a
        // deleted item.
        adapter.notifyDataSetChanged();
    }

    private View currentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_common_swipe_refresh_layout, container, false);
        return currentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can be delivered at any point
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the adapter is built, so the adapter starts with the synthetic entry.
        initData();

        swipeRefreshLayout = (SwipeRefreshLayout) currentView.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = (RecyclerView) currentView.findViewById(R.id.recycler_view);

        adapter = new ShortCommentAdapter(list, getContext());

        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The synthetic entry starts the external app; other items go to onClick, which in
                // this class only builds the dialog without showing it.
                ShortComment sc = adapter.getItem(position);
                if (sc.isCreateNew()) {
                    createShortComment();
                } else {
                    onClick(sc, position);
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: an item of type 1 returns 1 of 3 spans, so three fit in a row; any
                // other type returns 3 and gets a row to itself.
                switch(adapter.getItemViewType(position)) {
                    case NORMAL_HOLDER:
                        return SINGLE_SPAN;
                    default:
                        return FULL_ROW;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        new PullToRefreshCustomAdapter(swipeRefreshLayout, recyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                // Pull-down always starts again from page 1 with renew set, so the list is
                // rebuilt.
                curPage = 1;
                getData(true, curPage);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page is advanced before the request: after page 1, a pull-up asks for page
                // 2.
                curPage += 1;
                getData(false, curPage);
            }
        };
        getData(true, curPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetShortCommentEvent event) {
        // The base checkEvent returns false, so this class ignores every event until a subclass
        // matches its own.
        if (event != null && checkEvent(event)) {
            if (event.isSuccess() && event.getList() != null) {
                // A renew resets the list to only the synthetic entry before appending, so page 1
                // replaces the old content instead of adding to it.
                if (event.isRenew()) {
                    curPage = 1;
                    initData();
                    adapter.isShowFooter(true);
                }
                list.addAll(event.getList());
                adapter.setData(list);
            } else {
                // On failure or a null list the items are kept and only the footer is hidden.
                adapter.isShowFooter(false);
            }

            //判断是否还有多余的数据
            if (event.isNoMore()) {
                adapter.isShowFooter(false);
            }

            // Every matched event ends the refresh spinner and allows the next request, whether it
            // succeeded or not.
            swipeRefreshLayout.setRefreshing(false);
            requestPending = false;
        }
    }

    public boolean checkEvent(GetShortCommentEvent event) {
        return false;
    }

    /**
     * Clears the list in place rather than replacing it, so the adapter keeps the same list. It
     * then adds the "new" entry, stamped with the current date and a localized name.
     */
    private void initData() {
        list.clear();
        ShortComment sc = new ShortComment();
        sc.setCreateNew(true);
        sc.setDate(new Date());
        sc.setName(getString(R.string.record_new_short_comment));
        list.add(sc);
    }

    private void createShortComment() {
        // A null launch intent means the package is not installed. If it is installed, an explicit
        // component is started with the session URL and token as extras.
        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.talvatia.cosdraw");   //检查是否已经安装了极课板的apk
        if (launchIntent != null) {

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.talvatia.cosdraw", "com.talvatia.cosdraw.LoginActivity");
            intent.setComponent(comp);
            intent.putExtra("loginurl", MySession.getInstance().getUrl());
            intent.putExtra("sessionid", MySession.getInstance().getToken());

            // 说明已经安装，直接启动
            startActivity(intent);
        } else {
            // When the package is missing, the user sees a message and AppDownloader's update
            // check runs.
            ToastUtil.showMessage(getActivity(), R.string.please_install_jkb_first);
            // 说明没有安装
            AppDownloader downloader = new AppDownloader(getContext(), getActivity());
            downloader.checkForUpdates(); // 判断是否需要更新，并更新
        }
    }

    /**
     * No-op here; subclasses send the request. isRenew means the first page is wanted.
     */
    public void getData(boolean isRenew, int curPage) {
    }

    /**
     * Stores the position in the dialog so that action handlers can look up the item later.
     * Returns the dialog unshown so that subclasses can set its type and show it. Button ids not
     * listed are ignored.
     */
    public BottomSheetEcxDialog onClick(ShortComment comment, int position) {
        BottomSheetEcxDialog dialog = new BottomSheetEcxDialog();

        dialog.setPosition(position);
        dialog.setOnButtonClickListener(new BottomSheetEcxDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(BottomSheetEcxDialog dialog, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_open_file:
                        openFileEvent(dialog);
                        break;
                    case R.id.btn_share_file:
                        shareFileEvent(dialog);
                        break;
                    case R.id.btn_upload_file:
                        uploadFileEvent(dialog);
                        break;
                    case R.id.btn_push_file:
                        pushFileEvent(dialog);
                        break;
                    case R.id.btn_delete_file:
                        deleteFileEvent(dialog);
                        break;
                    default:
                        break;
                }
            }
        });
        return dialog;
    }

    /**
     * The default actions only dismiss the dialog; subclasses override them to do the work.
     */
    public void openFileEvent(BottomSheetEcxDialog dialog) {
        dialog.dismiss();
    }

    public void shareFileEvent(BottomSheetEcxDialog dialog) {
        dialog.dismiss();
    }

    public void uploadFileEvent(BottomSheetEcxDialog dialog) {
        dialog.dismiss();
    }

    public void pushFileEvent(BottomSheetEcxDialog dialog) {
        dialog.dismiss();
    }

    public void deleteFileEvent(BottomSheetEcxDialog dialog) {
        dialog.dismiss();
    }
}
