package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (a server that can't be had here): the database is
 * a JSON tree in the file that the system property {@value #FILE_PROPERTY} names. No property or
 * no file means an empty database.
 */
public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "zenvonor.database";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        // Works without initializeApp, unlike Firebase, which throws.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
