/*
 * Shows a full-width dialog at the bottom of the screen where the user picks the video resolution
 * and quality for screen recording. The OK view turns the two radio groups into a RecordSettings
 * of resolution and bit rate, hands it to the listener and then dismisses. Cancel only dismisses.
 * The listener is set through setOnSettingListener rather than the arguments, so a fragment the
 * system recreates has none, and OK then only dismisses.
 */
package com.naver.glink.android.sdk.ui.record;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.GlinkSdk;

public class RecordSettingDialog extends DialogFragment {

  private OnSettingListener listener;


  public static RecordSettingDialog newInstance() {
    Bundle args = new Bundle();
    RecordSettingDialog fragment = new RecordSettingDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The no-title feature must be requested before the dialog's content is set, which
    // DialogFragment does after this method returns.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return dialog;
  }

  @Override
  public void onStart() {
    // super.onStart shows the dialog, so its window attributes are changed after that call.
    super.onStart();

    WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
    // Anchored to the bottom edge, as wide as the screen and as tall as its content.
    wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    getDialog().getWindow().setAttributes(wlp);

    getDialog().getWindow().setWindowAnimations(GlinkSdk.getResourceId("record_setting_anim", "style"));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not attached to container, because the dialog provides the parent.
    return inflater.inflate(GlinkSdk.getResourceId("widget_record_setting_layout", "layout"), container, false);
  }

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    final View okView = contentView.findViewById(GlinkSdk.getResourceId("record_setting_ok", "id"));
    View cancelView = contentView.findViewById(GlinkSdk.getResourceId("record_setting_cancel", "id"));
    final RadioGroup qualityGroup = (RadioGroup) contentView.findViewById(GlinkSdk.getResourceId("setting_quality_radio_group", "id"));
    final RadioGroup resolutionGroup = (RadioGroup) contentView.findViewById(GlinkSdk.getResourceId("setting_resolution_radio_group", "id"));


    okView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no listener set, OK just dismisses.
        if (listener != null) {
          RecordSettings settings = new RecordSettings(
            resolutionFromGroup(resolutionGroup),
            bitrateFromGroup(qualityGroup)
          );
          listener.onSettingSelected(settings);
        }
        dismiss();
      }
    });

    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Maps the checked quality button to a bit rate: low gives 900000, std 2200000 and high 4000000.
   * With no button checked, getCheckedRadioButtonId returns -1, which matches none of them and
   * gives 2200000, the same default ScreenRecorder uses.
   */
  private int bitrateFromGroup(RadioGroup qualityGroup) {
    int id = qualityGroup.getCheckedRadioButtonId();
    int bitRate;
    if (id == GlinkSdk.getResourceId("rb_quality_low", "id")) {
      bitRate = 900000;
    } else if (id == GlinkSdk.getResourceId("rb_quality_std", "id")) {
      bitRate = 2200000;
    } else if (id == GlinkSdk.getResourceId("rb_quality_high", "id")) {
      bitRate = 4000000;
    } else {
      bitRate = 2200000;
    }

    return bitRate;
  }

  /**
   * Maps the checked resolution button to 360, 480 or 720; no selection gives 480, which also
   * matches the ScreenRecorder default.
   */
  private int resolutionFromGroup(RadioGroup group) {
    int id = group.getCheckedRadioButtonId();
    int resolution;

    if (id == GlinkSdk.getResourceId("rb_resolution_360", "id")) {
      resolution = 360;
    } else if (id == GlinkSdk.getResourceId("rb_resolution_480", "id")) {
      resolution = 480;
    } else if (id == GlinkSdk.getResourceId("rb_resolution_720", "id")) {
      resolution = 720;
    } else {
      resolution = 480;
    }

    return resolution;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public void setOnSettingListener(OnSettingListener listener) {
    this.listener = listener;
  }

  /** Settings 변동시 callback */
  public interface OnSettingListener {
    /**
     * Called once per OK press, before the dialog dismisses.
     */
    void onSettingSelected(RecordSettings settings);
  }
}
