/*
 * Signs the community account out for the given activity.
 */
package com.naver.glink.android.sdk.util.login;

import android.app.Activity;

import com.naver.account.CommunityAccount;

public class Login {

    public static void logout(Activity activity) {
        CommunityAccount.signOut(activity);
    }
}
