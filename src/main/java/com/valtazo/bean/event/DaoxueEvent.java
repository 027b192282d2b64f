/*
 * Carries a raw Map, with no key or value types, stored as given in the public field map.
 */
package com.valtazo.bean.event;

import java.util.Map;

public class DaoxueEvent {
	
	public Map map;

	public DaoxueEvent(Map map) {
		this.map=map;
	}
}
