/*
 * Single-argument callback whose run may throw reflection exceptions to its caller.
 */
package com.obtevia.signalr.client.android.sdk;

import java.lang.reflect.InvocationTargetException;

public interface Action<E> {
    public void run(E arg) throws IllegalAccessException, InvocationTargetException;
}
