/*
 * Base for client-side commands: the parent class keeps the type, name, permission and aliases,
 * while this class holds the client and its core for the subclasses' onCommand implementations.
 */
package net.raldenix.polar.client.command;

import net.raldenix.polar.client.Client;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.command.CommandType;
import net.raldenix.polar.common.command.PolarCommand;

public abstract class ExecutablePolarCommand extends PolarCommand {

    private final Client client;
    private final PolarCore core;

    public ExecutablePolarCommand(Client client, CommandType commandType, String command, String permission, String... aliases) {
        super(commandType, command, permission, aliases);
        this.client = client;
        // The core is read once here, so getCore keeps returning this instance even if the
        // client's core changes later.
        this.core = client.getCore();
    }

    public abstract void onCommand(String label, String[] args);

    public Client getClient() {
        return client;
    }

    public PolarCore getCore() {
        return core;
    }

}
