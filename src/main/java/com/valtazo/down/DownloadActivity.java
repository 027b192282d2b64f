/*
 * Displays a download screen for one resource passed in the Intent extra "resource", with the
 * optional boolean extra "openEcxByApp". The resource becomes a DownLoadBean, which is replaced by
 * a stored record with the same id when one exists. initDown maps that bean's downloadState onto
 * the button text, the loading view and an image preview. An observer registered with
 * DownLoadManager under the bean id calls initDown again on every callback, and onDestroy calls
 * RemoveObserver. The main button either hands the bean to DownLoadManager.download or, once the
 * file is downloaded, opens or checks it.
 */
package com.valtazo.down;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.down.bean.DownLoadBean;
import com.valtazo.down.executors.DownLoadManager;
import com.valtazo.down.executors.DownLoadObserver;
import com.valtazo.down.util.DataBaseUtil;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.FilesManger;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 附件下载界面
 */

public class DownloadActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView name;
    private TextView size;
    private TextView down;
    private ProgressBar progress;
    private ImageView img;
    private ImageView bigimg;//下载完成后 预览图片用
    private ImageView delete;
    private View loading;
    private DownLoadBean bean;
    /**
     * Read once from the Intent in onCreate, defaulting to false. It is only consulted when the
     * suffix is exactly "ecx".
     */
    private boolean openEcxByApp = false;//是否直接通过第三方软件打开
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download);
        super.onCreate(savedInstanceState);
        openEcxByApp = getIntent().getBooleanExtra("openEcxByApp",false);
        // The order matters: initData writes into views found by initView, initDown needs the bean
        // set by initData, and the observer is keyed by that bean's id.
        initView();
        initData();
        initDown(bean);
        registerObserver();
    }

    @Override
    protected void onDestroy() {
        // Counterpart of registerObserver; unlike the registration call, it takes no id.
        DownLoadManager.getInstance().RemoveObserver();
        super.onDestroy();
    }

    private void initView(){
        name = findViewById(R.id.down_title);
        size = findViewById(R.id.down_size);
        down = findViewById(R.id.down_btn);
        progress = findViewById(R.id.down_progress);
        img = findViewById(R.id.down_img);
        //查看图片
        bigimg = findViewById(R.id.down_bigimg);
        delete = findViewById(R.id.down_delete);
        loading = findViewById(R.id.down_loading);
        delete.setOnClickListener(this);
        down.setOnClickListener(this);
    }

    private void initData(){
        // resource2Bean dereferences this value, so the extra must be present.
        Resource resource = (Resource) getIntent().getSerializableExtra("resource");
        //获取资源bean
        bean = resource2Bean(resource);
        //转换已经下载的文件bean
        ArrayList<DownLoadBean> downLoads = DataBaseUtil.getDownLoad();
        // Linear scan of stored downloads where the first matching id wins. Its currentSize is
        // refreshed from the file length on disk, and File.length gives 0 for a missing file, so
        // the shown size follows what is actually written.
        for (DownLoadBean loadBean:downLoads){
            if (loadBean.id.equals(bean.id)){
                File file = new File(loadBean.getPath());
                loadBean.currentSize = file.length();
                bean = loadBean;
                break;
            }
        }
        //初始化标题栏
        String name = bean.name +"."+bean.suffix ;

        // The local name shadows the TextView field, hence this.name below. An empty or null bean
        // name switches the title to the back text and hides the file-name view; a null name would
        // otherwise have produced "null." plus the suffix above.
        if (TextUtils.isEmpty(bean.name)){
            name = "返回";
            this.name.setVisibility(View.GONE);
        }
        title.setText(name);
        this.name.setText(name);
        // The file-type icon is picked from the suffix alone.
        img.setImageResource(CommonUtils.fileType(bean.suffix));
    }

    /**
     * Each of the five DownLoadManager states sets the button text and decides whether the loading
     * view replaces the button. Any other value falls through to the plain download prompt.
     */
    private void initDown(DownLoadBean bean){
        if (bean.downloadState == DownLoadManager.STATE_WAITING){
            down.setText("排队等待中");
            initProgressVisibility(true);
        }else if (bean.downloadState == DownLoadManager.STATE_DOWNLOADING){
            down.setText("下载中");
            initProgressVisibility(true);
        }else if (bean.downloadState == DownLoadManager.STATE_PAUSED){
            down.setText("继续下载");
            initProgressVisibility(false);
        }else if (bean.downloadState == DownLoadManager.STATE_DOWNLOADED){
            down.setText("用其他应用打开");
            initProgressVisibility(false);
            //下载完成 如果是图片 加载图片查看
            if(CommonUtils.isJPEG(bean.suffix)){
                bigimg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://"+bean.getPath(),bigimg);
            }
        }else if (bean.downloadState == DownLoadManager.STATE_ERROR){
            down.setText("下载失败，请重新下载");
            initProgressVisibility(false);
        }else {
            down.setText("点击下载");
            initProgressVisibility(false);
        }
    }

    private void registerObserver() {
        // Every callback re-renders from the bean it receives rather than from the field. Only
        // onFinish also replaces the field, so later clicks see the finished state and path.
        DownLoadManager.getInstance().registerObserver(bean.id, new DownLoadObserver() {
            @Override
            public void onPrepare(DownLoadBean downBean) {
                initDown(downBean);
            }

            @Override
            public void onStart(DownLoadBean downBean) {
                initDown(downBean);
            }

            @Override
            public void onProgress(DownLoadBean downBean) {
                initDown(downBean);
                size.setText(getString(R.string.down_hint, CommonUtils.FormetFileSize(downBean.currentSize),CommonUtils.FormetFileSize(downBean.size)));
                // The percentage is computed in float before the int cast, so 512 of 2048 bytes
                // gives 0.25 * 100 = 25. A size of 0 gives NaN or Infinity, which the cast turns
                // into 0 or Integer.MAX_VALUE.
                progress.setProgress((int) ((float) downBean.currentSize / downBean.size * 100));
            }

            @Override
            public void onStop(DownLoadBean downBean) {
                initDown(downBean);
            }

            @Override
            public void onFinish(DownLoadBean downBean) {
                initDown(downBean);
                bean = downBean;
            }


            @Override
            public void onError(DownLoadBean downBean) {
                initDown(downBean);
            }

            @Override
            public void onDelete(DownLoadBean downBean) {
                initDown(downBean);
            }

        });
    }

    /**
     * true hides the button with INVISIBLE, which keeps its layout space, and shows the loading
     * view. false restores the button and removes the loading view with GONE.
     */
    private void initProgressVisibility(boolean visibility){
        if (visibility){
            down.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
        }else {
            down.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down_btn:
                // Nothing below runs unless PermissionUtil.needSDPermission returns true; the
                // permission answer arrives through onRequestPermissionsResult.
                if (PermissionUtil.needSDPermission(this)) {
                    if (bean.downloadState == DownLoadManager.STATE_DOWNLOADED) {
                        //判断是否通过其他app打开
                        if(TextUtils.equals("ecx",bean.suffix)&&openEcxByApp){
                            // An "ecx" file with openEcxByApp set goes to
                            // FilesManger.openEcxFileByApp. A false return resets the button text
                            // and deletes the file through DownLoadManager. The return skips the
                            // exists check below in both cases.
                            if(!FilesManger.openEcxFileByApp(this, bean.getPath())){
                                ToastUtil.showMessage(this,"文件出错，请重新下载");
                                down.setText("点击下载");
                                DownLoadManager.getInstance().DeleteFile(bean);
                            }
                            return;
                        }

                        // When FilesManger.exists returns true, the user is told the file is bad,
                        // the button is reset and DeleteFile is called. A false result only
                        // restores the open-with text.
                        if(FilesManger.exists(this, bean.getPath())) {
                            ToastUtil.showMessage(this, "文件出错，请重新下载");
                            down.setText("点击下载");
                            DownLoadManager.getInstance().DeleteFile(bean);
                        }else {
                            down.setText("用其他应用打开");
                        }
                    }else {
                        // Every state other than downloaded, whether waiting, in progress, paused,
                        // failed or new, is passed to DownLoadManager.download with the current
                        // bean.
                        DownLoadManager.getInstance().download(bean);
                    }
                }
                break;
            case R.id.down_delete:
                // The delete icon sends the same bean to download, and it does so without the
                // permission check.
                DownLoadManager.getInstance().download(bean);
                break;
            default:
                break;
        }
    }

    //资源bean转下载bean
    private DownLoadBean resource2Bean(Resource resource){
        // Copies size, name, suffix and id from the Resource and builds the url through
        // CommonUtils.getDownloadUrl. downloadState and currentSize are left at DownLoadBean's own
        // initial values.
        DownLoadBean bean = new DownLoadBean();
        bean.size = resource.getSize();
        bean.name = resource.getName();
        bean.suffix = resource.getSuffix();
        bean.id = resource.getId();
        bean.url = CommonUtils.getDownloadUrl(resource);
        return bean;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Delegates entirely to PermissionUtil without calling super.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
