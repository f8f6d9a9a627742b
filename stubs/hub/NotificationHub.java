// Stand-in for the order notification hub: the SignalR server that tells an outlet's devices about
// new online orders and takes their confirmations. It runs in this process; the SignalR client
// stand-in (com.obtevia.signalr.client.android.sdk.hubs.HubConnection) joins it on start.
package hub;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.obtevia.signalr.client.android.sdk.hubs.HubConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Hub "OrderHub". A device joins the group named by its query string's commOutletId
 * ("<company>_<location>"). sendOrder calls ReceiveOrderFromClient(comId, outletId, salesId,
 * pickupTime, messageToken, isDeadLetterQueue) on the group's devices; a message no device has a
 * handler for is kept and handed over when one joins. A device confirms an order with
 * CompleteLiveOrder(messageToken, isDeadLetterQueue), which the hub records.
 */
public class NotificationHub {

    public static final String HUB = "OrderHub";

    private static final NotificationHub INSTANCE = new NotificationHub();

    private static final class Message {
        final String group;
        final String method;
        final List<JsonElement> args;

        Message(String group, String method, List<JsonElement> args) {
            this.group = group;
            this.method = method;
            this.args = args;
        }
    }

    private final List<HubConnection> connections = new ArrayList<>();
    private final List<Message> pending = new ArrayList<>();
    /** Sales id of each order sent, by message token. */
    private final Map<String, String> sentOrders = new LinkedHashMap<>();
    private final List<String> confirmedTokens = new ArrayList<>();
    private final Map<String, Integer> confirmationsBySalesId = new HashMap<>();
    private int failingConfirmations;
    private boolean online = true;

    public static NotificationHub getInstance() {
        return INSTANCE;
    }

    /** Forgets every connection, message and confirmation, and comes back online. */
    public synchronized void reset() {
        connections.clear();
        pending.clear();
        sentOrders.clear();
        confirmedTokens.clear();
        confirmationsBySalesId.clear();
        failingConfirmations = 0;
        online = true;
    }

    /** While offline the hub refuses new connections. */
    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    /** The next count CompleteLiveOrder calls fail with a hub error and are not recorded. */
    public synchronized void failConfirmations(int count) {
        failingConfirmations = count;
    }

    /**
     * Sends a new order to the devices of the outlet; returns the message token the devices
     * confirm it with.
     */
    public String sendOrder(String comId, String outletId, String salesId, String pickupTime) {
        String messageToken = UUID.randomUUID().toString();
        synchronized (this) {
            sentOrders.put(messageToken, salesId);
        }
        List<JsonElement> args = Arrays.<JsonElement>asList(new JsonPrimitive(comId), new JsonPrimitive(outletId),
                new JsonPrimitive(salesId), new JsonPrimitive(pickupTime), new JsonPrimitive(messageToken),
                new JsonPrimitive(false));
        deliver(new Message(comId + "_" + outletId, "ReceiveOrderFromClient", args));
        return messageToken;
    }

    public synchronized boolean isConnected(String comId, String outletId) {
        for (HubConnection connection : connections) {
            if (group(connection).equals(comId + "_" + outletId)) return true;
        }
        return false;
    }

    public synchronized List<String> getConfirmedTokens() {
        return new ArrayList<>(confirmedTokens);
    }

    /** How many times the order with this sales id has been confirmed. */
    public synchronized int getConfirmationCount(String salesId) {
        Integer count = confirmationsBySalesId.get(salesId);
        return count == null ? 0 : count;
    }

    // --- used by the client stand-in ---

    public synchronized void connect(HubConnection connection) {
        if (!online) throw new IllegalStateException("The hub is not reachable");
        if (!connections.contains(connection)) connections.add(connection);
    }

    public synchronized void disconnect(HubConnection connection) {
        connections.remove(connection);
    }

    /** Hands the kept messages of the connection's group to it. */
    public void flush(HubConnection connection) {
        List<Message> messages = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Message> it = pending.iterator(); it.hasNext(); ) {
                Message message = it.next();
                if (message.group.equals(group(connection)) && connection.handles(HUB, message.method)) {
                    messages.add(message);
                    it.remove();
                }
            }
        }
        for (Message message : messages) {
            connection.receive(HUB, message.method, message.args);
        }
    }

    public void invoke(HubConnection connection, String hubName, String method, List<JsonElement> args) {
        if (!HUB.equalsIgnoreCase(hubName)) throw new IllegalArgumentException("Unknown hub " + hubName);
        if (!"CompleteLiveOrder".equalsIgnoreCase(method)) throw new IllegalArgumentException("Unknown hub method " + method);
        synchronized (this) {
            if (failingConfirmations > 0) {
                failingConfirmations--;
                throw new IllegalStateException("CompleteLiveOrder failed");
            }
            String messageToken = args.isEmpty() || args.get(0).isJsonNull() ? null : args.get(0).getAsString();
            confirmedTokens.add(messageToken);
            String salesId = sentOrders.get(messageToken);
            if (salesId != null) confirmationsBySalesId.put(salesId, getConfirmationCount(salesId) + 1);
        }
    }

    private void deliver(Message message) {
        List<HubConnection> targets = new ArrayList<>();
        synchronized (this) {
            for (HubConnection connection : connections) {
                if (group(connection).equals(message.group) && connection.handles(HUB, message.method)) {
                    targets.add(connection);
                }
            }
            if (targets.isEmpty()) {
                pending.add(message);
                return;
            }
        }
        for (HubConnection connection : targets) {
            connection.receive(HUB, message.method, message.args);
        }
    }

    private static String group(HubConnection connection) {
        for (String param : connection.getQueryString().split("&")) {
            if (param.startsWith("commOutletId=")) return param.substring("commOutletId=".length());
        }
        return "";
    }
}
