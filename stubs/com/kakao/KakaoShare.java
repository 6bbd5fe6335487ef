package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the KakaoLink share SDK: checks that KakaoTalk is installed and hands the share to
 * it as an intent.
 */
public class KakaoShare {

	private static final String KAKAO_TALK = "com.kakao.talk";

	public static boolean isKakaoTalkInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(KAKAO_TALK, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void share(Activity activity, String msg, String imageUrl, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(KAKAO_TALK);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("buttonText", text);
		activity.startActivity(intent);
	}
}
