// Stand-in for the SignalR Android client library (not served here); see hubs/HubConnection.
package com.obtevia.signalr.client.android.sdk.transport;

/**
 * The way a connection reaches the hub. In this stand-in every transport reaches the in-process
 * hub (stubs/hub/NotificationHub).
 */
public interface ClientTransport {
}
