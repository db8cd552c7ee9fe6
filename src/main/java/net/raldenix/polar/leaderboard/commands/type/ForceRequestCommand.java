/*
 * The "forcerequest" console command asks the system for the leaderboard at once, outside the
 * repeating schedule, and ignores its arguments.
 */
package net.raldenix.polar.leaderboard.commands.type;

import net.raldenix.polar.leaderboard.commands.Command;
import net.raldenix.polar.leaderboard.database.DataAPI;

public class ForceRequestCommand extends Command {

    public ForceRequestCommand() {
        super("forcerequest");
    }

    @Override
    public void onExecute(String[] args) {
        // requestLeaderboard uses the handler set by startRequestingLeaderboard, so that must have
        // run first.
        DataAPI.getApi().requestLeaderboard();
        // This is printed once the request is sent, before any answer is stored.
        System.out.println("The leaderboard was requested.");
    }

}
