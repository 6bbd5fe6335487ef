/*
 * Plays one video full screen in a VideoView with standard media controls and finishes itself when
 * playback completes.
 */
package com.naver.glink.android.sdk.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the extra com.naver.glink.ARG_VIDEO_URL, then closes.
 */
public class VideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("com.naver.glink.ARG_VIDEO_URL");
        // Without a URL the activity closes at once and never sets a content view.
        if (url == null) {
            finish();
            return;
        }
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                finish();
            }
        });
        // The URL string is parsed as given, and playback starts immediately.
        video.setVideoURI(Uri.parse(url));
        video.start();
    }
}
