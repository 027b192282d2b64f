/*
 * Defines the integer load states shared by downloads and uploads, and turns a bean's downstate or
 * upstate into a status label or a button caption. The private helpers take a CODE_DOWN or CODE_UP
 * selector, which picks both the state field to read and the action word the labels are built
 * from.
 */
package com.valtazo.offline.entity.offline;

import com.valtazo.offline.entity.bean.BaseBean;

public class State {
	public static final int STATE_NONE = -1;//未下载
	public static final int STATE_START = 0;//下载开始
	public static final int STATE_WAITING = 1;//下载等待
	public static final int STATE_LOADING = 2;//下载中
	public static final int STATE_PAUSED = 3;//下载暂停
	public static final int STATE_DOWNLOADED = 4;//下载成功
	public static final int STATE_ERROR = 5;//下载失败
	public static final int STATE_DELETE = 6;//删除成功
	private static final int CODE_DOWN = 1;
	private static final int CODE_UP = 2;
	/**
	 * Any code other than CODE_DOWN or CODE_UP leaves st at 0, which is STATE_START, so the result
	 * is that state's label.
	 */
	private static String getState(BaseBean bean,int code) {
		String state = "";
		int st = 0;
		if (code == CODE_DOWN) {
			state = "下载";
			st = bean.downstate;
		} else if (code == CODE_UP) {
			state = "上传";
			st = bean.upstate;
		}
		switch (st) {
		// Reached for STATE_NONE and any unlisted value; for example, a downstate of -1 gives the
		// prefix 待 followed by the download action word.
		default:
			state = "待" + state;
			break;
		case STATE_START:
			state = "开始";
			break;
		case STATE_WAITING:
			state = "等待中";
			break;
		case STATE_LOADING:
			state = "加载中";
			break;
		case STATE_PAUSED:
			state = "暂停";
			break;
		case STATE_DOWNLOADED:
			state = "已" + state;
			break;
		case STATE_ERROR:
			state = "失败";
			break;
		case STATE_DELETE:
			state = "删除成功";
			break;
		}
		return state;
	}

	public static String getDownState(BaseBean bean) {
		return getState(bean,CODE_DOWN);
	}

	public static String getUpState(BaseBean bean) {
		return getState(bean,CODE_UP);
	}

	public static String getDownBtnText(BaseBean bean) {
		return getBtnText(bean,CODE_DOWN);
	}
	public static String getUpBtnText(BaseBean bean) {
		return getBtnText(bean,CODE_UP);
	}
	/**
	 * WAITING and LOADING show the pause caption, DOWNLOADED appends a completion suffix, and
	 * every other state, including PAUSED, keeps the plain action word.
	 */
	private static String getBtnText(BaseBean bean,int code) {
		String state = "";
		int st = 0;
		if (code == CODE_DOWN) {
			st = bean.downstate;
			state = "下载";
		} else if (code == CODE_UP) {
			state = "上传";
			st=bean.upstate;
		}
		switch (st) {
		case STATE_WAITING:
		case STATE_LOADING:
			state = "暂停";
			break;
		case STATE_PAUSED:
			break;
		case STATE_DOWNLOADED:
			state = state + "完成";
			break;
		}
		return state;
	}
	/**
	 * Toggles a caption: the pause caption becomes the action word for the code, and anything else
	 * becomes the pause caption; text must be non-null.
	 */
	private static String getBtnText(String text,int code){
		if(text.equals("暂停")){
			if(code==CODE_DOWN)
				text = "下载";
			else if(code == CODE_UP)
				text = "上传";
		}else{
			text = "暂停";
		}
		return text;
	}
	public static String getDownBtnText(String text) {
		return getBtnText(text, CODE_DOWN);
	}

	public static String getUpBtnText(String text) {
		return getBtnText(text, CODE_UP);
	}

	/**
	 * Keeps only LOADING and DOWNLOADED; every other value, for example PAUSED, maps to
	 * STATE_NONE.
	 */
	public static int initState(int downstate){
		int newstate=STATE_NONE;
		switch(downstate){
			case STATE_LOADING:
				newstate = STATE_LOADING;
				break;
			case STATE_DOWNLOADED:
				newstate = STATE_DOWNLOADED;
				break;
			
		}
		return newstate;
	}
	/**
	 * Unlike initState, a LOADING upload maps to PAUSED; PAUSED and DOWNLOADED stay as they are,
	 * and the rest become STATE_NONE.
	 */
	public static int initUpState(int state){
		int newstate=STATE_NONE;
		switch(state){
		case STATE_LOADING:
		case STATE_PAUSED:
			newstate = STATE_PAUSED;
			break;
		case STATE_DOWNLOADED:
			newstate = STATE_DOWNLOADED;
			break;
		
	}
	return newstate;
	}
}
