// Stand-in for Google Play services tasks (its AAR names jars that are not served).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
