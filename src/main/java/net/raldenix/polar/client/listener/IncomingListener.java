package net.raldenix.polar.client.listener;

import net.raldenix.polar.common.messages.Message;

/**
 * An IncomingListener which is notified when a message is received and can remove itself from the list of listeners
 * for a message, when returning {@link IncomingListenerResult#REMOVE}.
 */

public abstract class IncomingListener<T> {

    /**
     * Expiry counts from when the listener object is created, not from when it is added to a
     * receiver.
     */
    private final long registerTime = System.currentTimeMillis();
    private final long expireAfter;
    private final String channel;

    public IncomingListener() {
        // The "-" channel matches messages from every channel.
        this("-");
    }

    public IncomingListener(String channel) {
        this(channel, -1L);
    }

    public IncomingListener(long expireAfter) {
        this("-", expireAfter);
    }

    public IncomingListener(String channel, long expireAfter) {
        this.channel = channel;
        this.expireAfter = expireAfter;
    }

    public long getExpireAfter() {
        return expireAfter;
    }

    public String getChannel() {
        return channel;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * -1 means the listener never expires. With registerTime 1000 and expireAfter 500, it expires
     * from now = 1500 on.
     */
    public boolean hasExpired(long now) {
        if (expireAfter == -1L) return false;
        long registeredAgo = now - registerTime;
        return registeredAgo >= expireAfter;
    }

    public IncomingListenerResult onReceive(Message msg) {
        // Unchecked cast; the receiver only passes messages whose exact class the listener was
        // registered under.
        return this.onReceive((T) msg);
    }

    /**
     * Called when a message is received.
     *
     * @param msg The message
     */
    protected abstract IncomingListenerResult onReceive(T msg);

    protected void onExpire() {

    }

    public enum IncomingListenerResult {
        /**
         * Keeps the listener registered
         */
        RETURN,
        /**
         * Removes the listener
         */
        REMOVE;
    }

}
