/*
 * Shows and hides the soft keyboard through the InputMethodManager; each public method does
 * nothing, or returns null, when the activity or the view it needs is null.
 */
package com.naver.glink.android.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /** The focused text field, or null. */
    public static EditText getEditText(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        return focus instanceof EditText ? (EditText) focus : null;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            // Hiding needs a window token, so when nothing is focused the decor view's token is
            // used.
            hide(activity, focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity != null && editText != null) {
            // Focus is requested first so the field becomes the input target; SHOW_IMPLICIT marks
            // the request as not explicitly made by the user.
            editText.requestFocus();
            manager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hide(Activity activity, View view) {
        if (activity != null && view != null) {
            manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
