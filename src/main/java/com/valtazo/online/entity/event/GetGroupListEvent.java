/*
 * Event object carrying a list of Group items together with an integer type set by whoever builds
 * it.
 */
package com.valtazo.online.entity.event;

import com.valtazo.online.entity.Group;

import java.util.List;

public class GetGroupListEvent {
    public List<Group> lists;

    public int type;

    public GetGroupListEvent(List<Group> lists, int type) {
        this.lists = lists;
        this.type = type;
    }
}
