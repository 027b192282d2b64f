/*
 * Event object carrying one public refresh flag, set at construction.
 */
package com.valtazo.offline.entity.offline;

/**
 * 离线模式事件
 */
public class OffLineEvent {
    public boolean refresh;

    public OffLineEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
