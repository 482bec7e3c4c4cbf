// Stand-in for the prado gallery's ImageProvider (com.schibsted.spain.prado.imageprovider): loads one image URL into a view.
package com.schibsted.spain.prado.imageprovider;

import android.widget.ImageView;

public interface ImageProvider {
    enum ImageProviderType { PICASSO }

    void loadImage(ImageView imageView, String url);
}
