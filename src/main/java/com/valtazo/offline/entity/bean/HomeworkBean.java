/*
 * Holds one homework's totals and its download, upload and state flags, built through three
 * constructors that fill different sets of fields.
 */
package com.valtazo.offline.entity.bean;

public class HomeworkBean extends BaseBean {

    public int totle=0;
    public int tijiao;
    public int pigai=0;
    public int type;
    public int jiezhiflag;
    public int closeflag;
    public boolean updateflag=true;//是否有数据更新
    public boolean readyflag=true;//作业是否下载问题信息

    public HomeworkBean(){

    }

    /**
     * The tijiao argument is stored in downtotle, so the tijiao field stays 0 and homeworkId stays
     * null; for example, tijiao 5 gives downtotle 5 and tijiao 0.
     */
    public HomeworkBean(String id,int type,int totle,int tijiao,int pigai,int down,int up,int jiezhiflag,int closeflag){
        this.id=id;
        this.type=type;
        this.totle=totle;
        this.downtotle=tijiao;
        this.pigai=pigai;
        this.down=down;
        this.up=up;
        this.jiezhiflag=jiezhiflag;
        this.closeflag=closeflag;
    }

    /**
     * The only constructor that also sets homeworkId, equal to id, and it takes downtotle
     * separately from tijiao.
     */
    public HomeworkBean(String id,int type,int totle,int tijiao,int downtotle,int pigai,int down,int up,int downstate,int upstate,int pigaistate,int jiezhiflag,int closeflag,boolean updateflag){
        this.id=id;
        this.homeworkId=id;
        this.type=type;
        this.totle=totle;
        this.tijiao=tijiao;
        this.downtotle=downtotle;
        this.pigai=pigai;
        this.down=down;
        this.up=up;
        this.downstate=downstate;
        this.upstate=upstate;
        this.pigaistate=pigaistate;
        this.jiezhiflag=jiezhiflag;
        this.closeflag=closeflag;
        this.updateflag=updateflag;

    }

    /**
     * tijiao fills both tijiao and downtotle, so the two start equal; homeworkId stays null.
     */
    public HomeworkBean(String id,int down,int up,int downstate,int pigaistate,boolean updateflag,int totle,int tijiao,int pigai,int upstate){
        this.id=id;
        this.down=down;
        this.up=up;
        this.downstate=downstate;
        this.pigaistate=pigaistate;
        this.updateflag=updateflag;
        this.totle=totle;
        this.downtotle=tijiao;
        this.tijiao=tijiao;
        this.pigai=pigai;
        this.upstate=upstate;
    }

}
