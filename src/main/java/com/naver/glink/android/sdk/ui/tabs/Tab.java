package com.naver.glink.android.sdk.ui.tabs;

/**
 * A tab of the cafe UI.
 */
public class Tab {

    public enum Type {HOME, PROFILE}

    public final Type type;

    Tab(Type type) {
        this.type = type;
    }
}
