package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * An int code with its display name. Util.getValue2Name builds one from a reply's names table.
 */
public class Value2Name implements Serializable {

	private int value;
	private String name;

	public Value2Name(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getName() {
		return name;
	}
}
