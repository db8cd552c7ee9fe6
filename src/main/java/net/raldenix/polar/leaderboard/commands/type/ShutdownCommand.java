/*
 * The "shutdown" console command stops the leaderboard schedule, disconnects from the network API
 * and ends the JVM with status 0.
 */
package net.raldenix.polar.leaderboard.commands.type;

import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.leaderboard.commands.Command;
import net.raldenix.polar.leaderboard.database.DataAPI;

public class ShutdownCommand extends Command {

    public ShutdownCommand() {
        super("shutdown");
    }

    @Override
    public void onExecute(String[] args) {
        DataAPI.getApi().stopRequesting();
        PolarAPI.getInstance().disconnect();
        // System.exit ends the process even while other threads are running, so the two steps
        // before it have to finish first.
        System.exit(0);
    }

}
