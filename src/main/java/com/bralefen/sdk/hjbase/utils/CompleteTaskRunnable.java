/*
 * Wraps a JobWorker task and a result so that running it calls the task's onComplete with that
 * result.
 */
package com.bralefen.sdk.hjbase.utils;

class CompleteTaskRunnable implements Runnable {
	final JobWorker.Task task;
	final Object result;
	CompleteTaskRunnable(JobWorker.Task task, Object result) {
		this.task = task;
		this.result = result;
	}
	@Override
	public void run() {
		task.onComplete(result);
	}
}
