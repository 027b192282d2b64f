/*
 * Shows up to four students from a DrawModel page side by side, each slot with a pane of drawable
 * image pages, back and next arrows, a score picker and a name label, and submits edited pages.
 * onCreate reads the model, slot count and numbering offset from the arguments. onCreateView sets
 * slot visibility, wires each filled slot, measures slot screen rectangles after the first layout
 * and registers a touch listener that tells the activity which slot a press hit. Page flips save
 * the current page's bitmap, move the activity's page position and swap in a new MultiFragment,
 * which is also stored in a shared map keyed by image URL. commitPigai uses that map and stored
 * file sizes to upload only changed handwritten pages, or posts an event for offline homework.
 */
package com.valtazo.paint.multi;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.paint.multi.model.PigaiHomeworkEvent;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrawMultiFragment extends Fragment {
    private DrawModel model;
    private int type;
    private DrawMultiActivity activity;
    private View view;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private MyTouchListener touchListener;
    private DrawMultiActivity.DrawTouchListener listener;
    /**
     * Offset added to each slot's position when numbering student names.
     */
    private int index=0;

    /**
     * Screen rectangles of the slot layouts in slot order; filled once after the first layout and
     * used to find which slot a press landed in.
     */
    private ArrayList<RectF> viewMotions;
    //-------- 展示最多页4个-----------
    private int framelayoutId[] = new int[]{R.id.multi_frame_1, R.id.multi_frame_2, R.id.multi_frame_3, R.id.multi_frame_4};
    /**
     * Indexed by slot, so a type above 4 would index past its end.
     */
    private int lLayoutId[] = new int[]{R.id.multi_layout_1, R.id.multi_layout_2, R.id.multi_layout_3, R.id.multi_layout_4};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_draw_multi_v3, null);
        initLayout();
        activity = (DrawMultiActivity) getActivity();
        touchListener = new MyTouchListener();
        fragmentManager = getFragmentManager();
        // Only slots that have a student get their views wired; initLayout has already made the
        // empty slots INVISIBLE.
        for (int i = 0; i < type; i++) {
            if (i < model.students.size()) {
                initView(i);
            }
        }
        viewMotions = new ArrayList<>();
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the rectangles are measured once. Every slot below
                // type is measured, including empty INVISIBLE ones, which still take space in the
                // layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                for (int i = 0; i < type; i++) {
                    RectF mMotionViewRect = CommonUtils.calcViewScreenLocation(view.findViewById(lLayoutId[i]));
                    viewMotions.add(mMotionViewRect);
                }
            }
        });
        listener = new DrawMultiActivity.DrawTouchListener() {

            @Override
            public void onTouchEvent(MotionEvent event) {
                // Only presses select a slot. Raw screen coordinates are tested against the
                // measured rectangles, and the first one that contains the point wins. Before
                // layout has run the list is empty, so nothing is selected.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final float x = event.getRawX();
                    final float y = event.getRawY();
                    for (int i = 0; i < viewMotions.size(); i++) {
                        if (viewMotions.get(i).contains(x, y)) {
                            activity.setCurrDrawing(i);
                            break;
                        }
                    }
                }
            }
        };
        activity.registerDrawTouchListener(listener);

        return view;
    }

    private void initLayout() {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.multi_layout);
        // The multi_layout row is hidden when type is below MessureUtil.PART.
        if (type < MessureUtil.PART) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        // Slots below type with a student are VISIBLE. Slots below type without one are INVISIBLE,
        // so they keep their space. All other slots are GONE. Example: type 4 with 3 students
        // shows slots 0 to 2 and leaves slot 3 blank.
        for (int i = 0; i < MultiViewItem.getInstance().viewNum; i++) {
            MultiViewItem.getInstance().layouts[i] = (LinearLayout) view.findViewById(MultiViewItem.getInstance().layoutId[i]);
            if (i < type) {
                if (i < model.students.size()) {
                    MultiViewItem.getInstance().layouts[i].setVisibility(View.VISIBLE);
                } else {
                    MultiViewItem.getInstance().layouts[i].setVisibility(View.INVISIBLE);
                }
            } else {
                MultiViewItem.getInstance().layouts[i].setVisibility(View.GONE);
            }
        }
    }

    private void initView(final int position) {

        MultiViewItem.getInstance().imgBacks[position] = (ImageView) view.findViewById(MultiViewItem.getInstance().imgBackId[position]);
        MultiViewItem.getInstance().imgBtns[position] = (ImageView) view.findViewById(MultiViewItem.getInstance().imgBtn[position]);
        MultiViewItem.getInstance().pigaiBtns[position] = (ImageView) view.findViewById(MultiViewItem.getInstance().pigaiBtn[position]);
        MultiViewItem.getInstance().imgNexts[position] = (ImageView) view.findViewById(MultiViewItem.getInstance().imgNextId[position]);
        MultiViewItem.getInstance().tvNames[position] = (TextView) view.findViewById(MultiViewItem.getInstance().tvNameId[position]);
        MultiViewItem.getInstance().socreTvs[position] = (TextView) view.findViewById(MultiViewItem.getInstance().socreTv[position]);
        MultiViewItem.getInstance().socreRvs[position] = (RecyclerView) view.findViewById(MultiViewItem.getInstance().socreRv[position]);
        initScore(position);

        MultiViewItem.getInstance().imgNexts[position].setOnTouchListener(touchListener);
        MultiViewItem.getInstance().imgBacks[position].setOnTouchListener(touchListener);

        // The image and correction buttons keep the shared touch listener but start hidden.
        MultiViewItem.getInstance().imgBtns[position].setVisibility(View.GONE);
        MultiViewItem.getInstance().imgBtns[position].setOnTouchListener(touchListener);
        MultiViewItem.getInstance().pigaiBtns[position].setOnTouchListener(touchListener);
        MultiViewItem.getInstance().pigaiBtns[position].setVisibility(View.GONE);

        MultiViewItem.getInstance().imgNexts[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page's bitmap is saved before the position moves, because
                // setTabSelectioon then replaces the slot's fragment.
                onSaveBitmap(position);
                activity.nextCurrPosition();
                setPageVisibility(activity.getCurrPosition(), position);
                setTabSelectioon(activity.getCurrPosition(), position);
                System.gc();
            }
        });
        MultiViewItem.getInstance().imgBacks[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBitmap(position);
                activity.backCurrPosition();
                setPageVisibility(activity.getCurrPosition(), position);
                setTabSelectioon(activity.getCurrPosition(), position);
                System.gc();
            }
        });
        HomeworkRecord record = model.students.get(position).record;
        // The initial page comes from the per-slot getCurrPosition(position), while the click
        // handlers above use the no-argument getCurrPosition.
        setPageVisibility(activity.getCurrPosition(position), position);
        setTabSelectioon(activity.getCurrPosition(position), position);
        // Example: index 4 and position 1 label the slot "6. " followed by the username.
        MultiViewItem.getInstance().tvNames[position].setText(index + position + 1 + ". " + record.getUsername());

    }

    public void refresh(int position) {
        ArrayList<String> urls = model.students.get(position).imgUrls;
        setTabSelectioon(activity.getCurrPosition(), position);
        setPageVisibility(activity.getCurrPosition(), position);
        System.gc();
    }


    public void oneKeyCommit() {
        // Commits every filled slot with onlyCommitEdit true. No toast is shown when there is
        // nothing to send, and pages without a registered fragment or without edits are skipped.
        for (int j = 0; j < type; j++) {
            if (j < model.students.size())
                commitPigai(j, true);
        }
    }

    private void commitPigai(final int position, boolean onlyCommitEdit) {
        ArrayList<String> urls = model.students.get(position).imgUrls;
        // Stops when the slot's current page cannot be saved, that is, when it has no fragment or
        // its save returns null.
        if (!onSaveBitmap(position)) {
            return;
        }
        final QuestionRecord questionRecord = model.students.get(position).questionRecord;
        questionRecord.setQuestion(activity.getCurQuestion());
        questionRecord.setStatus(1);
        int isRight;
        // Score 0 gives 2, a score equal to activity.getScore() gives 1, and any other score gives
        // 3. Example: with getScore() 10, a score of 10 gives 1 and a score of 6 gives 3.
        if (questionRecord.getScore() == 0) {
            isRight = 2;
        } else if (questionRecord.getScore() == activity.getScore()) {
            isRight = 1;
        } else {
            isRight = 3;
        }
        questionRecord.setIsRight(isRight);

        List<Integer> positons = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            //1. 对比size大小 改了才提交
            final String imgUrl = urls.get(i);
            // Only handwritten images that are not already being uploaded are considered.
            if (HandWrittenFilesManger.isHandWritten(imgUrl) && !activity.containUploadImg(imgUrl)) {
                String path = HandWrittenFilesManger.getInstance().getMuliFilePath(imgUrl);
                // pathSizes holds the file length recorded at the last successful upload, or 0 if
                // none was recorded. A page is queued when the current length differs: stored 0
                // and a 5120-byte file means it is sent.
                long oldSize = model.students.get(position).pathSizes.get(i) == null ? 0 : model.students.get(position).pathSizes.get(i);
                long newSize = new File(path).length();
                if (oldSize != newSize) {
                    positons.add(i);
                }
            }
        }
        if (positons.size() == 0) {
            if (!onlyCommitEdit) {
                ToastUtil.showMessage(getActivity(), "暂无需要提交的内容！");
            }
        } else {
            for (final int i : positons) {
                // Looks up the fragment for page i by its image URL.
                final String imgUrl = urls.get(i);
                MultiFragment fragment = DrawMultiActivity.util.getFragmentmap().get(imgUrl);

                // In one-key mode, pages with no fragment in the map are skipped. In manual mode
                // the short-circuit below never dereferences the fragment.
                if (onlyCommitEdit && fragment == null) {
                    continue;
                }
                if (!onlyCommitEdit || fragment.hasEdit()) {
                    // The upload path depends on whether Constants.hwid is found among the offline
                    // homework.
                    if (!OffLineUtils.getInstance().findHomeworkByid(Constants.hwid)) {
                        //普通作业
                        String path = HandWrittenFilesManger.getInstance().getMuliFilePath(imgUrl);
                        // The size is captured before the upload, so a success records the length
                        // that was actually sent.
                        final long size = new File(path).length();
                        // Marks the URL as uploading, so a commit made while the upload is in
                        // flight skips it at the containUploadImg check.
                        activity.addUploadImgs(imgUrl);
                        ApiClient.uploadHandWritten(questionRecord, model.students.get(position).record, imgUrl, i, positons.size(), activity.getPreQuestion(), new Callback() {
                            @Override
                            public void success(Object data) {
                                if (model != null) {
                                    // Storing the uploaded size makes the next commit skip this
                                    // page unless the file changes again.
                                    model.students.get(position).pathSizes.put(i, size);
                                    activity.removeUploadImgs(imgUrl);
                                }
                            }

                            @Override
                            public void fail() {
                                // A failure only clears the uploading mark and leaves the stored
                                // size alone, so the page is sent again on the next commit.
                                activity.removeUploadImgs(imgUrl);
                            }
                        });
                    } else {
                        //离线作业
                        Resource resource = ResourceUtil.getResourceByUrl(imgUrl, getActivity());
                        // If no resource is found for the URL, nothing is posted for that page.
                        if (resource != null) {
                            //资源已经存在
                            EventBus.getDefault().post(new PigaiHomeworkEvent(questionRecord, model.students.get(position).record, imgUrl, resource, i, positons.size(), activity.getPreQuestion()));
                        }
                    }
                }
            }
        }
    }


    public boolean onSaveBitmap(int position) {
        MultiFragment fragment= getCurFragment(position);
        // Succeeds only when the slot's current page has a registered fragment and its save
        // returns a non-null result.
        if (fragment != null && fragment.onSaveBitmap() != null) {
            return true;
        }
        return false;
    }

    public MultiFragment getCurFragment(int position) {
        ArrayList<String> urls = model.students.get(position).imgUrls;
        // The slot's current page index picks the URL, and the fragment is looked up by that URL.
        // The result is null if none has been registered.
        String imgurl = urls.get(activity.getCurrPosition(position));
        MultiFragment fragment = DrawMultiActivity.util.getFragmentmap().get(imgurl);
        return fragment;
    }

    public void setPageVisibility(int index, int position) {
        MultiViewItem.getInstance().imgNexts[position].setVisibility(View.VISIBLE);
        MultiViewItem.getInstance().imgBacks[position].setVisibility(View.VISIBLE);

        // Both arrows are shown first, then back is hidden on the first page and next on the last.
        // Example: with 3 images, index 2 hides next, and a single image hides both arrows.
        if (index <= 0)
            MultiViewItem.getInstance().imgBacks[position].setVisibility(View.GONE);
        if (index >= model.students.get(position).imgUrls.size() - 1)
            MultiViewItem.getInstance().imgNexts[position].setVisibility(View.GONE);
    }

    private void initScore(final int position) {
        final ScoreAdapter scoreAdapter = new ScoreAdapter(activity.getScore());
        MultiViewItem.getInstance().socreRvs[position].setAdapter(scoreAdapter);
        scoreAdapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int pos) {
                int score = (Integer) scoreAdapter.getItem(pos);
                scoreAdapter.setSelectionPosition(MultiViewItem.getInstance().socreTvs[position], pos);
                // The chosen score is stored on the question record, where commitPigai later reads
                // it to set isRight.
                model.students.get(position).questionRecord.setScore(score);

            }
        });
        // Preselects the score already stored on the record.
        scoreAdapter.setSelectionScore(MultiViewItem.getInstance().socreTvs[position],model.students.get(position).questionRecord.getScore() );
        MultiViewItem.getInstance().socreRvs[position].setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = (DrawModel) bundle.getSerializable("student");
            // Without arguments, model stays null and type stays 0, so the fragment must be
            // created through newInstance.
            type = bundle.getInt("type", 1);
            index = bundle.getInt("index",0);
        }
    }


    private void setTabSelectioon(int index, int position) {
        transaction = fragmentManager.beginTransaction();
        ArrayList<String> urls = model.students.get(position).imgUrls;
        // A new fragment is created on every flip, and its entry in the map under the page's URL
        // replaces any earlier one, so lookups return the fragment now on screen.
        MultiFragment fragment = MultiFragment.newInstance(urls, index, position);
        DrawMultiActivity.util.putFragmentmap(urls.get(index), fragment);
        transaction.replace(MultiViewItem.getInstance().frameId[position], fragment);
        // commitAllowingStateLoss lets the swap happen after the activity has saved its state, at
        // the risk of the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void addtypecial() {
        Intent intent = new Intent(getActivity(), AlertDialog.class);
        Bundle bundle = new Bundle();
        ArrayList<Id2Name> id2list = new ArrayList<>();
        id2list.add(new Id2Name("0", "典型错题"));
        id2list.add(new Id2Name("1", "优秀作业"));
        id2list.add(new Id2Name("2", "其它"));
        intent.putExtra("title", "加入典型作业");
        intent.putExtra("radioShow", true);
        bundle.putSerializable("radio", id2list);
        intent.putExtra("radio", bundle);
        // Started from the host activity, so the result with request code 104 is delivered to the
        // activity, not to this fragment.
        getActivity().startActivityForResult(intent, 104);
    }

    public static DrawMultiFragment newInstance(DrawModel stu, int type, int index) {
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putSerializable("student", stu);
        args.putInt("type", type);
        args.putInt("index", index);
        DrawMultiFragment fragment = new DrawMultiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the activity from passing touches to this destroyed fragment's
        // listener.
        activity.unRegisterDrawTouchListener(listener);
        super.onDestroy();
    }
}
