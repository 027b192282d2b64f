/*
 * Drives one homework row. It fills in the name, dates, counts, a status icon and the publish
 * button, then shows the download button, a loading bar or the action menu, depending on whether
 * the homework is stored offline and ready. setContext must run before setDate, because setDate
 * uses the resources and dialog taken from the fragment. setObserver registers download and upload
 * observers keyed by the homework id. Their callbacks find child views by string tags built from
 * the bean id, a type string and a suffix, so an update reaches a view only when it carries a
 * matching tag. All row clicks go through one listener that switches on the view id to open
 * dialogs or activities, passing values through static fields.
 */
package com.valtazo.offline.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.HighfrequencyerrorActivity;
import com.valtazo.homework.activity.HomeWorkStatisticalAty;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.Constant;
import com.valtazo.offline.HomeWorkPigaiActivity;
import com.valtazo.offline.OffLineRecordActivity;
import com.valtazo.offline.PiGaiHomeWorkfragement;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.executors.up.UpLoadManager;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.OfflineDialog;
import com.valtazo.offline.utils.Util;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;

public class HomeworkViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row view saved by setObserver; every tag lookup in the observer callbacks searches inside
     * it, so setObserver must run before any callback arrives.
     */
    private View view;
    private TextView tongjiTv;
    private TextView titleTv;
    private TextView typeTv;
    private TextView timeTv;
    private TextView totleTv;
    private TextView tijiaoTv;
    private TextView pigaiTv;
    private ImageView statusIv;
    private ProgressBar probar;
    private TextView loadingTv;
    private TextView highTv;
    private View menuLyt;
    private View topLyt;
    private TextView editBtn;
    private TextView fabuBtn;
    private TextView deleteBtn;
    private View downloadBtn;
    private TextView pigaiBtn;
    private TextView lookBtn;
    private TextView cancelBtn;
    private Fragment context;
    private Homework homework;
    /**
     * Adapter position of the bound row, passed along with the request code to the confirm
     * dialogs.
     */
    private int position;
    /**
     * Taken from the fragment in setContext, which casts it to PiGaiHomeWorkfragement, so any
     * other fragment type fails there with a ClassCastException.
     */
    private OfflineDialog dialog;
    private String id;
    private Resources res;
    private LoadingViewHolder downVH;
    private LoadingViewHolder upVH;

    public HomeworkViewHolder(View itemView) {
        super(itemView);
        tongjiTv = (TextView) itemView.findViewById(R.id.tv_tongji);
        titleTv = (TextView) itemView.findViewById(R.id.tv_title);
        typeTv = (TextView) itemView.findViewById(R.id.tv_type);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        totleTv = (TextView) itemView.findViewById(R.id.tv_totle);
        tijiaoTv = (TextView) itemView.findViewById(R.id.tv_tijiaoed);
        pigaiTv = (TextView) itemView.findViewById(R.id.tv_pigaied);
        loadingTv = (TextView) itemView.findViewById(R.id.tv_loading);
        highTv = (TextView) itemView.findViewById(R.id.tv_high);
        statusIv = (ImageView) itemView.findViewById(R.id.iv_status);
        probar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        menuLyt = itemView.findViewById(R.id.view_menu);
        topLyt = itemView.findViewById(R.id.llyt_top);
        editBtn = (TextView) itemView.findViewById(R.id.btn_edit);
        fabuBtn = (TextView) itemView.findViewById(R.id.btn_fabu);
        deleteBtn = (TextView) itemView.findViewById(R.id.btn_delete);
        downloadBtn = itemView.findViewById(R.id.btn_download);
        pigaiBtn = (TextView) itemView.findViewById(R.id.btn_pigai);
        lookBtn = (TextView) itemView.findViewById(R.id.btn_look);
        cancelBtn = (TextView) itemView.findViewById(R.id.btn_cancel);

        // Download and upload sub-views of the row; their tags are set again on every bind in
        // initTag.
        downVH = new LoadingViewHolder(itemView.findViewById(R.id.view_down));
        upVH = new LoadingViewHolder(itemView.findViewById(R.id.view_up));
    }

    /**
     * The id must be set before initTag, which tags the sub-views with it. initVisibility runs
     * last so the offline state can override the visibility of the views filled in just before.
     */
    public void setDate(Homework homework, int position) {
        this.homework = homework;
        this.position = position;
        id = homework.getId();
        initTag();
        initView();
        initListener();
        initVisibility();
    }

    public void setContext(Fragment context) {
        this.context = context;
        res = context.getResources();
        // Cast with no type check, unlike the instanceof checks in the observer callbacks.
        dialog = ((PiGaiHomeWorkfragement) context).getDialog();
    }

    private void initTag() {
        // downVH gets 1 and upVH gets 2, each paired with the current homework id.
        downVH.setTag(1, id);
        upVH.setTag(2, id);
    }

    private void initView() {
        titleTv.setText(homework.getName());
        timeTv.setText(res.getString(R.string.homework_time, CommonUtils.Time(homework.getStartdate
          ()), CommonUtils.Time(homework.getEnddate())));
        totleTv.setText(res.getString(R.string.offline_totle, homework.getTotal()));
        pigaiTv.setText(res.getString(R.string.offline_pigai, homework.getPigai()));
        tijiaoTv.setText(res.getString(R.string.offline_tijiao, homework.getTijiao()));
        typeTv.setText(Constants.id2Name);
        // A pubstatus of 0 gives the cancel-publish label in the theme color, and 1 gives the
        // publish label in green. Any other value leaves whatever text and color this recycled
        // view last had.
        if (homework.getPubstatus().getValue() == 0) {
            fabuBtn.setTextColor(res.getColor(R.color.theme_color));
            fabuBtn.setText("取消发布");
        } else if (homework.getPubstatus().getValue() == 1) {
            fabuBtn.setText("发布");
            fabuBtn.setTextColor(res.getColor(R.color.green_color3));
        }
        setStatusTv(homework);
    }

    /**
     * The checks run in order. For example, tijiao 0 always gives the "weijiao" icon, even with
     * pigai 0. Tijiao 5 with pigai 5 gives "yipi", pigai 0 gives "yijiao", and pigai 2 gives
     * "pigai".
     */
    private void setStatusTv(Homework homework) {
        int colId;
        if (homework.getTijiao() == 0) {
            colId = R.drawable.icon_weijiao;
        } else if (homework.getPigai() == homework.getTijiao()) {
            colId = R.drawable.icon_yipi;
        } else if (homework.getPigai() == 0) {
            colId = R.drawable.icon_yijiao;
        } else {
            colId = R.drawable.icon_pigai;
        }
        statusIv.setImageResource(colId);
    }

    private void initListener() {
        // A new listener is made on every bind and replaces the earlier one, so clicks always act
        // on the homework bound most recently.
        MyClickListener listener = new MyClickListener(homework);
        downloadBtn.setOnClickListener(listener);
        editBtn.setOnClickListener(listener);
        fabuBtn.setOnClickListener(listener);
        deleteBtn.setOnClickListener(listener);
        pigaiBtn.setOnClickListener(listener);
        lookBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        topLyt.setOnClickListener(listener);
        highTv.setOnClickListener(listener);
        tongjiTv.setOnClickListener(listener);

        // The download and upload buttons inside the sub-views open the dialog's own task dialogs
        // for this id, not the shared listener.
        downVH.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.creatDwonDialog(id);
            }
        });
        upVH.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.creatUpDialog(id);
            }
        });
    }

    /**
     * There are three outcomes. With no stored bean, only the download button shows. A stored bean
     * that is not ready, or that updateHomework reports on, shows the loading bar and text.
     * Otherwise the action menu shows.
     */
    private void initVisibility() {
        HomeworkBean bean = OffLineUtils.getInstance().getHomeworkBeanById(id);
        if (bean == null) {
            downloadBtn.setVisibility(View.VISIBLE);
            setProbarVisibility(View.GONE);
            setLayoutVisibility(View.GONE);
            upVH.initState(res);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            downloadBtn.setVisibility(View.INVISIBLE);
            // Because of short-circuiting, updateHomework is called only once isReadyById returns
            // true.
            if (!OffLineUtils.getInstance().isReadyById(id) || OffLineUtils.getInstance().updateHomework
              (homework, bean)) {
                setProbarVisibility(View.VISIBLE);
                setLayoutVisibility(View.GONE);
            } else {
                setProbarVisibility(View.GONE);
                setLayoutVisibility(View.VISIBLE);
            }
            downVH.setDownState(bean, res);
            upVH.setUpState(bean, res);
        }
    }

    public void setObserver(View viewGroup) {
        view = viewGroup;
        // Registration is keyed by the homework id, so progress for this homework reaches the row
        // that last registered it.
        DownLoadManager.getInstance().registerObserver(id, new LoadObserver() {
            @Override
            public void onPrepare(final BaseBean bean) {
                setLoadingText(bean, Constant.TYPE_DOWN);
            }

            @Override
            public void onStart(final BaseBean bean) {
                // Progress is drawn before the downloaded-state check below, so the bar shows the
                // final count even when the state changes.
                setLoadingProgress(bean, Constant.TYPE_DOWN);
                // Once every part has been downloaded, STATE_DOWNLOADED is stored in SQLite before the
                // text is refreshed, so the label shows the new state.
                if (bean.down == bean.downtotle) {
                    bean.downstate = State.STATE_DOWNLOADED;
                    OffLineUtils.getInstance().updateStateInSqlite(bean);
                }
                setLoadingText(bean, Constant.TYPE_DOWN);
                // The fragment is asked to redraw so other rows reflect the change.
                if (context instanceof PiGaiHomeWorkfragement) {
                    ((PiGaiHomeWorkfragement) context).notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(BaseBean bean) {
                setLoadingText(bean, Constant.TYPE_DOWN);
                setLoadingProgress(bean, Constant.TYPE_DOWN);
            }

            @Override
            public void onStop(BaseBean bean) {
                setLoadingText(bean, Constant.TYPE_DOWN);
            }

            @Override
            public void onFinish(BaseBean bean) {
                setLoadingText(bean, Constant.TYPE_DOWN);
                // On finish, the size text and progress bar are hidden and the download button is
                // made unclickable.
                setLoadingVisibility(bean.id + "downSizeTv", View.INVISIBLE);
                setDownloadBtnClickable(bean.id + "downBtn", false);
                setLoadingVisibility(bean.id + "downProbar", View.INVISIBLE);
            }

            @Override
            public void onError(BaseBean bean) {
                setLoadingText(bean, Constant.TYPE_DOWN);
            }

            @Override
            public void onDelete(BaseBean bean) {
                setLoadingText(bean, Constant.TYPE_DOWN);
                // A deleted download is also passed to the fragment by bean id.
                if (context instanceof PiGaiHomeWorkfragement) {
                    ((PiGaiHomeWorkfragement) context).clearDownload(bean.id);
                }
            }
        });

        UpLoadManager.getInstance().registerObserver(id, new LoadObserver() {
            @Override
            public void onPrepare(BaseBean bean) {
                setUpLoadingText(bean);
            }

            @Override
            public void onStart(BaseBean bean) {
                setUpLoadingText(bean);
            }

            @Override
            public void onProgress(BaseBean bean) {
                setUpLoadingText(bean);
                setUpProgressbar(bean);
            }

            @Override
            public void onStop(BaseBean bean) {
                setUpLoadingText(bean);
                setUpProgressbar(bean);
                // Stopping an upload enables its button again, and finishing disables it.
                setDownloadBtnClickable(bean.id + "upBtn", true);
            }

            @Override
            public void onFinish(BaseBean bean) {
                setUpLoadingText(bean);
                setUpProgressbar(bean);
                setDownloadBtnClickable(bean.id + "upBtn", false);
            }

            @Override
            public void onError(BaseBean bean) {
                setUpLoadingText(bean);
            }

            @Override
            public void onDelete(BaseBean bean) {
                setUpLoadingText(bean);
            }
        });
    }

    /**
     * A missing tag is a no-op, which covers a row that has since been rebound to another
     * homework.
     */
    private void setLoadingVisibility(String tag, int v) {
        View viewWithTag = view.findViewWithTag(tag);
        if (viewWithTag != null) {
            viewWithTag.setVisibility(v);
        }
    }

    private void setDownloadBtnClickable(String tag, boolean clickable) {
        // The found view is cast to TextView, so a view of another type with this tag fails here.
        TextView tv = (TextView) view.findViewWithTag(tag);
        if (tv != null) {
            LoadingViewHolder.setBtnClickable(tv, clickable);
        }
    }

    private void setLoadingProgress(BaseBean bean, String tag) {
        // Tags are concatenated as bean id, then the type string, then a suffix such as "Probar",
        // "SizeTv", "StateTv" or "Btn".
        ProgressBar bar = (ProgressBar) view.findViewWithTag(bean.id + tag + "Probar");
        if (bar != null) {
            // Util.getProgress takes the total first and then the done count.
            bar.setProgress(Util.getProgress(bean.downtotle, bean.down));
        }
        TextView size = (TextView) view.findViewWithTag(bean.id + tag + "SizeTv");
        if (size != null) {
            size.setText(res.getString(R.string.loading_size, bean.down, bean.downtotle));
        }
    }

    public void setUpProgressbar(BaseBean bean) {
        ProgressBar bar = (ProgressBar) view.findViewWithTag(bean.id + Constant.TYPE_UP + "Probar");
        TextView size = (TextView) view.findViewWithTag(bean.id + Constant.TYPE_UP + "SizeTv");
        // Nothing changes unless both the bar and the size text are found.
        if (bar != null && size != null) {
            // Started, waiting and loading uploads have no measurable progress, so the bar spins.
            if (bean.upstate == State.STATE_START || bean.upstate == State.STATE_LOADING
                    || bean.upstate == State.STATE_WAITING) {
                bar.setIndeterminate(true);
            } else {
                bar.setIndeterminate(false);
            }
            size.setText(res.getString(R.string.loading_upsize, bean.up));
            // An upload size of 0 or less hides both the size text and the bar. For example, up 0
            // leaves them invisible even after the text was set.
            if (bean.up <= 0) {
                size.setVisibility(View.INVISIBLE);
                bar.setVisibility(View.INVISIBLE);
            } else {
                size.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the download type calls this, and it uses the download state and button texts whatever
     * tag is passed.
     */
    private void setLoadingText(BaseBean bean, String tag) {
        TextView tv = (TextView) view.findViewWithTag(bean.id + tag + "StateTv");
        if (tv != null) {
            tv.setText(State.getDownState(bean));
        }
        TextView btn = (TextView) view.findViewWithTag(bean.id + tag + "Btn");
        if (btn != null) {
            btn.setText(State.getDownBtnText(bean));
        }
    }

    private void setUpLoadingText(BaseBean bean) {
        TextView tv = (TextView) view.findViewWithTag(bean.id + Constant.TYPE_UP + "StateTv");
        if (tv != null) {
            tv.setText(State.getUpState(bean));
        }
        TextView btn = (TextView) view.findViewWithTag(bean.id + Constant.TYPE_UP + "Btn");
        if (btn != null) {
            btn.setText(State.getUpBtnText(bean));
        }
    }

    /**
     * The progress bar and its loading text always show or hide together.
     */
    private void setProbarVisibility(int v) {
        probar.setVisibility(v);
        loadingTv.setVisibility(v);
    }

    private void setLayoutVisibility(int v) {
        menuLyt.setVisibility(v);
    }

    /**
     * Keeps the homework it was created with; the id and position come from the enclosing holder
     * as bound at the moment of the click.
     */
    class MyClickListener implements View.OnClickListener {

        Homework homework;

        public MyClickListener(Homework homework) {
            this.homework = homework;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The request codes 108, 104 and 103 are passed with the position to the confirm
                // dialogs for cancel, publish toggle and delete.
                case R.id.btn_cancel:
                    AlertDialog.creatRemarkDialog(context, "是否删除该下载资源？", 108, position);
                    break;
                case R.id.btn_edit:
                    Intent intent = new Intent(context.getContext(), HomeWorkNewWorks.class);

                    // The committotal extra is added only when at least one submission exists.
                    if (homework.getTijiao() > 0) {
                        intent.putExtra("committotal", 1);
                    }
                    intent.putExtra("edithomework", id); // 编辑作业传递的是作业id

                    intent.putExtra("hwtype", 2);
                    intent.putExtra("type", 1);

                    context.startActivityForResult(intent, 105);
                    break;
                case R.id.btn_fabu:
                    if (homework.getPubstatus().getValue() == 0) {
                        // 取消发布
                        if (homework.getTijiao() > 0) {
                            ApiClient.showToast
                              (context.getActivity(), res.getString(R.string.have_student));
                        } else {
                            AlertDialog.creatRemarkDialog(context, "确定要取消发布吗？", 104, position);
                        }
                    } else if (homework.getPubstatus().getValue() == 1) {
                        // 发布
                        AlertDialog.creatRemarkDialog(context, "确定要发布吗？", 104, position);
                    }
                    break;
                case R.id.btn_delete:
                    AlertDialog.creatRemarkDialog(context, "确定要删除吗？", 103, position);
                    break;
                case R.id.llyt_top:
                case R.id.btn_pigai:
                    // The grading screen opens when the homework is not stored offline or is
                    // ready; otherwise a please-wait toast is shown.
                    if (!OffLineUtils.getInstance().findHomeworkByid(id) || OffLineUtils
                      .getInstance().isReadyById(id)) {
                        Intent view_pigai = new Intent(context.getContext(),
                          HomeWorkPigaiActivity.class);
                        // These static fields are set before startActivity so the opened activity
                        // can read them.
                        Constants.course_name = homework.getName();
                        SendHomeWorkVale.scorerule = homework.getScorerule();
                        Constants.hwid = id;
                        Constants.hw_courseid = homework.getCourseid();
                        context.startActivity(view_pigai);
                    } else {
                        ToastUtil.showMessage(context.getContext(), "数据加载中，请稍候....");
                    }
                    break;
                case R.id.btn_download:
                    // The type is set before the homework is passed to the dialog, together with
                    // this row's loading bar, loading text and the clicked view.
                    homework.setType(new Value2Name(0, Constants.id2Name));
                    dialog.creatNewTaskDialog(homework, probar, loadingTv, v);
                    break;
                case R.id.tv_tongji:
                    // The score rule is stored statically, and the homework id goes in as the
                    // "hwid" extra.
                    SendHomeWorkVale.scorerule = homework.getScorerule();
                    context.startActivity(new Intent(context.getContext(), HomeWorkStatisticalAty
                      .class).putExtra("hwid", homework.getId()));
                    break;
                case R.id.tv_high:
                    // The homework id is passed through the static field, not as an extra.
                    Constants.hwid = homework.getId();
                    context.startActivity(new Intent(context.getContext(),
                      HighfrequencyerrorActivity
                        .class));
                    break;
                case R.id.btn_look:
                    // The record screen gets the id and the homework name as extras.
                    context.startActivity(new Intent(context.getContext(), OffLineRecordActivity
                      .class).putExtra("id", id).putExtra("title", homework.getName()));
                    break;
            }
        }
    }
}
