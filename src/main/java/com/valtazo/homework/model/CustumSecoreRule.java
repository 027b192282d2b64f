/*
 * Holds a rule name and an int color, reachable both as public fields and through plain getters
 * and setters.
 */
package com.valtazo.homework.model;

public class CustumSecoreRule {
	public int rulecolor;
	public String rulename;
	public int getRulecolor() {
		return rulecolor;
	}
	public void setRulecolor(int rulecolor) {
		this.rulecolor = rulecolor;
	}
	public String getRulename() {
		return rulename;
	}
	public void setRulename(String rulename) {
		this.rulename = rulename;
	}
}
