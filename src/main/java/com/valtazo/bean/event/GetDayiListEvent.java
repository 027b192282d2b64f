/*
 * Carries a Dayi list plus a type string; it also inherits the refresh and next-page flags from
 * BaseRefreshEvent.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Dayi;

import java.util.List;

public class GetDayiListEvent extends BaseRefreshEvent{
    public List<Dayi> lists;
    public String type;

    public GetDayiListEvent(List<Dayi> lists, String type) {
        this.lists = lists;
        this.type = type;
    }
}
