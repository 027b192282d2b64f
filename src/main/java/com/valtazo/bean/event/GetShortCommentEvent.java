/*
 * Mutable, Serializable result of a paged ShortComment request, filled through setters and read
 * through getters. Defaults are isSuccess, isRenew and noMore false and curPage 1, with UID and
 * list null. Unlike GetCourseMissionEvent it has no type field and keeps its list private, so the
 * list is reached only through getList and setList.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.ShortComment;

import java.io.Serializable;
import java.util.List;

public class GetShortCommentEvent implements Serializable {
	private boolean isSuccess = false;// 请求是否成功
	private boolean isRenew = false;
	private boolean noMore = false;
	private int curPage = 1;
	private String UID;
	private List<ShortComment> list;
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

	public List<ShortComment> getList() {
		return list;
	}

	public void setList(List<ShortComment> list) {
		this.list = list;
	}

}
