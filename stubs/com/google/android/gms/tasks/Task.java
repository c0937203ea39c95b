// Stand-in for the Google Play services tasks library (com.google.android.gms.tasks), written for
// this project. It is not the vendor's code.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that has already completed successfully with a result. Success listeners run on the
 * main thread; failure listeners never run.
 */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /** The task did not fail, so the listener is not kept. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
