/*
 * Keeps the console commands in a map keyed by the exact name each one passed to the Command
 * constructor.
 */
package net.raldenix.polar.leaderboard.commands;

import java.util.HashMap;
import java.util.Map;

public class CommandHandler {

    private final Map<String, Command> commands = new HashMap<>();

    public void addCommand(Command command) {
        // A later command with the same name replaces the earlier one, and lookups match the name
        // exactly, including case.
        commands.put(command.getName(), command);
    }

    /**
     * Returns null for an unknown name.
     */
    public Command getCommand(String name) {
        return commands.get(name);
    }

}
