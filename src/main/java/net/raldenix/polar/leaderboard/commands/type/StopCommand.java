/*
 * The "stop" console command cancels the repeating leaderboard request but leaves the network
 * connection and the process running.
 */
package net.raldenix.polar.leaderboard.commands.type;

import net.raldenix.polar.leaderboard.commands.Command;
import net.raldenix.polar.leaderboard.database.DataAPI;

public class StopCommand extends Command {

    public StopCommand() {
        super("stop");
    }

    @Override
    public void onExecute(String[] args) {
        // A request that is already running still completes, because cancel is called with false.
        DataAPI.getApi().stopRequesting();
        System.out.println("The leaderboard is no longer requested.");
    }

}
