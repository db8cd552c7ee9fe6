package net.raldenix.polar.common.command;

/**
 * Who may run a command.
 */
public enum CommandType {
    PLAYER,
    CONSOLE
}
