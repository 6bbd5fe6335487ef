/*
 * Records the device screen to a video file through MediaProjection and MediaRecorder, using one
 * process-wide instance driven by static methods. The first start asks for capture permission, and
 * the host must pass the result to onActivityResult. Both paths end in startRecording, which
 * prepares the recorder, builds a virtual display that draws onto the recorder's surface, starts
 * recording and starts a one-second tick timer. stop releases the display and projection and stops
 * the recorder; the virtual display's onStopped callback then clears the flags and gives the
 * listener the output file. The recording, awaitingPermission and stopping flags make start and
 * stop ignore calls that arrive mid-cycle.
 */
package com.naver.glink.android.sdk.ui.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {

  private static final String TAG = "naverRecord";
  private static final int REQUEST_CODE_SCREEN_CAPTURE = 8864;
  /**
   * Created lazily by getInstance, and all the static methods act on it.
   */
  private static ScreenRecorder instance;
  private MediaRecorder recorder = new MediaRecorder();
  private VirtualDisplay virtualDisplay;
  private MediaProjectionManager projectionManager;
  private MediaProjection mediaProjection;
  private ProjectionCallback projectionCallback = new ProjectionCallback();
  private RecordSettings settings;
  private boolean recording;
  private boolean awaitingPermission;
  private boolean stopping;
  private RecordTimer timer;
  private int densityDpi = 0;
  private RecordListener listener;

  private ScreenRecorder() {
    reset();
  }

  /**
   * Clears the three state flags so a new start is accepted, and does nothing before the instance
   * exists; the recorder error paths call it.
   */
  public static void reset() {
    if (instance != null) {
      instance.recording = false;
      instance.awaitingPermission = false;
      instance.stopping = false;
    }
  }

  public static ScreenRecorder getInstance() {
    if (instance == null) {
      // Checked again under the lock so two threads cannot both create the instance.
      synchronized (ScreenRecorder.class) {
        if (instance == null) {
          instance = new ScreenRecorder();
        }
      }

    }
    return instance;
  }

  public static void setSettings(RecordSettings settings) {
    if (instance != null) {
      instance.settings = settings;
    }
  }

  public static synchronized void start(Fragment frag, RecordSettings settings) {
    getInstance();

    // Ignored when there is no fragment, or while permission is pending, recording is running or a
    // stop is in progress.
    if (instance != null && frag != null && !instance.recording && !instance.awaitingPermission && !instance.stopping) {
      setSettings(settings);

      //获取屏幕密度
      if (instance.densityDpi == 0) {
        // Measured once and cached, so later starts reuse the first density.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity act = frag.getActivity();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        instance.densityDpi = metrics.densityDpi;
      }

      if (instance.projectionManager == null) {
        instance.projectionManager = (MediaProjectionManager) frag.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      }

      // stop releases the projection and sets it back to null, so each start after a stop asks for
      // permission again.
      if (instance.mediaProjection == null) {
        frag.startActivityForResult(instance.projectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE); // 请求获取录屏权限
        // awaitingPermission blocks further starts until onActivityResult clears it.
        instance.awaitingPermission = true;
      } else {
        instance.awaitingPermission = false;
        // A projection that is still held is reused without asking again.
        instance.mediaProjection.registerCallback(instance.projectionCallback, null);
        instance.startRecording();
      }
    }
  }

  public static synchronized void stop() {
    // stopping stays set and recording stays true until the virtual display's onStopped callback
    // clears them, so start is refused in between.
    if (instance != null && instance.recording && !instance.stopping) {
      try {
        instance.stopping = true;
        // releaseDisplay also stops the projection, because it calls releaseProjection.
        instance.releaseDisplay();
        instance.recorder.stop();
        instance.recorder.reset();
        instance.timer.cancel();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (RuntimeException e) {
        e.printStackTrace();
        Log.e(TAG, "record stop error!");
      }
    }
  }

  /**
   * Returns true only when the request code matches, permission was granted, nothing is recording
   * and startRecording succeeded; other request codes are logged and give false.
   */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {

    boolean captureStarted = false;
    if (instance != null) {
      if (requestCode != REQUEST_CODE_SCREEN_CAPTURE) {
        Log.e(TAG, "Unknown request code: " + requestCode);
      } else {
        // Cleared for any answer, so after a denial the next start can ask again.
        instance.awaitingPermission = false;
        if (resultCode != Activity.RESULT_OK) {
          Log.e(TAG, "Screen Cast Permission Denied " + requestCode);
        } else if (!instance.recording) {
          instance.mediaProjection = instance.projectionManager.getMediaProjection(resultCode, data);
          instance.mediaProjection.registerCallback(instance.projectionCallback, null);
          captureStarted = instance.startRecording();
        }
      }
    }
    return captureStarted;
  }

  /**
   * Order matters: the recorder is configured and prepared before the virtual display is built on
   * its surface, and start runs once frames can arrive. Any earlier timer is cancelled so only one
   * ticks. Returns false, recording nothing, when the recorder could not be prepared.
   */
  private boolean startRecording() {
    if (!instance.configureRecorder()) {
      return false;
    }
    instance.recording = true;
    instance.virtualDisplay = instance.createVirtualDisplay();

    instance.recorder.start();

    if (instance.timer != null) {
      instance.timer.cancel();
    }
    instance.timer = instance.new RecordTimer();
    instance.timer.start();
    return true;
  }

  /**
   * Without settings from start or setSettings, recording uses resolution 480 and bit rate
   * 2200000.
   */
  private RecordSettings getSettings() {
    if (settings == null) {
      settings = new RecordSettings(480, 2200000);
    }
    return settings;
  }

  /**
   * MediaRecorder setters follow the order it requires: sources, output format, encoders and
   * parameters, then prepare. On failure the recorder is released and replaced by a new one, the
   * flags are cleared, the listener is told and false is returned.
   */
  private synchronized boolean configureRecorder() {
    try {
      recorder.reset();
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      recorder.setVideoFrameRate(getSettings().getFrameRate());
      recorder.setVideoEncodingBitRate(getSettings().getBitRate());
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      // The audio bit rate is fixed at 128000, whatever the settings say.
      recorder.setAudioEncodingBitRate(128000);

      Point video = getSettings().getVideoSize();
      recorder.setVideoSize(video.x, video.y);

      // prepare file name!
      final String videoFile = getSettings().getOutputFile();
      recorder.setOutputFile(videoFile);

      recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
          Log.i(TAG, "record onInfo" + what + " " + extra);
        }
      });

      recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
          // An error while recording clears the flags and tells the listener.
          Log.i(TAG, "record onError" + what + " " + extra);
          reset();
          if(null != listener){
            listener.onError();
          }
        }
      });

      // Any exception from prepare comes back unchecked, so the catch below handles it.
      prepareRecorder();
    } catch (Exception e) {
      e.printStackTrace();
      recorder.release();
      recorder = new MediaRecorder();
      reset();
      if (null != listener) {
        listener.onError();
      }
      return false;
    }
    return true;
  }

  /**
   * The display uses the recording's video size and the cached density and draws into the
   * recorder's input surface, so the recorder must already be prepared.
   */
  private VirtualDisplay createVirtualDisplay() {
    Point video = getSettings().getVideoSize();
    return mediaProjection.createVirtualDisplay(TAG,
      video.x,
      video.y,
      densityDpi,
      DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
      recorder.getSurface(),
      new VirtualDisplay.Callback() {

        @Override
        public void onPaused() {
          super.onPaused();
          Log.i(TAG, "record callback onPaused");
        }

        @Override
        public void onResumed() {
          super.onResumed();
          Log.i(TAG, "record callback onResumed");
          if (null != listener) {
            listener.onResumed();
          }

        }

        @Override
        public void onStopped() {
          super.onStopped();
          Log.i(TAG, "record callback onStopped");
          // The projection is dropped here as well, so the next start asks for permission.
          mediaProjection = null;
          if(null != listener){
            listener.onStopped(getSettings().getOutputFile());
          }
          // Clearing both flags is what lets start run again after a stop.
          instance.recording = false;
          instance.stopping = false;
        }
      },
      null);
  }

  /**
   * Any Throwable from prepare is rethrown unchanged; a checked IOException passes through without
   * a throws clause.
   */
  private void prepareRecorder() {
    try {
      recorder.prepare();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Releasing the display also stops the projection; neither happens when there is no display.
   */
  private void releaseDisplay() {
    if (virtualDisplay != null) {
      virtualDisplay.release();
      releaseProjection();
    }
  }

  private void releaseProjection() {
    if (mediaProjection != null) {
      mediaProjection.unregisterCallback(projectionCallback);
      mediaProjection.stop();
      mediaProjection = null;
    }
  }

  public void setListener(RecordListener listener) {
    this.listener = listener;
  }

  public interface RecordListener {
    void onError();

    void onStopped(String savedFilePath);

    void onResumed();

    void onTick(long seconds);
  }

  /**
   * Delivers ticks to the listener on the looper of the thread that created the timer, not on the
   * Timer's own thread.
   */
  private class TimerHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (null != listener) {
        listener.onTick(msg.arg1);
      }

    }
  }

  private class RecordTimer extends Timer {
    Handler handler;
    /**
     * Counts from 0, so the first onTick reports 0 and each later tick adds 1.
     */
    int elapsedTicks = 0;

    TimerTask tickTask = new TimerTask() {
      @Override
      public void run() {

        if (instance == null) {
          cancel();
        }

        // Once recording is false, the task's own cancel stops later runs, but the current run
        // still sends one tick.
        if (!instance.recording) {
          cancel();
        }

        Message msg = new Message();
        msg.arg1 = elapsedTicks++;
        handler.sendMessage(msg);
      }
    };

    public RecordTimer() {
      handler = new TimerHandler();
    }

    public void start() {
      // The first tick comes after 1 ms, then one every 1000 ms at a fixed rate.
      scheduleAtFixedRate(tickTask, 1, 1000);
    }
  }

  /**
   * Only logs; it is registered each time a projection is used and unregistered in
   * releaseProjection.
   */
  private class ProjectionCallback extends MediaProjection.Callback {
    @Override
    public void onStop() {
      Log.i(TAG, "record MediaProjectionCallback onStop");
    }
  }
}
