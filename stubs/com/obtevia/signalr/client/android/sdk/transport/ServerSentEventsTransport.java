// Stand-in for the SignalR Android client library (not served here); see hubs/HubConnection.
package com.obtevia.signalr.client.android.sdk.transport;

import com.obtevia.signalr.client.android.sdk.Logger;

public class ServerSentEventsTransport implements ClientTransport {

    private final Logger logger;

    public ServerSentEventsTransport(Logger logger) {
        this.logger = logger;
    }
}
