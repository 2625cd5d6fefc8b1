// Stand-in for Google Play services common API (not served here): a result that is awaited or delivered to a callback.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    // Does the work on the calling thread, with the time allowed for it, and returns its result.
    public abstract R await(long time, TimeUnit unit);

    // Does the work on a background thread and delivers the result on the main looper.
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
