/*
 * Hosts a YunPanFileFragement in frage_item after a permission check. It copies the launch extras
 * into public static fields and titles the screen by the isyun flag.
 */
package com.talvatia.online.classroom.activities.teacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.GridView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.utils.SysConfigManager;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.GridAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.teacher.YunPanFileFragement;

import java.util.ArrayList;

public class YunPanFileActivity extends BaseTitleActivity {

    public static boolean isyun = false;
    public static String weikeitemid;
    private FragmentManager fmager;
    private YunPanFileFragement yun;
    private String parentid = null;
    public static int yuntype;
    public static int POSITION;
    private GridAdapter basicadapter;
    private ArrayList<Resource> resource_list;
    GridView grid_yun;
    private int YUNPAN_POSITION = 1;
    private int YUNPAN_POSITION_BT = 2;
    public static String suffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.homework_conclusion_yunpan);
        super.onCreate(savedInstanceState);
        // The check runs after the layout and super.onCreate, and a denial simply finishes the
        // activity.
        if (!SysConfigManager.getInstance().isPermission(YunPanFileActivity.class, this)) {
            finish();
            return;
        } else {
            // Static fields are process-wide, so each launch overwrites the values left by the
            // previous one.
            suffix = getIntent().getStringExtra("suffix");
            yuntype = getIntent().getIntExtra("yuntype", 0);
            // POSITION is -1 when no position extra was passed.
            POSITION = getIntent().getIntExtra("position", -1);
            isyun = getIntent().getBooleanExtra("isyun", false);
            weikeitemid = getIntent().getStringExtra("weikeitemid");
            fmager = getSupportFragmentManager();
            FragmentTransaction transaction = fmager.beginTransaction();
            // On recreation, the fragment restored by the fragment manager is reused, so a second
            // copy is not added.
            if (savedInstanceState != null) {
                yun = (YunPanFileFragement) fmager.findFragmentById(R.id.frage_item);
            }
            if (yun == null) {
                yun = new YunPanFileFragement();
                transaction.add(R.id.frage_item, yun);
            }
            // isyun picks the course-material title; otherwise the cloud-drive title is shown.
            setTitle(isyun?"课程资料选择":"云盘选择");
            transaction.commit();
        }
    }

}
