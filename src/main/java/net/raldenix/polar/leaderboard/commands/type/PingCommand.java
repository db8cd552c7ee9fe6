/*
 * The "ping" console command times one Redis round trip through the client's pool and prints it
 * along with the API's connection state.
 */
package net.raldenix.polar.leaderboard.commands.type;

import net.raldenix.polar.api.APIConnection;
import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.leaderboard.commands.Command;

import redis.clients.jedis.Jedis;

/**
 * Prints the round trip of a Redis PING and whether the system is connected.
 */
public class PingCommand extends Command {

    public PingCommand() {
        super("ping");
    }

    @Override
    public void onExecute(String[] args) {
        APIConnection api = PolarAPI.getInstance();
        long start = System.nanoTime();
        // Borrowing from the pool is inside the timed span, so the figure includes any wait for a
        // free connection; try-with-resources gives the connection back.
        try (Jedis jedis = api.getClient().getJedisPool().getResource()) {
            jedis.ping();
        }
        // Converts nanoseconds to milliseconds; for example, 1,250,000 ns prints as 1.25 ms.
        double ms = (System.nanoTime() - start) / 1_000_000.0;
        System.out.printf("Pong: %.2f ms, system connected: %s%n", ms, api.isConnected());
    }

}
