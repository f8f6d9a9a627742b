// Stand-in for the SignalR Android client library (not served here); see hubs/HubConnection.
package com.obtevia.signalr.client.android.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Result of a hub operation. Callbacks added after it has finished run at once.
 */
public class SignalRFuture<V> {

    private final CountDownLatch finished = new CountDownLatch(1);
    private final List<Action<V>> doneActions = new ArrayList<>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private boolean isDone;
    private V result;
    private Throwable error;

    public void setResult(V value) {
        List<Action<V>> actions;
        synchronized (this) {
            if (isDone) return;
            isDone = true;
            result = value;
            actions = new ArrayList<>(doneActions);
        }
        finished.countDown();
        for (Action<V> action : actions) {
            runDone(action);
        }
    }

    public void triggerError(Throwable throwable) {
        List<ErrorCallback> callbacks;
        synchronized (this) {
            if (isDone) return;
            isDone = true;
            error = throwable;
            callbacks = new ArrayList<>(errorCallbacks);
        }
        finished.countDown();
        for (ErrorCallback callback : callbacks) {
            callback.onError(throwable);
        }
    }

    public V get() throws InterruptedException, ExecutionException {
        finished.await();
        if (error != null) throw new ExecutionException(error);
        return result;
    }

    public SignalRFuture<V> done(Action<V> action) {
        synchronized (this) {
            if (!isDone) {
                doneActions.add(action);
                return this;
            }
        }
        if (error == null) runDone(action);
        return this;
    }

    public SignalRFuture<V> onError(ErrorCallback callback) {
        synchronized (this) {
            if (!isDone) {
                errorCallbacks.add(callback);
                return this;
            }
        }
        if (error != null) callback.onError(error);
        return this;
    }

    private void runDone(Action<V> action) {
        try {
            action.run(result);
        } catch (Exception e) {
            for (ErrorCallback callback : errorCallbacks) {
                callback.onError(e);
            }
        }
    }
}
