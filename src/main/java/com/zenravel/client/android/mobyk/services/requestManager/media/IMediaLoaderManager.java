package com.zenravel.client.android.mobyk.services.requestManager.media;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads images from their address into image views.
 */
public interface IMediaLoaderManager {

    interface MediaCallback {
        void finish();
    }

    /**
     * Sizes are in pixels of the scaled bitmap; zero or less keeps the downloaded size.
     */
    void addRequest(Context context, String url, int width, int height, ImageView imageView, MediaCallback callback);
}
