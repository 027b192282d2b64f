/*
 * Shows a homework's statistics. It requests the homework's scoring rule, builds a list of
 * score-group labels from that rule, and attaches a statistics fragment that receives those
 * labels. The homework id comes from the launching intent's "hwid" extra. The id is stored in
 * Constants.hwid before the fragment is created, and the labels are passed in the fragment's
 * arguments under "rulelist".
 */
package com.valtazo.homework.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valtazo.bean.entity.Scorerule;
import com.valtazo.homework.fragement.Homeworktongji_fragement;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

public class HomeWorkStatisticalAty extends BaseTitleActivity{

	private FragmentManager manager;
	private Homeworktongji_fragement tongji;
	String hwid;
	private ArrayList<String> rulelist;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homework_statistical);
		super.onCreate(savedInstanceState);
		title.setText(R.string.text_homeworkinfo);
		manager = getSupportFragmentManager();
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		hwid=getIntent().getExtras().getString("hwid");// 获取传过来的值hwid：作业id
		ApiClient.getHomeworkScorerule(hwid, ruleHandler, this);// 获取作业阅卷规则
		MyProgressDialog.show(this);
	}
	/**
	 * Only message code 1 is handled. Any other code leaves the progress dialog open and adds no
	 * fragment.
	 */
	private Handler ruleHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Scorerule rule = (Scorerule)msg.getData().getSerializable("key");// 获取阅卷规则
				// A rule named "分数" means plain numeric scoring, which gets the fixed default
				// groups instead of the rule's own levels.
				if(rule.getName().equals("分数")){// 如果是分数，走这里
					rulelist = numSecore(); // 默认分组
				}else{
					rulelist = getSecoreRule(rule); // 按规则分组
				}
				MyProgressDialog.close();
				newInstens();
				break;
			}
		};
	};

	/**
	 * Always returns exactly ten entries, level1 through level10 in order, including any level the
	 * rule leaves unset.
	 */
	private ArrayList<String> getSecoreRule(Scorerule rule){// 在规则里面取出相应到值，存放到集合中，并返回
		ArrayList<String> secord_lits=new ArrayList<String>();
		secord_lits.add(rule.getLevel1());
		secord_lits.add(rule.getLevel2());
		secord_lits.add(rule.getLevel3());
		secord_lits.add(rule.getLevel4());
		secord_lits.add(rule.getLevel5());
		secord_lits.add(rule.getLevel6());
		secord_lits.add(rule.getLevel7());
		secord_lits.add(rule.getLevel8());
		secord_lits.add(rule.getLevel9());
		secord_lits.add(rule.getLevel10());
		return secord_lits;
	}
	/**
	 * Seven fixed labels, from "100" down to "0", then an entry for unfinished work.
	 */
	private ArrayList<String> numSecore(){//分数的默认分组
		ArrayList<String> secord_lits=new ArrayList<String>();
		secord_lits.add("100");
		secord_lits.add("90+");
		secord_lits.add("80+");
		secord_lits.add("70+");
		secord_lits.add("60+");
		secord_lits.add("0");
		secord_lits.add("未完成");
		return secord_lits;
	}
	private void newInstens(){// 加载fragment
		// Guards against adding a second fragment if the rule arrives again.
		if(null!=tongji){// 如果Fragment为空就创建之后就不用创建
			return;
		}else{
			Constants.hwid=hwid;
			tongji =  new Homeworktongji_fragement();// 统计的fragment
			FragmentTransaction transaction = manager.beginTransaction();// 获取事务
			Bundle bun=new Bundle();// 创建一个Bundle
			bun.putStringArrayList("rulelist", rulelist);// 把上面的集合放在bundle对象中
			tongji.setArguments(bun);// 给传递数据
			transaction.add(R.id.errorfrg, tongji); // 利用事务来add
			// The rule arrives asynchronously and may arrive after the activity state is saved.
			// commitAllowingStateLoss lets the add go through in that case instead of throwing.
			transaction.commitAllowingStateLoss();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
