/*
 * Connects the generic SdkBase contract to the EfunPlatform singleton, turning init, login,
 * account switch, payment, sharing, user center, ads and activity lifecycle calls into platform
 * calls and reporting results back through base-class callbacks such as loginDone, checkOrderDone
 * and shareFinished. Login state is shared through the property store: mLoginListener writes UIN
 * and SESSION, and getLoginSession, getLoginUid, openManager and checkOrder later read them. Role
 * properties set by the game (USERINFO_*, SERVER_ID) feed payment, the user center, the cafe and
 * event tracking. Many methods cast myCtx to Activity, and checkCtx is called first in most of
 * them to reject any other context.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.tools.EfunReportListener;
import com.talnora.krui.callback.EfunRestarGameImpl;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.facebook.efun.EfunFacebookProxy;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;

public class SdkEfunKr extends SdkBase {

    private static final String TAG = "UniSDK EfunKr";

    /**
     * Also used by checkOrder, through getChannel, as the key into the order's per-channel product
     * id map.
     */
    private static final String CHANNEL = "efunkr";

    private static final String SDK_VERSION = "2.1";

    public SdkEfunKr(Context ctx) {
        super(ctx);
    }

    /**
     * Reports success (code 0) to the listener synchronously, before the platform is touched.
     * showAdOnCreate then forwards the create event and can still throw from checkCtx after the
     * listener has already been told init finished.
     */
    @Override
    public void init(OnFinishInitListener initListner) {
        Log.d(TAG, "init ");
        setFeature("FEATURE_HAS_SHARE", true);
        setFeature("FEATURE_HAS_MANAGER", true);
        setFeature("FEATURE_HAS_SWITCH_ACCOUNT", true);
        if (null != initListner) {
            initListner.finishInit(0);
        }
        showAdOnCreate();
    }

    @Override
    public void login() {
        Log.d(TAG, "login ");
        // The result arrives asynchronously in mLoginListener, which ends every path with a
        // loginDone call.
        EfunPlatform.getInstance().efunLogin((Activity) myCtx, mLoginListener);
    }

    @Override
    public String getLoginSession() {
        // A logged-out caller gets the placeholder "not_login" here, whereas getLoginUid returns
        // an empty string.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return !hasLogin() ? "" : getPropStr("UIN");
    }

    @Override
    public void logout() {

    }

    /**
     * Local properties are cleared and logout is reported with code 0 before the platform restart.
     * The restart reuses mLoginListener, so a successful re-login runs handleLoginSuccess again.
     * Also reached from the user center's restart callback.
     */
    @Override
    public void switchAccount() {
        Log.d(TAG, "switchAccount");
        resetCommonProp();
        logoutDone(0);
        EfunPlatform.getInstance().efunRestarGame((Activity) myCtx, mLoginListener);
    }

    @Override
    public void openManager() {
        // Returns without any callback when logged out.
        if (!hasLogin()) {
            Log.w(TAG, "not login");
            return;
        }
        checkCtx();
        // The server code falls back to USERINFO_HOSTID when SERVER_ID is empty; checkOrder and
        // trackCustomEvent use the same fallback.
        String serverCode = getPropStr("SERVER_ID");
        if (TextUtils.isEmpty(serverCode)) {
            serverCode = getPropStr("USERINFO_HOSTID");
        }
        String roleName = getPropStr("USERINFO_NAME");
        String roleId = getPropStr("USERINFO_UID");
        // VIP level defaults to "0" when the game has not set it.
        String vipLevel = getPropStr("USERINFO_VIP", "0");
        Log.d(TAG, "open manager, serverCode=" + serverCode + ", roleName=" + roleName + ", roleId=" + roleId + ", vipLevel=" + vipLevel);
        EfunPlatform.getInstance().efunUserCenter((Activity) myCtx,
                new EfunRestarGameImpl() {
                    @Override
                    public void onRestar() {
                        switchAccount();
                    }
                }, roleId, roleName, serverCode, vipLevel);
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        // With SDK_VERSION "2.1" this yields "2.1(1)".
        return getSDKVersion() + "(1)";
    }

    @Override
    public void checkOrder(OrderInfo order) {
        Log.d(TAG, "checkOrder: " + OrderInfo.obj2Json(order).toString());
        // Returns with no checkOrderDone call, so the caller gets no result for a null order or a
        // logged-out user.
        if (order == null || !hasLogin()) {
            Log.w(TAG, "order invalid or not login");
            return;
        }
        // A product id registered for this channel in the order's map takes precedence, and the
        // generic product id is used only when it is empty. getSdkPids() must not return null
        // here.
        String pid = order.getSdkPids().get(getChannel());
        if (TextUtils.isEmpty(pid)) {
            pid = order.getProductId();
        }
        String userId = getPropStr("UIN");
        String creditId = getPropStr("USERINFO_UID");
        String serverCode = getPropStr("SERVER_ID");
        if (TextUtils.isEmpty(serverCode)) {
            serverCode = getPropStr("USERINFO_HOSTID");
        }
        String serverName = getPropStr("USERINFO_HOSTNAME");
        String roleName = getPropStr("USERINFO_NAME");
        String roleLevel = getPropStr("USERINFO_GRADE");
        String remark = order.getOrderId();
        String roleId = getPropStr("USERINFO_UID");
        Log.d(TAG, String.format("pay params >> {%s,%s,%s,%s,%s,%s,%s,%s}",
                userId, creditId, serverCode, roleName, roleLevel, remark, roleId, serverName));
        // The numeric product id is turned into a store SKU by getSkuFromPid. The outcome arrives
        // through the listener below, which sets the order status and then reports the order.
        EfunPlatform.getInstance().efunGooglePay(myCtx, userId, roleId, serverCode, roleLevel, roleName, order.getOrderId(),
                roleId, serverName, getSkuFromPid(pid), new EfunReportListener() {
                    @Override
                    public void efunWallet(String WalletBalance, String success,
                                           String failed, String lock, String givingtype,
                                           String givingnum, String orderID,
                                           String merchandisename) {
                        Log.d(TAG, "efunWallet: " + WalletBalance + " / " + success + " / " + failed + " / " +
                                lock + " / " + givingtype + " / " + givingnum + " / " + orderID + " / " + merchandisename + " / ");
                        // Any wallet callback counts as success (status 2); its arguments are only
                        // logged.
                        order.setOrderStatus(2);
                        checkOrderDone(order);
                    }

                    @Override
                    public void efunError() {
                        Log.w(TAG, "efunError");
                        // A platform error marks the order with status 3 before it is reported.
                        order.setOrderStatus(3);
                        checkOrderDone(order);
                    }
                });
    }

    /**
     * Converts a numeric product id to a store SKU. Input that is null or not numeric raises
     * NumberFormatException, which is swallowed, leaving pidInt at 0. No case matches 0, so the
     * input comes back unchanged. Example: "3" becomes "kr.krmxxc.5usd", while "25" or "abc" is
     * returned as given.
     */
    private String getSkuFromPid(String pid) {
        int pidInt = 0;
        try {
            pidInt = Integer.parseInt(pid);
        } catch (NumberFormatException e) {
        }
        // Cases 1–7, 8–14 and 15–21 each cover the same seven amounts with suffixes "", ".lm" and
        // ".lb"; cases 22–24 are three promotion amounts.
        switch (pidInt) {
            case 1:
                pid = "kr.krmxxc.1usd";
                break;
            case 2:
                pid = "kr.krmxxc.2usd";
                break;
            case 3:
                pid = "kr.krmxxc.5usd";
                break;
            case 4:
                pid = "kr.krmxxc.10usd";
                break;
            case 5:
                pid = "kr.krmxxc.20usd";
                break;
            case 6:
                pid = "kr.krmxxc.50usd";
                break;
            case 7:
                pid = "kr.krmxxc.100usd";
                break;
            case 8:
                pid = "kr.krmxxc.1usd.lm";
                break;
            case 9:
                pid = "kr.krmxxc.2usd.lm";
                break;
            case 10:
                pid = "kr.krmxxc.5usd.lm";
                break;
            case 11:
                pid = "kr.krmxxc.10usd.lm";
                break;
            case 12:
                pid = "kr.krmxxc.20usd.lm";
                break;
            case 13:
                pid = "kr.krmxxc.50usd.lm";
                break;
            case 14:
                pid = "kr.krmxxc.100usd.lm";
                break;
            case 15:
                pid = "kr.krmxxc.1usd.lb";
                break;
            case 16:
                pid = "kr.krmxxc.2usd.lb";
                break;
            case 17:
                pid = "kr.krmxxc.5usd.lb";
                break;
            case 18:
                pid = "kr.krmxxc.10usd.lb";
                break;
            case 19:
                pid = "kr.krmxxc.20usd.lb";
                break;
            case 20:
                pid = "kr.krmxxc.50usd.lb";
                break;
            case 21:
                pid = "kr.krmxxc.100usd.lb";
                break;
            case 22:
                pid = "kr.krmxxc.1usd.promotion";
                break;
            case 23:
                pid = "kr.krmxxc.5usd.promotion";
                break;
            case 24:
                pid = "kr.krmxxc.20usd.promotion";
                break;
        }
        return pid;
    }

    @Override
    public void upLoadUserInfo() {
        Log.d(TAG, "upload user info");
        // The stage is matched case-insensitively. An unset stage defaults to "", so it matches
        // nothing and the call does nothing.
        String type = getPropStr("USERINFO_STAGE", "");
        if ("USERINFO_STAGE_CREATE_ROLE".equalsIgnoreCase(type)) {
            EfunPlatform.getInstance().efunAdsOfCreateRole(myCtx);
        } else if ("USERINFO_STAGE_FINISH_GUIDE".equalsIgnoreCase(type)) {
            EfunPlatform.getInstance().efunAdsOfFinishguide(myCtx);
        } else if ("USERINFO_STAGE_SHOW_ADS".equalsIgnoreCase(type)) {
            showAdAfterLogin();
        } else if ("USERINFO_STAGE_SHOW_ADS_BEFORE_LOGIN".equalsIgnoreCase(type)) {
            showAdBeforeLogin();
        }
    }

    @Override
    public void setFloatBtnVisible(boolean b) {

    }

    @Override
    public void extendFunc(String json) {
        Log.d(TAG, "extendFunc: " + json);
        // Plain substring checks, not JSON parsing: any text containing both "methodId" and
        // "openCafe" anywhere opens the cafe, and every other input is ignored without a callback.
        if (TextUtils.isEmpty(json) || !json.contains("methodId")
                || !json.contains("openCafe")) {
            return;
        }
        checkCtx();
        String roleId = getPropStr("USERINFO_UID");
        Log.d(TAG, "extendFunc: " + roleId);
        EfunPlatform.getInstance().efunCafeHome((Activity) myCtx, roleId);
    }

    @Override
    protected void trackCustomEvent(String eventName, String json) {
        Log.d(TAG, "trackCustomEvent: eventName=" + eventName + ", json=" + json);
        // Only RedPeople_Event, matched case-insensitively, is forwarded. The json argument is
        // used only for logging.
        if (TextUtils.isEmpty(eventName)
                || !"RedPeople_Event".equalsIgnoreCase(eventName)) {
            return;
        }
        String serverCode = getPropStr("SERVER_ID");
        if (TextUtils.isEmpty(serverCode)) {
            serverCode = getPropStr("USERINFO_HOSTID");
        }
        EfunPlatform.getInstance().efunRedPeople(myCtx, serverCode);
    }

    @Override
    public void share(ShareInfo shareInfo) {
        Log.d(TAG, "share: " + ShareInfo.obj2JsonStr(shareInfo));
        // A null share is reported as failed. Later, an invalid context throws from checkCtx
        // before any shareFinished call.
        if (shareInfo == null) {
            shareFinished(false);
            return;
        }
        checkCtx();
        String picture = shareInfo.getImage();
        // Only network images are passed on. A local path such as "/sdcard/a.png" is dropped to
        // null and the share continues without an image. The "http" prefix also admits "https"
        // URLs.
        if (picture != null && !picture.startsWith("http") && !picture.startsWith("ftp")) {
            Log.e(TAG, "the share image must come from a network url!");
            picture = null;
        }
        String text = shareInfo.getText();
        String desc = shareInfo.getDesc();
        String link = shareInfo.getLink();
        int shareType = shareInfo.getShareChannel();
        // 110: Kakao, 108: Facebook
        if (110 == shareType) {
            // Kakao receives desc, picture and text but no link. Success is reported right after
            // the call, without waiting for a platform result.
            EfunPlatform.getInstance().efunKakaoShare((Activity) myCtx, desc, picture, text);
            shareFinished(true);
        } else if (108 == shareType) {
            // Facebook receives text, desc, link and picture, and its callback reports the result:
            // only onSuccess counts as shared, while cancel and error report false.
            EfunPlatform.getInstance().efunFbShare((Activity) myCtx, new EfunFacebookProxy.EfunFbShareCallBack() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "share-onSuccess");
                    shareFinished(true);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "share-onCancel");
                    shareFinished(false);
                }

                @Override
                public void onError(String entry) {
                    Log.e(TAG, "share-onError:" + entry);
                    shareFinished(false);
                }
            }, text, desc, link, picture);
        } else {
            // Share channels other than 110 and 108 are reported as failed.
            shareFinished(false);
        }
    }

    /**
     * Shared by login and switchAccount. Codes "1000" and "1006" count as success and "1101" as a
     * user cancel. A null result or any other code is a failure.
     */
    private OnEfunLoginListener mLoginListener = new OnEfunLoginListener() {
        @Override
        public void onFinishLoginProcess(LoginParameters ret) {
            Log.d(TAG, "onFinishLoginProcess, params=" + ret);
            if (ret == null) {
                handleLoginFail();
                return;
            }
            if ("1000".equals(ret.getCode())
                    || "1006".equals(ret.getCode())) {
                String sign = ret.getSign();
                // The user id and timestamp are converted with String.valueOf before being stored
                // as string properties.
                String userId = String.valueOf(ret.getUserId());
                String timestamp = String.valueOf(ret.getTimestamp());
                Log.d(TAG, String.format("login return >> sign=%s, " +
                        "userId=%s, timestamp=%s",sign, userId, timestamp));
                Log.d(TAG, "vervify sign success");
                handleLoginSuccess(userId, sign, timestamp);
            } else if ("1101".equals(ret.getCode())) {
                Log.d(TAG, "login back");
                handleLoginCancel();
            } else {
                handleLoginFail();
            }
        }
    };

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "sdkOnActivityResult");
        checkCtx();
        // Lets the platform handle the results of activities it started.
        EfunPlatform.getInstance().onActivityResult((Activity) myCtx, requestCode, resultCode, data);
    }

    @Override
    public void exit() {
        Log.d(TAG, "exit ");
        checkCtx();
        // The platform is torn down before the base class runs its own exit handling.
        EfunPlatform.getInstance().onDestroy((Activity) myCtx);
        super.exit();
    }

    private void showAdOnCreate() {
        Log.d(TAG, "showAdsOnCreate");
        checkCtx();
        EfunPlatform.getInstance().onCreate((Activity) myCtx);
    }

    @Override
    public void sdkOnResume() {
        Log.d(TAG, "sdkOnResume");
        EfunPlatform.getInstance().onResume(myCtx);
    }

    @Override
    public void sdkOnPause() {
        Log.d(TAG, "sdkOnPause");
        EfunPlatform.getInstance().onPause();
    }

    /**
     * The platform sign becomes SESSION, and the timestamp is stored both as app_data and as the
     * "timestamp" auth field. All properties and the login state are set before loginDone(0), so
     * they are in place when the result is reported.
     */
    private void handleLoginSuccess(String userId, String token, String timestamp) {
        setPropStr("UIN", userId);
        setPropStr("SESSION", token);
        setPropStr("app_data", timestamp);
        setPropStr("DEVICE_ID", getDeviceId());
        setJFSauth("timestamp",timestamp,false);
        setLoginStat(1);
        loginDone(0);
    }

    private void handleLoginFail() {
        // Failure clears the common properties and reports code 10. A cancel (code 1) leaves
        // existing properties untouched.
        resetCommonProp();
        loginDone(10);
    }

    private void handleLoginCancel() {
        loginDone(1);
    }

    private void showAdAfterLogin() {
        checkCtx();
        // The close callback only logs, so closing the ad web view triggers nothing further.
        EfunPlatform.getInstance().efunAdsAfterLogin((Activity) myCtx, new EfunAdsWeb.CloseCallBack() {
            @Override
            public void webViewClosed() {
                Log.d(TAG, "efunAdsAfterLogin-webViewClosed");
            }
        });
    }

    private void showAdBeforeLogin() {
        checkCtx();
        EfunPlatform.getInstance().efunAdsBeforeLogin((Activity) myCtx, new EfunAdsWeb.CloseCallBack() {
            @Override
            public void webViewClosed() {
                Log.d(TAG, "efunAdsBeforeLogin-webViewClosed");
            }
        });
    }

    /**
     * Throws instead of returning a flag, and no caller catches it, so a non-Activity context
     * surfaces as an IllegalStateException from public calls such as share, openManager and exit.
     */
    private void checkCtx() {
        if (myCtx == null || !(myCtx instanceof Activity)) {
            throw new IllegalStateException("Invalid context");
        }
    }

}
