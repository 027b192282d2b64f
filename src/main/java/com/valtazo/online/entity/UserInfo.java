/*
 * Plain holder of a user's id, role number and user name in public mutable fields.
 */
package com.valtazo.online.entity;

public class UserInfo {
    public String id;//用户id
    public int roler;// 角色
    public String uesrname;//用户名

    public UserInfo(String id, int roler, String uesrname) {
        this.id = id;
        this.roler = roler;
        this.uesrname = uesrname;
    }
    public UserInfo() {
    }
}
