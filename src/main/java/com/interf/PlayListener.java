/*
 * One callback carries every play state as a type code with a value. The other three report
 * surface size, subtitle and edit events as raw numbers.
 */
package com.interf;

/**
 * Notifications from the native play engine (EngineCon.SetPlayListener).
 */
public interface PlayListener {
    /** i_type: 2 prepared, 3 play success, 5 complete, 7 error, 10 buffering, 13 loop play, 18 loop complete, others info. */
    void NotifyPlayState(int i_type, int i_val);

    void NotifySurChange(int w, int h, int step);

    void NotifySubtitle(int nType, int nStreamIdx, int nMsgType, int nMsgErr);

    void NotifyEditInfo(int nType, int nId, long wParam, long lParam);
}
