package com.google.firebase.database;

/** A failed read of the Realtime Database replacement; the in-process tree never fails one. */
public class DatabaseError {
}
