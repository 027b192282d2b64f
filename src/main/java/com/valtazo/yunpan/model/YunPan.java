package com.valtazo.yunpan.model;

import com.valtazo.bean.entity.Resource;

import java.util.ArrayList;

/**
 * Pairs an item position with a list of Resource objects, using plain getters and setters and no
 * other logic.
 */
public class YunPan {

    private int positionitem;

    public int getPositionitem() {
        return positionitem;
    }

    public void setPositionitem(int positionitem) {
        this.positionitem = positionitem;
    }

    private ArrayList<Resource> arryresource;

    public ArrayList<Resource> getArryresource() {
        return arryresource;
    }

    public void setArryresource(ArrayList<Resource> arryresource) {
        this.arryresource = arryresource;
    }
}
