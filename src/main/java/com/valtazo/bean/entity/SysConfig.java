/*
 * Carries a version string and a set of int switches, split into per-instance fields and five
 * static fields shared by every instance in the JVM. All fields are public as well as having
 * accessors, so code may read or write them directly; the setters add no logic anyway. Instance
 * ints start at 0 until set, while the static ones start at 1. A freshly created object therefore
 * reports those five as 1 and the rest as 0.
 */
package com.valtazo.bean.entity;

public class  SysConfig {
	public String version;
	/**
	 * These five are static, so a call such as setCs_daoxue(0) changes the value seen through
	 * every SysConfig and by every later caller. They are not part of any instance's state, so
	 * copying or rebuilding an instance neither carries nor resets them.
	 */
	public static int ws_twocode=1,cs_twocode=1,cs_daoxue=1,cs_s_twocode=1,cs_s_daoxue=1;
	/**
	 * Each instance switch is a plain int. Nothing here limits it to particular values, so
	 * whatever a setter or a direct field write supplies is kept.
	 */
	public int ws_courselist;//上课点名
	public int ws_guanmo;//关模
	public int ws_yunpan;//云盘
	
	public int cs_msg;//发消息
	public int cs_tuisong;//推送
	public int cs_teachunit;//授课单元
	public int cs_taolun;//讨论
	public int cs_jiangping;//讲评
	public int cs_zuopin;//作品
	public int cs_beike;//备课
	public int cs_studentmanage;//学生管理
	public int cs_teacherteam;//团队
	public int cs_tiku;//题库
	public int cs_homework;//课后练习
	/**
	 * The ws_s_ and cs_s_ fields form a parallel set beside the ws_ and cs_ ones. They have their
	 * own storage and are not linked, so setting one never changes its counterpart.
	 */
	public int ws_s_courselist;
	public int ws_s_msg;
	public int ws_s_track;
	
	public int cs_s_msg;
	public int cs_s_tuisong;
	public int cs_s_taolun;
	public int cs_s_teachunit;
	public int cs_s_jiangping;
	public int cs_s_homework;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getWs_courselist() {
		return ws_courselist;
	}
	public void setWs_courselist(int ws_courselist) {
		this.ws_courselist = ws_courselist;
	}
	public int getWs_yunpan() {
		return ws_yunpan;
	}
	public void setWs_yunpan(int ws_yunpan) {
		this.ws_yunpan = ws_yunpan;
	}
	public int getWs_guanmo() {
		return ws_guanmo;
	}
	public void setWs_guanmo(int ws_guanmo) {
		this.ws_guanmo = ws_guanmo;
	}
	public int getCs_msg() {
		return cs_msg;
	}
	public void setCs_msg(int cs_msg) {
		this.cs_msg = cs_msg;
	}
	public int getCs_tuisong() {
		return cs_tuisong;
	}
	public void setCs_tuisong(int cs_tuisong) {
		this.cs_tuisong = cs_tuisong;
	}
	public int getCs_teachunit() {
		return cs_teachunit;
	}
	public void setCs_teachunit(int cs_teachunit) {
		this.cs_teachunit = cs_teachunit;
	}
	public int getCs_taolun() {
		return cs_taolun;
	}
	public void setCs_taolun(int cs_taolun) {
		this.cs_taolun = cs_taolun;
	}
	public int getCs_jiangping() {
		return cs_jiangping;
	}
	public void setCs_jiangping(int cs_jiangping) {
		this.cs_jiangping = cs_jiangping;
	}
	public int getCs_zuopin() {
		return cs_zuopin;
	}
	public void setCs_zuopin(int cs_zuopin) {
		this.cs_zuopin = cs_zuopin;
	}
	public int getCs_beike() {
		return cs_beike;
	}
	public void setCs_beike(int cs_beike) {
		this.cs_beike = cs_beike;
	}
	public int getCs_studentmanage() {
		return cs_studentmanage;
	}
	public void setCs_studentmanage(int cs_studentmanage) {
		this.cs_studentmanage = cs_studentmanage;
	}
	public int getCs_teacherteam() {
		return cs_teacherteam;
	}
	public void setCs_teacherteam(int cs_teacherteam) {
		this.cs_teacherteam = cs_teacherteam;
	}
	public int getCs_tiku() {
		return cs_tiku;
	}
	public void setCs_tiku(int cs_tiku) {
		this.cs_tiku = cs_tiku;
	}
	public int getWs_s_courselist() {
		return ws_s_courselist;
	}
	public void setWs_s_courselist(int ws_s_courselist) {
		this.ws_s_courselist = ws_s_courselist;
	}
	public int getWs_s_msg() {
		return ws_s_msg;
	}
	public void setWs_s_msg(int ws_s_msg) {
		this.ws_s_msg = ws_s_msg;
	}
	public int getWs_s_track() {
		return ws_s_track;
	}
	public void setWs_s_track(int ws_s_track) {
		this.ws_s_track = ws_s_track;
	}
	public int getCs_s_msg() {
		return cs_s_msg;
	}
	public void setCs_s_msg(int cs_s_msg) {
		this.cs_s_msg = cs_s_msg;
	}
	public int getCs_s_tuisong() {
		return cs_s_tuisong;
	}
	public void setCs_s_tuisong(int cs_s_tuisong) {
		this.cs_s_tuisong = cs_s_tuisong;
	}
	public int getCs_s_teachunit() {
		return cs_s_teachunit;
	}
	public void setCs_s_teachunit(int cs_s_teachunit) {
		this.cs_s_teachunit = cs_s_teachunit;
	}
	public int getCs_s_taolun() {
		return cs_s_taolun;
	}
	public void setCs_s_taolun(int cs_s_taolun) {
		this.cs_s_taolun = cs_s_taolun;
	}
	public int getCs_s_jiangping() {
		return cs_s_jiangping;
	}
	public void setCs_s_jiangping(int cs_s_jiangping) {
		this.cs_s_jiangping = cs_s_jiangping;
	}
	public int getCs_s_homework() {
		return cs_s_homework;
	}
	public void setCs_s_homework(int cs_s_homework) {
		this.cs_s_homework = cs_s_homework;
	}
	public int getCs_homework() {
		return cs_homework;
	}
	public void setCs_homework(int cs_homework) {
		this.cs_homework = cs_homework;
	}
	/**
	 * The static accessors read and write the shared class fields rather than this object's state,
	 * so they behave the same through whichever instance or class reference they are called.
	 */
	public static int getWs_twocode() {
		return ws_twocode;
	}
	public static void setWs_twocode(int ws_twocode) {
		SysConfig.ws_twocode = ws_twocode;
	}
	public static int getCs_twocode() {
		return cs_twocode;
	}
	public static void setCs_twocode(int cs_twocode) {
		SysConfig.cs_twocode = cs_twocode;
	}
	public static int getCs_daoxue() {
		return cs_daoxue;
	}
	public static void setCs_daoxue(int cs_daoxue) {
		SysConfig.cs_daoxue = cs_daoxue;
	}
	public static int getCs_s_twocode() {
		return cs_s_twocode;
	}
	public static void setCs_s_twocode(int cs_s_twocode) {
		SysConfig.cs_s_twocode = cs_s_twocode;
	}
	public static int getCs_s_daoxue() {
		return cs_s_daoxue;
	}
	public static void setCs_s_daoxue(int cs_s_daoxue) {
		SysConfig.cs_s_daoxue = cs_s_daoxue;
	}
}
