/*
 * Browses resources in a grid, one folder level per fragment instance, using YunPanFileActivity's
 * static fields to choose the source and what to do with a picked file. With isyun set it lists
 * lesson-prep resources for Constants.courseid; otherwise it lists the cloud disk under parentid.
 * Results come back to yunHandler, which filters them by suffix when yuntype is 0 or 3. Tapping a
 * folder stacks a new instance for that folder on the back stack. Tapping a non-empty file
 * delivers it, by event and/or activity result, then finishes the activity.
 */
package com.talvatia.online.classroom.fragment.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.GetWeikeItenResourceEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.YunPanFileActivity;
import com.talvatia.online.classroom.adapter.GridAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class YunPanFileFragement extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView                 list_yun;
    private GridAdapter              basicadapter;
    private View                     view;
    public static final String       ARGUMENT = "argument";
    private ArrayList<Fragment>      list;
    private Fragment                 allListFragment;
    private Fragment                 recentlyListFragment;
    private ArrayList<Resource>      resource_list;
    private FragmentManager          fmager;
    /**
     * Id of the folder this instance lists, taken from the ARGUMENT string in onCreate; it stays
     * null if there are no arguments.
     */
    public String                    parentid;
    /**
     * Passed in GetHomeWorkEvent when yuntype is 0; YUNPAN_POSITION_BT (2) is passed for yuntype 1
     * and 2.
     */
    private int                      YUNPAN_POSITION    = 1;
    private int                      YUNPAN_POSITION_BT = 2;
    ArrayList<Resource>              relist;

    Handler                          yunHandler         = new Handler() {

                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                switch (msg.what) {
                                                                case 1:
                                                                    resource_list = new ArrayList<Resource>();
                                                                    resource_list = (ArrayList<Resource>) msg.getData().getSerializable("key");
                                                                    // For yuntype 0 and 3, only folders (type 0) and
                                                                    // files whose suffix passes gettype are kept.
                                                                    if ((YunPanFileActivity.yuntype == 0) || (YunPanFileActivity.yuntype == 3)) {
                                                                        relist = new ArrayList<Resource>();
                                                                        for (int i = 0; i < resource_list.size(); i++) {
                                                                            if (resource_list.get(i).getType() == 0)                 //判断是否是目录 0为目录 1为文件
                                                                            {
                                                                                relist.add(resource_list.get(i));
                                                                            }                                                                            
                                                                            if (gettype(resource_list.get(i).getSuffix())) { //判断是否是各项属性  
                                                                                relist.add(resource_list.get(i));
                                                                            }
                                                                        }
                                                                        // The filtered items are copied back into
                                                                        // resource_list, so positions in onItemClick index
                                                                        // the same list the adapter shows.
                                                                        resource_list.clear();
                                                                        resource_list.addAll(relist);
                                                                        basicadapter = new GridAdapter(getActivity(), resource_list, 2, "", null, 4);
                                                                    } else {
                                                                        basicadapter = new GridAdapter(getActivity(), resource_list, 2, "", null, 4);
                                                                    }
                                                                    list_yun.setAdapter(basicadapter);
                                                                    break;
                                                                }

                                                                // Runs after every message, whether or not what == 1
                                                                // was handled.
                                                                super.handleMessage(msg);
                                                            }

                                                        };

    /**
     * The argument is the parent folder id this new instance will list.
     */
    public static YunPanFileFragement newInstance(String argument) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        YunPanFileFragement fragment = new YunPanFileFragement();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yunpanfile, null);
        // The activity's fragment manager is kept for newFragement, so folder pages stack in the
        // activity's R.id.frage_item container.
        fmager = getActivity().getSupportFragmentManager();
        initView();
        list = new ArrayList<Fragment>();
        list.add(recentlyListFragment);
        list.add(allListFragment);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The source is read from the activity's static flag when the fragment is ready. Both
        // calls deliver to yunHandler.
        if (YunPanFileActivity.isyun) {
            addBeiKeResource();
        } else {
            addYunPan(parentid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentid = bundle.getString(ARGUMENT);
        }
    }

    private void initView() {
        list_yun = (GridView) view.findViewById(R.id.grid_yunpan);
        list_yun.setOnItemClickListener(this);
        // Tablets get six columns; otherwise the layout's column count is kept.
        if (CommonUtils.isTabletDevice(getActivity())) {
            list_yun.setNumColumns(6);
        }       
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 0 is a folder: its id becomes this fragment's parentid, and a new instance listing
        // it is pushed.
        if (resource_list.get(position).getType() == 0) // 文件夹
        {
            parentid = resource_list.get(position).getId();
            newFragement(newInstance(parentid));
        } else {
            Resource yunresource=new Resource();
            yunresource=(Resource) basicadapter.getItem(position);
            // Files of size zero are ignored, and the activity stays open.
            if (yunresource.getSize()>0) 
            {
                // yuntype 0 both posts a GetHomeWorkEvent with position 1 and sets RESULT_OK with
                // the resource under "resource". yuntype 1 and 2 post with position 2. Otherwise
                // POSITION == -2 only sets the result. Any other case wraps the file with
                // weikeitemid and posts it with POSITION.
                if (YunPanFileActivity.yuntype == 0) // 判断是否是什么类型的数据
                { // 作业
                    EventBus.getDefault().post(new GetHomeWorkEvent((Resource) basicadapter.getItem(position), YUNPAN_POSITION));
                    getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("resource", (Resource) basicadapter.getItem(position)));
                } else if (YunPanFileActivity.yuntype == 1) { //变式 
                    EventBus.getDefault().post(new GetHomeWorkEvent((Resource) basicadapter.getItem(position), YUNPAN_POSITION_BT));
                } else if(YunPanFileActivity.yuntype==2) {
                    EventBus.getDefault().post(new GetHomeWorkEvent(yunresource, YUNPAN_POSITION_BT));  
                } else if (YunPanFileActivity.POSITION == -2) { //普通的上传资源方式
                    getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("resource", yunresource));   
                } else { //微课
                    Resource resource = (Resource) basicadapter.getItem(position);
                    if (resource.getSize()>0) {
                        WeikeItemResource wirs = new WeikeItemResource();
                        wirs.setId(YunPanFileActivity.weikeitemid);
                        wirs.setRs((Resource) basicadapter.getItem(position));
                        EventBus.getDefault().post(new GetWeikeItenResourceEvent(wirs, YunPanFileActivity.POSITION));
                    }
                }
                // Reached for every file with size > 0, whichever branch ran, so a result must be
                // set before this line.
                getActivity().finish();               
            }                 
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void addYunPan(String parent_id) {
        ApiClient.getYunpanResourceList(parent_id, yunHandler, getActivity());
    }

    private void addBeiKeResource() {
        ApiClient.getBeikeResourceList(Constants.courseid, parentid, yunHandler, getActivity());
    }

    /**
     * A null suffix never matches. If the activity sets a suffix, only an exact, case-sensitive
     * match passes; otherwise CommonUtils.isSupportMedia decides.
     */
    private boolean gettype(String suffix) {
        boolean islegal = false;
        if (suffix==null) {
            return false;
        }
        if (YunPanFileActivity.suffix != null) {                // 判断是否是各项属性
            islegal = suffix.equals(YunPanFileActivity.suffix);
        } else if (CommonUtils.isSupportMedia(suffix)) {
            islegal = true;
        }
        return islegal;
    }

    /**
     * add() keeps the parent folder's fragment under the new one. addToBackStack lets Back pop the
     * child and show the parent listing again.
     */
    public void newFragement(YunPanFileFragement frg) {
        FragmentTransaction transaction = fmager.beginTransaction();
        transaction.add(R.id.frage_item, frg);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
