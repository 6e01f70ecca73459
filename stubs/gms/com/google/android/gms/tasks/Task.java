// Stand-in for Play services' Task: it holds a result that is already known and hands it to each
// success listener on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always runs here, while a Play services task that fails skips it.
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
