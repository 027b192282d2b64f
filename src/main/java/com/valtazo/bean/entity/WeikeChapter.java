package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A chapter of the teaching units of a course. Filled by Util.getList.
 */
public class WeikeChapter implements Serializable {

	private String id;
	private String name;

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
}
