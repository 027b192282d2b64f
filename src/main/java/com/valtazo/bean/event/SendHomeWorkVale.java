/*
 * Process-wide store of homework values: every field is static, so all instances and all callers
 * read and write one shared copy. The two instance setters write to those statics as well, so
 * setting through any instance changes what every other instance returns.
 */
package com.valtazo.bean.event;

import android.graphics.Bitmap;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static fields are not part of Java serialization, so serializing an instance carries none of
 * these values.
 */
public class SendHomeWorkVale  implements Serializable{
	public static String studentname;
	public static int count=0;
	public static Bitmap bmap=null;
	public static HomeworkRecord h_cord;
	public static List<QuestionRecord> q_list;

	public HomeworkRecord getH_cord() {
		return h_cord;
	}

	public void setH_cord(HomeworkRecord h_cord) {
		SendHomeWorkVale.h_cord = h_cord;
	}

	public List<QuestionRecord> getQ_list() {
		return q_list;
	}


	public void setQ_list(List<QuestionRecord> q_list) {
		SendHomeWorkVale.q_list = q_list;
	}

	public static int courPage=1;//当前页
	public static int courSize=15;	//每页条数
	public static int list_size;
	public static Id2Name scorerule=null;
	public static float stu_nofinish;
	public static String reportid;
	public static String questid;
	//学生参数
	public static int tijiao_times;//提交次数
	public static int finish_total;// 完成题数
	public static int all_secord;
	public static int all_secords;
	public static String tijiao_date;// 提交日期
	public static boolean isfirst;
	public static ArrayList<HomeworkRecord> h_list;
	/**
	 * Both maps start null and must be assigned before any get or put.
	 */
	public static HashMap<Integer, Boolean> stu_choose;
	public static HashMap<Integer, Boolean> stu_status;
	public static int status=0;

	public static int position_item;
	public static ArrayList<String> a_list;
	public static Resource resource;
}
