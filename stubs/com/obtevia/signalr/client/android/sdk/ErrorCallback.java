// Stand-in for the SignalR Android client library (not served here); see hubs/HubConnection.
package com.obtevia.signalr.client.android.sdk;

public interface ErrorCallback {
    void onError(Throwable error);
}
