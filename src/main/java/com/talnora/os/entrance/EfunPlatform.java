/*
 * Gives the game one entry object that passes its calls on to the SDK modules for login and the
 * user centre, ad tracking and notice walls, Google Play billing, Facebook sharing, Google game
 * services and the Naver cafe widget. Most public methods hand their arguments to
 * EfunManager.init(activity) on every call, so they need no setup of their own. The host activity
 * must forward onCreate, onResume, onPause, onActivityResult and onDestroy, because ad setup runs
 * only from onCreate and the Facebook share proxy needs the result and destroy callbacks. Static
 * fields hold the single instance, the last share proxy and the cafe credentials.
 */
package com.talnora.os.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunReportListener;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.googlepay.bean.EfunBaseWalletBean;
import com.talnora.googlepay.callback.EfunWalletListener;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.callback.EfunRestarGameImpl;
import com.talnora.krui.inter.EfunManager;
import com.talnora.os.ads.AdvertUtil;
import com.talnora.os.google.BillingActivity;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.web.ads.core.EfunOpenWeb;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.talnora.web.ads.inter.EfunAdsWeb.CloseCallBack;
import com.facebook.efun.EfunFacebookProxy;
import com.google.games.basegameutils.GoogleGameClient;
import com.naver.glink.android.sdk.Glink;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对接平台能力，减少外部相关类的暴露
 * 
 * 
 */
public class EfunPlatform {
	/**
	 * Created lazily on the first getInstance call and then returned on every later call.
	 */
	private static EfunPlatform egPL = null;
	/**
	 * Holds the proxy from the most recent efunFbShare call. It stays null until a share has been
	 * started, and the lifecycle forwarders check for that.
	 */
	private static EfunFacebookProxy efp;

	/**
	 * Cafe id and client credentials that cafeInit passes to Glink.init before each cafe screen is
	 * opened.
	 */
	private static int cafeId = 0;
	private static String clientId = "YOUR_CLIENT_ID";
	private static String clientSecret = "YOUR_CLIENT_SECRET";

	private EfunPlatform() {

	}

	public static EfunPlatform getInstance() {
		if (egPL != null) {
			return egPL;
		} else {
			egPL = new EfunPlatform();
			return egPL;
		}
	}

	/**
	 * 是否保留登录信息
	 * 
	 * @param act
	 */
	public boolean efunHasUser(final Activity act) {
		return EfunManager.init(act).efunHasUser(act);
	}

	/**
	 * 登录，并在日志中输出签名的hashkey
	 * 
	 * @param ctx
	 * @param onEfunLoginListener
	 */
	public void efunLogin(final Activity ctx,
			final OnEfunLoginListener onEfunLoginListener) {
		// Login is started first. The signature hash below is only written to the log, and a
		// lookup or digest failure just means nothing is logged.
		EfunManager.init(ctx).efunBaseLogin(onEfunLoginListener, false);
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// One hash is logged for each signing certificate of the app's own package.
			for (Signature signature : info.signatures) {
				// "SHA" selects SHA-1, a 20-byte digest. DEFAULT Base64 turns it into 28
				// characters with '=' padding and a trailing newline.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("efunLog",
						"hashkey="
								+ Base64.encodeToString(md.digest(),
										Base64.DEFAULT));
			}

		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * 打开用户中心
	 * 
	 * @param ctx
	 * @param efunRestarGameImpl
	 */
	public void efunUserCenter(final Activity ctx,
			final EfunRestarGameImpl efunRestarGameImpl, String roleId,
			String roleName, String serverCode, String vipLevel) {
		EfunManager.init(ctx).efunUserCenter(ctx, efunRestarGameImpl, roleId,
				roleName, serverCode, vipLevel);
	}

	/**
	 * 重启游戏
	 * 
	 * @param ctx
	 * @param onEfunLoginListener
	 */
	public void efunRestarGame(final Activity ctx,
			final OnEfunLoginListener onEfunLoginListener) {
		EfunManager.init(ctx).efunRestarGame(onEfunLoginListener);
	}

