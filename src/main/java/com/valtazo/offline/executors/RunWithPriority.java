/*
 * Runnable that carries a public integer priority, read through getPriority.
 */
package com.valtazo.offline.executors;

public abstract class RunWithPriority implements Runnable {
	public int priority;
	public int getPriority() {
		return priority;
	}
}
