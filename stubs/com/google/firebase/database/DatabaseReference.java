package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;

/**
 * Stand-in for a Firebase database location: a path into the JSON tree of the file that
 * FirebaseDatabase names. A read loads the file anew and answers on the main thread, as Firebase
 * does.
 */
public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /**
     * Unlike Firebase, this neither splits on slashes nor rejects keys such as "$".
     */
    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(childPath);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node;
        DatabaseError error = null;
        try {
            // The read blocks the calling thread; only the answer is posted.
            node = readTree();
            for (String key : path) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
        } catch (Exception e) {
            node = null;
            error = new DatabaseError(e.getMessage());
        }
        final JsonElement value = node;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                listener.onCancelled(failure);
            } else {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private static JsonElement readTree() throws Exception {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null || !new File(file).isFile()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            JsonElement tree = JsonParser.parseReader(reader);
            if (!tree.isJsonObject() && !tree.isJsonNull()) {
                throw new IllegalStateException("The database root is not a JSON object: " + file);
            }
            return tree;
        }
    }
}
