/*
 * Shows the comments for one course in a vertical list. The course id travels in the fragment
 * arguments and is read in onCreate. onCreateView then uses it to request the comment page. The
 * reply arrives later as a GetCommentEvent on the main thread and fills the adapter that
 * onActivityCreated attached. The fragment stays registered on the default EventBus from onCreate
 * to onDestroy, so it receives that reply only within that span.
 */
package com.valtazo.selectCourse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.network.ApiClient;
import com.valtazo.selectCourse.adapter.CommentAdapter;
import com.valtazo.selectCourse.entity.GetCommentEvent;
import com.talvatia.online.classroom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论Fragment
 */
public class CommentFragment extends Fragment {

    private RecyclerView lv;
    private CommentAdapter adapter;
    private String courseid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        lv = (RecyclerView) inflater.inflate(R.layout.fragment_comment, null);
        lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs after onCreate, so courseid already holds the argument value, or null if no
        // arguments were set.
        ApiClient.getCourseCommentPageList(courseid);
        return lv;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CommentAdapter();
        lv.setAdapter(adapter);
        adapter.isShowFooter(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseid = bundle.getString("courseid");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetCommentEvent event) {

        // An event with an empty list is ignored, which leaves whatever the adapter already shows.
        if (event != null && event.lists.size() > 0) {
            adapter.setLists(event.lists);
        }
    }

    /**
     * @param courseid 课程id
     */
    public static CommentFragment newInstance(String courseid) {
        Bundle args = new Bundle();
        // Stored under the same "courseid" key that onCreate reads back.
        args.putString("courseid", courseid);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
