/*
 * A progress dialog that cannot be cancelled. It uses the SDK's transparent style and replaces the
 * default progress content with the dialog_loading layout, so the back key does not close it.
 */
package com.naver.glink.android.sdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.naver.glink.android.sdk.GlinkSdk;

public class LoadingDialog extends ProgressDialog {

  public LoadingDialog(Context context) {
    super(context, GlinkSdk.getResourceId("transparent_progress_dialog", "style"));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    setContentView(GlinkSdk.getResourceId("dialog_loading", "layout"));
  }
}
