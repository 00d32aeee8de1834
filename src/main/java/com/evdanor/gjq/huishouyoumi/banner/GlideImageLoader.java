/*
 * Lets the banner library's ImageLoader load each image with Glide, passing the path object
 * unchanged to Glide.load and then into the target ImageView.
 */
package com.evdanor.gjq.huishouyoumi.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {


        Glide.with(context).load(path).into(imageView);


    }
}
