/*
 * Flags inherited by the list-result events; a new instance reads as a pull-down refresh, not a
 * next-page load.
 */
package com.valtazo.bean.event;

/**
 * 下拉刷新或翻页事件
 */
public class BaseRefreshEvent {
    public boolean PULLDOWN = true;//下拉刷新
    public boolean NEXTPAGE = false;//翻页
}
