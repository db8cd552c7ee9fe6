package net.raldenix.polar.common;

/**
 * What a client is on the network. SYSTEM is the network's central system; it gets no heartbeat.
 */
public enum ConnectionType {
    SYSTEM,
    LEADERBOARD
}
