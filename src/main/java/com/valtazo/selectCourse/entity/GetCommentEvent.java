/*
 * Carries a list of comments as an event object, keeping the list reference as given.
 */
package com.valtazo.selectCourse.entity;

import com.valtazo.bean.entity.Comment;

import java.util.List;

public class GetCommentEvent {
    public List<Comment> lists;

    public GetCommentEvent(List<Comment> lists){
        this.lists = lists;
    }
}
