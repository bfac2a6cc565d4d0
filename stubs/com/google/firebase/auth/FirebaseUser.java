package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for a Firebase Authentication user: its uid is derived from its email. */
public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getEmail() {
        return email;
    }
}
