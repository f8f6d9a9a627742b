// Stand-in for the SignalR Android client library (not served here); see HubConnection.
package com.obtevia.signalr.client.android.sdk.hubs;

public interface SubscriptionHandler6<E1, E2, E3, E4, E5, E6> {
    void run(E1 p1, E2 p2, E3 p3, E4 p4, E5 p5, E6 p6);
}
