/*
 * Hosts the main tab screen, where a row of tab TextViews switches fragments inside R.id.flyt, and
 * adds a cloud-drive mode with a folder breadcrumb, a static folder-id stack and a move-folder
 * flow. setTabSelection hides every cached tab fragment, creates the chosen one on first visit or
 * shows it again, commits, and only then records curPos. Teachers get course, cloud drive, short
 * comments, channel and mine at positions 0 to 4; other users get news, course and cidian at 0 to
 * 2 and channel and mine at 4 and 5. Public methods such as add, refreshTitle and moveDirs keep
 * arrayList, parentlist and the two bottom button bars in step, and onActivityResult forwards each
 * result to the fragment that owns its code.
 */
package com.talvatia.online.classroom.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.ItemInfo;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.me.fragement.MySelfFragement;
import com.valtazo.paint.util.ViewUtil;
import com.valtazo.prepareresource.adapter.YuntitleAdapter;
import com.valtazo.update.UpdateChecker;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.UploadUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.yunpan.fragement.MoveDirFragement;
import com.valtazo.yunpan.fragement.YunPanFragement;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.fragment.ChannelFragment;
import com.talvatia.online.classroom.app.fragment.CidianFragment;
import com.talvatia.online.classroom.app.fragment.KeTangFragment;
import com.talvatia.online.classroom.app.fragment.NewsFragment;
import com.talvatia.online.classroom.fragment.teacher.ShortCommentListCloud;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Tab views in position order. The index into this list is the position passed to
     * setTabSelection and the key into fragments, so the order built in initView decides which
     * fragment each tab opens.
     */
    private List<TextView> tabTv = new ArrayList<>();
    private FragmentManager fragmentManager;
    private Fragment ketangFragment;
    private Fragment cidianFragment;
    private Fragment luzhiFragment;
    private Fragment channelFragment;
    private Fragment mineFragment;
    private Fragment newsfragement;
    /**
     * Cached tab fragments keyed by tab position; a missing key means the tab has not been opened
     * yet in this activity instance.
     */
    private SparseArray<Fragment> fragments;
    private FragmentTransaction transaction;
    private static Animation mAnimationHide;
    private static Animation mAnimationShow;
    private YuntitleAdapter adapter;
    /**
     * Breadcrumb entries shown by recycler. Once non-empty, the first item is the back label and
     * each later item is a folder name prefixed with '>'.
     */
    private ArrayList<String> arrayList;
    private RecyclerView recycler;
    /**
     * Static stack of opened folder ids for the cloud drive. refreshTitle pops it and takes the
     * new top as parentid, and it is cleared whenever the drive goes back to its root.
     */
    public static ArrayList<String> parentlist = new ArrayList<>();
    public static ArrayList<String> parentdirlist = new ArrayList<>();
    private MoveDirFragement movefragement;
    public LinearLayout liner_btn, liner_choosebtn;
    public ImageView img_cancle, img_sure;
    private Resource re;
    private UploadUtil util;
    public View viewtitle;
    private YunPanFragement yunpan;
    private ArrayList<String> choosedirlist;
    /**
     * Compared against resultCode, not requestCode, in onActivityResult.
     */
    private int DOWNLOAD = 112;
    private int RENAME = 113;
    private int REMOVE = 114;
    private int DELETE = 115;
    private int DELETE_COURCE = 110;
    /**
     * Position of the tab now shown. It is updated only after the transaction in setTabSelection
     * is committed, so that method can still read the previous tab at its start.
     */
    private int curPos = 0;
    public ArrayList<String> chooseid = new ArrayList<>();
    /**
     * Id of the folder now open, or null at the root; refreshTitle sets it from the top of
     * parentlist.
     */
    public String parentid = null;
    private UpdateChecker updateChecker = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        initView();
        initAnimation();
        fragments = new SparseArray<>();
        fragmentManager = getSupportFragmentManager();
        // Fragments restored by the system are dropped, because every tab fragment is created
        // again below on its first visit.
        if (savedInstanceState != null && fragmentManager.getFragments() != null) {
            FragmentTransaction restored = fragmentManager.beginTransaction();
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != null) {
                    restored.remove(f);
                }
            }
            restored.commit();
        }
        // Tab labels come from Constants.INFO.getMainTabText() by index, so that array needs at
        // least as many entries as tabTv: 5 for teachers, 6 otherwise.
        for (int i = 0; i < tabTv.size(); i++) {
            tabTv.get(i).setText(Constants.INFO.getMainTabText()[i]);
            final int finalI = i;
            tabTv.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown does nothing, so the fragment is not shown
                    // again and a teacher's cloud drive does not get another addYunPan(null).
                    if (finalI != curPos) {
                        setTabSelection(finalI);
                    }
                }
            });
            ViewUtil.setClickable(tabTv.get(i), false);
        }
        // curPos is 0 here, so the first tab opens: the course list for teachers, the news list
        // for others.
        setTabSelection(curPos);
        // Starts one update check when the activity is created.
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(this);
            updateChecker.checkForUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds tabTv so that list index equals tab position. For teachers tv_news is hidden and left
     * out, which moves tv_cidian to position 0; for others tv_news is position 0, and tv_yun is
     * hidden but still kept in the list.
     */
    private void initView() {
        TextView tvnews = ((TextView) findViewById(R.id.tv_news));
        if (MySession.getInstance().isTeacher()) {
            tvnews.setVisibility(View.GONE);
            findViewById(R.id.tv_cidian).setVisibility(View.VISIBLE);
        } else {
            tabTv.add(((TextView) findViewById(R.id.tv_news)));
        }

        tabTv.add(((TextView) findViewById(R.id.tv_cidian)));
        tabTv.add(((TextView) findViewById(R.id.tv_yun)));
        tabTv.add(((TextView) findViewById(R.id.tv_luzhi)));
        tabTv.add(((TextView) findViewById(R.id.tv_channel)));
        tabTv.add(((TextView) findViewById(R.id.tv_main)));
        if (MySession.getInstance().isTeacher()) {
            findViewById(R.id.tv_luzhi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_yun).setVisibility(View.GONE);
        }
        img_cancle = (ImageView) findViewById(R.id.img_cancle);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        liner_btn = (LinearLayout) findViewById(R.id.liner_btn);
        viewtitle = findViewById(R.id.linerback);
        liner_choosebtn = (LinearLayout) findViewById(R.id.liner_choosebtn);
        recycler = (RecyclerView) findViewById(R.id.recycler_title);
        // Starts with a reversed horizontal layout; add swaps in a non-reversed one when a folder
        // is entered.
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        arrayList = new ArrayList<>();
        adapter = new YuntitleAdapter(arrayList, this, 0);
        recycler.setAdapter(adapter);
        img_cancle.setOnClickListener(this);
        img_sure.setOnClickListener(this);

    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        for (int i = 0; i < tabTv.size(); i++) {
            if (fragments.get(i) != null)
                transaction.hide(fragments.get(i));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemInfo event) {

    }

    private void setTabSelection(int position) {
        ViewUtil.setClickable(tabTv.get(curPos), false);
        ViewUtil.setClickable(tabTv.get(position), true);
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // For teachers, positions 1 (cloud drive) and 2 (short comments) show viewtitle with their
        // own title. Any other tab hides it, calls yunpan.hideTransation and empties the
        // breadcrumb.
        if (MySession.getInstance().isTeacher()) {
            if (position == 1) {
                visibleView();
                title.setText("云盘");
                viewtitle.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                title.setText("短讲评");
                viewtitle.setVisibility(View.VISIBLE);
            } else {
                viewtitle.setVisibility(View.GONE);
                if (yunpan != null) {
                    yunpan.hideTransation();
                    clearTitle();
                }
                // Leaving for the course tab also removes the move-folder screen. It was added
                // outside fragments, so hideFragments would not hide it.
                if (movefragement != null && position == 0) {
                    transaction.remove(movefragement);
                }
            }
        }

        if (fragments.get(position) == null) {
            if (MySession.getInstance().isTeacher()) {
                switch (position) {

                    case 0:
                        ketangFragment = new KeTangFragment();
                        // With a move screen present, the course fragment is stored through
                        // setValueAt(0, ...), which replaces the value at the first index of the
                        // sparse array rather than at key 0.
                        if (movefragement != null) {
                            fragments.setValueAt(0, ketangFragment);
                        } else {
                            fragments.put(0, ketangFragment);
                        }
                        break;
                    case 1:

                        if (MySession.getInstance().isTeacher()) {
                            yunpan = new YunPanFragement();
                            fragments.put(1, yunpan);
                        } else {
                            cidianFragment = new CidianFragment();
                            fragments.put(1, cidianFragment);
                        }
                        break;
                    case 2:
                        luzhiFragment = new ShortCommentListCloud();
                        fragments.put(2, luzhiFragment);
                        break;
                    case 3:
                        channelFragment = new ChannelFragment();
                        fragments.put(3, channelFragment);
                        break;
                    case 4:
                        mineFragment = new MySelfFragement();
                        fragments.put(4, mineFragment);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        newsfragement = new NewsFragment();
                        fragments.put(0, newsfragement);
                        break;
                    case 1:
                        ketangFragment = new KeTangFragment();
                        fragments.put(1, ketangFragment);
                        break;
                    case 2:
                        if (MySession.getInstance().isTeacher()) {
                            yunpan = new YunPanFragement();
                            fragments.put(2, yunpan);
                        } else {
                            cidianFragment = new CidianFragment();
                            fragments.put(2, cidianFragment);
                        }
                        break;
                    case 4:
                        channelFragment = new ChannelFragment();
                        fragments.put(4, channelFragment);
                        break;
                    case 5:
                        mineFragment = new MySelfFragement();
                        fragments.put(5, mineFragment);
                        break;
                }
            }
            // The new fragment is added to R.id.flyt. Earlier tab fragments are only hidden, not
            // removed, so they keep their state.
            transaction.add(R.id.flyt, fragments.get(position));
        } else {
            // Reopening a teacher's cloud drive calls yunpan.addYunPan(null) before showing it.
            // clearYunPan and the cancel button rely on this by selecting tab 0 and then tab 1.
            if (position == 1 && MySession.getInstance().isTeacher()) {
                yunpan.addYunPan(null);
            }
            transaction.show(fragments.get(position));
        }

        transaction.commit();
        curPos = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 goes to the cloud drive only when there is result data.
        if (requestCode == 102) {
            if (yunpan != null && data != null) {
                yunpan.onActivityResult(requestCode, resultCode, data);
            }

        } else if (resultCode == 100) {
            if (ketangFragment != null) {
                KeTangFragment ketang = (KeTangFragment) ketangFragment;
                ketang.refreshCourse();
            }
        } else if (requestCode == 101) {
            if (data != null) {
                if (yunpan != null) {
                    yunpan.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (data != null && requestCode == 111) {
            if (yunpan != null) {
                yunpan.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == DELETE_COURCE && data != null) {

        } else if (requestCode == 319) {
            if (util != null) {
                util.execute(requestCode, data);
            }
            if (yunpan != null) {
                yunpan.onActivityResult(requestCode, resultCode, data);
            }

        } else if (resultCode == DOWNLOAD) {
            if (yunpan != null) {
                yunpan.onActivityResult(requestCode, resultCode, data);
            }
        } else if (data != null && requestCode == 1) {
            if (ketangFragment != null) {
                ketangFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (data != null && requestCode == 2) {
            if (newsfragement != null) {
                newsfragement.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back restores the main button bar and calls the drive's buttomTab(false) and
        // hideTransation. With a folder path open, one press clears the whole breadcrumb and
        // parentlist at once rather than going up one level.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            liner_btn.setVisibility(View.VISIBLE);
            if (yunpan != null) {
                yunpan.buttomTab(false);
                yunpan.hideTransation();
            }
            if (parentlist.size() != 0) {
                recycler.setVisibility(View.GONE);
                arrayList.clear();
                adapter.setData(arrayList);
                adapter.notifyDataSetChanged();
                parentlist.clear();
            } else if (parentlist.size() == 0 && liner_btn.getVisibility() == View.VISIBLE) {
                CommonUtils.exitBy2Click(this);
            } else if (parentlist.size() == 0) {
                goneView();
                CommonUtils.exitBy2Click(this);
            }
        }
        return false;
    }

    /**
     * Creates a new MoveDirFragement, passing chooseid under the key "parentid" and the folder
     * list under "choosedirlist". It adds the fragment into R.id.flyt next to the tab fragments
     * and keeps it in movefragement, not in fragments.
     */
    void initMoveFragement() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parentid", chooseid);
        bundle.putSerializable("choosedirlist", choosedirlist);
        movefragement = new MoveDirFragement();
        movefragement.setArguments(bundle);
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.flyt, movefragement);
        transaction.commit();
    }

    /**
     * Starts the move flow: it records the folders to move, reads the drive's chosen ids, hides
     * the breadcrumb, adds the move screen and swaps in the confirm/cancel bar. Requires yunpan to
     * have been created by opening the cloud-drive tab.
     */
    public void moveDirs(ArrayList<String> ali) {
        choosedirlist = ali;
        title.setText("选择要移动的文件夹");
        chooseid = yunpan.getChooseDir();
        recycler.setVisibility(View.GONE);
        initMoveFragement();
        moveDir();
    }

    /**
     * Hides both bottom bars and calls yunpan.buttomTab(true) when yunpan.status() is false;
     * setTabSelection calls it when a teacher opens the cloud drive.
     */
    public void visibleView() {
        liner_btn.setVisibility(View.GONE);
        liner_choosebtn.setVisibility(View.GONE);
        if (yunpan != null) {
            if (!yunpan.status()) {
                yunpan.buttomTab(true);
            }
        }
    }

    /**
     * Brings back the main button bar with the 600 ms fade-in and hides the choose bar. It acts
     * only when liner_btn is hidden, so repeated calls do not replay the animation.
     */
    public void goneView() {
        if (liner_btn.getVisibility() == View.GONE) {
            liner_btn.startAnimation(mAnimationShow);
            if (yunpan != null)
                yunpan.buttomTab(false);
            liner_btn.setVisibility(View.VISIBLE);
            liner_choosebtn.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes a folder name onto the breadcrumb, and the first push also inserts the back label.
     * Entering folder A and then B gives ["返回上一级", ">A", ">B"].
     */
    public void add(String pname) {
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setVisibility(View.VISIBLE);
        if (arrayList.size() == 0) {
            arrayList.add("返回上一级");
        }
        arrayList.add(">" + pname);
        adapter.setData(arrayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counterpart of goneView for the confirm/cancel bar: it fades that bar in and hides liner_btn
     * only if the bar is currently hidden.
     */
    public void moveDir() {
        if (liner_choosebtn.getVisibility() == View.GONE) {
            liner_choosebtn.startAnimation(mAnimationShow);
            if (yunpan != null) {
                yunpan.buttomTab(false);
            }
            liner_btn.setVisibility(View.GONE);
            liner_choosebtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs movefragement from an earlier moveDirs call.
     */
    public void move(ArrayList<String> moveids) {
        movefragement.moveDir(moveids);
    }

    public void visableHead() {
        viewtitle.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the cloud drive to its root. It clears parentlist and then selects tab 0 and tab 1
     * (teacher positions), which removes any move screen, empties the breadcrumb and makes the
     * cached drive run addYunPan(null).
     */
    public void clearYunPan(String parentid) {
        parentlist.clear();
        setTabSelection(0);
        setTabSelection(1);
    }

    /**
     * Empties and hides the breadcrumb; parentlist is left untouched.
     */
    public void clearTitle() {
        arrayList.clear();
        adapter.setData(arrayList);
        adapter.notifyDataSetChanged();
        recycler.setVisibility(View.GONE);
    }

    /**
     * When yunpan exists, resets the drive's folder state: the path stack, the breadcrumb and the
     * pending selection. In either case it then restores the main button bar.
     */
    public void backClear() {
        if (yunpan != null) {
            parentlist.clear();
            clearList();
            yunpan.hideTransation();
        }
        goneView();
    }

    private void clearList() {
        arrayList.clear();
        adapter.setData(arrayList);
        adapter.notifyDataSetChanged();
        recycler.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel resets the title and path and leaves the move screen by selecting tab 0 and
            // then tab 1. Tab 0 removes movefragement from the container, and tab 1 shows the
            // drive again.
            case R.id.img_cancle:
                title.setText("返回");
                parentlist.clear();
                fragmentManager.beginTransaction().remove(movefragement);
                fragmentManager.beginTransaction().show(new YunPanFragement());
                setTabSelection(0);
                setTabSelection(1);
                break;
            case R.id.img_sure:
                title.setText("返回");
                // With no chosen folders, confirm only changes the title.
                if (ListUtil.isNotEmpty(choosedirlist)) {
                    clearTitle();
                    movefragement.moveDir(choosedirlist);
                }
                break;
        }
    }

    /**
     * Goes up one folder level: it drops the last breadcrumb entry, pops parentlist, sets parentid
     * to the new top (or null), reloads yunpan and sets the title. From ["返回上一级", ">A", ">B"] and
     * [idA, idB] it leaves ["返回上一级", ">A"], [idA], parentid idA and title "返回". Requires yunpan to
     * exist.
     */
    public void refreshTitle() {
        if (arrayList.size() > 0) {
            // Two entries means the back label plus one folder, so going up reaches the root. The
            // breadcrumb is cleared and hidden instead of keeping the bare back label, and the
            // main button bar returns.
            if (arrayList.size() == 2) {
                yunpan.buttomTab(false);
                liner_btn.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
                arrayList.clear();
            } else {
                arrayList.remove(arrayList.size() - 1);
            }
            adapter.setData(arrayList);
            adapter.notifyDataSetChanged();
        }
        if (parentlist.size() > 0) {
            parentlist.remove(parentlist.size() - 1);
        }
        if (parentlist.size() > 0) {
            parentid = parentlist.get(parentlist.size() - 1);
        } else {
            parentid = null;
        }
        yunpan.refresh(this);
        if (parentlist.size() > 0) {
            title.setText("返回");
        } else {
            title.setText("云盘");
        }

    }

    /**
     * Builds the shared fade animations: hide fades out over 200 ms while slowing down, and show
     * fades in over 600 ms while speeding up. Within this class only mAnimationShow is started.
     */
    private void initAnimation() {
        mAnimationHide = new AlphaAnimation(1.0f, 0.0f);
        mAnimationHide.setInterpolator(new DecelerateInterpolator());
        mAnimationHide.setDuration(200);

        mAnimationShow = new AlphaAnimation(0.0f, 1.0f);
        mAnimationShow.setInterpolator(new AccelerateInterpolator());
        mAnimationShow.setDuration(600);

    }

    @Override
    public void back(View view) {
        if (yunpan != null) {
            yunpan.hideTransation();
            clearTitle();
        }
        backClear();
        setTabSelection(0);
    }
}