	/**
	 * 启动KAKAO分享
	 * 
	 * @param ctx
	 */
	public void efunKakaoShare(final Activity ctx, String kakaoMsg,
			String imgURL, String downText) {
		EfunManager.init(ctx).efunKakaoShareWidthDownload(ctx, kakaoMsg,
				imgURL, downText);

	}

	/**
	 * 启动广告
	 * 
	 * @param act
	 */
	private void efunAds(final Activity act) {
		// 初始化广告
		AdvertUtil.InitActivity(act);
		EfunAdsPlatform.initEfunAdsS2S(act);
		// Loads the dynamic domain list for this game code from the two CDN hosts. The callback
		// here only logs success and does not act on the result.
		EfunDynamicUrl.initDynamicUrl(act,
				EfunResourceUtil.findStringByName(act, "efunGameCode"),
				"http://cdn-preferred.example",
				"http://cdn-spare.example", new EfunCommandCallBack() {

					@Override
					public void cmdCallBack(EfunCommand cmd) {
						Log.i("efun", "从cdn获取动态域名成功");

					}
				});
	}

	/**
	 * 登陆前设置广告
	 * 
	 * @param act
	 */
	public void efunAdsBeforeLogin(Activity act, CloseCallBack closeCallBack) {
		efunOpenAdsWall(act, true, closeCallBack);
	}

	/**
	 * 登陆后设置广告
	 * 
	 * @param act
	 */
	public void efunAdsAfterLogin(Activity act, CloseCallBack closeCallBack) {
		efunOpenAdsWall(act, false, closeCallBack);
	}

	/**
	 * Shared body of the before-login and after-login ad walls. The flag records which of the two
	 * is being shown.
	 */
	private void efunOpenAdsWall(Activity act, boolean flag,
			CloseCallBack closeCallBack) {
		// The wall type is written before the wall starts. commit writes it synchronously, so
		// anything that reads this preference while the wall starts sees the new value.
		setSharedPre(act, flag);
		String userId = "";
		String time = "";
		String sign = "";
		// If no user has been saved yet, userId, time and sign stay empty strings and the wall is
		// still opened.
		LoginParameters param = EfunRestarGameCallback.getUser(act);
		if (param != null) {
			// The "" + prefix turns the user id and timestamp into strings, so an id of 12345
			// becomes "12345".
			userId = "" + param.getUserId();
			time = "" + param.getTimestamp();
			sign = param.getSign();
		}
		EfunAdsWeb adsWeb = new EfunOpenWeb();
		// Binds the user fields and the efunAppPlatform resource string to the URL settings before
		// the wall is started.
		EfunOpenWeb
				.ininUrlBean(act, userId, time, sign)
				.setAppPlatform(
						EfunResourceUtil.findStringByName(act,
								"efunAppPlatform"));
		adsWeb.efunStartNoticeWall(act, closeCallBack, "");
	}

