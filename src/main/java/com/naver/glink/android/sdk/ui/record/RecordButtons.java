/*
 * Wires the record and screenshot buttons. Every bind and the ScreenRecorder listener share the
 * static recording flag. The flag turns true on the recorder's first tick and false when recording
 * stops or fails, and the record button's selected state follows it. A click while recording stops
 * the recorder; otherwise the click opens RecordSettingDialog and starts recording with the chosen
 * settings.
 */
package com.naver.glink.android.sdk.ui.record;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.ui.fragment.BackStackUtils;

/**
 * The cafe UI's record and screenshot buttons. Record opens the settings dialog and starts the
 * screen recorder; a second click stops it, and the saved file goes to the record listener.
 */
public class RecordButtons {

  /**
   * The flag is static, so a record button bound later starts out selected if a recording is
   * running.
   */
  private static boolean recording;

  public static void bind(final Activity activity, final View recordButton, View screenshotButton) {
    recordButton.setVisibility(Glink.isUseVideoRecord() ? View.VISIBLE : View.GONE);
    recordButton.setSelected(recording);
    ScreenRecorder.getInstance().setListener(new ScreenRecorder.RecordListener() {
      @Override
      public void onError() {
        setRecording(recordButton, false);
        Toast.makeText(activity, GlinkSdk.getResourceId("record_error_message", "string"), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onStopped(String savedFilePath) {
        setRecording(recordButton, false);
        // The finished file path is passed on only when Glink has a record finish listener.
        if (Glink.getOnRecordFinishListener() != null) {
          Glink.getOnRecordFinishListener().onRecordFinished(savedFilePath);
        }
      }

      @Override
      public void onResumed() {
      }

      @Override
      public void onTick(long seconds) {
        // The flag becomes true only through ticks, so a click before the first tick opens the
        // settings dialog again instead of stopping the recording.
        setRecording(recordButton, true);
      }
    });
    recordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recording) {
          ScreenRecorder.stop();
          return;
        }
        RecordSettingDialog dialog = RecordSettingDialog.newInstance();
        dialog.setOnSettingListener(new RecordSettingDialog.OnSettingListener() {
          @Override
          public void onSettingSelected(RecordSettings settings) {
            // The root fragment asks for the capture permission; it forwards the result.
            Fragment root = activity.getFragmentManager().findFragmentByTag(BackStackUtils.ROOT_FRAGMENT_TAG);
            ScreenRecorder.start(root, settings);
          }
        });
        dialog.show(activity.getFragmentManager(), RecordSettingDialog.class.getName());
      }
    });

    // Visibility is decided once, at bind time; the click handler checks again in case the
    // listener has been cleared since.
    screenshotButton.setVisibility(Glink.getOnWidgetScreenshotClickListener() != null ? View.VISIBLE : View.GONE);
    screenshotButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (Glink.getOnWidgetScreenshotClickListener() != null) {
          Glink.getOnWidgetScreenshotClickListener().onScreenshotClick();
        }
      }
    });
  }

  private static void setRecording(View recordButton, boolean value) {
    recording = value;
    recordButton.setSelected(value);
  }
}
