// Small working replacement for the image loader hook of com.yuyh.library.imgsel (not available
// here): the caller says how a picture path is shown in an ImageView.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
