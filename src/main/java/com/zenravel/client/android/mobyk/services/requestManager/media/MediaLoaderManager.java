/*
 * Queues each image request on a shared pool of two threads, so at most two downloads run at once.
 * The decoded bitmap, scaled if a size is given, is handed back to the main thread, where the view
 * is updated. The callback runs there after the view is set, and also when the download or
 * decoding gave no image.
 */
package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each image on a background thread, scales it to the view's size and shows it.
 */
public class MediaLoaderManager implements IMediaLoaderManager {

    /**
     * Static, so every instance shares the same two threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    @Override
    public void addRequest(Context context, final String url, final int width, final int height, final ImageView imageView, final MediaCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                        // A zero or negative width or height keeps the image's own size, and
                        // decodeStream gives null for data it cannot decode.
                        if (bitmap != null && width > 0 && height > 0) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }
                    } finally {
                        // Closed in finally so the stream is released even when decoding or
                        // scaling throws.
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e("MediaLoaderManager", "[addRequest] " + url + " : " + e.getMessage());
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final Bitmap image = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        }
                        callback.finish();
                    }
                });
            }
        });
    }
}
