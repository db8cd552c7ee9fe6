package net.raldenix.polar.common.command;

/**
 * A command of the network: who may run it, its name, the permission it needs and its aliases.
 */
public abstract class PolarCommand {

    private final CommandType commandType;
    private final String command;
    private final String permission;
    private final String[] aliases;

    public PolarCommand(CommandType commandType, String command, String permission, String... aliases) {
        this.commandType = commandType;
        this.command = command;
        this.permission = permission;
        this.aliases = aliases;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public String getCommand() {
        return command;
    }

    public String getPermission() {
        return permission;
    }

    public String[] getAliases() {
        return aliases;
    }

}
