/*
 * Shows the teacher's homework reports for the current course as a paged list that can be filtered
 * by chapter through a spinner. onCreate checks permission, registers on EventBus, then asks for
 * the chapter list and the first page of reports at the same time. Chapters come back through
 * bHandlers, which fills the spinner. Report pages arrive as GetHomeWorkConclusionEvent and are
 * merged into report_list, the list the adapter shows. Create and delete go through
 * HomeworkReportDaoImpl; their callbacks post Messages to handlers that update or reload the list
 * on the main thread, and child screens report back through request codes 100 to 105.
 */
package com.valtazo.conclusion.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.event.GetHomeWorkConclusionEvent;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.conclusion.adapter.HomeWorkConclusionAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.HomeworkReportDaoImpl;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWorkConclusionActivity extends BaseTitleActivity implements View.OnClickListener {	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private HomeWorkConclusionAdapter conclusionadapter;
	private ArrayList<HomeworkReport> report_list;	//作业报告不同状态下的列表
	private RelativeLayout iv_new_conclusion;	//新建作业总结
	private RelativeLayout re_choose_all;
	private Spinner sp_charpter;
	private List<Chapter> c_list;
	private ArrayList<String> chapterNames;
	/**
	 * Page number sent with every list request. It is reset to 1 on pull-down and raised by one on
	 * pull-up.
	 */
	private int currentPage = 1;
	private Page mpage;
	/**
	 * Starts as "all", the same id that bHandlers gives the "全部" spinner entry, so the first load
	 * is unfiltered.
	 */
	private String chapterid = "all";
	private String get_title ;
	/**
	 * Of these codes, only GET_HOMEWORKREPORT_SUCESS (1) is matched, in bHandlers.
	 */
	private static final int GET_HOMEWORKREPORT_SUCESS=1;
	private static final int GET_HOMEWORKREPORT_UTIL_SUCESS=2;
	private static final int GET_HOMEWORKREPORT_RELEASE_SUCESS=4;
	private WindowManager manger;
	private int getwidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On the denied path, super.onCreate must still run before finish(), because Android
		// requires every onCreate to call through to the superclass.
		if(!SysConfigManager.getInstance().isPermission(HomeWorkConclusionActivity.class,this)){
			super.onCreate(savedInstanceState);
			finish();
		}else{
			// requestWindowFeature has to come before setContentView, or the framework throws.
			// Here the layout is also set before super.onCreate, and title is used only after it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			EventBus.getDefault().register(this);//订阅
			setContentView(R.layout.activity_homework_conclusion);
			manger=getWindowManager();
			getwidth=manger.getDefaultDisplay().getWidth();
			super.onCreate(savedInstanceState);
			title.setText(R.string.fragement_zongjie);
			initView();
			// Both requests are asynchronous. Chapters come back through bHandlers, and the first
			// report page comes back as a GetHomeWorkConclusionEvent.
			workHttps();
			conclusionHttp(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mSwipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.srl);
		mRecyclerView=(RecyclerView) findViewById(R.id.recyclerView);
		iv_new_conclusion=(RelativeLayout) findViewById(R.id.iv_new_conclusion);
		re_choose_all=(RelativeLayout) findViewById(R.id.liner_all_choose_student);
		sp_charpter=(Spinner) findViewById(R.id.spinner_charapter);
		iv_new_conclusion.setOnClickListener(this);
		re_choose_all.setOnClickListener(this);
		c_list=new ArrayList<Chapter>();
		iv_new_conclusion.setAlpha(1);
		chapterNames=new ArrayList<String>();
		mpage=new Page(currentPage);
		report_list=new ArrayList<HomeworkReport>();
		conclusionadapter=new HomeWorkConclusionAdapter(HomeWorkConclusionActivity.this);
		// A tapped row opens the detail screen with the report's id, name, list position and the
		// whole report as a Serializable. Request code 103 makes a successful edit reload page 1.
		conclusionadapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent typeintent = new Intent(HomeWorkConclusionActivity.this,DetailHomeWorkConclusionActivity.class);
				typeintent.putExtra("reportid", report_list.get(postion).getId());
				typeintent.putExtra("homeworkreport",report_list.get(postion).getName());
				typeintent.putExtra("position", postion);
				Bundle bundle = new Bundle();
				bundle.putSerializable("repor", report_list.get(postion));
				typeintent.putExtras(bundle);
				startActivityForResult(typeintent, 103);
			}
		});
		//下拉刷新
		new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, conclusionadapter) {
		@Override
		public void onPullDownToRefresh(RecyclerView refreshView) {
			conclusionHttp(true);
		}
		@Override
		public void onPullUpToRefresh(RecyclerView refreshView) {
			currentPage++;
			conclusionHttp(false);
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_back:
			finish();
			break;
		case R.id.iv_new_conclusion:
			// Request code 100 shows the dialog with a text field. onActivityResult reads the
			// typed title from the "edittext" extra.
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("title", "新建作业总结");
			intent.putExtra("titleIsCancel", false);
			intent.putExtra("cancel", true);
			intent.putExtra("editTextShow", true);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 更新请求作业报告
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100: //用户新建作业总结
			// A cancelled dialog or missing data creates nothing.
			if (resultCode == RESULT_OK && data != null) {	//新建作业总结时的回调获取数据
				get_title  = data.getStringExtra("edittext");
				newreportHttps();
			}
			break;
		case 102: //发布作业总结
			if (resultCode == RESULT_OK) {
				// After publishing, the adapter's publish state is cancelled and paging restarts
				// from page 1.
				conclusionadapter.canclefabuhomeworkreport();
				currentPage = 1;
				mpage.setCurPage(1);
				conclusionHttp(true);
			}
			break;
		case 103: //用户编辑作业报告
			if (resultCode == RESULT_OK && data != null) {
				conclusionHttp(true);
			}
			break;
		case 104: //用户点击删除
			if (resultCode == RESULT_OK && data != null) {
				// If the "position" extra is missing, the index defaults to 0, the first report.
				int position = data.getIntExtra("position", 0);
				deleteHttp(position);
			}
			break;
		case 105:
			if (resultCode == RESULT_OK) {
				currentPage = 1;
				mpage.setCurPage(1);
				conclusionHttp(true);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取作业列表
	 */
	private void conclusionHttp(final boolean pulldown) {
		// A pull-down always requests page 1, whatever page was reached before.
		if (pulldown) {
			currentPage=1;
			}
		/**
		 * 直接在老师中心获取作业列表
		 * currentPage 当前页数
		 * pulldown 是否是下拉刷新—–为的是如果是true，那么将值清空。
		 */
		ApiClient.getTeacherHomeworkReportPageList(mSwipeRefreshLayout, 0, chapterid,
				Constants.courseid, currentPage, pulldown, "1");
		
	}

	/**
	 * 发布作业总结到所选班级
	 * @param event
	 * 所选班级的id列表
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetHomeWorkEvent event){
		ArrayList<String> strlist=event.getArylist();
		String classid="";
		// Only events with poitem 5 are handled; any other value is ignored.
		if(event.getPoitem()==5){//点击发布后回调
			if(strlist!=null){
				// Class ids are joined with commas, so ["a","b","c"] becomes "a,b,c". A null list
				// leaves classid as "".
				for(int i=0;i<strlist.size();i++){
					if(i==0){
						classid+=strlist.get(i);
					}else{
						classid+=","+strlist.get(i);	
					}
				}
			}
			conclusionadapter.setData(report_list);
			conclusionadapter.notifyDataSetChanged();
			conclusionadapter.fabuhomeworkreport(classid);
		}
		
	}
	/**
	 * 接收获取作业列表后的参数
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetHomeWorkConclusionEvent event){
		if(event!=null){
			// A pull-down result clears the old rows first, so page 1 replaces the list. Any other
			// result is appended to what is already shown.
			if(event.PULLDOWN){
				currentPage=1;
				report_list.clear(); 
			}
			report_list.addAll(event.reportlist);
			conclusionadapter.setData( report_list);
			// The event's NEXTPAGE value is handed to CommonUtils.noMoreItem along with the
			// adapter.
			CommonUtils.noMoreItem(this,conclusionadapter,event.NEXTPAGE);
			conclusionadapter.notifyDataSetChanged();
		}	
	}
	/**
	 * 下拉菜单
	 * @param list
	 */
	@SuppressLint("NewApi")
	private void initSpinner(ArrayList<String> list) {	
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				HomeWorkConclusionActivity.this, R.layout.spinnerright_item_savecourse, list);
		sp_charpter.setAdapter(spinnerAdapter);
		// The drop-down is made as wide as the screen.
		sp_charpter.setDropDownWidth(CommonUtils.getScreenWidth());
		spinnerAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
		sp_charpter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView view2 = (TextView) view;
				// Spinner position i is read from c_list index i. Position 0 gives the placeholder
				// id "" and position 1 gives "all". Every selection, including the first one the
				// Spinner reports after its adapter is set, reloads page 1 for that chapter.
				chapterid = c_list.get(position).getId();
				// 根据单元id，刷新作业总结列表
				conclusionHttp(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}
	/**
	 * 删除作业报告
	 */
	public void deleteHttp(final int po){
		// mpage is rebuilt from the static count and page values held in SendHomeWorkVale.
		mpage=new Page(SendHomeWorkVale.count,SendHomeWorkVale.courPage,SendHomeWorkVale.courSize);
		// The row index po is captured by the callback and sent back in arg2, so the handler knows
		// which row to remove once the server confirms.
		new HomeworkReportDaoImpl().deleteHomeworkReport(report_list.get(po).getId(), new Callback() {
			@Override
			public void success(Object data) {
				Message msg=Message.obtain();
				msg.what=3;
				msg.arg1=1;
				msg.arg2=po;
				deleteHandler.sendMessage(msg);
			}

			@Override
			public void fail() {
				Message msg=Message.obtain();
				msg.what=3;
				msg.arg1=0;
				deleteHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 作业报告删除结果
	 */
	private Handler deleteHandler = new Handler(){
		public void handleMessage(Message msg) {
			// arg1 is the success flag. A failed delete (arg1 0) falls to default and leaves the
			// list unchanged.
			switch(msg.arg1){
			case 1:
				if (msg.what==3) {
					// remove(int) removes by index, so the row removed is the one at the position
					// given to deleteHttp.
					report_list.remove(msg.arg2);
					conclusionadapter.setData(report_list);
					conclusionadapter.notifyDataSetChanged();
				}
			break;
			default:
				break;
			}
		}
	};
	/**
	 * 新建作业总结
	 */
	private void newreportHttps() {
		// The new report is created with the course id and the title typed in the dialog. The
		// callback only reports success or failure.
		new HomeworkReportDaoImpl().createHomeworkReport(Constants.courseid,
				get_title, new Callback() {
					@Override
					public void success(Object data) {
						Message msg = Message.obtain();
						msg.what = 4;
						msg.arg1 = 1;
						bHandler.sendMessage(msg);
					}
					@Override
					public void fail() {
						Message msg = Message.obtain();
						msg.what = 4;
						msg.arg1 = 0;
						bHandler.sendMessage(msg);
					}
				});

	}
	
	/**
	 * 新建作业获取成功
	 */
	private Handler bHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only a success message (arg1 1) with what equal to 4, which newreportHttps sends,
			// reloads page 1 so the new report appears.
			switch (msg.arg1) {
			case 1:
				if (msg.what == 1) {
				}
				if (msg.what == 4) {
					conclusionHttp(true);
				}
				break;
			default:
				break;
			}
		}
	};
	
	// 获取单元列表成功后，填充下拉菜单
	private Handler bHandlers = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_HOMEWORKREPORT_SUCESS:
				Chapter chapter = new Chapter();
				Chapter chapter1 = new Chapter();
				// c_list is replaced by the list stored in the message's Bundle under "key". Two
				// entries are then put in front of it.
				c_list = (List<Chapter>) msg.getData().getSerializable("key");
				chapter.setName("按教学单元筛选");
				chapter.setId("");
				chapter1.setName("全部");
				chapter1.setId("all");
				c_list.add(0, chapter);
				c_list.add(1, chapter1);
				// Inserting the placeholder at 0 and "全部" with id "all" at 1 keeps spinner
				// position i equal to c_list index i, because chapterNames takes the names in the same
				// order.
				for (int i = 0; i < c_list.size(); i++) {
					chapterNames.add(c_list.get(i).getName());
				}
				initSpinner(chapterNames);
				break;
			default:
				break;
			}
		}
	};

	private void workHttps() {
		// The result goes to bHandlers, which fills c_list and the spinner.
		ApiClient.getChapterList(HomeWorkConclusionActivity.this, bHandlers,
				Constants.courseid);
	}

	/**
	 * Starts a new chapter request but returns c_list as it is now, because bHandlers replaces
	 * c_list only when that request's result is handled later.
	 */
	public List<Chapter> list() {
		workHttps();
		return c_list;
	}
}
