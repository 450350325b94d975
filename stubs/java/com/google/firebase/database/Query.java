/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): the value
 * listeners of a location of the stand-in's tree (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase mDatabase;
    final List<String> mPath;

    Query(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    /**
     * The listener gets the value now and again after every change under this location, until it
     * is removed.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, true);
    }

    /**
     * Removes every registration of the listener at this location; an event already on its way is
     * not delivered.
     */
    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(mPath, listener);
    }
}
