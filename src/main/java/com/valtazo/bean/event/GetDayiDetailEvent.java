/*
 * Bundles one Dayi with its DayiAnswer list and three strings, authorname, authorphoto and
 * currentuserid, so a receiver gets them in one object. The constructor stores each argument as
 * given, null included, and nothing is copied.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Dayi;
import com.valtazo.bean.entity.DayiAnswer;

import java.util.List;

public class GetDayiDetailEvent {
    public Dayi dayi;
    public List<DayiAnswer> answers;
    public String authorname;
    public String authorphoto;
    public String currentuserid;

    public GetDayiDetailEvent(Dayi dayi, List<DayiAnswer> answers, String authorname, String authorphoto, String currentuserid) {
        this.dayi = dayi;
        this.answers = answers;
        this.authorname = authorname;
        this.authorphoto = authorphoto;
        this.currentuserid = currentuserid;
    }
}
