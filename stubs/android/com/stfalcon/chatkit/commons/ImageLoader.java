// Stand-in for ChatKit's ImageLoader: the app loads an image URL into a view on request of the message list.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
