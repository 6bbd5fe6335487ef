/*
 * Builds and shows an alert through a DialogFragment: show and showConfirm create a
 * MessageFragment, hand it the message and optional listener through its fields, and add it under
 * the tag "glink.error". onCreateDialog later reads those fields to build the buttons.
 */
package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.naver.glink.android.sdk.GlinkSdk;

/**
 * A message with a confirm button; with a listener also a cancel button, and the listener hears
 * the confirm only.
 */
public class ErrorDialog {

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog, int which);
    }

    public static void show(FragmentManager manager, String message) {
        // Passing a null listener gives the plain form with a single button.
        showConfirm(manager, message, null);
    }

    public static void showConfirm(FragmentManager manager, String message, OnConfirmListener listener) {
        MessageFragment dialog = new MessageFragment();
        dialog.message = message;
        dialog.listener = listener;
        dialog.show(manager, "glink.error");
    }

    public static class MessageFragment extends DialogFragment {

        private String message;

        private OnConfirmListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message);
            // With no listener the confirm button gets no click handler, yet the alert still
            // dismisses when it is clicked.
            builder.setPositiveButton(GlinkSdk.getResourceId("confirm", "string"), listener == null ? null
                    : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onConfirm(dialog, which);
                        }
                    });
            // The cancel button only dismisses. It is added only when a listener exists, so a
            // plain message never offers a choice.
            if (listener != null) {
                builder.setNegativeButton(GlinkSdk.getResourceId("cancel", "string"), null);
            }
            return builder.create();
        }
    }
}
