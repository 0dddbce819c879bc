package com.google.firebase.database;

/**
 * Stand-in for a Firebase read error: here, a database file that can't be read as JSON.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
