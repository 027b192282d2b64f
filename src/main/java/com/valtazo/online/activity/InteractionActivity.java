/*
 * Shows a class group's interactive quizzes to the student and opens each live one for answering.
 * onCreate takes a Group from the intent and refetches it by id. initData then either opens a
 * websocket for that id (before or during class) or requests history (after class). Everything
 * else arrives as EventBus events handled on the main thread: new interactions, history, and
 * connection and class-status changes. During class the isLoaded flag holds the first pending
 * interaction in firstIction until a History event has filled mInteractions, so initFirst can skip
 * quizzes already in the list.
 */
package com.valtazo.online.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.network.callback.Callback;
import com.valtazo.online.Constant;
import com.valtazo.online.adapter.InteractionAdapter;
import com.valtazo.online.entity.Group;
import com.valtazo.online.entity.History;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.event.FloatEvent;
import com.valtazo.online.entity.event.GetStatus;
import com.valtazo.online.entity.event.InteractEvent;
import com.valtazo.online.network.impl.ClassroomDaoImpl;
import com.valtazo.online.network.websocket.WebSocketManger;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractionActivity extends BaseActivity {
    /**
     * Request modes passed to openQuestion as "type"; only CODE_CHECK changes the target screen,
     * and every other value opens DoHomeworkActivity.
     */
    public static int CODE_WRITE = 1;
    public static int CODE_READ = 2;
    public static int CODE_CHECK = 3;
    private ListView lv;
    /**
     * Backing list of the adapter; the History handler swaps in a new list object, so refresh
     * rebuilds the adapter instead of notifying the old one.
     */
    private ArrayList<Interaction> mInteractions = new ArrayList<Interaction>();
    private InteractionAdapter adapter;
    private Group group;
    private String id;
    /**
     * Pending interaction cached by skip while history is not yet loaded; initFirst replays it
     * once.
     */
    private Interaction firstIction;
    private ImageView headIv;
    private TextView statusTv;
    private TextView nameTv;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageForEmptyUri(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageOnFail(!MySession.getInstance().isTeacher() ? R.drawable.student : R.drawable.teacher)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_interaction);
    	
    	super.onCreate(savedInstanceState);
    	
    	EventBus.getDefault().register(this);

    	// The launching intent must carry a Group under "group"; its id keys the websocket, the
    	// group fetch and the history request.
    	group = (Group) getIntent().getSerializableExtra("group");
    	id = group.getId();

    	initView();

    	// The fetched Group replaces the intent copy, so the status that initData and openQuestion
    	// read comes from this reply; on failure the screen shows an error toast and closes.
    	new ClassroomDaoImpl().getGroupInfo(id, new Callback() {
    		@Override
    		public void success(Object data) {
    			group = (Group) data;
    			initData();
    		}

    		@Override
    		public void fail() {
    			ToastUtil.showMessage(InteractionActivity.this, "数据错误！");
    			finish();
    		}
    	});

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	// Releases the websocket that initData opened for this group id.
    	WebSocketManger.getInstance().close(id);
    }

    /**
     * Starts true so pushed interactions open at once; only the in-class branch of initData clears
     * it to wait for history.
     */
    private boolean isLoaded = true;
    private void initView() {
        headIv = (ImageView) findViewById(R.id.iv_head);
        statusTv = (TextView) findViewById(R.id.iv_status);
        nameTv = (TextView) findViewById(R.id.tv_name);

        lv = (ListView) findViewById(R.id.lv);
    }
    //加载历史数据成功后加载第一条互动
    private void initFirst(){
        // The body runs only on the first History event after initData cleared isLoaded. Setting
        // the flag before calling skip makes skip open the cached interaction instead of caching
        // it again.
        if (!isLoaded){
            isLoaded = true;
            // The cached interaction is dropped when history already holds its quiz id.
            if (firstIction != null && !contain(firstIction.getQuiz().getId())){
                skip(firstIction);
            }
        }
    }

    /**
     * Fills the student header, then branches on group status; a status matching none of the three
     * constants changes nothing and opens no connection.
     */
    private void initData() {
        if (Constants.STUDENT != null){
            nameTv.setText(Constants.STUDENT.getName());
            ImageLoader.getInstance().displayImage(CommonUtils.loadimg(Constants.STUDENT.getPhoto()), headIv, options);
        }

        switch (group.getStatus()) {
        case Constant.CLASSBEFORE:
            statusTv.setText(R.string.class_before);
             statusTv.setBackgroundResource(R.drawable.icon_interact_status);
            WebSocketManger.getInstance().init(id);
            break;
        case Constant.CLASSIN:
            // In class, the first pushed interaction is held back until history arrives (see
            // initFirst).
            isLoaded = false;
            statusTv.setText(R.string.class_in);
            statusTv.setBackgroundResource(R.drawable.icon_interact_status);
            WebSocketManger.getInstance().init(id);
            break;
        case Constant.CLASSEND:
            statusTv.setText(R.string.class_end);
            statusTv.setBackgroundResource(R.drawable.icon_interact_status_n);
            // After class no websocket is opened; history is requested with the teacher flag taken
            // from the session.
            new ClassroomDaoImpl().getHistory(id, MySession.getInstance().isTeacher());
            break;
        }
    }

    public void exit(View view) {
        finish();
    }

    public void comment(View view) {

    }
    
    /**
     * Static, so every instance shares it: true between onStart and onStop of whichever instance
     * ran last. It decides whether the connecting dialog shows and whether openQuestion first
     * relaunches this screen.
     */
    static boolean active = false;
    @Override
    protected void onStop() {
    	super.onStop();
    	active = false;
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	active = true;
    }
    /**
     * Binds a fresh adapter to whatever list mInteractions currently references.
     */
    private void refresh() {
        adapter = new InteractionAdapter(this, mInteractions);
        lv.setAdapter(adapter);
    }

    /**
     * Opens a newly pushed interaction when history is loaded; otherwise only the latest one is
     * kept in firstIction, overwriting any earlier cache.
     */
    private void skip(Interaction interaction) {
        //如果历史数据已加载，直接加载第一道题otherwise缓存第一道题
        if (isLoaded){

            // Only unsubmitted open quizzes (status 0, student status not "handed") are put at the
            // top and opened in write mode; other interactions are not added here.
            if (interaction.getStatus() == 0 && !"handed".equals(interaction.getStuSubStatus())) {
                mInteractions.add(0, interaction);
                openQuestion(CODE_WRITE, interaction);
            }
        }else{
            firstIction = interaction;
        }
    }

    //判断list中是否含有某一题
    private boolean contain(String quzid) {
        // Linear scan comparing quiz ids; an empty list returns false.
        for (int i = 0; i < mInteractions.size(); i++) {
            if (quzid.equals(mInteractions.get(i).getQuiz().getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pushed interaction: status 0 goes through skip, and any other status is merged by quiz id in
     * addItem; the list is rebound in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Interaction event) {
        if (event != null) {
            if (event.getStatus() == 0) {
                skip(event);
            } else {
                addItem(event);
            }
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InteractEvent event) {
        if (event != null) {
            // The connecting dialog appears only while a screen of this class is started, since
            // active is static.
            if (active){
                MyProgressDialog.show(this, "链接中...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStatus event) {
        if (event != null) {
        	// inclass true shows the in-class label and style; false shows the ended label with
        	// the dimmed icon.
        	if(event.inclass){
        		statusTv.setText(R.string.class_in);
                statusTv.setBackgroundResource(R.drawable.icon_interact_status);
        	}else{
        		statusTv.setText(R.string.class_end);
                statusTv.setBackgroundResource(R.drawable.icon_interact_status_n);
        	}
        }
    }

    /**
     * Rebuilds mInteractions from history. Status 1 entries are appended in order, and other
     * entries are kept only if handed in and go to the front, so they come out reversed. Example:
     * A(1), B(0, handed), C(1), D(0, handed) gives [D, B, A, C], and an unhanded status 0 entry is
     * left out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(History event){
        if (event != null){

            if (event.getInteractions() != null){
                mInteractions = new ArrayList<Interaction>();
                for (Interaction interaction : event.getInteractions()){
                    if (interaction.getStatus() == 1){
                        mInteractions.add(interaction);
                    }else{
                        if ("handed".equals(interaction.getStuSubStatus())){
                            mInteractions.add(0, interaction);
                        }
                    }
                }

                refresh();
            }
            // Runs even when the event carries no interactions, so a cached first interaction is
            // still released.
            initFirst();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Floating-window update, merged into the list by quiz id the same way as a non-zero-status
     * interaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatEvent event) {
        if (event != null) {
            addItem(event.interaction);
            refresh();
        }
    }

    /**
     * @param type 打开方式 写，读
     * @param mInteraction
     *
     * 打开题目
     */
    public void openQuestion(int type, Interaction mInteraction ){
        Bundle bd=new Bundle();
        bd.putBoolean("isinteraction", true);
        bd.putInt("type", type);
        bd.putSerializable("interaction", mInteraction);
        Intent mIntent = new Intent();
        // Check mode opens the result screen and tells it whether the class is over, which decides
        // whether that screen renders at once or fetches data first.
        if (type == CODE_CHECK){
            mIntent.setClass(InteractionActivity.this, SubmitHomeworkActivity.class);
            bd.putBoolean("isfinish", group.getStatus().equals(Constant.CLASSEND));
        }else{
            // When no screen of this class is started, a new InteractionActivity is launched
            // first, so the question screen starts after it and sits above it.
            if (!active){               //activity不在激活状态下补开答题页面
                startActivity(new Intent(this, InteractionActivity.class));            }
            mIntent.setClass(InteractionActivity.this, DoHomeworkActivity.class);
        }
        mIntent.putExtras(bd);
        startActivity(mIntent);
    }

    /**
     * Replaces an item with the same quiz id in place, keeping its position; otherwise the
     * interaction is inserted at the top.
     */
    private void addItem(Interaction interaction) {
        int i;
        for (i = 0; i < mInteractions.size(); i++) {
            if (interaction.getQuiz().getId().equals(mInteractions.get(i).getQuiz().getId())) {
                mInteractions.remove(i);
                mInteractions.add(i, interaction);
                break;
            }
        }
        // i reaches size only when the loop ends without a match. For example, a match at index 1
        // of 3 leaves i at 1 and nothing is inserted, while an empty list always inserts.
        if (i == mInteractions.size()) {
            mInteractions.add(0, interaction);
        }
    }
}
