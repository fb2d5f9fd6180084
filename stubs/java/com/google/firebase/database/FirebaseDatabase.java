// Stand-in for Firebase Realtime Database (not served here): one in-memory tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String part : DatabaseReference.parts(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] parts = DatabaseReference.parts(path);
        Object stored = toTree(value);
        if (parts.length == 0) {
            root.clear();
            // A non-map value at the root only empties the tree here; Firebase would store it.
            if (stored instanceof Map) {
                root.putAll((Map<String, Object>) stored);
            }
        } else {
            Map<String, Object> node = root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (stored == null) {
                node.remove(parts[parts.length - 1]);
            } else {
                node.put(parts[parts.length - 1], stored);
            }
        }
        for (Object[] entry : listeners) {
            String at = (String) entry[0];
            if (at.isEmpty() || path.isEmpty() || at.equals(path) || at.startsWith(path + "/") || path.startsWith(at + "/")) {
                deliver(at, (ValueEventListener) entry[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        // Drops the listener at every path, whichever reference asked; Firebase removes it from
        // that location only.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener) {
                listeners.remove(i);
            }
        }
    }

    private void deliver(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onDataChange(new DataSnapshot(DatabaseReference.key(path), read(path)));
            }
        });
    }

    /** Maps become child nodes, whole numbers Long, other objects the values of their public getters. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(e.getKey()), e.getValue());
            }
            return node.isEmpty() ? null : node;
        }
        // Lists and arrays get no case of their own, and for any object only public getters are
        // read; Firebase stores lists as children 0, 1, 2 and also serializes public fields.
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                putChild(node, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(value));
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot store " + name, e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }
}
