/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): what a value
 * listener of the stand-in's tree is told (see FirebaseDatabase).
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
