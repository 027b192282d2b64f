/*
 * Holds a homework's question download counters and its question resources.
 */
package com.valtazo.offline.entity.bean;

import com.valtazo.bean.entity.Resource;

import java.util.List;

public class QuestionBean extends BaseBean{
    public List<Resource> resources;

    public QuestionBean(){

    }

    /**
     * id and homeworkId both get the homework id; upstate and pigaistate keep -1.
     */
    public QuestionBean(String homeworkId,int downstate,int downtotle,int down){
        this.id=homeworkId;
        this.downtotle=downtotle;
        this.homeworkId=homeworkId;
        this.down=down;
        this.downstate=downstate;
    }

}
