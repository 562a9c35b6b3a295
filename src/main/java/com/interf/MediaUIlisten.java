/*
 * Each method carries a result code. The create step is reported only at its end, while the
 * process and pause steps are reported at both their start and their end.
 */
package com.interf;

/**
 * UI notifications around the player's create, start and pause steps, each with the step's result
 * code.
 */
public interface MediaUIlisten {
    void MediaCreateEndProc(int err);

    void MediaProcBeginProc(int err);

    void MediaProcEndProc(int err);

    void MediaPauseBeginProc(int err);

    void MediaPauseEndProc(int err);
}
