// Stand-in for the SignalR Android client library (not served here); see hubs/HubConnection.
package com.obtevia.signalr.client.android.sdk;

import com.google.gson.JsonElement;

public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement json);
}
