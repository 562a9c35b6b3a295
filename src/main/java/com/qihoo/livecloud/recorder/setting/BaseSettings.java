package com.qihoo.livecloud.recorder.setting;

/**
 * Marks a group of recorder settings (media, publish).
 */
public interface BaseSettings {
}
