package com.valtazo.yunpan.model;

public class YunPanParentNameEvent {
    public String parentname="";

    public boolean isenter;

    public int parentlength;

    /**
     * Appends to the empty default, keeps the enter flag, and stores the name's character count.
     * The name must be non-null.
     */
    public YunPanParentNameEvent(String parentname,boolean enter) {
        this.parentname=this.parentname+parentname;
        isenter=enter;
        this.parentlength=parentname.length();
    }
}
