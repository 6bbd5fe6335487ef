/*
 * The error field is filled from the JSON like any other. The is...Error checks compare its code
 * with fixed strings, so an unknown or null code matches none.
 */
package com.naver.glink.android.sdk.api;

import android.text.TextUtils;

/**
 * Base of the community API's answers: an answer that failed on the server carries an error.
 */
public class Response {

    private Error error;

    public Error getError() {
        return error;
    }

    /**
     * An error without message text counts as having none.
     */
    public boolean hasErrorMessage() {
        return error != null && !TextUtils.isEmpty(error.errorMessage);
    }

    public static class Error {
        public String code;
        public String errorMessage;

        public boolean isNeedJoinError() {
            return "NEED_JOIN".equals(code);
        }

        public boolean isAgreeTermsError() {
            return "AGREE_TERMS".equals(code);
        }

        public boolean isPendingJoinError() {
            return "PENDING_JOIN".equals(code);
        }

        public boolean isGeneralError() {
            return "GENERAL".equals(code);
        }
    }
}
