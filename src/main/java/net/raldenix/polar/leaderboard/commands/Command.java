package net.raldenix.polar.leaderboard.commands;

/**
 * A console command of the leaderboard service.
 */
public abstract class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onExecute(String[] args);

}
