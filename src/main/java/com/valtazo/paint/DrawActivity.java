/*
 * Runs a drawing screen over a list of page images. A left tool column sets pen type, colour and
 * width in the shared MyDataObject, and a thumbnail strip switches pages, with the current page
 * drawn in a DrawFragment swapped into drawmainlayout. onCreate reads the intent into imgUrls and
 * the scores, then builds the tools, the score picker, the first fragment and the thumbnails, in
 * that order. Saving collects the pages that have a handwritten file and either stores them as
 * local resources or uploads them one at a time on background threads, with mHandler or rHandler
 * starting the next upload through the shared index. Results leave through EventBus, and cleanAll
 * resets the shared drawing state before the activity finishes.
 */
package com.valtazo.paint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.AddTypecialHomeWork;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.paint.dialog.CustomDialog;
import com.valtazo.paint.multi.model.ToastEvent;
import com.valtazo.paint.util.PaintConstants;
import com.valtazo.paint.view.ButtonDoc;
import com.valtazo.paint.view.ButtonLineWid;
import com.valtazo.paint.view.ColorSelectOnClick;
import com.valtazo.paint.view.DrawPadding;
import com.valtazo.paint.view.MyButton;
import com.valtazo.paint.view.MyColorButton;
import com.valtazo.paint.view.MyDataObject;
import com.valtazo.paint.view.MyLineWidButton;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.jakewharton.rxbinding.view.RxView;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public abstract class DrawActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initIntent and cleanAll, plus the two values of the CLASSTYPE
     * extra that pick between student and teacher layouts and event shapes.
     */
    public static final class CONSTANT {
        public static final String ISMULTI = "ismulti";
        public static final String IMGURL = "imgurl";
        public static final String SCORE = "score";
        public static final String TOTLESCORE = "totlescore";
        public static final String CLASSTYPE = "classtype";
        public static final int TYPE_STUDENT = 0;
        public static final int TYPE_TEACHER = 1;
    }

    private MyButton shouxiebi, yingguangbi, chexiao, huanyuan, xuanzhuan;
    private MyColorButton yanse;
    private Button add;
    private MyLineWidButton bicuxi;
    private Button cancel, confirm;
    private ButtonDoc curdoc;
    private ImageView addDoc, delDoc;
    private ImgDocAdapter adapter;
    /**
     * One listener instance is shared by every tool and page button registered in initView.
     */
    private MyTouchListener touchListener = new MyTouchListener();
    private DrawFragment fragment;
    private ArrayList<String> imgUrls;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private ArrayList<String> img_list;
    private ArrayList<Integer> img_item;
    private HomeworkRecord hwrecord;
    private QuestionRecord record, q_record;
    /**
     * Holds the TOTLESCORE extra; it is copied into dataObject only when non-zero, so a missing
     * extra keeps the total already stored there.
     */
    private int score = 0;
    /**
     * Guards cleanAll so its export and reset run at most once, even when both the cancel path and
     * the save path reach it.
     */
    public boolean isDrawing = true;
    private MyLinearLayoutForListView listView;
    /**
     * Counter used to name added pages ("1", "2", ...); it is loaded from and written back to
     * dataObject so names stay unique across openings.
     */
    private int ADDNUM = 0;
    private MyDataObject dataObject;
    private int position = 0;
    /**
     * Index of the first "0" entry in imgUrls, or 0 when there is none; every thumbnail receives
     * it through setImgs.
     */
    private int imgTotle = 0;
    /**
     * Score chosen in the picker; the save paths copy it into q_record before posting the result.
     */
    private int student_secord = 0;
    /**
     * Position in img_list of the page currently being uploaded; workHttp reads it on a worker
     * thread and the handlers advance it on the main thread after each reply.
     */
    private int index = 0;
    private TextView secordTv;
    /**
     * Resources collected during a save; rHandler posts this whole list when the last image of an
     * image-only save is uploaded.
     */
    private ArrayList<Resource> resou_list;
    private RecyclerView secord;
    private LinearLayout secordLayout;
    private boolean ismulti = false;

    /**
     * Thumbnail decode options: cached in memory and on disk, decoded as RGB_565 (two bytes per
     * pixel instead of four for ARGB_8888), and subsampled by a whole-number factor.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any intent handling so the ToastEvent and AddTypecialHomeWork
        // subscribers are live for the whole screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The question record whose attachment list the save paths rebuild. It may be null when
        // the q_list extra is absent.
        q_record = (QuestionRecord) getIntent().getSerializableExtra("q_list");
        resou_list = new ArrayList<Resource>();
        record = new QuestionRecord();
        // record starts with an empty attachment list so the save handlers can add to it without a
        // null check.
        record.setAnswerImgattachList(new ArrayList<Resource>());
        initView();
        initData();
    }

    private void initView() {
        shouxiebi = (MyButton) findViewById(R.id.leftmeni_shouxiebi);
        yingguangbi = (MyButton) findViewById(R.id.leftmeni_blue);
        yanse = (MyColorButton) findViewById(R.id.leftmeni_yanse);
        bicuxi = (MyLineWidButton) findViewById(R.id.leftmeni_bidaxiao);
        chexiao = (MyButton) findViewById(R.id.leftmeni_chongzuo);
        huanyuan = (MyButton) findViewById(R.id.leftmeni_huangyuan);
        xuanzhuan = (MyButton) findViewById(R.id.leftmeni_xuanzhuan);
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        listView = (MyLinearLayoutForListView) findViewById(R.id.draw_lv);
        add = (Button) findViewById(R.id.add_dianxing);
        secordTv = (TextView) findViewById(R.id.secord_tv);
        secord = (RecyclerView) findViewById(R.id.secord_stu);
        // The score picker is a horizontal strip; its adapter is attached later in
        // initScoreSpinner.
        secord.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        addDoc = (ImageView) findViewById(R.id.docaddnew);
        delDoc = (ImageView) findViewById(R.id.docdel);
        secordLayout = (LinearLayout) findViewById(R.id.secord_layout);

        addDoc.setOnClickListener(this);
        addDoc.setOnTouchListener(touchListener);
        delDoc.setOnClickListener(this);
        delDoc.setOnTouchListener(touchListener);
        shouxiebi.setOnClickListener(this);
        shouxiebi.setOnTouchListener(touchListener);
        yingguangbi.setOnClickListener(this);
        yingguangbi.setOnTouchListener(touchListener);
        yanse.setOnTouchListener(touchListener);
        bicuxi.setOnClickListener(this);
        bicuxi.setOnTouchListener(touchListener);
        chexiao.setOnClickListener(this);
        chexiao.setOnTouchListener(touchListener);
        huanyuan.setOnClickListener(this);
        huanyuan.setOnTouchListener(touchListener);
        confirm.setOnTouchListener(touchListener);
        cancel.setOnClickListener(this);
        cancel.setOnTouchListener(touchListener);
        xuanzhuan.setOnClickListener(this);
        xuanzhuan.setOnTouchListener(touchListener);
        // The picked colour goes to dataObject, which the paint view draws with, and is repainted
        // on the yanse button.
        yanse.setOnClickListener(new ColorSelectOnClick(this, new ColorSelectOnClick.CallBack() {
            @Override
            public void call(int color) {
                dataObject.setmPenColor(color);
                yanse.setColor(color);
                yanse.postInvalidate();
            }
        }));

        // The confirm button is handled only here, not in onClick. throttleFirst lets the first
        // tap in each two-second window through and drops the rest, so quick repeated taps do not
        // start several saves.
        RxView.clicks(confirm).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (showToast()) {
                    onSaveClicked();
                }
            }
        });

    }

    private void initData() {
        // The shared MyDataObject instance carries pen settings, the page list, the current page,
        // added-page count and scores between screens until cleanAll clears it.
        dataObject = MyDataObject.getInstance();
        // initIntent must run first, because the page count, score picker and first fragment all
        // read imgUrls and the scores it sets. With no pages it has closed the activity.
        initIntent();
        if (isFinishing()) {
            return;
        }
        // Must follow initIntent because it scans imgUrls. The adapter built below reads imgTotle.
        getImageTotle();
        initScoreSpinner();
        initFragmentManager();
        adapter = new ImgDocAdapter(this, imgUrls);
        listView.setAdapter(adapter);
        // The highlighter (BLUR) type shows its button as selected. Any other type selects the pen
        // button.
        if (PaintConstants.PEN_TYPE.BLUR == dataObject.getmPaintType()) {
            yingguangbi.setNextStatus(1);
            yingguangbi.updateStatus();
        } else {
            shouxiebi.setNextStatus(1);
            shouxiebi.updateStatus();
        }
        yanse.setColor(dataObject.getmPenColor());
        bicuxi.setSize(dataObject.getmPenSize());
        // Restores the added-page counter so addDoc continues numbering after pages added earlier.
        ADDNUM = dataObject.getAddDoc();
    }

    /**
     * Reads the extras into fields and dataObject. CLASSTYPE 0 is the student layout and anything
     * else the teacher layout, where the score strip shows. Multi mode then hides confirm and
     * scoring and retitles cancel, whatever the type.
     */
    private void initIntent() {
        Intent intent = getIntent();
        ismulti = intent.getBooleanExtra(CONSTANT.ISMULTI, false);
        type = intent.getIntExtra(CONSTANT.CLASSTYPE, 0);
        if (type == CONSTANT.TYPE_STUDENT) {
            // For a student the existing attachments are cleared, so the save rebuilds the list
            // from the pages drawn now.
            if ((q_record != null) && (q_record.getAnswerImgattachList() != null)) {
                q_record.getAnswerImgattachList().clear();
            }
            add.setVisibility(View.GONE);
            secordLayout.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.GONE);
            secordLayout.setVisibility(View.VISIBLE);
        }
        score = intent.getIntExtra(CONSTANT.TOTLESCORE, 0);
        if (score != 0) {
            dataObject.setmTotleScore(score);
        }
        // The current score is always overwritten, with 0 when the SCORE extra is missing, and
        // student_secord starts from that value.
        int curscore = intent.getIntExtra(CONSTANT.SCORE, 0);
        dataObject.setmCurrentScore(curscore);
        student_secord = dataObject.getmCurrentScore();

        // A non-empty IMGURL list replaces the stored page list. Without one, the stored list from
        // an earlier opening is reused, and when that is empty too the activity finishes.
        imgUrls = intent.getStringArrayListExtra(CONSTANT.IMGURL);
        if (imgUrls != null && imgUrls.size() >= 1) {
            dataObject.setImgUrls(imgUrls);
        } else {
            imgUrls = dataObject.getImgUrls();
            if (imgUrls == null || imgUrls.size() < 1) {
                finish();
                return;
            }
        }

        if (ismulti) {
            add.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            secordLayout.setVisibility(View.GONE);
            cancel.setText("返回");
        }
    }

    /**
     * Builds one choice per score up to the total from dataObject and marks the current score in
     * secordTv. A tap stores the picked value both locally and in dataObject.
     */
    private void initScoreSpinner() {
        ScoreAdapter adapter = new ScoreAdapter(dataObject.getmTotleScore());
        secord.setAdapter(adapter);
        adapter.setSelectionScore(secordTv, dataObject.getmCurrentScore());
        adapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter returns boxed scores, so the item is cast back to Integer before
                // storing.
                student_secord = (Integer) adapter.getItem(position);
                dataObject.setmCurrentScore(student_secord);
                adapter.setSelectionScore(secordTv, student_secord);
            }
        });
    }

    private void initFragmentManager() {
        fragmentManager = this.getSupportFragmentManager();
        // Opens the page that dataObject marks as current, so a reopened screen lands on the last
        // page used.
        putFragment(dataObject.getCurrentDoc());
    }

    /**
     * Replaces the shown DrawFragment with a new one for imgUrls[i]. The outgoing fragment's
     * strokes are saved first, otherwise switching pages would lose them. i must be a valid index
     * in imgUrls.
     */
    private void putFragment(int i) {
        transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            fragment.saveStack();
        }
        fragment = DrawFragment.newInstance(imgUrls.get(i));
        transaction.replace(R.id.drawmainlayout, fragment);
        transaction.commit();

        System.gc();
    }

    /**
     * Stops at the first "0" entry. For example ["a", "b", "0", "0"] gives imgTotle 2.
     */
    private void getImageTotle() {
        for (int i = 0; i < imgUrls.size(); i++) {
            if ("0".equals(imgUrls.get(i))) {
                imgTotle = i;
                break;
            }
        }
    }

    /**
     * Clears the strokes of the current paint view before its page is removed; a missing fragment
     * or view is skipped.
     */
    private void removeFragment() {
        if (fragment != null && fragment.getmPaintView() != null) {
            fragment.getmPaintView().clearAll();
        }
    }

    /**
     * Routes taps from the tool and page buttons. Confirm is not here because its taps arrive
     * through the throttled Rx subscription.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            cleanAll();
            finish();
            break;
        case R.id.leftmeni_shouxiebi:
            // The chosen pen button is marked first, then updateToolsStatus refreshes both pen
            // buttons, and the paint type in dataObject is updated last.
            shouxiebi.setNextStatus(1);
            updateToolsStatus();
            dataObject.setmPaintType(PaintConstants.PEN_TYPE.PLAIN_PEN);
            break;
        case R.id.leftmeni_blue:
            yingguangbi.setNextStatus(1);
            updateToolsStatus();
            dataObject.setmPaintType(PaintConstants.PEN_TYPE.BLUR);
            break;
        case R.id.leftmeni_bidaxiao:
            showLineDialog();
            break;
        case R.id.leftmeni_huangyuan:
            // Undo and redo need at least one page and a paint view. The huangyuan button calls
            // undo and the chongzuo button calls redo.
            if (showToast() && fragment != null && fragment.getmPaintView() != null) {
                fragment.getmPaintView().undo();
            }
            break;
        case R.id.leftmeni_chongzuo:
            if (showToast() && fragment != null && fragment.getmPaintView() != null) {
                fragment.getmPaintView().redo();
            }
            break;
        case R.id.add_dianxing:
            if (showToast()) {
                addtypecial();
            }
            break;
        case R.id.docaddnew:
            addDoc();
            break;
        case R.id.docdel:
            if (showToast()) {
                delDoc();
            }
            break;
        case R.id.leftmeni_xuanzhuan:
            onXuanzhuan();
            break;
        }
    }

    public boolean ismulti() {
        return ismulti;
    }

    /**
     * Subclasses supply what the xuanzhuan button does.
     */
    protected abstract void onXuanzhuan();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code addtypecial starts AlertDialog with. The chosen radio id ("0",
        // "1" or "2") comes back as a string and is parsed to an int before the request.
        if (requestCode == 104) {
            if (data != null) {
                addtypecialHttp(data.getStringExtra("radio"));
            }
        }
    }

    private void addtypecial() {
        Intent intent = new Intent(this, AlertDialog.class);
        Bundle bundle = new Bundle();
        ArrayList<Id2Name> id2list = new ArrayList<Id2Name>();
        // The ids here are what onActivityResult parses and sends as the typical-homework type.
        id2list.add(new Id2Name("0", "典型错题"));
        id2list.add(new Id2Name("1", "优秀作业"));
        id2list.add(new Id2Name("2", "其它"));
        intent.putExtra("title", "加入典型作业");
        intent.putExtra("radioShow", true);
        bundle.putSerializable("radio", id2list);
        intent.putExtra("radio", bundle);
        startActivityForResult(intent, 104);
    }

    private void addtypecialHttp(String type) {
        // The record comes from the static SendHomeWorkVale.h_cord, replacing any record the
        // AddTypecialHomeWork event stored. typeHandler shows the outcome.
        hwrecord = SendHomeWorkVale.h_cord;
        ApiClient.addToHomeworkTypical(hwrecord, SendHomeWorkVale.questid, Integer.parseInt(type),
                typeHandler, this);
    }

    /**
     * Allows at most five pages. The new page takes the next ADDNUM as its name and goes right
     * after the current page, becoming current.
     */
    private void addDoc() {
        if (imgUrls.size() < 5) {
            // Example: current page 1 of 3 pages with ADDNUM 2 inserts "3" at index 2. The min
            // only matters if the current index is at or beyond the end.
            int position = Math.min(dataObject.getCurrentDoc() + 1, imgUrls.size());
            imgUrls.add(position, "" + (++ADDNUM));
            dataObject.setAddDoc(ADDNUM);
            dataObject.setCurrentDoc(position);
            putFragment(position);
            // Setting the adapter again makes the strip rebuild every thumbnail, so the indexes
            // and the highlighted page match the changed list.
            listView.setAdapter(adapter);
        } else {
            ToastUtil.showMessage(DrawActivity.this, "无法添加更多图片");
        }
    }

    /**
     * Names longer than 10 characters are treated as original images and cannot be deleted, and
     * the last remaining page is kept as well.
     */
    private void delDoc() {
        if (imgUrls.get(dataObject.getCurrentDoc()).length() > 10) {
            ToastUtil.showMessage(DrawActivity.this, "原图无法删除");
        } else if (imgUrls.size() > 1) {
            removeFragment();
            imgUrls.remove(dataObject.getCurrentDoc());
            // Moves to the previous page, with index 0 as the floor. Example: deleting page 0 of 2
            // keeps current at 0, which now shows the former page 1.
            dataObject.setCurrentDoc(Math.max(dataObject.getCurrentDoc() - 1, 0));
            putFragment(dataObject.getCurrentDoc());
            listView.setAdapter(adapter);
        } else {
            ToastUtil.showMessage(DrawActivity.this, "最后一张无法删除");
        }
    }

    /**
     * Guard for actions that need a page: true when imgUrls has at least one entry, otherwise it
     * shows a toast and returns false.
     */
    private boolean showToast() {
        if (imgUrls.size() > 0) {
            return true;
        } else {
            ToastUtil.showMessage(DrawActivity.this, "当前无可操作页面");
            return false;
        }
    }
    
    private void setdelDocVisibility(final int position) {}

    /**
     * Thumbnail strip adapter. Counts and images come straight from the activity's imgUrls, so
     * changes made in addDoc and delDoc show once the adapter is set again.
     */
    class ImgDocAdapter extends LinearLayoutBaseAdapter {
        private Context context;

        public ImgDocAdapter(Context context,
                List<? extends Object> list) {
            super(context, list);
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public View getView(final int position) {

            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_imgdoc, null);
            final ButtonDoc bd = (ButtonDoc) convertView
                    .findViewById(R.id.imgdoc);
            int padding = CommonUtils.dip2px(context, 2.f);
            int w, h;
            // Both branches keep height/width at 0.6444: one fixes the width from a dimension, the
            // other fixes the height. Example: width 90 gives height (int) 57.996 = 57.
            if (CommonUtils.isScreenChange(context)) {
                w = context.getResources().getDimensionPixelOffset(
                        R.dimen.draw_right_btn_width) - padding * 2;
                h = (int) (w * 0.6444f);
            } else {
                h = context.getResources().getDimensionPixelOffset(
                        R.dimen.port_draw_item_height) - padding * 2;
                w = (int) (h / 0.6444f);
            }
            CommonUtils.setLayout(bd, w, h);
            bd.setImgs(imgTotle);
            bd.setIdx(position + 1);
            // The selected row is remembered in curdoc so the next tap can unmark it without
            // rebuilding the strip.
            if (position == dataObject.getCurrentDoc()) {
                bd.setStatus(1);
                curdoc = bd;

                setdelDocVisibility(position);
            } else {
                bd.setStatus(0);
            }
            bd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the page already shown does nothing, so its fragment is not rebuilt
                    // and its strokes are not saved again.
                    if (dataObject != null
                            && position != dataObject.getCurrentDoc()) {
                        curdoc.setStatus(0);
                        dataObject.setCurrentDoc(position);
                        putFragment(position);
                        bd.setStatus(1);
                        curdoc = bd;
                        setdelDocVisibility(position);
                    }
                }
            });
            // Added pages have short names and no remote image, so they get no image load and show
            // the blank ButtonDoc.
            if (imgUrls.get(position) != null
                    && imgUrls.get(position).length() > 10) {
                String url = ResourceUtil.getImagePath(imgUrls.get(position),
                        Constants.hwid);
                ImageLoader.getInstance().displayImage(url, bd, options);

            }
            return convertView;
        }

    }

    /**
     * Shows a width picker. Every ButtonLineWid two levels down in dlg_linewid gets a click
     * listener that stores its size in dataObject, updates bicuxi and closes the dialog.
     */
    private void showLineDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        final LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dlg_linewid_select,
                (ViewGroup) findViewById(R.id.dlg_linewid));
        final CustomDialog dlg = new CustomDialog.Builder(this)
                .setTitle("选择画笔粗细").setContentView(layout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(null);
        dlg.show();
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View row = layout.getChildAt(i);
            // isAssignableFrom is called on the child's class, so a row whose runtime class is a
            // subclass of LinearLayout does not pass; the same holds for the ButtonLineWid check
            // below.
            if (row.getClass().isAssignableFrom(LinearLayout.class)) {
                LinearLayout lrow = (LinearLayout) row;
                for (int j = 0; j < lrow.getChildCount(); j++) {
                    final View col = lrow.getChildAt(j);
                    if (col.getClass().isAssignableFrom(ButtonLineWid.class)) {
                        col.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dataObject.setmPenSize(((ButtonLineWid) col).size);
                                bicuxi.setSize(((ButtonLineWid) col).size);
                                bicuxi.postInvalidate();
                                dlg.cancel();
                            }
                        });
                    }
                }

            }
        }

    }

    /**
     * Refreshes both pen buttons after setNextStatus, so the shown selection matches the status
     * just set.
     */
    private void updateToolsStatus() {
        shouxiebi.updateStatus();
        yingguangbi.updateStatus();
    }

    /**
     * The multi-mode export and the reset of dataObject and DrawPadding run once, guarded by
     * isDrawing. Afterwards the stroke map in MyDataObject is cleared in multi mode, or the whole
     * object otherwise.
     */
    private void cleanAll() {
        if (isDrawing) {
            isDrawing = false;
            if (ismulti){
                Map<String,Integer> urlPosition = new HashMap<String, Integer>();
                for (int i=0;i<imgUrls.size();i++) {
                    String url = imgUrls.get(i);
                    if (fragment != null) {
                        fragment.saveStack();
                        String imgurl = url;
                        // Names shorter than 10 characters are added pages. Those not yet carrying
                        // a T or F get a new name made of T or F from the stored orientation, the
                        // page name and a time string, and both names go to the file manager's
                        // rename.
                        if (url.length() < 10) {
                            if (!url.contains("T") && !url.contains("F")) {
                                boolean screen = MyDataObject.getInstance().getOrientation().get(url);
                                imgurl = (screen ? "T" : "F") + url + CommonUtils.getTimeString();
                                HandWrittenFilesManger.getInstance().rename(imgurl, url);
                            }
                            // urlPosition records where each added page sits, keyed by its short
                            // name, so the receiver of the posted MyDataObject can place it.
                            urlPosition.put(url, i);
                        }
                        // Every page, original or added, gets an entry in the multi URL map; names
                        // that were not changed map to themselves.
                        MyDataObject.getInstance().getMultiImgUrl().put(url,imgurl);
                    }
                  
                }
                MyDataObject.getInstance().setUrlPosition(urlPosition);
                EventBus.getDefault().post(MyDataObject.getInstance());
            }
            // Drops this activity's reference; the later MyDataObject.getInstance() calls fetch
            // the shared object directly.
            dataObject = null;
            DrawPadding.instance = null;
            isDrawing = false;
        }
        // Reads the extra again rather than the ismulti field, giving the same result from the
        // same intent.
        if (getIntent().getBooleanExtra(CONSTANT.ISMULTI, false))
        {
            MyDataObject.getInstance().getStackmap().clear();
        }
        else
        {
            MyDataObject.getInstance().clearObject();
        }
    }

    private int type;
    /**
     * Starts a save: the current page's strokes are stored, a blocking progress dialog opens, and
     * the file checks and branch choice run on a new thread.
     */
    private void onSaveClicked() {
        // A position extra of -1 selects the image-only save, which uploads through rHandler. Any
        // other value updates q_record through local resources or mHandler.
        position = getIntent().getIntExtra("position", 0);
        img_list = new ArrayList<String>();
        // Uploaded pages' files are gone, so a save after a failed upload starts at the first
        // page still on disk.
        index = 0;
        // Stores the shown page's strokes so its handwritten file is included in the existence
        // checks below.
        fragment.saveStack();
        MyProgressDialog.show(this,"保存中，请稍候...",false);
        /* 以下步骤需要耗时，需另起线程进行，否则主线程会阻塞 */
        new Thread ( new Runnable() {
            @Override
            public void run() {
                // Only pages whose handwritten file exists are saved. img_list keeps their names
                // and, outside the -1 path, img_item keeps their page indexes in the same order.
                if (getIntent().getIntExtra("position", 0) == -1) {
                    for (int i = 0; i < imgUrls.size(); i++) {
                        if (HandWrittenFilesManger.getInstance().isExists(
                                imgUrls.get(i))) {
        
                            img_list.add(imgUrls.get(i));
                        }
                    }
        
                    // With nothing drawn in the image-only path the screen just closes and no
                    // event is posted.
                    if (img_list.size() != 0) {
                        workHttp();
                    } else {
                        finish();
                    }
                } else {
                    img_item = new ArrayList<Integer>();
                    for (int i = 0; i < imgUrls.size(); i++) {
                        if (HandWrittenFilesManger.getInstance().isExists(
                                imgUrls.get(i))) {
                            img_list.add(imgUrls.get(i));
                            img_item.add(i);
                        }
                    }
        
                    if (img_list.size() != 0) {
                        resou_list.clear();
                        // A homework found in offline storage is saved through local resources
                        // instead of being uploaded.
                        if (OffLineUtils.getInstance().findHomeworkByid(
                                Constants.hwid)) {
                            saveLocalPicture();
                        } else {
                            workHttp();
                        }
        
                    } else {
                        // With nothing drawn, q_record is posted with the chosen score and status
                        // 1 and no new attachments.
                        q_record.setScore(student_secord);
                        q_record.setStatus(1);
                        // The student and teacher events differ only in constructor argument
                        // order, (record, position) versus (position, record).
                        if (type == CONSTANT.TYPE_STUDENT){
                            EventBus.getDefault()
                                    .post(new GetHomeWorkEvent(
                                            q_record, position));
                        } else {
                            EventBus.getDefault()
                                    .post(new GetHomeWorkEvent(
                                            position, q_record));
                        }
        
        
                        if (this != null) {
                            MyProgressDialog.close();
                            cleanAll();
                            finish();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Turns each saved page into a Resource and puts it in q_record's attachment list at its page
     * index. Each file is deleted once its Resource is in the record, and the updated record is
     * posted and the screen closed at the end.
     */
    private void saveLocalPicture() {
        for (int i = 0; i < img_list.size(); i++) {
            Resource r = ResourceUtil.getResourceByUrl(img_list.get(i), DrawActivity.this);
            // The first image without a resource stops the save. Nothing is posted, and the
            // activity stays open with the progress closed and the failure shown.
            if (r == null) {
                MyProgressDialog.close();
                EventBus.getDefault().post(new ToastEvent(getResources().getString(R.string.hand_error)));
                return;
            }
            record.getAnswerImgattachList().add(r);
            resou_list.add(r);
            record.getAnswerImgattachList().add(r);
            // Places the resource at its page's slot. Example: img_item [0, 2] with names [a long
            // original name, "3"] replaces entry 0 and inserts a new entry at 2.
            if (i < img_item.size()) {
                int index = img_item.get(i);
                // An original page already has an attachment at that index, so it is removed
                // before the new one is inserted; added pages are inserted without removal.
                if (img_list.get(i).length() > 10) {
                    q_record.getAnswerImgattachList().remove(index);
                }
                q_record.getAnswerImgattachList()
                        .add(index, r);
            } else {
                q_record.getAnswerImgattachList().add(r);
            }
            // The handwritten file is deleted only after its resource has been recorded.
            File file = new File(
                    HandWrittenFilesManger.getInstance().getFilePath(
                            img_list.get(i)));
            if(file.exists()){
                file.delete();
            }
            
        }
        q_record.setScore(student_secord);
        q_record.setStatus(1);
        MyProgressDialog.close();
        EventBus.getDefault().post(new GetHomeWorkEvent(position,
                q_record));
        cleanAll();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back does the same as cancel: the drawing state is cleaned, the screen closes, and the key
     * is consumed so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            cleanAll();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result of the typical-homework request: what 0 shows a failure toast and what 1 a success
     * toast; other codes are ignored.
     */
    private Handler typeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                ToastUtil.showMessage(DrawActivity.this, "加入失败");
                break;
            case 1:
                ToastUtil.showMessage(DrawActivity.this, "加入成功");
                break;
            }
        }
    };
    /**
     * Handles each upload reply for the record-updating save. These handlers are created with the
     * activity on the main thread, so the index changes and UI calls here run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // The uploaded file is deleted first, whether or not a resource came back.
                String filename = msg.getData().getString("filename");
                File file = new File(filename);
                if(file.exists()){
                    file.delete();
                }
                Resource resource = (Resource) msg.getData().getSerializable(
                        "key");
                if (resource != null) {
                    resou_list.add(resource);
                    record.getAnswerImgattachList().add(resource);

                    // Same placement rule as saveLocalPicture: an original page's entry is
                    // replaced and an added page's is inserted at its page index.
                    if (index < img_item.size()) {
                        int position = img_item.get(index);
                        if (img_list.get(index).length() > 10) {
                            q_record.getAnswerImgattachList().remove(position);
                        }
                        q_record.getAnswerImgattachList().add(position,
                                resource);
                    } else {
                        q_record.getAnswerImgattachList().add(resource);
                    }

                    // The last image triggers the post and close. Otherwise index moves on and
                    // workHttp uploads the next image, so uploads run one after another.
                    if (index == img_list.size() - 1) {
                        q_record.setScore(student_secord);
                        q_record.setStatus(1);
                        if (type == CONSTANT.TYPE_STUDENT) {
                            EventBus.getDefault().post(
                                    new GetHomeWorkEvent(q_record, position));
                        } else {
                            EventBus.getDefault().post(
                                    new GetHomeWorkEvent(position, q_record));
                        }
                        if (this != null) {
                            MyProgressDialog.close();
                            cleanAll();
                            finish();
                        }
                    } else {
                        index++;
                        workHttp();

                    }

                } else {
                    // A missing resource stops the chain. The screen stays open with the progress
                    // closed, and the message shows the current value of index.
                    MyProgressDialog.close();
                    ToastUtil.showMessage(DrawActivity.this, "第" + index + "张图片上传失败");
                }
                break;
            // what 0 stops the chain with the hand_error message and closes the progress.
            case 0:
                ToastUtil.showMessage(DrawActivity.this, getResources()
                        .getString(R.string.hand_error));
                MyProgressDialog.close();
                break;
            }
        }
    };

    /**
     * Reply handler for the image-only save. It collects resources without touching q_record, and
     * after the last image posts the whole list as one event.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String filename = msg.getData().getString("filename");
                File file = new File(filename);
                if(file.exists()){
                    file.delete();
                }
                Resource resource = (Resource) msg.getData().getSerializable(
                        "key");
                resou_list.add(resource);
                if (resource != null) {
                    if (index == img_list.size() - 1) {
                        MyProgressDialog.close();
                        // This event carries the collected resource list with the constant 1 in
                        // place of a record and position.
                        EventBus.getDefault().post(
                                new GetHomeWorkEvent(resou_list, 1));
                        cleanAll();
                        finish();
                    } else {
                        index++;
                        workHttp();
                    }
                } else {
                    MyProgressDialog.close();
                    ToastUtil.showMessage(DrawActivity.this, "第" + index + "张图片上传失败");
                }
                break;
            case 0:
                ToastUtil.showMessage(DrawActivity.this, getResources()
                        .getString(R.string.hand_error));
                MyProgressDialog.close();
                break;
            }
        }
    };

    /**
     * Stores the record the event carries for the typical-homework request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddTypecialHomeWork event) {
        hwrecord = event.hwrecode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToastEvent event) {
        if (event != null) {
            ToastUtil.showMessage(DrawActivity.this, event.message);
        }
    }

    /**
     * Uploads img_list[index] on a new thread: the handwritten file is read and Base64-encoded,
     * then sent with the handler that continues the chain.
     */
    private void workHttp() {
        
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String fileName = HandWrittenFilesManger.getInstance()
                            .getFilePath(img_list.get(index));
                    String base64String;
                    base64String = CommonUtils.encodeBase64File(new File(fileName));
                    // A position of -1 uses the image-only call answered by rHandler. Other values
                    // send q_record too, answered by mHandler.
                    if (position == -1) {
                        ApiClient.getYuanbijiOnlyImg(base64String, rHandler, fileName ,DrawActivity.this);
                    } else {
                        ApiClient
                                .getYuanbijiImg(q_record, base64String, fileName, mHandler,DrawActivity.this);
                    }
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
                  
            }
        }).start();
        
        
    }
}
