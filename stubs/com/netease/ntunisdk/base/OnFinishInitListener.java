package com.netease.ntunisdk.base;

/**
 * Stand-in for the host framework's init listener: the game hears through it that a channel
 * plug-in finished its init.
 */
public interface OnFinishInitListener {
    void finishInit(int code);
}
