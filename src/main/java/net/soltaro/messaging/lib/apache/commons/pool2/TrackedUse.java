package net.soltaro.messaging.lib.apache.commons.pool2;

/**
 * Lets an object report, as a long, when it was last used.
 */
public interface TrackedUse {
    long getLastUsed();
}
