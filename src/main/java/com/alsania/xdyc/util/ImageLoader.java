/*
 * Loads an image from a URL into an ImageView with Picasso and falls back to a bundled default
 * picture if the load fails.
 */
package com.alsania.xdyc.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.alsania.xdyc.R;

/**
 * 影像載入工具类
 */

public class ImageLoader {
    //加载失败时显示默认头像
    public static void loadImage(final Context context, final ImageView imageView, String url) {
        // A null or empty URL is skipped, which leaves the view's current image in place.
        if (url != null && !url.equals("")) {
            try {
                Picasso.with(context).load(url).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Runs only when Picasso reports a failure; success needs no extra step.
                        imageView.setImageResource(R.mipmap.userimage);
                    }
                });
            } catch (Exception ex) {
                LogUtil.info("ImageUtil", ex.getMessage());
            }
        }
    }
}
