/*
 * Serializable holder of one answer, made of the answer text and its image attachments, so it can
 * travel in a Bundle. The no-argument constructor leaves the answer empty and the attachment list
 * null.
 */
package com.valtazo.online.entity;

import com.valtazo.bean.entity.Resource;

import java.io.Serializable;
import java.util.List;

public class InteractionRecord implements Serializable{
    public String answer = "";
    public List<Resource> answerImgattachList;

    public InteractionRecord(String answer, List<Resource> answerImgattachList) {
        this.answer = answer;
        this.answerImgattachList = answerImgattachList;
    }
    public InteractionRecord() {
    }

}
