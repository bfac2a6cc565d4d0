package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement for Firebase Realtime Database, a server that can't be had here: one
 * in-process tree of values by path, shared by every reference in this process.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "").child(path);
    }
}
