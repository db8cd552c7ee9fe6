/*
 * Severity levels for logging; JartexLogger prints the level's name in each line.
 */
package net.soltaro.messaging.logger;

public enum JartexLevel {
    INFO,
    WARNING
}
