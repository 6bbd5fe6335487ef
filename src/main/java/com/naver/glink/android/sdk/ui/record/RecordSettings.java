package com.naver.glink.android.sdk.ui.record;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;

import com.naver.glink.android.sdk.GlinkSdk;

import java.io.File;

/**
 * One recording's settings: the resolution (the video's height, 16:9), the bit rate in bps and the
 * file it is recorded to.
 */
public class RecordSettings {

  private static final int FRAME_RATE = 30;

  private final int resolution;
  private final int bitRate;
  private final String outputFile;

  public RecordSettings(int resolution, int bitRate) {
    this.resolution = resolution;
    this.bitRate = bitRate;
    Context context = GlinkSdk.getContext();
    File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    if (dir == null) {
      dir = context.getCacheDir();
    }
    outputFile = new File(dir, "glink_record_" + System.currentTimeMillis() + ".mp4").getPath();
  }

  public int getFrameRate() {
    return FRAME_RATE;
  }

  public int getBitRate() {
    return bitRate;
  }

  /** 360 gives 640x360, 480 gives 854x480, 720 gives 1280x720 (width rounded up to even). */
  public Point getVideoSize() {
    return new Point((resolution * 16 / 9 + 1) & ~1, resolution);
  }

  public String getOutputFile() {
    return outputFile;
  }
}
