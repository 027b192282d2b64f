/*
 * Mutable, Serializable result of a paged CourseMission request: the producer fills it through the
 * setters and the receiver reads the same fields back through the getters. Until set, isSuccess,
 * isRenew and noMore are false, curPage is 1, and list, type and UID are null.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.CourseMission;

import java.io.Serializable;
import java.util.List;

public class GetCourseMissionEvent implements Serializable {
	private boolean isSuccess = false;// 请求是否成功
	private boolean isRenew = false;
	/**
	 * Package-private, unlike the other fields, so classes in this package can also read or
	 * replace it directly without the accessors.
	 */
	List<CourseMission> list;
	private boolean noMore = false;
	private int curPage = 1;
	private String type;
	private String UID;

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public boolean isRenew() {
		return isRenew;
	}

	public void setRenew(boolean isRenew) {
		this.isRenew = isRenew;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isNoMore() {
		return noMore;
	}

	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public List<CourseMission> getList() {
		return list;
	}

	public void setList(List<CourseMission> list) {
		this.list = list;
	}

}
