package com.valtazo.offline.entity.bean;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.entity.offline.State;

import java.util.List;

public class RecordBean extends BaseBean{
    public String tijiaoDate;
    public String username;
    public String userid;
    public String classid;
    public List<Resource> upResources;
    public List<Resource> downResources;
    public int uptotal;
    public int status;

    public RecordBean(){

    }

    public RecordBean(String id,int upstate){
        this.id=id;
        this.upstate=upstate;
    }

    public void setRecord(HomeworkRecord record) {
        this.tijiaoDate = record.getTijiaoDate();
        this.id = record.getId();
        this.homeworkId = record.getHomeworkid();
        this.username = record.getUsername();
        this.userid = record.getUsrId();
        this.classid = record.getClassid();
        this.status=record.getStatus().getValue();
    }

    /**
     * An empty list finishes the record (STATE_DOWNLOADED) at once. A finished record adds 1 to
     * bean.down on every call, so calling twice counts it twice. With bean.downtotle 3, bean.down 2
     * and an empty list, down becomes 3 and the homework downstate becomes STATE_DOWNLOADED.
     */
    public void setDownResources(List<Resource> restemp, HomeworkBean bean,boolean forceflag){
        downResources=restemp;
        this.downtotle=downResources.size();
        if(this.downtotle==0){
            this.downstate=State.STATE_DOWNLOADED;
        }else if(forceflag){
            this.downstate=State.STATE_NONE;
        }
        if (this.downstate == State.STATE_DOWNLOADED) {
            bean.down+=1;
        }
        if(bean.down>=bean.downtotle){
            bean.downstate=State.STATE_DOWNLOADED;
        }else if(forceflag){
            bean.downstate=State.STATE_NONE;
        }
    }

    public void setDownResources(List<Resource> restemp, HomeworkBean bean){
        setDownResources(restemp,bean,false);
    }

}
