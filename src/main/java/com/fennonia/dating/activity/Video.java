/*
 * Opens the camera app's video capture once, on first creation. onActivityResult copies the
 * returned content into the cache file video.mp4 and returns its path as the "file" extra. Cancel,
 * missing data or a copy failure all finish without RESULT_OK.
 */
package com.fennonia.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video with the phone's camera app and returns its local path under "file".
 */
public class Video extends AppCompatActivity {
    private static final int REQUEST_VIDEO_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a recreated activity does not start a second capture while the first is still
        // pending.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The same name is used every time, so each recording overwrites the previous one.
                File file = new File(getCacheDir(), "video.mp4");
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    setResult(RESULT_OK, new Intent().putExtra("file", file.getPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every outcome for this request code, including failure, so the activity
            // never stays open empty.
            finish();
        }
    }
}
