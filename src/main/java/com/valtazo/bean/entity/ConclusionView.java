/*
 * Collects what a summary view shows: image lists for the title and the content, a title string, a
 * remark line and a count, with accessors only. The lists are typed as ArrayList, which is itself
 * serializable.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实现Serializable接口，实现对象序列化
 */
public class ConclusionView implements Serializable {


    private ArrayList<ImageItem> titlemap;//标题图片路径

    private ArrayList<ImageItem> contentmap;//内容

    private String titleText;
    //    "1人回复"
    private String remark;
    /**
     * A plain int set by the caller; nothing here ties it to the size of either image list.
     */
    private int viewsize;


    public ArrayList<ImageItem> getTitlemap() {
        return titlemap;
    }

    public void setTitlemap(ArrayList<ImageItem> titlemap) {
        this.titlemap = titlemap;
    }

    public ArrayList<ImageItem> getContentmap() {
        return contentmap;
    }

    public void setContentmap(ArrayList<ImageItem> contentmap) {
        this.contentmap = contentmap;
    }

    public int getViewsize() {
        return viewsize;
    }

    public void setViewsize(int viewsize) {
        this.viewsize = viewsize;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
