/*
 * Four-value enum for tracking a worker thread's lifecycle.
 */
package com.welsatix.utils;

/**
 * Run states of a worker thread: not started, starting, running, stopped.
 */
public enum MTRunState {
    RUN_NONE,
    RUN_STRATE,
    RUN_RUNNING,
    RUN_STOP
}
