/*
 * Stand-in for Google Play Services' PendingResult: not the real SDK; the stand-in APIs answer at
 * once, so the result is already there: await() returns it and setResultCallback delivers it on
 * the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
