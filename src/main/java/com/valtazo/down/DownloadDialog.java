/*
 * Runs the same download flow as the activity, but shows only a progress dialog. The constructor
 * builds the bean from the Resource and swaps in a stored record with the same id, refreshing its
 * size from disk. start either opens or checks an already downloaded file, or shows the dialog,
 * registers an observer under the bean id and calls DownLoadManager.download. setProgressDialog
 * updates the message on each callback. On completion it closes the dialog, keeps the finished
 * bean and calls start again, which then takes the downloaded branch.
 */
package com.valtazo.down;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.valtazo.bean.entity.Resource;
import com.valtazo.down.bean.DownLoadBean;
import com.valtazo.down.executors.DownLoadManager;
import com.valtazo.down.executors.DownLoadObserver;
import com.valtazo.down.util.DataBaseUtil;
import com.valtazo.ui.dialog.CustomProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.FilesManger;
import com.valtazo.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadDialog {
    private DownLoadBean bean;
    private Context context;
    private CustomProgressDialog dialog;
    private boolean openEcxByApp;//是否直接通过第三方软件打开
    public DownloadDialog(Context context,Resource resource, boolean openEcxByApp){
        this.context = context;
        bean = resource2Bean(resource);
        this.openEcxByApp = openEcxByApp;
        dialog = new CustomProgressDialog(this.context);
        // Cancelling only calls RemoveObserver; nothing in this listener stops the download
        // itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DownLoadManager.getInstance().RemoveObserver();
            }
        });
        //转换已经下载的文件bean
        ArrayList<DownLoadBean> downLoads = DataBaseUtil.getDownLoad();
        // This uses the same lookup as the activity: the first stored record with a matching id
        // replaces the new bean, and its currentSize is taken from the file length.
        for (DownLoadBean loadBean:downLoads){
            if (loadBean.id.equals(bean.id)){
                File file = new File(loadBean.getPath());
                loadBean.currentSize = file.length();
                bean = loadBean;
                break;
            }
        }
    }
    public void start(){
        //直接打开
        if (bean.downloadState == DownLoadManager.STATE_DOWNLOADED) {
            //判断是否通过其他app打开
            if(TextUtils.equals("ecx",bean.suffix)&&openEcxByApp){
                // On a false return the user gets a toast and the file is deleted; no dialog is
                // shown on this path.
                if(!FilesManger.openEcxFileByApp(context, bean.getPath())){
                    ToastUtil.showMessage(context,"文件出错，请重新打开下载");
                    DownLoadManager.getInstance().DeleteFile(bean);
                }
            }else {
                // A true result from exists leads to a toast and DeleteFile, while a false result
                // does nothing further here.
                if(FilesManger.exists(context, bean.getPath())) {
                    ToastUtil.showMessage(context, "文件出错，请重新打开下载");
                    DownLoadManager.getInstance().DeleteFile(bean);
                }
            }
        }else {
            //下载
            dialog.show();
            // Registering before the download call means callbacks raised once the download begins
            // already find this observer.
            registerObserver();
            DownLoadManager.getInstance().download(bean);
        }
    }
    private void registerObserver() {
        // All seven callbacks funnel into setProgressDialog, which branches on the state carried
        // by the bean.
        DownLoadManager.getInstance().registerObserver(bean.id, new DownLoadObserver() {
            @Override
            public void onPrepare(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }

            @Override
            public void onStart(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }

            @Override
            public void onProgress(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }

            @Override
            public void onStop(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }

            @Override
            public void onFinish(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }


            @Override
            public void onError(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }

            @Override
            public void onDelete(DownLoadBean downBean) {
                setProgressDialog(downBean);
            }

        });
    }
    /**
     * Waiting, downloading and paused only change the message. Downloaded and error both remove
     * the observer and close the dialog, and error also deletes the file. Any other state leaves
     * the dialog as it is.
     */
    private void setProgressDialog(DownLoadBean downBean) {
        if (downBean.downloadState == DownLoadManager.STATE_WAITING){
            dialog.setMessages("排队等待中");
        }else if (downBean.downloadState == DownLoadManager.STATE_DOWNLOADING){
            dialog.setMessages("下载中");
        }else if (downBean.downloadState == DownLoadManager.STATE_PAUSED) {
            dialog.setMessages("暂停中");
        }else if (downBean.downloadState == DownLoadManager.STATE_DOWNLOADED) {
            ToastUtil.showMessage(context, "下载完成");
            DownLoadManager.getInstance().RemoveObserver();
            dialog.close();
            bean = downBean;
            // bean now holds the finished state, so this second start call opens or checks the
            // file instead of showing the dialog and downloading again.
            start();
        }else if (downBean.downloadState == DownLoadManager.STATE_ERROR) {
            ToastUtil.showMessage(context, "文件出错，请重新打开下载");
            DownLoadManager.getInstance().RemoveObserver();
            DownLoadManager.getInstance().DeleteFile(downBean);
            dialog.close();
        }

    }

    //资源bean转下载bean
    private DownLoadBean resource2Bean(Resource resource){
        // This is the same field copy as in the activity, with the url built by
        // CommonUtils.getDownloadUrl.
        DownLoadBean bean = new DownLoadBean();
        bean.size = resource.getSize();
        bean.name = resource.getName();
        bean.suffix = resource.getSuffix();
        bean.id = resource.getId();
        bean.url = CommonUtils.getDownloadUrl(resource);
        return bean;
    }
}
