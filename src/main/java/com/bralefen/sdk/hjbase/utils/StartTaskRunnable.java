/*
 * Wraps a JobWorker task so that running it calls the task's onStart.
 */
package com.bralefen.sdk.hjbase.utils;

class StartTaskRunnable implements Runnable {
	final JobWorker.Task task;
	StartTaskRunnable(JobWorker.Task task) {
		this.task = task;
	}
	@Override
	public void run() {
		task.onStart();
	}
}
