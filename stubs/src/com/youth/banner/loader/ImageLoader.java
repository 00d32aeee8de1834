// Stand-in for com.youth.banner.loader.ImageLoader (image carousel library), written from the app's calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills one Banner page: the app's subclass loads path into imageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
