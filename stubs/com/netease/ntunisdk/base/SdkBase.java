package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host framework's channel base class. The host creates a channel plug-in on
 * the game's Activity and calls its public methods; this keeps the props and the login state and
 * hands each result on to the game's Listener.
 */
public abstract class SdkBase {

    /** What the game hears back from the plug-in. */
    public interface Listener {
        void loginDone(int code);

        void logoutDone(int code);

        void checkOrderDone(OrderInfo order);

        void shareFinished(boolean success);

        void exitDone();
    }

    protected Context myCtx;
    private final Map<String, String> props = new HashMap<String, String>();
    private final Map<String, Boolean> features = new HashMap<String, Boolean>();
    private final Map<String, String> jfSauth = new HashMap<String, String>();
    private int loginStat;
    private Listener listener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void logout();

    public abstract void switchAccount();

    public abstract void openManager();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract void checkOrder(OrderInfo order);

    public abstract void upLoadUserInfo();

    public abstract void setFloatBtnVisible(boolean visible);

    public abstract void extendFunc(String json);

    protected abstract void trackCustomEvent(String eventName, String json);

    public abstract void share(ShareInfo shareInfo);

    public abstract void sdkOnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void sdkOnResume();

    public abstract void sdkOnPause();

    public void exit() {
        if (listener != null) {
            listener.exitDone();
        }
    }

    public void setFeature(String name, boolean value) {
        features.put(name, value);
    }

    public boolean hasLogin() {
        return loginStat == 1;
    }

    public void setLoginStat(int stat) {
        loginStat = stat;
    }

    public String getPropStr(String key) {
        return getPropStr(key, "");
    }

    public String getPropStr(String key, String defaultValue) {
        String value = props.get(key);
        return value == null ? defaultValue : value;
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    /** Clears the login props and the login state; what the game set for its role stays. */
    public void resetCommonProp() {
        props.remove("UIN");
        props.remove("SESSION");
        props.remove("app_data");
        jfSauth.clear();
        loginStat = 0;
    }

    public void setJFSauth(String key, String value, boolean encode) {
        jfSauth.put(key, value);
    }

    /** A stable id for this install, made once and kept in the host's preferences. */
    public String getDeviceId() {
        SharedPreferences sp = myCtx.getSharedPreferences("unisdk_host", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public void loginDone(int code) {
        if (listener != null) {
            listener.loginDone(code);
        }
    }

    public void logoutDone(int code) {
        if (listener != null) {
            listener.logoutDone(code);
        }
    }

    public void checkOrderDone(OrderInfo order) {
        if (listener != null) {
            listener.checkOrderDone(order);
        }
    }

    public void shareFinished(boolean success) {
        if (listener != null) {
            listener.shareFinished(success);
        }
    }
}
