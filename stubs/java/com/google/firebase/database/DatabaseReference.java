/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): a location of
 * the stand-in's tree, which can be read through its listeners and written (see FirebaseDatabase).
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /**
     * Replaces the value at this location (null removes it); the listeners of the locations whose
     * value changed get it again on the main thread, then the task completes.
     */
    public Task<Void> setValue(Object value) {
        return mDatabase.setValue(mPath, value);
    }
}
