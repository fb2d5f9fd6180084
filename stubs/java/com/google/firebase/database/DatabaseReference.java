// Stand-in for Firebase Realtime Database (not served here): a path in the in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private static long lastPushTime;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = String.join("/", parts(path));
    }

    static String[] parts(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String childPath) {
        // Path characters go unchecked here; Firebase rejects '.', '#', '$', '[' and ']'.
        return new DatabaseReference(database, path + "/" + childPath);
    }

    /** A new child with a unique key; keys sort in the order they were made. */
    public DatabaseReference push() {
        long time;
        synchronized (DatabaseReference.class) {
            time = lastPushTime = Math.max(System.currentTimeMillis() * 1000, lastPushTime + 1);
        }
        // Keys are a dash and 19 digits, unlike Firebase's 20-character push IDs.
        return child(String.format("-%019d", time));
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
