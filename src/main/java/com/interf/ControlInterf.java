/*
 * Collects the player events the UI reacts to: preparation, completion, buffering, info, errors,
 * seeks and size changes, plus surface, subtitle and edit notices. Three methods return booleans:
 * one lets the UI veto a start, and two let it claim an info or error event.
 */
package com.interf;

import android.view.SurfaceHolder;

/**
 * Player callbacks, handed from the player core up through PlayerControl and UIControl to the UI.
 */
public interface ControlInterf {
    void onCtrlPrepared();

    void onCtrlCompletion();

    void onCtrlBufferingUpdate(int percent);

    /** @return true when the info was handled */
    boolean onCtrlInfo(int what, int extra);

    /** @return true when the error was handled */
    boolean onCtrlError(int what, int extra);

    void onCtrlSeekComplete();

    void onCtrlVideoSizeChanged(int width, int height);

    /** Asked before start; false keeps the player from starting. */
    boolean onCtrlIsCanStart();

    /** The surface is there and the player may be opened on it. */
    void onCtrlPlayerOpen(SurfaceHolder holder);

    void onCtrlSubtileInfo(int nCMV, int nDiag, int SubType, int SubFormat);

    void onCtrlMp4EditInfo(int nCMV, int nChnl, long pts, long i_pts);
}
