package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for a Firebase snapshot: one node of the JSON tree, or none.
 */
public class DataSnapshot {

    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null || node.isJsonNull() ? null : node;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(node != null && node.isJsonObject() ? node.getAsJsonObject().get(path) : null);
    }

    /**
     * The node as Java values: a String, Long, Double or Boolean for a leaf, a Map or List for
     * the rest, null where the node does not exist.
     */
    public Object getValue() {
        if (node == null) {
            return null;
        }
        if (node.isJsonPrimitive() && node.getAsJsonPrimitive().isNumber()) {
            double number = node.getAsDouble();
            return number == Math.rint(number) ? (Object) node.getAsLong() : (Object) number;
        }
        // Nested whole numbers come back as Double here, where Firebase gives Long.
        return new Gson().fromJson(node, Object.class);
    }
}
