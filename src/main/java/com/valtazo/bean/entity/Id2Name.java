package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * An id with its display name. Util.getId2Name builds one from a reply's id2name table, falling
 * back to the id itself as the name.
 */
public class Id2Name implements Serializable {

	private String id;
	private String name;

	public Id2Name(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
