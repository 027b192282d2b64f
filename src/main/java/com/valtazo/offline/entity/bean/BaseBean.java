/*
 * Shared id, homework id and download/upload counters for offline beans; downstate, upstate and
 * pigaistate start at -1.
 */
package com.valtazo.offline.entity.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable{
    public int down;//记录下载成功状态
    public int downstate=-1;//记录下载发起状态
    public int downtotle=0;//记录下载对象数量
    public int up;//记录上传成功状态
    public int upstate=-1;//记录上传发起状态
    public int pigaistate=-1;
    public String id;
    public String homeworkId;
}
