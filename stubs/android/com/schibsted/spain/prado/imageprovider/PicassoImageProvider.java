// Stand-in for the prado gallery's PicassoImageProvider (com.schibsted.spain.prado.imageprovider): loads through Picasso.
package com.schibsted.spain.prado.imageprovider;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoImageProvider implements ImageProvider {
    private final Context context;

    public PicassoImageProvider(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        Picasso.with(context).load(url).fit().centerInside().into(imageView);
    }
}
