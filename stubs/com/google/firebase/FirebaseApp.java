package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app handle (Firebase is not served here). There is nothing to set up:
 * the stand-in database reads its JSON tree from a file, see FirebaseDatabase.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    /**
     * Never null here, unlike Firebase, which gives null without configured options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
