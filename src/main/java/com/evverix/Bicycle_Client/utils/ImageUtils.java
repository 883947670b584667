/*
 * Loads an image from a URL on a new thread for each call and posts the decoded bitmap to the main
 * looper to be set on the view.
 */
package com.evverix.Bicycle_Client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片加载：后台线程下载，主线程显示。
 */
public class ImageUtils {
    public static void loadImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // Decodes at full size; a null result, such as for data that is not an image,
                    // leaves the view unchanged.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, whether network, URL or decoding, is only logged, and the view
                    // keeps what it showed before.
                    Log.e("ImageUtils", "load " + url, e);
                }
            }
        }).start();
    }
}
