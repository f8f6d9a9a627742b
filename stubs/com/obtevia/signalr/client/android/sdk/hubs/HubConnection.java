// Stand-in for the SignalR Android client library (not served here). A connection reaches the
// in-process hub stand-in (stubs/hub/NotificationHub) instead of a server: start joins the hub
// under the connection's query string, the hub hands its calls to the proxies' handlers, and
// invoke hands the client's calls to the hub.
package com.obtevia.signalr.client.android.sdk.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtevia.signalr.client.android.sdk.ConnectionState;
import com.obtevia.signalr.client.android.sdk.ErrorCallback;
import com.obtevia.signalr.client.android.sdk.LogLevel;
import com.obtevia.signalr.client.android.sdk.Logger;
import com.obtevia.signalr.client.android.sdk.MessageReceivedHandler;
import com.obtevia.signalr.client.android.sdk.SignalRFuture;
import com.obtevia.signalr.client.android.sdk.StateChangedCallback;
import com.obtevia.signalr.client.android.sdk.transport.ClientTransport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hub.NotificationHub;

public class HubConnection {

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private volatile ConnectionState state = ConnectionState.Disconnected;
    private StateChangedCallback onStateChanged;
    private Runnable onConnected;
    private Runnable onClosed;
    private MessageReceivedHandler onReceived;
    private ErrorCallback onError;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        this.url = url;
        this.queryString = queryString;
        this.logger = logger;
    }

    public void stateChanged(StateChangedCallback callback) {
        onStateChanged = callback;
    }

    public void connected(Runnable handler) {
        onConnected = handler;
    }

    public void received(MessageReceivedHandler handler) {
        onReceived = handler;
    }

    /** The hub stand-in never reports a slow connection; kept so callers can register. */
    public void connectionSlow(Runnable handler) {
    }

    /** The hub stand-in never drops a connection, so it never reconnects on its own. */
    public void reconnected(Runnable handler) {
    }

    public void reconnecting(Runnable handler) {
    }

    public void error(ErrorCallback callback) {
        onError = callback;
    }

    public void closed(Runnable handler) {
        onClosed = handler;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(), proxy);
        return proxy;
    }

    public String getQueryString() {
        return queryString;
    }

    /**
     * Joins the hub. When the hub does not take the connection, the error callback runs and the
     * connection closes, as after a lost connection.
     */
    public SignalRFuture<Void> start(ClientTransport transport) {
        SignalRFuture<Void> future = new SignalRFuture<>();
        setState(ConnectionState.Connecting);
        logger.log("Connecting to " + url + "?" + queryString, LogLevel.Information);
        try {
            NotificationHub.getInstance().connect(this);
        } catch (RuntimeException e) {
            if (onError != null) onError.onError(e);
            future.triggerError(e);
            close();
            return future;
        }
        setState(ConnectionState.Connected);
        if (onConnected != null) onConnected.run();
        future.setResult(null);
        NotificationHub.getInstance().flush(this);
        return future;
    }

    public void stop() {
        if (state == ConnectionState.Disconnected) return;
        NotificationHub.getInstance().disconnect(this);
        close();
    }

    /**
     * Called by the hub stand-in with a hub's call to this client. Returns false when no handler
     * is registered for it, so the hub keeps the message.
     */
    public boolean receive(String hubName, String method, List<JsonElement> args) {
        if (onReceived != null) {
            JsonObject message = new JsonObject();
            message.addProperty("H", hubName);
            message.addProperty("M", method);
            JsonArray array = new JsonArray();
            for (JsonElement arg : args) array.add(arg);
            message.add("A", array);
            onReceived.onMessageReceived(message);
        }
        HubProxy proxy = proxies.get(hubName.toLowerCase());
        if (proxy == null) return false;
        try {
            return proxy.receive(method, args);
        } catch (RuntimeException e) {
            if (onError != null) onError.onError(e);
            return true;
        }
    }

    /** Called by the hub stand-in to ask whether a hub's method has a handler here. */
    public boolean handles(String hubName, String method) {
        HubProxy proxy = proxies.get(hubName.toLowerCase());
        return proxy != null && proxy.hasSubscription(method);
    }

    void subscribed(HubProxy proxy) {
        if (state == ConnectionState.Connected) NotificationHub.getInstance().flush(this);
    }

    SignalRFuture<Void> invoke(HubProxy proxy, String method, Object... args) {
        SignalRFuture<Void> future = new SignalRFuture<>();
        if (state != ConnectionState.Connected) {
            future.triggerError(new IllegalStateException("The connection is not connected: " + state));
            return future;
        }
        List<JsonElement> jsonArgs = new ArrayList<>();
        for (Object arg : args) jsonArgs.add(gson.toJsonTree(arg));
        try {
            NotificationHub.getInstance().invoke(this, proxy.getHubName(), method, jsonArgs);
            future.setResult(null);
        } catch (RuntimeException e) {
            future.triggerError(e);
        }
        return future;
    }

    private void close() {
        setState(ConnectionState.Disconnected);
        if (onClosed != null) onClosed.run();
    }

    private void setState(ConnectionState newState) {
        ConnectionState oldState = state;
        state = newState;
        if (onStateChanged != null && oldState != newState) onStateChanged.stateChanged(oldState, newState);
    }
}
