/*
 * Gates offline download and upload actions behind a network check run from the owning fragment.
 * With no network it only shows a toast. On Wi-Fi, or once mobile data has been accepted, it runs
 * the action at once. On mobile data it starts the AlertDialog activity for result and waits. The
 * fragment must forward onActivityResult here, which sets isChecke and runs the stored action. The
 * request code picks the action, and the id saved by show chooses its target, so only one pending
 * action is remembered at a time.
 */
package com.valtazo.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.valtazo.bean.entity.Homework;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.executors.question.QuestionLoadManager;
import com.valtazo.offline.executors.up.UpLoadManager;
import com.valtazo.offline.service.network.NetUtil;
import com.valtazo.ui.dialog.AlertDialog;

public class OfflineDialog {
    /**
     * Starts the confirmation activity, so the result comes back through this fragment's
     * onActivityResult.
     */
    private Fragment fragment;
    private Intent intent;
    /**
     * Taken from getActivity in the constructor, so the fragment must already be attached when
     * this object is built.
     */
    private Context context;

    /**
     * Set only by creatNewTaskDialog and read by creatDownloadTask; the values stay after a call,
     * so a later NEWTASK reuses the same views.
     */
    private Homework homework;
    private View probar;
    private View loadingTv;
    private View downloadBtn;
    /**
     * Overwritten by every show call, so a second request made while the dialog is open replaces
     * the target of the first.
     */
    private String id;
    /**
     * Once set by onActivityResult it is never cleared, so every later request from this instance
     * skips the mobile-data prompt.
     */
    private boolean isChecke = false;

    /**
     * Passed to startActivityForResult and matched again in onActivityResult; they must not clash
     * with other request codes the fragment uses.
     */
    private final static int NEWTASK = 11;
    private final static int QUESTION = 12;
    private final static int DOWN = 13;
    private final static int UP = 14;

    public OfflineDialog(Fragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        // Built once and reused for every prompt: a title, a mobile-data warning message, a cancel
        // flag and left gravity.
        intent = new Intent(context, AlertDialog.class);
        intent.putExtra("title", "离线下载提示").putExtra("msg", "当前使用移动数据网络，将消耗流量。建议连接WLAN后，下载数据。\n是否使用流量继续安装？")
                .putExtra("cancel", true).putExtra("gravity", Gravity.LEFT);

    }

    /**
     * The homework and views are stored before show, so creatDownloadTask still finds them when it
     * runs later from onActivityResult.
     */
    public void creatNewTaskDialog(Homework homework, View probar, View loadingTv, View downloadBtn) {
        this.homework = homework;
        this.probar = probar;
        this.loadingTv = loadingTv;
        this.downloadBtn = downloadBtn;
        show(homework.getId(), NEWTASK);
    }

    public void creatDwonDialog(String id) {
        show(id, DOWN);
    }

    public void creatQuestionDialog(String qid) {
        show(qid, QUESTION);
    }

    public void creatUpDialog(String id) {
        show(id, UP);
    }

    /**
     * The id is stored first because on mobile data the action runs later from onActivityResult,
     * which reads this field. States other than NETWORK_NONE, NETWORK_MOBILE and NETWORK_WIFI do
     * nothing unless mobile data was already accepted.
     */
    private void show(String id, int requestCode) {
        this.id = id;
        int state = NetUtil.getNetWorkState(context);
        if (state == NetUtil.NETWORK_NONE) {
            ApiClient.showToast(context, "请检查您的网络链接是否正常");
        } else if (state == NetUtil.NETWORK_WIFI || isChecke) {
            // wifi, or mobile data already confirmed by the user
            init(requestCode);
        } else if (state == NetUtil.NETWORK_MOBILE) {
            // mobile data, ask before using traffic
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private void init(int requestCode) {
        // NEWTASK needs no readiness check; the other three codes look up a bean by id and first
        // need isReady to pass.
        if (requestCode == NEWTASK) {
            creatDownloadTask();
        } else if (requestCode == QUESTION) {
            if (isReady()) {
                QuestionLoadManager.getInstance().download(OffLineUtils.getInstance().getQuestionBeanById(id));
            }
        } else if (requestCode == DOWN) {
            if (isReady()) {
                DownLoadManager.getInstance().download(OffLineUtils.getInstance().getHomeworkBeanById(id));
            }
        } else if (requestCode == UP) {
            if (isReady()) {
                UpLoadManager.getInstance().upload(OffLineUtils.getInstance().getHomeworkBeanById(id));
            }
        }
    }

    /**
     * A false result only shows a toast; the action is dropped and is not retried when the
     * resource becomes ready.
     */
    private boolean isReady() {
        if (id == null || !OffLineUtils.getInstance().isReadyById(id)) {
            ApiClient.showToast(context, "资源加载中，请稍候...");
            return false;
        } else {
            return true;
        }
    }

    private void creatDownloadTask() {
        // Returns silently when creatNewTaskDialog has not supplied all four values.
        if (homework == null || probar == null || loadingTv == null || downloadBtn == null) {
            return;
        }
        OffLineUtils.getInstance().creatDownloadTask(homework);
        // Shows the progress bar and loading text. INVISIBLE keeps the button's layout space, so
        // the row does not shift.
        probar.setVisibility(View.VISIBLE);
        loadingTv.setVisibility(View.VISIBLE);
        downloadBtn.setVisibility(View.INVISIBLE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than these four fall through and are ignored, so the fragment can
        // forward every result here.
        switch (requestCode) {
            case NEWTASK:
            case QUESTION:
            case DOWN:
            case UP:
                isChecke = true;
                init(requestCode);
                break;
        }
    }


}
