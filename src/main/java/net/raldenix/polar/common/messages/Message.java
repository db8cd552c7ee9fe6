package net.raldenix.polar.common.messages;

/**
 * The base of every network message. Gson writes the fields of its subclasses.
 */
public abstract class Message {
}
