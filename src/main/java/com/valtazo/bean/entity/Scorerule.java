/*
 * Holds one record of ten numbered slots, each pairing an int score with a String level, plus an
 * id, a name, a course id and two more int values. It is a plain serializable bean. Every member
 * is a private field reached only through a getter and setter pair with no checks, so any value
 * passes through unchanged, including null, negative or duplicate ones. Int slots start at 0 and
 * String slots at null until set.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * renaming members changes it, and earlier serialized instances can then no longer be read back.
 */
public class Scorerule implements Serializable{
	private String id;
	private String name;
	
	/**
	 * The ten score and level pairs are independent fields. Nothing here orders them by score,
	 * requires them to be filled in sequence, or keeps a score and its level set together.
	 */
	private int score1;
	private String level1;
	private int score2;
	private String level2;
	private int score3;
	private String level3;
	private int score4;
	private String level4;
	private int score5;
	private String level5;
	private int score6;
	private String level6;
	private int score7;
	private String level7;
	private int score8;
	private String level8;
	private int score9;
	private String level9;
	private int score10;
	private String level10;
	/**
	 * num is stored as given. No code here ties it to how many of the ten slots are filled, so a
	 * caller that relies on such a link must keep the two consistent itself.
	 */
	private int num;
	private int showformodify;
	private String courseid;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getScore1() {
		return score1;
	}
	public void setScore1(int score1) {
		this.score1 = score1;
	}
	public String getLevel1() {
		return level1;
	}
	public void setLevel1(String level1) {
		this.level1 = level1;
	}
	public int getScore2() {
		return score2;
	}
	public void setScore2(int score2) {
		this.score2 = score2;
	}
	public String getLevel2() {
		return level2;
	}
	public void setLevel2(String level2) {
		this.level2 = level2;
	}
	public int getScore3() {
		return score3;
	}
	public void setScore3(int score3) {
		this.score3 = score3;
	}
	public String getLevel3() {
		return level3;
	}
	public void setLevel3(String level3) {
		this.level3 = level3;
	}
	public int getScore4() {
		return score4;
	}
	public void setScore4(int score4) {
		this.score4 = score4;
	}
	public String getLevel4() {
		return level4;
	}
	public void setLevel4(String level4) {
		this.level4 = level4;
	}
	public int getScore5() {
		return score5;
	}
	public void setScore5(int score5) {
		this.score5 = score5;
	}
	public String getLevel5() {
		return level5;
	}
	public void setLevel5(String level5) {
		this.level5 = level5;
	}
	public int getScore6() {
		return score6;
	}
	public void setScore6(int score6) {
		this.score6 = score6;
	}
	public String getLevel6() {
		return level6;
	}
	public void setLevel6(String level6) {
		this.level6 = level6;
	}
	public int getScore7() {
		return score7;
	}
	public void setScore7(int score7) {
		this.score7 = score7;
	}
	public String getLevel7() {
		return level7;
	}
	public void setLevel7(String level7) {
		this.level7 = level7;
	}
	public int getScore8() {
		return score8;
	}
	public void setScore8(int score8) {
		this.score8 = score8;
	}
	public String getLevel8() {
		return level8;
	}
	public void setLevel8(String level8) {
		this.level8 = level8;
	}
	public int getScore9() {
		return score9;
	}
	public void setScore9(int score9) {
		this.score9 = score9;
	}
	public String getLevel9() {
		return level9;
	}
	public void setLevel9(String level9) {
		this.level9 = level9;
	}
	public int getScore10() {
		return score10;
	}
	public void setScore10(int score10) {
		this.score10 = score10;
	}
	public String getLevel10() {
		return level10;
	}
	public void setLevel10(String level10) {
		this.level10 = level10;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getShowformodify() {
		return showformodify;
	}
	public void setShowformodify(int showformodify) {
		this.showformodify = showformodify;
	}
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	
	
}
