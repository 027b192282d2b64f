/*
 * Shows the comments for the item identified by Constants.weike_id in a paged pull-to-refresh list
 * and lets the student post a star rating with text through a dialog. Pages are requested through
 * ApiClient tagged "RatedFragment" and come back as GetWeikeCommentEvent on the EventBus. A post
 * replies through rHandler, where message 1 reloads the first page and message 0 reports an
 * existing comment and closes the dialog. When a reply arrives while the dialog is open, the
 * header rating bar takes the submitted rank and the dialog closes.
 */
package com.talvatia.online.classroom.fragment.student;

import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Comment;
import com.valtazo.bean.event.GetWeikeCommentEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.RatedAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//评论

public class RatedFragment extends Fragment{

    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Starts as the "rated" argument, then initView replaces it with a new empty list shared with
     * the adapter and the event handler.
     */
    private List<Comment> ratedList;
    private RatedAdapter ratedAdapter;
    /**
     * Holds the most recently shown rating dialog, which rHandler and the event handler close.
     */
    private Dialog dialog;
    private int currPage = 1;
    /**
     * Stored when confirm is pressed and shown in topRatingbar once the refreshed list arrives.
     */
    private int rank;
    /**
     * Sent with every page request and compared with event.type to pick out this fragment's
     * replies.
     */
    private String type = "RatedFragment";
    private View topView;
    private RatingBar topRatingbar;
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://已经评论过
                    // Case 0 closes the dialog without reloading.
                    ToastUtil.showMessage(getActivity(), "您已经对该微课评论过");
                    dialog.dismiss();
                    break;
                case 1://评论成功，刷新列表
                    // Case 1 restarts at page 1; the resulting event then closes the dialog and
                    // updates the header rating.
                    currPage = 1;
                    requestGetRated(true);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rated,null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        ratedList = (List<Comment>) getArguments().getSerializable("rated");

        topView = view.findViewById(R.id.top_view);
        topRatingbar = (RatingBar) topView.findViewById(R.id.ratingbar);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        requestGetRated(true);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void addRated(int rank,String comment){
        // The outcome is posted to rHandler as message 0 or 1.
        ApiClient.addWeikeComment(Constants.weike_id,rank,comment,rHandler,getActivity());
    }

    private void requestGetRated(boolean pulldown){
        // pulldown comes back as event.PULLDOWN and decides whether the reply replaces or extends
        // the list.
        ApiClient.getWeikeCommentPageList(Constants.weike_id,mSwipeRefreshLayout,type,currPage,pulldown);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetWeikeCommentEvent event) {
        if(event!=null && event.type.equals(type)) {
            if (event.PULLDOWN) {
                currPage = 1;
                ratedList.clear();
            }
            ratedList.addAll(event.lists);
            ratedAdapter.setData(ratedList);
            ratedAdapter.notifyDataSetChanged();
            CommonUtils.noMoreItem(getActivity(), ratedAdapter, event.NEXTPAGE);
            // Any reply that arrives while the dialog is open, such as the reload after a
            // successful post, sets the header to the submitted rank and closes it.
            if(dialog!=null && dialog.isShowing()){
                topRatingbar.setRating(rank);
                dialog.dismiss();
            }
        }
    }
    private void showDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_rated, null);
        dialog = new Dialog(getActivity(), R.style.dialog);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        final EditText etInput = (EditText) view.findViewById(R.id.et_input);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        dialog.setContentView(view);
        dialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Forces whole stars by truncating, so 3.5 becomes 3.
                ratingBar.setRating((int) v);
            }
        });

        /**
         * 提交评论
         */
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rank = (int) ratingBar.getRating();
                String comment = etInput.getText().toString();
                // A rank of 0 means no star was chosen, so nothing is sent.
                if (rank == 0) {
                    ToastUtil.showMessage(getActivity(), "请先打分然后再发表评论!");
                } else if ("".equals(comment.trim())) {
                    ToastUtil.showMessage(getActivity(), "评论内容不能为空");
                } else {
                    // Reads the bar and field again; at this point they hold the same values that
                    // passed the checks above.
                    addRated((int) ratingBar.getRating(), etInput.getText().toString());
                }
            }

        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    private void initView() {
        topRatingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        // This new list, not the argument list, is the one the adapter and event handler share
        // from here on.
        ratedList = new ArrayList<>();
        ratedAdapter = new RatedAdapter(getActivity(), ratedList);

        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, ratedAdapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                // Resets to page 1 before requesting so paging starts again.
                currPage = 1;
                requestGetRated(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                currPage = currPage + 1;
                requestGetRated(false);
            }
        };

        ratedAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter position 1 opens the same rating dialog as the top view.
                if (position == 1) {
                    showDialog();
                }
            }
        });
        }
}
