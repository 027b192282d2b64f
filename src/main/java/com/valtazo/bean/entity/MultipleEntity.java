/*
 * Pairs text content, empty by default, with a public isChecked flag that starts false.
 */
package com.valtazo.bean.entity;

public class MultipleEntity {
	public boolean isChecked = false;
	
	public String content = "";
	public MultipleEntity() {
	}
	
	public MultipleEntity(String content) {
		this.content = content;
	}
}
