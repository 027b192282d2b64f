package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A classroom a homework report can be published to. Filled by Util.getList.
 */
public class Classroom implements Serializable {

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