	/**
	 * 保存网页打开类型
	 * 
	 * @param context
	 */
	private void setSharedPre(Context context, boolean flag) {
		// Private preference file "Efun.web.show". Its only key, "isSystemNotice", is true before
		// login and false after.
		SharedPreferences preferences = context.getSharedPreferences(
				"Efun.web.show", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = preferences.edit();
		sharedata.putBoolean("isSystemNotice", flag);
		sharedata.commit();
	}

	/**
	 * 生命周期广告API的OnCreate调用
	 * 
	 * @param activity
	 */
	public void onCreate(Activity activity) {
		// Ad SDK setup and the dynamic-URL fetch run only through here. A host that skips onCreate
		// never initialises them.
		efunAds(activity);
		AdvertUtil.AdsAdPopcorn.onCreate(activity);
	}

	/**
	 * 生命周期广告API的onResume调用
	 * 
	 * @param context
	 */
	public void onResume(Context context) {
		AdvertUtil.AdsAdPopcorn.onResume(context);
	}

	/**
	 * 生命周期广告API的onPause调用
	 * 
	 */
	public void onPause() {
		AdvertUtil.AdsAdPopcorn.onPause();
	}

	/**
	 * 建立角色时调用 appflyer建立角色
	 * 
	 * @param context
	 */
	public void efunAdsOfCreateRole(Context context) {
		AdvertUtil.AdsAppFlyer.appflyerCreateRole(context);
	}

	/**
	 * 完成新手引导时调用 appflyer新手引导
	 * 
	 * @param context
	 */
	public void efunAdsOfFinishguide(Context context) {
		AdvertUtil.AdsAppFlyer.appflyerFinishguide(context);
	}

	/**
	 * Registers a billing result listener, then opens BillingActivity. Of the arguments, only
	 * userId, creditId, serverCode, remark, roleId, efunLevel and skuPayId go into the extras.
	 */
	public void efunGooglePay(Context ctx, String userId, String creditId,
			String serverCode, String efunLevel, String efunRole,
			String remark, String roleId, String serverName,
			String skuPayId, final EfunReportListener listener) {
		/**
		 * 增加google回调接口
		 */
		EfunWalletService.getInstance().addWalletListeners(
				new EfunWalletListener() {
					@Override
					public void efunWallet(EfunBaseWalletBean baseWalletBean) {
						// On success the listener gets the platform order id and the store order
						// id, with null in the other six slots. Any other result calls efunError
						// with no details.
						if (baseWalletBean.isPurchaseSuccess()) {
							listener.efunWallet(
									baseWalletBean.getEfunOrderId(),
									baseWalletBean.getOrderId(), null, null,
									null, null, null, null);
						} else {
							listener.efunError();
						}
					}
				});

		Intent intent = new Intent(ctx, BillingActivity.class);
		// SINGLE_TOP reuses BillingActivity if it is already at the top of the stack, instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle b = new Bundle();

		b.putString("userId", userId);
		b.putString("creditId", creditId);
		b.putString("serverCode", serverCode);
		b.putString("remark", remark);
		b.putString("roleId", roleId);
		b.putString("level", efunLevel);
		b.putString("skuPayId", skuPayId);
		// Marks the purchase as a Google store purchase for BillingActivity.
		b.putString("paystore", "google");
		intent.putExtras(b);
		ctx.startActivity(intent);
	}

	/**
	 * 同步小红人麽
	 * 
	 * @param context
	 * @param serverCode
	 */
	public void efunRedPeople(Context context, String serverCode) {
		// Takes the user id from the saved login data and converts it to a string, as
		// efunOpenAdsWall does.
		LoginParameters param = EfunRestarGameCallback.getUser(context);
		String userId = "" + param.getUserId();
		RedPersonHelper.synchronizeRole(context, userId, serverCode);
	}

	/**
	 * facebook分享
	 * 
	 * @param activity
	 * @param efunFbShareCallBack
	 * @param shareCaption
	 * @param shareDescrition
	 * @param shareLinkUrl
	 * @param sharePictureUrl
	 */
	public void efunFbShare(Activity activity,
			EfunFacebookProxy.EfunFbShareCallBack efunFbShareCallBack,
			String shareCaption, String shareDescrition, String shareLinkUrl,
			String sharePictureUrl) {
		// Each share builds and initialises a new proxy and replaces the static one, so later
		// activity results go to the newest share.
		efp = new EfunFacebookProxy(activity);
		efp.initFbSdk(activity);
		efp.fbShare(activity, efunFbShareCallBack, shareCaption,
				shareDescrition, shareLinkUrl, sharePictureUrl);
	}

	/**
	 * fb分享结果回调
	 *
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i("efun", "onActivityResult方法被调用");
		// Results reach the share proxy only after efunFbShare has run at least once in this
		// process.
		if (efp != null) {
			efp.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * 调用相应方法，注销facebook分享的监听
	 *
	 * @param activity
	 */
	public void onDestroy(Activity activity) {
		Log.i("efun", "onDestroy方法被调用");
		// Ends the share proxy's listening. Like onActivityResult, it does nothing if no share was
		// ever started.
		if (efp != null) {
			efp.onDestroy(activity);
		}
	}

	/**
	 * 展示谷歌游戏成就
	 * 
	 * @param act
	 */
	public void efunShowGoogleGameAchievement(Activity act) {
		EfunManager.init(act).efunGgGetUserChengJiu(act);
	}

	/**
	 * 展示谷歌游戏排行榜
	 * 
	 * @param act
	 */
	public void efunShowGoogleGameAllLeaderboaders(Activity act) {
		EfunManager.init(act).efunGgGetPaiHangAll(act);

	}

	/**
	 * 展示谷歌游戏排行榜
	 * 
	 * @param act
	 * @param leaderboaderId
	 */
	public void efunShowGoogleGameLeaderboader(Activity act,
			String leaderboaderId) {
		EfunManager.init(act).efunGgGetPaiHangByID(act, leaderboaderId);

	}

	/**
	 * 提交谷歌游戏成绩
	 * 
	 * @param act
	 * @param leaderboaderId
	 * @param score
	 */
	public void efunSubmitGoogleGameScore(Activity act, String leaderboaderId,
			long score) {
		EfunManager.init(act).efunGgSetPaiHangScoreByID(act, leaderboaderId,
				score);

	}

	/**
	 * 达成谷歌成就，开始无进度
	 * 
	 * @param act
	 * @param achievementId
	 */
	public void efunUnlockGoogleGameAchievementNoStep(Activity act,
			String achievementId) {
		GoogleGameClient.unlockAchievementNoStep(act, achievementId);
	}

	/**
	 * 达成谷歌成就，开始有进度
	 * 
	 * @param act
	 * @param achievementId
	 */
	public void efunUnlockGoogleGameAchievementYesStep(Activity act,
			String achievementId) {
		GoogleGameClient.unlockAchievementYesStep(act, achievementId);
	}

	/**
	 * Sets up Glink again on every cafe entry. It binds the game role id and enables video
	 * recording before any cafe screen opens.
	 */
	private void cafeInit(final Activity activity, String cafeRoleId) {
		Glink.init(clientId, clientSecret, cafeId);
		Glink.syncGameUserId(activity, cafeRoleId);
		Glink.setUseVideoRecord(activity, true);
		// When a recording finishes, its file is sent straight into the video-post screen.
		Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
			@Override
			public void onRecordFinished(String filePath) {
				Glink.startVideoWrite(activity, 4, "", "", filePath);
			}
		});
		// A screenshot tap on the widget opens a plain post screen with empty title and body.
		Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
			@Override
			public void onScreenshotClick() {
				Glink.startWrite(activity, 4, "", "");
			}
		});
	}

	/**
	 * 进入NAVER CAFE
	 *
	 * @param activity
	 * @param cafeRoleId
	 *            必传
	 */
	public void efunCafeHome(final Activity activity, String cafeRoleId) {
		// The cafe home screen opens only after cafeInit has set the credentials and role id.
		cafeInit(activity, cafeRoleId);
		Glink.startHome(activity);
	}

	/**
	 * 截图后进入NAVER CAFE
	 *
	 * @param activity
	 * @param cafeRoleId
	 * @param fileImagePath
	 *            必传
	 */
	public void efunCafeImage(final Activity activity, String cafeRoleId,
			String fileImagePath) {
		// Same setup as efunCafeHome, then it opens the image post screen with the given file and
		// empty text fields.
		cafeInit(activity, cafeRoleId);
		Glink.startImageWrite(activity, 4, "", "", fileImagePath);
	}

	/**
	 * 录像后进入NAVER CAFE
	 *
	 * @param activity
	 * @param cafeRoleId
	 * @param fileVideoPath
	 *            必传
	 */
	public void efunCafeVideo(final Activity activity, String cafeRoleId,
			String fileVideoPath) {
		// Same setup again, then it opens the video post screen with the given file, the same call
		// the record-finish listener makes.
		cafeInit(activity, cafeRoleId);
		Glink.startVideoWrite(activity, 4, "", "", fileVideoPath);
	}
}
