/*
 * Shows one image full screen, loaded with Glide from the Uri carried as the launching intent's
 * data. If there is no intent, no Uri or no image view, nothing is loaded.
 */
package com.fennonia.dating.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fennonia.dating.R;

public class FullScreenImageActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragement_fullscreen);

        // May be null if the layout lacks this id, hence the check below.
        ImageView imageView = findViewById(R.id.fullScreenImageView);
        Intent intent = getIntent();
        if(intent !=null){
            Uri uri = intent.getData();
            if(uri !=null && imageView!=null){
                Glide.with(this).load(uri).into(imageView);
            }
        }


    }

}
