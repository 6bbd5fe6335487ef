package com.naver.glink.android.sdk.util;

import android.app.Activity;

import com.naver.account.CommunityAccount;

/**
 * The community account the SDK acts for (signed in on first use).
 */
public class AccountHolder {

    public final String account;

    private AccountHolder(String account) {
        this.account = account;
    }

    public static AccountHolder from(Activity activity) {
        return new AccountHolder(CommunityAccount.signIn(activity));
    }
}
