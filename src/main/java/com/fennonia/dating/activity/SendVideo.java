/*
 * Plays the video whose URL arrives in the "file" extra, full screen, and closes the activity when
 * playback ends.
 */
package com.fennonia.dating.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennonia.dating.R;

/**
 * Plays a received video (extra "file", its URL) once, then closes.
 */
public class SendVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_video);
        VideoView vvVideo = findViewById(R.id.vvVideo);
        // Registered before start, so reaching the end finishes the activity instead of leaving a
        // stopped player on screen.
        vvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        vvVideo.setVideoURI(Uri.parse(getIntent().getStringExtra("file")));
        vvVideo.start();
    }
}
