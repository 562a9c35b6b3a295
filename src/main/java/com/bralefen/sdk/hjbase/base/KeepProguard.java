package com.bralefen.sdk.hjbase.base;

/**
 * Marker for classes whose names and members must survive code shrinking (reflection, Gson).
 */
public interface KeepProguard {
}
