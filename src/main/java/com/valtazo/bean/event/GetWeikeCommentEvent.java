/*
 * Carries a Comment list with the inherited refresh flags; type stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Comment;

import java.util.List;

public class GetWeikeCommentEvent extends BaseRefreshEvent{
	public List<Comment> lists;
	public String type;
	public GetWeikeCommentEvent( List<Comment> lists) {
		this.lists = lists;
	}
}
