package com.valtazo.offline.executors;

import java.util.Comparator;

/**
 * Orders the queue of LoadExecutor: a higher priority runs first. Tasks that are not a
 * RunWithPriority (QuestionLoadTask) count as priority 0.
 */
public class ComparePriority implements Comparator<Runnable> {

	@Override
	public int compare(Runnable lhs, Runnable rhs) {
		return getPriority(rhs) - getPriority(lhs);
	}

	private int getPriority(Runnable run) {
		return run instanceof RunWithPriority ? ((RunWithPriority) run).getPriority() : 0;
	}
}
