/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
 * is not served here. One database per process, holding in memory the JSON tree of the class path
 * resource /database.json (stubs/data/database.json). Only the members this project calls exist,
 * with the real API's names and signatures. Values are given as Firebase gives them (Long, Double,
 * Boolean, String, HashMap, ArrayList); listeners are called on the main thread, once when added and
 * again after every change under their path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseDatabase {

    private static final String TAG = "FirebaseDatabase";
    private static final String DATA_RESOURCE = "/database.json";

    private static FirebaseDatabase sInstance;

    private boolean mLoaded;
    private Object mRoot;
    private DatabaseError mLoadError;
    private final List<Registration> mRegistrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Nodes.parsePath(path));
    }

    /**
     * The stand-in keeps its tree in memory for the life of the process, whatever the setting.
     */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        load();
        Registration registration = new Registration(path, listener, single);
        if (mLoadError != null) {
            cancel(registration, mLoadError);
            return;
        }
        mRegistrations.add(registration);
        registration.lastNode = Nodes.get(mRoot, path);
        deliver(registration, registration.lastNode);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = mRegistrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    synchronized Task<Void> setValue(List<String> path, Object value) {
        Object node = Nodes.fromValue(value);
        load();
        final TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        if (mLoadError != null) {
            final DatabaseException error = mLoadError.toException();
            post(new Runnable() {
                @Override
                public void run() {
                    completion.setException(error);
                }
            });
            return completion.getTask();
        }
        mRoot = Nodes.set(mRoot, path, 0, node);
        for (Registration registration : mRegistrations) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                Object current = Nodes.get(mRoot, registration.path);
                if (current != registration.lastNode
                        && (current == null || !current.equals(registration.lastNode))) {
                    registration.lastNode = current;
                    deliver(registration, current);
                }
            }
        }
        // Posted after the listeners' events, as the real client completes a write after raising
        // its local events.
        post(new Runnable() {
            @Override
            public void run() {
                completion.setResult(null);
            }
        });
        return completion.getTask();
    }

    private void deliver(final Registration registration, Object node) {
        final DataSnapshot snapshot = new DataSnapshot(lastKey(registration.path), node);
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registration.active) {
                        return;
                    }
                    if (registration.single) {
                        registration.active = false;
                        mRegistrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private void cancel(final Registration registration, final DatabaseError error) {
        post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onCancelled(error);
            }
        });
    }

    private void load() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        InputStream in = FirebaseDatabase.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            Log.w(TAG, DATA_RESOURCE + " is not on the class path: the database is empty");
            return;
        }
        try {
            try {
                mRoot = Nodes.fromValue(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Object.class));
            } finally {
                in.close();
            }
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Could not read " + DATA_RESOURCE, e);
            mLoadError = DatabaseError.fromException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static String lastKey(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static final class Registration {

        final List<String> path;
        final ValueEventListener listener;
        final boolean single;
        boolean active = true;
        Object lastNode;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }
}
