package com.zenravel.client.android.mobyk.activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

/**
 * A plug-in's part of the activity: it follows the activity's life and hears the events it
 * dispatches.
 */
public interface IActivityDelegate {

    /**
     * MobyKActivity calls this right after making the delegate, and attaches every delegate before
     * any delegate's onCreate.
     */
    void attach(AppCompatActivity activity);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void dispatch(String type, Map<String, Object> params);
}
