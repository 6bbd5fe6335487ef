package com.naver.glink.android.sdk;

/**
 * GlinkSdk under the name ProfileFragment uses.
 */
public class SdkContext extends GlinkSdk {

    public static class HideKeyboardEvent {
    }
}
