/*
 * Forms a tree of key points: each node holds one Keypoint and a list of child nodes of the same
 * type, which stays null until setList is called.
 */
package com.valtazo.selectCourse.entity;

import com.valtazo.bean.entity.Keypoint;

import java.util.List;

public class KeypointEntity {
    private Keypoint keypoint;
    private List<KeypointEntity> list;

    public Keypoint getKeypoint() {
        return keypoint;
    }

    public void setKeypoint(Keypoint keypoint) {
        this.keypoint = keypoint;
    }

    public List<KeypointEntity> getList() {
        return list;
    }

    public void setList(List<KeypointEntity> list) {
        this.list = list;
    }
}
