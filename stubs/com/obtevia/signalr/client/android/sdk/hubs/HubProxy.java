// Stand-in for the SignalR Android client library (not served here); see HubConnection.
package com.obtevia.signalr.client.android.sdk.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obtevia.signalr.client.android.sdk.SignalRFuture;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One hub on a connection: handlers for the methods the hub calls on the client, and invoke for
 * the methods the client calls on the hub.
 */
public class HubProxy {

    private interface Subscription {
        void run(List<JsonElement> args);
    }

    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    public String getHubName() {
        return hubName;
    }

    /**
     * Method names are matched without regard to case, as SignalR does.
     */
    public <E1, E2, E3, E4, E5, E6> void on(String eventName, final SubscriptionHandler6<E1, E2, E3, E4, E5, E6> handler,
                                            final Class<E1> c1, final Class<E2> c2, final Class<E3> c3,
                                            final Class<E4> c4, final Class<E5> c5, final Class<E6> c6) {
        subscriptions.put(eventName.toLowerCase(), new Subscription() {
            @Override
            public void run(List<JsonElement> args) {
                handler.run(arg(args, 0, c1), arg(args, 1, c2), arg(args, 2, c3), arg(args, 3, c4), arg(args, 4, c5), arg(args, 5, c6));
            }
        });
        connection.subscribed(this);
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.invoke(this, method, args);
    }

    boolean hasSubscription(String eventName) {
        return subscriptions.containsKey(eventName.toLowerCase());
    }

    /**
     * Hands a hub call to its handler; returns false when none is registered for it.
     */
    boolean receive(String eventName, List<JsonElement> args) {
        Subscription subscription = subscriptions.get(eventName.toLowerCase());
        if (subscription == null) return false;
        subscription.run(args);
        return true;
    }

    private <T> T arg(List<JsonElement> args, int index, Class<T> type) {
        return index < args.size() ? gson.fromJson(args.get(index), type) : null;
    }
}
