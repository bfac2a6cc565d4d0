package com.google.firebase.database;

/** Receives a snapshot from the Realtime Database replacement. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
