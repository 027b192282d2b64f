/*
 * Shows one level of the cloud drive as a checkable list; each opened folder is its own instance,
 * added to R.id.flyt with a back-stack entry named after the folder. MainActivity.parentlist is
 * the shared stack of folder ids, and getParentid reads its top for most reloads and requests.
 * ApiClient calls report back through Handlers: yunHandler turns the returned resources into
 * unchecked Getchoosestudent rows for the adapter. dirHandler, changeHandler and reNameHandler
 * reload the current folder after a create, delete or rename. Toolbar clicks and dialog results in
 * onActivityResult drive upload, push, share, new folder, rename, delete, move and download.
 */
package com.valtazo.yunpan.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.ItemInfo;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.prepareresource.activity.YunPanPushActivity;
import com.valtazo.prepareresource.adapter.MyYunPanAdapter;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.UploadUtil;
import com.valtazo.yunpan.model.YunPanParentNameEvent;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.PopuDialogActivity;
import com.talvatia.online.classroom.app.MainActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目名称：云盘首页
 */
public class YunPanFragement extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String ARGUMENT = "argument";
    /**
     * 视图
     */
    private View view;
    /**
     * Fragment管理
     */
    FragmentManager fmager;
    /**
     * 云盘listView
     */
    private ListView list_yun;
    /**
     * 容器
     */
    private ArrayList<Resource> resource_list;
    /**
     * 带选中状态的资源集合
     */
    private ArrayList<Getchoosestudent> choose_list = null;
    /**
     * 云盘的Adapter
     */
    public MyYunPanAdapter yunadapter;

    private int i = 0;
    /**
     * 资源ID
     */
    private ArrayList<String> idlist;
    /**
     * 资源Id
     */
    ArrayList<String> resourceid;

    /**
     * Counts successful delete replies for the current delResource batch.
     */
    private int deleteitem = 0;
    /**
     * Row last tapped in onItemClick; refreshAdapter reads that row's name from resource_list.
     */
    private int positionitem;
    /**
     * 新建文件夹命名
     */
    private String dirname;
    /**
     * Resource picked for renaming by reName; onActivityResult reads its id when the rename dialog
     * returns.
     */
    Resource re;

    /**
     * 云盘加载
     */
    Handler yunHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resource_list = new ArrayList<Resource>();
                    resource_list = (ArrayList<Resource>) msg.getData().getSerializable("key");
                    // An empty first load (choose_list still null) pops back to the entry named
                    // "add"; flag 0 keeps that entry itself on the stack. A folder already left
                    // pops nothing.
                    if (resource_list.size() == 0 && choose_list == null) {
                        if (isAdded())
                            getActivity().getSupportFragmentManager().popBackStack("add", 0);
                        break;
                    }
                    // Rebuilt on every load with all rows unchecked, so a reload also clears the
                    // selection.
                    choose_list = new ArrayList<Getchoosestudent>();
                    for (int i = 0; i < resource_list.size(); i++) {
                        Getchoosestudent stu = new Getchoosestudent();
                        stu.setResource(resource_list.get(i));
                        stu.setIscheck(false);
                        choose_list.add(stu);
                    }
                    referAdapter();
            }
            super.handleMessage(msg);
        }
    };
    Handler dirHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Keeps the name the server returned, then reloads the folder on top of
                    // MainActivity.parentlist so the new folder shows.
                    dirname = (String) msg.getData().getSerializable("key");
                    addYunPan(getParentid());
            }
            super.handleMessage(msg);
        }
    };
    Handler changeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reloads only once the reply count reaches the batch size. With three ids,
                    // the first two replies raise deleteitem from 0 to 2, and the third sees 2 ==
                    // 3 - 1. A reply whose what is not 1 is not counted.
                    if (deleteitem == resourceid.size() - 1) {
                        addYunPan(getParentid());
                    } else {
                        deleteitem++;
                    }
            }
            super.handleMessage(msg);
        }
    };
    Handler reNameHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addYunPan(getParentid());
            }
            super.handleMessage(msg);
        }
    };


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts empty so changeHandler has a list to measure before any delete.
        resourceid = new ArrayList<>();
        view = inflater.inflate(R.layout.fragement_yunpan, null);
        initView();
        fmager = this.getActivity().getSupportFragmentManager();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Top of the shared folder stack, or null when the stack is empty.
        String parentid = MainActivity.parentlist.size() == 0 ? null : MainActivity.parentlist.get(MainActivity.parentlist.size() - 1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the stack is empty or its top is null, the value just read (null then too) is
            // pushed, giving the root level a null entry. onItemClick pushes a folder's id before
            // creating its level, so nested levels skip this push.
            if (getParentid() == null) {
                MainActivity.parentlist.add(parentid);
            }
            // With arguments, the folder named by ARGUMENT is loaded instead of the stack top.
            parentid = bundle.getString(ARGUMENT);

        }
        // The first load is requested from onCreate, so it is not repeated when only the view is
        // rebuilt.
        addYunPan(parentid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the subscriber methods stop receiving events
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件响应方法
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YunPanParentNameEvent event) {
        if (event.parentname != null) {
            String parentname = event.parentname;
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        list_yun = (ListView) view.findViewById(R.id.list_yunpan);
        view.findViewById(R.id.yunpanshangchuan).setOnClickListener(this);
        view.findViewById(R.id.yunpanplush).setOnClickListener(this);
        view.findViewById(R.id.yunpanshare).setOnClickListener(this);
        view.findViewById(R.id.yunpannewdir).setOnClickListener(this);
        view.findViewById(R.id.yunpanmore).setOnClickListener(this);
        list_yun.setVisibility(View.VISIBLE);
        list_yun.setOnItemClickListener(this);
        // An empty adapter is set at once so yunadapter already exists before the first reply
        // arrives.
        addAdapter(new ArrayList<Getchoosestudent>());

    }

    public void newFragement(YunPanFragement yun, String name) {
        FragmentTransaction transaction = fmager.beginTransaction();
        // Uses add rather than replace, so the lower level stays in place underneath. yunHandler
        // can pop back to the entry named "add".
        transaction.add(R.id.flyt, yun);
        transaction.addToBackStack(name);
        transaction.commit();
    }

    /**
     * 添加新的文件夹接口
     *
     * @param dirname
     */
    public void addDir(String dirname) {
        ApiClient.saveYunpanDir(getParentid(), dirname, dirHandler, this.getActivity());
    }

    /**
     * 获得父层id
     *
     * @return
     */
    public String getParentid() {
        // Reads the top of MainActivity.parentlist without removing it. It returns null when the
        // list is null or empty, or when the top entry itself is null.
        return MainActivity.parentlist != null && MainActivity.parentlist.size() > 0 ? MainActivity.parentlist
                .get(MainActivity.parentlist.size() - 1) : null;

    }

    /**
     * 加载云盘
     *
     * @param parent_id
     */
    public void addYunPan(String parent_id) {
        ApiClient.getYunpanResourceList(parent_id, yunHandler, this.getActivity());

    }

    /**
     * 修改资源名称
     *
     * @param rsid
     * @param newName
     */
    public void changeResourceName(String rsid, String newName) {
        ApiClient.changeResourceName(rsid, newName, reNameHandler, this.getActivity());
    }

    public void hideTransation() {
        int num = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < num; i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 删除操作
     */
    public void delResource() {
        resourceid = getChooseDir();
        // The counter is reset before sending so changeHandler counts only this batch's replies;
        // one request goes out per selected id.
        deleteitem = 0;
        for (int i = 0; i < resourceid.size(); i++) {
            ApiClient.delResource(resourceid.get(i), changeHandler, this.getActivity());
        }
    }

    /**
     * 装载Adapter
     *
     * @param resou
     */
    private void addAdapter(ArrayList<Getchoosestudent> resou) {
        yunadapter = new MyYunPanAdapter(this.getActivity(), resou, 0);
        list_yun.setAdapter(yunadapter);
    }


    /**
     * 添加
     *
     * @param dirname
     */
    public void addADir(String dirname) {
        addDir(dirname);
    }


    /**
     * 返回id
     *
     * @return
     */
    public ArrayList<String> getChooseDir() {
        idlist = new ArrayList<String>();
        idlist = yunadapter.getresourceuid();
        return idlist;
    }

    /**
     * 返回唯一选中的资源对象，未选或多选时返回null
     *
     * @return
     */
    public Resource getChooseRsource() {
        ArrayList<Resource> resource = new ArrayList<Resource>();
        resource = yunadapter.getresourceuname();
        // Exactly one selected resource is returned; none or several give null, which reName
        // treats as nothing to rename.
        return resource.size() == 1 ? resource.get(0) : null;
    }

    /**
     * 首页接口 文件列表对象
     *
     * @return
     */
    public ArrayList<Resource> getfileChooseRsource() {
        ArrayList<Resource> resource = new ArrayList<Resource>();
        resource = yunadapter.getfileresourceuname();
        return resource;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity mainFunctionAty = (MainActivity) getActivity();
        mainFunctionAty.viewtitle.setVisibility(View.VISIBLE);
        mainFunctionAty.visableHead();
        mainFunctionAty.liner_btn.setVisibility(View.GONE);
        // Clears every check mark before opening the row; choose_list stays null until the first
        // non-empty load.
        if (yunadapter != null && choose_list != null) {
            referAdapter();
        }
        positionitem = position;
        Resource resource = resource_list.get(position);
        // 父层进入
        if (resource_list.get(position).getType() == 0) {
            // Type 0 marks a folder, the same test plush and download use to reject folders.
            mainFunctionAty.add(resource_list.get(position).getShowname());
            String parentid = resource_list.get(position).getId();
            mainFunctionAty.parentid = resource_list.get(position).getId();
            // The id is pushed before newInstance, so the new level's onCreate finds a non-null
            // stack top and does not push again; its own load uses the ARGUMENT id.
            MainActivity.parentlist.add(parentid);
            mainFunctionAty.title.setText("返回");
            newFragement(newInstance(parentid, resource_list.get(position).getShowname()), resource.getShowname());
        } else {
            CommonUtils.openFile(getActivity(), resource);

        }
    }

    public YunPanFragement newInstance(String argument, String parentname) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        bundle.putString("parentname", parentname);
        YunPanFragement f = new YunPanFragement();
        f.setArguments(bundle);
        return f;
    }

    public void refresh(FragmentActivity aty) {
        int num = aty.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < num; i++) {
            aty.getSupportFragmentManager().getBackStackEntryAt(i);
        }
        // Hides the liner_yun bar, then pops only the top back-stack entry.
        buttomTab(false);
        fmager.beginTransaction();
        if (aty != null) {
            aty.getSupportFragmentManager().popBackStack();
        }
        ;
    }

    /**
     * 刷新Adapter
     */
    public void referAdapter() {
        // Needs choose_list non-null; yunHandler builds it before calling, and onItemClick checks
        // first.
        for (Getchoosestudent getchoosestudent : choose_list) {
            getchoosestudent.setIscheck(false);
        }
        yunadapter.setData(choose_list);
        yunadapter.notifyDataSetChanged();

    }

    public Fragment reprelace() {
        // The back-stack count doubles as an index into the manager's fragment list: with two
        // entries it picks getFragments().get(2).
        int num = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        FragmentTransaction transaction = fmager.beginTransaction();
        transaction.show(getActivity().getSupportFragmentManager().getFragments().get(num));
        Fragment fragement = getActivity().getSupportFragmentManager().getFragments().get(num);
        return fragement;
    }

    /**
     * 刷新页面
     *
     * @param parentiditem
     */
    public void refreshAdapter(String parentiditem) {
        MainActivity mainFunctionAty = (MainActivity) getActivity();
        mainFunctionAty.add(resource_list.get(positionitem).getShowname());
        // The id is pushed first, so getParentid() below returns parentiditem and the new level
        // loads that folder under a back-stack entry named by the id.
        MainActivity.parentlist.add(parentiditem);
        newFragement(newInstance(getParentid(), resource_list.get(positionitem).getShowname()), parentiditem);
    }

    /***
     * 显示隐藏标签
     *
     * @param isshow
     */
    public void buttomTab(boolean isshow) {
        if (isshow) {
            view.findViewById(R.id.liner_yun).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.liner_yun).setVisibility(View.GONE);

        }
    }

    public boolean status() {
        // True while the liner_yun bar is visible or invisible, and false only when it is GONE.
        return view.findViewById(R.id.liner_yun).getVisibility() == View.GONE ? false : true;
    }

    /**
     * Static, so onActivityResult on any instance can pass request 319 to the most recently
     * created uploader.
     */
    private static UploadUtil util;

    private void addPlan() {
        // The uploader is given the folder on top of the stack when it is created; on success, the
        // list reloads whichever folder is on top at that moment.
        util = new UploadUtil(getActivity(), new UploadUtil.UploadListener() {
            @Override
            public void onSuccess(Resource resource) {
                ApiClient.showToast(getActivity(), "上传成功");
                addYunPan(getParentid());
            }
        }, getParentid());
    }

    /**
     * 推送操作
     */
    void plush() {
        ArrayList<Resource> resource = getfileChooseRsource();
        // Push needs at least one selected file and no folders among them; only then are the files
        // passed on to YunPanPushActivity.
        if (resource.size() == 0) {
            ApiClient.showToast(getActivity(), "请选择推送文件");
        } else {
            if (havaeDir(resource)) {
                ApiClient.showToast(getActivity(), "你选择的内容包含文件夹,请选择文件进行推送");
            } else {
                Intent intent = new Intent(getActivity(), YunPanPushActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("resource", resource);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private boolean havaeDir(ArrayList<Resource> relist) {
        for (Resource resource : relist) {
            if (resource.getType() == 0) {
                return true;
            }
        }

        return false;
    }

    void share() {
        ArrayList<Resource> rss = getfileChooseRsource();
        CommonUtils.share(rss, getActivity());
    }

    void newDir() {
        Intent intent = new Intent(getActivity(), AlertDialog.class);
        intent.putExtra("title", "新建文件夹");
        intent.putExtra("position", -1);
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", true);
        startActivityForResult(intent, 111);
    }

    void more() {
        Intent moreintent = new Intent(getActivity(), PopuDialogActivity.class);
        startActivityForResult(moreintent, 1001);
    }

    private void reName() {
        if (getChooseRsource() != null) {
            re = getChooseRsource();
            Intent intent = new Intent(getActivity(), AlertDialog.class);
            intent.putExtra("title", "云盘编辑");
            intent.putExtra("position", -1);
            intent.putExtra("titleIsCancel", false);
            intent.putExtra("cancel", true);
            intent.putExtra("edit_text", re.getShowname());
            intent.putExtra("editTextShow", true);
            startActivityForResult(intent, 101);
        }
    }

    private void deleteDir() {
        if (getChooseDir().size() != 0) {
            Intent intent = new Intent(getActivity(), AlertDialog.class);
            intent.putExtra("title", "你确定要删除该文件吗？");
            intent.putExtra("cancel", true);
            startActivityForResult(intent, 102);
        } else {
            ApiClient.showToast(getActivity(), "请选择要删除的文件");
        }
    }

    void moveDir() {
        if (getChooseDir().size() == 0) {
            ApiClient.showToast(getActivity(), "请选择移动文件夹");

        } else {
            MainActivity aty = (MainActivity) getActivity();
            aty.moveDirs(getChooseDir());
        }
    }

    void download() {
        ArrayList<Resource> resource = getfileChooseRsource();
        if (resource == null || resource.size() <= 0) {
            ApiClient.showToast(getActivity(), getResources().getString(R.string.choose_download_file));
        } else {
            // pushHaveDir returns true only when no selected item is a folder, so files are opened
            // only then; otherwise a toast is shown.
            if (!pushHaveDir(resource)) {
                ApiClient.showToast(getActivity(), getResources().getString(R.string.beike_download_havedir));
            } else {
                for (Resource pushre : resource) {
                CommonUtils.openFile(getActivity(), pushre);
                }
            }
        }
    }

    private boolean pushHaveDir(ArrayList<Resource> pushlist) {
        for (Resource res : pushlist) {
            if (res.getType() == 0) {
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ItemInfo event) {
        if (event != null) {
            CommonUtils.doShareAction(event, getActivity());
        }
    }

    /**
     * 响应其他activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 319 (upload), 111 (new folder), 102 (delete confirmation) and 101 (rename)
        // are matched first. Any other request, such as 1001 from more(), falls through to result
        // codes 112 to 115.
        if (requestCode == 319) {
            if (util != null) {
                util.execute(requestCode, data);
            }
        } else if (requestCode == 111) {
            if (data != null) {
                String get_title = data.getStringExtra("edittext");
                // A name that is blank after trimming, such as "   ", only raises a toast.
                if ("".equals(get_title.trim().toString())) {
                    ApiClient.showToast(getActivity(), "请输入新建名称");
                } else {
                    addADir(get_title);
                }
            }
        } else if (requestCode == 102 && null != data) {
            // A confirmation that returns without data deletes nothing.
            delResource();
        } else if (requestCode == 101 && null != data) {
            String get_title = data.getStringExtra("edittext");
            // re was set by reName before it opened this dialog.
            changeResourceName(re.getId(), get_title);
            // 批量下载
        } else if (resultCode == 112) {
            download();
            // 编辑名称
        } else if (resultCode == 113) {
            reName();
            // 批量移动文件夹
        } else if (resultCode == 114) {
            moveDir();
        } else if (resultCode == 115) {
            deleteDir();
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the five toolbar buttons maps to one action; an upload starts by building the
        // UploadUtil in addPlan.
        switch (v.getId()) {
            // 上传
            case R.id.yunpanshangchuan:
                addPlan();
                break;
            // 推送
            case R.id.yunpanplush:
                plush();
                break;
            // 分享
            case R.id.yunpanshare:
                share();
                break;
            // 新建
            case R.id.yunpannewdir:
                newDir();
                break;
            // 更多
            case R.id.yunpanmore:
                more();
                break;
        }
    }


}
