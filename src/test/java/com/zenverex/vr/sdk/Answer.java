package com.zenverex.vr.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenverex.vr.sdk.appstore.DEResponse;

import java.util.concurrent.atomic.AtomicReference;

/** Catches what a request hands its DEResponse; Volley delivers on the main looper. */
public class Answer<T> implements DEResponse<T, Exception> {
    private final AtomicReference<Object> got = new AtomicReference<Object>();

    @Override
    public void onSuccessful(T t) {
        got.set(t);
    }

    @Override
    public void onFailed(Exception e) {
        got.set(e);
    }

    /** The entity given to onSuccessful (fails when onFailed came or nothing came). */
    @SuppressWarnings("unchecked")
    public T result() throws InterruptedException {
        Object value = await();
        if (value instanceof Exception) {
            throw new AssertionError("onFailed: " + value, (Exception) value);
        }
        return (T) value;
    }

    public Object await() throws InterruptedException {
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (got.get() == null) {
            throw new AssertionError("no answer");
        }
        return got.get();
    }
}
