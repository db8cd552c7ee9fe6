/*
 * Dispatches incoming messages to listeners keyed by the message's exact runtime class, running
 * each dispatch off the calling thread. Listeners are added per class and dropped when they return
 * REMOVE, when removeExpired finds their time is up, or when shutdown clears everything.
 */
package net.raldenix.polar.client.listener;

import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessagingRegister;
import net.raldenix.polar.common.util.scheduler.PolarThread;

/**
 * A IncomingMessageReceiver receives messages and stores and calls custom listeners
 * which expire after a specified amount of time or remove themselves when a specific message is received.
 */
public class IncomingMessageReceiver {

    private final Map<Class<? extends Message>, Set<IncomingListener<? extends Message>>> listeners = new ConcurrentHashMap<>();

    public void received(final Message msg, final String channel) {
        // The lookup uses msg.getClass() exactly, so a listener registered for a supertype is not
        // called for a subclass.
        final Set<IncomingListener<? extends Message>> registered = this.listeners.get(msg.getClass());
        if (registered == null || registered.isEmpty()) {
            return;
        }
        // Message packets go to a dedicated executor and other messages to the general async
        // runner; both apply the same filter.
        if (MessagingRegister.isMessagePacket(msg)) {
            PolarThread.EXECUTOR_MEMBER_MESSAGES.execute(() -> registered.removeIf(i -> {
                String c = i.getChannel();
                // A listener channel of "-" matches any channel, and other channels match ignoring
                // case. onReceive runs only on a match, and the listener is removed only if it
                // returns REMOVE.
                return ((c.equals("-")) || c.equalsIgnoreCase(channel))
                        && i.onReceive(msg) == IncomingListener.IncomingListenerResult.REMOVE;
            }));
        } else {
            PolarThread.runAsync(() -> registered.removeIf(i -> {
                String c = i.getChannel();
                return ((c.equals("-")) || c.equalsIgnoreCase(channel))
                        && i.onReceive(msg) == IncomingListener.IncomingListenerResult.REMOVE;
            }));
        }
    }

    public void removeExpired() {
        long now = System.currentTimeMillis();
        for (Set<IncomingListener<? extends Message>> set : this.listeners.values()) {
            Iterator<IncomingListener<? extends Message>> it = set.iterator();
            while (it.hasNext()) {
                IncomingListener<? extends Message> l = it.next();
                if (l.hasExpired(now)) {
                    // The listener leaves the set before onExpire runs; listeners with expireAfter
                    // -1 never expire here.
                    it.remove();
                    l.onExpire();
                }
            }
        }
    }

    public <T extends Message> void addListener(Class<? extends T> clazz, IncomingListener<T> listener) {
        Set<IncomingListener<? extends Message>> set = this.listeners.computeIfAbsent(clazz, c -> Sets.newConcurrentHashSet());
        set.add(listener);
    }

    public void shutdown() {
        this.listeners.clear();
    }

}
